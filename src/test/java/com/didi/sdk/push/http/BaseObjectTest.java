/*
 * Checks the shared reply parsing on two models. parse(String) fills the errno, errmsg and
 * timeoffset envelope, and isAvailable reflects that envelope. A model's own keys are still read
 * on an error reply. Input that is not JSON leaves error code -1.
 */
package com.didi.sdk.push.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.echo.bussiness.onservice.model.CarCancelTrip;
import com.didi.next.psnger.business.onservice.model.CarPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reply envelope every model shares: errno, errmsg and timeoffset decide whether a reply is
 * a success before the model's own fields are read.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObjectTest {

    @Test
    public void successReplyFillsEnvelopeAndModel() {
        CarCancelTrip trip = new CarCancelTrip();
        // errno 0 is the success case; the test expects fee_msg and cancel_type to map to feeMsg
        // and cancelType.
        trip.parse("{\"errno\":0,\"errmsg\":\"ok\",\"timeoffset\":12,\"fee_msg\":\"5 yuan\",\"cancel_type\":1}");

        assertTrue(trip.isAvailable());
        assertEquals("ok", trip.getErrorMsg());
        assertEquals(12, trip.timeoffset);
        assertEquals("5 yuan", trip.feeMsg);
        assertEquals(1, trip.cancelType);
    }

    @Test
    public void errorReplyIsNotAvailableEvenWhenTheModelSkipsTheEnvelope() {
        // CarPosition reads its own keys only; the envelope still comes from parse(String).
        CarPosition position = new CarPosition();
        position.parse("{\"errno\":1030,\"errmsg\":\"order not found\",\"lat\":\"39.9\"}");

        assertFalse(position.isAvailable());
        assertEquals(1030, position.getErrorCode());
        assertEquals("order not found", position.getErrorMsg());
        // lat arrives as the string "39.9" and still reads back as the double 39.9, even though
        // errno 1030 marks the reply as failed.
        assertEquals(39.9, position.getLatDouble(), 1e-9);
    }

    @Test
    public void replyThatIsNoJsonIsAnError() {
        CarCancelTrip trip = new CarCancelTrip();
        trip.parse("<html>502</html>");

        assertFalse(trip.isAvailable());
        // Input that is not JSON does not throw here; it yields error code -1 and an unavailable
        // model.
        assertEquals(-1, trip.getErrorCode());
    }
}
