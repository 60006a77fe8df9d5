/*
 * Serves resource lookups from a patch Resources object first and from the app's own assets
 * second. Each override calls the same method with the same arguments on mPatchResources. Only
 * when that throws NotFoundException does it repeat the call on the superclass. getIdentifier
 * instead treats any exception or a zero result from the patch as a miss. A patch lookup hits only
 * when the patch table holds an entry under the same numeric id. setPatchResources must run before
 * any lookup other than getIdentifier, because a null patch object makes the other overrides throw
 * NullPointerException, which is not caught.
 */
package com.didi.sdk.onehotpatch.res;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.InputStream;

public class MyResources extends Resources {
    private static final String TAG = "MyResources";
    /**
     * The patch-side Resources consulted first by every override; null until setPatchResources is
     * called.
     */
    private Resources mPatchResources;

    /**
     * The superclass holds the given assets, metrics and configuration and answers every lookup
     * the patch cannot.
     */
    public MyResources(AssetManager assets, DisplayMetrics metrics,
                       Configuration config) {
        super(assets, metrics, config);
    }

    /**
     * Takes effect on the next lookup. No result is stored in this class, so nothing has to be
     * cleared when the patch changes.
     */
    public void setPatchResources(Resources res) {
        this.mPatchResources = res;
    }

