/*
 * Runs one full recognition pass on a card image. A new OcrEngine is started for the mode, the
 * JPEG is loaded through an ImageAdapter, and the user may be asked about a blurred image. The
 * fields are then recognized and copied into a Bizcard. Resources are released in the reverse
 * order of acquisition: fields, image, adapter, BCR session, engine. The static flags
 * waitingConfirm and resumeAllowed carry the user's answer back from the UI thread.
 */
package scan.idcard.reg;

import android.os.Message;

import java.io.File;

/**
 * OCR识别适配器
 */

public class OcrAdapter 
{
	public static final int STATUS_IDLE = 0;
	public final static int STATUS_SCANNING = 1;
	public final static int STATUS_RECOGNIZED = 2;
	public final static int STATUS_FAILED = 3;
	public final static int STATUS_CANCELLED = 4;
	public final static int STATUS_TIMEOUT = 6;
	public final static int STATUS_BUSY = 7;

	/**
	 * recognizeCard spins while this is true after posting the blur message; the UI must call
	 * setWaitingConfirm(false) to let it go on.
	 */
	private static boolean waitingConfirm = true;
	/**
	 * Read after the wait: true makes recognizeCard release everything and return 3, while false
	 * lets recognition run on the blurred image.
	 */
	private static boolean resumeAllowed = true;
	private static boolean cancelled = false;	
	/**
	 * recognizeCard is static and builds its own engine and adapter, so these instance objects are
	 * touched only by the constructor and finalize.
	 */
	private OcrEngine engine = null;
	private ImageAdapter imageAdapter = null;

	public static void setWaitingConfirm(boolean b) {
		waitingConfirm = b;
	}
	public static void setResumeAllowed(boolean b) {
		resumeAllowed = b;
	}
	public static void cancel() {
		cancelled = true;
		OcrEngine.cancelRecognition();
	}

	public OcrAdapter()
	{
		engine = new OcrEngine();
		imageAdapter = new ImageAdapter();
	}

	@Override
	public void finalize() {
		if (imageAdapter != null) {
			imageAdapter.finalize();
			imageAdapter = null;
		}
		if (engine != null) {
			engine.closeBcr();
			engine.finalize();
			engine = null;
		}
	}

	// -- 图像模式
	public static final int MODE_FRONT = 0;
	public static final int MODE_BACK  = 1;
	public static final int MODE_FULL  = 2;
	public static final int MODE_PARTIAL = 3;

	// -- 识别错误代码
	public static final int ERR_NO_DATA = -2;		// 没有识别结果
	public static final int ERR_START_FAILED = -1;

	// -- 图像模糊和清晰判别度
	public static final int LEVEL_NONE 	 = 0;
	public static final int LEVEL_LOW 	 = 1;
	public static final int LEVEL_MEDIUM = 2;
	public static final int LEVEL_HIGH	 = 3;
	public static final int LEVEL_MAX	 = 4;

	public static final int FLAG_NONE = 0;
	public static final int FLAG_DEFAULT = 0;

	/** @param memJpg		<br> 	jpeg图像数据
	 *  @param mode			<br> 	图像识别模式(MODE_BACK, MODE_FULL 或 MODE_PARTIAL)
	 *  @param format		<br> 	识别的数据类型
	 *  @param bizcard		<br> 	存储识别结果的数据对象
	 *  @param jpgFile		<br> 	存储图像的文件名，不需要存储时设为“no_need”
	 *  @return 				1-成功识别 \n
	 *   						-1-识别失败 \n
	 *   						-2-没有识别结果 \n
	 *   						3-图像模糊 \n
	 *   						4-图像模式无效
	 * */
	public static int recognizeCard(byte[] memJpg, int mode, int format, Bizcard bizcard, String jpgFile)
	{
		int ret = ERR_NO_DATA;

		// MODE_FRONT and any unknown value return STATUS_CANCELLED (4), which the javadoc lists as
		// an invalid mode.
		if (mode != MODE_BACK && mode != MODE_FULL && mode != MODE_PARTIAL)
			return STATUS_CANCELLED;

		OcrEngine eg = new OcrEngine();
		cancelled = false;
		
		String ini_file = Global.getFontDir()+ "/ScanBcr_mob.cfg";
		// Only the font directory's existence is checked; a missing cfg file surfaces later as a
		// startBcr failure.
		File f = new File(Global.getFontDir());
		if (!f.exists()) {
			System.out.println("\r\n OcrAdapter: data files not exist...\r\n");
			return ERR_NO_DATA;
		}
		
		if (eg.startBcr(ini_file, Global.getFontDir(), mode))
		{
			ImageAdapter adapter = new ImageAdapter();

			if (adapter.setMaxSize(ImageEngine.RESULT_OK, 90)) {
				if (adapter.loadImage(memJpg, jpgFile))
				{
					if (eg.loadImage(adapter.getElapsedMillis(), adapter.getWidth(), adapter.getHeight(), adapter.getChannels()))
					{
						// Image quality check: let the user decide about a blurred image
						if (Global.blurDetectEnabled && eg.checkImageQuality() && !cancelled) {
							// Both flags are reset before asking, so an earlier answer cannot leak
							// into this pass.
							waitingConfirm = true;
							resumeAllowed = true;
							// Without a handler no message is sent and nothing waits, so
							// resumeAllowed stays true and the call returns 3.
							if (Common.handler != null) {
								Message msg = new Message();
								msg.what = 2;  // blurred image
								Common.handler.sendMessage(msg);
								while (waitingConfirm) {
									// Wait for the user's answer
								}
							}
							if (resumeAllowed) {
								eg.freeImage();
								adapter.finalize();
								eg.closeBcr();
								return 3;
							}
						}
						// ret becomes 1 only when recognition succeeds and fillBizcard accepts a
						// non-null bizcard; the field list is released either way.
						if (eg.recognizeImage())
						{
							if (eg.fillBizcard(bizcard, format)) {
								ret = 1;
							}
							eg.releaseField();
						}
						else if (eg.needsReview()) {
							// Native status 3 gives -1; every other recognition failure keeps
							// ERR_NO_DATA (-2).
							ret = -1;
							eg.releaseField();
						}
						eg.freeImage();
					}
				}
			}
			// Runs whenever startBcr succeeded, including when setMaxSize or either load failed.
			adapter.finalize();
			eg.closeBcr();
		}
		else {
			System.out.println("\r\n OcrAdapter: start BCR failed...\r\n");
			ret = ERR_START_FAILED;
		}

		eg.finalize();

		return ret;
	}
}
