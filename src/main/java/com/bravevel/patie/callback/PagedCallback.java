/*
 * Paged loading callbacks: a raw list, an untyped result, a list with a long size, and the current
 * page number.
 */
package com.bravevel.patie.callback;

import java.util.List;

public interface PagedCallback {
    void onListLoaded(List list);
    void onResult(Object types);
    void onPageLoaded(long size, List list);
    void onPage(int currentPage);
}
