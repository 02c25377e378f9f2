package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import static server.StandInServer.str;

/**
 * Stand-in server part: contacts. Stands in for the gov org service (department tree of a unit,
 * the members of a department and the member search, a member's details: gov_dept / gov_user under
 * tng-boot/biz/gov/v3_3), the outer-contact service (a user's external contacts: list, search, add,
 * delete; a colleague's profile read from a scanned QR code) that ContactApiService calls. (Its
 * business-card OCR upload, v2/ocr/bcard/upload/format, is served by ContainerApi, which the H5
 * bridge shares it with.)
 * Tables: units, departments (id, labelId, parentId "" = top level, name, orders), users (depts:
 * labelId, deptId, duty, isAdmin; roles), outerContacts (id, userid = owner, name, phone, ...).
 */
public final class ContactApi implements StandInServer.Part {

    private static final String EMSG = "/tng-boot/md/emsg";
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.route("GET", "/tng-boot/biz/gov/v3_3/gov_dept/tree/{labelId}", this::deptTree);
        s.route("GET", "/tng-boot/biz/gov/v3_3/gov_user/own/list/{labelId}/{deptId}", this::members);
        s.route("GET", "/tng-boot/biz/gov/v3_3/gov_user/detail", this::userDetail);
        s.route("GET", EMSG + "/v3/gov/contact/user/external/search", this::searchOuter);
        s.route("GET", EMSG + "/v3/gov/contact/user/external/{userId}", this::outerList);
        s.route("POST", EMSG + "/v3/gov/contact/user/external", this::addOuter);
        s.route("DELETE", EMSG + "/v3/gov/contact/user/external", this::deleteOuter);
        s.route("GET", EMSG + "/v3/gov/user/profile", this::profile);
    }

    // ---------------------------------------------------------------- org

    /** The departments under parentId ("0", empty or absent: the top level) of the unit. */
    private Reply deptTree(Req req) {
        String labelId = req.var("labelId");
        String parent = req.query("parentId");
        String parentId = parent == null || parent.equals("0") ? "" : parent;
        JsonArray out = new JsonArray();
        for (JsonObject d : s.rows("departments", r -> labelId.equals(str(r, "labelId"))
                && parentId.equals(nz(str(r, "parentId"))))) {
            JsonObject o = StandInServer.pick(d, "id", "name", "orders");
            o.addProperty("parentId", parentId);
            o.addProperty("deptNum", membersUnder(labelId, str(d, "id")).size());
            o.addProperty("hasChild", !children(labelId, str(d, "id")).isEmpty());
            out.add(o);
        }
        return Reply.ok(out);
    }

    /**
     * The members of a department ("0": the whole unit), a page of pageSize (all when absent);
     * with keyword, those whose name or phone contains it.
     */
    private Reply members(Req req) {
        String labelId = req.var("labelId");
        String deptId = req.var("deptId");
        String keyword = req.query("keyword");
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject u : s.rows("users", r -> true)) {
            boolean in = "0".equals(deptId) ? inUnit(u, labelId) : deptOf(u, labelId, deptId) != null;
            if (in && (keyword == null || nz(str(u, "realname")).contains(keyword)
                    || nz(str(u, "phone")).contains(keyword))) {
                all.add(member(u, labelId));
            }
        }
        return Reply.ok(StandInServer.pageData(all, req.queryInt("pageNum", 1), req.queryInt("pageSize", Math.max(all.size(), 1))));
    }

    /** A member's details within the unit labelId. */
    private Reply userDetail(Req req) {
        JsonObject u = s.find("users", "userId", req.query("userId"));
        String labelId = req.query("labelId");
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject o = StandInServer.pick(u, "userId", "imId", "realname", "sex", "email", "phone",
                "birthday", "phones", "workLinePhones");
        o.addProperty("baseId", labelId);
        o.addProperty("orgname", str(s.find("units", "labelId", labelId), "name"));
        JsonArray depts = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("depts")) {
            JsonObject d = e.getAsJsonObject();
            if (labelId != null && labelId.equals(str(d, "labelId"))) {
                if (!o.has("duty")) {
                    o.addProperty("duty", str(d, "duty"));
                }
                JsonObject b = StandInServer.pick(d, "duty", "isAdmin");
                b.addProperty("name", str(s.find("departments", "id", str(d, "deptId")), "name"));
                depts.add(b);
            }
        }
        o.add("depts", depts);
        o.add("govUserRoleBeans", u.has("roles") ? u.get("roles").deepCopy() : new JsonArray());
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- outer contacts

    /** A page (rownum rows) of the user's outer contacts. */
    private Reply outerList(Req req) {
        String userId = req.var("userId");
        List<JsonElement> all = new ArrayList<>(s.rows("outerContacts", r -> userId.equals(str(r, "userid"))));
        return Reply.ok(StandInServer.pageData(all, req.queryInt("pageNum", 1), req.queryInt("rownum", 10)));
    }

    /** The user's outer contacts whose name, phone or company contains search. */
    private Reply searchOuter(Req req) {
        String userId = req.query("userId");
        String key = nz(req.query("search"));
        List<JsonElement> all = new ArrayList<>(s.rows("outerContacts", r -> nz(userId).equals(str(r, "userid"))
                && (nz(str(r, "name")).contains(key) || nz(str(r, "phone")).contains(key)
                || nz(str(r, "company")).contains(key))));
        return Reply.ok(StandInServer.pageData(all, req.queryInt("pageNum", 1), req.queryInt("rownum", 100)));
    }

    /** Adds an outer contact for body.userid after checking name, phone and (when given) email. */
    private Reply addOuter(Req req) {
        JsonObject b = req.json();
        String name = nz(str(b, "name")).trim();
        String phone = nz(str(b, "phone")).trim();
        String email = nz(str(b, "email")).trim();
        if (name.isEmpty()) {
            return Reply.fail("姓名不能为空");
        }
        if (!MOBILE.matcher(phone).matches() && !LANDLINE.matcher(phone).matches()) {
            return Reply.fail("电话号码格式不正确");
        }
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            return Reply.fail("邮箱格式不正确");
        }
        String owner = str(b, "userid") != null ? str(b, "userid") : req.userId();
        JsonObject row = new JsonObject();
        row.addProperty("id", s.newId("outerContacts", "O"));
        row.addProperty("userid", owner);
        for (String f : new String[]{"name", "phone", "company", "position", "deptname", "email", "address", "note"}) {
            row.addProperty(f, nz(str(b, f)).trim());
        }
        row.addProperty("avatar", "");
        // newest first, as the list shows them
        s.table("outerContacts").asList().add(0, row);
        return Reply.ok(row, "添加成功");
    }

    /** Deletes the user's outer contact externalId. */
    private Reply deleteOuter(Req req) {
        String userId = req.query("userId");
        String id = req.query("externalId");
        int n = s.remove("outerContacts", r -> nz(id).equals(str(r, "id")) && nz(userId).equals(str(r, "userid")));
        return n > 0 ? Reply.msg("删除成功") : Reply.fail("联系人不存在");
    }

    /** The profile of the user a scanned QR code names (its text is the user id). */
    private Reply profile(Req req) {
        JsonObject u = s.find("users", "userId", req.query("userId"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject o = StandInServer.pick(u, "userId", "nickName", "phone", "email", "portrait");
        String labelId = str(u, "lastLoginLabelId");
        o.addProperty("company", str(s.find("units", "labelId", labelId), "name"));
        for (JsonElement e : u.getAsJsonArray("depts")) {
            if (nz(labelId).equals(str(e.getAsJsonObject(), "labelId"))) {
                o.addProperty("position", str(e.getAsJsonObject(), "duty"));
                break;
            }
        }
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject member(JsonObject u, String labelId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", str(u, "userId"));
        m.addProperty("userId", str(u, "userId"));
        m.addProperty("baseId", labelId);
        m.addProperty("username", str(u, "userName"));
        m.addProperty("realname", str(u, "realname"));
        m.addProperty("phone", str(u, "phone"));
        m.addProperty("companyName", str(s.find("units", "labelId", labelId), "name"));
        m.addProperty("avatar", str(u, "portrait"));
        m.addProperty("email", str(u, "email"));
        m.addProperty("imId", str(u, "imId"));
        return m;
    }

    private static boolean inUnit(JsonObject u, String labelId) {
        for (JsonElement e : u.getAsJsonArray("units")) {
            if (e.getAsString().equals(labelId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject deptOf(JsonObject u, String labelId, String deptId) {
        for (JsonElement e : u.getAsJsonArray("depts")) {
            JsonObject d = e.getAsJsonObject();
            if (labelId.equals(str(d, "labelId")) && deptId.equals(str(d, "deptId"))) {
                return d;
            }
        }
        return null;
    }

    private List<JsonObject> children(String labelId, String deptId) {
        return s.rows("departments", r -> labelId.equals(str(r, "labelId")) && deptId.equals(str(r, "parentId")));
    }

    /** The distinct users of the department and of the departments below it. */
    private Set<String> membersUnder(String labelId, String deptId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject u : s.rows("users", r -> deptOf(r, labelId, deptId) != null)) {
            ids.add(str(u, "userId"));
        }
        for (JsonObject c : children(labelId, deptId)) {
            ids.addAll(membersUnder(labelId, str(c, "id")));
        }
        return ids;
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }
}
