/*
 * Builds a WeChat share request from a OneKeyShareInfo and sends it through the WeChat SDK, either
 * to a chat or to Moments. share picks one of three message kinds: a webpage when a url is given,
 * plain text when no url and no image source exist, and otherwise an image. When an image must
 * come from a remote URL, ImageDownloadTask fetches it on a new thread and posts the result to
 * ThumbHandler, which finishes the message and calls sendMessage. The scene, platform, handler and
 * static api fields carry state between these steps.
 */
package com.didi.onekeyshare.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.callback.ShareCallbackHolder.ShareCallback;
import com.didi.onekeyshare.callback.ShareManager;
import com.didi.onekeyshare.util.AppNameProvider;
import com.didi.onekeyshare.util.ImageCompressor;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URL;

public class WeChatShare implements ShareHandler {
	public static String appId = "YOUR_WECHAT_APP_ID";
	/**
	 * Created lazily by the first share call and then reused by every instance; isInstalled and
	 * isSupported dereference it, so they only work after share has run once.
	 */
	public static IWXAPI api;

	private static final int SCENE_SESSION = 0;
	private static final int SCENE_TIMELINE = 1;
	/**
	 * Set by share and read later by sendMessage and ThumbHandler, so an image download sends with
	 * whatever scene holds when it finishes.
	 */
	private int scene;
	private SharePlatform platform;

	// This handler handles the result of downloading the image from remote
	private ThumbHandler handler;

	public WeChatShare(){

	}

