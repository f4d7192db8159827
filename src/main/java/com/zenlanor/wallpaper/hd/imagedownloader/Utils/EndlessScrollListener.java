package com.zenlanor.wallpaper.hd.imagedownloader.Utils;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5 ;

    // The current offset index of data you have loaded
    private int currentPage = 0;

    // The total number of items in the dataset after the last load
    private int previousTotal = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    private int startPage = 0;

    public EndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {

        // A shrinking total means the data was reset, so paging restarts from startPage.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startPage;
            this.previousTotal = totalItemCount;

            // With an empty list, loading stays set so the first non-empty total is recorded as a
            // finished load.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // The check fires once the last visible row is within visibleThreshold of the end.
        if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
            // onLoadMore's return value becomes the loading flag. Returning false allows the next
            // scroll to request again.
            loading = onLoadMore(currentPage + 1);


        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public abstract boolean onLoadMore(int page);
}
