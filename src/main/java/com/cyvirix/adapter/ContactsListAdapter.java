/*
 * Shows Contact rows with a photo and a name on top of BaseArrayAdapter. The row background cycles
 * through four colours by position. resultList is the same list given to super, so getItem and
 * resultList.get read the same entry for a position.
 */
package com.cyvirix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.Contact;

import java.util.ArrayList;

public class ContactsListAdapter extends BaseArrayAdapter<Contact> {
	final LayoutInflater mInflater;
	/**
	 * Static, so all instances share it. setLayoutBackground reads it, so it must already point at
	 * the current row.
	 */
	static ViewHolder holder;
	ArrayList<Contact> resultList;

	public ContactsListAdapter(Context context, ArrayList<Contact> resultList, View parentView) {
		super(context, resultList, parentView);
		this.resultList = resultList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void setLayoutBackground(int position) {
		// The colour repeats every four rows. For example, position 6 gives 6 % 4 = 2, so the row
		// is green.
		int k = position%4;
		switch (k) {
		case 0:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_blue);
			break;
		case 1:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_pink);
			break;
		case 2:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_green);
			break;
		case 3:
			holder.itemLayout.setBackgroundResource(R.color.cyvirix_yellow);
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contact_list, null);
			holder = new ViewHolder();
			// itemLayout and image are looked up by the same id, so the background colour goes on
			// the view that also shows the photo.
			holder.itemLayout = convertView.findViewById(R.id.color_image);
			holder.image = (ImageView) convertView.findViewById(R.id.color_image);
			holder.nameTV = (TextView) convertView.findViewById(R.id.color_title);
			holder.phoneTV = (TextView) convertView.findViewById(R.id.color_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = getItem(position);
	    Bitmap img = resultList.get(position).getContactPhoto();
	    holder.image.setImageBitmap(img);
		// A null name throws NullPointerException here. Otherwise the text is always set, so a
		// recycled row never shows an old name.
		if(contact.getName().length()>0){
			holder.nameTV.setText(contact.getName());
		}else{
			holder.nameTV.setText("");
		}
		// Called after holder points at this row's views, because the method colours whatever
		// holder refers to.
		setLayoutBackground(position);
		return convertView;
	}
	
	static class ViewHolder {
		View itemLayout;
		ImageView image;
		TextView nameTV;
		TextView phoneTV;
	}
}
