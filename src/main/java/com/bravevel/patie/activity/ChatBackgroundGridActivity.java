/*
 * Shows the five built-in chat backgrounds in a grid so the user can pick one for a group chat or
 * a single-contact chat. onCreate reads the ids from the intent, looks up the stored background
 * for that group or contact in the local ORMLite database, and marks the matching tile as
 * selected. Tapping a tile, or pressing OK while a tile is selected, returns that tile's drawable
 * resource id to the caller as the "resourceId" extra with RESULT_OK.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.BackgroundModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.view.ChatBackgroundGridAdapter;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;

public class ChatBackgroundGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private ChatBackgroundGridAdapter adapter;
    private ArrayList<BackgroundModel> backgroundModels;
    private ImageView backButton;
    private Button okButton;
    //recive the groupId
    private String groupId;
    /**
     * Read from the "contanctId" extra and used only when groupId is blank.
     */
    private String contactId;
    //background
    private int[] chatBackgrounds = {
            R.drawable.chat_back1, R.drawable.chat_back2,
            R.drawable.chat_back3, R.drawable.chat_back4,
            R.drawable.chat_back5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_background_grid);

        gridView = (GridView) findViewById(R.id.activity_chat_background_grid);
        gridView.setOnItemClickListener(this);
        groupId = getIntent().getStringExtra("groupId");
        contactId = getIntent().getStringExtra("contanctId");

        // The helper is acquired and released within this method, and it is released once the
        // single lookup is done.
        DatabaseHelper newHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        // Stays empty when neither id is given or no row is found, so no tile starts selected.
        String backgroud = "";
        // A group id takes priority: when both ids are present, only the group is looked up. The
        // group key is rebuilt from JID.getName plus a fixed domain suffix, while the contact id
        // gets the same suffix appended directly.
        if (!PatieUtils.isBlank(groupId)) {
            GroupsDao groupLogic = new GroupsDao(newHelper);
            Groups dto = groupLogic.findGroupByGroupId(JID.getName(groupId) + "@im.example");
            if (dto != null) {
                backgroud = dto.getBackground();
            }
        } else if (!PatieUtils.isBlank(contactId)) {
            ContactsLogic contactLogic = new ContactsLogic(newHelper);
            Contacts contacts = contactLogic.getContactById(contactId + "@im.example");
            if (contacts != null) {
                backgroud = contacts.getBackground();
            }
        }
        OpenHelperManager.releaseHelper();

        backgroundModels = new ArrayList<>();

        BackgroundModel model0 = new BackgroundModel(chatBackgrounds[0]);
        // The null check covers a row whose stored background is null. For example, a stored value
        // equal to String.valueOf(chatBackgrounds[2]) selects only model2.
        if (backgroud != null && backgroud.equals(String.valueOf(chatBackgrounds[0]))) {
            model0.setSelected(true);
        }
        backgroundModels.add(model0);

        BackgroundModel model1 = new BackgroundModel(chatBackgrounds[1]);
        if (backgroud != null && backgroud.equals(String.valueOf(chatBackgrounds[1]))) {
            model1.setSelected(true);
        }
        backgroundModels.add(model1);

        BackgroundModel model2 = new BackgroundModel(chatBackgrounds[2]);
        if (backgroud != null && backgroud.equals(String.valueOf(chatBackgrounds[2]))) {
            model2.setSelected(true);
        }
        backgroundModels.add(model2);

        BackgroundModel model3 = new BackgroundModel(chatBackgrounds[3]);
        if (backgroud != null && backgroud.equals(String.valueOf(chatBackgrounds[3]))) {
            model3.setSelected(true);
        }
        backgroundModels.add(model3);

        BackgroundModel model4 = new BackgroundModel(chatBackgrounds[4]);
        if (backgroud != null && backgroud.equals(String.valueOf(chatBackgrounds[4]))) {
            model4.setSelected(true);
        }
        backgroundModels.add(model4);

        adapter = new ChatBackgroundGridAdapter(me, backgroundModels);

        gridView.setAdapter(adapter);

        okButton = (Button) findViewById(R.id.activity_chat_background_grid_btn_ok);
        okButton.setOnClickListener(clickListener);
        findViewById(R.id.activity_chat_background_grid_btn_back).setOnClickListener(clickListener);
        backButton = (ImageView) findViewById(R.id.activity_chat_background_grid_btn_back);
        setBackButton(backButton);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_chat_background_grid_btn_back:
                    finish();
                    break;

                case R.id.activity_chat_background_grid_btn_ok:
                    // Zero serves as "nothing chosen", because Android resource ids are never 0.
                    int selectedResID = 0;
                    // The first selected model in adapter order wins.
                    for (int i = 0; i < adapter.getCollection().size(); i++) {
                        if (adapter.getCollection().get(i).isSelected()) {
                            selectedResID = adapter.getCollection().get(i).getResourceId();
                            break;
                        }
                    }

                    if (selectedResID == 0) {
                        showToast("请选择一张图片");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("resourceId", selectedResID);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap returns its tile immediately without going through OK; position indexes the
        // adapter's collection in the order built in onCreate.
        int selectedResID = adapter.getCollection().get(position).getResourceId();

        Intent intent = new Intent();

        intent.putExtra("resourceId", selectedResID);
        setResult(RESULT_OK, intent);
        finish();
    }
}
