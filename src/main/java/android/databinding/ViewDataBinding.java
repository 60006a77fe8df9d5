// Stands in for the databinding runtime's ViewDataBinding: the base of a generated binding. It finds the
// layout's bound views (by their "binding_N" tags and by the ids the binding lists), and runs the binding's
// executeBindings on the main thread after a variable changes, once the layout is attached to a window.
// It lives with the app's sources because it is written against DataBindingComponent, which the
// databinding compiler generates from the app's classes.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of generated bindings: it keeps the root and the component, finds the bound views and
 * batches rebinds. A variable change calls requestRebind, which posts a single rebind to the main
 * looper however many changes follow before it runs. That post calls executePendingBindings, which
 * clears the flag and runs executeBindings only if the subclass reports pending work. While the
 * root is off the window, the rebind waits for an attach listener to fire.
 */
public abstract class ViewDataBinding extends BaseObservable {
    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    /**
     * Tied to the main looper, so a rebind always runs on the UI thread whichever thread requested
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from requestRebind until executePendingBindings runs; while it is set, further requests
     * post nothing.
     */
    private boolean pendingRebind;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            // as in the library: a layout that is not attached binds once it is attached again
            if (!mRoot.isAttachedToWindow()) {
                // Removing first keeps a single registration even if rebind runs several times
                // while the root is detached.
                mRoot.removeOnAttachStateChangeListener(reattached);
                mRoot.addOnAttachStateChangeListener(reattached);
                return;
            }
            executePendingBindings();
        }
    };
    private final View.OnAttachStateChangeListener reattached = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            // The listener removes itself, so one deferral leads to exactly one rebind on the next
            // attach.
            view.removeOnAttachStateChangeListener(this);
            rebind.run();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    public static class IncludedLayouts {
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        // Clearing the flag and dropping the queued runnable lets a direct call take the place of
        // the posted one, so bindings do not run twice; a later change posts again.
        pendingRebind = false;
        handler.removeCallbacks(rebind);
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected void requestRebind() {
        if (!pendingRebind) {
            pendingRebind = true;
            handler.post(rebind);
        }
    }

    protected void setRootTag(View view) {
    }

    protected void ensureBindingComponentIsNotNull(Class<?> oneExample) {
        if (mBindingComponent == null) {
            throw new IllegalStateException("Required DataBindingComponent is null in class "
                    + getClass().getSimpleName() + ". A BindingAdapter in " + oneExample.getCanonicalName()
                    + " is not static and requires an object to use, retrieved from the DataBindingComponent.");
        }
    }

    /**
     * A null Integer becomes 0, so a binding expression on a missing value does not throw while
     * unboxing.
     */
    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    /**
     * Goes through DataBindingUtil, so an included layout's binding comes from the same mapper
     * chain as the outer one.
     */
    protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, root, layoutId);
    }

    /**
     * The layout's views by index: the root is tagged "layout/NAME_0", bound views "binding_N"; the other
     * views the binding names are found by id.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    /**
     * Depth-first walk from the root; the first view that claims an index keeps it.
     */
    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        // Only the root can take slot 0 through a tag that starts with layout; a nested view
        // tagged that way falls through to the id lookup.
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            // For example, tag binding_3 gives index 3; a suffix that is not a number throws
            // NumberFormatException.
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            // Ids not listed in viewsWithIds give -1 and the view is skipped.
            index = viewsWithIds.get(view.getId(), -1);
        }
        // Indexes outside the array are ignored, and a slot already filled is not overwritten;
        // slots with no matching view stay null.
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        // The walk goes under every group, bound or not, so bound views are found at any depth.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
