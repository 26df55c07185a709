/*
 * Wraps one native image-engine handle, which the constructor creates through NativeImage and
 * finalize releases, and sends each image operation through that handle. Each boolean method
 * returns true only when the native status equals RESULT_OK. The getters return 0 or null when
 * nativeImage is absent. Load an image with loadJpeg before reading it back with the getters or
 * writing it with saveImage. scaleImage works on file paths alone and never touches the handle.
 */
package scan.idcard.reg;

public class ImageEngine 
{
	public static final int RESULT_OK = 1;
	public static final int RESULT_FALSE = 0;
	public static final int RESULT_ERROR = -1;
	public static final int RESULT_ERROR_PARAM = -2;
	public static final int RESULT_ERROR_STATE = -3;
	
	/**
	 * Handle from createEngine; while it is 0, finalize skips all native cleanup.
	 */
	protected long engineHandle = 0;
	protected long engineState = 0;
	
	protected NativeImage nativeImage = null;
	
	public ImageEngine() {
		nativeImage = new NativeImage();
		engineHandle = nativeImage.createEngine();
	}
	
	/**
	 * Frees the engine's current image before closing the engine that owns it; zeroing the handle
	 * afterwards makes a second call do nothing.
	 */
	@Override
	public void finalize() {
		if (nativeImage != null && engineHandle != 0)
		{
			nativeImage.freeImage(engineHandle);
			nativeImage.closeEngine(engineHandle);
			engineHandle = 0;
			engineState = 0;
		}
	}
	
	public boolean initImage(int iDPI, int iSize)
	{
		return (nativeImage != null && nativeImage.initImage(engineHandle, iDPI, iSize)==RESULT_OK);
	}
	
	/**
	 * The JPEG is decoded into the engine first. On success, and unless fileName is exactly
	 * "no_need", a copy is written to hotcard/images/idc/ under the external storage root. The
	 * save status is ignored, so a failed copy still returns true. A null imageData or fileName
	 * throws once nativeImage is set.
	 */
	public boolean loadJpeg(byte[] imageData, String fileName)
	{
		if (nativeImage != null && nativeImage.loadmemjpg(engineHandle, imageData, imageData.length)==RESULT_OK)
		{
			if (!fileName.equals("no_need")) {
				String tmpPath = Global.externalStorageRoot+"/hotcard/images/idc/"+fileName;
            	nativeImage.saveImage(engineHandle, StringManager.toUtf8Bytes(tmpPath));
			}
			return true;
		}
		else
			return false;
	}
	
	public boolean saveImage(String fileName)
	{
		return (nativeImage != null && nativeImage.saveImage(engineHandle, StringManager.toUtf8Bytes(fileName))==RESULT_OK);
	}
	
	public boolean setSaveParams(byte[] imgHeader, int iQuality, int iColorSpace, int iJpegsubsamp)
	{
		return (nativeImage != null && nativeImage.setSaveParams(engineHandle, imgHeader, iQuality, iColorSpace, iJpegsubsamp)==RESULT_OK);
	}
	
	public boolean isGrayImage()
	{
		return (nativeImage != null && nativeImage.isGrayImage(engineHandle)==RESULT_OK);
	}
	
	public int getWidth()
	{
		if (nativeImage != null)
			return nativeImage.getImageWidth(engineHandle);
		else
			return 0;
	}
	
	public int getHeight()
	{
		if (nativeImage != null)
			return nativeImage.getImageHeight(engineHandle);
		else
			return 0;
	}
	
	public int getComponents()
	{
		if (nativeImage != null)
			return nativeImage.getImageComponent(engineHandle);
		else
			return 0;
	}
	
	public byte[] getImageData()
	{
		if (nativeImage != null)
			return nativeImage.getImageData(engineHandle);
		else
			return null;
	}
	
	public long getImageDataEx()
	{
		if (nativeImage != null)
			return nativeImage.getImageDataEx(engineHandle);
		else
			return 0;
	}
	
	/**
	 * Both paths go to native code as zero-terminated UTF-8 bytes, and engineHandle is not passed,
	 * so the image loaded in this engine is left as it is.
	 */
	public boolean scaleImage(String srcFileName, String dstFileName, int scaleWidth, int scaleHeight)
	{
		return (nativeImage != null && nativeImage.scale(StringManager.toUtf8Bytes(srcFileName), StringManager.toUtf8Bytes(dstFileName), scaleWidth, scaleHeight)==RESULT_OK);
	}
	
	public boolean checkProperty(String fileName)
	{
		return (nativeImage != null && nativeImage.getProperty(engineHandle, StringManager.toUtf8Bytes(fileName))==RESULT_OK);
	}
}
