/*
 * A generic ArrayAdapter base that adds bulk append and bulk replace, each ending in one change
 * notification, plus a static distance formatter. dataList is the same list object passed to
 * super, so getAllItems returns the list that add and clear change.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.cyvirix.CyvirixApplication;
import com.cyvirix.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BaseArrayAdapter<T> extends ArrayAdapter<T> {
	final LayoutInflater mInflater;
    Context context;
    View parentView;
    ArrayList<T> dataList;
    public BaseArrayAdapter(Context context, ArrayList<T> resultList, View parentView) {
        super(context, android.R.layout.simple_list_item_1, resultList);
        dataList = resultList;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.parentView = parentView;
    }
    
	public void appendOlder(ArrayList<T> resultList){
		// Stops each add from notifying on its own. The single notifyDataSetChanged at the end
		// redraws once and turns automatic notification back on.
		this.setNotifyOnChange(false);
		// Iterates a copy, as resultList may be the list this adapter shows and grows.
		for(T result : new ArrayList<T>(resultList)){
			this.add(result);
		}
		this.notifyDataSetChanged();
	}
	
	public void refreshData(ArrayList<T> resultList){
		// Copied first, as resultList may be the list this adapter shows, which clear() empties.
		resultList = new ArrayList<T>(resultList);
		// clear runs before notification is turned off, so it notifies on its own; the adds that
		// follow wait for the one notifyDataSetChanged at the end.
		this.clear();
		this.setNotifyOnChange(false);
		for(T result : resultList){
			this.add(result);
		}
		this.notifyDataSetChanged();
	}
	
	public ArrayList<T> getAllItems() {
		return dataList;
	}
	
	/**
	 * Longitude comes before latitude in each pair. A stored latitude or longitude of exactly 0 is
	 * treated as no location.
	 */
	static String getDistanse(double lon1, double lat1, double lon2, double lat2){
		if(CyvirixApplication.locData.latitude ==0 || CyvirixApplication.locData.longitude == 0){
			return "暂时无法获取您的位置";
		}
		String result ;
		double distance = Tools.getDistance(lon1, lat1, lon2, lat2);
		// Tiers use the value from Tools.getDistance. For example, 25300 rounds to "25km", 1530
		// formats as "1.5km", 450.6 rounds to "451m", 80 gives "<100m", and exactly 100000 falls
		// to the second tier as "100km".
		if(distance>100000){
			result =">100km";
		}else if(distance>10000){
			 double b = Math.rint(distance / 1000);
			 result = (int)b+"km";
		}else if(distance>1000){
			DecimalFormat df = new DecimalFormat("#.0");
			result = df.format( distance/1000)+"km";
		}else if(distance>100){
			 double b = Math.rint(distance);
			result = (int)b + "m";
		}else {
			result = "<100m";
		}
		return result;
	}
}
