/*
 * List row that inflates the trip item layout into itself and fills it from one
 * TravelModel.ParseData: time, level text, status, start and end names, and a corner mark for
 * orders with a pre-pay scene. The constructor binds the children once, so setModel can be called
 * again each time the row is reused.
 */
package com.didi.echo.bussiness.mytravel.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.storage.CommonUtil2;

public class TravelItemParent extends RelativeLayout{

    private TextView mTimeView;
    private TextView mEndAddressView;
    private TextView mStartAddressView;
    private TextView mTypeView;
    private TextView mStatusView;
    private ImageView mDeleteView;
    private ImageView mCornerView;

    private LayoutInflater mInflater;

    public TravelItemParent(Context context) {
        this(context, null);
    }

    public TravelItemParent(Context context, AttributeSet attr) {
        this(context, attr, 0);//默认样式
    }

    public TravelItemParent(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.ub_my_travel_item, this, true);
        bindViews(root);
    }

    /**
     * Looks up children in the given root; setModel depends on this having run, which the
     * constructor ensures.
     */
    public void bindViews(View root){
        mDeleteView = (ImageView) root.findViewById(R.id.travel_item_delete);
        mTimeView = (TextView) root.findViewById(R.id.travel_time);
        mTypeView = (TextView) root.findViewById(R.id.travel_type);
        mStatusView = (TextView) root.findViewById(R.id.travel_order_status);
        mStartAddressView = (TextView) root.findViewById(R.id.travel_start_address);
        mEndAddressView = (TextView) root.findViewById(R.id.travel_end_address);
        mCornerView = (ImageView)root.findViewById(R.id.img_corner_mark);
    }

    /**
     * A null model leaves the row as it was.
     */
    public void setModel(TravelModel.ParseData model) {
        if (model != null) {

            // Status 4 and 5 share the highlight colour; every other status gets the translucent
            // black.
            if (model.mClassType == 4) {
                mStatusView.setTextColor(Color.parseColor("#1fbad6"));
            } else if (model.mClassType == 5) {
                mStatusView.setTextColor(Color.parseColor("#1fbad6"));
            } else {
                mStatusView.setTextColor(Color.parseColor("#ac000000"));
            }

            // The raw setuptime string goes to the formatter with a month-day hour:minute pattern.
            mTimeView.setText(CommonUtil2.formatDate("MM月dd日 HH:mm", model.mTravelTime));
            mTypeView.setText(model.mTravelType);
            mStatusView.setText(model.mTravelStatus);
            // Start and end show the fName and tName values, not the fromAddress and toAddress
            // fields.
            mStartAddressView.setText(model.mFname);
            mEndAddressView.setText(model.mTname);

            //具备预付类型标识
            if (model.hasPrePayScene(getContext())) {
                // Visibility is set in both branches so a reused row drops a stale mark.
                mCornerView.setVisibility(VISIBLE);
            } else {
                mCornerView.setVisibility(GONE);
            }
        }
    }

}
