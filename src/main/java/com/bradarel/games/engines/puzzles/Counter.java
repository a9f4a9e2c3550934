/*
 * Keeps a running elapsed-time display for a TextView, with start, pause, resume and stream save
 * and restore. start stamps the start time and posts a runnable that recomputes the elapsed time,
 * writes it as hh:mm:ss and reposts itself every second. pause only records how much time has
 * passed, and resume moves the start time back by that amount so counting continues from it.
 * saveState and restoreState carry that elapsed value through an object stream.
 */
package com.bradarel.games.engines.puzzles;

import android.widget.TextView;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

public class Counter {
	
	private TextView _textView;
	private long _startTime;
	private long _passedTimeBeforePause;
	final static int UPDATE_TIME_INTERVAL	= 1000;					// Update every second the timer 
	final static String ZERO_TIME 			= "00:00:00"; 
	private String _solveTime;
	private int _solveTimeInMilisec;
	
	public Counter(TextView textView) {
		_textView = textView;
	}
	
	private Runnable _updateTimeRunnable = new Runnable() {
		public void run() {
			updateSolveTime();
			_textView.setText(_solveTime);
			_textView.postDelayed(this, UPDATE_TIME_INTERVAL);
		}
	};
	
	public void updateSolveTime() {		
		long endTime = System.currentTimeMillis();
		_solveTimeInMilisec = (int)(endTime - _startTime);
		_solveTime = buildTimeString(_solveTimeInMilisec);
	}
	
	/**
	 * Each unit subtracts the larger units already counted, e.g. 3725000 ms gives hours 1, min 62
	 * - 60 = 2, sec 3725 - 3600 - 120 = 5, so "01:02:05".
	 */
	public static String buildTimeString(int timeInMilisec) {
		int hours = timeInMilisec / (60*60*1000);  
		int min =  timeInMilisec / (60*1000) - hours*60;
		int sec = timeInMilisec / 1000 - hours*3600 - min*60;
		return String.format("%02d:%02d:%02d", hours, min, sec);
	}
	
	public void stop() {
		_textView.removeCallbacks(_updateTimeRunnable);
	}
	
	public String getSolveTime() {
		return _solveTime;
	}
	
	public int getSolveTimeInMiliseconds() {
		return _solveTimeInMilisec;
	}
	
	public void start() {
		_startTime = System.currentTimeMillis();
		_textView.postDelayed(_updateTimeRunnable, UPDATE_TIME_INTERVAL); 
		_textView.setText(ZERO_TIME);
	}

	public void pause() {
		_passedTimeBeforePause = System.currentTimeMillis() - _startTime;
	}
	
	public void resume() {
		_startTime = System.currentTimeMillis() - _passedTimeBeforePause;
		// Remove any pending callback before run() reposts it, so resuming does not add a second
		// queued update.
		_textView.removeCallbacks(_updateTimeRunnable);
		// Runs the update at once, so the label shows the resumed time without waiting a second.
		_updateTimeRunnable.run();		
	}
	
	public void saveState(ObjectOutput out) throws IOException {
		// Pausing first brings the elapsed value up to the moment of saving.
		pause();
		out.writeLong(_passedTimeBeforePause);
	}
	
	public void restoreState(ObjectInputStream in) throws IOException {
		_passedTimeBeforePause = in.readLong();
		resume();
	}
}
