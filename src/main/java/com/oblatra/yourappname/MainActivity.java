package com.oblatra.yourappname;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.oblatra.yourappname.tabs.Tab1;

public class MainActivity extends AppCompatActivity {

    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Plays the clip of the tapped grid button; the player of an earlier tap is released first.
     */
    public void TabOneItemClicked(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // position must be a valid index into Tab1.soundfiles; each tap creates a new player,
        // hence the release above.
        mediaPlayer = MediaPlayer.create(this, Tab1.soundfiles[position]);
        mediaPlayer.start();
    }
}
