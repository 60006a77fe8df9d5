/*
 * Hosts travel content in one container and switches it between a progress view, subclass content,
 * and an empty or error view. A connectivity receiver is registered in onCreate and unregistered
 * in onDestroy; it drives a no-network banner. Subclasses supply the content layout via
 * getContentLayoutId, bind it in onContentInflated, and reload in onRetry. showEmpty and refresh
 * swap the progress view and the container, and showError fills the container according to the
 * item count. When accessibility touch mode is on, the activity's custom action bar and place view
 * are hidden while the fragment lives and shown again in onDestroy.
 */
package com.didi.echo.bussiness.mytravel.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.mytravel.contract.TravelContract;
import com.didi.echo.bussiness.prehome.view.custom.EchoCarPlaceView;
import com.didi.echo.storage.CommonUtil2;
import com.didi.echo.lib.util.StringUtil;

public abstract class BaseTravelFragment extends EchoBaseFragment implements TravelContract {
	private FrameLayout contentContainer;
	protected EchoCarActionBar actionBar;
	private View progressView;
	private LayoutInflater inflater;
	private TextView noWifiView;
	private boolean showingNoWifi = false;
	private EchoCarActionBar customActionBar;
	private EchoCarPlaceView placeView;

	/**
	 * The action is compared case-insensitively, and any matching connectivity broadcast
	 * re-evaluates the banner state.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
				updateNetworkState();
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before any view exists, which is why updateNetworkState
		// null-checks noWifiView.
		registerConnectivityReceiver();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflater is kept so that showError can inflate content or the empty view later,
		// outside onCreateView.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.ub_my_travel_base_layout, null);
		RelativeLayout root = (RelativeLayout) view.findViewById(R.id.ub_my_travel_base_root);
		root.requestFocus();
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		actionBar = (EchoCarActionBar) view.findViewById(R.id.my_travel_title_bar);
		contentContainer = (FrameLayout) view.findViewById(R.id.ub_travel_content);
		progressView = view.findViewById(R.id.ub_travel_content_progress);
		noWifiView = (TextView) view.findViewById(R.id.echo_no_wifi);
		// activity comes from the base class; the two activity views hidden here stay hidden until
		// onDestroy makes them visible again.
		if (activity != null && CommonUtil2.isAccessibilityTouchEnabled(activity)) {
			root.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			customActionBar = (EchoCarActionBar) activity.findViewById(R.id.custom_action_bar);
			placeView = (EchoCarPlaceView) activity.findViewById(R.id.echo_place_view);
			placeView.setVisibility(View.GONE);
			customActionBar.setVisibility(View.GONE);

		}
		return view;
	}

	@Override
	public void showError(int count, String errorMsg) {
		// The container is cleared first, so each call replaces whatever the previous call added
		// instead of stacking views.
		contentContainer.removeAllViews();
		// count is the number of loaded items: 3 inflates the subclass content, while 0 shows the
		// empty layout.
		if (count > 0) {
			View contentView = inflater.inflate(getContentLayoutId(), null);
			contentContainer.addView(contentView);
			onContentInflated(contentView);
		} else {
			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			View errorView = inflater.inflate(R.layout.ub_my_travel_empty_layout, null);
			TextView errorText = (TextView) errorView.findViewById(R.id.ub_my_travel_empty_msg);
			// A non-empty message is shown and tapping retries; with no message and no network, a
			// network text is shown without retry; otherwise the layout's default text stays.
			if (!StringUtil.isEmpty(errorMsg)) {
				errorText.setText(errorMsg);
				errorView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onRetry();
					}
				});

			} else if (getActivity() != null && !CommonUtil2.isNetworkAvailable(getActivity())) {
				errorText.setText("无法访问Uber网络");
			}
			// Making the view clickable lets it consume taps even when no retry listener was set.
			errorView.setClickable(true);
			contentContainer.addView(errorView, params);
		}
	}

	protected abstract int getContentLayoutId();

	protected abstract void onContentInflated(View view);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onCreate.
		getActivity().unregisterReceiver(connectivityReceiver);
		if (customActionBar != null) {
			customActionBar.setVisibility(View.VISIBLE);
		}
		if (placeView != null) {
			placeView.setVisibility(View.VISIBLE);
		}
	}

	private void updateNetworkState() {
		if (CommonUtil2.isNetworkAvailable(getActivity())) {
			if (noWifiView != null) {
				noWifiView.setVisibility(View.GONE);
				// showingNoWifi makes onRetry fire once per offline-to-online change, not on every
				// broadcast received while online.
				if (showingNoWifi) {
					showingNoWifi = false;
					onRetry();
				}
			}
		} else {
			if (noWifiView != null) {
				noWifiView.setVisibility(View.VISIBLE);
				// Bringing the banner to the front keeps it above the content container.
				noWifiView.bringToFront();
				showingNoWifi = true;
			}
		}
	}

	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getContext().registerReceiver(connectivityReceiver, filter);
	}

	protected abstract void onRetry();

	@Override
	public void showEmpty() {
		// Shows the progress view and hides the content; refresh reverses both.
		progressView.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
	}

	@Override
	public void refresh() {
		progressView.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
	}

}
