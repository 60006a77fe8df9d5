package com.didi.unifylogin.base.net;

/**
 * Stand-in for the sign-in SDK's server environments.
 */
public enum LoginEnvironment {
    DEBUG,
    RELEASE
}
