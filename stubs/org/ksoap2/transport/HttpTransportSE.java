/** Stand-in for the ksoap2-android library: a small SOAP 1.1 client over HttpURLConnection (only what the app calls). */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 把信封中的请求 POST 到服务地址，并解析返回的结果元素
 */
public class HttpTransportSE {
	private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	private static final int TIMEOUT = 20000;

	private final String mUrl;

	public HttpTransportSE(String url) {
		mUrl = url;
	}

	/**
	 * 发送请求，结果放入 envelope.bodyIn
	 * @throws IOException 网络错误、非 200 返回或 SOAP Fault
	 * @throws XmlPullParserException 返回内容不是预期的 SOAP 信封
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException,
			XmlPullParserException {
		envelope.bodyIn = null;
		byte[] body = buildRequest((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			byte[] reply;
			try {
				reply = readAll(in);
			} finally {
				in.close();
			}
			if (code != 200) {
				// 500 带 Fault 时报告 Fault 内容，其余只报告状态码
				String fault = null;
				try {
					fault = findFault(reply);
				} catch (XmlPullParserException e) {
					// 非 SOAP 内容
				}
				if (fault != null) {
					// Unlike ksoap2, which leaves a fault in bodyIn as a SoapFault for getResponse
					// to throw, a fault is thrown here at once as a plain IOException, with bodyIn
					// left null.
					throw new IOException("SOAP fault: " + fault);
				}
				throw new IOException("HTTP " + code);
			}
			envelope.bodyIn = parseResponse(reply);
		} finally {
			conn.disconnect();
		}
	}

	/** 按约定格式生成请求信封 */
	private static String buildRequest(SoapObject request) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS)
				.append("\" xmlns:xsi=\"").append(XSI_NS).append("\">\n");
		// The namespace is always the request element's default namespace, the form ksoap2 writes
		// only when dotNet is set; dotNet is never read here.
		sb.append("<soap:Body><").append(request.getName()).append(" xmlns=\"")
				.append(escape(request.getNamespace())).append("\">");
		int size = request.getPropertyCount();
		for (int i = 0; i < size; i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\" />");
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static XmlPullParser openBody(byte[] reply) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(new ByteArrayInputStream(reply), null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV_NS, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG) {
			if (ENV_NS.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				if (p.nextTag() != XmlPullParser.START_TAG) {
					throw new XmlPullParserException("empty SOAP Body");
				}
				return p;
			}
			skip(p);
		}
		throw new XmlPullParserException("no SOAP Body");
	}

	/** Body 中为 Fault 时返回 faultstring，否则 null */
	private static String findFault(byte[] reply) throws XmlPullParserException, IOException {
		XmlPullParser p = openBody(reply);
		if (!ENV_NS.equals(p.getNamespace()) || !"Fault".equals(p.getName())) {
			return null;
		}
		String message = "";
		while (p.nextTag() == XmlPullParser.START_TAG) {
			if ("faultstring".equals(p.getName())) {
				message = p.nextText();
			} else {
				skip(p);
			}
		}
		return message;
	}

	/** 解析 OpResponse 中的 OpResult 元素 */
	private static SoapPrimitive parseResponse(byte[] reply) throws XmlPullParserException,
			IOException {
		String fault = findFault(reply);
		if (fault != null) {
			throw new IOException("SOAP fault: " + fault);
		}
		XmlPullParser p = openBody(reply);
		// Only the first child of the response element is read, as text, and becomes bodyIn;
		// ksoap2 instead builds a SoapObject holding every child.
		if (p.nextTag() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("SOAP reply without a result element");
		}
		String namespace = p.getNamespace();
		String name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI_NS, "nil"));
		String text = p.nextText();
		return new SoapPrimitive(namespace, name, nil ? "" : text);
	}

	private static void skip(XmlPullParser p) throws XmlPullParserException, IOException {
		int depth = 1;
		while (depth > 0) {
			int type = p.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of SOAP reply");
			}
		}
	}
}
