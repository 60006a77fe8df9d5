/*
 * Base for command handlers: a subclass names its commands and implements process,
 * registerCommands maps each command to this instance on a JsBridge, and JsBridge later calls
 * handle. handle rejects a request whose cmd is not among the subclass's commands, replaces a null
 * result with an empty success response for the request id, and passes the final response to the
 * optional interceptor before returning it.
 */
package com.didi.sdk.jsbridge_v5;

import android.webkit.WebView;

import com.didi.hotpatch.Hack;

import java.util.Arrays;

public abstract class BaseJsHandler implements JsHandler {

    protected JsInterceptor interceptor;

    public BaseJsHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BaseJsHandler setInterceptor(JsInterceptor interceptor){
        this.interceptor = interceptor;
        return this;
    }

    protected abstract String[] getCommands();

    protected abstract JsResponse process(WebView view, JsBridge jsBridge, JsRequest request) throws JsBridgeException;

    public void registerCommands(JsBridge jsBridge){
        String[] commands = getCommands();
        for(String command : commands){
            jsBridge.registerMethod(command, this);
        }
    }

    @Override
    public JsResponse handle(WebView view, JsBridge jsBridge, JsRequest request) throws JsBridgeException {

        // A null or empty command list skips the check and accepts any cmd.
        String[] commands = getCommands();
        if(commands != null && commands.length > 0){
            boolean cmdPass = false;
            for(String c : commands){
                if(c.equals(request.getCmd())){
                    cmdPass = true;
                    break;
                }
            }
            if(!cmdPass){
                throw new JsBridgeException(String.format("command not match: in -> %s, expect -> %s", request.getCmd(), Arrays.toString(commands)));
            }
        }

        JsResponse rsp = process(view, jsBridge, request);
        if(rsp == null){
            rsp = new JsResponse(request.getId());
        }

        if(interceptor != null){
            interceptor.onResponse(view, jsBridge, request, rsp);
        }

        return rsp;
    }
}
