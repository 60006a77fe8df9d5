/*
 * Turns a SuggestionSearchOption into the request parameters stored in the inherited holder a, and
 * takes the endpoint from the host object. The constructor fills every parameter, so the option is
 * read only then.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.g;
import com.baidu.platform.comapi.util.CoordTrans;
import com.didi.hotpatch.Hack;

public class e extends g {
    
    public e(SuggestionSearchOption searchOption){
        this.a(searchOption);
    // Dead branch that only references Hack
    if (Boolean.FALSE.booleanValue()){
        try {
            System.out.println(Hack.class);
        } catch (Throwable t) {
        }
     }
    }

    private void a(SuggestionSearchOption searchOption){
        this.a.a("q", searchOption.mKeyword);
        this.a.a("region", searchOption.mCity);
        // Location is optional; without it no location parameter is added.
        if (searchOption.mLocation != null){
            LatLng pt = new LatLng(searchOption.mLocation.latitude, searchOption.mLocation.longitude);
            // GCJ02 points are converted to Baidu coordinates first; under any other coord type
            // the point is sent as given, as "lat,lng".
            if (SDKInitializer.getCoordType() == CoordType.GCJ02){
                pt = CoordTrans.gcjToBaidu(pt);
            }
            this.a.a("location", pt.latitude + ","+pt.longitude);
        }
        // Always sent as the literal text true or false.
        this.a.a("city_limit", searchOption.mCityLimit == true ? "true":"false");
        this.a.a("from","android_map_sdk");
        this.a.a("output", "json");
    }

    @Override
    public String a(com.baidu.platform.domain.b host) {
        return host.d();
    }
}
