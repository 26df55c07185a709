/*
 * Static logger that sends messages to Logcat and, for the i, w and e levels, also writes
 * timestamped lines to a text file in the root of external storage. init clears the append flag
 * and, when storage is mounted, sets logFilePath and deletes any old copy, so each session starts
 * a fresh file. Each level has three overloads that fill in the shared TAG and level 0. Logcat
 * output happens only when debug is on or the level is above 0, while file writes for i, w and e
 * ignore both.
 */
package com.brisara.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils
{
  /**
   * Default tag for the one- and two-argument overloads; setTAG replaces it for all later calls.
   */
  private static String TAG = "com.cyrelio.sdk";
  /**
   * When true every message reaches Logcat; when false only calls with a level above 0 do.
   */
  private static boolean debug = true;
  /**
   * Assigned only by initLogFile when storage is mounted, so it stays null until then.
   */
  private static String logFilePath;
  /**
   * One instance is shared by every caller, so formatNow locks on it because SimpleDateFormat is
   * not thread-safe.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

  /**
   * Besides being a public switch, this is the append flag of writeToFile: while false, the next
   * file write truncates the file.
   */
  public static boolean SHOW_MORE_INFOS = false;
  public static final int LEVEL_MIN = 0;
  public static final int LEVEL_MAX = 100;
  public static String ERROR_MESSAGE = "\u7ecb\u5b2a\u7c2d\u9351\u8679\u5e47\u5bee\u509a\u7236,\u93b4\u621c\u6ed1\u6d7c\u6c2c\u6556\u8e47\ue0a1\u6168\u6fb6?!";

  private static void initLogFile(Context context) {
    // "mounted" is the value of Environment.MEDIA_MOUNTED; in any other state logFilePath keeps
    // its previous value.
    if (Environment.getExternalStorageState().equals("mounted")) {
      i("\u701b\u6a3a\u6e6asdCard");
      File localFile = Environment.getExternalStorageDirectory();
      logFilePath = localFile.toString() + "/" + "kaerlog.txt";
      // Deleting here, together with the cleared flag, makes the first later write create a new
      // file.
      deleteFile();
    } else {
      e("\u93c3\u720fdCard");
    }
  }

  // The first write after deleteFile() overwrites the file, later writes append.
  private static void writeToFile(String message) {
    // Any failure, including a null logFilePath before storage was found, is caught below so
    // logging never throws to the caller.
    try {
      // The second argument is the append mode, so a false flag replaces the file's contents;
      // getBytes uses the platform default charset.
      FileOutputStream localFileOutputStream = new FileOutputStream(logFilePath, SHOW_MORE_INFOS);
      try {
        localFileOutputStream.write(message.getBytes());
      } finally {
        localFileOutputStream.close();
      }
      if (!SHOW_MORE_INFOS)
        SHOW_MORE_INFOS = true;
    }
    catch (Exception e) {
    }
  }

  public static void d(String text) {
    d(TAG, text, 0);
  }

  public static void d(String text, int level) {
    d(TAG, text, level);
  }

  public static void d(String TAG, String text, int level) {
    // Example: with debug false, d("x") passes level 0 and prints nothing, while d("x", 1) still
    // prints.
    if ((debug) || (level > 0))
      Log.d(TAG, text);
  }

  public static void deleteFile() {
    // Clearing the flag first means the next write starts a new file even when there was nothing
    // to delete.
    SHOW_MORE_INFOS = false;
    File localFile = new File(logFilePath);
    if ((localFile.exists()) && (localFile.isFile()))
      localFile.delete();
  }

  public static void e(String text) {
    e(TAG, text, 0);
  }

  public static void e(String text, int level) {
    e(TAG, text, level);
  }

  public static void e(String TAG, String text, int level) {
    if ((debug) || (level > 0))
      Log.e(TAG, text);
    // The file line is written whatever debug and level are, as timestamp, colon, text and a
    // newline.
    writeToFile(formatNow() + ":" + text + "\n");
  }

  private static String formatNow() {
    synchronized (dateFormat) {
      return dateFormat.format(new Date());
    }
  }

  public static String getTAG() {
    return TAG;
  }

  public static void i(String text) {
    i(TAG, text, 0);
  }

  public static void i(String text, int level) {
    i(TAG, text, level);
  }

  public static void i(String TAG, String text, int level) {
    if ((debug) || (level > 0))
      Log.i(TAG, text);
    writeToFile(formatNow() + ":" + text + "\n");
  }

  public static void init(Context context) {
    // Cleared before initLogFile so the first write truncates, even if storage is not mounted and
    // an old path is kept.
    SHOW_MORE_INFOS = false;
    initLogFile(context);
  }

  public static boolean isDebug() {
    return debug;
  }

  public static void setDebug(boolean debug) {
    LogUtils.debug = debug;
  }

  public static void setMessage(String message) {
    ERROR_MESSAGE = message;
  }

  public static void setTAG(String TAG) {
    LogUtils.TAG = TAG;
  }

  public static void showMoreInfos(boolean show) {
    // Because writeToFile shares this flag, true also makes the next write append instead of
    // truncating.
    SHOW_MORE_INFOS = show;
  }

  public static void v(String text) {
    v(TAG, text, 0);
  }

  public static void v(String text, int level) {
    v(TAG, text, level);
  }

  public static void v(String TAG, String text, int level) {
    if ((debug) || (level > 0))
      Log.v(TAG, text);
  }

  public static void w(String text) {
    w(TAG, text, 0);
  }

  public static void w(String text, int level) {
    w(TAG, text, level);
  }

  public static void w(String TAG, String text, int level) {
    if ((debug) || (level > 0))
      Log.w(TAG, text);
    writeToFile(formatNow() + ":" + text + "\n");
  }
}
