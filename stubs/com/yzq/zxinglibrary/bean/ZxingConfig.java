// Stand-in for the ZXing scan screen's settings (com.yzq.zxinglibrary.bean.ZxingConfig), passed to it in
// an intent extra.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean playBeep;
    private boolean shake;
    private boolean showbottomLayout;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setShowbottomLayout(boolean showbottomLayout) {
        this.showbottomLayout = showbottomLayout;
    }
}
