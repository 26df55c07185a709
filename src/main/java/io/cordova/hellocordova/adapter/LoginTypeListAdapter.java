/*
 * Lists MLoginInfo.MUserInfo accounts, one row each with a bulleted type name from
 * Global.getUserTypeNameDeveloper plus a code and a name. If a row's user code is empty, the row
 * shows the developer code and develop name instead; otherwise it shows the user code and user
 * name. The caller's list is held by reference. The adapter also keeps a keyword and a helper that
 * builds a red highlight span.
 */
package io.cordova.hellocordova.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.Global;

import java.util.List;

/**
 * 登录类型列表适配器
 */
public class LoginTypeListAdapter extends BaseAdapter {
	private List<MLoginInfo.MUserInfo> data;
	private LayoutInflater inflater;
	private String keyWord = "";
	private WslApplication app=WslApplication.getInstance();
	private Context context;

	public LoginTypeListAdapter(Context context,List<MLoginInfo.MUserInfo> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context=context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the MUserInfo entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}


	/**
	 * Stores the term that getSpannableString will highlight; rows are not redrawn here.
	 */
	public void setKeyWord(String str) {
		keyWord = str;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder  = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_logintype, null);
			holder.txtType=(TextView) convertView.findViewById(R.id.txt_item_type);
			holder.txtCode=(TextView) convertView.findViewById(R.id.txt_item_code);
			holder.txtName=(TextView) convertView.findViewById(R.id.txt_item_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// TextUtils.isEmpty treats null and "" the same, so either one selects the developer
		// fields.
		if(TextUtils.isEmpty(data.get(position).getUserCode())){
			// The type label is built the same way in both branches; only the code and name
			// sources differ.
			holder.txtType.setText("• "+Global.getUserTypeNameDeveloper(data.get(position)));
			holder.txtCode.setText(data.get(position).getDeveloper());
			holder.txtName.setText(data.get(position).getDevelopName());
		}else{
			holder.txtType.setText("• "+Global.getUserTypeNameDeveloper(data.get(position)));
			holder.txtCode.setText(data.get(position).getUserCode());
			holder.txtName.setText(data.get(position).getUserName());
		}



		return convertView;
	}
	
	/**
	 * Wraps str and colours the first occurrence of keyWord red. The end index is exclusive, so
	 * the span covers exactly the keyword's characters.
	 */
	private SpannableString getSpannableString(String str) { 
        SpannableString sp = new SpannableString(str); 
        // For example, str "abcdef" with keyWord "de" gives start 3 and end 5, so d and e are
        // coloured; with no match, str comes back uncoloured.
        int start = str.indexOf(keyWord);
        if (start>=0) {
        	int end = start + keyWord.length();         
        	sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        return sp; 
	}

	private class ViewHolder {
		TextView txtType;
		TextView txtCode;
		TextView txtName;
	}
}
