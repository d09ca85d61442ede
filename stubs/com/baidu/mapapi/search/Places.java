/** Part of the Baidu map stand-in: the small table of well-known places that MKSearch.geocode answers from. */
package com.baidu.mapapi.search;

/**
 * 地名表：地名、城市、纬度、经度
 */
final class Places {

	static final class Place {
		final String name;
		final String city;
		final double latitude;
		final double longitude;

		Place(String name, String city, double latitude, double longitude) {
			this.name = name;
			this.city = city;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	static final Place[] TABLE = {
			new Place("天安门", "北京", 39.9087, 116.3975),
			new Place("故宫", "北京", 39.9163, 116.3972),
			new Place("颐和园", "北京", 39.9999, 116.2755),
			new Place("八达岭长城", "北京", 40.3560, 116.0200),
			new Place("外滩", "上海", 31.2400, 121.4900),
			new Place("东方明珠", "上海", 31.2397, 121.4998),
			new Place("西湖", "杭州", 30.2460, 120.1500),
			new Place("兵马俑", "西安", 34.3853, 109.2785),
			new Place("黄山", "黄山", 30.1300, 118.1700),
			new Place("布达拉宫", "拉萨", 29.6578, 91.1170),
			new Place("鼓浪屿", "厦门", 24.4470, 118.0660),
			new Place("丽江古城", "丽江", 26.8720, 100.2330),
			new Place("张家界", "张家界", 29.3250, 110.4340),
	};

	private Places() {
	}

	/** 先找地名与某个参数相同的，再找参数中包含地名的；都没有返回 null */
	static Place find(String address, String city) {
		String a = address == null ? "" : address.trim();
		String c = city == null ? "" : city.trim();
		for (Place p : TABLE) {
			if (p.name.equals(a) || p.name.equals(c)) {
				return p;
			}
		}
		for (Place p : TABLE) {
			if (a.contains(p.name) || c.contains(p.name)) {
				return p;
			}
		}
		return null;
	}
}
