/*
 * Shows a full-screen splash dialog that cannot be canceled, for a DSplashResource, and closes it
 * after a countdown or on a handler message. onCreateView inflates the layout, binds the resource
 * with the message handler and logs a display event. onViewCreated starts a timer that posts each
 * tick to the UI thread, where the countdown is lowered and shown. When the count hits zero, or
 * MSG_FINISH arrives, finishSplash either hands off to SplashController or dismisses the dialog,
 * then notifies the listener and SplashManager. The timer is shared by these paths and canceled
 * from several of them, including onDestroyView.
 */
package com.didichuxing.publicservice.resourcecontrol.dialogfragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didichuxing.publicservice.R;
import com.didichuxing.publicservice.analytics.AnalyticsManager;
import com.didichuxing.publicservice.resourcecontrol.log.ResourceLogger;
import com.didichuxing.publicservice.resourcecontrol.pojo.DSplashResource;
import com.didichuxing.publicservice.resourcecontrol.splash.SplashController;
import com.didichuxing.publicservice.resourcecontrol.view.AssetSplashViewLayout;
import com.tunasashimi.tuna.TunaDownload;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AssetSplashViewDialogFragment extends BaseDialogFragment {
	public static final int MSG_FINISH = 101;
	public static final int MSG_CANCEL_TIMER = 102;
	public static String TAG = AssetSplashViewDialogFragment.class
			.getSimpleName();
	private AssetSplashViewLayout splashLayout;
	private Timer timer;
	/**
	 * Value shown on the skip view; each 1500 ms tick lowers it by one, so ticks at 0, 1500 and
	 * 3000 ms give 2, 1 and 0, finishing about 3 seconds after start.
	 */
	private int countdown = 3;
	private Handler handler = new Handler() {
		{
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e1) {
				}
			}
		}

		@Override
		public void handleMessage(Message message) {
			// This handler is passed to the layout in bindData; MSG_CANCEL_TIMER stops the
			// countdown without closing the splash.
			switch (message.what) {
			case MSG_CANCEL_TIMER:
				timer.cancel();
				break;
			case MSG_FINISH:
				finishSplash();
				break;
			}
		}
	};

	public AssetSplashViewDialogFragment() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Ends the splash, either by handing over to the controller or by
	 * dismissing this dialog.
	 */
	private void finishSplash() {
		// When SplashController.delayFinish is set, closing is left to SplashController through
		// its handler; otherwise the dialog is dismissed even if state has already been saved.
		if (SplashController.delayFinish)
			requestFinish();
		else
			dismissAllowingStateLoss();

		if (splashListener != null) {
			splashListener.onFinish();
		}
		// Clearing the listener keeps onFinish from firing twice if finishSplash runs again.
		splashListener = null;
		SplashManager.onSplashFinished();
	}

	/**
	 * Stops the countdown and lets the controller finish the splash.
	 */
	private void requestFinish() {
		timer.cancel();
		SplashController.handler.sendEmptyMessage(MSG_FINISH);
	}

	public static AssetSplashViewDialogFragment newInstance(Bundle argument) {
		AssetSplashViewDialogFragment fragment = new AssetSplashViewDialogFragment();
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Asset_Notices);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View rootview = inflater.inflate(
				R.layout.asset_frag_splashview_layout, rootContainer, true);
		// Back presses cannot close the splash; only the countdown or a handler message ends it.
		this.setCancelable(false);

		splashLayout = (AssetSplashViewLayout) rootview
				.findViewById(R.id.assetSplashLayout);
		splashLayout.setActivity(activity);
		splashLayout.setTunaViewScaleType(TunaDownload.TunaDownloadType.FIT_X);
		DSplashResource resource = (DSplashResource) resourceData;
		splashLayout.bindData(resource, handler);

		HashMap<String, Object> logvalue = new HashMap<String, Object>();
		DSplashResource dres = (DSplashResource) resourceData;

		logvalue.put(
				ResourceLogger.KEY_ACTIVITY_ID,
				getActivityId((DSplashResource) resourceData));
		// Only the first item's log_data is merged; with no items the event carries just the
		// activity id, which getActivityId reports as 0.
		if (resource != null && resource.data != null && resource.data.size() > 0)
			logvalue.putAll(dres.data.get(0).log_data);
		ResourceLogger.trackEvent(
				"tone_p_x_bub_act_sw",
				logvalue);
		return view;
	}

	private int getActivityId(DSplashResource resource) {
		if (resource != null && resource.data != null && resource.data.size() > 0) {
			return resource.data.get(0).activity_id;
		}
		return 0;
	}

	/**
	 * set the text of skip view.
	 */
	private void updateSkipInfo(int inputCountdown) {
		// Once the fragment is detached, the view is left alone and the countdown is stopped
		// instead.
		if (getActivity() != null && isAdded()) {
			splashLayout.setSkipInfo(inputCountdown);
		} else {
			timer.cancel();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		updateSkipInfo(countdown);
		timer = new Timer("SkipAdTimer");
		// A delay of 0 runs the first tick at once, so the display drops from 3 to 2 right after
		// the initial update.
		timer.schedule(new TimerTask() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void run() {
				// The timer runs on its own thread; moving the countdown and view changes to the
				// UI thread keeps them ordered with other UI work.
				activity.runOnUiThread(new Runnable() {
					{
						if (Boolean.FALSE) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void run() {
						// After the count reaches 0, one queued tick can still run; it takes the
						// count to -1 without acting, and later ticks return here, so finishSplash
						// runs once.
						if (countdown < 0) {
							return;
						}
						--countdown;
						if (countdown > 0) {
							updateSkipInfo(countdown);
						}
						if (countdown == 0) {
							finishSplash();
						}
					}
				});
			}
		}, 0, 1500);

		DSplashResource resource = (DSplashResource) resourceData;
		if (resource != null && resource.data != null && resource.data.size() > 0) {
			AnalyticsManager.getInstance().recordShown(activity.getApplicationContext(),
					resource.data.get(0).activity_id);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Canceling here stops any further tick from touching the layout after it is released.
		timer.cancel();
		splashLayout.release();	}
}
