/*
 * Shows a swipeable full-screen preview of image files passed in by the caller, where the user can
 * tick images for sending and mark each one for full-size (原图) upload. After ButterKnife binding
 * and listener setup, initFromIntent configures everything from Intent extras. The shared state is
 * the images list and the selectCount counter: the select checkbox edits both, page changes read
 * them to refresh the controls, and updateOkButton shows them. Confirming hands the selected
 * images to CopyImageTask with an ActivityResultCallback built around this activity. Going back
 * returns the edited list and count as a cancelled result.
 */
package com.bravevel.patie.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.widget.PhotoViewPager;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.imagepicker.adapter.ImagePagerAdapter;
import com.bravevel.patie.imagepicker.callback.ActivityResultCallback;
import com.bravevel.patie.imagepicker.util.CopyImageTask;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.utils.PatieUtils;

import java.util.ArrayList;

public class ImagePickPagerActivity extends BaseActivity {

    @BindView(R.id.activity_image_picker_pager_btn_back)
    TextView activityImagePickerPagerBtnBack;
    @BindView(R.id.activity_image_picker_pager_rlyt_title)
    RelativeLayout activityImagePickerPagerRlytTitle;
    @BindView(R.id.activity_image_picker_pager_btn_select)
    CheckBox activityImagePickerPagerBtnSelect;
    @BindView(R.id.activity_image_picker_pager_btn_select_hd)
    CheckBox activityImagePickerPagerBtnSelectHd;
    @BindView(R.id.activity_image_picker_pager_txt_select)
    TextView activityImagePickerPagerTxtSelect;
    @BindView(R.id.activity_image_picker_pager_rlyt_bottom)
    RelativeLayout activityImagePickerPagerRlytBottom;
    @BindView(R.id.activity_image_picker_pager_btn_ok)
    TextView activityImagePickerPagerBtnOk;
    @BindView(R.id.original_view)
    FrameLayout originalView;

    /**
     * Session token from the "token" extra; when it is non-blank it is also stored in
     * YHApplication.
     */
    private String token;

    private ArrayList<ImageFileModel> images = null;// 图片集合

