// Stands in for the databinding runtime's base-adapters mapper: it binds no layout of its own.
// It lives with the app's sources because it is written against DataBindingComponent, which the
// databinding compiler generates from the app's classes.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * A mapper that knows no layout. Both getDataBinder calls return null, so DataBindingUtil moves on
 * to the next mapper. getLayoutId gives 0 for every tag and convertBrIdToString gives null for
 * every id. It keeps the base class's empty collectDependencies, so it adds no further mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
