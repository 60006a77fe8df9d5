package com.didi.unifylogin.base.net;

/**
 * Stand-in for the sign-in SDK's environment callback, asked on each use.
 */
public interface LoginEnvironmentProvider {
    LoginEnvironment getEnvironment();
}
