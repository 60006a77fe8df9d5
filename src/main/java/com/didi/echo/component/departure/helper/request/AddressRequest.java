/*
 * Sends one address query for a map point through the shared DepartureAddressManager and reports
 * the outcome through an AddressRequestCallback. send raises the active flag, takes the last
 * location fix as the user position, and passes the callback's city id along. Both answers lower
 * the flag before anything else, so isActive turns false even for an answer that is then dropped.
 * The manager's stored settings change only on a current success or a current empty answer; a
 * failure never touches them.
 */
package com.didi.echo.component.departure.helper.request;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.echo.component.departure.helper.DepartureAddressManager;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.echo.component.departure.model.DapartureAddressesModel;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.cache2.Callback;
import com.didi.sdk.location.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

/**
 * One reverse lookup of the pickup at a map point. The answer is kept by DepartureAddressManager (the
 * first address becomes the selection) and handed to the callback, unless the map has moved on to a newer
 * sequence meanwhile: then it is dropped.
 */
public class AddressRequest {
    private final int sequence;
    private final LatLng latLng;
    /**
     * True from send until either onSuccess or onFail runs.
     */
    private boolean active;

    /**
     * Package-private; AddressRequestFactory.createRequest builds it and calls send at once.
     */
    AddressRequest(int sequence, LatLng latLng) {
        this.sequence = sequence;
        this.latLng = latLng;
    }

    void send(Context context, final AddressRequestFactory.AddressRequestCallback callback) {
        // Raised before the query is issued, because both callback paths below reset it.
        active = true;
        // The user's own position goes with the map point; with no fix yet the map point stands for it.
        LocationInfo fix = LocationPerformer.getInstance().getLastLocation();
        LatLng user = fix != null ? new LatLng(fix.getLatitude(), fix.getLongitude()) : latLng;
        final DepartureAddressManager manager = DepartureAddressManager.getInstance();
        manager.queryAddresses(context, latLng, user, SearchAddressLauncher.getDefaultRequestCode(),
                String.valueOf(callback.getCityId()), new Callback<DapartureAddressesModel>() {
                    @Override
                    public void onSuccess(DapartureAddressesModel model) {
                        active = false;
                        // The sequence is compared when the answer arrives, not when it was sent:
                        // request 3 answering after the callback moved to 4 returns here with no
                        // state change.
                        if (sequence != callback.getRequestSequence()) {
                            return;
                        }
                        Address address = model == null ? null : model.getFirstAddress();
                        // A null model or one without a first address counts as an empty answer:
                        // the stored settings are cleared so no earlier pickup stays selected.
                        if (address == null) {
                            manager.clearSettings();
                            callback.onCleared();
                            return;
                        }
                        AddressSelection selection = AddressSelection.create(address, latLng, false);
                        // Settings and the address list are stored before the callback runs, so
                        // the callback sees the manager already updated.
                        manager.setSettings(selection);
                        manager.setAddresses(model);
                        callback.onSuccess(selection, model);
                    }

                    @Override
                    public void onFail(int errCode) {
                        active = false;
                        // A failure from an outdated request is dropped without telling the
                        // callback.
                        if (sequence == callback.getRequestSequence()) {
                            callback.onFailed();
                        }
                    }
                });
    }

    public boolean isActive() {
        return active;
    }

    public int getSequence() {
        return sequence;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
