/*
 * Maps the bind decision response, whose nested bindDecide object carries needBind and uid as
 * strings.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindDecisionInfo extends RpcBase {

    /**
     * PayWayManager.queryBindDecision reads this field; when it is null, or its needBind is not
     * "1", that method reports false.
     */
    @SerializedName("bindDecide")
    public BindDecision bindDecision;

    public BindDecisionInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * This nested class implements Serializable, while the outer class does not.
     */
    public static class BindDecision implements Serializable {

        @SerializedName("needBind")
        public String needBind;

        @SerializedName("uid")
        public String uid;

        public BindDecision() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

}
