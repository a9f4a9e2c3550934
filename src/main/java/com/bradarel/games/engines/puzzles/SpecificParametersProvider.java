/*
 * Supplies ImagesAdapter with per-category tables, each outer array indexed by category; the tests
 * read each colour row as background, then caption.
 */
package com.bradarel.games.engines.puzzles;

/**
 * What a game built on the engine hands to ImagesAdapter: rows of thumbnails and pictures per
 * category, the category captions and colours, and the runnables offered past the categories.
 */
public interface SpecificParametersProvider {
	int[][] getThumbnails();

	String[] getStrings();

	int[][] getColors();

	int[][] getImages();

	Runnable[] getRunnables();
}
