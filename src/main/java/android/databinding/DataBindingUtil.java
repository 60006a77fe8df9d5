// Stands in for the databinding runtime's DataBindingUtil: inflates a layout and hands the view to the
// mapper of the app (the package's DataBinderMapperImpl, as the databinding compiler names it) and to the
// mappers it depends on.
// It lives with the app's sources because it is written against DataBindingComponent, which the
// databinding compiler generates from the app's classes.
package android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates a layout and turns its root into a ViewDataBinding by asking each mapper in turn until
 * one answers. The mappers are loaded lazily, once per process, by reflection. The first is the
 * class named DataBinderMapperImpl in the context's package, and the mappers it declares as
 * dependencies follow it. The list is cached in a static field. inflate without a component falls
 * back to the static default component, so setDefaultComponent must run before such an inflation
 * for that inflation to get it.
 */
public class DataBindingUtil {
    /**
     * Null until setDefaultComponent is called; inflate without a component passes whatever is
     * here.
     */
    private static DataBindingComponent defaultComponent;
    /**
     * Null until the first bind; after that it holds the app's mapper first and its dependencies
     * after it.
     */
    private static List<DataBinderMapper> mappers;

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When the inflater attached the view, it returned the parent, so the new layout's root is
        // taken as the parent's last child.
        if (attachToParent && parent != null) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(component, view, layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        // The first non-null binding wins, so the app's mapper takes precedence over its
        // dependencies; null comes back when no mapper knows the layout, and the unchecked cast
        // means a wrong T only fails at the caller's assignment.
        for (DataBinderMapper mapper : mappers(root.getContext())) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static synchronized List<DataBinderMapper> mappers(Context context) {
        // The method is synchronized, so two threads binding for the first time do not both build
        // the list; later calls return the cached list unchanged.
        if (mappers == null) {
            List<DataBinderMapper> list = new ArrayList<>();
            try {
                // The class name is the package name plus DataBinderMapperImpl, so a package a.b
                // gives a.b.DataBinderMapperImpl; it needs a public no-argument constructor.
                DataBinderMapper app = (DataBinderMapper) Class.forName(context.getPackageName()
                        + ".DataBinderMapperImpl").getDeclaredConstructor().newInstance();
                list.add(app);
                list.addAll(app.collectDependencies());
            } catch (ReflectiveOperationException e) {
                // A missing or unbuildable mapper fails at once; mappers stays null, so the next
                // bind tries the lookup again.
                throw new IllegalStateException("no binding mapper for " + context.getPackageName(), e);
            }
            mappers = list;
        }
        return mappers;
    }

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent component) {
        defaultComponent = component;
    }
}
