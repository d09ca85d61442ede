/** Stand-in for the Baidu map SDK: a shape with its style. */
package com.baidu.mapapi.map;

/**
 * 图形：几何形状加样式
 */
public class Graphic {
	private final Geometry mGeometry;
	private final Symbol mSymbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		mGeometry = geometry;
		mSymbol = symbol;
	}
}
