/*
 * Exercises the address search screen under Robolectric. Setup builds a bare Activity as the
 * caller, lets SearchAddressLauncher start the search, and builds SearchAddressActivity from that
 * very intent, so the extras match a real launch. Tests type into the input, poll the result list
 * the backend fills, and check that the picked address comes back both as the activity result and
 * as a local broadcast. The city test drives the letter index with a raw touch and then the pinyin
 * filter.
 */
package com.didi.echo.bussiness.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.bussiness.search.activity.SearchAddressActivity;
import com.didi.echo.bussiness.search.model.City;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.next.psnger.model.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The address search screen as the place bar opens it: keyword suggestions from the backend replacement's
 * places, the empty state, and the city list with its letter index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchAddressTest {
    /**
     * The calling screen, whose started intent opens the search.
     */
    private ActivityController<Activity> home;
    private ActivityController<SearchAddressActivity> controller;
    private SearchAddressActivity search;

    @Before
    public void setUp() {
        TestBackend.start();
        home = Robolectric.buildActivity(Activity.class).setup();
        new SearchAddressLauncher(home.get()).start();
        // Pops the intent the launcher just started.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup();
        search = controller.get();
    }

    @After
    public void tearDown() {
        // The search screen is destroyed before its caller.
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    private ListView results() {
        return (ListView) search.findViewById(R.id.search_result_list_view);
    }

    private int rowOf(String name) {
        for (int i = 0; i < results().getAdapter().getCount(); i++) {
            Address address = (Address) results().getAdapter().getItem(i);
            if (address != null && name.equals(address.getDisplayname())) {
                return i;
            }
        }
        return -1;
    }

    private void type(String keyword) {
        ((EditText) search.findViewById(R.id.input)).setText(keyword);
    }

    @Test
    public void keywordListsMatchingPlacesAndPickReturnsIt() {
        // A one-element array, so the anonymous receiver can hand the address back.
        final Address[] broadcast = new Address[1];
        // The receiver listens for the search-result action through the process-local broadcast
        // manager.
        LocalBroadcastManager.getInstance(search).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = SearchAddressLauncher.getAddressFromIntent(intent);
            }
        }, new IntentFilter(SearchAddressLauncher.ACTION_SEARCH_RESULT));
        type("西站");
        // earlier tests' trips may stand before the match as history rows
        TestBackend.waitFor(() -> rowOf("北京西站") >= 0);
        ListView list = results();
        int at = rowOf("北京西站");
        // getChildAt(at) takes the row from the laid-out children, so the match must be on the
        // first screen of rows.
        View row = list.getChildAt(at);
        assertEquals("北京西站", ((TextView) row.findViewById(R.id.sug_name)).getText().toString());
        // The pick should finish the screen with a result and also broadcast the address.
        list.performItemClick(row, at, at);

        ShadowActivity shadow = shadowOf(search);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("北京西站", SearchAddressLauncher.getAddressFromIntent(shadow.getResultIntent()).getDisplayname());
        // The broadcast is delivered asynchronously, hence the wait.
        TestBackend.waitFor(() -> broadcast[0] != null);
        assertEquals("北京西站", broadcast[0].getDisplayname());
        // The latitude must match within 1e-6 degrees.
        assertEquals(39.894914, broadcast[0].getLat(), 1e-6);
    }

    @Test
    public void searchWithNoMatchShowsEmptyState() {
        TextView message = (TextView) search.findViewById(R.id.search_result_message);
        type("无此地点");
        // The empty state shows once the backend answers with no match.
        TestBackend.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.search_address_fail_target), message.getText().toString());
        // With no match, the list itself is hidden, not just left empty.
        assertEquals(View.GONE, results().getVisibility());
    }

    @Test
    public void cityListJumpsToTheTouchedLetter() {
        search.findViewById(R.id.search_city_con).performClick();
        final ListView cities = (ListView) search.findViewById(R.id.search_city_list);
        // The city list loads asynchronously, so it is polled until it has rows.
        TestBackend.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        int firstC = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            City city = (City) cities.getAdapter().getItem(i);
            // The loop keeps only the first row in group "C"; if there is none, firstC stays -1
            // and the getItem below fails.
            if (firstC < 0 && "C".equals(city.getGroup())) {
                firstC = i;
            }
        }
        assertEquals("成都市", ((City) cities.getAdapter().getItem(firstC)).getName());
        // The list starts at the top, so a later jump to the C rows is visible.
        assertEquals(0, cities.getFirstVisiblePosition());

        ViewGroup index = (ViewGroup) search.findViewById(R.id.contactlistIndexController);
        // The letters start at child 1 of the index's inner group, so C is child 'C' - 'A' + 1 =
        // 3.
        View letterC = ((ViewGroup) index.getChildAt(0)).getChildAt('C' - 'A' + 1);
        // The touch lands on the letter's vertical middle, 5 px in from the left.
        float y = (letterC.getTop() + letterC.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // True means the index consumed the touch.
        assertTrue(index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0)));
        TextView tip = (TextView) search.findViewById(R.id.contactlist_index);
        assertEquals("C", tip.getText().toString());
        final int target = firstC;
        // The scroll to the first C row happens asynchronously, hence the wait.
        TestBackend.waitFor(() -> cities.getFirstVisiblePosition() == target);

        EditText cityInput = (EditText) search.findViewById(R.id.search_city_input);
        // The filter matches the pinyin prefix: lowercase "sh" is expected to leave exactly four
        // cities whose uppercase pinyin starts with "SH".
        cityInput.setText("sh");
        assertEquals(4, cities.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(((City) cities.getAdapter().getItem(i)).getCityNamePinyin().startsWith("SH"));
        }
    }
}
