/*
 * Adapts a list of RecyclerDataModel entries to RecyclerView holders, using each item's layout
 * resource id as its view type. getItemCount and getItemViewType add two special rows: a single
 * placeholder when showNothing is set and the list is empty, and a load-more footer as the last
 * row when loading more is enabled. onCreateViewHolder builds the footer from a fixed layout and
 * the placeholder from a fixed layout or nothingLayoutId. It asks the RecyclerItemManager for
 * every other holder and attaches the click listeners. onBindViewHolder hands each holder the
 * adapter and its model, and may start an entry animation.
 */
package com.bravevel.patie.widget.recyclerView.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.bravevel.patie.R;
import com.bravevel.patie.holder.CardNothingHolder;
import com.bravevel.patie.holder.LoadMoreHolder;

import java.util.List;

public class RecyclerBaseAdapter extends RecyclerView.Adapter {
    private List<RecyclerDataModel> dataList = null;
    private Context context = null;
    /**
     * Passed to the footer row as its model's tag on every bind; it is changed through
     * setLoadMoreState.
     */
    private int loadMoreState = LoadMoreHolder.LOAD_MORE;
    private boolean loadMoreEnabled;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerItemManager itemManager;
    private boolean showNothing = false;
    private RecyclerDataModel nothingModel;
    private int nothingLayoutId;
    /**
     * Highest position bound so far; entry animations run only for positions above it, so
     * scrolling back does not replay them.
     */
    private int lastPosition = -1;
    private boolean showAnimation = false;

    public void setNothingLayoutId(int nothingLayoutId) {
        this.nothingLayoutId = nothingLayoutId;

    }

    /**
     * dataList is kept by reference and must not be null, because getItemCount() reads its size. addData
     * appends into it, so it must be mutable.
     */
    public RecyclerBaseAdapter(Context context, RecyclerItemManager itemManager, final List<RecyclerDataModel> dataList) {
        this.itemManager = itemManager;
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The placeholder is chosen from the adapter's state rather than from viewType. A
        // nothingLayoutId of 0 means the built-in placeholder layout, and any other id goes
        // through the item manager.
        if (showNothing && dataList != null && dataList.size() == 0) {
            if (nothingLayoutId == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_nothing, parent, false);
                holder = new CardNothingHolder(context, v);
            } else {
                holder = itemManager.createViewHolder(context, parent, nothingLayoutId);
            }


        } else {
            if (loadMoreEnabled && viewType == R.layout.layout_load_more) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);
                holder = new LoadMoreHolder(context, v);
            } else {
                holder = itemManager.createViewHolder(context, parent, viewType);
                // Listeners are attached when a holder is created, so a listener set later reaches
                // only holders created after that. The position is read at click time, so it
                // follows the holder's current place in the list.
                if (itemClickListener != null) {
                    final RecyclerView.ViewHolder itemHolder = holder;

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(itemHolder.itemView.getContext(), itemHolder.getPosition());

                        }
                    });
                }
                if (itemLongClickListener != null) {
                    final RecyclerView.ViewHolder itemHolder = holder;
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return itemLongClickListener.onItemLongClick(itemHolder.itemView.getContext(), itemHolder.getPosition());
                        }
                    });
                }
            }
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0) {
            // Every holder is cast to RecyclerItemViewHelper, so the placeholder, footer and
            // item-manager holders must all extend it or the cast throws ClassCastException.
            if (showNothing && dataList != null && dataList.size() == 0) {
                ((RecyclerItemViewHelper) holder).setAdapter(this);
                // Without a nothingModel, the placeholder is given the adapter but its
                // onBindViewHolder is never called.
                if (nothingModel != null) {
                    ((RecyclerItemViewHelper) holder).onBindViewHolder(nothingModel, position);
                }
            } else {
                RecyclerDataModel itemModel;
                // The footer has no entry in dataList, so a fresh model is made that carries only
                // the load-more state as its tag. With five items and loading enabled, position 5
                // is the footer.
                if (loadMoreEnabled && position + 1 == getItemCount()) {
                    itemModel = new RecyclerDataModel();
                    itemModel.setTag(loadMoreState);

                } else {
                    itemModel = dataList.get(position);
                }

                ((RecyclerItemViewHelper) holder).setAdapter(this);
                ((RecyclerItemViewHelper) holder).onBindViewHolder(itemModel, position);

                // A position reached for the first time starts the holder's animator when
                // animations are on. lastPosition advances either way, so switching animations on
                // later does not animate rows already seen.
                if (showAnimation && ((RecyclerItemViewHelper) holder).getAnimator(((RecyclerItemViewHelper) holder).itemView) != null && position > lastPosition) {
                    ((RecyclerItemViewHelper) holder).getAnimator(((RecyclerItemViewHelper) holder).itemView).start();
                    lastPosition = position;
                } else if (position > lastPosition) {
                    lastPosition = position;
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list with showNothing counts as one placeholder row; otherwise an enabled
        // footer adds one to the list size.
        if (showNothing && dataList.size() == 0) {
            return 1;
        }
        return loadMoreEnabled ? dataList.size() + 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int modelType = 0;
        // A position outside the valid range skips all checks and returns view type 0.
        if (position >= 0 && !(!loadMoreEnabled && position > getItemCount() - 1) && !(loadMoreEnabled && position > getItemCount())) {
            if (showNothing && dataList.size() == 0) {
                modelType = R.layout.layout_card_nothing;
            } else {

                if (loadMoreEnabled && position + 1 == getItemCount()) {
                    modelType = R.layout.layout_load_more;
                } else {
                    modelType = dataList.get(position).getLayoutId();
                    // A layout id of -1, 0 or Integer.MAX_VALUE is reported with a toast. The
                    // exception is thrown only to be caught at once, which gives a stack trace for
                    // the log and for Bugly's CrashReport, and the bad id is still returned as the
                    // view type.
                    if (-1 == modelType || modelType == 0 || modelType == Integer.MAX_VALUE || modelType == ~0) {
                        try {
                            String errorText = "RecyclerBaseAdapterlayoutId error = " + position + "RecyclerModel LayoutId Error LayoutId " + modelType + " modelType " + dataList.get(position).toString();
                            Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                            throw new Exception(errorText);

                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }

                    }
                }


            }
        }
        return modelType;
    }

    /**
     * Appends in place to the held list, so the list passed to the constructor or to setData grows
     * too; the whole list is then redrawn.
     */
    public synchronized void addData(List<RecyclerDataModel> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<RecyclerDataModel> data) {
        // Replaces the reference rather than copying it, and resets lastPosition so entry
        // animations play again from the top.
        dataList = data;
        lastPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it show only after a notify call.
     */
    public List<RecyclerDataModel> getDataList() {
        return dataList;
    }

    public void setLoadMore(boolean loadMore) {
        // Unlike setData, this does not call notifyDataSetChanged().
        loadMoreEnabled = loadMore;
    }

    public void setLoadMoreState(int loadMoreState) {
        this.loadMoreState = loadMoreState;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }


    public interface OnItemClickListener {

        void onItemClick(Context context, int index);

    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(Context context, int index);

    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * No notify call is made here, so the placeholder shows only after the next change
     * notification.
     */
    public void setShowNothing(boolean showNoting) {
        this.showNothing = showNoting;
    }

    public void setNothingModel(RecyclerDataModel nothingModel) {
        this.nothingModel = nothingModel;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }
}
