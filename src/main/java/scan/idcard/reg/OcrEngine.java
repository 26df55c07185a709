/*
 * Holds one BCR session over NativeOcr. startBcr opens the engine, loadImage attaches an image,
 * and recognizeImage yields a linked list of field handles, which fillBizcard walks. Each handle
 * sits both in a long field and in a one-element array, because the native create and free calls
 * write through the array; the free methods zero both copies. Undo the calls in reverse order:
 * releaseField, freeImage, closeBcr, then finalize. currentField is the cursor into the list, and
 * 0 marks its end.
 */
package scan.idcard.reg;

/**
 * 名片OCR识别引擎
 * */

public class OcrEngine 
{
	/**
	 * There are two id schemes, one per terminal type in fillBizcard, so some names share a value:
	 * FIELD_SEX and FIELD_HOME_ADDR are both 3, FIELD_BIRTH and FIELD_ISSUE are both 4.
	 */
	private static final int FIELD_NAME = 1;
	private static final int FIELD_SEX = 3;
	private static final int FIELD_ETHNIC = 2;
	private static final int FIELD_BIRTH = 4;
	private static final int FIELD_HOME_ADDR = 3;
	private static final int FIELD_ID_NUMBER = 11;

	private static final int FIELD_ISSUE = 4;
	private static final int FIELD_VALID = 5;
	private static final int FIELD_ADDRESS = 6;
	private static final int FIELD_PHOTO = 7;
	private static final int FIELD_EXTRA = 9;
	private static final int FIELD_ISSUE_AUTH = 8;
	
	protected long[] startBcrHandles = null;
	protected long[] imageHandles = null;
	protected long[] fieldHandles = null;

	protected long bcrHandle = 0;
	protected long imageHandle = 0;
	protected long fieldHandle = 0;
	protected long currentField = 0;
	protected NativeOcr nativeOcr = null;
	protected boolean pendingReview = false;  // true when doImageBCR returns 3
	
	public OcrEngine()
	{
		startBcrHandles = new long[1];
		imageHandles = new long[1];
		fieldHandles = new long[1];
		nativeOcr = new NativeOcr();
	}
	
	/**
	 * Drops references and zeroes handles without any native call, so closeBcr and the free
	 * methods must run first.
	 */
	@Override
	public void finalize()
	{
		startBcrHandles = null;
		imageHandles = null;
		fieldHandles = null;
		nativeOcr = null;
		
		bcrHandle = 0;
		imageHandle = 0;
		fieldHandle = 0;
	}
	
	public boolean startBcr(String ini, String workDir, int cardMode)
	{
		// Both paths go to native code as zero-terminated ASCII bytes. Native code writes the new
		// engine into startBcrHandles[0], which is copied to bcrHandle only on status 1.
		int ret = nativeOcr.startBCR(startBcrHandles, StringManager.toAsciiBytes(workDir), StringManager.toAsciiBytes(ini), cardMode);
		if (ret == 1)
		{
			bcrHandle = startBcrHandles[0];
			return true;
		}
		else
			return false;
	}
	
	public boolean recognizeImage()
	{
		boolean success = false;
		pendingReview = false;
		// On status 1, fieldHandles[0] holds the head of the list. fieldHandle keeps the head for
		// releaseField while currentField moves along. Any status other than 1 or 3 leaves both
		// success and pendingReview false.
		int ret = nativeOcr.doImageBCR(bcrHandle, imageHandle, fieldHandles);
		System.out.println(" doImageBCR res=" + ret);
		if (ret == 1)
		{
			fieldHandle = fieldHandles[0];
			currentField = fieldHandle;
			success = true;
		}
		else if (ret == 3) {
			pendingReview = true;
		}
		return success;
	}

	public void closeBcr()
	{
		if (startBcrHandles != null && nativeOcr != null)
		{
			nativeOcr.closeBCR(startBcrHandles);
			startBcrHandles[0] = 0;
			bcrHandle = 0;
		}
	}
	
	public long readYData(byte[] imgData,int width,int height)
	{
		return nativeOcr.getYData(imgData,width,height);
	}
	
	/**
	 * A zero memJpeg returns false without calling native code. A nonzero image handle is mirrored
	 * into imageHandles[0] so that freeImage can pass it back.
	 */
	public boolean loadImage(long memJpeg, int jpegLen, int width, int height)
	{
		boolean success = false;
		if (memJpeg != 0)
		{
			imageHandle = nativeOcr.loadImageMem(bcrHandle, memJpeg, jpegLen, width, height);
			if (imageHandle != 0)
			{
				imageHandles[0] = imageHandle;
				success = true;
			}
		}
		return success;
	}

	public void freeImage()
	{
		if (nativeOcr != null)
		{
			// The array lets native code clear the handle; zeroing both copies afterwards covers
			// the case where it does not.
			nativeOcr.freeImage(bcrHandle, imageHandles);
			imageHandles[0] = 0;
			imageHandle = 0;
		}
	}
	
	public boolean checkImageQuality()
	{
		// 2 means the image is blurred
		return (nativeOcr != null && nativeOcr.imageChecking(bcrHandle, imageHandle, Global.blurDetectLevel)==2);
	}

	public boolean needsReview() { return pendingReview; }
	public static void cancelRecognition() {
		System.out.println(" call NativeOcr.setCancel()...");
		NativeOcr.setCancel(true);
	}

	public int getFieldId()
	{
		return nativeOcr.getFieldId(currentField);
	}
	
