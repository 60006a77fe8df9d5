/*
 * Holds the shared key constant "ps" for departure-point configuration data.
 */
package com.didi.echo.component.departure.config;

/**
 * 上车点相关配置数据
 *
 */
public class DepartureConfig {

    public static final String PS_KEY = "ps";

}