    private ImagePagerAdapter adapter = null; // 图片适配器
    @BindView(R.id.activity_image_picker_pager)
    PhotoViewPager activityImagePickerPager;
    @BindView(R.id.activity_image_picker_pager_txt_index)
    TextView activityImagePickerPagerTxtIndex;
    private boolean yunjianMode;
    /**
     * Label of the OK button. The "ok_title" extra replaces it, the "yunjian" case empties it, and
     * in camera mode the page counter shows it too.
     */
    private String okText = "发送";
    /**
     * First page to show, from the "currentIndex" extra; it must be a valid index into images
     * because it is read from the list directly.
     */
    private int currentIndex = 0;
    /**
     * Must equal the number of images whose isSelected flag is set. It comes in through the
     * "selectCount" extra and is never recounted, and afterwards only the select checkbox changes
     * it.
     */
    private int selectCount = 0; // 已选择数量
    private int maxCount = 9; // 允许最大选择数量
    private boolean cameraMode; // 相机返回模式
    private boolean checkFormat;
    /**
     * Visibilities configured for the HD and select buttons, kept so that page changes and
     * toggleChrome restore them instead of forcing the buttons visible.
     */
    private int originalVisibility = View.VISIBLE;
    private int selectVisibility = View.VISIBLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick_pager);
        // Views must be bound before setupListeners and initFromIntent use them, because the bound
        // fields are null until this call.
        ButterKnife.bind(this);

        setupListeners();
        initFromIntent();
    }

    private void setupListeners() {
        activityImagePickerPagerBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activityImagePickerPagerBtnSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked reports the new
                // state and a refused selection must be unticked by hand.
                CheckBox chx = (CheckBox) v;
                if (chx.isChecked()) {
                    // Example: with maxCount 9 and selectCount already 9, a tenth tick is reverted
                    // and nothing is counted.
                    if (selectCount >= maxCount) {
                        showToast("最多只能选择" + maxCount + "张图片");
                        chx.setChecked(false);
                    } else {
                        String name = images.get(activityImagePickerPager.getCurrentItem()).getFileUri().toString();
                        // With checkFormat off, non-image files can still be selected; with it on,
                        // they are rejected before selectCount changes.
                        if (PatieUtils.isImageFile(name)) {
                        } else {
                            if (checkFormat) {
                                showToast("仅支持PNG及JPG图片格式，请重新选择");
                                chx.setChecked(false);
                                return;
                            }
                        }
                        images.get(
                                activityImagePickerPager
                                        .getCurrentItem())
                                .setSelected(true);
                        selectCount++;
                    }
                } else {
                    // The checkbox mirrors the current image's isSelected flag on every page
                    // change, so unticking undoes an earlier selection, and the decrement keeps
                    // the count equal to the flagged images.
                    images.get(
                            activityImagePickerPager
                                    .getCurrentItem())
                            .setSelected(false);
                    selectCount--;
                }
                updateOkButton();
            }
        });

        activityImagePickerPagerBtnSelectHd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox chx = (CheckBox) v;
                if (chx.isChecked()) {
                    // The HD choice is stored per image and restored when its page is shown again;
                    // it never affects selectCount.
                    images.get(activityImagePickerPager.getCurrentItem()).setSelectedHD(true);
                } else {
                    images.get(activityImagePickerPager.getCurrentItem()).setSelectedHD(false);
                }
            }
        });
        // 确定
        activityImagePickerPagerBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // updateOkButton disables the button at zero, so this toast only covers clicks
                // that still get through.
                if (selectCount > 0) {
                    ArrayList<ImageFileModel> selectImagePaths = new ArrayList<>();
                    // Selected images are collected in list order, not in the order they were
                    // ticked.
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).isSelected()) {
                            selectImagePaths.add(images.get(i));
                        }
                    }
                    // The result goes to the ActivityResultCallback built around this activity;
                    // this handler neither sets a result nor finishes.
                    CopyImageTask task = new CopyImageTask(ImagePickPagerActivity.this, selectImagePaths, new ActivityResultCallback(ImagePickPagerActivity.this));
                    task.execute();
                } else {
                    showToast("请至少选择一张图片");
                }
            }

        });
    }

    private void initFromIntent() {
        token = getIntent().getStringExtra("token");
        if(!PatieUtils.isBlank(token)){
            YHApplication.getInstance().setToken(token);
        }


        // ok_title has four cases: absent keeps the default label, "yunjian" sets yunjianMode and
        // an empty label, blank hides the OK button, and any other value becomes the label.
        // updateOkButton at the end rewrites the text from okText in every case.
        if (getIntent().getStringExtra("ok_title") != null) {
            okText = getIntent().getStringExtra("ok_title");
            if (!PatieUtils.isBlank(okText)) {
                if (okText.equals("yunjian")) {
                    yunjianMode = true;
                    okText = "";
                } else {
                    activityImagePickerPagerBtnOk.setText(okText);
                }
            } else {
                activityImagePickerPagerBtnOk.setVisibility(View.GONE);
            }
        }

        // Defaults for missing extras: first page 0, camera mode off, format checking on, at most
        // 9 selections.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        cameraMode = getIntent().getBooleanExtra("isCamera", false);
        checkFormat = getIntent().getBooleanExtra("isCheckFormat", true);
        maxCount = getIntent().getIntExtra("max_count", 9);

        // Both buttons default to visible; turning both off hides the whole bottom bar.
        boolean original = getIntent().getBooleanExtra("origin_btn", true);
        boolean selected = getIntent().getBooleanExtra("selected_btn", true);
        originalVisibility = original?View.VISIBLE:View.GONE;
        selectVisibility = selected?View.VISIBLE:View.GONE;
        if(original==false && selected==false){
            activityImagePickerPagerRlytBottom.setVisibility(View.GONE);
        }
        if(original==false){
            originalView.setVisibility(View.GONE);
            activityImagePickerPagerBtnSelectHd.setVisibility(View.GONE);
        }
        if(selected==false){
            activityImagePickerPagerBtnSelect.setVisibility(View.GONE);
        }

        // Camera mode hides the select checkbox whatever selected_btn says, and each page refresh
        // applies the same rule.
        if (cameraMode) {
            activityImagePickerPagerBtnSelect.setVisibility(View.GONE);
        }

        // The caller's list is used as passed, including any isSelected and isSelectedHD flags it
        // already carries. It must be non-empty, because the starting page is read from it below.
        images = (ArrayList<ImageFileModel>) getIntent().getSerializableExtra("files");
        selectCount = getIntent().getIntExtra("selectCount", 0);

        // Tapping a page shows or hides the title and bottom bars.
        adapter = new ImagePagerAdapter(this, images, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleChrome();
            }
        });
        activityImagePickerPager.setAdapter(adapter);
        // The listener is registered before setCurrentItem, and the starting page is also set up
        // explicitly below, so it is covered either way.
        activityImagePickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // In camera mode the counter area shows okText instead of a position. Otherwise,
                // for example, index 2 of 10 images reads 3/10.
                if (cameraMode) {
                    activityImagePickerPagerTxtIndex.setText(okText);
                } else {
                    activityImagePickerPagerTxtIndex.setText((index + 1) + "/" + images.size());
                }
                if (images.get(index).isSelectedHD()) {
                    activityImagePickerPagerBtnSelectHd.setChecked(true);
                } else {
                    activityImagePickerPagerBtnSelectHd.setChecked(false);
                }

                // 原图大小
                String fileSize = PatieUtils.formatFileSize(images.get(index).getFileSize());
                activityImagePickerPagerBtnSelectHd.setText("原图(" + fileSize + ")");

                // Image pages show the select and HD controls with their configured visibility and
                // take the tick from isSelected. Other pages hide both and show the
                // unsupported-format notice only when checkFormat is on.
                String name = images.get(activityImagePickerPager.getCurrentItem()).getFileUri().toString();
                if (PatieUtils.isImageFile(name)) {
                    activityImagePickerPagerBtnSelect.setVisibility(cameraMode ? View.GONE : selectVisibility);
                    activityImagePickerPagerBtnSelectHd.setVisibility(originalVisibility);
                    activityImagePickerPagerTxtSelect.setVisibility(View.GONE);

                    if (images.get(index).isSelected()) {
                        activityImagePickerPagerBtnSelect.setChecked(true);
                    } else {
                        activityImagePickerPagerBtnSelect.setChecked(false);
                    }
                } else {
                    activityImagePickerPagerBtnSelect.setVisibility(View.GONE);
                    activityImagePickerPagerBtnSelectHd.setVisibility(View.GONE);
                    if (checkFormat) {
                        activityImagePickerPagerTxtSelect.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        activityImagePickerPager.setCurrentItem(currentIndex);

        // Does the same refresh as onPageSelected for the starting page, except that the counter
        // always shows a position, even in camera mode.
        String fileSize = PatieUtils.formatFileSize(images.get(currentIndex).getFileSize());
        activityImagePickerPagerBtnSelectHd.setText("原图(" + fileSize + ")");
        activityImagePickerPagerBtnSelectHd.setChecked(images.get(currentIndex).isSelectedHD());
        activityImagePickerPagerTxtIndex.setText((currentIndex + 1) + "/" + images.size());
        String name = images.get(activityImagePickerPager.getCurrentItem()).getFileUri().toString();
        if (PatieUtils.isImageFile(name)) {
            activityImagePickerPagerBtnSelect.setVisibility(cameraMode ? View.GONE : selectVisibility);
            activityImagePickerPagerBtnSelectHd.setVisibility(originalVisibility);
            activityImagePickerPagerTxtSelect.setVisibility(View.GONE);

            if (images.get(currentIndex).isSelected()) {
                activityImagePickerPagerBtnSelect.setChecked(true);
            } else {
                activityImagePickerPagerBtnSelect.setChecked(false);
            }
        } else {
            activityImagePickerPagerBtnSelect.setVisibility(View.GONE);
            activityImagePickerPagerBtnSelectHd.setVisibility(View.GONE);
            if (checkFormat) {
                activityImagePickerPagerTxtSelect.setVisibility(View.VISIBLE);
            }
        }
        // The initial label and enabled state come from the selectCount passed in.
        updateOkButton();
    }

    /**
     * 更新确定按钮
     */
    protected void updateOkButton() {
        // With nothing selected the button is greyed out and disabled; otherwise it is white and
        // enabled.
        if (selectCount <= 0) {
            activityImagePickerPagerBtnOk.setTextColor(getResources().getColor(R.color.text_sub_color_tip));
            activityImagePickerPagerBtnOk.setEnabled(false);
        } else {
            activityImagePickerPagerBtnOk.setTextColor(getResources().getColor(R.color.white));
            activityImagePickerPagerBtnOk.setEnabled(true);
        }

        // Example: okText 发送 with selectCount 2 and maxCount 9 shows 发送(2/9); at zero only okText
        // is shown.
        if (selectCount == 0) {
            activityImagePickerPagerBtnOk.setText(okText);
        } else {
            activityImagePickerPagerBtnOk.setText(okText + "(" + selectCount + "/" + maxCount + ")");
        }
    }

    private void toggleChrome() {
        // The title bar's visibility is the only flag for whether the bars are shown. The bottom
        // bar comes back only when at least one of its two buttons is configured visible, matching
        // initFromIntent.
        if (activityImagePickerPagerRlytTitle.getVisibility() == View.VISIBLE) {
            activityImagePickerPagerRlytTitle.setVisibility(View.GONE);
            activityImagePickerPagerRlytBottom.setVisibility(View.GONE);
        } else {
            activityImagePickerPagerRlytTitle.setVisibility(View.VISIBLE);
            activityImagePickerPagerRlytBottom.setVisibility((originalVisibility == View.VISIBLE || selectVisibility == View.VISIBLE) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the edited images list and selectCount as RESULT_CANCELED, so the caller
        // receives the ticks and HD choices made here even though nothing was sent.
        Intent intent = new Intent();
        intent.putExtra("files", ImagePickPagerActivity.this.images);
        intent.putExtra("selectCount", selectCount);
        ImagePickPagerActivity.this.setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
