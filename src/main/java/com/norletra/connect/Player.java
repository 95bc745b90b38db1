/*
 * Holds a player's progress: the current level, starting at 1, a move counter that updateMoves
 * changes by a given amount, and a count of remaining blocks.
 */
package com.norletra.connect;

public class Player {
	private int mLevel;
	private int mMoves;
	private int mRemainedBlocks;
	
	public Player() {
		mLevel = 1;
		mMoves = 0;
		mRemainedBlocks = 0;
	}
	
	public void setCurrentLevel(int level) {
		mLevel = level;
	}
	
	public int getLevel() {
		return mLevel;
	}
	
	public void setMoves(int moves) {
		mMoves = moves;
	}
	
	public int getMoves() {
		return mMoves;
	}
	
	public void updateMoves(int moves) {
		mMoves += moves;
	}
	
	public void setRemainedBlocks(int blocks) {
		mRemainedBlocks = blocks;
	}
	
	public int getRemainedBlocks() {
		return mRemainedBlocks;
	}

}
