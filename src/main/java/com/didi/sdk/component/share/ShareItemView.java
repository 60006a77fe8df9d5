/*
 * Displays one share option as an icon above or beside a name: each constructor inflates the item
 * layout into this RelativeLayout, and setItem then fills both views.
 */
package com.didi.sdk.component.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;

/**
 * View of Share item
 */
public class ShareItemView extends RelativeLayout {

    private ImageView icon;
    private TextView nameText;

    public ShareItemView(Context context) {
        super(context);
        initView();
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views become children of this view, which is why
        // findViewById on this view finds them.
        layoutInflater.inflate(R.layout.v_share_item, this, true);

        icon = (ImageView) findViewById(R.id.share_item_icon);
        nameText = (TextView) findViewById(R.id.share_item_name);
    }

    /**
     * resId is a drawable resource for the icon; because every constructor ran initView, both
     * views are already bound here.
     */
    public void setItem(int resId, String name) {
        icon.setImageResource(resId);
        nameText.setText(name);
    }
}
