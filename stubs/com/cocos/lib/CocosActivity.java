// Stand-in for the Cocos Creator engine's game activity (com.cocos.lib.CocosActivity): the engine
// is not rebuilt here. A plain Activity with the two engine calls the SDK glue makes.
package com.cocos.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CocosActivity extends Activity {

    /** The engine hides its splash image here; the stand-in shows none. */
    public void hideLoadingImage() {
    }

    /** Opens the URL in the browser with a view intent. */
    public void jumpUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
