/*
 * Wraps one SocketRequest connection, runs request and reply exchanges on it and copies the inner
 * socket's errors into this object's error state. connect must be called first. If it fails, the
 * socket is dropped and send writes nothing.
 */
package util;

public class ProtoRequestSocket extends Reliable {

    private SocketRequest socket = null;

    public ProtoRequestSocket() {
    }

    /**
     * Try connect to addr address in port serverPort.
     *
     * @param address 
     * @param port 
     */
    public void connect(final String address, final int port) {
        socket = new SocketRequest();
        socket.connect(address, port);
        if (socket.getError()) {
            setError(socket.getErrorString());
            socket = null;
        } else if (!socket.conected()) {
            setError("connection error");
            socket = null;
        }
    }

    /**
     * Send original byte array to a socket then receipt the
     * answer byte array. 
     *
     * @param original 
     *
     * @return byte[]
     */
    public byte[] send(final byte[] original) {
        ByteBuffer buffer = new ByteBuffer();
        if (socket != null) {
            socket.send(original);
            if (!socket.getError()) {
                // Reads chunks until the buffer is still empty after a read or the collected reply
                // ends with a carriage return (byte 13, command_end); a receive error stops
                // reading and is recorded.
                do {
                    byte[] resultByte = socket.receive();
                    if (socket.getError()) {
                        setError(socket.getErrorString());
                        break;
                    }
                    buffer.append(resultByte);
                    int available = buffer.available();
                    if (available == 0) {
                        break;
                    } else if (buffer.byteAt(available - 1) == 13) {
                        break;
                    }
                } while (true);
            } else {
                setError(socket.getErrorString());
            }
        }
        return buffer.take();
    }

    /**
     * Does nothing when connect failed, since the socket is then null.
     */
    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
