// Stand-in for a Bluetooth or NFC card reader: its slots hold the ID card and the SIM card a test puts there.
package devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A reader at a Bluetooth address, found by the reader SDK stand-ins that talk to it directly
 * (at(mac)); the phone's own NFC field is the reader nfc. Readers that speak a wire protocol over
 * the Bluetooth socket (SydReader, KaerReader) are served by serve(in, out) on their own thread.
 */
public class Reader {
    private static final Map<String, Reader> byMac = new ConcurrentHashMap<>();
    /** What is held to the phone's NFC antenna. */
    public static final Reader nfc = new Reader("NFC", "");

    public final String name;
    public final String mac;
    public volatile IdCard idCard;
    public volatile SimCard simCard;
    /** Set to stop answering (a reader that has gone quiet). */
    public volatile boolean silent;

    public Reader(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** Switches the reader on at its address. */
    public Reader on() {
        byMac.put(mac, this);
        return this;
    }

    /** The reader switched on at mac, or null. */
    public static Reader at(String mac) {
        return mac == null ? null : byMac.get(mac);
    }

    /**
     * Serves the reader's wire protocol on the two ends of a Bluetooth socket (what the phone
     * writes arrives on in) on a thread of its own, until the phone closes its end.
     */
    public void serve(final InputStream in, final OutputStream out) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (true) {
                    int n;
                    try {
                        n = in.read(buf);
                    } catch (IOException e) {
                        if ("Pipe closed".equals(e.getMessage())) {
                            return;
                        }
                        // the phone's writing thread ended; a later one writes again
                        sleep(10);
                        continue;
                    }
                    if (n < 0) {
                        return;
                    }
                    if (n > 0 && !silent) {
                        try {
                            receive(buf, n, out);
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    /** Bytes from the phone; a reader with a wire protocol answers on out. */
    protected void receive(byte[] data, int len, OutputStream out) throws IOException {
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Switches every reader off and empties the NFC field. */
    public static void reset() {
        byMac.clear();
        nfc.idCard = null;
        nfc.simCard = null;
        nfc.silent = false;
    }
}
