/** Stand-in for the Baidu location SDK (LocSDK): one position fix (only the getters the app calls). */
package com.baidu.location;

/**
 * 一次定位结果；省、市、区从地址文字中截取，没有地址时为 null
 */
public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;
	private String mProvince;
	private String mCity;
	private String mDistrict;

	/**
	 * Only code in this package can build a location in this stub, from fixed coordinates and
	 * address text, whereas the Baidu SDK class has a public constructor and setters.
	 */
	BDLocation(double latitude, double longitude, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
		splitAddress(addrStr);
	}

	/** 例如 "浙江省杭州市西湖区…" → 浙江省 / 杭州市 / 西湖区；"北京市海淀区…" → 北京市 / 北京市 / 海淀区 */
	private void splitAddress(String addr) {
		if (addr == null || addr.length() == 0) {
			return;
		}
		String rest = addr;
		int p = rest.indexOf("省");
		if (p < 0) {
			p = rest.indexOf("自治区");
			if (p >= 0) {
				p += 2;
			}
		}
		if (p >= 0) {
			mProvince = rest.substring(0, p + 1);
			rest = rest.substring(p + 1);
		}
		int c = rest.indexOf("市");
		if (c >= 0) {
			mCity = rest.substring(0, c + 1);
			rest = rest.substring(c + 1);
			if (mProvince == null) {
				// 直辖市
				mProvince = mCity;
			}
		}
		int d = rest.indexOf("区");
		int x = rest.indexOf("县");
		if (d < 0 || (x >= 0 && x < d)) {
			d = x;
		}
		if (d >= 0) {
			mDistrict = rest.substring(0, d + 1);
		}
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** 精度半径(米)，本替身为 0 */
	public float getRadius() {
		return 0f;
	}

	/** 方向，本替身为 0 */
	public float getDerect() {
		return 0f;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
