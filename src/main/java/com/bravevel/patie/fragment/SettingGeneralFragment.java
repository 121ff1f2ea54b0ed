/*
 * A general settings screen with three actions: going back, changing or setting a password, and
 * wiping chat history. For the password entry, users who signed in through a third party are sent
 * to BindPhoneActivity with request code 3218, and any phone number it returns is written into the
 * stored user info; all other users are sent to ChangePwdActivity. Wiping history first asks for
 * confirmation. It then runs ClearRecordsTask, which shows a loading dialog, clears messages and
 * unread counts for every stored person and group, deletes all chat sessions, and reports
 * completion with a toast.
 */
package com.bravevel.patie.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.BindPhoneActivity;
import com.bravevel.patie.activity.ChangePwdActivity;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.util.JID;
import net.velbelix.android.views.LoadingDialog;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class SettingGeneralFragment extends BaseFragment {


    @BindView(R.id.guest_user_detail_bg)
    FrescoImageView guestUserDetailBg;
    @BindView(R.id.title)
    TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_general, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header background goes through the base class's setAppBg, with bg_me_3x passed as
        // the drawable resource.
        title.setText(R.string.activity_set_guest_general);
        setAppBg(guestUserDetailBg, R.drawable.bg_me_3x);
    }

    /**
     * Clears local chat data off the main thread, while the pre and post steps drive the loading
     * dialog on the main thread. It opens its stores through the enclosing fragment's getHelper.
     */
    private class ClearRecordsTask extends AsyncTask<Void, Void, Void> {
        private LoadingDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh task is created on each confirmation, so this lazy creation builds one
            // dialog per task run.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setMessage("清除中...");
            }
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... pParams) {
            try {
                // The work always takes at least one second, so the dialog stays visible at least
                // that long; an interrupted sleep is ignored and clearing goes ahead.
                Thread.sleep(1000);
            } catch (Exception e) {

            }

            ChatMsgStore chatMsgLogic = new ChatMsgStore(getHelper());
            ChatSessionLogic chatSessionLogic = new ChatSessionLogic(getHelper());
            PersonDao personLogic = new PersonDao(getHelper());
            List<Person> list = personLogic.getAllPersons();
            for (Person person : list) {
                // Messages and unread counts are keyed by JID.getName of the stored id, not by the
                // raw id.
                String userId = JID.getName(person.getUserId());
                chatMsgLogic.deleteAllMsgs(userId);
                chatSessionLogic.clearUnreadCount(userId);
            }

            GroupsDao groupLogic = new GroupsDao(getHelper());
            List<Groups> groupList = groupLogic.getAllGroups();

            for (Groups groups : groupList) {

                // Groups are cleared with the same steps as people, keyed by JID.getName of the
                // group id.
                String groupId = JID.getName(groups.getGroupid());
                chatMsgLogic.deleteAllMsgs(groupId);
                chatSessionLogic.clearUnreadCount(groupId);
            }

            // Once each contact's messages and unread counts are cleared, every session row is
            // removed, leaving an empty session list.
            chatSessionLogic.deleteAll();


            return null;
        }


        @Override
        protected void onPostExecute(Void pParams) {
            super.onPostExecute(pParams);
            // The dialog is dismissed only if it is still showing; the completion toast is shown
            // either way.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();

            }
            showToast("清除完毕");

        }


    }


    @OnClick({R.id.btn_back, R.id.fragment_setting_general_set_pwd_area, R.id.fragment_setting_general_clear_all_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;

            case R.id.fragment_setting_general_set_pwd_area:
                UserInfoModel user = Prefs
                        .getUserInfo(YHApplication.getInstance());

                // Example: a third-party login user gets BindPhoneActivity, and its result comes
                // back through onActivityResult under the same code, 3218.
                if (user.isThirdPartLogin()) {
                    startActivityForResult(new Intent(getContext(), BindPhoneActivity.class), 3218);
                } else startActivity(new Intent(getActivity(), ChangePwdActivity.class));


                break;

            case R.id.fragment_setting_general_clear_all_record:
                DialogHelper.showMessageDialog(getActivity(), R.string.clear_all_records, R.string.default_dialog_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                        // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button starts
                        // the clearing; any other button just closes the dialog.
                        if (paramAnonymousInt == -1) {
                            new ClearRecordsTask().execute();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with a non-empty "bind_phone" extra changes anything. A
        // cancelled result, missing data or an empty phone leaves the stored user info untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3218:
                    if (data != null) {
                        String phone = data.getStringExtra("bind_phone");
                        if (!TextUtils.isEmpty(phone)) {
                            // User info is read fresh from Prefs so that only the phone changes
                            // and the other stored fields are written back as they were.
                            UserInfoModel user = Prefs
                                    .getUserInfo(YHApplication.getInstance());

                            user.setPhone(phone);
                            Prefs.saveUserInfo(YHApplication.getInstance(), user);
                        }
                    }


                    break;
            }
        }
    }
}
