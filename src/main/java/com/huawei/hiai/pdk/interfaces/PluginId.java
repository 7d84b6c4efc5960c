/*
 * Holds int identifiers for plugins and capabilities as public compile-time constants. Entries
 * with related names share the upper four hex digits of their values, and the lower four digits
 * tell them apart. For example, every CV_ entry starts with the 0x000A of CV_FIELD. Because these
 * are static final primitives, the compiler copies their values into code that uses them, so a
 * changed number takes effect in other classes only after they are recompiled.
 */
package com.huawei.hiai.pdk.interfaces;

/**
 * Only constants are declared, and nothing here maps a value back to its name, so callers compare
 * against these fields directly.
 */
public class PluginId {
    /**
     * Declared apart from the CV block below, yet it has the same 0x000A upper half as CV_FIELD,
     * and its low half of 0x0800 sits beside the 0x080x segmentation entries.
     */
    public static final int CV_IMAGE_SEGMENTATION = 0x000A_0800;
    /**
     * The underscore in a hex literal is only a digit separator, so 0x0001_0000 is 0x00010000,
     * which is 65536.
     */
    public static final int ASR_PLUGIN_ID = 0x0001_0000;
    public static final int NLU_PLUGIN_ID = 0x0002_0000;
    public static final int NLP_PLUGIN_ID = 0x0004_0000;
    public static final int PERMANENT_NLP_PLUGIN_ID = 0x0005_0000;
    /**
     * The three TTS entries share the upper half 0x0008 and differ only in the low half: 0x0000
     * for TTS_PLUGIN_ID, 0x0400 here and 0x0800 for the talkback entry.
     */
    public static final int TTS_AS_PLUGIN_ID = 0x0008_0400;
    public static final int TTS_PLUGIN_ID = 0x0008_0000;
    public static final int TRANSLATION_ID = 0x0006_0000;
    public static final int TTS_TALKBACK_PLUGIN_ID = 0x0008_0800;
    public static final int VOICEKIT_PLUGIN_ID = 0x000C_0000;
    public static final int DM_PLUGIN_ID = 0x0007_0000;
    public static final int DM_DATA_UPDATE_PLUGIN_ID = 0x0009_0000;
    public static final int COMPUTE_CAPABILITY_PLUGIN_ID = 0x000F_0000;
    /**
     * Written without an underscore, but the value has the same form as its neighbours: 0x000E0000
     * equals 0x000E_0000.
     */
    public static final int COMPATIBLE = 0x000E0000;
    public static final int AWARENESS_PLUGIN_ID = 0x0003_0000;
    /**
     * The awareness entries add small low values to the 0x0003_0000 of AWARENESS_PLUGIN_ID: 0x0001
     * here and 0x0003 for the open entry.
     */
    public static final int AWARENESS_SWING_PLUGIN_ID = 0x0003_0001;
    public static final int AWARENESS_OPEN_PLUGIN_ID = 0x0003_0003;

    /**
     * PERIPHERAL_ID    外设能力ID
     */
    public static final int PERIPHERAL_ID = 0X000B0000;
    /**
     * The uppercase 0X prefix means the same as 0x, and this value is PERIPHERAL_ID plus 1.
     */
    public static final int PERIPHERAL_AUDIO_ID = 0X000B0001;

    /**
     * CV begin   计算机视觉
     */
    public static final int CV_FIELD = 0x000A_0000;
    /**
     * Its low half 0x0406 follows the video cover entries 0x0404 and 0x0405 declared further down,
     * so declaration order in this class does not follow numeric order.
     */
    public static final int CV_AESTHETICS_SCORE_IMAGE_ONLY = 0x000A_0406;

