/*
 * Static view helpers: pick a star image from a score, split a discount description into text and
 * an icon, mask card and phone numbers, and draw a TextView in fake bold.
 */
package com.cyvirix.helper;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.R;

public class CyvirixHelper {
	/**
	 * Bands of 20 points: for example 65 falls below 80 and gets star3, any score of 100 or more
	 * gets star5, and negatives get star0.
	 */
	public static void setStarImageByScore(ImageView iv , int score){
		if(score < 20){
			iv.setImageResource(R.drawable.star0);
		}else if(score < 40){
			iv.setImageResource(R.drawable.star1);
		}else if(score < 60){
			iv.setImageResource(R.drawable.star2);
		}else if(score < 80){
			iv.setImageResource(R.drawable.star3);
		}else if(score < 100){
			iv.setImageResource(R.drawable.star4);
		}else{
			iv.setImageResource(R.drawable.star5);
		}
	}
	
	public static void transferDisDescriptionImg(String disDescription , TextView discountTV, ImageView allOrderIV , ImageView discountEndIV){
		if(disDescription.startsWith("全单")){
			// Drops the prefix and the last character, so "全单8折" shows "8" with allOrderIV
			// visible.
			String text = disDescription.substring("全单".length(), disDescription.length() - 1);
			discountTV.setText(text);
			allOrderIV.setVisibility(ImageView.VISIBLE);
			discountEndIV.setImageResource(R.drawable.list_discount);
		}else{
			allOrderIV.setVisibility(ImageView.GONE);
			if(disDescription.endsWith("元")){
				// Strips the trailing suffix, so "20元" shows "20".
				String text = disDescription.substring(0 , disDescription.length() - "元".length());
				discountTV.setText(text);
				discountEndIV.setImageResource(R.drawable.yuan);
			}else if(disDescription.endsWith("折")){
				// indexOf finds the first "折", so the text is everything before it.
				int indexDiscount = disDescription.indexOf("折");
				String text = disDescription.substring(0 , indexDiscount);
				discountTV.setText(text);
				discountEndIV.setImageResource(R.drawable.list_discount);
			}else if(disDescription.endsWith("起")){
				// For descriptions ending in "起" the text still ends at the first "折"; without
				// one, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
				// When no suffix matches, only allOrderIV is changed.
				int indexDiscount = disDescription.indexOf("折");
				String text = disDescription.substring(0 , indexDiscount);
				discountTV.setText(text);
				discountEndIV.setImageResource(R.drawable.list_start_discount);
			}
		}
	}
	
	/**
	 * Keeps four characters at each end, e.g. "1234567890123456" gives "1234****3456"; anything
	 * shorter than 8 characters gives "无卡".
	 */
	public static String transformCardId(String cardId){
		String result;
		if(cardId.length() < 8){
			result = "无卡";
		}else{
			result = cardId.substring(0 , 4);
			result += "****";
			result += cardId.substring(cardId.length() - 4);
		}
		return result;
	}
	
	/**
	 * Keeps three characters at each end, e.g. "12345678901" gives "123*****901".
	 */
	public static String transformPhoneNum(String phoneNum){
		String result;
		if(phoneNum.length() < 11){
			result = "手机号有误";
		}else{
			result = phoneNum.substring(0 , 3);
			result += "*****";
			result += phoneNum.substring(phoneNum.length() - 3);
		}
		return result;
	}
	
	public static void setTextViewBold(TextView tv){
		// Sets the flag on the view's Paint, so it holds until reset and needs no bold typeface.
		tv.getPaint().setFakeBoldText(true);
	}
}
