/*
 * Tests the custom JSON IQ format at the level the managers see it. A YHSyncResultIQ with a nested
 * gchat body is serialized, its child element XML is wrapped in an UnparsedIQ with copied headers,
 * and the result is cloned back into a typed IQ to compare every field. The second test feeds
 * hand-written child XML to check error parsing, the result-type filters and the empty-body case.
 */
package com.bravevel.xmpp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravevel.xmpp.error.YHError;
import com.bravevel.xmpp.error.YHErrorIQ;
import com.bravevel.xmpp.notify.body.YHSyncResult;
import com.bravevel.xmpp.notify.body.YHSyncResultData;
import com.bravevel.xmpp.notify.body.YHSyncResultGChat;
import com.bravevel.xmpp.notify.packet.YHSyncResultIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.junit.Test;

/**
 * The custom IQ wire format: what YHJsonIQBase writes comes back through an UnparsedIQ (as the
 * connection hands it to the managers) with its header, version and JSON body intact.
 */
public class YHJsonIQBaseTest {

    @Test
    public void syncResultSurvivesTheWireFormat() {
        YHSyncResultData item = new YHSyncResultData();
        item.setId("m1");
        item.setType("gchat");
        item.setFrom("u2@im.example");
        item.setTo("g1@im.example");
        item.setTimestamp("1700000000");
        item.setSynckey("42");
        // Markup, non-ASCII text, quotes, an ampersand and brackets must all survive XML escaping
        // inside the JSON body unchanged.
        String text = "{\"type\":\"text\",\"body\":\"<b>你好</b> & 'x' [@all]\"}";
        item.setBody(text);
        YHSyncResultGChat gchat = new YHSyncResultGChat();
        gchat.setGjid("g1@im.example");
        gchat.setCount(1);
        gchat.setData(new YHSyncResultData[] { item });
        YHSyncResult body = new YHSyncResult();
        body.setGchat(new YHSyncResultGChat[] { gchat });

        // "1.0" is the version: it is written as the ver attribute of the json element and read
        // back by getVer.
        YHSyncResultIQ sent = new YHSyncResultIQ("1.0", body);
        sent.setStanzaId("req-1");
        sent.setFrom("im.example");
        sent.setTo("u1@im.example/mobile");
        String xml = sent.toXML().toString();
        assertTrue(xml, xml.contains("type=\"sync_result\""));
        assertTrue(xml, xml.contains("<json xmlns=\"urn:bravevel:im\" ver=\"1.0\">"));

        // Only the child element XML goes into the UnparsedIQ, so type, id, from and to have to be
        // set again as stanza headers; without them the header assertions on the result would
        // fail.
        UnparsedIQ received = new UnparsedIQ(YHJsonIQBase.ELEMENT, YHJsonIQBase.NAMESPACE,
                sent.getChildElementXML().toString());
        received.setType(IQ.Type.sync_result);
        received.setStanzaId("req-1");
        received.setFrom("im.example");
        received.setTo("u1@im.example/mobile");

        YHSyncResultIQ result = YHSyncResultIQ.cloneFrom(new YHJsonIQBase(received));
        assertEquals(IQ.Type.sync_result, result.getType());
        assertEquals("req-1", result.getStanzaId());
        assertEquals("im.example", result.getFrom());
        assertEquals("u1@im.example/mobile", result.getTo());
        assertEquals("1.0", result.getVer());
        YHSyncResult parsed = result.parseJsonBody();
        // No chat array was set on the sent body, so it parses as null and not as an empty array.
        assertNull(parsed.getChat());
        assertEquals("g1@im.example", parsed.getGchat()[0].getGjid());
        assertEquals(1, parsed.getGchat()[0].getCount());
        assertEquals(text, parsed.getGchat()[0].getData()[0].getBody());
        assertEquals("42", parsed.getGchat()[0].getData()[0].getSynckey());
    }

    @Test
    public void errorReplyCarriesYHErrorAndEmptyChildReadsAsEmptyObject() {
        UnparsedIQ error = new UnparsedIQ(YHJsonIQBase.ELEMENT, YHJsonIQBase.NAMESPACE,
                "<json xmlns=\"urn:bravevel:im\" ver=\"1.0\">{&quot;code&quot;:&quot;403&quot;,&quot;msg&quot;:&quot;not a member&quot;}</json>");
        error.setType(IQ.Type.error);
        YHJsonIQBase iq = new YHJsonIQBase(error);
        // The ERROR filter accepts the IQ by its type alone.
        assertTrue(YHIQResultTypeFilter.ERROR.accept(error));
        YHError parsed = YHErrorIQ.parseJsonBody(iq.getJsonBody().toString());
        assertEquals("403", parsed.getCode());
        assertEquals("not a member", parsed.getMsg());

        UnparsedIQ empty = new UnparsedIQ(YHJsonIQBase.ELEMENT, YHJsonIQBase.NAMESPACE,
                "<json xmlns=\"urn:bravevel:im\" ver=\"1.0\"></json>");
        empty.setType(IQ.Type.gjoin_result);
        assertTrue(YHIQResultTypeFilter.GJOIN_RESULT.accept(empty));
        // An empty json element reads back as the empty object "{}" rather than as an empty
        // string.
        assertEquals("{}", new YHJsonIQBase(empty).getJsonBody());
    }
}
