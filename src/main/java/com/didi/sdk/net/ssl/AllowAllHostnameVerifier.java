/*
 * Hostname verifier that forwards each check to the platform default.
 */
package com.didi.sdk.net.ssl;

import com.didi.hotpatch.Hack;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements
        HostnameVerifier {

    public AllowAllHostnameVerifier() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Returns whatever the current default verifier of HttpsURLConnection decides, including
        // one installed through setDefaultHostnameVerifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
