/*
 * Describes how one form row is built: whether a divider line shows and its side paddings, which
 * DataType it displays, which component id renders it, and nested subConfigs.
 */
package com.didi.next.psnger.component.home.ui.view;

import com.didi.hotpatch.Hack;

import java.util.List;

public class FormConfig {
    /**
     * 左右各边距黑线图标
     */
    public boolean showLine;
    public int lineLeftPadding;
    public int lineRightPadding;

    public DataType dataType;

    public static final int COMPONENT_TEXTVIEW = 1, COMPONENT_PASSENGER = 2, COMPONENT_CAR_TYPE = 3, COMPONENT_MULTI_GROUP = 4;

    public int mComponentId;

    public List<FormConfig> subConfigs;

    public FormConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Each constant keeps a fixed code from 1 to 9, returned by value(), that is one higher than
     * its ordinal(); e.g. TIME.value() is 1 while TIME.ordinal() is 0.
     */
    public enum DataType {
        TIME(1),START(2),END(3),TIP(4),ESPAY(5),PASSENGER(6),CARTYPE(7),MULTI(8),ESTIMATED(9);
        private DataType(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        int value;

        public int value() {
            return value;
        }
    }
}
