/*
 * Shows the number-protection dialogs of a calling flow: first-use tips, a confirm step before a
 * protected call, a form for changing the caller's own number, and a sheet offering an anonymous
 * or a direct call. Most entry points first ask CallTimeUtil whether this is a "target" or
 * "special" business, and may also check the role. They then pick one of several dialog styles, so
 * the same step can look different per product. Default texts come from string resources and are
 * then replaced by fields of a ConfigInfo that Gson parses from the "new_config" preference. The
 * confirm and edit dialogs open each other, and a reopen flag decides whether closing the edit
 * form returns to the confirm step. Open dialogs are kept in three static slots, which the dismiss
 * methods close and clear.
 */
package com.didi.sdk.numsecurity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.dialog2.CallDialog;
import com.didi.sdk.numsecurity.dialog2.ChangeNumberDialog;
import com.didi.sdk.numsecurity.dialog2.ConfirmDialog;
import com.didi.sdk.numsecurity.dialog2.GuideDialog;
import com.didi.sdk.numsecurity.dialog2.MaskedDialog;
import com.didi.sdk.numsecurity.dialog2.ModifyInputDialog;
import com.didi.sdk.numsecurity.dialog2.NsDialog;
import com.didi.sdk.numsecurity.dialog2.ReminderDialog;
import com.didi.sdk.numsecurity.dialog2.TipDialog;
import com.didi.sdk.numsecurity.net.model.ConfigInfo;
import com.didi.sdk.numsecurity.tracking.OmegaTracker;
import com.didi.sdk.numsecurity.utils.CallTimeUtil;
import com.didi.sdk.numsecurity.utils.LogUtil2;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didi.sdk.numsecurity.utils.NsSchemeDispatcher;
import com.didi.sdk.numsecurity.utils.PhoneCaller;
import com.didi.sdk.numsecurity.utils.SecurityCache;
import com.didi.sdk.numsecurity.utils.SpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so every caller in the process shares the same three dialog slots
 * below.
 */
public class DialogManager {

    public static final String TAG = "DialogManager";

    /**
     * Slot for the tip, message, loading and anonymous-call dialogs, cleared by
     * dismissCurrentDialog. Each show replaces the reference, so only the latest of these dialogs
     * can be reached through it.
     */
    private static Dialog currentDialog;

    /**
     * Slot for the number-edit form opened by showEditPhoneDialog, showModifyPhoneDialog or
     * showModifyInputDialog; their button handlers null it when the form closes.
     */
    private static Dialog modifyDialog;

    /**
     * Slot for the confirm step before a call, in change-number, masked or confirm style; its
     * cancel, edit and call handlers clear it.
     */
    private static Dialog callDialog;

    /**
     * First-run notice that protection is on. The dialog is not stored in currentDialog, so
     * dismissCurrentDialog cannot close it; only its own button cancels it.
     */
    public static void showProtectionEnabledDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        NsDialog.Builder builder = new NsDialog.Builder(activity);
        builder.setTitle("手机号隐私保护已开启");
        builder.setMessage("对方将看到一个虚拟号码，请放心拨打");
        // Reads the stored config JSON. Gson returns null for null input, so a missing preference
        // leaves the hard-coded title and message in place.
        String context = SpUtil.getString("new_config",activity);
        ConfigInfo info = new Gson().fromJson(context, ConfigInfo.class);
        // Which title override applies depends on role: non-passenger roles take guideText2 and
        // passengers take guideText1. An empty field keeps the default. The message is replaced
        // separately by guideText3.
        if(!OmegaTracker.isPassengerRole()) {
            if(info != null && !TextUtils.isEmpty(info.guideText2)) {
                builder.setTitle(info.guideText2);
            }
        }else {
            if(info != null && !TextUtils.isEmpty(info.guideText1)) {
                builder.setTitle(info.guideText1);
            }
        }
        if(info != null && !TextUtils.isEmpty(info.guideText3)) {
            builder.setMessage(info.guideText3);
        }
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        builder.build().show();
        // Sends the same display event as the other tip dialogs, after show().
        OmegaTracker.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * Picks the tip style. A target business gets showSimpleTipDialog, a special business or a
     * DRIVER role gets showGuideTip, and anything else gets the reminder dialog built here. For
     * example, a driver outside the target business always lands in showGuideTip. A null or
     * finishing activity shows nothing, so no dialog is attached to an activity that is closing.
     */
    public static void showTipDialog(Activity activity, String producType, NsConstant.RoleIdentity roleIdentity) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (CallTimeUtil.isTargetBusiness(activity)) {
            showSimpleTipDialog(activity, producType);
            return;
        } else if (CallTimeUtil.isSpecialBusiness(activity) || roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showGuideTip(activity, producType);
            return;
        }

