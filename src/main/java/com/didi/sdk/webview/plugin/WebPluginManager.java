/*
 * Builds the plugin list for one web host and forwards the host's lifecycle events to it.
 * attachHost reads a serialized page model from the host intent and loads plugin names for its
 * topic, either from stored JSON or from a class named by the topic. initPlugins then creates each
 * named class by reflection. Calls must run as attachHost, initPlugins, then lifecycle methods,
 * since plugins added late miss earlier events.
 */
package com.didi.sdk.webview.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.log.AppLog;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.model.NamedStringList;
import com.didi.sdk.webview.model.WebActivityArgs;
import com.didi.sdk.webview.plugin2.WebPluginStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.初始化插件
 * 2.与Host生命周期对应
 */

public class WebPluginManager {

    /**
     * 日志打印标签
     */
    private static final String TAG = "com.didi.sdk.webview.b.c";

    /**
     * Plugin class names to create; stays null when there is no model, topic or configuration, and
     * then initPlugins adds nothing.
     */
    private NamedStringList config;

    private WebActivityArgs host;

    private WebViewModel model;

    /**
     * Filled by initPlugins, and every dispatch walks it in insertion order.
     */
    private List<WebPlugin> plugins = new ArrayList<>();

    public WebPluginManager() {
    }

    public void attachHost(WebActivityArgs host) {
        this.host = host;
        Intent intent = host.getIntent();
        if (null != intent && intent.hasExtra("__web_view_model")) {
            model = (WebViewModel) intent.getSerializableExtra("__web_view_model");
        }

        // Without a model there is no topic, so config stays null.
        if (model == null) {
            return;
        }

        loadConfig(model.getTopic());
    }

    private void loadConfig(String topic) {
        if (StringUtils.isEmpty(topic)) {
            return;
        }
        WebPluginStore store = WebPluginStore.getInstance();
        String conf = store.getValue(topic);
        // With no stored value the topic itself is taken as a class name, and a missing class is
        // swallowed, leaving config null. Otherwise the stored value, with its webplugin: prefix
        // cut off, is parsed as a NamedStringList.
        if (StringUtils.isEmpty(conf)) {
            //加载本地配置
            try {

                Class<?> clazz = Class.forName(topic);
                if (clazz != null) {
                    config = new NamedStringList(topic, clazz);
                }
            } catch (ClassNotFoundException e) {

            }
        } else {
            // 加载已存储的JSON配置
            String json = conf.substring("webplugin:".length());
            Gson gson = new Gson();
            config = gson.fromJson(json, NamedStringList.class);
        }
    }

    public void initPlugins() {

        // attachHost must run first; this fails fast instead of attaching plugins to a null host.
        if (host == null) {
            throw new NullPointerException("请确定你已经做了初始化操作");
        }
        try {
            if (config == null) {
                return;
            }
            List<String> names = config.getNames();
            if (names == null || names.isEmpty()) {
                return;
            }
            // One try covers the whole loop, so the first name that fails stops the rest: with
            // names A, B, C and B missing, only A is created and attached.
            for (String name : names) {
                instantiatePlugin(name);
            }

        } catch (ClassNotFoundException | IllegalAccessException | java.lang.InstantiationException e) {

        }
    }

    private void instantiatePlugin(String name) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        // Each plugin needs a public no-argument constructor. It is added to the list before
        // attach runs, and a class that is not a WebPlugin is logged and dropped.
        Object instance = Class.forName(name).newInstance();
        if (instance instanceof WebPlugin) {
            WebPlugin webPlugin = (WebPlugin) instance;
            plugins.add(webPlugin);
            webPlugin.attach(host);
        } else {
            AppLog.getLogger(TAG).debug("请确定程序所需的TOPIC已经实现WebPlugin接口");
        }
    }

    //生命周期相关
    public void start() {
        dispatchStart();
    }

    private void dispatchStart() {
        for (WebPlugin plugin : plugins) {
            plugin.onStart();
        }
    }

    public void resume() {
        dispatchResume();
    }

    private void dispatchResume() {
        for (WebPlugin plugin : plugins) {
            plugin.onResume();
        }
    }

    public void pause() {
        dispatchPause();
    }

    private void dispatchPause() {
        for (WebPlugin plugin : plugins) {
            plugin.onPause();
        }
    }

    public void stop() {
        dispatchStop();
    }

    private void dispatchStop() {
        for (WebPlugin plugin : plugins) {
            plugin.onStop();
        }
    }

    /**
     * Only plugins already created by initPlugins receive onCreate, so calling create before
     * initPlugins reaches none.
     */
    public void create(Bundle savedInstanceState) {
        dispatchCreate(savedInstanceState);
    }

    private void dispatchCreate(Bundle savedInstanceState) {
        for (WebPlugin plugin : plugins) {
            plugin.onCreate(savedInstanceState);
        }
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (WebPlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        dispatchDestroy();
    }

    private void dispatchDestroy() {
        for (WebPlugin plugin : plugins) {
            plugin.onDestroy();
        }
    }

    public void restart() {
        dispatchRestart();
    }

    private void dispatchRestart() {
        for (WebPlugin plugin : plugins) {
            plugin.onRestart();
        }
    }

    /**
     * Removing the topic's stored entry makes the next attach for that topic fall back to the
     * class-name lookup; the plugin list itself is left as is.
     */
    public void release() {
        if (model != null) {
            WebPluginStore.getInstance().remove(model.getTopic());
        }

    }
}
