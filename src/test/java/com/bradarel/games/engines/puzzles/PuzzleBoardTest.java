/*
 * Checks touch handling on a real board for category 0, picture 0 under Robolectric. It covers
 * dragging within bounds, snapping to a neighbour only at equal rotation, a tap's animated quarter
 * turn, a twist settling on the nearest quarter, and a solved board stopping the timer and
 * clearing its saved state. Events go through dispatchTouchEvent, and the main looper is idled to
 * run the animator's posted frames.
 */
package com.bradarel.games.engines.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bradarel.games.puzzle.hd.foods.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleBoardTest extends PuzzleTestCase {
	PuzzleView board;
	PuzzlePiece piece0, piece1;
	float width, height;

	@Before
	public void openCake() {
		board = openPicture(0, 0);
		// The size is measured at rotation 0, so width and height are the unturned sides.
		board._pieces.get(0).setRotation(0);
		width = board._pieces.get(0).getPieceBounds().width();
		height = board._pieces.get(0).getPieceBounds().height();
		// No piece lies by its place at its neighbours' rotation
		for (PuzzlePiece piece : board._pieces) {
			piece.setRotation(90);
		}
		piece0 = board._pieces.get(0);
		piece1 = board._pieces.get(1);
	}

	void idle(int millis) {
		// Advances the looper's clock, running the frames PieceAnimator posts every 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void dragMovesThePieceInsideTheBoard() {
		place(board, piece0, 100, 100);
		place(board, piece1, 250, 350);
		drag(board, piece0, 30, 20);
		assertEquals(130, piece0.getPieceBounds().centerX(), 0.01);
		assertEquals(120, piece0.getPieceBounds().centerY(), 0.01);
		// A drag far to the right stops with the box's right edge on the board edge.
		drag(board, piece0, 1000, 0);
		assertEquals(board.getWidth(), piece0.getPieceBounds().right, 0.01);
		assertFalse(piece0.isDragging());
		// The dragged piece ends last in the order, so it is drawn on top.
		assertEquals(0, (int) board._order.get(board._order.size() - 1));
	}

	@Test
	public void dropNearItsNeighbourJoinsAtTheSameRotationOnly() {
		place(board, piece1, 200, 200);
		place(board, piece0, 60, 60);
		// Piece 0's place is one width left of piece 1's centre, at the same height, since piece 0
		// is column 0 and piece 1 column 1.
		float placeX = 200 - width, placeY = 200;
		piece1.setRotation(180);
		// This drop lands 5 and 3 pixels off the place while piece 1 is turned 180, and it must
		// not join.
		drag(board, piece0, placeX + 5 - 60, placeY + 3 - 60);
		assertFalse(piece0.getGroup() == piece1.getGroup());

		piece1.setRotation(0);
		// A drop 30 pixels below the place does not join either.
		drag(board, piece0, 0, 30);
		assertFalse(piece0.getGroup() == piece1.getGroup());

		drag(board, piece0, 0, -30);
		assertSame(piece0.getGroup(), piece1.getGroup());
		// After the join piece 0's centre sits exactly on its place, so the 5 and 3 pixel error
		// has been snapped away.
		assertEquals(placeX, piece0.getPieceBounds().centerX(), 0.01);
		assertEquals(placeY, piece0.getPieceBounds().centerY(), 0.01);

		// Dragging piece 0 now carries piece 1 by the same offset.
		drag(board, piece0, -50, 40);
		assertEquals(200 - 50, piece1.getPieceBounds().centerX(), 0.01);
		assertEquals(200 + 40, piece1.getPieceBounds().centerY(), 0.01);
	}

	@Test
	public void tapTurnsTheGroupAQuarter() {
		place(board, piece0, 100, 100);
		board.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		// A 3 by 2 pixel wobble still counts as a tap.
		board.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 103, 102));
		board.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 103, 102));
		idle(100);
		// Part way through, the rotation lies strictly between 0 and 90; after 300 ms in all it
		// rests at 90.
		assertTrue(piece0.getRotation() > 0 && piece0.getRotation() < 90);
		idle(200);
		assertEquals(90, piece0.getRotation(), 0);
	}

	@Test
	public void twistSettlesOnTheNearestQuarter() {
		place(board, piece0, 100, 100);
		board.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		// The second finger lands at (150,100), a 0-degree line from the first; the move to
		// (125,143.3) makes a 60-degree line.
		board.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
		board.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 125, 143.3f));
		// While both fingers are down, the piece follows their 60-degree turn.
		assertEquals(60, piece0.getRotation(), 0.1);
		board.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 125, 143.3f));
		board.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
		idle(300);
		// Once the fingers lift, the animator turns the piece to 90, the nearest quarter to 60.
		assertEquals(90, piece0.getRotation(), 0);
	}

	@Test
	public void solvedPuzzleStopsTheTimerAndClearsItsState() throws InterruptedException {
		// Leaving and reopening the picture goes through the saved state, which must exist after
		// back.
		back();
		assertTrue(activity._gameSaver.hasCurrentGameState());
		clickGrid(0);
		// The picture in place but for piece 0, all other pieces joined
		for (PuzzlePiece piece : board._pieces) {
			// Each piece is put at its grid spot from (50,50), and all but piece 0 are joined into
			// piece 1's group; piece 1 joined with itself does nothing.
			place(board, piece, 50 + piece.getId() % 4 * width, 50 + piece.getId() / 4 * height);
			board._pieces.get(1).join(piece.getId() > 0 ? piece : board._pieces.get(1));
		}
		// Piece 0 starts 20 and 25 pixels off its spot, and the drag brings it to 2 and 1 off,
		// close enough to complete the board.
		place(board, board._pieces.get(0), 50 + 20, 50 + 25);
		drag(board, board._pieces.get(0), -18, -24);
		TextView time = activity.findViewById(R.id.time_text_view);
		// Solving shows the solve time and deletes the saved state.
		assertEquals(activity._counter.getSolveTime(), time.getText().toString());
		assertFalse(activity._gameSaver.hasCurrentGameState());
		Thread.sleep(1100);
		idle(2000);
		// More than a second later the display still reads zero, so the timer has stopped.
		assertEquals("00:00:00", time.getText().toString());
	}
}
