/*
 * Facade through which callers configure the scanner, take an ID photo and read its recognized
 * fields; its setters write into Global, which CameraView reads. init must come first, because
 * Mini_camera_play refuses to run before it and both flows start activities from the stored
 * context. Both flows block: Mini_camera_play launches the capture activity, waits on
 * captureSemaphore and then reads takeResult, while Mini_pic_ana launches the recognition
 * activity, waits on ocrSemaphore, runs OCR on the file and formats the fields. Nothing in this
 * class releases those permits, so each call returns only after another thread does.
 */
package scan.idcard.reg;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 提供公共资源
 * 
 */
public class Common
{
	/**
	 * 0 until init, 1 after; deinit resets it so the next init stores a new context.
	 */
	private static byte initState = 0;// 初始化状态
	private static Context context = null;// Activity的上下文

	// 返回值： 1：ok -1:fail 0:无动作
	protected static byte takeResult = 0;// 拍照动作结果
	/**
	 * Both semaphores start with no permits, so acquire blocks until another thread releases one.
	 */
	protected static Semaphore captureSemaphore = new Semaphore(0);
	protected static Semaphore ocrSemaphore = new Semaphore(0);
	/**
	 * recognize treats 1 as a cancel; clearOcrPermits resets it to 0 before each run.
	 */
	protected static byte ocrState = -1;// ocr状态
	private static Common instance = new Common();
	protected static String picPath;
	/**
	 * recognize posts a message with what=1 here after every OCR run that was not canceled,
	 * whatever its result.
	 */
	protected static Handler handler = null;// OCR句柄

	/**
	 * 私有化构造函数，避免被重复创建
	 */
	private Common()
	{
	}

	/**
	 * 设置库实际运行目录
	 * 
	 * @param libPath
	 */
	public void initLibDir(String libPath)
	{
		Global.libDir = libPath;
		Global.libDirSet = true;
	}

	/**
	 * 唯一实例的获取方式
	 * 
	 * @return 类的唯一实例
	 */
	public static Common getInstance()
	{
		return instance;
	}

	/**
	 * 初始化MINI库,jpeg图片质量为80（1-100，数值越大质量越高），该方法应在使用前调用
	 * 
	 * @param context
	 */
	public void init(Context context)
	{
		init(context, 80);
	}

	/**
	 * 初始化MINI库,并设置jpeg图片质量,该方法应在使用前调用
	 * 
	 * @param context
	 *            上下文
	 * @param jpegQuality
	 *            图片质量
	 */
	public void init(Context context, int jpegQuality)
	{
		// The quality is updated on every call, but the context is kept only from the first call
		// after construction or deinit.
		Global.jpegQuality = jpegQuality;
		if (initState == 0)
		{
			// 初始化是第一次做
			this.context = context;
			initState = 1;
		}
	}

	/**
	 * 释放资源
	 */
	public void deinit()
	{
		context = null;
		initState = 0;
	}

	/**
	 * 设置拍照界面显示的提示
	 * 
	 * @param info
	 *            提示内容
	 * @param size
	 *            文字大小
	 * @param color
	 *            文字颜色
	 */
	public void setTipInfo(String info, int size, int color)
	{
		Global.tipText = info;
		Global.tipSize = size;
		Global.tipColor = color;
	}

	/**
	 * 设置拍照界面显示的提示
	 * 
	 * @param info
	 *            提示内容
	 */
	public void setTipInfo(String info)
	{
		setTipInfo(info, 20, 0xff0000ff);
	}

	/**
	 * Only 2 selects the _71 images and button height 40; every other value selects the _66 set
	 * and 100. Type 1 also makes CameraView crop 20 rows off the top of each photo.
	 */
	public void setTerminalType(int terminalType)
	{
		Global.terminalType = terminalType;
		System.out.println(" Common: terminal type=" + Global.terminalType);
		if (terminalType != 2)
		{
			Global.buttonHeight = 100;
			Global.defaultBackgroundImage = "/default_background_66.png";
			Global.pressedBackgroundImage = "/pressed_background_66.png";
			Global.cameraImage = "/camera_66.png";
		} else
		{
			Global.buttonHeight = 40;
			Global.defaultBackgroundImage = "/default_background_71.png";
			Global.pressedBackgroundImage = "/pressed_background_71.png";
			Global.cameraImage = "/camera_71.png";
		}
	}

