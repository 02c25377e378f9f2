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
 * Stand-in server part: the contact choosers of the H5 container (lib/container/activity/gov and
 * company contactchoose, their WebApi on BASE_URL), forwarding a message to chosen people, and
 * setting / changing a unit's admin (CommonAdminPresenter). Stands in for the backend's gov and
 * company contact, msgcenter forward and admin endpoints. Computed from the seed's units,
 * departments (id, labelId, parentId, name, orders) and users (units, depts [{labelId, deptId,
 * isAdmin}]): a department lists its child departments (with deptNum = people in it and below,
 * hasChild) and its own people; the root ("0") lists the unit's top departments and the people
 * of the unit who are in no department. The unit of a gov request is the user's lastLoginLabelId.
 * Members are {userId, realname, baseId, phone, deptId}.
 * NOTE: GET v3/gov/contact/user/{govUserId}/{deptId} also matches v3/gov/contact/user/external/x,
 * so this part is listed after the parts that serve those paths.
 */
public final class ChooserApi implements StandInServer.Part {

    private static final String EMSG = "/tng-boot/md/emsg";

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.route("GET", EMSG + "/v3/gov/contact/department/{govUserId}/currentDepartmentId1/{deptId}", this::govOrg);
        s.route("GET", EMSG + "/v3/gov/contact/user", this::govSearch);
        s.route("GET", EMSG + "/v3/gov/contact/user/{govUserId}/{deptId}", this::govDeptUsers);
        s.route("POST", EMSG + "/v3/gov/contact/department/userdetail/list", this::usersByIds);
        s.route("POST", EMSG + "/v3/gov/contact/department/{govUserId}/currentDepartmentId1/list", this::deptsByIds);
        s.route("GET", EMSG + "/v3_1/company/contact/{userId}/{baseId}/departemts/currentDepartmentId1/{deptId}", this::companyOrg);
        s.route("GET", EMSG + "/v3/company/contact/user/{deptId}/users", this::companyDeptUsers);
        s.route("GET", EMSG + "/v3_1/company/contact/user", this::companySearch);
        s.route("POST", EMSG + "/v3_1/msgcenter/forward/inbox/{inboxId}", this::forward);
        s.route("POST", EMSG + "/v3_1/company/contact/admin/set", req -> admin(req, false));
        s.route("POST", EMSG + "/v3_1/company/contact/admin/change", req -> admin(req, true));
    }

    // ---------------------------------------------------------------- gov

    private Reply govOrg(Req req) {
        JsonObject user = s.find("users", "userId", req.var("govUserId"));
        return Reply.ok(org(unitOf(user, req.var("deptId")), req.var("deptId")));
    }

    /** ?userId&search&pageNum&rownum: people of the user's unit whose name, account or phone holds search. */
    private Reply govSearch(Req req) {
        JsonObject user = s.find("users", "userId", req.query("userId"));
        return Reply.ok(StandInServer.pageData(search(unitOf(user, "0"), req.query("search")),
                req.queryInt("pageNum", 1), req.queryInt("rownum", 20)));
    }

    private Reply govDeptUsers(Req req) {
        JsonObject user = s.find("users", "userId", req.var("govUserId"));
        String deptId = req.var("deptId");
        return Reply.ok(StandInServer.pageData(members(unitOf(user, deptId), deptId),
                req.queryInt("pageNum", 1), req.queryInt("rownum", 20)));
    }

    /** Body: user ids; the people found, in that order. */
    private Reply usersByIds(Req req) {
        String unit = str(req.user(), "lastLoginLabelId");
        JsonArray list = new JsonArray();
        for (JsonElement id : req.jsonBody().getAsJsonArray()) {
            JsonObject u = s.find("users", "userId", id.getAsString());
            if (u != null) {
                list.add(member(u, inUnit(u, unit) ? unit : str(u, "lastLoginLabelId")));
            }
        }
        return Reply.ok(list);
    }

    /** Body: department ids; {dept: [the departments found]}. */
    private Reply deptsByIds(Req req) {
        JsonArray depts = new JsonArray();
        for (JsonElement id : req.jsonBody().getAsJsonArray()) {
            JsonObject d = s.find("departments", "id", id.getAsString());
            if (d != null) {
                depts.add(dept(d));
            }
        }
        JsonObject o = new JsonObject();
        o.add("dept", depts);
        o.add("user", new JsonArray());
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- company

    private Reply companyOrg(Req req) {
        return Reply.ok(org(req.var("baseId"), req.var("deptId")));
    }

    private Reply companyDeptUsers(Req req) {
        JsonObject d = s.find("departments", "id", req.var("deptId"));
        return Reply.ok(d == null ? new JsonArray() : StandInServer.toArray(members(str(d, "labelId"), req.var("deptId"))));
    }

    /** ?baseId&search: people of the unit whose name, account or phone holds search. */
    private Reply companySearch(Req req) {
        return Reply.ok(StandInServer.toArray(search(req.query("baseId"), req.query("search"))));
    }

    /** Body: [{userid, deptid, orgid, usertype}]: a copy of the message, unread, in each one's inbox. */
    private Reply forward(Req req) {
        JsonObject msg = s.find("messages", "id", req.var("inboxId"));
        if (msg == null) {
            return Reply.fail("消息不存在");
        }
        JsonArray to = req.jsonBody().getAsJsonArray();
        if (to.size() == 0) {
            return Reply.fail("请选择转发人员");
        }
        for (JsonElement e : to) {
            JsonObject b = e.getAsJsonObject();
            JsonObject copy = msg.deepCopy();
            copy.addProperty("id", s.newId("messages", "M"));
            copy.addProperty("userid", str(b, "userid"));
            copy.addProperty("usertype", b.has("usertype") ? b.get("usertype").getAsInt() : 1);
            copy.addProperty("orgid", str(b, "orgid"));
            copy.addProperty("deptid", str(b, "deptid") == null ? "" : str(b, "deptid"));
            copy.addProperty("sender", str(req.user(), "realname"));
            copy.addProperty("ctime", String.valueOf(System.currentTimeMillis()));
            copy.addProperty("userread", 0);
            s.table("messages").add(copy);
        }
        return Reply.msg("转发成功");
    }

    /**
     * AdminBody {userId, baseId}: the caller, an admin of the unit, makes the person an admin of it;
     * a change also hands over: the caller stops being its admin.
     */
    private Reply admin(Req req, boolean change) {
        JsonObject body = req.json();
        String unit = str(body, "baseId");
        JsonObject target = s.find("users", "userId", str(body, "userId"));
        JsonObject me = req.user();
        if (target == null || !inUnit(target, unit)) {
            return Reply.fail("该人员不在本单位");
        }
        if (!"1".equals(str(me, "isMasterAdmin")) && !isAdminOf(me, unit)) {
            return Reply.fail("您不是本单位管理员");
        }
        setAdmin(target, unit, "1");
        if (change && target != me) {
            setAdmin(me, unit, "0");
        }
        return Reply.ok(str(target, "userId"), change ? "更换成功" : "设置成功");
    }

    // ---------------------------------------------------------------- tree

    /** {dept: child departments of deptId ("0" = top), user: its own people}. */
    private JsonObject org(String unit, String deptId) {
        String parent = "0".equals(deptId) ? "" : deptId;
        JsonArray depts = new JsonArray();
        List<JsonObject> children = s.rows("departments", d -> unit != null && unit.equals(str(d, "labelId"))
                && parent.equals(str(d, "parentId") == null ? "" : str(d, "parentId")));
        children.sort((a, b) -> Integer.compare(a.get("orders").getAsInt(), b.get("orders").getAsInt()));
        for (JsonObject d : children) {
            depts.add(dept(d));
        }
        JsonObject o = new JsonObject();
        o.add("dept", depts);
        o.add("user", StandInServer.toArray(members(unit, deptId)));
        return o;
    }

    private JsonObject dept(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(d, "id"));
        o.addProperty("name", str(d, "name"));
        o.addProperty("deptNum", countIn(str(d, "labelId"), str(d, "id")));
        o.addProperty("hasChild", !s.rows("departments", c -> str(d, "id").equals(str(c, "parentId"))).isEmpty());
        return o;
    }

    private int countIn(String unit, String deptId) {
        int n = members(unit, deptId).size();
        for (JsonObject c : s.rows("departments", c -> deptId.equals(str(c, "parentId")))) {
            n += countIn(unit, str(c, "id"));
        }
        return n;
    }

    /** People of the unit in department deptId ("0": in no department). */
    private List<JsonObject> members(String unit, String deptId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.rows("users", u -> inUnit(u, unit))) {
            String in = deptOf(u, unit);
            if ("0".equals(deptId) ? in == null : deptId.equals(in)) {
                out.add(member(u, unit));
            }
        }
        return out;
    }

    private List<JsonObject> search(String unit, String key) {
        List<JsonObject> out = new ArrayList<>();
        String k = key == null ? "" : key.trim();
        for (JsonObject u : s.rows("users", u -> inUnit(u, unit))) {
            if (!k.isEmpty() && (contains(u, "realname", k) || contains(u, "userName", k) || contains(u, "phone", k))) {
                out.add(member(u, unit));
            }
        }
        return out;
    }

    private static boolean contains(JsonObject row, String field, String key) {
        String v = str(row, field);
        return v != null && v.contains(key);
    }

    private JsonObject member(JsonObject u, String unit) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", str(u, "userId"));
        m.addProperty("realname", str(u, "realname"));
        m.addProperty("baseId", unit);
        m.addProperty("phone", str(u, "phone"));
        m.addProperty("deptId", deptOf(u, unit));
        return m;
    }

    /** The unit a department belongs to, or (root "0") the user's current unit. */
    private String unitOf(JsonObject user, String deptId) {
        JsonObject d = "0".equals(deptId) ? null : s.find("departments", "id", deptId);
        return d != null ? str(d, "labelId") : str(user, "lastLoginLabelId");
    }

    private static boolean inUnit(JsonObject u, String unit) {
        if (unit == null || !u.has("units")) {
            return false;
        }
        for (JsonElement e : u.getAsJsonArray("units")) {
            if (unit.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject deptEntry(JsonObject u, String unit) {
        if (u.has("depts")) {
            for (JsonElement e : u.getAsJsonArray("depts")) {
                if (unit.equals(str(e.getAsJsonObject(), "labelId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String deptOf(JsonObject u, String unit) {
        JsonObject e = deptEntry(u, unit);
        return e == null ? null : str(e, "deptId");
    }

    private static boolean isAdminOf(JsonObject u, String unit) {
        JsonObject e = deptEntry(u, unit);
        return e != null && "1".equals(str(e, "isAdmin"));
    }

    /** Admin of the unit ("1") or not ("0"); the user's isAdmin follows the unit the user is in now. */
    private static void setAdmin(JsonObject u, String unit, String value) {
        JsonObject e = deptEntry(u, unit);
        if (e == null) {
            e = new JsonObject();
            e.addProperty("labelId", unit);
            u.getAsJsonArray("depts").add(e);
        }
        e.addProperty("isAdmin", value);
        if (unit.equals(str(u, "lastLoginLabelId"))) {
            u.addProperty("isAdmin", value);
        }
    }
}
