/*
 * Keeps a lazily created singleton of supported language codes, with one list each for text
 * translation, speech recognition, speech synthesis and a HiVoice text subset. The constructor
 * fills the lists from fixed codes. check() tests a code against the list chosen by a numeric
 * type, and the setters can swap in replacement lists later. Getters hand out the live lists, so
 * changes made through them alter what check() sees.
 */
package com.huawei.sdkhiai.translate.utils;

import java.util.ArrayList;

/**
 * 语言工具类
 */
public final class LanguageUtil {
    /**
     * 语言类型：语音识别
     */
    public static final String LANGUAGE_TYPE_VOICE = "voice";

    /**
     * 语言类型：文本翻译
     */
    public static final String LANGUAGE_TYPE_TEXT = "text";

    /**
     * 语言类型：服务名
     */
    public static final String LANGUAGE_TYPE_SERVICENAME = "servicename";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile LanguageUtil instance;

    public static String mKey;

    /**
     * TAG
     */
    public static final String TAG = "LanguageUtil";

    public static final String FILE_NAME = "translation_language.json";

    public static final String MODEL = "translation";

    /**
     * 文本翻译支持语言
     */
    public static final int TEXT_SUPPORT_LEN = 14;

    /**
     * TTS语音合成支持语言
     */
    public static final int TTS_SUPPORT_LEN = 13;

    /**
     * HiVoice文本支持语言
     */
    public static final int HIVOCIE_TEXT_SUPPORT_LEN = 6;

    /**
     * 语音识别支持语言
     */
    public static final int VOICE_SUPPORT_LEN = 13;

    public ArrayList<String> mTextSupports;

    public ArrayList<String> mTTSSupports;

    public ArrayList<String> mVoiceSupports;

    public ArrayList<String> mHivoiceTextSupports;

    /**
     * initTextSupports also builds the HiVoice list, so all four lists exist once the constructor
     * returns.
     */
    public LanguageUtil() {
        initTextSupports();
        initVoiceSupports();
        initTTSSupports();
    }

    /**
     * singleton
     *
     * @return single instance
     */
    public static LanguageUtil getInstance() {
        // The unsynchronized first test avoids locking once the instance exists. The second test
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil();
                }
            }
        }
        return instance;
    }

    private void initTTSSupports() {
        // The length constants serve only as initial capacities. This list gets 14 codes against a
        // capacity of 13 and grows as ArrayList does.
        mTTSSupports = new ArrayList<String>(TTS_SUPPORT_LEN);
        // TTS has the regional English codes en-gb and en-us but no bare "en", so check("en", 2)
        // is false.
        mTTSSupports.add("en-gb");
        mTTSSupports.add("en-us");
        mTTSSupports.add("ar");
        mTTSSupports.add("de");
        mTTSSupports.add("fr");
        mTTSSupports.add("it");
        mTTSSupports.add("pt");
        mTTSSupports.add("es");
        mTTSSupports.add("ru");
        mTTSSupports.add("ja");
        mTTSSupports.add("ko");
        mTTSSupports.add("th");
        mTTSSupports.add("zh-CHS");
        mTTSSupports.add("zh-CHT");
    }

    private void initTextSupports() {
        mTextSupports = new ArrayList<String>(TEXT_SUPPORT_LEN);
        mTextSupports.add("en");
        mTextSupports.add("en-us");
        mTextSupports.add("ar");

        mTextSupports.add("de");
        mTextSupports.add("fr");
        mTextSupports.add("it");
        mTextSupports.add("pt");

        mTextSupports.add("es");
        mTextSupports.add("ru");
        mTextSupports.add("ja");
        mTextSupports.add("ko");

        mTextSupports.add("th");
        mTextSupports.add("zh-CHS");
        mTextSupports.add("zh-CHT");

        // The HiVoice list is never consulted by check() and has no setter, so it stays these six
        // codes.
        mHivoiceTextSupports = new ArrayList<String>(HIVOCIE_TEXT_SUPPORT_LEN);
        mHivoiceTextSupports.add("en");
        mHivoiceTextSupports.add("en-us");
        mHivoiceTextSupports.add("ja");
        mHivoiceTextSupports.add("ko");

        mHivoiceTextSupports.add("zh-CHS");
        mHivoiceTextSupports.add("zh-CHT");
    }

    private void initVoiceSupports() {
        mVoiceSupports = new ArrayList<String>(VOICE_SUPPORT_LEN);
        mVoiceSupports.add("en-us");
        mVoiceSupports.add("ar");
        mVoiceSupports.add("de");

        mVoiceSupports.add("fr");
        mVoiceSupports.add("it");
        mVoiceSupports.add("pt");
        mVoiceSupports.add("es");

        mVoiceSupports.add("ru");
        mVoiceSupports.add("ja");
        mVoiceSupports.add("ko");
        mVoiceSupports.add("th");

        // Chinese is listed as zh-Hant and zh-Hans here, unlike zh-CHS and zh-CHT in the text and
        // TTS lists, so check("zh-CHS", 1) returns false.
        mVoiceSupports.add("zh-Hant");
        mVoiceSupports.add("zh-Hans");
    }

    /**
     * 检查传入的语言类型是否在支持的语言中
     *
     * @param language 待检查的语言
     * @param type     语言类型
     * @return true 在支持的语言中，false 不在
     */
    public boolean check(String language, int type) {
        boolean res;
        // Types 0 and 3 both test the text list, 1 tests the voice list and 2 the TTS list; any
        // other type returns false. Matching is exact and case-sensitive through contains, so
        // "EN-US" fails.
        switch (type) {
            case 0:
                res = mTextSupports.contains(language);
                break;
            case 1:
                res = mVoiceSupports.contains(language);
                break;
            case 2:
                res = mTTSSupports.contains(language);
                break;
            case 3:
                res = mTextSupports.contains(language);
                break;
            default:
                res = false;
        }

        return res;
    }

    public ArrayList<String> getHivoiceTextSupport() {
        return mHivoiceTextSupports;
    }

    public ArrayList<String> getTextSupport() {
        return mTextSupports;
    }

    public ArrayList<String> getTtsSupport() {
        return mTTSSupports;
    }

    public ArrayList<String> getVoiceSupport() {
        return mVoiceSupports;
    }

    /**
     * 设置文本翻译支持的语言列表
     *
     * @param langList 支持的语言列表
     */
    public void setTextSupport(ArrayList<String> langList) {
        // A null or empty list is ignored and the current list is kept. Otherwise the caller's
        // list object itself is stored, so later changes to it show up in check().
        if ((langList == null) || langList.isEmpty()) {
            return;
        }
        mTextSupports = langList;
    }

    /**
     * 设置语音合成支持的语言列表
     *
     * @param langList 支持的语言列表
     */
    public void setTtsSupport(ArrayList<String> langList) {
        // Same rule as setTextSupport: a null or empty list keeps the current TTS list.
        if ((langList == null) || langList.isEmpty()) {
            return;
        }
        mTTSSupports = langList;
    }


    /**
     * 设置语音识别支持的语言列表
     *
     * @param langList 支持的语言列表
     */
    public void setVoiceSupport(ArrayList<String> langList) {
        if ((langList == null) || langList.isEmpty()) {
            return;
        }
        mVoiceSupports = langList;
    }
}
