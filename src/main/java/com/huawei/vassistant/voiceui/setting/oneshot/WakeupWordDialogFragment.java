/*
 * Shows a dialog where the user types a custom wake-up word, checks it on every edit, and on
 * confirmation starts the one-shot training screen with that word. Each text change goes through
 * checkWakeupWord. It strips whitespace and runs evaluateLocally, which applies the
 * character-pattern, black-list and length rules. Only a locally valid word goes on to the setting
 * helper's engine evaluation, and only when custom wake-up is supported. The resulting tip is
 * shown and the continue button is enabled to match. The engine and black list are set up in
 * onCreate, before any text can arrive; the engine is released in onDestroy, and training results
 * go to the owning settings fragment.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.android.content.IntentExEx;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionEngineUtils;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.bean.BlackListBean;
import com.huawei.vassistant.voiceui.setting.oneshot.view.ItemStyleView;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class WakeupWordDialogFragment extends DialogFragment {
    private static final String TAG = "WakeupWordDialogFragment";

    private HwEditText editText;

    private HwErrorTipTextLayout errorTipLayout;

    private ItemStyleView tipView01;

    private ItemStyleView tipView02;

    /**
     * Loads the black list whose words are rejected before any length or engine check.
     */
    private OneShotBlackListHelper blackListHelper = new OneShotBlackListHelper();

    private BlackListBean blackListBean;

    private OneShotSettingHelper settingHelper;

    private OneShotSettingFragment settingFragment;

    /**
     * Last checked input with all whitespace removed; the continue button reports it and passes it
     * to the training screen, so it must match what was validated.
     */
    private String wakeupWord;

    /**
     * Chooses the length rule in getWordErrorCode: the helper's checkPhrase when true, the
     * built-in 4 to 6 character rule when false.
     */
    private boolean initialized;

    /**
     * Main-thread handler for the delayed keyboard request; onPause clears its pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Result of the latest check, mirrored onto the continue button's enabled state.
     */
    private boolean validated;

    private TextWatcher textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            String word = editable.toString();
            // Empty text clears the error tip, resets the validated flag and disables the button.
            if (TextUtils.isEmpty(word))  {
                validated = false;
                errorTipLayout.setError("");
            } else {
                // A non-empty word runs the full check, which also updates wakeupWord and the
                // error tip as side effects.
                validated = checkWakeupWord(word);
            }
            // The button is only assigned in onStart, so edits that arrive earlier just record the
            // flag.
            if (positiveButton != null) {
                positiveButton.setEnabled(validated);
            }
        }
    };

    interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    private OnCancelListener cancelListener;

    private boolean isSupportWakeupWordEval() {
        boolean isSupport = WakeupUtils.isSupportCustomWakeup();
        VaLog.info(TAG, "isSupportWakeupWordEval:" + isSupport);
        return isSupport;
    }

    private boolean checkWakeupWord(String word) {
        // The pattern removes every whitespace run, so "ab cd" is stored and checked as "abcd".
        wakeupWord = word.replaceAll("\\s*", "");
        WakeupWordEvalResponse response = evaluateLocally(wakeupWord);

        // The engine is consulted only after the local rules pass, and its response fully replaces
        // the local one.
        if (response.isValidated() && isSupportWakeupWordEval()) {
            VaLog.info(TAG, "evaluate wakeup words now");
            response = buildEvalResponseByCode(settingHelper.evalWakeupWord(wakeupWord));
        }
        // Only the tip and the validated flag of the response are used here; its color and
        // drawable are not applied to any view.
        errorTipLayout.setError(response.getTip());
        return response.isValidated();
    }

    private WakeupWordEvalResponse buildEvalResponseByCode(int code) {
        VaLog.info(TAG, "getWakeupWordEvalResponse:" + code);
        WakeupWordEvalResponse response = new WakeupWordEvalResponse();
        // Codes 1003, 1004 and 1005 give a red tip and fail. Codes 1009, 1010, 1006 and 1014 give
        // an orange tip but still pass.
        if (code == 1003) {
            response.setResponseAllParams(getString(R.string.eval_result_only_support_cn), R.color.oneshot_tips_red,
                    getActivity().getDrawable(R.drawable.edit_bg_red), false);
        } else if (code == 1004) {
            response.setResponseAllParams(getString(R.string.eval_result_word_len_invalid),
                    R.color.oneshot_tips_red,
                    getActivity().getDrawable(R.drawable.edit_bg_red), false);
        } else if (code == 1005) {
            response.setResponseAllParams(getString(R.string.eval_result_unusual_word), R.color.oneshot_tips_red,
                    getActivity().getDrawable(R.drawable.edit_bg_red), false);
        } else if (code == 1009) {
            response.setResponseAllParams(getString(R.string.eval_result_comm_instruction),
                    R.color.oneshot_tips_orange,
                    getActivity().getDrawable(R.drawable.edit_bg_orange), true);
        } else if (code == 1010) {
            response.setResponseAllParams(getString(R.string.eval_result_comm_spoken_lang),
                    R.color.oneshot_tips_orange,
                    getActivity().getDrawable(R.drawable.edit_bg_orange), true);
        } else if (code == 1006) {
            response.setResponseAllParams(getString(R.string.eval_result_repeated_word), R.color.oneshot_tips_orange,
                    getActivity().getDrawable(R.drawable.edit_bg_orange), true);
        } else if (code == 1014) {
            response.setResponseAllParams(getString(R.string.eval_result_repeated_phone), R.color.oneshot_tips_orange,
                    getActivity().getDrawable(R.drawable.edit_bg_orange), true);
        } else if (code == 1001) {
            // Code 1001 passes with no tip and green styling.
            response.setResponseAllParams("", R.color.oneshot_tips_green,
                getActivity().getDrawable(R.drawable.edit_bg_green), true);
        } else if (code == 1002) {
            // Code 1002 fails with no tip; passing INVALID_RESOURCE_ID makes setResponseAllParams
            // leave the color unset.
            response.setResponseAllParams("", WakeupWordEvalResponse.INVALID_RESOURCE_ID,
                    getActivity().getDrawable(R.drawable.edit_bg_default), false);
        } else {
            // default verifying is passed
            response.setResponseAllParams(getString(R.string.eval_result_comm_spoken_lang),
                    R.color.oneshot_tips_orange, getActivity().getDrawable(R.drawable.edit_bg_orange), true);
        }
        return response;
    }

    private boolean isInBlackList(String word) {
        // Matching is exact and case-sensitive against the whitespace-stripped word; an empty list
        // never blocks anything.
        List<String> blackWords = blackListBean.getBlackList();
        if (CollectionUtil.isCollectionEmpty(blackWords)) {
            return false;
        }
        return blackWords.contains(word);
    }

    private Button positiveButton;

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    private void startTrainingActivity() {
        // The intent is pinned to a fixed package and carries request type 2 plus the stripped
        // word as the trigger.
        Intent intent = new Intent(getActivity(), VAOneShotTrainingActivity.class);
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            IntentExEx.addHwFlags(intent, 8);
        }
        intent.setPackage("com.huawei.hiassistantoversea");
        intent.putExtra("request_type", 2);
        intent.putExtra("trigger_word", wakeupWord);
        try {
            // Started through the settings fragment so that result code 1002 reaches that
            // fragment, since this dialog is dismissed right after.
            settingFragment.startActivityForResult(intent, 1002);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException");
        }
    }

    @Override
    public void onStart() {
        // DialogFragment shows the dialog in super.onStart, and AlertDialog buttons exist only
        // after show, so getButton must come after this call.
        super.onStart();
        VaLog.info(TAG, "onStart");
        Dialog dialog = getDialog();
        if (!(dialog instanceof AlertDialog)) {
            return;
        }
        positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);
        // Replacing the click listener here keeps AlertDialog from auto-dismissing, so the dialog
        // closes only after the training screen is launched.
        positiveButton.setOnClickListener(view -> {
            // Clicks within 800 ms of the previous one are ignored, so a double tap cannot launch
            // training twice.
            if (IaUtils.isRepeatedClickDefault(800)) {
                VaLog.warn(TAG, "click is fast!");
                return;
            }
            if (getActivity().isFinishing()) {
                VaLog.warn(TAG, "activity is finishing!");
                return;
            }
            CommonOperationReport.reportMotionWord("4", wakeupWord);
            InputMethodUtil.hideSoftInputFromWindow(editText, 0);
            startTrainingActivity();
            dismissAllowingStateLoss();
        });
    }

    private WakeupWordEvalResponse evaluateLocally(String word) {
        WakeupWordEvalResponse response = new WakeupWordEvalResponse();
        response.setDrawable(getActivity().getDrawable(R.drawable.edit_bg_red));
        response.setColor(R.color.oneshot_tips_red);
        response.setValidated(false);
        // The error code is computed first, but a pattern match takes precedence and returns
        // before the code is looked at.
        int code = getWordErrorCode(word);

        if (isMatchErrorPattern(word)) {
            VaLog.info(TAG, "Just support chinese wakeup words");
            response.setTip(getString(R.string.eval_result_only_support_cn));
            return response;
        }
        // Codes 2 and 3 share the length tip, and code 6 gets the black-list tip; all three keep
        // the red styling and fail.
        if (code == 2) {
            response.setTip(getString(R.string.eval_result_word_len_invalid));
        } else if (code == 3) {
            response.setTip(getString(R.string.eval_result_word_len_invalid));
        } else if (code == 6) {
            response.setTip(getString(R.string.eval_result_black_list));
        } else {
            // Any other code, such as -1 or an unlisted helper code, passes with default styling
            // and no tip.
            response.setColor(WakeupWordEvalResponse.INVALID_RESOURCE_ID);
            response.setDrawable(getActivity().getDrawable(R.drawable.edit_bg_default));
            response.setValidated(true);
        }
        return response;
    }

    private void setDialogWindowFlags(AlertDialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window's flag set is replaced by exactly fullscreen plus layout-in-screen, so any
        // flags it already had are cleared.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dialog.getWindow().setAttributes(params);
    }

    // 6: in black list, 2: too short, 3: too long, -1: passed
    private int getWordErrorCode(String content) {
        // The black list is checked first, so a listed word yields 6 whatever its length. Without
        // the helper, "abc" (length 3) gives 2 and "abcdefg" (length 7) gives 3.
        if (!isInBlackList(content)) {
            if (initialized) {
                return settingHelper.checkPhrase(content);
            } else {
                if (content.length() < 4) {
                    return 2;
                } else if (content.length() > 6) {
                    return 3;
                } else {
                    return -1;
                }
            }
        } else {
            return 6;
        }
    }

    private final boolean isMatchErrorPattern(String wakeupWord) {
        boolean result = TextUtils.isEmpty(wakeupWord) || wakeupWord.trim().length() == 0;
        // A word of only ASCII letters, such as "Hey", is rejected outright.
        result = result || wakeupWord.matches("^[A-Za-z]+$");
        // find matches anywhere, so a single digit or ASCII punctuation mark, as in "ab1", makes
        // the word an error.
        result = result || matchesPattern(wakeupWord, "[\\s\\d\\p{Punct}]+");
        // This class has no quantifier but is used with find, so one listed symbol anywhere in the
        // word is enough to reject it.
        result = result ||
                matchesPattern(wakeupWord, "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……"
                        + "&*（）——+|{}【】‘；：”“’。，、？]");
        // After spaces are removed, every character must be punctuation or in the CJK ideograph
        // range U+4E00 to U+9FA5; one other character fails the word.
        result = result || !wakeupWord.replaceAll(" ", "").matches("^[\\p{P}\\u4e00-\\u9fa5]+$");
        VaLog.info(TAG, "isMatchErrorPattern:" + result);
        return result;
    }

    private boolean matchesPattern(String target, String regex) {
        // The regex is compiled anew on each call, and find reports a match of any substring
        // rather than the whole target.
        return Pattern.compile(regex).matcher(target).find();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.oneshot_trainning_activity_custom_title);
        View content = createContentView();
        builder.setView(content);
        // The null listener is replaced in onStart; see the note there.
        builder.setPositiveButton(R.string.voice_continue, null);
        // The negative button hides the keyboard before notifying the cancel listener; the dialog
        // then closes through AlertDialog's default handling.
        builder.setNegativeButton(android.R.string.cancel,  (dialog, which) -> {
            InputMethodUtil.hideSoftInputFromWindow(editText, 0);
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        });
        AlertDialog dialog = builder.create();
        // Back is consumed here: the cancel listener is told, the keyboard hidden and the dialog
        // dismissed. Other keys return false and keep their normal handling.
        dialog.setOnKeyListener((dia, keyCode, keyEvent) -> {
            VaLog.info(TAG, "setOnKeyListener:" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != cancelListener) {
                    cancelListener.onCancel(dia);
                }
                InputMethodUtil.hideSoftInputFromWindow(editText, 0);
                dismissAllowingStateLoss();
                return true;
            }
            return false;
        });
        setDialogWindowFlags(dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initEngine in onCreate, so the engine lives as long as this fragment.
        settingHelper.destroyEngine();
    }

    private View createContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent; AlertDialog.Builder.setView attaches it later.
        View view = inflater.inflate(R.layout.dialog_wakeup_word_layout, null);
        errorTipLayout = (HwErrorTipTextLayout) view.findViewById(R.id.tv_rules);
        editText = (HwEditText) view.findViewById(R.id.txt_name);
        tipView01 = (ItemStyleView) view.findViewById(R.id.tip_view01);
        tipView02 = (ItemStyleView) view.findViewById(R.id.tip_view02);
        if (tipView01 != null && tipView02 != null) {
            String assistantName = RegionEngineUtils.getAssistantName();
            String text = getContext().getString(R.string.oneshot_trigger_quot, assistantName);
            // The 4 and 6 shown here match the fallback length bounds in getWordErrorCode.
            tipView01.setText(getContext().getString(R.string.wakeup_custom_input_tip1,
                    4, 6));
            tipView02.setText(getContext().getString(R.string.wakeup_custom_input_tip2,
                    text));
        }
        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
            editText.requestFocus();
            // The forced soft input is posted after 300 ms; onPause removes the callback if the
            // fragment pauses first.
            handler.postDelayed(() -> InputMethodUtil.showSoftInput(editText, InputMethodManager.SHOW_FORCED),
                    300);
        }
        return view;
    }

    /**
     * Holds the helper used for engine work and the settings fragment that receives the training
     * result.
     */
    public WakeupWordDialogFragment(OneShotSettingHelper helper, OneShotSettingFragment fragment) {
        settingHelper = helper;
        settingFragment = fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingHelper.initEngine();
        // Loaded once per fragment instance; isInBlackList reads this bean on every check.
        blackListBean = blackListHelper.loadBlackList("WakeUpWork");
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        // Any pause dismisses the dialog, so leaving the screen closes it instead of keeping it
        // around.
        dismissAllowingStateLoss();
    }

    public void setInitialized(boolean initialized) {
        VaLog.info(TAG, "init:" + initialized);
        this.initialized = initialized;
        if (editText != null) {
            // Typing is enabled only once initialization is reported. If the view is not yet
            // created, only the flag is stored.
            editText.setEnabled(initialized);
        }
    }
}
