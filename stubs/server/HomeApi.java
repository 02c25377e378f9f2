package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.StandInServer.str;

/**
 * Stand-in server part: home page, app centre and the "my" tab header. Stands in for the
 * backend's gov-app endpoints (a unit's app catalogue by category, each user's own apps per unit,
 * app search, editing the own apps), the work endpoints (to-do list, to-do counts per app), and
 * the gov-user profile read and department list. Computed from the seed tables apps,
 * appCategories, myApps, todos, users, units and departments.
 */
public final class HomeApi implements StandInServer.Part {

    private static final String APP = "/tng-boot/biz/gov/v3_1/gov/app";

    /** The fields of an app row the app's beans (AppData, HomeAppData) read. */
    private static final String[] APP_FIELDS = {"id", "relId", "title", "titleEn", "address", "pcAddress",
            "logo", "avatar", "content", "isActive", "isRecommend", "orders", "type"};

    /** Table of the home page's loads, one row {call} each ("customerList", "userTodo <pageNum>"). */
    public static final String CALLS = "homeCalls";

    private StandInServer s;

    /** Test hook: the home page's loads so far, in order. */
    public static List<String> calls(StandInServer server) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : server.rows(CALLS, r -> true)) {
            out.add(str(row, "call"));
        }
        return out;
    }

    private void log(String call) {
        JsonObject row = new JsonObject();
        row.addProperty("call", call);
        s.table(CALLS).add(row);
    }

    @Override
    public void register(StandInServer server) {
        s = server;
        s.route("POST", APP + "/customer/list", this::customerList);
        s.route("PUT", APP + "/customer/edit", this::editApp);
        s.route("POST", APP + "/init/{keyName}", this::allAppList);
        s.route("POST", APP + "/list", this::searchApp);
        s.route("GET", "/tng-boot/md/emsg/v3/work/countClients", this::countClients);
        s.route("GET", "/YX/tng-boot/md/emsg/v3/work/todo/list", this::userTodo);
        s.route("GET", "/tng-boot/biz/gov/v3/gov/user/profile", this::userProfile);
        s.route("GET", "/tng-boot/biz/gov/govUser/listDeptsByUserIdAndLabelId", this::listDepts);
    }

    /** HomeAppBody {userId, labelId, ...}: the user's own apps in that unit, in the saved order. */
    private Reply customerList(Req req) {
        log("customerList");
        String labelId = unitOf(req, req.json());
        JsonArray list = new JsonArray();
        JsonObject mine = myApps(req.userId(), labelId);
        if (mine != null) {
            for (JsonElement relId : mine.getAsJsonArray("relIds")) {
                JsonObject app = unitApp(labelId, relId.getAsString());
                if (app != null) {
                    list.add(StandInServer.pick(app, APP_FIELDS));
                }
            }
        }
        return Reply.ok(list);
    }

    /** EditBody {userId, labelId, appIds = relIds}: replaces the user's own apps in that unit. */
    private Reply editApp(Req req) {
        JsonObject body = req.json();
        String labelId = unitOf(req, body);
        JsonArray ids = body.has("appIds") && body.get("appIds").isJsonArray() ? body.getAsJsonArray("appIds") : new JsonArray();
        JsonArray relIds = new JsonArray();
        for (JsonElement id : ids) {
            if (id.isJsonNull() || unitApp(labelId, id.getAsString()) == null) {
                return Reply.fail("应用不存在");
            }
            relIds.add(id.getAsString());
        }
        JsonObject mine = myApps(req.userId(), labelId);
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("userId", req.userId());
            mine.addProperty("labelId", labelId);
            s.table("myApps").add(mine);
        }
        mine.add("relIds", relIds);
        return Reply.msg("操作成功");
    }

    /**
     * CompanyAppBody {labelId, ...}; keyName "0" = every top-level category, else that category.
     * Each category: name, key, appList (its own apps, a page) and appTypeChildren (its
     * sub-categories, each with name, key, appList). Categories without apps are sent too.
     */
    private Reply allAppList(Req req) {
        String labelId = unitOf(req, req.json());
        String keyName = req.var("keyName");
        JsonArray menus = new JsonArray();
        for (JsonObject cat : categories("0".equals(keyName) ? "" : null, keyName)) {
            JsonObject menu = category(cat, labelId);
            JsonArray children = new JsonArray();
            for (JsonObject sub : categories(str(cat, "key"), null)) {
                children.add(category(sub, labelId));
            }
            menu.add("appTypeChildren", children);
            menus.add(menu);
        }
        JsonObject data = new JsonObject();
        data.add("appTypeChildren", menus);
        return Reply.ok(data);
    }

    /** HomeAppBody {title, offset, limit, labelId}: the unit's apps whose title holds the keyword. */
    private Reply searchApp(Req req) {
        JsonObject body = req.json();
        String labelId = unitOf(req, body);
        String key = str(body, "title") == null ? "" : str(body, "title").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : unitApps(labelId, null)) {
            String title = String.valueOf(str(app, "title")).toLowerCase(Locale.ROOT);
            String titleEn = String.valueOf(str(app, "titleEn")).toLowerCase(Locale.ROOT);
            if (title.contains(key) || titleEn.contains(key)) {
                found.add(StandInServer.pick(app, APP_FIELDS));
            }
        }
        int limit = Math.max(intOf(str(body, "limit"), 20), 1);
        int offset = Math.max(intOf(str(body, "offset"), 0), 0);
        return Reply.ok(StandInServer.pageData(found, offset / limit + 1, limit));
    }

    /** ?uid&orgId: the open to-dos of the user in that unit, counted per app (clientId). */
    private Reply countClients(Req req) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject todo : s.rows("todos", t -> String.valueOf(req.query("uid")).equals(str(t, "uid"))
                && String.valueOf(req.query("orgId")).equals(str(t, "orgId")) && "0".equals(str(t, "status")))) {
            counts.merge(str(todo, "clientId"), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        counts.forEach((clientId, count) -> {
            JsonObject o = new JsonObject();
            o.addProperty("clientId", clientId);
            o.addProperty("count", count);
            list.add(o);
        });
        return Reply.ok(list);
    }

    /** ?uid&pageNum&pageSize&status: the user's to-dos with that status, newest first, a page. */
    private Reply userTodo(Req req) {
        log("userTodo " + req.query("pageNum"));
        String status = req.query("status") == null ? "0" : req.query("status");
        List<JsonObject> todos = s.rows("todos", t -> String.valueOf(req.query("uid")).equals(str(t, "uid"))
                && status.equals(str(t, "status")));
        todos.sort(Comparator.comparing((JsonObject t) -> Long.parseLong(str(t, "createdtime"))).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : todos) {
            items.add(StandInServer.pick(t, "id", "name", "clientName", "realname", "createdtime", "appname", "url"));
        }
        return Reply.ok(StandInServer.tPageData(items, req.queryInt("pageNum", 1), req.queryInt("pageSize", 10)));
    }

    /** ?userId: the profile (UserInfoData) of a user. */
    private Reply userProfile(Req req) {
        JsonObject user = s.find("users", "userId", req.query("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject o = StandInServer.pick(user, "userId", "nickName", "realname", "portrait", "email", "phone");
        String labelId = str(user, "lastLoginLabelId");
        JsonObject unit = labelId == null ? null : s.find("units", "labelId", labelId);
        if (unit != null) {
            o.addProperty("company", str(unit, "name"));
            JsonObject dept = deptIn(user, labelId);
            if (dept != null) {
                o.addProperty("position", str(dept, "duty"));
            }
        }
        return Reply.ok(o);
    }

    /**
     * ?labelId&userId: the user's departments in the unit and, where the user is that
     * department's admin, every department below it.
     */
    private Reply listDepts(Req req) {
        JsonObject user = s.find("users", "userId", req.query("userId"));
        String labelId = req.query("labelId");
        JsonArray list = new JsonArray();
        if (user != null && user.has("depts") && labelId != null) {
            for (JsonElement e : user.getAsJsonArray("depts")) {
                JsonObject d = e.getAsJsonObject();
                if (labelId.equals(str(d, "labelId"))) {
                    addDept(list, s.find("departments", "id", str(d, "deptId")), "1".equals(str(d, "isAdmin")));
                }
            }
        }
        return Reply.ok(list);
    }

    private void addDept(JsonArray list, JsonObject dept, boolean withChildren) {
        if (dept == null) {
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("deptId", str(dept, "id"));
        o.addProperty("deptName", str(dept, "name"));
        o.addProperty("labelId", str(dept, "labelId"));
        o.addProperty("parentId", str(dept, "parentId"));
        list.add(o);
        if (withChildren) {
            for (JsonObject child : s.rows("departments", r -> str(dept, "id").equals(str(r, "parentId")))) {
                addDept(list, child, true);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The unit of the request: the body's labelId, else the user's last unit. */
    private static String unitOf(Req req, JsonObject body) {
        String labelId = str(body, "labelId");
        return labelId != null && !labelId.isEmpty() ? labelId : str(req.user(), "lastLoginLabelId");
    }

    private JsonObject myApps(String userId, String labelId) {
        for (JsonObject row : s.rows("myApps", r -> true)) {
            if (String.valueOf(userId).equals(str(row, "userId")) && String.valueOf(labelId).equals(str(row, "labelId"))) {
                return row;
            }
        }
        return null;
    }

    /** The apps open to the unit (in a category when category is not null), by orders. */
    private List<JsonObject> unitApps(String labelId, String category) {
        List<JsonObject> apps = s.rows("apps", a -> a.has("labelIds") && a.getAsJsonArray("labelIds").toString().contains("\"" + labelId + "\"")
                && (category == null || category.equals(str(a, "category"))));
        apps.sort(Comparator.comparingInt(a -> intOf(str(a, "orders"), 0)));
        return apps;
    }

    private JsonObject unitApp(String labelId, String relId) {
        for (JsonObject app : unitApps(labelId, null)) {
            if (relId.equals(str(app, "relId"))) {
                return app;
            }
        }
        return null;
    }

    /** Categories under parentKey (when not null) or the one with key (when parentKey is null). */
    private List<JsonObject> categories(String parentKey, String key) {
        List<JsonObject> cats = s.rows("appCategories", c -> parentKey != null
                ? parentKey.equals(String.valueOf(str(c, "parentKey"))) : String.valueOf(key).equals(str(c, "key")));
        cats.sort(Comparator.comparingInt(c -> intOf(str(c, "orders"), 0)));
        return cats;
    }

    /** A category as the app reads it: name, key and its own apps as one page. */
    private JsonObject category(JsonObject cat, String labelId) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : unitApps(labelId, str(cat, "key"))) {
            apps.add(StandInServer.pick(app, APP_FIELDS));
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", str(cat, "name"));
        o.addProperty("key", str(cat, "key"));
        o.add("appList", StandInServer.pageData(apps, 1, Math.max(apps.size(), 1)));
        return o;
    }

    private static JsonObject deptIn(JsonObject user, String labelId) {
        if (user.has("depts")) {
            for (JsonElement e : user.getAsJsonArray("depts")) {
                if (labelId.equals(str(e.getAsJsonObject(), "labelId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static int intOf(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
