// Stand-in for the Omega analytics SDK's configuration callbacks.
package com.didichuxing.omega.sdk.common;

public class OmegaConfig {

    public interface IGetUid {
        String getDidiPassengerUid();
    }

    public interface IGetPhone {
        String getPhone();
    }

    public interface IGetCityId {
        int getCityId();
    }
}
