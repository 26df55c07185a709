/*
 * Shows the camera preview and takes one ID photo each time a camera is open. The surface
 * callbacks open camera 0, apply Global's sizes and modes with a preview restart, and release the
 * device. A capture runs as a chain: startAutoFocus requests focus, its callback calls
 * takePicture, and the JPEG callback releases the camera, crops the image into Global.bitmap and
 * writes it to Global.picturePath. Outcomes reach the caller only as codes on the handler, and
 * because the camera is released after each photo, the next capture needs a new surface.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理照相功能
 * 
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback
{
	private SurfaceHolder holder = null;
	protected Camera camera = null;
	/**
	 * Receives the result codes from sendResult: 1 open or setup failed, 2 JPEG written, 3 focus
	 * or capture failed, 4 shutter or raw frame.
	 */
	private Handler handler = null;

	/**
	 * The handler given here receives every result code, and registering as the holder's callback
	 * lets the surface lifecycle open, configure and release the camera.
	 */
	public CameraView(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
		try
		{
			holder = getHolder();
			holder.addCallback(this);
			// 设置surface不管理的类型（照相机预览界面需设置此属性）
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 连接照相机 连接失败则退出
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			System.out.println(" CV: surfaceCreated...");
			// Both a null result and an exception from the open end in code 1, with camera left
			// null.
			camera = Camera.open(0);
			if (camera == null)
			{
				System.out.println(" CV: open camera failed!");
				sendResult(1);
				return;
			}
			// Global.displayOrientation must be set through Common before this surface is created,
			// since later changes take effect only on a new surface.
			camera.setDisplayOrientation(Global.displayOrientation);
			camera.setPreviewDisplay(holder);
		} catch (Exception e)
		{
			e.printStackTrace();
			sendResult(1);
		}
	}

	/**
	 * 设置照相属性 开启预览界面
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		System.out.println(" CV: surfaceChanged...");
		try
		{
			if (camera != null)
			{
				// stop preview before make changes
				camera.stopPreview();
				long startTime = SystemClock.uptimeMillis();
				// setCameraParams rewrites Global.pictureWidth and pictureHeight to a supported
				// size, which saveJpegFile later uses as its crop size.
				setCameraParams();
				long deltaTime = SystemClock.uptimeMillis() - startTime;
				System.out.println(" CV: set Parameters in " + deltaTime
						+ " ms");
				// start preview with new settings
				camera.startPreview();
				System.out.println(" CV: start preview ok");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			sendResult(1);
		}
	}

	/**
	 * 销毁照相机
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		System.out.println(" CV: surfaceDestroyed...");
		releaseCamera();
	}

	/**
	 * 释放照相机设备
	 */
	private void releaseCamera()
	{
		// May be called more than once; the field is cleared even when stopPreview or release
		// throws, and from then on startAutoFocus reports code 3.
		try
		{
			if (camera != null)
			{
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		camera = null;
	}

	/**
	 * 设置照相参数
	 */
	private void setCameraParams()
	{
		Camera.Parameters parameters = camera.getParameters();
		System.out.println(" CV: setting params...");
		// set preview size
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		if (previewSizes != null)
		{
			List<Integer> mList = new ArrayList<Integer>();
			// The preview target is the longer of Global.previewWidth and previewHeight, so
			// portrait and landscape values give the same target.
			int expectedWidth = Math.max(Global.previewWidth,
					Global.previewHeight);
			int i;
			int count = previewSizes.size();
			System.out.printf(" CV: preview count=%d, size= \r\n", count);
			for (i = 0; i < count; i++)
			{
				mList.add(Integer.valueOf(previewSizes.get(i).width));
				System.out.printf(" %d", previewSizes.get(i).width);
			}
			System.out.println();
			Collections.sort(mList);
			i = Collections.binarySearch(mList, expectedWidth);
			// A miss returns -(p+1) for insertion point p, so -i-2 is p-1, the largest width below
			// the target. Example: widths 640, 800, 1280 and target 1000 give -3, then 1, so 800
			// is used; if every width exceeds the target, i becomes -1 and the preview size is
			// left unchanged.
			if (i < 0)
				i = -i - 2;
			if (i > -1)
			{
				expectedWidth = mList.get(i).intValue();
				// mList kept widths only, so the unsorted list is searched for the first size with
				// that width to get its height.
				for (i = 0; i < count; i++)
				{
					if (previewSizes.get(i).width == expectedWidth)
					{
						System.out.println(" CV: setPreviewSize width="
								+ previewSizes.get(i).width + ", height="
								+ previewSizes.get(i).height);
						parameters.setPreviewSize(previewSizes.get(i).width,
								previewSizes.get(i).height);
						break;
					}
				}
			}
		}
		// set picture size
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		if (pictureSizes != null)
		{
			List<Integer> mList = new ArrayList<Integer>();
			int expectedWidth = Global.pictureWidth;
			int i;
			int count = pictureSizes.size();
			System.out.printf(" CV: picture count=%d, size= \r\n", count);
			for (i = 0; i < count; i++)
			{
				mList.add(pictureSizes.get(i).width);
				System.out.printf(" (%d,%d) \r\n", pictureSizes.get(i).width,
						pictureSizes.get(i).height);
			}
			System.out.println();
			Collections.sort(mList);
			i = Collections.binarySearch(mList, expectedWidth);
			if (i < 0)
				i = -i - 1;
			if (i > -1)
			{
				if (i >= mList.size())
				{
					i = mList.size() - 1;
				}
				expectedWidth = mList.get(i).intValue();
				for (i = 0; i < count; i++)
				{
					if (pictureSizes.get(i).width == expectedWidth)
					{
						// Writing the chosen size back means the globals hold the real capture
						// size after this call, not the requested one.
						Global.pictureWidth = pictureSizes.get(i).width;
						Global.pictureHeight = pictureSizes.get(i).height;
						System.out.println(" CV: gRatioX="
								+ Global.pictureWidth + ", gRatioY="
								+ Global.pictureHeight);
						parameters.setPictureSize(pictureSizes.get(i).width,
								Global.pictureHeight);
						break;
					}
				}
			}
		}
		// set flash mode
		parameters.setFlashMode(Global.flashMode);
		// set focus mode
		parameters.setFocusMode(Global.focusMode);
		// set jpeg quality
		parameters.setJpegQuality(100);
		// The camera encodes at quality 100; saveJpegFile re-encodes at Global.jpegQuality, so
		// that value decides the saved file's quality.
		camera.setParameters(parameters);
		System.out.println(" CV: set params ok");
	}

	public void sendResult(int value)
	{
		Message message = new Message();
		message.what = value;
		handler.sendMessage(message);
	}

	/**
	 * 启动自动聚焦
	 * 
	 * @param timeOut
	 *            已废除该参数
	 * @return 是否启动成功
	 */
	public boolean startAutoFocus(int timeOut)
	{
		// Returns true once focus is requested, not when the photo is saved; the outcome arrives
		// later as code 2 or 3. The stamped captureStartTime lets saveJpegFile log the time from
		// request to JPEG.
		boolean ret;
		try
		{
			if (camera == null)
			{
				ret = false;
				sendResult(3);
			} else
			{
				Global.captureStartTime = SystemClock.uptimeMillis();
				System.out.println(" CV: starting auto focus...");
				camera.autoFocus(autoFocusCallback);
				ret = true;
				System.out.println(" CV: start auto focus ok");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			ret = false;
			releaseCamera();
			sendResult(3);
		}
		return ret;
	}

	// auto focus callback
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
	{
		public void onAutoFocus(boolean success, Camera camera)
		{
			// The success flag is ignored, so a picture is taken whether focus locked or not. The
			// outer field, not the callback's argument, is checked, so nothing is taken once
			// releaseCamera has run.
			if (CameraView.this.camera != null)
			{
				try
				{
					CameraView.this.camera.takePicture(shutterCallback, rawCallback,
							jpegCallback);
				} catch (Exception e)
				{
					// take picture error
					e.printStackTrace();
					releaseCamera();
					sendResult(3);
				}
			}
		}
	};
	// shutter callback
	private class ShutterCallbackImpl implements Camera.ShutterCallback
	{
		/**
		 * Shutter and raw callbacks both send 4, so the handler can see code 4 twice for one
		 * capture.
		 */
		public void onShutter()
		{
			sendResult(4);
		}
	};
	private ShutterCallbackImpl shutterCallback = new ShutterCallbackImpl();
	// raw picture callback
	private class RawPictureCallback implements Camera.PictureCallback
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
			sendResult(4);
		}
	};
	private RawPictureCallback rawCallback = new RawPictureCallback();
	// jpeg picture callback
	private class JpegPictureCallback implements Camera.PictureCallback
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Releasing first frees the device as soon as the JPEG bytes arrive, whatever the save
			// outcome.
			releaseCamera();
			// 2 only when the JPEG was written; 3 (capture failed) otherwise.
			boolean saved = data != null && saveJpegFile(data);
			if (handler != null)
			{
				sendResult(saved ? 2 : 3);
			}
		}
	};
	private JpegPictureCallback jpegCallback = new JpegPictureCallback();

	private boolean saveJpegFile(byte[] data)
	{
		try
		{
			long deltaTime = SystemClock.uptimeMillis()
					- Global.captureStartTime;
			System.out.println(" CV: Snap photo in " + deltaTime + " ms");
			Global.captureStartTime = SystemClock.uptimeMillis();
			System.out.println(" CV: " + Global.picturePath);
			// release first
			if (Global.bitmap != null)
			{
				Global.bitmap.recycle();
				Global.bitmap = null;
			}
			// load into memory
			Global.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (Global.bitmap == null)
			{
				System.out.println(" CV: decode jpeg data failed...");
				return false;
			}
			// Terminal type 1 drops the top 20 rows. Example: 1280x1024 gives 1280x1004 starting
			// at row 20. createBitmap throws if these sizes exceed the decoded image; the catch
			// below then skips writing the file and reports a failure.
			if (Global.terminalType == 1)
			{
				// crop off the top 20 rows
				Global.bitmap = Bitmap.createBitmap(Global.bitmap, 0, 20,
						Global.pictureWidth, Global.pictureHeight - 20);
			} else
			{
				Global.bitmap = Bitmap.createBitmap(Global.bitmap, 0, 0,
						Global.pictureWidth, Global.pictureHeight);
			}
			// write to file
			FileOutputStream out = new FileOutputStream(Global.picturePath);
			try
			{
				// Global.jpegQuality comes from Common.init, 80 by default; the finally block
				// closes the stream even when compress or flush throws, and the catch then returns
				// false.
				Global.bitmap.compress(Bitmap.CompressFormat.JPEG,
						Global.jpegQuality, out);
				out.flush();
			} finally
			{
				out.close();
			}
			deltaTime = SystemClock.uptimeMillis() - Global.captureStartTime;
			System.out.println(" CV: write jpeg file in " + deltaTime + " ms");
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" CV: write jpeg file fail...");
			return false;
		}
	}
}
