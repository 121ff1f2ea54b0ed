/*
 * Base holder for rows of RecyclerBaseAdapter: subclasses find their views in createItemView and
 * fill them from a RecyclerDataModel in onBindViewHolder. The adapter hands each holder a
 * reference to itself before every bind.
 */
package com.bravevel.patie.widget.recyclerView.base;

import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerItemViewHelper extends RecyclerView.ViewHolder {
    protected Context context = null;
    protected RecyclerBaseAdapter recyclerBaseAdapter = null;

    public RecyclerItemViewHelper(Context context, View v) {
        super(v);
        // createItemView runs before context is assigned, so subclasses see a null context there.
        createItemView(v);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAdapter(RecyclerBaseAdapter recyclerBaseAdapter) {
        this.recyclerBaseAdapter = recyclerBaseAdapter;
    }

    public abstract void createItemView(View v);

    public abstract void onBindViewHolder(RecyclerDataModel obj, int index);

    /**
     * Returning null, the default, means the adapter runs no entry animation for this holder.
     */
    public AnimatorSet getAnimator(View v) {
        return null;
    }
}
