/** Stand-in for the ksoap2-android library: the SOAP envelope base (only what the app calls). */
package org.ksoap2;

/**
 * SOAP 信封基类，只记录版本
 */
public class SoapEnvelope {
	/** SOAP 1.1 */
	public static final int VER11 = 110;

	/** 信封版本 */
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
