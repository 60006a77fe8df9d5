/*
 * Saves and reads the home, company, start and end addresses as JSON strings in one private
 * SharedPreferences file, keyed by slot name. Home and company keys carry the logged-in uid, so
 * each account keeps its own pair, while the start and end keys are shared by all accounts. Writes
 * go through storeAddress with Gson, reads go through getAddress with JsonUtil, and the home and
 * company writes can also send the address to the server as a named favorite.
 */
package com.didi.echo.bussiness.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.didi.echo.R;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.bussiness.search.picker.JsonUtil;
import com.didi.echo.bussiness.search.net.SearchAddressRequest;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * 使用 SharedPreferences 保存家、公司及起终点地址
 */
public class AddressStore {
    private static final String HOME_KEY = "home";
    private static final String COMPANY_KEY = "company";
    private static final String START_KEY = "start";
    private static final String END_KEY = "end";

    /**
     * Created eagerly when the class loads, so the application context must already be available
     * at that point.
     */
    private static final AddressStore INSTANCE = new AddressStore();
    private final SharedPreferences preferences;

    private AddressStore() {
        // Every read and write goes through this single "sug" preferences file.
        preferences = EchoApplicationDelegate.getAppContext()
                .getSharedPreferences("sug", Context.MODE_PRIVATE);
    }

    public static AddressStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when at least one of home or company is stored for the current account; the
     * start and end slots are not checked.
     */
    public boolean hasSavedAddress() {
        String home = preferences.getString(getHomeKey(), "");
        String company = preferences.getString(getCompanyKey(), "");
        if (StringUtil.isEmpty(home) && StringUtil.isEmpty(company)) {
            return false;
        } else {
            return true;
        }
    }

    private String getHomeKey() {
        // With uid "123" the key is "home123"; with no logged-in uid it is plain "home", so
        // addresses saved while logged out are kept apart from every account's.
        return HOME_KEY + (StringUtil.isEmpty(LegacyLoginFacade.getUid()) ? "" : LegacyLoginFacade.getUid());
    }

    /**
     * Built the same way as getHomeKey, giving "company" or "company" followed by the uid.
     */
    private static String getCompanyKey() {
        return COMPANY_KEY + (StringUtil.isEmpty(LegacyLoginFacade.getUid()) ? "" : LegacyLoginFacade.getUid());
    }

    public Address getHomeAddress() {
        return getAddress(getHomeKey());
    }

    public Address getCompanyAddress() {
        return getAddress(getCompanyKey());
    }

    public Address getStartAddress() {
        return getAddress(START_KEY);
    }

    public Address getEndAddress() {
        return getAddress(END_KEY);
    }

    /**
     * Returns null both when the key was never written and when the stored JSON fails to parse, so
     * callers cannot tell the two cases apart.
     */
    @Nullable
    private Address getAddress(String key) {
        String homeData = preferences.getString(key, "");
        LogUtil.e("key = " + key + " result = " + homeData);
        if (StringUtil.isEmpty(homeData)) {
            return null;
        }

        try {
            return JsonUtil.fromJson(homeData, Address.class);
        } catch (JSONException e) {
            LogUtil.e("SugStore", "getAddress error" + e);
        }

        return null;
    }

    public void saveHomeAddress(Address address) {
        saveHomeAddress(address, true);
    }

    /**
     * When updateOnServer is true the address is also sent under the localized "home" label; the
     * local write happens first in either case.
     */
    public void saveHomeAddress(Address address, boolean updateOnServer) {
        storeAddress(address, getHomeKey());
        if (updateOnServer) {
            // 更新家地址名称
            Context context = EchoApplicationDelegate.getAppContext();
            SearchAddressRequest request = new SearchAddressRequest(context);
            request.updateFavoriteName(
                    context.getString(R.string.search_home),
                    address);
        }
    }

    private void storeAddress(Address address, String key) {
        // address must be non-null. It is written with Gson and read back with JsonUtil.fromJson,
        // so field names must suit both.
        LogUtil.e("key = " + key + " result = " + address.toString());
        Gson gson = new Gson();
        String result = gson.toJson(address);
        // Store
        SharedPreferences.Editor editor = preferences.edit();
        // The value for the key is replaced completely, so saving a slot again overwrites the
        // earlier address.
        editor.putString(key, result).apply();
        editor.commit();
    }

    public void saveCompanyAddress(Address address) {
        saveCompanyAddress(address, true);
    }

    public void saveCompanyAddress(Address address, boolean updateOnServer) {
        storeAddress(address, getCompanyKey());
        if (updateOnServer) {
            // 更新公司地址名称
            Context context = EchoApplicationDelegate.getAppContext();
            SearchAddressRequest request = new SearchAddressRequest(context);
            request.updateFavoriteName(context.getString(R.string.search_company), address);
        }
    }

    /**
     * Start and end use keys without a uid, so they outlive logouts and account changes.
     */
    public void saveStartAddress(Address address) {
        storeAddress(address, START_KEY);
    }

    public void saveEndAddress(Address address) {
        storeAddress(address, END_KEY);
    }

}
