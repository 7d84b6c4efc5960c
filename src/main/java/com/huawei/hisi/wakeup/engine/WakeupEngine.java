/*
 * Wraps a native wakeup engine that is reached only through a long handle from native_getInstance,
 * where HANDLE_INVALID (0) means no engine exists. Callers load the JNI library and create an
 * engine with getInstance. They then call setContext, which pushes audio-service capabilities and
 * the wakeup_config.json beside the acoustic model to the engine. Next comes initForEnrollment or
 * initForRecognition, which also decide the default-phrase flag and the sensibility thresholds. A
 * startAudio variant then creates a codec or file source whose inner listener writes PCM into the
 * engine and relays events to the app listener. Most calls serialize on the static LOCK, which
 * every instance shares; release uses RELEASE_LOCK instead.
 */
package com.huawei.hisi.wakeup.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemProperties;

import com.huawei.hisi.wakeup.audiosource.AudioSource;
import com.huawei.hisi.wakeup.audiosource.CodecSource;
import com.huawei.hisi.wakeup.audiosource.FileSource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WakeupEngine {
    /**
     * Bit flags in the integer capability read from the audio service. getDspFeature tests
     * HAL_FEATURE_KWS_NODES_900 with a mask, and sends HAL_FEATURE_MULTICMDS itself when the
     * service returns nothing on one specific platform.
     */
    public static final int HAL_FEATURE_MULTICMDS = 0x01;

    public static final int HAL_FEATURE_KWS_NODES_900 = 0x02;

    public static final String FEATURE_MULTICMDS = "multi_cmds";

    public static final String FEATURE_KWS_NODES_900 = "kws_nodes_900";

    public static final String FEATURE_XVECTOR = "xvector";

    public static final String FEATURE_FIVE_ENROLL = "five_enroll";

    public static final String FEATURE_CONF_UPGRADE = "conf_upgrade";

    /**
     * Upper bound on entries in the config's Features array; a longer array makes getConfFeature
     * forward none of them.
     */
    public static final int FEATURE_NUM_MAX = 100;

    /**
     * Sentinel for no native engine. The wrappers compare handle against it, and release restores
     * it after freeing the engine.
     */
    public static final long HANDLE_INVALID = 0L;

    /**
     * Key used both to query the audio service in getDspFeature and as the
     * "wakeup_features=<value>" parameter forwarded to the engine.
     */
    public static final String GET_DSP_FEATURE = "wakeup_features";

    /**
     * Prefixes searched in setParameter. The value taken runs from just after the prefix to the
     * end of the whole string, so "language=en" yields "en".
     */
    public static final String AREA_TXT = "area=";

    public static final String LANGUAGE_TXT = "language=";

    /**
     * Appended to the directory of acousticModelPathForAp, or to an area subdirectory for English
     * with an area, to locate the JSON config.
     */
    public static final String WAKEUP_CONFIG_JSON = "/wakeup_config.json";

    /**
     * Line cap for getStringFromFile; a file that reaches a 1001st line is treated as unreadable
     * and yields an empty string.
     */
    public static final int FILE_LINE_MAX = 1000;

    /**
     * Parameter string sent to the engine by getConfPhrase when the wakeup phrase counts as a
     * default phrase.
     */
    public static final String PARAM_DEFAULT_PHRASE = "isDefaultPhrase";

    public static final String WAKEUP_CONF_DEFAULPHRASE = "DefaultPhrase";

    public static final String WAKEUP_CONF_FEATURES = "Features";

    /**
     * Config keys. DefaultPhrase maps phrases to threshold arrays, Features lists feature strings,
     * and the presence of BufferConf decides mBufferSize.
     */
    public static final String WAKEUP_CONF_BUFFERCNT = "BufferConf";

    /**
     * Capacity of the direct buffer used by DecryptPcmFile: 1024 * 160 = 163840 bytes, also passed
     * to the native call as the output length.
     */
    public static final int DECRYPT_FILE_LEN_MAX = 1024 * 160;

    /**
     * Read once when the class loads; an unset property gives "", which getDspFeature treats as no
     * platform and so sends nothing.
     */
    public static final String HISI_PLATFORM_VERSION = SystemProperties.get(
            "ro.hardware", "");

    /**
     * Levels 1..3 index the threshold arrays as level - 1, so LOW reads element 0 and HIGH reads
     * element 2.
     */
    public static final int WAKEUP_SENSIBILITY_LEVEL_LOW = 1;

    public static final int WAKEUP_SENSIBILITY_LEVEL_MIDDLE = 2;

    public static final int WAKEUP_SENSIBILITY_LEVEL_HIGH = 3;

    /**
     * Prefix in setParameter whose trailing text is parsed as an integer level and applied through
     * setDspSensibility.
     */
    public static final String WAKEUP_ARG_TYPE_SET_SENSIBILITY = "sensibility:";

    public static final String WAKEUP_ARG_TYPE_SET_SNR_END_ESTIMATION =
            "snr_end_estimation_enable:";

    /**
     * Parameter that tells the engine no more PCM follows in the current stream. It is sent on
     * wind-up, on the last buffer, on stop and on two of the mapped read errors.
     */
    public static final String END_OF_PCM = "end_of_pcm";

    /**
     * Static result of the latest library load attempt. It is set false when a load throws, and
     * reset to true before the 32-bit retry in LoadFromSystem.
     */
    public static boolean mLoadJni = true;

    /**
     * Static, so the last scene set on any instance applies to all of them; onBuffer compares it
     * with the APP_SCENE ordinal.
     */
    public static int mScene;

    public static final Logger LOGGER =
            Logger.getLogger("WakeupEngine_J");

    /**
     * Static and shared by all instances, so engine calls on different WakeupEngine objects also
     * run one at a time. release takes RELEASE_LOCK rather than this lock.
     */
    public static final Object LOCK = new Object();

    public static final Object RELEASE_LOCK = new Object();

    /**
     * Set only by setNativeParameter when the config lists five_enroll; getParameter answers that
     * key from this flag rather than from the engine.
     */
    public boolean mSupportFiveEnroll = false;

    public long handle = HANDLE_INVALID;

    public Context mContext = null;

    public AudioSource mSource = null;

    public WakeupEngineParams mWakeupParams = null;

    public WakeupEngineListener mListener = null;

    public WakeupEngineSourceListener mSourceListener = null;

    /**
     * Per-level wakeup thresholds for default phrases, indexed by sensibility level minus one.
     * parseWakeupConfigParams overwrites them from the config; otherwise these built-in values are
     * what setDspSensibility sends.
     */
    public int[] mDefaultDspSentenceThresholds = {84, 84, 77};

    /**
     * Same layout for user-defined phrases; only the non-default branch of parseWakeupConfigParams
     * replaces them.
     */
    public int[] mUserDefinedDspSentenceThresholds = {97, 97, 97};

    /**
     * When true, onBuffer writes every source buffer straight to the engine with no byte budget.
     * When false, the recognition budget applies.
     */
    public boolean mIsEnroll = false;

    /**
     * Decided by getConfPhrase. parseWakeupConfigParams reads it to choose where thresholds come
     * from, and setDspSensibility reads it to choose which threshold array to send.
     */
    public boolean mIsDefaltPhrase =false;

    /**
     * Starts at -1 and is handed to CodecSource(audioId, mBufferSize); getConfFeature sets it to 0
     * whenever the config has BufferConf.
     */
    public int mBufferSize = -1;

    /**
     * Set from the capability bits in getDspFeature. When true, thresholds are read from config
     * array indices 3..5 instead of 0..2.
     */
    public boolean mSupportNodes900 = false;

    /**
     * Bytes of PCM written to the engine since the audio source was started.
     */
    public long mCounter = 0;

    /**
     * Becomes true once the recognition budget is spent and the final buffer plus END_OF_PCM have
     * been sent, so later buffers are not written. Each startAudio resets it.
     */
    public boolean mWindUp = false;

    public int mInstanceNum = 0;

    /**
     * Allocated as a direct buffer on the first DecryptPcmFile call and reused by later calls.
     */
    public ByteBuffer mDecryptbuffer = null;

    /**
     * Set by setParameter; getConfigFilePath uses language and area together to pick an
     * area-specific config for English.
     */
    public String mLanguage = "";

    public String mArea = "";

    /**
     * True only while release frees the source and engine; onStop checks it so it does not release
     * mSource during that window.
     */
    public boolean mIsRelease = false;

    /**
     * Keeps only the params and builds the source listener; getInstance attaches the native handle
     * afterwards.
     */
    public WakeupEngine(WakeupEngineParams params) {
        mSourceListener = new WakeupEngineSourceListener();
        mWakeupParams = params;
        LOGGER.log(Level.INFO, "WakeupEngine,construct here");
    }
    /**
     * Loads the library by name from the app's library path; any Error thrown, such as
     * UnsatisfiedLinkError, leaves mLoadJni false.
     */
    public static void LoadFromApp() {
        LOGGER.log(Level.INFO, "load from app");
        try {
            System.loadLibrary("wakeup_engine_jni");
        } catch (Error error) {
            LOGGER.log(Level.INFO, "load from app fail" + error.getMessage());
            mLoadJni = false;
        }
    }

    /**
     * Tries the 64-bit system path first and the 32-bit path only if that fails; mLoadJni ends
     * true if either load succeeded.
     */
    public static void LoadFromSystem() {
        LOGGER.log(Level.INFO, "load from system");

        try {
            System.load("/system/lib64/libwakeup_engine_jni.so");
        } catch (Error error) {
            LOGGER.log(Level.INFO, "load 64 from system fail" + error.getMessage());
            mLoadJni = false;
        }

        if (!mLoadJni) {
            mLoadJni = true;
            try {
                System.load("/system/lib/libwakeup_engine_jni.so");
            } catch (Error error) {
                LOGGER.log(Level.INFO, "load 32 from system fail" + error.getMessage());
                mLoadJni = false;
            }
        }

    }

    /**
     * When isLoadSo is true, loads only from the app. When false, tries the system paths and falls
     * back to the app copy if both fail.
     */
    public static void LoadNativeLibrary(boolean isLoadSo) {
        LOGGER.log(Level.INFO, "start to load library");

        if (isLoadSo) {
            LoadFromApp();
        } else {
            LoadFromSystem();
            if (!mLoadJni) {
                LoadFromApp();
            }
        }
    }

    /**
     * Reads Features and BufferConf from wakeup_config.json beside the acoustic model and passes
     * the feature strings on through setNativeParameter. For example, acousticModelPathForAp
     * "/data/m/am.bin" gives "/data/m/wakeup_config.json". A missing, oversized or malformed file
     * ends in a caught JSONException and leaves every default in place.
     */
    private void getConfFeature() {
        LOGGER.log(Level.INFO, "getConfFeature enter");
        if (mWakeupParams == null || mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "getConfFeature,in param is wrong");
            return;
        }

        // lastIndexOf finds the final slash, so everything before it is the model directory; a
        // path without a slash gives -1 and the method returns with defaults.
        int index = mWakeupParams.acousticModelPathForAp.lastIndexOf("/");

        if (index == -1) {
            LOGGER.log(Level.SEVERE, "fail to parse features conf file,use default");
            return;
        }

        String strFile = mWakeupParams.acousticModelPathForAp.substring(0,
                index) + WAKEUP_CONFIG_JSON;
        try {
            // getStringFromFile returns "" on any read failure, and JSONObject rejects that with a
            // JSONException caught below.
            String strJsonFile = getStringFromFile(strFile);
            JSONObject mJsonObject = new JSONObject(strJsonFile);

            if (mJsonObject.has(WAKEUP_CONF_FEATURES)) {
                JSONArray jsonArray = mJsonObject.getJSONArray(WAKEUP_CONF_FEATURES);
                LOGGER.log(Level.INFO, "features size:" + jsonArray.length());
                // More than 100 entries: no feature is forwarded and BufferConf is not read
                // either.
                if (jsonArray.length() > FEATURE_NUM_MAX) {
                    LOGGER.log(Level.SEVERE, "features size too large");
                    return;
                }

                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonArray.getString(j);
                    setNativeParameter(jsonArray);
                }
            }
            // When BufferConf is present, mBufferSize ends as 0 whatever number the file holds;
            // when absent, mBufferSize keeps its earlier value. A non-numeric BufferConf throws
            // and is caught below.
            if (mJsonObject.has(WAKEUP_CONF_BUFFERCNT)) {
                mBufferSize = mJsonObject.getInt(WAKEUP_CONF_BUFFERCNT);
                LOGGER.log(Level.INFO, "bufferConf can not change, use default");
                mBufferSize = 0;
            }
        } catch(JSONException mException) {
            LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
        }

    }

    /**
     * Decides whether the configured wakeup phrase is a default phrase. If it is, the method sends
     * isDefaultPhrase to the engine and sets mIsDefaltPhrase. The config file must parse even
     * though only the DefaultPhrase keys are consulted, so an unreadable file leaves the flag
     * false.
     */
    private void getConfPhrase() {
        LOGGER.log(Level.INFO, "getConfPhrase enter");
        mIsDefaltPhrase = false;
        if (mWakeupParams == null || mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "getConfPhrase,in param is wrong");
            return;
        }

        int index = mWakeupParams.acousticModelPathForAp.lastIndexOf("/");

        if (index == -1) {
            LOGGER.log(Level.SEVERE, "getConfPhrase,fail to parse conf file");
            return;
        }

        String strFile = mWakeupParams.acousticModelPathForAp.substring(0,
                index) + WAKEUP_CONFIG_JSON;
        try {
            String strJsonFile = getStringFromFile(strFile);
            JSONObject mJsonObject = new JSONObject(strJsonFile);

            if (mWakeupParams.wakeupPhrase == null ||
                    mWakeupParams.wakeupPhrase.isEmpty()) {
                LOGGER.log(Level.INFO, "getConfPhrase,wakeupPhrase is null");
                return;
            }
            // Removes ASCII commas, full-width commas (U+FF0C) and spaces, so "x, y z" becomes
            // "xyz" and lookups ignore how the phrase was punctuated.
            String phrase =
                    mWakeupParams.wakeupPhrase.replaceAll(",|\\uff0c| ", "");
            if (phrase == null || phrase.isEmpty()) {
                LOGGER.log(Level.INFO, "getConfPhrase,after trim is null");
                return;
            }

            // When the config defines DefaultPhrase, only its keys count as default phrases, and
            // the built-in list is ignored. mIsDefaltPhrase is reset to false on entry.
            if (mJsonObject.has(WAKEUP_CONF_DEFAULPHRASE)) {
                LOGGER.log(Level.INFO, "getConfPhrase,has DefaultPhrase");
                // Membership is tested by key only; the array stored under that key is read later
                // by getDefaultDspThresholds.
                if (mJsonObject.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).has(phrase)) {
                    native_setParameter(handle, PARAM_DEFAULT_PHRASE);
                    mIsDefaltPhrase = true;
                }
            } else {
                if (isDefaultPhrase(phrase)) {
                    native_setParameter(handle, PARAM_DEFAULT_PHRASE);
                    mIsDefaltPhrase = true;
                }
            }

        } catch(JSONException mException) {
            LOGGER.log(Level.SEVERE, "fail to get phrase conf,use default");
        }

    }

    /**
     * Builds the config path from the model directory that ends at index. Example: path
     * "/m/am.bin" with index 2 gives "/m/wakeup_config.json"; with mLanguage "en" and mArea "gb"
     * it gives "/m/gb/wakeup_config.json". Other languages, or an empty area, ignore mArea.
     */
    private String getConfigFilePath(int index) {
        String strFile = mWakeupParams.acousticModelPathForAp.substring(0,
                index) + WAKEUP_CONFIG_JSON;
        if (mLanguage.equals("en") && !mArea.isEmpty()) {
            strFile = mWakeupParams.acousticModelPathForAp.substring(0,
                    index) + "/" + mArea + WAKEUP_CONFIG_JSON;
        }
        return strFile;
    }

    /**
     * Copies three thresholds for phrase from DefaultPhrase, starting at offset, so with offset 3
     * the array needs at least six numbers. A missing key or short array throws a JSONException
     * that is logged, and entries already copied stay changed.
     */
    private void getDefaultDspThresholds(JSONObject mJsonObject,
            String phrase, int offset) {
        try {
            for (int index = 0;
                    index < mDefaultDspSentenceThresholds.length; index++) {
                JSONArray jsonArray =
                mJsonObject.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).getJSONArray(phrase);
                mDefaultDspSentenceThresholds[index] = jsonArray.getInt(index + offset);
            }
        } catch (JSONException exception) {
            LOGGER.log(Level.SEVERE, "parse wakeup config file fail");
        }
    }

    /**
     * Asks the audio service for wakeup_features and forwards the reply to the engine as
     * "wakeup_features=<n>" after stripping separators. An empty reply falls back to ro.hardware,
     * where one specific platform value sends HAL_FEATURE_MULTICMDS instead. Needs mContext and a
     * valid handle, which is why setContext stores the context first.
     */
    private void getDspFeature() {
        if (mContext == null) {
            LOGGER.log(Level.SEVERE, "getDspFeature, context is null");
            return;
        }

        AudioManager audioManager =
                (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            LOGGER.log(Level.SEVERE, "get AudioManager failed");
            return;
        }

        String strValue = audioManager.getParameters(GET_DSP_FEATURE);
        LOGGER.log(Level.INFO, "getDspFeature: capability:" + strValue);
        if (strValue == null || strValue.isEmpty()) {
            if (HISI_PLATFORM_VERSION == null || HISI_PLATFORM_VERSION.isEmpty()) {
                LOGGER.log(Level.SEVERE, "wakeupPhrase is null");
                return;
            }
            String platformVal =
                    HISI_PLATFORM_VERSION.replaceAll(",|\\uff0c| ", "");
            LOGGER.log(Level.INFO, "getDspFeature: platform:" + platformVal);
            if (platformVal.equals("kirin980")) {
                native_setParameter(handle, GET_DSP_FEATURE + "=" + HAL_FEATURE_MULTICMDS);
            }
        }else {
            int capability = Integer.parseInt(strValue.replaceAll(",|\\uff0c| ", ""));
            // Example: a reply of "3" gives 3 & 2 == 2, so mSupportNodes900 becomes true and
            // "wakeup_features=3" is sent; "1" leaves the flag as it was.
            if ((capability & HAL_FEATURE_KWS_NODES_900) == HAL_FEATURE_KWS_NODES_900) {
                mSupportNodes900 = true;
            }

            native_setParameter(handle, GET_DSP_FEATURE + "=" + capability);
        }
    }

    /**
     * Same as getInstance(params, false), which tries the system library paths before the app
     * copy.
     */
    public static WakeupEngine getInstance(WakeupEngineParams params) {
        return getInstance(params, false);
    }

    /**
     * Loads the library, builds the engine and asks native code for a handle, all under LOCK.
     * Returns null when the handle is 0, so callers must check for null before use.
     */
    public static WakeupEngine getInstance(WakeupEngineParams params,
            boolean doSoAppDefined) {
        synchronized (LOCK) {
            LoadNativeLibrary(doSoAppDefined);
            WakeupEngine engine = new WakeupEngine(params);
            engine.handle = native_getInstance();
            if (engine.handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "create engine failed");
                return null;
            }
            return engine;
        }
    }

    /**
     * Reads the whole file as text in the platform default charset, appending "\n" after each
     * line. Returns "" when the file is missing, a read fails or the file passes FILE_LINE_MAX
     * lines. The finally block closes each of the three readers in its own try, so one close
     * failure does not skip the others.
     */
    private String getStringFromFile(String filePath) {
        String strObject = "";
        FileInputStream fis = null;
        InputStreamReader ips = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            ips = new InputStreamReader(fis, Charset.defaultCharset());
            bufferedReader = new BufferedReader(ips);
            String line = "";
            StringBuilder builder = new StringBuilder();
            int lineNum = 0;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
                lineNum++;
                if (lineNum> FILE_LINE_MAX) {
                    LOGGER.log(Level.SEVERE, "file too large");
                    return strObject;
                }
            }
            strObject = builder.toString();
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "wakeup config file not found");
        } catch (IOException getException) {
            LOGGER.log(Level.SEVERE, "read config file error");
        } finally {
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException closeException) {
                    LOGGER.log(Level.INFO, closeException.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    LOGGER.log(Level.INFO, closeException.getMessage());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeException) {
                    LOGGER.log(Level.INFO, closeException.getMessage());
                }
            }
        }
        return strObject;
    }

    /**
     * Sends "packageName=<app package>" through setParameter, so it needs a set context and an
     * existing engine.
     */
    private void getSysInfo() {
        String strParm = "packageName=" + mContext.getPackageName();
        setParameter(strParm);
    }

    /**
     * Exact match against five built-in phrases; getConfPhrase uses it only when the config has no
     * DefaultPhrase object.
     */
    private boolean isDefaultPhrase(String phrase) {
        if (phrase.equals("你好小E") ||
            phrase.equals("你好小易") ||
            phrase.equals("你好华为") ||
            phrase.equals("小艺小艺") ||
            phrase.equals("你好悠悠")) {
            return true;
        }
        return false;
    }

    /**
     * Loads the three sensibility thresholds for the phrase from the config chosen by
     * getConfigFilePath. Default phrases read DefaultPhrase[phrase]; other phrases read both the
     * Default and UserDefined arrays under SensibilityParams.DspSentenceThresholds. It must run
     * after getConfPhrase, because mIsDefaltPhrase picks the branch.
     */
    private void parseWakeupConfigParams(String wakeupPhrase) {
        int index = mWakeupParams.acousticModelPathForAp.
                lastIndexOf("/");
        if (index == -1) {
            LOGGER.log(Level.WARNING, "invalid ap path");
            return;
        }
        if (wakeupPhrase == null || wakeupPhrase.isEmpty()) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,wakeupphase is null");
            return;
        }
        if (mWakeupParams == null || mWakeupParams.acousticModelPathForAp.isEmpty()) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,in param is wrong");
            return;
        }
        String phrase = wakeupPhrase.replaceAll(",|\\uff0c| ", "");
        if (phrase == null || phrase.isEmpty()) {
            LOGGER.log(Level.INFO, "parseWakeupConfigParams,trim is null");
            return;
        }
        String strFile = getConfigFilePath(index);
        try {
            String strJsonFile = getStringFromFile(strFile);
            JSONObject mJsonObject = new JSONObject(strJsonFile);

            // Example: with mSupportNodes900 true the offset is 3, so config elements 3, 4 and 5
            // fill threshold indexes 0, 1 and 2.
            int offset = 0;
            if (mSupportNodes900) {
                offset = 3;
            }
            LOGGER.log(Level.INFO, "getDspConf,offset:" + offset);

            // A default phrase with no DefaultPhrase entry keeps the current default thresholds; a
            // config with no DefaultPhrase object throws, and the exception is logged.
            if (mIsDefaltPhrase) {
                if (mJsonObject.getJSONObject(WAKEUP_CONF_DEFAULPHRASE).has(phrase)) {
                    getDefaultDspThresholds(mJsonObject, phrase, offset);
                }
            } else {
                // Each pass writes one index of both arrays, so a JSONException part way through
                // leaves the earlier indexes already updated.
                for (int i = 0; i < mDefaultDspSentenceThresholds.length; i++) {
                    mDefaultDspSentenceThresholds[i] =
                    mJsonObject.getJSONObject("SensibilityParams").getJSONObject("DspSentenceThresholds").
                    getJSONArray("Default").getInt(i + offset);
                    mUserDefinedDspSentenceThresholds[i] =
                    mJsonObject.getJSONObject("SensibilityParams").getJSONObject("DspSentenceThresholds").
                    getJSONArray("UserDefined").getInt(i + offset);
                }
            }
            LOGGER.log(Level.INFO, "parseConfParams,mDefaultThresholds:" + mDefaultDspSentenceThresholds[1]);
        } catch(JSONException exception) {
            LOGGER.log(Level.SEVERE, "parse wakeup config file fail");
        }
    }

    /**
     * Maps level 1..3 to a threshold and sends "WAKEUP_SENSIBILITY=<n>" to the audio service, not
     * to the engine. Example: level 2 with default thresholds {84, 84, 77} reads index 1 and sends
     * "WAKEUP_SENSIBILITY=84". An out-of-range level, a null context or a missing AudioManager
     * sends nothing.
     */
    private void setDspSensibility(int level) {
        if (level < WAKEUP_SENSIBILITY_LEVEL_LOW ||
                level > WAKEUP_SENSIBILITY_LEVEL_HIGH) {
            LOGGER.log(Level.SEVERE, "invalid sensibility "+level);
            return;
        }

        if (mContext == null) {
            LOGGER.log(Level.SEVERE, "context is null");
            return;
        }

        AudioManager audioManager =
                (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            LOGGER.log(Level.SEVERE, "get AudioManager failed");
            return;
        }
        String phrase = null;
        if (mWakeupParams != null) {
            if (mWakeupParams.wakeupPhrase != null && !mWakeupParams.wakeupPhrase.isEmpty()) {
                phrase = mWakeupParams.wakeupPhrase.replaceAll(",|\\uff0c| ", "");
            }
            // Default thresholds apply when no phrase is set, when getConfPhrase marked the phrase
            // as default, or when it matches one of four built-in phrases; any other phrase uses
            // the user-defined array. Nothing is sent when mWakeupParams is null.
            if (phrase == null || mIsDefaltPhrase || phrase.equals("你好小E") ||
                phrase.equals("你好小易") || phrase.equals("你好华为") ||
                phrase.equals("小艺小艺")) {
                LOGGER.log(Level.INFO, "set default sensibility "
                + String.valueOf(mDefaultDspSentenceThresholds[level-1]));
                audioManager.setParameters("WAKEUP_SENSIBILITY="
                + String.valueOf(mDefaultDspSentenceThresholds[level-1]));
            } else {
                LOGGER.log(Level.INFO, "set user defined sensibility "
                + String.valueOf(mUserDefinedDspSentenceThresholds[level-1]));
                audioManager.setParameters("WAKEUP_SENSIBILITY="
                + String.valueOf(mUserDefinedDspSentenceThresholds[level-1]));
            }
        }
    }

    /**
     * Forwards each feature string to the engine except five_enroll, which only sets
     * mSupportFiveEnroll and is never sent.
     */
    private void setNativeParameter(JSONArray jsonArray) {
        try {
            for (int j = 0; j < jsonArray.length(); j++) {
                String feature = jsonArray.getString(j);
                LOGGER.log(Level.INFO, "feature string:" + feature);
                if (feature.equals(FEATURE_FIVE_ENROLL)) {
                    mSupportFiveEnroll = true;
                } else {
                    native_setParameter(handle, feature);
                }
            }
        } catch (JSONException mException) {
            LOGGER.log(Level.SEVERE, "fail to get feature conf,use default");
        }
    }

    /**
     * Has the engine decrypt filePath into mDecryptbuffer, appends the decrypted bytes to
     * fileStream and returns their count. Returns -1 when there is no engine, the path is empty,
     * the native call returns -1, or the native method is missing; in those cases fileStream is
     * left untouched.
     */
    public int DecryptPcmFile(String filePath, ByteArrayOutputStream fileStream) {
        LOGGER.log(Level.INFO, "DecryptFile enter");
        int Result = -1;

        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");

                return -1;
            }

            if (filePath == null || filePath.isEmpty()) {
                LOGGER.log(Level.SEVERE, "param is null");
                return -1;
            }
            try {
                if (mDecryptbuffer == null) {
                    mDecryptbuffer = ByteBuffer.allocateDirect(DECRYPT_FILE_LEN_MAX);
                }
                Result = native_DecryptPcmFile(handle, filePath, mDecryptbuffer, DECRYPT_FILE_LEN_MAX);

                // On success the read position is reset to 0, so get copies exactly the first
                // Result bytes the native call wrote; the cast binds the call to
                // Buffer.position(int).
                if (Result != -1) {
                    byte[] tempArray = new byte[Result];
                    ((Buffer) mDecryptbuffer).position(0);
                    mDecryptbuffer.get(tempArray);

                    fileStream.write(tempArray, 0, Result);
                    return Result;
                }
            } catch (UnsatisfiedLinkError e) {
                LOGGER.log (Level.INFO, "decrypt file error");
            } catch (IllegalArgumentException e) {
                LOGGER.log (Level.INFO, "decrypt file error");
            }
            LOGGER.log(Level.INFO, "need not decrypt");
            return -1;
        }
    }

    /**
     * Like the other wrappers that follow, logs and does nothing (or returns -1) when no engine
     * exists, and otherwise forwards to the engine under LOCK.
     */
    public void cancelEnrollment() {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "cancelEnrollment: engine not created");
                return;
            }

            native_cancelEnrollment(handle);
        }
    }

    public void cancelRecognition() {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "cancelRecognition: engine not created");
                return;
            }

            native_cancelRecognition(handle);
        }
    }

    public int checkWakeupPhrase() {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "checkWakeupPhrase: engine not created");
                return -1;
            }

            return native_checkWakeupPhrase(handle);
        }
    }

    public int commitEnrollment() {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "commitEnrollment: engine not created");
                return -1;
            }

            return native_commitEnrollment(handle);
        }
    }

    /**
     * Frees the native engine if the object is collected without release; when release already
     * ran, handle is 0 and the second call only logs.
     */
    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Returns the names under enrollAudioBackup followed by those under autolearn from the
     * engine's JSON reply. A missing native method, a null reply or malformed JSON returns what
     * was gathered so far, possibly nothing. If only autolearn is missing, the backup names are
     * still returned.
     */
    public List<String> getCloneFileList() {
        LOGGER.log(Level.INFO, "get clone file list enter");
        String enrollAudioBackupKey = "enrollAudioBackup";
        String autoLearnKey = "autolearn";
        List<String> mList = new ArrayList<String>();
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return mList;
            }
            String strFileList =null;
            try{
                strFileList = native_GetCloneFileList(handle);
            }catch (UnsatisfiedLinkError e) {
                LOGGER.log(Level.INFO, "no get clone file list method" );
                return mList;
            }

            if (strFileList == null) {
                return mList;
            }
            try {
                JSONObject object =
                        new JSONObject(strFileList);
                JSONArray jsonArray = object.getJSONArray(enrollAudioBackupKey);

                for (int i = 0; i < jsonArray.length(); i++) {
                    mList.add(jsonArray.getString(i));
                }
                JSONArray jsonArray2 = object.getJSONArray(autoLearnKey);

                for (int i = 0; i < jsonArray2.length(); i++) {
                    mList.add(jsonArray2.getString(i));
                }
            } catch(JSONException exception) {
                LOGGER.log(Level.INFO, "get clone file list JSONException!");
                return mList;
            }
        }
        LOGGER.log(Level.INFO, "get clone file list succ");
        return mList;
    }

    /**
     * Unlike most wrappers here, it does not take LOCK; returns null when no engine exists.
     */
    public String getModelInfo(WakeupEngineParams params) {
        if (handle == HANDLE_INVALID) {
            LOGGER.log(Level.SEVERE, "getModelInfo: engine not created");
            return null;
        }

        return native_getModelInfo(handle, params);
    }

    /**
     * five_enroll is answered locally as "true" or "false", and other keys go to the engine. An
     * empty key, or a missing native method, returns "".
     */
    public String getParameter(String parm) {
        LOGGER.log(Level.INFO, "getParamter enter,parm:" + parm);
        String strValue = "";

        if (parm.isEmpty()) {
            return strValue;
        }
        if (parm.equals(FEATURE_FIVE_ENROLL)) {
            if (mSupportFiveEnroll) {
                strValue = "true";
            } else {
                strValue = "false";
            }

            return strValue;
        }
        try{
            strValue = native_GetParameter(handle,parm);
        } catch (UnsatisfiedLinkError e) {
            LOGGER.log(Level.INFO, "no get paramter method" );
        }
        return strValue;
    }

    /**
     * Returns -1 when there is no engine and E_NINVALID_PARAMS (-104) for null params. The new
     * params replace mWakeupParams before getConfPhrase reads them, so the default-phrase flag
     * reflects the new phrase.
     */
    public int initForEnrollment(WakeupEngineParams params) {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "initForEnrollment: engine not created");
                return -1;
            }

            if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }
            mWakeupParams = params;
            // Once set, this routes later buffers to the enrollment path until initForRecognition
            // clears it.
            mIsEnroll = true;
            getConfPhrase();
            return native_initForEnrollment(handle, params);
        }
    }

    /**
     * Same checks as initForEnrollment. getConfPhrase must run before parseWakeupConfigParams,
     * which picks its threshold source from mIsDefaltPhrase. Both finish before the engine is
     * initialised, so sensibility levels set afterwards use the loaded thresholds.
     */
    public int initForRecognition(WakeupEngineParams params) {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "initForRecognition: engine not created");
                return -1;
            }

            if (params == null) {
                LOGGER.log(Level.SEVERE, "invalid params");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }
            mWakeupParams = params;
            mIsEnroll = false;
            getConfPhrase();
            parseWakeupConfigParams(mWakeupParams.wakeupPhrase);

            return native_initForRecognition(handle, params);
        }
    }

    /**
     * Releases any audio source first, then the engine, and sets handle to HANDLE_INVALID so later
     * calls see no engine. mIsRelease is true only during this, which keeps onStop from releasing
     * mSource at the same time.
     */
    public void release() {
        synchronized (RELEASE_LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "release: engine not created");
                return;
            }
            mIsRelease = true;
            if (mSource != null) {
                mSource.release();
                mSource = null;
            }

            native_release(handle);
            handle = HANDLE_INVALID;
            mIsRelease = false;
        }
    }

    public void setAsrExecStatus(boolean status) {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }

            native_setAsrExecStatus(handle, status);
        }
    }

    /**
     * The context is stored first because getDspFeature and getSysInfo read it, and all three
     * steps send parameters to the engine, so getInstance must already have succeeded.
     */
    public void setContext(Context context) {
        LOGGER.log(Level.INFO, "setContext enter");
        synchronized (LOCK) {
            mContext = context;
        }
        getDspFeature();
        getConfFeature();
        getSysInfo();
    }

    /**
     * Stores the listener for source callbacks and also registers it with the engine; a null
     * listener gives E_NINVALID_PARAMS.
     */
    public int setListener(WakeupEngineListener listener) {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "setListener: engine not created");
                return -1;
            }

            if (listener == null) {
                LOGGER.log(Level.SEVERE, "invalid listener");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }

            mListener = listener;
            return native_setListener(handle, listener);
        }
    }

    /**
     * Looks for language=, area= and sensibility: in the string, then passes the whole string
     * unchanged to the engine. Each value runs to the end of the string; for example "area=gb"
     * sets mArea to "gb", and "sensibility:3" applies level 3. A sensibility value that is not an
     * integer is logged, and the string is still forwarded.
     */
    public void setParameter(String params) {
        LOGGER.log(Level.INFO, "setParameter enter,param:" + params);
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }

            if (params == null) {
                LOGGER.log(Level.SEVERE, "param is null");
                return;
            }
            if (params.contains(LANGUAGE_TXT)) {
                mLanguage = params.substring(params.indexOf(LANGUAGE_TXT) + LANGUAGE_TXT.length());
                LOGGER.log(Level.INFO, "language:" + mLanguage);
            }

            if (params.contains(AREA_TXT)) {
                mArea = params.substring(params.indexOf(AREA_TXT) + AREA_TXT.length());
                LOGGER.log(Level.INFO, "area:" + mArea);
            }

            if (params.contains(WAKEUP_ARG_TYPE_SET_SENSIBILITY)) {
                try {
                    String level =
                        params.substring(params.indexOf(WAKEUP_ARG_TYPE_SET_SENSIBILITY)
                        + WAKEUP_ARG_TYPE_SET_SENSIBILITY.length());
                    setDspSensibility(Integer.parseInt(level));
                } catch (NumberFormatException exception) {
                    LOGGER.log(Level.WARNING, "NumberFormatException");
                }
            }

            native_setParameter(handle, params);
        }
    }

    public void setReportPath(String reportParam) {
        LOGGER.log(Level.INFO, "set Report Path enter:");
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }

            if (reportParam == null || reportParam.isEmpty()) {
                LOGGER.log(Level.SEVERE, "param is null");
                return;
            }

            native_setReportPath(handle, reportParam);
        }
    }

    /**
     * Stores the scene in the static mScene, shared by all instances, and forwards it; onBuffer
     * treats a value equal to APP_SCENE's ordinal (7) as having no byte budget.
     */
    public void setScene(int scene) {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }

            mScene = scene;
            native_setScene(handle, scene);
        }
    }

    /**
     * true selects DRIVE_VPR_THRD_WEAK (ordinal 1) and false selects DRIVE_VPR_THRD_DEFUALT
     * (ordinal 0); the engine receives the ordinal.
     */
    public void setVprStatus(boolean status) {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "engine not created");
                return;
            }
            LOGGER.log(Level.SEVERE, "Vprstatus = "+status);
            int vprThrdType = (status == true) ?
                VprThrdType.DRIVE_VPR_THRD_WEAK.ordinal() : VprThrdType.DRIVE_VPR_THRD_DEFUALT.ordinal();

            native_setDriveModeVprThrdType(handle, vprThrdType);
        }
    }

    /**
     * Starts capture from a default CodecSource. mCounter and mWindUp are reset before start so
     * the new stream gets the full recognition budget, and the source reports to mSourceListener.
     */
    public int startAudio() {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startAudio: engine not created");
                return -1;
            }
            mSource = new CodecSource();
            mSource.setListener(mSourceListener);
            mCounter = 0;
            mWindUp = false;
            mSource.start();

            return WakeupEngineErrorCode.E_NSUCC;
        }
    }

    public int startEnrollment(boolean wakeUp) {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startEnrollment: engine not created");
                return -1;
            }

            return native_startEnrollment(handle, wakeUp);
        }
    }

    public int startRecognition() {
        synchronized (LOCK) {
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startRecognition: engine not created");
                return -1;
            }

            return native_startRecognition(handle);
        }
    }

    /**
     * Stops the current source even when no engine exists, without releasing it;
     * WakeupEngineSourceListener.onStop is where the source is released and cleared.
     */
    public void stopAudio() {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "stopAudio begin");
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "stopAudio: engine not created");
            }

            if (mSource != null) {
                mSource.stop();
                LOGGER.log(Level.INFO, "mSource stop");
            }
        }
    }

    /**
     * Same as startAudio() but with a capture session id and the mBufferSize taken from config; an
     * id of 0 or less gives E_NINVALID_PARAMS.
     */
    public int startAudio(int audioId) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startAudioId:engine not created");
                return -1;
            }

            if (audioId <= 0) {
                LOGGER.log(Level.SEVERE, "invalid session id");
                return WakeupEngineErrorCode.E_NINVALID_PARAMS;
            }
            mSource = new CodecSource(audioId, mBufferSize);
            mSource.setListener(mSourceListener);
            mCounter = 0;
            mWindUp = false;
            mSource.start();

            return WakeupEngineErrorCode.E_NSUCC;
        }
    }

    /**
     * Feeds PCM from the file at path instead of live capture; the same recognition budget and
     * callbacks apply.
     */
    public int startAudio(String path) {
        synchronized (LOCK) {
            LOGGER.log(Level.INFO, "startAudio begin");
            if (handle == HANDLE_INVALID) {
                LOGGER.log(Level.SEVERE, "startAudioPcm: engine not created");
                return -1;
            }

            mSource = new FileSource(path);
            mSource.setListener(mSourceListener);
            mCounter = 0;
            mWindUp = false;
            mSource.start();

            return WakeupEngineErrorCode.E_NSUCC;
        }
    }

    /**
     * Receives audio-source events and drives the engine: buffers go to native_writePCM, and
     * END_OF_PCM marks the end of a stream. Only onStop takes LOCK.
     */
    public class WakeupEngineSourceListener
            implements AudioSource.AudioSourceListener {
        /**
         * 16000 * 2 * 2 = 64000 bytes. SAMPLE_RATE is declared below, but as a compile-time
         * constant it already holds 16000 here.
         */
        public static final int MAX_DATA_SIZE_FOR_RECOGNIZE =
                WakeupEngineSourceListener.SAMPLE_RATE * 2 * 2;

        public static final int SAMPLE_RATE = 16000;

        /**
         * In enrollment, every buffer goes to the engine. In recognition the app listener sees
         * every buffer, but outside APP_SCENE the engine gets roughly the 64000-byte budget.
         * Buffers are written and counted until mCounter reaches the limit, then one more buffer
         * is written, followed by END_OF_PCM, and later ones are dropped. Example: with 640-byte
         * buffers, 100 are counted (64000) and the 101st is the wind-up buffer. A last buffer
         * always adds END_OF_PCM.
         */
        @Override
        public void onBuffer(byte[] buffer, boolean lastBuffer) {
            if (mIsEnroll) {
                native_writePCM(handle, buffer);
            } else {
                if (mListener != null) {
                    mListener.onBuffer(buffer, lastBuffer);
                }
                // In APP_SCENE the budget is never checked, so every buffer takes the counting
                // branch below.
                if (mScene != MULTI_SCENE_TYPE.APP_SCENE.ordinal() &&
                        mCounter >= MAX_DATA_SIZE_FOR_RECOGNIZE) {
                    if (!mWindUp) {
                        mWindUp = true;
                        native_writePCM(handle, buffer);
                        native_setParameter(handle, END_OF_PCM);
                    }
                }else {
                    // A null buffer is neither counted nor written, though a lastBuffer flag still
                    // sends END_OF_PCM.
                    if (buffer != null) {
                        mCounter += buffer.length;
                        native_writePCM(handle, buffer);
                    }
                }

            }
            if (lastBuffer) {
                native_setParameter(handle, END_OF_PCM);
            }
        }

        @Override
        public void onError(int code) {
            // map audio source error codes to engine error codes
            switch (code) {
                // Codes -5 and -4 also end the engine's stream, while -3 and -2 only change the
                // code; other codes reach the listener unchanged. Example: -2 becomes
                // E_NAUDIO_CONFLICT (-100).
                case -5:
                    native_setParameter(handle, END_OF_PCM);
                    code = WakeupEngineErrorCode.E_NREAD_AUDIO_FAIL;
                    break;
                case -3:
                    code = WakeupEngineErrorCode.E_NPCM_FILE_NOT_FOUNT;
                    break;
                case -2:
                    code = WakeupEngineErrorCode.E_NAUDIO_CONFLICT;
                    break;
                case -4:
                    native_setParameter(handle, END_OF_PCM);
                    code = WakeupEngineErrorCode.E_NREAD_FILE_END;
                    break;
                default:
                    break;
            }
            if (mListener != null) {
                mListener.onError(code);
            }
        }

        @Override
        public void onStart() {
            LOGGER.log(Level.INFO, "audio stream started");
            if (mListener != null) {
                mListener.onStartAudio();
            }
        }

        /**
         * Always ends the engine stream first. Under LOCK it then releases and clears mSource
         * unless release is already doing so, and finally notifies the app.
         */
        @Override
        public void onStop() {
            LOGGER.log(Level.INFO, "audio stream stopped");
            native_setParameter(handle, END_OF_PCM);
            synchronized (LOCK) {
                if (mIsRelease == false && mSource != null) {
                    mSource.release();
                    mSource = null;
                }
            }
            if (mListener != null) {
                mListener.onStopAudio();
            }
        }
    }

    /**
     * onBuffer compares the ordinals; APP_SCENE is 7, so reordering the constants changes which
     * scene skips the byte budget.
     */
    public static enum MULTI_SCENE_TYPE {
        WAKEUP_SCENE,
        DRVMODE_SCENE,
        PCOFFICE_SCENE,
        HEADSET_SCENE,
        PAD_SCENE,
        RESERVE_SCENE,
        CAR_SCENE,
        APP_SCENE,
        MULTI_SCENE_NUM
    }

    /**
     * The ordinal is passed to native_setDriveModeVprThrdType, so the order of the constants is
     * the value the engine sees.
     */
    static enum VprThrdType {
        DRIVE_VPR_THRD_DEFUALT,
        DRIVE_VPR_THRD_WEAK,
        DRIVE_VPR_THRD_BUTT
    }

    /**
     * The -100..-104 codes come from this class: E_NINVALID_PARAMS from parameter checks, and the
     * other four from the mapping in onError.
     */
    public static class WakeupEngineErrorCode {
        public static final int E_NSUCC = 0;
        public static final int E_NFAILE = -1;
        public static final int E_NENGINE_STATE_ERROR = -2;
        public static final int E_NINIT_FAILED = -3;
        public static final int E_NBUF_SIZE_INCONSISTANT = -4;
        public static final int E_NVPR_INIT_FAILED = -5;
        public static final int E_NVPR_TRAIN_FAILED = -6;
        public static final int E_NVPR_VERIFY_FAILED = -7;
        public static final int E_NASR_INVALID_PARAMS = -8;
        public static final int E_NASR_CREATE_FAILED = -9;
        public static final int E_NFST_MAKE_FAILED = -10;
        public static final int E_NAC_PRUNE_FAILED = -11;
        public static final int E_NWAKEUP_PHRASE_NOT_MATCH = -12;
        public static final int E_NENV_TOO_NOISY = -13;
        public static final int E_NUNKNOWN_ERROR = -14;
        public static final int E_NTOO_LOUND_ERROR = -15;
        public static final int E_NINTERVAL_LARGE = -16;
        public static final int E_NRES_FILE_NOT_FOUND = -17;
        public static final int E_NINVALID_PARAMS = -104;
        public static final int E_NAUDIO_CONFLICT = -100;
        public static final int E_NPCM_FILE_NOT_FOUNT = -101;
        public static final int E_NREAD_AUDIO_FAIL = -102;
        public static final int E_NREAD_FILE_END = -103;
    }

    /**
     * Static natives that take the handle from native_getInstance; the wrappers above pass
     * mSource-independent engine calls through them.
     */
    public static native String native_GetCloneFileList(long handle);

    public static native String native_GetParameter(long handle, String parm);

    public static native void native_cancelEnrollment(long handle);

    public static native void native_cancelRecognition(long handle);

    public static native int native_checkWakeupPhrase(long handle);

    public static native int native_commitEnrollment(long handle);

    public static native long native_getInstance();

    public static native String native_getModelInfo(long handle, WakeupEngineParams params);

    public static native int native_initForEnrollment(long handle, WakeupEngineParams params);

    public static native int native_initForRecognition(long handle, WakeupEngineParams params);

    public static native void native_release(long handle);

    public static native void native_setAsrExecStatus(long handle, boolean status);

    public static native int native_setListener(long handle, WakeupEngineListener listener);

    /**
     * Receives plain strings such as "wakeup_features=3", "isDefaultPhrase", "end_of_pcm", feature
     * names and whatever setParameter is given.
     */
    public static native void native_setParameter(long handle, String params);

    public static native void native_setDriveModeVprThrdType(long handle, int type);

    public static native void native_setReportPath(long handle, String reportParam);

    public static native int native_setScene(long handle, int scene);

    public static native int native_startEnrollment(long handle, boolean wakeUp);

    public static native int native_startRecognition(long handle);

    /**
     * onBuffer ignores the returned int.
     */
    public static native int native_writePCM(long handle, byte[] data);

    /**
     * DecryptPcmFile treats -1 as failure and otherwise reads that many bytes from the start of
     * outputBuffer.
     */
    public static native int native_DecryptPcmFile(long handle, String filePath, Object outputBuffer, int outputBufLen);
}
