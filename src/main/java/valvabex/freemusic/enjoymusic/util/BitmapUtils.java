/*
 * Decodes streams and makes the soft backdrop with two rescales and no blur kernel.
 */
package valvabex.freemusic.enjoymusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decoding and a cheap blur for the play screens' backdrops.
 */
public class BitmapUtils {

    public static Bitmap decodeInputStream(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * Shrinks the picture to an eighth and scales it back up with filtering, which smears it.
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Math.max(1, …) keeps each side at least one pixel: a 6x100 picture shrinks to 1x12, not
        // to zero width, which createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / 8), Math.max(1, height / 8), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
