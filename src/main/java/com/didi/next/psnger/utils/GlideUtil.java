/*
 * Loads a remote image into an ImageView with Glide, in two variants that differ only in what is
 * shown while loading and on failure. Both pick the network path from the URL prefix and the
 * decode mode from the file suffix.
 */
package com.didi.next.psnger.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.didi.echo.R;
import com.didi.echo.lib.util.StringUtil;

public class GlideUtil {

    public static void loadImageFromRemote(Context context, String url, ImageView imageView) {
        // For an empty URL or a null view, nothing is loaded and the view is left as it is.
        if (StringUtil.isEmpty(url) || imageView == null) {
            return;
        }
        DrawableTypeRequest request= null;
        if(url.startsWith("https://") || url.startsWith("HTTPS://")){
            request = Glide.with(context)
                    .using(new GlideModelLoader(context))
                    .load(new GlideUrl(url));
        }else {
             request = Glide.with(context).load(url);
        }

        // The same dark gray color fills the view while loading and again if loading fails.
        ColorDrawable color = new ColorDrawable(context.getResources().getColor(R.color.dark_gray));
        // Only a ".gif" or ".GIF" suffix is decoded as an animation, and SOURCE caching stores the
        // downloaded bytes rather than decoded frames; any other URL is decoded as a single
        // bitmap.
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            request.
                asGif().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                placeholder(color).
                error(color).
                into(imageView);
        }
        else {
            request.
                asBitmap().
                placeholder(color).
                error(color).
                into(imageView);
        }
    }

    public static void loadImageFromRemote(Context context, String url, ImageView imageView, @DrawableRes int resId) {
        if (StringUtil.isEmpty(url) || imageView == null) {
            return;
        }
        DrawableTypeRequest request= null;
        if(url.startsWith("https://") || url.startsWith("HTTPS://")){
            request = Glide.with(context)
                    .using(new GlideModelLoader(context))
                    .load(new GlideUrl(url));
        }else {
            request = Glide.with(context).load(url);
        }

        // This variant sets no placeholder and shows resId only when loading fails.
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            request.
                    asGif().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    error(resId).
                    into(imageView);
        }
        else {
            request.
                    asBitmap().
                    error(resId).
                    into(imageView);
        }
    }
}
