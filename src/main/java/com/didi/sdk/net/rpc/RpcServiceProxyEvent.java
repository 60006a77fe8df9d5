/*
 * Event announcing a newly created service proxy and the URI it is bound to; RpcClient sends it to
 * the invoker for that scheme.
 */
package com.didi.sdk.net.rpc;

import android.net.Uri;

import com.didi.hotpatch.Hack;

import java.util.EventObject;

/**
 * RPC服务代理创建事件。
 */
public class RpcServiceProxyEvent extends EventObject {

    private static final long serialVersionUID = -4518986708263593980L;

    private final Uri mUri;

    public RpcServiceProxyEvent(RpcService source, Uri uri) {
        super(source);
        mUri = uri;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public Object getSource() {
        // Returns the same object as getRpcService, so plain EventObject callers still get the
        // proxy.
        return getRpcService();
    }

    /**
     * 获取目标部署地址。
     *
     * @return 目标部署地址
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * 获取事件源。
     *
     * @return 事件源
     */
    public RpcService getRpcService() {
        // The cast holds because the constructor accepts only an RpcService.
        return (RpcService) super.getSource();
    }

}
