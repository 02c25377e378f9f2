package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.str;

/**
 * Stand-in server part: the message centre (tng-boot/md/emsg/v3_1/msgcenter/...) that the message
 * tab (ChatApiService), the unread poll (GetUnReadMsgCount) and the H5 container's message delete
 * (ServiceShareJsApi) call. Stands in for the backend's inbox service.
 * <p>
 * The inbox is the seed's "messages" rows of the logged-in user in one unit (toOrgid). A "report"
 * is the summary row of one push app in that inbox (id = userid_orgid_appid), listed by message
 * type; a category tab is one msgType with at least one message; "pins" rows (userid, orgid, appid,
 * time) pin a report. Read marks, deletes and pins change the rows, so they stick.
 */
public final class ChatApi implements StandInServer.Part {

    private static final String MC = "/tng-boot/md/emsg/v3_1/msgcenter/";

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.route("GET", MC + "report/main", this::tabList);
        s.route("GET", MC + "report/msgtype/{msgtype}", this::pushList);
        s.route("GET", MC + "query/inbox/{msgtype}", this::searchPushList);
        s.route("POST", MC + "top/report/{reportId}", req -> pin(req, true));
        s.route("POST", MC + "top/cancel/report/{reportId}", req -> pin(req, false));
        s.route("GET", MC + "list/inbox/ext/{msgtype}/{appid}", this::pushDetail);
        s.route("POST", MC + "read/batch", this::batchRead);
        s.route("POST", MC + "read/all/app/{appid}", this::allRead);
        s.route("POST", MC + "read/{id}", this::setRead);
        s.route("DELETE", MC + "delete/batch/inbox", this::batchDelete);
        s.route("DELETE", MC + "delete/inbox/{id}", this::deleteMsg);
        s.route("POST", MC + "delete/app/inbox/{appid}", this::allDelete);
    }

    /** The user's messages in the unit, newest first. */
    private List<JsonObject> inbox(String userId, String orgId) {
        List<JsonObject> list = s.rows("messages",
                m -> userId.equals(str(m, "userid")) && String.valueOf(orgId).equals(str(m, "orgid")));
        list.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(str(m, "ctime"))).reversed());
        return list;
    }

    private static boolean unread(JsonObject m) {
        return "0".equals(str(m, "userread"));
    }

    /** GET report/main: one tab per message type in the inbox, with its unread count. */
    private Reply tabList(Req req) {
        List<JsonObject> inbox = inbox(req.userId(), req.query("toOrgid"));
        JsonArray items = new JsonArray();
        for (JsonObject type : s.rows("msgTypes", t -> true)) {
            String msgtype = str(type, "msgtype");
            int count = 0;
            int unread = 0;
            for (JsonObject m : inbox) {
                if (msgtype.equals(str(m, "msgtype"))) {
                    count++;
                    unread += unread(m) ? 1 : 0;
                }
            }
            if (count > 0) {
                JsonObject o = StandInServer.pick(type, "msgtype", "appname");
                o.addProperty("unreadnum", unread);
                items.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("itemList", items);
        return Reply.ok(data);
    }

    /** The report rows of one message type: pinned first (latest pin first), then newest message. */
    private List<JsonObject> reports(String userId, String orgId, String msgtype) {
        Map<String, List<JsonObject>> byApp = new LinkedHashMap<>();
        for (JsonObject m : inbox(userId, orgId)) {
            if (msgtype.equals(str(m, "msgtype"))) {
                byApp.computeIfAbsent(str(m, "appid"), k -> new ArrayList<>()).add(m);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byApp.entrySet()) {
            String appid = e.getKey();
            JsonObject latest = e.getValue().get(0);
            JsonObject app = s.find("pushApps", "appid", appid);
            JsonObject r = new JsonObject();
            r.addProperty("id", userId + "_" + orgId + "_" + appid);
            r.addProperty("appid", appid);
            r.addProperty("appname", app != null ? str(app, "appname") : str(latest, "appname"));
            r.addProperty("logo", app != null ? str(app, "logo") : null);
            r.addProperty("msgtype", Integer.parseInt(msgtype));
            r.addProperty("userid", userId);
            r.addProperty("usertype", "1");
            r.addProperty("orgid", orgId);
            r.addProperty("deptid", "");
            r.addProperty("des", str(latest, "title"));
            r.addProperty("utime", str(latest, "ctime"));
            r.addProperty("unreadnum", e.getValue().stream().filter(ChatApi::unread).count());
            JsonObject pin = findPin(userId, orgId, appid);
            r.addProperty("orders", pin == null ? 1L : pin.has("time") ? pin.get("time").getAsLong() : 2L);
            out.add(r);
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> r.get("orders").getAsLong())
                .thenComparingLong(r -> Long.parseLong(str(r, "utime"))).reversed());
        return out;
    }

    private JsonObject findPin(String userId, String orgId, String appid) {
        List<JsonObject> pins = s.rows("pins", p -> userId.equals(str(p, "userid"))
                && String.valueOf(orgId).equals(str(p, "orgid")) && appid.equals(str(p, "appid")));
        return pins.isEmpty() ? null : pins.get(0);
    }

    /** GET report/msgtype/{msgtype}: the push apps of one type, paged (pageNo, pageSize). */
    private Reply pushList(Req req) {
        List<JsonObject> all = reports(req.userId(), req.query("toOrgid"), req.var("msgtype"));
        return Reply.ok(StandInServer.tPageData(all, req.queryInt("pageNo", 1), req.queryInt("pageSize", 10)));
    }

    /** GET query/inbox/{msgtype}?appname=: the push apps of one type whose name contains the key. */
    private Reply searchPushList(Req req) {
        String key = req.query("appname") == null ? "" : req.query("appname").trim().toLowerCase();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : reports(req.userId(), req.query("toOrgid"), req.var("msgtype"))) {
            if (str(r, "appname").toLowerCase().contains(key)) {
                all.add(r);
            }
        }
        return Reply.ok(StandInServer.tPageData(all, req.queryInt("pageNo", 1), req.queryInt("pageSize", 10)));
    }

    /** POST top/report/{id} pins the report (time = now), top/cancel/report/{id} unpins it. */
    private Reply pin(Req req, boolean top) {
        String[] parts = req.var("reportId").split("_", 3);
        if (parts.length != 3 || !parts[0].equals(req.userId())) {
            return Reply.fail("该应用不存在");
        }
        s.remove("pins", p -> parts[0].equals(str(p, "userid")) && parts[1].equals(str(p, "orgid"))
                && parts[2].equals(str(p, "appid")));
        if (top) {
            JsonObject p = new JsonObject();
            p.addProperty("userid", parts[0]);
            p.addProperty("orgid", parts[1]);
            p.addProperty("appid", parts[2]);
            p.addProperty("time", System.currentTimeMillis());
            s.table("pins").add(p);
        }
        return Reply.ok(true, top ? "置顶成功" : "取消置顶成功");
    }

    /** GET list/inbox/ext/{msgtype}/{appid}: the messages of one push app, newest first, paged. */
    private Reply pushDetail(Req req) {
        String appid = req.var("appid");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : inbox(req.userId(), req.query("toOrgid"))) {
            if (appid.equals(str(m, "appid"))) {
                JsonObject o = m.deepCopy();
                o.addProperty("msglevel", level(str(m, "msglevel")));
                all.add(o);
            }
        }
        return Reply.ok(StandInServer.tPageData(all, req.queryInt("pageNo", 1), req.queryInt("pageSize", 10)));
    }

    /** The seed keeps the level as a code; the app shows its name. */
    private static String level(String code) {
        if ("2".equals(code)) {
            return "重要";
        }
        if ("3".equals(code)) {
            return "紧急";
        }
        return code == null ? null : "一般";
    }

    /** The user's own messages with these ids. */
    private List<JsonObject> own(Req req, Set<String> ids) {
        String userId = req.userId();
        return s.rows("messages", m -> ids.contains(str(m, "id")) && userId.equals(str(m, "userid")));
    }

    private static Set<String> ids(Req req) {
        Set<String> ids = new HashSet<>();
        JsonElement body = req.jsonBody();
        if (body.isJsonArray()) {
            body.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    /** POST read/{id}: marks one message read. */
    private Reply setRead(Req req) {
        List<JsonObject> found = own(req, Set.of(req.var("id")));
        if (found.isEmpty()) {
            return Reply.fail("消息不存在");
        }
        found.forEach(m -> m.addProperty("userread", 1));
        return Reply.ok(true, "标记成功");
    }

    /** POST read/batch, body ["id", ...]: marks those messages read. */
    private Reply batchRead(Req req) {
        own(req, ids(req)).forEach(m -> m.addProperty("userread", 1));
        return Reply.ok(true, "标记成功");
    }

    /** POST read/all/app/{appid}, body {toUserid, toUsertype, toOrgid}: marks the app's inbox read. */
    private Reply allRead(Req req) {
        String appid = req.var("appid");
        for (JsonObject m : inbox(req.userId(), str(req.json(), "toOrgid"))) {
            if (appid.equals(str(m, "appid"))) {
                m.addProperty("userread", 1);
            }
        }
        return Reply.ok(true, "标记成功");
    }

    /** DELETE delete/inbox/{id}: deletes one message (also the H5 page's delete; data true). */
    private Reply deleteMsg(Req req) {
        String userId = req.userId();
        String id = req.var("id");
        int n = s.remove("messages", m -> id.equals(str(m, "id")) && userId.equals(str(m, "userid")));
        return n == 0 ? Reply.fail("消息不存在") : Reply.ok(true, "删除成功");
    }

    /** DELETE delete/batch/inbox, body ["id", ...]: deletes those messages. */
    private Reply batchDelete(Req req) {
        String userId = req.userId();
        Set<String> ids = ids(req);
        s.remove("messages", m -> ids.contains(str(m, "id")) && userId.equals(str(m, "userid")));
        return Reply.ok(true, "删除成功");
    }

    /** POST delete/app/inbox/{appid}, body {toUserid, toUsertype, toOrgid}: empties the app's inbox. */
    private Reply allDelete(Req req) {
        String userId = req.userId();
        String appid = req.var("appid");
        String orgId = str(req.json(), "toOrgid");
        s.remove("messages", m -> userId.equals(str(m, "userid")) && appid.equals(str(m, "appid"))
                && String.valueOf(orgId).equals(str(m, "orgid")));
        return Reply.ok(true, "删除成功");
    }
}
