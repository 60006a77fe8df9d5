/*
 * Fragment base that holds a typed reference to its host activity while attached, plus a
 * main-thread handler that holds work back until the fragment is resumed. onAttach creates the
 * handler, onResume releases queued runnables, onStop makes new ones queue again, and onDetach
 * clears the activity so isAttached reports false. Back presses are not consumed by default.
 */
package com.didi.one.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.didi.hotpatch.Hack;

import java.util.LinkedList;

public abstract class BaseFragment extends Fragment implements OnBackInterceptor {

    protected BaseActivity activity;
    protected ResumeHandler resumeHandler;

    public BaseFragment() {
        // 热补丁所需的类引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
        // A new handler is made on each attach, so runnables queued in the previous one are no
        // longer reachable from this fragment.
        resumeHandler = new ResumeHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeHandler.setResumed(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only onStop switches queuing back on; between onPause and onStop tasks still run at
        // once.
        resumeHandler.setResumed(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    protected boolean isAttached() {
        return activity != null;
    }

    public static class ResumeHandler extends Handler {

        private boolean resumed;
        private LinkedList<Runnable> pendingTasks = new LinkedList<>();

        public ResumeHandler() {
            super(Looper.getMainLooper());
            // 热补丁所需的类引用，永不执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * On the main thread the task runs now if resumed or is queued otherwise; from any other
         * thread it re-posts itself to the main looper, so the flag and the list are only touched
         * on that one thread.
         */
        public void postWhenResumed(final Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (!resumed) {
                    pendingTasks.add(runnable);
                } else {
                    runnable.run();
                }
            } else {
                post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void run() {
                        postWhenResumed(runnable);
                    }
                });
            }
        }

        public void setResumed(boolean resumed) {
            this.resumed = resumed;
            if (this.resumed) {
                // Tasks run in the order they were queued; resumed is already true here, so a task
                // that calls postWhenResumed runs inline instead of being added to the list being
                // iterated.
                for (Runnable runnable : pendingTasks) {
                    runnable.run();
                }
                pendingTasks.clear();
            }
        }
    }
}
