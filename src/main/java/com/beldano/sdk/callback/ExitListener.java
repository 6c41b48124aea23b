package com.beldano.sdk.callback;

/**
 * 退出游戏回调
 */
public interface ExitListener {
    /**
     * The player stayed in the game.
     */
    void onCancel();

    /**
     * The player confirmed the exit; the process is killed right after.
     */
    void onSuccess();
}
