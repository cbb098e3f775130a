/*
 * Loads a photo for display without decoding it at full size. It reads the picture twice through
 * the content resolver, first for its dimensions and then at a reduced sample size, and then turns
 * the result upright from the file's EXIF data.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

    /**
     * Decodes the image at uri scaled down by a power of two so it is no larger than the screen,
     * then turns it upright from the EXIF orientation of the file at imagePath. With a null
     * imagePath the image is not rotated.
     */
    public static Bitmap resizeAndRotateBitmap(Context context, Uri uri, String imagePath) throws IOException {
        // The first pass reads only the image size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth
            // and outHeight.
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            if (input != null) {
                input.close();
            }
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Doubles the sample size until both scaled sides fit the screen; a 4000 by 3000 photo on
        // a 1080 by 1920 screen goes 1, 2, 4, since 2000 is still wider than 1080 and 1000 is not.
        while (options.outWidth / sampleSize > metrics.widthPixels || options.outHeight / sampleSize > metrics.heightPixels) {
            sampleSize *= 2;
        }

        // A fresh Options object drops inJustDecodeBounds, so this pass decodes pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        // The stream is opened again because the first pass has read it.
        input = context.getContentResolver().openInputStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(input, null, options);
        } finally {
            if (input != null) {
                input.close();
            }
        }

        if (bitmap == null || imagePath == null) {
            return bitmap;
        }

        int degrees = 0;
        // Flip and transpose values fall through with 0 degrees, and the bitmap is returned
        // unrotated.
        switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }

        if (degrees == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
