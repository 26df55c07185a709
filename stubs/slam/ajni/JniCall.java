// Stand-in for the terminal's native JNI library slam.ajni.JniCall (libajni); it is a stand-in with no device behind it.
package slam.ajni;

public class JniCall {
    private static JniCall instance;

    public static synchronized JniCall getInstance() {
        if (instance == null) {
            instance = new JniCall();
        }
        return instance;
    }

    /**
     * No terminal, no flash light: nothing happens.
     */
    public void setFlashLight(byte onoff) {
    }
}
