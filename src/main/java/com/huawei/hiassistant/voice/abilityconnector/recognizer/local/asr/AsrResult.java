/*
 * Gson data model for a recognized ASR result: engine, result and scenario type strings plus a
 * list of candidate results, each with original word, word, pinyin and a confidence.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The content after the ASR engine is recognized.
 *
 */
public class AsrResult {
    @SerializedName("engine_type")
    public String engineType;

    @SerializedName("result_type")
    public String resultType;

    @SerializedName("scenario_type")
    public String scenarioType;

    /**
     * A missing result key keeps this default, an immutable empty list, so getResults is non-null
     * but adding to it throws UnsupportedOperationException; setResults replaces it with any list.
     */
    @SerializedName("result")
    public List<Result> results = Collections.emptyList();

    public String getEngineType() {
        return engineType;
    }

    public String getResultType() {
        return resultType;
    }

    public List<Result> getResults() {
        return results;
    }

    public String getScenarioType() {
        return scenarioType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public void setScenarioType(String scenarioType) {
        this.scenarioType = scenarioType;
    }

    /**
     * The asr result.
     */
    public static class Result {
        /**
         * Only ori_word is renamed; word, pinyin and confidence map to JSON keys with their own
         * field names.
         */
        @SerializedName("ori_word")
        public String oriWord;

        public String word;

        public String pinyin;

        /**
         * A missing confidence key leaves the primitive at 0.0.
         */
        public double confidence;

        public double getConfidence() {
            return confidence;
        }

        public String getOriWord() {
            return oriWord;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getWord() {
            return word;
        }

        public void setConfidence(double confidence) {
            this.confidence = confidence;
        }

        public void setOriWord(String oriWord) {
            this.oriWord = oriWord;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }

}
