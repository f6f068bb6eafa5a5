/*
 * Drives the Preview activity through its three buttons and the back key, and checks what each one
 * starts, which toast appears and which ad calls happen. Every test first goes through launch,
 * which can remove the active network, resolves the manifest's launcher entry and builds Preview
 * with setup(). Ad calls are seen only through the lines that AppBrain logs under its tag, which
 * adCalls reads in order. ShadowLog keeps those lines across launches within one test, so a test
 * that launches twice resets it in between.
 */
package com.belrobex.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /** Starts the activity that the launcher intent resolves to, as the launcher does. */
    private Preview launch(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info is how the offline cases are made, and nothing here
        // restores it for the rest of the test, so every test that needs both states launches
        // online first.
        if (!online) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) throws if no launcher activity is declared, and the assertion fails if the
        // launcher resolves to any class other than Preview.
        ActivityInfo start =
                context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        assertEquals(Preview.class.getName(), start.name);
        // setClassName makes the launcher intent explicit, so Preview receives the same intent it
        // would get from the launcher; setup() runs it through create, start and resume before the
        // buttons are read.
        return Robolectric.buildActivity(Preview.class,
                launcher.setClassName(start.packageName, start.name)).setup().get();
    }

    /**
     * Keeps only the first word of each message, so a line such as "initApp com.belrobex.fruits"
     * becomes "initApp", and the list follows the order of the calls.
     */
    private static List<String> adCalls() {
        return ShadowLog.getLogsForTag("AppBrain").stream()
                .map(item -> item.msg.split(" ")[0]).collect(Collectors.toList());
    }

    private static Button button(Activity activity, int id) {
        // The cast throws if the id is not a Button, and a missing id gives null, so the caller
        // fails on getText.
        return (Button) activity.findViewById(id);
    }

    @Test
    public void launchShowsThreeButtonsAndStartsAdsOnlyOnline() {
        Preview preview = launch(true);
        assertEquals("Set wallpaper", button(preview, R.id.buttonok).getText().toString());
        assertEquals("More apps", button(preview, R.id.buttonmore).getText().toString());
        assertEquals("More wallpapers",
                button(preview, R.id.buttonmorewallpaper).getText().toString());
        // Exactly one initApp online; the offline launch below must log nothing, so initialisation
        // depends on connectivity.
        assertEquals(List.of("initApp"), adCalls());

        // Without this reset, the initApp from the online launch would still be in the log and the
        // empty check would fail.
        ShadowLog.reset();
        launch(false);
        assertTrue(adCalls().isEmpty());
    }

    @Test
    public void setWallpaperAsksForTemplateWallpaperAndFinishesOnAnyResult() {
        Preview preview = launch(true);
        button(preview, R.id.buttonok).performClick();
        // The interstitial is shown on the click, before the wallpaper screen is asked for.
        assertEquals(List.of("initApp", "showInterstitial"), adCalls());

        Intent asked = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, asked.getAction());
        assertEquals(new ComponentName("com.belrobex.fruits", "com.belrobex.fruits.TemplateWallpaper"),
                asked.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Preview stays open until a result arrives, and even RESULT_CANCELED finishes it.
        assertFalse(preview.isFinishing());
        shadowOf(preview).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void setWallpaperBelowApi16OpensTheChooserWithAToast() {
        Preview preview = launch(true);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed only around the click, and the finally restores it even if the click
        // throws, so the assertions below and later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        try {
            button(preview, R.id.buttonok).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent asked = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, asked.getAction());
        assertEquals("Choose 'Fruits Live Wallpaper' from the list of live wallpapers",
                ShadowToast.getTextOfLatestToast());
        // Below API 16 the generic chooser opens instead, so a long toast tells the user which
        // entry to pick.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void moreAppsShowsAnInterstitialOnlyOnline() {
        Preview online = launch(true);
        button(online, R.id.buttonmore).performClick();
        assertEquals(List.of("initApp", "showInterstitial"), adCalls());

        ShadowLog.reset();
        Preview offline = launch(false);
        button(offline, R.id.buttonmore).performClick();
        assertTrue(adCalls().isEmpty());
        // Offline, the click neither shows an ad nor starts any activity.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void moreWallpapersOpensTheStorePage() {
        Preview preview = launch(true);
        button(preview, R.id.buttonmorewallpaper).performClick();
        Intent opened = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"),
                opened.getData());
    }

    @Test
    public void backShowsAnInterstitialAndCloses() {
        Preview preview = launch(true);
        preview.onBackPressed();
        assertEquals(List.of("initApp", "showInterstitial"), adCalls());
        assertTrue(preview.isFinishing());
    }
}
