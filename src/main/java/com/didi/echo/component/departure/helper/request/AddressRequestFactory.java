/*
 * Creates an AddressRequest for the location the callback reports now, tagged with the sequence
 * the caller supplies, and sends it straight away. The returned request is already in flight, so
 * the caller can read isActive, its sequence or its point while the answer is pending.
 */
package com.didi.echo.component.departure.helper.request;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.echo.component.departure.model.DapartureAddressesModel;

/**
 * Starts the lookup of the pickup address at the map's centre (see AddressRequest).
 */
public class AddressRequestFactory {

    /**
     * The map side of a request: where it is, which sequence is current, and what to tell when the
     * answer comes.
     */
    public interface AddressRequestCallback {
        void onFailed();

        void onCleared();

        void onSuccess(AddressSelection selection, DapartureAddressesModel model);

        LatLng getLocation();

        int getRequestSequence();

        /**
         * Passed to the address query as a decimal string.
         */
        int getCityId();

        String getCityName();

        void moveMapTo(LatLng latLng, boolean animate);
    }

    /**
     * Answers are applied only while callback.getRequestSequence still returns this same sequence.
     */
    public static AddressRequest createRequest(Context context, int sequence, AddressRequestCallback callback) {
        AddressRequest request = new AddressRequest(sequence, callback.getLocation());
        request.send(context, callback);
        return request;
    }
}
