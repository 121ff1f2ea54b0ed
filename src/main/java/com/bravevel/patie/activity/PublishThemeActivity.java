/*
 * Lets the user compose and publish a theme post with a title, content and the current location.
 * onCreate binds the views, registers on the application event bus and asks for a location. The
 * location callback puts the selected address on screen, and publishTheme later reads latitude,
 * longitude and address from the same position data. Two text watchers keep the publish button
 * enabled only while text is present and cap the title at 30 and the content at 200 characters.
 * Publishing queues a PublishJob on the network job manager, and the PublishData event it produces
 * toasts the result and closes the screen.
 */
package com.bravevel.patie.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.patie.R;
import com.bravevel.patie.event.PublishData;
import com.bravevel.patie.form.PostInfoForm;
import com.bravevel.patie.job.PublishJob;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.ImageGridLayout;
import com.bravevel.patie.widget.emoji.EditTextSmile;

import java.text.SimpleDateFormat;
import java.util.Date;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomInputDialog;

@Deprecated
public class PublishThemeActivity extends publicActivity {

    @BindView(R.id.activity_publish_theme_dialog_exit)
    ImageView activityPublishThemeDialogExit;
    @BindView(R.id.activity_publish_theme_dialog_end)
    TextView activityPublishThemeDialogEnd;
    @BindView(R.id.note_image_grid)
    ImageGridLayout noteImageGrid;
    @BindView(R.id.activity_publish_theme_dialog_title)
    EditText activityPublishThemeDialogTitle;
    @BindView(R.id.activity_publish_theme_dialog_content)
    EditTextSmile activityPublishThemeDialogContent;
    @BindView(R.id.activity_publish_theme_dialog_name)
    TextView activityPublishThemeDialogName;
    @BindView(R.id.activity_publish_theme_dialog_data)
    TextView activityPublishThemeDialogData;
    @BindView(R.id.activity_publish_theme_dialog_address)
    TextView activityPublishThemeDialogAddress;
    @BindView(R.id.activity_publish_theme_dialog_img)
    FrescoImageView activityPublishThemeDialogImg;
    @BindView(R.id.activity_publish_theme_dialog_multimedia_sound)
    FrescoImageView activityPublishThemeDialogMultimediaSound;
    @BindView(R.id.activity_publish_theme_dialog_multimedia_sound_del)
    ImageView activityPublishThemeDialogMultimediaSoundDel;
    @BindView(R.id.activity_publish_theme_dialog_multimedia_video)
    FrescoImageView activityPublishThemeDialogMultimediaVideo;
    @BindView(R.id.activity_publish_theme_dialog_multimedia_video_del)
    ImageView activityPublishThemeDialogMultimediaVideoDel;
    @BindView(R.id.activity_publish_theme_dialog_multimedia)
    LinearLayout activityPublishThemeDialogMultimedia;
    @BindView(R.id.activity_publish_theme_dialog_line)
    View activityPublishThemeDialogLine;
    @BindView(R.id.activity_publish_theme_dialog_count_msg)
    TextView activityPublishThemeDialogCountMsg;
    @BindView(R.id.activity_publish_theme_dialog_multimedia_sound_frameLayout)
    FrameLayout activityPublishThemeDialogMultimediaSoundFrameLayout;
    @BindView(R.id.activity_publish_theme_dialog_multimedia_video_frameLayout)
    FrameLayout activityPublishThemeDialogMultimediaVideoFrameLayout;
    /**
     * Rebuilt from the current field values on each publish, so it never carries data over from an
     * earlier attempt.
     */
    PostInfoForm postInfoForm;
    /**
     * Set on the first publish and not cleared in this class, so a second tap while the job runs
     * queues nothing; the screen finishes once the PublishData event arrives.
     */
    private boolean publishing;

    /**
     * Read by onCreate, which inflates this layout before ButterKnife binds the fields above.
     */
    public int getLayoutId() {
        return R.layout.activity_publish_theme_dialog;
    }

    public void publishTheme() {
        if (publishing) {
            return;
        }
        publishing = true;
        postInfoForm = new PostInfoForm();
        // Concatenating with "" below turns the Editable text and the numeric coordinates into
        // plain Strings for the form.
        postInfoForm.setPost_type(2);
        postInfoForm.setAnnounce(1);
        postInfoForm.setTitle(activityPublishThemeDialogTitle.getText() + "");
        postInfoForm.setContent(activityPublishThemeDialogContent.getText() + "");
        postInfoForm.setLocation_lat(baiduPositionData.getSelectLatitude() + "");
        postInfoForm.setLocation_lng(baiduPositionData.getSelectLongitude() + "");
        postInfoForm.setLocation_address(baiduPositionData.getSelectAddress());
        PublishJob publishJob = new PublishJob(postInfoForm);
        // The job's outcome is not returned here; it comes back as a PublishData event handled by
        // onEventMainThread.
        YHApplication.getInstance().getNetworkJobManager().addJob(publishJob);
    }

