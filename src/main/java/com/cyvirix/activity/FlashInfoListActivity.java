/*
 * Lists the stored news-flash messages that the application provides. A tap opens
 * FlashInfoDetailActivity for that message, and a long press asks for confirmation before deleting
 * it from both the store and the on-screen list. onCreate loads the records once, and every later
 * onResume reloads them, so changes made on the detail screen show up when the user comes back.
 * MessageAdapter reads the messageRecords field directly, so replacing that list and rebuilding
 * the adapter go together.
 */
package com.cyvirix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.MessageNotifier;

import java.util.ArrayList;

public class FlashInfoListActivity extends ApplicationActivity {

	private ArrayList<MessageNotifier> messageRecords;

	private TextView titleTV;

	private ListView messageLV;

	private MessageAdapter mAdapter;

	private MessageNotifier news;

	String id;

	boolean isSoohue;

	boolean isCyvirix;

	String name;

	ListView newsFlashList;

	/**
	 * Cleared by onCreate so that the onResume which follows it does not load the records a second
	 * time.
	 */
	private boolean reloadOnResume = true;

	@Override
	protected void onResume() {
		// onCreate already loaded the records, so only later resumes reload them
		if (reloadOnResume) {
			loadMessageRecords();
		}
		// Reset after every resume, so each later return to this screen reloads.
		reloadOnResume = true;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_money_flash);
		app = this.getStuffApplication();

		setUpViews();

		loadMessageRecords();
		// Set after the first load because Android calls onResume right after onCreate; that call
		// then skips its reload.
		reloadOnResume = false;
	}

	private void setUpViews() {
		setBackBtn();
		setTopTitleTV("省钱快讯");
		hideTopRightBtn();
	}

	public void loadMessageRecords() {
		// Replaces the list that the adapter and the click listeners index into, so setLV must run
		// after it.
		messageRecords = app.loadMessageRecords();
		setLV();
	}

	private void setLV() {
		// With no records only a toast appears, and no adapter or listeners are set on this pass.
		if (messageRecords.size() > 0) {
			messageLV = (ListView) findViewById(R.id.message_list);
			// A new adapter is made on each load and reads messageRecords itself rather than
			// keeping its own copy.
			mAdapter = new MessageAdapter(this);
			messageLV.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MessageNotifier item = messageRecords.get(position);
					Intent intent = new Intent(FlashInfoListActivity.this,
							FlashInfoDetailActivity.class);
					intent.putExtra(FlashInfoDetailActivity.ITEM, item);
					startActivity(intent);
				}

			});
			messageLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int postion, long itemId) {
					// Returning true consumes the long press, so the item's normal click does not
					// also open the detail screen.
					String id = messageRecords.get(postion).getId();
					confirmDelete(id, postion);
					return true;
				}
			});
		} else {
			showShortToast("您还没有任何消息");
		}

	}

	private void confirmDelete(final String id, final int position) {
		new AlertDialog.Builder(this).setTitle("确定要删除吗")// 设置对话框标题
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Deletes from the store by id, then from the in-memory list by position,
						// keeping the two in step.
						app.deteleMessage(id);
						mAdapter.removeItem(position);

					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();// 显示对话框
	}

	/**
	 * Item ids are simply list positions, and every read goes through the outer messageRecords.
	 */
	class MessageAdapter extends BaseAdapter {

		private Context mContext = null;

		private LayoutInflater mInflater;

		public MessageAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return messageRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return messageRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeItem(int position) {
			messageRecords.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView; the holder is stored as
			// the tag but never read back.
			View view = mInflater.inflate(R.layout.message_item, null);
			ViewHolder holder = new ViewHolder();
			holder.titleTextView = (TextView) view.findViewById(R.id.title);
			holder.messageTextView = (TextView) view.findViewById(R.id.message);
			holder.dateTextView = (TextView) view.findViewById(R.id.date);
			view.setTag(holder);
			MessageNotifier news = messageRecords.get(position);

			holder.titleTextView.setText(news.getTitle());
			holder.messageTextView.setText(news.getMessage());
			holder.dateTextView.setText(news.getDate());
			return view;
		}

	}

	class ViewHolder {
		TextView titleTextView;
		TextView messageTextView;
		TextView dateTextView;

	}
}
