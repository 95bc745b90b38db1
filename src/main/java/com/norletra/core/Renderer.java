package com.norletra.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Draws on the canvas of the current frame with one shared Paint. Every setter changes that Paint,
 * so a setting stays in force for every later call until it is set again.
 */
public class Renderer {
	private static final String TAG = Renderer.class.getSimpleName();
	
	private static final Paint mPaint = new Paint();
	private static final HashMap<String, Typeface> mFonts = new HashMap<String, Typeface>();
	private static Canvas mCanvas;
	private static int mWidth;
	private static int mHeight;
	
	/**
	 * Set by Core when the surface reports its size.
	 */
	static void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
	
	/**
	 * Set by Core for every frame it draws.
	 */
	static void setCanvas(Canvas canvas) {
		mCanvas = canvas;
	}
	
	public static int getWidth() {
		return mWidth;
	}
	
	public static int getHeight() {
		return mHeight;
	}
	
	public static float getBitmapScaleFactor() {
		return Core.getBitmapScale();
	}
	
	public static void setColor(int color) {
		mPaint.setColor(color);
	}
	
	public static void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}
	
	public static void setStyle(Paint.Style style) {
		mPaint.setStyle(style);
	}
	
	public static void setStrokeWidth(float width) {
		mPaint.setStrokeWidth(width);
	}
	
	public static void setTextSize(float size) {
		mPaint.setTextSize(size);
	}
	
	public static void setTypeface(Typeface typeface) {
		mPaint.setTypeface(typeface);
	}
	
	public static void setAntiAlias(boolean antiAlias) {
		mPaint.setAntiAlias(antiAlias);
	}
	
	public static void setShadowLayer(float radius, float dx, float dy, int color) {
		mPaint.setShadowLayer(radius, dx, dy, color);
	}
	
	public static void disableShadowLayer() {
		mPaint.clearShadowLayer();
	}
	
	public static void clearScreen(int color) {
		mCanvas.drawColor(color);
	}
	
	public static void drawRect(Rect rect) {
		mCanvas.drawRect(rect, mPaint);
	}
	
	public static void drawRect(float left, float top, float right, float bottom) {
		mCanvas.drawRect(left, top, right, bottom, mPaint);
	}
	
	public static void drawCircle(float x, float y, float radius) {
		mCanvas.drawCircle(x, y, radius, mPaint);
	}
	
	public static void drawLine(float x1, float y1, float x2, float y2) {
		mCanvas.drawLine(x1, y1, x2, y2, mPaint);
	}
	
	/**
	 * The text's baseline starts at x, y.
	 */
	public static void drawText(String text, float x, float y) {
		mCanvas.drawText(text, x, y, mPaint);
	}
	
	public static void drawBitmap(Bitmap bitmap, float x, float y) {
		mCanvas.drawBitmap(bitmap, x, y, mPaint);
	}
	
	public static void drawTexture(Texture texture, float x, float y) {
		mCanvas.drawBitmap(texture.getBitmap(), x, y, mPaint);
	}
	
	public static void drawTexturePart(Texture texture, Rect src, Rect dst) {
		mCanvas.drawBitmap(texture.getBitmap(), src, dst, mPaint);
	}
	
	public static void drawTextureMtx(Texture texture, Matrix matrix) {
		mCanvas.drawBitmap(texture.getBitmap(), matrix, mPaint);
	}
	
	public static int measureText(String text) {
		return (int) mPaint.measureText(text);
	}
	
	/**
	 * Fills bounds with the text's box relative to its baseline origin, at the current text size
	 * and typeface.
	 */
	public static void getTextBounds(String text, Rect bounds) {
		mPaint.getTextBounds(text, 0, text.length(), bounds);
	}
	
	public static Rect getTextBounds(String text) {
		Rect bounds = new Rect();
		getTextBounds(text, bounds);
		return bounds;
	}
	
	/**
	 * Loads a font from the assets once; later calls with the same name return the same Typeface.
	 */
	public static Typeface loadTtfFont(String name) {
		Typeface typeface = mFonts.get(name);
		if (typeface == null) {
			Debug.inf(TAG, "Loading font: " + name);
			typeface = Typeface.createFromAsset(Core.getContext().getAssets(), name);
			mFonts.put(name, typeface);
		}
		return typeface;
	}
}
