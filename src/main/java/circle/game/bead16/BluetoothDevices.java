/*
 * Dialog-style screen that lets the player pick a Bluetooth device and returns its name and
 * address to the caller. onCreate lists bonded devices from the adapter and, when there are none,
 * starts discovery at once. A broadcast receiver appends each unbonded device found; when
 * discovery ends, it re-enables the scan button and decides what is visible. deviceList is shared
 * by the adapter, the receiver and the scan button: type 0 rows hold section titles, type 1 rows
 * are devices and type 2 rows are empty end rows. Only a click on a device row sets RESULT_OK;
 * otherwise the default RESULT_CANCELED stays.
 */
package circle.game.bead16;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import circle.game.adapter.BluetoothListAdapter;
import circle.game.pojo.Device;
import circle.game.utils.FontName;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothDevices extends Activity {
    // Return Intent extra
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * EXTRA_DEVICE_NAME and EXTRA_DEVICE_ADDRESS are the keys the caller reads from the result
     * intent.
     */
    public static String EXTRA_DEVICE_NAME = "device_name";

    TextView titleView;
    TextView notificationView;
    ProgressBar progressBar;
    Button scanButton;
    ListView deviceListView;
    /**
     * Records which of the two hint messages the notification view shows; each tap flips it.
     */
    boolean notificationToggled;
    /**
     * Set when bonded devices were listed in onCreate; together with hasOtherDevices it decides
     * whether the title and list are shown.
     */
    boolean hasPairedDevices;
    boolean hasOtherDevices;
    /**
     * Always one less than the number of rows appended after the bonded block. During a scan the
     * rows are one title plus N devices with a count of N. When discovery finishes, an end row is
     * added and the count becomes N+1. The scan button relies on this to remove count+1 rows from
     * the end.
     */
    int discoveredCount = 0;
    private BluetoothAdapter mBtAdapter;
    BluetoothListAdapter adapter;
    private ArrayList<Device> deviceList = new ArrayList<>();
    /**
     * Title and end rows (types 0 and 2) ignore clicks; for a device row the running discovery is
     * cancelled, the name and address are returned with RESULT_OK and the screen closes.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            BluetoothDevices.this.mBtAdapter.cancelDiscovery();
            if (BluetoothDevices.this.deviceList.get(position).type != 0
                    && BluetoothDevices.this.deviceList.get(position).type != 2) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_NAME, BluetoothDevices.this.deviceList.get(position).getName());
                intent.putExtra(EXTRA_DEVICE_ADDRESS, BluetoothDevices.this.deviceList.get(position).getAddress());
                BluetoothDevices.this.setResult(Activity.RESULT_OK, intent);
                BluetoothDevices.this.finish();
            }
        }
    };
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here. Paired devices are listed from
                // getBondedDevices in onCreate.
                if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    discoveredCount++;
                    // The first unbonded device found also adds the other-devices title row ahead
                    // of itself, so that title appears once per scan.
                    if (discoveredCount == 1) {
                        titleView.setText("Choose Device");
                        BluetoothDevices.this.hasOtherDevices = true;
                        BluetoothDevices.this.deviceList.add(new Device(0, BluetoothDevices.this.getResources().getString(R.string.title_other_devices), ""));
                    }
                    BluetoothDevices.this.deviceList.add(new Device(1, bluetoothDevice.getName(), bluetoothDevice.getAddress()));
                    BluetoothDevices.this.adapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery has ended: hide the spinner and re-enable the scan button that was
                // disabled when the scan began.
                progressBar.setVisibility(View.INVISIBLE);
                scanButton.setText(getResources().getString(R.string.button_scan));
                scanButton.setClickable(true);
                // The title and list are hidden only when neither bonded nor discovered devices
                // exist.
                if (!(hasPairedDevices || hasOtherDevices)) {
                    titleView.setVisibility(View.GONE);
                    deviceListView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    deviceListView.setVisibility(View.VISIBLE);
                }
                // When nothing new was discovered, the hint about making the other device visible
                // is shown.
                if (!BluetoothDevices.this.hasOtherDevices) {
                    BluetoothDevices.this.notificationView.setVisibility(View.VISIBLE);
                }
                // An end row closes the discovered section and the count is raised by one to
                // include it; for example, 3 found devices give title, 3 devices and end row (5
                // rows) with a count of 4.
                if (discoveredCount > 0) {
                    BluetoothDevices.this.discoveredCount = BluetoothDevices.this.discoveredCount + 1;
                    BluetoothDevices.this.deviceList.add(new Device(2, "", ""));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void configureTextView() {
        Typeface ts = Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
        titleView = findViewById(R.id.title);
        titleView.setTypeface(ts);
        notificationView = findViewById(R.id.notification);
        ts = Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
        notificationView.setTypeface(ts);
        // Each tap swaps between two messages and the font each needs: the text set with
        // FONT_BANGLA, and the English text set with DESCRIPTION_TEXT.
        notificationView.setOnClickListener(view -> {
            if (!notificationToggled) {
                notificationToggled = true;
                Typeface ts1 = Typeface.createFromAsset(getAssets(), FontName.FONT_BANGLA);
                notificationView.setTypeface(ts1);
                notificationView.setText("\u09aa\u09cd\u09b0\u09a4\u09bf\u09aa\u0995\u09cd\u09b7 \u0996\u09c7\u09b2\u09cb\u09df\u09be\u09b0\u09c7\u09b0 \u09ac\u09cd\u09b2\u09c1\u099f\u09c1\u09a5 \u0989\u09aa\u09b0\u09c7 \u09aa\u09cd\u09b0\u09a6\u09b0\u09cd\u09b6\u09bf\u09a4 \u09a8\u09be \u09b9\u09b2\u09c7 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09aa\u09c2\u09b0\u09cd\u09ac\u0995 \u0985\u09aa\u09b0 \u0985\u09cd\u09af\u09be\u09aa \u09a5\u09c7\u0995\u09c7 VISIBLE ME \u0985\u09aa\u09b6\u09a8\u099f\u09bf \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c7 \u09a6\u09bf\u09a8\u0964");
                Log.e("notification", "notification");
            } else {
                notificationToggled = false;
                Typeface ts1 = Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT);
                notificationView.setTypeface(ts1);
                notificationView.setText("If opponent players device is not shown in the above list, " +
                        "then please let him press to 'VISIBLE ME' button from his app.");
            }
        });
    }

    /**
     * Cancels a scan in progress first so startDiscovery begins a fresh one; results arrive
     * through mReceiver.
     */
    private void doDiscovery() {
        if (this.mBtAdapter.isDiscovering()) {
            this.mBtAdapter.cancelDiscovery();
        }
        this.mBtAdapter.startDiscovery();
        progressBar.setVisibility(View.VISIBLE);
    }

    private void scanButton() {
        Typeface ts = Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
        scanButton = findViewById(R.id.button_scan);
        scanButton.setTypeface(ts);
        scanButton.setOnClickListener(view -> {
            if (discoveredCount > 0) {
                // Removes count+1 rows from the end, exactly the rows the last scan appended,
                // leaving the bonded block untouched; for example, a count of 4 removes 5 rows.
                for (int i = 0; i <= discoveredCount; i++) {
                    deviceList.remove(deviceList.size() - 1);
                }
            }
            // Reset before the new scan so the receiver adds a fresh title row for the first
            // device found.
            discoveredCount = 0;
            hasOtherDevices = false;

            doDiscovery();
            adapter.notifyDataSetChanged();
            scanButton.setText("Please wait...");
            // The button stays unclickable until ACTION_DISCOVERY_FINISHED re-enables it, so a
            // scan cannot restart while its rows are still being added.
            view.setClickable(false);
            // hasOtherDevices was just cleared, so this test depends only on whether bonded
            // devices are listed.
            if (!(hasPairedDevices || hasOtherDevices)) {
                titleView.setText("Searching device.");
                titleView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluetooth_devices);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Default result, so closing the screen without choosing a device reports cancellation.
        setResult(Activity.RESULT_CANCELED);
        progressBar = findViewById(R.id.pb_top);

        // Title
        configureTextView();
        scanButton();

        deviceListView = findViewById(R.id.bluetooth_list);
        deviceList.clear();
        adapter = new BluetoothListAdapter(this, R.layout.item_bluetooth, deviceList);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(mDeviceClickListener);

        // The same receiver handles both found devices and the end of discovery; onDestroy
        // unregisters it with one call.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter2);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // Bonded devices form a fixed block of title row, devices and end row at the top of the
        // list; later scans only append after it.
        if (pairedDevices.size() > 0) {
            hasPairedDevices = true;
            deviceList.add(new Device(0, getResources().getString(R.string.title_paired_devices), ""));
            for (BluetoothDevice device : pairedDevices) {
                deviceList.add(new Device(1, device.getName(), device.getAddress()));
            }
            deviceList.add(new Device(2, "", ""));
        } else {
            titleView.setText("Searching device.");
            progressBar.setVisibility(View.VISIBLE);
            scanButton.setText("Please wait...");
            scanButton.setClickable(false);
            doDiscovery();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            // Stops discovery so it does not keep running after this screen closes.
            mBtAdapter.cancelDiscovery();
        }

        // Balances the registrations made in onCreate.
        unregisterReceiver(mReceiver);
    }
}
