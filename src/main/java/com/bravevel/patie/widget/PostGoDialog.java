/*
 * Builds a centered dialog that shows a resized image, an address line and a scrolling list of
 * PostFileModel rows, and reports taps back to one caller-supplied listener. The constructor
 * inflates the layout, sizes the window to a share of the screen, tags every model with the row
 * layout and hands the list to a RecyclerBaseAdapter that renders rows with CardPostGoHolder. Taps
 * on the address area and on list rows both go through itemClickListener, so setItemClickListener
 * must run before the user can tap. Callers can fetch the header image or a row image view
 * afterwards.
 */
package com.bravevel.patie.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.holder.CardPostGoHolder;
import com.bravevel.patie.model.PostFileModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class PostGoDialog extends Dialog {

    RecyclerBaseAdapter adapter;
    RecyclerView recyclerView;
    NestedScrollView nestedScrollView;

    FrescoImageView imageView;
    TextView addressText;
    View goLayout;
    /**
     * Receives both the header tap and the row taps; both click handlers call it without a null
     * check, so it has to be set through setItemClickListener before the dialog can be tapped.
     */
    RecyclerBaseAdapter.OnItemClickListener itemClickListener;

    public PostGoDialog(final Context context, String imgUrl, String address, double lat, double lng, List<PostFileModel> postFileModels) {
        super(context, R.style.dialog_theme);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_post_go_select, null);
        setContentView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_post_go_select);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.post_go_nested_scroll);
        imageView = (FrescoImageView) view.findViewById(R.id.layout_list_post_go_img);
        addressText = (TextView) view.findViewById(R.id.layout_list_post_go_address);
        goLayout = view.findViewById(R.id.layout_list_post_go_layout);
        // The dialog width is 80% of the screen, for example 1080 px gives 864 px; the same value
        // sizes both the window and the image below.
        int screenWidth = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        int space = DensityUtils.dipToPx(context, 10.0F);
        // The image is requested at a square of half the dialog width minus 10dp; at 864 px width
        // and a density of 3 that is 432 - 30 = 402 px per side.
        Point point = new Point(screenWidth / 2 - space, screenWidth / 2 - space);
        FrescoImageLoader.displayImageResized(imageView, imgUrl, R.drawable.empty_image, false, point);
        addressText.setText(address);
        goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address area reports position -11, a value no adapter row can have, so the
                // listener can tell a header tap apart from a list row.
                itemClickListener.onItemClick(context, -11);
            }
        });
        // Every model gets the same layout id, which matches the one registered below, so each row
        // is built by CardPostGoHolder.
        List<RecyclerDataModel> dataModels = (ArrayList) postFileModels;
        for (int i = 0; i < dataModels.size(); i++) {
            dataModels.get(i).setLayoutId(R.layout.card_post_go_layout);
        }
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.register(R.layout.card_post_go_layout, CardPostGoHolder.class.getName());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list does not scroll on its own, and scrolling is left to
        // the enclosing NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new RecyclerBaseAdapter(context, recyclerItemManager, dataModels);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Row taps are forwarded with the adapter position and the context the adapter
                // passes in.
                itemClickListener.onItemClick(context, position);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each time the dialog is shown, the outer scroll view returns to its top.
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        findViewById(R.id.post_go_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = screenWidth;
        // The window height is 70% of the screen height, for example 1920 px gives 1344 px.
        layoutParams.height = (int) (DensityUtils.getScreenHeight(context) * 0.7);


        // The changed layout params only take effect once they are set back on the window.
        getWindow().setAttributes(layoutParams);
    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * pos indexes the children the RecyclerView currently has attached, not adapter positions, so
     * it only finds rows that are laid out right now.
     */
    public View getItemImageView(int pos) {

        View view = recyclerView.getChildAt(pos);
        View iv = view.findViewById(R.id.post_go_img);
        return iv;
    }

    public View getImageView() {
        return imageView;
    }

    public void setItemClickListener(RecyclerBaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
