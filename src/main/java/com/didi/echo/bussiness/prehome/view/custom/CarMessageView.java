/*
 * Horizontal bar with two text labels split by a thin red strip, styled from XML attributes. The
 * constructors only read attributes into fields. The three children are built in onFinishInflate,
 * which runs after XML inflation, so an instance made with new gets no children. All three
 * children take zero width and share the bar by weights 12, 1 and 5.
 */
package com.didi.echo.bussiness.prehome.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;

public class CarMessageView extends LinearLayout {

    private int firstTextColor;

    private int secondTextColor;

    private String firstText;

    private String secondText;

    private int textSize;

    /**
     * 代码new CarMessageView使用
     */
    public CarMessageView(Context context) {
        this(context, null);
    }

    /**
     * xml布局使用
     */
    public CarMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 第一个参数是我们在使用自定义view布局的时候传入的值，第二个是我们第一个参数的属性集合，第三个参数是我们引用和当前自定义view的样式
     */
    public CarMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Without an AttributeSet the fields keep Java defaults: null texts, colour 0 and text size 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EchoCarMessageView);
        // attribute indices within R.styleable.EchoCarMessageView
        firstText = arr.getString(3);
        // The indices are not in field order: index 3 is the first text and 0 the second, 2 and 1
        // are their colours, and 4 is the shared size in pixels.
        secondText = arr.getString(0);
        firstTextColor = arr.getColor(2, 0);
        secondTextColor = arr.getColor(1, 0);
        textSize = arr.getDimensionPixelSize(4, 0);
        // The TypedArray is recycled only after every value has been read from it.
        arr.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView firstTextView = new TextView(getContext());
        firstTextView.setText(firstText);
        firstTextView.setTextColor(firstTextColor);
        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        firstTextView.setGravity(Gravity.CENTER);
        firstTextView.setBackgroundColor(Color.WHITE);
        // The weights total 18, so on a 360 px bar the first label gets 240 px, the red strip 20
        // px and the second label 100 px.
        LinearLayout.LayoutParams firstTextParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        firstTextParams.weight = 12;
        this.addView(firstTextView, firstTextParams);

        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        view.setBackgroundColor(Color.RED);
        this.addView(view, params);

        TextView secondTextView = new TextView(getContext());
        secondTextView.setText(secondText);
        secondTextView.setTextColor(secondTextColor);
        secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondTextView.setGravity(Gravity.CENTER);
        secondTextView.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams secondTextParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        secondTextParams.weight = 5;
        this.addView(secondTextView, secondTextParams);
    }
}
