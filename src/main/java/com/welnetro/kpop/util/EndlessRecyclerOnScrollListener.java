/*
 * Asks for the next page when the last visible item comes within VISIBLE_THRESHOLD of the end of
 * the list. The loading flag and previousTotal work as a latch. A request closes the latch, and it
 * opens again only when the item count grows past the recorded count. So a page that adds nothing
 * never starts another call.
 */
package com.welnetro.kpop.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when the list is scrolled near its end, and not again until more items
 * have arrived. resetScroll starts it over, for a list that is filled anew.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 3;

    private LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        // The latch starts closed with previousTotal 0, so the first scroll over a list with items
        // opens it. An empty list never opens it.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, with 10 items and position 7 last visible, 7 + 3 = 10 >= 10, so onLoadMore
        // gets page 2.
        if (!loading && mLinearLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            onLoadMore(++currentPage);
        }
    }

    public void resetScroll() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }

    public abstract void onLoadMore(int currentPage);
}
