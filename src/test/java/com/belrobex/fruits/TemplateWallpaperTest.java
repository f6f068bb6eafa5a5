/*
 * Checks TemplateWallpaper's engine with native graphics, so bitmaps decoded from resources and
 * drawn on a canvas hold real pixels. engine() first confirms that the manifest declares the
 * service with its wallpaper meta-data, then creates the service and takes its engine, which the
 * tests call directly. One test checks which frame drawCube paints on each call, and the other
 * follows the redraws the engine posts to the main looper, as read by nextDraw.
 */
package com.belrobex.fruits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateWallpaperTest {

    /** Binds the wallpaper service that the manifest declares and makes its engine. */
    private TemplateWallpaper.CubeEngine engine() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo info = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE)
                .setPackage("com.belrobex.fruits"), PackageManager.GET_META_DATA).get(0);
        assertEquals(TemplateWallpaper.class.getName(), info.serviceInfo.name);
        assertEquals(R.xml.wallpaper, info.serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));
        // The cast assumes that onCreateEngine returns a CubeEngine.
        return (TemplateWallpaper.CubeEngine)
                Robolectric.setupService(TemplateWallpaper.class).onCreateEngine();
    }

    private static Duration nextDraw() {
        // Gives Duration.ZERO when nothing is queued, which the assertions below treat as "no
        // redraw pending".
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
    }

    @Test
    public void drawsTheEighteenFramesInOrderOverTheWholeCanvasAndWraps() {
        TemplateWallpaper.CubeEngine engine = engine();
        Bitmap screen = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Nineteen draws, so draw 18 wraps back to f001 because 18 % 18 = 0; frames are computed
        // as offsets from f001, so the test assumes f001 to f018 have consecutive ids.
        for (int draw = 0; draw < 19; draw++) {
            int frame = R.drawable.f001 + draw % 18;
            int colour = BitmapFactory.decodeResource(
                    RuntimeEnvironment.getApplication().getResources(), frame).getPixel(0, 0);
            engine.drawCube(canvas);
            // Both corners of the 30x50 screen must match the frame's top-left pixel, which shows
            // the frame covers the whole canvas.
            assertEquals("draw " + draw, colour, screen.getPixel(0, 0));
            assertEquals("draw " + draw, colour, screen.getPixel(29, 49));
        }
    }

    @Test
    public void redrawsEveryDelayWhileVisibleAndStopsWhenHiddenOrDestroyed() {
        TemplateWallpaper.CubeEngine engine = engine();
        // Running the tasks queued during setup first means only redraws posted by the visibility
        // change are measured.
        ShadowLooper.idleMainLooper();

        engine.onVisibilityChanged(true);
        assertEquals(SystemClock.uptimeMillis() + TemplateWallpaper.DELAY, nextDraw().toMillis());
        // Advancing by DELAY runs the pending draw, which must post the next one DELAY after the
        // new time.
        ShadowLooper.idleMainLooper(TemplateWallpaper.DELAY, TimeUnit.MILLISECONDS);
        assertEquals(SystemClock.uptimeMillis() + TemplateWallpaper.DELAY, nextDraw().toMillis());

        engine.onVisibilityChanged(false);
        // Hiding the wallpaper removes the pending redraw.
        assertEquals(Duration.ZERO, nextDraw());

        engine.onVisibilityChanged(true);
        // Once the surface is destroyed, no redraw stays queued, and a direct drawFrame call must
        // not queue one either.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(Duration.ZERO, nextDraw());
        engine.drawFrame();
        assertEquals(Duration.ZERO, nextDraw());
    }
}
