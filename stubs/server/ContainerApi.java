package server;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static server.StandInServer.str;

/**
 * Stand-in server part: what the H5 container's JS APIs call. Stands in for the gov auth server's
 * code exchange (v3/user/code/enc and /dec, used by device.base.code / encode), the favourites
 * service (POST mark3 of service.share.star / favorite; rows go to the "marks" table the
 * favourites screens read), the business-card OCR service (a plain stand-in: it reads a QR code
 * holding a vCard in the uploaded photo) and the efs file service (upload, and download of the
 * "files" rows) and the gateway's environment config that device.base.jsUrl hands to the page
 * (the seed's sysConfig, as a plain JSON object).
 */
public final class ContainerApi implements StandInServer.Part {

    private StandInServer s;
    /** Live SSO codes: code -> {userId, clientId}; a code is used up by dec. */
    private final Map<String, String[]> codes = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        s = server;
        s.route("GET", "/gov-auth/v3/user/code/enc", this::encode);
        s.route("GET", "/gov-auth/v3/user/code/dec", this::decode);
        s.route("POST", "/tng-boot/md/emsg/v3/gov/user/mark3", this::mark);
        s.route("POST", "/tng-boot/md/emsg/v2/ocr/bcard/upload/format", this::ocr);
        s.route("POST", "/api-efs/file/upload", this::upload);
        s.openRoute("GET", "/api-efs/file/{id}", this::file);
        s.openRoute("GET", "/tng-boot/md/emsg/v3_1/msgpoly/open/sys/config", req -> Reply.json(200, s.db().get("sysConfig")));
    }

    /** data = a one-time code standing for the user, for the client named. */
    private Reply encode(Req req) {
        String clientId = req.query("clientId");
        if (clientId == null || clientId.isEmpty()) {
            return badRequest("缺少clientId");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{req.userId(), clientId});
        return Reply.ok(code);
    }

    /** data = the userId of a live code issued to the same client; HTTP 400 with msg otherwise. */
    private Reply decode(Req req) {
        String[] owner = codes.get(String.valueOf(req.query("code")));
        if (owner == null || !owner[1].equals(req.query("clientId"))) {
            return badRequest("code无效或已过期");
        }
        codes.remove(req.query("code"));
        return Reply.ok(owner[0]);
    }

    private static Reply badRequest(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 400);
        o.addProperty("msg", msg);
        return Reply.json(400, o);
    }

    /** Stores a favourite of the logged-in user in "marks" (one per articleId and user). */
    private Reply mark(Req req) {
        JsonObject body = req.json();
        String articleId = str(body, "articleId");
        String title = str(body, "title");
        if (articleId == null || title == null || title.isEmpty()) {
            return Reply.fail("收藏内容不完整");
        }
        if (!s.rows("marks", m -> articleId.equals(str(m, "articleId")) && req.userId().equals(str(m, "userId"))).isEmpty()) {
            return Reply.msg("已收藏");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", s.newId("marks", "F"));
        row.addProperty("userId", req.userId());
        row.addProperty("category", req.query("category"));
        for (String f : new String[]{"title", "source", "date", "image", "detailUrl", "type", "articleId"}) {
            row.addProperty(f, str(body, f) == null ? "" : str(body, f));
        }
        s.table("marks").add(row);
        return Reply.msg("收藏成功");
    }

    /** Card fields (name, cellphone, position, company, email, address) from a vCard QR code in the photo. */
    private Reply ocr(Req req) {
        String text;
        try {
            byte[] jpg = Base64.getMimeDecoder().decode(String.valueOf(str(req.json(), "image")));
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpg));
            int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), px);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return Reply.fail("未识别到名片信息");
        }
        if (!text.startsWith("BEGIN:VCARD")) {
            return Reply.fail("未识别到名片信息");
        }
        JsonObject card = new JsonObject();
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).split(";")[0].toUpperCase();
            String value = line.substring(colon + 1).replace(";", " ").trim();
            String field = key.equals("FN") ? "name" : key.equals("TEL") ? "cellphone" : key.equals("TITLE") ? "position"
                    : key.equals("ORG") ? "company" : key.equals("EMAIL") ? "email" : key.equals("ADR") ? "address" : null;
            if (field != null && !card.has(field)) {
                card.addProperty(field, value);
            }
        }
        return Reply.ok(card);
    }

    /** Multipart upload (field "file"); the file is kept in "files" as text and served at /api-efs/file/{id}. */
    private Reply upload(Req req) {
        String type = String.valueOf(req.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return Reply.fail("不是文件上传");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        for (String part : req.body().split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            JsonObject row = new JsonObject();
            row.addProperty("id", s.newId("files", "EF"));
            row.addProperty("name", fileName);
            row.addProperty("type", "application/octet-stream");
            row.addProperty("content", content);
            row.addProperty("userId", req.userId());
            s.table("files").add(row);
            JsonObject data = new JsonObject();
            data.addProperty("fileId", str(row, "id"));
            data.addProperty("fileName", fileName);
            data.addProperty("url", s.baseUrl() + "/api-efs/file/" + str(row, "id"));
            return Reply.ok(data, "上传成功");
        }
        return Reply.fail("缺少文件");
    }

    private Reply file(Req req) {
        JsonObject row = s.find("files", "id", req.var("id"));
        if (row == null) {
            return Reply.notFound();
        }
        return Reply.bytes(200, str(row, "type"), str(row, "content").getBytes(StandardCharsets.UTF_8));
    }
}
