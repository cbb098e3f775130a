/*
 * Checks that the manifest resolves the launcher intent to SplashscreenActivity. It then starts
 * each main screen with a plain intent and checks that the screen has a support action bar and
 * shows its title text in exactly one view.
 */
package net.gs.app.svsguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void screensOpenWithLayoutAndActionBar() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Harness.app().getPackageName());
        assertEquals(SplashscreenActivity.class.getName(),
                Harness.app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);

        // Each row pairs a screen class with text that must appear in exactly one view of its
        // content.
        Object[][] screens = {{SplashscreenActivity.class, "Store Visits"}, {FormActivity.class, "Forms"},
                {CalendarActivity.class, "Calendar"}, {NewFormActivity.class, "New form"},
                {RecentVisitActivity.class, "Recent visits"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<AppCompatActivity> type = (Class<AppCompatActivity>) screen[0];
            AppCompatActivity activity = Robolectric.buildActivity(type, new Intent(Harness.app(), type)).setup().get();
            assertNotNull(type.getName(), activity.getSupportActionBar());
            ArrayList<View> found = new ArrayList<>();
            activity.findViewById(android.R.id.content).findViewsWithText(found, (String) screen[1], View.FIND_VIEWS_WITH_TEXT);
            // The match is a case-insensitive contains, so another view whose text includes the
            // title also counts; the class name in the message tells which screen failed.
            assertEquals(type.getName(), 1, found.size());
        }
    }
}
