// Part of the stand-in XMPP server (stands in for the app's IM server, which can't be had): the
// in-memory state and the custom IQ operations. Every stored item gets the next value of one
// global sync key; items live in per-user chat streams, per-group streams and per-user signal
// streams, and clients page through them with sync / sigsync.
package com.bravevel.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ImStore {

    /** Sends a &lt;message type=type from=from&gt; (with an optional body) to a user's sessions. */
    interface Notifier {
        void push(String uid, String type, String from, String body, Object origin);
    }

    /** A refused operation; becomes an IQ of type error with {"code", "msg"} as its JSON. */
    static final class ImError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ImError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final int DEFAULT_LIMIT = 100;

    private static final class Group {
        String jid;
        String name = "";
        String tag = "";
        String label = "";
        String desc = "";
        String ct;
        String creator;
        String owner;
        String headUrl = "";
        /** member uid to remark name, in joining order */
        final Map<String, String> members = new LinkedHashMap<String, String>();
        final List<JSONObject> stream = new ArrayList<JSONObject>();
        /** removed member uid to the key of the item that removed them: they see up to it */
        final Map<String, Long> leftAt = new HashMap<String, Long>();
    }

    private static final class Contact {
        boolean friend;
        int black;
        int star;
        int mute;
        String remarkName;
    }

    private final String domain;
    private final Notifier notifier;
    /**
     * Keys only grow, across runs too (as a lasting server's do): a client's stored key from an
     * earlier run stays below. In seconds, as the app keeps keys as int.
     */
    private long synckey = System.currentTimeMillis() / 1000;
    private int groupSeq;
    private final Map<String, List<JSONObject>> chatStreams = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<JSONObject>> signalStreams = new HashMap<String, List<JSONObject>>();
    private final Map<String, Group> groups = new HashMap<String, Group>();
    private final Map<String, Map<String, Contact>> contacts = new HashMap<String, Map<String, Contact>>();
    /** invitee uid to the uids that invited them */
    private final Map<String, Set<String>> invites = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, Integer>> groupMute = new HashMap<String, Map<String, Integer>>();
    /** uid to the groups it took off its roster (gdel_r) */
    private final Map<String, Set<String>> hiddenGroups = new HashMap<String, Set<String>>();

    ImStore(String domain, Notifier notifier) {
        this.domain = domain;
        this.notifier = notifier;
    }

    static String local(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        String local = at < 0 ? jid : jid.substring(0, at);
        int slash = local.indexOf('/');
        return (slash < 0 ? local : local.substring(0, slash)).toLowerCase();
    }

    private String jid(String uid) {
        return uid + "@" + domain;
    }

    /**
     * Runs one operation for user uid (the IQ's type, its 'to' and id, and its JSON body) and
     * returns the JSON body of the result.
     */
    synchronized JSONObject handle(String op, String uid, String to, String id, JSONObject body, Object origin) throws ImError {
        String me = jid(uid);
        JSONObject result = new JSONObject();
        switch (op) {
        case "chat": {
            String peer = need(local(to), "to");
            JSONObject item = append(stream(chatStreams, peer), id, "chat", me, jid(peer), body.toJSONString());
            if (!peer.equals(uid)) {
                stream(chatStreams, uid).add(item);
            }
            notifier.push(peer, "notify", me, null, origin);
            notifier.push(uid, "notify", me, null, origin);
            return result;
        }
        case "gchat": {
            Group g = member(to, uid);
            append(g.stream, id, "gchat", me, g.jid, body.toJSONString());
            notifyMembers(g, g.members.keySet(), origin);
            return result;
        }
        case "sync":
            return sync(uid, body);
        case "getkey": {
            result.put("synckey", String.valueOf(synckey));
            JSONArray gchat = new JSONArray();
            JSONArray asked = body.getJSONArray("gchat");
            if (asked != null) {
                for (Object gjid : asked) {
                    JSONObject key = new JSONObject();
                    key.put("jid", String.valueOf(gjid));
                    key.put("synckey", String.valueOf(synckey));
                    gchat.add(key);
                }
            }
            result.put("gchat", gchat);
            return result;
        }
        case "sigsync": {
            JSONObject signal = body.getJSONObject("signal");
            if (signal == null) {
                signal = new JSONObject();
            }
            JSONObject page = page(stream(signalStreams, uid), signal, Long.MAX_VALUE);
            page.put("count", String.valueOf(page.getIntValue("count")));
            JSONArray data = new JSONArray();
            for (Object o : page.getJSONArray("data")) {
                JSONObject item = (JSONObject) o;
                JSONObject out = new JSONObject();
                out.put("synckey", item.getString("synckey"));
                out.put("body", item.getString("body"));
                data.add(out);
            }
            page.put("data", data);
            result.put("signal", page);
            return result;
        }
        case "signal": {
            String peer = need(local(to), "to");
            addSignal(peer, me, body.toJSONString(), "signotify", origin);
            return result;
        }
        case "gsignal": {
            Group g = member(to, uid);
            for (String m : new ArrayList<String>(g.members.keySet())) {
                if (!m.equals(uid)) {
                    addSignal(m, g.jid, body.toJSONString(), "gsignotify", origin);
                }
            }
            return result;
        }
        case "gcreate": {
            Group g = new Group();
            g.jid = "g" + (++groupSeq) + "@" + domain;
            g.name = str(body.getString("name"));
            g.tag = str(body.getString("tag"));
            g.ct = String.valueOf(System.currentTimeMillis() / 1000);
            g.creator = me;
            g.owner = me;
            g.members.put(uid, "");
            groups.put(local(g.jid), g);
            result.put("jid", g.jid);
            return result;
        }
        case "ginvite": {
            Group g = member(to, uid);
            JSONArray added = new JSONArray();
            for (String m : memberList(body)) {
                if (!g.members.containsKey(m)) {
                    g.members.put(m, "");
                    g.leftAt.remove(m);
                }
                added.add(jid(m));
            }
            // The inviter's own session is told too: the app learns a group's members only from
            // the gget it sends on a gnotify (GCreateResultJob stores the bare group).
            groupItem(g, id, "ginvite", me, g.jid, membersBody(added), g.members.keySet(), null);
            return result;
        }
        case "gjoin": {
            Group g = group(to);
            if (!g.members.containsKey(uid)) {
                g.members.put(uid, "");
                g.leftAt.remove(uid);
                JSONArray added = new JSONArray();
                added.add(me);
                groupItem(g, id, "ginvite", me, g.jid, membersBody(added), g.members.keySet(), origin);
            }
            return result;
        }
        case "gremove": {
            Group g = member(to, uid);
            List<String> removed = memberList(body);
            boolean leave = removed.size() == 1 && removed.get(0).equals(uid);
            if (!leave && !me.equals(g.owner)) {
                throw new ImError(403, "only the owner removes members");
            }
            Set<String> told = new HashSet<String>(g.members.keySet());
            JSONArray gone = new JSONArray();
            for (String m : removed) {
                if (g.members.remove(m) != null) {
                    gone.add(jid(m));
                }
            }
            if (gone.isEmpty()) {
                return result;
            }
            // A member leaving is addressed to the group; a removal by the owner to the removed.
            String itemTo = leave ? g.jid : (String) gone.get(0);
            JSONObject item = groupItem(g, id, "gremove", me, itemTo, membersBody(gone), told, origin);
            for (Object m : gone) {
                g.leftAt.put(local((String) m), item.getLong("synckey"));
            }
            return result;
        }
        case "gupdate": {
            Group g = member(to, uid);
            if (body.containsKey("name")) {
                g.name = str(body.getString("name"));
            }
            if (body.containsKey("tag")) {
                g.tag = str(body.getString("tag"));
            }
            if (body.containsKey("desc")) {
                g.desc = str(body.getString("desc"));
            }
            JSONObject head = body.getJSONObject("head");
            if (head != null && head.containsKey("url")) {
                g.headUrl = str(head.getString("url"));
            }
            JSONArray members = body.getJSONArray("members");
            if (members != null) {
                for (Object o : members) {
                    JSONObject m = (JSONObject) o;
                    String muid = local(m.getString("jid"));
                    if (g.members.containsKey(muid)) {
                        g.members.put(muid, str(m.getString("remark_name")));
                    }
                }
            }
            JSONObject state = new JSONObject();
            state.put("name", g.name);
            state.put("tag", g.tag);
            state.put("desc", g.desc);
            state.put("head", headJson(g));
            state.put("members", membersJson(g));
            groupItem(g, id, "gupdate", me, g.jid, state.toJSONString(), g.members.keySet(), origin);
            return result;
        }
        case "gowner": {
            Group g = member(to, uid);
            if (!me.equals(g.owner)) {
                throw new ImError(403, "only the owner hands the group over");
            }
            String owner = need(local(body.getString("owner")), "owner");
            if (!g.members.containsKey(owner)) {
                throw new ImError(400, "the new owner is not a member");
            }
            g.owner = jid(owner);
            JSONObject ownerBody = new JSONObject();
            ownerBody.put("owner", g.owner);
            groupItem(g, id, "gowner", me, g.jid, ownerBody.toJSONString(), g.members.keySet(), origin);
            return result;
        }
        case "gget": {
            Group g = group(to);
            result.put("jid", g.jid);
            result.put("name", g.name);
            result.put("tag", g.tag);
            result.put("label", g.label);
            result.put("desc", g.desc);
            result.put("ct", g.ct);
            result.put("creator", g.creator);
            result.put("size", String.valueOf(g.members.size()));
            result.put("head", headJson(g));
            result.put("owner", g.owner);
            result.put("members", membersJson(g));
            return result;
        }
        case "gadd_r":
            group(to);
            set(hiddenGroups, uid).remove(local(to));
            return result;
        case "gdel_r":
            group(to);
            set(hiddenGroups, uid).add(local(to));
            return result;
        case "roster":
        case "roster2":
            result.put("roster", roster(uid));
            return result;
        case "invite": {
            String peer = need(local(to), "to");
            set(invites, peer).add(uid);
            return result;
        }
        case "rinvite": {
            String inviter = need(local(to), "to");
            if (!set(invites, uid).remove(inviter)) {
                throw new ImError(404, "no invitation from " + to);
            }
            if (!isReject(body)) {
                contact(uid, inviter).friend = true;
                contact(inviter, uid).friend = true;
            }
            return result;
        }
        case "dcontact": {
            String peer = need(local(to), "to");
            contact(uid, peer).friend = false;
            contact(peer, uid).friend = false;
            append(stream(chatStreams, peer), id, "dcontact", me, jid(peer), body.toJSONString());
            notifier.push(peer, "notify", me, null, origin);
            return result;
        }
        case "ucontact": {
            Contact c = contact(uid, need(local(body.getString("jid")), "jid"));
            if (body.containsKey("black")) {
                c.black = body.getIntValue("black");
            }
            if (body.containsKey("star")) {
                c.star = body.getIntValue("star");
            }
            if (body.containsKey("mute")) {
                c.mute = body.getIntValue("mute");
            }
            if (body.containsKey("remark_name")) {
                c.remarkName = body.getString("remark_name");
            }
            return result;
        }
        case "ugcontact": {
            String gid = need(local(body.getString("jid")), "jid");
            map(groupMute, uid).put(gid, body.getIntValue("mute"));
            return result;
        }
        default:
            throw new ImError(501, "unsupported operation " + op);
        }
    }

    /** {name, size, owner} of a group ("g1" or "g1@im.example"), for the HTTP side; null when there is none. */
    synchronized JSONObject describe(String groupId) {
        Group g = groups.get(local(groupId));
        if (g == null) {
            return null;
        }
        JSONObject group = new JSONObject();
        group.put("name", g.name);
        group.put("size", String.valueOf(g.members.size()));
        group.put("owner", g.owner);
        return group;
    }

    /** A join through the HTTP side (a scanned group card): the same as a gjoin IQ; false when there is no such group. */
    synchronized boolean join(String groupId, String uid) {
        try {
            handle("gjoin", uid, groupId, UUID.randomUUID().toString(), new JSONObject(), null);
            return true;
        } catch (ImError e) {
            return false;
        }
    }

    /** A signal for uid from outside (e.g. the HTTP side), announced with signotify. */
    synchronized void addSignal(String uid, String body) {
        addSignal(uid, domain, body, "signotify", null);
    }

    private void addSignal(String uid, String from, String body, String notifyType, Object origin) {
        JSONObject item = new JSONObject();
        item.put("synckey", String.valueOf(++synckey));
        item.put("body", body);
        stream(signalStreams, uid).add(item);
        notifier.push(uid, notifyType, from, null, origin);
    }

    private JSONObject sync(String uid, JSONObject body) {
        JSONObject result = new JSONObject();
        JSONObject chat = body.getJSONObject("chat");
        if (chat != null) {
            result.put("chat", page(stream(chatStreams, uid), chat, Long.MAX_VALUE));
        }
        JSONArray gchat = body.getJSONArray("gchat");
        if (gchat != null) {
            JSONArray out = new JSONArray();
            for (Object o : gchat) {
                JSONObject ask = (JSONObject) o;
                String gjid = ask.getString("gjid");
                Group g = groups.get(local(gjid));
                JSONObject page;
                if (g == null) {
                    page = page(new ArrayList<JSONObject>(), ask, 0);
                } else {
                    long visible = g.members.containsKey(uid) ? Long.MAX_VALUE
                            : g.leftAt.containsKey(uid) ? g.leftAt.get(uid) : 0;
                    page = page(g.stream, ask, visible);
                }
                page.put("gjid", gjid);
                out.add(page);
            }
            result.put("gchat", out);
        }
        return result;
    }

    /**
     * The items after the asked synckey (up to 'visible'), ascending: count = how many there are,
     * data = the first limitCount of them.
     */
    private static JSONObject page(List<JSONObject> stream, JSONObject ask, long visible) {
        String key = ask.getString("synckey");
        long after = key == null || key.trim().isEmpty() ? 0 : Long.parseLong(key.trim());
        int limit = ask.getIntValue("limitCount");
        if (limit <= 0) {
            limit = DEFAULT_LIMIT;
        }
        JSONArray data = new JSONArray();
        int count = 0;
        for (JSONObject item : stream) {
            long k = item.getLongValue("synckey");
            if (k > after && k <= visible) {
                count++;
                if (data.size() < limit) {
                    data.add(item);
                }
            }
        }
        JSONObject page = new JSONObject();
        page.put("count", count);
        page.put("data", data);
        return page;
    }

    private JSONObject append(List<JSONObject> stream, String id, String type, String from, String to, String body) {
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("type", type);
        item.put("from", from);
        item.put("to", to);
        item.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        item.put("body", body);
        item.put("synckey", String.valueOf(++synckey));
        stream.add(item);
        return item;
    }

    private JSONObject groupItem(Group g, String id, String type, String from, String to, String body, Set<String> told, Object origin) {
        JSONObject item = append(g.stream, id, type, from, to, body);
        notifyMembers(g, told, origin);
        return item;
    }

    private void notifyMembers(Group g, Set<String> uids, Object origin) {
        for (String m : new ArrayList<String>(uids)) {
            notifier.push(m, "gnotify", g.jid, null, origin);
        }
    }

    private JSONArray roster(String uid) {
        JSONArray roster = new JSONArray();
        for (Map.Entry<String, Contact> e : map(contacts, uid).entrySet()) {
            Contact c = e.getValue();
            if (!c.friend) {
                continue;
            }
            JSONObject remark = new JSONObject();
            remark.put("remark_name", c.remarkName);
            JSONObject prop = new JSONObject();
            prop.put("black", c.black);
            prop.put("star", c.star);
            prop.put("mute", c.mute);
            prop.put("remark", remark);
            JSONObject entry = new JSONObject();
            entry.put("jid", jid(e.getKey()));
            entry.put("type", "person");
            entry.put("prop", prop);
            roster.add(entry);
        }
        Set<String> hidden = set(hiddenGroups, uid);
        for (Map.Entry<String, Group> e : groups.entrySet()) {
            if (!e.getValue().members.containsKey(uid) || hidden.contains(e.getKey())) {
                continue;
            }
            Integer mute = map(groupMute, uid).get(e.getKey());
            JSONObject prop = new JSONObject();
            prop.put("mute", mute == null ? 0 : mute);
            JSONObject entry = new JSONObject();
            entry.put("jid", e.getValue().jid);
            entry.put("type", "group");
            entry.put("prop", prop);
            roster.add(entry);
        }
        return roster;
    }

    /** A reply to an invitation is a refusal when its body says so ("reject", or type "reject"). */
    private static boolean isReject(JSONObject body) {
        return "reject".equals(body.getString("type")) || body.getBooleanValue("reject");
    }

    private Group group(String to) throws ImError {
        Group g = groups.get(local(to));
        if (g == null) {
            throw new ImError(404, "no such group " + to);
        }
        return g;
    }

    private Group member(String to, String uid) throws ImError {
        Group g = group(to);
        if (!g.members.containsKey(uid)) {
            throw new ImError(403, "not a member of " + g.jid);
        }
        return g;
    }

    private static List<String> memberList(JSONObject body) throws ImError {
        JSONArray members = body.getJSONArray("members");
        if (members == null || members.isEmpty()) {
            throw new ImError(400, "members missing");
        }
        List<String> uids = new ArrayList<String>();
        for (Object m : members) {
            uids.add(local(String.valueOf(m)));
        }
        return uids;
    }

    private static String membersBody(JSONArray jids) {
        JSONObject body = new JSONObject();
        body.put("members", jids);
        return body.toJSONString();
    }

    private static JSONObject headJson(Group g) {
        JSONObject head = new JSONObject();
        head.put("url", g.headUrl);
        return head;
    }

    private JSONArray membersJson(Group g) {
        JSONArray members = new JSONArray();
        for (Map.Entry<String, String> m : g.members.entrySet()) {
            JSONObject member = new JSONObject();
            member.put("jid", jid(m.getKey()));
            member.put("remark_name", m.getValue());
            members.add(member);
        }
        return members;
    }

    private Contact contact(String uid, String other) {
        Map<String, Contact> mine = map(contacts, uid);
        Contact c = mine.get(other);
        if (c == null) {
            c = new Contact();
            mine.put(other, c);
        }
        return c;
    }

    private static String need(String value, String what) throws ImError {
        if (value == null || value.isEmpty()) {
            throw new ImError(400, what + " missing");
        }
        return value;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static List<JSONObject> stream(Map<String, List<JSONObject>> streams, String uid) {
        List<JSONObject> s = streams.get(uid);
        if (s == null) {
            s = new ArrayList<JSONObject>();
            streams.put(uid, s);
        }
        return s;
    }

    private static <V> Map<String, V> map(Map<String, Map<String, V>> maps, String uid) {
        Map<String, V> m = maps.get(uid);
        if (m == null) {
            m = new HashMap<String, V>();
            maps.put(uid, m);
        }
        return m;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String uid) {
        Set<String> s = sets.get(uid);
        if (s == null) {
            s = new HashSet<String>();
            sets.put(uid, s);
        }
        return s;
    }
}
