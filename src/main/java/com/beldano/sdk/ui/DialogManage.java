/*
 * Keeps a process-wide registry of the SDK's open dialogs, matched by each dialog's className, and
 * closes, hides or re-shows them in groups. Every method that changes or sweeps the list posts its
 * work to the main looper, so the work runs later on that thread in posting order. The
 * synchronized modifier covers only the posting, not the work that runs later. isShowDialog and
 * getAllDialog instead read the list at once on the calling thread. hintAllDialog and
 * showAllDialog work together through each dialog's isHint flag, which addDialog later consumes.
 */
package com.beldano.sdk.ui;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.AccountRegisterDialog;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.ui.dialog.AwCoinPayConfirmDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.FindAccountWithPhoneDialog;
import com.beldano.sdk.ui.dialog.FindPasswordDialog;
import com.beldano.sdk.ui.dialog.ForgetAccountDialog;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.OtherLoginDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.dialog.ServiceDialog;
import com.beldano.sdk.ui.dialog.ShowFindAccountDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理dialog
 */
public class DialogManage {

    /**
     * Holds the registered dialogs in the order they were added, and only addDialog appends to it.
     * As a CopyOnWriteArrayList, each loop walks a snapshot, so the loops below can remove entries
     * while iterating without throwing.
     */
    private static final CopyOnWriteArrayList<BaseDialog> dialogList = new CopyOnWriteArrayList<>();     //存放当前的dialog
    /**
     * Holds the fixed set of class names that closeLoginDialog dismisses. It is filled once in the
     * static block and never changed after that.
     */
    private static final CopyOnWriteArrayList<String> loginDialogList = new CopyOnWriteArrayList<>();   //存放登录dialog的类名
    /**
     * addDialog never replaces an entry with this class name, and showAllDialog re-shows it even
     * when its isHint flag is not set.
     */
    private static final String FLOAT_BALL_DIALOG_CLASS_NAME = FloatBallHelper.class.getName();         //悬浮球类名

    static {
        // A login-flow dialog whose class is left off this list stays open when closeLoginDialog
        // runs.
        loginDialogList.add(AccountFastLoginDialog.class.getName());
        loginDialogList.add(MainLoginDialog.class.getName());
        loginDialogList.add(ServiceDialog.class.getName());
        loginDialogList.add(AccountLoginDialog.class.getName());
        loginDialogList.add(PhoneLoginDialog.class.getName());
        loginDialogList.add(AccountRegisterDialog.class.getName());
        loginDialogList.add(AgreementDialog.class.getName());
        loginDialogList.add(BindPhoneDialog.class.getName());
        loginDialogList.add(MainLoginDialog2.class.getName());
        loginDialogList.add(OtherLoginDialog.class.getName());
        loginDialogList.add(PhoneLoginDialog2.class.getName());
        loginDialogList.add(FindAccountWithPhoneDialog.class.getName());
        loginDialogList.add(FindPasswordDialog.class.getName());
        loginDialogList.add(ForgetAccountDialog.class.getName());
        loginDialogList.add(ShowFindAccountDialog.class.getName());
    }

