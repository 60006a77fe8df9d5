/*
 * Converts between the Baidu map LatLng type and the app's NextLatLng, and turns NextCar records
 * into CarPath track data. The single-value converters copy latitude and longitude into a new
 * object, and the list converters apply them element by element in order. A null argument yields
 * null at every level. A list with a null element therefore gives a result with null at the same
 * position: [a, null, c] maps to [a', null, c'].
 */
package com.didi.echo.ui.map;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.carsliding.model.CarPath;
import com.didi.echo.component.carsliding.model.TrackPoint2;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.component.carsliding.model.NextCar;
import com.didi.next.psnger.component.carsliding.model.NextVectorCoordinate;
import com.didi.next.psnger.map.NextLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：地图对象参数转换
 */
public class MapCoordinateConverter {

    public MapCoordinateConverter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * LatLng转换
     */
    public static LatLng toBaiduLatLng(NextLatLng nextLatLng) {
        if (nextLatLng == null) {
            return null;
        }
        return new LatLng(nextLatLng.latitude, nextLatLng.longitude);
    }

    /**
     * LatLng列表转换
     */
    public static List<LatLng> toBaiduLatLngList(List<NextLatLng> nextLatLngList) {
        if (nextLatLngList == null) {
            return null;
        }
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < nextLatLngList.size(); i++) {
            latLngList.add(toBaiduLatLng(nextLatLngList.get(i)));
        }
        return latLngList;
    }

    public static NextLatLng toNextLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return new NextLatLng(latLng.latitude, latLng.longitude);
    }

    public static List<NextLatLng> toNextLatLngList(List<LatLng> list) {
        if (list == null) {
            return null;
        }
        List<NextLatLng> latLngs = new ArrayList<>();
        for (LatLng latLng : list) {
            latLngs.add(toNextLatLng(latLng));
        }
        return latLngs;
    }

    /**
     * Builds a CarPath keyed by the car's id. It holds one TrackPoint2 per vector coordinate, with
     * latitude, longitude, angle and timestamp, in input order.
     */
    public static CarPath toCarPath(com.didi.next.psnger.component.carsliding.model.NextCar car) {
        if (car == null) {
            return null;
        }
        CarPath carPath = new CarPath(car.getId());
        // A car whose coordinate list is null or empty still gets a CarPath, with an empty,
        // non-null track point list.
        List<TrackPoint2> point2s = new ArrayList<>();
        if (car.getNextVectorCoordinateList() != null &&
                car.getNextVectorCoordinateList().size() > 0) {
            for (NextVectorCoordinate nextVectorCoordinate : car.getNextVectorCoordinateList()) {
                LatLng latLng = new LatLng(nextVectorCoordinate.getLat(), nextVectorCoordinate.getLng());
                point2s.add(new TrackPoint2(latLng.latitude, latLng.longitude, nextVectorCoordinate.getAngle(), nextVectorCoordinate.getTimeStamp()));
            }
        }
        carPath.setTrackPoints(point2s);
        return carPath;
    }

    /**
     * Result size always equals the input size. Null cars become null entries, since toCarPath
     * returns null for them.
     */
    public static List<CarPath> toCarPaths(ArrayList<com.didi.next.psnger.component.carsliding.model.NextCar> carArrayList) {
        if (carArrayList == null) {
            return null;
        }
        List<CarPath> carPathList = new ArrayList<>();
        for (int i = 0; i < carArrayList.size(); i++) {
            carPathList.add(toCarPath(carArrayList.get(i)));
        }
        return carPathList;
    }
}
