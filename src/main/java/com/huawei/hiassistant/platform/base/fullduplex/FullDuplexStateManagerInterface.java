/*
 * Declares the state of a full-duplex dialogue: a State per interaction, set by switchTo and read
 * back by getCurrentState and isFirstDialog, and ASR results and context saved under an audio
 * stream id next to the current stream id. Exit from full-duplex is decided from two flags
 * (directives finished, invalid intentions), a timeout for the directives-finished case and the
 * interaction awaited for exit, each with its own setter and getter. resetState and
 * resetTimeoutState clear this shared state.
 */
package com.huawei.hiassistant.platform.base.fullduplex;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex.State;

import java.util.Optional;

/**
 * State of the full-duplex dialogue: its mode, audio streams and exit conditions.
 */
public interface FullDuplexStateManagerInterface {
    boolean isFullDuplexMode();

    String getAsrResultByAudioStreamId(String audioStreamId);

    String getContextByAudioStreamId(String audioStreamId);

    String getCurrentAudioStreamId();

    /**
     * Optional, so callers handle the case where no exit interaction has been set.
     */
    Optional<InteractionIdInfo> getExitWaitIdInfo();

    /**
     * Boxed Long, so by the language a caller may get null and should not unbox it blindly.
     */
    Long getTimeoutValueOfDirectivesFinished();

    State getCurrentState(InteractionIdInfo interactionIdInfo);

    boolean isFirstDialog(InteractionIdInfo interactionIdInfo);

    boolean needExitFullDuplex();

    boolean needExitFullDuplexByDirectivesFinished();

    boolean needExitFullDuplexByInvalidIntentions();

    void resetState();

    void resetTimeoutState();

    /**
     * Stores an ASR result under a stream id; getAsrResultByAudioStreamId reads it back by the
     * same id.
     */
    void saveAudioAsrResultMap(String audioStreamId, String asrResult);

    void saveAudioContextMap(String audioStreamId, String context);

    void setCurrentAudioStreamId(String audioStreamId);

    void setExitFullDuplexByDirectivesFinished(boolean exitFullDuplexByDirectivesFinished);

    void setExitFullDuplexByInvalidIntentions(boolean exitFullDuplexByInvalidIntentions);

    void setExitWaitIdInfo(InteractionIdInfo exitWaitIdInfo);

    void setTimeoutValueOfDirectivesFinished(Long directivesFinishedTimeout);

    /**
     * Takes the target State for one interaction.
     */
    void switchTo(InteractionIdInfo interactionIdInfo, State needState);
}
