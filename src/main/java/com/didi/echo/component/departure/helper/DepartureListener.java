/*
 * Receives the loading, result, failure and cleared states of a pickup-point address lookup.
 */
package com.didi.echo.component.departure.helper;

import com.didi.echo.component.departure.model.AddressSelection;

/**
 * 上车点
 */
public interface DepartureListener {

    void onPoiLoading();

    void onPoiLoaded(AddressSelection setting);

    void onPoiFailed();

    void onPoiCleared();

}
