package scan.idcard.reg;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 字符串管理类
 * */
public class StringManager
{
	/**
	 * Decodes up to the first NUL and drops CRs. No NUL, or a NUL at index 0, gives "".
	 */
	public static String decodeBig5(byte[] text)
	{
		String cs = null;
		
		try
		{
			byte[] real = stripCrFromCString(text);
			if (real != null)
			{
				cs = new String(real, "big5");
			}
			else
				cs = "";
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("convert",e.toString());
		}
		
		// trim also removes the zero padding left by stripCrFromCString. Example: {'A','\r','B',0}
		// gives "AB".
		return cs.trim();
	}
	
	public static String decodeGbk(byte[] text)
	{
		String cs = null;
		
		try
		{
			byte[] real = stripCrFromCString(text);
			if (real != null)
			{
				cs = new String(real, "GBK");
			}
			else
				cs = "";
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("convert",e.toString());
		}
		
		return cs.trim();
	}
	
	public static String decodeLatin1(byte[] text)
	{
		String cs = null;
		
		try
		{
			byte[] real = stripCrFromCString(text);
			if (real != null)
				cs = new String(real, "ISO-8859-1");
			else
				cs = "";
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("convert",e.toString());
		}
		
		return cs.trim();
	}
	
	// Remove all carriage return characters
	public static byte[] stripCarriageReturns(byte[] str)
	{
		// Keeps the input length, so each CR removed leaves one zero byte at the end.
		byte[] ret = new byte[str.length];
		int i=0, j=0, size=str.length;
		for (i=0; i<size; i++) 
			if (str[i] != '\r') { ret[j] = str[i]; j++; }
		return ret;
	}
		
	// Remove the carriage return characters from the C string that would have been sent by C++
	public static byte[] stripCrFromCString(byte[] str)
	{
		int i=0, nul=indexOfNul(str);
		// Returns null for an empty array, for no NUL, and for a NUL at index 0.
		if (nul<1) return null;
		byte[] ret = new byte[nul];
		int size=nul, j=0;
		for (i=0; i<size; i++) 
			if (str[i] != '\r') { ret[j] = str[i]; j++; }
		return ret;
	}
	/** Returns the index of the first occurrence of a zero in the string.
	 *  @param str The string to search.
	 *  @return the 0-based index of the first zero found, 0 for an empty string or -1 if no zero was found. */
	public static int indexOfNul(byte[] str)
	{
		if (str == null) return -1;
		// An empty array returns 0, not -1, so callers treat it like a leading NUL.
		if (str.length == 0) return 0;
		for (int i=0; i<str.length; i++)
			if (str[i] == 0) return i;
		return -1;
	}
	
	public static byte[] toAsciiBytes(String str)
	{
		byte[] ret=null;
		
		try
		{
			// A zero byte is appended so native code receives a C string.
			byte[] bytes = str.getBytes("US-ASCII");
			int size = bytes.length;
			ret = new byte[size+1]; // Add one for the extra zero byte
			for (int i=0; i<size; i++) ret[i] = bytes[i];
			ret[size] = 0;
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("convert",e.toString());
		}
		
		return ret;
	}
	
	public static byte[] toUtf8Bytes(String str)
	{
		byte[] ret=null;
		
		try
		{
			// Length comes from the encoded bytes, not chars. "é" is 2 bytes, so the array is 3.
			byte[] bytes = str.getBytes("utf-8");
			int size = bytes.length;
			ret = new byte[size+1]; // Add one for the extra zero byte
			for (int i=0; i<size; i++) ret[i] = bytes[i];
			ret[size] = 0;
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("convert",e.toString());
		}
		
		return ret;
	}
	
	public static byte[] toGbkBytes(String str)
	{
		byte[] ret=null;
		
		try
		{
			byte[] bytes = str.getBytes("GBK");
			int size = bytes.length;
			ret = new byte[size+1]; // Add one for the extra zero byte
			for (int i=0; i<size; i++) ret[i] = bytes[i];
			ret[size] = 0;
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e("convert",e.toString());
		}
		
		return ret;
	}


	@Override
	public void finalize() { }
}
