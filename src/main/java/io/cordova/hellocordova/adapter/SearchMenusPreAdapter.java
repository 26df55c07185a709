/*
 * Renders a list of menu entries as rows that show each entry's right name with the first match of
 * a search keyword coloured red, and blanks the second text view. setKeyWord stores the keyword in
 * a field. getView reads that field through getSpannableString when it builds each row. A new
 * keyword therefore shows only on rows drawn after the call. The list passed in is held by
 * reference, and getCount reads its size on each call.
 */
package io.cordova.hellocordova.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

import java.util.ArrayList;

public class SearchMenusPreAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so rows drawn before setKeyWord get a zero-length span and no visible
     * highlight.
     */
    private String keyWord="";
    private WslApplication app;
    private  ArrayList<MLoginInfo.MenuListEntity> data;
    private  Context context;
    public SearchMenusPreAdapter(Context context, ArrayList<MLoginInfo.MenuListEntity>  list) {
        inflater = LayoutInflater.from(context);
        app = WslApplication.getInstance();
        this.data = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the entry, so callers get back the index they
        // passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so only a fresh inflate needs the
        // view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_developinfo, null);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_item_feename);
            holder.txtCode = (TextView) convertView.findViewById(R.id.txt_item_feevalue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String val = data.get(position).getRightName();
        // Clearing first matters because append adds to whatever a recycled row last showed.
        holder.txtContent.setText("");
        if(!TextUtils.isEmpty(val)){
            holder.txtContent.append(getSpannableString(val));
        }
        holder.txtCode.setText("");
        return convertView;
    }
    private  class ViewHolder{
        TextView txtContent;
        TextView txtCode;
    }
    /**
     * Only the first occurrence is marked, and the keyword must not be null because indexOf runs
     * on it in every case. For example, keyword "ab" and name "xABcAB" make the keyword "AB", so
     * start is 1, end is 3, and characters 1 and 2 turn red.
     */
    private SpannableString getSpannableString(String msgContent){
        //创建一个 SpannableString对象
        SpannableString sp = new SpannableString(msgContent);
        if(!TextUtils.isEmpty(keyWord)){
            // Upper-casing overwrites the field, so later rows see the changed keyword. The name
            // itself is searched unchanged, so lower-case letters in the name never match.
            keyWord = keyWord.toUpperCase();
        }
        int start = msgContent.indexOf(keyWord);
        if(start>=0){
            int end = start + keyWord.length();
            //关键字设置为红色
            sp.setSpan(new ForegroundColorSpan(Color.RED),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

}
