/*
 * A horizontal row, inflated from a layout, holding the IM button, dial button, divider and police
 * button. Callers wire the IM and dial buttons through the setters and getters, and every setter
 * does nothing when its view was not found. The police button is handled here: a tap builds a web
 * model for a fixed page, sends an analytics event with action id 4 and the current order id, and
 * starts SendOrderInterceptWebActivity with the model under "__web_view_model".
 */
package com.didi.echo.bussiness.onservice.view.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.didi.echo.R;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.ui.view.IMView;
import com.didi.next.psnger.business.OrderManager;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

public class DriverBarButton extends LinearLayout {
	private IMView	imButton;
	private Button	dialButton;
	private View	divideView;
	private View	policeButton;

	public DriverBarButton(Context context) {
		this(context, null);
	}

	public DriverBarButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DriverBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_driver_bar_button, this);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(getContext(), 10);

		imButton = (IMView) findViewById(R.id.btn_im);
		dialButton = (Button) findViewById(R.id.btn_dial);
		divideView = findViewById(R.id.view_divide);
		policeButton = findViewById(R.id.btn_police);

		policeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewModel webViewModel = new WebViewModel();
				// Caching and posting the base parameters are turned on, and the page gets an
				// empty title.
				webViewModel.isSupportCache = true;
				webViewModel.isPostBaseParams = true;
				webViewModel.title = "";
				HashMap<String, Object> map = new HashMap<>();
				map.put("action_id", 4);
				// The order id is read at tap time, so it matches whatever order is current when
				// the button is pressed.
				map.put("order_id", OrderManager.getOid());
				webViewModel.url = "https://pages.example/public-biz/call-alarm/index.html#/";
				OmegaSDK.trackEvent("driverCard_action_ck", map);
				Intent intent = new Intent(getContext(), SendOrderInterceptWebActivity.class);
				intent.putExtra("__web_view_model", webViewModel);
				getContext().startActivity(intent);
			}
		});
	}

	public void setImEnable(boolean enable) {
		if (imButton != null) {
			imButton.setEnabled(enable);
		}
	}
	
	/**
	 * Takes one of View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setImVisiable(int visiable){
		if(imButton != null){
			imButton.setVisibility(visiable);
		}
	}

	public void setPhoneListener(View.OnClickListener listener) {
		if (dialButton != null) {
			dialButton.setOnClickListener(listener);
		}
	}

	public void setDialPhoneEnable(boolean enable) {
		if (dialButton != null) {
			dialButton.setEnabled(enable);
		}
	}

	/**
	 * These expose the raw views so callers can set up things the setters do not cover.
	 */
	public IMView getImBtn() {
		return imButton;
	}

	public Button getDialBtn() {
		return dialButton;
	}
}
