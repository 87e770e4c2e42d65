/*
 * Asks the card-friends service for the recommend code of a card number and returns the raw reply
 * text. The URL is BASE_URL, then PARAMS with the card number appended directly, then VERSION.
 */
package com.cyvirix.parser;

import com.cyvirix.model.AddressBook;
import com.cyvirix.util.HttpUtil;

import java.util.ArrayList;

public class AddressBookJSONParser {

	private static final String BASE_URL = "http://10.0.0.89:8061/shopApp/mobile/cardFrends.do?";
	private static final String VERSION = "&v=1.0";
	private static final String PARAMS = "method=getRecommendCode&cardId=";
	
	static final String test1="http://10.0.0.89:8061/shopApp/mobile/";
	
	public static String getSerialNumber(String cardNo) throws Exception{
		// For card "123" the query becomes method=getRecommendCode&cardId=123&v=1.0.
		String url= BASE_URL+PARAMS+cardNo+VERSION;
		
		return HttpUtil.getReturnStrFromUrl(1, url, null, false);
	}
	public ArrayList<AddressBook> getAddressBooks(String args, int type){
		ArrayList<AddressBook> list=new ArrayList<AddressBook>();
		switch (type) {
		case 1:
			
			break;

		default:
			break;
		}
		return null;
	}
	
	private ArrayList<AddressBook> getBySearialNum(String serialNum){
		return null;
	}
	
	private ArrayList<AddressBook> getByTels(String tels){
		return null;
	}
}
