/*
 * Hosts the text box where the user types the source text for translation, and caps its length by
 * source language: 170 characters for Chinese and 512 otherwise. setInitText picks the cap and
 * seeds the box, and a text watcher trims the input and updates a counter. initActionBar wires
 * cancel and confirm buttons into the host toolbar. Confirm hands the text back to the main
 * fragment, checks the network, and posts a delayed message whose handler calls the presenter to
 * translate. Buttons and translation only take effect once setPresenter and setMainFragment have
 * been called.
 */
package com.huawei.vassistant.translation.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.presenter.MainPresenter;

/**
 * 翻译输入界面
 */
public class TranslationInputFragment extends Fragment implements MainContract.InputView {
    private static final String TAG = "TranslationInputFragment";

    /**
     * Cap used when the source language code is "cn" or "zh".
     */
    private static final int MAX_TEXT_LENGTH = 170;

    /**
     * Cap used for every other source language.
     */
    private static final int MAX_TEXT_LENGTH_WORDS = 512;

    /**
     * handler事件, 延迟发起文字翻译
     */
    private static final int HANDLER_TEXT_STAT = 1;

    /**
     * Delay in milliseconds before a posted translation message is handled.
     */
    private static final int STATICS_WAIT_DELAY = 200;

    private MainPresenter presenter;

    /**
     * Starts at the Chinese cap until setInitText chooses one; both the watcher and setInitText
     * trim to this value.
     */
    private int maxLength = MAX_TEXT_LENGTH;

    private TextView lengthText;

    private ActionBar actionBar;

    private TranslationMainFragment mainFragment;
    private EditText editText;

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * fragment. It only reads msg.obj; the language indices in arg1 and arg2 go unused here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message whose obj is not a String is ignored.
            ClassUtil.castOptional(msg.obj, String.class).ifPresent(content -> startTranslation(content));
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu; onCreateOptionsMenu below only
        // delegates.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        VaLog.info(TAG, "onCreateView.");
        View view = inflater.inflate(R.layout.translation_input, container, false);
        ActivityUtils.applyInsetsListener(view, getActivity());
        ActivityUtils.applyRingDeviceFitToView(view);

