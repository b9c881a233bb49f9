/*
 * Each call draws a new w x h bitmap. It paints a circle as wide as the shorter side in one of
 * three colours, then the upper-cased first letter of the name, centred. The colour depends only
 * on the key's hash, so the same key always gets the same colour.
 */
package valvabex.freemusic.enjoymusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import valvabex.freemusic.enjoymusic.R;

/**
 * Draws round tiles holding the first letter of a name, coloured by a key.
 */
public class LetterTileProvider {

    private final int[] mColors;
    /**
     * Every call reuses this paint and these bounds, so calls must not run at the same time.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public LetterTileProvider(Context context) {
        mColors = new int[]{
                ContextCompat.getColor(context, R.color.holo_blue_light),
                ContextCompat.getColor(context, R.color.holo_orange_light),
                ContextCompat.getColor(context, R.color.holo_red_light)};
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A w x h bitmap: a circle in the key's colour with the name's first letter in white.
     */
    public Bitmap getLetterTile(String name, String key, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The remainder is taken before Math.abs, so it stays within -2..2 and abs gives 0..2. A
        // hash of -7 gives -7 % 3 = -1, so index 1.
        mPaint.setColor(mColors[Math.abs(key.hashCode() % mColors.length)]);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);

        // The name must have at least one character.
        String letter = name.substring(0, 1).toUpperCase();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(h / 2f);
        mPaint.getTextBounds(letter, 0, 1, mBounds);
        // The baseline is lowered by half the glyph's height, so the letter sits around the centre
        // rather than above it.
        canvas.drawText(letter, w / 2f, h / 2f + mBounds.height() / 2f, mPaint);
        return bitmap;
    }
}
