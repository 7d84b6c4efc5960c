/*
 * Holds a user id and a list of task entries, each pairing a model id with an integer task state.
 * Fields are public and also exposed through unchecked getters and setters, so a null list stays
 * null when read.
 */
package com.huawei.vassistant.phonebase.bean.common;

import java.util.List;

/**
 * 自定义唤醒词任务
 */

public class CustomSoundBean {

    /**
     * uid
     */
    public String uid;

    /**
     * 新任务状态列表
     */
    public List<SoundBean> newToneBeans;

    /**
     * This is one task entry. taskState is kept as a raw int, so a value outside the listed codes
     * 0 to 8 is stored and returned without any check.
     */
    public static class SoundBean {

        /**
         * 自定义唤醒词id
         */
        public String modelId;

        /**
         * 自定义唤醒词任务状态
         * 任务状态: 0:创建成功;
         * 任务状态: 1:裁剪中;
         * 任务状态: 2:裁剪成功;
         * 任务状态: 3:请求训练成功;
         * 任务状态: 4:训练完成;
         * 任务状态: 5:严重错误;
         * 任务状态: 6:任务失败;
         * 任务状态: 7:任务取消;
         * 任务状态: 8:失败后恢复(正在恢复);
         */
        public int taskState;

        public String getModelId() {
            return modelId;
        }

        public int getTaskState() {
            return taskState;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setTaskState(int taskState) {
            this.taskState = taskState;
        }

        @Override
        public String toString() {
            // Prints the model id in single quotes and the state as a number, e.g. modelId m1 with
            // state 2 gives SoundBean{modelId='m1', taskState=2}. A null modelId prints as 'null'.
            return "SoundBean{" + "modelId='" + modelId + '\'' + ", taskState=" + taskState + '}';
        }
    }

    public List<SoundBean> getNewToneBeans() {
        return newToneBeans;
    }

    public String getUid() {
        return uid;
    }

    public void setNewToneBeans(List<SoundBean> newToneBeans) {
        this.newToneBeans = newToneBeans;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
