/*
 * Shows onboarding images one at a time as a full-screen dialog, walking a list of tags that also
 * serve as AppSettings boolean keys marking each guide as seen. showGuides and
 * showGuidesWithListener post, after 200 ms, a fresh instance that takes the caller's list,
 * removes its head tag, picks the matching image and shows itself. A tap or back press dismisses
 * it and calls the same static method with the shortened list, so one list is consumed by a chain
 * of instances. The listener variant reports "showAll" once the list is empty. FIND_SETTING_GUIDE
 * also uses a timestamp and a profile check.
 */
package com.bravevel.patie.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.AppSettings;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.model.UserInfoModel;
import com.bravevel.patie.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * 单一引导对话框，一次只展示一个引导， 适用于新手引导
 */
public class GuideDialog extends DialogFragment {

    /**
     * Bound by ButterKnife in onCreateView; displays the single guide image.
     */
    @BindView(R.id.guide_image)
    FrescoImageView guideImage;

    private OnGuideDismissListener dismissListener;
    /**
     * Tags still to show; setTagList replaces this with the caller's list object, so remove(0)
     * here shortens the list that the next instance receives.
     */
    private List<String> pendingTags = new ArrayList<>();
    /**
     * Drawable id picked in showGuideForTag before the dialog is shown and read in onCreateView;
     * it stays 0 for a tag that matches no branch.
     */
    private int currentGuideRes;
    private int guideHui1Res = R.drawable.guide_hui_1_3x;
    private int guideHui2Res = R.drawable.guide_hui_2_3x;
    private int guideHui3Res = R.drawable.guide_hui_3_3x;
    private int guideHuiMainRes = R.drawable.guide_hui_main_3x;

    private int guideQuan1Res = R.drawable.guide_quan_1_3x;

    private int guideFound1Res = R.drawable.guide_found_1_3x;
    private int guideFound2Res = R.drawable.guide_found_2_3x;
    private int guideFound3Res = R.drawable.guide_found_3_3x;
    private int guideFound4Res = R.drawable.guide_found_4_3x;
    private int guideFound5Res = R.drawable.guide_found_5_3x;
    private int guideFound6Res = R.drawable.guide_found_6_3x;
    private int guideFound7Res = R.drawable.guide_found_7_3x;
    private int guideFound8Res = R.drawable.guide_found_8_3x;
    private int guideFound9Res = R.drawable.guide_found_9_3x;


    /**
     * Kept only so that the next instance in the chain can be given the same Activity.
     */
    private Activity activity;

    /**
     * Wraps the single tag in a new mutable list, because the chain removes entries from the list
     * it is given.
     */
    public static void show2(Activity activity, FragmentManager fragmentManager, String Tag) {
        List<String> list = new ArrayList<>();
        list.add(Tag);
        showGuides(activity, fragmentManager, list);
    }

