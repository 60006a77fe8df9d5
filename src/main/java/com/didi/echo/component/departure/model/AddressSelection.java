package com.didi.echo.component.departure.model;

import com.baidu.mapapi.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.model.Address;

public class AddressSelection {
    private boolean flag = false;
    private Address address;
    private LatLng latLng;
    private boolean selected = false;
    private boolean recommended = false;

    /**
     * Private, so instances come only from create().
     */
    private AddressSelection(){
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Stores the arguments as given, null included. selected starts false and is changed only by
     * setSelected, independent of flag.
     */
    public static AddressSelection create(Address address, LatLng latLng, boolean flag) {
        AddressSelection selection = new AddressSelection();
        selection.setAddress(address);
        selection.setLatLng(latLng);
        selection.setFlag(flag);
        return selection;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * The selected departure address, the one the search requests send as the pickup.
     */
    public Address getSelected() {
        return address;
    }

    /**
     * Set when the map moved to a server-recommended pickup for this result.
     */
    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    /**
     * A manual selection (created with flag set) is not snapped to the nearest recommended pickup.
     */
    public boolean isManual() {
        return flag;
    }

    /**
     * A locked (selected) selection keeps the camera where it is when the markers are laid out.
     */
    public boolean isLocked() {
        return selected;
    }
}
