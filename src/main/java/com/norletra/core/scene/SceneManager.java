package com.norletra.core.scene;

import com.norletra.core.Debug;
import com.norletra.core.RetCode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Scene Manager class containing Vector of Scenes.
 */
public class SceneManager {
	private static final String TAG = SceneManager.class.getSimpleName();
	
	/**
	 * SceneManager name
	 */
	private final static String mName = "SceneManager";

	/**
	 * List of scenes.
	 */
	private static Vector<Scene> mScenes;

	/**
	 * Setup of SceneManager
	 * @return 0
	 */
	public static int init() {
		// Must run before any other method; until then mScenes is null and every call throws
		// NullPointerException. Calling it again discards all registered scenes.
		mScenes = new Vector<Scene>();
		Debug.inf(TAG, "SceneManager initialized");
		return RetCode.SUCCESS;
	}

	/**
	 * Terminate of Scene Manager
	 * @return 0
	 */
	public static int term() {
		Debug.inf(TAG, "SceneManager terminated");
		// The vector stays allocated, so the manager can be used again without another init.
		removeAll();
		return RetCode.SUCCESS;
	}

	/**
	 * Get object name.
	 * @return object name
	 */
	public static String getName() {
		return mName;
	}

	/**
	 * Updating engine function.
	 * @return 0 on success, 1 when update failed
	 */
	public static int update() {
		// Scenes are processed in list order. The first failure stops the pass for the remaining
		// scenes, here and in render.
		Enumeration<Scene> scenes = mScenes.elements();

		while(scenes.hasMoreElements()) {
			Scene s = scenes.nextElement();
			if(s.update() != 0) {
				Debug.err(TAG, "Problem with updating the scene!");
				return RetCode.FAILURE;
			}
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Rendering engine function.
	 * @return 0 on success, 1 when rendering failed
	 */
	public static int render() {
		Enumeration<Scene> scenes = mScenes.elements();

		while(scenes.hasMoreElements()) {
			Scene s = scenes.nextElement();
			if(s.render() != 0) {
				Debug.err(TAG, "Problem with rendering the scene!");
				return RetCode.FAILURE;
			}
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Adds scene to scene manager.
	 * @param scene scene to add
	 * @return 0 if added, 2 if bad param
	 */
	public static int addScene(Scene scene) {
		if(scene == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		mScenes.add(scene);
		return RetCode.SUCCESS;
	}

	/**
	 * Inserts scene at position.
	 * @param pos position on which to insert scene
	 * @param scene scene to add
	 * @return 0 if added, 2 if bad param
	 */
	public static int insertScene(int pos, Scene scene) {
		if(scene == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		try {
			// pos may range from 0 to size inclusive. An out-of-range pos throws
			// ArrayIndexOutOfBoundsException, which is returned as 2.
			mScenes.add(pos, scene);
		} catch(ArrayIndexOutOfBoundsException e) {
			Debug.err(TAG, "Bad parameter, e: " + e.toString());
			return RetCode.BAD_PARAM;
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Replaces scene at position.
	 * @param pos position on which place new scene
	 * @param scene scene to add
	 * @return 0 if replaced, 2 if bad param
	 */
	public static int replaceScene(int pos, Scene scene) {
		if(scene == null) {
			Debug.err(TAG, "Bad parameter!");
			return RetCode.BAD_PARAM;
		}

		try {
			// Unlike insertScene, pos must be below size.
			mScenes.set(pos, scene);
		} catch(ArrayIndexOutOfBoundsException e) {
			Debug.err(TAG, "Bad parameter, e: " + e.toString());
			return RetCode.BAD_PARAM;
		}

		return RetCode.SUCCESS;
	}

	/**
	 * Removes scene from scene manager.
	 * @param scene scene to remove
	 * @return 0 if removed, 2 if not found
	 */
	public static int removeScene(Scene scene) {
		// A scene that is not found returns 2 here, whereas Scene.removeNode returns 1.
		if(mScenes.remove(scene)) {
			return RetCode.SUCCESS;
		} else {
			Debug.err(TAG, "Couldn't find scene!");
			return RetCode.BAD_PARAM;
		}
	}

	/**
	 * Removes all scene from scene manager.
	 * @return 0
	 */
	public static int removeAll() {
		mScenes.clear();
		return RetCode.SUCCESS;
	}
}
