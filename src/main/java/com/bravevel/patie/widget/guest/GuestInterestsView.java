/*
 * Shows a user's interests in six categories (sport, music, food, movie, book, travel) as tag
 * rows. In edit mode it lets the user pick each category's tags from a multi-select dialog.
 * setUserInfoModel splits each comma-separated hobby string into a list and hands it to that
 * category's setter, which stores the list in a field and redraws the row. An edit-mode click
 * opens the dialog filled from InterestDao, and the chosen names go back through the same setters.
 * saveInterestsToUserInfo and hasInterestsChanged compare or write those list fields against a
 * UserInfoModel.
 */
package com.bravevel.patie.widget.guest;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravevel.base.YHApplication;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.model.InterestsModel;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.sqlite.CommonOpenHelper;
import com.bravevel.patie.sqlite.logic.InterestDao;
import com.bravevel.patie.widget.MultiSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人兴趣的展示与编辑控件
 */

public class GuestInterestsView extends LinearLayout {
    /**
     * Read by every category setter and by onClick. setEditMode changes only the arrows, so set
     * the mode before filling data if hints and row visibility are to follow it.
     */
    private boolean editMode;
    /**
     * Created on the first edit-mode click and reused for all six categories; its title and data
     * are set again on each click.
     */
    private MultiSelectDialog selectDialog;
    /**
     * Supplies the selectable tags for the dialog, queried in onClick by a numeric type chosen per
     * row.
     */
    private InterestDao interestsDao;

    @BindView(R.id.layout_guest_interests_sport)
    GuestInterestsTagView layoutGuestInterestsSport;
    @BindView(R.id.layout_guest_interests_music)
    GuestInterestsTagView layoutGuestInterestsMusic;
    @BindView(R.id.layout_guest_interests_food)
    GuestInterestsTagView layoutGuestInterestsFood;
    @BindView(R.id.layout_guest_interests_movie)
    GuestInterestsTagView layoutGuestInterestsMovie;
    @BindView(R.id.layout_guest_interests_book)
    GuestInterestsTagView layoutGuestInterestsBook;
    @BindView(R.id.layout_guest_interests_travel)
    GuestInterestsTagView layoutGuestInterestsTravel;
    @BindView(R.id.layout_guest_interests_title)
    TextView layoutGuestInterestsTitle;
    //分割线
    @BindView(R.id.line_sport)
    View lineSport;
    @BindView(R.id.line_food)
    View lineFood;
    @BindView(R.id.line_movie)
    View lineMovie;
    @BindView(R.id.line_music)
    View lineMusic;
    @BindView(R.id.line_book)
    View lineBook;
    @BindView(R.id.line_travel)
    View lineTravel;

    // 兴趣的集合
    private List<String> sportList;
    private List<String> musicList;
    private List<String> travelList;
    private List<String> bookList;
    private List<String> movieList;
    private List<String> foodList;

    public GuestInterestsView(Context context) {
        super(context);
        initView(context);
    }

