/*
 * Hosts the translation screen: a ViewPager holding the main and face-to-face fragments, a
 * navigation bar that switches between them, a language view used as the tool bar title, and a
 * history button. initView builds the language view, the fragments and one MainPresenter shared by
 * all of them, then wires up the pager and navigation. Intent data (an ACTION_VIEW URI or a
 * history bean extra) sets the languages, texts and selected page on create, on a new intent and
 * on resume. The presenter is destroyed in onStop, re-initialized in the next onStart through
 * presenterNeedsInit, and released in onDestroy.
 */
package com.huawei.vassistant.translation.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.common.util.NavigationAdapter;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.fragment.TranslationContentBottomFragment;
import com.huawei.vassistant.translation.fragment.TranslationContentTopFragment;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceBottomFragment;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceFragment;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceTopFragment;
import com.huawei.vassistant.translation.fragment.TranslationInputFragment;
import com.huawei.vassistant.translation.fragment.TranslationMainFragment;
import com.huawei.vassistant.translation.presenter.MainPresenter;
import com.huawei.vassistant.translation.view.TranslationLanguageView;
import com.huawei.vassistant.translation.view.TranslationLanguageViewBase;
import com.huawei.vassistant.translation.view.TranslationLanguageViewExt;
import com.huawei.vassistant.translation.view.TranslationViewPageAdapter;
import com.huawei.vassistant.translation.view.TranslationViewPager;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.List;
import java.util.Optional;

/**
 * Translation MainActivity
 */
public class TranslationActivity extends ToolBarBaseActivity {

    private static final String TAG = "TranslationActivity";
    /**
     * Query parameter that parseIntentModel reads to pick the voice language.
     */
    private static final String MODE = "voiceLanguage";
    /**
     * Bundle key for the pager position, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String CURRENT_PAGE_KEY = "currentPage";
    public TranslationLanguageViewBase languageView;
    public TranslationContentTopFragment contentTopFragment;
    public TranslationContentBottomFragment contentBottomFragment;
    public TranslationInputFragment inputFragment;
    public TranslationFaceToFaceTopFragment faceToFaceTopFragment;
    public TranslationFaceToFaceBottomFragment faceToFaceBottomFragment;
    public FrameLayout toolBarContainer;
    public HwBottomNavigationView bottomNavigation;
    public TranslationViewPager viewPager;
    public TranslationMainFragment mainFragment;
    public TranslationFaceToFaceFragment faceToFaceFragment;
    /**
     * Single presenter handed to the language view, the pager fragments and every child fragment,
     * so they all share one translation state.
     */
    public MainPresenter presenter;
    /**
     * -1 means no restored page. onCreate sets it from saved state, and syncNavSelection uses it
     * once and resets it.
     */
    public int currentPage = -1;
    /**
     * Start of the visible period, set in onStart and sent with the page report in onStop.
     */
    public long startTimeMillis;
    // 标识是否需要重新初始化 presenter
    public boolean presenterNeedsInit;

    /**
     * Static accessors that the inner listener classes use to reach the activity's pager,
     * presenter and main fragment.
     */
    public static TranslationViewPager getViewPager(TranslationActivity activity) {
        return activity.viewPager;
    }

    public static MainPresenter getPresenter(TranslationActivity activity) {
        return activity.presenter;
    }

    public static TranslationMainFragment getMainFragment(TranslationActivity activity) {
        return activity.mainFragment;
    }

