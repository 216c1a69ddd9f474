/*
 * Downloads a bitmap in the background for an ImageView whose tag holds an image URL, then shows
 * it on the UI thread. doInBackground reads the tag and fetches through loadBitmapFromUrl. It
 * records the view and URL in fields that onPostExecute reads afterwards, so each instance serves
 * one execute call. An optional second view, passed as the second argument, has its layout height
 * changed before the image is set.
 */
package com.zendalin.product.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Asyncclass extends AsyncTask<ImageView,Void,Bitmap>{
        private String tag;
        private ImageView gview;
        private ImageView bg;
        @Override
        protected Bitmap doInBackground(ImageView... params) {
            Bitmap bmp = null;
                 // Only an argument list of exactly two views sets bg; with one view bg stays null
                 // and onPostExecute takes the plain branch.
                 if(params.length == 2){
                	 bg = params[1];
                 }
            ImageView view = params[0];
            // A view without a tag skips the download and returns null, so nothing is shown later.
            if(view.getTag() != null){
                try{
                    tag = view.getTag().toString();
                    bmp = loadBitmapFromUrl(tag);
                }catch(Exception e){
                    Log.v("img",e.toString());
                    // Returning here leaves gview unset; onPostExecute still works because it
                    // tests result for null before reading gview.
                    return null;
                }
            }
            gview = view;
            return bmp;  
        }
        public void loadbim() {
        	
			
		}
		@Override
        protected void onPostExecute(Bitmap result) {
            // only show the bitmap if the view still carries the same tag
            if(result != null && gview.getTag().toString().equals(tag)){
            	int width=result.getWidth();
                	if(bg != null){
                		int height=result.getHeight();
                		ViewGroup.LayoutParams lp =bg.getLayoutParams();
                		// The height becomes the bitmap's width plus its height, e.g. a 120 by 80
                		// bitmap gives 200.
                		lp.height=width+height;
                		gview.setImageBitmap(result);
                	}else{
                		gview.setImageBitmap(result);
                	}
                
                
            }
           
        };
       /**
        * Returns null when the URL or URI is malformed, on an I/O error, or when the body cannot
        * be decoded as an image; a new client is made for each call.
        */
       public static  Bitmap loadBitmapFromUrl(String url){
    	   Bitmap bitmap = null;
    	   HttpGet httpRequest = null;
    	   try {
    		   URL imgurl = new URL(url);
    		   try {
    			   httpRequest = new HttpGet(imgurl.toURI());//请求的路径
			   } catch (URISyntaxException e) {
				   e.printStackTrace();
				   return null;
			   }  
    		   HttpClient httpclient = new DefaultHttpClient();  
    		   HttpResponse response = httpclient.execute(httpRequest);  
    		   HttpEntity entity = response.getEntity();  
    		   // The buffered entity holds the whole response body in memory before decoding
    		   // starts.
    		   BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);  
    		   InputStream instream = bufHttpEntity.getContent();  
    		   bitmap = BitmapFactory.decodeStream(instream);
    		   httpclient.getConnectionManager().shutdown();
    		   
           } catch (MalformedURLException e) {  
        	   
        	   Log.i("((((((((((((((","图片加载问题1");
               e.printStackTrace();  
           } catch (IOException e) { 
        	   Log.i("((((((((((((((","图片加载问题1");
               e.printStackTrace();  
           }
    	   return bitmap;  
       }
    }
