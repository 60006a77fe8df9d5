/*
 * Models one business line read from JSON: numeric and string menu ids, open flag, icons, link and
 * sub-business list. The display name and menu icons are filled lazily. getName falls back to a
 * string resource chosen by businessId when the server name is empty. The drawable getters load a
 * resource on first call and cache it. compareTo puts id 281 before other ids, which
 * BusinessConfig uses to sort its list.
 */
package com.didi.echo.bussiness.prehome.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.lib.util.JsonListHelper;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.ResourcesHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessInfo extends BaseObject implements Comparable<BusinessInfo> {

    public int                   businessId;// 业务线menuNumId
    public String                businessIdString;// 业务线menuId
    public String                mapIcon;
    public boolean               openStatus;
    public int                   cityId;// 城市ID
    public String                drivingIcon; // 拖拽车图标
    public String                oneTravelUrl; //一站式页面传递的参数
    private String               name;
    public String                menuIcon;//  顶部航标左右Icon

    public List<SubBusinessInfo> subBusinessInfos; // 子业务线集合

    /**
     * transient keeps these cached drawables out of Java serialisation; their getters rebuild them
     * on demand.
     */
    private transient Drawable   menuIconDrawable;
    private transient Drawable   menuIconPressedDrawable;

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        cityId = obj.optInt("cityId");
        businessIdString = obj.optString("menuId");
        businessId = obj.optInt("menuNumId");
        // Only the integer 1 means open; 0, any other number or a missing key give false.
        openStatus = obj.optInt("openStatus") == 1;
        name = obj.optString("name");
        oneTravelUrl =obj.optString("link");
        menuIcon = obj.optString("menuIcon");
        mapIcon = obj.optString("mapIcon");
        drivingIcon = obj.optString("drivingIcon");

        // subBusinessInfos stays null when the key is absent or not an array, so callers must
        // handle null as well as empty.
        if (obj.has("submenuRange")) {
            JSONArray array = obj.optJSONArray("submenuRange");
            if (array != null) {
                SubBusinessInfo subBizInfo = new SubBusinessInfo();
                JsonListHelper<SubBusinessInfo> helper = new JsonListHelper<SubBusinessInfo>();
                subBusinessInfos = helper.parseList(array, subBizInfo);
            }
        }
    }

    public String getName() {
        // The resolved name is written back into the field, so later calls normally skip the
        // resource lookup.
        if (TextUtils.isEmpty(name)) {
            int resId;
            switch (businessId) {
            case 281:
                resId = R.string.business_name_uberpp;
                break;
            case 328:
                resId = R.string.business_name_enjoyment;
                break;
            case -100:
                resId = R.string.business_name_join;
                break;
            // Unknown ids reuse the 281 string, so an id of 500 reads the same as 281.
            default:
                resId = R.string.business_name_uberpp;
            }
            name = EchoApplicationDelegate.getAppContext().getString(resId);
        }
        return name;
    }

    public Drawable getMenuIconDrawable() {
        if(menuIconDrawable == null) {
            int resId;
            // Unlike getName, there is no case for 328 here; it falls to the default and shares
            // the 281 icon.
            switch (businessId) {
            case 281:
                resId = R.drawable.icon_business_uberpp;
                break;
            case -100:
                resId = R.drawable.icon_business_invate;
                break;
            default:
                resId = R.drawable.icon_business_uberpp;
            }
             menuIconDrawable = ResourcesHelper.getDrawable(EchoApplicationDelegate.getAppContext(), resId);
            // Setting bounds to the intrinsic size gives the drawable a draw area without the
            // caller sizing it.
            menuIconDrawable.setBounds(0, 0, menuIconDrawable.getIntrinsicWidth(), menuIconDrawable.getIntrinsicHeight());
        }
        return menuIconDrawable;
    }

    public Drawable getMenuIconPressedDrawable() {
        if(menuIconPressedDrawable == null) {
            int resId;
            switch (businessId) {
            case 281:
                resId = R.drawable.icon_business_uberpp_pressed;
                break;
            case -100:
                resId = R.drawable.icon_business_invate_pressed;
                break;
            default:
                resId = R.drawable.icon_business_uberpp_pressed;
            }
            menuIconPressedDrawable = ResourcesHelper.getDrawable(EchoApplicationDelegate.getAppContext(), resId);
            menuIconPressedDrawable.setBounds(0, 0, menuIconPressedDrawable.getIntrinsicWidth(), menuIconPressedDrawable.getIntrinsicHeight());
        }
        return menuIconPressedDrawable;
    }

    @Override
    public int compareTo(BusinessInfo another) {
        // Equal ids give 0; otherwise only 281 sorts first. For example, 281 against 328 gives -1,
        // and 328 against 281 gives 1.
        if (businessId == another.businessId) {
            return 0;
        } else if(businessId == 281) {
            return -1;
        } else {
            return 1;
        }
    }
}
