/*
 * Static helpers that scale a bitmap to a given width, encode a bitmap as PNG bytes and decode an
 * image file.
 */
package com.zendalin.product.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class UtilBitmap

{
		/***
		 * 对Bitmap 进行缩放。
		 * @param bitmap  图片文件。
		 * @param width   缩放的宽度。
		 * @return  缩放后的Bitmap 对象。
		 */
		public static Bitmap ResizeBitmap(Bitmap bitmap, float width) {
	        // A 400 by 300 bitmap with width 200 gets height 150 and a scale of 0.5 on both axes.
	        int w = bitmap.getWidth();
	        int h = bitmap.getHeight();
	        //按原图宽高比计算缩放后的高度
	        int height = (int) ((float) h / w * width);
	        //获取要缩放的比例
	        float xSale = width / w;
	        float ySale = (float) height / h;
	        //依据给定的比例进行拉升，进而获取符合的拉伸后的图片。
	        Matrix matrix = new Matrix();
	        matrix.postScale(xSale,ySale);
	        Bitmap newBitmap = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
	        //比例不变时返回的是原图，此时不能回收
	        if (newBitmap != bitmap) {
	            // When a new bitmap is made, the caller's input is recycled and must not be used
	            // afterwards.
	            bitmap.recycle();
	        }
	        return newBitmap;
	    }
		
	/**
	 * 将传入的Bitmap 对象压缩为PNG 字节数组
	 * @param bitmap  图片
	 * @param quality 压缩质量
	 * @return PNG 字节数组
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality) {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      // PNG is lossless, so Android ignores the quality value for this format.
	      bitmap.compress(Bitmap.CompressFormat.PNG, quality,  baos);
	 
	      return baos.toByteArray();
	}
	
	//根据文件获取Bitmap对象
    public static Bitmap getBitmapForFile(String filename)
    {
          Bitmap bitmap=null;
          try
          {
                // A file that is missing or cannot be decoded gives null, and any exception also
                // ends as null.
                bitmap=BitmapFactory.decodeFile(filename);
          }
          catch(Exception ex)
          {
                bitmap=null;
          }
         return bitmap;
    }
}
