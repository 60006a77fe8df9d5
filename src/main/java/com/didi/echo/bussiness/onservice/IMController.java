/*
 * Drives the floating IM entry of an order in progress: the constructor stores the business ID,
 * shows the view and wires its click listener and event-bus subscription, and setPeer later
 * supplies the driver so the session ID can be regenerated and unread counts fetched. All state
 * sits in one CallPayload, where uid holds the business ID, cityId the driver ID, orderId the
 * driver name and bizId the session ID. Clicks open the chat through IMEngine until close() is
 * called; close() also ends any existing session and finishes this session's chat page if it is on
 * top. onResume refreshes the badge, and unbindEvents undoes the event-bus registration.
 */
package com.didi.echo.bussiness.onservice;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.module.IMSessionUnreadCallback;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.onservice.model.CallPayload;
import com.didi.echo.lib.util.ApolloUtils;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.NumberUtils;
import com.didi.echo.ui.view.IMView;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * IM服务实现
 */
public class IMController {

    /**
     * IM悬浮窗视图
     */
    private IMView imView;

    /**
     * 用于接收IM相关的信息
     */
    private CallPayload session = new CallPayload();

    /**
     * 开关是否打开
     */
    private boolean imEnabled;

    /**
     * 是否关闭
     */
    private boolean closed = false;


    /**
     * 构造函数
     *
     * @param secret 业务ID
     * @param imView 窗口视图
     */
    public IMController(int secret, IMView imView) {
        // With no view the controller stays inert: imEnabled stays false, so no listener or
        // subscription is set up, and onResume, unbindEvents and refreshUnreadCount do nothing.
        if (null == imView) {
            return;

        }

        this.imView = imView;
        this.session.uid = secret;

        // 检查IM开关情况
        this.imEnabled = ApolloUtils.isEnabled("scar_psnger_im_toggle");

        // 强制开启IM
        this.imEnabled = true;

        // 根据开关来选择是否展示
        this.imView.setVisibility(imEnabled ? View.VISIBLE : View.GONE);

        // 绑定相关事件
        bindEvents();

        // 生成订单会话ID
        this.session.bizId = IMEngine.generateSessionId(this.session.uid, this.session.cityId);
    }

    /**
     * 设置当前乘客通信秘钥
     *
     * @param secret 通信秘钥
     */
    public void setSecret(String secret) {
        this.session.token = secret;
    }

    /**
     * 设置当前司机的ID等相关信息
     *
     * @param driverId     ID
     * @param driverName   司机姓名
     * @param driverAvatar 司机头像
     */
    public void setPeer(long driverId, String driverName, String driverAvatar) {
        // The driver ID goes into session.cityId, which is used as the peer UID and as the second
        // argument of generateSessionId; the name goes into session.orderId and is shown as the
        // peer's name.
        this.session.cityId = driverId;
        this.session.orderId = driverName;
        this.session.avatarUrl = driverAvatar;

        // A driver ID of zero or below keeps the previous session ID and skips the unread refresh.
        if (this.session.cityId <= 0) {
            return;
        }

        // 生成订单会话ID
        this.session.bizId = IMEngine.generateSessionId(this.session.uid, this.session.cityId);

        // 刷新未读消息
        refreshUnreadCount();
    }

