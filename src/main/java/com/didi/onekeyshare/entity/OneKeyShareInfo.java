/*
 * All fields are public and mutable and stay null until set; an image can be given as a URL, a
 * local path or a Bitmap.
 */
package com.didi.onekeyshare.entity;

import android.graphics.Bitmap;

/**
 * One share request: the platform to share to and what to share.
 */
public class OneKeyShareInfo {
    public SharePlatform platform;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String imagePath;
    public Bitmap imageData;
    /** Receiver and text of an SMS share. */
    public String phone;
    public String smsMessage;
}
