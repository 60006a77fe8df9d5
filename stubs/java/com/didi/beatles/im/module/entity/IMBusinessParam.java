// Stand-in for the IM SDK's chat parameters: who talks to whom, in which session, for which order.
package com.didi.beatles.im.module.entity;

public class IMBusinessParam {
    private long sessionId;
    private int businessId;
    private int sessionType;
    private long selfUid;
    private long peerUid;
    private String selfUserName;
    private String selfUserAvatar;
    private String peerUserName;
    private String peerUserAvatar;
    private String secret;
    private String sOrderId;
    private String cityID;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSelfUid(long selfUid) {
        this.selfUid = selfUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public void setSelfUserName(String selfUserName) {
        this.selfUserName = selfUserName;
    }

    public void setSelfUserAvatar(String selfUserAvatar) {
        this.selfUserAvatar = selfUserAvatar;
    }

    public void setPeerUserName(String peerUserName) {
        this.peerUserName = peerUserName;
    }

    public void setPeerUserAvatar(String peerUserAvatar) {
        this.peerUserAvatar = peerUserAvatar;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setsOrderId(String sOrderId) {
        this.sOrderId = sOrderId;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    @Override
    public String toString() {
        return "IMBusinessParam{sessionId=" + sessionId + ", businessId=" + businessId + ", sessionType=" + sessionType
                + ", selfUid=" + selfUid + ", peerUid=" + peerUid + ", selfUserName=" + selfUserName
                + ", peerUserName=" + peerUserName + ", sOrderId=" + sOrderId + ", cityID=" + cityID + "}";
    }
}
