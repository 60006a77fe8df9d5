/*
 * Exposes MarkupParser's parsing publicly and passes null for data whatever the caller gives.
 */
package com.didi.sdk.view.richtextview;

import java.util.ArrayList;

/**
 * 简单解析格式内容的解析类
 */
public class SimpleMarkupParser extends MarkupParser {

    /* (non-Javadoc)
     * @see com.didi.sdk.view.richtextview.MarkupParser#parseTags(java.lang.String, java.lang.String)
     */
    @Override
    public ArrayList<SpanSegment> parseTags(String sequence, String data) {
        return super.parseTags(sequence, null);
    }

}
