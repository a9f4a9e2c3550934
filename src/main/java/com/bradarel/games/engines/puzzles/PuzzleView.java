/*
 * Runs the board. It cuts the chosen picture into a 4 by 4 grid of PuzzlePiece objects, scatters
 * them, draws them in stacking order, and turns touches into drags, twists and taps. Touches go
 * through DragGroup, which holds the grabbed group. The end of a twist or a tap can yield a
 * PieceAnimator, and new touches are refused while one runs. After each drop and each finished
 * animation the board checks for a single group holding every piece at rotation 0 and reports it
 * to the Puzzle activity. saveState and restoreState carry the picture path, each piece's geometry
 * and group head, and the drawing order.
 */
package com.bradarel.games.engines.puzzles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The board: the picture cut into a fixed grid of pieces, which the player drags, turns and joins.
 */
public class PuzzleView extends View {
	private static final int PIECES_X = 4;
	private static final int PIECES_Y = 4;
	/**
	 * For example, a 400 by 300 picture on a 1000 by 600 board scales by 0.6 times min(2.5, 2),
	 * which is 1.2, so the pieces are 120 by 90.
	 */
	private static final float PICTURE_SCALE = 0.6f;			// Part of the board that the assembled picture takes

	ArrayList<PuzzlePiece> _pieces = new ArrayList<PuzzlePiece>();	// Indexed by piece id
	ArrayList<Integer> _order = new ArrayList<Integer>();			// Piece ids in drawing order, the last on top
	/**
	 * Covers the whole view and is handed to DragGroup to keep drags inside the board.
	 */
	private RectF _overScrollBounds = new RectF();
	private DragGroup _dragGroup;
	private PieceAnimator _animator;
	/**
	 * Set by a second finger, so ACTION_UP treats the gesture as a drop even if the first finger
	 * barely moved.
	 */
	private boolean _twisted;
	private Bitmap _picture;
	private String _filePath;						// Custom picture file path, null for a drawable
	private Random _random = new Random();

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_dragGroup = new DragGroup(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		_overScrollBounds.set(0, 0, w, h);
	}

	// Starts a puzzle of the drawable resId, or of the picture file when filePath is not null
	public void newGame(int resId, String filePath) {
		loadPicture(resId, filePath);
		// getWidth and getHeight are read here, so this must run after layout; at zero size the
		// scale, and so every piece, is zero.
		float scale = PICTURE_SCALE * Math.min(getWidth() / (float) _picture.getWidth(), getHeight() / (float) _picture.getHeight());
		createPieces(scale * _picture.getWidth() / PIECES_X, scale * _picture.getHeight() / PIECES_Y);
		// Quarter turns, and anywhere on the board
		for (PuzzlePiece piece : _pieces) {
			// The rotation is set before the bounds are taken, so it is the turned box that must
			// fit. Each random offset puts the box's left edge between 0 and the board width minus
			// the box width; for example, a 90-wide box on a 1000-wide board lands with its left
			// edge in 0..910.
			piece.setRotation(90 * _random.nextInt(4));
			RectF bounds = piece.getPieceBounds();
			piece.offsetDstRect(_random.nextFloat() * (getWidth() - bounds.width()) - bounds.left,
					_random.nextFloat() * (getHeight() - bounds.height()) - bounds.top);
		}
		// Only stacking changes; _pieces stays indexed by id.
		Collections.shuffle(_order, _random);
		invalidate();
	}

	private void loadPicture(int resId, String filePath) {
		_filePath = filePath;
		_picture = (filePath == null) ? BitmapFactory.decodeResource(getResources(), resId) : BitmapFactory.decodeFile(filePath);
	}

	private void createPieces(float pieceWidth, float pieceHeight) {
		// Everything tied to the old pieces is cleared before the new grid is built.
		_dragGroup.clear();
		_pieces.clear();
		_order.clear();
		for (int row = 0; row < PIECES_Y; ++row) {
			for (int col = 0; col < PIECES_X; ++col) {
				_pieces.add(new PuzzlePiece(_picture, col, row, PIECES_X, PIECES_Y, pieceWidth, pieceHeight));
				// Ids equal list positions because pieces are added row by row, the order
				// PuzzlePiece numbers them.
				_order.add(_pieces.size() - 1);
			}
		}
	}

	public void saveState(ObjectOutput out) throws IOException {
		// Each piece contributes its five floats, then the id of its group's first piece, and the
		// order list is written last as one object.
		out.writeObject(_filePath);
		for (PuzzlePiece piece : _pieces) {
			piece.saveState(out);
			out.writeInt(piece.getGroup().get(0).getId());
		}
		out.writeObject(_order);
	}