    /**
     * The list must be non-empty and must support remove: the posted run reads list.get(0), and
     * showGuideForTag removes that entry. new Handler() binds to the calling thread's Looper, so
     * call this from a thread that has one, such as the main thread. Prefs.saveGuideConfig(true)
     * runs even when showGuideForTag returns early without showing anything.
     */
    public static void showGuides(final Activity activity, final FragmentManager fragmentManager, final List<String> list) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideDialog liveGuide = new GuideDialog();
                liveGuide.setActivity(activity);
                liveGuide.setTagList(list);
                liveGuide.showGuideForTag(activity, list.get(0), fragmentManager);
                Prefs.saveGuideConfig(true);
            }

        }, 200);

    }

    /**
     * Clears the seen flag of all fourteen guide keys so each guide can show again. The timestamp
     * stored under the tag plus "TIME" is left as it is, so the setting guide's once-a-day limit
     * still applies.
     */
    public static void resetAllGuides() {
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PA_XIN_HEAD", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PAXIN_DANMU", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PAXIN_BIAOQIN", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PAXIN_GROUP", false);

        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("LIVE_DETAIL_GO", false);

        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_SEND", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_READ_POST", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_WELCOME", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_GUIDE_NEW", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_COME_IN", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_RECORD_SCREEN", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_SETTING_GUIDE", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_GUIDE_MAN", false);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_GUIDE_WOMAN", false);
    }

    /**
     * Sets the same fourteen keys to true, after which isGuideShown blocks each of them. The first
     * FIND_SETTING_GUIDE branch never checks that flag, so it can still show when its profile and
     * time conditions hold.
     */
    public static void markAllGuidesSeen() {
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PA_XIN_HEAD", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PAXIN_DANMU", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PAXIN_BIAOQIN", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("PAXIN_GROUP", true);

        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("LIVE_DETAIL_GO", true);

        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_SEND", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_READ_POST", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_WELCOME", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_GUIDE_NEW", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_COME_IN", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_RECORD_SCREEN", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_SETTING_GUIDE", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_GUIDE_MAN", true);
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean("FIND_GUIDE_WOMAN", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the app theme gives a full dialog window, whose background
        // onCreateView then makes transparent.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_guide, container, false);

        ButterKnife.bind(this, view);

        // A transparent window background leaves only the guide image covering the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // currentGuideRes is already set here, because showGuideForTag picks it before adding or
        // showing this fragment.
        FrescoImageLoader.displayImage(guideImage, "", currentGuideRes, false);
        // A tap anywhere advances the chain. With a listener, handleDismiss relaunches only after
        // a 200 ms delay, so the list still holds the next tags at this check, and "showAll" is
        // sent only when this was the last guide.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    handleDismiss(dismissListener);
                    if (pendingTags.size() == 0)
                        dismissListener.onGuideDismiss("showAll");
                } else {
                    showNextGuide();
                }
            }
        });

        // A back press advances exactly like a tap and consumes the event. Any other key event,
        // including the up half of the back press, only dismisses without advancing and is not
        // consumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        if (dismissListener != null) {
                            handleDismiss(dismissListener);
                            if (pendingTags.size() == 0)
                                dismissListener.onGuideDismiss("showAll");
                        } else {
                            showNextGuide();
                        }
                        return true;
                    }
                }
                dismiss();
                return false;
            }
        });
        return view;
    }

    /**
     * 处理对话框消失事件
     *
     * @param dismissListener 对话框消失监听器
     */
    private void handleDismiss(OnGuideDismissListener dismissListener) {
        // pendingTags no longer holds this dialog's own tag, so its head is the next guide.
        if (pendingTags.size() > 0) {
            dismiss();
            if (dismissListener != null) {
                // The listener receives an empty string just before either of these two guides
                // comes next, and then the chain continues with the same listener.
                if (pendingTags.get(0).equals("FIND_RECORD_SCREEN") || pendingTags.get(0).equals("FIND_READ_POST")) {
                    dismissListener.onGuideDismiss("");
                }
                // getFragmentManager() is read now, while this fragment is still attached, even
                // though the new instance is only built 200 ms later.
                showGuidesWithListener(activity, getFragmentManager(), pendingTags, dismissListener);
            } else
                showGuides(activity, getFragmentManager(), pendingTags);
        } else {
            dismiss();
        }

    }

    /**
     * 显式下一个引导
     */
    private void showNextGuide() {
        // Behaves like handleDismiss without a listener: it relaunches with the remaining tags, or
        // just closes when none remain.
        if (pendingTags.size() > 0) {
            dismiss();
            showGuides(activity, getFragmentManager(), pendingTags);
        } else {
            dismiss();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * 根据标签和Activity显示对话框
     *
     * @param activity        显示对话框的Activity
     * @param tag             对话框的标签
     * @param fragmentManager Fragment管理器
     */
    private void showGuideForTag(Activity activity, String tag, FragmentManager fragmentManager) {
        boolean isGender = false; // 是否通过事务添加（不标记或已单独标记为已显示）

        this.activity = activity;
        // FIND_SETTING_GUIDE takes this branch only when a stored user has every checked profile
        // field null and the last showing was at least a day ago. Otherwise it falls through to
        // the final branch and is limited by its seen flag instead. This branch records the time
        // but never sets the seen flag.
        if ("FIND_SETTING_GUIDE".equals(tag) && !isProfileIncomplete() && !isShownToday(tag)) {
            // 如果是设置引导、用户资料全部为空且24小时内未显示过
            isGender = true;
            saveGuideTime(tag, System.currentTimeMillis()); // 保存引导显示时间
            // 延迟6秒自动关闭对话框
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This check skips the auto-dismiss when a tap or back press already closed
                    // the dialog within the 6 s.
                    if (getDialog() != null && getDialog().isShowing())
                        dismiss();
                }

            }, 6000);

        } else if ("FIND_GUIDE_MAN".equals(tag) || "FIND_GUIDE_WOMAN".equals(tag)) {
            // 如果是男性或女性引导
            isGender = true;
            if (isGuideShown(tag)) // 如果引导已显示过
                return;
            markGuideShown(tag); // 标记引导已显示
            // 延迟6秒自动关闭对话框
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null && getDialog().isShowing())
                        dismiss();
                }

            }, 6000);

        } else {
            // An already-seen tag returns here without being removed and without showing anything,
            // so this call does not start the rest of the list.
            if (isGuideShown(tag)) // 如果引导已显示过
                return;
        }
        // The head tag is removed before the image is chosen, so onCreateView and the dismiss
        // handlers see only the tags that follow this one.
        pendingTags.remove(0);

        // 根据标签设置当前引导的资源
        if ("PA_XIN_HEAD".equals(tag)) {
            currentGuideRes = guideHui1Res;
        } else if ("PAXIN_DANMU".equals(tag)) {
            currentGuideRes = guideHui2Res;
        } else if ("PAXIN_BIAOQIN".equals(tag)) {
            currentGuideRes = guideHui3Res;
        } else if ("LIVE_DETAIL_GO".equals(tag)) {
            currentGuideRes = guideQuan1Res;
        } else if ("FIND_SEND".equals(tag)) {
            currentGuideRes = guideFound1Res;
        } else if ("FIND_READ_POST".equals(tag)) {
            currentGuideRes = guideFound2Res;
        } else if ("FIND_WELCOME".equals(tag)) {
            currentGuideRes = guideFound3Res;
        } else if ("FIND_GUIDE_NEW".contains(tag)) {
            currentGuideRes = guideFound4Res;
            // The analytics event is logged whenever this guide is chosen for display.
            StatisticsUtil.onEventWithLabel("强制引导页", "\u201c\u201c+\u201d按钮点击次数");
        } else if ("FIND_COME_IN".contains(tag)) {
            currentGuideRes = guideFound5Res;
            StatisticsUtil.onEventWithLabel("强制引导页", "“聚合”按钮点击次数");
        } else if ("FIND_RECORD_SCREEN".contains(tag)) {
            currentGuideRes = guideFound6Res;
            StatisticsUtil.onEventWithLabel("强制引导页", "“录屏”按钮点击次数");
        } else if ("FIND_SETTING_GUIDE".contains(tag)) {
            currentGuideRes = guideFound7Res;
        } else if ("FIND_GUIDE_MAN".contains(tag)) {
            currentGuideRes = guideFound8Res;
        } else if ("FIND_GUIDE_WOMAN".contains(tag)) {
            currentGuideRes = guideFound9Res;
        } else if ("PAXIN_GROUP".equals(tag)) {
            currentGuideRes = guideHuiMainRes;
        }

        // Setting and gender guides are added by a transaction under their own tag, using
        // commitAllowingStateLoss, which does not throw if the activity's state was already saved.
        // Gender guides were marked seen above, while the setting guide relies on its timestamp.
        if (isGender) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } else {
            // Every other guide is flagged as seen just before it is shown with show().
            markGuideShown(tag); // 标记引导已显示
            show(fragmentManager, "");
        }

    }

    /**
     * 检查引导是否已显示过
     *
     * @param TAG 引导标签
     * @return 如果已显示过返回true，否则返回false
     */
    public static boolean isGuideShown(String TAG) {
        // Defaults to false, so a key that was never written counts as not seen.
        return AppSettings.getInstance(YHApplication.getInstance()).getBoolean(TAG, false);
    }

    /**
     * 标记引导已显示
     *
     * @param TAG 引导标签
     */
    private void markGuideShown(String TAG) {
        AppSettings.getInstance(YHApplication.getInstance()).putBoolean(TAG, true);
    }

    /**
     * 保存引导显示时间
     *
     * @param tag 引导标签
     * @param time 显示时间
     */
    private void saveGuideTime(String tag, long time) {
        // Stored under the tag with "TIME" appended, separately from the tag's seen flag.
        AppSettings.getInstance(YHApplication.getInstance()).putLong(tag + "TIME", time);
    }

    /**
     * 获取引导显示时间
     *
     * @param tag 引导标签
     * @return 显示时间
     */
    private static long getGuideTime(String tag) {
        // Returns 0 when nothing was saved, which makes isShownToday return false.
        return AppSettings.getInstance(YHApplication.getInstance()).getLong(tag + "TIME", 0);
    }

    /**
     * 设置Activity
     *
     * @param activity 要设置的Activity
     */
    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置对话框消失监听器
     *
     * @param dismissListener 对话框消失监听器
     */
    public void setDismissListener(OnGuideDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 设置标签列表
     *
     * @param list 标签列表
     */
    public void setTagList(List<String> list) {
        // Keeps the reference rather than copying it, which lets remove(0) in one instance shorten
        // the list handed to the next.
        this.pendingTags = list;
    }

    public static boolean isShownToday(String tag) {
        // Integer division by 86,400,000 ms counts whole days since the saved time. A showing 10 h
        // ago gives 0, so the result is true; a time never saved gives a large quotient, so false.
        // A saved time in the future gives a quotient of 0 or less, and therefore true.
        return (System.currentTimeMillis() - getGuideTime(tag)) / (60 * 1000 * 60 * 24) > 0 ? false : true;
    }

    /**
     * 检查用户资料
     *
     * @return 如果没有用户信息或任一资料项已填写返回true，否则返回false
     */
    public static boolean isProfileIncomplete() {
        // Used negated in the setting-guide checks, where false means a stored user whose listed
        // fields are all null.
        boolean result = false;
        UserInfoModel userInfoModel = Prefs.getUserInfo(YHApplication.getInstance());
        if (userInfoModel == null || userInfoModel.getProfile_photo() != null || userInfoModel.getAge() != null || userInfoModel.getConstellation() != null || userInfoModel.getEducation() != null || userInfoModel.getIndustry() != null || userInfoModel.getHobbies_book() != null || userInfoModel.getHobbies_food() != null || userInfoModel.getHobbies_movie() != null || userInfoModel.getHobbies_music() != null || userInfoModel.getHobbies_sport() != null || userInfoModel.getHobbies_travel() != null) {
            result = true;
        }
        return result;
    }

    /**
     * Receives "showAll" when the last guide of a listener chain is dismissed, and an empty string
     * just before FIND_RECORD_SCREEN or FIND_READ_POST is shown next.
     */
    public interface OnGuideDismissListener {
        /**
         * 对话框消失时的回调
         *
         * @param tag 回调标识，例如 "showAll"
         */
        void onGuideDismiss(String tag);
    }

    /**
     * 根据活动 fragmentManager 和引导标签显示引导对话框并监听消失事件
     *
     * @param activity            当前活动
     * @param fragmentManager     Fragment 管理器
     * @param list                引导标签列表
     * @param onGuideDismissListener 对话框消失监听器
     */
    public static void showGuidesWithListener(final Activity activity, final FragmentManager
            fragmentManager, final List<String> list, final OnGuideDismissListener onGuideDismissListener) {
        // Same delayed relaunch as showGuides, except that the listener is set on the new instance
        // before it shows, so its tap and back handling go through handleDismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideDialog liveGuide = new GuideDialog();
                liveGuide.setActivity(activity);
                liveGuide.setTagList(list);
                liveGuide.setDismissListener(onGuideDismissListener);
                liveGuide.showGuideForTagWithListener(activity, list.get(0), fragmentManager, onGuideDismissListener);
                Prefs.saveGuideConfig(true);
            }

        }, 200);

    }

    /**
     * 根据活动 fragmentManager 和引导标签显示引导对话框
     *
     * @param activity               当前活动
     * @param tag                    引导标签
     * @param fragmentManager         Fragment 管理器
     * @param onGuideDismissListener  对话框消失监听器
     */
    private void showGuideForTagWithListener(final Activity activity, String tag, FragmentManager
            fragmentManager, final GuideDialog.OnGuideDismissListener onGuideDismissListener) {

        this.activity = activity;
        // Uses the same tag checks as showGuideForTag, but every guide that passes is marked seen
        // and shown with show() below; nothing in this path is added by a transaction.
        if ("FIND_SETTING_GUIDE".equals(tag) && !isProfileIncomplete() && !isShownToday(tag)) {
            saveGuideTime(tag, System.currentTimeMillis());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null && getDialog().isShowing())
                        dismiss();
                }

            }, 6000);

        } else if ("FIND_GUIDE_MAN".equals(tag) || "FIND_GUIDE_WOMAN".equals(tag)) {
            if (isGuideShown(tag))
                return;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null && getDialog().isShowing())
                        dismiss();
                }

            }, 6000);

        } else {
            if (isGuideShown(tag))
                return;
        }
        // As in showGuideForTag, the head tag is removed before the image is chosen.
        pendingTags.remove(0);

        if ("PA_XIN_HEAD".equals(tag)) {
            currentGuideRes = guideHui1Res;
        } else if ("PAXIN_DANMU".equals(tag)) {
            currentGuideRes = guideHui2Res;
        } else if ("PAXIN_BIAOQIN".equals(tag)) {
            currentGuideRes = guideHui3Res;
        } else if ("LIVE_DETAIL_GO".equals(tag)) {
            currentGuideRes = guideQuan1Res;
        } else if ("FIND_SEND".equals(tag)) {
            currentGuideRes = guideFound1Res;
        } else if ("FIND_READ_POST".equals(tag)) {
            currentGuideRes = guideFound2Res;
        } else if ("FIND_WELCOME".equals(tag)) {
            currentGuideRes = guideFound3Res;
        } else if ("FIND_GUIDE_NEW".contains(tag)) {
            currentGuideRes = guideFound4Res;
            StatisticsUtil.onEventWithLabel("强制引导页", "\u201c\u201c+\u201d按钮点击次数");
        } else if ("FIND_COME_IN".contains(tag)) {
            currentGuideRes = guideFound5Res;
            StatisticsUtil.onEventWithLabel("强制引导页", "“聚合”按钮点击次数");
        } else if ("FIND_RECORD_SCREEN".contains(tag)) {
            currentGuideRes = guideFound6Res;
            StatisticsUtil.onEventWithLabel("强制引导页", "“录屏”按钮点击次数");
        } else if ("FIND_SETTING_GUIDE".contains(tag)) {
            currentGuideRes = guideFound7Res;
        } else if ("FIND_GUIDE_MAN".contains(tag)) {
            currentGuideRes = guideFound8Res;
        } else if ("FIND_GUIDE_WOMAN".contains(tag)) {
            currentGuideRes = guideFound9Res;
        } else if ("PAXIN_GROUP".equals(tag)) {
            currentGuideRes = guideHuiMainRes;
        }
        // Runs for every branch, so in this path FIND_SETTING_GUIDE gets its seen flag in addition
        // to its timestamp.
        markGuideShown(tag);
        show(fragmentManager, "");

    }

    /**
     * 检查是否应该显示设置引导
     *
     * @param tag 引导标签
     * @return 如果应该显示返回true，否则返回false
     */
    public static boolean shouldShowSettingGuide(String tag) {
        // Same condition as the first branch of both showGuideForTag methods, so callers can test
        // it without creating a dialog.
        return "FIND_SETTING_GUIDE".equals(tag) && !isProfileIncomplete() && !isShownToday(tag);
    }
}
