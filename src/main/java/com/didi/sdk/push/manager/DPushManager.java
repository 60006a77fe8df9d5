/*
 * Keeps a process-wide table that maps each push type name to a copy-on-write list of listeners,
 * and hands received push bodies out to those listeners. It also starts the third-party push SDKs
 * and the long connection. registerPush adds a listener to its type's list and, for the tencent
 * type, has TencentPushManger subscribe the listener's topic; that subscription's callback later
 * calls dispatcherPush with the topic, so only matching listeners run. unregisterPush and
 * unregisterPushAll undo both the list entry and the tencent subscription. initPushConfig gives
 * TPushConnImp a Context, and startPush later hands it connection parameters and starts it.
 */
package com.didi.sdk.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.TPushPhoneUtils;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.util.SingletonHelper;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息推送管理类，管理所有推送消息
 */
public class DPushManager {

    private static DPushManager sInstance;

    /**
     * Receives the tencent-type registrations and unregistrations, so topic subscriptions follow
     * the listener table.
     */
    private TencentPushManger mTManger;

    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";

    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    private static final String GETUI_APP_ID = "YOUR_GETUI_APP_ID";

    private DPushManager() {
        mTManger = TencentPushManger.getInstance();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    /**
     * 实现全局为一个
     */
    private static ConcurrentHashMap<String, CopyOnWriteArrayList<DPushLisenter>> sPushMap = new ConcurrentHashMap<>();

    private static final String TAG = "didi_push_manager";


    /**
     * 获取消息推送类实例
     */
    public static DPushManager getInstance() {
        // Obtained through SingletonHelper; the constructor is private, so other classes cannot
        // create one with new.
        return SingletonHelper.getInstance(DPushManager.class);
    }

    /**
     * 初始化推送模块
     *
     * @param mContext
     */
    public void initPushConfig(Context mContext) {

        //个推推送模块初始化
        PushManager.getInstance().initialize(mContext);

        //小米推送配置
        MiPushClient.registerPush(mContext, XIAOMI_APP_ID, XIAOMI_APP_KEY);

        //长链接初始化配置
        TPushConnImp.getInstance().init(mContext);
    }


    /**
     * 开启长链接
     */
    public void startPush() {
        // The array is read by position: element 0 becomes the push IP and element 1 the port, so
        // it needs at least two entries.
        String[] pushInfos = TPushConfig.getPushIpAndPortArray(true);
        TPushConnImp.TPushParam pushParam = new TPushConnImp.TPushParam.TPushBuilder()
                .setPhone(TPushPhoneUtils.getPhone())
                .setToken(LegacyLoginFacade.getToken())
                .setPushIP(pushInfos[0])
                .setPushPort(pushInfos[1])
                .build();

        TPushConnImp.getInstance().setTPushParam(pushParam);
        // The parameters are set first so that this start uses the phone, token and address just
        // built; the current login state is passed along with it.
        TPushConnImp.getInstance().startPush(LegacyLoginFacade.isLoggedIn());
    }

    /**
     * 消息分发处理
     *
     * @param type 推送类型
     * @param body 推送的数据
     */
    public void dispatcherPush(String type, DPushBody body, String topic) {
        // A missing or empty list ends the call without invoking anyone; otherwise just the
        // listeners whose topic equals the given one get the body, e.g. with listeners on topics
        // "12" and "30", topic "30" reaches only the second.
        List<DPushLisenter> listenerList = sPushMap.get(type);
        if (listenerList == null || listenerList.size() == 0) {
            return;
        }

        for (DPushLisenter listener : listenerList) {
            if (listener.topic().equals(topic)) {
                listener.pushBody(body);
            }
        }
    }

    /**
     * 消息分发处理
     *
     * @param type
     * @param body
     */
    public void dispatcherPush(String type, DPushBody body) {
        List<DPushLisenter> listenerList = sPushMap.get(type);
        if (listenerList == null || listenerList.size() == 0) {
            return;
        }

        // There is no topic filter here: every listener registered under the type receives the
        // same body.
        for (DPushLisenter listener : listenerList) {
            listener.pushBody(body);
        }
    }

    /**
     * 取消注册
     *
     * @param listener
     */
    public boolean unregisterPush(DPushLisenter listener) {
        // Unlike registerPush, a null listener or null type is answered with false instead of an
        // exception.
        if (listener == null || listener.pushType() == null) {
            return false;
        }
        String type = listener.pushType().getName();
        if (type.equals(DPushType.TENCENT_PUSH.getName())) {
            mTManger.unregisterPush(listener);
        }
        List<DPushLisenter> listenerList = sPushMap.get(type);
        if (listenerList != null && !TextUtils.isEmpty(type)) {
            // True only when the listener was in the list; if it was added twice, one occurrence
            // is removed per call.
            return listenerList.remove(listener);
        }


        return false;
    }

    /**
     * 取消所有注册
     *
     * @param type
     * @param topic
     */
    public boolean unregisterPushAll(DPushType type, String topic) {
        CopyOnWriteArrayList<DPushLisenter> listenerList = sPushMap.get(type.getName());
        boolean hasRemove = false;
        if (listenerList != null && !TextUtils.isEmpty(type.getName())) {
            // The tencent subscription is dropped before the loop; it parses the topic as an
            // integer, so a non-numeric topic throws NumberFormatException before any listener is
            // removed.
            if (type.getName().equals(DPushType.TENCENT_PUSH.getName())) {
                mTManger.removeTencentTopic(topic);
            }

            // Removing inside this loop works because the CopyOnWriteArrayList iterator walks a
            // snapshot; hasRemove turns true once any listener matches.
            for (DPushLisenter listener : listenerList) {
                if (listener.topic().equals(topic)) {
                    listenerList.remove(listener);
                    hasRemove = true;
                }
            }
        }

        return hasRemove;
    }

    /**
     * 注册推送
     *
     * @param listener
     */
    public void registerPush(DPushLisenter listener) {

        if (listener == null || listener.pushType() == null) {
            throw new RuntimeException("listener.pushType() == null||listener==null");
        }
        DPushType pushType = listener.pushType();
        String type = pushType.getName();
        CopyOnWriteArrayList<DPushLisenter> listenerList;
        // The list for a type is created on its first registration; add does not check for
        // duplicates, so a listener registered twice is called twice per dispatch.
        if (null != sPushMap.get(type)) {
            listenerList = sPushMap.get(type);
        } else {
            listenerList = new CopyOnWriteArrayList<>();
            sPushMap.put(type, listenerList);
        }
        listenerList.add(listener);

        //如果是腾讯推送直接进行配置
        if (pushType.getName().equals(DPushType.TENCENT_PUSH.getName())) {
            // The listener is already in the table, so messages arriving on the new subscription
            // can be dispatched to it.
            mTManger.registerPush(listener);
        }
    }
}
