/*
 * Detects the soft keyboard by checking the decor view's visible display frame after each layout
 * pass, and reports only its closing: the listener receives how much the visible height grew.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardHeightWatcher {
    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    public final View decorView;
    public int previousHeight = 0;
    public KeyboardHeightListener listener;

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboardHeight);
    }

    private void checkKeyboardHeight() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int newHeight = rect.height();

        // Zero marks an unset baseline, so the first layout only records the height.
        if (previousHeight == 0) {
            // 初始化
            previousHeight = newHeight;
            return;
        }

        if (previousHeight == newHeight) return;

        int diff = previousHeight - newHeight;
        // Changes of 200 pixels or less update nothing and are compared against the old baseline.
        // For example, 1800 shrinking to 1100 stores 1100 silently, and returning to 1800 then
        // passes 700 to the listener.
        if (diff > 200) {
            // 键盘弹起
            previousHeight = newHeight;
        } else if ((newHeight - previousHeight) > 200) {
            // 键盘收起
            int hideHeight = newHeight - previousHeight;
            if (listener != null) listener.onKeyboardHeightChanged(hideHeight);
            previousHeight = newHeight;
        }
    }

    public final void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public static void register(Activity activity, KeyboardHeightListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }
}
