/*
 * Groups a parameter key with the enums and serializable parameter objects that carry a pay source
 * or an overdue order.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class EchoPayData {
    public static final String PARAM_KEY = "echo_pay_param";

    public EchoPayData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The codes are 1, 2, 5 and 7, not the ordinals, and sit in a private field with no accessor
     * in this class, so outside the enum only name and ordinal are visible.
     */
    public enum PaySource {
        Travel(1),
        // 设置
        Setting(2),
        Login(5),
        // 逾期
        OverduePay(7);

        private int code;
        PaySource(int code) {
            this.code = code;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public enum OverdueOrderType {
        NORMAL,
        CANCEL;     // 已经取消的订单

        OverdueOrderType() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Serializable along with its enum field; Java serializes enum values by name, so renaming a
     * constant breaks reading back objects stored earlier.
     */
    public static class BindPayParam implements Serializable {
        public PaySource source;

        public BindPayParam() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class OverdueParam implements Serializable {
        public String orderId;
        public String productLine;
        /**
         * Defaults to NORMAL when the caller does not set it.
         */
        public OverdueOrderType overdueOrderType = OverdueOrderType.NORMAL;

        public OverdueParam() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

}
