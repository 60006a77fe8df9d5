/*
 * Holds the outcome of a request to change the driver, parsed from JSON. parse treats is_success
 * equal to 1 as success and then reads the new driver and its position when those keys exist. Any
 * other value stores the whole response text as the failure message. The common push message is
 * not read by parse and is set only through its setter.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * (更换司机)请求是否成功的结果
 */
public class ScarChangeDriverResult extends BaseObject {
    private boolean reassignDriverSuccess = false;
    private CarDriver carDriver;
    private CarPosition carPosition;
    private String reassignDriverFailMsg;
    private ScarCommonPushMsg scarCommonPushMsg;

    public ScarChangeDriverResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);

        if (json == null) {
            return;
        }

        int isSuccess = json.optInt("is_success");
        // A missing or non-numeric is_success reads as 0, so it counts as failure.
        reassignDriverSuccess = isSuccess == 1;
        if (reassignDriverSuccess) {
            // Driver and position are each parsed only if their key is present, so either may stay
            // null after a success.
            if (json.has("driver_info")) {
                JSONObject jsonDriver = json.optJSONObject("driver_info");
                carDriver = new CarDriver();
                carDriver.parse(jsonDriver);
            }
            if (json.has("driver_pos")) {
                JSONObject jsonPos = json.optJSONObject("driver_pos");
                carPosition = new CarPosition();
                carPosition.parse(jsonPos);
            }
        } else {
            // The full JSON text of the response is kept, not a single field.
            reassignDriverFailMsg = json.toString();
        }
    }

    public boolean isReassignDriverSuccess() {
        return reassignDriverSuccess;
    }

    public void setReassignDriverSuccess(boolean reassignDriverSuccess) {
        this.reassignDriverSuccess = reassignDriverSuccess;
    }

    public CarDriver getCarDriver() {
        return carDriver;
    }

    public void setCarDriver(CarDriver carDriver) {
        this.carDriver = carDriver;
    }

    public CarPosition getCarPosition() {
        return carPosition;
    }

    public void setCarPosition(CarPosition carPosition) {
        this.carPosition = carPosition;
    }

    public ScarCommonPushMsg getScarCommonPushMsg() {
        return scarCommonPushMsg;
    }

    public void setScarCommonPushMsg(ScarCommonPushMsg scarCommonPushMsg) {
        this.scarCommonPushMsg = scarCommonPushMsg;
    }
}
