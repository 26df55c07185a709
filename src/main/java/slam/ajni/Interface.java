package slam.ajni;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * One lock around the reader, so only one command runs on it at a time.
 */
public class Interface {
    private static final Semaphore lock = new Semaphore(1, true);
    private static final long ACQUIRE_TIMEOUT_MS = 60000;

    /**
     * Waits up to a minute for the reader. Returns true when the caller now holds it and must call
     * release().
     */
    public static boolean acquire() {
        try {
            return lock.tryAcquire(ACQUIRE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Gives the reader back. Calling it while nobody holds the reader does nothing.
     */
    public static synchronized void release() {
        if (lock.availablePermits() == 0) {
            lock.release();
        }
    }
}
