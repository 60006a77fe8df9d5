// Stand-in for the Facebook SDK's CallbackManager: the token ShareApi hands out and takes back for a share.
package com.facebook;

/**
 * An empty class here, while in the Facebook SDK CallbackManager is an interface made by
 * CallbackManager.Factory.create().
 */
public class CallbackManager {
}
