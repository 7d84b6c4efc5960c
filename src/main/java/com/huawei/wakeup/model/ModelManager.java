/*
 * Holds one shared ModelReceiver and routes its callbacks. When a new country model has been
 * copied locally, it waits one minute and then passes the path and version to
 * RegionWakeupUtils.startUpdateService. A failed copy is reported as a failure through
 * RegionWakeupUtils.reportCountryModel. Every call except startUpdate does nothing until
 * startUpdate has created the receiver.
 */
package com.huawei.wakeup.model;

import android.content.Context;
import android.os.Handler;

import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;

/**
 * 唤醒model的管理类
 */
public class ModelManager {
    private static final String TAG = "ModelManager";

    /**
     * One minute in milliseconds (60 * 1000); postCountryUpdate waits this long before it starts
     * the update service.
     */
    private static final long UPDATE_DELAY = 60 * 1000;

    private static ModelManager sModelManager;

    private ModelReceiver receiver;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the singleton, and that thread must have one.
     */
    private Handler handler = new Handler();

    /**
     * 获取唯一实例
     *
     * @return ModelManager实例
     */
    public synchronized static ModelManager getInstance() {
        if (sModelManager == null) {
            sModelManager = new ModelManager();
        }
        return sModelManager;
    }

    /**
     * 停止对model的监听更新
     */
    public void stopUpdate() {
        if (receiver != null) {
            receiver.stopUpdate();
        }
    }

    /**
     * 开始对model的监听更新
     *
     * @param context 上下文
     */
    public void startUpdate(Context context) {
        // 初始化监听器
        if (receiver == null) {
            // The receiver is built only once, so the context from the first startUpdate is kept,
            // also inside this listener, until release clears the field; later calls reuse the
            // receiver and their context is not used.
            receiver = new ModelReceiver(context, new ModelReceiver.ModelListener() {
                @Override
                public void onModelReady(String modelPath, int version) {
                    Logger.info(TAG, "new model is ready, version is " + version);

                    // 执行国家model切换
                    postCountryUpdate(context, modelPath, version);
                }

                @Override
                public void onModelError(int version) {
                    Logger.error(TAG, "new model download fail, version is " + version);

                    // 错误上报
                    RegionWakeupUtils.reportCountryModel(context, false, 2);
                }
            });
        }

        receiver.startUpdate();
    }

    /**
     * 释放资源
     */
    public void release() {
        if (receiver != null) {
            receiver.release();
            // Clearing the field lets a later startUpdate build a new receiver with a new context.
            receiver = null;
        }
    }

    /**
     * 设置新的模型和版本
     *
     * @param modelPath 模型路径
     * @param version 模型的版本
     */
    public void setModelFile(String modelPath, int version) {
        if (receiver != null) {
            receiver.setModelFile(modelPath, version);
        }
    }

    /**
     * 更新国家码;
     * @param countryCode 国家码
     */
    public void setCountryCode(String countryCode) {
        if (receiver != null) {
            receiver.setCountryCode(countryCode);
        }
    }

    /**
     * 延迟更新国家model
     *
     * @param modelPath 模型路径
     * @param version 模型的版本
     */
    private void postCountryUpdate(Context context, String modelPath, int version) {
        // Each ready model schedules its own delayed task on the handler.
        handler.postDelayed(() -> {
            Logger.info(TAG, "start update for country model, version is " + version);
            RegionWakeupUtils.startUpdateService(context, modelPath, version);
        }, UPDATE_DELAY);
    }
}
