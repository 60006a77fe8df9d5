/*
 * Badge that puts a car icon to the left of the plate text and can narrow itself. onMeasure
 * measures both children and resets exWidth to icon plus text width and leftPadding to the icon
 * width, replacing the dp defaults from initViews. The reported width is exWidth minus offset.
 * setShrinkOffset and setExpand change offset. Only setExpand asks for a new layout. Any other
 * offset change shows at the next layout pass. onLayout centers both children vertically.
 */
package com.didi.echo.bussiness.onservice.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.lib.util.DensityUtil;

public class CarNumberView extends RelativeLayout {

	private TextView	carNumberText;
	private ImageView	carIconView;
	/**
	 * Starts at 15dp and is replaced by the measured icon width. It is the largest offset allowed.
	 */
	private int		leftPadding;
	/**
	 * Stays at 84dp only until the first measure pass.
	 */
	private int		exWidth;
	private int		exHeight;
	private int		currentWidth;
	/**
	 * Pixels taken off the width, from 0 when expanded up to leftPadding when shrunk.
	 */
	private int		offset;
	private int iconWidth;
	private int iconHeight;
	private int textWidth;
	private int textHeight;

	public CarNumberView(Context context) {
		this(context, null);
	}

	public CarNumberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_car_number, this);
		setBackgroundResource(R.drawable.ub_mark_bg);
		leftPadding = DensityUtil.dip2px(getContext(), 15);
		carNumberText = (TextView) findViewById(R.id.tv_car_number);
		carNumberText.bringToFront();
		carIconView = (ImageView) findViewById(R.id.iv_car_icon);
		exHeight = DensityUtil.dip2px(getContext(), 16);
		exWidth = DensityUtil.dip2px(getContext(), 84);
		currentWidth = exWidth;
	}

	public int getExWidth() {
		return exWidth;
	}

	public int getExHeight() {
		return exHeight;
	}

	/**
	 * For example, exWidth 200 and leftPadding 40 give 160.
	 */
	public int getShrinkWidth() {
		return exWidth - leftPadding;
	}

	public int getCurrentWidth() {
		return currentWidth;
	}

	public int getLeftDistance() {
		return leftPadding;
	}

	public void setCarNumber(String number) {
		carNumberText.setText(number);
		carNumberText.setContentDescription("车牌号" + number);
	}

	public void setCarIcon(int resId) {
		carIconView.setImageResource(resId);
	}

	public void setShrinkOffset(int offset) {

		// The offset is clamped to leftPadding. For example, leftPadding 40 and offset 55 store
		// 40, making currentWidth exWidth − 40.
		this.offset = Math.min(leftPadding, offset);
		currentWidth = exWidth - this.offset;
	}

	public void setIconVisible(int visible) {
		carIconView.setVisibility(visible);
	}

	/**
	 * Jumps straight to either end of the shrink range and requests layout so that onMeasure
	 * applies the new offset.
	 */
	public void setExpand(boolean isExpand) {
		if (isExpand) {
			currentWidth = exWidth;
			offset = 0;
		} else {
			currentWidth = exWidth - leftPadding;
			offset = leftPadding;
		}
		requestLayout();
	}

	public boolean isIconVisible() {
		return carIconView.getVisibility() == View.VISIBLE ? true : false;
	}

	public int getOffset() {
		return offset;
	}
	
	/**
	 * The children are measured with the parent's specs after super. exWidth and leftPadding are
	 * overwritten on every pass, so the getters report measured values only after the first
	 * measure.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(carIconView, widthMeasureSpec, heightMeasureSpec);
		measureChild(carNumberText, widthMeasureSpec, heightMeasureSpec);
		
		iconWidth = carIconView.getMeasuredWidth();
		iconHeight = carIconView.getMeasuredHeight();
		
		textWidth = carNumberText.getMeasuredWidth();
		textHeight = carNumberText.getMeasuredHeight();
		
		exWidth = iconWidth + textWidth;
		
		leftPadding = iconWidth;
		
		setMeasuredDimension(exWidth - offset, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		exHeight = b - t;
		// With offset 0 the icon sits at x 0 and the text starts at the icon's width. A hidden
		// icon puts the text at 0.
		int textLeft = iconWidth - offset;
		if (carIconView.getVisibility() == View.VISIBLE) {
			carIconView.layout(offset, (exHeight - iconHeight) / 2, offset + iconWidth, (exHeight - iconHeight) / 2 + iconHeight);
		} else {
			textLeft = 0;
		}
		// Vertical centering uses the laid-out height. For example, height 48 and text height 20
		// give a top of 14.
		carNumberText.layout(textLeft, (exHeight - textHeight) / 2, textLeft + textWidth, (exHeight - textHeight) / 2 + textHeight);
	}

}
