/*
 * Lets the user pick a Bluetooth device. On creation it turns the adapter on, fills the list with
 * already-paired devices, registers a receiver for discovery and bonding broadcasts, and asks for
 * coarse location, whose grant starts a discovery. Discovered devices are appended to the list
 * unless their address is already shown. Tapping a paired device saves it and finishes with
 * RESULT_OK. Tapping an unpaired one requests bonding, and the bonding broadcast finishes the same
 * way once the device is bonded. isSearching tracks the scan across startSearch, onPause and the
 * discovery-finished broadcast.
 */
package io.cordova.hellocordova.activity.bluetooth;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.activity.CheckPermissionActivity;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙搜索
 */
public class BtSearchActivity extends CheckPermissionActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView message;
    private ImageView refresh;
    private TextView search;
    private ListView listView;
    private LinearLayout layTitleBack;
    /**
     * True between a successful startDiscovery call and its cancellation, the discovery-finished
     * broadcast or onPause; startSearch reads it to decide whether to start or stop.
     */
    private boolean isSearching = false;
    private BluetoothAdapter bluetoothAdapter;
    private ListAdapter listAdapter;
    private Animation anim;
    private static final String SPLIT = "\n";
    /**
     * Holds only the bonded devices. ListAdapter copies it into its own list, so discovered
     * devices added to the adapter never land here, and each new search resets the list to the
     * bonded devices.
     */
    private List<BluetoothDevice> bond_devices = new ArrayList<BluetoothDevice>();
    private Dialog dialog;
    /**
     * Guards permissionHasGranted so that only its first call starts a search.
     */
    private boolean isFirst = true ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_search);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled())
            bluetoothAdapter.enable();
        initAnim();
        initView();
        // Must run after initView, because it changes the visibility of search and listView and
        // refills listAdapter, all of which are created there.
        initDevices();
        initReceiver();
        Utily.isGpsEnable(this);
        // 145 is the request code matched in onRequestPermissionsResult, where a grant starts the
        // search.
        checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 145);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 145:
                // An empty grantResults array is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //已授予该权限
                    ToastUtil.alertToast(this, "蓝牙搜索权限已经打开");
                    startSearch();
                } else {
                    //使用提示面板进行提示
                    ToastUtil.alertToast(this, "蓝牙搜索权限已被禁用。");
                    showMissingPermissionDialog(145);
                }
                break;
            case 257:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //已授予该权限
                    ToastUtil.alertToast(this, "手机搜索权限已经打开");
                } else {
                    //使用提示面板进行提示
                    ToastUtil.alertToast(this, "获取手机状态权限已被禁用。");
                    showMissingPermissionDialog(257);
                }
                break;
            default:   //其他权限的授权结果。
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discovery is cancelled only when this activity started it; the flag is cleared first so
        // that a later startSearch begins a new scan instead of stopping one.
        if (isSearching) {
            isSearching = false;
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }
    }

    private void initAnim() {
        // The linear interpolator makes the refresh icon spin at a steady rate while searching.
        anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
    }

    private void initView() {
        layTitleBack = (LinearLayout) findViewById(R.id.lay_title_left);
        layTitleBack.setOnClickListener(this);
        message = (TextView) findViewById(R.id.message);
        refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // The adapter gets a copy of bond_devices, which is still empty here; initDevices fills
        // both lists afterwards.
        listAdapter = new ListAdapter(this, bond_devices);
        listView.setAdapter(listAdapter);

    }

    public void initDevices() {
        bond_devices.clear();
        Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
        // With no bonded devices, the search prompt and list keep their layout visibility. Either
        // way, the adapter is reset to the bonded list.
        if (set.size() > 0) {
            for (Iterator<BluetoothDevice> it = set.iterator(); it.hasNext(); ) {
                BluetoothDevice btd = (BluetoothDevice) it.next();
                bond_devices.add(btd);
            }
            search.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listAdapter.init(bond_devices);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so broadcasts still arrive while
        // the activity is paused.
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BroadcastReceiver", "bluetooth-action:" + action);
            // The first found device swaps the search prompt for the list, in case no bonded
            // device had already shown it.
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {// 找到设备
                if (listView.getVisibility() == View.GONE) {
                    listView.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d("BroadcastReceiver", "###找到蓝牙设备：" + device.getName() + "-" + device.getAddress());
                device.getBondState();
                // Devices are matched by address, so a bonded device that discovery reports again
                // is not listed twice.
                if (!checkListContainData(device))
                    listAdapter.addDevice(device);
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {// 搜索完成
                // Ends the search state and stops the spinner, so the next startSearch call starts
                // a fresh scan.
                isSearching = false;
                message.setText("搜索完成");
                refresh.clearAnimation();
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {// 绑定状态改变
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.d("BroadcastReceiver", "正在配对...");
                        break;
                    // A completed bond, for example one requested from onItemClick, closes the
                    // activity through startConnect, the same as tapping an already paired device.
                    case BluetoothDevice.BOND_BONDED:
                        Log.d("BroadcastReceiver", "完成配对");
                        Toast.makeText(BtSearchActivity.this, "配对完成", Toast.LENGTH_SHORT).show();
                        startConnect(device);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.d("BroadcastReceiver", "取消配对");
                        Toast.makeText(BtSearchActivity.this, "配对已取消", Toast.LENGTH_SHORT).show();
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initReceiver.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
            // Both the refresh icon and the search prompt toggle the scan, so a second tap while
            // searching stops it.
            case R.id.search:
                startSearch();
                break;
            case R.id.lay_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops the scan so it does not keep running while the chosen device is bonded or saved.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        BluetoothDevice device = (BluetoothDevice) listAdapter.getItem(position);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {// 已配对
            startConnect(device);
        } else {
            try {
                // createBond is looked up and invoked by reflection. Its outcome arrives later as
                // an ACTION_BOND_STATE_CHANGED broadcast handled in broadcastReceiver. Any
                // exception from the lookup or the call is shown as a toast.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "无法执行配对", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 点击后重新搜索事件
     */
    private void startSearch() {
        // Works as a toggle: while searching it only cancels discovery and leaves the list and
        // message as they are.
        if (isSearching) {
            isSearching = false;
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
        } else {
            isSearching = true;
            message.setText("正在搜索设备...");
            refresh.startAnimation(anim);
            search.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Resets the list to the bonded devices, so results from the previous scan are
            // dropped.
            listAdapter.init(bond_devices);
            // startDiscovery returns false when the scan cannot start; the UI is then put back to
            // idle with a failure message.
            if (!bluetoothAdapter.startDiscovery()) {
                isSearching = false;
                message.setText("搜索失败");
                refresh.clearAnimation();
            }
        }
    }

    /**
     * 连接到所选取的蓝牙设备
     * @param device
     */
    private void startConnect(BluetoothDevice device) {
        // Stores binding type 0 and the device under its name, then returns RESULT_OK with an
        // empty intent to the caller.
        ShareprenceUtil.saveBindingType(this, 0);
        ShareprenceUtil.saveBluetoothDevice(this,device,device.getName());
        setResult(RESULT_OK, new Intent());
        this.finish();
    }

    /**
     * Compares the address against every entry in the adapter's live list and returns true on any
     * match; the loop does not stop at the first match.
     */
    private boolean checkListContainData(BluetoothDevice device) {
        boolean isContain = false;
        List<BluetoothDevice> devices = listAdapter.getDevice();
        for (BluetoothDevice tempDevice : devices) {
            if (device.getAddress().equals(tempDevice.getAddress()))
                isContain = true;
        }
        return isContain;
    }

    @Override
    protected void permissionHasGranted(int requestCode) {
        // Starts a search only on the first call, however often this method is invoked.
        if (isFirst){
            startSearch();
            isFirst = false;
        }
    }
}
