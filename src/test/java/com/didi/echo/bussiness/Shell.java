/*
 * Static helpers shared by the UI tests: signing in, moving the system clock, collecting text, and
 * measuring, checking and touching views. clock is the only state, and it lasts across tests in
 * the process, so every freshClock call moves time forward. barsBottom, assertInside and touch all
 * work in on-screen coordinates from getLocationOnScreen, so the views must be laid out first.
 */
package com.didi.echo.bussiness;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.one.login.TestLogin;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;


/**
 * Test helpers of the shell's screens.
 */
public final class Shell {
    /**
     * The private constructor keeps the class to static helpers only.
     */
    private Shell() {
    }

    /** Signs a passenger in as the login page does (TestLogin.login). */
    public static void signIn(String phone) {
        TestLogin.login(phone);
    }

    /**
     * Starts at the real time when the class loads and only ever grows.
     */
    private static long clock = System.currentTimeMillis();

    /**
     * The app's double-tap guard keeps the last tap's time process-wide, and each test's clock starts over:
     * the clock is set an hour past the one that the test before was given, whatever its waits added.
     */
    public static void freshClock() {
        // For example, with clock at T the first call sets T + 3600000 ms and the next call sets T
        // + 7200000 ms.
        clock += TimeUnit.HOURS.toMillis(1);
        SystemClock.setCurrentTimeMillis(clock);
    }

    /** Every text shown in the view and its children, joined by newlines. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Visibility is not checked here, so the text of hidden views is included as well.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Recurses depth first, so a parent's text comes before its children's, and children
        // appear in order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The screen y below the main screen's action bar and place bar, of those shown; 0 with both hidden. */
    public static int barsBottom(Activity main) {
        int bottom = 0;
        for (int id : new int[]{R.id.custom_action_bar, R.id.echo_place_view}) {
            View bar = main.findViewById(id);
            // Both bars must exist in the layout, and hidden ones are skipped. For example, an
            // action bar at y 0 with height 96 and a place bar at y 96 with height 120 give 216.
            if (bar.isShown()) {
                bottom = Math.max(bottom, screenY(bar) + bar.getHeight());
            }
        }
        return bottom;
    }

    /** Asserts that each view is shown with a size, inside the screen and not above the given y. */
    public static void assertInside(Activity activity, int top, View... views) {
        // The decor view's height is the lower limit that every view must stay inside.
        int screen = activity.getWindow().getDecorView().getHeight();
        for (View view : views) {
            int y = screenY(view);
            // getResourceEntryName throws for a view without an id, so every view passed in needs
            // one.
            String where = view.getResources().getResourceEntryName(view.getId()) + " " + view.getWidth()
                    + " wide at y " + y + "-" + (y + view.getHeight()) + ", room " + top + "-" + screen;
            // For example, with top 216 and screen 1280, a view at y 200 fails, while one at y 300
            // with height 100 passes.
            assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                    && y >= top && y + view.getHeight() <= screen);
        }
    }

    /** A finger put on the view's centre and moved by dy before it is lifted (0: a tap), given to the window. */
    public static void touch(Activity activity, View view, int dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // These are the view's centre in screen coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A drag is split into ten moves 10 ms apart, each a tenth further along. For example, dy
        // 200 moves to y+20, y+40, and so on up to y+200. A tap (dy 0) sends no moves at all.
        for (int step = 1; dy != 0 && step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x, y + dy * step / 10f, 0));
        }
        // The finger lifts 150 ms after going down, at the final position.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One second of looper time lets the click or scroll handlers run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Returns the view's top edge in screen coordinates.
     */
    private static int screenY(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
