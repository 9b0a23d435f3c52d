package com.torriNo.components.refreshLayout;

/**
 * Told when the user pulls a RefreshLayout down (refresh) or, when allowed, up at the end of its
 * content (load the next page).
 */
public abstract class RefreshListener {

    public abstract void onRefresh(RefreshLayout refreshLayout);

    public void onRefreshLoadMore(RefreshLayout refreshLayout) {
    }
}
