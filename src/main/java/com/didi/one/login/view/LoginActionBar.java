/*
 * The constructor builds the three TextViews in code, and the bar itself listens to all of them. A
 * tap is passed to one listener as the tapped view and its index among the bar's children. The set
 * methods fill an item's text and icon and hide the item when both are empty. The Button and
 * Enabled methods are aliases of the Item ones.
 */
package com.didi.one.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.ui.R;

/**
 * The title bar of the login pages: a left item (position 0), the title (1) and a right item (2),
 * each a text with an optional icon.
 */
public class LoginActionBar extends LinearLayout implements View.OnClickListener {

    public interface ActionBarItemClickListener {
        void onItemClick(View actionBar, View item, int position);
    }

    public interface OnItemClickListener extends ActionBarItemClickListener {
    }

    private final TextView leftItem;
    private final TextView titleView;
    private final TextView rightItem;
    private ActionBarItemClickListener listener;

    public LoginActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.one_login_color_actionbar_bg);
        // The order of these calls fixes the child indexes 0, 1 and 2 that onClick reports as
        // positions.
        leftItem = addItem(R.id.action_bar_left, 0);
        // Weight 1 gives the title all the width the two side items leave.
        titleView = addItem(R.id.action_bar_title, 1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.one_login_color_title));
        rightItem = addItem(R.id.action_bar_right, 0);
    }

    /**
     * Weight 0 means wrap the content; any other weight sets width 0, so LinearLayout shares out
     * the free space by weight.
     */
    private TextView addItem(int id, float weight) {
        TextView item = new TextView(getContext());
        item.setId(id);
        // 12dp in pixels, truncated: density 2 gives 24.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(getResources().getColorStateList(R.color.one_login_color_actionbar_text_color));
        // Without a unit, this size is in sp.
        item.setTextSize(16);
        item.setOnClickListener(this);
        addView(item, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return item;
    }

    private static void setItem(TextView item, int icon, String text) {
        item.setText(text);
        item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // INVISIBLE rather than GONE keeps the item's space, so the title does not widen when a
        // side item is emptied.
        item.setVisibility(icon == 0 && TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
    }

    public void setTitle(String title, int icon) {
        setItem(titleView, icon, title);
    }

    /**
     * A later setTitle sets the visibility again from its icon and text.
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setLeftItem(int icon, String text) {
        setItem(leftItem, icon, text);
    }

    public void setLeftButton(int icon, String text) {
        setLeftItem(icon, text);
    }

    public void setRightItem(int icon, String text) {
        setItem(rightItem, icon, text);
    }

    public void setRightButton(int icon, String text) {
        setRightItem(icon, text);
    }

    /**
     * A later setRightItem or setRightButton overrides this.
     */
    public void setRightVisibility(int visibility) {
        rightItem.setVisibility(visibility);
    }

    public void setRightItemEnabled(boolean enabled) {
        rightItem.setEnabled(enabled);
    }

    public void setRightButtonEnabled(boolean enabled) {
        setRightItemEnabled(enabled);
    }

    public void setRightEnabled(boolean enabled) {
        setRightItemEnabled(enabled);
    }

    public void setOnItemClickListener(ActionBarItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The title is a clickable child too, and it reports position 1.
            listener.onItemClick(this, v, indexOfChild(v));
        }
    }
}
