/*
 * Loads the IDCardengine native library once, when the class is first used, and declares the JNI
 * calls that OcrEngine makes. Engine, image and field handles are plain longs held by native code.
 * Calls that create or free a handle take a one-element long array, so the native side can write
 * or clear the handle in place. The cancel flag and state are static, so every instance shares
 * them, and each new instance clears both.
 */
package scan.idcard.reg;

import android.util.Log;

public class NativeOcr 
{
	private static final String LIB_NAME = "IDCardengine";
	/**
	 * No separator is inserted, so Global.libDir must end with one; the result has the form
	 * <libDir>libIDCardengine.so.
	 */
	private static final String LIB_PATH = Global.libDir + "lib" + LIB_NAME + ".so";
	
	static
	{
		try {
			// With libDirSet the absolute path above is loaded; otherwise the system library path
			// resolves the short name.
			if (Global.libDirSet)
				System.load(LIB_PATH);
			else
				System.loadLibrary(LIB_NAME);
		} catch (Exception e) {
			// Only Exception subclasses reach this log; link failures are Errors and pass through
			// to the caller.
			Log.e("JNI",e.toString());
		}
	}

	public native long getYData(byte[] imgData, int width, int height);
	public native long loadImageMem(long engine, long image, int jpegLen, int width, int height);
	public native int startBCR(long[] engine, byte[] workDir, byte[] ini, int cardMode);
	/** @param engine [IN]		<br> handle to the BCR engine
	 *  @param image [IN]		<br> BCR image handle
	 *  @param quality [IN]		<br> image check level
	 *  @return 2 -- means image is blur 
	 */
	public native int imageChecking(long engine,long image,int quality);
	public native int doImageBCR(long engine, long image, long[] field);
	public native int freeImage(long engine, long[] image);
	public native int closeBCR(long[] engine);
	public native int getFieldId(long field);
	public native int getFieldText(long field, byte[] buf_in, int bufLen);
	public native int hasPinYin(long field);
	public native int getPinYin(long field, byte[] pinyin, int bufLen);
	public native long getNextField(long field);
	public native void freeBField(long engine, long field, int ppMemAllocFree);
	public native int CodeConvert(long handle, byte[] buffer, int bufLen);
	public native int DoLineOCR(long engine, long image, byte[] result, int bufLen);
	public native int ImageConvert(long engine, long image, int mode);
	public native int codeConvert(long handle, byte[] buffer, int bufLen);
	public native int getLastErr(long engine, byte[] buffer, int bufLen);
	public native int getVersionString(byte[] buffer, int bufLen);
	public native int getangle(long image, int mode);
	public native int getheadImgRect(long engine, int[] rect);
	public native int setoption(long engine, byte[] key, byte[] value);
	
	private static boolean cancelRequested = false;
	
	private static int state = 0;
	/**
	 * Called from OcrEngine.cancelRecognition; the value is static, so it applies to every
	 * instance.
	 */
	public static void setCancel(boolean cancel) { cancelRequested = cancel; }
	public static void resetState() {
		state = 0;
		cancelRequested = false;
	}
	
	public NativeOcr()
	{
		resetState();
	}
	
	@Override
	public void finalize()
	{
	}
}
