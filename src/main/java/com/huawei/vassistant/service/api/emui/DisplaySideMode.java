package com.huawei.vassistant.service.api.emui;

import com.huawei.vassistant.base.router.VoiceRouter;

/**
 * Display the default side mode
 */
public interface DisplaySideMode {

    /**
     * Display the default side mode
     */
    int LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT =
            VoiceRouter.getService(DisplaySideModeMapper.class).getDefaultMode();

    /**
     * Displays the side mode that always uses positive screen size constraints
     */
    int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS =
            VoiceRouter.getService(DisplaySideModeMapper.class).getAlwaysMode();

    /**
     * Display the side mode, do not use positive screen size constraints
     */
    int LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER =
            VoiceRouter.getService(DisplaySideModeMapper.class).getNeverMode();

    /**
     * test
     */
    default void test() {

    }

}
