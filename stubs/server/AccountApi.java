/*
 * Serves account and session requests by reading and changing JSON rows held by a StandInServer,
 * which register stores in the field s that every handler uses, so register must run before any
 * request arrives. A code made by sendSms or createCheckCode is later checked through useSmsCode
 * by verifyUserApp or forgotPassword. A successful verifyUserApp issues a token that checkToken
 * resolves back to its user and logout revokes. Handlers change the shared rows in place: login
 * stamps lastLoginTime, both password routes overwrite password, and saveLog appends to the
 * usageLogs table. Failures come back as Reply.fail with a message rather than as an HTTP error
 * status, except checkToken's 400.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.str;

/**
 * Stand-in server part: accounts and sessions (login by phone + SMS code, token check, units of a
 * user, forgotten / changed password, log out, usage log). Stands in for the backend's gov-user,
 * SMS, org-user and OAuth endpoints that ApiService, SaveLogApiService and the splash call.
 */
public final class AccountApi implements StandInServer.Part {

    /** Usage-log rows written by tng-boot/biz/admin/log/save (userId, type, code, device, appId, orgId). */
    public static final String LOGS = "usageLogs";

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.openRoute("GET", "/oauth/check_token", this::checkToken);
        s.openRoute("GET", "/tng-boot/biz/gov/govUser/phoneCheck", this::phoneCheck);
        s.openRoute("POST", "/tng-boot/md/emsg/sms/send", this::sendSms);
        s.openRoute("POST", "/tng-boot/md/eorg/user/verifyUserApp", this::verifyUserApp);
        s.route("GET", "/tng-boot/biz/gov/govOrganization/listByUser", this::govList);
        s.openRoute("GET", "/tng-boot/biz/gov/v3/gov/user/forgetpassword/createcheckcode", this::createCheckCode);
        s.openRoute("POST", "/tng-boot/biz/gov/v3/gov/user/forgetpassword/changepassword", this::forgotPassword);
        s.route("POST", "/tng-boot/biz/gov/v3/gov/user/changepassword", this::changePassword);
        s.route("POST", "/tng-boot/md/emsg/v3_1/msgcenter/push/logout/android", this::logout);
        s.route("GET", "/tng-boot/biz/admin/log/save", this::saveLog);
    }

    /**
     * OAuth check_token: 200 with the token's details (and the gateway's status 200, which the
     * app's reply check reads) when live, 400 invalid_token otherwise.
     */
    private Reply checkToken(Req req) {
        String token = req.query("token");
        String userId = s.tokenUser(token);
        JsonObject user = s.find("users", "userId", userId);
        if (user == null) {
            JsonObject o = new JsonObject();
            o.addProperty("error", "invalid_token");
            o.addProperty("error_description", "Token was not recognised");
            return Reply.json(400, o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("active", true);
        o.addProperty("user_name", str(user, "phone"));
        o.addProperty("client_id", s.tokenClient(token));
        JsonArray scope = new JsonArray();
        scope.add("all");
        o.add("scope", scope);
        JsonArray authorities = new JsonArray();
        authorities.add("ROLE_USER");
        o.add("authorities", authorities);
        o.addProperty("exp", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        return Reply.json(200, o);
    }

    /** A registered phone answers msg = the user's name (the login screen then allows a code). */
    private Reply phoneCheck(Req req) {
        JsonObject user = s.userByPhone(req.query("phone"));
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        return Reply.ok(str(user, "phone"), str(user, "userName"));
    }

    /** SmsCodeBody {phone, tempCode, signName, ifValid}: ifValid asks for a registered phone. */
    private Reply sendSms(Req req) {
        JsonObject body = req.json();
        String phone = str(body, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        boolean ifValid = !"false".equals(str(body, "ifValid"));
        if (ifValid && s.userByPhone(phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        s.newSmsCode(phone);
        return Reply.msg("验证码已发送");
    }

    /** LoginBody with smsValidDto {phone, tempCode, code}: checks the code and returns UserDetails. */
    private Reply verifyUserApp(Req req) {
        JsonObject body = req.json();
        JsonObject dto = body.has("smsValidDto") && body.get("smsValidDto").isJsonObject()
                ? body.getAsJsonObject("smsValidDto") : new JsonObject();
        String phone = str(dto, "phone");
        JsonObject user = s.userByPhone(phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!s.useSmsCode(phone, str(dto, "code"))) {
            return Reply.fail("验证码错误或已过期");
        }
        String token = s.issueToken(str(user, "userId"), str(body, "clientId"));
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject unit = s.find("units", "labelId", str(user, "lastLoginLabelId"));

        JsonObject d = new JsonObject();
        d.addProperty("userId", str(user, "userId"));
        d.addProperty("userName", str(user, "userName"));
        d.addProperty("token", token);
        d.addProperty("scope", "all");
        d.addProperty("role", roleNames(user));
        d.addProperty("realname", str(user, "realname"));
        d.addProperty("phone", phone);
        d.addProperty("isAdmin", str(user, "isAdmin"));
        d.addProperty("isMasterAdmin", str(user, "isMasterAdmin"));
        d.addProperty("lastLoginTime", str(user, "lastLoginTime"));
        if (unit != null) {
            String labelId = str(unit, "labelId");
            d.addProperty("lastLoginLabelId", labelId);
            d.addProperty("lastLoginOrgName", str(unit, "name"));
            d.addProperty("baseId", labelId);
            d.addProperty("govName", str(unit, "name"));
            d.addProperty("companyId", labelId);
            d.addProperty("companyName", str(unit, "name"));
            JsonObject dept = deptIn(user, labelId);
            if (dept != null) {
                d.addProperty("deptId", str(dept, "deptId"));
                d.addProperty("duty", str(dept, "duty"));
                JsonObject deptRow = s.find("departments", "id", str(dept, "deptId"));
                d.addProperty("deptName", str(deptRow, "name"));
            }
        }
        if (str(user, "imId") != null) {
            d.addProperty("imId", str(user, "imId"));
            d.addProperty("imToken", "im-" + token);
        }
        JsonObject audit = new JsonObject();
        audit.addProperty("isMasterAdmin", str(user, "isMasterAdmin"));
        audit.addProperty("status", "1");
        d.add("auditDto", audit);
        user.addProperty("lastLoginTime", now);
        return Reply.ok(d, "登录成功");
    }

    /** The units (Gov: labelId, name) of the user, in the user's order. */
    private Reply govList(Req req) {
        JsonObject user = s.find("users", "userId", req.query("userId"));
        JsonArray list = new JsonArray();
        if (user != null && user.has("units")) {
            for (JsonElement id : user.getAsJsonArray("units")) {
                JsonObject unit = s.find("units", "labelId", id.getAsString());
                if (unit != null) {
                    list.add(StandInServer.pick(unit, "labelId", "name"));
                }
            }
        }
        return Reply.ok(list);
    }

    /** Forgotten password, step 1: a code for a registered phone. */
    private Reply createCheckCode(Req req) {
        String phone = req.query("phone");
        if (s.userByPhone(phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        s.newSmsCode(phone);
        return Reply.msg("验证码已发送");
    }

    /** Forgotten password, step 2: ChangePwdBody {phone, code, password}. */
    private Reply forgotPassword(Req req) {
        JsonObject body = req.json();
        String phone = str(body, "phone");
        JsonObject user = s.userByPhone(phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        String password = str(body, "password");
        if (password == null || password.length() < 6 || password.length() > 20) {
            return Reply.fail("密码为6-20位");
        }
        if (!s.useSmsCode(phone, str(body, "code"))) {
            return Reply.fail("验证码错误或已过期");
        }
        user.addProperty("password", password);
        return Reply.msg("密码修改成功");
    }

    /** Change password when logged in: ?userId, UpdatePwdBody {oldPassword, newPassword, ...}. */
    private Reply changePassword(Req req) {
        JsonObject user = s.find("users", "userId", req.query("userId"));
        if (user == null || !str(user, "userId").equals(req.userId())) {
            return Reply.fail("用户不存在");
        }
        JsonObject body = req.json();
        if (!str(user, "password").equals(str(body, "oldPassword"))) {
            return Reply.fail("原密码错误");
        }
        String password = str(body, "newPassword");
        if (password == null || password.length() < 6 || password.length() > 20) {
            return Reply.fail("密码为6-20位");
        }
        user.addProperty("password", password);
        return Reply.msg("密码修改成功");
    }

    /** LogOutBody {userid, devicetoken, appcode, usertype}: ends the session of the Bearer token. */
    private Reply logout(Req req) {
        s.revokeToken(req.token());
        return Reply.ok("", "注销成功");
    }

    /** Usage log: ?userId&type&code&device&appId&orgId, kept in the table usageLogs. */
    private Reply saveLog(Req req) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"userId", "type", "code", "device", "appId", "orgId"}) {
            row.addProperty(f, req.query(f));
        }
        row.addProperty("time", String.valueOf(System.currentTimeMillis()));
        s.table(LOGS).add(row);
        return Reply.msg("保存成功");
    }

    private static JsonObject deptIn(JsonObject user, String labelId) {
        if (!user.has("depts")) {
            return null;
        }
        for (JsonElement e : user.getAsJsonArray("depts")) {
            if (labelId.equals(str(e.getAsJsonObject(), "labelId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String roleNames(JsonObject user) {
        List<String> names = new ArrayList<>();
        if (user.has("roles")) {
            for (JsonElement e : user.getAsJsonArray("roles")) {
                names.add(str(e.getAsJsonObject(), "name"));
            }
        }
        return String.join(",", names);
    }
}
