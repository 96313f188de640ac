/*
 * Checks the state application start leaves: the application is GramWidgetApplication with a
 * context, the database holds exactly seven tables whose names match gw_%, and once the main
 * looper is idled the default uncaught-exception handler is a CrashHandler.
 */
package com.evnolin.gramwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.evnolin.gramwidget.logic.AppSettings;
import com.evnolin.gramwidget.logic.CrashHandler;
import com.evnolin.gramwidget.logic.GramWidgetApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startOpensTheDatabaseAndWrapsTheCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GramWidgetApplication);
        assertNotNull(GramWidgetApplication.getContext());

        SQLiteDatabase db = AppSettings.getInstance().getDatabase();
        // In LIKE the underscore matches any one character, so the pattern counts names of gw plus
        // at least one more character.
        Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'gw_%'", null);
        tables.moveToFirst();
        assertEquals(7, tables.getInt(0));
        tables.close();

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
