// Stand-in for the Facebook SDK's Sharer: the result of a share.
package com.facebook.share;

public interface Sharer {
    /**
     * Result has no members here, while the Facebook SDK's Sharer.Result carries the shared post's
     * id through getPostId.
     */
    final class Result {
    }
}
