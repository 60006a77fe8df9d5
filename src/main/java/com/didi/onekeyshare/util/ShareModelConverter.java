/*
 * Copies the share request's fields one to one into the SDK model, reading the platform name
 * through SharePlatform.getPlatformName(). A request without a platform yields a model built with
 * a null name.
 */
package com.didi.onekeyshare.util;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.onekeyshare.entity.OneKeyShareInfo;

/**
 * Turns a share request into the share SDK's model.
 */
public class ShareModelConverter {

    public static OneKeyShareModel convert(OneKeyShareInfo shareInfo) {
        OneKeyShareModel model = new OneKeyShareModel(shareInfo.platform == null ? null
                : shareInfo.platform.getPlatformName());
        model.title = shareInfo.title;
        model.content = shareInfo.content;
        model.url = shareInfo.url;
        model.imgUrl = shareInfo.imageUrl;
        model.imgPath = shareInfo.imagePath;
        return model;
    }
}
