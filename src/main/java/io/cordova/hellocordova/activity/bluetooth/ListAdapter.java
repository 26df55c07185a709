/*
 * Backs the device ListView with its own list of BluetoothDevice. init replaces the contents with
 * a copy of the given list, addDevice appends one device, and both refresh the view. getView shows
 * each device's name and address, adding a vendor label when the name contains one of the strings
 * in Global.names.
 */
package io.cordova.hellocordova.activity.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.tools.Global;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; getDevice exposes this live list, which BtSearchActivity scans for
	 * duplicate addresses.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private Context context;
	private ViewHolder holder;

	public ListAdapter(Context context, List<BluetoothDevice> devices) {
		this.context = context;
		init(devices);
	}

	/**
	 * Clears before copying, so the argument must be a different list object from this adapter's
	 * own list.
	 */
	public void init(List<BluetoothDevice> devices) {
		this.devices.clear();
		this.devices.addAll(devices);
		notifyDataSetChanged();
	}

	public void addDevice(BluetoothDevice device) {
		this.devices.add(device);
		notifyDataSetChanged();
	}

	public List<BluetoothDevice> getDevice() {
		return devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; callers identify rows by position instead, as onItemClick does.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused; the holder is cached in the view's tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bt_search, parent, false);
			holder = new ViewHolder();
			holder.NameTv = (TextView) convertView.findViewById(R.id.name);
			holder.macTv = (TextView) convertView.findViewById(R.id.mac);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BluetoothDevice btDeivce = devices.get(position);

		// 增加特殊蓝牙设备标识
		String name = btDeivce.getName();
		// A null or empty name is shown as is. The checks run in order and only the first match
		// adds a label, with indices 2 and 3 sharing one label.
		if (!TextUtils.isEmpty(name)) {
			if (name.contains(Global.names[0])) {
				name = name + "(三元达)";
			} else if (name.contains(Global.names[1])) {
				name = name + "(卡尔<一体机>)";
			} else if (name.contains(Global.names[2]) || name.contains(Global.names[3])) {
				name = name + "(精伦)";
			} else if (name.contains(Global.names[4])) {
				name = name + "(神思)";
			} else if (name.contains(Global.names[5])) {
				name = name + "(森锐)";
			} else if (name.contains(Global.names[6])) {
				name = name + "(卡尔<分体式>)";
			} else if (name.contains(Global.names[7])) {
				name = name + "(信通)";
			}
		}

		holder.NameTv.setText(name);
		holder.macTv.setText(btDeivce.getAddress());
		return convertView;
	}

	class ViewHolder {
		private TextView NameTv;
		private TextView macTv;
	}

}
