/*
 * Turns an HTTP response body into a decoded Android Bitmap wrapped in a status object.
 * readResponse hands the stream to decodeBitmap, which decodes it with BitmapFactory, closes it,
 * and reports success or failure through DecodeResult instead of throwing on bad image data.
 */
package com.didi.unifylogin.base.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.codec.AbstractDeserializer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class BitmapResponseConverter extends AbstractDeserializer {

    public BitmapResponseConverter(Type type) {
        super(type);
        // Boolean.FALSE unboxes to false, so this block never runs; it only references the Hack
        // class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Object readResponse(InputStream stream) throws IOException {
        DecodeResult result = decodeBitmap(stream);
        return result;
    }

    public static class DecodeResult {
        public static int STATUS_SUCCESS = 1; //图片解码成功
        /**
         * Left uninitialized, so it holds the int default 0, while success is 1.
         */
        public static int STATUS_FAILURE; //图片解码失败

        private int status;
        private Bitmap bitmap;

        public DecodeResult() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public DecodeResult(int status, Bitmap bitmap) {
            this.status = status;
            this.bitmap = bitmap;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public DecodeResult decodeBitmap(InputStream stream) throws IOException {
        Bitmap bitmap;
        // A decode exception and an undecodable stream both end as a null bitmap; the finally
        // closes the stream either way, and only an IOException from close escapes this method.
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e1) {
            bitmap = null;
        } finally {
            stream.close();
        }


        if (bitmap == null) {
            return new DecodeResult(DecodeResult.STATUS_FAILURE, null);
        }
        return new DecodeResult(DecodeResult.STATUS_SUCCESS, bitmap);
    }
}
