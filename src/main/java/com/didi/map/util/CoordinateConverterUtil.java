/*
 * Converts points between WGS84, GCJ02 and BD09. toBaiduLatLng hands the work to the Baidu SDK
 * converter, while the other public methods run transform. transform first brings the point into
 * GCJ02, using the projector offset for WGS84 and bd09ToGcj02Core for BD09, and then takes it to
 * the target, using iterative inversion for WGS84 and gcj02ToBd09 for BD09. Public methods pass
 * longitude first internally and rebuild each LatLng latitude first. Each conversion builds its
 * own projector; the SDK converter and the static offset values are the only shared state.
 */
package com.didi.map.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.didi.hotpatch.Hack;

/**
 * 坐标系转换工具类.
 */

public class CoordinateConverterUtil {
    /**
     * Built once with COMMON as its source type; each toBaiduLatLng call sets its point on this
     * shared instance via coord() and then converts.
     */
    private static CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON);

    public CoordinateConverterUtil() {
        // never executed; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static LatLng toBaiduLatLng(LatLng latLng) {
        return converter.coord(latLng).convert();
    }

    public static LatLng toBaiduLatLng(double latitude, double longitude) {
        return converter.coord(new LatLng(latitude, longitude)).convert();
    }

    public static LatLng bd09ToGcj02(LatLng bdLatLng) {
        // transform takes longitude before latitude, unlike LatLng, which is why the arguments are
        // swapped here and the result is rebuilt as (lat, lng).
        CoordinatePoint coRet = CoordinateConverterUtil.transform(CoordinateType.BD09, CoordinateType.GCJ02, bdLatLng.longitude, bdLatLng.latitude);
        return new LatLng(coRet.getLat(), coRet.getLng());
    }

    public static LatLng bd09ToGcj02(double latitude, double longitude) {
        CoordinatePoint coRet = CoordinateConverterUtil.transform(CoordinateType.BD09, CoordinateType.GCJ02, longitude, latitude);
        return new LatLng(coRet.getLat(), coRet.getLng());
    }

    /**
     * Equal types return the point unchanged; WGS84 to BD09 runs both the projector offset and the
     * BD09 formula, passing through GCJ02 on the way.
     */
    public static LatLng convert(CoordinateType fromType, CoordinateType toType, LatLng fromLatlng) {
        CoordinatePoint coRet = CoordinateConverterUtil.transform(fromType, toType, fromLatlng.longitude, fromLatlng.latitude);
        return new LatLng(coRet.getLat(), coRet.getLng());
    }

    public static LatLng convert(CoordinateType fromType, CoordinateType toType, double latitude, double longitude) {
        CoordinatePoint coRet = CoordinateConverterUtil.transform(fromType, toType, longitude, latitude);
        return new LatLng(coRet.getLat(), coRet.getLng());
    }

    private static CoordinatePoint transform(CoordinateType fromType, CoordinateType toType,
                                             double lng, double lat) {
        CoordinatePoint start = new CoordinatePoint(lng, lat);

        if (fromType == toType) {
            return start;
        }

        // A GCJ02 source or target skips the matching pair of branches, so GCJ02 is the
        // intermediate step of every conversion.
        if (fromType == CoordinateType.WGS84) {
            // Points outside the projector's box come back unchanged through transformOrSelf
            // instead of as null.
            MercatorProjector projector = new MercatorProjector();
            start = transformOrSelf(projector, start.getLng(), start.getLat());
        } else if (fromType == CoordinateType.BD09) {
            start = bd09ToGcj02Core(start.getLng(), start.getLat());
        }

        if (toType == CoordinateType.WGS84) {
            start = gcj02ToWgs84(start.getLng(), start.getLat());
        } else if (toType == CoordinateType.BD09) {
            start = gcj02ToBd09(start.getLng(), start.getLat());
        }

        return start;
    }

    public enum CoordinateType {
        WGS84, GCJ02, BD09;

        CoordinateType() {
            // never executed; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Applies the WGS84-to-GCJ02 offset to coordinates scaled by 3686400. Every field is reset at
     * the start of each transformWithLimit call that passes its checks, so with the zero time that
     * transformWgs84 uses, an instance gives the same output for the same point whatever it
     * converted before.
     */
    private static class MercatorProjector {
        double stepCount = 0.0;
        double seed = 0.0;
        double startTime = 0.0;
        double currentTime = 0.0;
        double nextX = 0.0;
        double lastX = 0.0;
        double lastY = 0.0;
        double nextY = 0.0;

        public MercatorProjector() {
            // never executed; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        // sine approximated by its Taylor series after folding the angle into [0, PI]
        protected double sinFast(double x) {

            // For example, x = -4 gives t = 4 with neg set; 4 exceeds PI, so t becomes about 0.858
            // and neg clears, which returns about 0.757, the value of sin(-4).
            double t = x;
            boolean neg = false;
            if (x < 0.0D) {
                t = -x;
                neg = true;
            }
            double PI_TIMES_TWO = 6.28318530717959D;
            // Removing whole turns leaves t in [0, 2π); the fold below then brings it into [0, π]
            // and tracks the sign in neg.
            int n = (int) (t / PI_TIMES_TWO);
            t -= n * PI_TIMES_TWO;
            if (t > 3.141592653589793D) {
                t -= 3.141592653589793D;
                if (neg)
                    neg = false;
                else {
                    neg = true;
                }
            }

            double t2 = t * t;
            double t3 = t * t2;
            double t5 = t3 * t2;
            double t7 = t5 * t2;
            double t9 = t7 * t2;
            double t11 = t9 * t2;
            double r = t - t3 * 0.166666666666667D + t5 * 0.00833333333333333D
                    - t7 * 0.000198412698412698D + t9 * 2.75573192239859E-6D - t11
                    * 2.50521083854417E-8D;

            return neg ? -r : r;
        }

        /**
         * A polynomial in x and y plus sqrt(|x|), followed by sine terms in x only; at x = y = 0
         * (longitude 105, latitude 35 in transformWithLimit) every sine is zero and the result is
         * 300.
         */
        protected double transformLat(double x, double y) {
            double ret = x * 1.0D + 300.0D + 2.0D * y + 0.1D * x * x + 0.1D * x * y
                    + Math.sqrt(Math.sqrt(x * x)) * 0.1D;
            ret += (20.0D * sinFast(18.849555921538762D * x) + 20.0D * sinFast(x * 6.283185307179588D)) * 0.6667D;
            ret += (20.0D * sinFast(x * 3.141592653589794D) + 40.0D * sinFast(x * 1.047197551196598D)) * 0.6667D;
            ret += (150.0D * sinFast(x * 0.2617993877991495D) + 300.0D * sinFast(x * 0.1047197551196598D))
                    * 0.6667D;

            return ret;
        }

        /**
         * Same shape with its own coefficients, but the last four sines use y; at x = y = 0 it
         * returns -100.
         */
        protected double transformLng(double x, double y) {
            double ret = 2.0D * x - 100.0D + 3.0D * y + 0.2D * y * y + 0.1D * x * y
                    + 0.2D * Math.sqrt(Math.sqrt(x * x));
            ret += (20.0D * sinFast(x * 6.283185307179588D) + 20.0D * sinFast(18.849555921538762D * x)) * 0.6667D;
            ret += (20.0D * sinFast(3.141592653589794D * y) + 40.0D * sinFast(1.047197551196598D * y)) * 0.6667D;
            ret += (160.0D * sinFast(0.2617993877991495D * y) + 320.0D * sinFast(0.1047197551196598D * y))
                    * 0.6667D;

            return ret;
        }

        /**
         * Turns an offset into degrees: la is the origin latitude in radians, l1 is a length
         * scaled by cos(la), and the result is 180·y/l1.
         */
        protected double mercatorYToLat(double origin, double y) {
            double la = origin * 0.0174532925199433D;
            double Tmp = 1.0D - sinFast(la) * 0.00669342D * sinFast(la);
            double l1 = 6378245.0D / Math.sqrt(Tmp) * Math.cos(la) * 3.1415926D;
            double tmpLat = 180.0D * y / l1;
            return tmpLat;
        }

        /**
         * Works like mercatorYToLat, except that l1 has no cos(la) factor and divides by mm to the
         * power 1.5.
         */
        protected double mercatorYToLatRefined(double origin, double y) {
            double la = origin * 0.0174532925199433D;
            double mm = 1.0D - sinFast(la) * 0.00669342D * sinFast(la);
            double l1 = 6335552.7273521D / (mm * Math.sqrt(mm)) * 3.1415926D;
            double tmpLat = 180.0D * y / l1;
            return tmpLat;
        }

        /**
         * The seed is advanced linearly, reduced by whole multiples of 2 and then halved, so for a
         * non-negative seed the returned value, which is also the next seed, lies in [0, 1).
         */
        protected double nextNoise() {
            this.seed = (3.14159269E8D * this.seed + 453806245.0D);
            double r = (int) (this.seed / 2.0D);
            this.seed -= r * 2.0D;
            this.seed /= 2.0D;

            return this.seed;
        }

        /**
         * When tm is 0 the seed is forced to 0.3, so every zero-time call replays the same noise
         * sequence; stepCount 3 is the value the long-gap branch of transformWithLimit tests for.
         */
        protected void reset(double tm, double x, double y) {
            this.startTime = tm;
            this.currentTime = tm;
            double r = (int) (this.startTime / 0.357D);
            this.seed = (this.startTime - r * 0.357D);
            if (tm == 0.0D) {
                this.seed = 0.3D;
            }
            this.lastX = x;
            this.lastY = y;
            this.nextX = x;
            this.nextY = y;
            this.stepCount = 3.0D;
        }

        /**
         * Takes longitude in rawX and latitude in rawY, both scaled by 3686400, and returns the
         * shifted point in the same scale. It returns null when offsetLevel exceeds 5000 or the
         * point lies outside the box checked below, and mode 0 returns the input as is.
         */
        private CoordinatePoint transformWithLimit(int mode, int rawX, int rawY, int offsetLevel, int reserved, int time) {
            if (offsetLevel > 5000) {
                return null;
            }
            double latX = rawX / 3686400.0D;
            double lonY = rawY / 3686400.0D;
            // latX holds the unscaled longitude and lonY the latitude; for example, longitude 10
            // gives latX 10, fails the first test, and the caller keeps the point unchanged.
            if (latX < 72.004D)
                return null;
            if (latX > 137.8347D)
                return null;
            if (lonY < 0.8293D)
                return null;
            if (lonY > 55.8271D)
                return null;
            reset(time, rawX, rawY);
            if (mode == 0) {
                reset(time, rawX, rawY);
                return new CoordinatePoint(rawX, rawY);
            }
            this.currentTime = time;

            // With the time of 0 that transformWgs84 passes, the gap is 0, so only the first
            // branch runs; the long-gap branch, which rejects moves faster than 3185 scaled units
            // per second, needs a later time.
            double tmBetween = (this.currentTime - this.startTime) / 1000.0D;
            if (tmBetween <= 0.0D) {
                this.startTime = this.currentTime;
                this.stepCount += 1.0D;
                this.lastX = this.nextX;
                this.stepCount += 1.0D;
                this.lastY = this.nextY;
                this.stepCount += 1.0D;
            } else if (tmBetween > 120.0D) {
                if (this.stepCount == 3.0D) {
                    this.stepCount = 0.0D;
                    this.nextX = rawX;
                    this.nextY = rawY;
                    double dx = this.nextX - this.lastX;
                    double dy = this.nextY - this.lastY;
                    if (Math.sqrt(dx * dx + dy * dy) / tmBetween > 3185.0D) {
                        return null;
                    }
                }
                this.startTime = this.currentTime;
                this.stepCount += 1.0D;
                this.lastX = this.nextX;
                this.stepCount += 1.0D;
                this.lastY = this.nextY;
                this.stepCount += 1.0D;
            }
            double latCompensation = transformLat(latX - 105.0D, lonY - 35.0D);
            double lonCompensation = transformLng(latX - 105.0D, lonY - 35.0D);
            // From transformWgs84, offsetLevel 1 adds 0.001 to both values and the time terms are
            // sin(0) = 0; each of the two nextNoise calls advances the seed, so each axis gets a
            // different noise value.
            double cLat = offsetLevel * 0.001D;
            double cLon = offsetLevel * 0.001D;
            double timeCompensationLat = sinFast(this.currentTime * 0.0174532925199433D);
            double timeCompensationLon = sinFast(this.currentTime * 0.0174532925199433D);
            double convertLatOffGivenLon = latCompensation + cLat + timeCompensationLat + nextNoise();
            double convertLonOffGivenLat = lonCompensation + cLon + timeCompensationLon + nextNoise();

            // The longitude is shifted by the transformLat value through mercatorYToLat, and the
            // latitude by the transformLng value through mercatorYToLatRefined, both evaluated at
            // the input latitude lonY.
            double convertedLon = latX;
            double lonMartiusOffset = mercatorYToLat(lonY, convertLatOffGivenLon);
            double resultX = (convertedLon + lonMartiusOffset) * 3686400.0D;
            double convertedLat = lonY;
            double latMartiusOffset = mercatorYToLatRefined(lonY, convertLonOffGivenLat);
            double resultY = (convertedLat + latMartiusOffset) * 3686400.0D;
            return new CoordinatePoint(resultX, resultY);
        }

        /**
         * The int casts truncate toward zero, so detail finer than 1/3686400 of a degree (about
         * 2.7e-7) is lost before the offset is applied; a null from the range check is passed on
         * to the caller.
         */
        public CoordinatePoint transformWgs84(double lng, double lat) {
            int i = (int) (lng * 3686400.0D);
            int j = (int) (lat * 3686400.0D);
            int k = 1;
            CoordinatePoint offsetPoint = transformWithLimit(k, i, j, 1, 0, 0);

            if (offsetPoint == null) {
                return offsetPoint;
            }
            return new CoordinatePoint(offsetPoint.getLng() / 3686400.0D, offsetPoint.getLat() / 3686400.0D);
        }

        protected int getZeroOffset() {
            return 0;
        }
    }

    static private final double degreesToRadians = 0.0174532925194; //角度换成弧度

    /**
     * These values are read by both gcj02ToBd09 and bd09ToGcj02Core, so changing one of them
     * changes both directions.
     */
    static private final double lngOffset = 0.0065;

    static private double latOffset = 0.006;

    static private final double latAmplitude = 0.000020;

    static private final double lngAmplitude = 0.000003;

    static private final double transformScale = 3000.0;

    public static class CoordinatePoint {
        private final double lng;
        private final double lat;

        public CoordinatePoint(double lng, double lat) {
            this.lng = lng;
            this.lat = lat;
            // never executed; only references Hack
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public double getLng() {
            return this.lng;
        }

        public double getLat() {
            return this.lat;
        }

        @Override
        public String toString() {
            return "(" + lng + "," + lat + ")";
        }
    }

    /**
     * Turns a null from the projector into the input point, so callers, including the inverse
     * search, never have to handle null.
     */
    private static CoordinatePoint transformOrSelf(MercatorProjector projector, double lng, double lat) {
        CoordinatePoint p = projector.transformWgs84(lng, lat);
        return p != null ? p : new CoordinatePoint(lng, lat);
    }

    private static double distance(double lng1, double lat1, double lng2, double lat2) {
        double a = lng1 - lng2;
        double b = lat1 - lat2;
        return Math.sqrt(a * a + b * b);
    }

    /**
     * Both correction terms repeat every 0.12 degrees of input (360 / 3000) and stay within their
     * amplitudes, 2e-5 on the radius and 3e-6 on the angle.
     */
    private static double sinLatTerm(double y) {
        return latAmplitude * Math.sin(transformScale * y * degreesToRadians);
    }

    private static double cosLngTerm(double x) {
        return lngAmplitude * Math.cos(transformScale * x * degreesToRadians);
    }

    // inverts the WGS84 -> GCJ02 transform by shrinking a search square around the point
    private static CoordinatePoint gcj02ToWgs84(double lng, double lat) {
        MercatorProjector mapTransform = new MercatorProjector();
        CoordinatePoint coRet = mapTransform.transformWgs84(lng, lat);
        if (coRet == null) {
            return new CoordinatePoint(lng, lat);
        }

        double errorCurrent = distance(coRet.getLng(), coRet.getLat(), lng, lat);
        // A forward shift already under CONVERT_PRECISION means the point is taken as its own
        // preimage and receives only the fixed adjustment.
        if (errorCurrent <= CONVERT_PRECISION) {
            double lngWgs84 = lng - 0.000003;
            double latWgs84 = lat + 0.000002;
            return new CoordinatePoint(lngWgs84, latWgs84);
        }

        double xPivot = lng;
        double yPivot = lat;
        // The search square starts 1 degree each side of the target and shrinks by 0.6 per round
        // until it is below 1e-7. At most 32 rounds run (0.6^31 ≈ 1.3e-7, 0.6^32 ≈ 8e-8), each
        // with five forward transforms.
        double deltaDelta = 1.0;
        do {
            double xPivotLeft = xPivot + deltaDelta;
            double xPivotRight = xPivot - deltaDelta;
            // Presetting the pivot to the (xPivotLeft, yPivotDown) corner lets each early exit
            // below change only the coordinate that differs from the corner it found.
            xPivot = xPivotLeft;

            double yPivotUp = yPivot + deltaDelta;
            double yPivotDown = yPivot - deltaDelta;
            yPivot = yPivotDown;

            CoordinatePoint newCoZeroZero = transformOrSelf(mapTransform, xPivotRight, yPivotUp);
            double lngZeroZero = newCoZeroZero.getLng();
            double latZeroZero = newCoZeroZero.getLat();
            CoordinatePoint newCoZeroOne = transformOrSelf(mapTransform, xPivotRight, yPivotDown);
            double lngZeroOne = newCoZeroOne.getLng();
            double latZeroOne = newCoZeroOne.getLat();
            CoordinatePoint newCoOneZero = transformOrSelf(mapTransform, xPivotLeft, yPivotDown);
            double lngOneZero = newCoOneZero.getLng();
            double latOneZero = newCoOneZero.getLat();
            CoordinatePoint newCoOneOne = transformOrSelf(mapTransform, xPivotLeft, yPivotUp);
            double lngOneOne = newCoOneOne.getLng();
            double latOneOne = newCoOneOne.getLat();
            double distZeroZero = distance(lngZeroZero, latZeroZero, lng, lat);
            double distZeroOne = distance(lngZeroOne, latZeroOne, lng, lat);
            double distOneZero = distance(lngOneZero, latOneZero, lng, lat);
            double distOneOne = distance(lngOneOne, latOneOne, lng, lat);

            if (distZeroZero < CONVERT_PRECISION) {
                xPivot = xPivotRight;
                yPivot = yPivotUp;
                break;
            } else if (distZeroOne < CONVERT_PRECISION) {
                xPivot = xPivotRight;
                break;
            } else if (distOneZero < CONVERT_PRECISION) {
                break;
            } else if (distOneOne < CONVERT_PRECISION) {
                yPivot = yPivotUp;
                break;
            }

            // Reaching here means every corner is at least CONVERT_PRECISION away, so no
            // reciprocal divides by zero; nearer corners weigh more in the averaged pivot.
            double distZeroZeroX = 1.0 / distZeroZero;
            double distZeroOneX = 1.0 / distZeroOne;
            double distOneZeroX = 1.0 / distOneZero;
            double distOneOneX = 1.0 / distOneOne;
            double sumDistrX = distZeroZeroX + distZeroOneX + distOneZeroX + distOneOneX;
            xPivot = (xPivotRight * distZeroZeroX + xPivotRight * distZeroOneX + xPivotLeft * distOneZeroX + xPivotLeft * distOneOneX) / sumDistrX;
            yPivot = (yPivotUp * distZeroZeroX + yPivotDown * distZeroOneX + yPivotDown * distOneZeroX + yPivotUp * distOneOneX) / sumDistrX;

            // If the averaged pivot maps close enough, the search ends; otherwise it becomes the
            // centre of the next, smaller square.
            CoordinatePoint newCoAllX = transformOrSelf(mapTransform, xPivot, yPivot);
            if (distance(newCoAllX.getLng(), newCoAllX.getLat(), lng, lat) <= CONVERT_PRECISION) {
                break;
            }
            deltaDelta *= 0.6;
        } while (deltaDelta >= 0.0000001);

        // The same fixed adjustment applies whether the search converged, exited early or ran out
        // of rounds.
        double lngWgs84 = xPivot - 0.000003;
        double latWgs84 = yPivot + 0.000002;
        return new CoordinatePoint(lngWgs84, latWgs84);
    }

    /**
     * Works in polar form: the radius gains the sine term and the angle gains the cosine term,
     * then the fixed offsets are added.
     */
    private static CoordinatePoint gcj02ToBd09(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + sinLatTerm(lat);
        double theta = Math.atan2(lat, lng) + cosLngTerm(lng);
        double tempLng = z * Math.cos(theta);
        double tempLat = z * Math.sin(theta);
        double bdLng = tempLng + lngOffset;
        double bdLat = tempLat + latOffset;
        return new CoordinatePoint(bdLng, bdLat);
    }

    /**
     * Undoes gcj02ToBd09 in reverse order, but evaluates the sine and cosine terms at the
     * offset-removed point rather than at the unknown GCJ02 one, so a round trip need not land
     * exactly on its start.
     */
    private static CoordinatePoint bd09ToGcj02Core(double lng, double lat) {
        double tempLng = lng - lngOffset;
        double tempLat = lat - latOffset;
        double z = Math.sqrt(tempLng * tempLng + tempLat * tempLat) - sinLatTerm(tempLat);
        double theta = Math.atan2(tempLat, tempLng) - cosLngTerm(tempLng);
        double gcjLng = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        return new CoordinatePoint(gcjLng, gcjLat);
    }

    private static final double CONVERT_PRECISION = 1E-7;
}
