/*
 * Shows the discount levels a store gives each card tier, under two tabs. onCreate reads the
 * StoreSingle passed in the intent and then calls setUpViews. setUpViews binds the views, turns
 * each of the four discount strings into the text shown with getDiscount, and wires the two tab
 * buttons to changeCardType. changeCardType keeps the selected tab in cardType and swaps the
 * button styles and which card layout is visible.
 */
package com.cyvirix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirix.R;
import com.cyvirix.model.StoreSingle;

/**
 * @FileName: com.cyvirix.activity.CyvirixCardActivity.java     
 * @Description: 雅酷卡
 */
public class CyvirixCardActivity extends ApplicationActivity {
	/**
	 * Intent extra key under which the caller must put a Serializable StoreSingle; setUpViews
	 * reads its discounts with no null check.
	 */
	public static final String STORE_SINGLE = "store_single";
	private static final int CYVIRIX_CARD = 0;
	private static final int YACOLYALIAN_CARD = 1;
	private LinearLayout cyvirixCardLayout;
	private LinearLayout cyvirixYaLianCardLayout;
	private Button cyvirixCardBtn;
	private Button cyvirixYaLianCardBtn;
	
	private StoreSingle storeSingle;
	private TextView silverDiscountTV;	// 银卡
	private TextView goldDiscountTV;	// 金卡
	private TextView vipDiscountTV;		// VIP卡
	private TextView ykylDiscountTV;	// 雅酷亚联银卡
	/**
	 * Starts at 0, which equals CYVIRIX_CARD, so the Cyvirix tab counts as selected before any tap.
	 */
	private int cardType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyvirix_card);
		// If the extra is missing this is null, and the first getSilverDiscount call in setUpViews
		// throws NullPointerException.
		storeSingle = (StoreSingle) getIntent().getSerializableExtra(STORE_SINGLE);
		// Must run after setContentView, because every findViewById in setUpViews looks in that
		// layout.
		setUpViews();
	}
	
	private void setUpViews() {
		setTopTitleTV("雅酷卡");
		hideTopRightBtn();
		setBackBtn();
		
		cyvirixCardBtn = (Button) findViewById(R.id.cyvirix_card_btn);
		cyvirixYaLianCardBtn = (Button) findViewById(R.id.yacolyalian_card_btn);
		cyvirixCardLayout = (LinearLayout) findViewById(R.id.cyvirix_card);
		cyvirixYaLianCardLayout = (LinearLayout) findViewById(R.id.yacolyalian_card);
		silverDiscountTV = (TextView) findViewById(R.id.silver_discount_tv);
		goldDiscountTV = (TextView) findViewById(R.id.gold_discount_tv);
		vipDiscountTV = (TextView) findViewById(R.id.vip_discount_tv);
		ykylDiscountTV = (TextView) findViewById(R.id.ykyl_discount_tv);
		// Each tier becomes its number plus "折起". For example, a silver discount of "0.85" shows
		// as "8.5折起".
		silverDiscountTV.setText(getDiscount(storeSingle.getSilverDiscount()) + "折起");
		goldDiscountTV.setText(getDiscount(storeSingle.getGoldDiscount()) + "折起");
		vipDiscountTV.setText(getDiscount(storeSingle.getVipDiscount()) + "折起");
		ykylDiscountTV.setText(getDiscount(storeSingle.getYkylDiscount()) + "折起");
		
		cyvirixCardBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCardType(CYVIRIX_CARD);
			}
		});
		
		cyvirixYaLianCardBtn.setOnClickListener(new OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		changeCardType(YACOLYALIAN_CARD);
	    	}
	    });
	}
	
	/**
	 * Turns a discount string into the number shown before "折起". "0.9" (three chars) gives "9",
	 * "0.85" gives "8.5", and "1" gives "10". Other values come back unchanged.
	 */
	private String getDiscount(String old) {
		String v = old;
		int index = old.indexOf(".");
		// A leading dot gives index 0 and goes to the else branch, so ".9" comes back unchanged. A
		// null input throws at indexOf.
		if (index > 0) {		
			if (old.length() == 3) {
				v = old.substring(index + 1);
			} else if(old.length() == 4) {
				String s = old.substring(index + 1, index + 2);
				String e = old.substring(index + 2);
				v = s + "." + e;
			}
			return v;
		} else {
			if (old.equals("1")) {
				old = old + "0";
			}
			return old;
		}
	}
	
	private void changeCardType(int type) {
	  	// Tapping the tab that is already selected changes nothing. Because cardType starts at
	  	// CYVIRIX_CARD, the first screen relies on the layout XML for its initial button styles
	  	// and visibility.
	  	if(cardType != type) {
	  		cardType = type;
	    	// Each branch sets both buttons and both layouts, so exactly one tab looks checked and
	    	// only its layout is visible.
	    	if(type == CYVIRIX_CARD) {
	    		cyvirixCardBtn.setBackgroundResource(R.drawable.tab_rect_checked);
	    		cyvirixCardBtn.setTextColor(Color.WHITE);
	    		cyvirixYaLianCardBtn.setBackgroundResource(R.drawable.tab_rect_unchecked);
	    		cyvirixYaLianCardBtn.setTextColor(Color.GRAY);
	    		cyvirixCardLayout.setVisibility(View.VISIBLE);
	    		cyvirixYaLianCardLayout.setVisibility(View.GONE);
	    	} else if(YACOLYALIAN_CARD == type) {
	    		cyvirixCardBtn.setBackgroundResource(R.drawable.tab_rect_unchecked);
	    		cyvirixCardBtn.setTextColor(Color.GRAY);
	    		cyvirixYaLianCardBtn.setBackgroundResource(R.drawable.tab_rect_checked);
	    		cyvirixYaLianCardBtn.setTextColor(Color.WHITE);
	    		cyvirixCardLayout.setVisibility(View.GONE);
	    		cyvirixYaLianCardLayout.setVisibility(View.VISIBLE);
	    	}
	  	}
	}
}
