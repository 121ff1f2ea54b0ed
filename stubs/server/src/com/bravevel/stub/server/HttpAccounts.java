// Accounts part of the stand-in HTTP API (HttpStubServer, passport base): SMS and captcha codes,
// registration, login by phone and by third-party openid, tokens, passwords and phone binding.
// Error codes are the ones the app's screens react to (see shared/notes/api.md).
package com.bravevel.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class HttpAccounts {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    static void checkPhone(String phone) {
        if (phone == null || !MOBILE.matcher(phone).matches()) {
            throw new HttpStubServer.ApiError("10004", "无效的手机号");
        }
    }

    /** Generates an SMS code for the phone and "sends" it: the log is the phone. */
    static void sendSms(HttpStubServer server, String phone, String purpose) {
        String code = server.newCode(6);
        server.store().smsCodes.put(phone, new HttpStore.Code(code));
        HttpStubServer.log("SMS code for " + phone + " (" + purpose + "): " + code);
    }

    /** Checks and uses up the SMS code sent to the phone: 10000 none, 10001 expired, 10002 wrong. */
    static void useSms(HttpStubServer server, String phone, String code) {
        HttpStore.Code sent = server.store().smsCodes.get(phone);
        if (sent == null) {
            throw new HttpStubServer.ApiError("10000", "没有找到验证码信息");
        }
        if (sent.expired()) {
            server.store().smsCodes.remove(phone);
            throw new HttpStubServer.ApiError("10001", "验证码过期");
        }
        if (code == null || !sent.value.equals(code.trim())) {
            throw new HttpStubServer.ApiError("10002", "验证码无效");
        }
        server.store().smsCodes.remove(phone);
    }

    /** When captchas are required, the typed captcha must match the last one shown for the phone. */
    static void checkCaptchaIfRequired(HttpStubServer server, String phone, String typed) {
        if (!server.store().captchaRequired) {
            return;
        }
        checkCaptchaCode(server, phone, typed);
    }

    static void checkCaptchaCode(HttpStubServer server, String phone, String typed) {
        HttpStore.Code shown = server.store().captchas.get(phone);
        if (shown == null || shown.expired()) {
            throw new HttpStubServer.ApiError("10020", "图片验证码已过期");
        }
        if (typed == null || !shown.value.equalsIgnoreCase(typed.trim())) {
            throw new HttpStubServer.ApiError("10021", "图片验证码错误");
        }
    }

    /** GET /user/verify?phone= : a new captcha for the phone, as a Base64 PNG. */
    static Object captchaImage(HttpStubServer server, HttpStubServer.Req req) {
        String phone = req.str("phone");
        String code = server.newCode(4);
        server.store().captchas.put(phone, new HttpStore.Code(code));
        HttpStubServer.log("captcha for " + phone + ": " + code);
        JSONObject data = new JSONObject();
        data.put("verify_image", Base64.getEncoder().encodeToString(drawCaptcha(code)));
        return data;
    }

    /** POST /user/verify {phone, verifyCode}. */
    static Object checkCaptcha(HttpStubServer server, HttpStubServer.Req req) {
        checkCaptchaCode(server, req.str("phone"), req.str("verifyCode"));
        return new JSONObject();
    }

    static byte[] drawCaptcha(String code) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(40, 60, 160));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(code, 18, 36);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST /user/register: sends the SMS code for a phone not yet registered. */
    static Object register(HttpStubServer server, HttpStubServer.Req req) {
        String phone = req.str("loginId");
        checkPhone(phone);
        if (server.store().byPhone.containsKey(phone)) {
            throw new HttpStubServer.ApiError("10015", "该手机号已注册");
        }
        checkCaptchaIfRequired(server, phone, req.str("verifyCode"));
        sendSms(server, phone, "register");
        return new JSONObject();
    }

    /** POST /user/register/phone/password: the SMS code and password digest make the account. */
    static Object registerPassword(HttpStubServer server, HttpStubServer.Req req) {
        String phone = req.str("loginId");
        checkPhone(phone);
        if (server.store().byPhone.containsKey(phone)) {
            throw new HttpStubServer.ApiError("10015", "该手机号已注册");
        }
        useSms(server, phone, req.str("smsCode"));
        String password = req.str("password");
        if (password == null || password.length() == 0) {
            throw new HttpStubServer.ApiError("10014", "密码不能为空");
        }
        HttpStore.User user = newUser(server);
        user.phone = phone;
        user.password = password;
        user.profile.put("phone", phone);
        server.store().byPhone.put(phone, user.id);
        HttpStubServer.log("registered user " + user.id + " for " + phone);
        JSONObject data = new JSONObject();
        data.put("user_id", String.valueOf(user.id));
        return data;
    }

    static HttpStore.User newUser(HttpStubServer server) {
        HttpStore store = server.store();
        HttpStore.User user = new HttpStore.User();
        user.id = store.nextUserId++;
        user.profile.put("gender", 0);
        user.profile.put("yuke", String.valueOf(user.id));
        store.users.put(user.id, user);
        return user;
    }

    /** The login answer: a new token for the user. */
    static JSONObject loginData(HttpStubServer server, HttpStore.User user, String token) {
        if (token == null) {
            token = server.newToken();
        }
        server.store().tokens.put(token, user.id);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("user_id", String.valueOf(user.id));
        String nick = user.profile.getString("nick_name");
        data.put("user_name", nick == null ? "" : nick);
        data.put("user_type", String.valueOf(user.userType));
        return data;
    }

    /** POST /user/login {loginId, password}: 10013 for an unknown phone or a wrong password. */
    static Object login(HttpStubServer server, HttpStubServer.Req req) {
        HttpStore.User user = byPhone(server, req.str("loginId"));
        String password = req.str("password");
        if (user == null || user.password == null || !user.password.equalsIgnoreCase(password == null ? "" : password)) {
            throw new HttpStubServer.ApiError("10013", "用户名或密码错误");
        }
        return loginData(server, user, null);
    }

    /** POST /user/relogin: the saved token stays valid; otherwise the saved password gives a new one. */
    static Object relogin(HttpStubServer server, HttpStubServer.Req req) {
        String token = req.str("token");
        Long tokenUser = token == null ? null : server.store().tokens.get(token);
        if (tokenUser != null && String.valueOf(tokenUser).equals(req.str("userId"))) {
            return loginData(server, server.store().user(tokenUser), token);
        }
        return login(server, req);
    }

    /** POST /user/third/login: the platform's openid finds or makes the account (the platform is trusted). */
    static Object thirdLogin(HttpStubServer server, HttpStubServer.Req req) {
        String openid = req.str("openid");
        if (openid == null || openid.length() == 0) {
            throw new HttpStubServer.ApiError("10014", "openid missing");
        }
        String key = req.str("type") + ":" + openid;
        Long id = server.store().byOpenid.get(key);
        HttpStore.User user;
        if (id == null) {
            user = newUser(server);
            user.openid = key;
            user.thirdParty = true;
            if (req.str("userName") != null) {
                user.profile.put("nick_name", req.str("userName"));
            }
            if (req.str("photo") != null) {
                user.profile.put("profile_photo", req.str("photo"));
            }
            if (req.body.getInteger("gender") != null) {
                user.profile.put("gender", req.body.getIntValue("gender"));
            }
            server.store().byOpenid.put(key, user.id);
            HttpStubServer.log("new third-party user " + user.id + " for " + key);
        } else {
            user = server.store().user(id);
        }
        return loginData(server, user, null);
    }

    static HttpStore.User byPhone(HttpStubServer server, String phone) {
        Long id = phone == null ? null : server.store().byPhone.get(phone.trim());
        return id == null ? null : server.store().user(id);
    }

    /** GET /user/phone?phone&type: the SMS code for binding ("3") or changing to ("2") a phone. */
    static Object sendPhoneCode(HttpStubServer server, HttpStubServer.Req req) {
        String phone = req.str("phone");
        checkPhone(phone);
        if (server.store().byPhone.containsKey(phone)) {
            throw new HttpStubServer.ApiError("10015", "该手机号已注册");
        }
        checkCaptchaIfRequired(server, phone, req.str("verifyCode"));
        sendSms(server, phone, "3".equals(req.str("type")) ? "bind phone" : "change phone");
        return new JSONObject();
    }

    /** POST /user/phone {phone}: the SMS code to reset a forgotten password (10008 unknown phone). */
    static Object sendResetCode(HttpStubServer server, HttpStubServer.Req req) {
        String phone = req.str("phone");
        checkPhone(phone);
        if (byPhone(server, phone) == null) {
            throw new HttpStubServer.ApiError("10008", "用户不存在");
        }
        checkCaptchaIfRequired(server, phone, req.str("verifyCode"));
        sendSms(server, phone, "reset password");
        return new JSONObject();
    }

    /** POST /user/repassword {loginId, password, smsCode}. */
    static Object resetPassword(HttpStubServer server, HttpStubServer.Req req) {
        String phone = req.str("loginId");
        HttpStore.User user = byPhone(server, phone);
        if (user == null) {
            throw new HttpStubServer.ApiError("10008", "用户不存在");
        }
        useSms(server, phone, req.str("smsCode"));
        user.password = req.str("password");
        return new JSONObject();
    }

    /** POST /user/password {oldPassword, password}: 10003 when the old password is wrong. */
    static Object changePassword(HttpStubServer server, HttpStubServer.Req req) {
        HttpStore.User user = server.currentUser(req);
        String old = req.str("oldPassword");
        if (user.password == null || !user.password.equalsIgnoreCase(old == null ? "" : old)) {
            throw new HttpStubServer.ApiError("10003", "原密码错误");
        }
        user.password = req.str("password");
        return new JSONObject();
    }

    /** POST /user/third/phone (bind) and /user/change/withcheck (change, checked with the password): the new phone with its SMS code. */
    static Object setPhone(HttpStubServer server, HttpStubServer.Req req, boolean bind) {
        String token = req.token != null ? req.token : req.str("token");
        Long id = token == null ? null : server.store().tokens.get(token);
        if (id == null) {
            throw new HttpStubServer.ApiError(401, "10011", "请先登录");
        }
        HttpStore.User user = server.store().user(id);
        String phone = req.str("loginId");
        checkPhone(phone);
        Long owner = server.store().byPhone.get(phone);
        if (owner != null && owner != user.id) {
            throw new HttpStubServer.ApiError("10015", "该手机号已注册");
        }
        // change "withcheck": the account's password (the digest the app sends) confirms the change
        String password = req.str("password");
        if (!bind && (user.password == null || !user.password.equalsIgnoreCase(password == null ? "" : password))) {
            throw new HttpStubServer.ApiError("10013", "密码错误");
        }
        useSms(server, phone, req.str("smsCode"));
        if (user.phone != null) {
            server.store().byPhone.remove(user.phone);
        }
        user.phone = phone;
        user.profile.put("phone", phone);
        server.store().byPhone.put(phone, user.id);
        if (bind && req.str("password") != null) {
            user.password = req.str("password");
        }
        return new JSONObject();
    }
}
