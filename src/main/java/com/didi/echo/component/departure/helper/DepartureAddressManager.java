/*
 * Keeps process-wide departure-point state behind a lazily created singleton and runs
 * reverse-geocode lookups for departure addresses. queryAddresses builds the request fields and
 * hands the car and user coordinates to ReverseGeoRequest. An anonymous callback receives the raw
 * response, parses it with Gson, stamps each address with the local receive time via
 * stampLocalTime, and passes the model to the caller's callback. The firstQuery flag is shared
 * across calls, so only the first query after creation, or after setFirstQuery(true), asks for
 * history. The selected settings and the address model are stored here for other code to read and
 * replace.
 */
package com.didi.echo.component.departure.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.departure.model.DapartureAddressesModel;
import com.didi.echo.component.departure.util.LogUtil2;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.cache2.Callback;
import com.didi.sdk.lbs.reverse.ReverseGeoRequest;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 上车点地址管理类
 */
public class DepartureAddressManager {

    /**
     * True until queryAddresses runs once; call setFirstQuery(true) to make the next query request
     * history again.
     */
    private boolean firstQuery = true;//是否是第一次查询上车点

    public static DepartureAddressManager instance;

    private com.didi.echo.component.departure.model.AddressSelection settings;
    private DapartureAddressesModel addresses;


    public DepartureAddressManager() {
    }

    /**
     * Synchronized so that concurrent first calls through this method create only one instance.
     */
    public static synchronized DepartureAddressManager getInstance() {
        if (instance == null) {
            instance = new DepartureAddressManager();
        }
        return instance;
    }

    public com.didi.echo.component.departure.model.AddressSelection getSettings() {
        return settings;
    }

    public void setSettings(com.didi.echo.component.departure.model.AddressSelection settings) {
        this.settings = settings;
    }

    public DapartureAddressesModel getAddresses() {
        return addresses;
    }

    public void setAddresses(DapartureAddressesModel addresses) {
        this.addresses = addresses;
    }

    public boolean isFirstQuery() {
        return firstQuery;
    }

    public void setFirstQuery(boolean firstQuery) {
        this.firstQuery = firstQuery;
    }



    public void clearSettings() {
        settings = null;
    }

    /**
     * 上车点反查
     *
     * @param context  上下文
     * @param carPoint 第一个坐标
     * @param userPoint   第二个坐标
     * @param type     类型
     * @param cityId   城市id
     * @param callBack 回调接口
     */
    public void queryAddresses(Context context, LatLng carPoint,LatLng userPoint, int type, String cityId, final Callback<DapartureAddressesModel> callBack) {
        HashMap<String, Object> fields = new HashMap<String, Object>();
        //是否返回历史
        if (firstQuery) {
            // The flag is cleared before the request is sent, so a failed first lookup still uses
            // up the history request and the next call sends 0.
            firstQuery = false;
            fields.put("is_history", 1);
        } else {
            fields.put("is_history", 0);
        }

        // The result arrives asynchronously; onSuccess expects the raw response as a String, which
        // parse turns into the model.
        ReverseGeoRequest.reverseGeocode(context, cityId, type, "soso", carPoint.latitude, carPoint.longitude, userPoint.latitude, userPoint.longitude, fields, new Callback() {
            @Override
            public void onSuccess(Object data) {
                parse((String) data);
            }

            @Override
            public void onFail(int error) {
                LogUtil2.info(DepartureMapPresenter.tag, "上车点反查失败:" + error);
                if (callBack != null) {
                    // Every failure reaches the caller as -1, so the library's own error code is
                    // visible only in the log.
                    callBack.onFail(-1);
                }
            }

            public void parse(String data) {
                LogUtil2.info(DepartureMapPresenter.tag, "上车点反查:" + data);
                if (TextUtils.isEmpty(data)) {
                    LogUtil2.info(DepartureMapPresenter.tag, "上车点反查内容返回为空");
                    callBack.onFail(-1);
                    return;
                }
                //json解析
                try {
                    // The try also covers stampLocalTime and callBack.onSuccess, so an exception
                    // thrown by the caller's success handler is caught and reported as onFail(-1)
                    // after onSuccess was already entered.
                    DapartureAddressesModel models = new Gson().fromJson(data, DapartureAddressesModel.class);
                    stampLocalTime(models);
                    if (callBack != null) {
                        callBack.onSuccess(models);
                    }

                } catch (Exception exp) {
                    exp.printStackTrace();
                    LogUtil2.info(DepartureMapPresenter.tag, "上车点反查解析异常:" + exp.toString() + " data:" + data);
                    if (callBack != null) {
                        callBack.onFail(-1);
                    }
                }
            }
        });
    }

    /**
     * 为各地址记录本地时间
     */
    public void stampLocalTime(DapartureAddressesModel model) {
        if (model == null) {
            return;
        }
        // One timestamp is taken per call, so every address in all three lists of a response
        // carries the same local time; null lists are skipped.
        long local = System.currentTimeMillis();
        if (model.getAddressList() != null) {
            for (Address addr : model.getAddressList()) {
                addr.setLocalTime(local);
            }
        }
        if (model.getCrossList() != null) {
            for (Address addr : model.getCrossList()) {
                addr.setLocalTime(local);
            }
        }
        if (model.getSubPoiList() != null) {
            for (Address addr : model.getSubPoiList()) {
                addr.setLocalTime(local);
            }
        }
    }
}
