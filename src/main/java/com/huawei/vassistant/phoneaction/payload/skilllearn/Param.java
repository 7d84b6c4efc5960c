/*
 * Groups the parameters of a native skill payload: scenario and domain names, a skill id and name,
 * a list of AppResponse entries, a real-machine flag and an effective time. All are public fields
 * with plain accessors and no validation.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

import com.huawei.vassistant.phoneaction.payload.common.AppResponse;

import java.util.List;

public class Param {
    public String scenarioId;

    public String domainName;

    public String skillId;

    /**
     * Has no initial list, so getResponse returns null until setResponse is called.
     */
    public List<AppResponse> response;

    public String skillName;

    /**
     * Defaults to false when it is never set.
     */
    public boolean realMachine;

    /**
     * A long that defaults to 0; this class sets no unit for it.
     */
    public long effectiveTime;

    public String getDomainName() {
        return domainName;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public List<AppResponse> getResponse() {
        return response;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public boolean isRealMachine() {
        return realMachine;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setRealMachine(boolean realMachine) {
        this.realMachine = realMachine;
    }

    public void setResponse(List<AppResponse> response) {
        this.response = response;
    }

    public void setScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }
}
