/*
 * Immutable pair of source and target language indices; both fields are final and set once by the
 * constructor.
 */
package com.huawei.vassistant.common.bean;

/**
 * 翻译Model类
 *
 */
public class TranslationModel {
    /**
     * 源语言索引，或源语言tts对应下标
     */
    public final int oriIndex;

    /**
     * 目标语言索引，目标语言tts对应下标
     */
    public final int desIndex;

    /**
     * 翻译Model
     *
     * @param oriIndex 源语言索引，或源语言tts对应下标
     * @param desIndex 目标语言索引，目标语言tts对应下标
     */
    public TranslationModel(int oriIndex, int desIndex) {
        this.oriIndex = oriIndex;
        this.desIndex = desIndex;
    }

    @Override
    public String toString() {
        // For oriIndex 1 and desIndex 3 this returns TranslationModel{oriIndex=1, desIndex=3}.
        return "TranslationModel{" +
                "oriIndex=" + oriIndex +
                ", desIndex=" + desIndex +
                '}';
    }
}
