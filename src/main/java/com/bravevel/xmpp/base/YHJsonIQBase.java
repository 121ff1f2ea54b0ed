/*
 * Carries a JSON body in a json child element of an IQ, in both directions. To send, a body object
 * is stored and getIQChildElementBuilder writes its toString, escaped, after an optional ver
 * attribute. On receipt the UnparsedIQ constructor cuts the raw child XML by hand, reads ver and
 * unescapes the text, so jsonBody then holds a String.
 */
package com.bravevel.xmpp.base;

import com.alibaba.fastjson.JSON;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * 自定义IQ：type属性是操作名，子元素携带版本号和JSON消息体：
 * <pre>
 * &lt;iq type="gcreate" id=".." from=".." to=".."&gt;
 *   &lt;json xmlns="urn:bravevel:im" ver="1.0"&gt;{...}&lt;/json&gt;
 * &lt;/iq&gt;
 * </pre>
 * 服务器发来的自定义IQ没有注册provider，以UnparsedIQ到达，由 {@link #YHJsonIQBase(UnparsedIQ)} 还原。
 */
public class YHJsonIQBase extends IQ {

	public static final String ELEMENT = "json";
	public static final String NAMESPACE = "urn:bravevel:im";

	protected String ver = null;

	/**
	 * 发送时是消息体对象，接收时是JSON文本
	 */
	protected Object jsonBody = null;

	public YHJsonIQBase() {
		super(ELEMENT, NAMESPACE);
	}

	public YHJsonIQBase(IQ.Type type, String ver, YHBodyBase jsonBody) {
		super(ELEMENT, NAMESPACE);
		this.type = type;
		this.ver = ver;
		this.jsonBody = jsonBody;
	}

	public YHJsonIQBase(IQ.Type type, YHBodyBase jsonBody) {
		this(type, null, jsonBody);
	}

	/**
	 * 从收到的UnparsedIQ还原：去掉json外层元素，反转义正文，复制id/from/to/type/lang/ver
	 */
	public YHJsonIQBase(UnparsedIQ iq) {
		super(ELEMENT, NAMESPACE);
		this.type = iq.getType();
		setStanzaId(iq.getStanzaId());
		setFrom(iq.getFrom());
		setTo(iq.getTo());
		setLanguage(iq.getLanguage());

		// With null content the text is empty, no '>' is found, ver stays null and the body
		// becomes "{}".
		String content = iq.getContent() == null ? "" : iq.getContent().toString();
		int start = content.indexOf('>');
		if (start < 0) {
			this.jsonBody = "{}";
			return;
		}
		String head = content.substring(0, start);
		this.ver = attribute(head, "ver");
		// A self-closing element such as <json ver="1.0"/> has no text, so "{}" is used, though
		// ver has already been read.
		if (head.endsWith("/")) {
			this.jsonBody = "{}";
			return;
		}
		// For <json ver="1.0">{"a":1}</json> the text between the first '>' and the last "</" is
		// {"a":1}; with no closing tag, everything after the '>' is taken.
		int end = content.lastIndexOf("</");
		if (end < start) {
			end = content.length();
		}
		String text = unescape(content.substring(start + 1, end).trim());
		this.jsonBody = text.length() == 0 ? "{}" : text;
	}

	public Object getJsonBody() {
		return jsonBody;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public YHBodyBase parseJsonBody() {
		return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		if (ver != null) {
			xml.attribute("ver", ver);
		}
		xml.rightAngleBracket();
		// A YHBodyBase becomes fastjson text here through its toString; a String body is written
		// as it is.
		xml.escape(jsonBody == null ? "{}" : jsonBody.toString());
		return xml;
	}

	private static String attribute(String head, String name) {
		String[] quotes = {"\"", "'"};
		for (String q : quotes) {
			// The leading space and the exact name=quote form are required: head <json xmlns="x"
			// ver="1.0" yields 1.0, but ver = "1.0" with spaces around '=' yields null.
			String key = " " + name + "=" + q;
			int idx = head.indexOf(key);
			if (idx >= 0) {
				int from = idx + key.length();
				int to = head.indexOf(q, from);
				if (to >= from) {
					return unescape(head.substring(from, to));
				}
			}
		}
		return null;
	}

	private static String unescape(String text) {
		if (text.indexOf('&') < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// An '&' with no later ';' is copied literally.
			int semi = c == '&' ? text.indexOf(';', i) : -1;
			if (semi < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String entity = text.substring(i + 1, semi);
			if ("lt".equals(entity)) {
				sb.append('<');
			} else if ("gt".equals(entity)) {
				sb.append('>');
			} else if ("amp".equals(entity)) {
				sb.append('&');
			} else if ("quot".equals(entity)) {
				sb.append('"');
			} else if ("apos".equals(entity)) {
				sb.append('\'');
			} else if (entity.startsWith("#x") || entity.startsWith("#X")) {
				// A malformed number, as in &#xzz;, throws NumberFormatException out of the
				// constructor.
				sb.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
			} else if (entity.startsWith("#")) {
				sb.appendCodePoint(Integer.parseInt(entity.substring(1)));
			} else {
				// Unknown named entities are kept as they are, e.g. &nbsp; stays &nbsp;.
				sb.append('&').append(entity).append(';');
			}
			i = semi + 1;
		}
		return sb.toString();
	}
}
