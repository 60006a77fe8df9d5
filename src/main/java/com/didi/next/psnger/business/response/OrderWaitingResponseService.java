/*
 * Routes three sources into a single IOrderWaitingResponse: common push messages, order-status
 * pushes and callbacks from the shared WaitForResponsePoller. The constructor registers the
 * common-message listener at once. startOrderStatusLoop adds the status-push listener and starts
 * the poller, and stopOrderStatusLoop removes both. Each status push first goes to
 * OssifrageController and is then reported as a timeout, as a raw state, or as answered once the
 * status differs from the stored order. finishService drops the listener and the push
 * registrations but does not itself stop the poller.
 */
package com.didi.next.psnger.business.response;

import android.content.Context;

import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.response.impl.WaitForResponsePoller;
import com.didi.next.psnger.business.response.listener.IOrderStatusPollRunning;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponse;
import com.didi.next.psnger.business.service.OrderServicePushManager;
import com.didi.next.psnger.model.BaseOrder;
import com.didi.next.psnger.net.push.NextPushManager;
import com.didi.next.psnger.net.push.PushCallBackListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.util.StringUtils;

/**
 * function 
 * 1.注册push (监听push 通道)
 * 2.注册 轮训 (在无法走push通道的时候会直接从轮训获取)
 * 3.主动push订单状态 (到时间或者指定事件 ，主动发出订单查询push)
 */
public class OrderWaitingResponseService {
	
	/**
	 * Used to build the OssifrageController and as the context for outgoing status-query messages.
	 */
	private Context mContext;
	
	/**
	 * Set to null by unRegisterOrderWaitForResponseListener, which is why every callback that uses
	 * this field checks it first.
	 */
	private IOrderWaitingResponse mOrderWaitForResponseListener;
	
	private PushCallBackListener<NextOrderState> mOrderStatusPushListener;
	private NextPushManager.CommonMesssageListener mCommonMsgListener;
	private OssifrageController mOssifrageConroller;
	
	/**
	 * Callbacks from the shared poller. onStop does nothing here.
	 */
	private IOrderStatusPollRunning mOrderStatusOrderLoopListener = new IOrderStatusPollRunning() {
		
		@Override
		public void onStop() {
		}
		
		@Override
		public void onTimeout() {
			// The loop is stopped before the listener is told, so no further poller or push
			// callbacks follow the timeout.
			stopOrderStatusLoop();
			if (mOrderWaitForResponseListener != null) {
				mOrderWaitForResponseListener.onReceiveOrderTimeouted();
			}
		}
		
		@Override
		public void onSendOrderStatusMessageByNet(int revMessageId) {
			// A missing login token is handled exactly like a timeout: the loop stops and
			// onReceiveOrderTimeouted fires.
			if (StringUtils.isEmpty(LegacyLoginFacade.getLegacyToken())) {
				stopOrderStatusLoop();
				if (mOrderWaitForResponseListener != null) {
					mOrderWaitForResponseListener.onReceiveOrderTimeouted();
				}
				return;
			}
			// With no stored order, or an empty order id, the tick is skipped quietly and the loop
			// keeps running.
			BaseOrder mOrder = OrderManager.getOrder(BaseOrder.class);
			if (mOrder == null) {
				return;
			}
			
			String orderId = mOrder.oid;
			if (StringUtils.isEmpty(orderId)) {
				return;
			}
			
			// A query is sent only when the start address is known. Latitude and longitude are
			// turned into strings by concatenation, and onQueryOrderDetail fires only after a
			// send.
			if (mOrder.commonData != null && mOrder.commonData.getStartAddress() != null ) {
				
			    OrderServicePushManager.getInstance().sendOrderStatusMessage(mContext, mOrder.oid,
                    mOrder.commonData.getStartAddress().getLat() + "", mOrder.commonData.getStartAddress()
                                    .getLng() +
                            "", revMessageId);
			    
				if (mOrderWaitForResponseListener != null) {
					mOrderWaitForResponseListener.onQueryOrderDetail(orderId);
				}

			}
		}
		
		@Override
		public void onNotifyUpdateUI(int revMessageId, String title) {
			if (mOrderWaitForResponseListener != null) {
				mOrderWaitForResponseListener.onNotifyUpdateUI(revMessageId, title);
			}
		}
	};
	
	public OrderWaitingResponseService(Context context , IOrderWaitingResponse orderWaitForResponseListener){
		mContext=context;
		this.mOrderWaitForResponseListener = orderWaitForResponseListener;
		initWaitForResponseWork(orderWaitForResponseListener);
	}

