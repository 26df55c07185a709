/*
 * Feeds a ListView from a list of MUserInfo work numbers, one row per entry in list order.
 * Recycled rows are reused through a holder kept in each row's tag, so the views are looked up
 * only once per row.
 */
package io.cordova.hellocordova.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.Global;

import java.util.ArrayList;

/**
 * 可绑定工号列表适配器：每行显示工号类型、工号编码、工号名称
 */
public class ChoiceWorkPlaceListAdapter extends BaseAdapter {
	private ArrayList<MLoginInfo.MUserInfo> data;
	private LayoutInflater inflater;

	public ChoiceWorkPlaceListAdapter(Context context, ArrayList<MLoginInfo.MUserInfo> data) {
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list itself; after changing it, the caller needs notifyDataSetChanged
		// for the list to redraw.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay the same when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row looks up its three text views; a recycled row reads them back from its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout params on the row root are not applied.
			convertView = inflater.inflate(R.layout.item_logintype, null);
			holder.txtType = (TextView) convertView.findViewById(R.id.txt_item_type);
			holder.txtCode = (TextView) convertView.findViewById(R.id.txt_item_code);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MLoginInfo.MUserInfo userInfo = data.get(position);
		holder.txtType.setText("• " + Global.getUserTypeNameDeveloper(userInfo));
		holder.txtCode.setText(userInfo.getUserCode());
		holder.txtName.setText(userInfo.getUserName());
		return convertView;
	}

	private class ViewHolder {
		TextView txtType;
		TextView txtCode;
		TextView txtName;
	}
}
