package com.didi.sdk.update;

import com.didi.sdk.push.http.BaseObject;

/**
 * UpdateListener is listener over update response from server.
 */
public interface UpdateListener {

    /**
     * onCheckStart() will be called when update checking starts.
     */
    void onCheckStart();

    /**
     * onCheckFailed() will be called when update checking finished without success.
     */
    void onCheckFailed(BaseObject response);


    /**
     * onUpdateAvailable() will be called when there is new release version.
     */
    void onUpdateAvailable(UpdateResponse response);

    /**
     * onNoUpdate() will be called when there is no new release version.
     */
    void onNoUpdate();

}