    //图片类
    public static final int CV_IMAGE_DETECTION = 0x000A_0400;           // 图片检测
    /**
     * Most entries in this block use low halves in the 0x04xx range. The head pose, human
     * attribute, face feature and face cluster entries instead use 0x0Cxx, like the face blocks
     * below.
     */
    public static final int CV_VIDEO_SUMMARY = 0x000A_0403;             // 视频摘要
    public static final int CV_AESTHETICS_SCORE_IMAGE = 0x000A_0401;    // 图片美学评分
    public static final int CV_AESTHETICS_SCORE_VIDEO = 0x000A_0402;    // 视频美学评分
    public static final int CV_VIDEO_BESTCOVER_STATIC = 0x000A_0404;       // 静态视频封面
    public static final int CV_VIDEO_BESTCOVER_DYNAMIC = 0x000A_0405;       // 动态视频封面
    public static final int CV_LABEL_IMAGE = 0x000A_041F;                  // 图像标签
    public static final int CV_LABEL_VIDEO = 0x000A_0420;                  // 视频标签
    public static final int CV_LABEL_VIDEO_THEME = 0x000A_0421;            // 视频主题标签
    public static final int CV_LABEL_CHANNEL_DETECT = 0x000A_0422;            // 频道标签分类
    public static final int CV_TEXT = 0x000A_0424;                 // 漂浮文字(文字画面检测)
    /**
     * Its value 0x0423 is one below CV_TEXT, which is declared just above it, so lookups have to
     * go by value and not by position here.
     */
    public static final int CV_ICONDETECT = 0x000A_0423;     // 漂浮图标(图标画面检测)
    public static final int CV_IMAGE_CAPTION = 0x000A_0425;            // 图片描述
    public static final int CV_LABEL_OBJECT = 0x000A_0429;            // 物体标签
    public static final int CV_LABEL_OBJECT_CLOUD = 0x000A_042A;            // 云侧物体标签
    public static final int CV_PLACELANDMARK = 0x000A_043D;           // 地标
    public static final int CV_HEADPOSE = 0x000A_0C29;                   // 人头位姿检测
    public static final int CV_HUMAN_ATTRIBUTE = 0x000A_0C17;          // 人体属性
    public static final int CV_FACE_FEATURE_EXTRACT = 0x000A_0C3D;     // 人脸特征抽取
    public static final int CV_FACE_CLUSTER = 0x000A_0C3E;             // 人脸聚类
    public static final int CV_SCENE = 0x000A_0415;
    public static final int CV_SALIENCY = 0x000A_0433;//显著性
    public static final int CV_MULTIOBJECT = 0x000A_0434;//多目标分割
    public static final int CV_SHOPSIGN = 0x000A_0447;//商标识
    public static final int CV_CLOTHING = 0x000A_0465;//服饰识别
    public static final int CV_TRACKING = 0x000A_045B;//目标跟踪
    public static final int CV_DOC_CONVERTER = 0x000A_0451;//文档转换

    //人脸类
    public static final int CV_FACE_DETECTION = 0x000A_0C00;       // 人脸检测
    /**
     * The face entries start at 0x0C00 for detection. The 0x0C range is also used by the head
     * pose, human attribute, face feature and face cluster entries above, and by the face
     * detection and clustering blocks further down. A new 0x0Cxx value therefore has to be checked
     * against all of them to stay distinct.
     */
    public static final int CV_FACE_LANDMARK = 0x000A_0C01;         // 人脸关键点
    public static final int CV_FACE_PARSING = 0x000A_0C0B;             // 人脸解析
    public static final int CV_FACE_COMPARE = 0x000A_0C33;             // 人脸比对
    public static final int CV_FACE_RATING = 0x000A_0C2A;               // 人脸评级

