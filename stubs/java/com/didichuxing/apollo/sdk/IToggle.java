// Stand-in for the Apollo toggle SDK's toggle: whether a named feature is on.
package com.didichuxing.apollo.sdk;

public interface IToggle {

    boolean allow();

    boolean isAllow();

    boolean isEnabled();
}
