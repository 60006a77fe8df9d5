/*
 * Turns a nearby-drivers message into ETA figures and a list of NextCar objects, each holding the
 * driver's timed, angled positions as NextVectorCoordinate entries. There are two input routes:
 * parse reads a JSON reply into this instance, while parseByte decodes a protobuf byte array with
 * Wire and returns a fresh instance, leaving the receiver untouched. The two routes fill slightly
 * different fields: productId comes only from JSON, and orderState comes only from the protobuf
 * message.
 */
package com.didi.next.psnger.component.carsliding.model;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.next.psnger.net.push.PushParse;
import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.DriverLocationInfo;
import com.didi.next.psnger.net.push.protobuffer.GulfstreamPassengerDriverLocReq;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearDrivers extends BaseObject implements PushParse<NearDrivers> {

    /**
     * 车型 product
     */
    public int productId = 0;

    /**
     * Read from the "eta" key or the protobuf eta field; it stays 0 when neither route has run.
     */
    public int eta = 0;

    /**
     * Read from "eta_distance" or the protobuf eta_distance field; 0 when absent.
     */
    public int etaDistance = 0;

    /**
     * Display text for the ETA; the JSON route gives an empty string when the key is missing.
     */
    public String etaStr = "";
    /**
     * Holds one NextCar per element of loc; parse appends to this list without clearing it, so
     * parsing twice on the same instance accumulates cars.
     */
    public ArrayList<NextCar> nextCars = new ArrayList<>();

    public int redirect = 0;

    /**
     * Set only by parseByte, from the numeric value of the protobuf order_stat enum; the JSON
     * route leaves it at 0.
     */
    public int orderState = 0;

    /**
     * True only when debug_open equals 1; a missing key or any other value gives false.
     */
    public boolean isDebugOpen = false;

    public NearDrivers() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject data) {
        super.parse(data);
        // All fields live under a "data" object; without it parse returns early and every field
        // keeps its previous value.
        JSONObject jsonObject = data.optJSONObject("data");
        if(null == jsonObject){
            return;
        }
        // optInt yields 0 for a missing or non-numeric key, so absent numbers never throw.
        productId = jsonObject.optInt("product_id");
        eta = jsonObject.optInt("eta");
        etaDistance = jsonObject.optInt("eta_distance");
        etaStr = jsonObject.optString("eta_str");
        redirect = jsonObject.optInt("redirect");
        isDebugOpen = (jsonObject.optInt("debug_open")==1);
        if(jsonObject.has("loc")){
            LogUtil.d(jsonObject.toString());
            JSONArray array = jsonObject.optJSONArray("loc");
            // A missing, non-array or empty loc adds no cars.
            if(null != array && array.length() > 0){
                int arrayLen = array.length();
                for(int i =0;i<arrayLen;i++){
                    // A JSONException from a non-object driver or coordinate entry drops that
                    // whole driver, and the loop moves on to the next one.
                    try {
                        JSONObject locInfo = array.getJSONObject(i);
                        // optString gives an empty string when the key is absent. NextCar rejects
                        // an empty id with a NullPointerException, which this catch does not
                        // handle, so it escapes parse.
                        String driverId = locInfo.optString("dirverId");
                        int locType = locInfo.optInt("type");
                        List<NextVectorCoordinate> nextVectorCoordinateList = new ArrayList<>();
                        if(locInfo.has("coords")){
                            JSONArray coordsArray = locInfo.optJSONArray("coords");
                            if(null != coordsArray && coordsArray.length() > 0){
                                int coordsArrayLen = coordsArray.length();
                                for(int j =0;j<coordsArrayLen;j++){
                                    JSONObject coordinate = coordsArray.getJSONObject(j);
                                    // optDouble yields NaN for a missing x, y or angle, and optInt
                                    // gives a timestamp of 0.
                                    double x = coordinate.optDouble("x");
                                    double y = coordinate.optDouble("y");
                                    double angle = coordinate.optDouble("angle");
                                    int timeStp = coordinate.optInt("timestamp");
                                    // The angle is narrowed to float here and keeps any fraction,
                                    // e.g. 90.5 stays 90.5f.
                                    NextVectorCoordinate tempNextVectorCoordinate = new NextVectorCoordinate(x,y,(float)angle,timeStp);
                                    nextVectorCoordinateList.add(tempNextVectorCoordinate);
                                }
                            }
                        }
                        // A driver with no coords still becomes a car, holding an empty list.
                        NextCar nextCar = new NextCar(driverId);
                        nextCar.setNextVectorCoordinateList(nextVectorCoordinateList);
                        nextCars.add(nextCar);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "NearDrivers{" +
                "productId=" + productId +
                ", eta=" + eta +
                ", etaDistance=" + etaDistance +
                ", etaStr='" + etaStr + '\'' +
                ", nextCars=" + nextCars +
                '}';
    }

    @Nullable
    @Override
    public NearDrivers parseByte(byte[] bytes) {

        NearDrivers nearDrivers = null;
        Wire wire = new Wire();
        try {
            // Wire decodes the bytes into the generated message class; malformed input throws and
            // ends in the catch below.
            GulfstreamPassengerDriverLocReq parse = wire.parseFrom(bytes, GulfstreamPassengerDriverLocReq.class);
            if (parse != null) {
                nearDrivers = new NearDrivers();
                // Wire.get substitutes the message's default whenever a field was not set, so
                // unset values take the generated defaults instead of null.
                nearDrivers.eta = Wire.get(parse.eta, GulfstreamPassengerDriverLocReq.DEFAULT_ETA).intValue();
                nearDrivers.etaStr = Wire.get(parse.eta_str, "");
                nearDrivers.etaDistance = Wire.get(parse.eta_distance, GulfstreamPassengerDriverLocReq.DEFAULT_ETA_DISTANCE).intValue();
                nearDrivers.redirect = Wire.get(parse.redirect, GulfstreamPassengerDriverLocReq.DEFAULT_REDIRECT).intValue();
                nearDrivers.orderState = Wire.get(parse.order_stat, GulfstreamPassengerDriverLocReq.DEFAULT_ORDER_STAT).getValue();
                nearDrivers.isDebugOpen = Wire.get(parse.debug_open, GulfstreamPassengerDriverLocReq.DEFAULT_DEBUG_OPEN).intValue() == 1;

                List<DriverLocationInfo> list = Wire.get(parse.loc, GulfstreamPassengerDriverLocReq.DEFAULT_LOC);
                for (DriverLocationInfo pbStation : list) {
                    // Concatenating with an empty string turns the id value into its String form
                    // for NextCar.
                    String driverName = "" + Wire.get(pbStation.dirverId, DriverLocationInfo.DEFAULT_DIRVERID);
                    NextCar nextCar = new NextCar(driverName);
                    List<Coordinate> coordinates = Wire.get(pbStation.coords, DriverLocationInfo.DEFAULT_COORDS);

                    List<NextVectorCoordinate> nextVectorCoordinateList = new ArrayList<>();
                    for (Coordinate coordinate : coordinates) {
                        double x = Wire.get(coordinate.x, Coordinate.DEFAULT_X).doubleValue();
                        double y = Wire.get(coordinate.y, Coordinate.DEFAULT_Y).doubleValue();
                        // Unlike the JSON route, the angle goes through intValue before the float
                        // cast, so any fraction the value holds is dropped, e.g. 90.7 becomes 90f.
                        int angle = Wire.get(coordinate.angle, Coordinate.DEFAULT_ANGLE).intValue();
                        int timeStamp = Wire.get(coordinate.timestamp, Coordinate.DEFAULT_TIMESTAMP).intValue();

                        NextVectorCoordinate tempNextVectorCoordinate = new NextVectorCoordinate(x, y, (float) angle, timeStamp);
                        nextVectorCoordinateList.add(tempNextVectorCoordinate);
                    }

                    LogUtil.d("onNearDriversReceived Driver id-> " + nextCar.toString());
                    nextCar.setNextVectorCoordinateList(nextVectorCoordinateList);
                    nearDrivers.nextCars.add(nextCar);
                }
            }

            LogUtil.d("onNearDriversReceived's  eta-> " + nearDrivers.eta);
            return nearDrivers;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchFieldError error) {
            error.getStackTrace();
        }

        // Reached after any caught exception or NoSuchFieldError; anything built so far is
        // discarded, so callers get either a finished result or null.
        return null;
    }
}
