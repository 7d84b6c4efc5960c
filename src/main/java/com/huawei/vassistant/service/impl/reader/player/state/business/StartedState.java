/*
 * Binds the command codes accepted while playing to BaseState's handlers; of the states shown it
 * alone binds 6 and 11, and unlike PausedState it binds no handler for 7.
 */
package com.huawei.vassistant.service.impl.reader.player.state.business;

import com.huawei.vassistant.service.impl.reader.player.state.BaseState;

/**
 * Playing: playback can pause, stop, seek, change speed or complete.
 */
public class StartedState extends BaseState {
    @Override
    public void registerHandlers() {
        super.registerHandlers();
        handlers.registerByCode(3, this::handleSetDataSource);
        handlers.registerByCode(5, this::handlePrepare);
        handlers.registerByCode(6, this::handlePause);
        handlers.registerByCode(8, this::handleSeekAndStart);
        handlers.registerByCode(10, this::handleSetSpeed);
        handlers.registerByCode(11, this::handleComplete);
    }
}
