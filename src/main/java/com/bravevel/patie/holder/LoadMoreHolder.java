/*
 * Footer row shown below a paged list, whose text and spinner reflect the loading state. The
 * model's tag chooses the state. LOAD_MORE shows the loading text with the progress bar, NO_DATA
 * says everything is loaded, and FAIL reports a failed load; the last two hide the bar. Views are
 * looked up once in createItemView and reused on every bind.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

public class LoadMoreHolder extends RecyclerItemViewHelper{

    public static final int LAYOUT_ID = R.layout.layout_load_more;

    /**
     * Tag values read from the bound model in onBindViewHolder.
     */
    public static final int LOAD_MORE = 0;
    public static final  int NO_DATA = 1;
    public static final  int FAIL = 2;

    private Context context;

    private TextView recycler_load_more_status_text;
    private ProgressBar recycler_load_more_progressBar;
    private View recycler_load_more_layout;

    public LoadMoreHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
    }

    @Override
   public void createItemView(View itemView) {

        recycler_load_more_status_text = (TextView)itemView.findViewById(R.id.recycler_load_more_status_text);
        recycler_load_more_progressBar = (ProgressBar)itemView.findViewById(R.id.recycler_load_more_progressBar);
        recycler_load_more_layout = itemView.findViewById(R.id.recycler_load_more_layout);

        // Returning true consumes every touch on the footer, so no press on it falls through to
        // the footer's own default handling or to its parents.
        recycler_load_more_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int position) {


        // A tag outside these three values matches no case, and the footer keeps the text and bar
        // state it showed before.
        switch (recyclerDataModel.getTag()) {

            case LOAD_MORE:
                recycler_load_more_status_text.setText(context.getString(R.string.loading_more));
                recycler_load_more_progressBar.setVisibility(View.VISIBLE);
                break;
            case NO_DATA:
                recycler_load_more_status_text.setText(context.getString(R.string.loading_more_all));
                recycler_load_more_progressBar.setVisibility(View.GONE);
                break;
            case FAIL:
                recycler_load_more_status_text.setText(context.getString(R.string.loading_more_fail));
                recycler_load_more_progressBar.setVisibility(View.GONE);
                break;
        }

    }
}
