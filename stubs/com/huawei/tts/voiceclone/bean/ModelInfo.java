package com.huawei.tts.voiceclone.bean;

/**
 * Stand-in for the voice-clone TTS model description (com.huawei.tts.voiceclone.bean.ModelInfo),
 * which no registry serves: a model's id and the state of its training task.
 */
public class ModelInfo {
    private String modelId;
    private int taskState;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }
}