	/**
	 * The common-message callback captures the constructor argument, not the field. Clearing the
	 * field therefore does not silence it; only unRegisterCommonPushMessageListener in
	 * finishService does.
	 */
	private void initWaitForResponseWork(IOrderWaitingResponse responseListener) {
	    mOssifrageConroller = new OssifrageController(mContext);
	    mCommonMsgListener = new NextPushManager.CommonMesssageListener() {
	        
	        @Override
	        public void onMessageReceived(int type, String orderId, Object... params) {
	            
	            LogUtil.fi("wait response = oncommonmessagereceived ... recommendType="+type +", recommendMessage="+orderId);
	            
	            final ScarCommonPushMsg message = new ScarCommonPushMsg(type, orderId);
	            LogUtil.i("oncommonmessagereceived = " + (responseListener == null ? "null" : "not null"));
	            if (responseListener != null) {
	                responseListener.onReceiveCommonPushMessage(message);
	            }
	        }
	    };
	    OrderServicePushManager.getInstance().registerCommonPushMessageListener(mCommonMsgListener);
	}
	
	public void unRegisterOrderWaitForResponseListener() {
		this.mOrderWaitForResponseListener = null;
	}
	
	private void registerOrderStatusListener(){
		mOrderStatusPushListener = new PushCallBackListener<NextOrderState>() {
			@Override
			public void onReceive(NextOrderState orderState) {
			    LogUtil.d("orderState="+orderState.toString());
			    
				doOrderStatusGot(orderState);
			}
		};
		OrderServicePushManager.getInstance().registerOrderStatusListener(mOrderStatusPushListener);
	}
	
	/**
	 * The null check makes repeated stops skip the manager after the first one.
	 */
	private void unRegisterOrderStatusListener(){
		if(mOrderStatusPushListener!=null){
			OrderServicePushManager.getInstance().unRegisterOrderStatusListener();
			mOrderStatusPushListener = null;
		}
		
	}

	/**
	 * The listener is cleared first, so callbacks that are already in flight find it null and
	 * report nothing.
	 */
	public void finishService() {
		unRegisterOrderWaitForResponseListener();
		unRegisterOrderStatusListener();
		OrderServicePushManager.getInstance().unRegisterCommonPushMessageListener();
	}

	/**
	 * The three times are passed to the poller unchanged. The status-push listener is registered
	 * before the poller starts.
	 */
	public void startOrderStatusLoop(long delatTime,long timeoutTime,long oneWaitTime) {
		registerOrderStatusListener();
		WaitForResponsePoller.getInstance().registerOrderStatusLoopListener(mOrderStatusOrderLoopListener);
		WaitForResponsePoller.getInstance().startOrderStatusLoop(delatTime,timeoutTime,oneWaitTime);
	}
	
	public void stopOrderStatusLoop() {
		unRegisterOrderStatusListener();
		WaitForResponsePoller.getInstance().stopOrderStatusLoop();
	}

	public boolean checkPollerRunning() {
		return WaitForResponsePoller.getInstance().checkPollerRunning();
	}
	
	/**
	 * OssifrageController sees every status push, even a timed-out one, before any listener is
	 * told.
	 */
	private void doOrderStatusGot(NextOrderState orderState){
	    mOssifrageConroller.startOpenOssifrage(orderState);
	    
		if(orderState.isTimeout){
			stopOrderStatusLoop();
			if (mOrderWaitForResponseListener!=null) {
				mOrderWaitForResponseListener.onReceiveOrderTimeouted();
			}
		}else{
		    if (mOrderWaitForResponseListener != null) {
                mOrderWaitForResponseListener.getPushOrderStatus(orderState);
            }
			//定时更新订单状态
		    if (orderState.status > 0 && orderState.status != 7) {
                if (WaitForResponsePoller.getInstance().checkPollerRunning()) {
                    BaseOrder mOrder = OrderManager.getOrder(BaseOrder.class);
                    if (mOrder != null) {
                        if (orderState.status == mOrder.status) {
                            return;
                        } else {
                            mOrder.orderState = orderState;
                            mOrder.status = orderState.status;
                            mOrder.substatus = orderState.subStatus;
                        }
                    }
                    mOssifrageConroller.stopOssifrage();
                    stopOrderStatusLoop();
                    if (mOrderWaitForResponseListener != null) {
                        mOrderWaitForResponseListener.onReceiveOrderAnswered();
                    }
                }
            }
		}
	}
	
}
