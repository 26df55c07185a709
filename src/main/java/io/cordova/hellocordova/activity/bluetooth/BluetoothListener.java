/*
 * Callbacks a Bluetooth scan reports through: discovery finished, device found and pairing
 * succeeded, the last two with a match flag.
 */
package io.cordova.hellocordova.activity.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

public interface BluetoothListener {

	public void onBluetoothDiscoveryFinished();

	public void onBluetoothDeviceFound(BluetoothDevice device, Intent intent, boolean matches);

	public void onBluetoothPairedSuccess(BluetoothDevice device, Intent intent, boolean matches);
}
