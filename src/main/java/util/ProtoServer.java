/*
 * Thread whose run() calls startService(); subclasses supply both the start and the stop logic.
 */
package util;

public abstract class ProtoServer extends Thread {

    public abstract void startService();

    public abstract void stopService();

    @Override
    public void run() {
        startService();
    }
}
