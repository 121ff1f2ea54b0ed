/*
 * Shows the list of sticker packs in a pull-to-refresh swipe list, leaving loading and row
 * handling to BigFaceListView, which is built once over that list in onCreate. Because onResume
 * calls initData, the data loads on first show and again each time the screen returns to the
 * foreground.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.view.BigFaceListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class BigFaceListActivity extends BaseActivity {
    private ImageView backButton;

    private PullToRefreshSwipeListView listView;

    private BigFaceListView faceListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_face_list);

        initViews();
        initListeners();
        initFaceListView();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_big_face_list_btn_back);

        listView = (PullToRefreshSwipeListView) findViewById(R.id.activity_big_face_list_list);

    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initFaceListView() {
        // Must exist before onResume runs, which building it in onCreate guarantees.
        faceListView = new BigFaceListView(me, listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        faceListView.initData();
    }

}
