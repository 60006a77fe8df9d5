package com.didi.sdk.net.rpc;

/**
 * RPC组件通知接口。
 */
public interface RpcEventListener {

    /**
     * 响应RPC服务代理创建事件。
     *
     * @param event 事件源
     */
    void onProxyCreated(RpcServiceProxyEvent event);

}
