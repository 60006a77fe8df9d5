/*
 * Process-wide static registry of login providers plus a single message sink. Providers are added
 * with register, filtered with pruneInactive and looked up by login type with findByName.
 * Providers post status text through postMessage to the handler set with setMessageHandler. A
 * separate static slot holds the operator provider currently in use.
 */
package com.didi.thirdpartylogin.base;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.thirdpartylogin.base.operator.OperatorLoginProvider;

import java.util.ArrayList;
import java.util.List;

public class LoginRegistry {
    /**
     * Created lazily by register, so it stays null until the first provider is added; duplicates
     * are allowed and registration order is kept.
     */
    private static List<LoginProvider> handlers;

    private static OperatorLoginProvider currentOperator;

    private static MessageHandler messageHandler;

    public LoginRegistry() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }

    public static void postMessage(String message) {
        // Messages are dropped when no handler is set or the text is null or empty.
        if (null != messageHandler && !TextUtils.isEmpty(message)) {
            messageHandler.onMessage(message);
        }
    }

    public static void setMessageHandler(MessageHandler inMessageHandler) {
        // A null argument is ignored, so once a handler is set it cannot be cleared here.
        if (null == inMessageHandler)
            return;
        messageHandler = inMessageHandler;
    }

    public static void setCurrentOperator(OperatorLoginProvider inOperator) {
        currentOperator = inOperator;
    }

    public static OperatorLoginProvider getCurrentOperator() {
        return currentOperator;
    }

    /**
     * Returns the live list, or null before any registration; pruneInactive swaps in a new list,
     * so a reference taken earlier keeps the old entries.
     */
    public static List<LoginProvider> getHandlers() {
        return handlers;
    }

    public static void register(LoginProvider provider) {
        if (null == provider) {
            return;
        }
        if (null == handlers) {
            handlers = new ArrayList<LoginProvider>();
        }
        handlers.add(provider);
    }

    public static void unregister(LoginProvider handler) {
        if (null == handlers) {
            return;
        }
        // List.remove drops only the first equal entry, so a provider registered twice stays in
        // the list once.
        handlers.remove(handler);
    }

    /**
     * 根据Active状态，删除失效的Provider
     */
    public static void pruneInactive() {
        if (null == handlers || handlers.size() <= 0) {
            return;
        }
        List<LoginProvider> activeHandlers = new ArrayList<LoginProvider>();
        for (LoginProvider handler : getHandlers()) {
            if (handler.isAvailable()) {
                activeHandlers.add(handler);
            }
        }
        handlers = activeHandlers;
    }

    public static LoginProvider findByName(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return null;
        }

        if (null == handlers) {
            return null;
        }
        for (LoginProvider handler : handlers) {
            // The first registered provider of this type that is also available wins; an
            // unavailable match is skipped in favour of a later one.
            if (loginType.equals(handler.getLoginType()) && handler.isAvailable()) {
                return handler;
            }
        }

        return null;
    }

    public static boolean hasAvailable() {
        if (null == handlers) {
            return false;
        }

        for (LoginProvider handler : handlers) {
            if (handler.isAvailable())
                return true;
        }
        return false;
    }
}