    /**
     * If hintAllDialog flagged the dialog with isHint, this call only resets the flag and leaves
     * the list untouched. Otherwise an earlier entry of the same class is dropped and dismissed
     * before the new dialog is appended. For example, with the list [A, B], adding A2 under A's
     * class name leaves [B, A2] and dismisses A.
     */
    public synchronized static void addDialog(BaseDialog dialog, String dialogClassName) {
        MainLooper.getInstance().post(() -> {
            if (dialog.isHint) {
                LogTool.v("aw_dialog", "dialog.isHint：true");
                dialog.isHint = false;
                return;
            }
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    String className = baseDialog.className;
                    if (className.equals(dialogClassName)) {
                        // A float-ball dialog already in the list blocks the new one, which is
                        // never added, so the first float-ball entry stays.
                        if (dialogClassName.equals(FLOAT_BALL_DIALOG_CLASS_NAME)) {
                            return;
                        }
                        LogTool.v("aw_dialog", "关闭之前弹出重复的：" + className);

                        //标记为重复弹出而被关闭
                        baseDialog.isRepeatDelete = true;

                        dialogList.remove(baseDialog);
                        baseDialog.dismiss();
                        // Each add removes any earlier entry of its class, so no class other than
                        // the float ball appears twice, and stopping at the first match is enough.
                        break;
                    }
                }
            }
            LogTool.v("aw_dialog", "addDialog ：" + dialogClassName);
            dialogList.add(dialog);
        });
    }

    /**
     * Compares each registered dialog with every name in loginDialogList and removes and dismisses
     * the ones that match. Dialogs outside that list stay registered.
     */
    public synchronized static void closeLoginDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    String className = baseDialog.className;
                    for (String loginDialog : loginDialogList) {
                        if (loginDialog.equals(className)) {
                            LogTool.v("aw_dialog", "关闭登录dialog:" + loginDialog);
                            dialogList.remove(baseDialog);
                            baseDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * isSdkOrder decides only whether PayDialog is closed; the other three pay dialogs are always
     * closed. For example, with isSdkOrder true and the list [PayDialog, H5PayDialog], only
     * H5PayDialog is dismissed.
     */
    public synchronized static void closePayDialog(boolean isSdkOrder) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    String className = baseDialog.className;

                    //从游戏SDKOrder调用下单那么需要保留游戏中透传的支付页面
                    if (
                            (!isSdkOrder && className.equals(PayDialog.class.getName())) ||
                                    className.equals(PcPayRechargeDialog.class.getName()) ||
                                    className.equals(AwCoinPayConfirmDialog.class.getName()) ||
                                    className.equals(H5PayDialog.class.getName())
                    ) {
                        LogTool.v("aw_dialog", "closePayDialog ：" + className);
                        dialogList.remove(baseDialog);
                        baseDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Each match leaves the list before dismiss() runs, so isShowDialog already reports false
     * while the dismissal is in progress.
     */
    public synchronized static void dismissDialog(String dialogClassName) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    String className = baseDialog.className;
                    if (className.equals(dialogClassName)) {
                        dialogList.remove(baseDialog);
                        baseDialog.dismiss();
                        LogTool.v("aw_dialog", "dismissDialog ：" + className);
                    }
                }
            }
        });
    }

    /**
     * Removes the entry without dismissing it, so the dialog stays on screen but no later sweep,
     * hide or show reaches it.
     */
    public synchronized static void deleteDialog(String dialogClassName) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    String className = baseDialog.className;
                    if (className.equals(dialogClassName)) {
                        LogTool.v("aw_dialog", "deleteDialog:" + dialogClassName);
                        dialogList.remove(baseDialog);
                    }
                }
            }
        });
    }

    /**
     * Removes and dismisses every entry in the snapshot, leaving the list empty apart from dialogs
     * added by tasks posted later.
     */
    public synchronized static void dismissAllDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    LogTool.v("aw_dialog", "clearAllDialog:" + baseDialog.className);
                    dialogList.remove(baseDialog);
                    baseDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs at once on the caller's thread, so it does not yet reflect an add or dismiss that is
     * still queued. For example, calling addDialog and then this method within the same
     * main-thread task returns false. A dialog hidden by hintAllDialog still counts, because it
     * stays registered.
     */
    public synchronized static boolean isShowDialog(String dialogClassName) {
        if (!Kits.Empty.check(dialogList)) {
            for (BaseDialog baseDialog : dialogList) {
                String className = baseDialog.className;
                if (className.equals(dialogClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized static void hintAllDialog() {
        // The flag is checked on the calling thread when the call is made; if it is false, nothing
        // is posted and nothing is hidden.
        if (!Constants.IS_WINDOW_FOCUS_CHANGED) {//未收到onWindowFocusChanged时不隐藏
            LogTool.e("没调用onWindowFocusChanged");
            return;
        }
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog dialog : dialogList) {
                    LogTool.v("aw_dialog", "hintAllDialog:" + dialog.className);
                    // The flag is set before hide() so that showAllDialog can tell which dialogs
                    // this sweep hid.
                    dialog.isHint = true;
                    dialog.hide();
                }
            }
        });
    }

    /**
     * Only dialogs marked isHint and the float ball are shown again. isHint stays set here and is
     * cleared by the next addDialog for that dialog.
     */
    public synchronized static void showAllDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog baseDialog : dialogList) {
                    LogTool.v("aw_dialog", "showAllDialog:" + baseDialog.className);
                    if (baseDialog.isHint) {
                        baseDialog.show();
                    } else if (baseDialog.className.equals(FLOAT_BALL_DIALOG_CLASS_NAME)) {
                        baseDialog.show();
                    }
                }
            }
        });
    }


    /**
     * Returns the live list itself, so any change a caller makes to it skips the main-thread
     * posting that the other methods use.
     */
    public synchronized static CopyOnWriteArrayList<BaseDialog> getAllDialog() {
        return dialogList;
    }
}
