/** Stand-in for the Baidu map SDK: the style of a Graphic. */
package com.baidu.mapapi.map;

/**
 * 图形样式
 */
public class Symbol {
	private Color mLineColor;
	private int mLineWidth;

	/** 颜色，由 symbol.new Color() 创建 */
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
		mLineColor = color;
		mLineWidth = width;
	}
}
