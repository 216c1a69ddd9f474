/*
 * Manages locally stored images keyed by an id: reading them back as streams, writing decoded
 * images as JPEG, deleting folder contents, and opening arbitrary files. Brand, discount and mall
 * images each use their own SD directory, with MessageHolder.ROMDIR as the shared alternative.
 * Reads try ROMDIR first and the SD directory second, while writes choose the SD directory
 * whenever it exists, so a same-named file under ROMDIR wins on read.
 */
package com.zendalin.product.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.zendalin.product.Const.MessageHolder;

public class FileTool {

	/**
	 * True only for the MEDIA_MOUNTED state; a read-only mount reports a different state and gives
	 * false.
	 */
	public static boolean judgeSDExists() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns null when neither file exists; otherwise the caller owns the opened stream and must
	 * close it.
	 */
	public static InputStream getInStream(String brandId) throws IOException {
		InputStream fis = null;
		File testFile = new File(MessageHolder.ROMDIR,
				brandId);
		File testFile2 = new File(MessageHolder.SDDIR, brandId);

		if (testFile.exists() ) {
			fis = new FileInputStream(testFile);
		} else if ( testFile2.exists()) {
			fis = new FileInputStream(testFile2);
		}

		return fis;
	}

	/**
	 * Same lookup as getInStream, but the second place searched is the discount directory.
	 */
	public static InputStream getdisInStream(String brandId) throws IOException {
		InputStream fis = null;
		File testFile = new File(MessageHolder.ROMDIR,
				brandId);
		File testFile2 = new File(MessageHolder.SDDISCOUNT, brandId);

		if (testFile.exists() ) {
			fis = new FileInputStream(testFile);
		} else if ( testFile2.exists()) {
			fis = new FileInputStream(testFile2);
		}

		return fis;
	}
	/**
	 * Same lookup again, with the mall directory as the second place searched.
	 */
	public static InputStream getmallInStream(String mallId) throws IOException {
		InputStream fis = null;
		File testFile = new File(MessageHolder.ROMDIR,
				mallId);
		File testFile2 = new File(MessageHolder.SDDIR1, mallId);

		if (testFile.exists() ) {
			fis = new FileInputStream(testFile);
		} else if ( testFile2.exists()) {
			fis = new FileInputStream(testFile2);
		}

		return fis;
	}
	

	/**
	 * Picks the SD directory if it exists, else ROMDIR if that exists; with neither, fileLogo
	 * stays null and the FileOutputStream constructor throws. The input is decoded and re-encoded
	 * as JPEG at quality 100, so transparency is lost, and input that does not decode gives a null
	 * bitmap and an exception at compress. The input stream is left open for the caller.
	 */
	public static void storeInStream(String brandId, InputStream inStream)
			throws Exception {
		File testDir = new File(MessageHolder.SDDIR);
		File testDir2 = new File(MessageHolder.ROMDIR);
		
		File fileLogo=null;
		
		if (testDir.exists()) {
			 fileLogo = new File(MessageHolder.SDDIR, brandId);
			
		} else{
			if( testDir2.exists()){
				fileLogo=new File(MessageHolder.ROMDIR,brandId);
			}
		}
		FileOutputStream outStream = new FileOutputStream(fileLogo);
		BufferedOutputStream bos = new BufferedOutputStream(outStream);
		Bitmap bm = BitmapFactory.decodeStream(inStream);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}
	
	/**
	 * Same as storeInStream with the discount directory as first choice.
	 */
	public static void storedisInStream(String discountid, InputStream input) throws Exception {
		File testDir = new File(MessageHolder.SDDISCOUNT);
		File testDir2 = new File(MessageHolder.ROMDIR);
		
		File fileLogo=null;
		
		if (testDir.exists()) {
			 fileLogo = new File(MessageHolder.SDDISCOUNT, discountid);
			
		} else{
			if( testDir2.exists()){
				fileLogo=new File(MessageHolder.ROMDIR,discountid);
			}
		}
		FileOutputStream outStream = new FileOutputStream(fileLogo);
		BufferedOutputStream bos = new BufferedOutputStream(outStream);
		Bitmap bm = BitmapFactory.decodeStream(input);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		
	}
	/**
	 * Same as storeInStream with the mall directory as first choice.
	 */
	public static void storemallInStream(String mallId, InputStream input) throws Exception {
		File testDir = new File(MessageHolder.SDDIR1);
		File testDir2 = new File(MessageHolder.ROMDIR);
		
		File fileLogo=null;
		
		if (testDir.exists()) {
			 fileLogo = new File(MessageHolder.SDDIR1, mallId);
			
		} else{
			if( testDir2.exists()){
				fileLogo=new File(MessageHolder.ROMDIR,mallId);
			}
		}
		FileOutputStream outStream = new FileOutputStream(fileLogo);
		BufferedOutputStream bos = new BufferedOutputStream(outStream);
		Bitmap bm = BitmapFactory.decodeStream(input);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		
	}

	
	/**
	 * Empties the folder through delAllFile, then removes the folder itself; any exception is only
	 * logged, and a false result from delete goes unnoticed.
	 */
	public static void delFolder(String folderPath) {  
        try {  
            String filePath = folderPath;  
            delAllFile(filePath); // 删除完里面所有内容  
            java.io.File myFilePath = new java.io.File(filePath);  
            myFilePath.delete(); // 删除空文件夹  
        } catch (Exception e) {  
            Log.i("LOGCAT", "删除文件夹操作出错");  
 
        }  
 
    }  
   
   	// 删除指定文件夹下所有文件  
    // param path 文件夹完整绝对路径  
    public static void delAllFile(String path) {  
        // A missing path or a plain file is left untouched.
        File file = new File(path); 
        if (!file.exists()) {  
            return;  
        }  
        if (!file.isDirectory()) {  
            return;  
        }  
        String[] tempList = file.list();  
        File temp = null;  
        for (int i = 0; i < tempList.length; i++) { 
            // Avoids a doubled separator when path already ends with one, e.g. "/a/" plus "b"
            // gives "/a/b".
            if (path.endsWith(File.separator)) {  
                temp = new File(path + tempList[i]);  
            } else {  
                temp = new File(path + File.separator + tempList[i]);  
            }  
            if (temp.isFile()) {  
                temp.delete();  
            }  
            // Subfolders are emptied by recursion and then removed with delFolder, so nested trees
            // are cleared from the bottom up.
            if (temp.isDirectory()) {  
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件   
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹  
            }  
        }    
   
    }  

    
	/**
	 * 将文件转成input流
	 */
	public static InputStream FileintoStream(File file) {
		// Returns null if the file cannot be opened, after logging the error; on success the
		// caller must close the buffered stream.
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
		} catch (Exception e) {
			Log.e("FILEERROR", e.toString());
		}
		return in;
	}
}
