/*
 * A plain mutable record of one track point and the motion sensor readings taken with it. It is
 * Serializable and carries no logic.
 */
package com.didi.next.psnger.business.onservice.model;

import java.io.Serializable;

/**
 * A point of the driving track (x longitude, y latitude) with the device's motion readings.
 */
public class LocationInfo implements Serializable {

    public double x;

    public double y;

    public int type;

    public double accuracy;

    public double direction;

    public double speed;

    public float accSpeedX;

    public float accSpeedY;

    public float accSpeedZ;

    public float angleYaw;

    public float angleRoll;

    public float anglePitch;

    public int timestamp;
}
