package com.didi.onehybrid.container;

/**
 * A screen that shows a hybrid page and owns its modules.
 */
public interface HybridableContainer {
}
