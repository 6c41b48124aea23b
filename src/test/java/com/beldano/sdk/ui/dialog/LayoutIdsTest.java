/*
 * Runs one parameterized case per layout name listed in layout-ids.txt, with the case named after
 * the layout. A line has the form "layoutA,layoutB = spec spec ...", so several layouts can share
 * one spec list. Each spec is an id name, optionally ":" and a type letter, and optionally a
 * leading "^" meaning that view must be the layout's root. The test resolves each name through
 * ResourceUtil, inflates the layout and checks presence, class and root for every spec.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.ui.view.recycler.MyNestedScrollView;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each screen's layout, inflated by name under the dialog theme as the dialogs, activities and list
 * adapters do, holds every view id the code looks up in it, of the class the code casts it to
 * (layout-ids.txt). A missing id or a wrong class crashes that screen when it opens.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutIdsTest {

    /**
     * Type letters used in the spec file; only the first character after ':' is looked up.
     */
    private static final Map<Character, Class<?>> TYPES = new HashMap<>();

    static {
        TYPES.put('T', TextView.class);
        TYPES.put('E', EditText.class);
        TYPES.put('I', ImageView.class);
        TYPES.put('B', Button.class);
        TYPES.put('C', CheckBox.class);
        TYPES.put('L', LinearLayout.class);
        TYPES.put('R', RelativeLayout.class);
        TYPES.put('Y', RecyclerView.class);
        TYPES.put('W', WebView.class);
        TYPES.put('P', ProgressBar.class);
        TYPES.put('N', MyNestedScrollView.class);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> layouts() throws IOException {
        List<Object[]> out = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                LayoutIdsTest.class.getResourceAsStream("layout-ids.txt"), StandardCharsets.UTF_8))) {
            // Blank lines and lines starting with '#' are skipped, so the file can carry notes.
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The separator is " = " with its spaces; parts[1] is the space-separated spec
                // list.
                String[] parts = line.split(" = ");
                // Each comma-separated layout name becomes its own case with the same spec list.
                for (String layout : parts[0].split(",")) {
                    out.add(new Object[]{layout, parts[1]});
                }
            }
        }
        return out;
    }

    private final String layout;
    private final String ids;

    public LayoutIdsTest(String layout, String ids) {
        this.layout = layout;
        this.ids = ids;
    }

    @Test
    public void holdsEveryViewTheCodeLooksUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Inflating under aw_DialogAppTheme lets theme attributes in the layouts resolve as they
        // do in the dialogs.
        Context context = new ContextThemeWrapper(app, ResourceUtil.getStyleId(app, "aw_DialogAppTheme"));
        int layoutId = ResourceUtil.getLayoutId(context, layout);
        // A lookup result of 0 means no layout by that name exists.
        assertNotEquals("no layout " + layout, 0, layoutId);
        // Inflating with a null parent makes root the layout's own top view, which the "^" check
        // compares against.
        View root = LayoutInflater.from(context).inflate(layoutId, null);

        for (String entry : ids.split(" ")) {
            // For example "^name:L" becomes ["name", "L"]; the "^" is checked later on the
            // unstripped entry.
            String[] spec = entry.replace("^", "").split(":");
            int id = ResourceUtil.getId(context, spec[0]);
            assertNotEquals(layout + ": no id " + spec[0], 0, id);
            View view = root.findViewById(id);
            assertNotNull(layout + " has no " + spec[0], view);
            // With no letter, View.class is used, so only the view's presence is checked.
            Class<?> type = spec.length > 1 ? TYPES.get(spec[1].charAt(0)) : View.class;
            assertTrue(layout + ": " + spec[0] + " is a " + view.getClass().getName() + ", not a " + type.getName(),
                    type.isInstance(view));
            if (entry.startsWith("^")) {
                assertSame(layout + ": " + spec[0] + " must be the root", root, view);
            }
        }
    }
}
