/*
 * Holds the group of joined pieces that a touch is dragging or rotating. fillDragedPieces collects
 * the group from one piece and caches its bounding rect, and initPointer records where the touch
 * began. movePieces then shifts every piece by pointer deltas clamped to the over-scroll bounds.
 * On drop, processMergeAndUpdateOrder snaps pieces to matching grid neighbours and refills the
 * group, and clear releases the pieces. Rotation gestures keep a baseline in _initialAngle, which
 * is null when no rotation is in progress.
 */
package com.bradarel.games.engines.puzzles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewConfiguration;

import com.bradarel.games.engines.puzzles.PieceAnimator.ParamsToAnimate;

import java.util.ArrayList;

public class DragGroup {
	private ArrayList<PuzzlePiece> _dragPieces;
	private RectF _dragPiecesRect;			// Cache MBR of all pieces which are drageded
	private RectF _dragPiecesRectTmp;		// Cache temporary rect used for piece drag process
	private boolean _moved;
	private int _touchSlop;
	private float _lastX, _lastY;
	private float _startX, _startY;			// Pointer position the slop is measured from
	private float _currentAngle;
	/**
	 * Null outside a rotation gesture; hasRotation and both finishRotation methods test it.
	 */
	private Float _initialAngle;
	private PuzzlePiece _firstPiece;
	private float _initialPieceRotation;

	public DragGroup(Context context) {
		_dragPieces = new ArrayList<PuzzlePiece>();
		_dragPiecesRect = new RectF();
		_dragPiecesRectTmp = new RectF();
		
		final ViewConfiguration conf = ViewConfiguration.get(context);
		_touchSlop = conf.getScaledTouchSlop();
	}
	
	public void fillDragedPieces(PuzzlePiece dragPiece) {		
		_firstPiece = dragPiece;
		_dragPieces.clear();
		dragPiece.findPiecesInTheGroup(_dragPieces);
		_moved = false;
		
		// Refresh group bounds ; Compute widest coordinates of the dragged pieces
	    _dragPiecesRect.set(_dragPieces.get(0).getPieceBounds());
		_dragPieces.get(0).setDragged(true);
	    
		for (int i=1; i<_dragPieces.size(); ++i) {
			_dragPieces.get(i).setDragged(true);
			
			RectF bound = _dragPieces.get(i).getPieceBounds();
			if (_dragPiecesRect.left > bound.left) {
				_dragPiecesRect.left = bound.left;
			}
			if (_dragPiecesRect.right < bound.right) {
				_dragPiecesRect.right = bound.right;
			}
			if (_dragPiecesRect.top > bound.top) {
				_dragPiecesRect.top = bound.top;
			}
			if (_dragPiecesRect.bottom < bound.bottom) {
				_dragPiecesRect.bottom = bound.bottom;
			}
		}		
	}
	
	public boolean isFilled() {
		return !_dragPieces.isEmpty();
	}
	
	public boolean isMoved() {
		return _moved;
	}
	
	public void movePieces(float x, float y, RectF overScrollBounds) {
	    // Slop is measured from the start point, but the pieces move by the change since the last
	    // event.
	    float dx = x - _startX;
	    float dy = y - _startY;
	    // Slop is measured from the position initPointer recorded. Once set, _moved stays true until
	    // fillDragedPieces resets it.
	    if (!_moved) {
	    	if (dx > _touchSlop || dx < -_touchSlop || dy > _touchSlop || dy < -_touchSlop){
	    		_moved = true;	    		
	    	}
	    }
	    
	    movePieces(x - _lastX, y - _lastY, true, overScrollBounds);
	    _lastX = x;
	    _lastY = y;
	}
	
	// Move pieces by certain offset
	private void movePieces(float dx, float dy, boolean validatePosition, RectF overScrollBounds) {
		if (validatePosition) {
			// Only the part of the step that keeps the group rect inside the bounds is applied to
			// the pieces.
			RectF validatedRect = calcValidatedDragRect(dx, dy, _dragPiecesRect, overScrollBounds);
			dx = validatedRect.left - _dragPiecesRect.left;
			dy = validatedRect.top - _dragPiecesRect.top;
		}
		
		for (int i=0; i<_dragPieces.size(); ++i) {
			_dragPieces.get(i).offsetDstRect(dx, dy);			
		}
		_dragPiecesRect.offset(dx, dy);		
	}
	
