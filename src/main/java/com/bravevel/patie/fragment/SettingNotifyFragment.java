/*
 * A notification settings screen with four toggles: notices, do-not-disturb, sound and vibration.
 * Notice and do-not-disturb changes are sent to the server through HomePageRequestUtil. Only when
 * the callback reports success are they written to Prefs and the local Person row, and then sound
 * and vibration are forced to match. Sound and vibration clicks go straight to the local
 * PersonParam table. While do-not-disturb is on, the sound and vibration boxes are unchecked and
 * disabled.
 */
package com.bravevel.patie.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.request.HomePageRequestUtil;
import com.bravevel.patie.callback.StateCallback;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.dto.PersonParam;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.logic.PersonParamDao;
import com.bravevel.patie.utils.Prefs;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingNotifyFragment extends BaseFragment {
    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.activity_set_guest_message_info_radio)
    CheckBox activitySetGuestMessageInfoRadio;
    @BindView(R.id.activity_set_guest_message_disturb_radio)
    CheckBox activitySetGuestMessageDisturbRadio;
    @BindView(R.id.activity_set_guest_message_sound_radio)
    CheckBox activitySetGuestMessageSoundRadio;
    @BindView(R.id.activity_set_guest_message_vibration_radio)
    CheckBox activitySetGuestMessageVibrationRadio;

    /**
     * Cached user info from Prefs. Clicks edit it in memory, and the success callback writes it
     * back to Prefs.
     */
    private UserInfoModel userInfo;
    private HomePageRequestUtil settingUpdater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_notify, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.notify);
        // userInfo must be loaded before loadSettings, which reads the user id from it.
        userInfo = Prefs.getUserInfo(YHApplication.getInstance());
        loadSettings();
        // The updater is created after loadSettings, so no server request can start while the
        // boxes are first being set.
        settingUpdater = new HomePageRequestUtil(updateListener);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
    }

    /**
     * Sets the toggles from the local Person and PersonParam rows for the current user. Sound and
     * vibration show as off only when a PersonParam row exists and holds 0; with no row, both show
     * as on. A message flag of 1 then overrides them: both boxes are turned off and disabled, and
     * an existing row is rewritten with sound and vibration set to 0.
     */
    private void loadSettings() {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        PersonParamDao personParamLogic = new PersonParamDao(helper);
        PersonDao personLogic = new PersonDao(helper);
        PersonParam personParam = personParamLogic.findByUserId(String.valueOf(userInfo.getUser_id()));
        Person dto = personLogic.findByUserId(String.valueOf(userInfo.getUser_id()));


        if (dto.getNoticeflag() == 1) {
            activitySetGuestMessageInfoRadio.setChecked(true);
        } else {
            activitySetGuestMessageInfoRadio.setChecked(false);
        }

        if (personParam != null && personParam.getSound() == 0) {
            activitySetGuestMessageSoundRadio.setChecked(false);
        } else {
            activitySetGuestMessageSoundRadio.setChecked(true);
        }

        if (personParam != null && personParam.getVibration() == 0) {
            activitySetGuestMessageVibrationRadio.setChecked(false);
        } else {
            activitySetGuestMessageVibrationRadio.setChecked(true);
        }

        if (dto.getMessageflag() == 1) {
            activitySetGuestMessageDisturbRadio.setChecked(true);

            activitySetGuestMessageSoundRadio.setChecked(false);
            activitySetGuestMessageSoundRadio.setEnabled(false);
            activitySetGuestMessageVibrationRadio.setChecked(false);
            activitySetGuestMessageVibrationRadio.setEnabled(false);

            if (personParam != null) {
                personParam.setSound(0);
                personParam.setVibration(0);
                personParamLogic.updatePersonParam(personParam);
            }


        } else {
            activitySetGuestMessageDisturbRadio.setChecked(false);
        }
    }

    @OnClick({R.id.btn_back, R.id.activity_set_guest_message_info_radio, R.id.activity_set_guest_message_disturb_radio,
            R.id.activity_set_guest_message_sound_radio, R.id.activity_set_guest_message_vibration_radio})
    public void onClick(View view) {
        // The helper is fetched on every click and released at the end of the method, which keeps
        // the OpenHelperManager reference count balanced for each click.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        PersonParamDao personParamLogic = new PersonParamDao(helper);
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.activity_set_guest_message_info_radio:
                // Notice and do-not-disturb are stored as "1" or "0" strings. They are only sent
                // to the server here; Prefs and the database are updated later in
                // updateListener.onLoading.
                userInfo.setNotice(activitySetGuestMessageInfoRadio.isChecked() ? "1" : "0");
                saveSettings();
                break;
            case R.id.activity_set_guest_message_disturb_radio:
                userInfo.setMessage(activitySetGuestMessageDisturbRadio.isChecked() ? "1" : "0");
                saveSettings();
                break;
            case R.id.activity_set_guest_message_sound_radio:
                // Only the user id and the one flag are set on this new object before it goes to
                // updateMuteSound.
                PersonParam soundDto = new PersonParam();
                soundDto.setUserId(String.valueOf(userInfo.getUser_id()));
                CheckBox cbx = (CheckBox) view;
                if (cbx.isChecked()) {
                    soundDto.setSound(1);
                } else {
                    soundDto.setSound(0);
                }
                personParamLogic.updateMuteSound(soundDto);
                break;
            case R.id.activity_set_guest_message_vibration_radio:
                PersonParam vibrationDto = new PersonParam();
                vibrationDto.setUserId(String.valueOf(userInfo.getUser_id()));
                CheckBox cbx2 = (CheckBox) view;
                if (cbx2.isChecked()) {
                    vibrationDto.setVibration(1);
                } else {
                    vibrationDto.setVibration(0);
                }
                personParamLogic.updateMuteVibration(vibrationDto);
                break;
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Sends the whole cached userInfo, and the outcome comes back through updateListener.
     */
    public void saveSettings() {
        settingUpdater.saveUserInfo(userInfo);
    }

    /**
     * Copies the notice flag into the local Person row. The row is looked up by the user id from
     * Prefs.getUser, not from userInfo, and the first match is taken. The string must parse as an
     * integer, for example "1" becomes 1.
     */
    private void saveNoticeFlag(String noticeflag) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        PersonDao personLogic = new PersonDao(helper);
        UserModel userModel = Prefs.getUser(getActivity());
        Person dto = new Person();
        dto.setUserId(userModel.getUser_id());
        Person upDto = personLogic.queryByUserId(dto).get(0);
        upDto.setNoticeflag(Integer.valueOf(noticeflag));
        personLogic.updatePerson(upDto);
        OpenHelperManager.releaseHelper();
    }

    /**
     * Same lookup and update as saveNoticeFlag, but for the message (do-not-disturb) flag.
     */
    private void saveMessageFlag(String messageflag) {
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        PersonDao personLogic = new PersonDao(helper);
        UserModel userModel = Prefs.getUser(getActivity());
        Person dto = new Person();
        dto.setUserId(userModel.getUser_id());
        Person upDto = personLogic.queryByUserId(dto).get(0);
        upDto.setMessageflag(Integer.valueOf(messageflag));
        personLogic.updatePerson(upDto);
        OpenHelperManager.releaseHelper();
    }


    /**
     * Brings the sound and vibration boxes in line with the do-not-disturb box. When it is on,
     * both are unchecked and disabled. When it is off, both are re-enabled and set to checked,
     * whatever they held before.
     */
    private void refreshDisturbState() {
        if (activitySetGuestMessageDisturbRadio.isChecked()) {

            activitySetGuestMessageSoundRadio.setChecked(false);
            activitySetGuestMessageSoundRadio.setEnabled(false);
            activitySetGuestMessageVibrationRadio.setChecked(false);
            activitySetGuestMessageVibrationRadio.setEnabled(false);


        } else {

            activitySetGuestMessageSoundRadio.setEnabled(true);
            activitySetGuestMessageSoundRadio.setChecked(true);

            activitySetGuestMessageVibrationRadio.setEnabled(true);
            activitySetGuestMessageVibrationRadio.setChecked(true);


        }

    }

    /**
     * onLoading is the branch that reports success and persists the change; onLoaded only reports
     * failure and writes nothing.
     */
    private StateCallback updateListener = new StateCallback() {
        @Override
        public void onLoading() {
            showToast("修改设置成功");
            Prefs.saveUserInfo(YHApplication.getInstance(), userInfo);

            // The notice flag is mirrored only when it is non-empty, and the message flag only
            // when it is non-null.
            if (!TextUtils.isEmpty(userInfo.getNotice())) {
                saveNoticeFlag(userInfo.getNotice());
            }
            String mMessageflag = userInfo.getMessage();
            if (mMessageflag != null) {
                saveMessageFlag(mMessageflag);

                DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
                // Example: message "1" writes sound 0, vibration 0 and mute 1 through both update
                // calls, then disables the boxes. Any other value writes 1, 1 and 0 and re-enables
                // them.
                if (mMessageflag.equals("1")) {
                    PersonParamDao personParamLogic = new PersonParamDao(helper);
                    PersonParam dto = new PersonParam();
                    dto.setUserId(String.valueOf(userInfo.getUser_id()));
                    dto.setSound(0);
                    dto.setVibration(0);
                    dto.setMute(1);
                    personParamLogic.updateMuteSound(dto);
                    personParamLogic.updateMuteVibration(dto);
                    refreshDisturbState();

                } else {
                    PersonParamDao personParamLogic = new PersonParamDao(helper);
                    PersonParam dto = new PersonParam();
                    dto.setUserId(String.valueOf(userInfo.getUser_id()));
                    dto.setSound(1);
                    dto.setVibration(1);
                    dto.setMute(0);
                    personParamLogic.updateMuteSound(dto);
                    personParamLogic.updateMuteVibration(dto);
                    refreshDisturbState();

                }
                // This release pairs with the getHelper call just above; saveMessageFlag fetches
                // and releases its own helper.
                OpenHelperManager.releaseHelper();

            }

        }

        @Override
        public void onLoaded() {
            showToast("修改设置失败");

        }
    };


}
