/*
 * Lock built on a one-permit semaphore; each acquire must be paired with one release.
 */
package util;

public class Mutex {

    java.util.concurrent.Semaphore semaphore = new java.util.concurrent.Semaphore(1);

    public void acquire() {
        try {
            semaphore.acquire();
        } catch (InterruptedException ignore) {
            // An interrupt does not abort the wait: the permit is still taken and the interrupt
            // flag is restored.
            semaphore.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    public void release() {
        semaphore.release();
    }
}
