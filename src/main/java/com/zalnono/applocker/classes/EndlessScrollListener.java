/*
 * Asks for further pages when scrolling nears the end of a linear RecyclerView list, passing the
 * next page number to the subclass's onLoadMore. It then holds off further requests until the
 * list's item count changes.
 */
package com.zalnono.applocker.classes;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    private int currentPage;
    private int lastVisibleItem;
    private final int visibleThreshold;

    private int visibleItemCount;
    private int totalItemCount;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener(LinearLayoutManager mLinearLayoutManager) {
        // loading starts true with previousTotal at 0, so the first scroll after items arrive
        // clears it, and the first page requested is 2.
        loading = true;
        visibleThreshold = 5;
        currentPage = 1;

        layoutManager = mLinearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        this.visibleItemCount = recyclerView.getChildCount();
        this.totalItemCount = layoutManager.getItemCount();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (loading) {
            if (totalItemCount != previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: 20 items, 8 attached children and last visible position 10 give 12 <= 15, so
        // page 2 is requested. If a load adds no items the count never changes, and no further
        // page is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (lastVisibleItem + visibleThreshold)) {
            onLoadMore(++currentPage);
            loading = true;
        }
    }

    abstract public void onLoadMore(final int page);
}
