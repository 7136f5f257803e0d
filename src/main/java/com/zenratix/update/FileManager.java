/*
 * Builds a folder path under external storage, with a fixed subfolder plus the caller's folder
 * name, and creates the folder on construction. If storage is not mounted, the bare relative path
 * is used instead. File names are then resolved inside that folder to File or file Uri objects.
 */
package com.zenratix.update;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileManager {
    private String FilePath;
	private static final String FILE_PATH_STRING = File.separator + "fangda" + File.separator + "showpush" + File.separator;
    
    public FileManager(String filePath){
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    	{
    		FilePath = Environment.getExternalStorageDirectory() + FILE_PATH_STRING + filePath;
    	}
    	else
    	{
    		FilePath = FILE_PATH_STRING + filePath;
    	}
    	
    	mkdirs();
    }    
   
    private void mkdirs(){
    	File file = new File(FilePath);
    	// File.mkdirs also returns false when the folder already exists, so the message prints on
    	// each later construction as well as on real failures.
    	boolean mk = file.mkdirs();
        if (!mk)
            System.out.print("mkdirs fails");
    }

    public File getFile(String fileName) {
        return new File(FilePath + File.separator + fileName);
    }

    public Uri getFileUri(String fileName) {
    	return Uri.fromFile(getFile(fileName));
    }

}
