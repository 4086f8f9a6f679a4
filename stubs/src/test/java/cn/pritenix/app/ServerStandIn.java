package cn.pritenix.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the HTTP servers the app names: the firmware update host (update.example/update-ver.php and the
 * firmware zip it redirects to), the release-note hosts (vendor.example and firmware.example verlog.php) and the
 * geonames time-zone host (api.geonames.org/timezoneJSON). It listens on 127.0.0.1 and, while it runs, is the
 * JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the URLs in the code stay as written and no request leaves
 * the machine. It answers by host and path from its own state and keeps every URL asked.
 */
public class ServerStandIn implements AutoCloseable {
    /** Time zones by a place in each; a position gets the zone of the nearest place. */
    static final Object[][] ZONES = {
            {"Asia/Shanghai", 31.2, 121.5}, {"Asia/Tokyo", 35.7, 139.7}, {"Asia/Kolkata", 28.6, 77.2},
            {"Europe/London", 51.5, -0.1}, {"Europe/Berlin", 52.5, 13.4}, {"Africa/Cairo", 30.0, 31.2},
            {"America/New_York", 40.7, -74.0}, {"America/Los_Angeles", 34.1, -118.2},
            {"America/Sao_Paulo", -23.5, -46.6}, {"Australia/Sydney", -33.9, 151.2}};

    private final HttpServer server;
    /** The firmware the update host offers (the zip's name without ".zip"), or null for none. */
    private String firmwareName;
    private byte[] firmwareBin;
    private byte[] firmwareChk;
    /** The release note the verlog hosts answer with. */
    public String releaseNote = "Fixes and improvements";
    /** Every URL asked, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts listening and makes itself the JVM's HTTP proxy. */
    public ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * Offers a newer firmware: the update host redirects to {@code name + ".zip"}, a zip holding a folder of that
     * name with {@code name.bin} and {@code name.chk} in it.
     */
    public void offerFirmware(String name, byte[] bin, byte[] chk) {
        firmwareName = name;
        firmwareBin = bin;
        firmwareChk = chk;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add("http://" + host + path + (query == null ? "" : "?" + query));
        if (host.startsWith("update.example") && path.equals("/update-ver.php")) {
            if (firmwareName == null) {
                send(exchange, 200, "no update".getBytes("UTF-8"));
            } else {
                exchange.getResponseHeaders().set("Location", "http://update.example/firmware/" + firmwareName + ".zip");
                send(exchange, 302, new byte[0]);
            }
        } else if (host.startsWith("update.example") && firmwareName != null
                && path.equals("/firmware/" + firmwareName + ".zip")) {
            send(exchange, 200, firmwareZip());
        } else if ((host.startsWith("vendor.example") || host.startsWith("firmware.example"))
                && path.equals("/verlog.php")) {
            send(exchange, 200, releaseNote.getBytes("UTF-8"));
        } else if (host.startsWith("api.geonames.org") && path.equals("/timezoneJSON")) {
            double lat = Double.parseDouble(param(query, "lat"));
            double lng = Double.parseDouble(param(query, "lng"));
            send(exchange, 200, ("{\"lat\":" + lat + ",\"lng\":" + lng + ",\"timezoneId\":\"" + zoneAt(lat, lng)
                    + "\"}").getBytes("UTF-8"));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private byte[] firmwareZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(firmwareName + "/" + firmwareName + ".bin"));
            zip.write(firmwareBin);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(firmwareName + "/" + firmwareName + ".chk"));
            zip.write(firmwareChk);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String zoneAt(double lat, double lng) {
        String zone = null;
        double best = Double.MAX_VALUE;
        for (Object[] z : ZONES) {
            double dLat = lat - (Double) z[1];
            double dLng = Math.abs(lng - (Double) z[2]);
            dLng = Math.min(dLng, 360 - dLng);
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                zone = (String) z[0];
            }
        }
        return zone;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Stops listening and stops being the JVM's proxy. */
    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
