/*
 * Plain holder for share content (title, body text, logo and image URLs, link and channel); it
 * declares no parse of its own, so every field is null until a caller assigns it.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

public class ScarShareCommonModel extends BaseObject {

    public String shareTitle;
    public String shareContent;
    public String shareLogoUrl;
    public String shareImageUrl;
    //分享url
    public String shareUrl;
    //分享channel
    public String shareChannel;

    public ScarShareCommonModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
