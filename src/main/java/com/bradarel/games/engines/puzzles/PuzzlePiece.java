/*
 * Models one rectangular piece cut from the picture at a grid cell: its board rectangle, its
 * rotation, and the rules for joining pieces into groups. The source rectangle is fixed at
 * construction. The board rectangle moves by offsets, by a turn about another point, or by a
 * restored state. canMerge and merge test and perform a snap to a grid neighbour on a given side.
 * join makes every member of both groups share one list, so a group is identified by the list
 * itself. saveState and restoreState write and read the same five floats in the same order.
 */
package com.bradarel.games.engines.puzzles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bradarel.games.engines.puzzles.utils.DrawUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * One rectangle of the picture. _dstRect is where it lies on the board before its rotation, which
 * turns it about the rectangle's centre. Joined pieces share one _group list.
 */
public class PuzzlePiece {
	// Side indices: 0 left, 1 top, 2 right, 3 bottom
	private static final int[] SIDE_COL = { -1, 0, 1, 0 };
	private static final int[] SIDE_ROW = { 0, -1, 0, 1 };
	/**
	 * For example, a 100 by 60 piece snaps within 15 pixels.
	 */
	private static final float SNAP_FACTOR = 0.25f;		// Snap distance, as a part of the shorter piece side

	private int _id;
	private int _col, _row;
	private Bitmap _picture;
	private Rect _srcRect;
	private RectF _dstRect;
	private RectF _bounds = new RectF();
	private float _rotation;
	private boolean _dragged;
	private ArrayList<PuzzlePiece> _group = new ArrayList<PuzzlePiece>();
	private Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint _outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PuzzlePiece(Bitmap picture, int col, int row, int piecesX, int piecesY, float width, float height) {
		// Ids run row by row, so in a 4 by 4 grid column 1, row 2 is id 9.
		_id = row * piecesX + col;
		_col = col;
		_row = row;
		_picture = picture;
		// Integer division cuts the picture into cells. An 80-wide picture in 4 columns gives
		// 0..20, 20..40 and so on, while an 81-wide one gives a last cell of 21 pixels.
		_srcRect = new Rect(col * picture.getWidth() / piecesX, row * picture.getHeight() / piecesY,
				(col + 1) * picture.getWidth() / piecesX, (row + 1) * picture.getHeight() / piecesY);
		_dstRect = new RectF(0, 0, width, height);
		// Every piece starts as a group of one holding itself.
		_group.add(this);
		_outlinePaint.setStyle(Paint.Style.STROKE);
		_outlinePaint.setColor(Color.YELLOW);
	}

	public int getId() {
		return _id;
	}

	// Bounds of the rotated piece on the board
	public RectF getPieceBounds() {
		// The turned rectangle's axis-aligned box keeps its centre and grows by the absolute
		// cosine and sine. For example, 100 by 60 at 90 degrees gives half sizes 30 and 50, so the
		// box is 60 wide and 100 tall. The same RectF is reused, so a caller that keeps it sees it
		// change on the next call.
		double angle = Math.toRadians(_rotation);
		float cos = (float) Math.abs(Math.cos(angle));
		float sin = (float) Math.abs(Math.sin(angle));
		float halfWidth = (_dstRect.width() * cos + _dstRect.height() * sin) / 2;
		float halfHeight = (_dstRect.width() * sin + _dstRect.height() * cos) / 2;
		_bounds.set(_dstRect.centerX() - halfWidth, _dstRect.centerY() - halfHeight,
				_dstRect.centerX() + halfWidth, _dstRect.centerY() + halfHeight);
		return _bounds;
	}

	public void setDragged(boolean dragged) {
		_dragged = dragged;
	}

	public boolean isDragging() {
		return _dragged;
	}

	public void offsetDstRect(float dx, float dy) {
		_dstRect.offset(dx, dy);
	}

	public void findPiecesInTheGroup(ArrayList<PuzzlePiece> pieces) {
		// Adds every group member, this piece included, to the caller's list without clearing that
		// list.
		pieces.addAll(_group);
	}

	ArrayList<PuzzlePiece> getGroup() {
		return _group;
	}

	public float getRotation() {
		return _rotation;
	}

	// Kept in 0..360
	public void setRotation(float angle) {
		// The double modulo maps negatives too: -90 gives -90, then 270, then 270, and 450 gives
		// 90.
		_rotation = ((angle % 360) + 360) % 360;
	}

