/*
 * Presents a dialog that recommends waking the assistant with the power key, hosted by an activity
 * with no layout of its own. onCreate prepares the window, builds and shows the dialog through
 * initDialog, and plays a spoken guide only when the region's privacy terms are agreed. The
 * alertDialog field records whether the dialog exists: initDialog skips building while it is set,
 * and finishDialog dismisses it and clears it, which lets onConfigurationChanged rebuild it for
 * the new orientation. The positive button stores the confirmation flags, turns on call voice
 * control when its checkbox is ticked, posts a message to start the floating assistant UI and
 * finishes. The negative button stores the same flags and opens the AI key configuration instead.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.media.GuideMediaManager;
import com.huawei.vassistant.voiceui.R;
import com.huawei.voiceball.VoiceAnimatorView;

import java.util.Locale;
import java.util.Optional;

/**
 * 引导页--小艺电源键推荐弹窗
 */
public class PowerKeyRecommendActivity extends BaseActivity {
    public static final String TAG = "PowerKeyRecommendActivity";
    /**
     * Assigned in initContentView. It is read later by the positive button and by the posted width
     * adjustment, both of which tolerate null.
     */
    public CheckBox callControlCheckBox;
    public AlertDialog alertDialog;
    public ImageView settingsImage;
    public GuideMediaManager mediaManager;
    /**
     * Set to this in onCreate and used for dp-to-pixel conversion in the bubble popup.
     */
    public Context context;

    public final void openPowerKeySettings() {
        try {
            // A quick repeated click returns before the reports and finish, so the dialog stays
            // open. If the settings activity is missing, the exception is only logged, and the
            // reports and finish still run.
            if (IaUtils.isQuickRepeatClick()) {
                VaLog.i(TAG, "PowerKeyRecommendActivity fast click");
                return;
            }
            PowerKeyUtils.startAiKeyConfigActivity(this);
        } catch (ActivityNotFoundException e) {
            VaLog.i(TAG, "PowerKeyRecommendActivity not found");
        }
        OtherOperationReport.reportTypeStateEvent("1", "2", "2");
        CommonOperationReport.reportGuidePageAction(1, 3, 3, false);
        finish();
    }

    public final void exitAfterConfig() {
        // Both confirmation flags are stored before the config screen opens. The guide action is
        // reported with code 2, while openPowerKeySettings reports 3 and the positive button
        // reports 1.
        PowerKeyUtils.markRecommendDialogsConfirmed();
        PowerKeyUtils.setPowerKeyRecommendConfirm();
        PowerKeyUtils.startAiKeyConfigActivity(this);
        OtherOperationReport.reportTypeStateEvent("1", "2", "2");
        CommonOperationReport.reportGuidePageAction(1, 2, 3, false);
        finish();
    }