        ReminderDialog.Builder builder = new ReminderDialog.Builder(activity);
        // producType is used as the message text. The title starts from a role-specific string
        // resource and may be replaced by config below.
        builder.setMessage(producType);
        if(OmegaTracker.isPassengerRole()) {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip));
        } else {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip_driver));
        }
        builder.setContent(activity.getString(R.string.ns_dialog_content_hint));
        // Applies the same config overrides as showProtectionEnabledDialog, here to the reminder's
        // title and content.
        String context = SpUtil.getString("new_config",activity);
        ConfigInfo info = new Gson().fromJson(context, ConfigInfo.class);
        if(!OmegaTracker.isPassengerRole()) {
            if(info != null && !TextUtils.isEmpty(info.guideText2)) {
                builder.setTitle(info.guideText2);
            }
        }else {
            if(info != null && !TextUtils.isEmpty(info.guideText1)) {
                builder.setTitle(info.guideText1);
            }
        }
        if(info != null && !TextUtils.isEmpty(info.guideText3)) {
            builder.setContent(info.guideText3);
        }
        // Cancelling also clears currentDialog, so a later dismissCurrentDialog does nothing for
        // this dialog.
        builder.setPositiveButton(activity.getString(R.string.ns_dialog_commit_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    currentDialog = null;
                }
            }
        });
        // Stored before show() so that dismissCurrentDialog can close it while it is on screen.
        currentDialog = builder.build();
        currentDialog.show();
        OmegaTracker.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * Guide-style tip used for the target business. Its close button acts on currentDialog rather
     * than on a dialog passed in. This works because the build below stores this dialog in that
     * slot before the user can tap.
     */
    public static void showSimpleTipDialog(Activity activity, String msg) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        GuideDialog.Builder builder = new GuideDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.cancel();
                    currentDialog = null;
                }
            }
        });
        // The config read is wrapped so that malformed JSON is only logged, and the tip still
        // shows with its default texts. Here guideText1 becomes the top tip for every role and
        // guideText3 the bottom tip.
        try {
            String context = SpUtil.getString("new_config",activity);
            ConfigInfo info = new Gson().fromJson(context, ConfigInfo.class);

            if(info != null && !TextUtils.isEmpty(info.guideText1)) {
                builder.setTopTip(info.guideText1);
            }

            if(info != null && !TextUtils.isEmpty(info.guideText3)) {
                builder.setBottomTip(info.guideText3);
            }
        } catch (Exception e) {
            LogUtil2.error(e.toString());
        }

        currentDialog = builder.build();
        currentDialog.show();
        OmegaTracker.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * Plain masked message with no listeners set here. It is stored in currentDialog so that
     * dismissCurrentDialog can close it from code.
     */
    public static void showMessageDialog(Activity activity, String msg) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }
        MaskedDialog.Builder builder = new MaskedDialog.Builder(activity);
        builder.setMessage(msg);
        currentDialog = builder.build();
        currentDialog.show();
    }

    /**
     * Builds a ModifyInputDialog with no message or listeners and shows it. It is stored in
     * currentDialog so that dismissCurrentDialog can remove it.
     */
    public static void showLoadingDialog(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }
        currentDialog = new ModifyInputDialog.Builder(activity).create();
        currentDialog.show();
    }

    /**
     * Each dismiss method does nothing when its slot is empty and clears the slot after
     * dismissing, so calling it twice is harmless.
     */
    public static void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }
    public static void dismissModifyDialog() {
        if (modifyDialog != null) {
            modifyDialog.dismiss();
            modifyDialog = null;
        }
    }
    public static void dismissCallDialog() {
        if (callDialog != null) {
            callDialog.dismiss();
            callDialog = null;
        }
    }
    /**
     * Starts the protected call by passing the NsCall to NsSchemeDispatcher.callByOrder. The call
     * buttons of the confirm, masked and anonymous dialogs go through here. The direct-call button
     * in showAnonymousCallDialog dials with PhoneCaller instead.
     */
    private static void launchCall(Context context, NsBindData response,
                                   NsCall call, String virtualNumber) {
        NsSchemeDispatcher.callByOrder(context, call);
    }

    /**
     * Tip dialog with a single confirm button. It checks for the target business again, so a
     * direct call to this public method still gets the simple guide style there.
     */
    public static void showGuideTip(Activity activity, String msg) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (CallTimeUtil.isTargetBusiness(activity)) {
            showSimpleTipDialog(activity, msg);
            return;
        }

        // Built like the reminder in showTipDialog, with the same role-based titles, but using
        // TipDialog.
        TipDialog.Builder builder = new TipDialog.Builder(activity);
        builder.setMessage(msg);
        if(OmegaTracker.isPassengerRole()) {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip));
        } else {
            builder.setTitle(activity.getString(R.string.ns_dialog_title_tip_driver));
        }
        builder.setContent(activity.getString(R.string.ns_dialog_content_hint));
        // Applies the same role-dependent guideText overrides as showTipDialog.
        String context = SpUtil.getString("new_config",activity);
        ConfigInfo info = new Gson().fromJson(context, ConfigInfo.class);
        if(!OmegaTracker.isPassengerRole()) {
            if(info != null && !TextUtils.isEmpty(info.guideText2)) {
                builder.setTitle(info.guideText2);
            }
        }else {
            if(info != null && !TextUtils.isEmpty(info.guideText1)) {
                builder.setTitle(info.guideText1);
            }
        }
        if(info != null && !TextUtils.isEmpty(info.guideText3)) {
            builder.setContent(info.guideText3);
        }
        // Like the reminder's button, this clears currentDialog when the dialog is cancelled.
        builder.setPositiveButton(activity.getString(R.string.ns_dialog_commit_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    currentDialog = null;
                }
            }
        });
        currentDialog = builder.build();
        currentDialog.show();
        OmegaTracker.trackEvent("tone_p_x_mcall_mfirst_sw", "", "", "", true);
    }

    /**
     * Entry point for editing the number. It always opens the edit form with reopen false, so
     * closing that form without a change goes back to a confirm dialog.
     */
    public static void showDialog(Context context, final NsBindData response, final  NsCall call) {
        showEditPhoneDialog(context, response, call, false);
    }

    /**
     * Confirm step before a call, showing the number the call will be placed from. The routing
     * mirrors showTipDialog: a target business goes to showMaskedDialog, a special business or a
     * DRIVER binding goes to showCallConfirmDialog, and the rest get the change-number dialog
     * built here. A null context, response or call shows nothing.
     */
    public static void showNumberConfirmDialog(final Context context, final NsBindData response, final NsCall call) {
        if (context == null || response == null || call == null) {
            return;
        }

        if (CallTimeUtil.isTargetBusiness(context)) {
            showMaskedDialog(context, response, call);
            return;
        } else if (CallTimeUtil.isSpecialBusiness(context) || response.roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showCallConfirmDialog(context, response, call);
            return;
        }

        final ChangeNumberDialog.ChangeNumberDialogBuilder builder = new ChangeNumberDialog.ChangeNumberDialogBuilder(context);
        // The displayed number is the cached modified number for this caller if one exists,
        // otherwise the real callerMobileNum. A null value becomes empty.
        String phone = call.callerMobileNum;
        String tempTel = SecurityCache.getInstance().getModifyTel(context, call.callerMobileNum);
        if(!TextUtils.isEmpty(tempTel)) {
            phone = tempTel;
        }
        phone = phone == null ? "" : phone;
        // Groups the digits 3-4-4. For example, "13812345678" becomes "138 12345678" and then "138
        // 1234 5678"; index 8 counts the space added first. If the input is shorter than 7
        // characters the second insert throws, and below 3 characters the first one throws. The
        // catch keeps whatever was inserted, so "12345" shows as "123 45" and an empty number
        // stays empty.
        StringBuilder sb = new StringBuilder(phone);
        try {
            sb.insert(3, " ");
            sb.insert(8, " ");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        builder.setPhoneNum(sb.toString());
        builder.setTitle(context.getString(R.string.number_security_dialog_title));
        builder.setMessage(context.getString(R.string.number_security_dialog_msg));
        // Replaces the message with config modifyText1 when it is present.
        fillModifyText(context, builder);
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    callDialog = null;
                }
            }
        });
        // The edit button closes this dialog, logs the tap and opens the edit form through
        // showDialog. Because reopen is false there, cancelling the form or confirming an
        // unchanged number brings the confirm step back.
        builder.setNeutralButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    callDialog = null;
                }
                trackModifyEdit(false);
                showDialog(context, response, call);
            }
        });


        // Captures the raw cached number, which may be empty, for launchCall. It is not the
        // formatted display string.
        final String final_tempTel = tempTel;
        builder.setPositiveButton(context.getString(R.string.number_security_dialog_call_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                    callDialog = null;
                }
                // This path logs type "0" with means "2". The edit forms log means "3" with type
                // "1" or "2", so the values tell the paths apart in tracking. The role picks the
                // passenger or driver event name.
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("type", "0");
                m.put("means", "2");
                if (OmegaTracker.isPassengerRole()) {
                    OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                } else {
                    OmegaTracker.trackEvent("tone_d_x_mmodify_mcall_ck", "", m, true);
                }
                launchCall(context, response, call, final_tempTel);
            }
        });
        // Stored so that dismissCallDialog can close it.
        callDialog = builder.create();
        callDialog.show();
    }

    /**
     * Opens the confirm-style input form directly with reopen false. A target business is
     * redirected to showModifyPhoneDialog.
     */
    public static void showPhoneInputDialog(final Context context, final NsBindData response, final NsCall call) {
        showModifyInputDialog(context, response, call, false);
    }

    /**
     * Bottom sheet offering an anonymous (protected) call or a direct call. Config texts replace
     * the titles and hints, and "${phone}" in the first hint is replaced with response.tel.
     */
    public static void showAnonymousCallDialog(final Context context, final NsBindData response,
                                               final NsCall call, final String virtualNumber) {
        if (context == null) {
            return;
        }

        CallDialog.Builder builder = new CallDialog.Builder(context);

        // The target business gets its own title colour from resources.
        if (CallTimeUtil.isTargetBusiness(context)) {
            builder.setTitleColor(context.getResources().getColor(R.color.ns_call_dialog_uber_title));
        }

        try {
            String json = SpUtil.getString("new_config", context);
            ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
            if (info != null) {
            	if (!TextUtils.isEmpty(info.anonymousTitle)) {
	            	builder.setFirstTitle(info.anonymousTitle);
            	}
            	
            	if (!TextUtils.isEmpty(info.anonymousDesc)) {
	            	// With a config description, the number is inserted with one space on each
	            	// side. The resource fallback inserts it without that padding.
	            	builder.setFirstHint(info.anonymousDesc.replace("${phone}", " " + response.tel + " "));	
            	} else {
            		builder.setFirstHint(context.getString(R.string.number_security_anonymous_call_hint).replace("${phone}", response.tel));
            	}
            	
            	if (!TextUtils.isEmpty(info.directTitle)) {
            		builder.setSecondTitle(info.directTitle);
            	}
            	
            	if (!TextUtils.isEmpty(info.directDesc)) {
            		builder.setSecondHint(info.directDesc);
            	}
            } else {
            	// With no config, only the first hint is set, from the resource. The titles and
            	// the second hint keep the builder's defaults.
            	builder.setFirstHint(context.getString(R.string.number_security_anonymous_call_hint).replace("${phone}", response.tel));	
            }
        } catch (Exception e) {
            // Any failure while parsing or filling texts is logged, and the builder keeps the
            // texts set so far.
            LogUtil2.error(e.toString());
        }
        
        // Cancel dismisses whatever currentDialog points to, which is this sheet after the build
        // below, and logs a cancel event with type "0". The slot is not cleared here.
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("type", "0");
                OmegaTracker.trackEvent("numpt_cancel_ck", "", map, false);
            }
        });
        builder.setFirstBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the protected call with an empty virtual number and logs the anonymous
                // choice.
                launchCall(context, response, call, "");
                OmegaTracker.trackEvent("numpt_anonymous_ck");
            }
        });
        builder.setSecondBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direct call dials calledMobileNum through PhoneCaller, and an empty number
                // makes the tap do nothing. If dialing fails, a copy dialog offers the number
                // instead. Success needs no handling.
                if (TextUtils.isEmpty(call.calledMobileNum)) {
                    return;
                }
                OmegaTracker.trackEvent("numpt_direct_ck");
                PhoneCaller.dialNumber(context, "", call.calledMobileNum, new PhoneCaller.PhoneCallCallback() {
                    @Override
                    public void onSuccess(String dialedNumber, int slotId) {
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        PhoneCaller.showCopyDialog(context, call.calledMobileNum);
                    }
                });
            }
        });
        currentDialog = builder.build();
        // The window is changed before show(): it is anchored at the bottom and spans the full
        // width. FLAG_NOT_TOUCH_MODAL lets touches outside the sheet reach the windows behind it.
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers an outside-touch event to the sheet.
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        currentDialog.show();
        // Set after show(), so a tap outside cancels the sheet.
        currentDialog.setCanceledOnTouchOutside(true);
        OmegaTracker.trackEvent("numpt_pptab_sw");
    }

    /**
     * 填充提示语
     * @param context
     * @param builder
     */
    private static void fillModifyText(final Context context, final ChangeNumberDialog.ChangeNumberDialogBuilder builder) {
        // Replaces the message with config modifyText1 when it is present. A parse error is only
        // logged, and the resource message set by the caller stays.
        try {
            String json = SpUtil.getString("new_config", context);
            ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
            if (info != null && !TextUtils.isEmpty(info.modifyText1)) {
            	builder.setMessage(info.modifyText1);
            }
        } catch (Exception e) {
            LogUtil2.error(e.toString());
        }
    }
    
    /**
     * Same logic for the ConfirmDialog builder. The two builders are separate types, so each needs
     * its own overload.
     */
    private static void fillModifyText(final Context context, final ConfirmDialog.ConfirmDialogBuilder builder) {
        try {
            String json = SpUtil.getString("new_config", context);
            ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
            if (info != null && !TextUtils.isEmpty(info.modifyText1)) {
            	builder.setMessage(info.modifyText1);
            }
        } catch (Exception e) {
            LogUtil2.error(e.toString());
        }
    }
    
    /**
     * Logs a tap on the edit button, tagged with OmegaTracker.bizTag. True selects the
     * passenger-prefixed event and false the driver-prefixed one; every caller in this class
     * passes false.
     */
    private static void trackModifyEdit(boolean modifyInputDialog) {
		Map<String, Object> m=new HashMap<String, Object>();
		m.put("biz",OmegaTracker.bizTag);
		if(modifyInputDialog){
			OmegaTracker.trackEvent("tone_p_x_mmodify_medit_ck","",m,false);
		}else{
			OmegaTracker.trackEvent("tone_d_x_mmodify_medit_ck","",m,false);
		}
	}


    /**
     * Number-edit form. A target business is routed to showModifyPhoneDialog, and a special
     * business or a DRIVER binding to showModifyInputDialog. Everything else gets a
     * ChangeNumberDialog in no-icon input mode. Past the context check, response and call must be
     * non-null. When reopen is false, cancelling or confirming an unchanged number returns to
     * showNumberConfirmDialog; when it is true, the form just closes.
     */
    public static void showEditPhoneDialog(final Context context, final NsBindData response,
                                           final NsCall call, final boolean reopen) {
        if (context == null) {
            return;
        }
        if (CallTimeUtil.isTargetBusiness(context)) {
            showModifyPhoneDialog(context, response, call, reopen);
            return;
        } else if (CallTimeUtil.isSpecialBusiness(context) || response.roleIdentity == NsConstant.RoleIdentity.DRIVER) {
            showModifyInputDialog(context, response, call, reopen);
            return;
        }
        // realTel is the bound number. finalTempTel is the number now in effect: the cached one if
        // set, otherwise realTel. Both are captured for the confirm handler.
        final String realTel = call.callerMobileNum;
        String tempTel = SecurityCache.getInstance().getModifyTel(context, call.callerMobileNum);
        final String finalTempTel = TextUtils.isEmpty(tempTel) ? realTel: tempTel;

        final ChangeNumberDialog.ChangeNumberDialogBuilder builder = new ChangeNumberDialog.ChangeNumberDialogBuilder(context);
        builder.setNoIconMode(true);
        builder.setNoIconTitle(context.getString(R.string.number_security_dialog_input_phone));
        builder.setNoIconMessage(R.string.input_phone_error_hint);
        builder.enablePhoneFormat();
        // Resource hint first, then replaced by config modifyText2 if that is present.
        builder.setBottomHint(context.getString(R.string.number_security_hint_text));
        String json = SpUtil.getString("new_config", context);
        ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
        if (info != null && !TextUtils.isEmpty(info.modifyText2)) {
            builder.setBottomHint(info.modifyText2);
        }
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard through the modifyDialog slot before cancelling, while the
                // form's window still has a token.
                hideKeyboard(context, modifyDialog);
                if (dialog != null) {
                    dialog.cancel();
                    modifyDialog = null;
                }
                if (!reopen) {
                    showNumberConfirmDialog(context, response, call);
                }
            }
        });
        builder.setPositiveButton(context.getString(R.string.number_security_yes_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(context, modifyDialog);
                // Normalises the input so it matches stored digits: " 138 1234 5678 " becomes
                // "13812345678".
                String tempTel = builder.getInputText().trim().replaceAll(" ", "");
                Log.d("janedoe", "司机tempTel=" + tempTel);
                Map<String, Object> m = new HashMap<>();
                // If the input equals the number in effect, nothing changed: the form closes and,
                // unless reopen is set, the confirm step returns. Otherwise the form is not
                // dismissed here. Instead the dialog, both numbers and reopen are passed to
                // rebindWithDialogAndFlag.
                if (tempTel.equals(finalTempTel)) {
                    dialog.dismiss();
                    modifyDialog = null;
                    if (!reopen) {
                    	showNumberConfirmDialog(context, response, call);
                    }
                } else {
                    NsSchemeDispatcher.rebindWithDialogAndFlag(context, dialog, response, call, realTel, tempTel, reopen);
                }
                // Tracking compares the input with the real number, not the one in effect. For
                // example, with real "13800000000", cached "13900000000" and input "13800000000",
                // the rebind path runs and type "1" is logged. An input of "13700000000" also
                // rebinds but logs type "2".
                if (tempTel.equals(realTel)) {
                    m.put("type", "1");
                    m.put("means", "3");
                    if (OmegaTracker.isPassengerRole()) {
                        OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                    } else {
                        OmegaTracker.trackEvent("tone_d_x_mmodify_mcall_ck", "", m, true);
                    }
                } else {
                    m.put("type", "2");
                    m.put("means", "3");
                    if (OmegaTracker.isPassengerRole()) {
                        OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                    } else {
                        OmegaTracker.trackEvent("tone_d_x_mmodify_mcall_ck", "", m, true);
                    }
                }
            }
        });
        modifyDialog = builder.create();
        // This listener also hides the keyboard, which covers cancels that do not go through the
        // negative button.
        modifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialog != null && dialog instanceof Dialog) {
					hideKeyboard(context, (Dialog)dialog);
				}
				
			}
		});
        modifyDialog.show();
        // The keyboard is requested after show(), once the form is on screen.
        builder.showSoftInput();
    } 

    /**
     * Masked confirm step for the target business. It formats and shows the number like
     * showNumberConfirmDialog. However, its edit action opens showModifyPhoneDialog, and its
     * tracking always uses the passenger event name.
     */
    public static void showMaskedDialog(final Context context, final NsBindData response, final NsCall call) {
        if (context == null || response == null || call == null) {
            return;
        }
        final MaskedDialog.Builder builder = new MaskedDialog.Builder(context);
        String phone = call.callerMobileNum;
        String tempTel = SecurityCache.getInstance().getModifyTel(context, call.callerMobileNum);
        if(!TextUtils.isEmpty(tempTel)) {
            phone = tempTel;
        }
        phone = phone == null ? "" : phone;
        // Same 3-4-4 grouping and exception handling as in showNumberConfirmDialog.
        StringBuilder sb = new StringBuilder(phone);
        try {
            sb.insert(3, " ");
            sb.insert(8, " ");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // The message is the formatted number. Config modifyText1, if present, becomes the tip
        // line.
        builder.setMessage(sb.toString());
        try {
            String json = SpUtil.getString("new_config", context);
            ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
            if (info != null && !TextUtils.isEmpty(info.modifyText1)) {
                builder.setTip(info.modifyText1);
            }
        } catch (Exception e) {
            LogUtil2.error(e.toString());
        }

        // These listeners act on the callDialog slot, which holds this dialog after the build
        // below.
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callDialog != null) {
                    callDialog.cancel();
                    callDialog = null;
                }
            }
        });

        // The edit action closes this dialog and opens showModifyPhoneDialog with reopen false.
        // Cancelling that form, or confirming an unchanged number there, comes back here.
        builder.setEditListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callDialog != null) {
                    callDialog.cancel();
                    callDialog = null;
                }
                trackModifyEdit(false);
                showModifyPhoneDialog(context, response, call, false);
            }
        });

        final String final_tempTel = tempTel;
        builder.setCallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callDialog != null) {
                    callDialog.dismiss();
                    callDialog = null;
                }
                Map<String, Object> m = new HashMap<>();
                m.put("type", "0");
                m.put("means", "2");
                OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                launchCall(context, response, call, final_tempTel);
            }
        });
        // Stored so that dismissCallDialog and the listeners above can close it.
        callDialog = builder.build();
        callDialog.show();
    }

    /**
     * Confirm step for a special business or a DRIVER binding. It has the same number display,
     * buttons and tracking as the change-number dialog in showNumberConfirmDialog, but is built on
     * ConfirmDialog.
     */
    public static void showCallConfirmDialog(final Context context, final NsBindData response, final NsCall call) {
        if (context == null || response == null || call == null) {
            return;
        }

        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
        String phone = call.callerMobileNum;
        String tempTel = SecurityCache.getInstance().getModifyTel(context, call.callerMobileNum);
        if(!TextUtils.isEmpty(tempTel)) {
            phone = tempTel;
        }
        phone = phone == null ? "" : phone;
        // Same 3-4-4 grouping, for example "13812345678" shown as "138 1234 5678".
        StringBuilder sb = new StringBuilder(phone);
        try {
            sb.insert(3, " ");
            sb.insert(8, " ");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        builder.setPhoneNum(sb.toString());
        builder.setTitle(context.getString(R.string.number_security_dialog_title));
        builder.setMessage(context.getString(R.string.number_security_dialog_msg));
        fillModifyText(context, builder);
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    callDialog = null;
                }
            }
        });
        // The edit action goes through showDialog, which routes by business again. A driver
        // outside the target business therefore lands in showModifyInputDialog.
        builder.setNeutralButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    callDialog = null;
                }
                trackModifyEdit(false);
                showDialog(context, response, call);
            }
        });


        final String final_tempTel = tempTel;
        builder.setPositiveButton(context.getString(R.string.number_security_dialog_call_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                    callDialog = null;
                }
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("type", "0");
                m.put("means", "2");
                if (OmegaTracker.isPassengerRole()) {
                    OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                } else {
                    OmegaTracker.trackEvent("tone_d_x_mmodify_mcall_ck", "", m, true);
                }
                launchCall(context, response, call, final_tempTel);
            }
        });
        // Stored so that dismissCallDialog can close it.
        callDialog = builder.create();
        callDialog.show();
    }

    /**
     * Edit form for the target business, built on ModifyInputDialog. Context and call must be
     * non-null. Cancelling, or confirming an unchanged number, returns to showMaskedDialog unless
     * reopen is set.
     */
    public static void showModifyPhoneDialog(final Context context, final NsBindData response,
                                             final NsCall call, final boolean reopen) {
        final String realTel = call.callerMobileNum;
        String tempTel = SecurityCache.getInstance().getModifyTel(context, call.callerMobileNum);
        final String finalTempTel = TextUtils.isEmpty(tempTel) ? realTel: tempTel;

        final ModifyInputDialog.Builder builder = new ModifyInputDialog.Builder(context);

        try {
            String json = SpUtil.getString("new_config", context);
            ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
            if (info != null && !TextUtils.isEmpty(info.modifyText2)) {
            	builder.setMessage(info.modifyText2);
            }
        } catch (Exception e) {
            LogUtil2.error(e.toString());
        }

        // Cancel closes the form through the modifyDialog slot, since the view listener receives
        // no DialogInterface.
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyDialog != null) {
                    modifyDialog.cancel();
                    modifyDialog = null;
                }
                if (!reopen) {
                     showMaskedDialog(context, response, call);
                }
            }
        });
        // Uses the same comparisons as showEditPhoneDialog. The rebind call receives null for the
        // dialog because this builder's listeners have none to pass, so the form stays in
        // modifyDialog. Both tracking branches use the passenger event name.
        builder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempTel = builder.getInputText().trim().replaceAll(" ", "");
                Map<String, Object> m = new HashMap<>();
                if (tempTel.equals(finalTempTel)) {
                    modifyDialog.dismiss();
                    modifyDialog = null;
                    if (!reopen) {
                        showMaskedDialog(context, response, call);
                    }
                } else {
                    NsSchemeDispatcher.rebindWithDialogAndFlag(context, null, response, call, realTel, tempTel, reopen);
                }
                if (tempTel.equals(realTel)) {
                    m.put("type", "1");
                    m.put("means", "3");
                    OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                } else {
                    m.put("type", "2");
                    m.put("means", "3");
                    OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                }
            }
        });
        // Stored before show(), since the cancel and confirm listeners reach the form only through
        // this slot.
        modifyDialog = builder.create();
        modifyDialog.show();
        builder.showSoftInput();
    }

    /**
     * ConfirmDialog-based edit form for a special business and for drivers; a target business is
     * redirected to showModifyPhoneDialog. The numbers, normalising and tracking follow
     * showEditPhoneDialog.
     */
    public static void showModifyInputDialog(final Context context, final NsBindData response,
                                             final NsCall call, final boolean reopen) {
        if (context == null) {
            return;
        }
        if (CallTimeUtil.isTargetBusiness(context)) {
            showModifyPhoneDialog(context, response, call, reopen);
            return;
        }
        final String realTel = call.callerMobileNum;
        String tempTel = SecurityCache.getInstance().getModifyTel(context, call.callerMobileNum);
        final String finalTempTel = TextUtils.isEmpty(tempTel) ? realTel: tempTel;

        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
        builder.setNoIconMode(true);
        builder.setNoIconTitle(context.getString(R.string.number_security_dialog_input_phone));
        builder.setNoIconMessage(R.string.input_phone_error_hint);
        builder.enablePhoneFormat();
        builder.setBottomHint(context.getString(R.string.number_security_hint_text));
        String json = SpUtil.getString("new_config", context);
        ConfigInfo info = new Gson().fromJson(json, ConfigInfo.class);
        if (info != null && !TextUtils.isEmpty(info.modifyText2)) {
            builder.setBottomHint(info.modifyText2);
        }
        // Unless reopen is set, cancelling returns to showNumberConfirmDialog. For a special
        // business or a driver, that reaches showCallConfirmDialog again.
        builder.setNegativeButton(context.getString(R.string.number_security_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                    modifyDialog = null;
                }
                if (!reopen) {
                	showNumberConfirmDialog(context, response, call);
                }
            }
        });
        builder.setPositiveButton(context.getString(R.string.number_security_yes_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Strips spaces, then compares with the number in effect to choose between closing
                // and rebinding.
                String tempTel = builder.getInputText().trim().replaceAll(" ", "");
                Map<String, Object> m = new HashMap<>();
                if (tempTel.equals(finalTempTel)) {
                    dialog.dismiss();
                    modifyDialog = null;
                    if (!reopen) {
                    	showNumberConfirmDialog(context, response, call);
                    }
                } else {
                    // The dialog stays open and is passed to rebindWithDialogAndFlag along with
                    // realTel, the new number and reopen.
                    NsSchemeDispatcher.rebindWithDialogAndFlag(context, dialog, response, call, realTel, tempTel, reopen);
                }
                if (tempTel.equals(realTel)) {
                    m.put("type", "1");
                    m.put("means", "3");
                    if (OmegaTracker.isPassengerRole()) {

                        OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                    } else {
                        OmegaTracker.trackEvent("tone_d_x_mmodify_mcall_ck", "", m, true);
                    }
                } else {
                    m.put("type", "2");
                    m.put("means", "3");
                    if (OmegaTracker.isPassengerRole()) {
                        OmegaTracker.trackEvent("tone_p_x_mmodify_mcall_ck", "", m, true);
                    } else {
                        OmegaTracker.trackEvent("tone_d_x_mmodify_mcall_ck", "", m, true);
                    }
                }
            }
        });
        // Stored in modifyDialog, and the soft keyboard is requested after show().
        modifyDialog = builder.create();
        modifyDialog.show();
        builder.showSoftInput();
    }
    
    /**
     * Hides the soft keyboard from the dialog's window. It returns without effect when the dialog
     * or context is null, when the window is missing, or when the input method is not active.
     */
    private static void hideKeyboard(Context context, Dialog dialog) {
		if (dialog == null || context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		Window window = dialog.getWindow();
		if (imm.isActive() && window != null) {
			imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
		}
	}
    
}
