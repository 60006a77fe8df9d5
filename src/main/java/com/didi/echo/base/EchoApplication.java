/*
 * Application entry point that prepares class loading and then hands its lifecycle work to a
 * separate class. attachBaseContext installs MultiDex on older API levels and launches the patch
 * facade. onCreate then loads EchoApplicationDelegate by name through reflection, creates it and
 * forwards onCreate to it. Later onLowMemory and onTrimMemory calls are forwarded to it as well.
 * The two fields hold the delegate and its class and are shared by all three callbacks.
 */
package com.didi.echo.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.onehotpatch.ONEPatchFacade;

import java.lang.reflect.Method;

public class EchoApplication extends Application
{
    /**
     * Both fields stay null if the delegate class cannot be loaded or instantiated, and the memory
     * callbacks check them before forwarding.
     */
    private Object delegate;
    private Class delegateClass;

    public EchoApplication()
    {
        // never runs, only keeps the hotpatch class referenced
        if (Boolean.FALSE)
        {
            try
            {
                System.out.println(Hack.class);
            }
            catch (Throwable e)
            {
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so below API 21 MultiDex is installed before the
        // delegate class is looked up by name.
        if (Build.VERSION.SDK_INT < 21)
        {
            MultiDex.install(this);
        }
        // The patch facade is launched before onCreate, so it runs ahead of the delegate.
        ONEPatchFacade.launch(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        try
        {
            // The class is loaded with initialization, so its static initializers run here. It is
            // then built through its no-argument constructor.
            delegateClass = Class.forName("com.didi.echo.base.EchoApplicationDelegate", true, getClassLoader());
            delegate = delegateClass.newInstance();
            // getDeclaredMethod finds only methods declared on the delegate class itself, taking
            // an Application. setAccessible lets that method be non-public.
            Method onCreate = delegateClass.getDeclaredMethod("onCreate", Application.class);
            onCreate.setAccessible(true);
            onCreate.invoke(delegate, this);
            Log.d("EchoApplication", "onCreate end");
        }
        catch (Exception e)
        {
            // Failures are only printed. If one happens after the instance exists, both fields
            // stay set, and the memory callbacks still try to forward.
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (delegate == null || delegateClass == null)
            return;

        try
        {
            // The method is looked up again on every call. If it is absent, the lookup throws and
            // the error is printed, and only the super handling has taken effect.
            Method onLowMemory = delegateClass.getDeclaredMethod("onLowMemory", Application.class);
            onLowMemory.setAccessible(true);
            onLowMemory.invoke(delegate, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (delegate == null || delegateClass == null)
            return;

        try
        {
            Method onTrimMemory = delegateClass.getDeclaredMethod("onTrimMemory", Application.class, int.class);
            onTrimMemory.setAccessible(true);
            onTrimMemory.invoke(delegate, this, level);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
