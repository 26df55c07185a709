/*
 * Static helpers for working with files: parsing path strings, looking up sizes, reading and
 * writing bytes and text, serializing objects, and copying and moving files. Each content read
 * first goes through getReadFile, and each write through getWriteFile. Those checks test
 * existence, type and permission, log the reason, and return null on failure, so callers only test
 * for null. getWriteFile also creates missing parent folders. copy pairs both checks, and move is
 * a copy per file followed by deleting the source. I/O failures are logged and turned into null,
 * false, zero or an empty result, while move throws IllegalArgumentException for bad arguments.
 */
package com.huawei.nis.android.core.file;

import com.huawei.nis.android.core.utils.StringUtils;
import com.huawei.nis.android.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URI;

/**
 * Subclasses java.io.File only to host static helpers; the four constructors just forward to the
 * superclass and no instance behaviour is added.
 */
public class File extends java.io.File {
    /**
     * Log tag used by most messages here; readBytes logs under the literal "File" instead, and the
     * one-argument Log.e calls carry no tag.
     */
    public static final String TAG = "文件操作";
    /**
     * java.io.File is Serializable, so a fixed id keeps serialized instances of this subclass from
     * depending on a computed default.
     */
    public static final long serialVersionUID = 1808806785139949035L;

    public File(java.io.File parent, String child) {
        super(parent, child);
    }

    public File(String pathname) {
        super(pathname);
    }

    public File(String parent, String child) {
        super(parent, child);
    }

    public File(URI uri) {
        super(uri);
    }

