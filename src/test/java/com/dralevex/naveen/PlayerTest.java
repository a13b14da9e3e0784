/*
 * Checks Dave2Activity, the player, over Robolectric's shadowed MediaPlayer. songs points the
 * provider at a folder through the "music" system property and gives each file a 100 s duration.
 * Playback advances only when play moves the main looper's clock forward. songs, shown and tap are
 * static so the picker and editor tests reuse them. Each test starts with a player over b.mp3,
 * a.mp3 and c.mp3, listed as a, b, c.
 */
package com.dralevex.naveen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;
import device.MediaStoreProvider;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 1 to 7: the player over songs of 100 s each in a folder that the media store stand-in lists. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Dave2Activity player;

	/** Makes the songs, puts the media store stand-in over their folder and lets the device player play them. */
	static File songs(File dir, String... names) throws Exception {
		// The provider reads this property on each query, so a later call can extend the folder,
		// as pausePlayAndStop does with d.mp3.
		System.setProperty("music", dir.getPath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// EMULATE makes a call in a wrong state act as the real player would, rather than being
		// silently ignored.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		for (String name : names) {
			File song = new File(dir, name);
			song.createNewFile();
			// MediaInfo(100_000, 0) makes each song 100 s long and prepared with no delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new MediaInfo(100_000, 0));
		}
		return dir;
	}

	static List<String> shown(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convert view builds each row afresh from the adapter, so the
			// names don't depend on which rows are on screen.
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return names;
	}

	static void tap(ListView list, int row) {
		// Fires the list's item-click listener as a tap would, with the row as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	boolean playing(String name) {
		// Playing alone is not enough: the shadow's data source must also be this song's path.
		return player.mMediaPlayer.isPlaying()
				&& shadowOf(player.mMediaPlayer).getDataSource().equals(DataSource.toDataSource(path(name)));
	}

	static void play(int millis) {
		// Moving the looper's clock is what advances the shadow player's position and runs
		// anything posted for that time.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	@Before
	public void open() throws Exception {
		songs(folder.getRoot(), "b.mp3", "a.mp3", "c.mp3");
		player = Robolectric.buildActivity(Dave2Activity.class).setup().get();
	}

	@Test
	public void listsEveryAudioFileOfTheMediaStore() {
		assertEquals(List.of("a.mp3", "b.mp3", "c.mp3"), shown(player.musiclist));
	}

	@Test
	public void tapPlaysTheSongWhileCounterAndSeekBarFollow() {
		tap(player.musiclist, 1);
		assertTrue(playing("b.mp3"));
		assertEquals(path("b.mp3") + " is now been playing ", ShadowToast.getTextOfLatestToast());
		// After 12.5 s the counter shows 00:12, so part seconds are dropped, not rounded.
		play(12_500);
		assertEquals("00:12", player.timer.getText().toString());
		assertEquals(100_000, player.seekbar.getMax());
		// The bar's maximum is the 100 000 ms duration, and its progress tracks the position
		// within 50 ms.
		assertEquals(12_500, player.seekbar.getProgress(), 50);
	}

	@Test
	public void endedSongPlaysTheNextThenWrapsOnceThenCompletes() {
		tap(player.musiclist, 1);
		// 100.5 s carries b.mp3 past its 100 s end, so c.mp3 plays next.
		play(100_500);
		assertTrue(playing("c.mp3"));
		// After c.mp3 ends, the list wraps to a.mp3 and shows the warning toast.
		play(100_500);
		assertTrue(playing("a.mp3"));
		assertTrue(ShadowToast.showedToast("Reached the Final Song Please Reset After the next song"));
		assertFalse(ShadowToast.showedToast("List Completed"));
		// When a.mp3 ends, List Completed shows and nothing more plays.
		play(100_500);
		assertEquals("List Completed", ShadowToast.getTextOfLatestToast());
		assertEquals("a toast for each of 3 songs, the wrap's and one List Completed", 5, ShadowToast.shownToastCount());
		assertFalse(player.mMediaPlayer.isPlaying());
		// A tap still plays a song after the list has completed.
		tap(player.musiclist, 2);
		assertTrue(playing("c.mp3"));
	}

	@Test
	public void pausePlayAndStop() throws Exception {
		tap(player.musiclist, 0);
		play(2_000);
		player.pause.performClick();
		play(5_000);
		assertFalse(player.mMediaPlayer.isPlaying());
		// The position holds at 2 s, within 50 ms, through 5 s of pause, then resumes to 3 s after
		// 1 s of play.
		assertEquals(2_000, player.mMediaPlayer.getCurrentPosition(), 50);
		player.play.performClick();
		play(1_000);
		assertTrue(playing("a.mp3"));
		assertEquals(3_000, player.mMediaPlayer.getCurrentPosition(), 50);
		player.pause.performClick();
		tap(player.musiclist, 1);
		assertTrue(playing("b.mp3"));

		MediaPlayer used = player.mMediaPlayer;
		// d.mp3 is added before stop, so seeing it listed shows that stop queries the songs again.
		songs(folder.getRoot(), "d.mp3");
		player.stop.performClick();
		// Stop releases the old player, leaving it in END, and puts a new one in its place.
		assertEquals(State.END, shadowOf(used).getState());
		assertNotSame(used, player.mMediaPlayer);
		assertEquals("00:00", player.timer.getText().toString());
		assertEquals(List.of("a.mp3", "b.mp3", "c.mp3", "d.mp3"), shown(player.musiclist));
	}

	@Test
	public void draggingTheSeekBarSeeksThere() {
		tap(player.musiclist, 0);
		// The listener is called directly with fromUser true, as a drag would; 65 000 ms then
		// shows as 01:05.
		shadowOf(player.seekbar).getOnSeekBarChangeListener().onProgressChanged(player.seekbar, 65_000, true);
		play(100);
		assertEquals("01:05", player.timer.getText().toString());
		assertEquals(65, player.mMediaPlayer.getCurrentPosition() / 1000);
	}

	@Test
	public void linkStopsThePlayerAndClosesWhileBackIsIgnored() {
		tap(player.musiclist, 0);
		MediaPlayer used = player.mMediaPlayer;
		// Back is ignored, so only the link closes the player.
		player.onBackPressed();
		assertFalse(player.isFinishing());
		player.link.performClick();
		// The link releases the playing player before finishing.
		assertEquals(State.END, shadowOf(used).getState());
		assertTrue(player.isFinishing());
	}

	@Test
	public void editorStopsThePlayerClosesAndOpensThePicker() {
		tap(player.musiclist, 0);
		MediaPlayer used = player.mMediaPlayer;
		player.Editor.performClick();
		// The editor button releases the player, finishes and starts the picker.
		assertEquals(State.END, shadowOf(used).getState());
		assertTrue(player.isFinishing());
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(DaveActivity.class.getName(), next.getComponent().getClassName());
	}
}
