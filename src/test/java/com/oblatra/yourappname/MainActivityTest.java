/*
 * Checks under Robolectric that MainActivity's tab-one grid shows one button per title in
 * Tab1.items, in order, and that tapping a button plays that position's clip from Tab1.soundfiles.
 * start() builds the activity through its whole lifecycle, and clip() builds the data source that
 * shadow players are compared against.
 */
package com.oblatra.yourappname;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.oblatra.yourappname.tabs.Tab1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the android.resource URI of a raw resource id, the form the shadow player records for
     * a clip made by MediaPlayer.create. This lets addMediaInfo and getDataSource compare equal.
     */
    private static DataSource clip(int position) {
        return DataSource.toDataSource("android.resource://com.oblatra.yourappname/" + Tab1.soundfiles[position]);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper so the grid has laid out its children before
        // getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsOneButtonPerTitleInOrder() {
        GridView grid = start().findViewById(R.id.tabOneGridView);
        String[] items = new Tab1().items;
        assertEquals(items.length, grid.getAdapter().getCount());
        // Fixes the title count at 245, so a title that is added or dropped fails here as well as
        // in the adapter count check above.
        assertEquals(245, items.length);
        for (int i = 0; i < items.length; i++) {
            // With a null convertView, the adapter builds a fresh button for each position.
            Button button = (Button) grid.getAdapter().getView(i, null, grid);
            assertEquals(items[i], button.getText().toString());
        }
    }

    @Test
    public void tapPlaysThatButtonsClipAndReleasesTheEarlierPlayer() {
        // Registers a 400 ms duration and no preparation delay for both tapped clips, because the
        // shadow player needs media info for a data source before it can play it.
        ShadowMediaPlayer.addMediaInfo(clip(0), new MediaInfo(400, 0));
        ShadowMediaPlayer.addMediaInfo(clip(3), new MediaInfo(400, 0));
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.tabOneGridView);

        grid.getChildAt(0).performClick();
        MediaPlayer first = activity.mediaPlayer;
        assertEquals(clip(0), shadowOf(first).getDataSource());
        assertEquals(State.STARTED, shadowOf(first).getState());

        grid.getChildAt(3).performClick();
        // END is the state that release() leaves a player in, so the first player was released
        // before the second was made.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(clip(3), shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals(State.STARTED, shadowOf(activity.mediaPlayer).getState());
    }
}
