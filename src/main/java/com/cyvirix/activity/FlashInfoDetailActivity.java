/*
 * Shows a single news-flash message passed in as a serializable extra under ITEM. It first reports
 * the message id to the application through updateMessage, then fills the title, body, link and
 * date views.
 */
package com.cyvirix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.MessageNotifier;

public class FlashInfoDetailActivity extends ApplicationActivity {

	public static final String ITEM = "item";

	private MessageNotifier message;

	private TextView titleTV;

	private TextView messageTV;

	private TextView urlTV;

	private TextView dateTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_flash_web);
		app = this.getStuffApplication();

		// The caller must put a MessageNotifier under ITEM, because its id is read straight away.
		message = (MessageNotifier) getIntent().getSerializableExtra(ITEM);

		app.updateMessage(message.getId());
		setUpViews();
	}

	private void setUpViews() {
		setBackBtn();
		setTopTitleTV("省钱快讯");
		hideTopRightBtn();

		titleTV = (TextView) findViewById(R.id.title_tv);
		messageTV = (TextView) findViewById(R.id.message_tv);
		urlTV = (TextView) findViewById(R.id.url_tv);
		dateTV = (TextView) findViewById(R.id.date_tv);

		// Title, body and link are set only when non-empty, leaving the layout's own text
		// otherwise; the date is always set.
		if (message.getTitle().length() > 0) {
			titleTV.setText(message.getTitle());
		}
		if (message.getMessage().length() > 0) {
			messageTV.setText(message.getMessage());
		}
		if (message.getUrl().length() > 0) {
			urlTV.setText(message.getUrl());
		}
		dateTV.setText(message.getDate());

	}

}
