/*
 * Binds a list of PayWayInfo entries to inflated list rows. For each row, getView sets the icon,
 * the name text and its colour, an optional check mark and a background chosen by the row's place
 * in the list. Rows are recycled through a ViewHolder kept as the view's tag, so any property set
 * on one row must be set on every row. Subclasses own clicks through createClickListener and may
 * move the check mark through selectedPosition.
 */
package com.didi.sdk.pay.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.util.PayUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PayWayAdapter extends BaseAdapter {

    protected Activity activity;
    protected LayoutInflater inflater;
    /**
     * Starts true, but the two-argument constructor passes false, so only the three-argument
     * constructor can leave it on.
     */
    protected boolean showCheckMark = true;
    protected List<PayWayInfo> payWays;

    /**
     * -1 means nothing is chosen yet; getView then checks row 0.
     */
    protected int selectedPosition = -1;

    @Override
    public Object getItem(int position) {
        return getPayWay(position);
    }

    public PayWayAdapter(Activity context, List<PayWayInfo> payWays){
        this(context, payWays, false);
    }

    public PayWayAdapter(Activity context, List<PayWayInfo> payWays, boolean showCheckMark){
        activity = context;
        inflater = LayoutInflater.from(activity);
        this.showCheckMark = showCheckMark;
        this.payWays = payWays;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(this.payWays == null){
            this.payWays = new ArrayList<PayWayInfo>();
        }
    }

    @Override
    public int getCount() {
        return payWays.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Bounds-checked lookup that returns null for a negative index or one at or past the size,
     * e.g. index 3 in a three-entry list.
     */
    public PayWayInfo getPayWay(int position){
        if(position < 0 || position >= payWays.size()){
            return null;
        }
        return payWays.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.common_pay_bind_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly and relies on the framework passing only positions below
        // getCount.
        PayWayInfo payWay = payWays.get(position);
        holder.iconView.setImageResource(payWay.mPayIcon);

        // -258 shows the name together with the balance
        if(payWay.mPayId == -258){
            holder.nameView.setText(buildLabel(payWay));
        }else{
            holder.nameView.setText(payWay.mPayName);
        }

        // Ids -1357 and -258 get their own colours. Every other id gets rgb(58, 58, 72), which
        // also overwrites the colour a recycled row carried.
        if(payWay.mPayId == -1357){
            holder.nameView.setTextColor(Color.rgb(31, 185, 213));
        }else if(payWay.mPayId == -258){
            holder.nameView.setTextColor(Color.rgb(199, 199, 205));
        }else{
            holder.nameView.setTextColor(Color.rgb(58, 58, 72));
        }
        if(showCheckMark){
            // With no selection, only row 0 is checked. With a selection, a row is checked only if
            // it matches and isThirdPartyPay holds. When showCheckMark is false, the check view
            // keeps the layout's visibility.
            if(selectedPosition == -1){
                if(position == 0){
                    holder.checkView.setVisibility(View.VISIBLE);
                }else{
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            }else{
                if(selectedPosition == position && payWay.isThirdPartyPay()){
                    holder.checkView.setVisibility(View.VISIBLE);
                }else{
                    //Must set else, because it may be has recycled from other view
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // A single row gets the only-one selector. With three rows, position 0 gets the top
        // selector, 2 the bottom one and 1 the middle one.
        if(getCount() == 1){
            convertView.setBackgroundResource(R.drawable.pay_common_list_only_one_item_selector);
        }else if(getCount() > 1){
            if(position == 0){
                convertView.setBackgroundResource(R.drawable.pay_common_list_more_than_one_top_item_selector);
            }else if(position == getCount() - 1){
                convertView.setBackgroundResource(R.drawable.pay_common_list_more_than_one_bottom_item_selector);
            }else{
                convertView.setBackgroundResource(R.drawable.pay_common_list_more_than_one_middle_item_selector);
            }
        }

        // A new listener is set on every bind, replacing the one a recycled view carried.
        convertView.setOnClickListener(createClickListener(position));
        return convertView;
    }

    protected abstract View.OnClickListener createClickListener(int position);

    /**
     * Joins the name, four spaces, the formatted balance and the yuan string.
     */
    private String buildLabel(PayWayInfo payWayInfo){
        StringBuilder sb = new StringBuilder(payWayInfo.mPayName);
        sb.append("    ").append(formatBalance(payWayInfo.mBalance)).append(activity.getString(R.string.yuan));
        return sb.toString();
    }
    /**
     * Hands the String.valueOf form of the double, such as "12.0" for 12, to
     * PayUtils.trimDecimalString.
     */
    private String formatBalance(double b){

        return PayUtils.trimDecimalString(String.valueOf(b));

    }
    /**
     * Holds the three child views, looked up once when a row is inflated.
     */
    public static class ViewHolder{

        public ImageView iconView;
        public TextView nameView;
        public ImageView checkView;
        public ViewHolder(View parent){
            iconView = (ImageView) parent.findViewById(R.id.pay_item_icon_iv);
            nameView = (TextView) parent.findViewById(R.id.pay_item_name_tv);
            checkView = (ImageView) parent.findViewById(R.id.pay_item_check_iv);
        }

    }

}
