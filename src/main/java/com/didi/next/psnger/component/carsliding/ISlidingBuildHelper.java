/*
 * Binding between the sliding routes and map drawing: routes hand received driver data to
 * addDriversToMap and forward their start, stop, destroy and car-type changes here.
 */
package com.didi.next.psnger.component.carsliding;

import com.didi.next.psnger.component.carsliding.model.NearDrivers;

/**
 * 显示未来司机车辆自由滑动 的 数据绑定接口,可以方便替换
 */
public interface ISlidingBuildHelper {

    void addDriversToMap(NearDrivers nearDrivers);

    /**
     * 外部可以修改当前Dx值
     * @param Dx
     */
    void setSmoothTime(int Dx);


    void onStart();

    void onStop();

    /**
     * 释放该对象时候,remove所有的maker
     */
    void onDestroy();

    void updateCarType(int carType, int type);


}