	/**
	 * Returns the shared temporary rect, so the next call overwrites the result. For example, a
	 * rect with left 10 and dx -30 against bounds.left 0 gives left -20, which is pushed back to
	 * 0, so the caller's dx becomes -10. If the rect is wider or taller than the bounds, the right
	 * and bottom checks run last and decide its position.
	 */
	public RectF calcValidatedDragRect(float dx, float dy, RectF origRect, RectF overScrollBounds) {
		_dragPiecesRectTmp.set(origRect);
		_dragPiecesRectTmp.offset(dx, dy);
	    if (_dragPiecesRectTmp.left < overScrollBounds.left) {		     
	    	_dragPiecesRectTmp.offsetTo(overScrollBounds.left, _dragPiecesRectTmp.top);
	    }
	    if (_dragPiecesRectTmp.right > overScrollBounds.right) {
	    	_dragPiecesRectTmp.offsetTo(overScrollBounds.right - _dragPiecesRectTmp.width(), _dragPiecesRectTmp.top);		      
	    }
	    if (_dragPiecesRectTmp.top < overScrollBounds.top) {
	    	_dragPiecesRectTmp.offsetTo(_dragPiecesRectTmp.left, overScrollBounds.top);		      
	    }
	    if (_dragPiecesRectTmp.bottom > overScrollBounds.bottom) {
	    	_dragPiecesRectTmp.offsetTo(_dragPiecesRectTmp.left, overScrollBounds.bottom - _dragPiecesRectTmp.height());		      
	    }
	    return _dragPiecesRectTmp;
	}
	
	public boolean processMergeAndUpdateOrder(ArrayList<Integer> reorderPieces, int piecesX, int piecesY, ArrayList<PuzzlePiece> pieces, RectF overScrollBounds) {
		boolean hasMerge = false;		
		ArrayList<PuzzlePiece> dragPieces = new ArrayList<PuzzlePiece>(_dragPieces);	// Create copy, because group is being reset in the process of merge
		for (int i=0; i<dragPieces.size(); ++i) {
			// Each dragged id is moved to the end of reorderPieces. The id must be in the list,
			// since indexOf returning -1 makes remove throw.
			int indexToRemove = reorderPieces.indexOf(dragPieces.get(i).getId());
			reorderPieces.remove(indexToRemove);
			reorderPieces.add(dragPieces.get(i).getId());
			hasMerge |= processPiecesMerge(dragPieces.get(i), piecesX, piecesY, pieces, overScrollBounds);
		}		
		
		return hasMerge;
	}	
	
	public int getSize() {
		return _dragPieces.size();
	}
	
	public void clear() {
		for (int i=0; i<_dragPieces.size(); ++i) {
			_dragPieces.get(i).setDragged(false);
		}
		_dragPieces.clear();
	}
	
	public void draw(Canvas canvas) {
		for (int i=0; i<_dragPieces.size(); ++i) {
			_dragPieces.get(i).draw(canvas, true);
		}
	}
	
	public boolean contains(PuzzlePiece piece) {
		return _dragPieces.contains(piece);
	}
	
	// Returns true if at least one piece merge was find
	private boolean processPiecesMerge(PuzzlePiece piece, int piecesX, int piecesY, ArrayList<PuzzlePiece> pieces, RectF overScrollBounds) {
		boolean result = false;
		int id 	= piece.getId();
		int col = id % piecesX;
		int row = id / piecesX;
		
		boolean isLeftDragging 	= col != 0 						&& pieces.get(id - 1).isDragging() 			&& !_dragPieces.contains(pieces.get(id - 1));
		boolean isTopDragging 	= row != 0 						&& pieces.get(id - piecesX).isDragging() 	&& !_dragPieces.contains(pieces.get(id - piecesX));
		boolean isRightDragging = col != (piecesX - 1) 			&& pieces.get(id + 1).isDragging() 			&& !_dragPieces.contains(pieces.get(id + 1));
		boolean isBottomDragging = row != (piecesY - 1) 	 	&& pieces.get(id + piecesX).isDragging() 	&& !_dragPieces.contains(pieces.get(id + piecesX));
		
		// Side indices: 0 left, 1 top, 2 right, 3 bottom
		if (col != 0 && !isLeftDragging && piece.canMerge(pieces.get(id - 1), 0)) {
			PointF move = piece.merge(pieces.get(id - 1), 0);
			movePieces(move.x, move.y, false, overScrollBounds); 
			fillDragedPieces(piece);
			result = true;
		}
		if (col != (piecesX - 1) && !isRightDragging && piece.canMerge(pieces.get(id + 1), 2)) {
			PointF move = piece.merge(pieces.get(id + 1), 2);
			movePieces(move.x, move.y, false, overScrollBounds);
			fillDragedPieces(piece);
			result = true;
		}
		if (row != 0 && !isTopDragging && piece.canMerge(pieces.get(id - piecesX), 1)) {
			PointF move = piece.merge(pieces.get(id - piecesX), 1);
			movePieces(move.x, move.y, false, overScrollBounds);
			fillDragedPieces(piece);
			result = true;
		}
		if (row != (piecesY - 1) && !isBottomDragging && piece.canMerge(pieces.get(id + piecesX), 3)) {
			PointF move = piece.merge(pieces.get(id + piecesX), 3);
			movePieces(move.x, move.y, false, overScrollBounds);
			fillDragedPieces(piece);
			result = true;
		}				
		return result;
	}

