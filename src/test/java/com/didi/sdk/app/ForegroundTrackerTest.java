/*
 * Checks that ForegroundTracker tells its listeners once when the first activity starts and once
 * when the last started activity stops. Plain Activity instances under a plain Application keep
 * the app's own startup out of the test. The listener is removed in a finally block, and the
 * tracker's started list is cleared before each test because the singleton carries over between
 * tests.
 */
package com.didi.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundTrackerTest {

    /**
     * The tracker outlives each test's app, with the activities that earlier tests left started;
     * a new process has none.
     */
    @Before
    public void noActivityStarted() {
        ((List<?>) ReflectionHelpers.getField(ForegroundTracker.getInstance(), "startedActivities")).clear();
    }

    @Test
    public void reportsForegroundThenBackgroundWhenTheLastActivityStops() {
        final List<Integer> states = new ArrayList<>();
        ForegroundTracker.StateListener listener = new ForegroundTracker.StateListener() {
            @Override
            public void onStateChanged(int newState) {
                states.add(newState);
            }
        };
        // init comes before any activity starts, so the tracker sees every start and stop.
        ForegroundTracker.init(RuntimeEnvironment.getApplication());
        ForegroundTracker.getInstance().addListener(listener);
        try {
            // With two started activities, the second start adds no event and the first stop still
            // leaves one started. Only the second stop reports background, so the expected list is
            // exactly foreground then background.
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
            first.stop();
            second.stop();
        } finally {
            // In finally, so a failing start does not leave this listener on the singleton for
            // later tests.
            ForegroundTracker.getInstance().removeListener(listener);
        }

        assertEquals(Arrays.asList(ForegroundTracker.StateListener.STATE_FOREGROUND,
                ForegroundTracker.StateListener.STATE_BACKGROUND), states);
        assertFalse(ForegroundTracker.getInstance().isForeground());
    }
}
