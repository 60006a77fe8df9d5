/*
 * Contract for a stack of fragments shown in one container, covering push, replace, clear, and pop
 * in one of three modes, plus index queries and change listeners. It extends KeyEvent.Callback so
 * a host can forward key events to it. In CustomFragmentStack each mutating call returns whether
 * the stack changed, and the extra object is passed along with the change.
 */
package com.didi.echo.pstack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.didi.hotpatch.Hack;

public interface FragmentStack extends KeyEvent.Callback {
    /**
     * Shared callback that returns false for every key event, used when no fragment can take the
     * keys.
     */
    KeyEvent.Callback NO_OP_CALLBACK = new KeyEvent.Callback() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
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

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
            return false;
        }
    };

    /**
     * Pop modes for popWithMode: remove only the given fragment, remove it and all above it, or
     * keep it and remove all above it.
     */
    int MODE_REMOVE = 0;

    int MODE_POP_ABOVE = 1;

    int MODE_POP_TO = 2;

    boolean initFlag = initFlag();

    static boolean initFlag(){
        if(Boolean.FALSE){
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
        return true;
    }

    boolean push(Class<? extends Fragment> fragmentClass, Bundle args, Object extra);

    boolean pushFrom(Class<? extends Fragment> fragmentClass, Bundle args, Fragment from, Object extra);

    boolean clear(Object extra);

    boolean popWithMode(Fragment fragment, Bundle args, int mode, Object extra);

    int getCount();

    @Nullable
    Fragment getFragment(int index);

    @Nullable
    Fragment getTop();

    @Nullable
    Fragment getPrevious(Fragment fragment);

    int indexOf(Fragment fragment);

    void addListener(StackListener listener);

    void removeListener(StackListener listener);

    /**
     * In CustomFragmentStack it is called after each successful change, with the stack that
     * changed.
     */
    interface StackListener {
        void onStackChanged(FragmentStack stack);
    }

}
