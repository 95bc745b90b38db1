/*
 * Holds one level's settings, defaulting to a 5×5 grid, 3 types and a limit of 5 moves, with ids
 * handed out by a static counter.
 */
package com.norletra.connect;

public class Level {
	/**
	 * Shared by all instances and raised before use, so the first Level gets id 1. setId does not
	 * change it.
	 */
	private static int mNextId = 0;

	private int mId;
	private int mRows;
	private int mCols;
	private int mTypesCount;
	private int mMovesLimit;
	
	public Level() {
		mNextId++;
		mId = mNextId;
		mRows = 5;
		mCols = 5;
		mTypesCount = 3;
		mMovesLimit = 5;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setRows(int rows) {
		mRows = rows;
	}

	public int getRows() {
		return mRows;
	}

	public void setCols(int cols) {
		mCols = cols;
	}

	public int getCols() {
		return mCols;
	}
	
	public void setTypesCount(int count) {
		mTypesCount = count;
	}
	
	public int getTypesCount() {
		return mTypesCount;
	}

	public void setMovesLimit(int limit) {
		mMovesLimit = limit;	
	}
	
	public int getMovesLimit() {
		return mMovesLimit;
	}
	
}