	@Override
	public void share(Context context, OneKeyShareInfo shareInfo, ShareCallback callback) {
		if (api == null){
			api = WXAPIFactory.createWXAPI(context, appId, false);
		}
		api.registerApp(appId);
		// If WeChat is missing or unsupported, share returns without sending anything and without
		// calling the callback.
		if(!isInstalled()){
			return;
		}
		if(!isSupported()){
			return;
		}
		if(shareInfo.platform == SharePlatform.WXCHAT_PLATFORM){
			scene = SCENE_SESSION;
			platform = SharePlatform.WXCHAT_PLATFORM;
		} else if (shareInfo.platform == SharePlatform.WXMOMENTS_PLATFORM){
			scene = SCENE_TIMELINE;
			platform = SharePlatform.WXMOMENTS_PLATFORM;
		}

		WXMediaMessage msg = new WXMediaMessage();
		// Scenario one, share Webpage
		if (!TextUtils.isEmpty(shareInfo.url)) {

			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = shareInfo.url;

			msg.title = shareInfo.title;
			msg.description = shareInfo.content;
			msg.mediaObject = localWXWebpageObject;

			// a larger object, handle it with another thread
			if (!TextUtils.isEmpty(shareInfo.imageUrl)){
				shareImageUrl(msg, shareInfo.imageUrl, callback);
			} else if (!TextUtils.isEmpty(shareInfo.imagePath) || shareInfo.imageData != null) {
				if (!TextUtils.isEmpty(shareInfo.imagePath)) {
					// The decoded file is scaled to 250 by 250 with CENTER before becoming the
					// thumbnail.
					msg.setThumbImage(AppNameProvider.scaleBitmap(BitmapFactory.decodeFile(shareInfo.imagePath), 250.0f, 250.0f, ImageView.ScaleType.CENTER, true));

				} else if (shareInfo.imageData != null) {
					msg.setThumbImage(shareInfo.imageData);
				}

				msg.mediaObject = localWXWebpageObject;
				sendMessage(msg, callback);
			}else {
				msg.setThumbImage(AppNameProvider.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.tone_share_ic_product_launcher),
                        250.0f, 250.0f, ImageView.ScaleType.CENTER, true));
				msg.mediaObject = localWXWebpageObject;
				sendMessage(msg, callback);
			}

		} else if(TextUtils.isEmpty(shareInfo.imageUrl) && TextUtils.isEmpty(shareInfo.imagePath) && shareInfo.imageData == null){
			// Scenario two, share text
			if(!TextUtils.isEmpty(shareInfo.content)){
				WXTextObject wxTextObject = new WXTextObject();
				wxTextObject.text = shareInfo.content;

				msg.description = shareInfo.content;
				msg.mediaObject = wxTextObject;

				sendMessage(msg, callback);
			}else{
				// With no url, no image source and empty content there is nothing to share, so
				// only onError is reported.
				if(null != callback){
					callback.onError(platform);
				}
			}
		}else{
			// Scenario three, share picture
			WXImageObject wxImageObject = new WXImageObject();
			// At least one of imageUrl, imagePath or imageData is set here, because the text
			// branch caught the case with none.
			msg.mediaObject = wxImageObject;

			if (!TextUtils.isEmpty(shareInfo.imageUrl)){
				msg.title = shareInfo.title;
				msg.description = shareInfo.content;
				shareImageUrl(msg, shareInfo.imageUrl, callback);
			} else if (!TextUtils.isEmpty(shareInfo.imagePath) || shareInfo.imageData != null) {
				// If file path was given, just set image path to image object
				// if no, get the byte array data and set it to message object
				if (!TextUtils.isEmpty(shareInfo.imagePath)) {
					wxImageObject.imagePath = shareInfo.imagePath;
				} else if (shareInfo.imageData != null) {
					// Local bytes are compressed with the flag true, while a downloaded bitmap in
					// ThumbHandler uses false.
					wxImageObject.imageData = ImageCompressor.compress(shareInfo.imageData, true);
				}

				msg.title = shareInfo.title;
				msg.description = shareInfo.content;

				sendMessage(msg, callback);
			}
		}
	}

	/**
	 * This method will handle the downloading logic with other thread
	 *
	 * @param msg
	 * @param imageUrl
	 */
	private void shareImageUrl(WXMediaMessage msg, String imageUrl, ShareCallback callback) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so share must
		// run on a Looper thread, and handleMessage later runs on that same thread.
		handler = new ThumbHandler(msg, callback);
		new Thread(new ImageDownloadTask(imageUrl)).start();
	}

	/**
	 * This method would send request to WeChat application
	 * @param msg
	 */
	private void sendMessage(WXMediaMessage msg, ShareCallback callback) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
        api.sendReq(req);
        // The callback is handed to ShareManager only after the request has been sent.
        ShareManager.getInstance().setCallback(callback);
	}

	protected static String buildTransaction(final String type) {
        // For example, type "webpage" at time 1234 gives "webpage1234", and a null type gives just
        // "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	/**
	 * This class would download image for WXMediaMessage's thumbImage
	 */
	private class ImageDownloadTask implements Runnable {
		private String url;

		public ImageDownloadTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// what 0 means the stream was decoded into obj; what 1 means an IOException; the
			// finally block posts the message in both cases.
			Message msg = Message.obtain();

			try {
				msg.obj = BitmapFactory.decodeStream(new URL(this.url).openStream());
				msg.what = 0;
			} catch (IOException e) {
				msg.what = 1;
			}finally {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * This class handles the download result, converts the downloaded bitmap
	 * for the media object, and lets {@link #sendMessage(WXMediaMessage, ShareCallback)} send the request to WeChat
	 *
	 */
	private class ThumbHandler extends Handler {
		private WXMediaMessage message;
		private ShareCallback callback;

		private ThumbHandler(WXMediaMessage msg, ShareCallback callback) {
			this.message = msg;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 0) {
					Bitmap bmp = (Bitmap) msg.obj;

					// The media object chosen in share decides the use of the bitmap: compressed
					// image data for an image share, a 250 by 250 thumbnail for a webpage.
					WXMediaMessage.IMediaObject mediaObject = message.mediaObject;
					if (mediaObject instanceof WXImageObject) {
						((WXImageObject) mediaObject).imageData = ImageCompressor.compress(bmp, false);
					} else if(mediaObject instanceof WXWebpageObject){
						Bitmap thumb = AppNameProvider.scaleBitmap(bmp,
                                250.0f, 250.0f, ImageView.ScaleType.CENTER, true);
						message.setThumbImage(thumb);
					}

					WeChatShare.this.sendMessage(message, callback);
				} else if (msg.what == 1) {
					if(null != callback){
						// A failed download ends the share with onError and sends nothing.
						callback.onError(platform);
					}
				}
			}
		}
	}

	public boolean isInstalled() {
		return api.isWXAppInstalled();
	}

	protected boolean isSupported() {
	    return api.isWXAppSupportAPI();
	}
}
