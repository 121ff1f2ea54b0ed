/*
 * Shows the current app background and lets the user replace it with a preset, an album image or a
 * camera photo, or restore the default. A new image reaches AppBackgrounds through
 * onActivityResult. A restore saves null and posts an AppBackgroundModel. The fragment stays
 * registered on the application event bus from onCreateView to onDestroyView, so such an event
 * redraws the preview. The camera path is stored in tempImagePath, which is kept in the saved
 * instance state so the result can still find the file after the fragment is recreated.
 */
package com.bravevel.patie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.FragmentHostActivity;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.imagepicker.ImagePickGridActivity;
import com.bravevel.patie.imagepicker.model.ImageFileModel;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.utils.AppBackgrounds;
import com.bravevel.patie.utils.StoragePaths2;

import java.io.File;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingSetBackgroundFragment extends BaseFragment {

    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.title)
    TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_set_background, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists and guestUserDetailBg is bound.
        YHApplication.getInstance().getEventBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title.setText(R.string.activity_set_guest_set_background);
        // setAppBg is inherited; onEventMainThread repeats this same call so the preview follows
        // later background changes.
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
    }

    /**
     * Runs for each AppBackgroundModel posted, including the one btn_restore posts; the event's
     * contents are not read, it only triggers a redraw.
     */
    public void onEventMainThread(AppBackgroundModel event) {
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
    }

    @OnClick({R.id.btn_back, R.id.choose_bg_layout, R.id.choose_bg_from_album_layout, R.id.take_photo_layout, R.id.btn_restore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.choose_bg_layout:
                Intent backgroundSelectIntent = new Intent(getActivity(), FragmentHostActivity.class);
                // The fragment to host is passed as its Class object under "fragment_type".
                backgroundSelectIntent.putExtra("fragment_type", SettingSelectBackgroundFragment.class);
                startActivity(backgroundSelectIntent);
                break;
            case R.id.choose_bg_from_album_layout:
                Intent intent = new Intent(getContext(), ImagePickGridActivity.class);
                intent.putExtra("ok_title", "确定");
                intent.putExtra("origin_btn", false);
                ((Activity) getContext()).startActivityForResult(intent, 1);
                break;
            case R.id.take_photo_layout:
                takePhoto();
                break;
            case R.id.btn_restore: // 恢复默认背景
                // Restoring is expressed as saving null; the posted event then makes every
                // registered subscriber, this fragment included, redraw.
                AppBackgrounds.saveAppBackground(null);
                YHApplication.getInstance().getEventBus().post(new AppBackgroundModel());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("image_picker_uris")) {
            List<ImageFileModel> images = (List<ImageFileModel>) data.getSerializableExtra("image_picker_uris");
            AppBackgrounds.setBackgroundImage(images.get(0).getFileUri());
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4099) {
            AppBackgrounds.setBackgroundImage("file://" + tempImagePath);
        }
    }

    /**
     * Written by takePhoto before the camera starts and read in onActivityResult, possibly by a
     * recreated instance.
     */
    private String tempImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved by onSaveInstanceState, so a camera result that arrives after
        // recreation still finds its file.
        if (savedInstanceState != null) {
            tempImagePath = savedInstanceState.getString("temp_image_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("temp_image_path", tempImagePath);
    }

    private void takePhoto() {
        // The current time in milliseconds makes each shot's name distinct; a time of 123 gives
        // the default sub path plus "/temp123.jpg".
        tempImagePath = StoragePaths2.getDefaultSubPath() + "/temp" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(tempImagePath);
        Uri imageFileUri = Uri.fromFile(imageFile);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the image to this file, which is why the result
        // branch reads tempImagePath instead of the returned intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(openCameraIntent, 4099);
    }
}