    //文本识别类
    public static final int CV_BIGSCREEN = 0x000A_2400;                 // 大屏识别
    /**
     * CV_BIGSCREEN just above uses 0x2400, the same range as the TV entries at the end, while the
     * rest of this block uses 0x10xx.
     */
    public static final int CV_CARD_DETECT = 0x000A_1032;           // 卡证检测
    public static final int CV_CARD_IDCARD_CHINA = 0x000A_1033;           // 身份证
    public static final int CV_CARD_CAR_LICENSE_CHINA = 0x000A_1034;           // 行驶证
    public static final int CV_CARD_PASSPORT_CHINA = 0x000A_1036;           // 护照
    public static final int CV_CARD_DRIVER_LICENSE_CHINA = 0x000A_1035;           // 驾照
    public static final int CV_CARD_BANKCARD = 0x000A_1037;           // 银行卡卡号
    /**
     * Each _OLD entry keeps its own value next to its current counterpart, so both can be
     * referenced together. For example, 0x103A here sits against 0x1038 for CV_TEMPLATE_OCR, and
     * the old card detect entry is 0x1039 against 0x1032. The old table entry is 0x1029 against
     * 0x1028.
     */
    public static final int CV_TEMPLATE_OCR_OLD = 0x000A_103A;           // 模板识别
    public static final int CV_CARD_DETECT_OLD = 0x000A_1039;           // 卡证定点
    public static final int CV_HANDWRITTEN_OCR = 0x000A_103B;           // 手写体识别
    public static final int CV_CARD_RECTIFY = 0x000A_103C;           // 卡证矫正
    public static final int CV_TEMPLATE_OCR = 0x000A_1038;           // 模板识别
    public static final int CV_OCR_SCREENSHOT = 0x000A_1001;           //截屏文字识别
    public static final int CV_OCR_SCREENSHOT_GENERAL = 0x000A_1002;           // 通用截屏文字识别
    public static final int CV_TEXT_DETECTION = 0x000A_1000;           //端侧文字检测
    public static final int CV_OCR_CLOUD = 0x000A_101F;           //云端文字识别
    public static final int CV_OCR_FOCUS_DETECT = 0x000A_100B;           //文字检测
    public static final int CV_OCR_FOCUS_AUTO = 0x000A_100C;           // 中英文识别
    public static final int CV_OCR_FOCUS_CHINESE = 0x000A_1015;           //中文OCR
    public static final int CV_OCR_FOCUS_ENGLISH = 0x000A_1016;           // 英文
    public static final int CV_OCR_FOCUS_SPANISH = 0x000A_1017;           //大场景西班牙文
    public static final int CV_OCR_FOCUS_ITALIAN = 0x000A_1018;           // 大场景意大利文
    public static final int CV_OCR_FOCUS_GERMAN = 0x000A_1019;           //大场景德文
    public static final int CV_OCR_FOCUS_FRENCH = 0x000A_101A;           // 大场景法文
    public static final int CV_OCR_FOCUS_PORTUGUESE = 0x000A_101B;           //大场景葡萄牙文
    public static final int CV_OCR_FOCUS_JAPANESE = 0x000A_101C;           //大场景日文
    public static final int CV_OCR_FOCUS_KOREAN = 0x000A_101D;           //大场景韩文
    public static final int CV_OCR_FOCUS_RUSSIAN = 0x000A_101E;           // 大场景俄语
    public static final int CV_OCR_ARABIC = 0x000A_1020;           //阿拉伯文识别
    public static final int CV_TABEL_DETECT_OLD = 0x000A_1029;           //表格识别
    public static final int CV_TABEL_DETECT = 0x000A_1028;           // 表格识别
    public static final int CV_DOCREFINE = 0x000A_106F;           //文档精修
    public static final int CV_DOCDETECT = 0x000A_106E;           // 文档定点
    public static final int CV_BARCODE = 0x000A_1064; //barcode检测 & 解码

    //人脸检测类
    public static final int CV_FACE_DETECT = 0x000A_0C1F;      //人脸检测
    /**
     * In this block, each _NEW entry is its counterpart plus one: 0x0C1F becomes 0x0C20 here, and
     * 0x0C15 becomes 0x0C16 for attributes. The clustering block below steps by two instead, with
     * 0x0C3E becoming 0x0C40 and 0x0C3D becoming 0x0C3F.
     */
    public static final int CV_FACE_DETECT_NEW = 0x000A_0C20;   //炫彩人脸检测
    public static final int CV_FACE_ATRRIBUTE = 0x000A_0C15;   //人脸属性检测
    public static final int CV_FACE_ATRRIBUTE_NEW = 0x000A_0C16; // 炫彩属性检测

