/*
 * Holds queue-position data for an order, such as alarm and wait texts, position, queue length and
 * wait time, filled from a JSON object. NextOrderState creates one from its own JSON or from
 * ext_info and keeps it only when alarmText or waitText is non-empty.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class LineupInfo extends BaseObject{
    public String alarmText;
    public int prePos;
    public String waitText;
    public int queueLength;
    public int waitTime;
    public String waitTitle;
    public String v3_pos;
    public String v3_waitTime;
    public String rankTitle;

    /**
     * The key "pos" fills prePos and "timeTitle" fills waitTitle. Absent keys give "" for strings
     * and 0 for ints, and the empty-string result is what NextOrderState tests when it decides
     * whether to drop the object.
     */
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        this.alarmText = json.optString("alarmText");
        this.prePos = json.optInt("pos");
        this.waitText = json.optString("waitText");
        this.waitTitle = json.optString("timeTitle");
        this.v3_pos = json.optString("v3_pos");
        this.v3_waitTime = json.optString("v3_waitTime");
        this.rankTitle = json.optString("rankTitle");
        this.queueLength = json.optInt("queueLength");
        this.waitTime = json.optInt("waitTime");
    }

    @Override
    public String toString() {
        return "LineupInfo{" +
                "alarmText='" + alarmText + '\'' +
                ", prePos=" + prePos +
                ", waitText='" + waitText + '\'' +
                ", queueLength=" + queueLength +
                ", waitTime=" + waitTime +
                ", waitTitle='" + waitTitle + '\'' +
                ", v3_pos='" + v3_pos + '\'' +
                ", v3_waitTime='" + v3_waitTime + '\'' +
                ", rankTitle='" + rankTitle + '\'' +
                '}';
    }
}
