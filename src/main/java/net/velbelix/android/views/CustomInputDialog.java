/*
 * Dialog with one text field, an optional title and up to two buttons. Its setters store values
 * that initViews applies once, from onCreate. A TextWatcher cuts the input down to maxLength
 * characters. The positive button reports its click and then calls onInput with the text, but only
 * when the text differs from the preset or last reported value. Any button click dismisses the
 * dialog, and dismiss hides the soft keyboard first.
 */
package net.velbelix.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravevel.lib.R;

public class CustomInputDialog extends Dialog {

    private TextView titleView;

    private TextView positiveView;

    private TextView negativeView;

    private EditText inputView;

    private String inputText;

    private String positiveText;

    private String negativeText;

    private String titleText;

    private InputDialogListener positiveListener;

    private InputDialogListener negativeListener;

    private boolean showPositive = false;

    private boolean showNegative = false;

    /**
     * Character limit, 500 by default. The watcher reads this field on each change, so
     * setMaxLength also applies after creation.
     */
    private int maxLength = 500;
    
    private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text over the limit is cut to its first maxLength characters and the cursor goes to
			// the end. Example: with a limit of 5, pasting "abcdefg" leaves "abcde" with the
			// cursor at 5. The setText call fires onTextChanged again, but the shorter text passes
			// the check, so the change does not repeat.
			if(inputView.getText().toString().length() > maxLength){
				inputView.setText(inputView.getText().toString().substring(0, maxLength));
				inputView.setSelection(maxLength);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

    private Context context;

    /**
     * Null until initViews has run.
     */
    public EditText getInputView() {
		return inputView;
	}

	public CustomInputDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_custom_input_dialog, null);
        setContentView(view);

        titleView = (TextView) view
                .findViewById(R.id.view_custom_input_dialog_title);

        inputView = (EditText) view
                .findViewById(R.id.view_custom_input_dialog_edit);

        positiveView = (TextView) view
                .findViewById(R.id.view_custom_input_dialog_postive);

        negativeView = (TextView) view
                .findViewById(R.id.view_custom_input_dialog_negative);

        // 设置显示确定按钮
        if (showPositive) {
            positiveView.setVisibility(View.VISIBLE);
        } else {
            positiveView.setVisibility(View.GONE);
        }

        // 设置显示取消按钮
        if (showNegative) {
            negativeView.setVisibility(View.VISIBLE);
        } else {
            negativeView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        inputView.setText(inputText);
        
        inputView.addTextChangedListener(textWatcher);
        
        // Puts the cursor after the preset text. The step is skipped for null, because there is no
        // length to read.
        if (inputText != null) {
            inputView.setSelection(inputText.length());
        }

        positiveView.setText(this.positiveText);
        negativeView.setText(this.negativeText);

        positiveView.setOnClickListener(new InputButtonClickListener());
        negativeView.setOnClickListener(new InputButtonClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);

    }

    public void setInputText(String msg) {
        this.inputText = msg;
    }

    @Override
    public void setTitle(int titleId) {
        // Stores the text for the title view in the layout instead of setting the window title.
        // Like the other setters, it only shows if called before creation.
        this.titleText = context.getString(titleId);
    }

    public void setTitleText(String title) {
        this.titleText = title;
    }

    /**
     * Only BUTTON_NEGATIVE and BUTTON_POSITIVE are handled. The same InputDialogListener type is
     * used for both, but only the positive one receives onInput.
     */
    public void setButton(int whichButton, String text,
            final InputDialogListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                showNegative = true;
                negativeText = text;
                setNegativeListener(listener);
                break;

            case DialogInterface.BUTTON_POSITIVE:
                showPositive = true;
                positiveText = text;
                setPositiveListener(listener);
                break;

        }

    }

    private class InputButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Order on the positive button: onClick, then onInput if the text changed, then
            // dismiss. newInput is never null, so when no preset text was given, equals(null) is
            // false and onInput fires even for empty input.
            if (R.id.view_custom_input_dialog_postive == v.getId()) {
                if (positiveListener != null) {
                    positiveListener.onClick(CustomInputDialog.this,
                            DialogInterface.BUTTON_POSITIVE);
                    String newInput = inputView.getText().toString();

                    if (!newInput.equals(inputText)) {
                        inputText = newInput;
                        positiveListener.onInput(inputText);
                    }
                }
            } else if (R.id.view_custom_input_dialog_negative == v.getId()) {
                if (negativeListener != null) {
                    negativeListener.onClick(CustomInputDialog.this,
                            DialogInterface.BUTTON_NEGATIVE);
                }
            }
            // Runs for any button, whether or not a listener is set; the overridden dismiss hides
            // the keyboard.
            CustomInputDialog.this.dismiss();
        }
    }

    /**
     * Adds onInput to the standard click callback, so one object can handle both the button press
     * and the entered text.
     */
    public interface InputDialogListener extends DialogInterface.OnClickListener {
        void onInput(String input);
    }

    public void setPositiveListener(InputDialogListener dialogListener) {
        this.positiveListener = dialogListener;
    }

    public void setNegativeListener(InputDialogListener dialogListener) {
        this.negativeListener = dialogListener;
    }

    /**
     * Hides the soft keyboard for whichever view has focus in this dialog. Without a focused view
     * it does nothing.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(
                        getContext().INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (imm != null && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view still has its window
        // token.
        hideKeyboard();
        super.dismiss();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
