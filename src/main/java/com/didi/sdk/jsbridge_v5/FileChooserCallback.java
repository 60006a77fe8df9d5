/*
 * Hands the implementer a ValueCallback for a chosen file's Uri.
 */
package com.didi.sdk.jsbridge_v5;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface FileChooserCallback {

    void onFileChosen(ValueCallback<Uri> vcb);
}