    public final View initContentView() {
        View view = getLayoutInflater().inflate(R.layout.va_power_key_recommend_dialog, null);
        LinearLayout callControlLayout = view.findViewById(R.id.call_control_layout);
        LinearLayout powerKeyTitleLayout = view.findViewById(R.id.ll_powerKey);
        // 支持来电通话功能且不是纯数据业务设备时显示，否则不显示
        if (PhoneUtil.isIncomingCallControlSupported() && !PhoneUtil.isDataOnlyDevice()) {
            callControlLayout.setVisibility(View.VISIBLE);
        }
        callControlCheckBox = view.findViewById(R.id.call_control_checkbox);

        settingsImage = view.findViewById(R.id.img_settings);
        // settingsImage must already be assigned here, because adjustLayoutTopMargin dereferences
        // it and hides it.
        adjustLayoutTopMargin(powerKeyTitleLayout);
        settingsImage.setOnClickListener(view1 -> openPowerKeySettings());
        // Fills the tip template's two placeholders with 1 and 3, formatted in the default locale.
        String bottomText = String.format(Locale.getDefault(),
            getString(R.string.power_key_wakeup_hivoice_tips),
            1,
            3);
        TextView wakeupBottomTip = view.findViewById(R.id.power_key_tip_bottom);
        wakeupBottomTip.setText(bottomText);
        ImageView callControlImage = view.findViewById(R.id.call_control_imageview);
        // The lambda captures the dialog view and the icon so the bubble can be placed relative to
        // the icon's position on screen.
        callControlImage.setOnClickListener(v -> showVoiceCallControlBubble(view, callControlImage));
        adjustCallControlTipWidth(view);

        VoiceAnimatorView voiceAnimatorView;
        // 横屏时topMargin调为cs_4，显示横屏主副标题
        boolean isNotifyLand = !(IaUtils.isSquareScreen() || IaUtils.isTablet() || !IaUtils.isLandscape());
        // The landscape branch swaps in voice_view2 and the landscape subtitle and uses the cs_4
        // top margin. The portrait branch keeps voice_view, the default subtitle and the cs_16
        // margin.
        if (isNotifyLand) {
            voiceAnimatorView = view.findViewById(R.id.voice_view2);
            voiceAnimatorView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.voice_view).setVisibility(View.GONE);
            setTopMargin(wakeupBottomTip, this.getResources().getDimensionPixelSize(R.dimen.cs_4_dp));
            view.findViewById(R.id.power_key_tip_title2).setVisibility(View.GONE);
            view.findViewById(R.id.land_power_key_tip_title2).setVisibility(View.VISIBLE);
        } else {
            voiceAnimatorView = view.findViewById(R.id.voice_view);
            setTopMargin(wakeupBottomTip, this.getResources().getDimensionPixelSize(R.dimen.cs_16_dp));
        }
        // The animator is disabled, then resumed and put into its idle state, so it shows a static
        // idle animation.
        voiceAnimatorView.setEnabled(false);
        voiceAnimatorView.onResume();
        voiceAnimatorView.transferToIdle();
        TextView powerTipTitle = view.findViewById(R.id.power_key_tip_title);
        powerTipTitle.setText(RegionVoiceGuideUtils.getPowerDialogTitle(this));
        if (!PropertyUtil.isHonorManufacturer()) {
            PropertyUtil.isHonorBrandExact();
        } else {
            // The extra comment line is shown only for the Honor manufacturer. Optional covers
            // layouts that lack this view.
            Optional.ofNullable(view.<View>findViewById(R.id.honor_tip_title_comments)).ifPresent(view1 ->
                    view1.setVisibility(View.VISIBLE));
        }
        TextView powerTipContent = view.findViewById(R.id.power_key_tip_content);
        powerTipContent.setText(RegionVoiceGuideUtils.getPowerDialogContent(this));
        return view;
    }

    public final void adjustLayoutTopMargin(LinearLayout powerKeyTitleLayout) {
        settingsImage.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = powerKeyTitleLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 24;
            powerKeyTitleLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置底部提示的上边距
     *
     * @param bottomText 底部提示
     * @param topMarginPx 单位px
     */
    public final void setTopMargin(TextView bottomText, int topMarginPx) {
        ViewGroup.LayoutParams layoutParams = bottomText.getLayoutParams();
        // The margin changes only when the text's parent gives it LinearLayout.LayoutParams.
        // Otherwise the call has no effect.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams =
                    (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.topMargin = topMarginPx;
            bottomText.setLayoutParams(linearLayoutParams);
        }
    }

    public final void initDialog() {
        VaLog.i(TAG, "initDialog");
        // Prevents a second dialog while one is held. After a configuration change, finishDialog
        // must clear the field first.
        if (alertDialog != null) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert_Positive);
        setButton(builder);
        builder.setView(initContentView());
        // Back dismisses the dialog and finishes the activity. Other keys return false so they get
        // default handling.
        builder.setOnKeyListener((di, i, event) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                alertDialog.dismiss();
                finish();
                return true;
            }
            return false;
        });
        alertDialog = builder.create();
        // Touches outside do not cancel the dialog, so only the buttons or the back key close it.
        alertDialog.setCanceledOnTouchOutside(false);
        if (IaUtils.isLandscape()) {
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        VaLog.i(TAG, "show Dialog");
        alertDialog.show();

    }

    public final void setButton(AlertDialog.Builder builder) {
        // 开启按钮
        builder.setPositiveButton(R.string.power_key_wakeup_hivoice_enable, (dialog, i) -> {
            if (dialog == null) {
                VaLog.e(TAG, "positive dialog is null");
                return;
            }
            VaLog.i(TAG, "Dialog: Positive");
            OtherOperationReport.reportTypeStateEvent("1", "2", "2");
            PowerKeyUtils.setPowerKeyRecommendConfirm();
            PowerKeyUtils.markRecommendDialogsConfirmed();
            int isCheckBox = 2;
            if (callControlCheckBox != null && callControlCheckBox.isChecked()) {
                AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 1);
                if (NoWakeupUtil.getUnsupportedCode() == 0) {
                    AppManager.BaseStorage.appShareKv.set("nowakeup_clock_switch", true);
                    OtherOperationReport.reportStateEvent("5", "2");
                }
                isCheckBox = 1;
            }
            dialog.dismiss();
            startFloatUi();
            finish();
            CommonOperationReport.reportGuidePageAction(1, 1, isCheckBox, false);
        });
        // 尝试小艺配置
        builder.setNegativeButton(R.string.power_key_wakeup_hivoice_config, (dialog, i) -> {
            if (dialog == null) {
                VaLog.e(TAG, "negative dialog is null");
                return;
            }
            VaLog.i(TAG, "Dialog: Negative");
            // exitAfterConfig already calls finish, so the dialog is dismissed while the activity
            // is finishing.
            exitAfterConfig();
            dialog.dismiss();
        });
    }

    public final void startFloatUi() {
        VaLog.d(TAG, "startFloatUi");
        // Start mode 11 and the two flags travel in the intent. The intent is posted to the
        // VOICE_UI unit on the message bus rather than used to start an activity directly.
        Intent showVoiceUiIntent = new Intent();
        showVoiceUiIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 11);
        showVoiceUiIntent.putExtra("skip_guide_page", true);
        showVoiceUiIntent.putExtra("from_power_key_page", true);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI,
                new VaMessage(FloatUiEvent.START_ASSISTANT_UI, showVoiceUiIntent));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old dialog is dismissed and the field cleared first, so initDialog builds a new one
        // and recomputes the orientation-dependent layout.
        finishDialog();
        ActivityUtils.initWindow(getWindow());
        initDialog();
    }

    public final void finishDialog() {
        // Dismisses only when the dialog is showing, but always clears the reference.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        context = this;
        ActivityUtils.initWindow(getWindow());
        initDialog();
        // The spoken guide plays only after privacy agreement, and onPause applies the same
        // condition before stopping it.
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            startVoiceGuidance();
        }
        CommonOperationReport.reportGuidePageShow(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.i(TAG, "onPause");
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            endVoiceGuidance();
        }
    }

    public final void startVoiceGuidance() {
        mediaManager = GuideMediaManager.create(true, RegionVoiceGuideUtils.getVoiceGuideCount());
        // Users going through a privacy update hear "11.mp3"; everyone else hears "01.mp3".
        String guideName = BasePrivacyUtil.isPrivacyUpdateUser() ? "11.mp3" : "01.mp3";
        mediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath(guideName));
    }

    public final void endVoiceGuidance() {
        if (mediaManager != null) {
            if (mediaManager.isPlaying()) {
                mediaManager.stop();
            }
            mediaManager.release();
            // Clearing the field makes a later call do nothing until startVoiceGuidance runs
            // again.
            mediaManager = null;
        }
    }

    public final void setTipText(TextView textView, int textIdAll, int textIdPart) {
        // A nonzero unsupported code selects the call-only text; code 0 selects the mixed control
        // text.
        if (NoWakeupUtil.getUnsupportedCode() != 0) {
            textView.setText(textIdAll);
        } else {
            textView.setText(textIdPart);
        }
    }

    /**
     * 适配来电通话提示的宽度
     *
     * @param dialogView 弹窗内容视图
     */
    public final void adjustCallControlTipWidth(View dialogView) {
        if (dialogView == null) {
            return;
        }
        // The work is deferred with post so that widths and heights are read after the dialog view
        // has been laid out, not at inflation when they are still 0.
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                if (callControlCheckBox == null) {
                    return;
                }
                int paddingStart = dialogView.getPaddingStart();
                int paddingEnd = dialogView.getPaddingEnd();
                TextView callControlTip = dialogView.findViewById(R.id.call_control_textview);
                setTipText(callControlTip, R.string.open_voice_call_control_tips,
                    R.string.open_voice_mix_control_tips);
                ViewGroup.LayoutParams tipParams = callControlTip.getLayoutParams();
                ViewGroup.LayoutParams checkParams = callControlCheckBox.getLayoutParams();
                ViewGroup.MarginLayoutParams tipLayoutParams = tipParams instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) tipParams : null;
                ViewGroup.MarginLayoutParams checkLayoutParams = checkParams instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) checkParams : null;
                LinearLayout linearLayout = dialogView.findViewById(R.id.call_control_imageview_layout);
                ImageView callControlImage = dialogView.findViewById(R.id.call_control_imageview);
                // 大字体适配
                if (callControlCheckBox.getHeight() > callControlImage.getHeight()) {
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    layoutParams.height = callControlCheckBox.getHeight();
                    linearLayout.setLayoutParams(layoutParams);
                }
                int layoutWidth = dialogView.getWidth();
                int checkBoxWidth = 0;

                //减去checkbox和leftMargin的宽
                if (checkLayoutParams != null) {
                    checkBoxWidth = callControlCheckBox.getWidth() + checkLayoutParams.leftMargin;
                }
                //图标本身的宽度加上tip本身的margin的总宽度
                if (tipLayoutParams != null) {
                    // callControlCheckBox.getWidth() + checkLayoutParams.leftMargin为checkbox宽度 + 边距
                    int tipMaxWidth = layoutWidth - checkBoxWidth - callControlImage.getWidth()
                        - tipLayoutParams.rightMargin - paddingStart - paddingEnd;

                    callControlTip.setMaxWidth(tipMaxWidth);
                }
            }
        });
    }

    public final void showVoiceCallControlBubble(View dialogView, View controlImage) {
        VaLog.i(TAG, "showVoiceCallControlBubble");
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(R.layout.pop_up_layout, null);
        TextView textView = contentView.findViewById(R.id.tips_content_tv);
        setTipText(textView, R.string.open_voice_call_control_popup_tips, R.string.open_voice_mix_control_popup_tips);
        int[] leftLocXy = new int[2];
        controlImage.getLocationInWindow(leftLocXy);
        HwBubbleLayout mContentView = contentView.findViewById(R.id.bubble_layout);

        int defaultPos = 58;
        mContentView.setArrowPositionCenter(false);
        // The arrow offset is the icon's x position in the window minus 58 dp. For example, at x =
        // 400 px with 3 px per dp, the offset is 400 - 174 = 226 px.
        mContentView.setArrowPosition(leftLocXy[0] - IaUtils.dpToPx(context, defaultPos));
        mContentView.setArrowStartLocation(1);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        // The content is measured at an exact width of the display width minus 36 dp on each side,
        // with unconstrained height, so its height is known before the popup is placed.
        int width = View.MeasureSpec.makeMeasureSpec(IaUtils.getDisplayWidth() - IaUtils.dpToPx(context,
            36) - IaUtils.dpToPx(context, 36), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupWindow.getContentView().measure(width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int popupWinHeight = contentView.getMeasuredHeight();
        int marginBottom = 8;
        // The popup is placed above the icon. Its y is the icon's y minus the measured popup
        // height minus 8 dp, for example 900 - 200 - 24 = 676 px at 3 px per dp.
        popupWindow.showAtLocation(dialogView, Gravity.NO_GRAVITY,
            0, leftLocXy[1] - popupWinHeight - IaUtils.dpToPx(context, marginBottom));
    }
}
