/** Stand-in for the ksoap2-android library: the envelope holding the request and the reply. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * 请求对象(bodyOut)和返回结果(bodyIn)，由 HttpTransportSE 写入和读取
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET ASMX 服务的格式(本替身只有这一种格式) */
	public boolean dotNet;
	/** 要发送的请求 */
	public Object bodyOut;
	/** 收到的结果，为 SoapPrimitive */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** 获取返回结果，call 之前为 null */
	public Object getResponse() {
		// Here bodyIn itself is returned; ksoap2 returns its first property.
		return bodyIn;
	}
}
