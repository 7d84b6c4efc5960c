package com.huawei.vassistant.service.impl.reader.player.state.business;

import com.huawei.vassistant.service.impl.reader.player.state.BaseState;

/**
 * Released: the player is gone and no further command is handled.
 */
public class EndState extends BaseState {
}
