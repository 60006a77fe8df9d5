/*
 * Callback for picking a BusinessConfig or an item by its index.
 */
package com.didi.echo.bussiness.prehome.view;

import com.didi.echo.bussiness.prehome.model.BusinessConfig;

public interface BusinessConfigListener {
    void onConfigSelected(BusinessConfig businessConfig);

    void onItemSelected(int index);
}
