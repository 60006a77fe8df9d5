package com.didi.onehybrid;

import com.didi.onehybrid.container.HybridableContainer;

/**
 * A module whose @JsInterface methods a hybrid page may call; it belongs to the container showing
 * that page.
 */
public abstract class BaseHybridModule {

    protected final HybridableContainer hybridContainer;

    public BaseHybridModule(HybridableContainer hybridContainer) {
        this.hybridContainer = hybridContainer;
    }
}
