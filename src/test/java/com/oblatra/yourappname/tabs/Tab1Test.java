/*
 * Drives Tab1's long-press dialog through a MainActivity built by Robolectric, covering Share and
 * set-tone-as with and without storage permission and write-settings access. Each test gets a
 * fresh activity from start(), and longPressAndChoose opens the dialog on a grid button and picks
 * an entry. saved() gives the path where the clip is expected on external storage, and clip()
 * reads the raw mp3 bytes to compare against it. The tone test registers MediaProvider for the
 * authority "media" to collect inserted rows, then checks that the default tone points at the row
 * for the saved file.
 */
package com.oblatra.yourappname.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;
import com.oblatra.yourappname.MainActivity;
import com.oblatra.yourappname.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Tab1Test {

    /**
     * These are the indexes of the dialog's entries: 0 shares the clip and 1 opens the set-tone-as
     * choice.
     */
    private static final int SHARE = 0, SET_TONE_AS = 1;

    private MainActivity activity;
    private Tab1 tab;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up by its id in the layout so that saved() can read its items
        // titles.
        tab = (Tab1) activity.getSupportFragmentManager().findFragmentById(R.id.tab1_fragment);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantStorage() {
        // Grants only the write-storage permission, and tests that skip this call expect Tab1 to
        // request it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Long-presses the button at position and picks an entry of the dialog that opens. */
    private void longPressAndChoose(int position, int choice) {
        GridView grid = activity.findViewById(R.id.tabOneGridView);
        // performLongClick returns true only when a listener consumed the press, so this proves
        // the button handles long presses.
        assertTrue(grid.getChildAt(position).performLongClick());
        // After the entry is picked, idle() runs whatever the choice posted to the main looper.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    private File saved(int position, String extension) {
        // The file is named by the button's title plus an extension, inside a fixed folder under
        // external storage. Set-tone-as saves it with no extension, so those tests pass "".
        return new File(Environment.getExternalStorageDirectory(), "2131623995/" + tab.items[position] + extension);
    }

    private byte[] clip(int position) throws Exception {
        // Maps the resource id back to its entry name and reads the mp3 from the project's raw
        // folder. The path is relative to the directory the tests run in.
        String name = activity.getResources().getResourceEntryName(Tab1.soundfiles[position]);
        return Files.readAllBytes(Paths.get("src/main/res/raw", name + ".mp3"));
    }

    private void assertStoragePermissionRequested() {
        // The last permission request must ask for exactly the storage permission and nothing
        // else.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void shareSavesTheClipAndOffersItAsMp3() throws Exception {
        grantStorage();
        longPressAndChoose(4, SHARE);

        File file = saved(4, ".mp3");
        assertArrayEquals(clip(4), Files.readAllBytes(file.toPath()));
        // The started activity is the chooser, which carries the send intent as its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        // The title has a space; the receiving app reads the clip through the stream it is given.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI through the activity's own resolver proves that it resolves to the saved
        // bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(clip(4), in.readAllBytes());
        }
    }

    @Test
    public void shareWithoutStorageRequestsItAndSavesNothing() {
        // Without grantStorage the Share choice must request the permission and must not write the
        // file.
        longPressAndChoose(4, SHARE);

        assertStoragePermissionRequested();
        assertFalse(saved(4, ".mp3").exists());
    }

    @Test
    public void setToneAsWithoutAccessAsksForItAndSavesNothing() {
        longPressAndChoose(2, SET_TONE_AS);
        assertStoragePermissionRequested();
        assertFalse(saved(2, "").exists());

        grantStorage();
        // Storage is granted now, but the write-settings op fails. Setting a tone needs both, so a
        // snackbar is expected whose action opens the write-settings screen for this package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        longPressAndChoose(2, SET_TONE_AS);
        assertFalse(saved(2, "").exists());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.oblatra.yourappname"), settings.getData());
    }

    @Test
    public void setToneAsMakesTheSavedClipTheChosenDefault() throws Exception {
        // Registering the provider under "media" makes the tone code's inserts and deletes land in
        // its rows map.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        grantStorage();
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] titles = {"Ringtone", "Notification", "Alarm"};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        // option serves both as the clip position and as the index in the second dialog, in the
        // order ringtone, notification, alarm. So clip 0 becomes the ringtone and clip 2 the
        // alarm.
        for (int option = 0; option < 3; option++) {
            // Twice for the same clip: the second replaces the first row.
            for (int time = 0; time < 2; time++) {
                longPressAndChoose(option, SET_TONE_AS);
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
            }
            // The toast names the chosen type, for example "Alarm" when option is 2.
            assertEquals(titles[option], ShadowToast.getTextOfLatestToast());
            File file = saved(option, "");
            assertArrayEquals(clip(option), Files.readAllBytes(file.toPath()));

            Map.Entry<Long, ContentValues> row = null;
            for (Map.Entry<Long, ContentValues> each : media.rows.entrySet()) {
                // Rows are matched by their DATA path, and assertNull fails if a second row shares
                // that path, meaning the repeat left the first row in place.
                if (file.getAbsolutePath().equals(each.getValue().getAsString(MediaStore.MediaColumns.DATA))) {
                    assertNull("one row for the path", row);
                    row = each;
                }
            }
            for (int flag = 0; flag < 3; flag++) {
                // Only the chosen type's flag is true. A flag that is missing reads as null and
                // fails the comparison with false.
                assertEquals(flag == option, row.getValue().getAsBoolean(flags[flag]));
            }
            Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(activity, types[option]);
            // The id at the end of the default URI must be the key of the surviving row.
            assertEquals(row.getKey().longValue(), ContentUris.parseId(defaultUri));
        }
    }
}
