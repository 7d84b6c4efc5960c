package com.huawei.kit.tts.constants;

/**
 * tts常量定义
 *
 */
public class Constants {
    /**
     * 设备类型
     */
    public static final String[] HW_TTS_DEVICE_TYPES = new String[] {
        "phone", // 0
        "pad", // 平板 1
        "hd", // 2
        "mhd", // 3
        "mobiletv", // 4
        "speaker", // 5
        "intelligentWatch", // 智能手表 6
        "sportWatch", // 运动手表 7
        "glasses", // 智能眼镜 8
        "builtinCar", // 车机 9
        "smartBand", // 智能手环 10
        "kitsWatch", // 儿童手表 11
        "pc", // PC 12
        "robot", // 机器人 13
        "headset", // 14
    };
}
