/*
 * Collects shared constants: intent extra keys, UI message processor names, dialog context
 * namespaces and names, layout and capacity sizes, delays, and brand and package names. Every
 * field is implicitly public static final, so the typeface is created once, when the interface is
 * first initialised.
 */
package com.huawei.vassistant.phonebase.util;

import android.graphics.Typeface;

/**
 * Fields here need no modifiers; implementing or referencing the interface gives access to them.
 */
public interface VaConstants {
    /**
     * Constant value
     */
    int BUILD_VESION_LOLLIPOP = 21;
    /**
     * Integer count used as a layout value alongside the column counts below.
     */
    int GUTTER_COUNT = 2;

    /**
     * Created during interface initialisation; Typeface.create returns a default family when the
     * named font is not present.
     */
    Typeface TYPEFACE_HWCHINESE_MEDIUM = Typeface.create("HwChinese-medium", Typeface.NORMAL);

    /**
     * Data type tag for text input; the audio tag below is its counterpart.
     */
    String DATA_TYPE_TEXT = "TEXT";

    String DATA_TYPE_AUDIO = "AUDIO";

    String TEXT_RECOGNIZE = "TEXT_RECOGNIZE";

    /**
     * skill id
     */
    String START_CALL = "startCall";

    /**
     * Jump fast entrance page parameters
     */
    String INTENT_FROM_PAGE = "from_last_page";
    /**
     * Intent extra keys used together with INTENT_FROM_PAGE when jumping to the fast entrance
     * page.
     */
    String INTENT_SKILL_TYPE = "skill_type";
    String INTENT_FROM_SKILL_PAGE = "from_skill_page";
    String INTENT_SKILL_TEXT = "skill_text";

    /**
     * Ui message processor name
     */
    String FS_CONTENT_UIMSG_PROCESSOR = "FsContentUiMsgProcessor";
    String DRIVE_CONTENT_UIMSG_PROCESSOR = "DriveContentUiMsgProcessor";
    /**
     * The constant is named for face-to-face use, but its value names the translation processor.
     */
    String FACE_TO_FACE_UIMSG_PROCESSOR = "TranslationUiMsgProcessor";

    /**
     * Comparing decimals
     */
    float FLOAT_EPSILON = 1e-6f;

    /**
     * The float type divides the constant
     */
    float FLOAT_HALF = 2f;

    /**
     * The default capacity of the the ArrayList set
     */
    int ARRAY_LIST_DEFAULT_LENGTH = 10;

    /**
     * session id key
     */
    String KEY_SESSION_ID = "sessionId";

    /**
     * Keyword constants
     */
    String INTERACTION_ID = "interactionId";

    /**
     * Package name kept as a plain string for comparisons and intents.
     */
    String VASSISTANT_PACKAGE_NAME = "com.huawei.hiassistantoversea";

    /**
     * Background alpha
     */
    int BACKGROUND_ALPHA = 204;

    /**
     * skillmore
     */
    String FROM_VIEW_PAGE_SKILL_MORE = "fromSkillMorePage";
    /**
     * skillhome
     */
    String FROM_VIEW_PAGE_SKILL_HOME = "fromSkillHomePage";
    /**
     * Column counts for the skill center layout: one or two.
     */
    int COLUMNS_IN_SKILL_CENTER_ONE = 1;
    int COLUMNS_IN_SKILL_CENTER_TWO = 2;

    String FROM_SKILL_CENTER = "isFromSkillCenter";
    /**
     * Integer counterpart of FLOAT_HALF, for integer halving.
     */
    int HALF = 2;

    /**
     * delay time
     */
    long DELAY_MILLISECONDS_BIND_SERVICE_ACTIVITY = 400L;
    /**
     * Delay in milliseconds, 150 ms longer than the 400 ms bind delay above.
     */
    long DELAY_MILLISECONDS_UNBIND_SERVICE_FLOATWINDOW = 550L;

    /**
     * System defined brand
     */
    String BRAND_HONOR = "HONOR";

    /**
     * Namespace and name strings that identify dialog context entries; the namespaces are System,
     * Preferences and Media.
     */
    String VOICE_CONTEXT_NAMESPACE = "System";
    String PREFERENCES_CONTEXT_NAMESPACE = "Preferences";
    String VOICE_CONTEXT_NAME = "ClientContext";
    String VIDEO_STATE_CONTEXT_NAME = "VideoPlayerState";
    String ASR_CONTEXT_NAME = "ASRSettingsParameter";
    String SKILL_CONTEXT_NAME = "Skill";
    String MEDIA_CONTEXT_NAMESPACE = "Media";
    /**
     * Capacity tiers in ascending order: 10, 1024 and 2048.
     */
    int DEFAULT_CAPACITY_LARGE_SIZE = 2048;
    int DEFAULT_CAPACITY_SIZE = 1024;
    int DEFAULT_CAPACITY_SMALL_SIZE = 10;
    int FLOAT_WINDOW_MOVE_UP = 50;
    /**
     * Width value for the JS view, kept next to the other layout numbers.
     */
    int JS_VIEW_WIDTH = 360;
}