    /**
     * With direction true, makes sure the path ends with the platform separator; with false,
     * strips one trailing separator. For example, "/a/b" with true gives "/a/b/", and "/a/b//"
     * with false gives "/a/b/" because only one separator is removed. A null or empty path gives
     * "".
     */
    public static String correctPath(String path, boolean direction) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        if (path.endsWith(java.io.File.separator)) {
            if (!direction) {
                path = path.substring(0, path.length() - 1);
            }
        } else if (direction) {
            return path + java.io.File.separator;
        }
        return path;
    }

    /**
     * Returns the last "/"-separated segment, either whole (hasFormat true) or without its
     * extension. For example, "/sd/a.tar.gz" gives "a.tar.gz" or "a.tar", since only the last dot
     * is cut.
     */
    public static String getName(String path, boolean hasFormat) {
        String name;
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        // Only "/" is searched, not the platform separator; with no slash, start is -1, so
        // substring(start + 1) begins at index 0.
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        if (hasFormat) {
            return path.substring(start + 1);
        }
        // A dot at the start of the name is not taken as an extension separator, so ".nomedia" is
        // returned whole.
        if (end > start + 1) {
            name = path.substring(start + 1, end);
        } else {
            name = path.substring(start + 1);
        }
        return name;
    }

    /**
     * Returns the folder part of a path, ending with "/" when isLink is true. For example,
     * "/sdcard/x.txt" gives "/sdcard" or "/sdcard/".
     */
    public static String getPath(String path, boolean isLink) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        // A path with no dot anywhere is taken to be a folder already and is returned unchanged.
        if (path.lastIndexOf(".") < 0) {
            return path;
        }
        int end = path.lastIndexOf("/");
        // A slash at index 0 or no slash at all gives "", so "/x.txt" and "x.txt" both yield an
        // empty folder.
        return end >= 1 ? isLink ? path.substring(0, end + 1) : path.substring(0, end) : "";
    }

    /**
     * Gives the byte length of an existing regular file; an empty path, a missing file and a
     * directory all give 0, the same as an empty file.
     */
    public static long getSize(String path) {
        if (StringUtils.isEmpty(path)) {
            return 0;
        }
        java.io.File file = new java.io.File(path);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Takes the text after the last dot in the whole path, with the dot itself included when
     * hasSeparator is true. For example, "a/b.txt" gives "txt" or ".txt".
     */
    public static String getExtension(String path, boolean hasSeparator) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        int end = path.lastIndexOf(".");
        // A dot at index 0 (such as ".bashrc") or no dot at all counts as no extension and yields
        // "".
        return end < 1 ? "" : !hasSeparator ? path.substring(end + 1) : path.substring(end);
    }

    /**
     * Reads up to maxLength bytes beginning at offset start, in 8192-byte chunks. Returns null if
     * the file fails getReadFile, is empty, or start is at or past its end, or on a read error.
     */
    public static byte[] readBytes(java.io.File file, long start, long maxLength) {
        java.io.File readfile = getReadFile(file);
        if (readfile == null) {
            return null;
        }
        long length = readfile.length();
        if (length <= 0 || length <= start) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[8192];
        RandomAccessFile raf = null;
        try {
            try {
                raf = new RandomAccessFile(readfile, "r");
                long sum = maxLength;
                raf.seek(start);
                // read from start until maxLength bytes are collected or the file ends
                while (baos.size() < maxLength) {
                    // len is the chunk size actually read, which can be less than the buffer near
                    // the end of the file.
                    long len = raf.read(bytes);
                    if (len == -1) {
                        break;
                    }
                    // Each chunk is trimmed to the bytes still wanted (sum) and the bytes left in
                    // the file. For example, with a 10000-byte file, start 0 and maxLength 9000,
                    // the first chunk writes 8192 bytes and leaves sum 808; the second reads 1808
                    // bytes but writes only 808, so the size reaches 9000 and the loop ends.
                    int tl = (int) Math.min(len, sum);
                    int tl2 = (int) Math.min(tl, length - start);
                    start += len;
                    sum -= len;
                    baos.write(bytes, 0, tl2);
                }
                // When maxLength is zero or negative, the loop never runs, and the result is an
                // empty array rather than null.
                byte[] byteArray = baos.toByteArray();
                try {
                    raf.close();
                } catch (Exception e) {
                    Log.e("File", "readBytes,流关闭异常：" + e.toString());
                }
                try {
                    baos.close();
                } catch (Exception e2) {
                    Log.e("File", "readBytes,流关闭异常：" + e2.toString());
                }
                return byteArray;
            } catch (Exception e3) {
                // Any exception while seeking or reading discards the partial data; both streams
                // are closed and null is returned.
                Log.e("File", "readBytes,流读写异常：" + e3.toString());
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception e4) {
                        Log.e("File", "readBytes,流关闭异常：" + e4.toString());
                    }
                }
                try {
                    baos.close();
                    return null;
                } catch (Exception e5) {
                    Log.e("File", "readBytes,流关闭异常：" + e5.toString());
                    return null;
                }
            }
        } catch (Throwable th) {
            // Reached only by throwables the inner handler does not catch, such as Errors; the
            // streams are closed and the throwable is rethrown.
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e6) {
                    Log.e("File", "readBytes,流关闭异常：" + e6.toString());
                }
            }
            try {
                baos.close();
            } catch (Exception e7) {
                Log.e("File", "readBytes,流关闭异常：" + e7.toString());
            }
            throw th;
        }
    }

    public static java.io.File getReadFile(String path) {
        return getReadFile(new java.io.File(path));
    }

    /**
     * Returns the file only if it exists, is a regular file and is readable, testing in that order
     * so the logged reason names the first failed check. If resolving the canonical path for the
     * message throws, only the exception message is logged, and null is still returned.
     */
    public static java.io.File getReadFile(java.io.File file) {
        boolean exist = file.exists();
        boolean readable = file.canRead();
        boolean isFile = file.isFile();
        if (!exist) {
            try {
                Log.e(TAG, "文件不存在:" + file.getCanonicalPath(), null);
            } catch (IOException e) {
                Log.e(e.getMessage());
            }
            return null;
        } else if (!isFile) {
            try {
                Log.e(TAG, "不是文件:" + file.getCanonicalPath(), null);
            } catch (IOException e2) {
                Log.e(e2.getMessage());
            }
            return null;
        } else if (!readable) {
            try {
                Log.e(TAG, "文件不可读:" + file.getCanonicalPath(), null);
            } catch (IOException e3) {
                Log.e(e3.getMessage());
            }
            return null;
        } else {
            return file;
        }
    }

    public static java.io.File getOpenFile(String path) {
        return getOpenFile(new java.io.File(path));
    }

    public static java.io.File getWriteFile(String path) {
        return getWriteFile(new java.io.File(path));
    }

    /**
     * For an existing path, requires a regular, writable file. For a missing path, creates the
     * parent folders and returns the file without creating it. A failed mkdirs is only logged, so
     * the later stream open is what reports the failure.
     */
    public static java.io.File getWriteFile(java.io.File file) {
        boolean exist = file.exists();
        boolean writable = file.canWrite();
        boolean isFile = file.isFile();
        if (exist) {
            if (!isFile) {
                try {
                    Log.e(TAG, "不是文件:" + file.getCanonicalPath(), null);
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
                return null;
            } else if (!writable) {
                try {
                    Log.e(TAG, "文件不可写:" + file.getCanonicalPath(), null);
                } catch (IOException e2) {
                    Log.e(e2.getMessage());
                }
                return null;
            }
        } else {
            java.io.File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                Log.d(TAG, "目标文件夹创建是否成功：" + dir.mkdirs());
            }
        }
        return file;
    }

    /**
     * Same checks as getReadFile, except that the permission tested is execute instead of read.
     */
    public static java.io.File getOpenFile(java.io.File file) {
        boolean exist = file.exists();
        boolean executable = file.canExecute();
        boolean isFile = file.isFile();
        if (!exist) {
            try {
                Log.e(TAG, "文件不存在:" + file.getCanonicalPath(), null);
            } catch (IOException e) {
                Log.e(e.getMessage());
            }
            return null;
        } else if (!isFile) {
            try {
                Log.e(TAG, "不是文件:" + file.getCanonicalPath(), null);
            } catch (IOException e2) {
                Log.e(e2.getMessage());
            }
            return null;
        } else if (!executable) {
            try {
                Log.e(TAG, "文件不可执行:" + file.getCanonicalPath(), null);
            } catch (IOException e3) {
                Log.e(e3.getMessage());
            }
            return null;
        } else {
            return file;
        }
    }

    /**
     * Reads the whole file and decodes it with encode, defaulting to utf-8. Every failure,
     * including an empty path or an unreadable file, returns an empty builder, which looks the
     * same as an empty file.
     */
    public static StringBuilder readText(String path, String encode) {
        StringBuilder sb = new StringBuilder("");
        if (StringUtils.isEmpty(path)) {
            return sb;
        }
        if (StringUtils.isEmpty(encode)) {
            encode = "utf-8";
        }
        java.io.File readFile = getReadFile(path);
        if (readFile == null) {
            return sb;
        }
        FileInputStream fileIS = null;
        try {
            fileIS = new FileInputStream(readFile);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = fileIS.read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
                content.write(buffer, 0, bytesRead);
            }
            // decode once so that multi-byte characters split between reads stay intact
            sb.append(new String(content.toByteArray(), encode));
        } catch (FileNotFoundException e) {
            Log.e(TAG, "文件不存在:" + path, e);
        } catch (IOException e2) {
            Log.e(TAG, "读取文件失败.", e2);
        } finally {
            if (fileIS != null) {
                try {
                    fileIS.close();
                } catch (IOException e3) {
                    Log.e(TAG, "关闭文件失败.", e3);
                }
            }
        }
        return sb;
    }

    /**
     * Encodes content and delegates to the byte overload. Empty or null content returns false, so
     * this cannot be used to truncate a file to nothing.
     */
    public static boolean writeText(String path, String content, String encode, boolean isAppend) {
        byte[] buffer;
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        if (StringUtils.isEmpty(encode)) {
            // With no encoding given, the platform default charset is used.
            buffer = content.getBytes();
        } else {
            try {
                buffer = content.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "编码不正确:" + encode, e);
                // A null buffer makes the byte overload return false, so a bad encoding name
                // reports failure without writing.
                buffer = null;
            }
        }
        return writeText(path, buffer, isAppend);
    }

    /**
     * Writes buffer to path, appending when isAppend is true and truncating first otherwise.
     * Returns true only if the open, write and close all succeed.
     */
    public static boolean writeText(String path, byte[] buffer, boolean isAppend) {
        if (StringUtils.isEmpty(path) || buffer == null) {
            return false;
        }
        java.io.File writeFile = getWriteFile(path);
        if (writeFile == null) {
            return false;
        }
        boolean isSuccess = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(writeFile, isAppend);
            fileOutputStream.write(buffer);
            isSuccess = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "文件不存在:" + path, e);
        } catch (IOException e2) {
            Log.e(TAG, "写文件失败.", e2);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    Log.e(TAG, "关闭文件失败.", e3);
                    // A failed close is treated as a failed write, even though write() itself
                    // returned.
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Serializes object to path with Java serialization, replacing any existing content. Null and
     * non-Serializable objects are refused before the file is touched.
     */
    public static boolean writeObject(String path, Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof Serializable)) {
            Log.e(TAG, "对象未实现Serializable接口, 无法调用writeObject方法.", null);
            return false;
        }
        java.io.File writeFile = getWriteFile(path);
        if (writeFile == null) {
            return false;
        }
        boolean isSuccess = false;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(writeFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
            objectOutputStream.writeObject(object);
            // Flushes the buffered stream before success is recorded, so the result reflects the
            // data reaching the FileOutputStream.
            objectOutputStream.flush();
            isSuccess = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "文件不存在:" + path, e);
        } catch (IOException e2) {
            Log.e(TAG, "写文件失败.", e2);
        } finally {
            // Each stream is closed separately, outermost first; close failures are only logged
            // and do not change the returned result.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e3) {
                    Log.e(TAG, "关闭对象输出流失败.", e3);
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e4) {
                    Log.e(TAG, "关闭字节输出流失败.", e4);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e5) {
                    Log.e(TAG, "关闭文件输出流失败.", e5);
                }
            }
        }
        return isSuccess;
    }

    /**
     * Deserializes the single object stored at path. Returns null if the file fails getReadFile or
     * on any read, format or class-lookup failure.
     */
    public static Object readObject(String path) {
        java.io.File readFile = getReadFile(path);
        if (readFile == null) {
            return null;
        }
        Object obj = null;
        FileInputStream fileInputStream = null;
        BufferedInputStream fileBIS = null;
        ObjectInputStream objectIS = null;
        try {
            fileInputStream = new FileInputStream(readFile);
            fileBIS = new BufferedInputStream(fileInputStream);
            objectIS = new ObjectInputStream(fileBIS);
            obj = objectIS.readObject();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "文件不存在:" + path, e);
        } catch (StreamCorruptedException e2) {
            Log.e(TAG, "读取文件失败.", e2);
        } catch (IOException e3) {
            Log.e(TAG, "读取文件失败.", e3);
        } catch (ClassNotFoundException e4) {
            // Thrown when the stored object's class cannot be loaded by the running program.
            Log.e(TAG, "对象未找到.", e4);
        } finally {
            if (objectIS != null) {
                try {
                    objectIS.close();
                } catch (IOException e5) {
                    Log.e(TAG, "关闭对象输入流失败.", e5);
                }
            }
            if (fileBIS != null) {
                try {
                    fileBIS.close();
                } catch (IOException e6) {
                    Log.e(TAG, "关闭字节输入流失败.", e6);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e7) {
                    Log.e(TAG, "关闭文件输入流失败.", e7);
                }
            }
        }
        return obj;
    }

    /**
     * Copies src byte for byte over dest in 2048-byte chunks, after src passes getReadFile and
     * dest passes getWriteFile, which also creates dest's parent folders. An existing dest is
     * overwritten.
     */
    public static boolean copy(java.io.File src, java.io.File dest) {
        java.io.File srcFile = getReadFile(src);
        if (srcFile == null) {
            return false;
        }
        java.io.File destFile = getWriteFile(dest);
        if (destFile == null) {
            return false;
        }
        boolean isSuccess = false;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream(srcFile);
                fileOutputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[2048];
                while (true) {
                    int i = fileInputStream.read(buffer);
                    if (i <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, i);
                }
                // Success is set before the streams close, so a later close failure is only logged
                // and still returns true.
                isSuccess = true;
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "关闭文件输出流失败.", e);
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e2) {
                        Log.e(TAG, "关闭文件输入流失败.", e2);
                    }
                }
            } catch (Exception ex) {
                // A mid-copy failure returns false but leaves whatever was already written in
                // dest.
                Log.e(TAG, "读写文件流失败.", ex);
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                        Log.e(TAG, "关闭文件输出流失败.", e3);
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e4) {
                        Log.e(TAG, "关闭文件输入流失败.", e4);
                    }
                }
            }
            return isSuccess;
        } catch (Throwable th) {
            // Only throwables that escape the inner handler reach here; the streams are closed and
            // the throwable is rethrown.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e5) {
                    Log.e(TAG, "关闭文件输出流失败.", e5);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e6) {
                    Log.e(TAG, "关闭文件输入流失败.", e6);
                }
            }
            throw th;
        }
    }

    /**
     * Moves each non-empty path in files into targetDir under its own name, by copying and then
     * deleting the source. Throws IllegalArgumentException for null or empty files or targetDir,
     * and returns quietly if the folder cannot be created.
     */
    public static void move(String targetDir, String... files) {
        if (files == null || files.length <= 0) {
            throw new IllegalArgumentException("参数files不能为空");
        }
        if (StringUtils.isEmpty(targetDir)) {
            throw new IllegalArgumentException("参数targetDir不能为空");
        }
        java.io.File target = new java.io.File(targetDir);
        if (!target.exists() && !target.mkdirs()) {
            Log.e(TAG, "目标文件夹创建失败.");
            return;
        }
        for (String filePath : files) {
            if (!StringUtils.isEmpty(filePath)) {
                java.io.File fromFile = new java.io.File(filePath);
                java.io.File toFile = null;
                try {
                    // Canonical paths are compared so that a file already in targetDir is skipped
                    // instead of being copied onto itself.
                    toFile = new java.io.File(target.getCanonicalPath() + java.io.File.separator + fromFile.getName());
                    if (toFile.getCanonicalPath().equals(fromFile.getCanonicalPath())) {
                        // Already in the target folder; nothing to move.
                        continue;
                    }
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
                // The source is deleted only after a successful copy; the delete result is only
                // logged, so on failure the file exists in both places.
                if (copy(fromFile, toFile)) {
                    Log.d(TAG, "move, 删除文件:" + fromFile.delete());
                }
            }
        }
    }
}
