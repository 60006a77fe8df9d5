/*
 * Concrete stack that keeps its own ordered list of fragments, bottom first, and mirrors each
 * change in a FragmentManager transaction. A push detaches the previous top, so the fragments it
 * pushes stay detached except the top one. Popping removes fragments, and removing or popping down
 * to a fragment attaches whichever one becomes the top. Each mutating operation runs inside
 * execute, commits, updates the list, and calls executePendingTransactions so the change is
 * applied before listeners are notified. Key events go to the top fragment, and an unconsumed back
 * key removes it.
 */
package com.didi.echo.pstack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.didi.hotpatch.Hack;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

public class CustomFragmentStack extends AbstractFragmentStack {

    public static final String SEPARATOR = "****************";
    /**
     * Bottom at the head, top at the tail; each mutation changes this list together with the
     * matching transaction.
     */
    private LinkedList<Fragment> fragments = new LinkedList<Fragment>();
    /**
     * Insertion-ordered set, so listeners are notified in registration order and adding one twice
     * has no effect.
     */
    private Set<StackListener> listeners = new LinkedHashSet<>();

    public CustomFragmentStack(BaseActivity activity) {
        super(activity);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Example: with [A, B], pushing C detaches B and adds C, leaving [A, B, C] with C attached.
     * Returns false without any change if instantiation yields null or the activity is gone.
     */
    @Override
    public boolean push(final Class<? extends Fragment> fragmentClass, final Bundle args, final Object extra) {
        return execute(new BooleanFragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean run(FragmentActivity activity, FragmentManager manager) {
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment top = fragments.peekLast();
                Fragment fragment = Fragment.instantiate(activity, fragmentClass.getCanonicalName(), args);
                if (fragment != null) {
                    StringBuilder builder = new StringBuilder();
                    if (top != null) {
                        transaction.detach(top);
                        builder.append("[detach]").append(describe(top)).append("\n");
                    }
                    transaction.add(getLayoutId(), fragment);
                    builder.append("[add   ]").append(describe(fragment)).append("\n");
                    transaction.commit();
                    fragments.addLast(fragment);
                    // Running the committed transaction now makes the detach and add take effect
                    // before listeners hear of the change.
                    manager.executePendingTransactions();
                    log(builder.toString(), extra);
                    notifyListeners();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Replaces from with the new fragment. Example: with [A, B, C] and from C, C is the top, so it
     * is removed rather than detached, giving [A, B, D]; with from B, C is detached and B removed,
     * giving [A, C, D]. If from is not in the list, this acts like push.
     */
    @Override
    public boolean pushFrom(final Class<? extends Fragment> cls, final Bundle args, final Fragment from, final Object extra) {
        return execute(new BooleanFragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean run(FragmentActivity activity, FragmentManager manager) {
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment top = fragments.peekLast();
                Fragment fragment = Fragment.instantiate(activity, cls.getCanonicalName(), args);
                if (fragment != null) {
                    StringBuilder builder = new StringBuilder();
                    // The top is not detached when it is from, because it is removed just below.
                    if (top != null && top != from) {
                        transaction.detach(top);
                        builder.append("[detach]").append(describe(top)).append("\n");
                    }
                    if (fragments.remove(from)) {
                        transaction.remove(from);
                        builder.append("[remove]").append(describe(from)).append("\n");
                    }
                    transaction.add(getLayoutId(), fragment);
                    builder.append("[add   ]").append(describe(fragment)).append("\n");
                    transaction.commit();
                    fragments.addLast(fragment);
                    manager.executePendingTransactions();
                    log(builder.toString(), extra);
                    notifyListeners();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Removes every fragment, top first, in one transaction; returns false and notifies nobody
     * when the list is already empty.
     */
    @Override
    public boolean clear(final Object extra) {
        return execute(new BooleanFragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean run(FragmentActivity activity, FragmentManager manager) {
                if(fragments.size() == 0){
                    return false;
                }
                StringBuilder builder = new StringBuilder();
                FragmentTransaction transaction = manager.beginTransaction();
                Iterator<Fragment> iterator = fragments.descendingIterator();
                while (iterator.hasNext()) {
                    Fragment fragment = iterator.next();
                    transaction.remove(fragment);
                    builder.append("[remove]").append(describe(fragment)).append("\n");
                }
                transaction.commit();
                fragments.clear();
                manager.executePendingTransactions();
                log(builder.toString(), extra);
                notifyListeners();
                return true;
            }
        });
    }

    /**
     * Keeps the target and removes everything above it. Example: [A, B, C, D] popped to B removes
     * D then C, merges args into B and attaches it, leaving [A, B]. Returns false if the target is
     * null, absent or already the top.
     */
    private boolean popTo(final Fragment fragment, final Bundle args ,final Object extra) {
        return execute(new BooleanFragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean run(FragmentActivity activity, FragmentManager manager) {
                if(fragment == null){
                    return false;
                }
                if (fragments.size() == 0 || !fragments.contains(fragment)) {
                    return false;
                }
                if (fragment == getTop()) {
                    return false;
                }
                StringBuilder builder = new StringBuilder();
                FragmentTransaction transaction = manager.beginTransaction();
                Iterator<Fragment> iterator = fragments.descendingIterator();
                while (iterator.hasNext()) {
                    Fragment current = iterator.next();
                    if (current == fragment) {
                        break;
                    }
                    transaction.remove(current);
                    builder.append("[remove]").append(describe(current)).append("\n");
                    // Removing through the iterator keeps the list matching the transaction as the
                    // walk goes down.
                    iterator.remove();
                }
                mergeArguments(fragment,args);
                transaction.attach(fragment);
                builder.append("[attach]").append(describe(fragment)).append("\n");
                transaction.commit();
                manager.executePendingTransactions();
                log(builder.toString(), extra);
                notifyListeners();
                return true;
            }
        });
    }

    /**
     * Removes the target together with everything above it, then attaches the next one down.
     * Example: [A, B, C, D] with target C removes D and C, merges args into B and attaches it,
     * leaving [A, B]. If the target was the bottom, the list ends empty and nothing is attached.
     */
    private boolean popAbove(final Fragment fragment, final Bundle args ,final Object extra) {
        return execute(new BooleanFragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean run(FragmentActivity activity, FragmentManager manager) {
                if(fragment == null){
                    return false;
                }
                if (fragments.size() == 0 || !fragments.contains(fragment)) {
                    return false;
                }
                StringBuilder builder = new StringBuilder();
                FragmentTransaction transaction = manager.beginTransaction();
                Iterator<Fragment> iterator = fragments.descendingIterator();
                while (iterator.hasNext()) {
                    Fragment current = iterator.next();
                    transaction.remove(current);
                    builder.append("[remove]").append(describe(current)).append("\n");
                    iterator.remove();
                    if (current == fragment) {
                        break;
                    }
                }
                // The walk runs top to bottom, so after the target is removed next yields the
                // element just below it.
                if(iterator.hasNext()) {
                    Fragment previous = iterator.next();
                    mergeArguments(previous,args);
                    transaction.attach(previous);
                    builder.append("[attach]").append(describe(previous)).append("\n");
                }
                transaction.commit();
                manager.executePendingTransactions();
                log(builder.toString(), extra);
                notifyListeners();
                return true;
            }
        });
    }

    /**
     * Mode values other than MODE_POP_ABOVE and MODE_POP_TO fall through to MODE_REMOVE.
     */
    @Override
    public boolean popWithMode(final Fragment fragment, final Bundle args, final int mode, final Object extra){
        switch (mode){
            case MODE_POP_ABOVE:
                return popAbove(fragment,args,extra);
            case MODE_POP_TO:
                return popTo(fragment,args,extra);
            case MODE_REMOVE:
            default:
                return removeFragment(fragment,args,extra);
        }
    }

    /**
     * Removes a single fragment. For the top, the fragment below becomes the new top, gets args
     * merged in and is attached. For a lower fragment, the list and the manager drop it while the
     * top is not touched. Returns false if the fragment is null or not in the list.
     */
    private boolean removeFragment(final Fragment fragment, final Bundle args, final Object extra) {
        return execute(new BooleanFragmentManagerFunction() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean run(FragmentActivity activity, FragmentManager manager) {
                if(fragment == null){
                    return false;
                }
                if (fragments.size() == 0 || !fragments.contains(fragment)) {
                    return false;
                }
                StringBuilder builder = new StringBuilder();
                if (fragments.peekLast() == fragment) {
                    fragments.removeLast();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(fragment);
                    builder.append("[remove]").append(describe(fragment)).append("\n");
                    // 必须在remove之后去获取top
                    Fragment top = fragments.peekLast();
                    if (top != null) {
                        mergeArguments(top,args);
                        transaction.attach(top);
                        builder.append("[attach]").append(describe(top)).append("\n");
                    }
                    transaction.commit();
                    manager.executePendingTransactions();
                    log(builder.toString(), extra);
                    notifyListeners();
                    return true;
                }
                if (fragments.remove(fragment)) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(fragment);
                    builder.append("[remove]").append(describe(fragment)).append("\n");
                    Fragment previous = getPrevious(fragment);
                    mergeArguments(previous,args);
                    transaction.commit();
                    manager.executePendingTransactions();
                    log(builder.toString(), extra);
                    notifyListeners();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Delegates to LinkedList.get, which throws IndexOutOfBoundsException for an index outside 0
     * to count minus 1.
     */
    @Nullable
    @Override
    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    /**
     * Reads the list directly instead of going through getCount and getFragment as the base class
     * does.
     */
    @Nullable
    @Override
    public Fragment getTop(){
        int count = this.fragments.size();
        if(count > 0){
            return fragments.get(count - 1);
        }
        return null;
    }

    /**
     * Uses LinkedList.indexOf, which compares with equals rather than the base class's identity
     * scan.
     */
    @Override
    public int indexOf(Fragment fragment) {
        return fragments.indexOf(fragment);
    }

    @Override
    public void addListener(StackListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(StackListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Each key callback goes to the top fragment when it implements KeyEvent.Callback, and
     * otherwise to NO_OP_CALLBACK, which consumes nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return topCallback().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return topCallback().onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is offered to the top fragment first; only if it returns false is the top popped,
        // and the result is then whether the pop happened.
        return topCallback().onKeyUp(keyCode, event) || (keyCode == KeyEvent.KEYCODE_BACK && popCurrent());
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return topCallback().onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Called only after the transaction has run, so listeners see the stack in its new state.
     */
    private void notifyListeners() {
        for (StackListener listener : listeners) {
            listener.onStackChanged(this);
        }
    }

    private void log(String message, Object extra) {
    }

    private boolean popCurrent() {
        if (fragments.size() > 0) {
            // The current thread's stack trace goes in as the extra value passed with this
            // removal.
            return removeFragment(fragments.peekLast(), null, Thread.currentThread().getStackTrace());
        }
        return false;
    }


    /**
     * On an empty stack peekLast gives null, which fails the instanceof test, so the no-op
     * callback is used.
     */
    private KeyEvent.Callback topCallback() {
        Fragment fragment = fragments.peekLast();
        if (fragment instanceof KeyEvent.Callback) {
            return (KeyEvent.Callback) fragment;
        }
        return NO_OP_CALLBACK;
    }

    @Override
    public String toString() {
        return describeStack();
    }

    /**
     * Lists entries bottom first, numbered from 1. The header is 22 characters, so the first entry
     * follows it directly and each later entry starts on a new line.
     */
    String describeStack() {
        StringBuilder builder = new StringBuilder();
        builder.append("CustomFragmentStack {\n");
        int position = 0;
        for (Fragment fragment : fragments) {
            if (builder.length() > 22) {
                builder.append("\n");
            }
            builder.append("  #").append(++position).append(": ").append(fragment.getClass().getCanonicalName()).append("@").append(Integer.toHexString(System.identityHashCode(fragment)));
        }
        return builder.append("\n}").toString();
    }

    /**
     * Class name plus identity hash in hex, so two instances of the same class can be told apart
     * in the text.
     */
    private String describe(@Nullable Fragment fragment) {
        return fragment == null ? "null" : String.format("%s@%x", fragment.getClass().getCanonicalName(), System.identityHashCode(fragment));
    }
}
