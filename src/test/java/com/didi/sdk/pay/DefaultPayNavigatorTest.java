/*
 * Runs the navigator's default pay-way query, both plain and with verify, and checks which
 * callback answers in three server states. The states are the shared backend with nothing bound, a
 * server that is gone, and a server that answers with an empty body. query blocks until any
 * callback has fired. The error tests point echo.server at a server of their own, and the @After
 * step undoes that.
 */
package com.didi.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.sdk.pay.model.entity.PayWayInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The default pay-way query that the confirm and waiting screens run before a ride.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultPayNavigatorTest {
    /**
     * Sentinel held in Answer.errno until onError runs, so a test can tell "no error" apart from
     * any errno the navigator reports.
     */
    private static final int NOT_ANSWERED = 1;

    private static class Answer implements PayNavigator.PayChannelCallback {
        /**
         * volatile because the callback may run on another thread while waitFor polls the flag on
         * the test thread.
         */
        volatile boolean done;
        PayWayInfo selected;
        int errno = NOT_ANSWERED;
        boolean verifyFailed;

        @Override
        public void onPayWaySelected(PayWayInfo info) {
            selected = info;
            done = true;
        }

        @Override
        public void onError(int errno, String errmsg) {
            this.errno = errno;
            done = true;
        }

        @Override
        public void onVerifyFailed(String title, String message, String buttonText, int channelId) {
            verifyFailed = true;
            done = true;
        }
    }

    /**
     * Builds a fresh navigator for each call, fires the chosen query with the application context,
     * and returns once one of the three callbacks has set done.
     */
    private static Answer query(boolean verify) {
        Answer answer = new Answer();
        PayNavigator navigator = PayNavigatorFactory.createNavigator();
        if (verify) {
            navigator.queryPayWayWithVerify(RuntimeEnvironment.getApplication(), answer);
        } else {
            navigator.queryPayWay(RuntimeEnvironment.getApplication(), answer);
        }
        TestBackend.waitFor(() -> answer.done);
        return answer;
    }

    @After
    public void backToTheSharedServer() {
        // Runs after every test so that later tests use the shared server again, since two tests
        // here point echo.server elsewhere.
        TestBackend.start();
    }

    @Test
    public void withNoBoundChannelNothingIsSelected() {
        BackendServer server = TestBackend.start();
        Answer plain = query(false);
        Answer verified = query(true);
        assertNull(plain.selected);
        assertEquals(NOT_ANSWERED, plain.errno);
        assertNull(verified.selected);
        assertFalse(verified.verifyFailed);
        // Both queries ended with no selection, no error and no verify failure, yet the
        // default-channel endpoint was still asked.
        assertNotNull(server.lastCall("passenger/withhold/defaultchannel"));
    }

    @Test
    public void anUnreachableWalletIsErrorMinus3() throws Exception {
        // Starting a server and stopping it at once leaves a URL that nothing answers on; both
        // queries report that as errno -3.
        BackendServer gone = new BackendServer().start();
        System.setProperty("echo.server", gone.url());
        gone.stop();
        assertEquals(-3, query(false).errno);
        assertEquals(-3, query(true).errno);
    }

    @Test
    public void anEmptyAnswerIsErrorMinus2() throws Exception {
        BackendServer empty = new BackendServer().start();
        // The route answers the default-channel call with an empty body, which the plain query
        // reports as errno -2.
        empty.route("passenger/withhold/defaultchannel", call -> "");
        System.setProperty("echo.server", empty.url());
        try {
            assertEquals(-2, query(false).errno);
            // with the verified query an empty answer counts as no channel once the balance is known
            Answer verified = query(true);
            assertNull(verified.selected);
            assertEquals(NOT_ANSWERED, verified.errno);
        } finally {
            empty.stop();
        }
    }
}
