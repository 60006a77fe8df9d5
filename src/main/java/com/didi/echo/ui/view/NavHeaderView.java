/*
 * Drawer header that shows the signed-in user's nickname and avatar, and opens the account
 * settings screen when tapped. All three constructors lead to initViews, which inflates the header
 * layout into this view and wires the click listener. setData then fills in the name and avatar
 * from a UserInfo whenever the caller has one.
 */
package com.didi.echo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.bussiness.setting.account.SettingAccountActivity;
import com.didi.usercenter.entity.UserInfo;

public class NavHeaderView extends LinearLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private Context context;
    private LinearLayout containerView;

    public NavHeaderView(Context context) {
        this(context, null);
    }

    public NavHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Cached once here; setData passes it to Glide and onClick uses it to launch the settings
        // activity.
        this.context = getContext();
        inflate(context, R.layout.layout_nav_drawer_header, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        avatarView = (ImageView) findViewById(R.id.nav_drawer_img_account);
        nameView = (TextView) findViewById(R.id.nav_drawer_txt_account);
        containerView = (LinearLayout) findViewById(R.id.ll_head_view_container);
        // Only the inner container is clickable, so onClick ignores its View argument.
        containerView.setOnClickListener(this);
    }

    public void setData(UserInfo userInfo) {
        // A null UserInfo leaves the previously shown name and avatar as they were.
        if (userInfo != null) {
            nameView.setText(userInfo.getNickName());
            // The placeholder icon shows until the avatar has loaded. dontAnimate makes the loaded
            // image replace it directly, with no fade.
            Glide.with(context)
                    .load(userInfo.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.ub__icon_menu_profile_normal)
                    .into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        if (context != null) {
            SettingAccountActivity.start(context);
        }
    }
}
