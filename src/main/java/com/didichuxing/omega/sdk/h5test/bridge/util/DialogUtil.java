/*
 * Builds a progress dialog from the h5test dialog style and progress layout; callers show and
 * dismiss it themselves.
 */
package com.didichuxing.omega.sdk.h5test.bridge.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.h5test.R;

/**
 * Dialog相关方法
 * 
 */
public class DialogUtil {

	public DialogUtil() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	public static Dialog createProgressDialog(Context context) {
		return createProgressDialog(context, null);
	}

	public static Dialog createProgressDialog(Context context, String content) {
		Dialog dlg = new Dialog(context, R.style.h5test_MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.h5test_view_dialog_progress, null);
		// A null or empty content keeps whatever text the layout gives the content view, and the
		// one-argument overload always takes this path.
		if (!TextUtils.isEmpty(content)) {
			((TextView) view.findViewById(R.id.content)).setText(content);
		}
		dlg.setContentView(view);
		return dlg;
	}

}
