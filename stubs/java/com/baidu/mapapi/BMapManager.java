// Stand-in for the Baidu map SDK's BMapManager, which no registry serves: init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key) {
		return true;
	}
}
