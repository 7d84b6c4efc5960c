package com.huawei.hiassistant.platform.base.timedelay;

/**
 * constants of TimeDelayConstants
 */
public class TimeDelayConstants {
    /**
     * AVOID_NUM
     */
    public static final long AVOID_NUM = 0;

    /**
     * Default size of hash maps
     */
    public static final int DEF_HASH_MAP_SIZE = 32;

    /**
     * Initial time value
     */
    public static final long INIT_TIME = -1;

    /**
     * Default time when the network check is invalid
     */
    public static final long NETWORK_CHECK_UNVAILD_DEFAULT_TIME = 0;

    /**
     * Maintenance type
     */
    public static final int TYPE_MAINTENANCE = 1;

    /**
     * The key constant for STARTTIME
     */
    public static final String STARTTIME = "startTime";

    /**
     * The key constant for ENDTIME
     */
    public static final String ENDTIME = "endTime";
    /**
     * The key constant for duration
     */
    public static final String DURATION = "duration";

    /**
     * The key constant for maintenance
     */
    public static final String MAINTENANCE = "maintenance";

    /**
     * The key constant for T001-1
     */
    public static final String T00101 = "T001-1";

    /**
     * The key constant for T001-2
     */
    public static final String T00102 = "T001-2";

    /**
     * The key constant for T001-3
     */
    public static final String T00103 = "T001-3";

    /**
     * The key constant for T001-4
     */
    public static final String T00104 = "T001-4";

    /**
     * The key constant for T101
     */
    public static final String T101 = "T101";

    /**
     * The key constant for T102
     */
    public static final String T102 = "T102";

    /**
     * The key constant for T103
     */
    public static final String T103 = "T103";

    /**
     * The key constant for T104
     */
    public static final String T104 = "T104";

    /**
     * The key constant for T201
     */
    public static final String T201 = "T201";

    /**
     * The key constant for T202
     */
    public static final String T202 = "T202";

    /**
     * The key constant for T203
     */
    public static final String T203 = "T203";

    /**
     * The key constant for T210
     */
    public static final String T210 = "T210";

    /**
     * The key constant for T002
     */
    public static final String T002 = "T002";

    /**
     * The key constant for T003
     */
    public static final String T003 = "T003";

    /**
     * The key constant for T004
     */
    public static final String T004 = "T004";

    /**
     * The key constant for T005
     */
    public static final String T005 = "T005";

    /**
     * The key constant for T006
     */
    public static final String T006 = "T006";

    /**
     * The key constant for T007
     */
    public static final String T007 = "T007";

    /**
     * The key constant for T301
     */
    public static final String T301 = "T301";

    /**
     * The key constant for T302
     */
    public static final String T302 = "T302";

    /**
     * The key constant for T310
     */
    public static final String T310 = "T310";

    /**
     * The key constant for T401
     */
    public static final String T401 = "T401";

    /**
     * The key constant for T402
     */
    public static final String T402 = "T402";

    /**
     * The key constant for T403
     */
    public static final String T403 = "T403";

    /**
     * The key constant for T404
     */
    public static final String T404 = "T404";

    /**
     * The key constant for T410
     */
    public static final String T410 = "T410";

    /**
     * The key constant for T411
     */
    public static final String T411 = "T411";

    /**
     * The key constant for T901
     */
    public static final String T901 = "T901";

    /**
     * The key constant for T902
     */
    public static final String T902 = "T902";

    /**
     * Event Maintenance VoiceKit EndToEndDelayTime
     */
    public static final int EVENT_MAINTENANCE_VOICEKIT_E2EDELAYTIME = 90003;

    /**
     * Event Maintenance VoiceKit SegmentedDelayTime
     */
    public static final int EVENT_MAINTENANCE_VOICEKIT_SEGMENTEDDELAYTIME = 90004;

    /**
     * E2EDELAYTIMERECORDSTRING
     */
    public static final String E2EDELAYTIMERECORDSTRING = "{" + "\"app\":\"%s\"" + ","
            + "\"session\":\"%s\"" + ","
            + "\"interaction\":\"%s\"" + ","
            + "\"translocationId\":\"%s\"" + ","
            + "\"recognizer\":\"%s\"" + ","
            + "\"intention\":\"%s\"" + ","
            + "\"deviceType\":\"%s\"" + ","
            + "\"netProt\":\"%s\"" + ","
            + "\"T001-1\":\"%s\"" + ","
            + "\"T001-2\":\"%s\"" + ","
            + "\"T001-3\":\"%s\"" + ","
            + "\"T001-4\":\"%s\"" + ","
            + "\"T002\":\"%s\"" + ","
            + "\"T003\":\"%s\"" + ","
            + "\"T004\":\"%s\"" + ","
            + "\"T005\":\"%s\"" + ","
            + "\"T006\":\"%s\"" + ","
            + "\"T007\":\"%s\"" + "}";

    /**
     * SEGMENTEDDELAYTIMERECORDSTRING
     */
    public static final String SEGMENTEDDELAYTIMERECORDSTRING = "{" + "\"app\":\"%s\"" + ","
            + "\"session\":\"%s\"" + ","
            + "\"interaction\":\"%s\"" + ","
            + "\"translocationId\":\"%s\"" + ","
            + "\"recognizer\":\"%s\"" + ","
            + "\"intention\":\"%s\"" + ","
            + "\"deviceType\":\"%s\"" + ","
            + "\"netProt\":\"%s\"" + ","
            + "\"T101\":\"%s\"" + ","
            + "\"T102\":\"%s\"" + ","
            + "\"T103\":\"%s\"" + ","
            + "\"T104\":\"%s\"" + ","
            + "\"T401\":\"%s\"" + ","
            + "\"T402\":\"%s\"" + ","
            + "\"T403\":\"%s\"" + ","
            + "\"T404\":\"%s\"" + ","
            + "\"T410\":\"%s\"" + ","
            + "\"T411\":\"%s\"" + ","
            + "\"T901\":\"%s\"" + ","
            + "\"T902\":\"%s\"" + "}";

    /**
     * ERROR_INTERACTIONID
     */
    public static final int ERROR_INTERACTIONID = -1;

    /**
     * INIT_IDENTIFICATION
     */
    public static final String INIT_IDENTIFICATION = "NULL";

    /**
     * UNDERLINE
     */
    public static final String UNDERLINE = "_";
}