    public GuestInterestsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuestInterestsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated with this view as parent, so the
     * rows become its children. The annotated fields are then bound, which must happen before any
     * setter touches them.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guest_interests, this);
        ButterKnife.bind(this, view);
        // Built on the application-wide helper instance rather than on the view's own context.
        interestsDao = new InterestDao(CommonOpenHelper.getInstance(YHApplication.getInstance()), "");
        if (isInEditMode()) {
        }
    }

    // 设置sport
    public void setGuestInterestsSport(List<String> sportList) {
        // The list is kept as given, so saveInterestsToUserInfo and hasInterestsChanged later read
        // this same object.
        this.sportList = sportList;
        boolean hasData = sportList != null && sportList.size() > 0;
        layoutGuestInterestsSport.setItemTopLogo(R.drawable.ke_infor_sports);
        layoutGuestInterestsSport.setShowArrow(editMode);
        layoutGuestInterestsSport.setTagColor(getResources().getColor(R.color.sport_tag_color));
        layoutGuestInterestsSport.setHintText("我喜欢的运动");
        // The hint shows only in edit mode when there are no tags (null or an empty list); outside
        // edit mode an empty row is hidden instead.
        layoutGuestInterestsSport.setShowHintText(editMode && (sportList == null || sportList.size() == 0));
        layoutGuestInterestsSport.setDataList(sportList);
        // Visibility is changed only outside edit mode. In edit mode a row keeps its current
        // visibility, so an empty row that is already showing stays visible.
        if (!editMode) {
            layoutGuestInterestsSport.setVisibility(hasData ? View.VISIBLE : GONE);
            lineSport.setVisibility(hasData ? View.VISIBLE : GONE);
        }
    }

    // 设置音乐
    public void setGuestInterestsMusic(List<String> musicList) {
        // Same steps as the sport setter, with the music icon, colour and hint.
        this.musicList = musicList;
        boolean hasData = musicList != null && musicList.size() > 0;
        layoutGuestInterestsMusic.setItemTopLogo(R.drawable.ke_infor_music);
        layoutGuestInterestsMusic.setShowArrow(editMode);
        layoutGuestInterestsMusic.setTagColor(getResources().getColor(R.color.music_tag_color));
        layoutGuestInterestsMusic.setHintText("我喜欢的音乐");
        layoutGuestInterestsMusic.setShowHintText(editMode && (musicList == null || musicList.size() == 0));
        layoutGuestInterestsMusic.setDataList(musicList);
        if (!editMode) {
            layoutGuestInterestsMusic.setVisibility(hasData ? View.VISIBLE : View.GONE);
            lineMusic.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    // 设置美食
    public void setGuestInterestsFood(List<String> foodList) {
        // Same steps as the sport setter, with the food icon, colour and hint.
        this.foodList = foodList;
        boolean hasData = foodList != null && foodList.size() > 0;
        layoutGuestInterestsFood.setItemTopLogo(R.drawable.ke_infor_food);
        layoutGuestInterestsFood.setShowArrow(editMode);
        layoutGuestInterestsFood.setTagColor(getResources().getColor(R.color.food_tag_color));
        layoutGuestInterestsFood.setHintText("我喜欢的食物");
        layoutGuestInterestsFood.setShowHintText(editMode && (foodList == null || foodList.size() == 0));
        layoutGuestInterestsFood.setDataList(foodList);
        if (!editMode) {
            layoutGuestInterestsFood.setVisibility(hasData ? View.VISIBLE : View.GONE);
            lineFood.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    // 设置电影
    public void setGuestInterestsMovie(List<String> movieList) {
        // Same steps as the sport setter, with the movie icon, colour and hint.
        this.movieList = movieList;
        boolean hasData = movieList != null && movieList.size() > 0;
        layoutGuestInterestsMovie.setItemTopLogo(R.drawable.ke_infor_movie);
        layoutGuestInterestsMovie.setShowArrow(editMode);
        layoutGuestInterestsMovie.setTagColor(getResources().getColor(R.color.movie_tag_color));
        layoutGuestInterestsMovie.setHintText("我喜欢的电影");
        layoutGuestInterestsMovie.setShowHintText(editMode && (movieList == null || movieList.size() == 0));
        layoutGuestInterestsMovie.setDataList(movieList);
        if (!editMode) {
            layoutGuestInterestsMovie.setVisibility(hasData ? View.VISIBLE : View.GONE);
            lineMovie.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    // 设置书籍
    public void setGuestInterestsBook(List<String> bookList) {
        // Same steps as the sport setter, with the reading icon, colour and hint.
        this.bookList = bookList;
        boolean hasData = bookList != null && bookList.size() > 0;
        layoutGuestInterestsBook.setItemTopLogo(R.drawable.ke_infor_read);
        layoutGuestInterestsBook.setShowArrow(editMode);
        layoutGuestInterestsBook.setTagColor(getResources().getColor(R.color.book_tag_color));
        layoutGuestInterestsBook.setHintText("我喜欢的书籍");
        layoutGuestInterestsBook.setShowHintText(editMode && (bookList == null || bookList.size() == 0));
        layoutGuestInterestsBook.setDataList(bookList);
        if (!editMode) {
            layoutGuestInterestsBook.setVisibility(hasData ? View.VISIBLE : View.GONE);
            lineBook.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    // 设置旅行
    public void setGuestInterestsTravel(List<String> travelList) {
        // Same steps as the sport setter, with the travel icon, colour and hint.
        this.travelList = travelList;
        boolean hasData = travelList != null && travelList.size() > 0;
        layoutGuestInterestsTravel.setItemTopLogo(R.drawable.ke_infor_travel);
        layoutGuestInterestsTravel.setShowArrow(editMode);
        layoutGuestInterestsTravel.setTagColor(getResources().getColor(R.color.travel_tag_color));
        layoutGuestInterestsTravel.setHintText("我喜欢的旅行足迹");
        layoutGuestInterestsTravel.setShowHintText(editMode && (travelList == null || travelList.size() == 0));
        layoutGuestInterestsTravel.setDataList(travelList);
        if (!editMode) {
            layoutGuestInterestsTravel.setVisibility(hasData ? View.VISIBLE : View.GONE);
            lineTravel.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    public void setInterestsTitle(String title) {
        layoutGuestInterestsTitle.setText(title);
    }

    /**
     * Changes only the title's visibility; text set through setInterestsTitle is kept.
     */
    public void setShowInterestsTitle(boolean isShown) {
        layoutGuestInterestsTitle.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the arrows follow the new mode at once. Hints and row visibility are set by the
     * category setters, so they reflect the mode only when those setters next run.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        layoutGuestInterestsSport.setShowArrow(editMode);
        layoutGuestInterestsMusic.setShowArrow(editMode);
        layoutGuestInterestsFood.setShowArrow(editMode);
        layoutGuestInterestsMovie.setShowArrow(editMode);
        layoutGuestInterestsBook.setShowArrow(editMode);
        layoutGuestInterestsTravel.setShowArrow(editMode);
    }

    /**
     * splitTags never returns null, so every list field is non-null by the time of the all-empty
     * check below.
     */
    public void setUserInfoModel(UserInfoModel userInfoModel) {
        setGuestInterestsSport(splitTags(userInfoModel.getHobbies_sport()));
        setGuestInterestsMovie(splitTags(userInfoModel.getHobbies_movie()));
        setGuestInterestsFood(splitTags(userInfoModel.getHobbies_food()));
        setGuestInterestsBook(splitTags(userInfoModel.getHobbies_book()));
        setGuestInterestsMusic(splitTags(userInfoModel.getHobbies_music()));
        setGuestInterestsTravel(splitTags(userInfoModel.getHobbies_travel()));
        // When not editing and all six lists are empty, the sport row becomes a placeholder. Its
        // icon is hidden, it shows a tip-coloured hint in place of tags, and the row and its
        // divider are made visible again after the setter hid them.
        if (!editMode && !(!bookList.isEmpty() || !foodList.isEmpty() || !movieList.isEmpty() || !musicList.isEmpty() || !sportList.isEmpty() || !travelList.isEmpty())) {
            layoutGuestInterestsSport.setShowTopLogo(false);
            layoutGuestInterestsSport.setHintText("这家伙很懒，啥也没留下");
            layoutGuestInterestsSport.setShowHintText(true);
            layoutGuestInterestsSport.setHintColor(YHApplication.getInstance().getResources().getColor(R.color.text_sub_color_tip));
            layoutGuestInterestsSport.setVisibility(VISIBLE);
            lineSport.setVisibility(VISIBLE);
        }

    }

    /**
     * Writes each list back as a comma-joined string; a null or empty list becomes an empty
     * string.
     */
    public void saveInterestsToUserInfo(UserInfoModel userInfoModel) {
        userInfoModel.setHobbies_sport(joinTags(sportList));
        userInfoModel.setHobbies_food(joinTags(foodList));
        userInfoModel.setHobbies_music(joinTags(musicList));
        userInfoModel.setHobbies_movie(joinTags(movieList));
        userInfoModel.setHobbies_book(joinTags(bookList));
        userInfoModel.setHobbies_travel(joinTags(travelList));
    }

    /**
     * Example: ["a","b","c"] gives "a,b,c". A one-element list gets no comma, and a null or empty
     * list returns the initial empty string.
     */
    private String joinTags(List<String> datas) {
        String tags = "";
        if (datas != null && !datas.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                stringBuilder.append(datas.get(i));
                if (i != datas.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            tags = stringBuilder.toString();
        }
        return tags;
    }

    /**
     * Example: "a,b" gives ["a","b"], and null or an empty string gives a new empty ArrayList.
     * String.split drops trailing empty pieces, so "a,b," also gives ["a","b"]. Arrays.asList
     * returns a fixed-size list backed by the array.
     */
    private List<String> splitTags(String tagStr) {
        List<String> datas;
        if (tagStr != null && !tagStr.isEmpty()) {
            String[] strings = tagStr.split(",");
            datas = Arrays.asList(strings);
        } else {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @OnClick({R.id.layout_guest_interests_sport, R.id.layout_guest_interests_music, R.id.layout_guest_interests_food, R.id.layout_guest_interests_movie, R.id.layout_guest_interests_book, R.id.layout_guest_interests_travel})
    public void onClick(View view) {
        // Outside edit mode a click does nothing.
        if (editMode) {
            if (selectDialog == null) {
                selectDialog = new MultiSelectDialog(getContext());
            }
            List<String> selectedList = null;
            // @OnClick limits clicks to the six row ids and each has a case. Every case sets the
            // dialog title, the list to preselect and the numeric type passed to getInterestTags,
            // and logs an analytics event.
            int type = -1;
            switch (view.getId()) {
                case R.id.layout_guest_interests_sport:
                    selectDialog.setTitle("运动");
                    type = 13;
                    selectedList = sportList;
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "11.我喜欢的运动");
                    break;
                case R.id.layout_guest_interests_music:
                    selectedList = musicList;
                    selectDialog.setTitle("音乐");
                    type = 17;
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "12.我喜欢的音乐");
                    break;
                case R.id.layout_guest_interests_food:
                    selectedList = foodList;
                    selectDialog.setTitle("食物");
                    type = 14;
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "13.我喜欢的食物");
                    break;
                case R.id.layout_guest_interests_movie:
                    selectedList = movieList;
                    selectDialog.setTitle("电影");
                    type = 11;
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "14.我喜欢的电影");

                    break;
                case R.id.layout_guest_interests_book:
                    selectedList = bookList;
                    selectDialog.setTitle("书籍");
                    type = 19;
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "15.我喜欢的书");

                    break;
                case R.id.layout_guest_interests_travel:
                    selectedList = travelList;
                    selectDialog.setTitle("旅行");
                    type = 16;
                    StatisticsUtil.onEventWithLabel("啪客个人信息编辑", "16.我的旅行足迹");

                    break;
            }
            // Copied into a final local so the callback can choose which setter to call once the
            // dialog returns.
            final int id = view.getId();
            List<InterestsModel> interestsModelList = interestsDao.getInterestTags(type);
            // The dialog gets the full tag list together with the current selection, so it can
            // mark the tags already chosen.
            selectDialog.setDataWithSelected(interestsModelList, selectedList);
            selectDialog.showWithCallback(new MultiSelectDialog.OnTagsSelectedListener() {
                @Override
                public void onResult(List<InterestsModel> interestsModels) {
                    // Keeps only the names of models flagged as selected, in the dialog's order.
                    // Choosing none gives an empty list, and the setter then shows an empty row.
                    List<String> datas = new ArrayList<>();
                    for (InterestsModel interestsModel : interestsModels) {
                        if (interestsModel.isSelect()) {
                            datas.add(interestsModel.getName());
                        }
                    }
                    switch (id) {
                        case R.id.layout_guest_interests_sport:
                            setGuestInterestsSport(datas);
                            break;
                        case R.id.layout_guest_interests_music:
                            setGuestInterestsMusic(datas);
                            break;
                        case R.id.layout_guest_interests_food:
                            setGuestInterestsFood(datas);
                            break;
                        case R.id.layout_guest_interests_movie:
                            setGuestInterestsMovie(datas);
                            break;
                        case R.id.layout_guest_interests_book:
                            setGuestInterestsBook(datas);
                            break;
                        case R.id.layout_guest_interests_travel:
                            setGuestInterestsTravel(datas);
                            break;
                    }
                }
            });
        }

    }

    // 返回 true 表示列表与逗号分隔的标签不一致
    private boolean isSameInterests(List<String> list, String tags) {
        // A null side counts as equal to an empty other side. A null list with empty or null tags
        // gives false, and null tags with an empty list gives false. A null side against real data
        // gives true.
        if (list == null || tags == null) {
            if (list == null && tags == null) {
                return false;
            }
            if ((list == null && TextUtils.isEmpty(tags)) || ((tags == null && list.size() <= 0))) {
                return false;
            }
            return true;
        }
        List<String> oldList = new ArrayList<>();
        if (!TextUtils.isEmpty(tags)) {
            oldList.addAll(Arrays.asList(tags.split(",")));
        }
        // Order is ignored. ["b","a"] against "a,b" has the same size and every entry is found, so
        // the result is false; ["a"] against "a,b" returns true at this size check.
        if (list.size() != oldList.size()) {
            return true;
        }
        for (String str1 :
                list) {
            boolean hasSame = false;
            for (String str2 :
                    oldList) {
                if (str1.equals(str2)) {
                    hasSame = true;
                }
            }
            if (!hasSame) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if any category's current list differs from the string stored in the model; ||
     * stops at the first difference.
     */
    public boolean hasInterestsChanged(UserInfoModel userInfoModel) {
        return isSameInterests(sportList, userInfoModel.getHobbies_sport())
                || isSameInterests(bookList, userInfoModel.getHobbies_book())
                || isSameInterests(foodList, userInfoModel.getHobbies_food())
                || isSameInterests(movieList, userInfoModel.getHobbies_movie())
                || isSameInterests(musicList, userInfoModel.getHobbies_music())
                || isSameInterests(travelList, userInfoModel.getHobbies_travel());
    }
}
