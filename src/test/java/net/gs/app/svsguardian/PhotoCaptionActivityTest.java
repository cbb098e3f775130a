/*
 * Robolectric tests of the photo caption screen: open writes a real PNG and starts the activity
 * with an intent carrying it, a padded caption and the edit flag. Each test then clicks a button
 * or menu item and checks the result code, the result intent's extras and that the activity
 * finishes.
 */
package net.gs.app.svsguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoCaptionActivityTest {

    /**
     * Each call rewrites photo.png in the cache dir with a 40 by 30 image, so the screen gets a
     * decodable file whose width the first test can check.
     */
    private PhotoCaptionActivity open(boolean isEdit) throws Exception {
        File file = new File(Harness.app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Harness.app(), PhotoCaptionActivity.class)
                .putExtra("imageUri", Uri.fromFile(file)).putExtra("imagePath", file.getPath())
                .putExtra("caption", " old ").putExtra("isEdit", isEdit);
        // setup() takes the activity through create, start and resume, so its views and options
        // menu exist on return.
        return Robolectric.buildActivity(PhotoCaptionActivity.class, intent).setup().get();
    }

    @Test
    public void showsPhotoAndReturnsTrimmedCaption() throws Exception {
        PhotoCaptionActivity activity = open(false);
        assertEquals(40, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap().getWidth());
        EditText caption = activity.findViewById(R.id.txtDescription);
        assertEquals(" old ", caption.getText().toString());

        caption.setText("  Shelf front ");
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible text, a case-insensitive contains match, and get(0)
        // fails if nothing matches.
        activity.findViewById(android.R.id.content).findViewsWithText(found, "Done", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Shelf front", shadow.getResultIntent().getStringExtra("caption"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOnlyWhenEditingAndUpCancels() throws Exception {
        PhotoCaptionActivity activity = open(false);
        // When not editing, the delete item exists in the menu but is hidden.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.btnDelete).isVisible());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = open(true);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.btnDelete).isVisible());
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.btnDelete, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isDelete", false));
        assertTrue(activity.isFinishing());
    }
}
