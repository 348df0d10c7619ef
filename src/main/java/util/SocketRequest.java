package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Emulates a minimal interface to the TCP/IP socket service in the same lines
 * of not existing in the J2ME platform We introduce support also for SSL
 * sockets.
 */
public class SocketRequest extends Reliable {

	/**
	 * class attributes.
	 */
	private Socket socket;

	/**
	 * Constructor, sets the starting status.
	 */
	public SocketRequest() {
		socket = null;
	}

	/**
	 * Starts a connection to an address by the port specified. We check if the
	 * connection does not exists.
	 *
	 * @param address string address.
	 * @param port port number.
	 * @return true if the connection was set.
	 */
	public boolean connect(String address, int port) {
		// While a socket is open, a second connect does nothing and returns the current error
		// state.
		if (socket == null) {
			try {
				socket = new Socket(address, port);
				if (socket == null) {
					setError("Connection error");
				} else {
					// Reads block at most 10000 ms (10 s) before failing with a timeout.
					socket.setSoTimeout(10000);
				}
				setError("");
			} catch (IOException ex) {
				setError("SocketRequest.connect: " + ex.toString());
				socket = null;
			}
		}
		return noError();
	}

	/**
	 * Starts a SSL connection to an address by the port specified. We check if
	 * the connection does not exists.
	 *
	 * @param address string address.
	 * @param port port number.
	 * @return true if the connection was set.
	 */
	public boolean connectSSL(String address, int port) {
		if (socket == null) {
			try {
				SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				SSLSocket sslsocket = (SSLSocket) sslsocketfactory.createSocket(address, port);
				SSLParameters sslparams = sslsocket.getSSLParameters();
				sslparams.setEndpointIdentificationAlgorithm("HTTPS");
				sslsocket.setSSLParameters(sslparams);
				socket = sslsocket;
				socket.setSoTimeout(10000);
				setError("");
			} catch (IOException ex) {
				setError("SocketRequest.connectSSL: " + ex.toString());
				socket = null;
			}
		}
		return noError();
	}

	/**
	 * Write data to the socket.
	 *
	 * @param data byte array with the data to send.
	 */
	public void send(byte[] data) {
		if (socket == null) {
			setError("SocketRequest.send: not connected");
		} else {
			try {
				OutputStream os = socket.getOutputStream();
				os.write(data);
				os.flush();
			} catch (IOException ex) {
				setError("SocketRequest.send: " + ex.toString());
			}
		}
	}

	/**
	 * Returns the number of bytes can be read from the socket.
	 *
	 * @return a value.
	 */
	public int available() {
		int ret = 0;
		if (socket == null) {
			setError("SocketRequest.available: not connected");
		} else {
			try {
				InputStream is = socket.getInputStream();
				// This is only the count readable without blocking. Zero is also returned when not
				// connected or after an error.
				ret = is.available();
			} catch (IOException ex) {
				ret = 0;
				setError("SocketRequest.available: " + ex.toString());
			}
		}
		return ret;
	}

	/**
	 * Reads the available data from the socket.
	 *
	 * @return a byte array.
	 */
	public byte[] receive() {
		ByteBuffer list = new ByteBuffer();
		if (socket == null) {
			setError("SocketRequest.receive: not connected");
		} else {
			try {
				InputStream is = socket.getInputStream();
				byte[] buffer = null;
				// Reads go in 1000-byte chunks. A full chunk is appended and a fresh buffer is
				// made on the next pass. A partial read is copied to an array of its exact size.
				// End of stream (-1) stops the loop.
				do {
					if (buffer == null) {
						buffer = new byte[1000];
					}
					int n = is.read(buffer);
					if (n == 0) {
						setError("SocketRequest.receive: read command returns no data");
						break;
					} else if (n == buffer.length) {
						// we can assume that the buffer is full of data
						list.append(buffer);
						buffer = null;
					} else if (n > 0) {
						byte[] temp = new byte[n];
						System.arraycopy(buffer, 0, temp, 0, n);
						list.append(temp);
					} else {
						// end of stream, no more data will arrive
						break;
					}
				} while (list.available() <= 0);
			} catch (IOException ex) {
				// A read that outlasts the 10 second timeout throws an IOException and lands here.
				// The bytes gathered so far are still returned.
				setError("SocketRequest.receive: " + ex.toString());
			}
		}
		return list.take();
	}

	/**
	 * Closes the connection.
	 */
	public void close() {
		if (socket == null) {
			setError("SocketRequest.receive: not connected");
		} else {
			try {
				socket.close();
			} catch (IOException ex) {
				// An earlier error is kept rather than overwritten by the close failure.
				if (this.noError()) {
					setError("SocketRequest.close: " + ex.toString());
				}
			}
			// The socket is dropped even when close fails, so a later connect can open a new one.
			socket = null;
		}
	}

	/**
	 * Returns true if the socket is opened.
	 *
	 * @return the value.
	 */
	public boolean conected() {
		return socket != null;
	}
}
