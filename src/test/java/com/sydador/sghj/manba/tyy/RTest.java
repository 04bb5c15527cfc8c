/*
 * Robolectric tests that walk the generated resource class by reflection and check each resource
 * against the app's packaged resources. One test compares the manifest's label, theme and icon,
 * and another checks that each id's type and entry names match the nested class and field that
 * declare it. Layouts are inflated and their view ids gathered recursively into a set that must
 * equal the declared ids. Drawables, animations, raw files and one styleable attribute are loaded
 * to prove they resolve.
 */
package com.sydador.sghj.manba.tyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * JUnit builds a fresh instance for each test, so these are read again per test from the
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void appStartsFromItsManifest() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.style.AppTheme, info.theme);
        assertEquals(R.drawable.ic_launcher, info.icon);
    }

    @Test
    public void everyIdNamesItsResource() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // Styleable fields hold attribute arrays and index positions rather than resource ids,
            // so getInt would fail or give values that are not ids.
            if (type == R.styleable.class) continue;
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                // The field name is the failure message, and for a field in R.drawable the type
                // name must read "drawable".
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(type.getSimpleName(), field.getName(), res.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void layoutsInflateAndHoldEveryId() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        Set<Integer> found = new TreeSet<>();
        for (Field layout : R.layout.class.getFields()) {
            collectIds(inflater.inflate(layout.getInt(null), null), found);
        }
        Set<Integer> ids = new TreeSet<>();
        for (Field id : R.id.class.getFields()) ids.add(id.getInt(null));
        // This is set equality: every declared id appears in some layout, and no layout uses an id
        // outside R.id.
        assertEquals(ids, found);

        View login = inflater.inflate(R.layout.tyr_login, null);
        assertNotNull(login.findViewById(R.id.tyr_login_account));
        assertNotNull(login.findViewById(R.id.tyr_login_pwd));
        assertNotNull(login.findViewById(R.id.tyr_login_login));
    }

    private static void collectIds(View view, Set<Integer> found) {
        // Views without an id report NO_ID and are skipped, and children are visited depth first.
        if (view.getId() != View.NO_ID) found.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectIds(group.getChildAt(i), found);
        }
    }

    @Test
    public void drawablesAnimsRawAndStyleableLoad() throws Exception {
        for (Field drawable : R.drawable.class.getFields()) assertNotNull(app.getDrawable(drawable.getInt(null)));
        for (Field anim : R.anim.class.getFields()) assertNotNull(AnimationUtils.loadAnimation(app, anim.getInt(null)));
        for (Field raw : R.raw.class.getFields()) {
            try (InputStream in = res.openRawResource(raw.getInt(null))) {
                // Each raw file must be non-empty and start with the byte 'G', since read returns
                // -1 on an empty stream and that fails too.
                assertEquals('G', in.read());
            }
        }
        TypedArray values = app.obtainStyledAttributes(
                Robolectric.buildAttributeSet().addAttribute(R.attr.mainText, "main").build(), R.styleable.MainPagerItemView);
        assertEquals("main", values.getString(R.styleable.MainPagerItemView_mainText));
        values.recycle();
    }
}
