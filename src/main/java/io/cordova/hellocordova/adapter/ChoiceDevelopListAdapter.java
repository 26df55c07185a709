/*
 * Turns a list of MDevelopInfo records into list rows, each showing the develop name and the
 * developer code. The caller's list is kept by reference, so changes to it show up once the caller
 * notifies the adapter. setKeyWord stores a search term, and getView then uses getSpannableString
 * to paint the first occurrence of that term in the name red. Setting the keyword does not refresh
 * the rows by itself.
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
import io.cordova.hellocordova.bean.MDevelopInfo;

import java.util.List;

/**
 * 发展人适配器
 */
public class ChoiceDevelopListAdapter extends BaseAdapter {
	private List<MDevelopInfo> data;
	private LayoutInflater inflater;
	private String keyWord = "";
	private WslApplication app=WslApplication.getInstance();
	private Context context;

	public ChoiceDevelopListAdapter(Context context,List<MDevelopInfo> data) {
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
		// Returns the position boxed as an Integer, not the MDevelopInfo record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}


	public void setKeyWord(String str) {
		keyWord = str;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder  = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_developinfo, null);
			holder.txtContent=(TextView) convertView.findViewById(R.id.txt_item_feename);
			holder.txtCode=(TextView) convertView.findViewById(R.id.txt_item_feevalue);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String str=data.get(position).getDevelopName();
		// The text is cleared first because a recycled row still holds the previous name, and
		// append would add to it.
		holder.txtContent.setText("");
		if (!TextUtils.isEmpty(str)) {
			holder.txtContent.append(getSpannableString(str));
		}
		holder.txtCode.setText(data.get(position).getDeveloper());
		return convertView;
	}
	
	private SpannableString getSpannableString(String str) { 
        SpannableString sp = new SpannableString(str); 
        // indexOf finds only the first match. For example, name "abcdef" with keyword "cd" gives
        // start 2 and end 4, so only c and d turn red.
        int start = str.indexOf(keyWord);
        if (start>=0) {
        	int end = start + keyWord.length();
        	sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        return sp; 
	}

	private class ViewHolder {
		TextView txtContent;
		TextView txtCode;
	}
}
