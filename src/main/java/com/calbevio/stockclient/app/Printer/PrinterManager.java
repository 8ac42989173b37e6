/*
 * Tracks which printer the app prints to and routes print jobs to it. The selection lives in
 * printerDetails. It is chosen from the stored printToPrinterType value, attached USB devices, a
 * Printooth Bluetooth pairing and the network state. Broadcast receivers registered in the
 * constructor redo that choice when USB devices, the Bluetooth adapter or connectivity change.
 * Changing the selection drops the built printer. Each public print call then rebuilds it through
 * PrinterFactory, connects if needed and forwards the job. Listeners hear of selection changes and
 * successful connects, while Bluetooth status and print results go out on the default EventBus.
 */
package com.calbevio.stockclient.app.Printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calbevio.vend.starbrands.R;

import e1.BluetoothPrinterEvent;
import e1.StatusEvent;

import com.mazenrashed.printooth.Printooth;

import com.mazenrashed.printooth.utilities.PrintingCallback;
import com.mazenrashed.printooth.utilities.Printing;

import org.greenrobot.eventbus.EventBus;

import app.data.PrintJobData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import services.web.myLibrary.library.webservices.Rest.StockItem;

public class PrinterManager
{
	/**
	 * Listeners are called in the order they were added. Adding the same listener twice makes it
	 * hear every change twice, and remove drops only one of the copies.
	 */
	private List<PrinterManagerChangeListener> changeListeners = new ArrayList<PrinterManagerChangeListener>();
	private Context context;
	/**
	 * The current selection, read by createPrinterIfNeeded. It stays null when the stored type is
	 * not 3 and neither a USB device nor a network is found, and then every print call shows the
	 * connection error.
	 */
	private PrinterDetails printerDetails; 
	/**
	 * When null, no progress or error dialog is shown, and null is passed to PrinterFactory.
	 */
	private Activity uiActivity;
	private ProgressDialog progressDialog;
	private EventBus eventPublisher;
	/**
	 * Set only when attemptBTPrinterConnect finds a pairing. Until then it is null.
	 */
	private Printing btPrinterHandle = null;
	/**
	 * Built lazily from printerDetails. It is set back to null whenever the selection changes or a
	 * USB device is attached or detached, so the next print call builds a fresh instance.
	 */
	private POS_Base_Printer printer;
	
	public PrinterManager(Context context)
	{
		this.context = context;
		eventPublisher = EventBus.getDefault();

		// Bluetooth Printer Setup
        Printooth btService = Printooth.INSTANCE;
        if (btService.hasPairedPrinter()) {
            // Attached here when a Bluetooth printer is already paired, and by
            // attemptBTPrinterConnect after a later pairing. Print results arrive as StatusEvent posts.
            btService.printer().setPrintingCallback(btCallback);
        }
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Starts each run with the USB flag cleared. Only connectUsbPrinter sets it to true, and
        // the detach receiver clears it again.
        settings.edit().putBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false).apply();
        registerUsbReceivers();

        //  Register bt connection state changes
        context.registerReceiver(btStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Must be assigned before setUpCurrentlyConnectedPrinterType runs below. With a null
        // manager the USB scan is skipped and no USB printer would be found at startup.
        usbManager = (UsbManager) this.context.getSystemService(context.USB_SERVICE);

        // 3 is Bluetooth, and also what a setting that was never stored reads as: both look for a
        // paired Bluetooth printer. Stored 0 and 1 select A4 and network printing.
        int printToPrinterType = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("printToPrinterType", 3);
        boolean printerSettingsHasNeverBeenSet = (printToPrinterType == 3);
        // A stored value of 0, 1 or anything else other than 3 goes through the USB-then-network
        // scan instead of Bluetooth.
        if (!printerSettingsHasNeverBeenSet)
        {
            setUpCurrentlyConnectedPrinterType(context);
        }
        else
        {
            // getDefaultAdapter is null on devices without Bluetooth. With the adapter off,
            // nothing is selected here and printerDetails stays null until another path sets it.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                this.attemptBTPrinterConnect();
            }

        }

