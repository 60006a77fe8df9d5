package com.didi.next.psnger.component.home.presenter;

/**
 * 父接口
 */

public interface BasePresenter {
}
