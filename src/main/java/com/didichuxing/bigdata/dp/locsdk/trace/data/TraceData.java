/*
 * Collects one trace: device, app and radio-state metadata plus an ordered list of location
 * points. Callers fill the metadata through the setters, create points with newTracePoint and add
 * them with addPoint. They then call buildHeader for the key=value header and encodeContent for
 * the packed point body. The points stay in the shared Content object across encodes until
 * clearPoints empties the list.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

import android.text.TextUtils;
import android.util.Base64;

import com.didi.hotpatch.Hack;
import com.didichuxing.bigdata.dp.locsdk.Const;
import com.didichuxing.bigdata.dp.locsdk.FileLog;

import java.util.ArrayList;

public class TraceData {
    
    public TraceData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    SysInfo sysInfo = new SysInfo(); 
    AppInfo appInfo = new AppInfo();
    Status status = new Status();
    Content content = new Content();
    {
        // The instance initializer runs before the constructor body, so the point list exists
        // before any addPoint call.
        content.points = new ArrayList<TracePoint>();
    }
    
    /**
     * 操作系统类型
     */
    public void setOsType(String osType) {
        sysInfo.osType = osType;
    }

    /**
     * 操作系统版本号
     */
    public void setOsVersion(String osVersion) {
        sysInfo.osVersion = osVersion;
    }

    /**
     * 设备品牌
     */
    public void setBrand(String brand) {
        sysInfo.brand = brand;
    }

    /**
     * 设备型号
     */
    public void setModel(String model) {
        sysInfo.model = model;
    }
    
    /**
     * SDK版本号
     */
    public void setSdkVersion(String sdkVersion) {
        appInfo.sdkVersion = sdkVersion;
    }
    
    /**
     * 产品线
     */
    public void setAppId(String appId) {
        appInfo.appId = appId;
    }
    
    /**
     * 产品线版本号
     */
    public void setAppVersion(String appVersion) {
        appInfo.appVersion = appVersion;
    }

    /**
     * 开始记录轨迹的时间
     */
    public void setStartTime(long startTime) {
        appInfo.startTime = startTime;
    }
    
    /**
     * 蓝牙打开状态
     */
    public void setBluetoothState(byte bluetoothState) {
        status.bluetoothState = bluetoothState;
    }
    
    /**
     * WIFI打开状态
     */
    public void setWifiState(byte wifiState) {
        status.wifiState = wifiState;
    }
    
    /**
     * 连接的WiFi ssid
     */
    public void setWifiSsid(String wifiSsid) {
        status.wifiSsid = wifiSsid;
    }
    
    /**
     * 连接的WiFi bssid
     */
    public void setWifiBssid(String wifiBssid) {
        status.wifiBssid = wifiBssid;
    }
    
    /**
     * 移动数据网络模式
     */
    public void setNetworkMode(String networkMode) {
        status.networkMode = networkMode;
    }
    
    /**
     * GPS打开状态
     */
    public void setGpsState(byte gpsState) {
        status.gpsState = gpsState;
    }
    
    
    /**
     * 轨迹内容头，编码时放在点列表之前
     */
    public void setContentHeader(String header) {
        content.contentHeader = header;
    }
    
     
    /**
     * Only builds the point; it does not join the list until it is passed to addPoint.
     */
    public TracePoint newTracePoint(long time, String provider, double lat, double lng,
            float accuracy, String extra, long elapsedMS) {
        TracePoint trace = new TracePoint(time, provider,  lat, lng, accuracy, extra, elapsedMS);
        return trace;
    }
    
    public void addPoint(TracePoint p) {
        content.points.add(p);
    }
    
    public int getPointCount() {
        return content.points.size();
    }
    
    
    /**
     * Joins every metadata field as key=value pairs separated by ||, ending with content= and no
     * value. Null strings print as null and byte states print as numbers, e.g. gpsState 1 gives
     * gpsState=1||. The string is logged before it is returned.
     */
    public String buildHeader() {
        StringBuilder sb = new StringBuilder();
        String n = "||";
        sb.append("osType=").append(sysInfo.osType).append(n)
          .append("osVersion=").append(sysInfo.osVersion).append(n)
          .append("brand=").append(sysInfo.brand).append(n)
          .append("model=").append(sysInfo.model).append(n)
          .append("sdkversion=").append(appInfo.sdkVersion).append(n)
          .append("appid=").append(appInfo.appId).append(n)
          .append("appversion=").append(appInfo.appVersion).append(n)
          .append("starttime=").append(appInfo.startTime).append(n)
          .append("bluetoothState=").append(status.bluetoothState).append(n)
          .append("wifiState=").append(status.wifiState).append(n)
          .append("wifiSSID=").append(status.wifiSsid).append(n)
          .append("wifiBSSID=").append(status.wifiBssid).append(n)
          .append("networkMode=").append(status.networkMode).append(n)
          .append("gpsState=").append(status.gpsState).append(n)
          .append("content=");
          FileLog.log("trace head: " + sb.toString());
          
        return sb.toString();
    }

    
    /**
     * 将内容头和所有轨迹点拼接后处理并BASE64编码；无轨迹点时返回null
     */
    public String encodeContent() {
        String contentHeader = content.contentHeader;
        String allLines = "";
        String str;
        int size = content.points.size();
        if (size == 0) {
            str = null;
        } else {
            // Starts empty so the first point never matches: a key always holds || separators and
            // is never empty, so the first line always carries its key.
            String preKey = "";
            for (int i = 0; i < size; ++i) {
                TracePoint pt = content.points.get(i);
                String curKey = pt.getKey();
                // Consecutive points with equal keys drop the repeated key, e.g. keys k1, k1, k2
                // give a line with its key, one without, then one with.
                boolean sameKey = curKey.equals(preKey);
                preKey = curKey;
                
                String line = pt.formatLine(sameKey);
                // Each line starts with the time and is never empty, so this check only puts
                // commas between lines, never before the first.
                if (!TextUtils.isEmpty(allLines)) {
                    allLines += ",";
                }
                allLines += line;
            }
            
            // A semicolon separates the header from the point lines; a null header becomes the
            // text null here.
            String fullLine = contentHeader + ";" + allLines;
            // ------------压缩content并BASE64-----------------
            byte[] content = Const.compress(fullLine.getBytes());
            byte[] finalbts = Const.encode(content, true);
            // A null result from Const.encode gives an empty string, unlike the null returned when
            // there are no points.
            if (finalbts != null) {
                str = Base64.encodeToString(finalbts, Base64.NO_WRAP);
            } else {
                str = "";
            }
        }
        return str;
    }
    
    /**
     * Drops all points but keeps the metadata and content header, so the same object can collect
     * the next batch.
     */
    public void clearPoints() {
        content.points.clear();
    }
}
