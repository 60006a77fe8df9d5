/*
 * Builds an OrderRealtimeFeeReq with the Wire builders, serialises it to bytes, and checks how
 * CarOrderNewRealtimeCount.parseByte maps each field: order id, total, two fee items and a
 * two-point track. Field names are renamed on the way, fee_label becoming feeLabel and
 * driving_track becoming track.
 */
package com.didi.next.psnger.business.onservice.model;

import static org.junit.Assert.assertEquals;

import com.didi.next.psnger.net.push.protobuffer.CoordinateType;
import com.didi.next.psnger.net.push.protobuffer.FeeInfoItem;
import com.didi.next.psnger.net.push.protobuffer.OrderRealtimeFeeReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The running-fee push of a trip under way: Wire bytes of an OrderRealtimeFeeReq become the fee
 * lines and the driving track the trip screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CarOrderNewRealtimeCountTest {

    @Test
    public void realtimeFeePushCarriesFeeLinesAndTrack() {
        byte[] bytes = new OrderRealtimeFeeReq.Builder()
                .oid("o-1").total_fee("23.5")
                .fee_info(Arrays.asList(
                        new FeeInfoItem.Builder().fee_id("f1").fee_type(1).fee_label("Base").fee_value("20").build(),
                        new FeeInfoItem.Builder().fee_id("f2").fee_label("Time").fee_value("3.5").build()))
                .driving_track(Arrays.asList(
                        new com.didi.next.psnger.net.push.protobuffer.LocationInfo.Builder()
                                .x(116.4).y(39.9).type(CoordinateType.GCJ_02).timestamp(100).build(),
                        new com.didi.next.psnger.net.push.protobuffer.LocationInfo.Builder()
                                .x(116.5).y(39.8).type(CoordinateType.GCJ_02).speed(8.5).timestamp(105).build()))
                .build().toByteArray();

        // The parse is chained on a new instance and its return value read, so parseByte hands
        // back the filled object.
        CarOrderNewRealtimeCount count = new CarOrderNewRealtimeCount().parseByte(bytes);

        assertEquals("o-1", count.oid);
        assertEquals("23.5", count.totalFee);
        assertEquals(2, count.feeItemInfos.size());
        assertEquals("Base", count.feeItemInfos.get(0).feeLabel);
        assertEquals(1, count.feeItemInfos.get(0).feeType);
        // The second fee item never sets fee_type, and the parse yields 0 for it.
        assertEquals(0, count.feeItemInfos.get(1).feeType);
        assertEquals("3.5", count.feeItemInfos.get(1).feeValue);
        assertEquals(2, count.track.size());
        assertEquals(116.5, count.track.get(1).x, 1e-9);
        assertEquals(39.8, count.track.get(1).y, 1e-9);
        // Only the second track point sets speed, so its values are read from index 1.
        assertEquals(8.5, count.track.get(1).speed, 1e-9);
        assertEquals(105, count.track.get(1).timestamp);
        // The coordinate type is kept as the enum's integer value, not as the enum itself.
        assertEquals(CoordinateType.GCJ_02.getValue(), count.track.get(0).type);
    }
}
