/*
 * Contract for showing driver details, clearing or destroying car movement, updating a car number
 * and reading traffic state.
 */
package com.didi.echo.bussiness.onservice.view.custom;

import com.didi.next.psnger.business.onservice.model.CarDriver;

public interface BarStatusCallback {

    void showDriverInfo(CarDriver carDriver, String remainTime, int distance, boolean hasPhone);

    void destroyCarMove();

    void updateCarNum(int id);

    boolean isTrafficOn();

    void clearCarMove();
}
