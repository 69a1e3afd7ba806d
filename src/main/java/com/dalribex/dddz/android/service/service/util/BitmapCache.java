/*
 * Caches decoded Bitmaps in a Hashtable of soft references keyed by Integer, so the VM may reclaim
 * images under memory pressure while the map still holds their keys. Each reference is registered
 * on a ReferenceQueue with its key, and cleanCache drains that queue to drop the matching entries;
 * addCacheBitmap runs it before every insert. getBitmap and getBackgroundBitmap look in the map
 * first and decode a resource only on a miss, while getByteBitmap always decodes.
 */
package com.dalribex.dddz.android.service.service.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BitmapCache
{
    
    private static BitmapCache cache;//图片缓存实例  
    private Hashtable<Integer, MySoftRef> hashRefs;//用来存储缓存图片的软应用hash表  
    private ReferenceQueue<Bitmap> q;//用来标记的垃圾队列引用  
    /**
     * Remembers its own key because the queue hands back only the reference, and cleanCache needs
     * the key to remove the map entry.
     */
    public class MySoftRef extends SoftReference<Bitmap>
    {
        private Integer _key = 0;
        public MySoftRef(Bitmap bmp, ReferenceQueue<Bitmap> q, int key)
        {
            super(bmp, q);
            _key = key;
        }
    }
    
    /** 
      * 单例模式的获取指定实例。 
      * @return 缓存实例 
      */
    public static BitmapCache getInstance()
    {
        if (cache == null)
        {
            cache = new BitmapCache();
        }
        return cache;
    }
    
    /** 
     * 创建一缓存实例的方法 
     */
    public BitmapCache()
    {
        hashRefs = new Hashtable<Integer, MySoftRef>();
        q = new ReferenceQueue<Bitmap>();
    }
    
    /** 
     * 添加一个bitmap对象的缓存 
     * @param bmp 
     * @param key 
     */
    public void addCacheBitmap(Bitmap bmp, Integer key)
    {
        cleanCache();// 清除垃圾引用  
        MySoftRef ref = new MySoftRef(bmp, q, key);
        hashRefs.put(key, ref);
    }
    
    /** 
     * 解码BitmapFactory 
     * @param resId 
     * @param context 
     * @return 解码失败时为null 
     */
    public Bitmap getBitmap(int resId, Context context)
    {
        //缓存中是否有该图片  
        Bitmap bmp = null;
        
        // A hit can still yield null when the VM has cleared the soft reference; that case falls
        // through to a fresh decode below.
        if (hashRefs.containsKey(resId))
        {
            MySoftRef ref = hashRefs.get(resId);
            bmp = ref.get();
        }
        
        //如果缓存中没有图片  
        if (bmp == null)
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            try
            {
                
                bmp = BitmapFactory.decodeResource(context.getResources(), resId, opt);
                // Stored under the resource id itself; getBackgroundBitmap uses the negated id so
                // both sizes can be cached side by side.
                this.addCacheBitmap(bmp, resId);
            }
            catch (OutOfMemoryError e)
            {
                // Out of memory is caught rather than thrown, so callers only ever see null; the
                // finally block requests a collection after every decode attempt, success or not.
                bmp = null;
                System.gc();
            }
            catch (Exception e)
            {
                bmp = null;
            }
            finally
            {
                System.gc();
            }
            
        }
        return bmp;
    }
    
    /** 
     * 解码BitmapFactory 
     * @param resId 
     * @param context 
     * @return 解码失败时为null 
     */
    public Bitmap getBackgroundBitmap(int resId, Context context)
    {
        //缓存中是否有该图片  
        Bitmap bmp = null;
        
        // 以-resId为键，不与getBitmap解码的原尺寸图片混用
        if (hashRefs.containsKey(-resId))
        {
            MySoftRef ref = hashRefs.get(-resId);
            bmp = ref.get();
        }
        
        //如果缓存中没有图片  
        if (bmp == null)
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            // Sample size 2 halves width and height, so a 1080x1920 resource decodes to 540x960,
            // about a quarter of the memory.
            opt.inSampleSize = 2;
            try
            {
                
                bmp = BitmapFactory.decodeResource(context.getResources(), resId, opt);
                this.addCacheBitmap(bmp, -resId);
            }
            catch (OutOfMemoryError e)
            {
                bmp = null;
                System.gc();
            }
            catch (Exception e)
            {
                bmp = null;
            }
            finally
            {
                System.gc();
            }
            
        }
        return bmp;
    }
    
    /** 
     * 解码BitmapFactory 
     * @param b 
     * @param context 
     * @return 解码失败时为null 
     */
    public Bitmap getByteBitmap(byte[] b, Context context)
    {
        //缓存中是否有该图片  
        Bitmap bmp = null;
        
        //如果缓存中没有图片  
        if (bmp == null)
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            try
            {
                // An empty array returns null without decoding; a null array throws inside the try
                // and becomes null through the Exception handler.
                if (b.length > 0)
                {
                    bmp = BitmapFactory.decodeByteArray(b, 0, b.length, opt);
                    // Keyed by the array length, so a later array of the same length replaces this
                    // entry; the map is not looked up before decoding.
                    this.addCacheBitmap(bmp, b.length);
                }
                else
                {
                    bmp = null;
                }
            }
            catch (OutOfMemoryError e)
            {
                bmp = null;
                System.gc();
            }
            catch (Exception e)
            {
                bmp = null;
            }
            finally
            {
                System.gc();
            }
            
        }
        return bmp;
    }
    
    /** 
     * 清除缓存中标记的垃圾引用 
     */
    public void cleanCache()
    {
        MySoftRef ref = null;
        // poll does not block, so the loop removes only entries whose bitmaps the collector has
        // already cleared and enqueued.
        while ((ref = (MySoftRef)q.poll()) != null)
        {
            hashRefs.remove((ref)._key);
        }
    }
    
    /** 
     * 清除cache。 删除所有的缓存图片。 
     */
    public void clearCache()
    {
        cleanCache();
        // Drops every entry, including ones whose bitmaps are still reachable; the Bitmaps
        // themselves are not recycled here.
        hashRefs.clear();
        System.gc();
        System.runFinalization();
    }
}