        editText = view.findViewById(R.id.et_edit);
        lengthText = view.findViewById(R.id.tv_result_show_txt_length);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Default implementation, intentionally empty.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int offset, int count) {
                if (charSequence.length() == 0) {
                    VaLog.info(TAG, "text is empty, do nothing.");
                    return;
                }
                int length = charSequence.length();
                updateLengthVisibility(length);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Calling setText here fires the watcher again, but the second pass is within the
                // cap, so it stops. Example: pasting 200 characters with a cap of 170 keeps the
                // first 170 and moves the cursor to the end.
                if (editable.length() > maxLength) {
                    editText.setText(editable.toString().substring(0, maxLength));
                    editText.setSelection(editText.getText().length());
                }
                // Reads from editText, not editable, because the text may have just been replaced.
                int length = editText.getText().length();
                updateLengthText(length);
            }
        });

        return view;
    }

    private void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    @Override
    public void setInitText(String text) {
        // Maps the saved source language index to a code, falling back to English. The cap is set
        // before any text is written, so the trimming below uses the new limit.
        String lanCode = TranslationLanguage.getLanguageCodeFallbackEn(TranslationPrefs.getOriLanguageIndex());
        if (TextUtils.equals(lanCode, "cn") || TextUtils.equals(lanCode, "zh")) {
            maxLength = MAX_TEXT_LENGTH;
        } else {
            maxLength = MAX_TEXT_LENGTH_WORDS;
        }
        updateInputHint();
        if (editText != null) {
            // Example: a 600-character text with a non-Chinese source is cut to 512 before it is
            // shown.
            if (text.length() > maxLength) {
                editText.setText(text.substring(0, maxLength));
            } else {

                editText.setText(text);
            }
            editText.setFocusable(true);
            editText.requestFocus();

            int length = editText.getText().length();
            updateLengthText(length);

            updateLengthVisibility(length);
            Editable editable = editText.getText();
            // Puts the cursor after the last character so typing goes on from the end.
            if (editable instanceof Spannable) {
                Selection.setSelection(editable, editable.length());
            }
        }
        // Resizes the layout for the keyboard; the two calls below then ask for the keyboard to be
        // shown.
        getActivity().getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodUtil.showSoftInput(editText, 2);
        InputMethodUtil.toggleSoftInput(0, 2);
    }

    private void updateInputHint() {
        if (editText != null) {
            editText.setHint(TranslationUtils
                    .getOriLanguageString(getActivity(), R.string.translation_input_txt_default));
        }
    }

    /**
     * 初始化标题栏
     *
     */
    public void initActionBar() {
        actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.translation_edit_title);
            // The cancel and confirm icons are only set up when the host is a TranslationActivity
            // that supplies a toolbar.
            ClassUtil.castOptional(getActivity(), TranslationActivity.class).map(activity -> activity.getHwToolbar())
                    .ifPresent(toolbar -> {
                        ActivityUtil.configureActionBarStart(getActivity(), toolbar, true,
                                R.drawable.ic_translation_cancel, cancelListener);
                        ActivityUtil.configureActionBar(getActivity(), toolbar, true,
                                R.drawable.ic_translation_comfirm, confirmListener);
                    });
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter newPresenter) {
        // Any other Presenter type is ignored, and the current presenter is kept.
        if (newPresenter instanceof MainPresenter) {
            this.presenter = (MainPresenter)newPresenter;
        }
    }

    private void updateLengthVisibility(int length) {
        if (lengthText == null) {
            return;
        }
        // Shows the counter only above 90% of the cap. With a cap of 170 the limit is 153, so it
        // appears at 154 characters. With 512 the limit is 460.8, so it appears at 461.
        if (length > (0.9 * maxLength)) {
            lengthText.setVisibility(View.VISIBLE);
        } else {
            lengthText.setVisibility(View.GONE);
        }
    }

    private void updateLengthText(int length) {
        // Formats the count as used over cap, for example "154/170".
        String lengthString = length + "/" + maxLength;
        lengthText.setText(lengthString);
    }

    /**
     * 重新进行文字翻译
     *
     */
    private void confirmInput() {
        VaLog.info(TAG, "mNoNetworkLayout Visibility Gone:{}", View.GONE);
        if (mainFragment != null) {
            // Captures the text before the main fragment is told to hide the input.
            String content = editText != null ? editText.getText().toString() : "";
            mainFragment.hideInputFragment(content);
            Context context = AppConfig.getAppContext();
            TranslationReportUtils.setReportMotion("1");
            // Without a network it shows a toast, reports a failure code, and sends no
            // translation.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
                TranslationReportUtils.reportTranslationResult("3");
            } else {
                TranslationReportUtils.reportCharacterInput(String.valueOf(content.length()));
                // Reads editText again, which still holds the text because clearText only runs
                // after this.
                sendTranslationMessage();
            }
        }
        // Runs on every path, even when mainFragment is null, so the box always ends up empty.
        clearText();
    }

    private void startTranslation(String originText) {
        if (presenter != null) {
            presenter.startTextTranslation(originText);
        }
    }

    private void sendTranslationMessage() {
        String text = editText != null ? editText.getText().toString() : "";
        // Empty input posts nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Drops any pending message, so confirms within the delay lead to a single translation of
        // the latest text.
        handler.removeMessages(HANDLER_TEXT_STAT);
        // The message carries the source and target language indices as arguments and the text as
        // its object.
        Message message = Message.obtain(handler, HANDLER_TEXT_STAT, TranslationPrefs.getOriLanguageIndex(),
                TranslationPrefs.getDesLanguageIndex(), text);
        handler.sendMessageDelayed(message, STATICS_WAIT_DELAY);
    }

    public void setMainFragment(TranslationMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }


    /**
     * Cancel clears the presenter's text and closes the input with empty content, so nothing is
     * translated.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.clearText();
            }
            if (mainFragment != null) {
                mainFragment.hideInputFragment("");
            }
        }
    };

    /**
     * Confirm clears the presenter's text first, then passes the typed text on through
     * confirmInput.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.clearText();
            }
            confirmInput();
        }
    };
}
