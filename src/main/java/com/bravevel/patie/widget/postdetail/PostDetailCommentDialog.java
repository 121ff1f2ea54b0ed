/*
 * Full-width dialog that hosts an EditTextBar for writing a comment and opens the soft keyboard
 * once shown. Hint and prefilled text are read only in onCreate, so setHintText and setCommentText
 * take effect only when called before the dialog is first shown. A send, or a tap on the root
 * view, hides the keyboard and dismisses the dialog. A send then passes the text to the listener
 * from setSendListener.
 */
package com.bravevel.patie.widget.postdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravevel.patie.R;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.widget.emoji.EditTextBar;

public class PostDetailCommentDialog extends Dialog {

    private EditTextBar.SendListener sendListener;
    private String commentText;

    @BindView(R.id.post_detail_edit_bar)
    EditTextBar postDetailEditBar;
    @BindView(R.id.post_detail_comment_edit_layout)
    View postDetailCommentEditLayout;
    private String hintText = "";
    private Context context;

    public PostDetailCommentDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_post_detail_comment_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // A tap on the root view that no child consumes hides the keyboard and dismisses without
        // sending.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDetailEditBar.hideKeyboard();
                dismiss();
            }
        });

        postDetailEditBar.setSendListener(new EditTextBar.SendListener() {
            @Override
            public void onSend(String content) {
                postDetailEditBar.hideKeyboard();
                dismiss();
                // sendListener is called without a null check, so setSendListener must run before
                // the user can send.
                sendListener.onSend(content);

            }
        });
        postDetailEditBar.getEditText().setHint(hintText);
        if (!TextUtils.isEmpty(commentText)) {
            // Prefilled text is passed through PatieUtils.toEmojiSpannable before display; null or
            // empty text leaves the field empty.
            postDetailEditBar.getEditText().setText(PatieUtils.toEmojiSpannable(getContext(), commentText));
        }

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                postDetailEditBar.showKeyboard();
            }
        });

        postDetailEditBar.setRootLayout(postDetailCommentEditLayout);

        Window dialogWindow = getWindow();
        // ADJUST_RESIZE lets the window shrink above the keyboard so the edit bar stays visible.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setWindowAnimations(R.style.DarkAnimation);
        dialogWindow.setAttributes(lp);
    }


    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    /**
     * Only hides the keyboard; the typed text is kept.
     */
    public void clearInput() {
        postDetailEditBar.hideKeyboard();
    }

    public void setSendListener(EditTextBar.SendListener sendOnClickListener) {
        this.sendListener = sendOnClickListener;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /**
     * Reads the bar's current text; this works only after onCreate has bound the views.
     */
    public String getInputText() {
        return postDetailEditBar.getEditText().getText().toString();
    }
}
