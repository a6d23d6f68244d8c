/*
 * Turns raw touch events from an Activity into swipe and double-tap callbacks, and rewrites each
 * event's action so that the activity's own handling sees a cancelled, up or down event. The
 * activity must pass every event to onTouchEvent. That method feeds the internal GestureDetector,
 * which calls back the overrides here, and their return values decide how the event is rewritten.
 * Swipes are reported to the listener as 1 up, 2 down, 3 left and 4 right.
 */
package com.rennenor.smsmessages.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
{	
	//---detecting a swipe---

	private int	 minSwipeDistance = 100;
	private int maxSwipeOffset = 1000;
	private int  minSwipeVelocity = 1000;
	private int gestureMode = 2;			// 1: always cancel, 2: cancel only recognized gestures
	private boolean enabled = true;
	/**
	 * Set by onSingleTapUp, and cleared in onTouchEvent when that method turns the event into
	 * ACTION_DOWN.
	 */
	private boolean tapPending = false;	

	private Activity activity;
	private GestureDetector detector;
	private SwipeListener listener;
	
	public SwipeGestureDetector (Activity context, SwipeListener swipeListener)
	{
		activity = context;
		detector = new GestureDetector(context, this);
		listener = swipeListener;
	}

	@Override
	public boolean onDoubleTap (MotionEvent e)
	{
		listener.onDoubleTap();
		return true;
	}

	@Override
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || e2 == null)
		{
			 return false;
		}

		// A drag of more than 1000 px on either axis is not treated as a swipe.
		if ((Math.abs(e1.getX() - e2.getX()) > maxSwipeOffset)
				|| (Math.abs(e1.getY() - e2.getY()) > maxSwipeOffset))
		{
			return false;
		}

		final float absVelocityX = Math.abs(velocityX);
		final float absVelocityY = Math.abs(velocityY);
		// The larger displacement picks the axis: from (500,400) to (300,440) with velocityX
		// -1500, dx 200 beats dy 40, 1500 exceeds 1000, 200 exceeds 100 and x decreased, so the
		// listener gets onSwipe(3).
		if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()))
		{
			if ((absVelocityX > minSwipeVelocity)
				&& (Math.abs(e1.getX() - e2.getX()) > minSwipeDistance))
			{
				if (e1.getX() > e2.getX())
				{
					// right to left swipe
					listener.onSwipe(3);
					return true;
				}
				else
				{
					// left to right swipe
					listener.onSwipe(4);
					return true;
				}
			}
		}
		else
		{
			if ((absVelocityY > minSwipeVelocity)
				&& (Math.abs(e1.getY() - e2.getY()) > minSwipeDistance))
			{
				if (e1.getY() > e2.getY())
				{
					// down to up swipe
					listener.onSwipe(1);
					return true;
				}
				else
				{
					// up to down swipe
					listener.onSwipe(2);
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed (MotionEvent e)
	{
		if (gestureMode == 2)
		{
			// -13 marks a confirmed single tap that is re-dispatched to the activity
			e.setAction(-13);
			// If the activity passes this event back to onTouchEvent, the -13 action is turned
			// into ACTION_UP there.
			activity.dispatchTouchEvent(e);
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp (MotionEvent e)
	{
		tapPending = true;
		return false;
	}

	// call this method in your Activity
	public void onTouchEvent (MotionEvent ev)
	{
		if (!enabled) return; // gesture enabled ?

		boolean result = detector.onTouchEvent(ev); // handle gesture or not ?

		// Mode 1 cancels every event for the activity, whether or not a gesture was recognised.
		if (gestureMode == 1)
		{
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		else if (gestureMode == 2)
		{
			if (ev.getAction() == -13)
			{
				ev.setAction(MotionEvent.ACTION_UP);
			}
			else if (result)
			{
				// A true result, such as a recognised fling or double tap, cancels the event for
				// the activity.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			else if (tapPending)
			{
				 ev.setAction(MotionEvent.ACTION_DOWN);
				 tapPending = false;
			}
		}
	}
	
	//---detecting a double tap---
	@Override
	public boolean onDoubleTapEvent (MotionEvent ev)
	{
			return true; // to handle further gestures
	}
	
	//---listener for swipe---	
	public interface SwipeListener
	{
		public void onDoubleTap();
		public void onSwipe(int direction);
	}
}
