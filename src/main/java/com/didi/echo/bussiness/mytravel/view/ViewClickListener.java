/*
 * Single click entry the detail panel routes its views through.
 */
package com.didi.echo.bussiness.mytravel.view;

import android.view.View;

/**
 *统一View的点击事件
 */
public interface ViewClickListener {

    void onClick(View v);
}