	public void initPointer(float x, float y) {
		_lastX = x;
		_lastY = y;		
		_startX = x;
		_startY = y;
	}

	/**
	 * The first call only records the gesture angle and the first piece's rotation. Later calls
	 * apply the change relative to them, e.g. baseline 30, piece 90, gesture 75 gives 75 - 30 + 90
	 * = 135.
	 */
	public void setRotation(float rotationAngle) {		
		if (_initialAngle == null) {
			_initialAngle = rotationAngle;
			_initialPieceRotation = _firstPiece.getRotation();
		}
		else {
			_currentAngle = rotationAngle - _initialAngle + _initialPieceRotation;
			setRotationInternal(_currentAngle);
		}
	}

	// Set rotation, without validation
	private void setRotationInternal(float angle) {
		// Java's % keeps the sign, so -45 stays -45. The other pieces turn around the first
		// piece's centre, so the group stays joined.
		_firstPiece.setRotation(angle % 360);
		for (int i=0; i<_dragPieces.size(); ++i) {
			if (_dragPieces.get(i) != _firstPiece) {
				_dragPieces.get(i).setRotation(angle % 360, _firstPiece.getPieceBounds().centerX(), _firstPiece.getPieceBounds().centerY());
			}
		}		
	}

	public PieceAnimator rotatePiece(View view) {
		// A quarter turn clockwise from the first piece's current angle.
		return rotatePiece(_firstPiece.getRotation() + 90, view);		
	}
	
	public PieceAnimator rotatePiece(float newRotation, View view) {
		ArrayList<ParamsToAnimate> params = new ArrayList<ParamsToAnimate>();
		for (int i=0; i<_dragPieces.size(); ++i) {
			ParamsToAnimate pieceParams = new ParamsToAnimate();
			pieceParams._rotation = newRotation;
			// The centre is read when this is called, so every piece's animation pivots on the
			// same point.
			pieceParams._rotationCenter = new PointF(_firstPiece.getPieceBounds().centerX(), _firstPiece.getPieceBounds().centerY());
			params.add(pieceParams);
		}
		return new PieceAnimator(_dragPieces, params, view, 250);
	}
	
	public PieceAnimator finishRotation(View view) {
		PieceAnimator animator = null;
		if (_initialAngle != null){
			// Negative angles are lifted by 360 before rounding to the nearest quarter, e.g. 200
			// gives 180 and -100 becomes 260, which gives 270.
			float roundedAngle = _firstPiece.getRotation();
			if (roundedAngle < 0) {
				roundedAngle += 360;
			}
			roundedAngle = (Math.round(roundedAngle / 90) * 90);
			_initialAngle = null;
			animator = rotatePiece(roundedAngle, view);
		}
		return animator;
	}	

	public boolean hasRotation() {
		return _initialAngle != null;
	}

	/**
	 * Applies the snap at once, without animation or the +360 step, so -100 rounds to -90.
	 */
	public void finishRotation() {
		if (_initialAngle != null) {
			float roundedAngle = Math.round(_firstPiece.getRotation() / 90) * 90;
			setRotationInternal(roundedAngle);
		}
		_initialAngle = null;
	}
}
