/*
 * Lets a view be handed the presenter of type T that drives it.
 */
package com.didi.next.psnger.component.home.presenter;

/**
 * 泛型接口
 */

public interface BaseView<T> {

    void setPresenter(T presenter);
}
