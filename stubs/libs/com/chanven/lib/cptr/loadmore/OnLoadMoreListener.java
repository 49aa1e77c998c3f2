// Stand-in for CommonPullToRefresh's OnLoadMoreListener: told when the list asks for its next page.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
