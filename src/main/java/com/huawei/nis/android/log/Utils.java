/*
 * Static helpers for the log package: formatting dates in an English locale, taking the file name
 * from a slash-separated path, and an empty test that defers to TextUtils.
 */
package com.huawei.nis.android.log;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils{
	public static String formatCurrentDate(String format) {
		return Utils.formatDate(new Date(System.currentTimeMillis()), format);
	}
	
	public static String formatDate(Date d, String format) {
		if (null == d) {
			return "";
		}
		if (TextUtils.isEmpty(format)) {
			return "";
		}
		// Each failure case returns an empty string: a null date, an empty pattern, or a pattern
		// that SimpleDateFormat rejects. Only the last case is logged.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			return sdf.format(d);
		} catch (Exception e) {
			Log.e(Utils.class.getName(), "e=" + e.toString());
			return "";
		}
	}
	
	/**
	 * 获取文件名称。
	 * @param fullPath 文件路径
	 * @param bWidthType 是否包含扩展名
	 * @return 函数执行结果
	 */
	public static String getFileName(String fullPath, boolean bWidthType)
	{
		String fileName = "";
		int index = 0;
		int indexType = 0;
		
		if(Utils.isEmpty(fullPath) == true)
		{
			return "";
		}
		
        // With no slash, lastIndexOf gives -1, so index + 1 is 0 and the name starts at the
        // beginning: "a.txt" gives "a". A dot only in a directory, as in "/a.b/c", lies before the
        // slash, so the result is "c".
        index = fullPath.lastIndexOf("/");
        indexType = fullPath.lastIndexOf(".");
        
        if(bWidthType == true)
        {
        	fileName = fullPath.substring(index + 1);
        }
        else	
        {	
        	// A dot at the start of the name, as in ".profile", is not treated as an extension. Example:
        	// "/sdcard/app.txt" gives "app".
        	if(indexType > index + 1)
        	{
        		fileName = fullPath.substring(index + 1, indexType);
        	}
        	else
        	{
        		fileName = fullPath.substring(index + 1);
        	}
        }
        
        return fileName;
	}
	
	public static boolean isEmpty(CharSequence str)
	{
		return TextUtils.isEmpty(str);
	}
}
