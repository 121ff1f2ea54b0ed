/*
 * Shows one blocked user with an avatar, a name and an unblock button, reusing the search-result
 * row layout with the button made visible. Binding stores the user. Pressing the button posts a
 * contact update with the block flag cleared on the application event bus, then removes that user
 * from the adapter's list and redraws the list.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.contact.ContactUpdateEvent;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.SimpleUserModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;
import com.bravevel.xmpp.contact.body.YHContactUpdate;

import lib.lhh.fiv.library.FrescoImageView;

public class ItemBlackListHolder extends RecyclerItemViewHelper {

    public static final int LAYOUT_ID = R.layout.item_search_guest;

    @BindView(R.id.btn_remove_from_black_list)
    Button btnRemoveFromBlackList;
    @BindView(R.id.avatar)
    FrescoImageView avatar;

    @BindView(R.id.user_name)
    TextView userName;

    /**
     * Avatar decode size in pixels for 50 dp, used for both width and height.
     */
    private int size;
    /**
     * The user last bound to this row, which is the one onClick acts on.
     */
    private SimpleUserModel user;

    public ItemBlackListHolder(Context context, View itemView) {
        super(context, itemView);
        size = DensityUtils.dipToPx(context, 50.0F);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);
        // Made visible once at creation, and binding never changes it.
        btnRemoveFromBlackList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, int position) {
        user = (SimpleUserModel) data;
        FrescoImageLoader.displayImageResized(avatar, user.getProfile_photo(), R.drawable
                .head_default_70, false, new Point(size, size));
        userName.setText(user.getUser_name());
    }

    @OnClick(R.id.btn_remove_from_black_list)
    public void onClick() {
        YHContactUpdate body = new YHContactUpdate();
        // The contact address is the user id joined to a fixed domain.
        body.setJid(user.getUser_id() + "@im.example");
        // 0 clears the block flag for this contact.
        body.setBlack(0);
        YHApplication.getInstance().getEventBus().post(new ContactUpdateEvent(body, "im.example"));
        // Removes the user by object equality, and notifyDataSetChanged then redraws every row
        // rather than only the removed one.
        recyclerBaseAdapter.getDataList().remove(user);
        recyclerBaseAdapter.notifyDataSetChanged();
    }
}
