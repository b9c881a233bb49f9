/*
 * Renders the app's start screen with Robolectric's native graphics. It builds MainActivity
 * against the WebHost stub, checks that the main pager has two pages, then measures, lays out and
 * draws the window into a 1080 × 1920 bitmap saved as PNG to the path in the "screen" system
 * property.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.MainActivity;

/** The start: MainActivity as the launcher opens it, drawn into target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void start() throws Exception {
        try (WebHost web = WebHost.start()) {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs work posted during startup, so the pager and its adapter are in place before
            // the check and the drawing.
            ShadowLooper.idleMainLooper();
            assertEquals(2, ((ViewPager) a.findViewById(R.id.main_pager)).getAdapter().getCount());
            View v = a.getWindow().getDecorView();
            // Exact measure specs fix the size at 1080 × 1920 whatever screen Robolectric models;
            // layout then uses the same bounds.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
            Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            // The output path comes from the "screen" system property; without it the path is null
            // and opening the stream throws.
            try (FileOutputStream o = new FileOutputStream(System.getProperty("screen"))) {
                // PNG is lossless, so the quality argument of 100 is ignored for this format.
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }
    }
}
