/*
 * Holds the "fast_car" settings from the project block: two switches kept as raw ints plus display
 * strings. The boolean getters turn each switch into true only when its value is exactly 1.
 */
package com.didi.echo.component.departure.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlierModel implements Serializable {
    @SerializedName("open")
    public int filerOpen;
    @SerializedName("bill_ability")
    public int flierAbility;
    @SerializedName("enter_name")
    public String enterName;
    @SerializedName("msg")
    public String msg;

    public FlierModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Only the value 1 counts as open. An absent key leaves the int at 0, and 0, 2 or -1 all yield
     * false.
     */
    public boolean isFilerOpen() {
        return filerOpen == 1;
    }

    public void setFilerOpen(int filerOpen) {
        this.filerOpen = filerOpen;
    }

    /**
     * The same strict check as isFilerOpen, here for the "bill_ability" value.
     */
    public boolean isFlierAbility() {
        return flierAbility == 1;
    }

    public void setFlierAbility(int flierAbility) {
        this.flierAbility = flierAbility;
    }

    public String getEnterName() {
        return enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
