// Stand-in for the Sunrise (森锐) reader SDK's com.sunrise.reader.ReaderManagerService; a stand-in with no reader service to stop.
package com.sunrise.reader;

public class ReaderManagerService {
    public static void stopServer() {
    }
}
