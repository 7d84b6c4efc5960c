/*
 * Text input bar for the floating window. It inflates its layout and enables the send button only
 * while the field holds text. Typed text is sent for recognition on a send-button click or on
 * Done, Send or Enter from the keyboard. onInputClick stops speech and recognition and may prefill
 * a corrected query, whose interaction id is attached to the next send and then dropped.
 * bindListeners adds a one-shot layout listener that raises the soft keyboard unless a hardware
 * keyboard is in use.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonPrimitive;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText;
import com.huawei.vassistant.voiceui.R;

/**
 * inputview 控件
 *
 */
public class InputView extends FrameLayout {
    public Context context;

    public View inputRoot;

    public EditText inputEditText;

    public ImageView sendButton;

    /**
     * Called only after a send-button click, not after sends triggered from the keyboard.
     */
    public OnSendClickListener sendClickListener;

    /**
     * Corrected query set by onInputClick; while it is non-empty, the next send carries
     * correctedInteractionId as client context.
     */
    public String pendingText;

    public short correctedInteractionId;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs attr 属性
     */
    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs attr 属性
     * @param defStyleAttr style属性
     */
    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public InputView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.va_fullscreen_input_fragment, this);
        inputRoot = findViewById(R.id.input_root);
        sendButton = findViewById(R.id.btn_send);
        // Starts disabled because the field starts empty; the text watcher below toggles it.
        sendButton.setEnabled(false);
        View editText = findViewById(R.id.va_fullscreen_txt_input);
        // The watcher and editor listener are attached only when the view is a CustomEditText;
        // otherwise inputEditText stays null.
        if (editText instanceof CustomEditText) {
            inputEditText = (CustomEditText) editText;
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (inputEditText == null) {
                        return;
                    }
                    if (sendButton == null) {
                        return;
                    }
                    sendButton.setEnabled(charSequence.length() == 0 ? false : true);
                    // Text containing a tab, e.g. pasted "a\tb", is wiped and the button is
                    // disabled again.
                    if (charSequence.length() > 0 && charSequence.toString().contains("\t")) {
                        inputEditText.setText("");
                        sendButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            inputEditText.setOnEditorActionListener(
                    (v, actionId, event) -> {
                        // IME Done and Send actions, or a hardware Enter key event, send the text
                        // and consume the action; sendClickListener is not called on this path.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_SEND) {
                            sendText();
                            return true;
                        } else if (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            sendText();
                            return true;
                        }
                        return false;
                    });
        }

        sendButton.setOnClickListener(
                (v) -> {
                    sendText();
                    if (sendClickListener != null) {
                        sendClickListener.onClick();
                    }
                });
        // The container gets its own click listener, so taps on the bar outside its children end
        // here and are only logged.
        setOnClickListener(v -> VaLog.logIfEnabled("InputView", "ignore inputView click"));
    }

    public final void sendText() {
        String inputString = inputEditText.getText().toString();
        // The field is cleared before the empty check, and the text watcher then disables the send
        // button.
        inputEditText.setText("");
        Intent toUnderstand = new Intent();

        if (TextUtils.isEmpty(inputString)) {
            VaLog.logWarning("InputView", "inputString is empty");
            return;
        }
        // The correction context is attached only when onInputClick left a non-empty pendingText;
        // clearing it right after makes later sends plain.
        if (!TextUtils.isEmpty(pendingText)) {
            String clientContext =
                BaseDialogContextUtil.buildClientContextJson(
                    "",
                    "System",
                    "ClientContext",
                    "correctedInteractionId",
                    new JsonPrimitive(correctedInteractionId));
            toUnderstand.putExtra("client_context", clientContext);
        }
        pendingText = "";
        toUnderstand.putExtra("text", inputString);
        AppManager.RECOGNIZE.startTextRecognize(toUnderstand, true);
        CommonOperationReport.reportMotion("2");
    }

    /**
     * InputView 点击回调
     *
     * @param correctedQuery 纠正后的query
     * @param cInteractionId 纠正的交互id
     */
    public void onInputClick(String correctedQuery, short cInteractionId) {
        VaLog.logIfEnabled("InputView", "onInputClick");
        // Speech output and voice recognition are stopped before the bar takes over input.
        AppManager.SDK.stopSpeak();
        AppManager.SDK.stopRecognize();
        pendingText = correctedQuery;
        correctedInteractionId = cInteractionId;
        // A non-empty correction is placed in the field with the cursor at its end, e.g. a
        // 5-character query puts the cursor at 5.
        if (!TextUtils.isEmpty(pendingText)) {
            inputEditText.setText(pendingText);
            inputEditText.setSelection(pendingText.length());
        }

        // The report source differs between a plain tap and a tap that carries a corrected query.
        if (TextUtils.isEmpty(correctedQuery)) {
            CommonOperationReport.setFrom("1");
            CommonOperationReport.reportMotion("1");
        } else {
            CommonOperationReport.setFrom("2");
            CommonOperationReport.reportMotion("3");
        }
    }

    /**
     * 绑定输入控件
     */
    public void bindListeners() {
        inputRoot.setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        VaLog.logInfoOrError("InputView", "onTouch");
                        return false;
                    }
                });
        inputEditText
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (inputEditText == null) {
                                    return;
                                }
                                // The listener removes itself on the first layout pass, so the
                                // keyboard is raised once per bindListeners call.
                                inputEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // When a hardware keyboard is in use, the soft keyboard is not
                                // forced open.
                                if (getResources().getConfiguration().hardKeyboardHidden
                                        == Configuration.HARDKEYBOARDHIDDEN_NO) {
                                    VaLog.logInfoOrError("InputView", "hard keyboard working");
                                } else {
                                    VaLog.logInfoOrError("InputView", "showSoftInput actual onGlobalLayout");
                                    InputMethodUtil.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                }
                            }
                        });
    }

    /**
     * 设置点击监听
     *
     * @param clickListener 发送按钮点击事件
     */
    public void setOnSendClickListener(OnSendClickListener clickListener) {
        this.sendClickListener = clickListener;
    }

    /**
     * 请求输入框焦点
     */
    public void focusInput() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
        }
    }

    /**
     * 发送按钮
     */
    public interface OnSendClickListener {
        void onClick();
    }
}
