package com.huawei.vassistant.service.impl.reader.player.state.business;

import com.huawei.vassistant.service.impl.reader.player.state.BaseState;

/**
 * No data source yet: only a data source can be set.
 */
public class IdleState extends BaseState {
    @Override
    public void registerHandlers() {
        super.registerHandlers();
        handlers.registerByCode(3, this::handleSetDataSource);
    }
}
