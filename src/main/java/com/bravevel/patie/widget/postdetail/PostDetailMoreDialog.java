/*
 * Bottom popup menu for a post, with a report flow. The constructor builds a full-screen
 * PopupWindow whose dimmed container holds a blurred, bottom-aligned RecyclerView showing the
 * default menu; tapping the dimmed area dismisses it. Choosing the first default entry swaps the
 * list to the report reasons, and dismissing the popup swaps it back. A reason is sent with
 * PostCardHelper.reportPost for the post set by setPostId, and the reason at index 5 opens a
 * dialog for free-text reports. The context must be an Activity, and a BaseActivity once the
 * report dialog is dismissed.
 */
package com.bravevel.patie.widget.postdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.base.widget.ToastHelper;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.PostCardHelper;
import com.bravevel.patie.widget.recyclerView.DividerItemDecoration;

import eightbitlab.com.blurview.BlurView;

import java.util.Arrays;
import java.util.List;

public class PostDetailMoreDialog {


    /**
     * Both menus end with the same cancel label. MenuAdapter compares against defaultMenu[1], so
     * that row is white in either list.
     */
    private static final String[] defaultMenu = new String[]{"举报", "取消"};
    /**
     * Indices matter: 0 to 4 are sent directly as the reason, 5 opens the free-text dialog, and 6
     * only closes the popup.
     */
    private static final String[] reportMenu = new String[]{"色情低俗", "血腥暴力", "政治敏感", "散布流言", "违法", "其它", "取消"};
    private PopupWindow popupWindow;
    private RecyclerView menuRecycler;

    private Context context;
    private android.support.v7.app.AlertDialog reportDialog;
    private EditText reportInput;
    private long postId;

    /**
     * True while the adapter shows reportMenu. The click handler uses it to decide which index
     * table a position belongs to.
     */
    private boolean reportMode = false;


    private MenuAdapter adapter;

    public PostDetailMoreDialog(Context context) {
        this.context = context;

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // 弹出框背景
        BlurView blurView = new BlurView(context);
        // 将菜单本身添加到弹出框容器中
        menuRecycler = new RecyclerView(context);
        menuRecycler.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        blurView.addView(menuRecycler);
        // 将弹出框背景添加到布局容器中

        relativeLayout.setBackgroundColor(Color.parseColor("#a0000000"));
        relativeLayout.addView(blurView);
        // addView gave blurView RelativeLayout params, so the cast holds. -1 and -2 are
        // MATCH_PARENT and WRAP_CONTENT, which makes the menu full width and content height,
        // pinned to the bottom.
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
        localLayoutParams.width = -1;
        localLayoutParams.height = -2;
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        blurView.setLayoutParams(localLayoutParams);

        ViewGroup.LayoutParams localLayoutParams_ = new ViewGroup.LayoutParams(-1, -2);
        relativeLayout.setLayoutParams(localLayoutParams_);

        // The popup is full screen so the dimmed container covers everything and its click
        // listener can dismiss it. Being focusable lets the popup take key input.
        this.popupWindow = new PopupWindow(relativeLayout, -1, -1);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.popupWindow.setAnimationStyle(R.style.DarkAnimation);
        menuRecycler.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MenuAdapter(java.util.Arrays.asList(defaultMenu));
        menuRecycler.setAdapter(adapter);
        menuRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        menuRecycler.addItemDecoration(new DividerItemDecoration(context, 0, 1, context.getResources().getColor(R.color.line_color)));
        // The Activity cast throws ClassCastException if the dialog was built from a non-Activity
        // context.
        PatieUtils.applyBlurBackground((Activity) context, blurView, 9.0F);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    /**
     * Anchors at the bottom centre of the window that holds view. The offsets are zero because the
     * popup already fills the screen.
     */
    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }


    /**
     * Row holder whose single text view is bound from R.id.text. That text view, not the row,
     * carries the click listener set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView text;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            text.setClickable(true);
            text.setFocusable(true);
        }

    }

    /**
     * The report dialog is built once and reused; later calls only show it again. Its dismiss
     * listener clears the input and collapses the keyboard through BaseActivity, so the next
     * report starts empty.
     */
    public void showReportDialog() {
        if (reportDialog == null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.dialog_theme);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_report_layout, null);
            builder.setView(dialogView);
            reportInput = createReportInput(dialogView);

