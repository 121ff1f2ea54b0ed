/*
 * Shows one selectable interest tag with a check mark and toggles its selection on tap. Selecting
 * is refused with a toast once 10 tags in the adapter list are selected, while deselecting always
 * works. Each toggle updates the model in place, writes it back at its position, refreshes the
 * whole list and posts the changed model on the app event bus.
 */
package com.bravevel.patie.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.model.InterestsModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import java.util.List;

public class ItemInterstsHolder extends RecyclerItemViewHelper {
    public static final int LAYOUT_ID = R.layout.layout_interests_select_item;
    @BindView(R.id.interests_select_item_select)
    ImageView interestsSelectItemSelect;
    @BindView(R.id.interests_select_item_text)
    TextView interestsSelectItemText;

    /**
     * Kept from createItemView so onBindViewHolder can put the click handler on the whole row.
     */
    private View rootView;

    public ItemInterstsHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createItemView(View view) {
        rootView = view;
        ButterKnife.bind(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerDataModel model, final int position) {
        final InterestsModel interestsModel = (InterestsModel) model;

        interestsSelectItemText.setText(interestsModel.getName());

        if (interestsModel.isSelect()) {
            interestsSelectItemSelect.setVisibility(View.VISIBLE);
        } else {
            interestsSelectItemSelect.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so it captures this row's model and position.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 10 tags already selected, tapping an unselected tag only shows the toast,
                // while tapping a selected one drops the count to 9.
                if (interestsModel.isSelect()) {
                    setData(interestsModel, position);
                } else {
                    // at most 10 tags may be selected
                    if (getSelectCount(recyclerBaseAdapter.getDataList()) >= 10) {
                        ToastHelper.showToastById(getContext(), R.string.max_tag, Toast.LENGTH_SHORT);
                    } else {
                        setData(interestsModel, position);
                    }
                }
            }
        });
    }

    /**
     * Flips the flag, stores the model back at the bound position, and rebinds all rows so the
     * check marks update. It then posts the model so listeners see its new state.
     */
    private void setData(InterestsModel interestsModel, int position) {
        interestsModel.setSelect(!interestsModel.isSelect());
        recyclerBaseAdapter.getDataList().set(position, interestsModel);
        recyclerBaseAdapter.notifyDataSetChanged();
        YHApplication.getInstance().getEventBus().post(interestsModel);
    }

    /**
     * Counts selected items by walking the whole list. Every item must be an InterestsModel or the
     * cast throws, and an empty list gives 0.
     */
    private int getSelectCount(List<RecyclerDataModel> interestsModelList) {
        int selectCount = 0;

        for (int i = 0; i < interestsModelList.size(); i++) {
            InterestsModel interestsModel = (InterestsModel) interestsModelList.get(i);

            if (interestsModel.isSelect()) {
                selectCount += 1;
            }
        }

        return selectCount;
    }
}
