/*
 * Plain holder with no logic: an int sequence plus paired title and description texts for the
 * anonymous and direct modes, three guide texts and two modify texts.
 */
package com.didi.sdk.numsecurity.net.model;

/**
 * The dialog texts of /graveyard/mp/axb/getConf, kept as JSON under SpUtil.KEY_NEW_CONFIG.
 */
public class ConfigInfo {
    public int sequence;
    public String anonymousTitle;
    public String anonymousDesc;
    public String directTitle;
    public String directDesc;
    public String guideText1;
    public String guideText2;
    public String guideText3;
    public String modifyText1;
    public String modifyText2;
}
