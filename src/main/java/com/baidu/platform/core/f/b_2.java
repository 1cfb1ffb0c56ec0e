/*
 * Keeps an optional suggestion listener. Each suggestion search installs a fresh result callback
 * that forwards results to that listener, then sends a request built by d_2 from the search
 * option.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.platform.base.SearchType;

/**
 * 此类用于sug搜索相关功能的调用和结果回调
 *
 */
public class b_2 extends com.baidu.platform.base.a implements a {

    private OnGetSuggestionResultListener b = null;

    @Override
    public void a() {
        this.b = null;
    }

    @Override
    public void a(OnGetSuggestionResultListener listener) {
        this.b = listener;
    }

    @Override
    public boolean a(SuggestionSearchOption option) {
        a_4 = new c_2();
        a_4.a(new com.baidu.platform.base.b_2<SuggestionResult>() {

            @Override
            public void a(SuggestionResult result) {
                // The listener is read when the result arrives, so clearing it with a() before
                // then drops that result without notice.
                if (b_2.this.b != null) {
                    b_2.this.b.onGetSuggestionResult(result);
                }

            }
        });
        a_4.a(SearchType.SUGGESTION_SEARCH_TYPE);
        return a(new d_2(option));
    }

}
