package com.didi.echo.component.geometry;

import com.baidu.mapapi.model.LatLng;

/**
 * Planar helpers that treat longitude as x and latitude as y.
 */
public class LatLngMath {
    private static final double EPSILON = 0.00001;

    public LatLngMath() {
    }

    /**
     * 计算坐标的斜率
     *
     * @param p1 A
     * @param p2 B
     * @return 斜率
     */
    public static double slope(LatLng p1, LatLng p2) {
        // A vertical line yields Double.MAX_VALUE as an infinite-slope marker. slopeToDistance and
        // directionAngle test for exactly this value.
        if (p2.longitude == p1.longitude) {
            return Double.MAX_VALUE;
        }
        return (p2.latitude - p1.latitude) / (p2.longitude - p1.longitude);
    }

    /**
     * 计算坐标与原点的Y轴交点
     * y= mx + b 把x,y和m都代入, 求b.
     *
     * @param m 斜率
     * @param p 坐标
     * @return Y intercept: b
     */
    public static double intercept(double m, LatLng p) {
        // Here y is latitude and x is longitude, so b = lat - m * lng.
        return p.latitude - m * p.longitude;
    }


    /**
     * 以坐标之直线斜率, 转换为两点距离单位值, 0.00000x
     *
     * <p> 狄卡尔座标中, sqrt(x*x + y*y)
     * 两点距离(distance)/商(quotient)=斜率(slope). 最少距离也算是距离 推导结果:
     * distance = abs(slope * distance/sqrt(slope*slope+1)) =
     * abs(slope) * (distance/sqrt(slope*slope + 1)) 所以 x (dx)=
     * distance/sqrt(slope*slope + 1) y (dy)= distance/sqrt(slope*slope + 1)
     * <p/>
     *
     * @param slope 坐标斜率
     * @return 距离单位值
     */
    public static double slopeToDistance(double slope) {
        // On a vertical line the whole EPSILON step goes to latitude.
        if (slope == Double.MAX_VALUE) {
            return EPSILON;
        }
        // This is |EPSILON * m / sqrt(m² + 1)|. For example, slope 1 gives about 0.00000707.
        return Math.abs(EPSILON * slope / Math.sqrt((slope * slope + 1)));
    }

    /**
     * 计算两个坐标的角度.
     *
     * @param from starting location
     * @param to   ending location
     * @return bearing in degrees
     */
    public static float bearing(LatLng from, LatLng to) {
        // Either end null gives bearing 0.
        if (from == null || to == null) {
            return 0;
        }

        // Converts atan2's counter-clockwise-from-east angle to clockwise-from-north. North gives
        // 0, east 90, south 180, west -90.
        double dA = 90 - Math.atan2(to.latitude - from.latitude, to.longitude - from.longitude) / Math.PI * 180;
        return (float) dA;
    }

    /**
     * 计算两个坐标夹角度数
     *
     * @param latLng1 LatLng 1
     * @param latLng2 LatLng 2
     * @return double
     */
    public static double directionAngle(LatLng latLng1, LatLng latLng2) {
        double angle = 0;
        double m2 = slope(latLng1, latLng2);
        float offset = 0;

        /*
         * x平方+1为斜边, 对边 / 隣边
         * 锐角= atan(对边 / 隣边)
         * 但atan(m2)本身只取前一/四象限,
         * 若向南移動, B.y - A.y为负, 则在第一象限,
         * 目前北为零度(应转90度), 东为九零度(应转0度), 西-负九零度(应转180),
         * 所以要等分类.
         */
        if (m2 == Double.MAX_VALUE) {
            // This handles the vertical case only: due north is 0 and due south is 180.
            if (latLng2.latitude > latLng1.latitude) {
                angle = 0;
            } else {
                angle = 180;
            }
        } else {
            /*
             * 同号为第一象限, 于这边属于向北行驶面, 不符合角度定义
             * 无论是a to b与b to c向北为0, 转90, 计算后为负九零,
             * 所以为象限为二、四, 若为锐角, 则加180(转360范围正角), 成钝角再减180;
             * 若一开始无加180, 则最后要加正角. 程式一开始无法判断属于二、四象限,
             * 所以统一加180, 再判断锐角或钝角.
             */
            offset = (latLng2.latitude - latLng1.latitude) * m2 < 0 ? 180 : 0;
            // 180 is added when the latitude change and slope have opposite signs, then 90 is
            // subtracted. For example, slope 1 going north-east gives -45.
            angle = offset + Math.atan(m2) / Math.PI * 180;
            angle = angle - 90;
        }

        return angle;
    }

    /**
     * 计算角度差异
     *
     * @param angle1 角度
     * @param angle2 角度
     * @return angle difference
     */
    public static float angleDifference(float angle1, float angle2) {
        // One wrap only, so inputs are assumed to differ by less than 540. Example: 350 and 10
        // give 340, wrap to -20, and return 20.
        float result = angle1 - angle2;
        if (result < -180) {
            result = result + 360;
        }
        if (result > 180) {
            result = result - 360;
        }

        return -result;
    }

    /**
     * 調整單一個比較角度, 過大則+360, 爲了求角度差
     *
     * @param angle1 角度
     * @param angle2 角度
     * @return adjusted value
     */
    public static float adjustAngle(float angle1, float angle2) {
        // Only angle2 is ever raised. Example: 270 and 10 differ by 260, so 370 is returned.
        float rc = angle2;
        float result = angle1 - angle2;
        if (result > 180) {
            rc = angle2 + 360;
        }
        return rc;
    }
}
