/*
 * Sends a request to a host and port and returns the reply bytes, reusing one open socket per
 * "address:port" key across calls. For each exchange a socket is taken out of the pool and put
 * back only if it raised no error, so failed connections are dropped. The command_ constants give
 * the field separator, the terminator and the result codes of the protocol.
 */
package util;

public class ProtoRequest extends Reliable {

    public final static String command_sep = ";";
    public final static String command_end = "\r";
    public final static String command_unknown_opcode = "0";
    public final static String command_error_empty = "-1";
    public final static String command_error_opcode = "-2";
    public final static String command_error_size = "-3";
    public final static String command_error_param = "-4";
    public final static String command_error_exec = "-5";
    public final static String command_result_ok = "0";

    private final ProtoList protolist;

    public ProtoRequest() {
        super();
        protolist = new ProtoList();
    }

    /**
     * Try to connect to addr address in serverPort port.
     *
     * @param address 
     * @param serverPort 
     *
     * @return ProtoRequestSocket
     */
    private static ProtoRequestSocket connect(final String address, final int serverPort) {
        // Returns null instead of a socket in error, so callers only test for null.
        ProtoRequestSocket proto = new ProtoRequestSocket();
        proto.connect(address, serverPort);
        if (proto.getError()) {
            proto = null;
        }
        return proto;
    }

    private synchronized void add(String key, ProtoRequestSocket proto) {
        protolist.set(key, proto);
    }

    private synchronized ProtoRequestSocket get(String key) {
        return protolist.get(key);
    }

    public synchronized void close() {
        protolist.close();
    }

    /**
     * Try to send byte array to addr in serverPort port and
     * receive the answer.
     *
     * @param address 
     * @param serverPort 
     * @param data 
     *
     * @return byte[]
     */
    public synchronized byte[] sendReceive(final String address, final int serverPort, final byte[] data) {
        ProtoRequestSocket proto;
        byte[] result;
        // For example, host "example.org" and port 5000 give the key "example.org:5000", under
        // which the socket is pooled.
        String key = address + ":" + serverPort;
        // Removing the socket from the pool means no other caller can use it during this exchange.
        proto = get(key);
        if (proto == null) {
            proto = connect(address, serverPort);
        }
        if (proto == null) {
            // An empty array is the failure result both when no connection can be made and when
            // the exchange fails.
            result = new byte[0];
        } else {
            result = proto.send(data);
            // A socket that failed mid-exchange is closed and not returned to the pool, so the
            // next call to this key reconnects.
            if (proto.getError()) {
                result = new byte[0];
                proto.close();
                proto = null;
            }
            if (proto != null) {
                add(key, proto);
            }
        }
        return result;
    }
}
