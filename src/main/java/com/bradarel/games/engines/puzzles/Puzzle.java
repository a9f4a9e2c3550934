/*
 * Hosts the whole game in one activity: a grid of categories and pictures, and the puzzle board
 * with its time display, switched between by visibility. Picking a picture in the grid, or coming
 * back from the camera with a photo, records the picture with GameSaver and calls startGame.
 * startGame hides the grid and either restores that picture's saved layout or deals a new board
 * and starts the Counter. Back, pause and resume save an unsolved board and stop or resume the
 * Counter while the board is showing, and a solved board clears its state. Music loops over the
 * game's track list while the activity is resumed.
 */
package com.bradarel.games.engines.puzzles;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bradarel.games.engines.puzzles.utils.TakePhoto;
import com.bradarel.games.puzzle.hd.foods.R;

import java.io.File;

/**
 * The engine's activity: the gallery of categories and pictures, and the board with its timer.
 * A game gives its pictures, music, colours and ids through the abstract methods.
 */
public abstract class Puzzle extends Activity implements SpecificParametersProvider, ImagesAdapter.OnImageSelectedListener {
	/**
	 * Passed to TakePhoto and matched in onActivityResult to pick out the camera's answer.
	 */
	private static final int TAKE_PHOTO_CODE = 1;

	protected AdsConfig _adsConfig;
	ImagesAdapter _adapter;
	GridView _gridView;
	PuzzleView _puzzleView;
	TextView _timeView;
	Counter _counter;
	GameSaver _gameSaver;
	TakePhoto _takePhoto;
	MediaPlayer _player;
	/**
	 * Only ever incremented and taken modulo the track count, so with 3 tracks an index of 4 plays
	 * track 1.
	 */
	private int _musicIndex;

	public abstract String getAppAdId();

	public abstract String getAppId();

	protected abstract int[] getMusicArray();

	public abstract String getPuzzleDataDirectory();

	public abstract int getTextColorOverBackground();

	public abstract boolean hasKidsMode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle);
		_adsConfig = new AdsConfig(this);
		_adapter = new ImagesAdapter(this);
		_adapter.setParamsProvider(this);
		_adapter.setOnImageSelectedListener(this);
		_gridView = (GridView) findViewById(R.id.images_grid_view);
		_gridView.setAdapter(_adapter);
		_gridView.setOnItemClickListener(_adapter);
		_puzzleView = (PuzzleView) findViewById(R.id.puzzle_view);
		_timeView = (TextView) findViewById(R.id.time_text_view);
		_timeView.setTextColor(getTextColorOverBackground());
		_counter = new Counter(_timeView);
		// The directory is made before GameSaver receives its path, which is given a trailing
		// separator.
		File dir = new File(getFilesDir(), getPuzzleDataDirectory());
		dir.mkdirs();
		_gameSaver = new GameSaver(_puzzleView, _adapter, _counter, dir.getPath() + File.separator);
		_takePhoto = new TakePhoto(this, TAKE_PHOTO_CODE);
	}

	/**
	 * The single runnable is the photo taker; in the tests, the grid entry just past the
	 * categories starts the camera.
	 */
	public Runnable[] getRunnables() {
		return new Runnable[] { _takePhoto };
	}

	public void onImageSelected(int resourceId, int categoryIndex, int imageIndex) {
		_gameSaver.setCurrentGamePicture(categoryIndex, imageIndex);
		startGame(resourceId, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other result does nothing, so the gallery stays in view.
		if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
			String filePath = _takePhoto.getResultFilePath();
			_gameSaver.setCurrentGamePicture(filePath);
			// -1 marks a custom picture, so PuzzleView decodes filePath instead of a resource.
			startGame(-1, filePath);
		}
	}

	// Goes on with the saved game of the current picture, or starts a new one
	private void startGame(int resId, String filePath) {
		_gridView.setVisibility(View.GONE);
		_puzzleView.setVisibility(View.VISIBLE);
		_timeView.setVisibility(View.VISIBLE);
		// Loading is tried only when a state exists, and a failed load falls back to a new game.
		// Counter.start is called only on that new-game path.
		if (!_gameSaver.hasCurrentGameState() || !_gameSaver.loadCurrentGameState()) {
			_puzzleView.newGame(resId, filePath);
			_counter.start();
		}
	}

	/**
	 * Back makes the board INVISIBLE rather than GONE, but neither is VISIBLE, so this one check
	 * tells whether a game is showing.
	 */
	private boolean isPlaying() {
		return _puzzleView.getVisibility() == View.VISIBLE;
	}

	/**
	 * A solved board is not saved, so the state cleared in onPuzzleSolved is not written again.
	 */
	private void saveGame() {
		if (!_puzzleView.isSolved()) {
			_gameSaver.saveCurrentGameState();
		}
	}

	// Called by PuzzleView when the pieces form the whole picture
	void onPuzzleSolved() {
		_counter.updateSolveTime();
		_counter.stop();
		// The solve time is fixed before stopping and then replaces the running time in the
		// display.
		_timeView.setText(_counter.getSolveTime());
		_gameSaver.clearCurrentGameState();
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level at a time: from the board to the grid, saving the game, then
		// from a category to the category list. Only at the top list does it finish the activity.
		if (isPlaying()) {
			saveGame();
			_counter.stop();
			_puzzleView.setVisibility(View.INVISIBLE);
			_timeView.setVisibility(View.GONE);
			_gridView.setVisibility(View.VISIBLE);
		} else if (_adapter.inCategory()) {
			_adapter.exitCategory();
		} else {
			super.onBackPressed();
		}
	}

	// Plays the tracks one after another, from the first again after the last
	private void playMusic() {
		// A new player is built only when none exists, so resuming continues a paused track
		// instead of restarting it.
		if (_player == null) {
			int[] music = getMusicArray();
			_player = MediaPlayer.create(this, music[_musicIndex % music.length]);
			_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					// The finished player is released and dropped before the index advances, so
					// playMusic builds the next track.
					player.release();
					_player = null;
					_musicIndex++;
					playMusic();
				}
			});
		}
		_player.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A solved board keeps its time stopped when the activity comes back.
		if (isPlaying() && !_puzzleView.isSolved()) {
			_counter.resume();
		}
		playMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPlaying()) {
			saveGame();
			_counter.stop();
		}
		_player.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_player.release();
		_player = null;
	}
}
