/*
 * Shows AppTimes entries, each row with a nickname, remark, creation time and a star image.
 * setData must be called before the list asks for rows, because getCount dereferences the list.
 * The star image for a score is chosen in CyvirixHelper.setStarImageByScore.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.helper.CyvirixHelper;
import com.cyvirix.model.AppTimes;

import java.util.ArrayList;

public class AppTimesListAdapter extends BaseAdapter {
	final LayoutInflater mInflater;
	private ArrayList<AppTimes> appTimesList;
	/**
	 * Static, so all instances share it. It is only a scratch slot that getView reassigns before
	 * each use.
	 */
	static ViewHolder holder;

	public AppTimesListAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(ArrayList<AppTimes> appTimesList) {
		this.appTimesList = appTimesList;
	}
	@Override
	public int getCount() {
		return appTimesList.size();
	}

	@Override
	public AppTimes getItem(int index) {
		return appTimesList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With no list this returns null instead of a view. getCount would already have thrown in
		// that case.
		if(null != appTimesList){
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_apptimes, null);
                holder = new ViewHolder();  
                holder.nickNameTV = (TextView)convertView.findViewById(R.id.nickName);
                holder.scoreImageIV = (ImageView)convertView.findViewById(R.id.scoreImage);
                holder.remarkTV = (TextView)convertView.findViewById(R.id.remark);
                holder.createTimeTV = (TextView)convertView.findViewById(R.id.createTime);

                convertView.setTag(holder);  
            } else {
                holder = (ViewHolder) convertView.getTag();  
            }
           
			final AppTimes apptimes = appTimesList.get(position);
			
			holder.nickNameTV.setText(apptimes.getNickName());
			holder.remarkTV.setText(apptimes.getRemark());
			// The time string is parsed as HTML, so any markup in it shows as styled text.
			holder.createTimeTV.setText(Html.fromHtml(apptimes.getCreateTime()));
			int score = apptimes.getScore();
			CyvirixHelper.setStarImageByScore(holder.scoreImageIV, score);
			view = convertView;
		}
		return view;
	}
	
    static class ViewHolder{  
        TextView nickNameTV;
        ImageView scoreImageIV;
        TextView remarkTV; 
        TextView createTimeTV;
    }  

}
