package rollmsg;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.PushNoticeData;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the roll-message bar (RollMsgView) at the top of the game while there is something to
 * show: the open pushed notices (looped while open) and the broadcast messages not yet shown
 * (each once). The bar shows only while the float ball may show (isFloatShow, set when the ball
 * is shown after login) and until the player has closed it 3 times (MMKVUtils.notShowRollMsg).
 * Callable from any thread: the work runs on the main looper.
 */
public class RollMsgManager {

    /**
     * Set when the float ball is shown (logged in, in game); cleared by close() (logout).
     */
    public static volatile boolean isFloatShow;

    private static volatile RollMsgManager instance;

    private RollMsgView rollMsgView;
    /**
     * Next pushed notice of the current round.
     */
    private int pushCursor;

    public static RollMsgManager getInstance() {
        if (instance == null) {
            synchronized (RollMsgManager.class) {
                if (instance == null) {
                    instance = new RollMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the bar; restart cuts the current message and starts again from the first one.
     */
    public void show(boolean restart) {
        MainLooper.getInstance().post(() -> update(restart));
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Applies changed messages or settings: the bar appears, stays or goes accordingly. Without
     * restart a message already scrolling runs to its end first.
     */
    public void refresh(boolean restart) {
        MainLooper.getInstance().post(() -> update(restart));
    }

    /**
     * Hides the bar; the messages are kept.
     */
    public void dismiss() {
        MainLooper.getInstance().post(this::removeView);
    }

    /**
     * Logout: hides the bar until the float ball shows again.
     */
    public void close() {
        isFloatShow = false;
        MainLooper.getInstance().post(this::removeView);
    }

    /**
     * The broadcast messages were dropped: starts over with what is left (the open notices), or
     * hides the bar.
     */
    public void clear() {
        MainLooper.getInstance().post(() -> {
            RollMsgView.selfMsgIndex = 0;
            update(true);
        });
    }

    private boolean canShow() {
        return isFloatShow && !MMKVUtils.notShowRollMsg()
                && AwSDK.parentLayout != null && !ContextUtil.isDestroy(AwSDK.mActivity);
    }

    private void update(boolean restart) {
        if (!canShow()) {
            removeView();
            return;
        }
        ensureView();
        rollMsgView.applyHeight();
        if (restart) {
            rollMsgView.stopRoll();
            pushCursor = 0;
        }
        if (!rollMsgView.isRolling()) {
            next();
        }
    }

    /**
     * Scrolls the next message: the open notices in turn, then the broadcast messages not yet
     * shown; then the notices again. With nothing left the bar goes.
     */
    private void next() {
        if (rollMsgView == null) return;
        if (!canShow()) {
            removeView();
            return;
        }
        List<PushNoticeData> notices = openNotices();
        if (pushCursor < notices.size()) {
            rollMsgView.roll(notices.get(pushCursor++).content, this::next);
            return;
        }
        final List<RollMsgBean.DataBean.ListBean> list = RollMsgView.msgList;
        while (RollMsgView.isOpen && !RollMsgView.isSelfMsgShown && list != null
                && RollMsgView.selfMsgIndex < list.size()) {
            RollMsgBean.DataBean.ListBean msg = list.get(RollMsgView.selfMsgIndex);
            if (msg == null || TextUtils.isEmpty(msg.content)) {
                RollMsgView.selfMsgIndex++;
                continue;
            }
            rollMsgView.roll(msg.content, () -> {
                // A new query result resets the index, so only count this one for its own list.
                if (RollMsgView.msgList == list) RollMsgView.selfMsgIndex++;
                next();
            });
            return;
        }
        pushCursor = 0;
        if (!notices.isEmpty()) {
            rollMsgView.roll(notices.get(pushCursor++).content, this::next);
            return;
        }
        removeView();
    }

    private List<PushNoticeData> openNotices() {
        List<PushNoticeData> open = new ArrayList<>();
        List<PushNoticeData> all = RollMsgView.pushNoticeList;
        if (all == null) return open;
        for (PushNoticeData notice : new ArrayList<>(all)) {
            if (notice != null && notice.is_close == 0 && !TextUtils.isEmpty(notice.content)) {
                open.add(notice);
            }
        }
        return open;
    }

    /**
     * Puts the bar on the current activity's layout, moving it there from an older one.
     */
    private void ensureView() {
        ViewGroup parent = AwSDK.parentLayout;
        if (rollMsgView != null && rollMsgView.getParent() == parent) return;
        removeView();
        rollMsgView = new RollMsgView(parent.getContext());
        rollMsgView.setOnCloseClickListener(v -> onCloseClick());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        parent.addView(rollMsgView, params);
    }

    /**
     * The player closed the bar: the shown notices stay closed, the broadcast messages stay hidden
     * until queried again, and the click is counted (3 clicks hide the bar for good).
     */
    private void onCloseClick() {
        MMKVUtils.saveClickRollCloseNum();
        for (PushNoticeData notice : openNotices()) {
            notice.is_close = 1;
        }
        RollMsgView.isSelfMsgShown = true;
        removeView();
    }

    private void removeView() {
        pushCursor = 0;
        if (rollMsgView == null) return;
        rollMsgView.stopRoll();
        ViewParent parent = rollMsgView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rollMsgView);
        }
        rollMsgView = null;
    }
}
