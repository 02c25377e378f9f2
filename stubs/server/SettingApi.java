package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static server.StandInServer.str;

/**
 * Stand-in server part: the "my" tab's own data. Stands in for the backend's gov-user profile
 * change (portrait, nick name, email), the user's favourites and followed items (categories,
 * paged list, delete; table marks, categories markCategories / followCategories) and the focus
 * detail H5 page ({base}/h5/#/detailV2?id=...). Uploaded portraits are kept in the table
 * portraits and served at {base}/files/portrait/{name}.
 */
public final class SettingApi implements StandInServer.Part {

    private static final String GOV_USER = "/tng-boot/biz/gov/v3/gov/user";
    private static final String USER = "/tng-boot/md/emsg/v3/gov/user";

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.route("POST", GOV_USER + "/profile", this::changeProfile);
        s.route("GET", USER + "/markCategory3", req -> categories(req, "markCategories"));
        s.route("GET", USER + "/followCategory", req -> categories(req, "followCategories"));
        s.route("GET", USER + "/mark3", this::marks);
        s.route("DELETE", USER + "/mark2", this::deleteMark);
        s.openRoute("GET", "/files/portrait/{name}", this::portrait);
        s.openRoute("GET", "/h5/{page}", this::focusDetail);
    }

    /** ?userId, body PortraitBody {portrait: base64 PNG} | NickNameBody {nickName} | EmailBody {email}. */
    private Reply changeProfile(Req req) {
        JsonObject user = own(req);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject body = req.json();
        if (body.has("portrait")) {
            byte[] png;
            try {
                png = Base64.getMimeDecoder().decode(str(body, "portrait"));
            } catch (RuntimeException e) {
                png = new byte[0];
            }
            if (png.length < 24 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
                return Reply.fail("头像格式不正确");
            }
            JsonObject row = new JsonObject();
            String id = s.newId("portraits", str(user, "userId") + "-");
            row.addProperty("id", id);
            row.addProperty("name", id + ".png");
            row.addProperty("userId", str(user, "userId"));
            row.addProperty("width", readInt(png, 16));
            row.addProperty("height", readInt(png, 20));
            row.addProperty("data", Base64.getEncoder().encodeToString(png));
            s.table("portraits").add(row);
            user.addProperty("portrait", s.baseUrl() + "/files/portrait/" + str(row, "name"));
        }
        if (body.has("nickName")) {
            String nickName = str(body, "nickName");
            if (nickName == null || nickName.trim().isEmpty()) {
                return Reply.fail("昵称不能为空");
            }
            user.addProperty("nickName", nickName);
        }
        if (body.has("email")) {
            String email = str(body, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.fail("邮箱格式不正确");
            }
            user.addProperty("email", email);
        }
        return Reply.ok(StandInServer.pick(user, "userId", "nickName", "realname", "portrait", "email", "phone"), "修改成功");
    }

    /** ?userId: the categories (category, categoryAlias) in which the user has marks. */
    private Reply categories(Req req, String table) {
        JsonObject user = own(req);
        JsonArray list = new JsonArray();
        for (JsonObject c : s.rows(table, r -> true)) {
            if (user != null && !marksOf(str(user, "userId"), str(c, "category")).isEmpty()) {
                list.add(c.deepCopy());
            }
        }
        return Reply.ok(list);
    }

    /** ?userId&category&pageNum&pageSize: one page (PageDataTObject shape) of the user's marks. */
    private Reply marks(Req req) {
        JsonObject user = own(req);
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : marksOf(str(user, "userId"), req.query("category"))) {
            JsonObject item = m.deepCopy();
            item.remove("userId");
            items.add(item);
        }
        return Reply.ok(StandInServer.pageData(items, req.queryInt("pageNum", 1), req.queryInt("pageSize", 10)));
    }

    /** ?id: removes one of the user's marks (favourite or followed item). */
    private Reply deleteMark(Req req) {
        String id = req.query("id");
        int n = s.remove("marks", m -> str(m, "id").equals(id) && str(m, "userId").equals(req.userId()));
        return n > 0 ? Reply.msg("删除成功") : Reply.fail("该收藏不存在");
    }

    private Reply portrait(Req req) {
        JsonObject row = s.find("portraits", "name", req.var("name"));
        if (row == null) {
            return Reply.notFound();
        }
        return Reply.bytes(200, "image/png", Base64.getDecoder().decode(str(row, "data")));
    }

    /** {base}/h5/#/detailV2?id=<baseId>: the id is in the fragment, so the page looks it up itself. */
    private Reply focusDetail(Req req) {
        if (!req.var("page").isEmpty()) {
            return Reply.notFound();
        }
        JsonObject names = new JsonObject();
        for (JsonObject m : s.rows("marks", m -> m.has("baseId"))) {
            names.addProperty(str(m, "baseId"), str(m, "name"));
        }
        String html = PageApi.page("详情", "")
                .replace("<p></p>", "<p id=\"name\"></p><script>var names = " + names
                        + "; var id = (location.hash.split('id=')[1] || '').split('&')[0];"
                        + " document.getElementById('name').textContent = names[id] || '内容不存在';</script>");
        return Reply.html(html);
    }

    /** The logged-in user when ?userId names them, else null. */
    private JsonObject own(Req req) {
        return req.userId() != null && req.userId().equals(req.query("userId")) ? req.user() : null;
    }

    private List<JsonObject> marksOf(String userId, String category) {
        return s.rows("marks", m -> userId.equals(str(m, "userId")) && String.valueOf(category).equals(str(m, "category")));
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    /** Test hook: the last portrait the user uploaded (name, width, height, data), or null. */
    public static JsonObject lastPortrait(StandInServer server, String userId) {
        List<JsonObject> rows = server.rows("portraits", r -> userId.equals(str(r, "userId")));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
