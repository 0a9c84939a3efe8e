package com.ElraVel.PartyRockRobot;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;

public class MainScreen extends Activity {

	// Creates volume on/off settings
	public static int muted = 0;
	/**
	 * These are static, so the flags are shared by every instance of the screen.
	 */
	public static int played = 0;
	public static int playing = 0;
	
	protected final Context c = this;
	private MediaPlayer shuffle;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		AdView adview=findViewById(R.id.adView);
        adview.loadAd(new AdRequest());
        
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The music stream is set to its maximum every time the screen is created.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_VIBRATE);
		
		// loads the shuffle sound
		shuffle = MediaPlayer.create(c,R.raw.shufflesound);
		
		final FrameLayout frame1 = findViewById(R.id.frameLayout1);

		//Runs when the screen is touched
		frame1.setOnTouchListener(new View.OnTouchListener(){
			
			public boolean onTouch(View v,MotionEvent event){
				// sets the volume according to the mute state
				if(muted == 0){
					// Both channels play at full volume.
					shuffle.setVolume(1, 1);	
				}
				
				
				if(muted == 1){
					shuffle.setVolume(0, 0);
					
				}
				
				
				//Runs if sound is already playing and screen is touched
				if(played == 1){
					//Stops sound
					shuffle.stop();
					//Allows sound to be replayed
					try {
						// A stopped MediaPlayer must be prepared again before start can be called.
						shuffle.prepare();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// Starts playback
					shuffle.start();
					//Sets sound to currently playing.
					playing = 1;
				}
				//Runs if sound is not currently playing
				if(played == 0){
					//Begins sound playback
					shuffle.start();
					//Sets sound to currently playing
					played = 1;
					playing = 1;
					flasheyes();
				}
				
				
				// This replaces the listener on every touch. On completion it re-prepares the
				// player so the next start works.
				shuffle.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					//Runs when sound completes playback
					public void onCompletion(MediaPlayer shuffle) {
						try {
							shuffle.stop();
							shuffle.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						//Sets sound to not playing
						played = 0;
						playing = 0;
					}
				});
			// Returning false leaves the touch unconsumed, so no further events of that gesture
			// reach this listener and each touch triggers once.
			return false;
			}
		});
	}

	public void onDestroy() {
		super.onDestroy();
		// Frees the sound
		shuffle.release();
		played = 0;
		playing = 0;
	}

	public void flasheyes(){
		// The interval is longer than the 100 ms total, so this timer works as a plain 100 ms
		// delay before onFinish.
		new CountDownTimer(100,1000){
			 public void onTick(long millisUntilFinished) {
		         
		    }
			 public void onFinish() {
				 findViewById(R.id.frameLayout1).setBackgroundResource(R.drawable.righteye);
				 new CountDownTimer(100,1000){
					 public void onTick(long millisUntilFinished) {
				         
				    }
					 public void onFinish() {
						 findViewById(R.id.frameLayout1).setBackgroundResource(R.drawable.lefteye);

						 // starts flash eyes method if the sound is still playing.
						 if(playing == 1){
							 // The eyes keep alternating every 100 ms until the completion
							 // listener sets playing back to 0, which ends the loop after its
							 // current cycle.
							 flasheyes();
						 }
					 }
				 }.start();
			 }
		}.start(); 
	}
}
