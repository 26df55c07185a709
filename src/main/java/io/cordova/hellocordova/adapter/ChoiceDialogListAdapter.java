/*
 * Shows MProtocolInfo entries as checkbox rows labelled with the protocol name, adding a required
 * marker when the required flag is exactly "M". Checked state is read by position from a
 * SparseBooleanArray that the caller supplies and owns, so toggling is done outside this class.
 * One isShowCheckBox flag, applied on every getView, shows or hides all the checkboxes together.
 */
package io.cordova.hellocordova.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.bean.MProtocolInfo;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialogListAdapter extends BaseAdapter {
	List<MProtocolInfo> data = new ArrayList<>();

	private Context mContext;

	private boolean isShowCheckBox = true;



	/**
	 * The constructor replaces this default with the caller's map, so both sides share the same
	 * object.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();

	public ChoiceDialogListAdapter(Context mContext, List<MProtocolInfo> data, SparseBooleanArray stateCheckedMap) {
		this.data = data;
		this.mContext = mContext;
		this.stateCheckedMap = stateCheckedMap;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers must read the entry from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_choice_dialog, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These lookups run on every call, not only when the row is first inflated.
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_choice);
		holder.mTvData = (TextView) convertView.findViewById(R.id.txt_item_name);
		// This must follow the holder assignment above, because showAndHideCheckBox reads the
		// shared holder field rather than taking a parameter.
		showAndHideCheckBox();
		String protocolInfo = data.get(position).getProtocolName();
		String isRequired = data.get(position).getRequiredFlag();

		if("M".equals(isRequired)){
			protocolInfo = protocolInfo +"(必选)";
		}

		holder.mTvData.setText(protocolInfo);
		// A position missing from the map reads as false, so the row is unchecked by default.
		holder.checkBox.setChecked(stateCheckedMap.get(position));
		return convertView;
	}

	/**
	 * A single field shared by getView and showAndHideCheckBox, pointing at whichever row is being
	 * bound.
	 */
	ViewHolder holder;
	public class ViewHolder {

		public TextView mTvData;
		public CheckBox checkBox;
	}

	private void showAndHideCheckBox() {
		if (isShowCheckBox) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	/**
	 * Takes effect only on rows drawn after the call, because nothing is refreshed here.
	 */
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}
}
