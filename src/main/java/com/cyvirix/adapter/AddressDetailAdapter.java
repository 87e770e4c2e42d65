/*
 * Lists address book entries, each with a checkbox, for AddressBookRecommendActivity. The caller
 * must call setData and then initDate before the list draws, because getCount and initDate both
 * read the list. isSelected maps a row position to its checked state. It is static, so every
 * instance shares it, and each new adapter replaces it. getView shows the checkbox only for
 * entries whose card flag is "1" and shows a tip text for all others. getPositionForSection finds
 * the first row whose sort letter matches an index letter.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.activity.AddressBookRecommendActivity;
import com.cyvirix.model.AddressBook;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressDetailAdapter extends BaseAdapter {
	
	private ArrayList<AddressBook> addressBookList;
	private LayoutInflater mInflater;
	/**
	 * A scratch slot that getView reassigns for each row; it holds no state from one call to the
	 * next.
	 */
	private ViewHolder holder;
	/**
	 * Keyed by list position, not by entry. If the list is reordered or replaced, initDate must
	 * run again.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	public int selectNum = 0;
	AddressBookRecommendActivity recommendActivity;
	
	public AddressDetailAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be an AddressBookRecommendActivity; any other context throws
		// ClassCastException here.
		recommendActivity = (AddressBookRecommendActivity)context;
		isSelected = new HashMap<Integer, Boolean>();
	}
	
	public void setData(ArrayList<AddressBook> addressBookList) {
		this.addressBookList = addressBookList;
	}
	// 初始化isSelected的数据
    public void initDate(){
        // Fills keys 0 to size-1 with false, so this clears every checkbox. It throws if setData
        // has not been called.
        for(int i=0; i<addressBookList.size();i++) {
            getIsSelected().put(i,false);
        }
    }
    public static HashMap<Integer,Boolean> getIsSelected() {
        return isSelected;
    }
 
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
    	AddressDetailAdapter.isSelected = isSelected;
    }
	@Override
	public int getCount() {
		return addressBookList.size();
	}
	
	@Override
	public AddressBook getItem(int position) {
		return addressBookList.get(position);
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_addressbook_detail_list,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.addressbook_detail_name_tv);
			holder.tipInfo = (TextView) convertView.findViewById(R.id.addressbook_detail_tipinfo_tv);
			holder.select = (CheckBox) convertView.findViewById(R.id.addressbook_detail_sele_checkbox);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddressBook addressBook = this.getItem(position);
		// A null flag throws NullPointerException here. Only "1" makes the row selectable.
		if (addressBook.getHasCyvirixCard().equals("1")) {
			
			holder.select.setVisibility(View.VISIBLE);
			holder.tipInfo.setVisibility(View.GONE);
		} else {
			holder.tipInfo.setText("已加入雅酷卡");
			holder.select.setVisibility(View.GONE);
			holder.tipInfo.setVisibility(View.VISIBLE);
		}
		holder.name.setText(addressBookList.get(position).getNickname());
		// A missing key counts as unchecked. The checked state is set on every call, so a recycled
		// row never keeps another row's check.
		holder.select.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
		return convertView;
	}
	
	public class ViewHolder {
		public TextView name, tipInfo;
		public CheckBox select;
	}
	
	public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
        	String sortStr = addressBookList.get(i).getSortLetters();
            // An empty sort string throws StringIndexOutOfBoundsException. The char is compared
            // with section as an int, so a section of 65 matches 'A'.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 means no entry starts with that letter.
        return -1;
    }

}
