/*
 * Shows a popup resource as a single page in a view pager, with its image fetched by a download
 * view and a loading animation shown until the download completes. bind must run first: it stores
 * the resource, inflates the popup layout, creates the one-slot page array, hides the page
 * indicator, attaches pagerAdapter and sends two show events. applyImageSize turns the fixed 267
 * by 356 dp size into pixels and centers the pager at that size; the adapter reads the same size
 * fields when it builds the page. A tap on the image opens the resource link, logs a click event
 * and dismisses the inherited dialogFragment when one is set.
 */
package com.didichuxing.publicservice.resourcecontrol.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.publicservice.R;
import com.didichuxing.publicservice.general.ConstantUtils;
import com.didichuxing.publicservice.resourcecontrol.activities.RControlActivity;
import com.didichuxing.publicservice.resourcecontrol.b.ResourceLogger;
import com.didichuxing.publicservice.resourcecontrol.c.DensityUtils;
import com.didichuxing.publicservice.resourcecontrol.c.ResourceStatus;
import com.didichuxing.publicservice.resourcecontrol.pojo.DPopResource;
import com.tunasashimi.tuna.TunaDownload;
import com.tunasashimi.tuna.TunaRepeat;
import com.tunasashimi.tuna.TunaView;
import com.tunasashimi.tuna.TunaViewPager;

import java.util.HashMap;

/**
 * 弹窗
 */
public class AssetPopwindowLayout extends AssetBaseLayout {
	private Context context;

	private DPopResource resource;

	private static final int defaultPage = 0;

	private ImageView closeButton;
	private TunaViewPager viewPager;
	/**
	 * Package-private so PageChangeListener can move the indicator; it is assigned in bind.
	 */
	TunaRepeat repeatView;
	/**
	 * Holds the built page per position so it is inflated once and reused across instantiate and
	 * destroy cycles. bind creates it with length 1 to match getCount.
	 */
	private View[] pageViews;

	/**
	 * Pixel size of the image, set only by applyImageSize and 0 until it runs. instantiateItem
	 * reads both values for the download request and the image layout.
	 */
	private int imageWidth;
	private int imageHeight;

	private LayoutInflater inflater;

	public AssetPopwindowLayout(Context context) {
		super(context);
		this.context = context;
	}

	public AssetPopwindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AssetPopwindowLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Reads viewPager, which bind assigns, so this must come after bind. CENTER_IN_PARENT centers
	 * the pager in its RelativeLayout parent at the computed size.
	 */
	public void applyImageSize(final int duration) {
		imageWidth = DensityUtils.dip2px(context, 267.0F);
		imageHeight = DensityUtils.dip2px(context, 356.0F);
		Log.d("asset-public", " mImageWidth = " + imageWidth + " mImageHeight = " + imageHeight);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
				lp.bottomMargin);
		lp.width = imageWidth;
		lp.height = imageHeight;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		viewPager.setLayoutParams(lp);

	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the page view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Without data, nothing is built and the container itself is returned as the key.
			if (resource == null || resource.data == null) {
				return container;
			}

			if (pageViews[position] == null) {

				final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.asset_popwindow_item, null);
				ImageView loadingImg = (ImageView) layout.findViewById(R.id.common_loading_img);
				// 图片加载完成前显示加载动画
				AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
				// The animation keeps running until the completion listener below hides its image.
				animationDrawable.start();
				final TunaDownload tunaDownload = (TunaDownload) layout
						.findViewById(R.id.popTunaDownload);
				tunaDownload.setTunaDownloadCacheFolder(ConstantUtils.CACHE_FOLDER);
				pageViews[position] = layout;

				final DPopResource.DataBean data = resource.data;

				final ImageView finalLoadingImg = loadingImg;

				tunaDownload.setTunaDownloadGraphicsSrcURLRequestHeight(imageHeight);
				tunaDownload.setTunaDownloadGraphicsSrcURLRequestWidth(imageWidth);

				android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tunaDownload.getLayoutParams();

