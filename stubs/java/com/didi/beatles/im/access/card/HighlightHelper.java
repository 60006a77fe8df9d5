// Stand-in for the IM SDK's card text highlighter: the text as it is, with no highlighted spans.
package com.didi.beatles.im.access.card;

import android.text.SpannableString;

public final class HighlightHelper {
    private HighlightHelper() {
    }

    public static SpannableString processHighlight(String text) {
        return new SpannableString(text);
    }
}
