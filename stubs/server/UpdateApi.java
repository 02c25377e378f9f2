package server;

import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.StandInServer.str;

/**
 * Stand-in server part: what the app downloads to update itself. Stands in for the download host
 * (the version XML read by lib/base/update/UpdateHelper2 and the APK) and for the H5 offline
 * package service read by lib/base/util/H5UpdateHelper (version list + zips).
 * The served version is the seed's appVersion; tests change it with {@link #setAppVersion}.
 * H5 package versions are the seed's h5Packages rows; tests change them with {@link #setH5Version}.
 */
public final class UpdateApi implements StandInServer.Part {

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        s.openRoute("GET", "/download/app/update.xml", this::updateXml);
        s.openRoute("GET", "/download/app/zqt.apk", req -> Reply.bytes(200, "application/vnd.android.package-archive",
                zip("AndroidManifest.xml", "stand-in apk")));
        s.openRoute("GET", "/tng-boot/md/emsg/ecoder/load/gov/{baseId}", this::h5Versions);
        s.openRoute("GET", "/download/h5/{file}", this::h5Zip);
    }

    /** Sets the version the update XML announces (same as the app's = no dialog, higher = dialog). */
    public static void setAppVersion(StandInServer server, int versionCode, String versionName) {
        synchronized (server) {
            JsonObject v = server.db().getAsJsonObject("appVersion");
            v.addProperty("versionCode", versionCode);
            v.addProperty("versionName", versionName);
        }
    }

    /** Sets the version of an H5 package in the version list. */
    public static void setH5Version(StandInServer server, String key, String version) {
        synchronized (server) {
            server.find("h5Packages", "key", key).addProperty("version", version);
        }
    }

    /** &lt;version_info&gt; with VersionCode, VersionName, VersionDescription, VersionURL. */
    private Reply updateXml(Req req) {
        JsonObject v = s.db().getAsJsonObject("appVersion");
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<version_info>\n"
                + "    <VersionCode>" + str(v, "versionCode") + "</VersionCode>\n"
                + "    <VersionName>" + str(v, "versionName") + "</VersionName>\n"
                + "    <VersionDescription>" + str(v, "description") + "</VersionDescription>\n"
                + "    <VersionURL>" + s.baseUrl() + "/download/app/zqt.apk</VersionURL>\n"
                + "</version_info>\n";
        return Reply.bytes(200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** {"<key>":{"version":"...","zipURL":"<base>/download/h5/<key>.zip"},...} (no envelope). */
    private Reply h5Versions(Req req) {
        JsonObject o = new JsonObject();
        for (JsonObject p : s.rows("h5Packages", r -> true)) {
            JsonObject e = new JsonObject();
            e.addProperty("version", str(p, "version"));
            e.addProperty("zipURL", s.baseUrl() + "/download/h5/" + str(p, "key") + ".zip");
            o.add(str(p, "key"), e);
        }
        return Reply.json(200, o);
    }

    /** A zip holding &lt;key&gt;/index.html (H5UpdateHelper unzips it into filesDir/&lt;key&gt;/). */
    private Reply h5Zip(Req req) {
        String file = req.var("file");
        JsonObject p = file.endsWith(".zip") ? s.find("h5Packages", "key", file.substring(0, file.length() - 4)) : null;
        if (p == null) {
            return Reply.notFound();
        }
        String key = str(p, "key");
        String html = PageApi.page(str(p, "title"), "离线包 " + key + "，版本 " + str(p, "version") + "。");
        return Reply.bytes(200, "application/zip", zip(key + "/index.html", html));
    }

    private static byte[] zip(String name, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
