// Stand-in for the Tencent location SDK's fix: position, accuracy and coordinate type
// (0 = WGS84, 1 = GCJ02).
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    int getCoordinateType();
}
