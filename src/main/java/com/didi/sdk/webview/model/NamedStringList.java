/*
 * Pairs a name with a list of strings, built either from a caller's list or from a single class
 * name.
 */
package com.didi.sdk.webview.model;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class NamedStringList {
    private String name;
    private List<String> names;

    public NamedStringList(String name, List<String> names) {
        this.name = name;
        // The caller's list is kept by reference, so later changes to it show through getNames.
        this.names = names;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    //添加一个参数为Class类型的构造方法
    public NamedStringList(String name, Class className) {
        names = new ArrayList<>();
        this.name = name;
        // getName gives the fully qualified name, so String.class becomes the single entry
        // "java.lang.String"; a null class throws NullPointerException.
        names.add(className.getName());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
