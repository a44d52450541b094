package com.pelberel.imagetovideo.slideshow.maker.pixgram.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * The arrange screen's grid: a long press on a cell starts dragging it, the item moves to each
 * cell the finger passes over, and lifting the finger drops it there. The cells' images take the
 * touches, so the grid watches the touch stream before its children (onInterceptTouchEvent).
 */
public class om_DragGridView extends GridView {
	private int downX, downY;
	private int dragPosition = INVALID_POSITION;
	private final int touchSlop;

	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition != INVALID_POSITION) {
				getDragAdapter().showDropItem(false);
			}
		}
	};

	public om_DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private om_DragGridAdapter getDragAdapter() {
		return (om_DragGridAdapter) getAdapter();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean dragging = dragPosition != INVALID_POSITION;
		handleTouch(ev);
		return dragging || super.onTouchEvent(ev);
	}

	private void handleTouch(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			removeCallbacks(startDrag);
			postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragPosition == INVALID_POSITION) {
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					removeCallbacks(startDrag);
				}
			} else {
				int target = pointToPosition(x, y);
				if (target != INVALID_POSITION && target != dragPosition) {
					getDragAdapter().update(dragPosition, target);
					dragPosition = target;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startDrag);
			if (dragPosition != INVALID_POSITION) {
				dragPosition = INVALID_POSITION;
				getDragAdapter().showDropItem(true);
				getDragAdapter().notifyDataSetChanged();
			}
			break;
		}
	}
}
