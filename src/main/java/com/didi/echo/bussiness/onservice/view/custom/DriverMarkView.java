/*
 * Badge showing the driver's rating plus an optional label with its divider. It starts with
 * placeholder rating text and the label hidden. setMarkPoint replaces the rating and its
 * accessibility description. setShunVisible shows or hides the label and divider as a pair.
 */
package com.didi.echo.bussiness.onservice.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;

public class DriverMarkView extends LinearLayout{
    
    private TextView    markPointText;
    private TextView    shunText;
    private View        shunDivider;
    public DriverMarkView(Context context) {
        this(context, null);
    }
    
    public DriverMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DriverMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_arrival_mark, this);
        setBackgroundResource(R.drawable.ub_mark_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        
        markPointText = (TextView) findViewById(R.id.tv_driver_mark_point);
        // The placeholder stays visible until setMarkPoint is called.
        markPointText.setText("9.4");
        shunText = (TextView) findViewById(R.id.tv_shun);
        shunDivider = findViewById(R.id.view_divide_shun);
        
        // Hidden by default, so the label appears only when a caller asks for it.
        setShunVisible(false);
    }
    
    public void setShunVisible(boolean visible) {
        
        // The divider and label always change together, so the divider never shows without the
        // label.
        if(visible) {
            shunText.setVisibility(View.VISIBLE);
            shunDivider.setVisibility(View.VISIBLE);
        } else {
            shunText.setVisibility(View.GONE);
            shunDivider.setVisibility(View.GONE);
        }
    }
    
    public boolean isShunVisible() {
        
        // Returns false when the label view is missing.
        return shunText == null ? false : shunText.getVisibility() == View.VISIBLE;
    }
    
    public void setMarkPoint(String markPoint) {
        markPointText.setText(markPoint);
        // Screen readers get the rating wrapped in a Chinese "driver rating … points" phrase. For
        // example, "4.9" is read as a rating of 4.9 points.
        markPointText.setContentDescription("司机评分" + markPoint + "分");
    }
    
    /**
     * Only the text changes. Visibility stays as setShunVisible left it.
     */
    public void setTvShunText(String shun) {
        shunText.setText(shun);
    }
}
