/*
 * Shows scaled-down images of local picture and video files in ImageViews, loading them on a
 * background AsyncTask when no cached copy exists. A lookup tries the memory cache first and then
 * the file cache. A finished background load stores its bitmap in both caches under the file name.
 * The view's tag holds the file name it should show, and a finished load draws only when the tag
 * still matches. One shared instance is created lazily by getInstance.
 */
package com.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.miletro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsyncImageLoader {
	
	private static final String TAG = "AsyncImageLoader";
	private static AsyncImageLoader imageLoader;
    private MemoryCache memoryCache = new MemoryCache();
    private FileCache fileCache;
     
   private AsyncImageLoader(Context context){
      fileCache = new FileCache(context); 
   }
    
    /**
     * The first call's Context builds the file cache; later calls ignore their Context and return
     * the same instance.
     */
    public static AsyncImageLoader getInstance(Context context){
       if(imageLoader == null){
          imageLoader = new AsyncImageLoader(context);
       }
       return imageLoader;
    }
 
     /**
      * Always starts a background load, skipping both caches, and sets no tag. Its result is drawn
      * only if the view's tag already equals fileName.
      */
     public void displayImageBitmap(ImageView imageView, String fileName, String filepath, String type) { 
          new AsyncImageDownloader(imageView, fileName, filepath, type).execute(); 
      }
     
     public void displayBitmap(ImageView imageView, String fileName, String filepath, String type){
    	 // A null or empty name returns at once and leaves the view unchanged.
    	 if(fileName == null || "".equals(fileName)) return;
		  Bitmap bitmap = getBitmap(fileName);
		  // The view shows the file named in its tag; a load for another file that ends later leaves it.
		  imageView.setTag(fileName);
		  if(bitmap != null)
		     {
		          imageView.setImageBitmap(bitmap);
		     }
		  else{
			  new AsyncImageDownloader(imageView, fileName, filepath, type).execute();
		  }
    	 
     }
     
     /**
      * Creates a thumbnail of a local video file, scaled to the given size.
      */
     private Bitmap getVideoThumbnail(String videoUrl, int width, int height, int kind) {
       Bitmap bitmap =  ThumbnailUtils.createVideoThumbnail(videoUrl, kind);
       if (bitmap != null){
    	   bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                   ThumbnailUtils.OPTIONS_RECYCLE_INPUT);   
       }
       
       return bitmap;
     }
     
     /**
      * Returns null when neither cache holds the name. It decodes only a cached file, never the
      * source at filepath.
      */
     public Bitmap getBitmap(String url) 
     {
       //从内存缓存中获取图片
          Bitmap bitmap = memoryCache.get(url); 
           if(bitmap == null){
             //文件缓存中获取
           File file = fileCache.getFile(url);
           if(file != null){
              bitmap = BitmapHelper.decodeFile(file, null);
           }
        }
        return bitmap; 
     }
     
     class AsyncImageDownloader extends AsyncTask<Void, Void, Bitmap>{
        private ImageView imageView;
        private String fileName;
        private String filepath;
        private String type;
        public AsyncImageDownloader(ImageView imageView, String fileName, String filepath, String type){
           this.imageView = imageView;
           this.fileName = fileName;
           this.filepath = filepath;
           this.type = type;
        }
        
        /**
         * Shows the default file icon while the load runs, so the view does not keep showing its
         * previous image.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        	imageView.setImageResource(R.drawable.file_icon_default);
        }
         @Override
         protected Bitmap doInBackground(Void... arg0) {
        	Bitmap newBitmap = null;
        	// Any type other than "video" or "pic" yields null, and the view keeps the
        	// placeholder.
        	if(type.equals("video")){
        		// The thumbnail is scaled to 60 by 40 pixels.
        		newBitmap = getVideoThumbnail(filepath, 60, 40, 3);
        	}else if(type.equals("pic")){
        		try {
        			InputStream is = (InputStream) new FileInputStream(
							new File(filepath));
        			 BitmapFactory.Options options=new BitmapFactory.Options();  
       			     options.inJustDecodeBounds = false;  
       			     // Sample size 10 decodes at one tenth of the width and height, about 1/100 of
       			     // the pixels.
       			     options.inSampleSize = 10; // 图片的缩放比例
					newBitmap = BitmapFactory.decodeStream(is,null,options);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
           return newBitmap;
         }
         
         @Override
         protected void onPostExecute(Bitmap result) {
             super.onPostExecute(result);
                  if(result != null && imageView != null && fileName.equals(imageView.getTag()))
                  {
                      imageView.setImageBitmap(result);
                  }
                  // Caching happens whether or not the view was drawn, so a later displayBitmap
                  // for this name can hit a cache instead of loading again.
                  memoryCache.put(fileName, result);
                  fileCache.put(fileName, result);
         }
     }
    
    /**
     * Empties both caches. Bitmaps already set on views stay on screen.
     */
    public void clearCache(){
       if(memoryCache != null){
           memoryCache.clear();
       }
        
       if(fileCache != null){
          fileCache.clear();
       }
    }

}
