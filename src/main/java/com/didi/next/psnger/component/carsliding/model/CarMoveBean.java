/*
 * A mutable set of inputs for a sliding request. isNeedCar starts true, and the other fields stay
 * null or 0 until a caller fills them.
 */
package com.didi.next.psnger.component.carsliding.model;

import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;

import java.util.List;

/**
 * What a car-sliding route asks for: the cars of a business and level around a point, or the
 * positions of the assigned drivers.
 */
public class CarMoveBean {

    public int bizType;

    public int carLevelType;

    public NextLatLng startLatLng;

    public OrderStat orderStage;

    public String sdkmaptype;

    public boolean isNeedCar = true;

    public List<Long> driversId;

    public List<NextLatLng> etaList;

    public String extraPassengerDriver;
}
