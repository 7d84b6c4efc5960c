package com.huawei.vassistant.service.api.duola;

import java.util.List;

/**
 * Deals with skill learning.
 */
public interface SkillLearnService {

    /**
     * start Skill Learn UI
     */
    void startSkillLearnUi();

    /**
     * save Skill
     * @param skillName skill name
     * @param callback callback for the save result
     */
    void saveSkill(String skillName, LearnSimulationCallback callback);

    /**
     * modify Skill
     * @param skillId skill Id
     * @param skillName skill name
     * @return boolean
     */
    boolean modifySkill(String skillId, String skillName);

    /**
     * delete Skill
     * @param skillId skill Id
     * @return boolean
     */
    boolean deleteSkill(String skillId);

    /**
     * query Skill
     * @return skill list
     */
    List<String> querySkill();
}
