/** Stand-in for the ksoap2-android library: a SOAP request object (operation and properties in order). */
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * 一次 SOAP 调用：命名空间、方法名和按添加顺序排列的参数
 */
public class SoapObject {
	private final String mNamespace;
	private final String mName;
	private final ArrayList<String> mPropertyNames = new ArrayList<String>();
	private final ArrayList<Object> mPropertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		mNamespace = namespace;
		mName = name;
	}

	/** 添加参数，值为 null 时按 xsi:nil 发送 */
	public SoapObject addProperty(String name, Object value) {
		mPropertyNames.add(name);
		mPropertyValues.add(value);
		return this;
	}

	public String getNamespace() {
		return mNamespace;
	}

	public String getName() {
		return mName;
	}

	public int getPropertyCount() {
		return mPropertyNames.size();
	}

	public String getPropertyName(int index) {
		return mPropertyNames.get(index);
	}

	public Object getProperty(int index) {
		return mPropertyValues.get(index);
	}
}
