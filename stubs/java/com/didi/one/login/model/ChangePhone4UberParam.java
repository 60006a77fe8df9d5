package com.didi.one.login.model;

import java.io.Serializable;

/**
 * Stand-in (passport client): extra parameters a partner app may hand the change-phone screen.
 */
public class ChangePhone4UberParam implements Serializable {
}
