package jobs;

import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.floatballview.RollMsgView;

/** The roll-message bar over the game screen, read and closed as a player does. */
class RollBar {

    /** the message it scrolls, or null while no bar is shown */
    static String text() {
        RollMsgView bar = bar();
        return bar == null ? null : ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** taps its close mark */
    static void close() {
        bar().getChildAt(1).performClick();
    }

    private static RollMsgView bar() {
        for (int i = 0; i < AwSDK.parentLayout.getChildCount(); i++) {
            if (AwSDK.parentLayout.getChildAt(i) instanceof RollMsgView && AwSDK.parentLayout.getChildAt(i).isShown()) {
                return (RollMsgView) AwSDK.parentLayout.getChildAt(i);
            }
        }
        return null;
    }
}