    /**
     * 绑定IM相关的事件
     */
    private void bindEvents() {
        // imEnabled can only become true after a view was given, so the registration here matches
        // the unregister in unbindEvents, which checks imEnabled alone.
        if (!imEnabled || null == imView) {
            return;

        }

        EventBus.getDefault().register(this);

        imView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beforeOpenIM();

                // 如果IM已经关闭
                if (closed) {
                    onIMClosed();

                } else {
                    startIMActivity();
                }

                // 乘客IM点击打点
                Map<String, Object> params = EventTracker.getCommonParams();
                params.put("orderID", OrderManager.getOid());

                // A missing order or substatus 4006 reports the trip_ click event; any other
                // substatus reports the wfpu_ one.
                if (OrderManager.getOrder(Order.class) == null || OrderManager.getOrder(Order.class).substatus == 4006) {
                    EventTracker.trackEvent("gulf_p_u_trip_driverim_ck", "", params);
                } else {
                    EventTracker.trackEvent("gulf_p_u_wfpu_driverim_ck", "", params);
                }
            }
        });
    }

    /**
     * 打开IM前调用
     */
    private void beforeOpenIM() {
    }

    /**
     * IM关闭之后点击时调用
     */
    private void onIMClosed() {
    }

    /**
     * 启动IM的Activity
     */
    private void startIMActivity() {
        // 生成订单会话ID
        if (this.session.bizId <= 0) {
            // If no positive session ID exists yet, one is built from the business ID and driver
            // ID before the chat is opened.
            this.session.bizId = IMEngine.generateSessionId(this.session.uid, this.session.cityId);
        }

        // 构造IM发起参数
        IMBusinessParam businessParam = new IMBusinessParam();
        businessParam.setSessionId(session.bizId);
        businessParam.setSelfUid(NumberUtils.toLong(LegacyLoginFacade.getUid()));
        businessParam.setPeerUid(session.cityId);
        businessParam.setBusinessId(session.uid);

        // 会话未关闭时设置通信秘钥
        if (!closed) {
            businessParam.setSecret(session.token);
        }

        //获取用户信息
        if (LegacyLoginFacade.getUserInfo() != null) {
            // 设置本人信息
            String phone = LegacyLoginFacade.getPhone(); //用户的手机号
            // Only the last four digits are shown, e.g. a number ending in 5678 becomes 尾号5678;
            // the length check keeps substring from getting a negative start.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 4) {
                businessParam.setSelfUserName("尾号" + phone.substring(phone.length() - 4));
            }

            businessParam.setSelfUserAvatar(LegacyLoginFacade.getUserInfo().getAvatarUrl());
        }
        businessParam.setPeerUserName(session.orderId);
        businessParam.setPeerUserAvatar(session.avatarUrl);
        // The order ID comes from OrderManager, not from session.orderId, which holds the driver
        // name.
        businessParam.setsOrderId(OrderManager.getOid());

        if (OrderManager.getOrder(Order.class) != null) {
            businessParam.setCityID(OrderManager.getOrder(Order.class).getArea());
        }
        LogUtil.fd(businessParam.toString());

        // 启动IM页面
        IMEngine.startIMActivityWithNewTaskFlag(imView.getContext(), businessParam);
    }

    /**
     * 接收IM消息时更新未读消息数
     *
     * @param sessionId 会话ID
     */
    @Keep
    @Subscriber(tag = "im_message_for_update")
    public void onNewIMMessage(Long sessionId) {
        // Only messages for this controller's session trigger a refresh; others are ignored.
        if (this.session.bizId == sessionId) {
            refreshUnreadCount();
        }
    }

    /**
     * 刷新未读消息数目
     */
    public void refreshUnreadCount() {
        if (null == imView) {
            return;
        }

        // The count arrives through the callback and is written straight to the view.
        IMManager.getInstance().getUnreadMessageCount(session.bizId, new IMSessionUnreadCallback() {
            @Override
            public void unReadCount(int count) {
                imView.setUnreadCount(count);
            }
        });
    }

    /**
     * 反注册IM事件
     */
    public void unbindEvents() {
        if (imEnabled) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 开关打开时刷新未读消息数
     */
    public void onResume() {
        if (imEnabled) {
            refreshUnreadCount();
        }
    }

    /**
     * 关闭IM
     */
    public void close() {
        // Set first, so later clicks go to onIMClosed rather than opening the chat.
        closed = true;

        // 关闭当前会话
        if (imEnabled && this.session.bizId > 0) {
            // The session is closed only when IM is enabled and a positive session ID exists.
            IMEngine.closeSession(this.session.bizId);
        }

        closeChatDetailActivity();
    }

    /**
     * 关闭ChatDetailActivity，如果IM当前页面是聊天Activity时需要关闭
     */
    private void closeChatDetailActivity() {
        if (IMEngine.isChatDetailAcvitiyTop(this.session.bizId)) {
            IMEngine.finishChatDetailAcvitiy(this.session.bizId);

        }

    }

}
