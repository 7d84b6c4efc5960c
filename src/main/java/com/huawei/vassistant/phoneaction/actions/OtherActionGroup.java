/*
 * Binds the inherited native-skill handler to the "ExeNativeSkill" action in the "Command"
 * namespace with operate type OPER_APP, delegating to the base class unchanged.
 */
package com.huawei.vassistant.phoneaction.actions;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.vassistant.phoneaction.actions.base.BaseOtherActionGroup;
import com.huawei.vassistant.phoneaction.payload.skilllearn.NativeSkillPayload;

/**
 * 其他操作行为实现类
 *
 */
public class OtherActionGroup extends BaseOtherActionGroup {

    /**
     * The override adds only the action binding; the result is whatever the base implementation
     * returns.
     */
    @Override
    @Action(name = "ExeNativeSkill", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int processNativeSkill(NativeSkillPayload nativeSkillPayload) {
        return super.processNativeSkill(nativeSkillPayload);
    }
}
