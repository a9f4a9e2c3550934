/*
 * Gives each Robolectric test a freshly launched PuzzleHD and helpers that play it: grid clicks,
 * back presses, opening a picture, and moving pieces by touch or directly. Clicks and back presses
 * idle the main looper, so that posted work has run before the test looks up the next view.
 */
package com.bradarel.games.engines.puzzles;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.GridView;

import com.bradarel.games.puzzle.hd.foods.PuzzleHD;
import com.bradarel.games.puzzle.hd.foods.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts PuzzleHD as its launcher would, and touches its grid and board.
 */
abstract class PuzzleTestCase {
	ActivityController<PuzzleHD> controller;
	Puzzle activity;

	@Before
	public void startPuzzleHD() {
		// The host's media: each track lasts ten seconds
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// setup() takes the activity through create, start and resume, so the media provider above
		// must already be set for players made at startup.
		controller = Robolectric.buildActivity(PuzzleHD.class).setup();
		activity = controller.get();
	}

	GridView grid() {
		return activity.findViewById(R.id.images_grid_view);
	}

	void clickGrid(int position) {
		// getChildAt counts visible children, so position only matches while the grid is scrolled
		// to its first item; the item id is the position too.
		grid().performItemClick(grid().getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void back() {
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A new game of the given theme's picture
	PuzzleView openPicture(int theme, int picture) {
		clickGrid(theme);
		clickGrid(picture);
		return activity.findViewById(R.id.puzzle_view);
	}

	// One event with a pointer at each (x, y) pair
	static MotionEvent event(int action, float... xy) {
		// An odd count drops the last value: five values give two pointers.
		PointerProperties[] properties = new PointerProperties[xy.length / 2];
		PointerCoords[] coords = new PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; ++i) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// Drags the piece by (dx, dy) with one finger on its centre; it must be the top piece there
	static void drag(PuzzleView board, PuzzlePiece piece, float dx, float dy) {
		RectF bounds = piece.getPieceBounds();
		float x = bounds.centerX(), y = bounds.centerY();
		board.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		board.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + dx, y + dy));
		board.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + dx, y + dy));
	}

	// Puts the piece on top at rotation 0, centred on (x, y)
	static void place(PuzzleView board, PuzzlePiece piece, float x, float y) {
		piece.setRotation(0);
		RectF bounds = piece.getPieceBounds();
		// Rotation is reset first so the bounds are those at rotation 0; a centre of (100, 50)
		// sent to (130, 50) offsets by (30, 0).
		piece.offsetDstRect(x - bounds.centerX(), y - bounds.centerY());
		// The Integer cast selects remove(Object) rather than remove by index; re-adding puts the
		// id last.
		board._order.remove((Integer) piece.getId());
		board._order.add(piece.getId());
	}
}
