/*
 * Loads sound effects and one looping music track from the "snd/" assets into Android MediaPlayer
 * objects and plays them by file name, obeying the sound and vibration switches in Profile.
 * initSounds replaces the whole effect set and maps each name to its index in players. playSound
 * looks a name up, starts that player unless it is already playing, and then vibrates if a
 * duration is listed for the name. initMusic reloads only when the track name changes, then starts
 * it, while stopAll pauses music and effects alike. All state is static and shared, but initSounds
 * and initMusic need an instance because they build inner-class players.
 */
package com.jalrorel.game.snd;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.jalrorel.game.MainActivity;
import com.jalrorel.game.profile.Profile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public final class SoundManager {
	/**
	 * Asset names passed to initSounds, initMusic and playSound; the entries without ".ogg" are
	 * not file names on their own, and the numbered names begin with them.
	 */
	public static final String S_MENU_SAMPLE = "menu_sample.ogg";

	public static final String S_GAME_SAMPLE = "game_sample";
	public static final String S_GAME_SAMPLE1= "game_sample1.ogg";
	public static final String S_GAME_SAMPLE2= "game_sample2.ogg";
	public static final String S_GAME_SAMPLE3= "game_sample3.ogg";
	public static final String S_GAME_SAMPLE4= "game_sample4.ogg";
	public static final String S_GAME_SAMPLE5= "game_sample5.ogg";

	public static final String S_INTER_0	= "inter_0.ogg";
	public static final String S_INTER_1	= "inter_1.ogg";
	public static final String S_INTER_2	= "inter_2.ogg";

	public static final String S_START_GAME = "start_game.ogg";

	public static final String S_STOLB              = "stolb_";
	public static final String S_STOLB_2            = "stolb_2.ogg";
	public static final String S_STOLB_1            = "stolb_1.ogg";
	public static final String S_STOLB_0            = "stolb_0.ogg";

	public static final String S_RAINBOW            = "rainbow.ogg";
	public static final String S_START              = "start.ogg";
	public static final String S_FULL_BAR           = "full_bar.ogg";
	public static final String S_DBOMB              = "dbomb.ogg";
	public static final String S_WARNING            = "warning.ogg";
	public static final String S_SL                 = "sl";
	public static final String S_SL0                = "sl0_";
	public static final String S_SL0_0              = "sl0_0.ogg";
	public static final String S_SL0_1              = "sl0_1.ogg";
	public static final String S_SL0_2              = "sl0_2.ogg";
	public static final String S_SL1                = "sl1.ogg";
	public static final String S_SL2                = "sl2.ogg";
	public static final String S_SL3                = "sl3.ogg";
	public static final String S_SL4                = "sl4.ogg";
	public static final String S_WIN                = "win.ogg";
	public static final String S_RECOL_FENIX        = "recol_fenix.ogg";
	public static final String S_SHOT               = "shot.ogg";
	public static final String S_NONSL              = "nonsl.ogg";
	public static final String S_BOMB				= "bomb.ogg";
	public static final String S_NINJA				= "ninja.ogg";
	public static final String S_NINJA_TR		= "ninja_tr.ogg";
	public static final String S_CBOMB_TR		= "cbomb_tr.ogg";
	public static final String S_DBOMB_TR		= "dbomb_tr.ogg";
	public static final String S_BOMB_TR		= "bomb_tr.ogg";
	public static final String S_FENIX_TR		= "fenix_tr.ogg";
	public static final String S_ROCKB_TR		= "rockb_tr.ogg";
	public static final String S_ROCK_TR		= "rock_tr.ogg";
	public static final String S_RECOL_FENIX_TR = "recol_fenix_tr.ogg";
	public static final String S_RAIN_TR		= "rain_tr.ogg";
	public static final String S_TR_ROCK_TR		= "tr_rock_tr.ogg";
	public static final String S_FENIX		    = "fenix.ogg";
	public static final String S_BRULIK		    = "brulik.ogg";
	public static final String S_ROLLING		= "rolling.ogg";
	public static final String S_SWAP			= "swap.ogg";
	public static final String S_BACK_TR		= "back_tr.ogg";
	public static final String S_SLOW_TR		= "slow_tr.ogg";
	public static final String S_UP_TR			= "up_tr.ogg";
	public static final String S_GUIDE_TR		= "guide_tr.ogg";
	public static final String S_PAUSE_TR		= "pause_tr.ogg";
	public static final String S_BLACK_KAPUT	= "black_kaput.ogg";
	public static final String S_GUN_MOVE		= "gun_move.ogg";
	public static final String S_CLOSE_MUND		= "close_mund.ogg";
	public static final String S_OPEN_MUND		= "open_mund.ogg";
	public static final String S_SLIDE			= "slide.ogg";
	public static final String S_CLICK_BUTT		= "click_butt.ogg";
	public static final String S_OUT_SCREEN		= "out_screen.ogg";
	public static final String S_GAME_OVER		= "game_over.ogg";
	
	/**
	 * Name of the loaded track, which initMusic compares against to skip reloading; empty means no
	 * track is loaded.
	 */
	public static String lastMusic = "";

	private static MediaPlayer music;

	/**
	 * Sound name to index in players, rebuilt by each initSounds call.
	 */
	private static Hashtable<String, Integer> ids = new Hashtable<String, Integer>();

	/**
	 * Sound name to vibration length in milliseconds, read by playSound and cleared by initMusic.
	 */
	private static Hashtable<String, Integer> vibroList = new Hashtable<String, Integer>();
	
	private static MediaPlayer[] players;
	
	private static Vibrator mVibrator;

	public SoundManager() {
	}

	public void initSounds( ArrayList<String> soundNames ) {
		// Old players are stopped and released before the array is replaced, so their native
		// resources are not left behind.
		if ( players != null ) {
			for ( int i = 0; i < players.length; i++ ) {
				if ( players[i] != null ) {
					players[i].stop();
					players[i].release();
				}
			}
		}

		// Cleared so that names from the previous set cannot point into the new array.
		ids.clear();
		players = new MediaPlayerAdequate[soundNames.size()];

		AssetFileDescriptor assetFileDescriptor;

		// A file that fails to open leaves its slot null and its name out of ids, so playSound
		// ignores it; for names [a, b, c] with b missing, ids is {a:0, c:2} and players[1] is
		// null.
		for ( int i = 0; i < players.length; i++ ) {
			try {
				assetFileDescriptor = MainActivity.getAssetManager().openFd("snd/" + soundNames.get( i ));
				players[i] = new MediaPlayerAdequate(assetFileDescriptor);
				ids.put(soundNames.get(i), i);
			} catch ( IOException ex ) {}
		}
	}

	public void initMusic( String musicName ) {
		try {
			if ( !musicName.equals( lastMusic ) ) {
				// Set before the file is opened; a failed open clears it again, so the next call
				// with this name tries once more.
				lastMusic = musicName; // remember loaded music's name
				
				// The old track is released before the new one is created, so only one music
				// player exists at a time.
				if (music != null){
					music.stop();
					music.release();
					music = null;
				}
				
				AssetFileDescriptor afd = MainActivity.getAssetManager().openFd("snd/" + lastMusic);								
				music = new MediaPlayerAdequate(afd);
				// Looping keeps the track repeating until stopAll pauses it or initMusic replaces
				// it.
				music.setLooping(true);
				// The vibrator is fetched only here, so vibrate relies on initMusic having loaded
				// a track at least once.
				mVibrator = (Vibrator) MainActivity.context.getSystemService(Context.VIBRATOR_SERVICE);
				vibroList.clear();
				playMusic();
			}
		} catch ( IOException ex ) {
			lastMusic = "";
		}
	}

	public static void playMusic() {
		// Music starts only when a profile exists and sound is on; a start failure such as
		// IllegalStateException is printed, not thrown.
		if ( Profile.instance != null && Profile.instance.isSoundOn ) {
			if ( music != null ) {
				try {
					music.start();
				} catch ( Throwable t ) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ignores the sound switch; a null player or any failure is swallowed silently.
	 */
	public static void forcePlayMusic() {
		try {
			music.start();
		} catch ( Throwable t ) {
		}
	}

	public static void playSound(String aSoundName ) {
		try {
			Integer currentId = ids.get(aSoundName);
			// A player that is already playing is not restarted, so rapid repeated calls give one
			// playback, and an effect paused by stopAll resumes from where it stopped.
			if (currentId != null && players[currentId] != null) {
				if ( Profile.instance.isSoundOn ) {
					if (!players[currentId].isPlaying()) {
						players[currentId].start();
					}
				}
			}
			
			// Vibration is checked apart from the sound switch, so it can happen with sound off;
			// vibrate applies only the vibration switch.
			Integer vibro = vibroList.get(aSoundName);
			if (vibro != null) {
				vibrate(vibro);
			}

		} catch ( Throwable t ) {
			t.printStackTrace();
		}
	}
	
	public static void stopAll(){
		try {
			if (music != null && music.isPlaying()){
				// Pause rather than stop keeps players prepared, so playMusic or playSound can
				// resume them without preparing again.
				music.pause();
			}
			if (players != null){
				for (int i = 0; i < players.length; i++){
					if (players[i] != null && players[i].isPlaying()){
						players[i].pause();
					}
				}
			}
		} catch ( Throwable t ) {
			t.printStackTrace();
		}
	}

	/**
	 * Prepares synchronously in the constructor; play(count) rewinds with seekTo, onSeekComplete
	 * starts playback, and onCompletion rewinds while loops remain, with -1 meaning forever. For
	 * play(3) the loop count goes 3 to 2, then 2 to 1, and the third completion ends it, giving
	 * three playbacks.
	 */
	public class MediaPlayerAdequate extends MediaPlayer implements MediaPlayer.OnSeekCompleteListener, 
	MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
		private static final String DEBUG_TAG = "M_P_A";
		public int loops = 1;
		/**
		 * Set by onPrepared and cleared by release; play does nothing while it is false.
		 */
		public boolean stateReady = false;
		/**
		 * When true, onSeekComplete and onCompletion no longer restart playback.
		 */
		public boolean stateStoped = false;

		public MediaPlayerAdequate( AssetFileDescriptor afd ) throws IOException {
			super();
			setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
			// The player holds its own copy of the descriptor, so the asset's is closed here.
			afd.close();

			setOnSeekCompleteListener( this );
			setOnCompletionListener( this );
			setOnPreparedListener( this );

			// Blocks until the asset is ready; an IOException reaches initSounds or initMusic,
			// which catch it.
			prepare();
		}

		public void play(int count) {
			if (stateReady) {
				loops = count;
				stateStoped = false;
				seekTo( 0 );
			}
		}

		public void onSeekComplete(MediaPlayer mp) {
			if (stateStoped) return;

			try {
				Thread.sleep( 10 );
				mp.start();
			} catch (Exception e) { }
		}

		public void onCompletion(MediaPlayer mp) {
			// Counts above 1 are reduced by one per pass, -1 never changes, and 1 or 0 lets
			// playback end.
			if ( ( loops > 1 || loops == -1 ) && !stateStoped ) {
				if ( loops > 1 ) {
					loops--;
				}
				mp.seekTo( 0 );
			}
		}

		public void onPrepared(MediaPlayer mp) {
			stateReady = true;
		}

		public void release() {
			// Clearing the flag first makes any later play call a no-op.
			stateReady = false;
			super.release();
		}
	}
	
	public static void vibrate(int duration_in_ms){
		// Uses mVibrator from initMusic, and only when the profile has vibration on.
		if (Profile.instance.isVibraOn){
			mVibrator.vibrate(duration_in_ms);
		}
	}
}
