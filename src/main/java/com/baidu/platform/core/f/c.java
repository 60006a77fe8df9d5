/*
 * Forwards each suggestion result to the owning b's current listener.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.didi.hotpatch.Hack;

class c implements com.baidu.platform.base.e<SuggestionResult> {
    final b a;

    c(b searcher) {
        this.a = searcher;
    // Dead branch that only references Hack
    if (Boolean.FALSE.booleanValue()){
        try {
            System.out.println(Hack.class);
        } catch (Throwable t) {
        }
     }
    }

    @Override
    public void a(SuggestionResult result) {
        // Checked on every result, so a listener cleared by b.a() during a search receives
        // nothing.
        if(this.a.b != null) {
            this.a.b.onGetSuggestionResult(result);
        }

    }
}
