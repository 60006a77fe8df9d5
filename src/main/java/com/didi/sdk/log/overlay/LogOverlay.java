/*
 * Singleton that shows a message in a floating system window that takes no input. show builds the
 * LogView at once and posts the window addition to the main thread. updateMessage, hide and
 * dismiss also post their work there, so window changes run on the main looper in posting order.
 * The added flag tracks whether the window manager holds the view: hide removes the window but
 * keeps the view, while dismiss also clears the view so a later show builds a fresh one.
 */
package com.didi.sdk.log.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.didi.sdk.log.mainthread.MainThreadHandler;

public class LogOverlay {
    private static LogOverlay instance;
    private LogView view;
    /**
     * True between a completed addView and a later removal; only the posted runnables, which run
     * on the main thread, write it.
     */
    private boolean added;
    private Handler handler;

    private LogOverlay() {
        view = null;
        // Handler on the main looper, built in MainThreadHandler's static initializer.
        handler = MainThreadHandler.getHandler();
    }

    public static LogOverlay getInstance() {
        if (instance == null) {
            synchronized (LogOverlay.class) {
                if (instance == null) {
                    instance = new LogOverlay();
                }
            }
        }

        return instance;
    }

    public void show(Context context) {
        // view is assigned on the caller's thread but the window is added later; a second show
        // before then sees a non-null view and adds nothing.
        if (view == null) {
            final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (view == null) {
                view = new LogView(context);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addView(windowManager);
                }
            });
        }
    }

    public void updateMessage(final String message) {
        // Calls before show and null or empty messages are ignored; view is checked again when the
        // post runs because a dismiss posted earlier may have cleared it.
        if (view == null || TextUtils.isEmpty(message)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setMsg(message);
                }
            }
        });
    }

    public void hide(final Context context) {
        if (context == null) {
            return;
        }
        // Posts run in order, so a hide right after show runs after the queued addView and finds
        // added true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null || !added) {
                    return;
                }
                WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(view);
                added = false;
            }
        });
    }

    public void dismiss(final Context context) {
        if (context == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                // Removal happens only when the view is attached, since removeView on a view the
                // window manager does not hold throws.
                if (added) {
                    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(view);
                    added = false;
                }
                // Clearing view lets the next show create a new LogView.
                view = null;
            }
        });
    }

    private void addView(WindowManager windowManager) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TYPE_PHONE draws above other apps' windows, which needs the overlay permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touchable, so input goes to the windows beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.x = 0;
        // Half the display height, negated; e.g. a 1920-pixel display gives y = -960.
        layoutParams.y = -windowManager.getDefaultDisplay().getHeight() / 2;

        windowManager.addView(view, layoutParams);
        // Set only after addView returns, so a throwing addView leaves added false.
        added = true;
    }
}
