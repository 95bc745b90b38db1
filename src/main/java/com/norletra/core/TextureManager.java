package com.norletra.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Static texture and bitmap caches; init() must run before any other call, and term() leaves both
 * pools null.
 */
public class TextureManager
{
	private static final String TAG = TextureManager.class.getSimpleName();
	private static final String mName = "TextureManager";
	private static HashMap<Integer, Texture> mTexturesPool; // Contains data of textures
	private static ArrayList<BitmapHandler> mBitmapPool;
	
	public static int init()
	{
		mTexturesPool = new HashMap<Integer, Texture>();
		mBitmapPool   = new ArrayList<BitmapHandler>();
		Debug.inf(TAG, "TextureManager  initialized");
		return RetCode.SUCCESS;
	}
	
	public static int term()
	{
		mTexturesPool.clear();
		mTexturesPool = null;
		mBitmapPool.clear();
		mBitmapPool = null;
		Debug.inf(TAG, "TextureManager terminated");
		return RetCode.SUCCESS;
	}
	
	/**
	 * Null and duplicate handlers are ignored; duplicates are detected with ArrayList.contains.
	 */
	public static void addHandler(BitmapHandler handler)
	{
		if(handler != null)
		{
			if(mBitmapPool.contains(handler))
			{
				Debug.warn(TAG, "Trying to add already existing handler!");
			}
			else
			{
				mBitmapPool.add(handler);
			}
		}
	}
	
	// Removes the handler only when nothing references it anymore
	public static void removeHandler(BitmapHandler handler)
	{
		if(handler != null)
		{
			if(handler.getRefCount() == 0)
			{
				mBitmapPool.remove(handler);
			}
		}
	}
	
	/**
	 * A cache hit returns the same Texture object and allocates its handler again, so each
	 * caller's release balances its own load. Once every caller has released it, the next load
	 * decodes the resource again.
	 */
	public static Texture load(int resId)
	{
		Texture tex = null;
		Texture cachedTex = mTexturesPool.get(resId);
		if(cachedTex != null && cachedTex.getHandler() != null) // we've found a cached texture, so use it instead
		{
			tex = cachedTex;
			tex.getHandler().allocate();
		}
		else // create and cache one
		{
			// In debug mode a file from the external image path takes precedence over the packaged
			// resource.
			Bitmap tmp = loadFromExternalDir(resId);
			if(tmp == null)
				tmp = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), resId, null);
			
