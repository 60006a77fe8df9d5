package com.didi.onekeyshare.view;

import com.didi.onekeyshare.entity.OneKeyShareInfo;

import java.util.List;

/**
 * Receives the share items and supplies a Context through ContextProvider.
 */
public interface ShareListCallback extends ContextProvider {
    /**
     * This method sets the share items
     *
     * @param items ShareInfo items
     */
    void setItems(List<OneKeyShareInfo> items);
}
