/*
 * Lists ranges and lets the user toggle each one into or out of a stored set of chosen areas kept
 * through CyvirixApplication. getView shows a range in orange with the "had" icon when its id is
 * stored, and in white with the "no" icon otherwise. After each toggle, setStatus rebuilds a
 * comma-joined list of all stored area ids and sends it to RightSetFragment.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.CyvirixApplication;
import com.cyvirix.fragment.RightSetFragment;
import com.cyvirix.model.MyArea;
import com.cyvirix.model.Range;

import java.util.ArrayList;

/**
 * 
 * @description:所在地=全部小区
 */
public class MyRangeSubListAdapter extends BaseArrayAdapter<Range> {
	static ViewHolder holder;
	private int curPosition=-1;
	private ArrayList<Range> rangeList;
	private int id=0;
	private ArrayList<MyArea> areaList;

	public MyRangeSubListAdapter(Context context, ArrayList<Range> resultList,
			View parentView) {
		super(context, resultList, parentView);
	}

	/**
	 * Toggles by id: a stored id is deleted, and a missing one is added with the given name. The
	 * list is redrawn first, and then the stored areas are sent again.
	 */
	public void setStatus(int id,String name) {
		this.id=id;
		String strId=Integer.toString(id);
				if (CyvirixApplication.queryRecords(strId)) {//数据库存在这个记录	
					CyvirixApplication.deleteRecords(strId);
					notifyDataSetChanged();
				}else{	
					CyvirixApplication.addRecords(strId,name);
					notifyDataSetChanged();
				}
			setAreaInfo();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_range_sub_more,
					null);
			holder = new ViewHolder();

			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.statusIM = (ImageView) convertView
					.findViewById(R.id.status_im);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// now bind the values
		Range range = getItem(position);
		// The range id is turned into its decimal string, the same form setStatus stores.
		String id=Integer.toString(range.getId());
		// 设置是否已加入查询范围
		if(CyvirixApplication.queryRecords(id)==true){
				holder.statusIM.setImageResource(R.drawable.myarea_had);
				holder.nameTV.setTextColor(context.getResources().getColor(R.color.cyvirix_orange));
		}else{
			holder.statusIM.setImageResource(R.drawable.myarea_no);

			holder.nameTV.setTextColor(context.getResources().getColor(R.color.white));
		}
		holder.nameTV.setText(range.getName());

		return convertView;
	}
	public void setCurPosition(int curPosition){
		this.curPosition=curPosition;
		notifyDataSetChanged();
	}
	
	private void setAreaInfo(){
		String ranges="";
		areaList=CyvirixApplication.myAreaFromDB();
		// Nothing is sent when no areas are stored.
		if(areaList!=null&&areaList.size()>0){
			for (int i = 0; i < areaList.size(); i++) {
				// Each id is followed by a comma, so ids 3 and 7 give "3,7," with a trailing
				// comma.
				ranges += areaList.get(i).getId()+",";
			}
			RightSetFragment.sendAreaInfo(ranges);
		}
	}

	static class ViewHolder {
		// 小区名
		TextView nameTV;
		// 是否已加入
		ImageView statusIM;
	}

}
