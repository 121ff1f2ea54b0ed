package com.bravevel.patie.callback;

import java.util.List;

/**
 * Every list method passes the list together with its timestamp and total.
 */
public interface LoadCallback {
    void onRefreshed(List list, long timestamp, int total);

    void onLoadMore(List list, long timestamp, int total);

    void onLoadComplete();

    void onAppended(List list, long timestamp, int total);
}
