// Stand-in for Printooth's ScanningActivity (the Bluetooth printer library is not served).
package com.mazenrashed.printooth.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.mazenrashed.printooth.Printooth;

/**
 * Lists the paired Bluetooth devices and those found by a scan. Picking one pairs it if needed,
 * saves it as the printer and finishes with RESULT_OK; backing out finishes with RESULT_CANCELED.
 */
public class ScanningActivity extends Activity {
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BluetoothAdapter bluetooth;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                add(device);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())
                    && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                choose(device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(devices.get(position)));
        setContentView(list);

        bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null) {
            finish();
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(receiver, filter);
        if (bluetooth.getBondedDevices() != null) {
            for (BluetoothDevice device : bluetooth.getBondedDevices()) {
                add(device);
            }
        }
        bluetooth.startDiscovery();
    }

    @Override
    protected void onDestroy() {
        if (bluetooth != null) {
            bluetooth.cancelDiscovery();
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void add(BluetoothDevice device) {
        if (devices.contains(device)) {
            return;
        }
        devices.add(device);
        String name = device.getName();
        adapter.add((name == null ? "" : name + "\n") + device.getAddress());
    }

    private void pick(BluetoothDevice device) {
        bluetooth.cancelDiscovery();
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            choose(device);
        } else {
            device.createBond();
        }
    }

    private void choose(BluetoothDevice device) {
        Printooth.INSTANCE.setPrinter(device.getName(), device.getAddress());
        setResult(RESULT_OK);
        finish();
    }
}
