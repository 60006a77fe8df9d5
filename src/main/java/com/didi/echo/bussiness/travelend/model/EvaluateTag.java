/*
 * Plain data holder for one evaluation tag: its text, an integer type, an integer selected flag
 * and an ID, with public fields mirrored by getters and setters.
 */
package com.didi.echo.bussiness.travelend.model;

public class EvaluateTag {

    /**
     * 标签
     */
    public String tag;
    /**
     * 标签类型
     */
    public int type;
    /**
     * 是否选中
     */
    public int selected;

    /**
     * 标签ID
     */
    public int tagId;


    public EvaluateTag() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    /**
     * Labels the selected field as isSelected; e.g. tag "x", type 1, selected 0 and tagId 5 give
     * EvaluateTag{tag='x', type=1, isSelected=0, tagId=5}.
     */
    @Override
    public String toString() {
        return "EvaluateTag{" +
                "tag='" + tag + '\'' +
                ", type=" + type +
                ", isSelected=" + selected +
                ", tagId=" + tagId +
                '}';
    }
}
