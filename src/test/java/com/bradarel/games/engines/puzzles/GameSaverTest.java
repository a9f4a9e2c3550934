/*
 * Exercises saving and restoring through the whole activity under Robolectric. A left board with a
 * joined pair must come back in a fresh activity with the same layout and time. A camera photo
 * must become a 16-piece board whose state is saved under the photo's file name. A damaged state
 * file must make the board start fresh. Helpers from PuzzleTestCase open pictures, place and drag
 * pieces and press back, and layout gives a comparable snapshot of every piece.
 */
package com.bradarel.games.engines.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.bradarel.games.puzzle.hd.foods.PuzzleHD;
import com.bradarel.games.puzzle.hd.foods.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameSaverTest extends PuzzleTestCase {

	// The host's media store, which the camera intent asks to scan the photo file; it gives the file's Uri back
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle result = new Bundle();
			// Any method name gets the same answer: arg is read as a file path and returned as a
			// file Uri.
			result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return result;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// Joins pieces 0 and 1 by a drop
	static void joinFirstPieces(PuzzleView board) {
		// Piece 1 is centred at (200,200) and piece 0 at (100,100). Dragging piece 0 by 200 minus
		// its box width minus 100 across and 100 down puts its centre one box width left of piece
		// 1's centre.
		PuzzlePiece piece0 = board._pieces.get(0);
		place(board, board._pieces.get(1), 200, 200);
		place(board, piece0, 100, 100);
		drag(board, piece0, 200 - piece0.getPieceBounds().width() - 100, 100);
		assertSame(piece0.getGroup(), board._pieces.get(1).getGroup());
	}

	/**
	 * Each entry holds a piece's turned box, rotation and group head id, and the drawing order
	 * comes last, so equal lists mean equal boards.
	 */
	static ArrayList<String> layout(PuzzleView board) {
		ArrayList<String> result = new ArrayList<String>();
		for (PuzzlePiece piece : board._pieces) {
			result.add(piece.getPieceBounds() + " " + piece.getRotation() + " " + piece.getGroup().get(0).getId());
		}
		result.add(board._order.toString());
		return result;
	}

	@Test
	public void leftPuzzleComesBackInANewActivity() throws InterruptedException {
		PuzzleView board = openPicture(2, 3);
		joinFirstPieces(board);
		// Sleeping over a second lets the timer reach one second before the pause saves it, and
		// the restored display must read 00:00:01.
		Thread.sleep(1100);
		ArrayList<String> before = layout(board);
		controller.pause();
		// The state file is named from the category and picture indices, inside the game's data
		// directory.
		assertTrue(new File(activity.getFilesDir(), "food_hd/state_2_3.bin").isFile());

		// A brand-new activity has no board in memory, so an equal layout can only come from the
		// file.
		activity = Robolectric.buildActivity(PuzzleHD.class).setup().get();
		board = openPicture(2, 3);
		assertEquals(before, layout(board));
		assertEquals("00:00:01", ((TextView) activity.findViewById(R.id.time_text_view)).getText().toString());
	}

	@Test
	public void photoBecomesAPuzzle() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		// The grid entry just past the categories starts the camera.
		clickGrid(activity.getImages().length);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A cancelled capture must leave the gallery showing.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, grid().getVisibility());

		clickGrid(activity.getImages().length);
		capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// An 80 by 60 PNG is written where the capture intent asked, before the OK result is
		// delivered.
		String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		PuzzleView board = activity.findViewById(R.id.puzzle_view);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(16, board._pieces.size());

		ArrayList<String> before = layout(board);
		// Back saves the photo board in a file named after the photo file.
		back();
		assertTrue(new File(activity.getFilesDir(), "food_hd/state_" + new File(path).getName() + ".bin").isFile());
		// Delivering the same OK result again reopens the same photo, which must be restored
		// rather than reshuffled.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(before, layout(board));
	}

	@Test
	public void damagedStateStartsANewGame() throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "food_hd/state_0_1.bin"))) {
			// Text that is no saved game is written where category 0, picture 1 keeps its state.
			out.write("not a saved game".getBytes());
		}
		PuzzleView board = openPicture(0, 1);
		assertEquals(16, board._pieces.size());
		// Sixteen pieces and a zero time show that the failed load fell back to a new game.
		assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.time_text_view)).getText().toString());
		// A damaged file makes loadCurrentGameState report false rather than throw.
		assertFalse(activity._gameSaver.loadCurrentGameState());
	}
}
