/*
 * Builds and drives the full-screen assistant page on behalf of an IassistantFsActivity. The
 * constructor starts listening for soft-keyboard changes. initView then places the content
 * fragment, takes the bottom fragment from the first ServiceLoader provider, builds the top
 * toolbar and its presenter by reflection, and attaches the keyboard background to the activity's
 * root child. mBottomInterface and mToolbar are null until initView sets them, so the keyboard
 * callback, updateContentView and adjustToolbarPadding skip their work before then. The lifecycle
 * methods forward to mTopToolBar only while it exists.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.mainpages;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.interaction.api.FsPageBottomInterface;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.fragment.ImplementationReflectCreator;
import com.huawei.vassistant.platform.ui.mainui.fragment.ResizeKeyboardBackground;
import com.huawei.vassistant.platform.ui.mainui.fragment.SoftInputChangeManager;
import com.huawei.vassistant.platform.ui.mainui.fragment.TopToolBarInterface;
import com.huawei.vassistant.platform.ui.mainui.fragment.operationpage.OperationFragment;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.mainpages.IassistantMainPage;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import huawei.android.widget.HwToolbar;

import java.util.Optional;
import java.util.ServiceLoader;

/**
 * The top-level page of main flow page.
 */
public class MainPage implements IassistantMainPage {

    /**
     * The callback forwards only the show flag and ignores the height; it does nothing until
     * initView has set mBottomInterface.
     */
    private static final String TAG = "MainPage";

    public ResizeKeyboardBackground mKeyboardBackground = null;
    public TopToolBarInterface mTopToolBar;
    public TopContract.Presenter mTopPresenter;
    public FsPageBottomInterface mBottomInterface;
    public IassistantFsActivity mActivity;
    public HwToolbar mToolbar;
    public SoftInputChangeManager mSoftInputChangeManager;
    public OperationFragment mContentFragment;


    /**
     * Constructor
     */
    public MainPage(IassistantFsActivity activity) {
        mActivity = activity;
        // Marks the soft input as hidden before the keyboard listener is started.
        AppManager.RECOGNIZE.setSoftInputShow(false);
        mKeyboardBackground = new ResizeKeyboardBackground(mActivity);
        mSoftInputChangeManager = new SoftInputChangeManager();
        // Listening starts here and is ended only by stopListen in onDestroy.
        mSoftInputChangeManager.startListenForActivity(mActivity,
                (isShow, hei) -> {
                    if (mBottomInterface != null) {
                        mBottomInterface.onSoftStatusChange(isShow);
                    }
                });
    }

    @Override
    public TopContract.Presenter getTopPresenter() {
        return mTopPresenter;
    }

    @Override
    public ResizeKeyboardBackground getmKeyboardBackgroundListener() {
        return mKeyboardBackground;
    }