	/**
	 * 设置点击以后退出按钮的显示信息
	 * 
	 * @param text
	 *            显示的文字
	 * @param textSize
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 */
	public void setExitInfo(String text, int textSize, int textColor)
	{
		Global.exitText = text;
		Global.exitSize = textSize;
		Global.exitColor = textColor;
	}

	/**
	 * 设置点击以后退出按钮的显示信息
	 * 
	 * @param text
	 *            显示的文字
	 */
	public void setExitInfo(String text)
	{
		setExitInfo(text, 20, 0xff000000);
	}

	/**
	 * 设置点击以后重拍按钮的显示信息
	 * 
	 * @param text
	 *            显示的文字
	 * @param textSize
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 */
	public void setTakeAgainInfo(String text, int textSize, int textColor)
	{
		Global.retakeText = text;
		Global.retakeSize = textSize;
		Global.retakeColor = textColor;
	}

	/**
	 * 设置照相完成的按钮显示信息
	 * 
	 * @param text
	 *            显示的文字
	 * @param textSize
	 *            文字大小
	 * @param textColor
	 *            文字颜色
	 */
	public void setTakeOkInfo(String text, int textSize, int textColor)
	{
		Global.takeOkText = text;
		Global.takeOkSize = textSize;
		Global.takeOkColor = textColor;
	}

	/**
	 * 设置预览显示方向
	 * 
	 * @param orientationDegree
	 *            方向角度
	 */
	public void setDisplayOrientation(int orientationDegree)
	{
		Global.displayOrientation = orientationDegree;
	}

	/**
	 * 设置闪光灯模式(0:OFF 1:ON 其他:AUTO)
	 * 
	 * @param flashMode
	 */
	public void setFlashMode(int flashMode)
	{
		if (flashMode == 0)
		{
			Global.flashMode = Parameters.FLASH_MODE_OFF;
		} else if (flashMode == 1)
		{
			Global.flashMode = Parameters.FLASH_MODE_ON;
		} else
		{
			Global.flashMode = Parameters.FLASH_MODE_AUTO;
		}
	}

	/**
	 * 设置聚焦模式，默认为AUTO
	 * 
	 * @param focusMode
	 */
	public void setFocusMode(int focusMode)
	{
		// 0 selects macro, 1 fixed, 2 infinity; any other value, negatives included, selects auto.
		if (focusMode == 0)
		{
			Global.focusMode = Parameters.FOCUS_MODE_MACRO;
		} else if (focusMode == 1)
		{
			Global.focusMode = Parameters.FOCUS_MODE_FIXED;
		} else if (focusMode == 2)
		{
			Global.focusMode = Parameters.FOCUS_MODE_INFINITY;
		} else
		{
			Global.focusMode = Parameters.FOCUS_MODE_AUTO;
		}
	}

	/**
	 * 设置清晰度比例
	 * 
	 * @param ratioX
	 *            清晰度x
	 * @param ratioY
	 *            清晰度y
	 * @return 结果
	 */
	public int Mini_camera_ratio(int ratioX, int ratioY)
	{
		// Only the width is checked; the pair is a request, since setCameraParams replaces it with
		// the supported size of smallest width at or above this one, or the largest.
		if (ratioX < 640)
		{
			return -1;
		}
		Global.pictureWidth = ratioX;
		Global.pictureHeight = ratioY;
		return 1;
	}

	/**
	 * @param level
	 *            防抖等级(0:不开启；1，2，3为防抖等级)
	 */
	public void setBlurDetectLevel(int level)
	{
		// Clamps to 0..3 and stores level minus one, so 3 becomes blurDetectLevel 2, while any
		// value up to 0 only disables detection and leaves the old level.
		if (level < 0)
			level = 0;
		if (level > 3)
			level = 3;
		if (level == 0)
		{
			// disable it
			Global.blurDetectEnabled = false;
			return;
		}
		// enable it
		Global.blurDetectEnabled = true;
		Global.blurDetectLevel = level - 1;
	}

	/**
	 * All three button images must exist under Global.fontDir; their names start with a slash, so
	 * plain concatenation forms the path, and setTerminalType decides which names are checked.
	 */
	private boolean checkResourceFiles()
	{
		File file = null;
		// camera image
		file = new File(Global.fontDir + Global.cameraImage);
		if (!file.exists())
			return false;
		// default background
		file = new File(Global.fontDir + Global.defaultBackgroundImage);
		if (!file.exists())
			return false;
		// pressed background
		file = new File(Global.fontDir + Global.pressedBackgroundImage);
		if (!file.exists())
			return false;
		return true;
	}

