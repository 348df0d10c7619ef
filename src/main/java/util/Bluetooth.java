/*
 * Wraps the device's default BluetoothAdapter. It reports whether an adapter exists and is
 * enabled, lists bonded devices, starts discovery, and runs a one-shot RFCOMM server on a
 * background thread.
 */
package util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.UUID;

public class Bluetooth {
	
	private BluetoothAdapter adapter;
	
	public Bluetooth () {
		// getDefaultAdapter returns null on hardware without Bluetooth. pairedDevices and
		// startDiscovery use adapter unchecked, so they need hasAdapter() to be true.
		adapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	public boolean hasAdapter() {
		return (adapter != null);
	}
	
	public boolean isEnabled() {
		if (adapter != null)
			return adapter.isEnabled();
		else
			return false;
	}
	
	public Set<BluetoothDevice> pairedDevices() {
		return adapter.getBondedDevices();

	}
	
	public void startDiscovery() {
		adapter.startDiscovery();
	}

	// accepts one connection and reads until a carriage return
	public void startServer(String protoname, UUID uuid) {
		// The anonymous thread copies protoname and uuid into its own fields through setUuid
		// before start(), so run sees them.
		new Thread() {

			String protoname;
			UUID uuid;

			public void run() {
				try {
					BluetoothServerSocket serverSocket = adapter.listenUsingRfcommWithServiceRecord(protoname, uuid);
					BluetoothSocket clientSocket = serverSocket.accept();
					InputStream is = clientSocket.getInputStream();
					// read returns -1 at end of stream, which is not 0x0D, so a client that
					// disconnects early also ends this loop.
					for (int c = is.read(); c != 0x0D && c != -1; c = is.read())
						;
					is.close();
					clientSocket.close();
				}
				catch (IOException e) {
				}
			}
			
			public Thread setUuid(String protoname, UUID uuid) {
				this.protoname = protoname;
				this.uuid = uuid;
				return this;
			}
			
		}.setUuid(protoname, uuid).start();
	}

}
