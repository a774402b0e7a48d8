// Stand-in for XRefreshView's IHeaderCallBack: a custom header view told the refresh states.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);
}
