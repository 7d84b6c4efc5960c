package com.huawei.vassistant.service.api.emui;

/**
 * Display the default side mode
 */
public interface DisplaySideModeMapper {

    /**
     * Display the default side mode
     */
    int getDefaultMode();

    /**
     * Displays the side mode that always uses positive screen size constraints
     */
    int getAlwaysMode();

    /**
     * Display side mode, do not use positive screen size constraints
     */
    int getNeverMode();

}