    /**
     * SuperFont Adaptation
     *
     */
    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    /**
     * Builds a TranslationInfo from an ACTION_VIEW URI carrying oriType, oriValue, desType and
     * desValue. It is empty if the intent, action, URI or any of the four values is missing.
     */
    public final Optional<TranslationInfo> parseIntentInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return Optional.empty();
        }

        if (!TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            return Optional.empty();
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return Optional.empty();
        }

        // getQueryParameter throws UnsupportedOperationException on an opaque URI such as a
        // mailto: link; that case ends up as an empty result.
        try {
            String oriType = uri.getQueryParameter("oriType");
            String oriValue = uri.getQueryParameter("oriValue");
            String desType = uri.getQueryParameter("desType");
            String desValue = uri.getQueryParameter("desValue");

            if (TextUtils.isEmpty(oriValue) ||TextUtils.isEmpty(desValue)
            || TextUtils.isEmpty(oriType) || TextUtils.isEmpty(desType)) {
                return Optional.empty();
            }
            TranslationInfo info = new TranslationInfo();
            info.setOriTxt(oriValue);
            info.setDesTxt(desValue);
            int oriIndex = TranslationLanguage.indexOfLanguage(oriType);
            int desIndex = TranslationLanguage.indexOfLanguage(desType);
            // If both types resolve to the same index (e.g. oriType and desType give the same
            // language), the saved preference pair is used instead. If either type is unknown
            // (-1), the default pair is used. The texts are kept in every case.
            if (oriIndex != -1 && desIndex != -1) {
                if (oriIndex == desIndex) {
                    info.setOriLanguage(TranslationPrefs.getOriLanguageIndex());
                    info.setDesLanguage(TranslationPrefs.getDesLanguageIndex());
                } else {
                    info.setOriLanguage(oriIndex);
                    info.setDesLanguage(desIndex);
                }
            } else {
                info.setOriLanguage(TranslationLanguage.defaultOriLanguage);
                info.setDesLanguage(TranslationLanguage.defaultDesLanguage);
            }
            return Optional.of(info);
        } catch (UnsupportedOperationException e) {
            VaLog.warn(TAG, "getIntentDataInfo UnsupportedOperationException");
        }
        return Optional.empty();
    }

    /**
     * Turns the voiceLanguage query parameter into a model whose left language is that voice
     * language and whose right language is the default source language. Any missing, unknown or
     * already-default value gives defaultModel.
     */
    public final TranslationModel parseIntentModel() {
        Intent intent = getIntent();
        if (intent != null && TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    String voiceLanguage = uri.getQueryParameter(MODE);
                    // Strips the region part, so "en-US" is looked up as "en".
                    voiceLanguage = getPrimaryLanguageCode(voiceLanguage);
                    if (!TextUtils.isEmpty(voiceLanguage)) {
                        int leftLanguage = TranslationLanguage.indexOfLanguage(voiceLanguage);
                        // If the voice language equals defaultOriLanguage, both sides would be the
                        // same language, so defaultModel is used instead.
                        if (leftLanguage != -1 && leftLanguage != TranslationLanguage.defaultOriLanguage) {
                            return new TranslationModel(leftLanguage, TranslationLanguage.defaultOriLanguage);
                        }
                    }
                } catch (UnsupportedOperationException e) {
                    VaLog.warn(TAG, "getMode UnsupportedOperationException");
                }
            }
        }
        return TranslationLanguage.defaultModel;
    }

    public HwToolbar getHwToolbar() {
        return toolbar;
    }

    /**
     * Languages come from the URI when parseIntentInfo succeeds and from the saved preferences
     * otherwise. The fragments and presenter must all exist before setupViewPagerAndNav and
     * setupActionBar, which read them.
     */
    public final void initView() {
        Optional<TranslationInfo> optInfo = parseIntentInfo();
        TranslationInfo info = optInfo.orElse(null);

        int leftType = TranslationPrefs.getOriLanguageIndex();
        int rightType = TranslationPrefs.getDesLanguageIndex();
        if (info != null) {
            leftType = info.getOriLanguage();
            rightType = info.getDesLanguage();
        }
        VaLog.debug(TAG, "initView: ori={} ,des={}", leftType, rightType);

        // The ROM version check chooses between the two language view types. Both are built with
        // the same left and right indexes.
        if (!RomVersionUtil.isEmuiSdkBelow21()) {
            languageView = new TranslationLanguageViewExt(this, leftType, rightType);
        } else {
            languageView = new TranslationLanguageView(this, leftType, rightType);
        }
        contentTopFragment = new TranslationContentTopFragment();
        contentBottomFragment = new TranslationContentBottomFragment();
        inputFragment = new TranslationInputFragment();
        faceToFaceTopFragment = new TranslationFaceToFaceTopFragment();
        faceToFaceBottomFragment = new TranslationFaceToFaceBottomFragment();

        // The same bundle goes to the four content and face-to-face fragments; the input fragment
        // gets no arguments.
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("TransInfo", info);
            contentTopFragment.setArguments(bundle);
            contentBottomFragment.setArguments(bundle);
            faceToFaceTopFragment.setArguments(bundle);
            faceToFaceBottomFragment.setArguments(bundle);
        }

        // The presenter is built with the language view, and the language view points back to it.
        // The fragments get it only after start and init have run.
        presenter = new MainPresenter(this, languageView);
        languageView.setPresenter(presenter);
        presenter.setLanguageViews(contentTopFragment, contentBottomFragment, faceToFaceBottomFragment,
                faceToFaceTopFragment);
        presenter.start();
        presenter.init();

        contentBottomFragment.setPresenter(presenter);
        contentTopFragment.setPresenter(presenter);
        inputFragment.setPresenter(presenter);
        faceToFaceTopFragment.setPresenter(presenter);
        faceToFaceBottomFragment.setPresenter(presenter);

        // Set up ViewPager and BottomNavigationView
        setupViewPagerAndNav();
        setupActionBar();
    }

    /**
     * Needs presenter to be set already, because mainFragment and the presenter are linked to each
     * other here.
     */
    public final void setupViewPagerAndNav() {
        // Create MainFragment and set its sub-fragments and presenter
        mainFragment = new TranslationMainFragment();
        mainFragment.setChildFragments(contentTopFragment, contentBottomFragment, inputFragment);
        mainFragment.setPresenter(presenter);
        presenter.setMainFragment(mainFragment);

        // Create FaceToFaceFragment and set its sub-fragments
        faceToFaceFragment = new TranslationFaceToFaceFragment();
        faceToFaceFragment.setChildFragments(faceToFaceTopFragment, faceToFaceBottomFragment);

        // Initialize BottomNavigationView and ViewPager
        bottomNavigation = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.view_pager);
        // Announces the pager to accessibility services as clickable, with a click action instead
        // of a move-window action.
        ViewCompat.setAccessibilityDelegate(viewPager, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_MOVE_WINDOW);
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(true);
            }
        });
        List<Fragment> fragmentList = NavigationAdapter.createFragmentList(mainFragment, faceToFaceFragment);
        viewPager.setAdapter(new TranslationViewPageAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new OnPageChangeListener());
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild the fragments.
        viewPager.setOffscreenPageLimit(2);
        bottomNavigation.setBottomNavListener(new BottomNavigationListener());
        bottomNavigation.setDefaultColor(R.color.id_fa_color_icon_tertiary);
        NavigationAdapter.addNavigationMenus(this, bottomNavigation);

        // Runs last, once the pager and navigation exist, so the checked item can come from the
        // intent or the restored page.
        syncNavSelection();
    }

    /**
     * Picks the checked navigation item in this order: the URI "type" parameter, then the page
     * restored in onCreate, then the pager's current item, then 0.
     */
    public final void syncNavSelection() {
        // Set the bottom navigation selected item to match the current intent
        Intent intent = getIntent();
        // Any intent with data takes this branch, even if it has no "type" parameter. When it
        // succeeds it returns without looking at currentPage, which stays set for a later call.
        if (intent != null && intent.getData() != null) {
            try {
                Uri uri = intent.getData();
                int index = NumberUtil.parseInt(uri.getQueryParameter("type"));
                index = NavigationAdapter.normalizeIndex(index);
                if (bottomNavigation != null) {
                    bottomNavigation.setItemChecked(index);
                }
                // Returns even when bottomNavigation is null. Only the exception path falls
                // through to the fallback below.
                return;
            } catch (UnsupportedOperationException e) {
                VaLog.debug(TAG, "UnsupportedOperationException");
            }
        } else if (currentPage != -1) {
            // The restored page is used once and then cleared, so a later sync reads the pager
            // instead.
            int index = NavigationAdapter.normalizeIndex(currentPage);
            currentPage = -1;
            if (bottomNavigation != null) {
                bottomNavigation.setItemChecked(index);
                return;
            }
        }

        if (bottomNavigation != null) {
            if (viewPager != null) {
                bottomNavigation.setItemChecked(viewPager.getCurrentItem());
            } else {
                bottomNavigation.setItemChecked(0);
            }
        }
    }

    /**
     * Stores a translation mode only when none has been saved yet, so a deep link's voiceLanguage
     * seeds the first run and never overwrites an existing choice.
     */
    public final void saveDefaultMode() {
        if (!TranslationPrefs.getLastTranslationMode().isPresent()) {
            TranslationPrefs.saveTranslationMode(parseIntentModel());
        }
    }

    /**
     * Places the navigation bar either at the side or at the bottom and arranges the ViewPager
     * and the tool bar relative to it.
     */
    public final void adjustLayoutForOrientation() {
        // Only tablets rearrange. It does nothing until onCreate has found the navigation bar,
        // pager and tool bar container.
        if (!IaUtils.isTablet() || bottomNavigation == null || viewPager == null || toolBarContainer == null) {
            return;
        }

        // Landscape: the navigation bar becomes a full-height vertical strip, and the pager and
        // tool bar are placed at its end side.
        if (IaUtils.isLandscape()) {
            TranslationUtils.getViewLayoutParams(bottomNavigation).ifPresent(params -> {
                bottomNavigation.setOrientation(LinearLayout.VERTICAL);
                bottomNavigation.setGravity(Gravity.CENTER_VERTICAL);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomNavigation.setLayoutParams(params);
            });

            // ABOVE is removed so the portrait rule does not stay active alongside END_OF after a
            // rotation.
            TranslationUtils.getViewLayoutParams(viewPager).ifPresent(params -> {
                params.addRule(RelativeLayout.END_OF, R.id.bottom_navigation);
                params.removeRule(RelativeLayout.ABOVE);
                viewPager.setLayoutParams(params);
            });

            TranslationUtils.getViewLayoutParams(toolBarContainer).ifPresent(params -> {
                params.addRule(RelativeLayout.END_OF, R.id.bottom_navigation);
                toolBarContainer.setLayoutParams(params);
            });

        } else {
            // Portrait: the navigation bar spans the width at the bottom, and the pager sits above
            // it.
            TranslationUtils.getViewLayoutParams(bottomNavigation).ifPresent(params -> {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bottomNavigation.setOrientation(LinearLayout.HORIZONTAL);
                bottomNavigation.setGravity(Gravity.CENTER_HORIZONTAL);
                bottomNavigation.setLayoutParams(params);
            });

            TranslationUtils.getViewLayoutParams(viewPager).ifPresent(params -> {
                params.removeRule(RelativeLayout.END_OF);
                params.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation);
                viewPager.setLayoutParams(params);
            });

            // The tool bar only loses END_OF; no new rule takes its place, so it falls back to its
            // layout-file position.
            TranslationUtils.getViewLayoutParams(toolBarContainer).ifPresent(params -> {
                params.removeRule(RelativeLayout.END_OF);
                toolBarContainer.setLayoutParams(params);
            });
        }
    }

    /**
     * Sets up the action bar with the language view as title and a history button.
     */
    public void setupActionBar() {
        // Without an action bar there is nowhere to place the language view, so the history button
        // is not added either.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Clears the default title; languageView is set as the custom title below.
        actionBar.setTitle(0);

        HwToolbar toolbar = getHwToolbar();
        ActivityUtil.configureActionBarStart(this, toolbar, false, R.drawable.ic_transparent, null);
        ActivityUtil.configureActionBar(this, toolbar, true, R.drawable.ic_hivoice_history, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each history tap sends two click reports, "7" and "8", before opening the
                // history screen.
                TranslationReportUtils.reportClick("7");
                TranslationReportUtils.reportClick("8");

                // Start TranslationHistoryActivity
                Intent intent = new Intent(TranslationActivity.this, TranslationHistoryActivity.class);
                startActivity(intent);
            }
        });

        ActionBarEx.setCustomTitle(actionBar, toolbar, languageView);
        // Custom title accessibility adaptation
        ActionBarEx.setStartContentDescription(toolbar, "");
        // The start slot gets an empty description because its icon is transparent; the end slot
        // is announced as history.
        ActionBarEx.setEndContentDescription(toolbar, getString(R.string.translation_history));
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // While the input fragment covers the main page, Back closes it instead of leaving the
        // activity.
        if (mainFragment != null && mainFragment.isInputViewOnTop()) {
            mainFragment.hideInputFragment(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutForOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is removed under both the legacy key and the nested
        // saved-state-registry bundle before super.onCreate reads it. The fragments are then built
        // fresh in initView rather than restored by the FragmentManager.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            Bundle bundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (bundle != null) {
                bundle.remove("android:support:fragments");
            }
            // Keeps the saved page for syncNavSelection; the default -1 applies when no page was
            // saved.
            currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY, currentPage);
        }
        super.onCreate(savedInstanceState);
        // If either gate check fails, the activity finishes before any layout or presenter exists.
        // onDestroy's null checks handle that state.
        if (HiCarBusinessUtil.isHiCarRunning()) {
            finish();
            return;
        }
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.error(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.main_tanslation_viewpager);
        View contentView = findViewById(R.id.content_view);
        // Needed by adjustLayoutForOrientation; without it that method returns early.
        toolBarContainer = findViewById(R.id.translation_tool_bar);
        ActivityUtils.applyRingDeviceFitToView(contentView);
        ActivityUtils.applyInsetsListener(contentView, this);
        TranslationUtils.removeMarginBelowTenOne(this);
        // Runs before initView, so the mode is stored before the presenter starts.
        saveDefaultMode();
        initView();
        // Applies tablet orientation rules to the new layout. onConfigurationChanged repeats this
        // after each rotation.
        adjustLayoutForOrientation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also runs when onCreate finished early; releaseResources skips the presenter if it is
        // null but still releases the history manager.
        releaseResources();
    }

    @Override
    public void onNewIntent(Intent intent) {
        VaLog.info(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent == null) {
            VaLog.info(TAG, "intent is null");
            return;
        }
        // Replaces the stored intent so that parseIntentInfo, syncNavSelection and the later
        // onResume all read the new one.
        setIntent(intent);
        parseIntentInfo().ifPresent(info -> {
            if (languageView != null) {
                int left = info.getOriLanguage();
                int right = info.getDesLanguage();
                languageView.updateMode(left, right);
            }
            if (presenter != null) {
                presenter.setInitResult(info);
            }
        });
        // Ensure that the bottom navigation matches the current intent
        syncNavSelection();
        // The history bean is applied here and again in the following onResume, which reads the
        // same intent and then clears the extra.
        applyHistoryFromIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Stops any listening and speech output while hidden and leaves the controls clickable
            // for when the screen returns.
            presenter.cancelListening();
            presenter.cancelListeningAndTts();
            presenter.setClickable(true);
        }
        // Paired with registerVassistantInCalling in onResume.
        DmVaUtils.unregisterVassistantInCalling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A history bean passed in the intent is used once: the extra is cleared at once so later
        // resumes do not apply it again.
        TranslationHistoryBean bean = SecureIntentUtil.getParcelableExtra(getIntent(), "TransHistoryBean",
                TranslationHistoryBean.class);
        if (bean != null) {
            SecureIntentUtil.putParcelableExtra(getIntent(), "TransHistoryBean",
                    (Parcelable) null);
            TranslationInfo translationInfo = TranslationUtils.getTranslationInfo(bean);
            Bundle bundle = new Bundle();
            bundle.putParcelable("TransInfo", translationInfo);
            if (languageView != null) {
                int left = translationInfo.getOriLanguage();
                int right = translationInfo.getDesLanguage();
                VaLog.debug(TAG, "onResume ori ={} des ={}", left, right);
                languageView.updateMode(left, right);
            }
            if (contentBottomFragment != null) {
                contentBottomFragment.setArguments(bundle);
            }
            if (contentTopFragment != null) {
                contentTopFragment.setArguments(bundle);
            }
            if (faceToFaceBottomFragment != null) {
                faceToFaceBottomFragment.setArguments(bundle);
            }
            if (faceToFaceTopFragment != null) {
                faceToFaceTopFragment.setArguments(bundle);
            }
            // Adds the entry to history only if it is not already there, so reopening the same
            // history item does not duplicate it.
            if (!TranslationHistoryManager.getInstance().containsHistory(bean)) {
                TranslationHistoryManager.getInstance().insertHistory(bean);
            }
            if (mainFragment != null) {
                mainFragment.refreshText();
            }
        }
        // Registered on every resume and unregistered in onPause.
        DmVaUtils.registerVassistantInCalling();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Intentionally empty: the current page is restored in onCreate
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewPager != null) {
            // Read back in onCreate as currentPage, before the fragments are rebuilt.
            outState.putInt(CURRENT_PAGE_KEY, viewPager.getCurrentItem());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set only by onStop. The first onStart skips init because initView already
        // called it.
        if (presenterNeedsInit && presenter != null) {
            presenter.init();
            // 重置标志
            presenterNeedsInit = false;
        }
        ReportUtils.refreshFragmentSession(TAG);
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // The presenter is destroyed on every stop. Setting the flag makes the next onStart
            // call init again.
            presenter.destroy();
            presenterNeedsInit = true;
        }
        // Reports the page session together with the time recorded in onStart.
        AssistantReportUtils.reportPageOperation(TAG, ReportUtils.getFragmentSession(TAG), startTimeMillis, "", "");
    }

    // Keeps the part of a locale code before '-' or '_'
    public final String getPrimaryLanguageCode(String originalCode) {
        // Gets the primary code by splitting on '-' first, then '_'. For example "zh-CN" gives
        // "zh", "en_US" gives "en", "fr" is unchanged, and null or empty gives "".
        if (TextUtils.isEmpty(originalCode)) {
            return "";
        }
        String[] split = null;
        if (originalCode.contains("-")) {
            split = originalCode.split("-");
        } else if (originalCode.contains("_")) {
            split = originalCode.split("_");
        } else {
            VaLog.debug(TAG, "not need split");
        }
        // A split that yields no parts returns the input unchanged.
        if (split != null && split.length > 0) {
            return split[0];
        }
        return originalCode;
    }

    /**
     * Stops listening and speech output, destroys the presenter, and releases the shared history
     * manager. Called from onDestroy.
     */
    public final void releaseResources() {
        VaLog.debug(TAG, "destroy resource when exit translation activity.");
        if (presenter != null) {
            presenter.cancelListening();
            presenter.cancelListeningAndTts();
            presenter.destroy();
        }
        TranslationHistoryManager.getInstance().release();
    }

    public final void applyHistoryFromIntent(Intent intent) {
        // Unlike onResume, this does not clear the extra, so the bean stays on the intent until
        // onResume consumes it.
        TranslationHistoryBean bean =
                SecureIntentUtil.getParcelableExtra(intent, "TransHistoryBean", TranslationHistoryBean.class);
        if (bean != null) {
            VaLog.debug(TAG, "translationHistoryBean is not null");
            TranslationInfo info = TranslationUtils.getTranslationInfo(bean);
            if (presenter != null) {
                presenter.setInitResult(info);
            }
            if (languageView != null) {
                // The language indexes are read straight from the bean, while the presenter gets
                // the TranslationInfo converted from it.
                languageView.updateMode(bean.getOriDex(), bean.getDesDex());
            }
        }
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            VaLog.debug(TAG, "onPageSelected {}", position);
            // Changing pages stops speech and clears the shared text, so the new page starts
            // empty. The main fragment returns to its initial view.
            if (getPresenter(TranslationActivity.this) != null) {
                getPresenter(TranslationActivity.this).cancelListeningAndTts();
                getPresenter(TranslationActivity.this).clearText();
            }
            if (getMainFragment(TranslationActivity.this) != null) {
                getMainFragment(TranslationActivity.this).showInitView();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class BottomNavigationListener implements HwBottomNavigationView.BottomNavListener {
        @Override
        public void onBottomNavItemReselected(MenuItem item, int position) {
            VaLog.info(TAG, "onBottomNavItemReselected " + position);
        }

        @Override
        public void onBottomNavItemSelected(MenuItem item, int position) {
            VaLog.info(TAG, "onBottomNavItemSelected " + position);
            // Report types are 1-based: position 0 is reported as 1.
            int selectedPos = position + 1;
            TranslationReportUtils.setReportType(selectedPos);
            if (getViewPager(TranslationActivity.this) != null) {
                // Turns the tab tap into a pager move, stops the voice animation, and closes the
                // input view if it is open.
                getViewPager(TranslationActivity.this).setCurrentItem(position);
                if (getPresenter(TranslationActivity.this) != null) {
                    getPresenter(TranslationActivity.this).stopVoiceAnimation();
                }
                // If the input view was open, the method returns after closing it, so no click
                // report is sent.
                if (getMainFragment(TranslationActivity.this) != null
                        && getMainFragment(TranslationActivity.this).isInputViewOnTop()) {
                    getMainFragment(TranslationActivity.this).hideInputFragment(null);
                    return;
                }
            }
            // && binds tighter than ||, so position 0 always reports, while position 1 reports
            // only when the ROM version check is true.
            if (position == 0 || position == 1 && RomVersionUtil.isEmuiSdkBelow21()) {
                TranslationReportUtils.reportClick(String.valueOf(selectedPos));
            }
        }

        @Override
        public void onBottomNavItemUnselected(MenuItem item, int position) {
            VaLog.info(TAG, "onBottomNavItemUnselected " + position);
        }
    }

}
