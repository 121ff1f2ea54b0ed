package com.bravevel.patie.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.callback.PagedCallback;
import com.bravevel.patie.holder.CardPostComment;
import com.bravevel.patie.model.PostSocialInfoModel;
import com.bravevel.patie.request.PostRequest;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.widget.recyclerView.base.RecyclerBaseAdapter;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import com.bravevel.patie.widget.recyclerView.base.RecyclerItemManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One tab under a post in PostDetailActivity: its comments (social type 1) or its likes (type 2).
 * The first page comes with the post; loadMore fetches the pages after it. Tapping a comment asks
 * the screen to reply to it.
 */
public class PostDetailCommentFragment extends BaseFragment {
    public static final int TYPE_COMMENT = PostSocialInfoModel.TYPE_COMMENT;
    public static final int TYPE_LIKE = PostSocialInfoModel.TYPE_LKE;

    RecyclerView postDetailCommentRecycler;

    private int socialType = TYPE_COMMENT;
    private long postId;
    private long infoId = -1;
    private ReplyListener replyListener;
    private List<RecyclerDataModel> dataList = new ArrayList<>();
    private RecyclerBaseAdapter adapter;
    private PostRequest postRequest = new PostRequest();
    private int pageNumber = 2;
    private long timeStamp = 0;
    private boolean loading = false;

    /** Told which comment was tapped, by its position in the list. */
    public interface ReplyListener {
        void onClick(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_detail_comment, container, false);
        ButterKnife.bind(this, view);
        RecyclerItemManager itemManager = new RecyclerItemManager();
        itemManager.register(R.layout.card_post_comment, CardPostComment.class.getName());
        adapter = new RecyclerBaseAdapter(getActivity(), itemManager, dataList);
        // The list sits in the screen's scroll view, which does the scrolling.
        postDetailCommentRecycler.setNestedScrollingEnabled(false);
        postDetailCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        postDetailCommentRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int index) {
                if (socialType == TYPE_COMMENT && replyListener != null) {
                    replyListener.onClick(index);
                }
            }
        });
        return view;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /** The comment (type 1) or user (type 2) id of the entry a notification pointed at; it is highlighted. */
    public void setInfoId(long infoId) {
        this.infoId = infoId;
        markLight();
    }

    /**
     * Shows the post's first page. The post's own list is kept (not copied): the screen inserts
     * into it and reads replies from it by position, and later pages are appended to it.
     */
    @SuppressWarnings("unchecked")
    public void setComments(List<PostSocialInfoModel> comments) {
        pageNumber = 2;
        timeStamp = 0;
        if (comments == null) {
            dataList = new ArrayList<>();
        } else {
            for (PostSocialInfoModel model : comments) {
                prepare(model);
            }
            dataList = (List) comments;
        }
        markLight();
        if (adapter != null) {
            adapter.setData(dataList);
        }
    }

    /** Puts a new comment or like at the top. */
    public void addComment(PostSocialInfoModel model) {
        prepare(model);
        dataList.remove(model);
        dataList.add(0, model);
        notifyChanged();
    }

    /** Drops the current user's like. */
    public void removeOwnComment() {
        String userId = Prefs.getUser(getActivity()).getUser_id();
        Iterator<RecyclerDataModel> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            PostSocialInfoModel model = (PostSocialInfoModel) iterator.next();
            if (String.valueOf(model.getUser_id()).equals(userId)) {
                iterator.remove();
            }
        }
        notifyChanged();
    }

    /** Fetches the next page and appends it. */
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        PagedCallback callback = new PagedCallback() {
            @Override
            public void onListLoaded(List list) {
                appendPage(list);
            }

            @Override
            public void onPageLoaded(long size, List list) {
                timeStamp = size;
                appendPage(list);
            }

            @Override
            public void onResult(Object types) {
                loading = false;
            }

            @Override
            public void onPage(int currentPage) {
            }
        };
        if (socialType == TYPE_COMMENT) {
            postRequest.loadPostComments(postId, 0, 0, pageNumber, callback);
        } else {
            postRequest.loadPostLikes(postId, timeStamp, pageNumber, callback);
        }
    }

    private void appendPage(List list) {
        loading = false;
        if (list != null && !list.isEmpty()) {
            pageNumber++;
            for (Object item : list) {
                dataList.add((PostSocialInfoModel) item);
            }
            notifyChanged();
        }
    }

    /**
     * Removes from list every comment (type 1, by comment id) or like (type 2, by user id) with
     * the given id.
     */
    public static void removeSocialInfo(int type, List<PostSocialInfoModel> list, long id) {
        if (list == null) {
            return;
        }
        Iterator<PostSocialInfoModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            PostSocialInfoModel model = iterator.next();
            long modelId = type == TYPE_COMMENT ? model.getComment_id() : model.getUser_id();
            if (modelId == id) {
                iterator.remove();
            }
        }
    }

    private void prepare(PostSocialInfoModel model) {
        model.setLayoutId(R.layout.card_post_comment);
        model.setType(socialType);
    }

    private void markLight() {
        for (RecyclerDataModel item : dataList) {
            PostSocialInfoModel model = (PostSocialInfoModel) item;
            long modelId = socialType == TYPE_COMMENT ? model.getComment_id() : model.getUser_id();
            if (modelId == infoId) {
                model.setLight(true);
            }
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
