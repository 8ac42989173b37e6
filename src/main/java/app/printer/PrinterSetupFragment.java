/*
 * Lets the user pick which printer the app prints to (standard A4, USB, network or Bluetooth). It
 * saves the choice as an int under "printToPrinterType" in the "MyPrefs" preferences (0 A4, 1
 * network, 2 USB, 3 Bluetooth) and passes it to the application's PrinterManager. Radio clicks
 * write the choice; checkPrinters, run on every resume, reads it back into the radios and the
 * current-printer label through showCurrentPrinter. Bluetooth uses activity results 115 (Printooth
 * scanner, then a test print and connect) and 101 (system request to turn Bluetooth on).
 * Connection changes come back through an EventBus subscription held from onCreateView to
 * onDestroy and a PrinterManager listener held from onResume to onPause.
 */
package app.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbevio.stockclient.app.Printer.PrinterDetails;
import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.Printer.PrinterManagerChangeListener;
import com.calbevio.stockclient.app.Printer.PrinterType;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.custom.ShadyButton;
import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;
import com.mazenrashed.printooth.ui.ScanningActivity;

import java.util.ArrayList;

import e1.BluetoothPrinterEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.TextPrintable;

/**
 * Every lookup of views and preferences assumes the fragment is attached; onCreateView fills the
 * view fields and prefs before onResume reads them through checkPrinters.
 */
public class PrinterSetupFragment extends BasePrintFragment {

    /**
     * prefs is used to store local application preferences
     */
    private SharedPreferences prefs;

    /**
     * prefsEditor is used to store changes to the local application preferences
     */
    protected SharedPreferences.Editor prefsEditor;

    /**
     * Panel holding the network address and setup button; it is shown only while the network
     * printer is selected, by the network radio, and hidden by the A4 and USB radios.
     */
    ShadyRelativeLayout networkSetupLayout;
    ShadyRelativeLayout currentPrinterTypeLayout;
    ShadyRelativeLayout usbSetupLayout;
    RadioButton usbPrinterRadio;
    RadioButton a4PrinterRadio;
    RadioButton networkPrinterRadio;
    RadioButton bluetoothPrinterRadio;

    /**
     * Listener added in onResume and removed in onPause; the field keeps the last one created so
     * removal hands the manager the same object it was given.
     */
    private PrinterManagerChangeListener printerListener;

    /**
     * Default EventBus, taken in onCreate; it delivers BluetoothPrinterEvent to
     * onBluetoothPrinterState.
     */
    private EventBus injector;

    /**
     * Once true, checkPrinters stops asking the system to turn Bluetooth on; it is set when that
     * request is made and when the scanner returns without RESULT_OK, and nothing in this class
     * sets it back to false.
     */
    private boolean bluetoothEnableRequested;