    @Override
    public void onPositionReceived(BaiduPositionData mBaiduPositionData) {
        // Reads the baiduPositionData field, the same source publishTheme uses for the coordinates
        // and address it sends.
        String address = baiduPositionData.getSelectAddress();
        activityPublishThemeDialogAddress.setText(address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it, and initViews runs last because it writes to those bound views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Registering here, before any publish can start, ensures the PublishData event for this
        // screen's job reaches onEventMainThread.
        YHApplication.getInstance().getEventBus().register(this);
        requestLocation(positionCallback);
        initViews();
    }

    /**
     * Fills the author header from the user info saved in Prefs and attaches the two
     * length-limiting watchers.
     */
    void initViews() {
        UserInfoModel userInfoModel = Prefs.getUserInfo(this);
        activityPublishThemeDialogName.setText(userInfoModel.getNick_name());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Shows today's date in yyyy-MM-dd form, using the device's default time zone.
        activityPublishThemeDialogData.setText(df.format(new Date()));
        FrescoImageLoader.displayImage(activityPublishThemeDialogImg, userInfoModel.getProfile_photo(), R.drawable.head_default_70, true);
        // A gender of 1 gets the male icon; any other value, including unset ones, gets the female
        // icon.
        if (userInfoModel.getGender() == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_male_16);
            // setCompoundDrawables draws using the drawable's existing bounds, so without this
            // call the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            activityPublishThemeDialogName.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_female_16);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            activityPublishThemeDialogName.setCompoundDrawables(null, null, drawable, null);
        }

        // Both watchers drive the same publish button, so its enabled state follows whichever
        // field changed last.
        activityPublishThemeDialogTitle.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Holds the same sequence the EditText passes in, so its length in
                // afterTextChanged is the full text after the edit.
                lastText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    activityPublishThemeDialogEnd.setTextColor(getResources().getColor(R.color.app_main_color));
                    activityPublishThemeDialogEnd.setEnabled(true);
                } else {
                    activityPublishThemeDialogEnd.setTextColor(getResources().getColor(R.color.search_hint));
                    activityPublishThemeDialogEnd.setEnabled(false);
                }
                selectionStart = activityPublishThemeDialogTitle.getSelectionStart();
                selectionEnd = activityPublishThemeDialogTitle.getSelectionEnd();
                // Past 30 characters, the excess just typed before the cursor is removed and focus
                // is dropped. Deleting inside afterTextChanged runs this watcher again on the
                // shorter text.
                if (lastText.length() > 30) {
                    // Example: pasting 4 characters at the end of a 28-character title gives
                    // length 32 with the cursor at 32, so characters 30 to 32 are deleted and the
                    // title ends at 30.
                    s.delete(selectionStart - (lastText.length() - 30), selectionEnd);
                    int tempSelection = selectionEnd;
                    activityPublishThemeDialogTitle.clearFocus();
                }
            }
        });
        // Same scheme as the title watcher, with a 200-character limit and a live counter.
        activityPublishThemeDialogContent.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                lastText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    activityPublishThemeDialogEnd.setTextColor(getResources().getColor(R.color.app_main_color));
                    activityPublishThemeDialogEnd.setEnabled(true);
                } else {
                    activityPublishThemeDialogEnd.setTextColor(getResources().getColor(R.color.search_hint));
                    activityPublishThemeDialogEnd.setEnabled(false);
                }
                // This pass may show a count above 200, but the delete below re-runs the watcher,
                // which writes the trimmed count.
                activityPublishThemeDialogCountMsg.setText(s.length() + "/200");
                selectionStart = activityPublishThemeDialogContent.getSelectionStart();
                selectionEnd = activityPublishThemeDialogContent.getSelectionEnd();
                if (lastText.length() > 200) {
                    // Example: typing 3 characters after the 198th gives length 201, so the 1
                    // excess character just before the cursor is removed.
                    s.delete(selectionStart - (lastText.length() - 200), selectionEnd);
                    int tempSelection = selectionEnd;
                    activityPublishThemeDialogContent.clearFocus();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to the
        // destroyed activity.
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    /**
     * Exit asks for confirmation when the title or content has text. With both empty, the screen
     * closes.
     */
    @OnClick({R.id.activity_publish_theme_dialog_exit,
            R.id.activity_publish_theme_dialog_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_publish_theme_dialog_exit:
                if (!TextUtils.isEmpty(activityPublishThemeDialogTitle.getText()) || !TextUtils.isEmpty(activityPublishThemeDialogContent.getText())) {
                    // Confirming in this dialog closes the screen and discards the text;
                    // cancelling keeps the user editing.
                    CustomDialog mCustomDialog = new CustomDialog(this);
                    mCustomDialog.setTitle(R.string.app_name);
                    mCustomDialog.setMessage("是否删除话题");
                    mCustomDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_ok),
                            new CustomInputDialog.InputDialogListener() {
                                @Override
                                public void onInput(String result) {

                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    mCustomDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), null);
                    mCustomDialog.setCancelable(true);
                    mCustomDialog.show();
                } else {
                    finish();
                }

                break;
            case R.id.activity_publish_theme_dialog_end:
                // publishTheme runs only while text is present; its own publishing flag then
                // blocks repeat taps.
                if (!TextUtils.isEmpty(activityPublishThemeDialogTitle.getText()) || !TextUtils.isEmpty(activityPublishThemeDialogTitle.getText())) {
                    publishTheme();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Called for each PublishData event; an event publish type of 1 counts as success and any
     * other value as failure, and both close the screen.
     */
    public void onEventMainThread(final PublishData event) {
        if(event.getPublishType() == 1) {
            showToast(getString(R.string.publish_success));
            finish();
        } else {
            showToast(getResources().getString(R.string.publish_fail));
            finish();
        }
    }

}