        // The connectivity receiver only changes the selection while it is null or NULL_PRINTER.
        registerConnectivityReceiver();
	}

    /*
     ****************************************************************************
     ****** USB Printer Connection
     ****************************************************************************
     */

    private UsbManager usbManager;
    /**
     * On attach, the old printer instance is dropped and the device is connected only if
     * permission is already held. Otherwise the system is asked, and the answer arrives at
     * usbPermissionReceiver. Unlike the startup scan, no product or vendor ID is checked here.
     */
    BroadcastReceiver usbAttachReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (usbDevice != null) {
                    printer = null; // Ensure that we don't use the old instance of the printer.
                    if (hasUsbPermission(usbDevice) == true) {
                        connectUsbPrinterDelayed(context, usbDevice);
                    } else {
                        requestUsbPermission(usbDevice, context);
                    }
                }
            }
        }
    };

    /**
     * The selection in printerDetails is left as it was. Listeners are told of the same details
     * again, and the next print call rebuilds a printer for that same type.
     */
    BroadcastReceiver usbDetachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // If the contents of the bundle exist and contain a parcelable object for USB_DEVICE...
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (usbDevice != null) {
                    SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    settings.edit().putBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false).apply();
                    printer = null; // Ensure that we don't use the old instance of the printer.
                    notifyPrinterChanged();
                }
            }
        }
    };

    // USB Permission Support
	private static final String ACTION_USB_PERMISSION = "com.calbevio.USB_PERMISSION";
    /**
     * Rebuilt on every permission request.
     */
    private PendingIntent permissionIntent;
    /**
     * Connects only when the system reports a grant and the manager confirms the permission. A
     * denial does nothing, so no printer is set up.
     */
    BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if(usbDevice != null && hasUsbPermission(usbDevice)){
                            connectUsbPrinterDelayed(context, usbDevice);
                        }
                    }
                }
            }
        }
    };

    /**
     * Acts only when the selected printer is Bluetooth. Turning the adapter on reconnects, and
     * turning it off posts a disconnected BluetoothPrinterEvent. All other states are ignored.
     */
    private final BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // A missing extra reads as ERROR, which matches neither case and is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state){
                    case BluetoothAdapter.STATE_ON:
                        // Reconnect when the current printer is the Bluetooth printer.
                        if (getCurrentlyConnectedPrinter() != null && getCurrentlyConnectedPrinter().getPrinterType() == PrinterType.BLUETOOTH_PRINTER) {
                            android.util.Log.e("baz", "mBTReceiver attempting to connect to BT");
                            attemptBTPrinterConnect();
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (getCurrentlyConnectedPrinter() != null && getCurrentlyConnectedPrinter().getPrinterType() == PrinterType.BLUETOOTH_PRINTER) {
                            eventPublisher.post(new BluetoothPrinterEvent(false, Printooth.INSTANCE.printer()));
                        }
                        break;
                }
            }
        }
    };

	/**
	 * Only an unset or NULL_PRINTER selection is refreshed. An already chosen network, USB, A4 or
	 * Bluetooth printer is left alone when the network goes down.
	 */
	BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // If we got this intent, then something in the connection state of devices changed.
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                synchronized (this) {
                    PrinterType type = (getCurrentlyConnectedPrinter() != null ? getCurrentlyConnectedPrinter().getPrinterType() : PrinterType.NULL_PRINTER);
                    if (type == PrinterType.NULL_PRINTER) {
                        updateNetworkPrinter(context);
                    }
                }
            }
        }
    };
	
	/**
	 * Needed before printing if dialogs should show. A printer that was already built keeps
	 * whichever activity it was created with.
	 */
	public void setCurrentUIContext(Activity activity)
	{
		uiActivity = activity;
	}	
	
	public PrinterDetails getCurrentlyConnectedPrinter()
	{
		return printerDetails;
	}

	/**
	 * Listeners are notified even when the new details match the old ones. The built printer is
	 * always dropped.
	 */
	public void setCurrentlyConnectedPrinterType(PrinterDetails details)
	{
		printerDetails = details;
        printer = null; // Printer should be rebuilt.
		notifyPrinterChanged();
	}
	
	public void addPrinterChangeListener(PrinterManagerChangeListener listener)
	{
		changeListeners.add(listener);
	}
	
	public void removePrinterChangeListener(PrinterManagerChangeListener listener)
	{
		changeListeners.remove(listener);
	}
	
	/**
	 * This runs on whichever thread changed the selection. For USB connects that is the worker
	 * thread started in connectUsbPrinterDelayed, not the UI thread.
	 */
	private void notifyPrinterChanged()
	{
		for (int i = 0; i < changeListeners.size(); i++)
			changeListeners.get(i).printerChanged(printerDetails);
	}

    private void notifyPrinterConnected() {
        for (int i = 0; i < changeListeners.size(); i++)
            changeListeners.get(i).printerConnected();
    }

    /**
     * USB is checked before the network. With a matching USB device, USB_PRINTER is selected.
     * Otherwise, with Wi-Fi or mobile connected, a stored 0 selects STANDARD_A4, 1 selects
     * NETWORK, and any other value, including the default 2, selects USB_PRINTER. With no network,
     * the selection is left unchanged.
     */
    public void setUpCurrentlyConnectedPrinterType(Context context) {
        boolean foundUSBDevice = false;

        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        int printToPrinterType = settings.getInt("printToPrinterType", 2);
        boolean printToStandardA4 = (printToPrinterType == 0);
        boolean printToNetworkPrinter = (printToPrinterType == 1);

        try {
            if (usbManager != null) {
                HashMap deviceList = usbManager.getDeviceList();
                Iterator deviceIterator = deviceList.values().iterator();

                while (deviceIterator.hasNext()) {
                    UsbDevice usbDevice = (UsbDevice) deviceIterator.next();
                    if (usbDevice != null) {
                        // A device is skipped if either of the two product IDs or either of the
                        // two vendor IDs matches. Every other attached device gets its own delayed
                        // connect, with no permission check.
                        if (usbDevice.getProductId() != 7205 && usbDevice.getProductId() != 30507 && usbDevice.getVendorId() != 4817 && usbDevice.getVendorId() != 2965) {
                            connectUsbPrinterDelayed(context, usbDevice);
                            foundUSBDevice = true;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception during the scan ends it. Devices seen before the failure still count
            // as found.
            e.printStackTrace();
        }

        if (foundUSBDevice == false) { // if no USB printer

            if (isConnectedToNetwork(context)) { // network is connected

                PrinterDetails currentPrinter = null;
                if (printToStandardA4) {
                    currentPrinter = new PrinterDetails(PrinterType.STANDARD_A4_PRINTER);
                } else {
                    if (printToNetworkPrinter) {
                        currentPrinter = new PrinterDetails(PrinterType.NETWORK_PRINTER);
                    } else {
                        // Reached for any stored value other than 0 or 1, even though no USB
                        // device was found.
                        currentPrinter = new PrinterDetails(PrinterType.USB_PRINTER);
                    }
                }
                setCurrentlyConnectedPrinterType(currentPrinter);
            }

        } else {
            PrinterDetails currentPrinter = null;
            currentPrinter = new PrinterDetails(PrinterType.USB_PRINTER);
            // Also selected by connectUsbPrinter about 2.5 seconds later, so listeners get
            // printerChanged twice for one device.
            setCurrentlyConnectedPrinterType(currentPrinter);
        }
    }
	
	/*
	 ****************************************************************************
	 ****** Helpers
	 ****************************************************************************
	 */
	
	private void showProgressDialog(final boolean cancelable) {
		// Each call creates a new dialog and overwrites progressDialog. Without an activity,
		// nothing is shown.
		if (uiActivity != null) {
			uiActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog = new ProgressDialog(uiActivity);
					progressDialog.setMessage(uiActivity.getString(R.string.connectingToPrinter));
					progressDialog.setCancelable(cancelable);
					progressDialog.show();
				}
			});
		}
	}

    /**
     * Maps Printooth outcomes to StatusEvent posts: true when the job was sent, false on an error
     * or a failed connection. Messages and connecting notices are only logged.
     */
    private PrintingCallback btCallback = new PrintingCallback() {
        @Override
        public void onError(String message) {
            Log.e("setBtCallback", "setBtCallback onError - " + message);
            eventPublisher.post(new StatusEvent(false));
        }

        @Override
        public void onMessage(String message) {
            Log.e("setBtCallback", "setBtCallback onMessage - " + message);
        }

        @Override
        public void printingOrderSentSuccessfully() {
            Log.e("setBtCallback", "setBtCallback printingOrderSentSuccessfully");
            eventPublisher.post(new StatusEvent(true));
        }

        @Override
        public void connectingWithPrinter() {
            Log.e("setBtCallback", "setBtCallback connectingWithPrinter");
        }

        @Override
        public void connectionFailed(String message) {
            Log.e("setBtCallback", "setBtCallback connectionFailed - " + message);
            eventPublisher.post(new StatusEvent(false));
        }
    };

    /**
     * Shows a dialog that cannot be cancelled, then connects on a new thread after a 2500 ms
     * pause. If the sleep is interrupted or the connect throws, the exception is printed and the
     * dialog is still dismissed.
     */
    private void connectUsbPrinterDelayed(final Context context, final UsbDevice usbDevice){
        showProgressDialog(false);
        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500); // we have to wait a couple of seconds before trying to connect to the printer.
                    dismissProgressDialog();
                    connectUsbPrinter(context, usbDevice);
                } catch (Exception e){
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        });
        connectThread.start();
    }

    /**
     * This is also called from the worker thread. A failing dismiss is swallowed. The reference is
     * cleared only when no activity or no dialog is set.
     */
    private void dismissProgressDialog(){
        if (progressDialog != null && uiActivity != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            progressDialog = null;
        }
    }

	/**
	 * Posts one dialog on the UI thread, whose single button cancels it. Without an activity, the
	 * failure is silent.
	 */
	private void showConnectionError() {
		if (uiActivity != null) {
			uiActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(uiActivity);
					builder.setTitle(uiActivity.getString(R.string.connectionerror));
					builder.setMessage(uiActivity.getString(R.string.connectionerrordetails));
					builder.setPositiveButton(uiActivity.getString(R.string.connectionerrorokbutton), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							if (dialogInterface != null) {
								dialogInterface.cancel();
							}
						}
					});
					builder.show();
				}
			});
		}
	}

	/**
	 * Reports false when no UsbManager was obtained.
	 */
	private boolean hasUsbPermission(UsbDevice usbDevice){
		if(usbManager != null){
			return usbManager.hasPermission(usbDevice);
		}
		return false;
	}

	private void requestUsbPermission(UsbDevice usbDevice, Context context) {
        Intent usbPermissionIntent = new Intent(ACTION_USB_PERMISSION);
        // The package is set so that only this app receives the result broadcast.
        usbPermissionIntent.setPackage(context.getPackageName());
        // Mutable so that the system can add the device and the granted flag to the broadcast that
        // usbPermissionReceiver reads.
        permissionIntent = PendingIntent.getBroadcast(context, 0, usbPermissionIntent, PendingIntent.FLAG_MUTABLE);
        usbManager.requestPermission(usbDevice, permissionIntent);
    }

    private void createPrinterIfNeeded() {
    	// Keeps an existing instance. With no selection, printer stays null and callers show the
    	// connection error.
    	if (printerDetails != null && printer == null)
    		printer = PrinterFactory.createPrinter(printerDetails, context, uiActivity);
	}

	/*
	 ****************************************************************************
	 ****** External API
	 ****************************************************************************
	 */

    public void closeAnyPrinterConnections() {
        if (printer != null) {
            // The instance is kept, so a later print call reconnects it through the same object.
            printer.close();
        }
    }

	/**
	 * Every public print call follows this pattern. It builds the printer if needed. If the
	 * printer is not connected, it shows a cancelable dialog and connects asynchronously. On
	 * success it notifies listeners, and the print variants then print. On failure, or when no
	 * printer could be built, it shows the connection error.
	 */
	public void connectToPrinter()
	{
		createPrinterIfNeeded();
    	if (printer != null) {
    		if (printer.isConnected() == false) {
				showProgressDialog(true);
				printer.connect(
	        			new PrinterConnectCallback() {
							@Override
							public void onPrinterConnect(boolean result, String connectionLabel) {
								dismissProgressDialog();
								if (result == true) {
									notifyPrinterConnected();
								} else {
									showConnectionError();
								}
							}
	        			}
				);
            } else {
				// Listeners hear printerConnected here even though no new connection was made.
				notifyPrinterConnected();
			}
	 	} else {
			showConnectionError();
		}
	}

    public void printTest() {
    	createPrinterIfNeeded();
    	if (printer != null) {
    		// When already connected, the test prints without notifying printerConnected. The same
    		// holds for the print methods below.
    		if (printer.isConnected() == false) {
				showProgressDialog(true);
    			printer.connect(
	        			new PrinterConnectCallback() {
							@Override
							public void onPrinterConnect(boolean result, String connectionLabel) {
                                dismissProgressDialog();
                                if (result == true) {
                                    notifyPrinterConnected();
                                    // The printer field is read when the callback runs, so the
                                    // instance current at that moment prints.
                                    printer.printTest();
                                } else {
									showConnectionError();
								}
							}
	        			}
				);
	 		} else {
	 			printer.printTest();
	 		}
	 	} else {
            showConnectionError();
        }
	}

	/**
	 * Sends the whole list in one printVouchers call on the printer.
	 */
	public void printVoucher(ArrayList<PrintJobData> autoFeedData)
	{
		createPrinterIfNeeded();
        if (printer != null) {
            if (printer.isConnected() == false) {
                showProgressDialog(true);
                printer.connect(
                        new PrinterConnectCallback() {
                            @Override
                            public void onPrinterConnect(boolean result, String connectionLabel) {
                                dismissProgressDialog();
                                if (result == true) {
                                    notifyPrinterConnected();
                                    printer.printVouchers(autoFeedData);
                                } else {
                                    showConnectionError();
                                }
                            }
                        }
                );
            } else {
                printer.printVouchers(autoFeedData);
            }
        } else {
            showConnectionError();
        }
	}

	public void printVoucher(PrintJobData autoFeedData, boolean closeAfterPrint) {
        createPrinterIfNeeded();
        if (printer != null) {
            if (printer.isConnected() == false) {
                showProgressDialog(true);
                printer.connect(
                        new PrinterConnectCallback() {
                            @Override
                            public void onPrinterConnect(boolean result, String connectionLabel) {
                                dismissProgressDialog();
                                if (result == true) {
                                    notifyPrinterConnected();
                                    printer.printVoucher(autoFeedData, closeAfterPrint);
                                } else {
                                    showConnectionError();
                                }
                            }
                        }
                );
            } else {
                printer.printVoucher(autoFeedData, closeAfterPrint);
            }
        } else {
            showConnectionError();
        }
    }

    public void printVoucher(PrintJobData autoFeedData, boolean closeAfterPrint, HashMap voucherDetailsMap, int noOfVouchers, boolean isReprint) {
		createPrinterIfNeeded();
        if (printer != null) {
            if (printer.isConnected() == false) {
                // This variant shows no progress dialog and dismisses none. A failed connect still
                // shows the error.
                printer.connect(
                        new PrinterConnectCallback() {
                            @Override
                            public void onPrinterConnect(boolean result, String connectionLabel) {
                                if (result == true) {
                                    notifyPrinterConnected();
                                    printer.printVoucher(autoFeedData, closeAfterPrint, voucherDetailsMap, noOfVouchers, isReprint);
                                } else {
                                    showConnectionError();
                                }
                            }
                        }
                );
            } else {
                printer.printVoucher(autoFeedData, closeAfterPrint, voucherDetailsMap, noOfVouchers, isReprint);
            }
        } else {
            showConnectionError();
        }
    }

    public void printVoucher(PrintJobData autoFeedData, boolean closeAfterPrint, HashMap voucherDetailsMap, int noOfVouchers, StockItem item) {
        createPrinterIfNeeded();
        if (printer != null) {
            if (printer.isConnected() == false) {
                showProgressDialog(true);
                printer.connect(
                        new PrinterConnectCallback() {
                            @Override
                            public void onPrinterConnect(boolean result, String connectionLabel) {
                                dismissProgressDialog();
                                if (result == true) {
                                    notifyPrinterConnected();
                                    printer.printVoucher(autoFeedData, closeAfterPrint, voucherDetailsMap, noOfVouchers, item);
                                } else {
                                    showConnectionError();
                                }
                            }
                        }
                );
            } else {
                printer.printVoucher(autoFeedData, closeAfterPrint, voucherDetailsMap, noOfVouchers, item);
            }
        } else {
            showConnectionError();
        }
    }

    public void printReport(String reportText) {
		createPrinterIfNeeded();
        if (printer != null) {
            if (printer.isConnected() == false) {
                showProgressDialog(true);
                printer.connect(
                        new PrinterConnectCallback() {
                            @Override
                            public void onPrinterConnect(boolean result, String connectionLabel) {
                                dismissProgressDialog();
                                if (result == true) {
                                    notifyPrinterConnected();
                                    printer.printReport(reportText);
                                } else {
                                    showConnectionError();
                                }
                            }
                        }
                );
            } else {
                printer.printReport(reportText);
            }
        } else {
            showConnectionError();
        }
    }

    /**
     * Returns false until a printer has been built, even if a device is attached.
     */
    public boolean isPrinterConnected() {
        if (printer != null) {
            return printer.isConnected();
        }
        return false;
    }

    /*
     ****************************************************************************
     ****** Bluetooth
     ****************************************************************************
     */

    public boolean isBTConnected() {
        // Checks only that an adapter exists, is on and that Printooth has a paired printer
        // recorded. No connection is attempted, so true does not prove the printer is reachable.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        //  Check for bluetooth
        if (adapter == null) {
            return false;
        }

        // Check if turned on
        if (!adapter.isEnabled()) {
            return false;
        }

        Printooth btService = Printooth.INSTANCE;
        boolean isBluetoothPrinterPaired = btService.hasPairedPrinter();
        if (btService.getPairedPrinter() != null) {
            return (isBluetoothPrinterPaired) ? true : false;
        } else {
            return false;
        }
    }

    /*
    ****************************************************************************
    ****** Network
    ****************************************************************************
    */

    public boolean isConnectedToNetwork(Context context) {
        // Returns true if any Wi-Fi or mobile entry is CONNECTED. Other network types are ignored.
        // A null manager or array gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                boolean connected = false;
                for (int i = 0; i < netInfo.length; i++) {
                    switch (netInfo[i].getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                                connected = true;
                                // This break leaves only the switch, so the loop still visits the
                                // rest of the entries.
                                break;
                            } else
                                break;
                        case ConnectivityManager.TYPE_MOBILE:
                            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                                connected = true;
                                break;
                            } else
                                break;
                    }
                }
                return connected;
            }
        }
        return false;
    }

    /**
     * Any attached device counts, with none of the ID filtering used by
     * setUpCurrentlyConnectedPrinterType.
     */
    public boolean isUsbDeviceConnected() {
        if (usbManager != null) {
            HashMap deviceList = usbManager.getDeviceList();
            Iterator deviceIterator = deviceList.values().iterator();

            if (deviceIterator != null) {
                while (deviceIterator.hasNext()) {
                    UsbDevice usbDevice = (UsbDevice) deviceIterator.next();
                    if (usbDevice != null) {
                        return true; // We have at least 1 device connected!
                    }
                }
            }
        }
        return false;
    }

	/**
	 * Selects Bluetooth when Printooth reports a pairing, otherwise NULL_PRINTER. Either way, a
	 * BluetoothPrinterEvent carrying btPrinterHandle is posted first.
	 */
	public void attemptBTPrinterConnect() {
        Printooth btService = Printooth.INSTANCE;
        if (btService.hasPairedPrinter()) {
            android.util.Log.e("baz", "attemptBTPrinterConnect has paired printer");
            btPrinterHandle = btService.printer();
            // The callback is attached again here so that a pairing made after construction still
            // reports print results.
            btPrinterHandle.setPrintingCallback(btCallback);
            eventPublisher.post(new BluetoothPrinterEvent(true, btPrinterHandle));
			PrinterDetails currentPrinter = new PrinterDetails(PrinterType.BLUETOOTH_PRINTER);
			setCurrentlyConnectedPrinterType(currentPrinter);
        } else {
            android.util.Log.e("baz", "attemptBTPrinterConnect does not have paired printer");
            // The handle is whatever an earlier paired call stored, or null if there was none.
            eventPublisher.post(new BluetoothPrinterEvent(false, btPrinterHandle));
            PrinterDetails currentPrinter = new PrinterDetails(PrinterType.NULL_PRINTER);
            setCurrentlyConnectedPrinterType(currentPrinter);
        }
    }

    public Printing getBTPrinter() {
        // Fetched fresh from Printooth on each call, not btPrinterHandle, and no callback is
        // attached.
        return Printooth.INSTANCE.printer();
    }

    /**
     * Acts only when paired, and posts a disconnected BluetoothPrinterEvent with no handle.
     */
    public void disconnectBTPrinter() {
        Printooth btService = Printooth.INSTANCE;
        if (btService.hasPairedPrinter()) {
            // The selection in printerDetails is not changed, so it can still say
            // BLUETOOTH_PRINTER.
            btService.removeCurrentPrinter();
            eventPublisher.post(new BluetoothPrinterEvent(false, null));
        }
    }

    /*
     ****************************************************************************
     ****** USB Printer
     ****************************************************************************
     */

    private void connectUsbPrinter(Context context, UsbDevice usbDevice) {
        // Runs on the worker thread from connectUsbPrinterDelayed.
        PrinterDetails currentPrinter = new PrinterDetails(PrinterType.USB_PRINTER);
        // SharedPreferences keeps track of if we are connected to a USB device.
        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", true).apply();

        printer = PrinterFactory.createPrinter(currentPrinter, this.context, uiActivity);
        // Listeners receive printerChanged on the worker thread.
        setCurrentlyConnectedPrinterType(currentPrinter);
    }

    /**
     * All three receivers are registered on the context passed to the constructor.
     */
    private void registerUsbReceivers() {
        // Register a BroadcastReceiver to handle USB_ATTACHED
        IntentFilter usbAttachReceiverFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        context.registerReceiver(usbAttachReceiver, usbAttachReceiverFilter);

        // Register a BroadcastReceiver to handle USB_DETACHED
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbDetachReceiver, filter);

        IntentFilter usbPermissionReceiverFilter = new IntentFilter(ACTION_USB_PERMISSION);
        context.registerReceiver(usbPermissionReceiver, usbPermissionReceiverFilter);
    }

    /**
     * The default here is 2. With a network, a stored 0 selects STANDARD_A4 and anything else,
     * including 1 or 2, selects NETWORK. Without one, NULL_PRINTER is selected. Unlike
     * setCurrentlyConnectedPrinterType, any printer already built is left in place.
     */
    private void updateNetworkPrinter(Context context) {
        int printerType = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("printToPrinterType", 2);
        boolean printToStandardA4 = (printerType == 0);

		if (isConnectedToNetwork(context)) {
			if (printToStandardA4) {
				printerDetails = new PrinterDetails(PrinterType.STANDARD_A4_PRINTER);
			} else {
				printerDetails = new PrinterDetails(PrinterType.NETWORK_PRINTER);
			}

		} else {
			printerDetails = new PrinterDetails(PrinterType.NULL_PRINTER);
		}
		notifyPrinterChanged();
    }

    private void registerConnectivityReceiver() {
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
