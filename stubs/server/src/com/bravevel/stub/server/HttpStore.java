// In-memory data of the stand-in HTTP API (HttpStubServer): accounts, tokens, codes, profiles,
// follows, posts, comments, likes, favourites, stored files and sticker packs. Guarded by
// synchronizing on the store.
package com.bravevel.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HttpStore {

    static class Code {
        final String value;
        final long time;

        Code(String value) {
            this.value = value;
            this.time = System.currentTimeMillis();
        }

        boolean expired() {
            return System.currentTimeMillis() - time > HttpStubServer.CODE_TTL_MS;
        }
    }

    static class User {
        long id;
        String phone;
        /** The password digest the app sends (never the password itself). */
        String password;
        /** "type:openid" of a third-party account. */
        String openid;
        boolean thirdParty;
        int userType = 3;
        /** Profile fields as the app sends and reads them (nick_name, gender, profile_photo, ...). */
        JSONObject profile = new JSONObject(true);
        Set<Long> follows = new LinkedHashSet<Long>();
        Set<Long> black = new LinkedHashSet<Long>();
        List<Long> visitors = new ArrayList<Long>();
        long createTime = System.currentTimeMillis();
    }

    static class StoredFile {
        byte[] bytes;
        String mimeType;
        String bucket;
    }

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, Long> byPhone = new HashMap<String, Long>();
    final Map<String, Long> byOpenid = new HashMap<String, Long>();
    final Map<String, Long> tokens = new HashMap<String, Long>();
    final Map<String, Code> smsCodes = new HashMap<String, Code>();
    final Map<String, Code> captchas = new HashMap<String, Code>();
    long nextUserId = 20001;

    final Map<Long, JSONObject> posts = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, Set<Long>> likes = new HashMap<Long, Set<Long>>();
    final Map<Long, List<JSONObject>> comments = new HashMap<Long, List<JSONObject>>();
    final List<JSONObject> reports = new ArrayList<JSONObject>();
    long nextPostId = 1;
    long nextCommentId = 1;

    final Map<Long, List<JSONObject>> favorites = new HashMap<Long, List<JSONObject>>();
    long nextFavoriteId = 1;

    final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    /** Resumable upload blocks by context. */
    final Map<String, byte[]> blocks = new HashMap<String, byte[]>();

    final List<JSONObject> facePacks = new ArrayList<JSONObject>();
    final Map<String, List<JSONObject>> faces = new HashMap<String, List<JSONObject>>();

    boolean captchaRequired;
    String latestVersion = "1.0.0";
    String apkUrl;
    boolean forceUpdate;

    User user(long id) {
        return users.get(id);
    }

    List<JSONObject> favoritesOf(long userId) {
        List<JSONObject> list = favorites.get(userId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            favorites.put(userId, list);
        }
        return list;
    }

    Set<Long> likesOf(long postId) {
        Set<Long> set = likes.get(postId);
        if (set == null) {
            set = new LinkedHashSet<Long>();
            likes.put(postId, set);
        }
        return set;
    }

    List<JSONObject> commentsOf(long postId) {
        List<JSONObject> list = comments.get(postId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            comments.put(postId, list);
        }
        return list;
    }
}
