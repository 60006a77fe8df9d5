/*
 * Reads the logged-in user's uid and phone from the LoginService, which is looked up on each call
 * through the Activator bundle's context. Both methods return "" when the bundle is absent or the
 * value is null or empty. Exceptions from the lookup are not caught here. The class also carries a
 * public mutable static userType.
 */
package com.didichuxing.omega.sdk.h5test.util;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.h5test.Activator;
import com.didichuxing.swarm.toolkit.LoginService;

import org.osgi.framework.BundleContext;

@SuppressWarnings("deprecation")
public class UserInfoUtil {

    public UserInfoUtil() {
        // hotpatch hook, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads the "uid" entry of the LoginService user info.
     */
    public static String getUserUid(){
    	String uid = "";
    	if (Activator.getInstance().getBundle()!=null){
            BundleContext context = Activator.getInstance().getBundle().getBundleContext();
            LoginService loginService = (LoginService) context.getService(context.getServiceReference(LoginService.class));
            uid = loginService.getUserInfo().getString("uid");
            if(uid == null || uid.isEmpty()) uid =""; // uid为null返回空字符串
    	}
        return uid;
    }

    /**
     * Mirrors getUserUid but reads the "phone" entry of the same user info.
     */
    public static String getUserPhone(){
    	String phone = "";
    	if (Activator.getInstance().getBundle()!=null) {
            BundleContext context = Activator.getInstance().getBundle().getBundleContext();
            LoginService loginService = (LoginService) context.getService(context.getServiceReference(LoginService.class));
            phone = loginService.getUserInfo().getString("phone");
            if(phone == null || phone.isEmpty()) phone =""; // phone为null返回空字符串
    	}
        return phone;
    }
	
	/**
	 * Public mutable static that starts at 0; no method in this class reads or writes it.
	 */
	public static int userType = 0;

}
