/*
 * Stores the game's settings and progress in one private SharedPreferences file, reached through
 * the context that Core returns, cast to MainActivity. Each getter opens the preferences and reads
 * one key with a default, and each setter writes through an editor and commits synchronously.
 * Level progress is kept per difficulty: getDiff reads the stored difficulty, and the last and max
 * level keys take that number as a suffix. Easy also maps to the unsuffixed keys.
 */
package com.norletra.connect;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletra.core.Core;

public class GameConfig {

	public static final String APPID = "4@>]<2DFC@:5]4@??64E";
	
	// game status bar
	public static final int DEF_CHECKPOINTSCOUNT_TEXT_SIZE = 16;
	
	// list sizes
    public static final int DEF_MAX_LEVELS = 50;
    
    // difficulty
    public static final int DEF_DIFFICULTY_EASY = 0;
    public static final int DEF_DIFFICULTY_NORMAL = 1;
    public static final int DEF_DIFFICULTY_HARD = 2;
    public static final int DEF_DIFFICULTY_ULTRA = 3;
    
    // messages
    public static final int DEF_MSG_DLG_MENU_CONTEXT = 103;
    public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_APP = 126;
    public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_GAME = 127;
    public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP = 128;
    public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME = 129;
	
	// game menu
	public static final int DEF_MENU_TEXT_SIZE = 30;
	public static final int DEF_MENU_OPTION_SIZE = 25;
	public static final int DEF_MENU_ALPHA = 255;
	
	// animations
	public static final int DEF_ANIM_MENU_DELAY = 100;
	public static final int DEF_ANIM_DURATION = 600;
	public static final int DEF_ANIM_START_OFFSET = 100;
	

	/**
	 * Name of the preferences file that every getter and setter below shares.
	 */
	private static final String PREFS_NAME = "CONNECT_PREFS";
	
	private static final String DEF_SET_SOUND_ENABLED = "soundEnabled";
    private static final String DEF_SET_DIFFICULTY = "difficulty";
    /**
     * This unsuffixed key and DEF_SET_MAX_LEVEL_EASY serve easy; other difficulties append their
     * number to the prefixes, e.g. "lastLevel_1" for normal.
     */
    private static final String DEF_SET_LAST_LEVEL_EASY = "lastLevel";
    private static final String DEF_SET_LAST_LEVEL = "lastLevel_";
    private static final String DEF_SET_MAX_LEVEL_EASY = "maxLevel";
    private static final String DEF_SET_MAX_LEVEL = "maxLevel_";
    private static final String DEF_SET_BKG_TYPE = "bkgType";
    
    private static final int DEF_BKG_TYPE = 1; // set default background image id
    
	private GameConfig() {
		// singleton pattern
	}
	
	private static GameConfig mInstance;
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static GameConfig getInstance() {
		if (mInstance == null) {
			mInstance = new GameConfig();
		}
		
		return mInstance;
	}

	public void load() {
		
	}
	
	public void write() {
		
	}
	
	public int getMovesRecord(int levelId) {
		
		// The cast throws ClassCastException if Core's context is not a MainActivity.
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
		// Uses one key per level, e.g. level 12 uses "moves_12"; -1 comes back when that level has
		// no record.
		final String key = "moves_" + Integer.toString(levelId);
		return settings.getInt(key, -1);
	}
	
	public void setMovesRecord(int levelId, int value) {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		final String key = "moves_" + Integer.toString(levelId);
		editor.putInt(key, value);
		editor.commit();
	}
	
	// sound
	public boolean isSoundEnabled() {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Sound counts as on until the player turns it off.
        return settings.getBoolean(DEF_SET_SOUND_ENABLED, true);
	}
	
	public void setSoundEnabled(boolean enable) {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean(DEF_SET_SOUND_ENABLED, enable);
        editor.commit();
	}

