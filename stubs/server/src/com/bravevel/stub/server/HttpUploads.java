// Upload part of the stand-in HTTP API (HttpStubServer): stands in for Qiniu's upload host as the
// Qiniu Android SDK talks to it. Form upload: multipart POST /qiniu/up with key, token and file.
// Resumable upload: /mkblk/<size>, /bput/<ctx>/<offset>, /mkfile/<size>[/key/<b64>]... with
// "Authorization: UpToken <token>". Files are stored by key and served back at /files/<key>.
package com.bravevel.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Serves Qiniu-style form and block uploads from one shared in-memory store, which it locks while
 * it works; form and resumable uploads both end in store, which files the bytes by key and answers
 * with key and hash.
 */
class HttpUploads {

    static JSONObject handle(HttpStubServer server, HttpStubServer.Req req) {
        String p = req.path;
        synchronized (server.store()) {
            if (p.length() == 0 || p.equals("/")) {
                return formUpload(server, req);
            }
            String token = req.headers.get("authorization");
            if (p.startsWith("/mkblk/")) {
                server.checkUploadToken(token);
                return block(server, new byte[0], req.raw);
            }
            if (p.startsWith("/bput/")) {
                server.checkUploadToken(token);
                String[] parts = p.split("/");
                byte[] sofar = server.store().blocks.remove(parts[2]);
                if (sofar == null) {
                    throw new HttpStubServer.ApiError(701, "701", "unknown block context");
                }
                return block(server, sofar, req.raw);
            }
            if (p.startsWith("/mkfile/")) {
                String scopeKey = server.checkUploadToken(token);
                return makeFile(server, req, scopeKey);
            }
        }
        throw new HttpStubServer.ApiError(404, "404", "no such upload path " + p);
    }

    private static JSONObject block(HttpStubServer server, byte[] sofar, byte[] chunk) {
        byte[] all = new byte[sofar.length + chunk.length];
        System.arraycopy(sofar, 0, all, 0, sofar.length);
        System.arraycopy(chunk, 0, all, sofar.length, chunk.length);
        String ctx = UUID.randomUUID().toString().replace("-", "");
        server.store().blocks.put(ctx, all);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JSONObject answer = new JSONObject();
        answer.put("ctx", ctx);
        // Here checksum just repeats the ctx string, whereas Qiniu returns a separate checksum of
        // the block.
        answer.put("checksum", ctx);
        answer.put("crc32", crc.getValue());
        answer.put("offset", all.length);
        answer.put("host", server.baseUrl() + HttpStubServer.UPLOAD);
        return answer;
    }

    private static JSONObject makeFile(HttpStubServer server, HttpStubServer.Req req, String scopeKey) {
        String[] parts = req.path.split("/");
        String key = scopeKey;
        String mimeType = null;
        // Only the key and mimeType parameters after the size are read; the size in the path is
        // never compared with the joined blocks, and Qiniu's other parameters, such as fname and
        // x: variables, are skipped.
        for (int i = 3; i + 1 < parts.length; i += 2) {
            String value = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
            if (parts[i].equals("key")) {
                key = value;
            } else if (parts[i].equals("mimeType")) {
                mimeType = value;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String contexts = new String(req.raw, StandardCharsets.UTF_8).trim();
        for (String ctx : contexts.split(",")) {
            byte[] block = server.store().blocks.remove(ctx.trim());
            if (block == null) {
                throw new HttpStubServer.ApiError(701, "701", "unknown block context");
            }
            out.write(block, 0, block.length);
        }
        return store(server, key, out.toByteArray(), mimeType);
    }

    private static JSONObject formUpload(HttpStubServer server, HttpStubServer.Req req) {
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        Map<String, String> types = new HashMap<String, String>();
        parseMultipart(req, fields, types);
        byte[] token = fields.get("token");
        String scopeKey = server.checkUploadToken(token == null ? null : new String(token, StandardCharsets.UTF_8));
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : scopeKey;
        if (!key.equals(scopeKey)) {
            throw new HttpStubServer.ApiError(403, "403", "key does not match the upload token");
        }
        byte[] file = fields.get("file");
        if (file == null) {
            throw new HttpStubServer.ApiError(400, "400", "no file");
        }
        return store(server, key, file, types.get("file"));
    }

    private static JSONObject store(HttpStubServer server, String key, byte[] bytes, String mimeType) {
        HttpStore.StoredFile stored = new HttpStore.StoredFile();
        stored.bytes = bytes;
        stored.mimeType = mimeType;
        server.store().files.put(key, stored);
        HttpStubServer.log("stored " + key + " (" + bytes.length + " bytes)");
        JSONObject answer = new JSONObject();
        answer.put("key", key);
        answer.put("hash", hash(bytes));
        return answer;
    }

    static String hash(byte[] bytes) {
        try {
            // The hash is URL-safe Base64 of a plain SHA-1 of the whole file, whereas Qiniu's etag
            // puts a marker byte first and, above 4 MB, hashes the per-block SHA-1s, so the values
            // differ from Qiniu's.
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart/form-data body into its named parts. */
    static void parseMultipart(HttpStubServer.Req req, Map<String, byte[]> fields, Map<String, String> types) {
        String ct = req.contentType == null ? "" : req.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            throw new HttpStubServer.ApiError(400, "400", "not multipart");
        }
        String boundary = ct.substring(b + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = req.raw;
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(raw, delimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int end = next - 2;
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
            String name = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    int n = line.indexOf("name=\"");
                    if (n >= 0) {
                        name = line.substring(n + 6, line.indexOf('"', n + 6));
                    }
                } else if (lower.startsWith("content-type")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                fields.put(name, content);
                if (type != null) {
                    types.put(name, type);
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
