/*
 * Callback that receives each newly resolved address along with the one it replaces.
 */
package com.didi.sdk.lbs;

import com.didi.next.psnger.model.Address;

public interface AddressChangeListener {
    void onAddressChanged(Address newAddress, Address oldAddress);
}