	// difficulty
	public int getDifficulty() {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Defaults to easy when no difficulty has been saved.
		return settings.getInt(DEF_SET_DIFFICULTY, DEF_DIFFICULTY_EASY);
	}
	
	public void setDifficulty(int diff) {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
        // Only easy and normal are stored; any other value, HARD and ULTRA included, is saved as
        // easy, e.g. setDifficulty(2) stores 0.
        if (diff >= DEF_DIFFICULTY_EASY && diff <= DEF_DIFFICULTY_NORMAL) {
        	editor.putInt(DEF_SET_DIFFICULTY, diff);
        } else {
        	editor.putInt(DEF_SET_DIFFICULTY, DEF_DIFFICULTY_EASY);
        }
		
        editor.commit();
	}
	
	public void setLastLevel(int lvl) {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences s = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int d = getDiff(s);
		SharedPreferences.Editor e = s.edit();
		
		// For easy the level goes to both "lastLevel" and "lastLevel_0", so either key reads the
		// same value.
		if (d == DEF_DIFFICULTY_EASY) {
			e.putInt(DEF_SET_LAST_LEVEL_EASY, lvl);
		}
		
		e.putInt(DEF_SET_LAST_LEVEL + d, lvl);
        e.commit();
	}
	
	public int getLastLevel() {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences s = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int d = getDiff(s);
		int level = 1;
		
		// Easy reads only the unsuffixed key, while other difficulties read e.g. "lastLevel_1"; 1
		// is returned when nothing is saved.
		if (d == DEF_DIFFICULTY_EASY) {
			level = s.getInt(DEF_SET_LAST_LEVEL_EASY, 1);
		} else {
			level = s.getInt(DEF_SET_LAST_LEVEL + d, 1);
		}
		
		return level;
	}
	
	public void setMaxLevel(int lvl) {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences s = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int d = getDiff(s);
		SharedPreferences.Editor e = s.edit();
		
		// Same dual write as setLastLevel: easy updates both "maxLevel" and "maxLevel_0".
		if (d == DEF_DIFFICULTY_EASY) {
			e.putInt(DEF_SET_MAX_LEVEL_EASY, lvl);
		}
		
		e.putInt(DEF_SET_MAX_LEVEL + d, lvl);
        e.commit();
	}
	
	public int getMaxLevel() {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences s = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int d = getDiff(s);
		int level = 1;
		
		// Mirrors getLastLevel: easy reads "maxLevel", others read "maxLevel_" plus the
		// difficulty, and the default is level 1.
		if (d == DEF_DIFFICULTY_EASY) {
			level = s.getInt(DEF_SET_MAX_LEVEL_EASY, 1);
		} else {
			level = s.getInt(DEF_SET_MAX_LEVEL + d, 1);
		}
		
		return level;
	}
	
	public String getDiffStr() {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences s = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int d = getDiff(s);
		// The default text covers ULTRA and any value outside the three cases.
		String str = "Not easy";
	
		switch (d) {
			case DEF_DIFFICULTY_EASY:
				str = "Easy";
				break;
				
			case DEF_DIFFICULTY_NORMAL:
				str = "Normal";
				break;
				
			case DEF_DIFFICULTY_HARD:
				str = "Hard";
				break;
		}
		
		return str;
	}
	
	/**
	 * Returns the raw stored difficulty, or easy when none is saved; the level methods use it as
	 * their key suffix.
	 */
	protected int getDiff(SharedPreferences s) {
		return s.getInt(DEF_SET_DIFFICULTY, DEF_DIFFICULTY_EASY);
	}
	
	// bkg type
	public int getBkgType() {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Background id 1 is used until another is saved.
		return settings.getInt(DEF_SET_BKG_TYPE, DEF_BKG_TYPE);
	}
	
	public void setBkgType(int bkgType) {
		
		MainActivity act = (MainActivity) Core.getContext();
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(DEF_SET_BKG_TYPE, bkgType);
        editor.commit();
	}
}
