package server;

import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.util.Base64;

import static server.StandInServer.str;

/**
 * Stand-in server part: the plain pages behind the H5 URLs the app opens, so they resolve. Stands
 * in for the details H5 host (services / private / aboutApp), the message H5 host
 * (message/{id}/...) and the mini-app and document pages the seed's apps, to-dos and favourites
 * point at ({base}/h5/app|todo|doc/{id}), plus the small images the seed names ({base}/img/...).
 */
public final class PageApi implements StandInServer.Part {

    /** A 1x1 PNG served for every image the seed names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.openRoute("GET", "/details-app/{name}", this::detailsPage);
        s.openRoute("GET", "/message-app/message/{id}/*", this::messagePage);
        s.openRoute("GET", "/h5/app/{id}", req -> rowPage("apps", req.var("id"), "title", "content"));
        s.openRoute("GET", "/h5/todo/{id}", req -> rowPage("todos", req.var("id"), "name", "clientName"));
        s.openRoute("GET", "/h5/doc/{id}", req -> rowPage("marks", req.var("id"), "title", "source"));
        s.openRoute("GET", "/img/{name}", req -> Reply.bytes(200, "image/png", PNG));
    }

    /** A plain HTML page with a title and one paragraph. */
    static String page(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>\n<body><h1>" + escape(title) + "</h1>\n<p>"
                + escape(text) + "</p></body></html>\n";
    }

    private Reply detailsPage(Req req) {
        JsonObject pages = s.db().getAsJsonObject("pages");
        if (pages == null || !pages.has(req.var("name"))) {
            return Reply.notFound();
        }
        JsonObject p = pages.getAsJsonObject(req.var("name"));
        return Reply.html(page(str(p, "title"), str(p, "body")));
    }

    private Reply messagePage(Req req) {
        JsonObject m = s.find("messages", "id", req.var("id"));
        if (m == null) {
            return Reply.html(page("消息不存在", "该消息已被删除。"));
        }
        return Reply.html(page(str(m, "title"), str(m, "summary") + "（" + str(m, "sender") + "）"));
    }

    private Reply rowPage(String table, String id, String titleField, String textField) {
        JsonObject row = s.find(table, "id", id);
        if (row == null) {
            return Reply.notFound();
        }
        return Reply.html(page(str(row, titleField), str(row, textField)));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
