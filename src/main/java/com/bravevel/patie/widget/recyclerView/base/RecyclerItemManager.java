package com.bravevel.patie.widget.recyclerView.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Maps each layout id (a RecyclerBaseAdapter view type) to the holder class that binds it. The
 * holder is built by name through its (Context, View) constructor on the inflated layout.
 */
public class RecyclerItemManager {
    private final SparseArray<String> holders = new SparseArray<>();

    public void register(int layoutId, String holderClassName) {
        holders.put(layoutId, holderClassName);
    }

    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        String holderClassName = holders.get(layoutId);
        if (holderClassName == null) {
            throw new IllegalStateException("No holder registered for layout " + layoutId);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            Constructor<?> constructor = Class.forName(holderClassName).getConstructor(Context.class, View.class);
            return (RecyclerView.ViewHolder) constructor.newInstance(context, view);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create holder " + holderClassName, e);
        }
    }
}
