/*
 * Builds and caches the path of a hidden .ftad folder at the external storage root and joins file
 * names onto it, e.g. /sdcard becomes /sdcard/.ftad/.
 */
package com.brarelix.sdk.base.storage;

import android.os.Environment;

import com.brarelix.sdk.base.tool.StringUtils;

import java.io.File;

public final class StorageDir{

	public static String basePath = null;

	public static final String getFilePath(String filename){
		if(ensureDirectory()){
			return StringUtils.concat(basePath,filename);
		}
		return null;
	}
	
	public static final boolean ensureDirectory(){
		// Builds the path string once and creates no folder.
		if(basePath == null){
			//check sd card directory
			String sdCard = Environment.getExternalStorageDirectory().getPath();
			
			//build the hidden sdk directory path
			String sep = File.separator;
			if(!sdCard.endsWith(sep)){
				basePath = StringUtils.concat(sdCard,sep);
			}else{
				basePath = sdCard;
			}
			basePath = StringUtils.concat(basePath,".ftad",sep);
		}
		return true;
	}
}
