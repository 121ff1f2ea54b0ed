/*
 * Shows device images in a grid, lets the user select up to maxCount of them, and returns the
 * chosen files. onCreate restores the pending camera path, binds views, registers on the event bus
 * and calls initViews. readIntentArgs must create imageAdapter before the grid,
 * MediaQuery.queryImages and the listeners use it. A grid tap opens the camera or a preview pager,
 * and onActivityResult handles what comes back. The OK button passes the selected models to
 * CopyImageTask, and the folder button toggles an overlay list that reloads the grid for one
 * folder.
 */
package com.bravevel.patie.imagepicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.PublishPostActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.imagepicker.adapter.FolderListAdapter;
import com.bravevel.patie.imagepicker.adapter.ImageGridAdapter;
import com.bravevel.patie.imagepicker.callback.ActivityResultCallback;
import com.bravevel.patie.imagepicker.callback.AdapterScrollListener;
import com.bravevel.patie.imagepicker.callback.FolderClickListener;
import com.bravevel.patie.imagepicker.callback.RefreshCallback;
import com.bravevel.patie.imagepicker.util.CopyImageTask;
import com.bravevel.patie.imagepicker.util.ImagePickNavigator;
import com.bravevel.patie.imagepicker.util.MediaQuery;
import com.bravevel.patie.imagepicker.model.FolderFileModel;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.utils.StoragePaths2;
import com.bravevel.patie.utils.camera.CameraActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePickGridActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    @BindView(R.id.activity_image_picker_btn_back)
    TextView activityImagePickerBtnBack;

    @BindView(R.id.activity_image_picker_btn_ok)
    TextView activityImagePickerBtnOk;

    @BindView(R.id.activity_image_picker_folder_btn)
    TextView activityImagePickerFolderBtn;

    @BindView(R.id.activity_image_picker_grid)
    GridView activityImagePickerGrid;

    @BindView(R.id.image_folder_list_view)
    ListView imageFolderListView;

    @BindView(R.id.image_folder_list_view_layout)
    LinearLayout imageFolderListViewLayout;

    @BindView(R.id.activity_image_picker_folder_layout)
    LinearLayout activityImagePickerFolderLayout;

    @BindView(R.id.activity_image_picker_ohter_background)
    View activityImagePickerOhterBackground;

    /**
     * Grid contents, shared with imageAdapter and refilled by MediaQuery.queryImages or
     * addPickedFiles.
     */
    protected ArrayList<ImageFileModel> imageFiles;
    protected ImageGridAdapter imageAdapter;

    /**
     * Stays null unless the caller passes "ok_title". It is forwarded to both preview screens.
     */
    protected String okButtonText = null;
    /**
     * Square thumbnail size set in initViews to one sixth of the screen width. For example, a 1080
     * px wide screen gives 180 x 180.
     */
    protected Point thumbSize;
    /**
     * Chosen images kept apart from imageFiles, so choices survive a switch to another folder.
     * addPickedFiles stores copies here.
     */
    protected ArrayList<ImageFileModel> selectedImages = new ArrayList<>();
    protected ArrayList<FolderFileModel> folderFiles = new ArrayList<>();
    protected boolean allowMultiple = false;
    /**
     * Default limit. readIntentArgs forces it to 1 when multiple selection is off.
     */
    protected int maxCount = 9;
    protected boolean showOrigin = true;
    protected boolean showSelected = true;
    /**
     * 从相机返回的原始图片地址
     */
    private String cameraImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The path is restored because the activity may be recreated while the camera app is open.
        // Request code 1 in onActivityResult still needs it.
        if (savedInstanceState != null)
        {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

        setContentView(R.layout.activity_image_picker);

        ButterKnife.bind(this);

        // Needed for onEventMainThread to receive PublishMediaEvent. It is paired with the
        // unregister call in onDestroy.
        YHApplication.getInstance().getEventBus().register(this);

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes the folder overlay and consumes the key. It only leaves the screen
        // when the overlay is hidden.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (imageFolderListViewLayout.getVisibility() == View.VISIBLE))
        {
            imageFolderListViewLayout.setVisibility(View.GONE);
            activityImagePickerOhterBackground.setVisibility(View.GONE);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initViews()
    {
        int thumbsize = DensityUtils.getScreenWidth(this) / 6;
        thumbSize = new Point(thumbsize, thumbsize);

        imageFiles = new ArrayList<>();

        // Creates imageAdapter, so it must run before setAdapter on the next line.
        readIntentArgs();

        activityImagePickerGrid.setAdapter(imageAdapter);

        // An empty folder name starts the first query. The query fills imageFiles, selectedImages
        // and folderFiles, then updates the folder button and adapter.
        MediaQuery.queryImages(this, "", imageFiles, selectedImages, folderFiles, activityImagePickerFolderBtn, imageAdapter);

        bindListeners();

        // Semi-transparent black (ARGB, alpha b0) used to dim the grid behind the folder list.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        activityImagePickerOhterBackground.setBackgroundDrawable(dw);
    }

    private void bindListeners()
    {
        activityImagePickerGrid.setOnItemClickListener(this);

        imageAdapter.setSelectListener(new RefreshCallback()
        {
            @Override
            public void onRefresh()
            {
                // Each selection change refreshes the OK button's enabled state and count label.
                updateOkButton();
            }
        });

        activityImagePickerGrid.setOnScrollListener(new AdapterScrollListener(imageAdapter));

        activityImagePickerFolderBtn.setOnClickListener(folderToggleListener);

        activityImagePickerBtnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (imageAdapter.getSelectedCount() > 0)
                {
                    ArrayList<ImageFileModel> selectImagePaths = new ArrayList<>();

                    // Only entries still flagged as selected are passed to CopyImageTask.
                    for (int i = 0; i < selectedImages.size(); i++)
                    {
                        if (selectedImages.get(i).isSelected())
                        {
                            selectImagePaths.add(selectedImages.get(i));
                        }
                    }

                    new CopyImageTask(ImagePickGridActivity.this, selectImagePaths, new ActivityResultCallback(ImagePickGridActivity.this)).execute();
                } else
                {
                    showToast("请至少选择一张图片");
                }
            }
        });

        setBackButton(activityImagePickerBtnBack);

        activityImagePickerOhterBackground.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes every touch on the dimmed background, so taps never
                // reach the grid underneath.
                return true;
            }
        });
    }

    private void readIntentArgs()
    {
        Intent intent = getIntent();

        allowMultiple = intent.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false);

        // For example, ALLOW_MULTIPLE false gives maxCount 1, whatever "max_count" says.
        if (allowMultiple)
        {
            maxCount = intent.getIntExtra("max_count", maxCount);
        } else
        {
            maxCount = 1;
        }

        showOrigin = intent.getBooleanExtra("origin_btn", true);
        showSelected = intent.getBooleanExtra("selected_btn", true);

        if (intent.getStringExtra("ok_title") != null)
        {
            okButtonText = intent.getStringExtra("ok_title");

            activityImagePickerBtnOk.setText(okButtonText);
        }

        // Seeds the adapter with selections made before this screen opened. For example,
        // selectCount 2 with maxCount 9 labels the button "(2/9)".
        int selectCount = intent.getIntExtra("selectCount", 0);
        imageAdapter = new ImageGridAdapter(this,
                imageFiles, selectedImages, thumbSize, maxCount);

        imageAdapter.setSelectedCount(selectCount);

        updateOkButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // While the overlay is open, a grid tap only closes it and selects nothing.
        if (imageFolderListViewLayout.getVisibility() == View.VISIBLE)
        {
            imageFolderListViewLayout.setVisibility(View.GONE);
            activityImagePickerOhterBackground.setVisibility(View.GONE);
        } else
        {
            ImageFileModel obj = imageAdapter.getImage(position);

            // 类型 1 为拍照入口
            if (obj.getFileType() == 1)
            {
                launchCamera();
            } else
            {
                ImagePickNavigator
                        .openPreviewPager(this,
                                position, okButtonText,
                                imageFiles, imageAdapter.getSelectedCount(),
                                maxCount, showOrigin, showSelected);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Request 1 is the camera. The photo is read from cameraImagePath, which was set
                // in launchCamera or restored in onCreate.
                case 1:

                    ImagePickNavigator
                            .openSinglePreview(this,
                                    cameraImagePath, okButtonText, maxCount, showOrigin, showSelected);

                    break;

                // On OK, request 2 data is passed straight back to this activity's caller.
                case 2:

                    if (data != null)
                    {
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    break;
            }
        } else if (resultCode == RESULT_CANCELED)
        {
            switch (requestCode)
            {
                // A cancelled request 2 may still carry files and a count, which are merged back
                // into the grid.
                case 2:

                    addPickedFiles(data);

                    break;
            }
        }
    }

    private void addPickedFiles(Intent data)
    {
        if (data != null)
        {
            // Rebuilds the grid from the returned list. The camera entry (type 1) is put back at
            // index 0 first, so positions keep it as the first cell.
            imageFiles.clear();

            ImageFileModel camera = new ImageFileModel();
            camera.setFileType(1);
            imageFiles.add(0, camera);

            imageFiles.addAll((ArrayList<ImageFileModel>) data.getSerializableExtra("files"));

            int selectCount = data.getIntExtra("selectCount", 0);
            imageAdapter.setSelectedCount(selectCount);

            // A returned image counts as selected only once. A copy is added when no entry in
            // selectedImages has the same URI. For example, if A is already stored and A and B
            // return selected, only B is added.
            for (ImageFileModel temp : imageFiles)
            {
                if (temp.isSelected())
                {
                    boolean addFlag = true;

                    for (ImageFileModel temp2 : selectedImages)
                    {
                        if (temp2.getFileUri().equals(temp.getFileUri()))
                        {
                            addFlag = false;
                            break;
                        }
                    }

                    if (addFlag)
                    {
                        selectedImages.add(temp.copy());
                    }
                }
            }

            imageAdapter.notifyDataSetChanged();

            updateOkButton();
        }
    }

    protected void updateOkButton()
    {
        // A count of zero or less greys out the button and disables it.
        if (imageAdapter.getSelectedCount() <= 0)
        {
            activityImagePickerBtnOk.setTextColor(getResources().getColor(R.color.text_sub_color_tip));
            activityImagePickerBtnOk.setEnabled(false);
        } else
        {
            activityImagePickerBtnOk.setTextColor(getResources().getColor(R.color.white));
            activityImagePickerBtnOk.setEnabled(true);
        }

        // Any "(n/max)" suffix is cut at the first '(' before a new one is added. For example,
        // "X(2/9)" with 3 selected becomes "X(3/9)", and with 0 selected becomes "X".
        String textBtn = activityImagePickerBtnOk.getText().toString();

        if (textBtn.indexOf('(') != -1)
        {
            textBtn = textBtn.substring(0, textBtn.indexOf('('));
        }

        if (imageAdapter.getSelectedCount() == 0)
        {
            activityImagePickerBtnOk.setText(textBtn);
        } else
        {
            activityImagePickerBtnOk.setText(textBtn + "(" + imageAdapter.getSelectedCount() + "/" + maxCount + ")");
        }
    }

    private View.OnClickListener folderToggleListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (imageFolderListViewLayout.getVisibility() == View.GONE)
            {
                imageFolderListViewLayout.setVisibility(View.VISIBLE);
                activityImagePickerOhterBackground.setVisibility(View.VISIBLE);

                // The adapter is rebuilt on every open, so it shows the current folderFiles.
                final FolderListAdapter adapter = new FolderListAdapter(ImagePickGridActivity.this,
                        folderFiles, thumbSize);

                adapter.setCellClickListener(new FolderClickListener()
                {
                    @Override
                    public void onClick(FolderFileModel folderImages, View v)
                    {
                        // Reloads the grid with only the tapped folder's images, then closes the
                        // overlay.
                        MediaQuery.queryImages(ImagePickGridActivity.this,
                                folderImages.getFolderName(),
                                imageFiles, selectedImages,
                                folderFiles, activityImagePickerFolderBtn, imageAdapter);

                        imageFolderListViewLayout.setVisibility(View.GONE);
                        activityImagePickerOhterBackground.setVisibility(View.GONE);
                    }
                });

                imageFolderListView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

                // Scrolls the list to the folder flagged as selected. If several are flagged, the
                // last one wins.
                for (int i = 0; i < folderFiles.size(); i++)
                {
                    if (folderFiles.get(i).isSelecte())
                    {
                        imageFolderListView.setSelection(i);
                    }
                }
            } else
            {
                imageFolderListViewLayout.setVisibility(View.GONE);
                activityImagePickerOhterBackground.setVisibility(View.GONE);
            }
        }
    };

    private void launchCamera()
    {
        // Without camera permission, the user only gets a warning and no camera starts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // 没有权限。
            showToast(R.string.app_camera_permission_warning);
        } else
        {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("type", "ImagePick");

            // For "from" values 1, 2 and 3, the picker starts CameraActivity (passing "from" on
            // for 1 and 2) and then finishes itself.
            if ("1".equals(getIntent().getStringExtra("from")))
            {
                intent.putExtra("from", "1");

                startActivityForResult(intent, 1);
                finish();
            } else if ("2".equals(getIntent().getStringExtra("from")))
            {
                intent.putExtra("from", "2");

                startActivityForResult(intent, 1);
                finish();
            } else if ("3".equals(getIntent().getStringExtra("from")))
            {
                startActivityForResult(intent, 1);
                finish();
            } else
            {
                // A new timestamped file path is made for each launch. It is stored in
                // cameraImagePath so request 1 can find the photo, and onSaveInstanceState keeps
                // it if the activity is recreated.
                cameraImagePath = StoragePaths2.getDefaultSubPath() + "/temp" + System.currentTimeMillis() + ".jpg";
                File imageFile = new File(cameraImagePath);
                Uri imageFileUri = Uri.fromFile(imageFile);

                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                startActivityForResult(intent2, 1);
            }
        }
    }

    /**
     * 收到 PublishPostActivity 的事件后，把其中的图片作为结果返回
     */
    public void onEventMainThread(PublishPostActivity.PublishMediaEvent event)
    {
        Intent data = new Intent();

        // This local list shadows the field. The result holds exactly one model with only its URI
        // set.
        List<ImageFileModel> selectedImages = new ArrayList<>();
        ImageFileModel imageFileModel = new ImageFileModel();
        imageFileModel.setFileUri("file://" + event.getImagePath());
        selectedImages.add(imageFileModel);

        data.putExtra("image_picker_uris", (Serializable) selectedImages);

        setResult(RESULT_OK, data);
        finish();
    }
}
