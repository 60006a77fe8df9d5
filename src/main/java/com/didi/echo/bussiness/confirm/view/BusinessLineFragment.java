/*
 * Builds a row of equal-width car-type items from the model list passed in the arguments, and lets
 * the user choose one of them. onCreateView inflates one item view per model, in list order, and
 * sets each item's starting look with setIconSelected, updateItemStyle and splitPriceDesc. A click
 * either opens the price-rule web page for the item that is already chosen or moves the selection.
 * Moving it rewrites every model's isDefault flag, passes the chosen model to the binding given
 * through setListener, and animates icons between the two layer states that setIconSelected sets
 * without animation.
 */
package com.didi.echo.bussiness.confirm.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.PluginPageInfo;
import com.didi.echo.databinding.EchoConfirmFragmentBinding;
import com.didi.echo.lib.util.ApolloUtils;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.storage.TextStyler;
import com.didi.echo.storage.WebLauncher;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.utils.GlideUtil;
import com.didi.next.psnger.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLineFragment extends Fragment {

    /**
     * Binding that receives the chosen model on each selection click; stays null until setListener
     * is called, and clicks then skip the update.
     */
    private EchoConfirmFragmentBinding listener;
    /**
     * Base page for the price-rule view; the click handler appends price_token, biz_price,
     * car_level and, when known, start coordinates and city as query parameters.
     */
    public static String priceRuleUrl ="https://static.udache.com/lite/apps/price-rule-v2/index.html";

    public BusinessLineFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtil.i("onCreateView");
        // Each item view added below becomes child i of this row, in the same order as the items
        // list; the click handler relies on that to find views by index.
        final LinearLayout root = (LinearLayout) inflater.inflate(R.layout.echo_confirm_business_line_fragment, null);
        // The arguments must hold the list under "key"; a missing list fails fast here rather than
        // at the first size() call.
        final ArrayList<CarExItemModel> items = getArguments().getParcelableArrayList("key");
        if (null == items) {
            throw new IllegalArgumentException("getArguments().getParcelableArrayList(\"key\") null");
        }
        LogUtil.i(items.toString());
        LogUtil.i("items list =" + items.toString());
        final int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            final CarExItemModel carExItemModel = items.get(i);
            final ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.echo_confirm_business_item, null);
            // Zero width with weight 1 splits the row width evenly, so three items each take a
            // third.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1f;
            final TextView price = constraintLayout.findViewById(R.id.echo_confirm_business_line_item_price);
            price.setText(carExItemModel.estimateFee);
            final ImageView icon = constraintLayout.findViewById(R.id.echo_confirm_business_line_item_icon);
            // mutate() gives each icon its own drawable state, so the layer alpha changes made
            // later on one item do not show on other items that use the same resource.
            icon.setImageDrawable(getResources().getDrawable(getIconRes(carExItemModel)).mutate());
            // Becomes true once any model is flagged default; the fallback after the loop reads
            // it.
            hasDefaultItem = hasDefaultItem || carExItemModel.isDefault;
            LogUtil.i("carExItemModel = " + carExItemModel);
            // An item starts selected when it is the default or the only item, so a one-item list
            // is always shown selected.
            setIconSelected(icon, carExItemModel.isDefault || 1 == itemCount);

            updateItemStyle(carExItemModel, carExItemModel.isDefault || 1 == itemCount, price);

            /***********************价格说明,价格标签***********************************************/
            final TextView tag1 = constraintLayout.findViewById(R.id.echo_confirm_business_tips_first);
            // Tag one shows the text before the first comma of priceDesc and tag two the text
            // after it; both are shown only for the starting selection.
            tag1.setText(TextStyler.highlightBraces(splitPriceDesc(carExItemModel.priceDesc, 0)));
            tag1.setVisibility(carExItemModel.isDefault ||1 == itemCount ? View.VISIBLE : View.GONE);
            final TextView tag2 = constraintLayout.findViewById(R.id.echo_confirm_business_tips_second);
            tag2.setText(TextStyler.highlightBraces(splitPriceDesc(carExItemModel.priceDesc, 1)));
            tag2.setVisibility(carExItemModel.isDefault ||1 == itemCount ? View.VISIBLE : View.GONE);
            /***********************价格说明,*****************************************************/


            /***********************营销标签********************************************************/
            final ImageView intro = constraintLayout.findViewById(R.id.echo_confirm_business_line_item_intro);
            // The marketing image is only handled for the starting selection; when it has no URL
            // it is hidden, otherwise it is loaded remotely.
            if (carExItemModel.isDefault ||1 == itemCount) {
                if (TextUtils.isEmpty(carExItemModel.introUrl)) {
                    intro.setVisibility(View.GONE);
                } else {
                    GlideUtil.loadImageFromRemote(intro.getContext(), carExItemModel.introUrl, intro);
                    intro.setVisibility(View.VISIBLE);
                }
            }
            /***********************营销标签*********************************************************/
            final int index = i;
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    LogUtil.i("item click fire");
                    //展示h5
                    if(carExItemModel.isDefault && (!StringUtil.isEmpty(carExItemModel.detailDataForH5))){
                        try {
                            JSONObject jsonObject = new JSONObject(carExItemModel.detailDataForH5);
                            String priceToken = jsonObject.optString("price_token");
                            // The biz_type value falls back to "0" and is sent under the name
                            // biz_price.
                            String bizPrice = jsonObject.optString("biz_type","0");
                            // Without a price token nothing is opened, but the click still ends
                            // here.
                            if (!TextUtils.isEmpty(priceToken)) {
                                Uri.Builder builder = Uri.parse(priceRuleUrl).buildUpon();
                                builder.appendQueryParameter("price_token", priceToken);
                                builder.appendQueryParameter("biz_price", bizPrice);
                                builder.appendQueryParameter("car_level", String.valueOf(carExItemModel.carTypeId));
                                // Start location and city are only appended when a start address
                                // exists.
                                Address address = HomeData.getInstance().getStartAddress();
                                if (null != address) {
                                    builder.appendQueryParameter("flat", address.getLat() + "");
                                    builder.appendQueryParameter("flng", address.getLng() + "");
                                    builder.appendQueryParameter("city_id", address.getCityId() + "");
                                }
                                WebLauncher.openWebPage(getActivity(),builder.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // Selecting a non-default item, or a default item with no H5 data, animates
                    // this icon to the selected state.
                    playSelectAnimation(icon);
                    // One pass over every item clears isDefault on all but the clicked model and
                    // restyles each view, so exactly one model ends up default.
                    for (int i = 0; i < itemCount; i++) {
                        CarExItemModel item = items.get(i);
                        // Model equality picks the flag owner, while the index comparison below
                        // picks which view is restyled as selected.
                        if (carExItemModel.equals(item)) {
                            item.isDefault = true;
                            if (null != listener) {
                                listener.setCarExItemModel(item);
                            }
                        } else {
                            item.isDefault = false;
                        }

                        if (i == index) {
                            updateItemStyle(item, true, price);
                            constraintLayout.findViewById(R.id.echo_confirm_business_tips_first).setVisibility(View.VISIBLE);
                            constraintLayout.findViewById(R.id.echo_confirm_business_tips_second).setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(carExItemModel.introUrl)) {
                                intro.setVisibility(View.GONE);
                            } else {
                                GlideUtil.loadImageFromRemote(intro.getContext(), carExItemModel.introUrl, intro);
                                intro.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Other items are found by position in the row, which matches their
                            // position in the list because views were added in list order.
                            ConstraintLayout child = (ConstraintLayout) root.getChildAt(i);
                            ImageView icon = child.findViewById(R.id.echo_confirm_business_line_item_icon);
                            ImageView intro = child.findViewById(R.id.echo_confirm_business_line_item_intro);
                            intro.setVisibility(View.GONE);
                            playUnselectAnimation(icon);
                            TextView price = ((ConstraintLayout) root.getChildAt(i)).findViewById(R.id.echo_confirm_business_line_item_price);
                            updateItemStyle(item, false, price);
                            child.findViewById(R.id.echo_confirm_business_tips_first).setVisibility(View.GONE);
                            child.findViewById(R.id.echo_confirm_business_tips_second).setVisibility(View.GONE);
                        }
                    }
                }
            });
            root.addView(constraintLayout, layoutParams);
        }
        // With several items and none flagged default, the first item is only shown as selected;
        // its isDefault flag stays false until a click.
        if (!hasDefaultItem && itemCount > 0) {
            setIconSelected(((ImageView) (root.getChildAt(0)).findViewById(R.id.echo_confirm_business_line_item_icon)), true);
            TextView price = ((ConstraintLayout) root.getChildAt(0)).findViewById(R.id.echo_confirm_business_line_item_price);
            updateItemStyle(items.get(0), true, price);
            setTipText((TextView) (root.getChildAt(0)).findViewById(R.id.echo_confirm_business_tips_first), TextStyler.highlightBraces(splitPriceDesc(items.get(0).priceDesc, 0)), true);
            setTipText((TextView) (root.getChildAt(0)).findViewById(R.id.echo_confirm_business_tips_second), TextStyler.highlightBraces(splitPriceDesc(items.get(0).priceDesc, 1)), true);
        }
        return root;
    }
    /**
     * Set while the items are built in onCreateView; it is never reset to false.
     */
    boolean hasDefaultItem = false;

    /**
     * 价格说明标签
     * @param textView 供显示的TextView
     * @param content  需要显示的内容
     * @param b        true内容显示，false内容不显示
     */
    private void setTipText(TextView textView, CharSequence content, boolean b) {
        // Shows the content when b is true and hides the whole view (GONE) otherwise.
        textView.setText(content);
        textView.setVisibility(b ? View.VISIBLE : View.GONE);
    }


    /**
     * 提供当前显示车型icon
     * @param carExItemModel 车型数据
     * @return icon 的资源id
     */
    private int getIconRes(CarExItemModel carExItemModel) {
        // A remote toggle switches to the alternate drawable set. Within each set a carpool scene
        // is checked first, business ID 328 picks the second icon, and any other item gets the
        // third.
        if (ApolloUtils.isEnabled("echo_spring_activity_toggle")) {
            return carExItemModel.isCarPoolScene() ? R.drawable.car_logo_business_pool_spring : 328 == carExItemModel.businessID ? R.drawable.car_logo_business_enjoy_spring : R.drawable.car_logo_business_uber_spring;
        }
        return carExItemModel.isCarPoolScene() ? R.drawable.car_logo_business_pool : 328 == carExItemModel.businessID ? R.drawable.car_logo_business_enjoy : R.drawable.car_logo_business_uber;
    }

    /**
     *
     * @param priceDesc 分割为两段的标签
     * @param i         提取分割后的标签
     * @return          标签内容
     */
    private String splitPriceDesc(String priceDesc, int i) {
        // Empty or null input gives an empty string for every index.
        if (TextUtils.isEmpty(priceDesc)) {
            return "";
        }
        // Worked cases: "a,b" gives "a" for 0 and "b" for 1. "a,b" with index 2 goes out of bounds
        // and the catch returns "". "a," gives "" for 1, because split drops trailing empty parts.
        if (priceDesc.contains(",")) {
            String[] priceDescs = priceDesc.split(",");
            try {
                priceDesc = priceDescs[i];
            } catch (Exception e) {
                priceDesc = "";
            }
        } else {
            // Text with no comma counts as one part, so only index 0 gets it back.
            if (0 != i) {
                priceDesc = "";
            }
        }

        return priceDesc;
    }


    /**
     * 取消选中item
     * @param imageView 取消选中的item
     */
    public void playUnselectAnimation(final ImageView imageView) {
        // If the view's tag holds an AnimatorSet from an earlier run, it is ended before a new set
        // is built.
        Object tag = imageView.getTag();
        if (null != tag && tag instanceof AnimatorSet) {
            AnimatorSet tagSet = (AnimatorSet) tag;
            tagSet.end();
            LogUtil.i("unSelectAnimation.end();");
        }

        // The icon must be a LayerDrawable with BitmapDrawable layers icon1, icon2 and icon3, or
        // these casts throw.
        final LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable();
        BitmapDrawable icon1 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon1);
        BitmapDrawable icon2 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon2);
        BitmapDrawable icon3 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon3);
        // These end values match setIconSelected(false): layer one fully opaque, layers two and
        // three transparent, scale 0.8.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(icon1, "alpha", 255);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(icon2, "alpha", 0);
        final ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(icon3, "alpha", 0);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f);
        // Every frame of the icon3 fade sets the same drawable on the view again, so the view is
        // refreshed while the layer alphas change.
        objectAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LogUtil.i("unSelectAnimation onAnimationUpdate");
                imageView.setImageDrawable(layerDrawable);
            }
        });
        // All five animators run together for 300 ms and slow down toward their end values.
        unSelectAnimatorSet = new AnimatorSet();
        unSelectAnimatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimatorY, objectAnimatorX);
        unSelectAnimatorSet.setDuration(300);

        unSelectAnimatorSet.setInterpolator(new DecelerateInterpolator());
        unSelectAnimatorSet.addListener(new AnimatorListenerAdapter() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the set finishes it is kept in the view's tag, where the next select or
                // unselect call on this icon finds it.
                imageView.setTag(unSelectAnimatorSet);
            }
        });
        unSelectAnimatorSet.start();
    }

    private AnimatorSet selectAnimatorSet;
    private AnimatorSet unSelectAnimatorSet;

    /**
     * 点击选中的Item
     * @param imageView 选中的item
     */
    public void playSelectAnimation(final ImageView imageView) {
        // Same tag check as in playUnselectAnimation, so the two animations on one icon can hand
        // off to each other.
        Object tag = imageView.getTag();
        if (null != tag && tag instanceof AnimatorSet) {
            AnimatorSet tagSet = (AnimatorSet) tag;
            tagSet.end();
            LogUtil.i("selectAnimatorSet.end();");
        }

        final LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable();
        BitmapDrawable icon1 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon1);
        BitmapDrawable icon2 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon2);
        BitmapDrawable icon3 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon3);
        // These end values match setIconSelected(true): layer one transparent, layers two and
        // three opaque, full scale.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(icon1, "alpha", 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(icon2, "alpha", 255);
        final ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(icon3, "alpha", 255);
        final ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1);
        final ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1);
        objectAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Sets the layered drawable again on each frame so the changing alphas show up
                // while the animation runs.
                imageView.setImageDrawable(layerDrawable);
            }
        });

        selectAnimatorSet = new AnimatorSet();
        // The end listener is added before playTogether here, the reverse of the unselect method;
        // the result is the same.
        selectAnimatorSet.addListener(new AnimatorListenerAdapter() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setTag(selectAnimatorSet);
            }
        });
        // Runs alpha and scale together over 300 ms, slowing down toward the end values.
        selectAnimatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimatorY, objectAnimatorX);
        selectAnimatorSet.setDuration(300);
        selectAnimatorSet.setInterpolator(new DecelerateInterpolator());
        selectAnimatorSet.start();
    }

    /**
     * 更新选择的item的样式
     * @param carExItemModel 标签
     * @param b              是否选择
     * @param tv            需要设置样式的TextView
     */
    private void updateItemStyle(CarExItemModel carExItemModel, boolean b, TextView tv) {
        LogUtil.i("CarExItemModel intro =" + carExItemModel.introMsg + " select =" + Boolean.toString(b));
        // The left compound drawable is only set when the model has plugin page info with a
        // confirmH5 value; otherwise any existing drawable is left as it is.
        PluginPageInfo pageInfo = carExItemModel.pluginPageInfo;
        if(null!=pageInfo&&!TextUtils.isEmpty(pageInfo.confirmH5)){
            tv.setCompoundDrawablesWithIntrinsicBounds(b?R.drawable.echo_confimr_dy_selected:R.drawable.echo_confimr_dy_normal,0,0,0);
        }
        // Every call sets the text color, choosing between the two colors by the selection flag.
        tv.setTextColor(Color.parseColor(b ? "#FF6B6B76" : "#FF9E9EA4"));
    }

    /**
     * 设置icon的选中状态
     * @param imageView 车型icon
     * @param b         true 选中，false 未选中
     */
    public void setIconSelected(ImageView imageView, boolean b) {
        LogUtil.i("setIconSelected b= " + Boolean.toString(b));
        // Applies the end state of the select or unselect animation at once, with no animation;
        // the same three layers and scale values are used.
        LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable();
        BitmapDrawable icon1 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon1);
        BitmapDrawable icon2 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon2);
        BitmapDrawable icon3 = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.icon3);
        icon1.setAlpha(b ? 0 : 255);
        icon2.setAlpha(b ? 255 : 0);
        icon3.setAlpha(b ? 255 : 0);
        imageView.setScaleX(b ? 1 : 0.8f);
        imageView.setScaleY(b ? 1 : 0.8f);
        // Setting the drawable again makes the view show the new layer alphas.
        imageView.setImageDrawable(layerDrawable);
    }


    /**
     * Must be called before the user clicks an item for the chosen model to reach the binding.
     */
    public void setListener(EchoConfirmFragmentBinding root) {
        listener = root;
    }
}
