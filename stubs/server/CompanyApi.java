package server;

import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.StandInServer.str;

/**
 * Stand-in server part: company contacts and the enterprise search. Stands in for the gateway's
 * company-contact service (a unit's companies and their link men, link-man categories, adding,
 * editing and deleting link men), the enterprise search service (enterprises and their legal
 * persons by keyword, with sort, area, industry, status, capital and founding-year filters, in
 * pages of 10) and the enterprise detail page of the details H5 host. Tables: companies,
 * linkCategories, linkMen, enterprises.
 */
public final class CompanyApi implements StandInServer.Part {

    private static final String P = "/tng-boot/md/emsg/";
    /** Rows of one page of the enterprise search. */
    static final int SEARCH_PAGE = 10;
    /** The search service's highlight, as the app's adapters rewrite it. */
    private static final String HL = "<i style=\"color: #fd6600;font-style: normal;\">";
    /** Status filter codes (position) as the app's "more" grids list them; 12 = any other status. */
    private static final List<String> STATUSES = Arrays.asList("不限", "在业", "开业经营异常", "吊销", "注销",
            "清算中", "迁入", "撤销", "停业", "筹建", "经营期限届满", "拟注销", "其他");
    /** Capital filter codes 1-5 in 万元: [from, to), as the grids label them. */
    private static final double[][] CAPITALS = {{0, 0}, {0, 10.0001}, {100, 200}, {200, 500}, {500, 1000}, {1000, Double.MAX_VALUE}};
    /** Founding-year filter codes 1-5: [from, to) years since registration. */
    private static final int[][] YEARS = {{0, 0}, {0, 1}, {1, 5}, {5, 10}, {10, 15}, {15, Integer.MAX_VALUE}};

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.route("GET", P + "v3/gov/contact/company/list", this::companies);
        s.route("POST", P + "v2/contact/categoryContact/{orgId}", this::linkMen);
        s.route("POST", P + "v2/contact/categoryContact", this::deleteLink);
        s.route("GET", P + "v2/contact/orgCategorysList/{orgId}", this::linkTypes);
        s.route("POST", P + "v2/contact/categoryContact/update/{linkId}", this::updateLink);
        s.route("POST", P + "v2/contact/categoryContact/{orgId}/{categoryId}/{baseId}", this::addLink);
        s.route("GET", P + "v2/search/companyList", req -> search(req, false));
        s.route("GET", P + "v2/search/staffMainList", req -> search(req, true));
        s.openRoute("GET", "/details-app/company/{id}", this::detailPage);
    }

    /** The companies of the user's unit whose name holds the keyword, in pages (CompanyList). */
    private Reply companies(Req req) {
        String unit = str(req.user(), "lastLoginLabelId");
        String keyword = req.query("keyword") == null ? "" : req.query("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.rows("companies", r -> unit != null && unit.equals(str(r, "orgId"))
                && str(r, "name").contains(keyword))) {
            list.add(StandInServer.pick(c, "name", "baseid", "creditId"));
        }
        return Reply.ok(StandInServer.pageData(list, req.queryInt("pageNum", 1), req.queryInt("pageSize", 20)));
    }

    /** The link men one unit keeps for one company (LinkManList of GovContactData). */
    private Reply linkMen(Req req) {
        String org = req.var("orgId");
        String company = req.query("baseId");
        List<JsonObject> list = s.rows("linkMen", r -> org.equals(str(r, "orgId")) && str(r, "baseid").equals(company));
        return Reply.ok(StandInServer.pageData(list, req.queryInt("page", 1), req.queryInt("rowNum", 100)));
    }

    /** Form orgId + linkId: deletes that unit's link man. */
    private Reply deleteLink(Req req) {
        String org = req.form("orgId");
        String id = req.form("linkId");
        if (s.remove("linkMen", r -> str(r, "id").equals(id) && str(r, "orgId").equals(org)) == 0) {
            return Reply.fail("联系人不存在");
        }
        return Reply.msg("删除成功");
    }

    /** The link-man categories of a unit (LinkTypeData: key, title). */
    private Reply linkTypes(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.rows("linkCategories", r -> req.var("orgId").equals(str(r, "orgId")))) {
            list.add(StandInServer.pick(c, "key", "title"));
        }
        return Reply.ok(StandInServer.toArray(list));
    }

    /** AddLinkBody: a new link man of the unit for the company, in the category. */
    private Reply addLink(Req req) {
        String org = req.var("orgId");
        JsonObject category = category(org, req.var("categoryId"));
        if (category == null) {
            return Reply.fail("联系人类型不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", s.newId("linkMen", "L"));
        row.addProperty("orgId", org);
        row.addProperty("baseid", req.var("baseId"));
        row.addProperty("companyId", req.var("baseId"));
        row.addProperty("userId", "");
        row.addProperty("imId", "");
        fill(row, req.json(), category);
        s.table("linkMen").add(row);
        return Reply.ok(row, "新增成功");
    }

    /** UpdateLinkBody: changes the link man's fields and category. */
    private Reply updateLink(Req req) {
        JsonObject row = s.find("linkMen", "id", req.var("linkId"));
        if (row == null) {
            return Reply.fail("联系人不存在");
        }
        JsonObject body = req.json();
        JsonObject category = category(str(row, "orgId"), str(body, "categoryId"));
        if (category == null) {
            return Reply.fail("联系人类型不存在");
        }
        fill(row, body, category);
        return Reply.ok(row, "修改成功");
    }

    private JsonObject category(String org, String key) {
        List<JsonObject> found = s.rows("linkCategories", r -> str(r, "orgId").equals(org) && str(r, "key").equals(key));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The link man's fields from an add/update body (the body's "post" is the row's position). */
    private static void fill(JsonObject row, JsonObject body, JsonObject category) {
        for (String f : new String[]{"userName", "phone", "landlinePhone", "comName", "creditId", "email", "qq", "weixin"}) {
            row.addProperty(f, str(body, f));
        }
        row.addProperty("position", str(body, "post"));
        row.addProperty("categoryId", str(category, "key"));
        row.addProperty("categoryName", str(category, "title"));
    }

    /**
     * The enterprise search: key (name, legal person or address), then status, capital, year,
     * industry and adcode (a province or city code covers the areas under it; "0" = no filter),
     * sorted by sorter (1/2 capital down/up, 3/4 founded earliest/latest), in pages of 10.
     * Enterprises (CompanyListData) or, for staffMainList, their legal persons (LegalCompanyListData).
     */
    private Reply search(Req req, boolean legal) {
        String key = req.query("key") == null ? "" : req.query("key");
        int status = code(req.query("status"));
        int capital = code(req.query("capital"));
        int year = code(req.query("year"));
        int industry = code(req.query("industry"));
        String area = areaPrefix(req.query("adcode"));
        List<JsonObject> found = s.rows("enterprises", e ->
                (str(e, "company_name_s").contains(key) || str(e, "legal_person_s").contains(key)
                        || (!legal && str(e, "company_adress_s").contains(key)))
                        && (status == 0 || statusCode(str(e, "company_status_s")) == status)
                        && (capital <= 0 || capital >= CAPITALS.length || inRange(e.get("capital").getAsDouble(), CAPITALS[capital]))
                        && (year <= 0 || year >= YEARS.length || inYears(str(e, "register_date_s"), YEARS[year]))
                        && (industry == 0 || industryCode(str(e, "industry")) == industry)
                        && str(e, "adcode").startsWith(area));
        Comparator<JsonObject> byCapital = Comparator.comparingDouble(e -> e.get("capital").getAsDouble());
        Comparator<JsonObject> byDate = Comparator.comparing(e -> str(e, "register_date_s"));
        switch (code(req.query("sorter"))) {
            case 1: found.sort(byCapital.reversed()); break;
            case 2: found.sort(byCapital); break;
            case 3: found.sort(byDate); break;
            case 4: found.sort(byDate.reversed()); break;
            default: break;
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject e : found) {
            JsonObject o = new JsonObject();
            if (legal) {
                o.addProperty("id", str(e, "id") + "_1");
                o.addProperty("companyName", mark(str(e, "company_name_s"), key));
                o.addProperty("man", mark(str(e, "legal_person_s"), key));
            } else {
                o = StandInServer.pick(e, "id", "company_status_s", "registered_capital_s", "register_date_s", "unique_social_code_s");
                for (String f : new String[]{"company_name_s", "legal_person_s", "company_adress_s"}) {
                    o.addProperty(f, mark(str(e, f), key));
                }
            }
            items.add(o);
        }
        return Reply.ok(StandInServer.pageData(items, req.queryInt("page", 1), SEARCH_PAGE));
    }

    /** The enterprise detail page the search rows and the company square open. */
    private Reply detailPage(Req req) {
        JsonObject e = s.find("enterprises", "id", req.var("id"));
        if (e == null) {
            return Reply.html(PageApi.page("企业不存在", "未找到该企业。"));
        }
        return Reply.html(PageApi.page(str(e, "company_name_s"), "法定代表人：" + str(e, "legal_person_s")
                + "；状态：" + str(e, "company_status_s") + "；注册资本：" + str(e, "registered_capital_s")
                + "；成立日期：" + str(e, "register_date_s") + "；地址：" + str(e, "company_adress_s")));
    }

    private static int code(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "存续" is the registry's other word for "在业"; statuses not listed count as "其他". */
    private static int statusCode(String status) {
        int i = STATUSES.indexOf("存续".equals(status) ? "在业" : status);
        return i <= 0 ? STATUSES.size() - 1 : i;
    }

    /** Industry sections A-T are codes 1-20 (A 农、林、牧、渔业 … T 国际组织); any other is 21. */
    private static int industryCode(String section) {
        if (section != null && section.length() == 1 && section.charAt(0) >= 'A' && section.charAt(0) <= 'T') {
            return section.charAt(0) - 'A' + 1;
        }
        return 21;
    }

    private static boolean inRange(double value, double[] range) {
        return value >= range[0] && value < range[1];
    }

    private static boolean inYears(String date, int[] range) {
        int years = Period.between(LocalDate.parse(date), LocalDate.now()).getYears();
        return years >= range[0] && years < range[1];
    }

    /** 330000 -> "33", 330100 -> "3301", 330106 -> "330106"; "0" or none -> "" (everywhere). */
    private static String areaPrefix(String adcode) {
        if (adcode == null || adcode.isEmpty() || "0".equals(adcode)) {
            return "";
        }
        String p = adcode;
        while (p.length() > 2 && p.endsWith("00")) {
            p = p.substring(0, p.length() - 2);
        }
        return p;
    }

    private static String mark(String text, String key) {
        return text == null || key.isEmpty() ? text : text.replace(key, HL + key + "</i>");
    }

    /** Test hook: how many link men the unit keeps for the company. */
    public static int linkMenOf(StandInServer s, String orgId, String baseid) {
        return s.rows("linkMen", r -> orgId.equals(str(r, "orgId")) && baseid.equals(str(r, "baseid"))).size();
    }

    /** Test hook: the link man row with this name, or null. */
    public static JsonObject linkManNamed(StandInServer s, String userName) {
        return s.find("linkMen", "userName", userName);
    }
}
