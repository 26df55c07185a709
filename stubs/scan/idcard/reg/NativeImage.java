// Stand-in for the native image engine scan.idcard.reg.NativeImage (JNI library); it is a stand-in that loads no image.
package scan.idcard.reg;

public class NativeImage {
    private static final int RESULT_ERROR = -1;

    /** No engine: handle 0. */
    public long createEngine() {
        return 0;
    }

    public void freeImage(long engine) {
    }

    public void closeEngine(long engine) {
    }

    public int initImage(long engine, int dpi, int size) {
        return RESULT_ERROR;
    }

    public int loadmemjpg(long engine, byte[] imageData, int len) {
        return RESULT_ERROR;
    }

    public int saveImage(long engine, byte[] fileName) {
        return RESULT_ERROR;
    }

    public int setSaveParams(long engine, byte[] imgHeader, int quality, int colorSpace, int jpegSubsamp) {
        return RESULT_ERROR;
    }

    public int isGrayImage(long engine) {
        return RESULT_ERROR;
    }

    public int getImageWidth(long engine) {
        return 0;
    }

    public int getImageHeight(long engine) {
        return 0;
    }

    public int getImageComponent(long engine) {
        return 0;
    }

    public byte[] getImageData(long engine) {
        return null;
    }

    public long getImageDataEx(long engine) {
        return 0;
    }

    public int scale(byte[] srcFileName, byte[] dstFileName, int width, int height) {
        return RESULT_ERROR;
    }

    public int getProperty(long engine, byte[] fileName) {
        return RESULT_ERROR;
    }
}
