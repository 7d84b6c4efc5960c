/*
 * Payload for a native skill command, made of a type string, a Param with skill details and a list
 * of CommonResponse entries. The string constants give the type names for commands such as running
 * a learned skill, locking the screen, rebooting or going back.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class NativeSkillPayload extends Payload {
    // 执行已学习的技能
    public static final String TYPE_EXELEARNEDSKILL = "exeLearnedSkill";

    // 进入学习课程
    public static final String TYPE_LEARNSKILL = "learnSkill";

    // 实机自动化测试
    public static final String TYPE_REALMACHINETEST = "realMachineTest";

    // 返回手机桌面
    public static final String TYPE_BACKHOMESCREEN = "backHomeScreen";

    // 退出语音助手
    public static final String TYPE_EXITVOICEAPP = "exitVoiceApp";

    // 锁屏
    public static final String TYPE_SCREENLOCK = "screenLock";

    // duoLa教学
    public static final String TYPE_EXEDUOLA_SKILL = "exeDuoLaSkill";

    // 长截屏
    public static final String TYPE_SCROLL_SCREEN_SHOT = "ScrollCaptureScreen";

    // 录屏
    public static final String TYPE_RECORD_SCREEN = "RecordScreen";

    // 开启蓝牙设备
    public static final String TYPE_OPEN_BT_DEVICE = "OpenBTDevice";

    // 更新界面
    public static final String TYPE_FINISH_ONE_SHOT_GUIDE = "updateUI";

    // 关机
    public static final String TYPE_SHUTDOWN = "shutdown";

    // 重启
    public static final String TYPE_REBOOT = "reboot";

    // 返回操作
    public static final String TYPE_GO_BACK = "goBack";

    /**
     * Starts empty rather than null, but setResponses may replace it with any list, null included.
     */
    public List<CommonResponse> responses = new ArrayList<>();

    /**
     * Case matters when comparing with the constants above, which mix styles such as
     * "ScrollCaptureScreen" and "screenLock".
     */
    public String type;

    /**
     * Stays null until setParams is called, because no default Param is created.
     */
    public Param params;

    public Param getParams() {
        return params;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public String getType() {
        return type;
    }

    public void setParams(Param params) {
        this.params = params;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    public void setType(String type) {
        this.type = type;
    }
}
