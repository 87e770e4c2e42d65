/*
 * Static helpers used across the app: reformatting dates, building the request signature for
 * signed calls, turning a field map plus signature into form pairs, and measuring the distance
 * between two coordinates.
 */
package com.cyvirix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Tools {
	private static final double EARTH_RADIUS = 6378137;

	/** Returns the date as "yyyy-MM-dd HH:mm", or unchanged when it does not match inPattern. */
	public static String formatDateByStr(String date, String inPattern) {
		try {
			// Only ParseException is caught, so a null date or an invalid inPattern still throws.
			// A new SimpleDateFormat is made on every call.
			Date d = new SimpleDateFormat(inPattern).parse(date);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	public static String formatDateToDay(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** MD5 (lowercase hex) of the entries but "sign", sorted by key as k=v joined by &, followed by key. */
	public static String genCyvirixSign(Map<String, String> params, String key)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in natural String order, so {b=2, a=1} with key K signs the text
		// a=1&b=2K. A null value is appended as the text null.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getKey().equals("sign"))
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append(key);
		byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	public static List<NameValuePair> genNameSignValueParams(Map<String, String> params, String sign) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet())
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		if (sign != null)
			list.add(new BasicNameValuePair("sign", sign));
		return list;
	}

	/** Great-circle distance in metres. */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double rLat1 = Math.toRadians(lat1);
		double rLat2 = Math.toRadians(lat2);
		// Haversine formula: a is the squared half-chord, and 2·R·asin(√a) turns it into arc
		// length on a sphere of radius EARTH_RADIUS. Arguments take longitude first. One degree of
		// latitude at the same longitude gives about 111319 metres.
		double a = Math.pow(Math.sin((rLat2 - rLat1) / 2), 2) + Math.cos(rLat1) * Math.cos(rLat2)
				* Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
