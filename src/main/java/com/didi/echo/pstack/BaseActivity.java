/*
 * An activity that owns a FragmentStack and forwards every FragmentStack call to it, so fragments
 * reach the stack through their activity. The subclass supplies the stack in createStack, which
 * onCreate calls once per instance; no stack call may come before onCreate. Key events go to the
 * stack first, and the activity's default handling runs only when the stack does not consume them.
 */
package com.didi.echo.pstack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

/**
 * Base activity that hosts a FragmentStack. The stack comes from createStack and places its
 * fragments in the container whose id getLayoutResId returns; every stack call and key event goes
 * to it.
 */
public abstract class BaseActivity extends AppCompatActivity implements FragmentStack {

    /**
     * Null until onCreate, then kept for the life of this activity instance.
     */
    private FragmentStack stack;

    protected abstract FragmentStack createStack();

    /**
     * The id of the container view that holds the stack's fragments.
     */
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, once per activity instance.
        stack = createStack();
    }

    @Override
    public boolean push(Class<? extends Fragment> fragmentClass, Bundle args, Object extra) {
        // Returns whatever the stack reports; the wrapper adds no logic of its own.
        return stack.push(fragmentClass, args, extra);
    }

    @Override
    public boolean pushFrom(Class<? extends Fragment> fragmentClass, Bundle args, Fragment from, Object extra) {
        return stack.pushFrom(fragmentClass, args, from, extra);
    }

    @Override
    public boolean clear(Object extra) {
        return stack.clear(extra);
    }

    @Override
    public boolean popWithMode(Fragment fragment, Bundle args, int mode, Object extra) {
        // mode is passed through unchanged; its values are defined by the stack.
        return stack.popWithMode(fragment, args, mode, extra);
    }

    @Override
    public int getCount() {
        return stack.getCount();
    }

    @Nullable
    @Override
    public Fragment getFragment(int index) {
        return stack.getFragment(index);
    }

    @Nullable
    @Override
    public Fragment getTop() {
        return stack.getTop();
    }

    @Nullable
    @Override
    public Fragment getPrevious(Fragment fragment) {
        return stack.getPrevious(fragment);
    }

    @Override
    public int indexOf(Fragment fragment) {
        return stack.indexOf(fragment);
    }

    @Override
    public void addListener(StackListener listener) {
        stack.addListener(listener);
    }

    @Override
    public void removeListener(StackListener listener) {
        stack.removeListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: when the stack returns true the event counts as consumed and super never
        // sees it; the three key methods below work the same way.
        return stack.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return stack.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return stack.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return stack.onKeyMultiple(keyCode, repeatCount, event) || super.onKeyMultiple(keyCode, repeatCount, event);
    }
}
