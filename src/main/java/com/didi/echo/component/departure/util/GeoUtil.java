/*
 * Compares coordinates with a fixed degree tolerance and computes great-circle distance with the
 * spherical law of cosines on a fixed earth radius. All methods are static and share the two
 * constants.
 */
package com.didi.echo.component.departure.util;

import com.baidu.mapapi.model.LatLng;
import com.didi.hotpatch.Hack;

public class GeoUtil {
    /**
     * Radius in meters, so calculateDistance returns meters.
     */
    private static double earthRadius = 6370693.5;// 地球半径
    /**
     * Approximately pi / 180, the factor that turns degrees into radians.
     */
    private static double degToRad = 0.01745329252;//0.01745329252

    public GeoUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 判断当前点是否和另外一个点相同
     * @param latlng1
     * @param latlng2
     * @return
     */
    public static boolean isSamePoint(LatLng latlng1, LatLng latlng2){
        // A null point never matches, even another null.
        if(latlng1==null || latlng2==null){
            return false;
        }

        return (isNearlyEqual(latlng1.latitude, latlng2.latitude) &&
                isNearlyEqual(latlng1.longitude, latlng2.longitude));

    }

    // 判断两个坐标是否相同
    public static boolean isSameCoordinate(double lon1, double lat1, double lon2, double lat2){
        // Each longitude is compared only with the other longitude and each latitude with the
        // other latitude, so the argument order must pair them as named.
        return (isNearlyEqual(lon1, lon2) &&
                isNearlyEqual(lat1, lat2));

    }

    private static boolean isNearlyEqual(double v1, double v2){
        // The float literal is widened to double, so the limit is the float nearest 1e-5 rather
        // than exactly 1e-5. In latitude that is roughly a meter; for example, 39.900000 and
        // 39.900008 differ by 0.000008 and count as equal.
        double minValue = 0.00001f;

        double sub = Math.abs(v1 - v2);

        if( sub <= minValue){
            return true;
        }

        return false;
    }

    /**
     * 计算地球球面两点之间的距离
     * @param startLng
     * @param startLat
     * @param endLng
     * @param endLat
     * @return distance in meters
     */
    public static double calculateDistance(double startLng, double startLat, double endLng, double endLat) {
        double sl = degToRad * startLng;// lon1起点经度
        double st = degToRad * startLat;// lat1起点纬度
        double el = degToRad * endLng;// lon2终点经度
        double et = degToRad * endLat;// lat2终点纬度
        // The cosine of the central angle. For example, (0, 0) and (90, 0) give 0, so acos gives
        // pi / 2 and the distance is about 10,007 km.
        double tag = Math.sin(st) * Math.sin(et) + Math.cos(st)
                * Math.cos(et) * Math.cos(sl - el);
        // Rounding can push the value just past 1 for identical or very close points, and acos of
        // that would be NaN. Clamping makes identical points return 0.
        if (tag > 1) {
            tag = 1;
        } else if (tag < -1) {
            tag = -1;
        }
        return earthRadius * Math.acos(tag); // 返回两点间距离
    }

}
