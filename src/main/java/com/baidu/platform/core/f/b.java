/*
 * Runs a suggestion search. The caller sets a listener, then each search builds a new d, registers
 * a c around this object, tags it with the suggestion search type, and returns the inherited
 * a(request) result for an e built from the options.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.SearchType;
import com.didi.hotpatch.Hack;

public class b extends com.baidu.platform.base.a_2 implements a_2 {
    /**
     * Read by c at delivery time; while null, results are dropped.
     */
    OnGetSuggestionResultListener b = null;

    public b() {
    // Dead branch that only references Hack
    if (Boolean.FALSE.booleanValue()){
        try {
            System.out.println(Hack.class);
        } catch (Throwable t) {
        }
     }
    }

    @Override
    public void a() {
        this.b = null;

    }

    @Override
    public void a(OnGetSuggestionResultListener listener) {
        this.b = listener;

    }

    @Override
    public boolean a(SuggestionSearchOption options) {
        this.a = new d();
        this.a.a(new c(this));
        this.a.a(SearchType.SUGGESTION_SEARCH_TYPE);

        e mSuggestionRequest = new e(options);
        return this.a(mSuggestionRequest);
    }
}
