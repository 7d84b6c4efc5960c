package card.query;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the card holder's query result callback (card.query), which no registry serves.
 */
public interface QueryCallback {
    void onResult(List<View> views, int errorCode, Bundle bundle);
}
