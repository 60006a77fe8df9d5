/*
 * View whose background is a vector image rasterized once and then tiled. The constructor loads
 * the vector drawable and paints it over a solid fill into a bitmap of the drawable's intrinsic
 * size. That bitmap, wrapped in a repeating drawable, becomes the view's background.
 */
package com.didi.svg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.svg.R;
import com.didi.svg.shape.VectorDrawableLoader;

public class SvgSplashView extends View {

    public SvgSplashView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }

    public SvgSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundDrawable(getBackgroudDrawable());
    }

    /**
     * The drawable must report a positive intrinsic width and height, or Bitmap.createBitmap
     * throws.
     */
    private Drawable getBackgroudDrawable() {
        Drawable drawable = VectorDrawableLoader.load(getContext(), R.drawable.vector_splash_bg2);

        // A drawable that is not fully opaque gets ARGB_8888 to keep alpha; an opaque one gets the
        // smaller RGB_565, which has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The fill is drawn before the vector, so transparent parts of the vector show this color.
        canvas.drawColor(Color.parseColor("#710002"));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        BitmapDrawable result = new BitmapDrawable(bitmap);
        // REPEAT on both axes tiles the bitmap when the view is larger than the image.
        result.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // Dithering reduces color banding, which is most visible when the bitmap is RGB_565.
        result.setDither(true);
        return result;
    }
}
