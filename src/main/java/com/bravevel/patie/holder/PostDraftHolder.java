/*
 * Shows one saved draft post: its creation date, plus a title taken from its text or, when the
 * text is empty, a label for its attached media. A tap reopens the draft in PublishPostActivity by
 * post id. A long press opens a one-item delete dialog, whose choice posts a PostPublishEvent with
 * that id on the application event bus. One OnLongClick listener per holder is reused and given
 * the current post id on each bind.
 */
package com.bravevel.patie.holder;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.PublishPostActivity;
import com.bravevel.patie.event.PostPublishEvent;
import com.bravevel.patie.model.PostFileModel;
import com.bravevel.patie.model.PostInfoModel;
import com.bravevel.patie.model.PostModelHelper;
import com.bravevel.patie.utils.DialogHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;

public class PostDraftHolder extends RecyclerItemViewHelper{

    public static final int LAYOUT_ID = R.layout.item_post_draft_layout;

    /**
     * Delegates to the superclass unchanged, as do setAdapter and getAnimator below.
     */
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @BindView(R.id.item_post_draft_layout_title)
    TextView itemPostDraftLayoutTitle;
    @BindView(R.id.item_post_draft_layout_date)
    TextView itemPostDraftLayoutDate;

    @BindView(R.id.item_post_draft_layout_main)
    RelativeLayout itemPostDraftLayoutMain;

    /**
     * Shared across bindings; setPost_id in onBindViewHolder keeps it pointing at the draft this
     * row currently shows.
     */
    private OnLongClick onLongClick = new OnLongClick();


    public PostDraftHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void setAdapter(RecyclerBaseAdapter recyclerBaseAdapter) {
        super.setAdapter(recyclerBaseAdapter);
    }

    @Override
    public void createItemView(View itemView) {
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel recyclerDataModel, int poastion) {

        final PostInfoModel postInfoModel = (PostInfoModel)recyclerDataModel;

        // With no text, the files list must be non-null. An image only sets the label and the loop
        // goes on, so a later audio or video file replaces it; the first audio or video stops the
        // loop. Example: types [1, 3] give the video label, [2, 3] give audio, and [1] gives
        // image.
        if(TextUtils.isEmpty(postInfoModel.getContent())) {
            List<PostFileModel> list = postInfoModel.getFiles();
            for(int i = 0; i < list.size(); i++) {
                PostFileModel postFileModel = list.get(i);
                if(postFileModel.getType() == 1) {
                    itemPostDraftLayoutTitle.setText("【图片】");
                }
                if(postFileModel.getType() == 2) {
                    itemPostDraftLayoutTitle.setText("【音频】");
                    break;
                }
                if(postFileModel.getType() == 3) {
                    itemPostDraftLayoutTitle.setText("【视频】");
                    break;
                }
            }
        } else {

            // The text may contain emoji, which PatieUtils renders into the title view.
            PatieUtils.setTextWithEmoji(this.context, postInfoModel.getContent(), itemPostDraftLayoutTitle);
        }

        // Formats the creation time as year-month-day. SimpleDateFormat.format accepts a Date or a
        // Number of epoch milliseconds, so getCreate_time must return one of these.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        itemPostDraftLayoutDate.setText(simpleDateFormat.format(postInfoModel.getCreate_time()));

        onLongClick.setPost_id(postInfoModel.getPost_id());
        itemPostDraftLayoutMain.setOnLongClickListener(onLongClick);
        itemPostDraftLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft type extra tells PublishPostActivity to open an existing draft, and
                // "post_id" says which one.
                Intent intent = new Intent(context, PublishPostActivity.class);
                intent.putExtra(PostModelHelper.intentArgs.PUBLISHPOSTACTIVITY_TYPE.name(), PostModelHelper.PublishPostActivityArgs.PUBLISHPOSTACTIVITYARGS_DRAFT);
                intent.putExtra("post_id", postInfoModel.getPost_id());
                context.startActivity(intent);
            }
        });

    }



    public class OnLongClick implements View.OnLongClickListener{

        /**
         * Zero until the first bind sets a real id.
         */
        long post_id = 0;

        public OnLongClick() {

        }

        public long getPost_id() {
            return post_id;
        }

        public void setPost_id(long post_id) {
            this.post_id = post_id;
        }

        @Override
        public boolean onLongClick(View v) {

            List<PopupItem> listItems = new ArrayList<PopupItem>();
            listItems.add(new PopupItem("删除", 0));
            // The dialog's only entry has id 0. post_id is read when that entry is chosen, not
            // when the dialog opens, and is sent in a PostPublishEvent.
            DialogHelper.showListDialog(context, listItems, new PopupListDialog.ItemSelectedCallback() {
                @Override
                public void onItemClick(int id) {
                    switch (id) {
                        case 0:
                            YHApplication.getInstance().getEventBus().post(new PostPublishEvent(post_id));
                            break;
                    }
                }
            });

            // Returning true consumes the long press.
            return true;
        }
    }

    @Override
    public AnimatorSet  getAnimator(View itemView) {
       return super.getAnimator(itemView);
    }


}
