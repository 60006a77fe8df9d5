/*
 * The callbacks are told apart by their parameters alone, so an implementation must provide all
 * three a methods.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * A listener of LocManager: a(fix) for each good fix, a(name, status, desc) for source status
 * changes, a(error, info) when a fix failed.
 */
public interface i {
    void a(LocationInfo location);

    void a(String name, int status, String desc);

    void a(int error, k info);
}
