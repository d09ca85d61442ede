/** Stand-in for the ksoap2-android library: a SOAP result value (its text). */
package org.ksoap2.serialization;

/**
 * 返回结果元素的文本
 */
public class SoapPrimitive {
	private final String mNamespace;
	private final String mName;
	private final String mValue;

	public SoapPrimitive(String namespace, String name, String value) {
		mNamespace = namespace;
		mName = name;
		mValue = value;
	}

	public String getNamespace() {
		return mNamespace;
	}

	public String getName() {
		return mName;
	}

	/** 结果文本，空元素为 "" */
	@Override
	public String toString() {
		return mValue == null ? "" : mValue;
	}
}
