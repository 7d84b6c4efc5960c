package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.AbstractBaseRule;

import java.util.Optional;

/**
 * 某一回调的协同决策策略：按顺序找出第一条匹配的规则
 */
public abstract class AbstractBaseStrategy {
    /**
     * 找出匹配的规则
     *
     * @param status 决策状态
     * @param targetDeviceType 目标（hiai、cloud 或 select）
     * @return 第一条匹配的规则
     */
    public abstract Optional<AbstractBaseRule> match(AbstractDecisionStatus status, String targetDeviceType);
}
