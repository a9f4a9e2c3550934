package com.bradarel.games.puzzle.hd.foods;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
