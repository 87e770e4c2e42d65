/*
 * Displays one consumption record passed in the intent: header fields with formatted time, status
 * text and amount, plus a list of its detail lines. The share button opens a bottom popup. Its two
 * choices start BaskBillActivity with the same record and an image mode. Its cancel button, or a
 * tap above its content, closes it.
 */
package com.cyvirix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.adapter.ConsumptionDetailListAdapter;
import com.cyvirix.model.Consumption;
import com.cyvirix.util.Tools;

public class ConsumptionDetailActivity extends ApplicationActivity {
	/**
	 * Intent extra key for the Serializable Consumption, used both to receive it here and to pass
	 * it on to BaskBillActivity.
	 */
	public static final String CONSUMPTION_DETAIL = "consumption_detail";
	private Consumption consumption;
	private TextView reserveIdTV;
	private TextView providerNameTV;
	private TextView consumeTimeTV;
	private TextView consumeStatusTV;
	private TextView sumConsumeAmtTV;
	private Button shareBtn;
	private ListView consumptionDetailListView;
	private ConsumptionDetailListAdapter mAdapter;
	private SelectPicPopupWindow myPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setUpViews, which dereferences consumption for every header field.
		consumption = (Consumption) getIntent().getSerializableExtra(
				CONSUMPTION_DETAIL);
		setContentView(R.layout.activity_consumption_detail);
		setUpViews();
		setUpListView();
	}

	private void setUpViews() {
		setTopTitleTV("消费详情");
		setBackBtn();
		consumptionDetailListView = (ListView) findViewById(R.id.consumption_detail_listview);
		reserveIdTV = (TextView) findViewById(R.id.reserveId_tv);
		providerNameTV = (TextView) findViewById(R.id.providerName_tv);
		consumeTimeTV = (TextView) findViewById(R.id.consumeTime_tv);
		consumeStatusTV = (TextView) findViewById(R.id.consumeStatus_tv);
		sumConsumeAmtTV = (TextView) findViewById(R.id.sumConsumeAmt_tv);
		shareBtn = (Button) findViewById(R.id.share_btn);

		reserveIdTV.setText("交易编号：" + consumption.getReserveId());
		providerNameTV.setText("商户名称：" + consumption.getProviderName());
		String timeStr = Tools.formatDateByStr(consumption.getConsumeTime(),
				"yyyyMMddHHmmss");
		consumeTimeTV.setText("消费时间：" + timeStr);
		// Only codes 10, 60 and 31 get a label; any other status leaves the text view as the
		// layout set it.
		int status = consumption.getConsumeStatus();
		if (status == 10) {
			consumeStatusTV.setText("交易状态：" + "已消费");
		} else if (status == 60) {
			consumeStatusTV.setText("交易状态：" + "购物退货");
		} else if (status == 31) {
			consumeStatusTV.setText("交易状态：" + "已结算");
		}
		String sumConsumeAmt = consumption.getSumConsumeAmt();
		// The amount string is divided by 100 before being shown in yuan, e.g. "1999" gives 19.99;
		// a non-numeric string makes parseDouble throw.
		double amount = (Double.parseDouble(sumConsumeAmt)) / 100;
		sumConsumeAmtTV.setText("消费金额：" + amount + "元");

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new popup is built on each tap and anchored to the bottom centre over the view
				// with id popup.
				myPopupWindow = new SelectPicPopupWindow(
						ConsumptionDetailActivity.this, null);
				myPopupWindow.showAtLocation((View) findViewById(R.id.popup),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	private void setUpListView() {
		// The detail lines come straight from the record; item taps do nothing.
		mAdapter = new ConsumptionDetailListAdapter(getApplicationContext(),
				consumption.getDetailList());
		consumptionDetailListView.setAdapter(mAdapter);
		consumptionDetailListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
	}

	/**
	 * Bottom sheet offering two ways to attach a picture when sharing the bill; both start the
	 * same intent, told apart only by the image extra.
	 */
	class SelectPicPopupWindow extends PopupWindow {
		private Button btn_take_photo, btn_pick_photo, btn_cancle;

		public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View mMenuView = inflater.inflate(R.layout.dialog_shareway_bottom, null);
			this.setContentView(mMenuView);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);

			// One intent is shared by both buttons; putExtra overwrites the image value, so the
			// last tapped choice is what is sent.
			final Intent intent = new Intent(ConsumptionDetailActivity.this,
					BaskBillActivity.class);

			btn_take_photo = (Button) mMenuView
					.findViewById(R.id.btn_take_photo);
			btn_take_photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					intent.putExtra("image", "1");
					intent.putExtra(CONSUMPTION_DETAIL, consumption);
					startActivity(intent);
					SelectPicPopupWindow.this.dismiss();
				}
			});
			
			btn_pick_photo = (Button) mMenuView
					.findViewById(R.id.btn_pick_photo);
			btn_pick_photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					intent.putExtra("image", "2");
					intent.putExtra(CONSUMPTION_DETAIL, consumption);
					startActivity(intent);
					SelectPicPopupWindow.this.dismiss();
				}
			});
			
			btn_cancle = (Button) mMenuView.findViewById(R.id.btn_cancel);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SelectPicPopupWindow.this.dismiss();
				}
			});

			// Touching above the popup layout closes the window
			mMenuView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					// An ACTION_UP above the top edge of pop_layout dismisses the window;
					// returning true consumes every touch that reaches the menu view.
					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
		}
	}
}
