/*
 * Thin wrapper whose methods each forward to one ImageEngine held for the adapter's lifetime.
 */
package scan.idcard.reg;

public class ImageAdapter
{
	private ImageEngine imageEngine = null;
	public static final int MODE_NONE = 0;
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	public static final int MODE_LAST = 3;

	public static final int MODE_ALT = 1;
	
	public class ImageProperty {
		public int width = 0;
		public int height = 0;
		public int depth = 0;
	}
	
	public ImageAdapter()
	{
		imageEngine = new ImageEngine();
	}

	/**
	 * Finalizes the engine once and nulls the field, so a repeated call does nothing, but every
	 * other instance method then throws NullPointerException.
	 */
	public void finalize()
	{
		if (imageEngine != null)
		{
			imageEngine.finalize();
			imageEngine = null;
		}
	}

	public boolean setMaxSize(int w_max, int h_max)
	{
		return imageEngine.initImage(w_max, h_max);
	}

	public boolean loadImage(byte[] image, String format)
	{
		return imageEngine.loadJpeg(image, format);
	}

	public int getWidth()
	{
		return imageEngine.getWidth();
	}

	public int getHeight()
	{
		return imageEngine.getHeight();
	}

	public int getChannels()
	{
		return imageEngine.getComponents();
	}

	public long getElapsedMillis()
	{
		return imageEngine.getImageDataEx();
	}

	public boolean processFile(String srcName, String dstName, int flag, int bpp)
	{
		return imageEngine.scaleImage(srcName, dstName, flag, bpp);
	}

	/**
	 * Uses a separate engine, finalized before returning, and returns null when checkProperty
	 * fails for the file.
	 */
	public ImageProperty readProperty(String filename) {
		ImageProperty prop = null;
		ImageEngine engine = new ImageEngine();
		if (engine.checkProperty(filename)) {
			prop = new ImageProperty();
			prop.width = engine.getWidth();
			prop.height = engine.getHeight();
			prop.depth = engine.getComponents();
		}
		engine.finalize();
		return prop;
	}
}
