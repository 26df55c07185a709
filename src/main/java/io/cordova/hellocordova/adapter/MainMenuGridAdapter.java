/*
 * Renders menu entries (MLoginInfo.MenuListEntity) as square grid cells, one fifth of the screen
 * wide, each with a name, an optional update note and an icon. Icons load through Glide from
 * Global.FILE_URL plus Global.MENU_FILE_PATH plus the entry's right code and ".png", with an
 * hourglass image shown while loading and on error. The code "000" shows a local add icon instead.
 * The constructors need an Activity context because init casts it to read the screen width. isEdit
 * stores a flag and redraws the grid.
 */
package io.cordova.hellocordova.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;
import com.bumptech.glide.Glide;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.Utily;

import java.util.List;

/**
 * 主界面菜单分类模型
 * 
 *
 */
public class MainMenuGridAdapter extends BaseAdapter {
	private List<MLoginInfo.MenuListEntity> data;
	private LayoutInflater inflater;
	private Context context;
	// 记录是否是编辑状态
	private boolean isEdit = false;
	// 判断是否是曾用功能
	private boolean isUser = false;
	private WslApplication app;
	/**
	 * Cell width in pixels, set in init; h copies it so cells are square.
	 */
	int w = 0;
	int h = 0;

	public MainMenuGridAdapter(Context context, List<MLoginInfo.MenuListEntity> data) {
		init(context, data);
	}

	public MainMenuGridAdapter(Context context, List<MLoginInfo.MenuListEntity> data, boolean isUser) {
		init(context, data);
		this.isUser = isUser;
	}

	private void init(Context context, List<MLoginInfo.MenuListEntity> data) {
		app = WslApplication.getInstance();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		// A context that is not an Activity makes this cast throw ClassCastException. For example,
		// a screen 1080 px wide gives w = 216.
		w = (int) (Utily.getScreenW((Activity) context) / 5d);
		h = w;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the menu entry.
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_count_item, null);
			holder = new ViewHolder(convertView);

			// Sizes are applied only when a cell is first inflated; recycled cells keep the sizes
			// they were created with.
			AbsListView.LayoutParams rl = new AbsListView.LayoutParams(w, h);
			holder.lay.setLayoutParams(rl);

			// The icon stays square, with each side 45 dp (converted through Utily.dip2px) smaller
			// than the cell.
			LinearLayout.LayoutParams rlimg = new LinearLayout.LayoutParams(w - Utily.dip2px(context, 45), w - Utily.dip2px(context, 45));
			holder.img.setLayoutParams(rlimg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtCount.setText(data.get(position).getRightName());
		// Visibility is reset on every bind, because a recycled cell may still show the previous
		// entry's update note.
		holder.txtCount.setVisibility(View.VISIBLE);
		holder.layEdit.setVisibility(View.GONE);
		// The note area appears only when the update description is non-empty; otherwise it stays
		// hidden from the line above.
		if (!TextUtils.isEmpty(data.get(position).getUpdateDesc())) {
			holder.layEdit.setVisibility(View.VISIBLE);
			holder.txtEdit.setText(data.get(position).getUpdateDesc());
		}
		if ("000".equals(data.get(position).getRightCode())) {
			// Cancels any Glide load still aimed at this recycled ImageView, so a late network
			// image cannot overwrite the add icon.
			Glide.clear(holder.img);
			holder.img.setImageDrawable(context.getResources().getDrawable(R.mipmap.menu_type_add));
		} else {
			Glide.with(context.getApplicationContext()) // 传入context.getApplicationContext()，而不是context
					.load(Global.FILE_URL+Global.MENU_FILE_PATH+data.get(position).getRightCode()+".png") // 要显示的图片地址
					.placeholder(R.mipmap.menu_hourglass) // 请求处理过程中显示的默认图片
					.error(R.mipmap.menu_hourglass) // 请求异常或失败时显示的图片
					.into(holder.img); // 要显示图片的View
		}

		return convertView;
	}

	public class ViewHolder {

		@Bind(R.id.img_item_type_bg)
		ImageView img;
		@Bind(R.id.txt_item_type_name)
		TextView txtCount;
		@Bind(R.id.lay_item_type)
		LinearLayout lay;
		@Bind(R.id.img_item_edit)
		ImageView imgEdit;
		@Bind(R.id.text_item_edit)
		TextView txtEdit;
		@Bind(R.id.lay_item_qp)
		LinearLayout layEdit;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * 设置编辑状态并刷新
	 * 
	 * @param b
	 */
	public void isEdit(boolean b) {
		// notifyDataSetChanged makes the grid redraw its cells after the flag changes.
		isEdit = b;
		this.notifyDataSetChanged();
	}
}
