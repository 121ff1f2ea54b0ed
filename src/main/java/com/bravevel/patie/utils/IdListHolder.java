/*
 * Keeps two integer id lists, pending and completed, in one lazily created shared instance. The
 * getters return the field lists themselves, so callers change the shared state by adding to or
 * removing from them.
 */
package com.bravevel.patie.utils;

import java.util.ArrayList;

public class IdListHolder {

    private static IdListHolder instance;

    private ArrayList<Integer> pendingIds = new ArrayList<Integer>();

    private ArrayList<Integer> completedIds = new ArrayList<Integer>();

    public ArrayList<Integer> getPendingIds() {
        return pendingIds;
    }

    public ArrayList<Integer> getCompletedIds() {
        return completedIds;
    }

    public static IdListHolder getInstance() {
        if (instance == null)
            instance = new IdListHolder();
        return instance;
    }
}
