/*
 * Callbacks a web page plugin receives: attach once with the host arguments, then the host's
 * lifecycle events, which WebPluginManager forwards in registration order.
 */
package com.didi.sdk.webview.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.webview.model.WebActivityArgs;

/**
 * Web页面插件，跟随Host生命周期回调
 */

public interface WebPlugin {

    void attach(WebActivityArgs args);

    void onCreate(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
