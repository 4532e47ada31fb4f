package com.zalnono.applocker.classes;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract public class EndlessScrollListener extends RecyclerView.s {

    private final LinearLayoutManager layoutManager;

    private int currentPage;
    private int lastVisibleItem;
    private final int visibleThreshold;

    private int visibleItemCount;
    private int totalItemCount;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener(LinearLayoutManager mLinearLayoutManager) {
        loading = true;
        visibleThreshold = 5;
        currentPage = 1;

        layoutManager = mLinearLayoutManager;
    }

    @Override
    public void b(RecyclerView recyclerView, int dx, int dy) {
        super.b(recyclerView, dx, dy);

        this.visibleItemCount = recyclerView.getChildCount();
        this.totalItemCount = layoutManager.Y();
        lastVisibleItem = layoutManager.a2();
        if (loading) {
            if (totalItemCount != previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (lastVisibleItem + visibleThreshold)) {
            onLoadMore(++currentPage);
            loading = true;
        }
    }

    abstract public void onLoadMore(final int page);
}