				// Falls back to new params when the inflated view has none, and then forces the
				// image size in either case.
				if (lp == null) {
					lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
				}
				lp.height = imageHeight;
				lp.width = imageWidth;
				tunaDownload.setLayoutParams(lp);
				if (data != null) {
					tunaDownload.init(RControlActivity.downloadContext, data.image);
				}
				tunaDownload.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ResourceStatus.shouldIgnoreClick()) {
							return;
						}
						// A null link, or one that is empty after trimming, makes the tap do
						// nothing, so no page opens, no event is logged and nothing is dismissed.
						if (data == null || data.link == null) {
							return;
						}
						if (TextUtils.isEmpty(data.link.trim())) {
							return;
						}
						Bundle d = new Bundle();
						d.putString(ConstantUtils.KEY_URL, data.link);
						d.putInt(ConstantUtils.KEY_TYPE,
								1004);
						AssetPopwindowLayout.this.openPage(context, d, false);
						// Click event parameters are the resource type name, the activity id and
						// then every log_data entry. putAll lets log_data overwrite the first two
						// if it uses the same keys.
						HashMap<String, Object> params = new HashMap<>();
						params.put(ResourceLogger.KEY_RESOURCE_TYPE, ResourceLogger.getResourceTypeName(resourceType));
						params.put(ResourceLogger.KEY_ACTIVITY_ID, activityIdOf(resource));
						if (resource.data != null && resource.data.log_data != null) {
							params.putAll(resource.data.log_data);
						}
						ResourceLogger.trackEvent("tone_p_x_home_ntpp_ck",
								params);
						dismiss();
					}
				});
				tunaDownload.setTunaDownloadCompleteListener(new TunaDownload.TunaDownloadCompleteListener() {
					@Override
					public void tunaDownloadComplete() {
						finalLoadingImg.setVisibility(View.GONE);
					}
				});
			}
			ViewPager viewPagerContainer = (ViewPager) container;
			// The cached page may still be attached from an earlier instantiate. Android's addView
			// throws IllegalStateException for a view that already has a parent, so it is detached
			// first.
			ViewParent parent = pageViews[position].getParent();
			if (parent != null) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(pageViews[position]);
			}
			viewPagerContainer.addView(pageViews[position]);
			return pageViews[position];
		}

		private void dismiss() {
			// The null check covers layouts with no dialog fragment set. dismissAllowingStateLoss
			// also works after the host has saved its state, where a plain dismiss would throw.
			if (dialogFragment != null) {
				dialogFragment
						.dismissAllowingStateLoss();
			}

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// One page when the resource has data, otherwise none.
			return resource != null && resource.data != null ? 1 : 0;
		}
	};

	public void bind(DPopResource resource) {
		this.resource = resource;
		// The field keeps this inflater for instantiateItem. The local variable below shadows it
		// only to inflate the popup layout into this view.
		inflater = LayoutInflater.from(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.asset_popowindow_layout, this);
		pageViews = new View[1];
		repeatView = (TunaRepeat) findViewById(R.id.tunaRepeat);
		viewPager = (TunaViewPager) findViewById(R.id.popViewpager);
		closeButton = (ImageView) findViewById(R.id.popClose);
		// The indicator is set to a single item and then hidden, matching the one-page pager.
		repeatView.setTunaRepeatTotal(1);

		TunaView.setLayoutByWidth(repeatView, 20);
		repeatView.setVisibility(View.GONE);
		viewPager.setAdapter(pagerAdapter);

		/**
		 * 弹窗展示
		 */
		HashMap<String, Object> params = new HashMap<>();
		// Show event parameters: resource type name, activity id, then any log_data entries merged
		// over them.
		params.put(ResourceLogger.KEY_RESOURCE_TYPE, ResourceLogger.getResourceTypeName(resourceType));
		params.put(ResourceLogger.KEY_ACTIVITY_ID, activityIdOf(this.resource));
		if (this.resource != null && this.resource.data != null && this.resource.data.log_data != null) {
			params.putAll(this.resource.data.log_data);
		}
		ResourceLogger.trackEvent("tone_p_x_home_ntpp_sw", params);

		HashMap<String, Object> params2 = new HashMap<>();
		// A second show event carries only the resource type and activity id, sent straight to the
		// tracking SDK with an empty second argument.
		params2.put(ResourceLogger.KEY_RESOURCE_TYPE, ResourceLogger.getResourceTypeName(resourceType));
		params2.put(ResourceLogger.KEY_ACTIVITY_ID, activityIdOf(this.resource));
		OmegaSDK.trackEvent("theone_ppx_publicservice_test17", "", params2);

	}

	/**
	 * Returns an empty string when the resource or its data is null, otherwise the string form of
	 * activity_id. The show event and the click event both use it.
	 */
	public String activityIdOf(DPopResource resource) {
		return resource != null && resource.data != null ? String
				.valueOf(resource.data.activity_id) : "";
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
}
