/*
 * Groups a Typeface with an int style; the defaults are null and 0.
 */
package vi.com.gdi.bgl.android.java;

import android.graphics.Typeface;

class TypefaceHolder {
    Typeface typeface = null;
    int style = 0;
}
