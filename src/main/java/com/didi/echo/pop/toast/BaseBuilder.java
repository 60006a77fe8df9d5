/*
 * Base for builders that keep a Context for resource lookups and produce a result from build().
 */
package com.didi.echo.pop.toast;

import android.content.Context;

public abstract class BaseBuilder<P> {
    protected Context context;
    public BaseBuilder(Context context) {
        this.context = context;
    }

    public abstract P build();
}
