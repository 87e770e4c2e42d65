// Stand-in for the Baidu location SDK's LocationClient, which no registry serves: the position is
// the system property cyvirix.location ("latitude,longitude,cityName"). When it is set, start and
// requestLocation post a fix to the listeners on the main looper; when unset there is no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		deliverLocation();
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Always 0 in this stub, even before start; the SDK returns a nonzero code when the client is
	 * not started.
	 */
	public int requestLocation() {
		deliverLocation();
		return 0;
	}

	private void deliverLocation() {
		String value = System.getProperty("cyvirix.location");
		if (value == null) {
			return;
		}
		String[] parts = value.split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0]),
				Double.parseDouble(parts[1]), parts[2]);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
