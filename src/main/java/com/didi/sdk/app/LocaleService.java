/*
 * Fixes the app language for the toolkit's LanguageProvider: getLanguage always reports the
 * Chinese language code, the list of selectable languages is empty, and listener registration is
 * accepted but ignored because the language never changes. The Application passed to the
 * constructor is not kept.
 */
package com.didi.sdk.app;

import android.app.Application;

import com.didi.hotpatch.Hack;
import com.didichuxing.swarm.toolkit.LanguageProvider.Language;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 国际化服务，固定使用中文
 */
class LocaleService implements com.didichuxing.swarm.toolkit.LanguageProvider {

    public LocaleService(Application application) {
        // 热补丁插桩，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override 
    public String getLanguage() {
        // TODO: 暂时不做国际化，返回中文
        return Locale.CHINESE.getLanguage();
    }

    @Override 
    public List<Language> getLanguageList() {
        return Collections.<Language>emptyList();
    }

    @Override 
    public void addLanguageListener(Language listener) {
        // TODO: 目前语言不变，无需注册监听
    }

    @Override 
    public void removeLanguageListener(Language listener) {
        // TODO: 目前语言不变，无需注册监听
    }


}
