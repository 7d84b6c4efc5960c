/*
 * Builds the top-bar presenter and toolbar manager by loading their concrete classes by name at
 * runtime and calling a constructor with matching parameter types. Each method wraps the result in
 * an Optional. It returns empty when a checked reflection step fails or the created object does
 * not implement the expected type, so callers must handle the empty case.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import huawei.android.widget.HwToolbar;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * 获取相关类具体实现实例
 *
 */
public class ImplementationReflectCreator {
    public static final String TAG = "ImplementationReflectCreator";

    /**
     * 获取topPresenter
     *
     * @param topView topView
     * @return topPresenter
     */
    public static Optional<TopContract.Presenter> createTopPresenter(TopContract.View topView) {
        try {
            // Class.forName also initialises the loaded class. Errors thrown during that
            // initialisation are not among the caught exceptions and propagate to the caller.
            Object topPresenter = Class.forName("com.huawei.vassistant.voiceui.mainui.fragment.top.TopPresenter")
                    .getConstructor(TopContract.View.class).newInstance(topView);
            // Guards against a class with that name that does not implement the expected
            // interface. In that case the instance is discarded and empty is returned.
            if (topPresenter instanceof TopContract.Presenter) {
                return Optional.of((TopContract.Presenter) topPresenter);
            }
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException
                | NoSuchMethodException e) {
            // Only a fixed message is logged. The exception is not logged, so an exception thrown
            // by the constructor itself, which arrives wrapped in InvocationTargetException,
            // leaves no detail.
            VaLog.e(TAG, "Error occurred while creating TopPresenter");
        }
        return Optional.empty();
    }

    /**
     * 获取TopToolBarInterface实例
     *
     * @param toolbar    toolbar
     * @param activity   activity
     * @return TopToolBarFragment
     */
    public static Optional<TopToolBarInterface> createTopToolBarFragment(HwToolbar toolbar,
                                                                         IassistantFsActivity activity) {
        try {

            // The constructor must take exactly (HwToolbar, IassistantFsActivity) in that order,
            // or NoSuchMethodException leads to an empty result.
            Object topPresenter = Class.forName("com.huawei.vassistant.voiceui.mainui.fragment.top.TopToolBarManager")
                    .getConstructor(HwToolbar.class, IassistantFsActivity.class).newInstance(toolbar, activity);
            if (topPresenter instanceof TopToolBarInterface) {
                return Optional.of((TopToolBarInterface) topPresenter);
            }
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException
                | NoSuchMethodException e) {
            VaLog.e(TAG, "Error occurred while creating TopToolBarFragment");
        }
        return Optional.empty();
    }
}
