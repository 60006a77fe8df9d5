package com.didi.echo.ui.callback;

/**
 * 标记接口
 */
public interface StateMarker {
}
