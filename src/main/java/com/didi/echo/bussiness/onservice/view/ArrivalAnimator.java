/*
 * Shifts the wait-for-arrival screen's panels as the driver bar is dragged. bindScrollCallback
 * hooks the driver bar's scroll listener. When the bar is revealed, showWaitView shows the trip
 * and pay panels and pushes the stacked views down by computeDistance. On each move, moveWaitViews
 * shrinks that push toward zero as percent grows, while applyScrollOffset slides the action bar,
 * place view and map controls up by the same percent. On a downward settle, restoreViews zeroes
 * the offsets and hides panels. Call setState before scrolling, because every offset depends on
 * whether state is 100.
 */
package com.didi.echo.bussiness.onservice.view;

import android.content.Context;
import android.view.View;

import com.didi.echo.R;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.bussiness.onservice.view.custom.DriverBarView;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.utils.LogUtil;

public class ArrivalAnimator {

	/**
	 * Every view this class moves or shows comes from this holder, so the fragment must have
	 * filled it before any scroll callback fires.
	 */
	private WaitForArrivalFragment.ViewHolder	viewHolder;
	private Context context;
	private int	expandedDistance;
	private int collapsedDistance;
	private int state;

	public ArrivalAnimator(Context context, WaitForArrivalFragment.ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
		this.context = context;
		
		// Equals 64dp + 48dp. At density 2.0 that is 128 + 96 = 224 px. The application context is
		// used here, not the context passed in.
		expandedDistance = DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 64) + DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 48);
		// 48dp, which is 96 px at density 2.0. It is used as the push distance outside state 100.
		collapsedDistance = DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 48);
	}

	public void bindScrollCallback() {
		viewHolder.driverBar.setOnScollCallback(new DriverBarView.OnScrollListener() {
			@Override
			public void onRevealed(boolean isUp) {
				LogUtil.d("WaitForArrivalFragment  onScollBengin ");
				ArrivalAnimator.this.onScrollBegin();
			}

			@Override
			public void onSettled(boolean isUp) {
				LogUtil.d("WaitForArrivalFragment  onScollEnd");
				// restoreViews acts only when isUp is false, so an upward settle leaves the last
				// offsets from moveWaitViews in place.
				restoreViews(isUp);
			}

			@Override
			public void onMoving(float percent, boolean isUp) {
				LogUtil.d("WaitForArrivalFragment  onScoll " + percent + " isUp=" + isUp);
				// moveWaitViews and applyScrollOffset touch different sets of views, so their
				// order here does not change the result.
				moveWaitViews(percent);
				applyScrollOffset(percent);
			}
		});
	}
	
	/**
	 * state is read again on every scroll event, so a new value takes effect at the next event.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Only the views handled by applyScrollOffset go back to 0. The wait views keep their
	 * translations.
	 */
	public void resetTranslation(){
		applyScrollOffset(0);
	}
	
	/**
	 * percent 0 leaves the views in place, and 1 moves each fully up. The place view, map controls
	 * and notice wrap move by the place view's height plus its top. For example, height 120, top
	 * 30 and percent 0.5 give -75 px.
	 */
	private void applyScrollOffset(float percent) {
		viewHolder.actionBar.setTranslationY(-(viewHolder.actionBar.getHeight() * percent));
		viewHolder.placeView.setTranslationY(-((viewHolder.placeView.getHeight() + viewHolder.placeView.getTop()) * percent));
		viewHolder.mapController.setTranslationY(-((viewHolder.placeView.getHeight() + viewHolder.placeView.getTop()) * percent));
		// The wrap is looked up by id on every call, and only when the station pool notice exists.
		// If the id is not found, that view is skipped.
		if (viewHolder.stationPoolNotice != null) {
			View wrapView = viewHolder.rootView.findViewById(R.id.wait_for_arrival_station_pool_notice_wrap);
			if (wrapView != null) {
				wrapView.setTranslationY(-((viewHolder.placeView.getHeight() + viewHolder.placeView.getTop()) * percent));
			}
		}
	}

	/**
	 * Nothing is released here, because the class registers nothing it must undo.
	 */
	public void onDestroy() {
	}

	public void onScrollBegin() {
		showWaitView();
	}

	/**
	 * The trip panel is always made visible. The pay panel appears only when payNameText is
	 * non-empty. All stacked views then jump to the full distance, which is the start position for
	 * moveWaitViews at percent 0.
	 */
	private void showWaitView() {
		viewHolder.tripDivider.setVisibility(View.VISIBLE);
		if (viewHolder.tripContainer.getVisibility() != View.VISIBLE) {
			viewHolder.tripContainer.setVisibility(View.VISIBLE);
		}

		if (!StringUtil.isEmpty(viewHolder.payNameText.getText().toString())) {
			viewHolder.payTypeDivider.setVisibility(View.VISIBLE);
			viewHolder.payTypeContainer.setVisibility(View.VISIBLE);
		}

		float distance = computeDistance();
		LogUtil.d("ca moveWaitView  distance=" + distance);
		if (viewHolder.carPoolContainer.getVisibility() == View.VISIBLE) {
			viewHolder.carPoolDivider.setTranslationY(distance);
			viewHolder.carPoolContainer.setTranslationY(distance);
		}

		viewHolder.tripDivider.setTranslationY(distance);
		viewHolder.tripContainer.setTranslationY(distance);
		viewHolder.driverBar.setTranslationY(distance);
		viewHolder.payTypeDivider.setTranslationY(distance);
		viewHolder.payTypeContainer.setTranslationY(distance);
		viewHolder.locationButton.setTranslationY(distance);
		viewHolder.trafficButton.setTranslationY(distance);
		
		if(viewHolder.pushNotificationView!=null){
			viewHolder.pushNotificationView.setTranslationY(distance);
		}
	}

	/**
	 * There are four cases. State 100 with a pay name gives 112dp, and without one gives 64dp. Any
	 * other state gives 48dp with a pay name, and 0 without one, so the views do not shift at all.
	 * At density 2.0 these are 224, 128, 96 and 0 px.
	 */
	private int computeDistance() {
		int maxDistance = 0;
		
		if(state == 100){
			if(!StringUtil.isEmpty(viewHolder.payNameText.getText().toString())){
				maxDistance = expandedDistance;
			}else{
				// 112dp minus 48dp leaves 64dp, so the missing pay row is not counted.
				maxDistance = expandedDistance - DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 48);
			}
		}else{
			if(!StringUtil.isEmpty(viewHolder.payNameText.getText().toString())){
				maxDistance = collapsedDistance;
			}else{
				maxDistance = 0;
			}
		}
		return maxDistance;
	}

	/**
	 * Both branches zero the same translations and hide the pay panel. They differ only in the
	 * trip panel: state 100 hides it, and any other state keeps it visible.
	 */
	private void restoreViews(boolean isUp) {
		if (!isUp) {
			if (state == 100) {
				viewHolder.driverBar.setTranslationY(0);

				viewHolder.payTypeDivider.setTranslationY(0);
				viewHolder.payTypeContainer.setTranslationY(0);

				viewHolder.tripDivider.setTranslationY(0);
				viewHolder.tripContainer.setTranslationY(0);

				// The car pool views are reset only while visible, so a hidden container keeps
				// whatever translation it last had.
				if (viewHolder.carPoolContainer.getVisibility() == View.VISIBLE) {
					viewHolder.carPoolDivider.setTranslationY(0);
					viewHolder.carPoolContainer.setTranslationY(0);
				}
				
				viewHolder.tripDivider.setVisibility(View.GONE);
				viewHolder.tripContainer.setVisibility(View.GONE);

				viewHolder.payTypeDivider.setVisibility(View.GONE);
				viewHolder.payTypeContainer.setVisibility(View.GONE);

				viewHolder.locationButton.setTranslationY(0);
				viewHolder.trafficButton.setTranslationY(0);
				
				if(viewHolder.pushNotificationView!=null){
					viewHolder.pushNotificationView.setTranslationY(0);
				}
			} else {
				viewHolder.driverBar.setTranslationY(0);

				viewHolder.payTypeDivider.setTranslationY(0);
				viewHolder.payTypeContainer.setTranslationY(0);

				viewHolder.tripDivider.setTranslationY(0);
				viewHolder.tripContainer.setTranslationY(0);

				if (viewHolder.carPoolContainer.getVisibility() == View.VISIBLE) {
					viewHolder.carPoolDivider.setTranslationY(0);
					viewHolder.carPoolContainer.setTranslationY(0);
				}
				
				viewHolder.tripDivider.setVisibility(View.VISIBLE);
				viewHolder.tripContainer.setVisibility(View.VISIBLE);

				viewHolder.payTypeDivider.setVisibility(View.GONE);
				viewHolder.payTypeContainer.setVisibility(View.GONE);

				viewHolder.locationButton.setTranslationY(0);
				viewHolder.trafficButton.setTranslationY(0);
				
				if(viewHolder.pushNotificationView!=null){
					viewHolder.pushNotificationView.setTranslationY(0);
				}
			}
		}
	}

	/**
	 * The distance is maxDistance × (1 − percent). For example, max 224 and percent 0.25 give 168,
	 * and percent 1 gives 0. maxDistance is recomputed on each call, so a pay name that changes
	 * mid-drag changes the path. Unlike showWaitView, visibility is never touched here.
	 */
	private void moveWaitViews(float percent) {
		int maxDistance = computeDistance();
		
		float distance = maxDistance - (maxDistance * percent);
		
		LogUtil.d("ca moveWaitView  distance=" + distance + " maxDistance=" + maxDistance);
		
		viewHolder.tripDivider.setTranslationY(distance);
		viewHolder.tripContainer.setTranslationY(distance);
		viewHolder.driverBar.setTranslationY(distance);
		viewHolder.payTypeDivider.setTranslationY(distance);
		viewHolder.payTypeContainer.setTranslationY(distance);
		if (viewHolder.carPoolContainer.getVisibility() == View.VISIBLE) {
			viewHolder.carPoolDivider.setTranslationY(distance);
			viewHolder.carPoolContainer.setTranslationY(distance);
		}

		viewHolder.locationButton.setTranslationY(distance);
		viewHolder.trafficButton.setTranslationY(distance);
		
		if(viewHolder.pushNotificationView!=null){
			viewHolder.pushNotificationView.setTranslationY(distance);
		}
	}

}
