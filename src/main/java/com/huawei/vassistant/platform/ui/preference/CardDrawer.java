/*
 * Static helpers that give a row's card area its background drawable. setCardBackground finds the
 * card_area child and passes it to applyCardBackground. That method sets the drawable chosen by
 * getCardBackgroundRes from a shape type and a pressed-effect flag.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;

/**
 * Draw card corner effect.
 *
 */
public class CardDrawer {
    private static final String TAG = "CardDrawer";

    /**
     * A null view is logged and ignored, and a view without a card_area child is left unchanged.
     */
    public static void setCardBackground(View view, int type, boolean isPressEffect) {
        if (view == null) {
            VaLog.logError(TAG, "setViewCardBackground view null.");
            return;
        }
        Optional<View> cardAreaOptional = getCardArea(view);
        cardAreaOptional.ifPresent(
            cardArea -> applyCardBackground(cardArea, type, isPressEffect)
        );
    }

    /**
     * Callers that already hold the card area can call this directly and skip the lookup.
     */
    public static void applyCardBackground(View cardArea, int type, boolean isPressEffect) {
        if (cardArea == null) {
            VaLog.logWarning(TAG, "miss cardArea.");
            return;
        }
        cardArea.setBackgroundResource(getCardBackgroundRes(type, isPressEffect));
    }

    public static Optional<View> getCardArea(View view) {
        if (view == null) {
            VaLog.logWarning(TAG, "getCardArea view null.");
            return Optional.empty();
        }
        // Wrapped with ofNullable because findViewById returns null when no card_area child
        // exists.
        return Optional.ofNullable(view.findViewById(R.id.card_area));
    }

    /**
     * Only types 1, 3, 5 and 7 map to drawables (no-corner, top-corner, bottom-corner and
     * full-corner), each with a pressed and a non-pressed variant. For example, type 3 with
     * isPressEffect false selects card_top_coner_no_press_bg.
     */
    public static int getCardBackgroundRes(int type, boolean isPressEffect) {
        int bgRes = 0;
        switch (type) {
            case 1:
                bgRes = isPressEffect ? R.drawable.card_no_coner_bg : R.drawable.card_no_coner_no_press_bg;
                break;
            case 3:
                bgRes = isPressEffect ? R.drawable.card_top_coner_bg : R.drawable.card_top_coner_no_press_bg;
                break;
            case 5:
                bgRes = isPressEffect ? R.drawable.card_buttom_coner_bg : R.drawable.card_buttom_coner_no_press_bg;
                break;
            case 7:
                bgRes = isPressEffect ? R.drawable.card_full_coner_bg : R.drawable.card_full_coner_no_press_bg;
                break;
            // Any other type returns 0, and setBackgroundResource(0) removes the card's
            // background.
            default:
                break;
        }
        return bgRes;
    }
}
