// Stands in for the databinding runtime's DataBinderMapper: maps a layout to the binding class that the
// app's generated mapper (its DataBinderMapperImpl) builds for it.
// It lives with the app's sources because it is written against DataBindingComponent, which the
// databinding compiler generates from the app's classes.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Contract for one binding mapper: it turns a layout id and its inflated view or views into that
 * layout's binding, or null when it does not know the layout. It also maps a layout tag to an id
 * and a BR id to a name. DataBindingUtil asks each mapper in turn.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int localId);

    /**
     * By default there are no dependencies; DataBindingUtil asks whatever the app's mapper returns
     * here after the app's mapper itself.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