    /**
     * Only NotFoundException triggers the fallback; any other exception from the patch reaches the
     * caller.
     */
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        CharSequence result = null;
        try {
            result = mPatchResources.getText(id);
        } catch (NotFoundException e) {
            result = super.getText(id);
        }
        return result;
    }

    /**
     * The quantity picks the plural form using the configuration of whichever Resources answers.
     */
    @Override
    public CharSequence getQuantityText(int id, int quantity)
            throws NotFoundException {
        CharSequence result = null;
        try {
            result = mPatchResources.getQuantityText(id, quantity);
        } catch (NotFoundException ex) {
            result = super.getQuantityText(id, quantity);
        }
        return result;
    }

    /**
     * The patch is asked with the one-argument getText, which throws when the id is missing. So
     * def only comes into play on the fallback path, where the superclass returns it instead of
     * throwing.
     */
    @Override
    public CharSequence getText(int id, CharSequence def) {
        CharSequence result = null;
        try {
            result = mPatchResources.getText(id);
        } catch (NotFoundException ex) {
            result = super.getText(id, def);
        }
        return result;
    }

    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        CharSequence[] result = null;
        try {
            result = mPatchResources.getTextArray(id);
        } catch (NotFoundException ex) {
            result = super.getTextArray(id);
        }
        return result;
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        String[] result = null;
        try {
            result = mPatchResources.getStringArray(id);
        } catch (NotFoundException ex) {
            result = super.getStringArray(id);
        }
        return result;
    }

    @Override
    public int[] getIntArray(int id) throws NotFoundException {
        int[] result = null;
        try {
            result = mPatchResources.getIntArray(id);
        } catch (NotFoundException ex) {
            result = super.getIntArray(id);
        }
        return result;
    }

    /**
     * The returned TypedArray belongs to whichever Resources produced it. Recycling it is left to
     * the caller, which is why the lint check is suppressed.
     */
    @SuppressLint("Recycle")
    @Override
    public TypedArray obtainTypedArray(int id) throws NotFoundException {
        TypedArray result = null;
        try {
            result = mPatchResources.obtainTypedArray(id);
        } catch (NotFoundException ex) {
            result = super.obtainTypedArray(id);
        }
        return result;
    }

    /**
     * The value is converted with the display metrics of the Resources that answers.
     */
    @Override
    public float getDimension(int id) throws NotFoundException {
        float result = 0;
        try {
            result = mPatchResources.getDimension(id);
        } catch (NotFoundException ex) {
            result = super.getDimension(id);
        }
        return result;
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        int result = 0;
        try {
            result = mPatchResources.getDimensionPixelOffset(id);
        } catch (NotFoundException ex) {
            result = super.getDimensionPixelOffset(id);
        }
        return result;
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        int result = 0;
        try {
            result = mPatchResources.getDimensionPixelSize(id);
        } catch (NotFoundException ex) {
            result = super.getDimensionPixelSize(id);
        }
        return result;
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        float result = 0;
        try {
            result = mPatchResources.getFraction(id, base, pbase);
        } catch (NotFoundException ex) {
            result = super.getFraction(id, base, pbase);
        }
        return result;
    }

    /**
     * The drawable comes from the patch whenever the patch has the id, even if the app also has
     * one under it.
     */
    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        Drawable result = null;
        try {
            result = mPatchResources.getDrawable(id);
        } catch (NotFoundException ex) {
            result = super.getDrawable(id);
        }
        return result;
    }

    /**
     * Needs API level 21; the theme is passed unchanged to the patch and to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        Drawable result = null;
        try {
            result = mPatchResources.getDrawable(id, theme);
        } catch (NotFoundException ex) {
            result = super.getDrawable(id, theme);
        }
        return result;
    }

    /**
     * The same density is requested on both paths, so the patch and the app are asked for the same
     * density bucket.
     */
    @Override
    public Drawable getDrawableForDensity(int id, int density)
            throws NotFoundException {
        Drawable result = null;
        try {
            result = mPatchResources.getDrawableForDensity(id, density);
        } catch (NotFoundException ex) {
            result = super.getDrawableForDensity(id, density);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        Drawable result = null;
        try {
            result = mPatchResources.getDrawableForDensity(id, density, theme);
        } catch (NotFoundException ex) {
            result = super.getDrawableForDensity(id, density, theme);
        }
        return result;
    }

    @Override
    public Movie getMovie(int id) throws NotFoundException {
        Movie result = null;
        try {
            result = mPatchResources.getMovie(id);
        } catch (NotFoundException ex) {
            result = super.getMovie(id);
        }
        return result;
    }

    /**
     * 0 is only the initial value. It is always overwritten, either by the patch or by the
     * superclass, which throws if the id is in neither.
     */
    @Override
    public int getColor(int id) throws NotFoundException {
        int result = 0;
        try {
            result = mPatchResources.getColor(id);
        } catch (NotFoundException ex) {
            result = super.getColor(id);
        }
        return result;
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        ColorStateList result = null;
        try {
            result = mPatchResources.getColorStateList(id);
        } catch (NotFoundException ex) {
            result = super.getColorStateList(id);
        }
        return result;
    }

    /**
     * false is only the initial value; a miss in both sources throws from the superclass rather
     * than returning false.
     */
    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        boolean result = false;
        try {
            result = mPatchResources.getBoolean(id);
        } catch (NotFoundException ex) {
            result = super.getBoolean(id);
        }
        return result;
    }

    /**
     * Returns nothing; outValue is filled by whichever call succeeds.
     */
    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs)
            throws NotFoundException {
        try {
            mPatchResources.getValue(id, outValue, resolveRefs);
        } catch (NotFoundException ex) {
            super.getValue(id, outValue, resolveRefs);
        }
    }

    /**
     * The parser comes from the Resources that answered, and closing it stays with the caller.
     */
    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        XmlResourceParser result = null;
        try {
            result = mPatchResources.getLayout(id);
        } catch (NotFoundException ex) {
            result = super.getLayout(id);
        }
        return result;
    }

    @Override
    public XmlResourceParser getAnimation(int id) throws NotFoundException {
        XmlResourceParser result = null;
        try {
            result = mPatchResources.getAnimation(id);
        } catch (NotFoundException ex) {
            result = super.getAnimation(id);
        }
        return result;
    }

    @Override
    public XmlResourceParser getXml(int id) throws NotFoundException {
        XmlResourceParser result = null;
        try {
            result = mPatchResources.getXml(id);
        } catch (NotFoundException ex) {
            result = super.getXml(id);
        }
        return result;
    }

    /**
     * The stream is opened on the answering Resources' assets and must be closed by the caller;
     * value receives the resolved entry.
     */
    @Override
    public InputStream openRawResource(int id, TypedValue value)
            throws NotFoundException {
        InputStream result = null;
        try {
            result = mPatchResources.openRawResource(id, value);
        } catch (NotFoundException ex) {
            result = super.openRawResource(id, value);
        }
        return result;
    }

    /**
     * The descriptor comes from the answering Resources and must be closed by the caller.
     */
    @Override
    public AssetFileDescriptor openRawResourceFd(int id)
            throws NotFoundException {
        AssetFileDescriptor result = null;
        try {
            result = mPatchResources.openRawResourceFd(id);
        } catch (NotFoundException ex) {
            result = super.openRawResourceFd(id);
        }
        return result;
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue,
                                   boolean resolveRefs) throws NotFoundException {
        try {
            mPatchResources.getValueForDensity(id, density, outValue,
                    resolveRefs);
        } catch (NotFoundException ex) {
            super.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }

    /**
     * Name-based variant: the name string is passed unchanged to both sources, so the patch's own
     * package and type rules resolve it first.
     */
    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs)
            throws NotFoundException {
        try {
            mPatchResources.getValue(name, outValue, resolveRefs);
        } catch (NotFoundException ex) {
            super.getValue(name, outValue, resolveRefs);
        }
    }

    /**
     * For an id found in the patch, the name comes from the patch's table, including whatever
     * package that table records. The three getters below follow the same rule.
     */
    @Override
    public String getResourceName(int resid) throws NotFoundException {
        String result = null;
        try {
            result = mPatchResources.getResourceName(resid);
        } catch (NotFoundException ex) {
            result = super.getResourceName(resid);
        }
        return result;
    }

    @Override
    public String getResourcePackageName(int resid) throws NotFoundException {
        String result = null;
        try {
            result = mPatchResources.getResourcePackageName(resid);
        } catch (NotFoundException ex) {
            result = super.getResourcePackageName(resid);
        }
        return result;
    }

    @Override
    public String getResourceTypeName(int resid) throws NotFoundException {
        String result = null;
        try {
            result = mPatchResources.getResourceTypeName(resid);
        } catch (NotFoundException ex) {
            result = super.getResourceTypeName(resid);
        }
        return result;
    }

    @Override
    public String getResourceEntryName(int resid) throws NotFoundException {
        String result = null;
        try {
            result = mPatchResources.getResourceEntryName(resid);
        } catch (NotFoundException ex) {
            result = super.getResourceEntryName(resid);
        }
        return result;
    }

    /**
     * The catch covers every Exception, including the NullPointerException thrown when no patch is
     * set, and leaves result at 0. Zero is getIdentifier's not-found value, so a miss and an error
     * both fall back to the superclass. Example: if the patch returns 0 for a name, the app's own
     * table is searched. If that also finds nothing, 0 is returned.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int result = 0;
        try {
            result = mPatchResources.getIdentifier(name, defType, defPackage);
        } catch (Exception ex) {
        }
        if (result == 0) {
            result = super.getIdentifier(name, defType, defPackage);
        }
        return result;
    }
}
