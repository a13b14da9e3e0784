/*
 * Cuts a song into a new file. onCreate loads the file named by the intent's data through
 * SoundFile.open and fills the info line and the start and end fields. onClick checks those
 * fields, picks an unused name beside the song, writes the chosen span through SoundFile.write,
 * asks the media scanner to index the result and closes. If the song can't be opened, the activity
 * toasts and finishes before the button's listener is set, so onClick only ever runs with sound
 * loaded.
 */
package com.dralevex.naveen;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.Locale;

/**
 * The in-app editor: shows the song whose path DaveActivity sends as the intent's data, and saves the part
 * between the chosen start and end as a new file beside it.
 */
public class RingEditActivity extends Activity implements View.OnClickListener {

	String path;
	SoundFile sound;
	TextView info;
	EditText starttext, endtext;
	Button save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);

		// The data holds a plain file path parsed as a Uri, so its string form is used directly as
		// the file name.
		path = getIntent().getData().toString();
		try {
			sound = SoundFile.open(path);
		} catch (Exception e) {
			toast("Can't edit " + path + ": " + e.getMessage());
			finish();
			return;
		}

		info = (TextView) findViewById(R.id.info);
		// For a 3 s MP3 this shows "song.mp3, 3.00 s"; Locale.US keeps the decimal mark a dot
		// whatever the device language.
		info.setText(new File(path).getName() + String.format(Locale.US, ", %.2f s", sound.seconds));
		starttext = (EditText) findViewById(R.id.starttext);
		starttext.setText("0");
		endtext = (EditText) findViewById(R.id.endtext);
		// The end defaults to the full length, so saving without changes copies every frame or
		// sample.
		endtext.setText(String.valueOf(sound.seconds));
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
	}

	public void onClick(View v) {
		double start, end;
		try {
			start = Double.parseDouble(starttext.getText().toString());
			end = Double.parseDouble(endtext.getText().toString());
		} catch (NumberFormatException e) {
			toast("Please give the start and the end in seconds");
			return;
		}
		// Written so that NaN fails too.
		if (!(start >= 0 && start < end)) {
			toast("The start must be at least 0 and below the end");
			return;
		}
		// This check runs only after the start has passed its test; for example, an end of 3.5 in
		// a 3.0 s song is refused here.
		if (!(end <= sound.seconds)) {
			toast("The end is past the length of the song, " + sound.seconds + " s");
			return;
		}

		File song = new File(path);
		String name = song.getName();
		// type keeps the dot, so "song.mp3" gives base "song" and type ".mp3".
		String base = name.substring(0, name.lastIndexOf('.')), type = name.substring(base.length());
		File out = new File(song.getParentFile(), base + "-edit" + type);
		// Counting starts at 2: if song-edit.mp3 exists, the next names tried are song-edit2.mp3,
		// song-edit3.mp3 and so on, until one is free.
		for (int n = 2; out.exists(); n++) {
			out = new File(song.getParentFile(), base + "-edit" + n + type);
		}
		try {
			sound.write(out, start, end);
		} catch (Exception e) {
			toast("Can't write " + out + ": " + e.getMessage());
			return;
		}
		// Scanning the new path adds it to the media store, so the player's list picks it up.
		MediaScannerConnection.scanFile(this, new String[] { out.getPath() }, null, null);
		toast(out.getPath() + " is saved");
		// The editor finishes only after a successful write; after a failed write it stays open
		// for another try.
		finish();
	}

	private void toast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
}
