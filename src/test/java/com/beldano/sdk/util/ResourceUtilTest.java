/*
 * Checks that ResourceUtil's lookups by name return the same ids as the generated R class for ids,
 * layouts, drawables, strings, colors, animations and styles. A lookup in the wrong resource type,
 * or of an unknown name, returns 0. getString works without a Context before any activity exists.
 */
package com.beldano.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beldano.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

    @Test
    public void namesResolveToAaptIdsPerTypeAndGetStringNeedsNoContext() {
        Context app = RuntimeEnvironment.getApplication();
        // Each getter searches only its own resource type, which is why the same name, tv_agree,
        // gives 0 as a layout below.
        assertEquals(R.id.tv_agree, ResourceUtil.getId(app, "tv_agree"));
        assertEquals(R.layout.aw_dialog_agreement, ResourceUtil.getLayoutId(app, "aw_dialog_agreement"));
        assertEquals(R.drawable.aw_bg_button, ResourceUtil.getDrawableId(app, "aw_bg_button"));
        assertEquals(R.string.aw_net_fail_hint, ResourceUtil.getStringId(app, "aw_net_fail_hint"));
        assertEquals(R.color.aw_theme_color, ResourceUtil.getColorId(app, "aw_theme_color"));
        assertEquals(R.anim.aw_anim_refresh, ResourceUtil.getAnimId(app, "aw_anim_refresh"));
        assertEquals(R.style.aw_DialogAppTheme, ResourceUtil.getStyleId(app, "aw_DialogAppTheme"));
        // a name of another type, or no such name, finds nothing
        assertEquals(0, ResourceUtil.getLayoutId(app, "tv_agree"));
        assertEquals(0, ResourceUtil.getStringId(app, "aw_no_such_name"));
        // no Context, no activity yet: as VersionUpdateDialog's static fields read it
        assertEquals(app.getString(R.string.aw_net_fail_hint), ResourceUtil.getString("aw_net_fail_hint"));
    }
}
