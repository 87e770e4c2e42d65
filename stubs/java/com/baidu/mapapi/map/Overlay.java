// Stand-in for the Baidu map SDK's Overlay, which no registry serves: the type of MapView's overlays.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
