package com.huawei.hiassistant.platform.base.module.ability;

import java.util.Map;

/**
 * Define the behaviors of decision service ability.
 *
 */
public interface DecisionServiceAbilityInterface extends AbilityInterface {
    /**
     * let decision service init engine
     */
    void initDecisionServiceEngine();

    /**
     * execute the event with stored params
     *
     * @param eventId event id of one stored event
     * @param token sessionId of event
     * @param params execute params
     * @param isMegVoice [true] if response is voice  otherwise [false]
     * @return result, success true, otherwise false
     */
    boolean executeEvent(String eventId, String token, Map<String, Object> params, boolean isMegVoice);

    /**
     * execute the event
     *
     * @param eventId  eventId
     * @param token    sessionId of event
     * @param bizParam bizParam
     * @param callback callback used to fill meg to next project
     * @param timeout execute timeout
     * @return result, success true, otherwise false
     */
    boolean executeEvent(String eventId, String token, Map<String, Object> bizParam, DecisionCallbackAdapter callback, long timeout);
}
