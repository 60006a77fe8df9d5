/*
 * Robolectric tests of the trip-end card and the rating page, on a fixed 360 by 640 dp xhdpi
 * screen so that layout positions are repeatable. setUp starts the test backend, signs in PHONE
 * and sets up MainActivity. Each test makes a finished trip with Trips, loads it through load as
 * the app would, and pushes TravelEndFragment or EvaluateFragment onto the main activity with open
 * or rate. Assertions then read the shown views and the fields that the backend stored on the
 * trip.
 */
package com.didi.echo.bussiness.travelend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.HistoryOrderFetcher;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.bussiness.travelend.view.custom.StarRatingBar;
import com.didi.echo.bussiness.travelend.view.impl.EvaluateFragment;
import com.didi.echo.bussiness.travelend.view.impl.TravelEndFragment;
import com.didi.one.login.LegacyLoginFacade;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The trip-end card and the rating page of a trip finished on the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelEndTest {
    /**
     * The signed-in passenger. Trips made by Trips carry this phone, which ties them to the
     * session.
     */
    private static final String PHONE = "13800001310";

    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        Shell.signIn(PHONE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Signs out, which also stops the long link the test's main screen started. */
    @After
    public void tearDown() {
        // The activity is destroyed before logout. Idling afterwards runs what logout posted
        // before the next test's setUp.
        controller.pause().stop().destroy();
        LegacyLoginFacade.logout();
        ShadowLooper.idleMainLooper();
    }

    /** The trip as the app loads it, with the fare its callers hand the trip-end screen. */
    private Order load(Orders.Order trip) {
        // A one-element array lets the lambda store the result, because captured locals must be
        // effectively final.
        Order[] loaded = new Order[1];
        HistoryOrderFetcher fetcher = new HistoryOrderFetcher();
        fetcher.setListener(order -> loaded[0] = order);
        fetcher.requestHistoryOrder(main, trip.oid);
        // Polls until the listener has run, so loaded[0] is non-null from here on.
        TestBackend.waitFor(() -> loaded[0] != null);
        // Sets cTravelEndDisPrice to the basic fee, which gives the card a fare to show.
        loaded[0].cTravelEndDisPrice = loaded[0].feeDetail.basicFeeValue;
        return loaded[0];
    }

    private View open(Class<? extends android.support.v4.app.Fragment> page, Bundle args) {
        // The push is given no third argument. Idling one second lets the transaction run, and the
        // top-class check makes a failed push fail here rather than later on a null view.
        main.push(page, args, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(page, main.getTop().getClass());
        return main.getTop().getView();
    }

    /** The rating page for the trip at the given star level, once its tags arrived. */
    private View rate(Orders.Order trip, int stars) {
        Bundle args = new Bundle();
        // The rating page takes the loaded order and the star level under the fragment's own keys.
        args.putSerializable(EvaluateFragment.ORDER_KEY, load(trip));
        args.putInt(EvaluateFragment.STAR_LEVEL_KEY, stars);
        View page = open(EvaluateFragment.class, args);
        GridView tags = (GridView) page.findViewById(R.id.evaluate_grid);
        // The tag grid is visible and non-empty only after its tags arrive from the backend.
        // Tapping earlier would hit an empty adapter.
        TestBackend.waitFor(() -> tags.getVisibility() == View.VISIBLE && tags.getAdapter().getCount() > 0);
        return page;
    }

    private static void tapTag(GridView tags, int position) {
        // Reports a tap on the cell at position, passing the adapter's view for it and using
        // position as the id too. A null convertView makes getView build a fresh cell.
        tags.performItemClick(tags.getAdapter().getView(position, null, tags), position, position);
    }

    private static void suggest(View page, String text) {
        // Opens the suggestion panel, types the text and confirms with suggestion_finish. The
        // panel's own checks, such as the length limit, run on that confirm.
        page.findViewById(R.id.evaluate_btn_suggestion).performClick();
        ((EditText) page.findViewById(R.id.suggestion_edit)).setText(text);
        page.findViewById(R.id.suggestion_finish).performClick();
    }

    @Test
    public void finishedTripShowsItsFareOnTheTripEndCardAndAStarOpensTheRating() {
        Orders.Order trip = Trips.finished(server, PHONE, 281);
        Bundle args = new Bundle();
        args.putSerializable(TravelEndFragment.ORDER_KEY, load(trip));
        View card = open(TravelEndFragment.class, args);

        String texts = Shell.texts(card);
        // The fare is formatted with two decimals in Locale.US so the decimal point is '.'
        // whatever the default locale. The collected texts are the failure message.
        assertTrue(texts, texts.contains(String.format(Locale.US, "%.2f元", trip.fee)));
        assertTrue(texts, texts.contains(trip.driverName));
        StarRatingBar stars = (StarRatingBar) card.findViewById(R.id.travel_end_ratingbar);
        // A rating of 3 plus one right-key press gives 4. The bar's key handling opens the rating
        // page with that level, which is why the argument checked below is 4.
        stars.setRating(3);
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(EvaluateFragment.class, main.getTop().getClass());
        assertEquals(4, main.getTop().getArguments().getInt(EvaluateFragment.STAR_LEVEL_KEY));
    }

    /** Both pages lie under the main screen's bars, which stay shown over them. */
    @Test
    public void theTripEndCardAndTheRatingShowTheirControlsBelowTheBarsAndTakeTaps() {
        Orders.Order trip = Trips.finished(server, PHONE, 281);
        Bundle args = new Bundle();
        args.putSerializable(TravelEndFragment.ORDER_KEY, load(trip));
        View card = open(TravelEndFragment.class, args);
        // assertInside checks that each control lies below the bottom of the main screen's bars,
        // so none is covered. Touching the police control must then start
        // SendOrderInterceptWebActivity.
        Shell.assertInside(main, Shell.barsBottom(main), card.findViewById(R.id.travel_end_time),
                card.findViewById(R.id.travel_end_help), card.findViewById(R.id.travel_end_police),
                card.findViewById(R.id.travel_end_price), card.findViewById(R.id.travel_end_receipt),
                card.findViewById(R.id.travel_end_ratingbar));
        Shell.touch(main, card.findViewById(R.id.travel_end_police), 0);
        assertEquals(SendOrderInterceptWebActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The rating page is opened for the same trip at three stars, and its controls and
        // suggestion button are checked the same way.
        View page = rate(trip, 3);
        Shell.assertInside(main, Shell.barsBottom(main), page.findViewById(R.id.travel_end_help),
                page.findViewById(R.id.travel_end_police), page.findViewById(R.id.evaluate_ratingbar),
                page.findViewById(R.id.evaluate_grid), page.findViewById(R.id.evaluate_btn_suggestion),
                page.findViewById(R.id.evaluate_btn_submit));
        Shell.touch(main, page.findViewById(R.id.evaluate_btn_suggestion), 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.evaluate_suggestionview).getVisibility());
    }

    @Test
    public void premiumTripAsksTheSurveyQuestionAndStoresTheAnswer() {
        Orders.Order trip = Trips.finished(server, PHONE, 328);
        Bundle args = new Bundle();
        args.putSerializable(TravelEndFragment.ORDER_KEY, load(trip));
        View card = open(TravelEndFragment.class, args);
        TextView good = (TextView) card.findViewById(R.id.enjoy_select_good_item);
        TestBackend.waitFor(() -> good.getVisibility() == View.VISIBLE);

        assertTrue(Shell.texts(card).contains("本次行程的车辆与服务是否满意？"));
        assertEquals("满意", good.getText().toString());
        Shell.freshClock();
        good.performClick();
        // The answer goes to the backend, which stores it on the trip. waitFor polls until it is
        // there.
        TestBackend.waitFor(() -> "满意".equals(trip.surveyAnswer));
    }

    @Test
    public void ratingWithTagsAndCommentIsStoredOnTheServerAndGoesHome() {
        Orders.Order trip = Trips.finished(server, PHONE, 281);
        // Two stars, the first two tags and a comment are submitted. Below, ratingTags holds each
        // tag id followed by '|', including the last one. ratingLabels holds each label followed
        // by ",0", with the entries joined by '|' and no trailing separator.
        View page = rate(trip, 2);
        GridView tags = (GridView) page.findViewById(R.id.evaluate_grid);
        tapTag(tags, 0);
        tapTag(tags, 1);
        suggest(page, "车内有点闷");
        page.findViewById(R.id.evaluate_btn_submit).performClick();

        TestBackend.waitFor(() -> main.getTop() instanceof PreHomeFragment);
        // home is the stack's one base, not a second home pushed over it
        assertEquals(1, main.getCount());
        assertEquals(2, trip.rating);
        assertEquals("100|101|", trip.ratingTags);
        assertEquals("司机态度差,0|绕路,0", trip.ratingLabels);
        assertEquals("车内有点闷", trip.comment);
    }

    @Test
    public void lowRatingWithoutATagIsNotSent() throws Exception {
        // Three stars and no tag. Sleeping 300 ms gives any background request time to reach the
        // backend, and idling then runs its callbacks, so a send that did happen would show up.
        // The rating stays 0, and the last comment call is either missing or for another order.
        Orders.Order trip = Trips.finished(server, PHONE, 281);
        View page = rate(trip, 3);
        page.findViewById(R.id.evaluate_btn_submit).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(0, trip.rating);
        BackendServer.Call last = server.lastCall("passenger/pComment");
        // lastCall is null when no comment call was made at all.
        assertTrue(last == null || !trip.oid.equals(last.param("oid")));
        assertEquals(EvaluateFragment.class, main.getTop().getClass());
    }

    @Test
    public void commentOverSixtyCharactersIsRefusedByThePanel() {
        Orders.Order trip = Trips.finished(server, PHONE, 281);
        View page = rate(trip, 5);
        // Builds 61 characters, one over the 60-character limit.
        StringBuilder text = new StringBuilder();
        while (text.length() < 61) {
            text.append('好');
        }
        suggest(page, text.toString());

        // The dialog's message is the refusal. The panel stays open, and the counter shows -1,
        // which is 60 minus 61. Nothing was submitted, so the trip's rating is not 5.
        assertEquals("最多60个字", shadowMessage());
        assertEquals(View.VISIBLE, page.findViewById(R.id.evaluate_suggestionview).getVisibility());
        assertEquals("-1", ((TextView) page.findViewById(R.id.suggestion_txt_font_count)).getText().toString());
        assertNotEquals(5, trip.rating);
    }

    private static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
