/*
 * Contract for persisting module records, looking them up by name or code, and registering
 * download listeners either under a priority or globally. loadModuleBlocking is marked for worker
 * threads, and removeListener takes the priority that was used when adding.
 */
package com.didi.dynamic.manager;

import android.support.annotation.WorkerThread;

import java.util.List;
import java.util.Set;

public interface ModuleStore {
    void saveVersion(String moduleName, String version);

    ModuleInfo getInstalledModule(String module);

    ModuleInfo getModule(String moduleName);

    List<ModuleInfo> getModulesByCode(String moduleCode);

    @WorkerThread ModuleInfo loadModuleBlocking(String module);

    List<ModuleInfo> getAllModules();

    Set<String> getModuleCodes();

    void saveModule(ModuleInfo module);

    void addListener(int priority, DownloadListener listener);

    void addGlobalListener(DownloadListener listener);

    void saveModuleRecord(String opt, String moduleCode, int packageType,  double version, double cost,
            String des);

    void clearModules();

    void removeListener(int priority, DownloadListener listener);

    void deleteModulesByType(int type);
}
