// Stand-in for the Baidu map SDK's ItemizedOverlay, which no registry serves: holds the items; a tap
// at an item's point (onTap(GeoPoint, MapView)) reaches onTap(index).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).getPoint();
			// Matches only a tap at exactly the item's microdegree point, where the SDK hit-tests
			// the marker as drawn.
			if (p.getLatitudeE6() == pt.getLatitudeE6()
					&& p.getLongitudeE6() == pt.getLongitudeE6()) {
				return onTap(i);
			}
		}
		return false;
	}
}
