/*
 * Declares the integer status and error codes, the JSON field names and the two sentinel string
 * values for the RPC package; the class holds nothing but these constants and has no methods. The
 * four field-name strings are not final, so a reassignment anywhere changes them for every reader.
 */
package com.didi.echo.lib.net.rpc;

import com.didi.hotpatch.Hack;

public class ApiErrorCodes {

	public static final int successCode = 0;
    public static final int successResult = 0;


	public static final int statusOne = 1;
	public static final int statusTwo = 2;
	public static final int statusThree = 3;
	public static final int statusFour = 4;
	public static final int errorMinusOne = -1;
	public static final int errorMinusTwo = -2;
	public static final int errorMinusThree = -3;
	public static final int errorMinusFour = -4;
	public static final int errorMinusFive = -5;


	public static final int businessSuccessCode = 10000;
	
	public static final int apiVersionTwo = 2;

	
	public static final int loginRequiredCode = 101;

	/**
	 * Holds the same value as loginRequiredCode, so a response carrying 101 matches both constants
	 * and a check by value cannot tell them apart.
	 */
	public static final int authExpiredCode = 101;

	
	public static final int networkErrorCode = -800;
	public static final int timeoutErrorCode = -900;
	public static final int cancelledCode = 1002;

	public static final int paymentErrorCode = 1011;

	public static final int orderNotFoundCode = 1030;
	
	public static final int serviceBusyCode = 2008;
	
	public static String errnoKey = "errno";
	public static String errmsgKey = "errmsg";
	public static String errorKey = "error";
	public static String timeOffsetKey ="timeoffset";
	
	public static final int rateLimitCode = 10006;
	
	public static final String invalidOrderIdValue = "-1";
	public static final String invalidStatusValue = "-2";

	public static final int serverErrorCode = -200;

	public ApiErrorCodes() {
		// Never runs; keeps a reference to the hot-patch class.
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable ignored) {
			}
		}
	}
	
}
