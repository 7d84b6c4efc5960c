package com.huawei.vassistant.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;

/**
 * The theme of the phone that the app is made for: it carries the EMUI framework's theme attributes
 * (package id 0x02), which Android's own themes on the host lack. The paragraph margins and text sizes
 * that the policy pages read from it are answered with Android's Material dimensions of the same role;
 * every other attribute is the theme's own answer.
 */
@Implements(Resources.Theme.class)
public class HostEmuiThemeShadow {
    private static final Map<Integer, String> EMUI_DIMENSIONS = Map.of(
        33620180, "dialog_padding_material", // paragraph margin L
        33620181, "list_item_padding_horizontal_material", // paragraph margin M
        33620182, "button_padding_vertical_material", // paragraph margin S
        33620183, "control_padding_material", // paragraph margin XS
        33620195, "text_size_title_material", // sub-title 1
        33620196, "text_size_subhead_material", // sub-title 2
        33620200, "text_size_body_1_material", // body 1
        33620201, "text_size_caption_material"); // body 2

    @RealObject
    private Resources.Theme theme;

    @Implementation
    protected boolean resolveAttribute(int attr, TypedValue out, boolean resolveRefs) {
        String dimension = EMUI_DIMENSIONS.get(attr);
        if (dimension == null) {
            return reflector(ThemeReflector.class, theme).resolveAttribute(attr, out, resolveRefs);
        }
        int id = Resources.getSystem().getIdentifier(dimension, "dimen", "android");
        theme.getResources().getValue(id, out, resolveRefs);
        out.resourceId = id;
        return true;
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        boolean resolveAttribute(int attr, TypedValue out, boolean resolveRefs);
    }
}
