/*
 * Decides whether a server response (BaseObject) counts as success from its error number.
 * isSuccess delegates to isSuccessWithFlag, which returns false for null and otherwise passes
 * errno and errmsg to isSuccessResult. isSuccessByCode instead compares getErrorCode() with a code
 * the caller supplies. isSuccessfulStatus and getErrorMessageRes classify raw numbers without a
 * response object.
 */
package com.didi.echo.lib.net.rpc;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

public class RpcResultChecker {

    public RpcResultChecker() {
        // Never runs; only keeps a reference to the hot-patch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean isSuccess(BaseObject pResponse) {
        return isSuccessWithFlag(pResponse, false);
    }

    public static boolean isSuccessWithFlag(BaseObject pResponse, boolean pHideErrorAlert) {
        if (pResponse == null)
            return false;
        else
            return isSuccessResult(pResponse.errno, pResponse.errmsg, pHideErrorAlert);
    }

    /**
     * Lets a caller choose its own success code: a response whose getErrorCode() is 206 passes
     * only when pSuccessCode is 206. A null response always fails.
     */
    public static boolean isSuccessByCode(BaseObject pResponse, int pSuccessCode) {
        if (pResponse == null) {
            return false;
        } else {
            if (pResponse.getErrorCode() == pSuccessCode)
                return true;
            else
                return false;
        }
    }

    public static int getErrorMessageRes(int pErrno) {
        switch (pErrno) {
        case -1:
        case -2:
        case -3:
        case -4:
        case -5:
            return R.string.action_settings;
        default:
            break;
        }

        if (pErrno == 200 || pErrno == 206)
            return R.string.action_settings;

        return R.string.action_settings;
    }

    /**
     * Only errno 0 and 2008 return true. Every other value, listed or not, returns false, and
     * pErrmsg and pHideErrorAlert do not affect the result.
     */
    public static boolean isSuccessResult(int pErrno, String pErrmsg, boolean pHideErrorAlert) {
        switch (pErrno) {
        case 0:
            return true;
        case 101:
            return false;
        case 1011:
            return false;
        case 2008:
            return true;
        case -900:
            return false;
        default:
            break;
        }
        return false;
    }

    /**
     * Returns true only for 200 and 206. The values -1 to -5 and every other number return false.
     */
    public static boolean isSuccessfulStatus(int pErrno, String pErrmsg, boolean pHideErrorAlert) {
        switch (pErrno) {
        case -1:
        case -2:
        case -3:
        case -4:
        case -5:
            return false;
        default:
            break;
        }

        if (pErrno == 200 || pErrno == 206)
            return true;

        return false;
    }

}
