// Stand-in for the ZXing QR scan screen (com.yzq.zxinglibrary.android.CaptureActivity). There is no
// camera here: the screen finishes at once with no result (a test plays the camera by handing back a
// result with the "codedContent" extra).
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
