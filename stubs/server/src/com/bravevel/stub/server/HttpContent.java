// Content part of the stand-in HTTP API (HttpStubServer, api base): profiles, contacts, follows
// and fans, black list, posts (feeds, search, detail, comments, likes, reads, shares, reposts,
// reports, drafts), favourites, upload/download tokens, option lists, promotions, sticker packs.
// Field names are the ones the app's models read (see shared/notes/api.md).
package com.bravevel.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Maps each request's path and method to a handler over the in-memory store reached through the
 * server object, returning a JSON object or array, or null when no branch matches. Named paths
 * such as /user/black, /user/fans or /post/keyword are tested before the generic /user/{id} and
 * /post/{id}/{action} branches, which would otherwise also match them. Most branches first resolve
 * the caller through currentUser, then read or change users, follows, posts, likes, comments,
 * favourites or files. Shared builders (profile, person, simpleUser, postView, commentView) turn
 * the stored records into response shapes and turn file keys into URLs. Publishing, liking and
 * commenting also send signals to other users through the server, and the sticker pack is drawn
 * and stored on first use.
 */
class HttpContent {

    /** Profile fields a user may set through POST/PUT A/user. */
    static final List<String> PROFILE_FIELDS = Arrays.asList("profile_photo", "nick_name", "gender", "signature",
            "age", "yuke", "location_address", "industry", "education", "constellation", "hobbies_sport",
            "hobbies_music", "hobbies_food", "hobbies_movie", "hobbies_book", "hobbies_travel", "notice", "message");

