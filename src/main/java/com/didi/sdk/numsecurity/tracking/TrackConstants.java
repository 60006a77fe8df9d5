/*
 * Holds the string constants used as analytics event ids and as status keys and values.
 * OmegaTracker.resolveEventId rewrites ids containing "_p_" or "_d_" to match the current role, so
 * it does not matter which one of a passenger/driver pair a caller passes.
 */
package com.didi.sdk.numsecurity.tracking;

public class TrackConstants {

    public static final String valueZero = "0";
    public static final String valueOne = "1";
    public static final String valueTwo = "2";
    public static final String valueThree = "3";

    public static final String keyStatus = "status";
    public static final String keyTime = "time";

    public static final String valueSuccess = "success";
    public static final String valueFailed = "failed";

    public static final String eventCall = "tone_p_x_call_ck";
    public static final String eventContactsWrite = "tone_p_x_action_contacts_write";
    public static final String eventContactsNameCheck = "tone_p_x_action_contactsname_ck";
    public static final String eventContactsCellCheck = "tone_p_x_action_contactscell_ck";
    public static final String eventWfpuMcallCheck = "tone_p_x_wfpu_mcall_ck";
    public static final String eventMcallMfirstSwitch = "tone_p_x_mcall_mfirst_sw";
    /**
     * For a driver, this and eventDriverMmodifyMeditCheck both resolve to
     * "tone_d_x_mmodify_medit_ck"; for a passenger, both resolve to "tone_p_x_mmodify_medit_ck".
     */
    public static final String eventPassengerMmodifyMeditCheck = "tone_p_x_mmodify_medit_ck";
    public static final String eventDriverMmodifyMeditCheck = "tone_d_x_mmodify_medit_ck";
    public static final String eventPassengerMmodifyMcallCheck = "tone_p_x_mmodify_mcall_ck";
    public static final String eventDriverMmodifyMcallCheck = "tone_d_x_mmodify_mcall_ck";
    public static final String eventDriverMmodifyRebindCheck = "tone_d_x_mmodify_rebind_ck";
    public static final String eventPassengerSdkRequestCheck = "tone_p_x_sdk_request_ck";
    public static final String eventDriverWfpuMcallCheck = "tone_d_x_wfpu_mcall_ck";

    /**
     * These ids have no role marker, so they are sent the same for passengers and drivers;
     * CallDialog sends numptCancelCheck when a touch lands outside it.
     */
    public static final String numptPptabSwitch = "numpt_pptab_sw";
    public static final String numptDirectCheck = "numpt_direct_ck";
    public static final String numptCancelCheck = "numpt_cancel_ck";
    public static final String numptAnonymousCheck = "numpt_anonymous_ck";

    /**
     * 绑定号码失败
     */
    public static final String eventMbindError = "tong_p_x_mbind_error";

}
