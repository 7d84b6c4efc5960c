/*
 * Runs the main translation screen: a hold-to-talk mic button, an idle prompt, two result panes
 * and a text input pane, where the panes and the input pane are child fragments. Gestures from a
 * LongClickMonitor drive the presenter through recording, stopping and cancelling, while a voice
 * ball shows listening and then a thinking state. The presenter calls back through the MicView
 * methods to update volume, text and whether the mic is enabled. Visibility switches among three
 * states: the prompt, the result panes, and the input pane on top. setChildFragments must be
 * called before onCreateView, because initViews wires and attaches only the children already set.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.BaseView;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.FloatBallAnimationView;

public class TranslationMainFragment extends Fragment implements BaseView<MainContract.Presenter>, MainContract.MicView {
    /**
     * 2 dp converted to pixels once, when the class loads, using the app context; it is the
     * divider's thickness in either orientation.
     */
    private static final int LINE_THICKNESS = IaUtils.dpToPx(AppConfig.getAppContext(), 2.0f);

    /**
     * 12 dp margin put on both ends of the divider by setLineMargins.
     */
    private static final int CONTENT_MARGIN = IaUtils.dpToPx(AppConfig.getAppContext(), 12.0f);

    /**
     * Set through setPresenter; every use checks it for null, so gestures made before it is set
     * only change the animation.
     */
    private MainContract.Presenter presenter;

    private TranslationContentTopFragment contentTopFragment;

    private TranslationContentBottomFragment contentBottomFragment;

    /**
     * Children supplied by setChildFragments; any of them may be null, and each use checks for
     * that except the keyboard call in hideInputFragment.
     */
    private TranslationInputFragment inputFragment;

    private HwButton micButton;

    private View rootView;

    private HwTextView initTextView;

    private RelativeLayout voiceBallContainer;

    private FloatBallAnimationView floatBallAnimationView;

    /**
     * Taken from floatBallAnimationView in the first onResume; until then every animation call is
     * skipped.
     */
    private VoiceBallAnimationManager voiceAnimatorView;

    /**
     * Its visibility is the only signal isInputViewOnTop reads; the input pane counts as on top
     * only when this is VISIBLE.
     */
    private FrameLayout inputContainer;

    private FrameLayout contentTopContainer;

    private FrameLayout contentBottomContainer;

    private RelativeLayout contentScrollView;

    private LinearLayout contentLayout;

    private RelativeLayout initInputLayout;

    private HwColumnLinearLayout recordingBtnContainer;

    private View lineView;

    private View columnView;

    /**
     * Created in initViews; setMicUnEnable and resetMicEnable turn it off and on together with
     * micButton.
     */
    private LongClickMonitor longClickMonitor = null;

    /**
     * Views are looked up before showInitView, which needs them. The children get their back
     * reference before they are attached, and the orientation layout runs last because it returns
     * early if any container is still null.
     */
    private void initViews() {
        voiceBallContainer = rootView.findViewById(R.id.voice_ball_container);
        floatBallAnimationView = rootView.findViewById(R.id.float_voice_animation_view);
        inputContainer = rootView.findViewById(R.id.inputFragment);
        contentScrollView = rootView.findViewById(R.id.content_sv);
        contentLayout = rootView.findViewById(R.id.content_layout);
        contentTopContainer = rootView.findViewById(R.id.contentTop);
        contentBottomContainer = rootView.findViewById(R.id.contentBottom);
        lineView = rootView.findViewById(R.id.id_line);
        initInputLayout = rootView.findViewById(R.id.rl_init_input);
        columnView = rootView.findViewById(R.id.column_view);
        recordingBtnContainer = rootView.findViewById(R.id.recording_btn_container);
        TranslationUtils.adapterCardColumnLayout(columnView);
        micButton = rootView.findViewById(R.id.recording_btn);
        TranslationUtils.setAccessibilityForButton(micButton);
        longClickMonitor = new LongClickMonitor();
        longClickMonitor.bind(micButton, new LongClickListener());
        initTextView = rootView.findViewById(R.id.id_init_text);
        // Runs before any child is attached; it is skipped when the inflated input container is
        // already visible.
        showInitView();
        if (inputFragment != null) {
            inputFragment.setMainFragment(this);
        }
        if (contentTopFragment != null) {
            contentTopFragment.setMainFragment(this);
        }
        // Adds each child only if it is not added yet and its slot is empty, so a recreated view
        // does not get duplicate fragments.
        attachChildFragments();
        // Tapping the prompt stops listening and speech, hides loading, then opens the input pane
        // filled with the prompt's text; a null text becomes "".
        initTextView.setOnClickListener(v -> {
            VaLog.logIfEnabled("TranslationMainFragment", "mInitTextView click", new Object[0]);
            if (presenter != null) {
                presenter.cancelListeningAndTts();
                presenter.hideLoading();
            }
            showInputFragment(initTextView.getText() != null ? initTextView.getText().toString() : "");
        });
        updateLayoutForOrientation();
    }

    /**
     * Maps mic gestures to presenter calls: press down starts recording, a long click starts
     * translation, release or timeout stops and shows the thinking state, and a short click or
     * cancel aborts.
     */
    private class LongClickListener implements LongClickMonitor.ClickListener {
        private LongClickListener() {
        }

        @Override
        public void onPressDown() {
            VaLog.logIfEnabled("TranslationMainFragment", "OriMicManager onPressDown", new Object[0]);
            Context context = AppConfig.getAppContext();
            // The motion is recorded before the network check, so the failure report below follows
            // it.
            TranslationReportUtils.setReportMotion("2");
            // Without a network the press ends here, before the presenter or the animation is
            // touched, so the mic stays idle.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showToastByResId(R.string.traslation_no_network, 0);
                TranslationReportUtils.reportTranslationResult("3");
                return;
            }
            // When this call returns true the press is dropped without recording.
            if (DmVaUtils.closeVassistantInCalling()) {
                return;
            }
            // Order: old text and loading are cleared and the mic is re-enabled before recording
            // starts; MAIN_VIEW is the mode that setMicUnEnable here leaves enabled.
            if (presenter != null) {
                presenter.clearText();
                presenter.hideLoading();
                presenter.resetMicEnable();
                presenter.startAudioRecord();
                presenter.setMicUnEnable(MainContract.MicView.ButtonModel.MAIN_VIEW);
            }
            // Runs even with no presenter, so the button and ball still show listening.
            showMicAnimation();
        }

        @Override
        public void onSlideDownToResume() {
        }

        /**
         * Translation uses the model saved in TranslationPrefs at the moment the long click fires.
         */
        @Override
        public void onLongClick() {
            if (presenter != null) {
                presenter.startTranslation(TranslationPrefs.getCurrentTranslationModel());
            }
        }

        @Override
        public void onSlidUpToCancel() {
            VaLog.logIfEnabled("TranslationMainFragment", "OriMicManager onSlidUpToCancel", new Object[0]);
        }

        @Override
        public void onLongClickUp() {
            VaLog.logIfEnabled("TranslationMainFragment", "OriMicManager onLongPressUp", new Object[0]);
            // If the timeout already stopped listening, stopping a second time is skipped.
            if (presenter != null && presenter.isTimeOut()) {
                VaLog.logInfoOrError("TranslationMainFragment", "already called by timeout");
                return;
            }
            stopAndShowWaiting();
        }

        /**
         * Same stop path as a release, which is why onLongClickUp checks isTimeOut first.
         */
        @Override
        public void onTimeout() {
            stopAndShowWaiting();
        }

        @Override
        public void onClick() {
            // A short tap ends the recording begun in onPressDown, so it is cancelled rather than
            // translated.
            VaLog.logIfEnabled("TranslationMainFragment", "OriMicManager onClick", new Object[0]);
            cancel();
            hideMicAnimation();
        }

        @Override
        public void onCancel() {
            VaLog.logIfEnabled("TranslationMainFragment", "OriMicManager onCancel", new Object[0]);
            cancel();
            hideMicAnimation();
        }
    }

    /**
     * Marks the button pressed and switches its text and the prompt hint to listening text in the
     * source language; the ball animates only if the manager has been obtained.
     */
    private void showMicAnimation() {
        if (micButton != null) {
            micButton.setPressed(true);
            micButton.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_up_to_translate));
        }
        if (voiceBallContainer != null) {
            voiceBallContainer.setVisibility(View.VISIBLE);
            if (voiceAnimatorView != null) {
                voiceAnimatorView.startListening();
            }
        }
        if (initTextView != null) {
            initTextView.setHint(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_listening));
        }
    }

    /**
     * The activity check guards the source-language lookup for the button text. The ball is reset
     * to idle and paused before it is hidden.
     */
    private void hideMicAnimation() {
        if (getActivity() != null && micButton != null) {
            micButton.setPressed(false);
            micButton.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_hold_to_talk));
        }
        if (voiceBallContainer != null) {
            if (voiceAnimatorView != null) {
                voiceAnimatorView.resetToIdle();
                voiceAnimatorView.pauseTranslation();
            }
            voiceBallContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops listening, shows the thinking ball through setWaitLoading(true), then re-enables the
     * mic; with no presenter nothing changes and the ball keeps its listening state.
     */
    private void stopAndShowWaiting() {
        if (presenter != null) {
            presenter.stopListening();
            setWaitLoading(true);
            presenter.resetMicEnable();
        }
    }

    /**
     * Cancels listening, re-enables the mic and restores the prompt hint; the animation is hidden
     * by the caller.
     */
    private void cancel() {
        if (presenter != null) {
            presenter.cancelListening();
            presenter.resetMicEnable();
            presenter.setTextHint();
        }
    }

    @Override
    public void updateVolume(int level) {
        // Levels are forwarded only while the ball is visible, so updates that arrive after it is
        // hidden are dropped.
        if (voiceBallContainer != null && voiceBallContainer.getVisibility() == View.VISIBLE
            && voiceAnimatorView != null) {
            voiceAnimatorView.updateSoundLevel(level);
        }
    }

    @Override
    public void showNoNetwork() {
        // Only resets the mic and ball; the no-network toast is shown elsewhere.
        hideMicAnimation();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Rebuilds the pane arrangement and the column width for the new configuration.
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
        TranslationUtils.adapterCardColumnLayout(columnView);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
        @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // rootView must be set before initViews, which finds every view in it.
        VaLog.logIfEnabled("TranslationMainFragment", "onCreateView", new Object[0]);
        rootView = inflater.inflate(R.layout.main_translation, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        VaLog.logIfEnabled("TranslationMainFragment", "onResume", new Object[0]);
        super.onResume();
        // When the input pane is still up, the prompt, panes and divider are hidden again so they
        // do not show beneath it.
        if (inputContainer != null && inputContainer.getVisibility() == View.VISIBLE) {
            initInputLayout.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);
            contentTopContainer.setVisibility(View.GONE);
            contentBottomContainer.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        // The activity's action bar is restored only when the input pane is not on top, because
        // showInputFragment has the input fragment set up its own.
        if (!isInputViewOnTop()) {
            ClassUtil.castNonNullOptional(getActivity(), TranslationActivity.class).ifPresent(
                TranslationActivity::setupActionBar);
        }
        // The manager is fetched once and reused on later resumes.
        if (floatBallAnimationView != null && voiceAnimatorView == null) {
            VaLog.logIfEnabled("TranslationMainFragment", "new VoiceBallAnimationManager", new Object[0]);
            voiceAnimatorView = floatBallAnimationView.getBallAnimationManager();
        }
        // Each resume returns the mic button and ball to idle.
        hideMicAnimation();
    }

    @Override
    public void refreshText() {
        // Restores the button to its idle pressed state and text and resets the prompt hint to the
        // default input hint.
        VaLog.logIfEnabled("TranslationMainFragment", "refresh result.", new Object[0]);
        if (micButton != null) {
            micButton.setPressed(false);
            micButton.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_hold_to_talk));
        }
        if (initTextView != null) {
            initTextView.setHint(
                TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_input_txt_default));
        }
    }

    @Override
    public void resetMicEnable() {
        // Turns both the gesture monitor and the button back on.
        if (longClickMonitor != null) {
            longClickMonitor.setEnabled(true);
        }
        if (micButton != null) {
            micButton.setEnabled(true);
        }
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel mode) {
        VaLog.logIfEnabled("TranslationMainFragment", "setMicUnEnable mode = {}", mode);
        // Only modes other than MAIN_VIEW disable the button and the monitor; MAIN_VIEW is logged
        // and nothing else happens.
        if (mode != ButtonModel.MAIN_VIEW) {
            VaLog.logIfEnabled("TranslationMainFragment", "setMicEnable false", new Object[0]);
            if (micButton != null) {
                micButton.setEnabled(false);
            }
            if (longClickMonitor != null) {
                longClickMonitor.setEnabled(false);
            }
        }
    }

    @Override
    public void setWaitLoading(boolean waitLoading) {
        // true shows the ball in its thinking state and clears the hint; false hides the ball and
        // resets the button, the same as hideMicAnimation.
        if (waitLoading) {
            if (voiceBallContainer != null) {
                voiceBallContainer.setVisibility(View.VISIBLE);
                if (voiceAnimatorView != null) {
                    voiceAnimatorView.showThinking();
                }
            }
            if (initTextView != null) {
                initTextView.setHint(null);
            }
        } else {
            hideMicAnimation();
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Switches from the prompt to the result panes and divider; the input pane is left as it is.
     */
    public void hideInitView() {
        VaLog.logIfEnabled("TranslationMainFragment", "hideInitView", new Object[0]);
        if (initInputLayout != null) {
            initInputLayout.setVisibility(View.GONE);
        }
        if (contentScrollView != null) {
            contentScrollView.setVisibility(View.VISIBLE);
        }
        if (contentTopContainer != null) {
            contentTopContainer.setVisibility(View.VISIBLE);
        }
        if (contentBottomContainer != null) {
            contentBottomContainer.setVisibility(View.VISIBLE);
        }
        if (lineView != null) {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLayoutForOrientation() {
        // Square screens keep the layout from XML. The null check makes this a no-op before
        // initViews has found the views.
        if (IaUtils.isSquareScreen()) {
            return;
        }
        if (contentLayout == null || contentTopContainer == null || contentBottomContainer == null
            || lineView == null || recordingBtnContainer == null) {
            return;
        }
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the mic container's margins change only on regular phone screens; other
            // screens keep their current margins.
            if (IaUtils.isRegularPhoneScreen()) {
                setViewMargins(recordingBtnContainer, getResources()
                        .getDimensionPixelOffset(R.dimen.margin_m),
                    getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start));
            }
            // Side by side: both panes get weight 0.5 and fill the height, so they split the width
            // equally, and the divider becomes a vertical bar LINE_THICKNESS wide.
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            setLinearLayoutParams(contentTopContainer, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
            setLinearLayoutParams(contentBottomContainer, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
            setLinearLayoutParams(lineView, LINE_THICKNESS, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
            setLineMargins(lineView, true);
        } else {
            // Portrait stacks the panes: the top pane wraps its content, the bottom fills the
            // rest, and the divider becomes a horizontal bar LINE_THICKNESS high.
            setViewMargins(recordingBtnContainer, getResources()
                    .getDimensionPixelOffset(R.dimen.emui_dimens_default_bottom_fixed),
                getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_bottom_fixed));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            setLinearLayoutParams(contentTopContainer, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
            setLinearLayoutParams(contentBottomContainer, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0f);
            setLinearLayoutParams(lineView, LinearLayout.LayoutParams.WRAP_CONTENT, LINE_THICKNESS, 0f);
            setLineMargins(lineView, false);
        }
    }

    /**
     * Changes only views whose params carry margins; any other view is left unchanged.
     * setLayoutParams is called again so the new margins are applied.
     */
    private void setViewMargins(View view, int topMargin, int bottomMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.topMargin = topMargin;
            marginParams.bottomMargin = bottomMargin;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * Skipped while the input pane is on top, so it cannot cover it. Otherwise the prompt text is
     * cleared, the panes are hidden and refreshText resets the button and hint.
     */
    public void showInitView() {
        VaLog.logIfEnabled("TranslationMainFragment", "showInitView", new Object[0]);
        if (isInputViewOnTop()) {
            return;
        }
        if (initTextView != null) {
            initTextView.setText(null);
        }
        if (initInputLayout != null) {
            initInputLayout.setVisibility(View.VISIBLE);
        }
        if (contentScrollView != null) {
            contentScrollView.setVisibility(View.GONE);
        }
        if (contentTopContainer != null) {
            contentTopContainer.setVisibility(View.GONE);
        }
        if (contentBottomContainer != null) {
            contentBottomContainer.setVisibility(View.GONE);
        }
        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }
        refreshText();
    }

    public void showInputFragment(String editText) {
        VaLog.logIfEnabled("TranslationMainFragment", "showInputFragment", new Object[0]);
        // The container is looked up again, but the views after it are used without null checks,
        // so initViews must already have run.
        inputContainer = rootView.findViewById(R.id.inputFragment);
        if (inputContainer != null) {
            inputContainer.setVisibility(View.VISIBLE);
        }
        initInputLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.GONE);
        contentTopContainer.setVisibility(View.GONE);
        contentBottomContainer.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        if (inputFragment != null) {
            inputFragment.initActionBar();
            inputFragment.setInitText(editText);
        }
        // The pane buttons stay disabled while the input pane is up, and hideInputFragment enables
        // them again.
        if (contentTopFragment != null) {
            contentTopFragment.setButtonsEnabled(false);
        }
        if (contentBottomFragment != null) {
            contentBottomFragment.setButtonsEnabled(false);
        }
        if (micButton != null) {
            // INVISIBLE keeps the button's space in the layout, so the screen does not shift.
            micButton.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isInputViewOnTop() {
        VaLog.logIfEnabled("TranslationMainFragment", "isInputViewOnTop", new Object[0]);
        // INVISIBLE, as set by hideInputFragment, counts as not on top, the same as GONE.
        return inputContainer != null && inputContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Only stores the references; attaching happens in attachChildFragments during onCreateView.
     */
    public void setChildFragments(TranslationContentTopFragment contentTop,
        TranslationContentBottomFragment contentBottom, TranslationInputFragment input) {
        this.contentTopFragment = contentTop;
        this.contentBottomFragment = contentBottom;
        this.inputFragment = input;
    }

    private void attachChildFragments() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (contentTopFragment != null && !contentTopFragment.isAdded()
            && childFragmentManager.findFragmentById(R.id.contentTop) == null) {
            ActivityUtil.addFragment(childFragmentManager, contentTopFragment, R.id.contentTop);
        }
        if (contentBottomFragment != null && !contentBottomFragment.isAdded()
            && childFragmentManager.findFragmentById(R.id.contentBottom) == null) {
            ActivityUtil.addFragment(childFragmentManager, contentBottomFragment, R.id.contentBottom);
        }
        if (inputFragment != null && !inputFragment.isAdded()
            && childFragmentManager.findFragmentById(R.id.inputFragment) == null) {
            ActivityUtil.addFragment(childFragmentManager, inputFragment, R.id.inputFragment);
        }
    }

    public void hideInputFragment(String editText) {
        VaLog.logIfEnabled("TranslationMainFragment", "hideInputFragment", new Object[0]);
        // Gives the action bar back to the activity before the prompt is shown again.
        ClassUtil.castNonNullOptional(getActivity(), TranslationActivity.class).ifPresent(
            TranslationActivity::setupActionBar);
        if (initInputLayout != null) {
            initInputLayout.setVisibility(View.VISIBLE);
        }
        // inputFragment is used here without a null check, so it must have been set through
        // setChildFragments.
        InputMethodUtil.hideSoftInputFromWindow(inputFragment.getView(), 0);
        if (inputContainer != null) {
            inputContainer.setVisibility(View.INVISIBLE);
        }
        if (micButton != null) {
            micButton.setVisibility(View.VISIBLE);
        }
        if (contentTopFragment != null) {
            ActivityUtil.resumeFragment(getChildFragmentManager(), contentTopFragment);
        }
        // A null text keeps the prompt's earlier text, but an empty string replaces it.
        if (editText == null) {
            VaLog.logIfEnabled("TranslationMainFragment", "editText is empty, use the value before.", new Object[0]);
        } else if (initTextView != null) {
            initTextView.setText(editText);
        }
        // The pane buttons are enabled again only when both panes exist.
        if (contentTopFragment != null && contentBottomFragment != null) {
            contentTopFragment.setButtonsEnabled(true);
            contentBottomFragment.setButtonsEnabled(true);
        }
        if (micButton != null) {
            micButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Width, height and weight are set only when the view's parent is a LinearLayout; otherwise
     * nothing changes.
     */
    private void setLinearLayoutParams(View view, int width, int height, float weight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.weight = weight;
            view.setLayoutParams(layoutParams);
        }
    }

    private void setLineMargins(View lineView, boolean isLandscape) {
        ViewGroup.LayoutParams params = lineView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) params;
            // In landscape the vertical divider gets 12 dp above and below; in portrait the
            // horizontal divider gets 12 dp on the left and right.
            if (isLandscape) {
                lineParams.setMargins(0, CONTENT_MARGIN, 0, CONTENT_MARGIN);
            } else {
                lineParams.setMargins(CONTENT_MARGIN, 0, CONTENT_MARGIN, 0);
            }
            lineView.setLayoutParams(lineParams);
        }
    }
}
