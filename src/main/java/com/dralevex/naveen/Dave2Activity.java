/*
 * Plays audio files found in the device's external media store. onCreate wires the buttons and
 * calls init_phone_music_grid, which queries the store into musiccursor, fills the list through
 * MusicAdapter and creates a fresh MediaPlayer. Tapping a row plays that file's path and chains
 * completion listeners through nextsong so later rows follow on their own. Two copies of startplay
 * keep the seek bar and Chronometer text in step by reposting themselves on handler every 10 ms
 * while the player runs. Stop rebuilds the player via init_phone_music_grid after releasing it,
 * while Editor and link also end the activity.
 */
package com.dralevex.naveen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Serves as the click listener for all five buttons; onClick tells them apart by comparing the
 * view reference.
 */
public class Dave2Activity extends Activity implements View.OnClickListener {

	/**
	 * One player shared by the list listener, the buttons and the polling loop; a new instance
	 * replaces it each time init_phone_music_grid or init_phone_music_grid1 runs.
	 */
	MediaPlayer mMediaPlayer;
	Button link, back2, play, pause, stop, Editor;
	SeekBar progress;
	Chronometer timer;
	ProgressBar mProgress;

	Intent Link1, myIntent;
	/**
	 * paused is set to 1 by the pause button and to 0 by the play button; startplay reads it to tell
	 * a user pause from a stopped player.
	 */
	int paused, count, index,clickedRow;
	/**
	 * musiccursor holds the rows of the audio query; MusicAdapter, onItemClick and nextsong all
	 * move this one cursor, so its current row changes with every call.
	 */
	Cursor musiccursor, cursor;
	int music_column_index,b;
	ListView musiclist,m1;
	AudioManager audioManager;
	int mProgressStatus = 0;
	SeekBar seekbar;
	Chronometer mike;
	Equalizer mEqualizer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		button();
	}

	private void button() {
		setContentView(R.layout.main10);
		/** Launch MediaPlayer Starts **/
		play = (Button) findViewById(R.id.button1);
		play.setOnClickListener(this);

		stop = (Button) findViewById(R.id.button2);
		stop.setOnClickListener(this);

		pause = (Button) findViewById(R.id.button3);
		pause.setOnClickListener(this);

		link = (Button) findViewById(R.id.button4);
		link.setOnClickListener(this);
		
		Editor = (Button) findViewById(R.id.button5);
		Editor.setOnClickListener(this);

		seekbar = (SeekBar) findViewById(R.id.seekBar2);
		timer = (Chronometer) findViewById(R.id.counter);
		

		init_phone_music_grid();
	}

	int i = 0;

	/**
	 * Requeries the media store on each call, so count and the adapter reflect the files present
	 * now; the new MediaPlayer at the end is what lets stop() keep working after it released the
	 * old one.
	 */
	public void init_phone_music_grid() {
		System.gc();
		timer.setText("00:00");
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE };
		musiccursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				proj, null, null, null);
		// count drives MusicAdapter.getCount and the end-of-list test in nextsong's completion
		// listener.
		count = musiccursor.getCount();
		musiclist = (ListView) findViewById(R.id.PhoneMusicList);
		musiclist.setAdapter(new MusicAdapter(getApplicationContext()));
		musiclist.setOnItemClickListener(musicgridlistener);
		mMediaPlayer = new MediaPlayer();
	}

	/**
	 * Adapter over musiccursor whose item and id are simply the row position.
	 */
	public class MusicAdapter extends BaseAdapter {
		private Context mContext;

		// Constructor
		public MusicAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			System.gc();
			TextView tv;
			// Reuses a recycled TextView when the list offers one, else creates a new one.
			if (convertView == null) {

				tv = new TextView(mContext.getApplicationContext());

			} else {
				tv = (TextView) convertView;
			}

			// The shared cursor is positioned before each read because any earlier call may have
			// left it on another row.
			musiccursor.moveToPosition(position);
			music_column_index = musiccursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
			String id = musiccursor.getString(music_column_index);
			tv.setText(id); // set text to the names of the files
			tv.setTextSize(18);
			tv.setLines(2);

			return tv;

		}
	}
	

	

	/**
	 * This anonymous listener also holds nextsong and its own startplay; calls made inside it
	 * resolve to those members rather than to the activity's private startplay.
	 */
	private AdapterView.OnItemClickListener musicgridlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position,
				long id) {

			System.gc();
			clickedRow=position;
			music_column_index = musiccursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

			musiccursor.moveToPosition(position);
			String filename = musiccursor.getString(music_column_index); // get the absolute path

			try {
				// reset returns the player, playing, paused or done, to the idle state, where
				// setDataSource is accepted.
				if (mMediaPlayer.isPlaying()) {

					mMediaPlayer.reset();
				}

				else if (!mMediaPlayer.isPlaying()) {

					mMediaPlayer.reset();

					// The cursor still sits on position here, so this re-reads the same path
					// already held in filename.
					int a = musiccursor.getPosition();
					musiccursor.moveToPosition(a);
					filename = musiccursor.getString(music_column_index);
				}
				mMediaPlayer.setDataSource(filename);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				Toast.makeText(
						getApplicationContext(),
						filename + " is now been playing ",
						Toast.LENGTH_LONG)
						.show();
				
				
				
				// Starts auto-advance: when this track ends, nextsong plays the following row.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                    	


                    	nextsong(position);
                        
                    }
                });
				

				seekbar.setProgress(0);

				// Begins the 10 ms refresh loop for the seek bar and timer.
				startplay();

				if (mMediaPlayer.isPlaying()) {
					int a = mMediaPlayer.getCurrentPosition();
					// Right after start, a = 40 gives s = 0 and m = 0, shown as 00:00.
					int s = a / 1000 % 60;
					int m = a / (60 * 1000) % 60;
					String res = "0" + m + ":0" + s;
					timer.setText(res);
				}

			} // try
			catch (Exception e) {
				// On a failed load or start the error text is shown and the code below still runs
				// with whatever state the player is in.
				Toast.makeText(getApplicationContext(), "Can't play " + filename + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			}

			// Setting the max in milliseconds makes each progress value a playback position, which
			// onProgressChanged passes to seekTo unchanged.
			seekbar.setMax(mMediaPlayer.getDuration());
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only user drags seek; setProgress calls from startplay arrive with fromUser
					// false and are ignored here.
					if (fromUser) {

						
						

						mMediaPlayer.seekTo(progress);
						seekbar.setProgress(progress);
						
						
						
						int a = mMediaPlayer.getCurrentPosition();
						int s = a / 1000 % 60;
						int m = a / (60 * 1000) % 60;
						// Seconds below 10 get a leading zero: 65000 ms gives m = 1, s = 5, shown
						// as 01:05, while 75000 ms gives 01:15.
						if(s<10)
						{
							String res = (m < 10 ? "0" : "") + m + ":0" + s;
							timer.setText(res);
						}
						else
						{
						String res = (m < 10 ? "0" : "") + m + ":" + s;
						timer.setText(res);
						}
						

					}// from User
				}

			});

		}
		
		


			  
			// Plays the row after the given one. Past the last row the cursor wraps to row 0.
			public void nextsong(int row) {
				
				 
				
                // reset returns the finished player to idle so a new data source is accepted;
                // after it isPlaying is false, so the else branch below runs and re-reads the path
                // from the cursor row.
                mMediaPlayer.reset();
				int next = row + 1 ;
				
				// moveToPosition(count) leaves the cursor after the last row, which isAfterLast
				// then detects.
				musiccursor.moveToPosition(next);
				
				
				if(musiccursor.isAfterLast())
				{
					musiccursor.moveToFirst();
					Toast.makeText(getApplicationContext(), "Reached the Final Song Please Reset After the next song", 2000).show();
				}
				music_column_index = musiccursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				String filename = musiccursor.getString(music_column_index); // get the absolute path
                Toast.makeText(
						getApplicationContext(),
						filename + " is now been playing ",
						Toast.LENGTH_LONG)
						.show();

				try {
					if (mMediaPlayer.isPlaying()) {

						mMediaPlayer.reset();
					}

					else if (!mMediaPlayer.isPlaying()) {

						
						

						int a = musiccursor.getPosition();
						musiccursor.moveToPosition(a);
						filename = musiccursor.getString(music_column_index);
					}
					mMediaPlayer.setDataSource(filename);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					// The listener captures next, so the following completion continues from this
					// row.
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                    @Override
	                    public void onCompletion(MediaPlayer mp) {
	                    	// With count=3, finishing row 2 calls nextsong(2), next=3 wraps to row 0
	                    	// and plays it; when that ends next equals count and the chain stops.
	                    	if(next == count )
	                    	{
	                    		Toast.makeText(getApplicationContext(), "List Completed", 2000).show();
	                    	}
	                    	else
	                    	{
	                    	nextsong(next);
	                    	}
	                        
	                    }
	                });
                    	
				} // try
				catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Can't play " + filename + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				// Runs after a failed load as well, so the seek bar resets either way.
				seekbar.setProgress(0);
				seekbar.setMax(mMediaPlayer.getDuration());
				
				startplay();
				
			}
			
			// While the player runs, this posts a Runnable that updates the timer and calls
			// startplay again after 10 ms, so the loop ends by itself once playback stops.
			public void startplay() {
				int t = mMediaPlayer.getCurrentPosition();
				seekbar.setProgress(t);

				mMediaPlayer.getDuration();

				if (mMediaPlayer.isPlaying()) {

					Runnable notification = new Runnable() {

						public void run() {

							int a = mMediaPlayer.getCurrentPosition();
							int s = a / 1000 % 60;
							int m = a / (60 * 1000) % 60;
							if(s<10)
							{
								String res = (m < 10 ? "0" : "") + m + ":0" + s;
								timer.setText(res);
							}
							else
							{
							String res = (m < 10 ? "0" : "") + m + ":" + s;
							timer.setText(res);
							}
							startplay();

						}
					};

					handler.postDelayed(notification, 10);

				} // if Loop Ended

				else if (paused != 1) { // Calling Stop RESET

					// Reached when playback is not running and no pause is recorded, for example
					// after a track ends; the player is stopped and the bar returns to 0.
					mMediaPlayer.stop();
					seekbar.setProgress(0);

				} // Calling Stop RESET Ended

			} // Play Function ended

		}; // End of musicgridlistener

	

		/**
		 * Created during construction on the main thread, so the posted Runnables run on that
		 * thread and may update views.
		 */
		private final Handler handler = new Handler();

		/**
		 * Rebuilds the list and a new player as init_phone_music_grid does, then finishes the
		 * activity.
		 */
		private void init_phone_music_grid1() {
			System.gc();
			timer.setText("00:00");
			String[] proj = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE };
			musiccursor = managedQuery(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, null);
			count = musiccursor.getCount();
			musiclist = (ListView) findViewById(R.id.PhoneMusicList);
			musiclist.setAdapter(new MusicAdapter(getApplicationContext()));
			musiclist.setOnItemClickListener(musicgridlistener);
			mMediaPlayer = new MediaPlayer();

			finish();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Pending refresh Runnables are dropped before the player is released, so none of them
			// reads a released player.
			handler.removeCallbacksAndMessages(null);
			mMediaPlayer.release();
		}

		@Override
		public void onBackPressed() {
			// Back navigation is disabled.
			return;
		}

		public void onClick(View v) {
			if (v == play) {
				mMediaPlayer.start();
				startplay();
				// paused is cleared after startplay, so that first call still sees a paused state if
				// the player has not started.
				paused = 0;

			}

			if (v == stop) {

				stop();

			}

			if (v == pause) {

				mMediaPlayer.pause();
				paused = 1;

			}

			if (v == Editor) {

				// finish only marks the activity to close; the stop and the launch of DaveActivity
				// below still run in this call.
				finish();
				stop();
				Intent myIntent = new Intent(this, DaveActivity.class);
				startActivityForResult(myIntent, 0);

			}
			// Releases the player, then init_phone_music_grid1 builds a new one and itself
			// finishes the activity.
			if (v == link) {

				mMediaPlayer.stop();
				seekbar.setProgress(0);
				timer.setText("00:00");
				mMediaPlayer.release();

				init_phone_music_grid1();
				finish();

			}
		}

		/**
		 * Used by the play button; it polls exactly as the listener's copy does.
		 */
		private void startplay() {
			int t = mMediaPlayer.getCurrentPosition();
			seekbar.setProgress(t);

			mMediaPlayer.getDuration();

			if (mMediaPlayer.isPlaying()) {

				Runnable notification = new Runnable() {

					public void run() {

						int a = mMediaPlayer.getCurrentPosition();
						int s = a / 1000 % 60;
						int m = a / (60 * 1000) % 60;
						if(s<10)
						{
							String res = (m < 10 ? "0" : "") + m + ":0" + s;
							timer.setText(res);
						}
						else
						{
						String res = (m < 10 ? "0" : "") + m + ":" + s;
						timer.setText(res);
						}
						startplay();

					}
				};

				handler.postDelayed(notification, 10);

			} // if Loop Ended

			else if (paused != 1) { // Calling Stop RESET

				mMediaPlayer.stop();
				seekbar.setProgress(0);

			} // Calling Stop RESET Ended

		} // Play Function ended

		/**
		 * release frees the player, so init_phone_music_grid must follow it to requery the list
		 * and supply a new MediaPlayer for later button presses.
		 */
		public void stop() {

			mMediaPlayer.stop();
			seekbar.setProgress(0);
			timer.setText("00:00");
			mMediaPlayer.release();
			init_phone_music_grid();

		} // Stop Function Ended



	}
