/*
 * Serialises PassengerOrderStatusReq messages with Wire builders and checks how
 * NextOrderState.parseByte converts their fields. Integer flags become booleans, the get_line_msg
 * JSON string is split into two fields, and the nested driver and position messages become
 * objects. A second test sends an empty message to show what the parse leaves for absent fields.
 */
package com.didi.next.psnger.business.onservice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.DriverInfo;
import com.didi.next.psnger.net.push.protobuffer.DriverPos;
import com.didi.next.psnger.net.push.protobuffer.PassengerOrderStatusReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The order state push: Wire bytes of a PassengerOrderStatusReq become the order state the
 * screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class NextOrderStateTest {

    @Test
    public void orderStatePushCarriesStateDriverAndPosition() {
        DriverPos pos = new DriverPos.Builder()
                .pos(new Coordinate.Builder().x(116.4).y(39.9).build())
                .arrived_time(300).distance(1200).distance_enabled(1).build();
        DriverInfo driver = new DriverInfo.Builder()
                .driver_id(42L).driver_name("Wang").driver_card("B-123").level_new(4.5f).is_timeout(2).build();
        byte[] bytes = new PassengerOrderStatusReq.Builder()
                .oid("o-1").status(4).driver_num(3).time_out(1).is_arrived(0)
                .get_line_msg("{\"getline\":1,\"msg\":\"queued\"}")
                .driver_info(driver).driver_pos(pos).build().toByteArray();

        NextOrderState state = new NextOrderState().parseByte(bytes);

        assertEquals("o-1", state.oid);
        assertEquals(4, state.status);
        assertEquals(3, state.driverCount);
        // time_out(1) on the order reads as true, while is_arrived(0) reads as false.
        assertTrue(state.isTimeout);
        assertFalse(state.isArrieved);
        // getline and msg are taken from the JSON in get_line_msg, not from separate message
        // fields.
        assertEquals(1, state.getline);
        assertEquals("queued", state.msg);
        // The long driver id 42 becomes the string "42"; distance 1200 likewise becomes "1200"
        // further down.
        assertEquals("42", state.driver.did);
        assertEquals("B-123", state.driver.card);
        assertEquals(4.5f, state.driver.level, 0f);
        // The driver's is_timeout was set to 2 and reads as false, unlike the order-level time_out
        // of 1.
        assertFalse(state.driver.timeout);
        // The Coordinate's y is read back as latitude and its x as longitude.
        assertEquals(39.9, state.position.getLatDouble(), 1e-9);
        assertEquals(116.4, state.position.getLngDouble(), 1e-9);
        assertEquals(300, state.position.arrivedTime);
        assertEquals("1200", state.position.distance);
    }

    @Test
    public void absentFieldsTakeTheMessageDefaults() {
        byte[] bytes = new PassengerOrderStatusReq.Builder().build().toByteArray();

        NextOrderState state = new NextOrderState().parseByte(bytes);

        // An empty message gives an empty oid and zero status and leaves driver and position null,
        // so readers must check both before use.
        assertEquals("", state.oid);
        assertEquals(0, state.status);
        assertFalse(state.isTimeout);
        assertNull(state.driver);
        assertNull(state.position);
    }
}