	// Turns the piece to angle, moving its centre about (cx, cy) by the same turn
	public void setRotation(float angle, float cx, float cy) {
		// Turns the centre's offset from (cx, cy) by the change in angle, then moves the rectangle
		// so its centre lands on the turned point. For example, a centre at (10, 0) from the pivot
		// turned by 90 goes to (0, 10). The offset must be computed before setRotation overwrites
		// _rotation.
		PointF offset = rotate(_dstRect.centerX() - cx, _dstRect.centerY() - cy, angle - _rotation);
		_dstRect.offset(cx + offset.x - _dstRect.centerX(), cy + offset.y - _dstRect.centerY());
		setRotation(angle);
	}

	private static PointF rotate(float x, float y, float angle) {
		double radians = Math.toRadians(angle);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		// With y pointing down on screen, a positive angle turns clockwise, the same sense as
		// canvas.rotate in draw.
		return new PointF(x * cos - y * sin, x * sin + y * cos);
	}

	// The move that puts this piece in its place beside other, which lies on the given side
	private PointF moveToPlace(PuzzlePiece other, int side) {
		// The step to the neighbour's centre is one width or height along the side, turned by this
		// piece's rotation; for example, side 2 at 90 gives (0, width). The result is the move
		// that makes that step end at other's centre.
		PointF toOther = rotate(SIDE_COL[side] * _dstRect.width(), SIDE_ROW[side] * _dstRect.height(), _rotation);
		return new PointF(other._dstRect.centerX() - toOther.x - _dstRect.centerX(),
				other._dstRect.centerY() - toOther.y - _dstRect.centerY());
	}

	// True when other is this piece's neighbour on side, not joined yet, at the same rotation and near its place
	public boolean canMerge(PuzzlePiece other, int side) {
		// Rejects a piece that is not the grid neighbour on that side, one already in the same
		// group, and one at a different rotation; rotations are compared as exact floats.
		if (other._col != _col + SIDE_COL[side] || other._row != _row + SIDE_ROW[side]
				|| other._group == _group || other._rotation != _rotation) {
			return false;
		}
		PointF move = moveToPlace(other, side);
		float snap = SNAP_FACTOR * Math.min(_dstRect.width(), _dstRect.height());
		// With a 100 by 60 piece the limit is 15, so a move of (5, 3), about 5.8 long, snaps.
		return Math.hypot(move.x, move.y) <= snap;
	}

	// Joins the groups of both pieces and returns the move that puts this piece's old group in place
	public PointF merge(PuzzlePiece other, int side) {
		// merge moves no rectangle; it only returns the offset for the caller to apply.
		PointF move = moveToPlace(other, side);
		join(other);
		return move;
	}

	/**
	 * Points every member of other's list at this list and appends them, so this list's first
	 * element stays first, which PuzzleView saves as the group's id. Joining two pieces already
	 * grouped returns early, so no piece is added twice.
	 */
	void join(PuzzlePiece other) {
		ArrayList<PuzzlePiece> otherGroup = other._group;
		if (otherGroup == _group) {
			return;
		}
		for (PuzzlePiece piece : otherGroup) {
			piece._group = _group;
		}
		_group.addAll(otherGroup);
	}

	void saveState(ObjectOutput out) throws IOException {
		// Order is left, top, right, bottom, rotation, and restoreState reads the values back in
		// that order.
		out.writeFloat(_dstRect.left);
		out.writeFloat(_dstRect.top);
		out.writeFloat(_dstRect.right);
		out.writeFloat(_dstRect.bottom);
		out.writeFloat(_rotation);
	}

	void restoreState(ObjectInputStream in) throws IOException {
		// Java evaluates arguments left to right, so the four reads fill left, top, right and
		// bottom in order. The rotation is stored without normalizing, as saved.
		_dstRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		_rotation = in.readFloat();
	}

	public void draw(Canvas canvas, boolean dragged) {
		// The canvas is turned about the rectangle's centre, so the unturned rectangle is drawn
		// turned. save and restore keep that turn from reaching later pieces, and the outline of a
		// dragged piece follows the same turn.
		canvas.save();
		canvas.rotate(_rotation, _dstRect.centerX(), _dstRect.centerY());
		canvas.drawBitmap(_picture, _srcRect, _dstRect, _paint);
		if (dragged) {
			Path path = new Path();
			path.addRect(_dstRect, Path.Direction.CW);
			DrawUtils.drawBluredPath(path, _outlinePaint, 6, 1, canvas);
		}
		canvas.restore();
	}
}
