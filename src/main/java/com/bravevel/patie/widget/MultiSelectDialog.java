/*
 * A dialog for picking interest tags from a list shown in a RecyclerView over a blurred copy of
 * the screen. It has two states: a list state, where OK returns the selected items, and an edit
 * state, where a typed custom tag is saved into the list. showListState and showEditState swap the
 * visible views and the window size between these states. The OK, cancel and dismiss paths each
 * check whether the edit box is visible to know which state they are in. The adapter holds the
 * same dataList object this class changes in place, so each change is followed by
 * notifyDataSetChanged. Callers normally construct the dialog, call setDataWithSelected, then call
 * showWithCallback.
 */
package com.bravevel.patie.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.holder.ItemInterstsHolder;
import com.bravevel.patie.model.InterestsModel;
import com.bravevel.patie.utils.KeyboardUtils;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog extends Dialog {


    /**
     * Bound by ButterKnife.bind in the constructor, so none of these views may be used before that
     * call.
     */
    @BindView(R.id.layout_multi_title)
    TextView layoutMultiTitle;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.edt_add_tag)
    EditText edtAddTag;
    @BindView(R.id.add_custom_tag)
    TextView addCustomTag;
    @BindView(R.id.layout_multi_select_list)
    RecyclerView layoutMultiSelectList;
    @BindView(R.id.activity_main_blurView)
    BlurView activityMainBlurView;
    @BindView(R.id.layout_multi_select_cancel)
    TextView layoutMultiSelectCancel;
    @BindView(R.id.layout_multi_select_ok)
    TextView layoutMultiSelectOk;
    @BindView(R.id.add_custom_tag_layout)
    LinearLayout addCustomTagLayout;
    @BindView(R.id.line1)
    View line1;

    private View contentView;

    // 数据列表
    private List<RecyclerDataModel> dataList = new ArrayList<>();

    // 适配器
    private RecyclerBaseAdapter adapter;

    private OnTagsSelectedListener dataCallback;

    // 是个单选 默认是多选
    private boolean singleCheck = false;

    /**
     * Keeps OK enabled only while the edit box holds any text. Text made only of spaces still
     * enables it, so the save path trims the text and checks again.
     */
    private TextWatcher tagTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if( !TextUtils.isEmpty(charSequence)){
                layoutMultiSelectOk.setEnabled(true);
                layoutMultiSelectOk.setTextColor(getContext().getResources().getColor(R.color.white));
            }else {
                layoutMultiSelectOk.setEnabled(false);
                layoutMultiSelectOk.setTextColor(getContext().getResources().getColor(R.color.text_sub_color_tip));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public MultiSelectDialog(Context context) {
        super(context, R.style.dialog_theme);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_multi_select, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        // dataList is passed before any data is set. The adapter shows whatever
        // setDataWithSelected later puts into it.
        adapter = new RecyclerBaseAdapter(context, createAdapterRegistry(), dataList);
        layoutMultiSelectList.setLayoutManager(new LinearLayoutManager(context));
        // 设置固定大小
        layoutMultiSelectList.setHasFixedSize(true);
        layoutMultiSelectList.setAdapter(adapter);
        edtAddTag.addTextChangedListener(tagTextWatcher);
        edtAddTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes an Enter key event, so the edit box does not act on Enter. Editor
                // actions that arrive without a key event return false and get the default
                // handling.
                if( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){
                    return true;
                }
                return false;
            }
        });
        // 软键盘不改变布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 设置宽度高度
        setupWindowSize(context);
        //设置模糊效果
        setupBlur();
    }

    // 设置模糊效果
    private void setupBlur() {
        final View decorView = getWindow().getDecorView();
        //Activity's root View. Can also be root View of your layout
        // (preferably FrameLayout or RelativeLayout)
        // 获取当前窗口的内容布局： 这是一个 Framelayout， 里面包含整个界面
        final View rootView = decorView.findViewById(android.R.id.content);
        // 获取当前窗口的背景色
        final Drawable windowBackground = decorView.getBackground();
        // Blurs the activity content behind the dialog with a radius of 25. The window background
        // is passed in so the blur has something to draw where the content is transparent.
        activityMainBlurView.setupWith(rootView).windowBackground(windowBackground).blurAlgorithm(new RenderScriptBlur(getContext(), true)).blurRadius(25);
        // Lays black at an alpha of 130 out of 255, about half opacity, over the blur.
        activityMainBlurView.setOverlayColor(Color.argb(130, 0, 0, 0));
    }

    private void setupWindowSize(Context context){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        lp.height = (int) (DensityUtils.getScreenHeight(context) * 0.8);
        getWindow().setAttributes(lp);
    }

    // 适配器所要用的视图管理块
    private RecyclerItemManager createAdapterRegistry(){
        RecyclerItemManager r = new RecyclerItemManager();
        // Maps the item layout to the holder's class name. Custom tag models set this same layout
        // id when they are built.
        r.register(R.layout.layout_interests_select_item, ItemInterstsHolder.class.getName());
        return r;
    }

    public void setTitle(String title){
        layoutMultiTitle.setText(title);
    }

    // 单选不要添加item
    public void setSingleCheck(boolean singleCheck) {
        this.singleCheck = singleCheck;
        if( singleCheck ){
            addCustomTagLayout.setVisibility(View.GONE);
        }else {
            addCustomTagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the list first, so each call replaces the content. interestsModelList must be
     * non-null, while a null or empty selectedList just skips marking. Select flags already set on
     * the models are kept.
     */
    public void setDataWithSelected( List<InterestsModel> interestsModelList, List<String> selectedList ){
        dataList.clear();
        if( selectedList!= null && !selectedList.isEmpty()){
            markSelected(interestsModelList, selectedList);
        }

        this.dataList.addAll(interestsModelList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every model whose name matches a selected string exactly. A string with no match
     * becomes a new selected custom model at the front of the caller's own list. For models [a, b]
     * and selected [a, x, y], the result is [y, x, a, b], with a, x and y selected. A repeated
     * string matches the custom model added for it the first time, so it is not added twice.
     */
    private void markSelected(List<InterestsModel> interestsModelList, List<String> selectedList) {
        for (String tag : selectedList) {
            boolean isCustomTag = true;
            for (InterestsModel interestsModel : interestsModelList) {
                if (tag.equals(interestsModel.getName())) {
                    interestsModel.setSelect(true);
                    isCustomTag = false;
                }
            }
            if( isCustomTag ){
                InterestsModel customTagModel = new InterestsModel();
                customTagModel.setSelect(true);
                customTagModel.setName(tag);
                customTagModel.setCustomTag(true);
                customTagModel.setLayoutId(R.layout.layout_interests_select_item);
                interestsModelList.add(0, customTagModel);
            }
        }
    }

    /**
     * The callback is kept until the next call. It is used only when OK is pressed in the list
     * state.
     */
    public void showWithCallback(OnTagsSelectedListener dataCallback){
        this.dataCallback = dataCallback;
        show();
    }

    @OnClick(value = {R.id.add_custom_tag, R.id.layout_multi_select_cancel, R.id.layout_multi_select_ok})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_custom_tag:
                // 有10个tag时变不能添加了
                if (countSelected() >= 10) {
                    ToastHelper.showToastById(getContext(), R.string.max_tag, 0);
                    break;
                }
                // 切换到编辑状态
                showEditState();
                break;
            case R.id.layout_multi_select_cancel:
                if( edtAddTag.getVisibility() == View.VISIBLE){
                    // 是编辑模式 ： 把数据置为空 切换为显示状态
                    edtAddTag.setText("");
                    KeyboardUtils.hideKeyboardFrom(contentView.getContext(), edtAddTag);
                    showListState();
                }else {
                    dismiss();
                }
                break;
            case R.id.layout_multi_select_ok:
                if( edtAddTag.getVisibility() == View.VISIBLE ){
                    String tag = edtAddTag.getText().toString().trim();
                    // Trimming catches input made only of spaces, which the watcher lets through.
                    if( tag.isEmpty() ){
                        ToastHelper.showToastById(getContext(), R.string.please_input_content, 0);
                    }else {
                        // 把标签添加到列表
                        InterestsModel im = new InterestsModel();
                        im.setName(tag);
                        im.setSelect(true);
                        im.setCustomTag(true);
                        im.setLayoutId(R.layout.layout_interests_select_item);

                        // The new model is kept only if no item has the same name. Otherwise the
                        // existing item is reused.
                        addOrMoveToTop(im);
                        adapter.notifyDataSetChanged();
                        edtAddTag.setText("");
                        KeyboardUtils.hideKeyboardFrom(contentView.getContext(), edtAddTag);
                        showListState();
                    }
                }else {
                    if( dataCallback != null ){
                        List<InterestsModel> interestsModes = new ArrayList<>();
                        // Collects the selected items in display order, so custom and moved items
                        // come first.
                        for (RecyclerDataModel recyclerDataModel : dataList) {
                            InterestsModel im = (InterestsModel) recyclerDataModel;
                            if( im.isSelect() ){
                                interestsModes.add(im);
                            }
                        }
                        dataCallback.onResult(interestsModes);
                    }
                    // The dialog closes whether or not a callback was set.
                    dismiss();
                }
                break;
        }
    }

    /**
     * Compares names with equals, so the match is case-sensitive. If several items share the name,
     * the scan keeps the last match. For [a, b, c] and "c", the list becomes [c, a, b] with c
     * selected.
     */
    private void addOrMoveToTop(InterestsModel interestsModel){
        int index = -1;
        for (RecyclerDataModel recyclerDataModel : dataList) {
            InterestsModel im = (InterestsModel) recyclerDataModel;
            if( im.getName().equals(interestsModel.getName())){
                index = dataList.indexOf(im);
            }
        }
        // 不存在就添加到第一个
        if( index == -1 ){
            dataList.add(0, interestsModel);
        }else {
            // 存在就选中该选项并放到第一个
            InterestsModel checkItem = (InterestsModel) dataList.remove(index);
            checkItem.setSelect(true);
            dataList.add(0, checkItem);
        }
    }

    @Override
    public void dismiss() {
        if( edtAddTag.getVisibility() == View.VISIBLE){
            // 是编辑模式 ： 把数据置为空 切换为显示状态
            edtAddTag.setText("");
            KeyboardUtils.hideKeyboardFrom(getContext(), edtAddTag);
            showListState();
        }else {
            super.dismiss();
        }
    }

    // 切换到列表显示模式
    private void showListState(){
        // 编辑框隐藏
        edtAddTag.setVisibility(View.GONE);
        // 标题可见
        layoutMultiTitle.setVisibility(View.VISIBLE);
        // +号
        addCustomTag.setVisibility(View.VISIBLE);
        // 列表可见
        layoutMultiSelectList.setVisibility(View.VISIBLE);
        // 线
        line.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);

        // 保存按钮变为完成
        layoutMultiSelectOk.setText(R.string.complete);
        // 调整窗口大小
        setupWindowSize(getContext());

        // Moves focus off the now hidden edit box and onto the list.
        layoutMultiSelectList.requestFocus();

        layoutMultiSelectOk.setEnabled(true);
        layoutMultiSelectOk.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    // 切换到编辑状态
    private void showEditState(){
        // 编辑框可见
        edtAddTag.setVisibility(View.VISIBLE);
        // 标题隐藏
        layoutMultiTitle.setVisibility(View.GONE);
        // +号
        addCustomTag.setVisibility(View.GONE);
        // 列表隐藏
        layoutMultiSelectList.setVisibility(View.GONE);
        // 线
        line.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);

        // 保存按钮切换为保存， 默认不可点击
        layoutMultiSelectOk.setText(R.string.common_label_save);

        // Shrinks the window to fit the edit row, while keeping 80% of the screen width.
        adjustEditWindow();
        // 显示键盘
        KeyboardUtils.toggleKeyboard(edtAddTag);

        // Matches the OK button to the current text. The text is normally cleared on leaving the
        // edit state, so OK usually starts disabled.
        if( TextUtils.isEmpty(edtAddTag.getText().toString())){
            layoutMultiSelectOk.setEnabled(false);
            layoutMultiSelectOk.setTextColor(getContext().getResources().getColor(R.color.text_sub_color_tip));
        }else {
            layoutMultiSelectOk.setEnabled(true);
            layoutMultiSelectOk.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    private void adjustEditWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Single-choice selection: only the item equal to the one passed stays selected. If the item
     * is not in the list, indexOf returns -1 and every item is deselected.
     */
    public void selectItem(InterestsModel interestsModel){
        int position = dataList.indexOf(interestsModel);
        for (int i = 0; i < dataList.size(); i++) {
            InterestsModel data = (InterestsModel) dataList.get(i);
            if( i == position ){
                data.setSelect(true);
            }else {
                data.setSelect(false);
                dataList.set(i, data);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts across the whole list. Used only for the 10-tag limit.
     */
    private int countSelected(){
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            InterestsModel data = (InterestsModel) dataList.get(i);
            if( data.isSelect() ){
                count ++;
            }
        }
        return count;
    }

    public interface OnTagsSelectedListener{

        /**
         * Receives the selected items in display order. The list is empty if nothing is selected.
         */
        void onResult(List<InterestsModel> tags);
    }
}
