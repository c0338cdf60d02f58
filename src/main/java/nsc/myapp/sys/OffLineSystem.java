/*
 * Keeps one shared instance that saves an OfflineMapping to the app file offline.obj through
 * FileUtil and reads it back. isSystemUpdate compares a given mapping with the stored one by
 * equals, logging the check and its result. It returns true when the two are equal.
 */
package nsc.myapp.sys;

import android.content.Context;

import java.io.IOException;

import nsc.commonbean.myapp.OfflineMapping;
import nsc.myapp.util.FileUtil;
import nsc.myapp.util.RunTimeLog;

public class OffLineSystem {
	private String fileName = "offline.obj";
	private static OffLineSystem instance = new OffLineSystem();
	
	private String splashResourceId;
	private Integer themeId;	
	
	private OffLineSystem(){
		
	}
	
	public static OffLineSystem getInstance(){
		return instance;
	}
	
	public void saveConfig(Context context,OfflineMapping offlineMapping){
		try {			
			FileUtil.writeObject(context, fileName, offlineMapping);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public OfflineMapping getOfflineData(Context context){
		try {			
			return (OfflineMapping)FileUtil.readObject(context, fileName);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// An IOException or ClassNotFoundException is printed and yields null.
		return null;
	}
	
	public boolean isSystemUpdate(Context context,OfflineMapping offlineMapping){
		RunTimeLog.log(context, "isSystem update");
		OfflineMapping onDataMapping = getOfflineData(context);		
		// With nothing stored, onDataMapping is null and, by the equals contract, the result is
		// false.
		boolean ret = offlineMapping.equals(onDataMapping);
		RunTimeLog.log(context, ret+"");
		return ret;
	}
}
