package com.bravevel.patie.callback;

import java.util.List;

/**
 * Every list method passes the list together with its total and page number.
 */
public interface LoadCallback {
    void onRefreshed(List list, long total, int page);

    void onLoadMore(List list, long total, int page);

    void onLoadComplete();

    void onAppended(List list, long total, int page);
}
