/*
 * Robolectric tests start the app's launcher activity, touch its frame, and then check the last
 * MediaPlayer shadow's state and volumes, the music stream volume and the frame's background
 * drawable. Before each test, launch resets the static counters, makes every player report a 1000
 * ms duration and keeps the newest player's shadow in shuffle. The main looper is advanced by
 * hand, so eye flashes and sound completion happen at chosen times.
 */
package com.ElraVel.PartyRockRobot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private ShadowMediaPlayer shuffle;
	private AudioManager audio;
	private View frame;

	// Starts the screen as the launcher does
	@Before
	public void launch() throws Exception {
		// These counters are static and outlive each activity, so they are zeroed before every
		// launch.
		MainScreen.muted = MainScreen.played = MainScreen.playing = 0;
		// MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so playback
		// completes just after one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Only the newest player's shadow is kept, so after a recreate shuffle points at the new
		// player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shuffle = shadow);
		Context context = RuntimeEnvironment.getApplication();
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Starting at volume 1 lets the startup test show that the activity raises the stream to
		// its maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is not a MainScreen.
		Class<? extends MainScreen> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(MainScreen.class);
		frame = Robolectric.buildActivity(launcher, start).setup().get().findViewById(R.id.frameLayout1);
		// A call that a device's player refuses fails the test
		shuffle.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
	}

	private void touch() {
		// Sends one ACTION_DOWN at (1, 1), with down time and event time both 0.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Runs every main-looper task due within millis, then returns the resource id the frame's
	 * current background drawable was created from.
	 */
	private int eyeAfter(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return shadowOf(frame.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsScreenAtFullVolumeWithSoundLoaded() {
		assertTrue(frame.findViewById(R.id.adView) instanceof AdView);
		assertEquals(R.drawable.lefteye, eyeAfter(0));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(State.PREPARED, shuffle.getState());
	}

	@Test
	public void touchWhenIdlePlaysAtFullVolumeAndFlashesEyes() {
		touch();
		assertEquals(State.STARTED, shuffle.getState());
		assertEquals(2f, shuffle.getLeftVolume() + shuffle.getRightVolume(), 0f);
		// The two counters sum to 2 while sound plays and fall back to 0 after completion.
		assertEquals(2, MainScreen.played + MainScreen.playing);
		assertEquals(R.drawable.righteye, eyeAfter(100));
		assertEquals(R.drawable.lefteye, eyeAfter(100));
		assertEquals(R.drawable.righteye, eyeAfter(100));
	}

	@Test
	public void touchWhilePlayingRestartsSound() {
		touch();
		eyeAfter(500);
		touch();
		assertEquals(State.STARTED, shuffle.getState());
	}

	@Test
	public void completionRearmsSoundAndStopsEyesOnLeft() {
		touch();
		// 1150 ms passes the 1000 ms duration, so the completion callback has run.
		eyeAfter(1150);
		assertEquals(State.PREPARED, shuffle.getState());
		assertEquals(0, MainScreen.played + MainScreen.playing);
		assertEquals(R.drawable.lefteye, eyeAfter(200));
		touch();
		assertEquals(State.STARTED, shuffle.getState());
	}

	@Test
	public void recreateWhilePlayingReleasesSound() {
		ShadowMediaPlayer old = shuffle;
		touch();
		((MainScreen) frame.getContext()).recreate();
		// Idling for zero time runs main-looper work already due before the old player's state is
		// read.
		eyeAfter(0);
		assertEquals(State.END, old.getState());
		assertEquals(0, MainScreen.played + MainScreen.playing);
	}

	@Test
	public void mutedTouchPlaysSilently() {
		touch();
		MainScreen.muted = 1;
		touch();
		// A sum of 0 means both channels are silent.
		assertEquals(0f, shuffle.getLeftVolume() + shuffle.getRightVolume(), 0f);
	}
}
