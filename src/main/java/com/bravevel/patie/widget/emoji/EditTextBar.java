/*
 * Builds a chat input bar that pairs an EditTextSmile with a send button and an emoji panel that
 * takes turns with the soft keyboard. The constructor inflates the layout and finds the child
 * views. Outside the layout editor it also wires the listeners: text changes enable or disable
 * sending, the send button hands the text to a SendListener and clears the field, and the two
 * emoticon icons swap between the emoji panel and the keyboard. Each swap fades the panel's alpha
 * over 150 ms while the height of a caller-supplied root layout is held fixed, so setRootLayout
 * must be called before either icon is tapped.
 */
package com.bravevel.patie.widget.emoji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravevel.patie.R;
import com.bravevel.patie.baseInterface.NoDoubleClickListener;
import com.bravevel.patie.utils.KeyboardHeightHelper;

public class EditTextBar extends LinearLayout {
    private View keyboardModeView;
    private EditTextSmile editText;
    private RelativeLayout editTextLayout;
    private Button sendButton;
    private ImageView emoticonsNormalIcon;
    private ImageView emoticonsCheckedIcon;
    private EmojiLayout emojiLayout;
    /**
     * Container whose LinearLayout params the panel animations switch between a fixed pixel height
     * and weight 1; both animators cast its params to LinearLayout.LayoutParams, so it must sit
     * inside a LinearLayout.
     */
    private View rootLayout;
    private SendListener sendListener;
    private String hintFormat;

    private KeyboardHeightHelper keyboardHeightHelper;

    public EditTextBar(Context context) {
        this(context, null);
    }

    public EditTextBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
        // Listeners are skipped in the layout editor because initViews leaves every child field
        // null there.
        if (!isInEditMode()) {
            bindListeners();
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_edittext_bar, this, true);
        if (!isInEditMode()) {
            editText = findViewById(R.id.edittext_bar_et_sendmessage);
            keyboardModeView = findViewById(R.id.edittext_bar_btn_set_mode_keyboard);
            editTextLayout = findViewById(R.id.edittext_bar_edittext_layout);
            sendButton = findViewById(R.id.edittext_bar_btn_send);
            emoticonsNormalIcon = findViewById(R.id.edittext_bar_iv_emoticons_normal);
            emoticonsCheckedIcon = findViewById(R.id.edittext_bar_iv_emoticons_checked);
            emojiLayout = findViewById(R.id.edittext_bar_emoji_layout);

            emoticonsNormalIcon.setVisibility(View.VISIBLE);
            emoticonsCheckedIcon.setVisibility(View.INVISIBLE);

            editTextLayout.requestFocus();

            hintFormat = "还可输入%s";
            emojiLayout.setEditTextSmile(editText);
            // Tracks the keyboard height for this edit text; showEmojiLayout sizes the panel from
            // it so the panel fills the space the keyboard used.
            keyboardHeightHelper = new KeyboardHeightHelper(editText.getContext(), editText);

            // Sending starts disabled and in the inactive color; the TextWatcher below switches
            // both as soon as the text is non-empty.
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.sub_color_white));
        }
    }

    private void bindListeners() {
        emoticonsNormalIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                emoticonsNormalIcon.setVisibility(GONE);
                emoticonsCheckedIcon.setVisibility(VISIBLE);
                int index = editText.getSelectionStart();
                editText.setSelection(index);

                showEmojiLayout();
            }
        });

        emoticonsCheckedIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                emoticonsNormalIcon.setVisibility(VISIBLE);
                emoticonsCheckedIcon.setVisibility(GONE);

                hideEmojiLayout();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty treats null and zero-length text alike, so clearing the field
                // after a send disables the button again through this same path.
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.style_color_main));
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(getResources().getColor(R.color.sub_color_white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sendListener != null) {
                    // The text is cleared only when a listener is set; with none set, a tap leaves
                    // the text in place.
                    sendListener.onSend(editText.getText().toString());
                    editText.setText("");
                }
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field while the panel is visible swaps back to the keyboard and
                // resets the icons; returning false lets the EditText still handle the touch for
                // caret placement and focus.
                if(emojiLayout.isShown()){
                    hideEmojiLayout();
                    emoticonsNormalIcon.setVisibility(VISIBLE);
                    emoticonsCheckedIcon.setVisibility(INVISIBLE);
                }
                return false;
            }
        });
    }

    public void setSendListener(SendListener senListener) {
        this.sendListener = senListener;
    }

    public void hideKeyboard() {
        Activity context = (Activity) getContext();
        // Nothing happens when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or when
        // the edit text lacks focus; the getContext cast requires this bar to live in an Activity,
        // and HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        if(context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
            if(editText.hasFocus()){
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showKeyboard() {
        // Focus is requested first because showSoftInput acts on the view that currently has input
        // focus.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    private void hideEmojiLayout() {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(emojiLayout, "alpha", 1.0f, 0.0f);
        hideAnimator.setDuration(150);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation){
                // On start the root layout is frozen at its current pixel height with weight 0, so
                // the keyboard opening does not resize it mid-fade.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
                layoutParams.height = rootLayout.getHeight();
                layoutParams.weight = 0;
                rootLayout.requestLayout();
                showKeyboard();

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel leaves the layout only after the fade so the alpha change stays
                // visible; weight 1 with height 0 then gives the root layout back its share of the
                // LinearLayout.
                emojiLayout.setVisibility(GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
                layoutParams.weight = 1;
                rootLayout.getLayoutParams().height = 0;
                rootLayout.requestLayout();
            }
        });
        hideAnimator.start();
    }

    private void showEmojiLayout() {
        // The panel is made visible and sized to the recorded keyboard height before it fades in,
        // so it takes the place the keyboard is about to leave.
        emojiLayout.setVisibility(VISIBLE);
        emojiLayout.getLayoutParams().height =  keyboardHeightHelper.getKeyboardHeight();
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(emojiLayout, "alpha", 0.0f, 1.0f);
        showAnimator.setDuration(150);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
                layoutParams.height = rootLayout.getHeight();
                layoutParams.weight = 0;
                rootLayout.requestLayout();
                // The keyboard is hidden while the root layout is pinned, so the layout keeps its
                // height as the keyboard goes away.
                hideKeyboard();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                    // Unlike hiding, the panel stays VISIBLE at the end; only the root layout is
                    // released back to weight 1.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
                    layoutParams.weight = 1;
                    rootLayout.getLayoutParams().height = 0;
                    rootLayout.requestLayout();
            }
        });
        showAnimator.start();
    }

    public EditText getEditText() {
        return editText;
    }

    public EmojiLayout getEmojiLayout() {
        return emojiLayout;
    }

    /**
     * Both panel animations read and rewrite this view's LinearLayout params, so this must be set
     * before the first swap.
     */
    public void setRootLayout(View rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * Receives the edit text's plain string, in which each emoji appears as the text it was
     * inserted with, when send is tapped.
     */
    public interface SendListener {
        void onSend(String text);
    }
}
