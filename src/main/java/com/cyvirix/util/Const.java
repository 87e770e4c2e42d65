/*
 * Holds values shared by the parsers: the uuid and the query suffix appended to their GET URLs.
 */
package com.cyvirix.util;

public class Const {
	/** A fixed device id: BrandJSONParser reads it when it loads, before any Context exists. */
	public static final String IMEI = "000000000000000";
	public static final String COMMON_END_URL = "&callType=android&uuid=" + IMEI;
}
