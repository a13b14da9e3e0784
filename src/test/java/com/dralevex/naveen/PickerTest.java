/*
 * Checks the picker over b.wav and a.mp3: the rows shown, the hint toast on opening, the edit
 * intent a tap sends, and how the picker can and can't be left. Each test gets a fresh picker
 * built after songs has pointed the provider at the temporary folder.
 */
package com.dralevex.naveen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 10: the picker over the songs that the media store stand-in lists. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	DaveActivity picker;

	@Before
	public void open() throws Exception {
		PlayerTest.songs(folder.getRoot(), "b.wav", "a.mp3");
		picker = Robolectric.buildActivity(DaveActivity.class).setup().get();
	}

	@Test
	public void listsTheSongsWithAHint() {
		// The rows come out sorted, although the files were made as b.wav then a.mp3.
		assertEquals(List.of("a.mp3", "b.wav"), PlayerTest.shown(picker.getListView()));
		assertEquals("Please click the list to edit the song", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapSendsTheSongPathToTheEditor() {
		PlayerTest.tap(picker.getListView(), 1);
		Intent edit = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The data is the file path parsed as a Uri, which RingEditActivity turns back into the
		// path with toString.
		assertEquals(Uri.parse(new File(folder.getRoot(), "b.wav").getPath()), edit.getData());
		assertEquals("com.dralevex.naveen.RingEditActivity", edit.getComponent().getClassName());
	}

	@Test
	public void playerButtonClosesThePickerAndOpensThePlayerWhileBackIsIgnored() {
		// Back leaves the picker open; only the player button finishes it.
		picker.onBackPressed();
		assertFalse(picker.isFinishing());
		picker.player.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Dave2Activity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}
}
