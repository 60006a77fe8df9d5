/*
 * Activity base that caches the support FragmentManager in onCreate and finds the fragment at the
 * top of the back stack by using the last entry's name as a fragment tag; getTopFragment needs
 * onCreate to have run first.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.didi.hotpatch.Hack;

/**
 * Activity中持有 FragmentManager
 * 提供获取栈顶Fragment的能力
 */
public class BaseActivity extends FragmentActivity {

    protected FragmentManager fragmentManager;

    public BaseActivity() {
        // 热补丁所需的类引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保存 FragmentManager
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 获取当前回退栈栈顶的 Fragment，回退栈为空时返回 null
     */
    protected BaseFragment getTopFragment() {
        int topIndex = fragmentManager.getBackStackEntryCount();
        if (topIndex <= 0) {
            return null;
        }

        // The lookup works only when entries were pushed under the same string used as the
        // fragment tag; otherwise findFragmentByTag returns null, and a found fragment that is not
        // a BaseFragment fails the cast.
        String topTag = fragmentManager.getBackStackEntryAt(topIndex - 1).getName();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(topTag);

        return fragment;
    }
}
