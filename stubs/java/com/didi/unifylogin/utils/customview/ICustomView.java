package com.didi.unifylogin.utils.customview;

/**
 * Stand-in for the sign-in SDK's marker of its custom views.
 */
public interface ICustomView {
}
