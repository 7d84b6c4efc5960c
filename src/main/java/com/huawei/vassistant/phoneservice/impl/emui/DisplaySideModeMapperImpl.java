/*
 * Supplies the fixed integer codes for the default, always and never display-side modes through
 * DisplaySideModeMapper, registered eagerly with the router; the nested holder builds one shared
 * instance.
 */
package com.huawei.vassistant.phoneservice.impl.emui;

import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.DisplaySideModeMapper;

@Router(isLazy = false, target = DisplaySideModeMapper.class)
public class DisplaySideModeMapperImpl implements DisplaySideModeMapper {
    @Override
    public int getAlwaysMode() {
        return 1;
    }

    @Override
    public int getDefaultMode() {
        return 0;
    }

    @Override
    public int getNeverMode() {
        return 2;
    }

    private static class SingletonHolder {
        public static final DisplaySideModeMapper INSTANCE = new DisplaySideModeMapperImpl();

        public SingletonHolder() {
        }
    }
}
