/*
 * Checks the activity shell under Robolectric: the category gallery's size, captions and colours;
 * entering categories and backing out until the activity finishes; a new board's pieces and
 * running timer; music across pause and resume; the session's analytics log lines; and the ad
 * banner. Counts such as 17 top entries, and 10 and 6 pictures, come from the game's own tables.
 */
package com.bradarel.games.engines.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradarel.games.puzzle.hd.foods.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest extends PuzzleTestCase {

	@Test
	public void themesGallery() {
		assertEquals(17, grid().getCount());
		for (int position = 0; position < 2; ++position) {
			View tile = grid().getChildAt(position);
			TextView caption = tile.findViewById(R.id.gridview_item_text);
			assertEquals(activity.getStrings()[position], caption.getText().toString());
			// Colour row entry 1 is the caption text and entry 0 the tile background.
			assertEquals(activity.getColors()[position][1], caption.getCurrentTextColor());
			assertEquals(activity.getColors()[position][0], ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
		}
		// The time text takes the game's getTextColorOverBackground, red for this game.
		assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.time_text_view)).getCurrentTextColor());
	}

	@Test
	public void themePicturesAndBack() {
		clickGrid(0);
		assertEquals(10, grid().getCount());
		back();
		clickGrid(1);
		assertEquals(6, grid().getCount());
		back();
		assertEquals(17, grid().getCount());
		// Only back from the top grid finishes the activity.
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newPuzzleOfAPicturePastTheSixth() throws InterruptedException {
		PuzzleView board = openPicture(0, 9);
		assertEquals(View.GONE, grid().getVisibility());
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(16, board._pieces.size());
		for (PuzzlePiece piece : board._pieces) {
			// Every piece starts on a quarter turn, with its whole turned box on the board.
			assertEquals(0, piece.getRotation() % 90, 0);
			assertTrue(new android.graphics.RectF(0, 0, board.getWidth(), board.getHeight()).contains(piece.getPieceBounds()));
		}
		TextView time = activity.findViewById(R.id.time_text_view);
		assertEquals("00:00:00", time.getText().toString());
		// The real sleep and the idled main looper together move the display to one second.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:00:01", time.getText().toString());
	}

	@Test
	public void musicPlaysWhileResumed() {
		// The same player is paused by onPause and started again by onResume.
		assertTrue(activity._player.isPlaying());
		controller.pause();
		assertFalse(activity._player.isPlaying());
		controller.resume();
		assertTrue(activity._player.isPlaying());
	}

	@Test
	public void analyticsFollowTheSession() {
		controller.pause();
		// A pause leaves two lines under the analytics tag, the resume line first and then the
		// pause line, each naming the activity class.
		assertEquals("onResume " + activity.getClass().getName(), ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
		assertEquals("onPause " + activity.getClass().getName(), ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
	}

	@Test
	public void adBanner() {
		AdView banner = (AdView) ((FrameLayout) activity.findViewById(R.id.banner)).getChildAt(0);
		// The banner's unit id is the game's getAppAdId, and loading has already begun.
		assertEquals(activity.getAppAdId(), banner.getAdUnitId());
		assertTrue(banner.isLoading());
	}
}
