package com.bravevel.xmpp.util;

import java.util.Locale;

/**
 * 解析Id(From To)的工具类
 */

public class JID {

	/**
	 * Returns the resource or an empty string if JID does not have a
	 * resource.Full jid = count@domain/resource.
	 * 
	 * @param user
	 * @return the resource.
	 */
	public static String getResource(String user) {
		// The whole JID is lowercased first, so the resource also comes back in lower case.
		return user == null ? null : parseResource(user
				.toLowerCase(Locale.US));
	}

	/**
	 * JID domain.
	 * 
	 * @param user
	 * @return domain.
	 */
	public static String getServer(String user) {
		return user == null ? null
				: parseServer(user.toLowerCase(Locale.US));
	}

	/**
	 * JID count.
	 * 
	 * @param user
	 * @return the count. Full jid = count@domain/resource.
	 */
	public static String getName(String user) {
		return user == null ? null : parseName(user.toLowerCase(Locale.US));
	}

	/**
	 * Returns the BareJID, which is the result of
	 * {@link #getName(String)}+@+{@link #getServer(String)}.
	 *
	 * @param user
	 * @return the BareJID.
	 */
	public static String getBareJid(String user) {
		return user == null ? null
				: parseBareJid(user.toLowerCase(Locale.US));
	}

    /**
     * 返回小写
     * @param user
     */
    public static String getStringPrep(String user){
        return user == null ? null : user.toLowerCase(Locale.US);
    }

	// 获取Persional Name
	private static String parseName(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		String name = XMPPAddress;
		// Splits at the last '@', so "bob@host/res" gives "bob"; with no '@', or a leading one,
		// the whole input is returned.
		int index = XMPPAddress.lastIndexOf("@");
		if (index > 0) {
			name = XMPPAddress.substring(0, index);
		}
		return name;
	}

	// 获取serverAddress
	private static String parseServer(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		String server;
		int index = XMPPAddress.lastIndexOf("@");
		if (index + 1 > XMPPAddress.length()) {
			return "";
		}
		// A slash after the '@' ends the domain: "bob@host/res" gives "host".
		int slash = XMPPAddress.indexOf("/");
		if (slash > 0 && slash > index) {
			server = XMPPAddress.substring(index + 1, slash);
		} else {
			server = XMPPAddress.substring(index + 1);
		}
		return server;
	}

	// 获取resource
	private static String parseResource(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		String resource;
		int slash = XMPPAddress.indexOf("/");
		// With no slash the result is "", never null; "bob@host/res" gives "res".
		if (slash + 1 > XMPPAddress.length() || slash < 0) {
			return "";
		}

		resource = XMPPAddress.substring(slash + 1);

		return resource;
	}

	// 获取bareJID
	private static String parseBareJid(String XMPPAddress) {
		if (XMPPAddress == null) {
			return null;
		}
		// Drops the resource: "bob@host/res" gives "bob@host"; a leading slash gives "".
		int slash = XMPPAddress.indexOf("/");
		if (slash < 0) {
			return XMPPAddress;
		} else if (slash == 0) {
			return "";
		} else {
			return XMPPAddress.substring(0, slash);
		}
	}
}