    //人脸聚类与特征
    public static final int CV_FACE_CLUSTER_NEW = 0x000A_0C40;       //人脸聚类(新)
    public static final int CV_FACE_FEATURE_EXTRACT_NEW = 0x000A_0C3F;     // 人脸特征抽取(新)

    //视频视觉
    public static final int CV_MOTION_DETECT = 0x000A_0814;     //运动检测
    /**
     * Each video variant is the value before it plus one: 0x0814 becomes 0x0815 here, and 0x080A
     * becomes 0x080B for portrait segmentation below.
     */
    public static final int CV_MOTION_DETECT_VIDEO = 0x000A_0815;
    public static final int CV_POSE_ESTIMATION = 0x000A_081E;     //姿态估计
    public static final int CV_SEG_PORTRAIT = 0x000A_080A;     //人像背景分割
    public static final int CV_SEG_PORTRAIT_VIDEO = 0x000A_080B;
    public static final int CV_SEG_SEMANTICS = 0x000A_0801;     //语义分割
    public static final int CV_FACE_VIDEO_DETECT = 0x000A_0C47; //视频人脸检测

    public static final int CV_IMAGE_TRANSFER = 0x000A_1800;           // 风格迁移
    public static final int CV_IMAGECLASSIFIER = 0x000A_1801;          //图像分类
    public static final int CV_IMAGE_ENHANCEMENT = 0x000A_1400;        // 画质增强
    public static final int CV_IMAGE_SR = 0x000A_1401;        // 超分
    /**
     * Its value 0x140B is ten above the 0x1401 of CV_IMAGE_SR and stays within the 0x14xx range of
     * the enhancement entries.
     */
    public static final int CV_IMAGE_SR_TXT = 0x000A_140B;
    public static final int CV_IMAGE_SHOT_TYPE = 0x000A_1C02;        // 拍摄类型支持
    /**
     * The video analysis entries run from 0x1C00 to 0x1C06 with no gaps, with CV_IMAGE_SHOT_TYPE
     * taking 0x1C02 among them.
     */
    public static final int CV_VIDEO_ANALYSIS = 0x000A_1C00;    //视频分析(综合)
    public static final int CV_VIDEO_SEMANTIC_COMMON = 0x000A_1C01;    //视频通用语义信息
    public static final int CV_VIDEO_SHOT_TYPE = 0x000A_1C03;    //视频镜头类型
    public static final int CV_VIDEO_CAMERA_MOVEMENT = 0x000A_1C04;    //视频镜头运动
    public static final int CV_VIDEO_ANALYZER = 0x000A_1C05;    //视频分析总插件
    public static final int CV_VIDEO_PARSING = 0x000A_1C06;     //视频底层信息解析

    //BigScreen
    public static final int CV_HYPERSPAECTRAL_DETECTION = 0x000A_2000;    //超光谱检测
    /**
     * The hyperspectral entries use 0x2000 and 0x2001, the only values in the 0x20xx range.
     */
    public static final int CV_HYPERSPECTRAL = 0x000A_2001;   //超光谱
    /**
     * The TV entries continue the 0x24xx range that CV_BIGSCREEN opens at 0x2400; no entry in this
     * class uses 0x2401.
     */
    public static final int CV_TV_POSTURE_CORRECTION = 0x000A_2402;           // 纠正姿势
    public static final int CV_TV_PORTRAIT_TRACKING = 0x000A_2403;           // 画面自动跟随
    public static final int CV_TV_HAND_GESTURE = 0x000A_2404;           // 手势调节音量
    /**
     * CV end
     */

}
