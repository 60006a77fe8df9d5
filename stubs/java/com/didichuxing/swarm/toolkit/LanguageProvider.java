/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public interface LanguageProvider {
    String getLanguage();

    java.util.List<Language> getLanguageList();

    void addLanguageListener(Language listener);

    void removeLanguageListener(Language listener);

    /** A language the host offers; the host also passes it as the change listener. */
    interface Language {
    }
}