    /**
     * Instantiate views. In this method, we will create both top and bottom areas in the pager.
     */
    @Override
    public void initView(boolean isOobe, String deepLink) {
        // replace contentFragment
        initContentFragment();

        // replace bottom view
        for (FsPageBottomInterface bottomFragment :
                ServiceLoader.load(FsPageBottomInterface.class)) {
            // Only the first provider found is used because of the break below. If there is no
            // provider, mBottomInterface stays null, and later soft-input and bottom-padding calls
            // do nothing.
            mBottomInterface = bottomFragment;
            Fragment createdFragment = mBottomInterface.getBottomFragment(this);
            mActivity.replaceBottomFragment(createdFragment, 1);
            break;
        }
        // Voice input is enabled whether or not a bottom provider was found.
        ModuleInstanceFactory.State.platformState().enableVoiceInput();

        mToolbar = mActivity.findViewById(R.id.hwtoolbar);
        mActivity.getActionBar().setTitle(0);
        mActivity.getActionBar().setDisplayHomeAsUpEnabled(false);

        // The toolbar is built only when none exists; onDestroy nulls it, so the next initView
        // builds a fresh one.
        if (mTopToolBar == null) {
            Optional<TopToolBarInterface> toolBarOptional =
                    ImplementationReflectCreator.createTopToolBarFragment(mToolbar, mActivity);
            mTopToolBar = toolBarOptional.orElse(null);
            if (mTopToolBar == null) {
                VaLog.debug(TAG, "createTopToolBarFragment failed");
                // On failure, initView stops here, leaving the presenter, the toolbar padding and
                // the keyboard background attachment unset.
                return;
            }
        }
        // The presenter is recreated on every initView call, wrapping whichever toolbar is
        // current.
        Optional<TopContract.Presenter> presenterOptional =
                ImplementationReflectCreator.createTopPresenter(mTopToolBar);
        mTopPresenter = presenterOptional.orElse(null);
        if (mTopPresenter == null) {
            VaLog.debug(TAG, "createTopPresenter failed");
            return;
        }
        // The toolbar is resumed as soon as it is wired, because the page's own onResume may
        // already have run while mTopToolBar was still null.
        mTopToolBar.onResume();
        adjustToolbarPadding();
        // The first child of android.R.id.content is the activity's inflated root layout; the
        // keyboard background tracks that view.
        FrameLayout frameLayout = mActivity.findViewById(android.R.id.content);
        View childView = frameLayout.getChildAt(0);
        mKeyboardBackground.attachView(childView);
    }

    @Override
    public void onDestroy() {
        if (mTopToolBar != null) {
            mTopToolBar.onDestroy();
        }
        // Clearing the reference makes later onResume and onStop calls do nothing until initView
        // runs again.
        mTopToolBar = null;
        mSoftInputChangeManager.stopListen();
    }

    @Override
    public void onResume() {
        if (mTopToolBar != null) {
            mTopToolBar.onResume();
        }
    }

    @Override
    public void onStop(){
        if (mTopToolBar != null) {
            mTopToolBar.onStop();
        }
    }

    @Override
    public ContentContract.View getContentView() {
        // No content view is exposed by this page; callers receive null.
        return null;
    }

    @Override
    public void replaceBottomFragment(Fragment fragment, int id) {
        mActivity.replaceBottomFragment(fragment, id);
    }

    @Override
    public void updateContentView() {
        VaLog.debug(TAG, "updateContentView");
        adjustToolbarPadding();
        if (mBottomInterface != null) {
            mBottomInterface.setBottomPadding();
        }
    }

    @Override
    public void setmKeyboardBackgroundListener() {
        // Drops the background object, so getmKeyboardBackgroundListener returns null from now on.
        mKeyboardBackground = null;
    }

    @Override
    public void resetPageReadyCondition() {
        VaLog.info(TAG, "resetPageReadyCondition");
    }

    @Override
    public void toDialogContent() {
        VaLog.info(TAG, "toDialogContent");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // left blank intentionally
    }

    public final void adjustToolbarPadding() {
        if (mToolbar == null) {
            return;
        }
        // Padding is zeroed first so setToolbarParams starts from the same base on every call,
        // including the repeated calls from updateContentView.
        mToolbar.setPadding(0, 0, 0, 0);
        // The second argument is true unless real-machine testing is enabled.
        ActivityUtil.setToolbarParams(mToolbar, !RealMachineTestUtil.isEnabled());
    }

    public final void initContentFragment() {
        // An OperationFragment already in the va_home_page container is reused. If the container
        // is empty or holds some other fragment type, a new OperationFragment is added below.
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.va_home_page);
        if (fragment instanceof OperationFragment) {
            mContentFragment = (OperationFragment)fragment;
        }
        if (mContentFragment == null) {
            VaLog.debug(TAG, "new contentFragment");
            mContentFragment = OperationFragment.newInstance();
            ActivityUtil.addFragment(mActivity.getSupportFragmentManager(), mContentFragment, R.id.va_home_page);
        }
    }


}
