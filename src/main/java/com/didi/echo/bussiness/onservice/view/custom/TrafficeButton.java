/*
 * An image button that switches the map's traffic layer on each click and swaps its icon to match.
 * When the current order has status 4 and substatus 4001 or 4006, each click also sends a tracking
 * event. setMap must be called first: until then, clicks and setTrafficEnable only log and return.
 */
package com.didi.echo.bussiness.onservice.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.lib.util.EventTracker;
import com.didi.map.MapController;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.utils.LogUtil;

/**
 * Func:地图内的交通路况按钮.
 */
public class TrafficeButton extends ImageView {
	/**
	 * Toggle state that each click flips and setTrafficEnable overwrites.
	 */
	private boolean trafficOn;
	private MapController map;

	public TrafficeButton(Context context) {
		super(context);
		init();
	}

	public TrafficeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TrafficeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setContentDescription("路况");
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (map == null) {
					LogUtil.fd(" TrafficButton setTrafficEnable  mEchoMap is null ");
					return;
				}

				// The state is flipped before tracking, so the event reports the new state: "1"
				// for on and "0" for off.
				trafficOn = !trafficOn;
				setTrafficEnable(trafficOn);

				Order order = OrderManager.getOrder(Order.class);
				// Only these two substatuses send an event, each with its own page id; any other
				// substatus sends nothing.
				if(order != null && order.status == 4) {
					switch (order.substatus) {
					case 4001:
						EventTracker.newEvent("trafficSwitch_ck")
								.addParam("g_PageId", "pick")
								.addParam("state", trafficOn ? "1" : "0")
								.send();
						break;

					case 4006:
						EventTracker.newEvent("trafficSwitch_ck")
								.addParam("g_PageId", "proc")
								.addParam("state", trafficOn ? "1" : "0")
								.send();
						break;
					}
				}
			}
		});
	}

	public void setTrafficEnable(final boolean isOpen) {
		if (map == null) {
			LogUtil.fd(" TrafficButton setTrafficEnable  mEchoMap is null ");
			return;
		}

		LogUtil.fd(" TrafficButton setTrafficEnable  isTrafficEnable=" + isOpen);
		this.trafficOn = isOpen;
		if (trafficOn) {
			map.setTrafficLayer(true);
			this.setImageResource(R.drawable.ub_map_pass);
		} else {
			map.setTrafficLayer(false);
			this.setImageResource(R.drawable.btn_traffic_selector);
		}
	}

	public void setMap(MapController map) {
		this.map = map;
	}

	public boolean isTrafficOn() {
		// Returns false without a map; otherwise it reports the map's own layer state, not
		// trafficOn, so the two can disagree if the layer is changed elsewhere.
		return map == null ? false : map.isTrafficEnabled();
	}
}
