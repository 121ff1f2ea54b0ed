/*
 * Search entry screen: pressing the keyboard's search action opens SearchResultActivity with the
 * typed key and records it in a history list cached by ACache under "SearchActivity-TAG".
 * refreshHistory rebuilds the RecyclerView's backing list, historyItems, from that cache after
 * every save or removal. While the activity is registered on the event bus (from onResume until
 * onDestroy), KeyedEvent messages remove a history entry or run it as a new search.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.event.KeyedEvent;
import com.bravevel.patie.holder.ItemSearchHistoryHolder;
import com.bravevel.patie.utils.ACache;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_layout)
    View searchLayout;
    @BindView(R.id.activity_search_edit_search)
    com.bravevel.patie.widget.CustomEditText activitySearchEditSearch;
    @BindView(R.id.search_history_title)
    TextView searchHistoryTitle;
    @BindView(R.id.search_history_list)
    RecyclerView searchHistoryList;
    @BindView(R.id.cancel_action)
    LinearLayout cancelAction;
    @BindView(R.id.search_bg)
    FrescoImageView searchBg;
    @BindView(R.id.no_search_history_tips)
    TextView noSearchHistoryTips;

    /**
     * Adapter backed by historyItems; refreshHistory mutates that same list in place and then
     * notifies the adapter, so the list object must not be replaced.
     */
    private RecyclerBaseAdapter historyAdapter;
    private List<RecyclerDataModel> historyItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);

        // Makes the keyboard show a search action, which SearchEditorActionListener handles.
        activitySearchEditSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        activitySearchEditSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        activitySearchEditSearch.setOnEditorActionListener(new SearchEditorActionListener());

        searchHistoryList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new RecyclerBaseAdapter(this, createItemManager(), historyItems);
        searchHistoryList.setAdapter(historyAdapter);
        refreshHistory();

        setAppBg(searchBg, R.drawable.bg_quan_3x);

        searchHistoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll and take clicks after the keyboard is
                // hidden.
                collapseSoftInputMethod();
                return false;
            }
        });
    }

    private class SearchEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed. Input that is blank after trimming is ignored,
            // but the action still counts as handled; the key passed on is the untrimmed text.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                handled = true;
                collapseSoftInputMethod();
                if(!TextUtils.isEmpty(activitySearchEditSearch.getText())
                        && !TextUtils.isEmpty(activitySearchEditSearch.getText().toString().trim())) {
                    String key = activitySearchEditSearch.getText().toString();
                    startSearch(key);
                }

            }
            return handled;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on each resume only when not yet registered, so returning to the screen does
        // not register twice; onDestroy unregisters.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * When the cache holds no list, historyItems is left unchanged; otherwise it is cleared and
     * refilled in stored order. Example: ["b", "a"] yields two rows, with only "a" marked as
     * lastData. Every row gets the current time as its timeLine.
     */
    private void refreshHistory() {

        ACache aCache = ACache.getInstance();

        List<String> saveData = aCache.getList("SearchActivity-TAG",String.class);

        if (saveData != null) {
            historyItems.clear();

            for (int i = 0; i < saveData.size(); i++) {

                FakeSearchHistoryBean fshb = new FakeSearchHistoryBean();
                fshb.setLayoutId(R.layout.item_search_history_layout);
                fshb.setSearchContent(saveData.get(i));
                fshb.setTimeLine(System.currentTimeMillis());
                if (i == saveData.size() - 1) {
                    fshb.setLastData(true);
                } else {
                    fshb.setLastData(false);
                }
                historyItems.add(fshb);
            }
        }

        if (historyItems.size() == 0) {
            searchHistoryTitle.setText("没有历史记录");
        } else {
            searchHistoryTitle.setText("搜索历史");
        }

        historyAdapter.notifyDataSetChanged();
    }

    private RecyclerItemManager createItemManager() {

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();

        // Each history bean is given this same layout id, which is registered here against
        // ItemSearchHistoryHolder's class name.
        recyclerItemManager.register(R.layout.item_search_history_layout, ItemSearchHistoryHolder.class.getName());

        return recyclerItemManager;
    }

    @OnClick(R.id.cancel_action)
    public void onClick() {
        collapseSoftInputMethod();
        finish();
    }

    /**
     * Puts the key first, then copies at most the first 9 stored entries, skipping any equal to
     * the key, so the history holds at most 10 entries. Example: stored ["b", "a", "c"] and key
     * "a" gives ["a", "b", "c"].
     */
    private void saveHistory(String key){

        ACache aCache = ACache.getInstance();

        List<String> saveData = aCache.getList("SearchActivity-TAG",String.class);

        if (saveData == null) {
            saveData = new ArrayList<>();
        }

        List<String> newList = new ArrayList<>();

        newList.add(key);

        int size = Math.min(9, saveData.size());

        for (int i = 0; i < size; i++) {
            if (!saveData.get(i).equals(key)) {
                newList.add(saveData.get(i));
            }
        }

        ACache.getInstance().putList("SearchActivity-TAG", newList);

        refreshHistory();
    }

    /**
     * Removes only the first entry equal to the key; the break stops the loop right after the
     * removal, before any index shifts matter. A cached list must exist, since its size is read
     * without a null check.
     */
    private void removeHistory(String key){

        ACache aCache = ACache.getInstance();

        List<String> saveData = aCache.getList("SearchActivity-TAG", String.class);

        int size = saveData.size();

        for (int i = 0; i < size; i++) {
            if (saveData.get(i).equals(key)) {
                saveData.remove(i);
                break;
            }
        }
        ACache.getInstance().putList("SearchActivity-TAG", saveData);

        refreshHistory();
    }

    /**
     * Opens the results screen first and then saves the key, so a repeated search moves that key
     * to the top of the history. Always returns true.
     */
    private boolean startSearch(String key) {

        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("DATA", key);
        startActivity(intent);
        saveHistory(key);

        return true;
    }

    // type 1 removes the history entry, type 2 searches it again
    public void onEventMainThread(KeyedEvent e) {
        // Any type other than 1 or 2 is ignored.
        if (e.getType() == 1){
            removeHistory(e.getKey());
        }else if(e.getType() == 2){
            startSearch(e.getKey());
        }
    }

    /**
     * Row model for one history entry; lastData marks the bottom row and timeLine holds the time
     * the list was rebuilt, not when the search happened.
     */
    public static class FakeSearchHistoryBean extends RecyclerDataModel {

        private long timeLine;

        private String searchContent;

        private boolean lastData;

        public FakeSearchHistoryBean(){}
        public FakeSearchHistoryBean(long timeLine, String searchContent) {
            this.timeLine = timeLine;
            this.searchContent = searchContent;
        }

        public long getTimeLine() {
            return timeLine;
        }

        public void setTimeLine(long timeLine) {
            this.timeLine = timeLine;
        }

        public String getSearchContent() {
            return searchContent;
        }

        public void setSearchContent(String searchContent) {
            this.searchContent = searchContent;
        }

        public boolean isLastData() {
            return lastData;
        }

        public void setLastData(boolean lastData) {
            this.lastData = lastData;
        }
    }
}
