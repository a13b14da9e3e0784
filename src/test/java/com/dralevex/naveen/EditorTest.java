/*
 * Drives the editor as a user would. Setup builds a folder with notes.txt, a 3 s MP3 and a 3 s
 * WAV. Each test opens the picker, taps a row and starts RingEditActivity with the intent the
 * picker recorded, then fills the fields and clicks save. Results are read from the latest toast,
 * the media scanner's saved paths, whether the editor is finishing and the bytes written. The
 * provider lists only audio types, sorted by name, so in setup's folder row 0 is song.mp3 and row
 * 2 is song.wav.
 */
package com.dralevex.naveen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 12: the editor, opened by the picker's tap on a song. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File dir;

	@Before
	public void songs() throws Exception {
		// songs points the provider at the temporary folder and creates an empty notes.txt; the
		// two songs are then written with real bytes so SoundFile can parse them.
		dir = PlayerTest.songs(folder.getRoot(), "notes.txt");
		Files.write(new File(dir, "song.mp3").toPath(), SoundFileTest.mpeg1());
		Files.write(new File(dir, "song.wav").toPath(), SoundFileTest.wav(3, new byte[0]));
	}

	/** Opens the editor with the intent that the picker sends for the given row. */
	RingEditActivity edit(int row) {
		DaveActivity picker = Robolectric.buildActivity(DaveActivity.class).setup().get();
		PlayerTest.tap(picker.getListView(), row);
		// Robolectric records started intents rather than launching them, so the editor is built
		// from the recorded intent and gets exactly the path the picker sent.
		Intent intent = shadowOf(picker).getNextStartedActivity();
		return Robolectric.buildActivity(RingEditActivity.class, intent).setup().get();
	}

	void save(RingEditActivity editor, String start, String end) {
		editor.starttext.setText(start);
		editor.endtext.setText(end);
		// performClick runs onClick at once, so the toast and the file are in place when this
		// returns.
		editor.save.performClick();
	}

	void assertSaved(RingEditActivity editor, File out) {
		assertEquals(out.getPath() + " is saved", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void savesTheChosenFramesOfAnMp3AsANewSongInTheLists() throws Exception {
		RingEditActivity editor = edit(0);
		assertEquals("song.mp3, 3.00 s", editor.info.getText().toString());
		assertEquals("0", editor.starttext.getText().toString());
		// The field holds String.valueOf of a double, so it is compared as a number, not as text.
		assertEquals(3.0, Double.parseDouble(editor.endtext.getText().toString()), 1e-9);

		save(editor, "1", "2.5");
		File out = new File(dir, "song-edit.mp3");
		assertSaved(editor, out);
		// Frames 42 to 104 start in [1 s, 2.5 s) at 24 ms each.
		assertArrayEquals(Arrays.copyOfRange(SoundFileTest.mpeg1(), 42 * 384, 105 * 384), Files.readAllBytes(out.toPath()));
		// A fresh player must list the new song; "song-edit.mp3" sorts before "song.mp3" because
		// '-' comes before '.'.
		Dave2Activity player = Robolectric.buildActivity(Dave2Activity.class).setup().get();
		assertEquals(List.of("song-edit.mp3", "song.mp3", "song.wav"), PlayerTest.shown(player.musiclist));
	}

	@Test
	public void savesTheChosenSamplesOfAWavUnderAFreeName() throws Exception {
		// An existing song-edit.wav takes the first name, so the save must move on to
		// song-edit2.wav.
		new File(dir, "song-edit.wav").createNewFile();
		RingEditActivity editor = edit(2);
		assertEquals("song.wav, 3.00 s", editor.info.getText().toString());

		save(editor, "1", "2.5");
		File out = new File(dir, "song-edit2.wav");
		assertSaved(editor, out);
		byte[] part = Files.readAllBytes(out.toPath());
		byte[] song = SoundFileTest.wav(3, new byte[0]);
		// At 8000 Hz with 2-byte frames, 1 s to 2.5 s is samples 8000 to 20000, which is bytes
		// 16000 to 40000 after the 44-byte header.
		assertArrayEquals(Arrays.copyOfRange(song, 44 + 16000, 44 + 40000), Arrays.copyOfRange(part, 44, part.length));
		// The RIFF size is 36 plus the 24000 data bytes, and the data chunk's own size sits at
		// offset 40.
		assertEquals(36 + 24000, ByteBuffer.wrap(part, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
		assertEquals(24000, ByteBuffer.wrap(part, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
	}

	@Test
	public void badFieldsGetAToastAndWriteNothing() {
		RingEditActivity editor = edit(0);
		// An empty end fails parseDouble.
		save(editor, "1", "");
		assertEquals("Please give the start and the end in seconds", ShadowToast.getTextOfLatestToast());
		save(editor, "2", "1");
		assertEquals("The start must be at least 0 and below the end", ShadowToast.getTextOfLatestToast());
		save(editor, "1", "3.5");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The end is past the length of the song"));
		// None of the three refusals finished the editor or wrote a file, so the folder still
		// holds its three files.
		assertFalse(editor.isFinishing());
		assertEquals(3, dir.list().length);
	}

	@Test
	public void aSongOfAnotherTypeIsNotOpened() throws Exception {
		File ogg = new File(dir, "other.ogg");
		Files.write(ogg.toPath(), SoundFileTest.mpeg1());
		// other.ogg sorts before song.mp3, so row 0 now opens it, and SoundFile.open refuses it by
		// extension even though its bytes are a valid MP3.
		RingEditActivity editor = edit(0);
		assertEquals("Can't edit " + ogg.getPath() + ": only .mp3 and .wav songs can be edited", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}
}
