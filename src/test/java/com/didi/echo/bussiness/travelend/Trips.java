/*
 * Builds trips on the test backend in stages. waiting creates the order with the passenger, the
 * business id and a fixed route in city 1. running drives it through accept, arrive and begin, and
 * finished adds finish. Each stage starts from the one before, so the driver commands always reach
 * the backend in a driver's order.
 */
package com.didi.echo.bussiness.travelend;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;

/**
 * Test helper of the post-trip screens: trips of a passenger, made and moved on the backend replacement.
 */
public final class Trips {
    private Trips() {
    }

    /** A trip of the passenger from Beijing West station to the China World tower, driven to its end. */
    public static Orders.Order finished(BackendServer server, String phone, int businessId) {
        Orders.Order trip = running(server, phone, businessId);
        TestBackend.driver("finish", trip.oid);
        return trip;
    }

    /** A trip of the passenger that a driver took and began. */
    public static Orders.Order running(BackendServer server, String phone, int businessId) {
        Orders.Order trip = waiting(server, phone, businessId);
        // The commands are sent in the order a driver takes them, each one for this trip's oid.
        for (String command : new String[]{"accept", "arrive", "begin"}) {
            TestBackend.driver(command, trip.oid);
        }
        return trip;
    }

    /** A trip of the passenger that waits for a driver. */
    public static Orders.Order waiting(BackendServer server, String phone, int businessId) {
        // Only the phone links this order to the passenger; no token is set on it here.
        Orders.Order trip = server.orders.create();
        trip.phone = phone;
        trip.businessId = businessId;
        trip.cityId = 1;
        trip.fromLat = 39.894914;
        trip.fromLng = 116.321592;
        trip.fromName = "北京西站";
        trip.toLat = 39.909740;
        trip.toLng = 116.458950;
        trip.toName = "国贸大厦";
        return trip;
    }
}
