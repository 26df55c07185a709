/*
 * Adapts menu entries (MLoginInfo.MenuListEntity) to order-list rows whose views are bound with
 * ButterKnife. getView inflates or reuses a row, hides its button view and gives the type marker a
 * rounded background drawable; it sets no text from the entry. The constructor needs an Activity
 * context, because init casts it to measure the screen. The caller's list is held by reference.
 */
package io.cordova.hellocordova.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.util.Utily;

import java.util.List;

/**
 * 订单列表适配器
 */
public class MyOrderListAdapter extends BaseAdapter {
	private List<MLoginInfo.MenuListEntity> data;
	private LayoutInflater inflater;
	private Context context;
	private WslApplication app;
	/**
	 * A quarter of the screen width in pixels, set in init; h copies it.
	 */
	int w = 0;
	int h = 0;

	public MyOrderListAdapter(Context context, List<MLoginInfo.MenuListEntity> data) {
		init(context, data);
	}

	private void init(Context context, List<MLoginInfo.MenuListEntity> data) {
		app = WslApplication.getInstance();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		// For example, a screen 1080 px wide gives w = 270. A context that is not an Activity
		// makes the cast throw ClassCastException.
		w = (int) (Utily.getScreenW((Activity) context) / 4d);
		h = w;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entry.
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The button is hidden on every bind, so a recycled row never shows it.
		holder.txtBtn.setVisibility(View.GONE);

		if (data.get(position)!=null) {
			holder.txtTypeIc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shapes_order_movebg_5dp));
		}else {
			holder.txtTypeIc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shapes_order_movebg_5dp));
		}

		return convertView;
	}

	public class ViewHolder {

		@Bind(R.id.item_orde_type)
		TextView txtType;
		@Bind(R.id.item_order_type_ic)
		TextView txtTypeIc;
		@Bind(R.id.item_order_date)
		TextView txtDate;
		@Bind(R.id.item_order_project)
		TextView txtPro;
		@Bind(R.id.item_order_namephone)
		TextView txtNameAndPhone;

		@Bind(R.id.item_order_btn)
		TextView txtBtn;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
