/*
 * Base for fragment stacks that reach their host activity only through a weak reference, so
 * holding a stack does not keep the activity alive. Each operation that needs the activity is
 * wrapped in a small callback and passed to an execute overload. That overload looks up the
 * activity and hands it, with its support FragmentManager, to the callback, or returns a default
 * when the activity is gone. Subclasses supply the storage through getCount and getFragment, and
 * getTop, indexOf and getPrevious are built on those two. getLayoutId resolves the container id
 * that pushed fragments are added to.
 */
package com.didi.echo.pstack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.didi.hotpatch.Hack;

import java.lang.ref.WeakReference;

public abstract class AbstractFragmentStack implements FragmentStack {

    /**
     * Weak so the stack never keeps the activity from being collected; each execute call reads it
     * once and checks it for null.
     */
    private WeakReference<? extends FragmentActivity> activityRef;
    /**
     * Cached container view id, where 0 means not yet resolved, so the activity is asked once and
     * later calls reuse the value.
     */
    private int layoutId;

    protected AbstractFragmentStack(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns the id of the view that fragments are added into. On first use it asks the activity
     * for its layout resource id, and a result of 0 throws IllegalStateException naming the
     * activity class. If the activity has been collected, execute returns 0 and nothing is cached.
     */
    protected int getLayoutId() {
        return execute(new IntFragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public int compute(FragmentActivity activity, FragmentManager fm) {
                if (AbstractFragmentStack.this.layoutId == 0) {
                    // The cast holds because the constructor accepts only a BaseActivity.
                    AbstractFragmentStack.this.layoutId = ((BaseActivity) activity).getLayoutResId();
                    if (AbstractFragmentStack.this.layoutId == 0) {
                        throw new IllegalStateException("Not found layout id in " + activity.getClass().getCanonicalName());
                    }
                }
                return AbstractFragmentStack.this.layoutId;
            }
        });
    }

    /**
     * Copies every entry of src into the fragment's existing arguments bundle, overwriting equal
     * keys. Nothing happens when either parameter is null or when the fragment has no arguments
     * bundle, so in that case src is dropped.
     */
    protected void mergeArguments(Fragment fragment, Bundle src) {
        if(src == null || fragment == null){
            return;
        }
        Bundle dst = fragment.getArguments();
        if(dst != null) {
            dst.putAll(src);
        }
    }

    @Nullable
    @Override
    public Fragment getTop(){
        // The top is the last index, so an empty stack yields null instead of calling
        // getFragment(-1).
        int count = getCount();
        if(count > 0){
            return getFragment(count - 1 );
        }
        return null;
    }

    @Nullable
    @Override
    public Fragment getPrevious(final Fragment fragment) {
        // Returns the entry just below the given fragment; for example index 2 gives the entry at
        // index 1. Index 0 (the bottom) and -1 (absent or null) both give null, as does a
        // collected activity.
        return (Fragment) execute(new FragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public Object compute(FragmentActivity activity, FragmentManager fm) {
                int index = indexOf(fragment);
                if(index >= 1){
                    return getFragment(index - 1);
                }
                return null;
            }
        });
    }

    /**
     * Linear scan by reference identity, not equals; a null fragment or an empty stack gives -1
     * without scanning.
     */
    @Override
    public int indexOf(Fragment fragment) {
        int count = getCount();
        if(fragment == null || count == 0 ){
            return -1;
        }
        for(int i = 0;i < count; i++){
            if(getFragment(i) == fragment){
                return i;
            }
        }
        return -1;
    }

    /**
     * Each execute overload resolves the activity afresh and runs the callback only while both are
     * non-null; otherwise it returns false, 0 or null, or does nothing for a consumer. A caller
     * cannot tell a collected activity from a callback that returned the same default.
     */
    protected boolean execute(BooleanFragmentManagerFunction func) {
        FragmentActivity activity = activityRef.get();
        if (activity != null && func != null) {
            return func.run(activity, activity.getSupportFragmentManager());
        }
        return false;
    }

    protected int execute(IntFragmentManagerFunction func) {
        FragmentActivity activity = activityRef.get();
        if (activity != null && func != null) {
            return func.compute(activity, activity.getSupportFragmentManager());
        }
        return 0;
    }

    protected Object execute(FragmentManagerFunction func) {
        FragmentActivity activity = activityRef.get();
        if (activity != null && func != null) {
            return func.compute(activity, activity.getSupportFragmentManager());
        }
        return null;
    }

    protected void execute(FragmentManagerConsumer consumer) {
        FragmentActivity activity = this.activityRef.get();
        if (activity != null && consumer != null) {
            consumer.accept(activity, activity.getSupportFragmentManager());
        }
    }

    /**
     * Callback shapes for the execute overloads, one per result type, each receiving the live
     * activity and its support FragmentManager.
     */
    protected interface IntFragmentManagerFunction {
        int compute(FragmentActivity activity, FragmentManager fm);
    }

    protected interface BooleanFragmentManagerFunction {
        boolean run(FragmentActivity activity, FragmentManager fm);
    }

    protected interface FragmentManagerFunction {
        Object compute(FragmentActivity activity, FragmentManager fm);
    }

    protected interface FragmentManagerConsumer {
        void accept(FragmentActivity activity, FragmentManager fm);
    }
}
