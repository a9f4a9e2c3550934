/*
 * Animates puzzle pieces from the rotation each has at construction to a target rotation, turning
 * each about its own centre point, with one frame every 16 ms on the view's message queue. start
 * records the start time and posts the first frame. Each run sets every piece's rotation, redraws,
 * and then either posts itself again or, once the full duration has passed, calls the finish
 * callback. No repost follows that callback, so it runs once per start.
 */
package com.bradarel.games.engines.puzzles;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;

/**
 * Turns pieces from their current rotations to the given ones, each about its given centre, over
 * a fixed time, redrawing the view at every frame.
 */
public class PieceAnimator implements Runnable {
	private static final int FRAME_INTERVAL = 16;

	static class ParamsToAnimate {
		float _rotation;
		PointF _rotationCenter;
	}

	private ArrayList<PuzzlePiece> _pieces;
	/**
	 * Read in step with _pieces, so entry i must hold the target for piece i and both lists must
	 * be the same length.
	 */
	private ArrayList<ParamsToAnimate> _params;
	private float[] _startRotations;
	private View _view;
	private int _duration;
	private long _startTime;
	private Runnable _onFinish;

	public PieceAnimator(ArrayList<PuzzlePiece> pieces, ArrayList<ParamsToAnimate> params, View view, int durationMs) {
		// Own copy, because the caller's list is cleared when the drag ends
		_pieces = new ArrayList<PuzzlePiece>(pieces);
		_params = params;
		_view = view;
		_duration = durationMs;
		// Start angles are taken once, here, so each frame interpolates from a fixed start and not
		// from the angle the last frame set.
		_startRotations = new float[_pieces.size()];
		for (int i = 0; i < _pieces.size(); ++i) {
			_startRotations[i] = _pieces.get(i).getRotation();
		}
	}

	// onFinish runs once the pieces reach their final rotations
	public void start(Runnable onFinish) {
		_onFinish = onFinish;
		_startTime = SystemClock.uptimeMillis();
		_view.post(this);
	}

	public void run() {
		// Clamping to 1 makes the last frame land on the target. For example, a 300 ms duration
		// with 150 ms gone gives 0.5, so a piece going from 0 to 90 is set to 45. setRotation
		// keeps angles in 0..360, so a target of 360 ends stored as 0.
		float fraction = Math.min(1f, (SystemClock.uptimeMillis() - _startTime) / (float) _duration);
		for (int i = 0; i < _pieces.size(); ++i) {
			ParamsToAnimate params = _params.get(i);
			float rotation = _startRotations[i] + (params._rotation - _startRotations[i]) * fraction;
			_pieces.get(i).setRotation(rotation, params._rotationCenter.x, params._rotationCenter.y);
		}
		_view.invalidate();
		if (fraction < 1f) {
			_view.postDelayed(this, FRAME_INTERVAL);
		} else {
			_onFinish.run();
		}
	}
}