	// resId is -1 for a custom picture, whose file path comes from the saved state
	@SuppressWarnings("unchecked")
	public void restoreState(ObjectInputStream in, int resId) throws IOException, ClassNotFoundException {
		String filePath = (String) in.readObject();
		loadPicture(resId, filePath);
		// Their places come from the state
		createPieces(0, 0);
		// Each piece is joined into the list of its saved group head. A head reached as itself
		// returns early, and join keeps the head first, so the ids come back the same.
		for (PuzzlePiece piece : _pieces) {
			piece.restoreState(in);
			// The group's first piece stays first
			_pieces.get(in.readInt()).join(piece);
		}
		// The list is replaced by the read object rather than refilled.
		_order = (ArrayList<Integer>) in.readObject();
		invalidate();
	}

	// All pieces joined, the right way up
	public boolean isSolved() {
		// An empty board, before any game, counts as unsolved.
		return !_pieces.isEmpty() && _pieces.get(0).getGroup().size() == _pieces.size() && _pieces.get(0).getRotation() == 0;
	}

	private void checkSolved() {
		if (isSolved()) {
			((Puzzle) getContext()).onPuzzleSolved();
		}
	}

	private void startAnimator(PieceAnimator animator) {
		// With no animator nothing starts, and touches stay open.
		if (animator == null) {
			return;
		}
		_animator = animator;
		animator.start(new Runnable() {
			public void run() {
				// Clearing _animator first reopens the board to touches before the solved check
				// runs.
				_animator = null;
				checkSolved();
			}
		});
	}

	private PuzzlePiece findTopPiece(float x, float y) {
		// Searching from the end of the order finds the topmost piece under the finger, using the
		// axis-aligned box from getPieceBounds.
		for (int i = _order.size() - 1; i >= 0; --i) {
			PuzzlePiece piece = _pieces.get(_order.get(i));
			if (piece.getPieceBounds().contains(x, y)) {
				return piece;
			}
		}
		return null;
	}

	private static float fingersAngle(MotionEvent event) {
		// Angle in degrees of the line from finger 0 to finger 1; for example, (100,100) to
		// (150,100) gives 0, and (100,100) to (125,143.3) gives about 60.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on a miss, during an animation or after solving means the view gets
			// no more events of this gesture.
			PuzzlePiece piece = (_animator == null && !isSolved()) ? findTopPiece(event.getX(), event.getY()) : null;
			if (piece == null) {
				return false;
			}
			_dragGroup.fillDragedPieces(piece);
			_dragGroup.initPointer(event.getX(), event.getY());
			_twisted = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Any second finger marks the gesture as a twist.
			_twisted = true;
			_dragGroup.setRotation(fingersAngle(event));
			break;
		case MotionEvent.ACTION_MOVE:
			// Only pointer 0 drives the move, which is applied before any rotation from the same
			// event.
			_dragGroup.movePieces(event.getX(0), event.getY(0), _overScrollBounds);
			if (_dragGroup.hasRotation() && event.getPointerCount() > 1) {
				_dragGroup.setRotation(fingersAngle(event));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen drives the drag from here
			int kept = (event.getActionIndex() == 0) ? 1 : 0;
			_dragGroup.initPointer(event.getX(kept), event.getY(kept));
			// Lifting a finger ends the twist; in the board test, a twist to 60 degrees animates
			// to 90.
			startAnimator(_dragGroup.finishRotation(this));
			break;
		case MotionEvent.ACTION_UP:
			// A drag or twist ends in the merge check and restacking. A touch that DragGroup does
			// not count as moved instead starts a quarter-turn animation.
			if (_dragGroup.isMoved() || _twisted) {
				_dragGroup.processMergeAndUpdateOrder(_order, PIECES_X, PIECES_Y, _pieces, _overScrollBounds);
			} else {
				startAnimator(_dragGroup.rotatePiece(this));
			}
			// Clearing the group after the drop returns every piece to the normal drawing loop in
			// onDraw.
			_dragGroup.clear();
			// For a tap this check runs before the animation ends, and again in the animator's
			// callback.
			checkSolved();
			break;
		}
		// Every handled event redraws, and returning true keeps the gesture's later events coming.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int id : _order) {
			PuzzlePiece piece = _pieces.get(id);
			// Pieces held by the drag group are skipped here so they are not drawn twice.
			if (!_dragGroup.contains(piece)) {
				piece.draw(canvas, false);
			}
		}
		// The dragged group is drawn last, above the others
		_dragGroup.draw(canvas);
	}
}
