/*
 * Shows a caption and a horizontally scrolling list of a profile's visitors. Construction inflates
 * the layout into this view, binds the two children and, outside edit mode, builds a horizontal
 * RecyclerView whose adapter is given the dataModels list. setUserInfoModel refills that same list
 * and formats the visitor count into the caption. It picks the wording by whether the profile
 * belongs to the user stored in Prefs.
 */
package com.bravevel.patie.widget.guest;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.holder.CardHorizontalPersonItem;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.model.VisitorsModel;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.recyclerView.ListSpaceItemDecoration;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollPersonView extends LinearLayout {

    private RecyclerBaseAdapter adapter;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.horizontal_scroll_person_text)
    TextView horizontalScrollPersonText;
    @BindView(R.id.horizontal_scroll_person_recycler)
    RecyclerView horizontalScrollPersonRecycler;

    /**
     * This list instance is handed to the adapter in init. It must be changed in place, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<RecyclerDataModel> dataModels = new ArrayList<>();

    public HorizontalScrollPersonView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalScrollPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalScrollPersonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        // Inflating with this as the root attaches the layout as children of this LinearLayout.
        // Binding runs before the edit-mode check, so the layout preview still gets its views
        // bound.
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.layout_horizontal_scroll_preson, this);
        ButterKnife.bind(this, mainView);
        // In the layout editor the method stops before any RecyclerView setup, leaving adapter and
        // layoutManager null.
        if (isInEditMode())
            return;

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalScrollPersonRecycler.setLayoutManager(layoutManager);
        // Converts 10dp to pixels for the spacing that the decoration adds between items.
        horizontalScrollPersonRecycler.addItemDecoration(new ListSpaceItemDecoration(DensityUtils.dipToPx(getContext(),10.0F)));


        RecyclerItemManager itemManager = new RecyclerItemManager();
        // Registers the item layout against the holder class name. setUserInfoModel tags every
        // visitor with this same layout id so that each row resolves to this holder.
        itemManager.register(R.layout.layout_horizontal_person_item, CardHorizontalPersonItem.class.getName());
        adapter = new RecyclerBaseAdapter(getContext(), itemManager, dataModels);
        horizontalScrollPersonRecycler.setAdapter(adapter);
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        // This local name shadows the field, which is why the lines below use this.dataModels for
        // the list the adapter holds.
        List<VisitorsModel> dataModels = userInfoModel.getVisitors();
        // With no visitors the method returns before touching anything, so the previous list and
        // caption stay as they were.
        if (dataModels == null) {
            return;
        }
        for (VisitorsModel visitorsModel : dataModels) {
            visitorsModel.setLayoutId(R.layout.layout_horizontal_person_item);
        }
        // Clear then addAll keeps the adapter's list instance, and notifyDataSetChanged then
        // redraws all rows.
        this.dataModels.clear();
        this.dataModels.addAll(dataModels);
        adapter.notifyDataSetChanged();

        // The caption differs when the profile shown is the signed-in user's own
        UserInfoModel userInfo = Prefs.getUserInfo(YHApplication.getInstance());
        // The own-profile wording is used only when a stored user exists and its id matches this
        // profile's id. With no stored user, the other wording is used. Either way
        // getVisitor_count is formatted into the string, so a count of 5 fills the resource's
        // placeholder with 5.
        if (userInfo !=null && userInfo.getUser_id() == userInfoModel.getUser_id()){
            horizontalScrollPersonText.setText(String.format(getContext().getResources().getString(R.string.peoples_look_me),userInfoModel.getVisitor_count()));
        }else {
            horizontalScrollPersonText.setText(String.format(getContext().getResources().getString(R.string.peoples_look_ta),userInfoModel.getVisitor_count()));
        }
    }
}
