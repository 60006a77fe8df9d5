package com.didi.one.login.captcha;

import android.graphics.Bitmap;

/**
 * Stand-in (passport client): the picture captcha the passport hands out.
 */
public class CaptchaApi {

    public static class CaptchaResult {
        public static final int CODE_SUCCESS = 0;

        private final int code;
        private final Bitmap bitmap;

        public CaptchaResult(int code, Bitmap bitmap) {
            this.code = code;
            this.bitmap = bitmap;
        }

        public int getCode() {
            return code;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
