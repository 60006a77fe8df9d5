/*
 * Holds a choice dialog's title, hint, item texts, selected item indexes and an integer mode, all
 * as public fields.
 */
package com.didi.echo.bussiness.travelend.model;

public class ChoiceDialogData {

    /**
     * 对话框标题
     */
    public CharSequence title;

    /**
     * 复选提示
     */
    public CharSequence hint;

    /**
     * 复选列表
     */
    public CharSequence[] items;

    /**
     * 选中项的索引列表
     */
    public int[] selectedIndexes;

    /**
     * 选择模式
     */
    public int mode;
}
