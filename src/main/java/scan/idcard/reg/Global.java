/*
 * Holds the scanner's static configuration and shared state: Common's setters write it, and
 * CameraView reads camera modes, sizes and the output path from it and keeps the decoded photo in
 * bitmap. Path defaults are built from the external storage root once, at class initialization, so
 * picturePath is joined from testDir only then; Mini_camera_play later overwrites both.
 */
package scan.idcard.reg;

import android.graphics.Bitmap;
import android.hardware.Camera.Parameters;
import android.os.Environment;
import android.util.Log;

/**
 * 定义全局变量
 * 
 */
public class Global
{
	// 预览界面宽度和高度
	protected static int previewWidth;
	/**
	 * With both preview fields left at 0, setCameraParams finds no width at or below 0 and keeps
	 * the camera's own preview size.
	 */
	protected static int previewHeight;
	// 缩进，按需使用
	public static final String indent4 = "    ";
	public static final String indent2 = "  ";
	public static final String indent1 = " ";
	// /sdcard根目录路径
	protected static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().getPath();
	// 字体文件所在目录
	protected static String fontDir = externalStorageRoot + "/mini/font";
	// 照相文件存放位置
	protected static String cameraDir = externalStorageRoot + "/example/camera";
	// 本库的实际所在目录
	public static String libDir = "/data/data/com.example.cumini/lib/";
	// 测试文件夹
	protected static String testDir = externalStorageRoot + "/test";
	// 测试文件名
	protected static String testFileName = "test.jpg";
	// 测试文件路径
	protected static String picturePath = testDir + "/" + testFileName;
	// 提示信息
	protected static String tipText = "请将身份证放入红框内后拍照！";
	// 提示信息文字大小
	protected static int tipSize = 20;
	// 提示信息文字颜色
	protected static int tipColor = 0xff0000ff;
	// 照相和退出按钮高度
	protected static int buttonHeight = 100;
	// 默认背景图片
	protected static String defaultBackgroundImage = "/default_background_66.png";
	// 按下背景图片
	protected static String pressedBackgroundImage = "/pressed_background_66.png";
	// 照相图标
	protected static String cameraImage = "/camera_66.png";
	// 是否可以使用退出按钮
	protected static boolean enabledFlag = true;
	// 关闭提示信息
	protected static String closeText = "Close";
	// 关闭提示信息文字大小
	protected static int closeSize = 20;
	// 关闭提示信息文字颜色
	protected static int closeColor = 0xff000000;
	// 点击以后退出提示信息
	protected static String exitText = "Exit";
	// 点击以后退出提示信息文字大小
	protected static int exitSize = 20;
	// 点击以后退出提示信息文字颜色
	protected static int exitColor = 0xff000000;
	// 重新拍照提示
	protected static String retakeText = "重新拍照";
	// 重新拍照文字大小
	protected static int retakeSize = 15;
	// 重新拍照文字颜色
	protected static int retakeColor = 0xff000000;
	// 照相完成提示
	protected static String takeOkText = "拍照完成";
	// 照相完成文字大小
	protected static int takeOkSize = 15;
	// 照相完成文字颜色
	protected static int takeOkColor = 0xff000000;
	// 终端类型
	protected static int terminalType = 0;
	// 照片宽度
	protected static int pictureWidth = 1280;
	// 照片高度
	protected static int pictureHeight = 1024;
	// JPEG压缩率
	protected static int jpegQuality = 80;
	// 闪光灯模式
	protected static String flashMode = Parameters.FLASH_MODE_OFF;
	// 聚焦
	protected static String focusMode = Parameters.FOCUS_MODE_AUTO;
	// 是否启用防抖功能
	protected static boolean blurDetectEnabled = true;
	// 防抖等级
	protected static int blurDetectLevel = 0;
	// 拍摄得到的图片
	protected static Bitmap bitmap = null;
	// 库路径是否设置
	protected static boolean libDirSet = false;

	// 开始拍摄时间
	protected static long captureStartTime = 0;
	// 预览方向
	// default: 0, portrait:90
	protected static int displayOrientation = 0;

	public static String getFontDir()
	{
		return fontDir;
	}

	/**
	 * Must name the folder holding the button images, since Mini_camera_play refuses to run when
	 * checkResourceFiles cannot find them there.
	 */
	public static void setFontDir(String dir)
	{
		fontDir = dir;
	}

	public static void setBlurDetectEnabled(boolean enabled)
	{
		blurDetectEnabled = enabled;
	}

	/**
	 * Requests a collection and then sleeps 100 ms to give it time; an interrupt only logs its
	 * message.
	 */
	public static void collectGarbage()
	{
		try
		{
			System.gc();
			Thread.sleep(100);
		} catch (InterruptedException e)
		{
			Log.e("InterruptedException", e.getMessage());
		}
	}
}
