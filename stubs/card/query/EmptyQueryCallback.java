package card.query;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the card holder's no-op query callback (card.query.EmptyQueryCallback), which no
 * registry serves: it ignores the result.
 */
public class EmptyQueryCallback implements QueryCallback {
    public static final EmptyQueryCallback INSTANCE = new EmptyQueryCallback();

    @Override
    public void onResult(List<View> views, int errorCode, Bundle bundle) {
    }
}
