// Stand-in for the Baidu map SDK's LocationData, which no registry serves: a position in degrees.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
