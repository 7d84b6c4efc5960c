/*
 * Binds the command codes the player accepts while paused to BaseState's handlers; codes 4, 6 and
 * 11, which PreparedState or StartedState bind, get no handler here.
 */
package com.huawei.vassistant.service.impl.reader.player.state.business;

import com.huawei.vassistant.service.impl.reader.player.state.BaseState;

/**
 * Paused: playback can resume, stop, seek or change speed.
 */
public class PausedState extends BaseState {
    @Override
    public void registerHandlers() {
        super.registerHandlers();
        handlers.registerByCode(3, this::handleSetDataSource);
        handlers.registerByCode(5, this::handlePrepare);
        handlers.registerByCode(7, this::handleResume);
        handlers.registerByCode(8, this::handleSeekAndStart);
        handlers.registerByCode(10, this::handleSetSpeed);
    }
}
