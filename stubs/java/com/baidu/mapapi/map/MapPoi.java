// Stand-in for the Baidu map SDK's MapPoi, which no registry serves: a clicked point of interest.
package com.baidu.mapapi.map;

public class MapPoi {
	public String strText;
}
