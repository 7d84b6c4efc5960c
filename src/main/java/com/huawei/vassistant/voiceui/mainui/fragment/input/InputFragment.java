/*
 * Hosts the text-input bottom, an edit field whose text is sent for text recognition through the
 * send button or the Enter key. The owner passes prefilled text and an interaction id as
 * arguments. Each onResume shows the keyboard and then reloads those arguments. A non-empty
 * prefilled text marks the next send as a correction tied to that id. Typing a tab hands control
 * back to the mic bottom through the BottomSwitchInterface given at construction.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonPrimitive;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.fragment.BottomSwitchInterface;

/**
 * 软输入fragment
 *
 */
@SuppressLint("ValidFragment")
public class InputFragment extends Fragment implements InputContract.View {
    public EditText inputEditText;

    public ImageView sendButton;

    public View rootView;

    /**
     * This is null when the fragment is built with the no-argument constructor, which turns off
     * the tab-triggered switch to the mic bottom.
     */
    public BottomSwitchInterface bottomSwitch;

    /**
     * A non-empty pendingText marks the next send as a correction; both fields are loaded by
     * restoreBundleText.
     */
    public String pendingText;
    public short interactionId;

    public InputFragment(BottomSwitchInterface bottomSwitchInterface) {
        this.bottomSwitch = bottomSwitchInterface;
    }

    public InputFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        if (inflater != null) {
            rootView = inflater.inflate(R.layout.va_fullscreen_input_fragment, container, false);
        }
        // Send starts disabled, and the text watcher enables it once the field holds any text.
        sendButton = rootView.findViewById(R.id.btn_send);
        sendButton.setEnabled(false);

        View txtInput = rootView.findViewById(R.id.va_fullscreen_txt_input);
        // Listeners are attached only when the inflated view is a CustomEditText.
        if (txtInput instanceof CustomEditText) {
            inputEditText = (CustomEditText) txtInput;
            editTextListenerInit();
        }
        sendButton.setOnClickListener(
            view -> {
                sendText();
            });
        // The keyboard starts hidden here; onResume shows it when the fragment resumes.
        hideSoftInput();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VaLog.debug("InputFragment", "onDetach");
        // 修复页面内存泄漏
        InputMethodUtil.fixInputMethodManagerLeak(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.debug("InputFragment", "onPause");
        hideSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug("InputFragment", "onResume");
        showSoftInput();
        restoreBundleText();
    }

    @Override
    public void showSoftInput() {
        // The listener only logs and returns false, so touches still reach the root view's normal
        // handling.
        rootView.setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    VaLog.info("InputFragment", "onTouch");
                    return false;
                }
            });
        // Focus is taken even with a hard keyboard, so typed keys land in the field without the
        // soft keyboard.
        inputEditText.setFocusable(true);
        inputEditText.requestFocus();
        int ori = getResources().getConfiguration().hardKeyboardHidden;
        // 物理键盘可用时，不弹出软键盘
        if (ori == Configuration.HARDKEYBOARDHIDDEN_NO) {
            VaLog.info("InputFragment", "hard keyboard working");
            return;
        }
        InputMethodUtil.showSoftInput(inputEditText, 1);
    }

    @Override
    public void hideSoftInput() {
        InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
    }

    private void editTextListenerInit() {
        inputEditText.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence,
                    int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i,
                    int i1, int i2) {
                    if (sendButton == null) {
                        return;
                    }
                    // Example: deleting the last character gives length 0 and disables send, and
                    // typing one character enables it again.
                    sendButton.setEnabled(charSequence.length() != 0);
                    if (inputEditText != null && bottomSwitch != null && charSequence.length() > 0) {
                        // A tab anywhere in the text clears the field and switches to the mic
                        // bottom. The setText call fires this method again with length 0, which
                        // keeps send disabled and skips this branch.
                        if (charSequence.toString().contains("\t")) {
                            inputEditText.setText("");
                            sendButton.setEnabled(false);
                            bottomSwitch.switch2MicBottom();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        inputEditText.setOnEditorActionListener((view, actionId, event) -> {
            // Only a key event carrying Enter sends; editor actions that arrive without an event
            // return false and keep their default handling.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // 回车键按下事件响应
                sendText();
                return true;
            }
            return false;
        });
    }

    /**
     * Reads and clears the field, then starts text recognition with the text; nothing happens when
     * the field is null or empty.
     */
    public final void sendText() {
        if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText())) {
            String inputString = inputEditText.getText().toString();
            inputEditText.setText("");
            // This is decided before pendingText is cleared below, so the correction context
            // reflects this send.
            boolean isAntiText = !TextUtils.isEmpty(pendingText);
            Intent intent = new Intent();
            // 文本为空时，逻辑不响应，返回
            if (TextUtils.isEmpty(inputString)) {
                VaLog.error("InputFragment", "inputString is empty");
                return;
            }
            MemoryCache.putCached("isShowIcon", true);
            intent.putExtra("text", inputString);
            if (isAntiText) {
                // The correction context carries the stored interactionId as a JSON number.
                intent.putExtra("client_context", BaseDialogContextUtil.buildClientContextJson("", "System",
                                "ClientContext", "correctedInteractionId", new JsonPrimitive(interactionId)));
            }
            AppManager.RECOGNIZE.startTextRecognize(intent, true);
            pendingText = "";
            // 点击发送上报
            CommonOperationReport.reportMotion("2");
        }
    }

    /**
     * Runs on every resume and overwrites pendingText and interactionId from the current
     * arguments; when there are no arguments, both keep their values.
     */
    public final void restoreBundleText() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pendingText = bundle.getString("notify_edit_content_key");
            interactionId = bundle.getShort("current_interaction_key");
            VaLog.debug("InputFragment", "bundle text is {} interactionId is {}",
                    pendingText, interactionId);
            // Example: a pendingText of length 6 puts the cursor at index 6, after its last
            // character.
            if (!TextUtils.isEmpty(pendingText) && inputEditText != null) {
                inputEditText.setText(pendingText);
                inputEditText.setSelection(pendingText.length());
            }
        }
    }
}