            builder.setCancelable(true);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reportInput.setText("");
                    reportInput.clearFocus();
                    ((BaseActivity) context).collapseSoftInputMethod();
                }
            });
            reportDialog = builder.create();
        }

        // The keyboard is requested 500 ms after showing, and only if the dialog is still open, so
        // a quick dismissal does not leave it raised. new Handler() binds to the calling thread's
        // looper, so this must run on the main thread.
        reportDialog.show();

        // 弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reportDialog.isShowing()) {
                    showKeyboard(reportInput);
                }
            }
        }, 500);
    }

    /**
     * 显示键盘
     *
     * @param editText 输入框
     */
    public void showKeyboard(EditText editText) {
        // Focus comes first because showSoftInput targets the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Wires the report dialog's views and returns its text field. Cancel and submit close
     * reportDialog, which is assigned right after this returns and before any click can arrive.
     */
    private EditText createReportInput(View dialogView) {
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_report);
        TextView submit = (TextView) dialogView.findViewById(R.id.submit_report);
        final TextView countText = (TextView) dialogView.findViewById(R.id.count);
        final EditText reportContent = (EditText) dialogView.findViewById(R.id.report_content);

        reportContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live character counter; for example, 12 typed characters show 12/200.
                countText.setText(s.toString().length() + "/" + 200);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text shows a toast and keeps the dialog open. Otherwise
                // the text is sent as the comment with an empty reason.
                if (TextUtils.isEmpty(reportContent.getText()) || TextUtils.isEmpty(reportContent.getText().toString().trim())) {
                    ToastHelper.showToast(context, "举报内容不能为空", Toast.LENGTH_LONG);
                } else {
                    submitReport(reportContent.getText().toString(), "");
                    reportDialog.dismiss();
                }
            }
        });
        return reportContent;
    }


    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> items;


        public MenuAdapter(List<String> datas) {
            this.items = datas;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_detail_more_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.text.setText(items.get(position));

            if (items.get(position).equals(defaultMenu[1])) {
                viewHolder.text.setTextColor(Color.WHITE);
            } else {
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.style_color_main));
            }

            viewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same position means different actions in each menu, so reportMode picks
                    // the table. In report mode, for example, position 2 sends reportMenu[2] as
                    // the reason with an empty comment and closes the popup.
                    if (reportMode) {
                        switch (position) {
                            case 0:
                                PostDetailMoreDialog.this.selectMenuItem(position);
                                break;
                            case 1:
                                PostDetailMoreDialog.this.selectMenuItem(position);
                                break;
                            case 2:
                                PostDetailMoreDialog.this.selectMenuItem(position);
                                break;
                            case 3:
                                PostDetailMoreDialog.this.selectMenuItem(position);
                                break;
                            case 4:
                                PostDetailMoreDialog.this.selectMenuItem(position);
                                break;
                            case 5:
                                popupWindow.dismiss();
                                showReportDialog();
                                break;
                            case 6:
                                popupWindow.dismiss();
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                // Entering report mode replaces the adapter while the popup stays
                                // open. It installs a dismiss listener that restores defaultMenu
                                // and clears reportMode, so the next show starts from the default
                                // menu.
                                adapter = new MenuAdapter(Arrays.asList(reportMenu));
                                menuRecycler.setAdapter(adapter);
                                reportMode = true;
                                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        adapter = new MenuAdapter(Arrays.asList(defaultMenu));
                                        menuRecycler.setAdapter(adapter);
                                        reportMode = false;
                                    }
                                });

                                // Counts report button taps in StatisticsUtil under a fixed
                                // category and label.
                                StatisticsUtil.onEventWithLabel("帖详情", "“举报”按钮点击次数");
                                break;
                            case 1:
                                popupWindow.dismiss();
                                break;
                            case 2:
                                popupWindow.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Used for reasons 0 to 4. Sends the reason text with no comment, then closes the popup, which
     * also resets the menu through the dismiss listener.
     */
    private void selectMenuItem(int position) {
        submitReport("", reportMenu[position]);
        popupWindow.dismiss();
    }

    /**
     * Each caller passes exactly one non-empty value, either comment or reason. The result is
     * shown as a toast: the success text, or the bad-network string on any failure.
     */
    private void submitReport(String comment, String reason) {
        PostCardHelper.reportPost(postId, comment, reason, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastHelper.showToast(context, "举报成功", Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showToastById(context, R.string.app_bad_network, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Must be set before a report is sent; otherwise postId stays 0.
     */
    public void setPostId(long postId) {
        this.postId = postId;
    }
}