    /**
     * Second current-printer layout, looked up alongside currentPrinterTypeLayout.
     */
    ShadyRelativeLayout currentPrinterTypeLayout2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injector = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_printer_setup, null);
        // Registration here pairs with the unregister in onDestroy; from then on connected
        // Bluetooth events reach onBluetoothPrinterState.
        injector.register(this);

        networkSetupLayout = (ShadyRelativeLayout) rootView.findViewById(R.id.networkSetup);
        currentPrinterTypeLayout = (ShadyRelativeLayout)rootView.findViewById(R.id.currentlyAttachedPrinterType_layout);

        usbSetupLayout = (ShadyRelativeLayout) rootView.findViewById(R.id.usbSetup);
        currentPrinterTypeLayout2 = (ShadyRelativeLayout)rootView.findViewById(R.id.currentlyAttachedPrinterType_layout_2);

        ShadyButton setupNetworkBut = (ShadyButton)rootView.findViewById(R.id.setup_network_bn);

        // Alpha runs 0 to 255, so 160 leaves the network panel background about 63 percent opaque.
        networkSetupLayout.getBackground().setAlpha(160);

        // show the network address
        showNetworkAddress(rootView);

        // Same "MyPrefs" file that the other methods reopen by name, so writes through prefsEditor
        // are visible to their reads.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        setupNetworkBut.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // show a dialog to collect the ip address
                showNetworkSetupDialog();

            }

        });



        // Test print goes through the application's PrinterManager to whichever printer it
        // currently holds; nothing happens when there is no manager.
        ShadyButton printTestBut = (ShadyButton)rootView.findViewById(R.id.print_test_bn);
        printTestBut.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // print a text from the printer
                StockClientApplication app = (StockClientApplication)getActivity().getApplication();
                if(app != null) {
                    PrinterManager printerManager = app.getPrinterManager();
                    if (printerManager != null)
                        printerManager.printTest();
                }

            }
        });

        usbPrinterRadio = (RadioButton)rootView.findViewById(R.id.usb_printer_rb);
        a4PrinterRadio = (RadioButton)rootView.findViewById(R.id.a4_printer_rb);
        networkPrinterRadio = (RadioButton)rootView.findViewById(R.id.network_printer_rb);
        bluetoothPrinterRadio = (RadioButton)rootView.findViewById(R.id.bluetooth_printer_rb);

        // Looked up once and captured by all four radio listeners; each listener does nothing when
        // it is null.
        final PrinterManager printerManager = ((StockClientApplication) getActivity().getApplication()).getPrinterManager();

        // Value 2 is the USB code, which checkPrinters also treats as the default when nothing is
        // stored. Any Bluetooth connection is dropped first, so only the newly chosen printer
        // stays active.
        usbPrinterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (printerManager != null) {
                    printerManager.disconnectBTPrinter();
                    prefsEditor.putInt("printToPrinterType", 2).apply();
                    networkSetupLayout.setVisibility(View.GONE);

                    showCurrentPrinter(new PrinterDetails(PrinterType.USB_PRINTER));
                    printerManager.setCurrentlyConnectedPrinterType(new PrinterDetails(PrinterType.USB_PRINTER));

                }
            }
        });

        // Value 0 is the A4 code. The system print settings prompt is offered first;
        // showPrinterSetupDialog only shows it if the user has not ticked its skip box.
        a4PrinterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (printerManager != null) {
                    printerManager.disconnectBTPrinter();
                    showPrinterSetupDialog();
                    prefsEditor.putInt("printToPrinterType", 0).apply();

                    // a4Printer
                    networkSetupLayout.setVisibility(View.GONE);

                    showCurrentPrinter(new PrinterDetails(PrinterType.STANDARD_A4_PRINTER));
                    printerManager.setCurrentlyConnectedPrinterType(new PrinterDetails(PrinterType.STANDARD_A4_PRINTER));

                }

            }
        });

        // Value 1 is the network code; only this choice shows the network panel so an IP address
        // can be entered.
        networkPrinterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (printerManager != null) {
                    printerManager.disconnectBTPrinter();
                    prefsEditor.putInt("printToPrinterType", 1).apply();

                    // network
                    networkSetupLayout.setVisibility(View.VISIBLE);
                    showCurrentPrinter(new PrinterDetails(PrinterType.NETWORK_PRINTER));
                    printerManager.setCurrentlyConnectedPrinterType(new PrinterDetails(PrinterType.NETWORK_PRINTER));
                }
            }
        });

        // Value 3 is stored right away, but the manager's printer type is not set here; the label
        // changes later, when a connected BluetoothPrinterEvent arrives. With no connection the
        // Printooth scanner opens, and its result comes back to onActivityResult under code 115.
        bluetoothPrinterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (printerManager != null) {
                    prefsEditor.putInt("printToPrinterType", 3).apply();
                    if (!printerManager.isBTConnected()) {
                        Intent intent = new Intent(getActivity(), ScanningActivity.class);
                        startActivityForResult(intent, 115);
                    }
                    else
                        printerManager.attemptBTPrinterConnect();

                }
            }
        });


        return rootView;
    }

    /**
     * Posted by the printer manager when the Bluetooth printer's state changes; once a printer is
     * paired it is shown as the current printer.
     */
    @Subscribe
    public void onBluetoothPrinterState(BluetoothPrinterEvent event) {
        // Events that are not connected leave the label and radios as they were.
        if (event.isConnected()) {
            showCurrentPrinter(new PrinterDetails(PrinterType.BLUETOOTH_PRINTER));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, matching the register in onCreateView.
        injector.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the radios from the stored choice before the listener is added, so later USB
        // changes update a display that already matches the preferences.
        checkPrinters();
        registerPrinterListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener on pause keeps the manager from calling showCurrentPrinter while
        // the fragment is not in the foreground.
        unregisterPrinterListener();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 115 comes from the Bluetooth radio's scanner. Any other result code, such as a
        // cancelled scan, sets bluetoothEnableRequested so the next checkPrinters does not prompt
        // to turn Bluetooth on.
        if (requestCode == 115) {
            if (resultCode == Activity.RESULT_OK) {
                // test the printer
                ArrayList<TextPrintable> printJobs = new ArrayList<>();
                // The test job goes straight to Printooth's printer before the manager is asked
                // to connect, so the device picked in the scanner prints first.
                TextPrintable job = new TextPrintable.Builder()
                                .setText(getString(R.string.btTestString) + "\n\n\n").build();
                printJobs.add(job);
                Printooth.INSTANCE.printer().print(printJobs);

                ((StockClientApplication)getActivity().getApplication()).getPrinterManager().attemptBTPrinterConnect();
            }
            else
                bluetoothEnableRequested = true;
        }

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // A null default adapter means the device has no Bluetooth, and then nothing more
                // happens.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    if (adapter.isEnabled()) {
                        PrinterManager manager = ((StockClientApplication) getActivity().getApplication()).getPrinterManager();
                        // Connects only if the manager's current printer, when it has one, is not
                        // already Bluetooth. The result arrives here because checkPrinters started
                        // the enable request with code 101.
                        if (manager.getCurrentlyConnectedPrinter() == null || manager.getCurrentlyConnectedPrinter().getPrinterType() != PrinterType.BLUETOOTH_PRINTER) {
                            Log.e("baz", "onActivityResult attempting to connect to BT");

                            manager.attemptBTPrinterConnect();
                        }
                    }
                }
            }
  

        }
    }
    
    /**
     * Reflects the stored printer type in the radio buttons and shows the current printer.
     */
    private void checkPrinters() {
        StockClientApplication app = (StockClientApplication)getActivity().getApplication();
        PrinterManager printerManager = app.getPrinterManager();

        // Only the first true flag in the order A4, USB, network, Bluetooth decides the branch
        // below.
        boolean a4Printer = false;
        boolean usbPrinter = false;
        boolean networkPrinter = false;
        boolean bluetoothPrinter = false;


        // The first three reads default to 2 and the last to 3. So with no stored value both
        // usbPrinter and bluetoothPrinter become true, and the USB branch wins because it is
        // tested first. A stored 3 sets only bluetoothPrinter.
        if (prefs.getInt("printToPrinterType", 2) == 0)
            a4Printer = true;
        if (prefs.getInt("printToPrinterType", 2) == 2)
            usbPrinter = true;
        if (prefs.getInt("printToPrinterType", 2) == 1)
            networkPrinter = true;
        if (prefs.getInt("printToPrinterType", 3) == 3)
            bluetoothPrinter = true;

        PrinterDetails details;
        if (a4Printer) {
            a4PrinterRadio.setChecked(true);
            networkPrinterRadio.setChecked(false);
            usbPrinterRadio.setChecked(false);
            networkSetupLayout.setVisibility(View.GONE);

            bluetoothPrinterRadio.setChecked(false);
            bluetoothPrinterRadio.setText(getString(R.string.printerdetailscurrentprinterepsonbluetooth));


            details = new PrinterDetails(PrinterType.STANDARD_A4_PRINTER);

        }
            else
        if (usbPrinter) {

            // Unlike the other branches, this one unchecks the Bluetooth radio only when the
            // manager's printer is USB.
            a4PrinterRadio.setChecked(false);

              networkPrinterRadio.setChecked(false);
              usbPrinterRadio.setChecked(true);
              details = printerManager != null ? printerManager.getCurrentlyConnectedPrinter() : null;
              // The USB branch takes the manager's current printer rather than a new USB entry, so
              // the label can reflect the real state. When there is no manager or it has no
              // printer, the display is left as it was.
              if(details == null) {
                  Log.e("checkPrinters", "checkPrinters printer details null");
                  return;
              }

              // Text follows the "sIS_CONNECTED_TO_USB_DEVICE_KEY" flag: false adds " - " and the
              // not-connected string to the USB label. When the printer is not USB, the label is
              // left as it was, and showCurrentPrinter below still shows the manager's printer.
              if(details.isOfTypeUSBPrinter()) {

                  boolean isConnectedToUsbDevice = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
                  if (isConnectedToUsbDevice)
                        usbPrinterRadio.setText(getString(R.string.printerdetailsprinterusb));
                   else
                        usbPrinterRadio.setText(getString(R.string.printerdetailsprinterusb) + " - " + getString(R.string.not_connected));

                  networkPrinterRadio.setChecked(false);
                  a4PrinterRadio.setChecked(false);
                  networkSetupLayout.setVisibility(View.GONE);
                  bluetoothPrinterRadio.setChecked(false);
                  bluetoothPrinterRadio.setText(getString(R.string.printerdetailscurrentprinterepsonbluetooth));
                   usbPrinterRadio.setChecked(true);
            }

        } else if (networkPrinter) {
            a4PrinterRadio.setChecked(false);
            networkPrinterRadio.setChecked(true);
            usbPrinterRadio.setChecked(false);
            bluetoothPrinterRadio.setChecked(false);

            bluetoothPrinterRadio.setText(getString(R.string.printerdetailscurrentprinterepsonbluetooth));
            details = new PrinterDetails(PrinterType.NETWORK_PRINTER);
        }
        else if (bluetoothPrinter){
            // Each early return below skips showCurrentPrinter; the label is then updated later by
            // the enable result, the connect attempt or a Bluetooth event.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null)
                return;

            // Asks only once. The result comes back to onActivityResult as code 101, and this
            // branch moves on to connecting on the next resume, or at once if Bluetooth is already
            // on.
            if (!adapter.isEnabled() && !bluetoothEnableRequested) {
                bluetoothEnableRequested = true;
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 101);
                return;
            }

            // While unconnected, only a connect attempt is made; a connected event from the
            // manager later sets the label through onBluetoothPrinterState.
            if (!printerManager.isBTConnected()) {
                Log.e("baz", "checkPrinters attempting to connect to BT");
                printerManager.attemptBTPrinterConnect();
                return;
            }

            details = new PrinterDetails(PrinterType.BLUETOOTH_PRINTER);
        }
        else
            return;

        // Reached only by the A4, USB and network branches and by an already connected Bluetooth
        // printer.
        showCurrentPrinter(details);

    }

    /**
     * Sets both current-printer text views from a template filled with the printer's type name,
     * then adjusts the USB or Bluetooth radio label. It does nothing when the fragment has no view
     * or the type name is null.
     */
    private void showCurrentPrinter(PrinterDetails printerDetails)  {
        if (getView()!=null) {
            View rootView = getView();
            final String printerTypeString = printerDetails.getPrinterTypeAsString(getActivity());
            if (printerTypeString != null) {
                // The resource template takes the type name as its single format argument.
                final String currentPrinterString = String.format(getString(R.string.printersetupcurrentprinter), printerTypeString);
                // runOnUiThread runs the block at once on the main thread or posts it there
                // otherwise, so EventBus and PrinterManager callbacks can call this method too.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView currentPrinterText = (TextView) rootView.findViewById(R.id.currentprinter);
                        TextView currentPrinterText19 = (TextView) rootView.findViewById(R.id.currentprinter_api_less_19);
                        if (currentPrinterText != null) {
                            currentPrinterText.setText(currentPrinterString);
                            currentPrinterText19.setText(currentPrinterString);
                        }

                        // The branch is chosen by matching the localised type name against
                        // resource strings, so it depends on getPrinterTypeAsString returning
                        // exactly those strings.
                        if (printerTypeString.equals(getString(R.string.printerdetailsprinterusb))) {
                            boolean isConnectedToUsbDevice = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("sIS_CONNECTED_TO_USB_DEVICE_KEY", false);
                            if (isConnectedToUsbDevice)
                                usbPrinterRadio.setText(getString(R.string.printerdetailsprinterusb));
                            else
                                usbPrinterRadio.setText(getString(R.string.printerdetailsprinterusb) + " - " + getString(R.string.not_connected));
                        } else if (printerTypeString.equals(getString(R.string.printerdetailscurrentprinterepsonbluetooth))) {
                            // Connection state is read from the manager when the block runs: not
                            // connected shows the connection error text and unchecks the radio;
                            // connected shows the connected heading and checks it.
                            if (!((StockClientApplication) getActivity().getApplication()).getPrinterManager().isBTConnected()) {
                                bluetoothPrinterRadio.setText(getString(R.string.connectionerrordetails));
                                bluetoothPrinterRadio.setChecked(false);
                            } else {
                                bluetoothPrinterRadio.setText(getString(R.string.printerConnectedHeading));
                                bluetoothPrinterRadio.setChecked(true);
                            }
                        }
                    }
                });
            }

        }

    }


    /**
     * Shows a the current network address
     *
     * @param view the view where network address text can be found
     */
    private void showNetworkAddress(View view) {
        // A null view falls back to the fragment's own view; showNetworkSetupDialog passes null
        // after saving a new address.
        if (view == null) {
            view = getView();
        
        }

        // display the current address
        String ipAddress = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("ipAddress", getString(R.string.printer_default_ip_address));
        if (ipAddress != null) {
            TextView addrTextView = (TextView) view.findViewById(R.id.networkaddress);
            addrTextView.setText(ipAddress);
        }


    }

    // Open the printer settings on the system
    private void openPrintSettings() {
        Intent intent = new Intent(Settings.ACTION_PRINT_SETTINGS);
        startActivity(intent);
    }

    // Give an alert to go to the printer settings on the system
    private void showPrinterSetupDialog() {
        // Returns without a dialog when the fragment is not attached, since the builder and
        // inflater need the activity.
        if(isAdded() == false)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View selPrinterView = layoutInflater.inflate(R.layout.dialog_printer_setting, null);
        final CheckBox skipCb = (CheckBox)selPrinterView.findViewById(R.id.printer_dialog_skip_cb);
        Button launchBn = (Button)selPrinterView.findViewById(R.id.lauch_setting_bn);
        TextView cancelBn = (TextView)selPrinterView.findViewById(R.id.cancel_setting_bn);
        builder.setView(selPrinterView);
        final AlertDialog _dialog = builder.create();
        // Not cancelable, so back presses and outside taps do nothing; only the cancel text closes
        // it, and the launch button leaves it open.
        _dialog.setCancelable(false);

        final SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        skipCb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tick or untick is committed straight away, so unticking turns the prompt
                // back on for the next A4 selection.
                editor.putBoolean("myPrinterDialog" ,skipCb.isChecked());
                editor.commit();
            }
        });

        launchBn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openPrintSettings();
            }
        });

        cancelBn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _dialog.dismiss();
            }
        });

        // Shown only while "myPrinterDialog" is false, which is also the value when the key is
        // absent.
        Boolean myPrinterDialog = prefs.getBoolean("myPrinterDialog", false);
        Boolean firstTime = Boolean.valueOf(myPrinterDialog);
        if(firstTime.equals(false))
        {
           _dialog.show();
        }


    }

    /**
     * Displays a dialog asking whether to switch to the network printer
     */
    private void showChangePrinterDialog() {
        // Offered by the network address dialog when the manager's current printer is USB.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.changeprinter));
        alert.setMessage(getString(R.string.changeprintertext));

        alert.setPositiveButton(getString(R.string.changeprinterpokbutton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Set the printer as network printer
                StockClientApplication app = (StockClientApplication)getActivity().getApplication();
                if(app != null) {
                    PrinterManager printerManager = app.getPrinterManager();
                    if (printerManager != null) {
                        // Only the manager's printer type changes here; the stored
                        // "printToPrinterType" and the radios stay as they were until the next
                        // checkPrinters.
                        printerManager.setCurrentlyConnectedPrinterType(new PrinterDetails(PrinterType.NETWORK_PRINTER));
                    }
                }
                dialog.cancel();
            }
        });

        alert.setNegativeButton(getString(R.string.changeprintercancelbutton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();

    }


    /**
     * Displays a dialog to collect the network printer's IP address
     */
    private void showNetworkSetupDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.setupnetworkprinter));
        alert.setMessage(getString(R.string.enteripaddress));

        final EditText input = new EditText(getActivity());
        alert.setView(input);

        // check if there is already an ip address
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The input is prefilled with the saved address, or with the resource default when none is
        // saved yet.
        String ipAddress = prefs.getString("ipAddress", getString(R.string.printer_default_ip_address));
        if (ipAddress != null) {
           input.setText(ipAddress);
        }

        alert.setPositiveButton(getString(R.string.enteripokbutton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The address is stored as typed, without any format check.
                String value = input.getText().toString();
                if (value != null) {
                    Log.i("PRINTER SETUP ", "IP ADDRESS " + value);
                    // save the ip address in shared preferences
                    prefsEditor.putString("ipAddress", value).commit();
                    // and show the user
                    showNetworkAddress(null);


                    StockClientApplication app = (StockClientApplication)getActivity().getApplication();
                    if(app != null) {
                        PrinterManager printerManager = app.getPrinterManager();
                        if (printerManager != null) {

                            // Three outcomes: a USB printer leads to the switch prompt, another
                            // existing printer keeps its type, and no printer at all makes the
                            // network printer current straight away.
                            PrinterDetails details = printerManager.getCurrentlyConnectedPrinter();
                            if (details != null ) {
                               if (details.isOfTypeUSBPrinter()) {
                                   showChangePrinterDialog();
                               }

                           }
                            else
                            printerManager.setCurrentlyConnectedPrinterType(new PrinterDetails(PrinterType.NETWORK_PRINTER));

                        }
                    }
                    dialog.cancel();
                }
            }
        });

        alert.setNegativeButton(getString(R.string.enteripcancelbutton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();

    }

    /**
     * Builds a new listener on each call. Only USB printer changes reach the display, and
     * printerConnected is ignored.
     */
    private void registerPrinterListener() {
        StockClientApplication app = (StockClientApplication)getActivity().getApplication();
        if(app != null) {
            PrinterManager printerManager = app.getPrinterManager();
            if (printerManager != null) {
                printerListener = new PrinterManagerChangeListener() {
                    @Override
                    public void printerChanged(PrinterDetails printerDetails) {
                        if (printerDetails != null) {
                            if (printerDetails.isOfTypeUSBPrinter()) {
                                showCurrentPrinter(printerDetails);
                            }
                        }
                    }
                    @Override
                    public void printerConnected() {

                    }
                };
                printerManager.addPrinterChangeListener(printerListener);
            }
        }
    }

    /**
     * Removes the listener that registerPrinterListener stored, which unhooks the one added in the
     * matching onResume.
     */
    private void unregisterPrinterListener() {
        StockClientApplication app = (StockClientApplication)getActivity().getApplication();
        if(app != null) {
            PrinterManager printerManager = app.getPrinterManager();
            if (printerManager != null)
                printerManager.removePrinterChangeListener(printerListener);
        }
    }


}
