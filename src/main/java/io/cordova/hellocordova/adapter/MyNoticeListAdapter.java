/*
 * Displays MNewsInfo items in one of two layouts held in the same inflated row. The notice layout
 * shows title, content and date; the question layout shows title, creation time, status and type.
 * One isQuestion flag, set at construction or through setIsQUestion, picks the layout for every
 * row. Each getView shows one block and hides the other, so a recycled row switches cleanly. In
 * question mode, status text and colour come from the fixed codes 1, 2 and 10, or else from
 * keywords in the status name. The type text is a fixed platform label for type code 00, or the
 * service name otherwise.
 */
package io.cordova.hellocordova.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MNewsInfo;

import java.util.List;

/**
 * 公告通告内容UI模型
 *
 * 
 *
 */
public class MyNoticeListAdapter extends BaseAdapter {
	private List<MNewsInfo> data;
	private LayoutInflater inflater;
	/**
	 * Chooses between the two layouts for all rows at once.
	 */
	private boolean isQuestion = false;
	private WslApplication app=WslApplication.getInstance();
	private Context context;

	public MyNoticeListAdapter(Context context,List<MNewsInfo> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context=context;
	}

	//是否是问题单列表
	public MyNoticeListAdapter(Context context,List<MNewsInfo> data,boolean flag) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context=context;
		isQuestion=flag;
	}

	//设置是否是问题单列表
	public void setIsQUestion(boolean flag){
		// Only rows drawn afterward use the new mode; the caller must trigger a refresh itself.
		isQuestion=flag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views for both layouts are looked up once at inflation, so a row can be reused in either
		// mode.
		if (convertView == null) {
			holder  = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_noticeinfo, null);
			holder.layNotice=(LinearLayout)convertView.findViewById(R.id.lay_notice);
			holder.txtContent = (TextView) convertView.findViewById(R.id.item_notice_content);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.item_notice_title);
			holder.txtTime = (TextView) convertView.findViewById(R.id.item_notice_time);

			holder.layQuestion=(LinearLayout)convertView.findViewById(R.id.lay_question);
			holder.queTitle=(TextView)convertView.findViewById(R.id.item_question_title);
			holder.queTime=(TextView)convertView.findViewById(R.id.item_question_time);
			holder.queStatus=(TextView)convertView.findViewById(R.id.item_question_status);
			holder.queType=(TextView)convertView.findViewById(R.id.item_question_type);
			holder.queContent=(TextView)convertView.findViewById(R.id.item_question_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(isQuestion){
			String status="";
			if("1".equals(data.get(position).getStatus())){
				status="处理中";
				holder.queStatus.setTextColor(context.getResources().getColor(R.color.orange));
			}else if("2".equals(data.get(position).getStatus())){
				status="已处理";
				holder.queStatus.setTextColor(context.getResources().getColor(R.color.green));
			}else if("10".equals(data.get(position).getStatus())){
				status="已关闭";
				holder.queStatus.setTextColor(context.getResources().getColor(R.color.gray));
			}else{
				// Orange is set first as the fallback. The keyword checks below replace it only on
				// a match, so an empty or unmatched status name stays orange.
				holder.queStatus.setTextColor(context.getResources().getColor(R.color.orange));
				status=data.get(position).getStatusName();
				//已关闭为灰色，已处理或成功为绿色，失败为红色，其他为橙色
				if (TextUtils.isEmpty(status)){
				}else if (status.contains("关闭")){
					holder.queStatus.setTextColor(context.getResources().getColor(R.color.gray));
				}else if (status.contains("已处理")||status.contains("成功")){
					holder.queStatus.setTextColor(context.getResources().getColor(R.color.green));
				}else if (status.contains("失败")){
					holder.queStatus.setTextColor(context.getResources().getColor(R.color.red1));
				}
			}

			String typeCode="";
			// Only the exact string "00" selects the platform label; a null type code falls
			// through to the service name.
			if ("00".equals(data.get(position).getTypeCode())){
				typeCode="沃知道平台";
			}else {
				typeCode=data.get(position).getServiceName();
			}

			// The content view stays hidden in question mode, even though the row has one.
			holder.queContent.setVisibility(View.GONE);
			holder.layNotice.setVisibility(View.GONE);
			holder.layQuestion.setVisibility(View.VISIBLE);
			holder.queStatus.setText(status);
			holder.queTitle.setText(data.get(position).getTitle());
			holder.queTime.setText(data.get(position).getCreatetime());
			holder.queType.setText(typeCode);

		}else {
			// Both visibility calls are repeated on every bind, because a recycled row may have
			// last been shown in question mode.
			holder.layNotice.setVisibility(View.VISIBLE);
			holder.layQuestion.setVisibility(View.GONE);
			holder.txtContent.setText(data.get(position).getContent());
			holder.txtTitle.setText(data.get(position).getTitle());
			holder.txtTime.setText(data.get(position).getCdate());
		}
		return convertView;
	}


	private class ViewHolder {
		TextView txtContent;
		TextView txtTitle;
		TextView txtTime;

		LinearLayout layNotice;

		LinearLayout layQuestion;
		TextView queTitle;
		TextView queTime;
		TextView queStatus;
		TextView queType;
		TextView queContent;
	}
}
