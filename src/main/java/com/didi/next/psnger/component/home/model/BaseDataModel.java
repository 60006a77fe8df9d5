/*
 * Pairs a string key with an untyped payload; getData casts unchecked, so a wrong type fails as
 * ClassCastException at the caller's assignment.
 */
package com.didi.next.psnger.component.home.model;

import com.didi.hotpatch.Hack;

public class BaseDataModel {
    public Object baseObject;
    public String key = "";

    public BaseDataModel(String key) {
        this.key = key;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setData(Object baseObject) {
        this.baseObject = baseObject;
    }
    public <T> T getData(){
        return (T)baseObject;
    }
}