	/**
	 * 照相，并保存到指定的地方,图片尺寸为全局尺寸
	 * 
	 * @param path
	 *            入参 存储路径
	 * @param return_path
	 *            预留文件名入参
	 * @param return_path_len
	 *            预留文件名长入参
	 * 
	 * @return 1:ok -1:fail
	 */
	public int Mini_camera_play(byte[] path, byte[] return_path,
			int[] return_path_len)
	{
		System.out.println(" Common: Mini_camera_play calling...");
		if (initState == 0)
		{
			System.out.println(" Common: please init first...");
			return -1;
		}
		if (path == null)
		{
			System.out.println(" Common: file path is null...");
			return -1;
		}
		if (!checkResourceFiles())
		{
			System.out.println(" Common: lost pic file...");
			return -1;
		}
		BidcLayout.busy = false;
		try
		{
			// The path bytes are decoded as GBK and the parent folder is kept in Global.testDir;
			// return_path and return_path_len are not used.
			Global.picturePath = new String(path, "GBK");
			File file = new File(Global.picturePath);
			if (file.isDirectory())
			{
				System.out.println(" Common: pic path illegal...");
				return -1;
			}
			Global.testDir = file.getParent();
			System.out.println(" Common: 拍照文件夹为" + Global.testDir);
			System.out.println(" Common: 拍照文件为" + Global.picturePath);
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" Common: analyse pic path fail...");
			return -1;
		}
		try
		{
			Intent intent = new Intent(context, BIDC.class);
			context.startActivity(intent);
			// takeResult is zeroed and leftover permits drained before waiting, so a result left
			// by an earlier run is not read as this one's.
			takeResult = 0;
			clearCapturePermits();
			// wait until the capture activity reports its result
			captureSemaphore.acquire();
			// Only 1 counts as success; 0 and -1 both return -1.
			if (takeResult == 1)
			{
				System.out.println(" Common: take picture ok...");
				return 1;
			}
			System.out.println(" Common: take picture fail...");
			return -1;
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" Common: take picture fail, exception!!!");
		}
		return -1;
	}

	private void clearCapturePermits()
	{
		try
		{
			// A zero timeout takes a leftover permit without blocking; the loop stops when none
			// remain.
			while (captureSemaphore.tryAcquire(0, TimeUnit.MILLISECONDS))
			{
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void clearOcrPermits()
	{
		try
		{
			while (ocrSemaphore.tryAcquire(0, TimeUnit.MILLISECONDS))
			{
			}
			// Clears a cancel flag left by an earlier run.
			ocrState = 0;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Waits for an OCR permit, reads the whole file at picPath and hands it to
	 * OcrAdapter.recognizeCard, which fills bizcard. Returns null if the wait is interrupted, the
	 * file cannot be read, the run was canceled, or recognizeCard returns anything but 1.
	 */
	private Bizcard recognize()
	{
		try
		{
			ocrSemaphore.acquire();
		} catch (InterruptedException e)
		{
			System.out.println(" Common: acquire ocr permit failed...");
			return null;
		}
		Bizcard bizcard = new Bizcard();
		byte[] imageBuffer = readFile(new File(picPath));
		if (imageBuffer == null)
		{
			return null;
		}

		int ret = OcrAdapter.recognizeCard(imageBuffer, 2, 1, bizcard, picPath);
		// when canceled, return;
		if (ocrState == 1)
		{
			// Resetting keeps this cancel from affecting the next run; no message is posted in
			// this case.
			ocrState = 0;
			System.out.println(" Common: recognize canceled...");
			return null;
		}
		// send
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);

		// when finish
		System.out.println(" Common: recognize res=" + ret);
		if (ret != 1)
			return null;

		return bizcard;
	}

	/**
	 * Reads in a loop because read may return fewer bytes than asked; an early end of stream, a
	 * file over Integer.MAX_VALUE bytes or any exception gives null, and an empty file gives an
	 * empty array.
	 */
	private byte[] readFile(File fileObj)
	{
		try
		{
			// check the file length(not greater than 2GB)
			if (fileObj.length() > Integer.MAX_VALUE)
				return null;

			// read it
			InputStream inputStream = new FileInputStream(fileObj);
			try
			{
				byte[] buffer = new byte[(int) fileObj.length()];
				int totalread = 0, r;
				while (totalread < buffer.length)
				{
					r = inputStream.read(buffer, totalread, buffer.length
							- totalread);
					if (r < 0)
						return null;
					totalread += r;
				}
				return buffer;
			} finally
			{
				inputStream.close();
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * 照片信息解析
	 * 
	 * @param path
	 *            入参 路径
	 * @param return_path
	 *            预留文件名入参
	 * @param return_path_len
	 *            预留文件名长入参
	 * @param res
	 *            出参
	 * @param res_len
	 *            出参长度
	 * @return 1:ok -1:fail
	 */
	public int Mini_pic_ana(byte[] path, byte[] return_path,
			int return_path_len, byte[] res, int[] res_len)
	{
		// With path null or not decodable as GBK, the last capture path in Global.picturePath is
		// used.
		picPath = Global.picturePath;
		if (path != null)
		{
			try
			{
				picPath = new String(path, "GBK");
			} catch (UnsupportedEncodingException e)
			{
				System.out.println("\r\n Common: get file path fail \r\n");
			}
		}
		System.out.println(picPath);
		File file = new File(picPath);
		if (!file.exists())
		{
			System.out.println("Common: file not exist...");
			return -1;
		}

		try
		{
			// The activity starts before the wait in recognize, so this call blocks until a permit
			// is released.
			Intent intent = new Intent(context, ARecognise.class);
			context.startActivity(intent);
			clearOcrPermits();
			Bizcard bizcard = recognize();
			if (bizcard == null)
			{
				res_len[0] = 0;
				res[0] = 0;
				return -1;
			}
			// use the bizcard
			String info = "姓名:" + bizcard.getNames() + "\n"
					+ "身份证号:" + bizcard.getTitles() + "\n" + "性别:"
					+ bizcard.getCompanies() + "\n" + "民族:"
					+ bizcard.getAddresses() + "\n" + "出生:"
					+ bizcard.getPhones() + "\n" + "住址:"
					+ bizcard.getEmails() + "\n" + "签发机关:"
					+ bizcard.getFaxes() + "\n" + "有效期:"
					+ bizcard.getWebsites() + "\n";
			System.out.println(info);
			// res must hold the whole GBK text and res_len[0] receives its byte count; on a failed
			// recognition res_len[0] is 0 and res[0] is zeroed.
			byte[] buf = info.getBytes("GBK");
			res_len[0] = buf.length;
			System.arraycopy(buf, 0, res, 0, res_len[0]);
			return 1;
		} catch (UnsupportedEncodingException e)
		{
			System.out.println(" Common: convert string fail...");
		}
		return -1;
	}

	/**
	 * 照片信息解析
	 * 
	 * @param path
	 *            入参 路径
	 * @param return_path
	 *            预留文件名入参
	 * @param return_path_len
	 *            预留文件名长入参
	 * @return 解析结果数组
	 */
	public String[] Mini_pic_ana(byte[] path, byte[] return_path,
			int return_path_len)
	{
		picPath = Global.picturePath;
		if (path != null)
		{
			try
			{
				picPath = new String(path, "GBK");
			} catch (UnsupportedEncodingException e)
			{
				System.out.println("\r\n Common: get file path fail \r\n");
			}
		}
		System.out.println(picPath);
		File file = new File(picPath);
		if (!file.exists())
		{
			System.out.println("Common: file not exist...");
			return null;
		}
		Intent intent = new Intent(context, ARecognise.class);
		context.startActivity(intent);
		clearOcrPermits();
		Bizcard bizcard = recognize();
		if (bizcard != null)
		{
			// Order differs from the text overload: name, sex, ethnicity, birth, address, ID
			// number, issuing authority, validity.
			String[] res = new String[8];
			// use the bizcard
			res[0] = "姓名:" + bizcard.getNames();
			res[1] = "性别:" + bizcard.getCompanies();
			res[2] = "民族:" + bizcard.getAddresses();
			res[3] = "出生:" + bizcard.getPhones();
			res[4] = "住址:" + bizcard.getEmails();
			res[5] = "身份证号:" + bizcard.getTitles();
			res[6] = "签发机关:" + bizcard.getFaxes();
			res[7] = "有效期:" + bizcard.getWebsites();
			for (int i = 0; i < res.length; i++)
			{
				System.out.println(res[i]);
			}
			return res;
		}
		return null;
	}

	/**
	 * 用户登出
	 * 
	 * @param user_name
	 *            入参 用户名
	 * @return 总是返回true
	 */
	public boolean logout(String user_name)
	{
		return true;
	}

	public boolean logoutbyte(byte[] user_name, int user_name_len)
	{
		return true;// 直接返回成功
	}
}