	/**
	 * Reads up to 512 bytes. The text ends at the first NUL, CR bytes are dropped, and the rest is
	 * decoded as GBK and trimmed. A buffer with no NUL, or one starting with NUL, yields "".
	 */
	public String readFieldText(int fieldId)
	{
		byte[] fieldText = new byte[512];
		nativeOcr.getFieldText(currentField, fieldText, fieldText.length);
		
		return StringManager.decodeGbk(fieldText);
	}
	
	/**
	 * At the end of the list the cursor stays 0, so repeated calls are harmless.
	 */
	public void advanceField()
	{
		if (!isAtEnd())
			currentField = nativeOcr.getNextField(currentField);
	}
	
	public boolean hasPinYin()
	{
		return (nativeOcr.hasPinYin(currentField)==1);
	}
	
	public String readPinYin()
	{
		byte[] pinyin = new byte[256];
		nativeOcr.getPinYin(currentField, pinyin, pinyin.length);
		
		return StringManager.decodeGbk(pinyin);
	}
	
	public boolean isAtEnd()
	{
		return (currentField == 0);
	}
	
	public void releaseField()
	{
		if (nativeOcr != null)
		{
			// Frees from the head, not the cursor, so the whole list goes even after fillBizcard
			// has walked currentField to 0.
			nativeOcr.freeBField(bcrHandle, fieldHandle, 0);
			fieldHandles[0] = 0;
			fieldHandle = 0;
			currentField = 0;
		}
	}
	
	/**
	 * Walks the fields from the cursor to the end of the list. Each recognized id appends its text
	 * to the next slot of one Bizcard array, at most five per array; later fields of that kind are
	 * dropped. For example, three name fields fill names[0] to names[2] and leave nName at 3.
	 * Because of "+=", text joins whatever the slot already holds. Returns false only for a null
	 * bizcard.
	 */
	public boolean fillBizcard(Bizcard bizcard, int flag)
	{
		boolean ok = false;

		int nName = 0;
		int nTitle = 0;
		int nCompany = 0;
		int nAddress = 0;
		int nPhone = 0;
		int nEmail = 0;
		int nFax = 0;
		int nMsn = 0;
		if (bizcard != null)
		{
			while (!isAtEnd())
			{	
				// Terminal type 2 maps ids 1 to 8; any other type maps ids 1, 3, 4, 5, 6, 7, 9 and
				// 11. Unmatched ids add no text.
				if (Global.terminalType == 2) {
					switch (getFieldId()) {
					case FIELD_NAME:
						if (nName < 5) {
							bizcard.names[nName] += readFieldText(flag);
							nName ++;
						}
						break;
					case FIELD_ETHNIC:
						if (nTitle < 5) {
							bizcard.titles[nTitle] += readFieldText(flag);
							nTitle ++;
						}
						break;
					case FIELD_SEX:
						if (nCompany < 5) {
							bizcard.companies[nCompany] += readFieldText(flag);
							nCompany ++;
						}
						break;
					case FIELD_BIRTH:
						if (nMsn < 5) {
							bizcard.websites[nMsn] += readFieldText(flag);
							nMsn ++;
						}
						break;
					case FIELD_VALID:
						if (nAddress < 5) {
							bizcard.addresses[nAddress] += readFieldText(flag);
							nAddress ++;
						}
						break;
					case FIELD_ADDRESS:
						if (nPhone < 5) {
							bizcard.phones[nPhone] += readFieldText(flag);
							nPhone ++;
						}
						break;
					case FIELD_PHOTO:
						if (nEmail < 5) {
							bizcard.emails[nEmail] += readFieldText(flag);
							nEmail ++;
						}
						break;
					case FIELD_ISSUE_AUTH:
						if (nFax < 5) {
							bizcard.faxes[nFax] += readFieldText(flag);
							nFax ++;
						}
						break;
					}
				}
				
				else {
					switch (getFieldId()) {
					case FIELD_NAME:
						if (nName < 5) {
							bizcard.names[nName] += readFieldText(flag);
							nName ++;
						}
						break;
					case FIELD_EXTRA:
						if (nFax < 5) {
							bizcard.faxes[nFax] += readFieldText(flag);
							nFax ++;
						}
						break;
					case FIELD_ID_NUMBER:
						if (nMsn < 5) {
							bizcard.websites[nMsn] += readFieldText(flag);
							nMsn ++;
						}
						break;
					case FIELD_HOME_ADDR:
						if (nTitle < 5) {
							bizcard.titles[nTitle] += readFieldText(flag);
							nTitle ++;
						}
						break;
					case FIELD_ISSUE:
						if (nCompany < 5) {
							bizcard.companies[nCompany] += readFieldText(flag);
							nCompany ++;
						}
						break;
					case FIELD_VALID:
						if (nAddress < 5) {
							bizcard.addresses[nAddress] += readFieldText(flag);
							nAddress ++;
						}
						break;
					case FIELD_ADDRESS:
						if (nPhone < 5) {
							bizcard.phones[nPhone] += readFieldText(flag);
							nPhone ++;
						}
						break;
					case FIELD_PHOTO:
						if (nEmail < 5) {
							bizcard.emails[nEmail] += readFieldText(flag);
							nEmail ++;
						}
						break;
					}
				}
				// Pinyin is collected from every field whatever its id, each piece followed by a
				// space.
				if (hasPinYin())
				{
					bizcard.text += readPinYin();
					bizcard.text += " ";
				}
				advanceField();
			}
			ok = true;
		}

		return ok;
	}
}
