/*
 * Fragment base that lets a screen manage its own place in the stack and react to the back key. On
 * attach it stores the host activity, which must implement FragmentStack, as a weak reference. The
 * push, pop, pushFrom and clear helpers wrap each request in a StackAction, and dispatch runs it
 * only if that stack is still reachable. Pop and pushFrom requests pass this fragment itself as
 * the target, and every helper passes null as the extra object.
 */
package com.didi.echo.pstack;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.didi.hotpatch.Hack;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements KeyEvent.Callback {

    /**
     * Set only in onAttach, so the helpers and getStack must not be called on a fragment that has
     * never been attached.
     */
    private WeakReference<FragmentStack> stack;

    public BaseFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host activity does not implement
        // FragmentStack.
        this.stack = new WeakReference<>((FragmentStack) activity);
    }

    /**
     * Pushes a new fragment of the given class on top with an empty arguments bundle, so later
     * mergeArguments calls on it have a bundle to write into.
     */
    public void push(final Class<? extends Fragment> fragmentClass) {
        dispatch(new StackAction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void apply(FragmentStack stack) {
                stack.push(fragmentClass, new Bundle(), null);
            }
        });
    }

    /**
     * A null args is replaced with an empty bundle for the same reason.
     */
    public void push(final Class<? extends Fragment> fragmentClass, final Bundle args) {
        dispatch(new StackAction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void apply(FragmentStack stack) {
                stack.push(fragmentClass, args == null ? new Bundle() : args, null);
            }
        });
    }

    /**
     * Removes this fragment from the stack; if it was on top, args are merged into the fragment
     * that becomes visible.
     */
    public void pop(Bundle args) {
        popWithMode(args, FragmentStack.MODE_REMOVE);
    }

    public void popTop() {
        popWithMode(null, FragmentStack.MODE_REMOVE);
    }

    /**
     * The mode picks the pop strategy in the stack: MODE_REMOVE removes only this fragment,
     * MODE_POP_ABOVE removes it with everything above it, and MODE_POP_TO keeps it and removes
     * only what is above it. In CustomFragmentStack any other value acts as MODE_REMOVE.
     */
    public void popWithMode(final Bundle args, final int mode) {
        dispatch(new StackAction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void apply(FragmentStack stack) {
                stack.popWithMode(BaseFragment.this, args, mode, null);
            }
        });
    }

    public void popMode(int mode){
        popWithMode(null,mode);
    }

    /**
     * Removes every fragment from the stack, this one included.
     */
    public void clear() {
        dispatch(new StackAction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void apply(FragmentStack stack) {
                stack.clear(null);
            }
        });
    }

    /**
     * Replaces this fragment with a new one of the given class: this fragment is removed from the
     * stack and the new one is added on top.
     */
    public void pushFrom(final Class<? extends Fragment> fragmentClass, final Bundle args) {
        dispatch(new StackAction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void apply(FragmentStack stack) {
                stack.pushFrom(fragmentClass, args == null ? new Bundle() : args, BaseFragment.this, null);
            }
        });
    }

    public void pushFrom(Class<? extends Fragment> fragmentClass) {
        pushFrom(fragmentClass, null);
    }

    /**
     * Null once the activity has been collected.
     */
    @Nullable
    public FragmentStack getStack() {
        return this.stack.get();
    }

    /**
     * Drops the action without error when the stack has been collected.
     */
    private void dispatch(StackAction action) {
        FragmentStack stack = this.stack.get();
        if (stack != null && action != null) {
            action.apply(stack);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * True only for the back key and only when handleBack consumes it; in CustomFragmentStack a
     * true result stops the stack from popping this fragment.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && handleBack();
    }

    /**
     * Override to intercept back; returning false lets the stack pop the top fragment.
     */
    protected boolean handleBack() {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    private interface StackAction {
        void apply(FragmentStack stack);
    }
}
