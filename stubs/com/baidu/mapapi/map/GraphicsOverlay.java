/** Stand-in for the Baidu map SDK: an overlay of drawn shapes, keeping its graphics. */
package com.baidu.mapapi.map;

import java.util.ArrayList;

/**
 * 几何图形图层
 */
public class GraphicsOverlay extends Overlay {
	private final ArrayList<Graphic> mGraphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		mGraphics.add(graphic);
	}

	public void removeAll() {
		mGraphics.clear();
	}
}