			if(tmp != null)
			{
				BitmapHandler handler = new BitmapHandler(tmp);
				addHandler(handler);
				
				tex = new Texture(handler);
				if(Core.getBitmapScale()!=1.0f)
				{
					// Casting truncates: 200x100 at scale 1.5 gives 300x150, and a width of 101 at
					// 0.75 gives 75.
					int w = (int)((float)tex.getWidth()*Core.getBitmapScale());
					int h = (int)((float)tex.getHeight()*Core.getBitmapScale());
					tex.scale(w, h);
				}
				
				// Cached after scaling, so later hits return the scaled texture.
				mTexturesPool.put(resId, tex);
			}
		}
		
		return tex;
	}
	
	/**
	 * Shares the cache with load(), so whichever call loads a resId first decides whether the
	 * cached texture is scaled.
	 */
	public static Texture loadNoScale(int resId)
	{
		Texture tex = null;
		Texture cachedTex = mTexturesPool.get(resId);
		if(cachedTex != null && cachedTex.getHandler() != null) // we've found a cached texture, so use it instead
		{
			tex = cachedTex;
			tex.getHandler().allocate();
		}
		else // create and cache one
		{
			Bitmap bmp = loadFromExternalDir(resId);
			if(bmp == null)
				bmp = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), resId, null);
			
			if(bmp != null)
			{
				BitmapHandler handler = new BitmapHandler(bmp);
				addHandler(handler);

				tex = new Texture(handler);
				mTexturesPool.put(resId, tex);
			}
		}
		
		return tex;
	}
	
	/**
	 * Not cached: every call decodes a new bitmap and registers a new handler.
	 */
	public static Texture loadRaw(int resId)
	{
		Texture tex = null;
		Bitmap bmp = loadFromExternalDir(resId);
		if(bmp == null)
			bmp = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), resId, null);
		
		if(bmp != null)
		{
			BitmapHandler handler = new BitmapHandler(bmp);
			addHandler(handler);

			tex = new Texture(handler);
		}
		
		return tex;
	}
	
	/**
	 * Not cached and never reads the external directory.
	 */
	public static Texture loadRawMuttable(int resId)
	{
		Texture tex = null;
		Bitmap  bmp = decodeRawMuttable(resId);
		if(bmp != null)
		{
			BitmapHandler handler = new BitmapHandler(bmp);
			addHandler(handler);
			tex = new Texture(handler);
		}
		
		return tex;
	}
	
	/**
	 * Decodes a resource into a mutable bitmap.
	 * @param resId Id of requested resource.
	 * @return Decoded bitmap.
	 */
	private static Bitmap decodeRawMuttable(int resId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPurgeable = true;
		// inMutable exists only from API 11; older decodes are made mutable by copying.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			options.inMutable = true;
		}
		
		Bitmap bmp = BitmapFactory.decodeResource(Core.getContext().getResources(), resId, options);
		if(bmp != null && !bmp.isMutable())
		{
			bmp = convertToMutable(Core.getContext(), bmp);
		}
		
		return bmp;
	}
	
    /**
     * Copies pixels through a memory-mapped temp file in the cache dir so the source can be
     * recycled before the copy is allocated, keeping roughly one bitmap in memory at a time. The
     * input bitmap is recycled and must not be used afterwards; any exception returns null.
     */
    public static Bitmap convertToMutable(Context context, Bitmap imgIn) {
        // read the source properties before it gets recycled
        int width = imgIn.getWidth();
        int height = imgIn.getHeight();
        Bitmap.Config type = imgIn.getConfig();
    	
        //this is the file going to use temporally to save the bytes. 
        // This file will not be a image, it will store the raw image data.
        File outputFile = null;
        RandomAccessFile randomAccessFile = null;

        //directory of the temporary file
        File outputDir = context.getCacheDir();
        Bitmap result;
        
        try {
            // Don't give your filename extension, since we're not creating a
            // properly formatted bitmap file structure
            outputFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
            outputFile.deleteOnExit();

            // This does the actual writing of data, to the file from the
            // bitmap
            randomAccessFile = new RandomAccessFile(outputFile, "rw");
            FileChannel channel = randomAccessFile.getChannel();

            // Buffer size is rowBytes times height; for a 100 px wide ARGB_8888 bitmap, 400 bytes
            // per row times 50 rows gives 20000.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);

            // Copy all of the pixels from the internal bitmap to the external
            // bitmap
            imgIn.copyPixelsToBuffer(map);

           // recycle the source bitmap, this will be no longer used.
          imgIn.recycle();
          System.gc();// try to force the bytes from the imgIn to be released

          // Create a new bitmap to load the bitmap again. 
          // Probably the memory will be available. 
          result = Bitmap.createBitmap(width, height, type);
          // copyPixelsToBuffer advanced the position, so it is rewound before the pixels are read
          // back.
          map.position(0);
          // load it back from temporary
          result.copyPixelsFromBuffer(map);
          // close the temporary file and channel , then delete that also
          channel.close();
          randomAccessFile.close();

          // delete the temp file
          outputFile.delete();
       } catch (Exception e) {
          return null;
       } finally {
          // Runs on success and failure alike; closing the file also closes its channel, and
          // deleteOnExit covers the case where delete fails.
          try { if (randomAccessFile != null) randomAccessFile.close(); } catch (Exception e) { }
          if (outputFile != null) {
             outputFile.delete();
          }
       }

        return result;
    }
	
	/**
	 * Collects keys first and removes afterwards, because removing from the map during entrySet
	 * iteration would throw ConcurrentModificationException. Each obsolete texture is deallocated
	 * once, however many loads allocated it; one that every user released is only dropped.
	 */
	public static void gc()
	{
		Iterator<Map.Entry<Integer, Texture>> entries = mTexturesPool.entrySet().iterator();
		Vector<Integer> obsolets = new Vector<Integer>();
		
		// detect and put to list obsolete textures
		while (entries.hasNext()) 
		{
		    Map.Entry<Integer, Texture> entry = entries.next();
		    Integer key = entry.getKey();
		    Texture value = entry.getValue();
		    
		    if(value.isObsolete())
		    	obsolets.add(key);
		}
		
		// free up obsolete textures
		
        Enumeration<Integer> e = obsolets.elements();
        while(e.hasMoreElements())
        {
        	Integer elKey = e.nextElement();
        	Texture texVal= mTexturesPool.get(elKey);
        	
			if(texVal.getHandler() != null)
				texVal.getHandler().deallocate();
			mTexturesPool.remove(elKey);
        }
	}
	
	public static String getName()
	{
		return mName;
	}
	
	/**
	 * Returns null outside debug mode, or when the id has no file name or the file is missing or
	 * undecodable, so the caller falls back to resources. The file name is appended directly to
	 * the path, which therefore must end with a separator.
	 */
	protected static Bitmap loadFromExternalDir(int resId)
	{
		Bitmap tmp = null;
		
		if(Debug.isDebugActive())
		{
			String filename = Core.getImageFromId(resId);
			if(filename == null)
			{
				Debug.warn(TAG, "=====================================");
				Debug.warn(TAG, "External image not found, will load from internal resources.");
				Debug.warn(TAG, "=====================================");
			}
			else
			{
				File img_path = new File(Core.getExternalImagePath()+filename);
				if(!img_path.exists())
				{
					Debug.warn(TAG, img_path.getPath()+" <- doesn't exists!");
				}
				else
				{
					Debug.inf(TAG, img_path.getPath()+" <- exists!");

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inScaled = false;
					options.inPurgeable = true;

					tmp = BitmapFactory.decodeFile(img_path.getPath(), options);
					
					if(tmp == null)
						Debug.err(TAG, "Bitmap couldn't be loaded...");
				}
			}
		}
		
		return tmp;
	}

}