    static final Comparator<JSONObject> NEWEST_FIRST = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject b) {
            return Long.compare(b.getLongValue("announce_time"), a.getLongValue("announce_time"));
        }
    };

    /** Answers the request, or null when no endpoint has its path. Runs with the store locked. */
    static Object handle(HttpStubServer s, HttpStubServer.Req req) {
        String p = req.path;
        String m = req.method;
        String[] seg = p.split("/");

        // ---- users
        if (p.equals("/user")) {
            HttpStore.User me = s.currentUser(req);
            if ("GET".equals(m)) {
                return profile(s, me, me);
            }
            if (req.body.containsKey("user")) {
                return persons(s, me, req.body.getJSONArray("user"));
            }
            updateProfile(s, me, req.body);
            return new JSONObject();
        }
        if (p.equals("/user/message")) {
            s.currentUser(req);
            return new JSONObject();
        }
        if (p.equals("/user/black")) {
            HttpStore.User me = s.currentUser(req);
            JSONArray list = new JSONArray();
            for (Long id : me.black) {
                list.add(simpleUser(s, me, s.store().user(id)));
            }
            JSONObject data = new JSONObject();
            data.put("blacklist", list);
            return data;
        }
        if (p.equals("/user/phone")) {
            HttpStore.User me = s.currentUser(req);
            JSONArray out = new JSONArray();
            JSONArray phones = req.body.getJSONArray("user");
            for (int i = 0; phones != null && i < phones.size(); i++) {
                String phone = phones.getString(i);
                HttpStore.User u = HttpAccounts.byPhone(s, phone);
                if (u != null) {
                    JSONObject o = new JSONObject();
                    o.put("phone", phone);
                    o.put("user_id", String.valueOf(u.id));
                    o.put("profile_photo", s.fileUrl(u.profile.getString("profile_photo")));
                    o.put("yuke", u.profile.getString("yuke"));
                    o.put("status", String.valueOf(followStatus(me, u)));
                    out.add(o);
                }
            }
            return out;
        }
        if (p.equals("/user/send/im")) {
            HttpStore.User me = s.currentUser(req);
            HttpStubServer.log("share to " + req.str("to") + ": " + req.str("body"));
            if (s.messages() != null) {
                s.messages().send(String.valueOf(me.id), "gchat".equals(req.str("type")) ? "gchat" : "chat", req.str("to"), req.str("body"));
            }
            return new JSONObject();
        }
        if (p.startsWith("/user/visit/")) {
            HttpStore.User me = s.currentUser(req);
            HttpStore.User u = userOr404(s, seg[3]);
            if (u.id != me.id) {
                u.visitors.remove(Long.valueOf(me.id));
                u.visitors.add(0, me.id);
            }
            return profile(s, me, u);
        }
        if (p.equals("/user/fans") || p.equals("/user/follow")) {
            HttpStore.User me = s.currentUser(req);
            return followList(s, me, me, p.endsWith("fans"), req);
        }
        if (p.startsWith("/user/follow/")) {
            HttpStore.User me = s.currentUser(req);
            HttpStore.User u = userOr404(s, seg[3]);
            if ("POST".equals(m)) {
                if (u.id != me.id) {
                    me.follows.add(u.id);
                }
                return new JSONObject();
            }
            if ("DELETE".equals(m)) {
                me.follows.remove(u.id);
                return new JSONObject();
            }
            JSONObject data = new JSONObject();
            data.put("status", followStatus(me, u));
            return data;
        }
        if (seg.length == 4 && seg[1].equals("user") && (seg[3].equals("fans") || seg[3].equals("follow"))) {
            HttpStore.User me = s.currentUser(req);
            return followList(s, me, userOr404(s, seg[2]), seg[3].equals("fans"), req);
        }
        if (seg.length == 3 && seg[1].equals("user")) {
            HttpStore.User me = s.currentUser(req);
            HttpStore.User u = userOr404(s, seg[2]);
            if ("POST".equals(m)) {
                JSONArray list = new JSONArray();
                list.add(person(s, me, u));
                return list;
            }
            return person(s, me, u);
        }
        if (p.equals("/contact/search")) {
            HttpStore.User me = s.currentUser(req);
            HttpStore.User found = null;
            for (HttpStore.User u : s.store().users.values()) {
                String phone = req.str("phone");
                String email = req.str("email");
                String yuke = req.str("yuke");
                if ((phone != null && phone.equals(u.phone))
                        || (email != null && email.equalsIgnoreCase(u.profile.getString("email")))
                        || (yuke != null && yuke.equals(u.profile.getString("yuke")))) {
                    found = u;
                    break;
                }
            }
            if (found == null) {
                JSONObject none = new JSONObject();
                none.put("user_id", "");
                return none;
            }
            return person(s, me, found);
        }

        // ---- groups (kept by the XMPP side)
        if (seg.length == 3 && seg[1].equals("group")) {
            HttpStore.User me = s.currentUser(req);
            HttpStubServer.GroupDirectory groups = s.groups();
            if (seg[2].equals("join")) {
                if (groups == null || !groups.join(req.str("groupId"), String.valueOf(me.id), req.str("officer"))) {
                    throw new HttpStubServer.ApiError(404, "10019", "群不存在");
                }
                return new JSONObject();
            }
            JSONObject group = groups == null ? null : groups.describe(seg[2]);
            if (group == null) {
                throw new HttpStubServer.ApiError(404, "10019", "群不存在");
            }
            return group;
        }

        // ---- posts
        if (p.equals("/post") && "POST".equals(m)) {
            HttpStore.User me = s.currentUser(req);
            JSONObject post = new JSONObject(true);
            post.put("post_id", s.store().nextPostId++);
            post.put("creator_id", me.id);
            post.put("create_time", System.currentTimeMillis());
            applyPostForm(post, req.body);
            s.store().posts.put(post.getLongValue("post_id"), post);
            publishNotices(s, me, post);
            return postView(s, me, post, false, false);
        }
        if (p.equals("/post/public") || p.equals("/post/nearby")) {
            HttpStore.User me = s.currentUser(req);
            List<JSONObject> list = visiblePosts(s, me);
            if (p.equals("/post/nearby")) {
                list = nearby(list, req.q("location", ""));
            } else {
                list = before(list, req.ql("end_time", 0));
            }
            JSONObject data = new JSONObject();
            data.put("timestamp", System.currentTimeMillis());
            data.put("data", views(s, me, HttpStubServer.page(list, req.qi("page", 1), req.qi("count", 20))));
            return data;
        }
        if (p.equals("/post/follow")) {
            HttpStore.User me = s.currentUser(req);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject post : visiblePosts(s, me)) {
                long creator = post.getLongValue("creator_id");
                if (me.follows.contains(creator) || creator == me.id) {
                    list.add(post);
                }
            }
            list = before(list, req.ql("end_time", 0));
            return views(s, me, HttpStubServer.page(list, req.qi("page", 1), req.qi("count", 20)));
        }
        if (p.equals("/post/recommend")) {
            HttpStore.User me = s.currentUser(req);
            List<JSONObject> list = HttpStubServer.sorted(visiblePosts(s, me), new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Integer.compare(s.store().likesOf(b.getLongValue("post_id")).size(),
                            s.store().likesOf(a.getLongValue("post_id")).size());
                }
            });
            return views(s, me, HttpStubServer.page(list, 1, 10));
        }
        if (p.equals("/post/private")) {
            HttpStore.User me = s.currentUser(req);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject post : visiblePosts(s, me)) {
                JSONArray limit = post.getJSONArray("limit_user");
                if (limit != null && limit.contains(String.valueOf(me.id))) {
                    list.add(post);
                }
            }
            return views(s, me, HttpStubServer.page(list, req.qi("page", 1), req.qi("count", 20)));
        }
        if (p.equals("/post/draft")) {
            HttpStore.User me = s.currentUser(req);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject post : s.store().posts.values()) {
                if (post.getLongValue("creator_id") == me.id && post.getIntValue("announce") == 0
                        && post.getIntValue("deleted") == 0) {
                    list.add(post);
                }
            }
            list = HttpStubServer.sorted(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.getLongValue("update_time"), a.getLongValue("update_time"));
                }
            });
            return views(s, me, HttpStubServer.page(list, req.qi("page", 1), req.qi("count", 20)));
        }
        if (p.equals("/post/condition")) {
            HttpStore.User me = s.currentUser(req);
            long uid = req.ql("uid", me.id);
            long start = req.ql("start_time", 0);
            long end = req.ql("end_time", 0);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject post : visiblePosts(s, me)) {
                long t = post.getLongValue("announce_time");
                if (post.getLongValue("creator_id") == uid && (start == 0 || t >= start) && (end == 0 || t <= end)) {
                    list.add(post);
                }
            }
            return views(s, me, HttpStubServer.page(list, req.qi("page", 1), req.qi("count", 20)));
        }
        if (p.equals("/post/keyword")) {
            HttpStore.User me = s.currentUser(req);
            return search(s, me, req);
        }
        if (seg.length >= 3 && seg[1].equals("post")) {
            HttpStore.User me = s.currentUser(req);
            long id = HttpStubServer.parseLong(seg[2]);
            JSONObject post = s.store().posts.get(id);
            if (post == null || post.getIntValue("deleted") == 1) {
                throw new HttpStubServer.ApiError(404, "10016", "帖子不存在");
            }
            String action = seg.length > 3 ? seg[3] : "";
            if (action.equals("")) {
                if ("PUT".equals(m)) {
                    checkOwner(post, me);
                    applyPostForm(post, req.body);
                    return postView(s, me, post, false, false);
                }
                return postView(s, me, post, "1".equals(req.query.get("like")), "1".equals(req.query.get("comment")));
            }
            if (action.equals("cancel")) {
                checkOwner(post, me);
                post.put("canceled", 1);
                if ("1".equals(req.query.get("delete"))) {
                    post.put("deleted", 1);
                }
                return new JSONObject();
            }
            if (action.equals("read")) {
                post.put("read_count", post.getIntValue("read_count") + 1);
                return new JSONObject();
            }
            if (action.equals("like")) {
                if ("GET".equals(m)) {
                    JSONObject data = new JSONObject();
                    data.put("timestamp", System.currentTimeMillis());
                    data.put("data", likeList(s, id));
                    return data;
                }
                Set<Long> likes = s.store().likesOf(id);
                if (!likes.remove(me.id)) {
                    likes.add(me.id);
                    postNotice(s, me, post, null);
                }
                return new JSONObject();
            }
            if (action.equals("comment")) {
                if ("GET".equals(m)) {
                    return HttpStubServer.array(HttpStubServer.page(s.store().commentsOf(id), req.qi("page", 1), 20));
                }
                if ("DELETE".equals(m) && seg.length > 4) {
                    long cid = HttpStubServer.parseLong(seg[4]);
                    List<JSONObject> comments = s.store().commentsOf(id);
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).getLongValue("comment_id") == cid && comments.get(i).getLongValue("user_id") == me.id) {
                            comments.remove(i);
                            break;
                        }
                    }
                    return new JSONObject();
                }
                String text = req.str("comment");
                if (text == null || text.trim().length() == 0) {
                    throw new HttpStubServer.ApiError("10014", "评论不能为空");
                }
                JSONObject c = new JSONObject(true);
                c.put("comment_id", s.store().nextCommentId++);
                c.put("comment", text);
                c.put("create_time", System.currentTimeMillis());
                c.put("uuid", req.str("uuid"));
                c.put("user_id", me.id);
                long replyTo = req.body.getLongValue("reply_user_id");
                if (replyTo != 0 && s.store().user(replyTo) != null) {
                    c.put("reply_user_id", replyTo);
                    c.put("reply_user_name", nick(s.store().user(replyTo)));
                }
                s.store().commentsOf(id).add(c);
                postNotice(s, me, post, c);
                return new JSONObject();
            }
            if (action.equals("share")) {
                post.put("share_count", post.getIntValue("share_count") + 1);
                JSONObject data = new JSONObject();
                data.put("url", s.baseUrl() + "/share/post/" + id);
                return data;
            }
            if (action.equals("repost")) {
                JSONObject repost = new JSONObject(true);
                repost.put("post_id", s.store().nextPostId++);
                repost.put("creator_id", me.id);
                repost.put("create_time", System.currentTimeMillis());
                repost.put("post_type", post.getIntValue("post_type"));
                repost.put("repost_post_id", id);
                repost.put("reposted", 1);
                JSONObject form = new JSONObject(req.body);
                form.put("announce", 1);
                applyPostForm(repost, form);
                s.store().posts.put(repost.getLongValue("post_id"), repost);
                post.put("repost_count", post.getIntValue("repost_count") + 1);
                return postView(s, me, repost, false, false);
            }
        }
        if (seg.length == 4 && seg[1].equals("report") && seg[2].equals("post")) {
            HttpStore.User me = s.currentUser(req);
            long id = HttpStubServer.parseLong(seg[3]);
            JSONObject post = s.store().posts.get(id);
            if (post == null) {
                throw new HttpStubServer.ApiError(404, "10016", "帖子不存在");
            }
            JSONObject report = new JSONObject(true);
            report.put("post_id", id);
            report.put("user_id", me.id);
            report.put("reason", req.str("reason"));
            report.put("comment", req.str("comment"));
            s.store().reports.add(report);
            post.put("reported", 1);
            HttpStubServer.log("report on post " + id + ": " + report);
            return new JSONObject();
        }

        // ---- favourites
        if (p.equals("/favorite")) {
            HttpStore.User me = s.currentUser(req);
            List<JSONObject> mine = s.store().favoritesOf(me.id);
            if ("POST".equals(m)) {
                JSONObject f = new JSONObject(true);
                f.putAll(req.body);
                long now = System.currentTimeMillis();
                f.put("favorite_id", s.store().nextFavoriteId++);
                f.put("create_time", now);
                if (f.getString("date") == null) {
                    f.put("date", String.valueOf(now));
                }
                HttpStore.User logo = f.getString("logo") == null ? null : userOrNull(s, f.getString("logo"));
                if (logo != null) {
                    f.put("logo_name", nick(logo));
                    f.put("logo_gender", logo.profile.getIntValue("gender"));
                    f.put("logo_photo", s.fileUrl(logo.profile.getString("profile_photo")));
                }
                f.put("delete_flag", "0");
                mine.add(0, f);
                JSONObject data = new JSONObject();
                data.put("favorite_id", f.getLongValue("favorite_id"));
                data.put("create_time", now);
                return data;
            }
            if ("DELETE".equals(m)) {
                JSONArray ids = req.body.getJSONArray("favorite");
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    long id = ids.getLongValue(i);
                    for (int j = 0; j < mine.size(); j++) {
                        if (mine.get(j).getLongValue("favorite_id") == id) {
                            mine.remove(j);
                            break;
                        }
                    }
                }
                return new JSONObject();
            }
            return HttpStubServer.array(HttpStubServer.page(mine, req.qi("page", 1), req.qi("count", 20)));
        }

        // ---- files
        if (p.equals("/file/upload/token")) {
            HttpStore.User me = s.currentUser(req);
            String logicType = req.str("logic_type");
            JSONArray out = new JSONArray();
            JSONArray infos = req.body.getJSONArray("file_info");
            for (int i = 0; infos != null && i < infos.size(); i++) {
                String key = "u" + me.id + "_" + logicType + "_" + UUID.randomUUID().toString().replace("-", "");
                JSONObject o = new JSONObject();
                o.put("key", key);
                o.put("token", s.uploadToken(bucketFor(logicType), key));
                out.add(o);
            }
            return out;
        }
        if (p.equals("/file/download/singletoken")) {
            s.currentUser(req);
            String key = HttpStubServer.keyOf(req.str("file_key"));
            if (key == null || !s.store().files.containsKey(key)) {
                throw new HttpStubServer.ApiError(404, "10017", "文件不存在");
            }
            JSONObject data = new JSONObject();
            String process = req.str("process");
            data.put("url", s.fileUrl(key) + (process == null || process.length() == 0 ? "" : "?" + process));
            data.put("key", key);
            return data;
        }

        // ---- common data
        if (p.equals("/common")) {
            s.currentUser(req);
            return common(req);
        }
        if (p.equals("/common/advertising/center")) {
            s.currentUser(req);
            ensureFaces(s);
            JSONArray out = new JSONArray();
            List<JSONObject> posts = visiblePosts(s, null);
            for (JSONObject post : HttpStubServer.sorted(posts, NEWEST_FIRST)) {
                if (post.getIntValue("post_type") == 2 && post.getString("cover") != null) {
                    JSONObject ad = new JSONObject();
                    ad.put("id", String.valueOf(post.getLongValue("post_id")));
                    ad.put("image", s.fileUrl(post.getString("cover")));
                    ad.put("link", s.baseUrl() + "/share/post/" + post.getLongValue("post_id"));
                    out.add(ad);
                }
            }
            return HttpStubServer.array(HttpStubServer.page(out, req.qi("page", 1), req.qi("count", 20)));
        }
        if (p.equals("/common/slider")) {
            s.currentUser(req);
            JSONArray covers = new JSONArray();
            for (JSONObject post : HttpStubServer.sorted(visiblePosts(s, null), NEWEST_FIRST)) {
                if (post.getString("cover") != null && covers.size() < 5) {
                    JSONObject c = new JSONObject();
                    c.put("cover", s.fileUrl(post.getString("cover")));
                    covers.add(c);
                }
            }
            JSONObject data = new JSONObject();
            data.put("delay", 3000);
            data.put("data", covers);
            return data;
        }
        if (p.equals("/face/lib")) {
            s.currentUser(req);
            ensureFaces(s);
            return HttpStubServer.array(s.store().facePacks);
        }
        if (p.startsWith("/face/lib/")) {
            s.currentUser(req);
            ensureFaces(s);
            List<JSONObject> faces = s.store().faces.get(seg[3]);
            if (faces == null) {
                throw new HttpStubServer.ApiError(404, "404", "no sticker pack " + seg[3]);
            }
            return HttpStubServer.array(faces);
        }
        return null;
    }

    // ---------------------------------------------------------------- users

    static HttpStore.User userOrNull(HttpStubServer s, String id) {
        try {
            return s.store().user(Long.parseLong(id.contains("@") ? id.substring(0, id.indexOf('@')) : id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static HttpStore.User userOr404(HttpStubServer s, String id) {
        HttpStore.User u = userOrNull(s, id);
        if (u == null) {
            throw new HttpStubServer.ApiError(404, "10008", "用户不存在");
        }
        return u;
    }

    static String nick(HttpStore.User u) {
        String nick = u.profile.getString("nick_name");
        return nick == null ? "" : nick;
    }

    /** 0 none, 1 me following them, 2 them following me, 3 both. */
    static int followStatus(HttpStore.User me, HttpStore.User u) {
        int status = 0;
        if (me.follows.contains(u.id)) {
            status |= 1;
        }
        if (u.follows.contains(me.id)) {
            status |= 2;
        }
        return status;
    }

    static int fansCount(HttpStubServer s, HttpStore.User u) {
        int n = 0;
        for (HttpStore.User other : s.store().users.values()) {
            if (other.follows.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    /** The profile as A/user and A/user/visit return it (UserInfoModel). */
    static JSONObject profile(HttpStubServer s, HttpStore.User me, HttpStore.User u) {
        JSONObject o = new JSONObject(true);
        o.putAll(u.profile);
        o.put("user_id", u.id);
        o.put("gender", u.profile.getIntValue("gender"));
        o.put("profile_photo", s.fileUrl(u.profile.getString("profile_photo")));
        o.put("phone", u.phone);
        o.put("thirdPartLogin", u.thirdParty);
        o.put("fans_count", fansCount(s, u));
        o.put("follow_count", u.follows.size());
        o.put("visitor_count", u.visitors.size());
        JSONArray visitors = new JSONArray();
        for (int i = 0; i < u.visitors.size() && i < 10; i++) {
            HttpStore.User v = s.store().user(u.visitors.get(i));
            JSONObject vo = new JSONObject();
            vo.put("user_id", v.id);
            vo.put("profile_photo", s.fileUrl(v.profile.getString("profile_photo")));
            visitors.add(vo);
        }
        o.put("visitors", visitors);
        if (me.id != u.id) {
            o.put("status", followStatus(me, u));
        }
        return o;
    }

    /** A person as the contact side reads one (UserEditModel / ContactSearchModel). */
    static JSONObject person(HttpStubServer s, HttpStore.User me, HttpStore.User u) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", String.valueOf(u.id));
        o.put("user_name", nick(u));
        o.put("nick_name", nick(u));
        o.put("gender", u.profile.getIntValue("gender"));
        o.put("phone", u.phone);
        o.put("profile_photo", s.fileUrl(u.profile.getString("profile_photo")));
        o.put("signature", u.profile.getString("signature"));
        o.put("yuke", u.profile.getString("yuke"));
        o.put("address", u.profile.getString("location_address"));
        o.put("education", u.profile.getString("education"));
        o.put("user_type", String.valueOf(u.userType));
        o.put("fans_count", fansCount(s, u));
        o.put("follow_count", u.follows.size());
        o.put("status", String.valueOf(followStatus(me, u)));
        return o;
    }

    static JSONObject simpleUser(HttpStubServer s, HttpStore.User me, HttpStore.User u) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", u.id);
        o.put("user_name", nick(u));
        o.put("profile_photo", s.fileUrl(u.profile.getString("profile_photo")));
        o.put("gender", u.profile.getIntValue("gender"));
        o.put("status", followStatus(me, u));
        return o;
    }

    static JSONArray persons(HttpStubServer s, HttpStore.User me, JSONArray ids) {
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            HttpStore.User u = userOrNull(s, ids.getString(i));
            if (u != null) {
                out.add(person(s, me, u));
            }
        }
        return out;
    }

    static void updateProfile(HttpStubServer s, HttpStore.User me, JSONObject form) {
        for (String field : PROFILE_FIELDS) {
            if (form.containsKey(field) && form.get(field) != null) {
                Object value = form.get(field);
                if (field.equals("profile_photo")) {
                    value = HttpStubServer.keyOf(String.valueOf(value));
                }
                if (field.equals("nick_name") && String.valueOf(value).trim().length() == 0) {
                    throw new HttpStubServer.ApiError("10014", "昵称不能为空");
                }
                me.profile.put(field, value);
            }
        }
    }

    static JSONArray followList(HttpStubServer s, HttpStore.User me, HttpStore.User of, boolean fans, HttpStubServer.Req req) {
        List<HttpStore.User> list = new ArrayList<HttpStore.User>();
        if (fans) {
            for (HttpStore.User u : s.store().users.values()) {
                if (u.follows.contains(of.id)) {
                    list.add(u);
                }
            }
        } else {
            for (Long id : of.follows) {
                list.add(s.store().user(id));
            }
        }
        JSONArray out = new JSONArray();
        for (Object o : HttpStubServer.page(list, req.qi("page", 1), req.qi("count", 20))) {
            HttpStore.User u = (HttpStore.User) o;
            JSONObject j = simpleUser(s, me, u);
            j.put("both", u.follows.contains(of.id) && of.follows.contains(u.id) ? 1 : 0);
            // FansFollowModel.follow: whether the asking user follows this one (the own follows list reads it)
            j.put("follow", me.follows.contains(u.id));
            out.add(j);
        }
        return out;
    }

    // ---------------------------------------------------------------- posts

    /** Tells a post's author (not the actor) of a comment or, with no comment, a like: sigtype post_comment. */
    static void postNotice(HttpStubServer s, HttpStore.User me, JSONObject post, JSONObject comment) {
        long author = post.getLongValue("creator_id");
        if (author == me.id) {
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("post_body", postView(s, s.store().user(author), post, false, false));
        data.put("comment_id", comment == null ? null : comment.getString("comment_id"));
        data.put("comment_content", comment == null ? "" : comment.getString("comment"));
        data.put("user_id", String.valueOf(me.id));
        data.put("user_name", nick(me));
        data.put("gender", String.valueOf(me.profile.getIntValue("gender")));
        data.put("profile_photo", s.fileUrl(me.profile.getString("profile_photo")));
        if (comment != null && comment.get("reply_user_id") != null) {
            data.put("reply_user_id", comment.getString("reply_user_id"));
            data.put("reply_user_name", comment.getString("reply_user_name"));
        }
        data.put("action_time", System.currentTimeMillis());
        JSONObject sigbody = new JSONObject();
        sigbody.put("data", data);
        s.signal(author, "post_comment", sigbody);
    }

    /** A published post: limit_user to each user it names, post_follow_new to the author's fans. */
    static void publishNotices(HttpStubServer s, HttpStore.User me, JSONObject post) {
        if (post.getIntValue("announce") != 1) {
            return;
        }
        JSONArray limit = post.getJSONArray("limit_user");
        for (int i = 0; limit != null && i < limit.size(); i++) {
            HttpStore.User u = userOrNull(s, limit.getString(i));
            if (u != null && u.id != me.id) {
                JSONObject sigbody = new JSONObject();
                sigbody.put("data", postView(s, u, post, false, false));
                s.signal(u.id, "limit_user", sigbody);
            }
        }
        for (HttpStore.User u : s.store().users.values()) {
            if (u.follows.contains(me.id)) {
                JSONObject sigbody = new JSONObject();
                sigbody.put("post_id", post.getLongValue("post_id"));
                s.signal(u.id, "post_follow_new", sigbody);
            }
        }
    }

    static void checkOwner(JSONObject post, HttpStore.User me) {
        if (post.getLongValue("creator_id") != me.id) {
            throw new HttpStubServer.ApiError(403, "10018", "不是你的帖子");
        }
    }

    static void applyPostForm(JSONObject post, JSONObject form) {
        for (String key : form.keySet()) {
            if (key.equals("attachments") || key.equals("post_id") || key.equals("creator_id")) {
                continue;
            }
            Object value = form.get(key);
            if (key.equals("cover") || key.equals("snapshoot")) {
                value = HttpStubServer.keyOf(String.valueOf(value));
            }
            post.put(key, value);
        }
        long now = System.currentTimeMillis();
        post.put("update_time", now);
        if (post.getIntValue("announce") == 1 && post.getLongValue("announce_time") == 0) {
            post.put("announce_time", now);
        }
        String content = post.getString("content");
        if (post.getString("summary") == null && content != null) {
            post.put("summary", content.length() > 30 ? content.substring(0, 30) : content);
        }
    }

    /** Published, not deleted, and not limited to other users. */
    static List<JSONObject> visiblePosts(HttpStubServer s, HttpStore.User me) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject post : s.store().posts.values()) {
            if (post.getIntValue("announce") != 1 || post.getIntValue("deleted") == 1 || post.getIntValue("canceled") == 1) {
                continue;
            }
            JSONArray limit = post.getJSONArray("limit_user");
            if (me != null && limit != null && !limit.isEmpty() && post.getLongValue("creator_id") != me.id
                    && !limit.contains(String.valueOf(me.id))) {
                continue;
            }
            if (me != null && me.black.contains(post.getLongValue("creator_id"))) {
                continue;
            }
            list.add(post);
        }
        return HttpStubServer.sorted(list, NEWEST_FIRST);
    }

    /** Posts announced before the cursor (0 = now). */
    static List<JSONObject> before(List<JSONObject> list, long endTime) {
        if (endTime <= 0) {
            return list;
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject post : list) {
            if (post.getLongValue("announce_time") < endTime) {
                out.add(post);
            }
        }
        return out;
    }

    /** Posts with a place, nearest to "lng,lat" first. */
    static List<JSONObject> nearby(List<JSONObject> list, String location) {
        String[] parts = location.split(",");
        final double lng = parts.length > 1 ? parseDouble(parts[0]) : 0;
        final double lat = parts.length > 1 ? parseDouble(parts[1]) : 0;
        List<JSONObject> placed = new ArrayList<JSONObject>();
        for (JSONObject post : list) {
            if (post.getString("location_lat") != null && post.getString("location_lng") != null) {
                placed.add(post);
            }
        }
        return HttpStubServer.sorted(placed, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
            }
        });
    }

    static double distance(JSONObject post, double lat, double lng) {
        double dLat = parseDouble(post.getString("location_lat")) - lat;
        double dLng = parseDouble(post.getString("location_lng")) - lng;
        return dLat * dLat + dLng * dLng;
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static JSONArray views(HttpStubServer s, HttpStore.User me, List<?> posts) {
        JSONArray out = new JSONArray();
        for (Object post : posts) {
            out.add(postView(s, me, (JSONObject) post, false, false));
        }
        return out;
    }

    /** A post as the app reads it (PostInfoModel), for the viewer me. */
    static JSONObject postView(HttpStubServer s, HttpStore.User me, JSONObject post, boolean withLikes, boolean withComments) {
        long id = post.getLongValue("post_id");
        JSONObject o = new JSONObject(true);
        o.putAll(post);
        o.remove("creator_id");
        HttpStore.User creator = s.store().user(post.getLongValue("creator_id"));
        JSONObject c = new JSONObject(true);
        c.put("user_id", creator.id);
        c.put("user_name", nick(creator));
        c.put("profile_photo", s.fileUrl(creator.profile.getString("profile_photo")));
        c.put("gender", creator.profile.getIntValue("gender"));
        c.put("followed", me != null && me.follows.contains(creator.id) ? 1 : 0);
        o.put("creator", c);
        o.put("cover", s.fileUrl(post.getString("cover")));
        o.put("snapshoot", s.fileUrl(post.getString("snapshoot")));
        JSONArray files = new JSONArray();
        JSONArray stored = post.getJSONArray("files");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JSONObject f = new JSONObject(true);
            f.putAll(stored.getJSONObject(i));
            f.put("url", s.fileUrl(f.getString("key")));
            if (f.get("duration") != null) {
                f.put("duration", String.valueOf(f.get("duration")));
            }
            files.add(f);
        }
        o.put("files", files);
        o.put("files_count", files.size());
        o.put("att_count", files.size());
        Set<Long> likes = s.store().likesOf(id);
        o.put("like_count", likes.size());
        o.put("like", me != null && likes.contains(me.id) ? 1 : 0);
        o.put("comment_count", s.store().commentsOf(id).size());
        o.put("announced", post.getIntValue("announce"));
        boolean favorited = false;
        if (me != null) {
            for (JSONObject f : s.store().favoritesOf(me.id)) {
                if (String.valueOf(id).equals(f.getString("source")) && "5".equals(f.getString("type"))) {
                    favorited = true;
                    o.put("favorite_id", f.getLongValue("favorite_id"));
                }
            }
        }
        o.put("favorited", favorited ? 1 : 0);
        JSONArray limitUsers = new JSONArray();
        JSONArray limit = post.getJSONArray("limit_user");
        for (int i = 0; limit != null && i < limit.size(); i++) {
            HttpStore.User u = userOrNull(s, limit.getString(i));
            if (u != null) {
                JSONObject lu = new JSONObject();
                lu.put("user_id", u.id);
                lu.put("user_name", nick(u));
                limitUsers.add(lu);
            }
        }
        o.put("limit_user", limitUsers);
        long repostId = post.getLongValue("repost_post_id");
        if (repostId != 0 && s.store().posts.containsKey(repostId)) {
            o.put("repost_post_content", postView(s, me, s.store().posts.get(repostId), false, false));
        }
        if (withLikes) {
            o.put("like_list", likeList(s, id));
        }
        if (withComments) {
            JSONArray comments = new JSONArray();
            for (JSONObject cm : s.store().commentsOf(id)) {
                comments.add(0, commentView(s, cm));
            }
            o.put("comment_list", comments);
        }
        return o;
    }

    static JSONObject commentView(HttpStubServer s, JSONObject comment) {
        JSONObject o = new JSONObject(true);
        o.putAll(comment);
        HttpStore.User u = s.store().user(comment.getLongValue("user_id"));
        o.put("user_name", nick(u));
        o.put("profile_photo", s.fileUrl(u.profile.getString("profile_photo")));
        o.put("gender", u.profile.getIntValue("gender"));
        JSONObject creator = new JSONObject();
        creator.put("user_id", u.id);
        creator.put("user_name", nick(u));
        creator.put("profile_photo", s.fileUrl(u.profile.getString("profile_photo")));
        creator.put("gender", u.profile.getIntValue("gender"));
        o.put("creator", creator);
        return o;
    }

    static JSONArray likeList(HttpStubServer s, long postId) {
        JSONArray out = new JSONArray();
        for (Long uid : s.store().likesOf(postId)) {
            HttpStore.User u = s.store().user(uid);
            JSONObject o = new JSONObject();
            o.put("user_id", u.id);
            o.put("user_name", nick(u));
            o.put("profile_photo", s.fileUrl(u.profile.getString("profile_photo")));
            o.put("gender", u.profile.getIntValue("gender"));
            out.add(o);
        }
        return out;
    }

    /** A/post/keyword: type 0 all, 1 posts, 2 topics (themes), 3 users. */
    static JSONObject search(HttpStubServer s, HttpStore.User me, HttpStubServer.Req req) {
        String keyword = req.q("keyword", "").toLowerCase();
        int type = req.qi("type", 0);
        int page = req.qi("page", 1);
        int count = req.qi("count", 20);
        List<JSONObject> posts = new ArrayList<JSONObject>();
        List<JSONObject> topics = new ArrayList<JSONObject>();
        for (JSONObject post : visiblePosts(s, me)) {
            String text = (post.getString("title") + " " + post.getString("content") + " " + post.getString("summary")).toLowerCase();
            if (keyword.length() > 0 && text.contains(keyword)) {
                (post.getIntValue("post_type") == 2 ? topics : posts).add(post);
            }
        }
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (HttpStore.User u : s.store().users.values()) {
            if (keyword.length() > 0 && (nick(u).toLowerCase().contains(keyword) || keyword.equals(u.profile.getString("yuke")))) {
                users.add(simpleUser(s, me, u));
            }
        }
        JSONObject data = new JSONObject();
        long now = System.currentTimeMillis();
        if (type == 0 || type == 1) {
            data.put("post", section(now, posts.size(), views(s, me, HttpStubServer.page(posts, page, count))));
        }
        if (type == 0 || type == 2) {
            data.put("topic", section(now, topics.size(), views(s, me, HttpStubServer.page(topics, page, count))));
        }
        if (type == 0 || type == 3) {
            data.put("user", section(now, users.size(), HttpStubServer.array(HttpStubServer.page(users, page, count))));
        }
        return data;
    }

    static JSONObject section(long timestamp, int total, JSONArray data) {
        JSONObject o = new JSONObject();
        o.put("timestamp", timestamp);
        o.put("total", total);
        o.put("data", data);
        return o;
    }

    // ---------------------------------------------------------------- files, options, stickers

    /** Buckets as the app names them: "0" chat/share, "1" notes, "2" post files and avatars. */
    static String bucketFor(String logicType) {
        return "0".equals(logicType) ? "0" : "1".equals(logicType) ? "1" : "2";
    }

    static final String[][] OPTIONS = {
            {"age", "00后", "90后", "80后", "70后", "60后"},
            {"constellation", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"},
            {"education", "高中", "大专", "本科", "硕士", "博士"},
            {"industry", "互联网", "金融", "教育", "医疗", "制造", "服务"},
            {"favoritsport", "跑步", "游泳", "篮球", "足球", "羽毛球"},
            {"favoritmusic", "流行", "摇滚", "古典", "民谣", "爵士"},
            {"favoritfood", "川菜", "粤菜", "湘菜", "日料", "西餐"},
            {"favoritfilm", "喜剧", "动作", "科幻", "爱情", "纪录片"},
            {"favoritbook", "小说", "历史", "科普", "诗歌", "漫画"},
            {"favorittravel", "海边", "山区", "古镇", "草原", "沙漠"},
    };

    /** The option version the server holds; a list is sent only when the client's version differs. */
    static final long OPTIONS_VERSION = 1;

    static JSONObject common(HttpStubServer.Req req) {
        JSONObject selection = new JSONObject();
        for (String[] option : OPTIONS) {
            if (req.ql(option[0] + "_ver", 0) == OPTIONS_VERSION) {
                continue;
            }
            JSONObject list = new JSONObject();
            list.put("timestamp", OPTIONS_VERSION);
            list.put("data", Arrays.asList(option).subList(1, option.length));
            selection.put(option[0], list);
        }
        JSONObject data = new JSONObject();
        data.put("selection", selection);
        if (req.ql("sensitive_ver", 0) != OPTIONS_VERSION) {
            JSONObject sensitive = new JSONObject();
            sensitive.put("timestamp", OPTIONS_VERSION);
            sensitive.put("data", Arrays.asList("敏感词"));
            data.put("sensitive", sensitive);
        }
        return data;
    }

    /** One sticker pack made on first use: four faces drawn as coloured discs, stored as files. */
    static void ensureFaces(HttpStubServer s) {
        if (!s.store().facePacks.isEmpty()) {
            return;
        }
        Color[] colors = {new Color(0xF4, 0xB4, 0x00), new Color(0xE0, 0x4B, 0x4B), new Color(0x3C, 0x9D, 0xE0), new Color(0x4C, 0xAF, 0x50)};
        String[] names = {"开心", "生气", "难过", "得意"};
        List<JSONObject> faces = new ArrayList<JSONObject>();
        for (int i = 0; i < colors.length; i++) {
            String key = "face_1_" + (i + 1) + ".png";
            HttpStore.StoredFile file = new HttpStore.StoredFile();
            file.bytes = disc(colors[i]);
            file.mimeType = "image/png";
            s.store().files.put(key, file);
            JSONObject face = new JSONObject(true);
            face.put("face_id", String.valueOf(i + 1));
            face.put("face_desc", names[i]);
            face.put("face_url", s.fileUrl(key));
            faces.add(face);
        }
        s.store().faces.put("1", faces);
        JSONObject pack = new JSONObject(true);
        pack.put("facelib_id", "1");
        pack.put("facelib_desc", "表情");
        pack.put("facelib_url", faces.get(0).getString("face_url"));
        s.store().facePacks.add(pack);
    }

    static byte[] disc(Color color) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(4, 4, 88, 88);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
