/*
 * Drives LaunchActivity under Robolectric against a StandInServer that serves settings, game
 * packages and updates, and checks where each launch ends. It ends either in MainActivity, with a
 * prepared game folder under the preloadPath extra, or in an alert. launch polls the main looper
 * until one of the two appears. ObbLaunchActivity and writeObb supply an OBB file for the
 * extraction tests. Each test changes the server's setting or update entries before it launches.
 */
package com.lormeno.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.lormeno.game.sdk.SdkParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** The launch: settings from the entry point, the OBB, the update download, and the launch's alerts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The port is fixed because the expected game folder name and the expected login check
        // server both contain 18080.
        server = StandInServer.start(18080);
        SdkParams params = SdkParams.getInstance();
        // SdkParams is a shared instance, so upgrade builds left behind by an earlier launch are
        // cleared before each test.
        params.setForceBuild(null);
        params.setNoForceBuild(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the launcher until it starts the next activity, or shows an alert. */
    static Intent launch(ActivityController<? extends LaunchActivity> controller) throws InterruptedException {
        // Launch work finishes off the main thread and posts back. Each round therefore runs the
        // main looper's queue, checks both end states and sleeps 20 ms; 300 rounds give about six
        // seconds before the test fails. A null return means an alert appeared instead of a
        // started activity.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null || ShadowAlertDialog.getLatestAlertDialog() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        fail("the launch neither went on nor alerted");
        return null;
    }

    @Test
    public void settingsAndUpdateLeadToMainActivity() throws Exception {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = launch(controller);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String preloadPath = next.getStringExtra("preloadPath");
        // The game folder for the served game URL; its version files show that the update reached
        // base 2 and resource 3.
        File game = new File(preloadPath, "http/127.0.0.1#0A18080/game");
        assertEquals("2", ReadUtils.readTxtWithoutLn(new File(game, "base.version")));
        assertEquals("3", ReadUtils.readTxtWithoutLn(new File(game, "resource.version")));
        assertFalse(new File(game, "resource/json").exists());
        // A finished launch leaves the progress bar shown at 100 rather than hiding it.
        ProgressBar progressBar = controller.get().findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(100, progressBar.getProgress());
        assertEquals(1, SdkParams.getInstance().getTestMode());
        assertEquals("http://127.0.0.1:18080", SdkParams.getInstance().getLoginCheckServer());
    }

    /** This host gives no OBB folder; this launcher has one under its files. */
    public static class ObbLaunchActivity extends LaunchActivity {
        @Override
        public Context getApplicationContext() {
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public File getObbDir() {
                    return new File(getFilesDir(), "obb");
                }
            };
        }
    }

    private static File writeObb(LaunchActivity activity) throws Exception {
        // The name follows the main.<version>.<package>.obb form of Android expansion files, and
        // the folder comes from the wrapper in ObbLaunchActivity.
        File obb = new File(activity.getApplicationContext().getObbDir(), "main.1.com.lormeno.onepiece.xx.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(obb))) {
            zos.putNextEntry(new ZipEntry("res/a.txt"));
            zos.write("a".getBytes("UTF-8"));
            // An entry whose path climbs out of the target folder; extraction must not write it
            // beside the game folder.
            zos.putNextEntry(new ZipEntry("../escape.txt"));
            zos.write("b".getBytes("UTF-8"));
        }
        return obb;
    }

    @Test
    public void obbIsExtractedIntoTheGameOnce_thenTheUpdateGoesOn() throws Exception {
        // The OBB is written before setup, so it already exists when the launch starts.
        ActivityController<ObbLaunchActivity> controller = Robolectric.buildActivity(ObbLaunchActivity.class);
        File obb = writeObb(controller.get());
        Intent next = launch(controller.setup());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        File game = new File(next.getStringExtra("preloadPath"), "http/127.0.0.1#0A18080/game");
        assertEquals("a", ReadUtils.readTxtWithoutLn(new File(game, "res/a.txt")));
        assertFalse(new File(game.getParentFile(), "escape.txt").exists());
        assertFalse(obb.exists());
        // After extraction the OBB is deleted and a .done marker named after it is left in the
        // game folder.
        assertTrue(new File(game, obb.getName() + ".done").exists());
        assertEquals("2", ReadUtils.readTxtWithoutLn(new File(game, "base.version")));
        // A second launch with a fresh OBB of the same name finds the marker, so it skips
        // extraction and the OBB stays in place.
        ActivityController<ObbLaunchActivity> again = Robolectric.buildActivity(ObbLaunchActivity.class);
        writeObb(again.get());
        assertNotNull(launch(again.setup()));
        assertTrue(obb.exists());
    }

    @Test
    public void obbIntoAFolderWithoutTrailingSeparator_aStoppedExtractionIsTriedAgain() throws Exception {
        ObbLaunchActivity activity = Robolectric.buildActivity(ObbLaunchActivity.class).get();
        File obb = writeObb(activity);
        // The target path has no trailing separator, so the reader must join it to entry names
        // itself.
        File dest = new File(activity.getFilesDir(), "g");
        File blocked = new File(dest, "res/a.txt");
        // A directory at the path where res/a.txt should go makes writing that entry fail partway
        // through the extraction.
        blocked.mkdirs();
        File done = new File(dest, obb.getName() + ".done");
        // process finishes before returning here. The failed run leaves no marker and keeps the
        // OBB, so the next run tries again.
        ObbReader.getInstance().init(dest.getPath(), activity).process();
        assertFalse(done.exists());
        assertTrue(obb.exists());
        // The blocking directory is empty, so delete removes it and the retry can write the file.
        blocked.delete();
        ObbReader.getInstance().init(dest.getPath(), activity).process();
        assertEquals("a", ReadUtils.readTxtWithoutLn(blocked));
        assertTrue(done.exists());
        assertFalse(obb.exists());
    }

    @Test
    public void aFailedPackageDownloadAsksToTryAgain() throws Exception {
        // Taking base.zip out of the update listing makes the package download fail.
        server.update().remove("base.zip");
        assertNull(launch(Robolectric.buildActivity(LaunchActivity.class).setup()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void resourcePatchIsChosenFromUpgradeList() throws Exception {
        ActivityController<LaunchActivity> first = Robolectric.buildActivity(LaunchActivity.class).setup();
        File game = new File(launch(first).getStringExtra("preloadPath"), "http/127.0.0.1#0A18080/game");
        // Rolling the local resource version back to 2 makes the next launch need the patch from 2
        // to 3. The launch picks that patch from the server's upgrade list and applies it, raising
        // the version to 3 again.
        Files.write(new File(game, "resource.version").toPath(), "2".getBytes("UTF-8"));
        ActivityController<LaunchActivity> second = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertNotNull(launch(second));
        assertTrue(new File(game, "resource/patch_3.json").exists());
        assertEquals("3", ReadUtils.readTxtWithoutLn(new File(game, "resource.version")));
    }

    @Test
    public void testModeZeroAsksToTryAgainOrQuit() throws Exception {
        // testMode 0 with the Android1 key also at 0 stops the launch with a check-network alert
        // that offers to try again or quit.
        server.setting().put("testMode", 0).put("Android1", 0);
        launch(Robolectric.buildActivity(LaunchActivity.class).setup());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network), shadowOf(alert).getMessage().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.try_again), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.quit_game), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void versionKeyOfThisBuildOverridesTestMode() throws Exception {
        // The Android1 key is the one this build reads, and its 1 wins over testMode 0, so the
        // launch goes on.
        server.setting().put("testMode", 0).put("Android1", 1);
        assertNotNull(launch(Robolectric.buildActivity(LaunchActivity.class).setup()));
        assertEquals(1, SdkParams.getInstance().getTestMode());
    }

    @Test
    public void forcedUpgradeOffersOnlyTheUpgrade() throws Exception {
        // With forceBuild 5, the alert hides its negative button, so the upgrade cannot be
        // skipped.
        server.setting().put("forceBuild", "5").put("forceUrl", "http://127.0.0.1:18080/game/index.html");
        assertNull(launch(Robolectric.buildActivity(LaunchActivity.class).setup()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_force), shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void optionalUpgradeCanBeDeclined() throws Exception {
        server.setting().put("noForceBuild", "5").put("forceUrl", "http://127.0.0.1:18080/game/index.html");
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertNull(launch(controller));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the optional upgrade resumes the launch; reset drops the old alert so launch
        // does not stop on it at once.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        assertEquals(MainActivity.class.getName(), launch(controller).getComponent().getClassName());
    }
}
