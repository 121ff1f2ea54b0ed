/*
 * Selects incoming stanzas that are unparsed IQs of one given type. Managers join the shared
 * constants in an OrFilter and hand it to the connection with their listener, so any packet
 * reaching that listener is sure to be an UnparsedIQ of one of the joined types.
 */
package com.bravevel.xmpp.base;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * 接受给定type的自定义IQ（未注册provider，所以到达时是UnparsedIQ）
 */
public class YHIQResultTypeFilter implements StanzaFilter {

	/**
	 * Matches error IQs only when they arrive as UnparsedIQ, i.e. when no provider turned their
	 * child element into another IQ class.
	 */
	public static final YHIQResultTypeFilter ERROR = new YHIQResultTypeFilter(IQ.Type.error);

	/**
	 * Shared instances, one per result type; a filter holds only its final type, so one instance
	 * can serve many OrFilters and connections at once.
	 */
	public static final YHIQResultTypeFilter CHAT_RESULT = new YHIQResultTypeFilter(IQ.Type.chat_result);
	public static final YHIQResultTypeFilter GCHAT_RESULT = new YHIQResultTypeFilter(IQ.Type.gchat_result);
	public static final YHIQResultTypeFilter DEVLOGOUT_RESULT = new YHIQResultTypeFilter(IQ.Type.devlogout_result);

	public static final YHIQResultTypeFilter GADD_R_RESULT = new YHIQResultTypeFilter(IQ.Type.gadd_r_result);
	public static final YHIQResultTypeFilter GCREATE_RESULT = new YHIQResultTypeFilter(IQ.Type.gcreate_result);
	public static final YHIQResultTypeFilter GDEL_R_RESULT = new YHIQResultTypeFilter(IQ.Type.gdel_r_result);
	public static final YHIQResultTypeFilter GGET_RESULT = new YHIQResultTypeFilter(IQ.Type.gget_result);
	public static final YHIQResultTypeFilter GINVITE_RESULT = new YHIQResultTypeFilter(IQ.Type.ginvite_result);
	public static final YHIQResultTypeFilter GJOIN_RESULT = new YHIQResultTypeFilter(IQ.Type.gjoin_result);
	public static final YHIQResultTypeFilter GOWNER_RESULT = new YHIQResultTypeFilter(IQ.Type.gowner_result);
	public static final YHIQResultTypeFilter GREMOVE_RESULT = new YHIQResultTypeFilter(IQ.Type.gremove_result);
	public static final YHIQResultTypeFilter GUPDATE_RESULT = new YHIQResultTypeFilter(IQ.Type.gupdate_result);

	public static final YHIQResultTypeFilter SYNC_RESULT = new YHIQResultTypeFilter(IQ.Type.sync_result);
	public static final YHIQResultTypeFilter GETKEY_RESULT = new YHIQResultTypeFilter(IQ.Type.getkey_result);

	public static final YHIQResultTypeFilter SIGNAL_RESULT = new YHIQResultTypeFilter(IQ.Type.signal_result);
	public static final YHIQResultTypeFilter GSIGNAL_RESULT = new YHIQResultTypeFilter(IQ.Type.gsignal_result);
	public static final YHIQResultTypeFilter SIGSYNC_RESULT = new YHIQResultTypeFilter(IQ.Type.sigsync_result);

	public static final YHIQResultTypeFilter ROSTER_RESULT = new YHIQResultTypeFilter(IQ.Type.roster_result);
	public static final YHIQResultTypeFilter ROSTER2_RESULT = new YHIQResultTypeFilter(IQ.Type.roster2_result);
	public static final YHIQResultTypeFilter INVITE_RESULT = new YHIQResultTypeFilter(IQ.Type.invite_result);
	public static final YHIQResultTypeFilter RINVITE_RESULT = new YHIQResultTypeFilter(IQ.Type.rinvite_result);
	public static final YHIQResultTypeFilter DCONTACT_RESULT = new YHIQResultTypeFilter(IQ.Type.dcontact_result);
	public static final YHIQResultTypeFilter UCONTACT_RESULT = new YHIQResultTypeFilter(IQ.Type.ucontact_result);
	public static final YHIQResultTypeFilter UGCONTACT_RESULT = new YHIQResultTypeFilter(IQ.Type.ugcontact_result);

	/**
	 * Compared by identity in accept, so each filter matches exactly this one type.
	 */
	private final IQ.Type type;

	public YHIQResultTypeFilter(IQ.Type type) {
		this.type = type;
	}

	@Override
	public boolean accept(Stanza packet) {
		// The instanceof test runs first, so IQs that a provider parsed into another class are
		// rejected and the cast never fails; IQ.Type values are enum constants, so == is a full
		// type check.
		return packet instanceof UnparsedIQ && ((IQ) packet).getType() == type;
	}
}
