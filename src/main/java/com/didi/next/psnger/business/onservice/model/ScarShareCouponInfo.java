/*
 * Turns a JSON share payload into flat fields and a list of ScarShareCommonModel entries. The
 * integer "type" picks which flat group is read: 1 fills the pink* fields and 2 fills the share*,
 * wx* and display fields. The donate fields and the optional "platform" object are read for every
 * type. mShareModelList gets one entry per source whose title and content are both non-empty, in a
 * fixed order: the two type-2 sources first, then weibo, alipay_friend and alipay_life_circle from
 * "platform".
 */
package com.didi.next.psnger.business.onservice.model;

import android.text.TextUtils;

import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScarShareCouponInfo extends BaseObject {

	private static final long serialVersionUID = 1L;
	
    /**
     * open through layerImageUrl and all wx* fields are written only when type is 2. A later parse
     * with another type leaves the values from an earlier parse in place.
     */
    public int   open;
    public String shareTitle;
    public String shareText;
    public String shareUrl;
    public String shareBtnSend;
    public String shareBtnLater;
    public int   popLayerTime;
    public String layerImageUrl;
    public String wxShareTitle;
    public String wxShareText;
    public String wxShareLogo;
    public String wxFriendTitle;
    public String wxFriendText;
    public String wxFriendLogo;
    
    /**
     * Any value other than 1 or 2 skips both flat groups. Donate and platform data are still read.
     */
    public int type;
    
    /**
     * The pink* fields are filled only when type is 1. That branch adds nothing to
     * mShareModelList, so a type-1 payload gets entries only from "platform".
     */
    public int pinkOpen;
    public String pinkTitle;
    public String pinkContent;
    public String pinkLogoUrl;
    public int pinkPop;
    public int pinkPopTime;
    public String pinkButtonSend;
    public String pinkButtonLater;
    public String pinkUrl;
    public String pinkWxTitle;
    public String pinkWxContent;
    public String pinkWxLogo;
    public String pinkFriendTitle;
    public String pinkFriendContent;
    public String pinkFriendLogo;
    public String pinkShareUrl;
    /**
     * parse replaces this with a new list, so after a parse it is empty rather than null. The
     * channel tags are the strings "1", "2", "3", "11" and "12", one per source.
     */
    public List<ScarShareCommonModel> mShareModelList;
    
    /**
     * Read from the key "display_coupon_logo", and only when type is 2.
     */
    public int displayCoupon;
    
    // 分享平台
    public ScarShareChannel shareChannel;
    
    // 公益平台
    public int isDonate;
    public String donateTitle;
    public String donateContent;
    public String donateLogoUrl;
    
    /**
     * Taken from platform.weibo. weiboContent is cut to at most 140 characters during parse.
     */
    public String weiboTitle;
    public String weiboContent;
    public String weiboUrl;
    public String weiboLogo;
    
    public String alipayFriendTitle;
    public String alipayFriendContent;
    public String alipayFriendUrl;
    public String alipayFriendLogo;
    
    public String alipayLifeTitle;
    public String alipayLifeContent;
    public String alipayLifeUrl;
    public String alipayLifeLogo;
    
    /**
     * Filled only in the type-2 branch, from the key "toastpic_bg".
     */
    public String toastPicBg;

    @Override
    public void parse(JSONObject jsonObject) {
        type = jsonObject.optInt("type");
        // The list is recreated before branching so that entries never build up across repeated
        // parses.
        mShareModelList =new ArrayList<ScarShareCommonModel>();
        if (1 == type) {//pink
            pinkOpen = jsonObject.optInt("pink_open");
            pinkTitle = jsonObject.optString("pink_title");
            pinkContent = jsonObject.optString("pink_content");
            pinkLogoUrl = jsonObject.optString("pink_logo_url");
            pinkPop = jsonObject.optInt("pink_pop");
            pinkPopTime = jsonObject.optInt("pink_pop_time");
            pinkButtonSend = jsonObject.optString("pink_button_send");
            pinkButtonLater = jsonObject.optString("pink_button_later");
            pinkUrl = jsonObject.optString("pink_url");
            pinkWxTitle = jsonObject.optString("pink_wx_title");
            pinkWxContent = jsonObject.optString("pink_wx_content");
            pinkWxLogo = jsonObject.optString("pink_wx_logo");
            
            pinkFriendTitle = jsonObject.optString("pink_friend_title");
            pinkFriendContent = jsonObject.optString("pink_friend_content");
            pinkFriendLogo = jsonObject.optString("pink_friend_logo");
            pinkShareUrl = jsonObject.optString("pink_share_url");
        } else if (2 == type) {//微信分享

            open = jsonObject.optInt("open");
            shareTitle = jsonObject.optString("share_title");
            shareText = jsonObject.optString("share_text");
            shareUrl = jsonObject.optString("share_url");
            shareBtnSend = jsonObject.optString("share_button_send");
            shareBtnLater = jsonObject.optString("share_button_later");
            popLayerTime = jsonObject.optInt("pop_layer_time");
            layerImageUrl = jsonObject.optString("layer_image_url");
            
            toastPicBg = jsonObject.optString("toastpic_bg");
            
            wxShareTitle = jsonObject.optString("wx_share_title");//微信分享内容
            wxShareText = jsonObject.optString("wx_share_text");
            wxShareLogo = jsonObject.optString("wx_share_logo");
            
            // An entry needs both a title and a text, while an empty logo is allowed. Example:
            // title "A", text "" adds no "1" entry.
            if (!StringUtils.isEmpty(wxShareTitle) &&!StringUtils.isEmpty(wxShareText)) {
            	ScarShareCommonModel shareCommonModel = new ScarShareCommonModel();
            	shareCommonModel.shareChannel="1";
            	shareCommonModel.shareTitle = wxShareTitle;
            	shareCommonModel.shareContent = wxShareText;
            	// Both type-2 entries take their link from the top-level "share_url", not from a
            	// per-channel key.
            	shareCommonModel.shareUrl = shareUrl;
            	shareCommonModel.shareLogoUrl = wxShareLogo;
            	mShareModelList.add(shareCommonModel);
			}
            
            wxFriendTitle = jsonObject.optString("wx_friend_title");//朋友圈分享内容
            wxFriendText = jsonObject.optString("wx_friend_text");
            wxFriendLogo = jsonObject.optString("wx_friend_logo");
            
            if (!StringUtils.isEmpty(wxFriendTitle) &&!StringUtils.isEmpty(wxFriendText)) {
            	ScarShareCommonModel shareCommonModel = new ScarShareCommonModel();
            	// Same rule as the "1" entry. If both pass, "1" comes before "2" in the list.
            	shareCommonModel.shareChannel="2";
            	shareCommonModel.shareTitle = wxFriendTitle;
            	shareCommonModel.shareContent = wxFriendText;
            	shareCommonModel.shareUrl = shareUrl;
            	shareCommonModel.shareLogoUrl = wxFriendLogo;
            	mShareModelList.add(shareCommonModel);
			}
            displayCoupon = jsonObject.optInt("display_coupon_logo");
            
        }
        
        // These four are read outside the type branches, so every payload type carries them.
        isDonate = jsonObject.optInt("is_donate");
        donateTitle = jsonObject.optString("donate_title");
        donateContent= jsonObject.optString("donate_content");
        donateLogoUrl = jsonObject.optString("donate_logo_url");
        
        // optJSONObject returns null when "platform" exists but is not an object, so the inner
        // null check is still needed after has.
        if (jsonObject.has("platform")) {
        	
        	JSONObject platform = jsonObject.optJSONObject("platform");
        	
        	if (platform != null) {
        		JSONObject channels = platform.optJSONObject("channels");
        		if (channels != null) {
        			shareChannel = new ScarShareChannel();
        			shareChannel.parse(channels.toString());
				}
        		
        		// The same share_title, share_msg, share_url and share_logo keys are read under
        		// each of the three platform sub-objects.
        		JSONObject obj = platform.optJSONObject("weibo");
        		if (obj != null) {
        			weiboTitle = obj.optString("share_title");
        			weiboContent = obj.optString("share_msg");
        			weiboUrl = obj.optString("share_url");
        			
        			weiboLogo = obj.optString("share_logo");
        			// The cut happens before the entry check, so the "3" entry carries the
        			// shortened text. Example: a 200-character message keeps characters 0 to 139.
        			if (!TextUtils.isEmpty(weiboContent) && weiboContent.length() > 140) {
        				weiboContent = weiboContent.substring(0, 140);
        			}
        			// weibo
        			if (!StringUtils.isEmpty(weiboTitle) && !StringUtils.isEmpty(weiboContent)) {
        				ScarShareCommonModel modelObj = new ScarShareCommonModel();
        				modelObj.shareChannel="3";
        				modelObj.shareTitle = weiboTitle;
        				modelObj.shareContent=weiboContent;
        				modelObj.shareUrl =  weiboUrl;
        				modelObj.shareLogoUrl = weiboLogo;
                        mShareModelList.add(modelObj);
					}
				}
        		
        		// obj is reused for each sub-object. Unlike weibo, the alipay_friend message is
        		// not shortened.
        		obj = platform.optJSONObject("alipay_friend");
        		if (obj != null) {
        			alipayFriendTitle = obj.optString("share_title");
        			alipayFriendContent = obj.optString("share_msg");
        			alipayFriendUrl = obj.optString("share_url");
        			alipayFriendLogo = obj.optString("share_logo");
        			// alipayFriend
        			if (!StringUtils.isEmpty(alipayFriendTitle) && !StringUtils.isEmpty(alipayFriendContent)) {
        				ScarShareCommonModel modelObj = new ScarShareCommonModel();
        				modelObj.shareChannel="11";
        				modelObj.shareTitle = alipayFriendTitle;
        				modelObj.shareContent=alipayFriendContent;
        				
        				modelObj.shareUrl = alipayFriendUrl;
        				modelObj.shareLogoUrl = alipayFriendLogo;
        				mShareModelList.add(modelObj);
					}
				}
        		
        		// Entries from this block are tagged "12" and are always added after any "3" and
        		// "11" entries.
        		obj = platform.optJSONObject("alipay_life_circle");
        		if (obj != null) {
        			alipayLifeTitle = obj.optString("share_title");
        			alipayLifeContent = obj.optString("share_msg");
        			alipayLifeUrl = obj.optString("share_url");
        			alipayLifeLogo = obj.optString("share_logo");
        			// alipayLifeCircle
        			if (!StringUtils.isEmpty(alipayLifeTitle) && !StringUtils.isEmpty(alipayLifeContent)) {
        				ScarShareCommonModel modelObj = new ScarShareCommonModel();
        				modelObj.shareChannel="12";
        				modelObj.shareTitle = alipayLifeTitle;
        				modelObj.shareContent=alipayLifeContent;
        				modelObj.shareUrl = alipayLifeUrl;
        				modelObj.shareLogoUrl = alipayLifeLogo;
        				mShareModelList.add(modelObj);
					}
				}
				
			}
		}
        
    }
    
    /**
     * Accessors exist only for the type-2 group, displayCoupon and type. The pink, donate, weibo
     * and alipay values are reached through the public fields.
     */
    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
    
    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareBtnSend() {
        return shareBtnSend;
    }

    public void setShareBtnSend(String shareBtnSend) {
        this.shareBtnSend = shareBtnSend;
    }

    public String getShareBtnLater() {
        return shareBtnLater;
    }

    public void setShareBtnLater(String shareBtnLater) {
        this.shareBtnLater = shareBtnLater;
    }

    public int getPopLayerTime() {
        return popLayerTime;
    }

    public void setPopLayerTime(int popLayerTime) {
        this.popLayerTime = popLayerTime;
    }

    public String getLayerImageUrl() {
        return layerImageUrl;
    }

    public void setLayerImageUrl(String layerImageUrl) {
        this.layerImageUrl = layerImageUrl;
    }

    public String getWxShareTitle() {
        return wxShareTitle;
    }

    public void setWxShareTitle(String wxShareTitle) {
        this.wxShareTitle = wxShareTitle;
    }

    public String getWxShareText() {
        return wxShareText;
    }

    public void setWxShareText(String wxShareText) {
        this.wxShareText = wxShareText;
    }

    public String getWxShareLogo() {
        return wxShareLogo;
    }

    public void setWxShareLogo(String wxShareLogo) {
        this.wxShareLogo = wxShareLogo;
    }

    public String getWxFriendTitle() {
        return wxFriendTitle;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public String getWxFriendText() {
        return wxFriendText;
    }

    public void setWxFriendText(String wxFriendText) {
        this.wxFriendText = wxFriendText;
    }

    public String getWxFriendLogo() {
        return wxFriendLogo;
    }

    public void setWxFriendLogo(String wxFriendLogo) {
        this.wxFriendLogo = wxFriendLogo;
    }

    public int getDisplayCoupon() {
        return displayCoupon;
    }

    public void setDisplayCoupon(int displayCoupon) {
        this.displayCoupon = displayCoupon;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only the type-2 share fields and the weibo fields. Pink, donate, alipay, type and
        // the list are left out.
        return "CarShareCouponInfo [open=" + open + ", shareTitle=" + shareTitle + ", shareText=" + shareText
                + ", shareUrl=" + shareUrl + ", shareBtnSend=" + shareBtnSend + ", shareBtnLater="
                + shareBtnLater + ", popLayerTime=" + popLayerTime + ", layerImageUrl=" + layerImageUrl
                + ", wxShareTitle=" + wxShareTitle + ", wxShareText=" + wxShareText + ", wxShareLogo="
                + wxShareLogo + ", wxFriendTitle=" + wxFriendTitle + ", wxFriendText"+ wxFriendText + "," +
                " wxFriendLogo=" +
                wxFriendLogo + ", weiboTitle=" + weiboTitle + ", weiboContent=" + weiboContent + ", weiboUrl="
                + weiboUrl + ", weiboLogo=" + weiboLogo + "]";
    }

}
