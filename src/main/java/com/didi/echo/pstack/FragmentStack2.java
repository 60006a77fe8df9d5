/*
 * Builds a page stack on the support FragmentManager back stack, where each pushed fragment is one
 * back-stack entry whose name equals the fragment's tag. Each operation is wrapped in a callback
 * and passed to the inherited execute method, which supplies the activity and its FragmentManager.
 * createTransaction and tagOf give entries and fragments the same name, so the pop methods and
 * getFragment can find an entry again from a Fragment instance alone. Key events go to the top
 * fragment, and stack listeners are wrapped as back-stack change listeners, with a map kept so
 * they can be removed later.
 */
package com.didi.echo.pstack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.didi.echo.pstack.FragmentStack.StackListener;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class FragmentStack2 extends AbstractFragmentStack {

    /**
     * 为了移除监听器，需要保存映射关系
     */
    private Map<StackListener, FragmentManager.OnBackStackChangedListener> listeners = new HashMap<>();

    public FragmentStack2(BaseActivity activity) {
        super(activity);
    }

    @Override
    public boolean push(final Class<? extends Fragment> fragmentClass,
                     final Bundle args,
                     final Object tag) {
        return execute(new BooleanFragmentManagerFunction() {
            @Override
            public boolean run(FragmentActivity activity, FragmentManager fm) {
                // Committing only queues the transaction; executePendingTransactions runs it at
                // once, so the new fragment is in place when push returns, and the result says
                // whether any pending work ran.
                createTransaction(activity, fm, fragmentClass, args, getLayoutId()).commit();
                return fm.executePendingTransactions();
            }
        });
    }

    @Override
    public boolean pushFrom(final Class<? extends Fragment> fragmentClass,
                            final Bundle args,
                            final Fragment from,
                            final Object tag) {
        return execute(new BooleanFragmentManagerFunction() {
            @Override
            public boolean run(FragmentActivity activity, FragmentManager fm) {
                // 把目标Fragment及其上层fragment弹出，仅保留其下层
                fm.popBackStack(tagOf(from), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The pop above is only queued, so this transaction is queued after it and
                // executePendingTransactions runs both in that order: from and everything above it
                // leave, then the new fragment replaces the container content on what remains.
                createTransaction(activity, fm, fragmentClass, args, getLayoutId()).commit();
                return fm.executePendingTransactions();
            }
        });
    }

    @Override
    public boolean clear(Object tag) {
        return execute(new BooleanFragmentManagerFunction() {
            @Override
            public boolean run(FragmentActivity activity, FragmentManager fm) {
                // With entries A, B, C, popping inclusively by the name of entry 0 (A) removes all
                // three. The pop is queued rather than run, so true means a pop was requested, not
                // that the stack is already empty; an empty stack returns false.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack(fm.getBackStackEntryAt(0).getName(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 弹出该Fragment之上的所有Fragment，该Fragment除外，并把参数合并给该Fragment
     *
     * @param fragment fragment
     * @return true
     */
    private boolean removeFragment(final Fragment fragment, final Bundle args) {
        return execute(new BooleanFragmentManagerFunction() {
            @Override
            public boolean run(FragmentActivity activity, FragmentManager fm) {
                String name = tagOf(fragment);
                mergeArguments(fragment, args);
                // Flag 0 keeps the named entry and pops only the entries above it. Arguments are
                // merged before the queued pop, so the fragment already has them when it is back
                // on top.
                fm.popBackStack(name, 0);
                return true;
            }
        });
    }

    /**
     * 弹出该Fragment及其上层Fragment，并把参数合并给其下层Fragment
     *
     * @param fragment fragment
     * @return true
     */
    private boolean replaceFragment(final Fragment fragment, final Bundle args) {
        return execute(new BooleanFragmentManagerFunction() {
            @Override
            public boolean run(FragmentActivity activity, FragmentManager fm) {
                String name = tagOf(fragment);
                // getPrevious is called before the pop, while the fragment is still in the stack;
                // POP_BACK_STACK_INCLUSIVE then removes the named entry as well.
                mergeArguments(getPrevious(fragment), args);
                fm.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }
        });
    }

    private boolean replaceTop(final Fragment fragment, final Bundle args) {
        // Delegates unchanged, so the default branch of popWithMode behaves exactly like mode 1.
        return replaceFragment(fragment, args);
    }

    @Override
    public boolean popWithMode(Fragment fragment, Bundle args, int mode, Object tag) {
        // Mode 2 keeps the given fragment and drops only those above it; mode 1 and every other
        // value drop the fragment too.
        switch (mode) {
            case 1:
                return replaceFragment(fragment, args);
            case 2:
                return removeFragment(fragment, args);
            default:
                return replaceTop(fragment, args);
        }
    }

    @Override
    public int getCount() {
        return execute(new IntFragmentManagerFunction() {
            @Override
            public int compute(FragmentActivity activity, FragmentManager fm) {
                // Each push adds exactly one back-stack entry, so the entry count is the stack
                // depth.
                return fm.getBackStackEntryCount();
            }
        });
    }

    @Nullable
    @Override
    public Fragment getFragment(final int index) {
        return (Fragment)execute(new FragmentManagerFunction() {
            @Override
            public Object compute(FragmentActivity activity, FragmentManager fm) {
                // Index 0 is the oldest entry. Its name is the tag set in createTransaction, so a
                // lookup by tag returns the fragment instance pushed with that entry.
                return fm.findFragmentByTag(fm.getBackStackEntryAt(index).getName());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return currentCallback().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return currentCallback().onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return currentCallback().onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return currentCallback().onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public void addListener(final StackListener listener) {
        execute(new FragmentManagerConsumer() {
            @Override
            public void accept(FragmentActivity activity, FragmentManager fm) {
                FragmentManager.OnBackStackChangedListener backStackChangedListener =
                        new FragmentManager.OnBackStackChangedListener() {
                            @Override
                            public void onBackStackChanged() {
                                // The listener is handed the stack itself rather than the change,
                                // so it must call getCount or getFragment to learn the new state.
                                listener.onStackChanged(FragmentStack2.this);
                            }
                        };
                fm.addOnBackStackChangedListener(backStackChangedListener);
                // The wrapper is stored so removeListener can unregister the same object;
                // registering one listener twice replaces its map entry, and only the latest
                // wrapper can then be removed.
                listeners.put(listener, backStackChangedListener);
            }
        });
    }

    @Override
    public void removeListener(final StackListener listener) {
        execute(new FragmentManagerConsumer() {
            @Override
            public void accept(FragmentActivity activity, FragmentManager fm) {
                fm.removeOnBackStackChangedListener(listeners.remove(listener));
            }
        });
    }

    /**
     * Key events reach the top fragment only if it implements KeyEvent.Callback; otherwise the
     * four key methods hand them to the inherited NO_OP_CALLBACK.
     */
    private KeyEvent.Callback currentCallback() {
        Fragment top = getTop();
        if (top instanceof KeyEvent.Callback) {
            return (KeyEvent.Callback)top;
        }
        return NO_OP_CALLBACK;
    }

    private static String tagOf(Fragment fr) {
        // Joins the class name and the identity hash, e.g. com.example.HomeFragment@12345, so two
        // instances of one class normally get different tags. The result depends only on the
        // instance, so push time and later pops compute the same tag.
        return fr.getClass().getCanonicalName() + "@" + System.identityHashCode(fr);
    }

    private static FragmentTransaction createTransaction(FragmentActivity activity,
                                                         FragmentManager fragmentManager,
                                                         Class<? extends Fragment> newClazz,
                                                         Bundle args, int containerId) {
        Fragment newFragment = Fragment.instantiate(activity, newClazz.getName(), args);
        String tag = tagOf(newFragment);
        FragmentTransaction newTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container and adds the new one.
        // addToBackStack with the same tag makes the entry name match the fragment tag, which the
        // tagOf-based pops and getFragment rely on.
        newTransaction.replace(containerId, newFragment, tag);
        newTransaction.addToBackStack(tag);
        return newTransaction;
    }

    @Override
    public String toString() {
        return (String)execute(new FragmentManagerFunction() {
            @Override
            public Object compute(FragmentActivity activity, FragmentManager fm) {
                // The FragmentManager state is dumped to standard output as a side effect; the
                // returned string is always empty.
                fm.dump("FragmentStack", null, new PrintWriter(System.out), null);
                return "";
            }
        });
    }
}
