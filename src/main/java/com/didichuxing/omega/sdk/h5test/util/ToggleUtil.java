/*
 * Reads feature toggles for the H5 test module through OSGi services found via the Activator's
 * bundle context. Two methods open the module's config stream from ConfigService, parse it as JSON
 * with Gson and return one string from its "toggles" object. The third asks ApolloService whether
 * a named toggle is on. Each call looks up its service again and keeps no state.
 * getGateLaunchToggle and isH5TestOpen turn any exception into "" or false, while getH5TestToggle
 * catches only IOException.
 */
package com.didichuxing.omega.sdk.h5test.util;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.swarm.ApolloService;
import com.didichuxing.omega.sdk.h5test.Activator;
import com.didichuxing.swarm.toolkit.ConfigService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.osgi.framework.BundleContext;

@SuppressWarnings("deprecation")
public class ToggleUtil {
    public ToggleUtil() {
        // hotpatch hook, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns the "h5test" value under "toggles", or "" when there is no bundle or reading throws
     * IOException. Runtime errors still reach the caller, such as a missing "toggles" key, where
     * Gson's get returns null.
     */
    public static String getH5TestToggle(){
        JsonObject jsonObject;
        String h5test = "";
        InputStream inputStream = null;
        // With no bundle, every lookup is skipped and the initial "" is returned.
        if (Activator.getInstance().getBundle()!=null) {
            BundleContext context = Activator.getInstance().getBundle().getBundleContext();
            ConfigService toggleService = (ConfigService) context.getService(context.getServiceReference(ConfigService.class));
            JsonParser parser=new JsonParser();
            try{
                inputStream = toggleService.openConfig("com.didichuxing.omega.sdk.h5test");
                jsonObject = parser.parse(new InputStreamReader(inputStream)).getAsJsonObject();
                JsonObject jsonObject_toggles = jsonObject.get("toggles").getAsJsonObject();
                h5test = jsonObject_toggles.get("h5test").getAsString();
            } catch(IOException e) {
            } finally{
                // Runs whether or not parsing succeeded, so the config stream is closed on both
                // paths. A failure to close is ignored.
                if ( inputStream != null ){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return h5test;
    }

    /**
     * An empty releaseMode gives false without touching the service. A null releaseMode fails at
     * isEmpty, and that exception is caught, so the result is also false.
     */
    public static boolean isH5TestOpen(String releaseMode){
        boolean is_open = false;
        try {
            if (!releaseMode.isEmpty()) {
                BundleContext context = Activator.getInstance().getBundle().getBundleContext();
                ApolloService apolloService = (ApolloService) context.getService(context.getServiceReference(ApolloService.class));
                is_open = apolloService.isToggleOn(releaseMode);
            }
        } catch (Exception e) {

        }
        return is_open;
    }

    /**
     * Same config read as getH5TestToggle, but for "toggles.huidu". It has no bundle null check,
     * so a missing bundle, service or key ends in the catch and returns "".
     */
    public static String getGateLaunchToggle(){
        JsonObject jsonObject;
        String gate = "" ;
        InputStream inputStream = null;
        try {
            BundleContext context = Activator.getInstance().getBundle().getBundleContext();
            ConfigService toggleService = (ConfigService) context.getService(context.getServiceReference(ConfigService.class));
            JsonParser parser = new JsonParser();
                inputStream = toggleService.openConfig("com.didichuxing.omega.sdk.h5test");
                jsonObject = parser.parse(new InputStreamReader(inputStream)).getAsJsonObject();
                JsonObject jsonObject_toggles = jsonObject.get("toggles").getAsJsonObject();
                gate = jsonObject_toggles.get("huidu").getAsString();
        } catch (Exception e){
        } finally {
            if ( inputStream != null ) {
                try {
                    inputStream.close();
                } catch (Exception e) {

                }
            }
        }
        return gate;
    }
}
