/*
 * Shows one share target as a compound view inflated from a layout that holds an icon and a name.
 * setShareInfo stores the share data, fills the icon and label from its platform, and sets the
 * view id to the platform id. getPlatform and getShareInfo give back what was stored.
 */
package com.didi.onekeyshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

public class ShareItemView extends RelativeLayout {
	private ImageView icon;
	private TextView nameText;

	protected OneKeyShareInfo shareInfo;

	public ShareItemView(Context context) {
		super(context);
		init();
	}

	public ShareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShareItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Called by all three constructors, so icon and nameText are set before any setter runs.
	 */
	private void init(){
		inflate(getContext(), R.layout.tone_share_item, this);
		icon = (ImageView) findViewById(R.id.share_item_icon);
		nameText = (TextView) findViewById(R.id.share_item_name);
	}

	protected void setIconAndName(final int iconId, final String nameText) {
		icon.setImageResource(iconId);
		this.nameText.setText(nameText);
	}
	
	public void setShareInfo(OneKeyShareInfo shareInfo){
		this.shareInfo = shareInfo;
		// shareInfo must not be null; a null or UNKNOWN platform keeps the info but leaves the
		// icon, name and id unchanged.
		if(shareInfo.platform != null && shareInfo.platform != SharePlatform.UNKNOWN){
			setIconAndName(shareInfo.platform.getIconResId(), getContext().getString(shareInfo.platform.getNameResId()));
			setId(shareInfo.platform.getId());
		}
	}

	public SharePlatform getPlatform(){
		// Returns null until setShareInfo has been called.
		if(shareInfo != null){
			return shareInfo.platform;
		}
		return null;
	}

	public OneKeyShareInfo getShareInfo(){
		return shareInfo;
	}
}
