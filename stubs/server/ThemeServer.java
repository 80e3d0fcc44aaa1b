// Stands in for the app's theme server (".../Resources/BG/Digital/" on downloads.example), which
// can't be had. It serves a folder of theme packs: each sub-folder named picture* holds an
// imglist*.json (background_img_list: id, title, file_name, file_size, upload_date, free) and
// its images. GET themelist.json lists the packs as OKHttpHelper.parse reads them (its version
// code is the newest file time, in seconds); GET <pack>.zip zips that folder; other paths serve
// the folder's files. Run by hand: java -cp target/classes server.ThemeServer PORT FOLDER
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Theme server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Serves folder on port (0: a free one) until stopped; the base URL is
     * http://localhost:PORT/.
     */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                String name = exchange.getRequestURI().getPath().substring(1);
                File file = new File(folder, name);
                if (name.equals("themelist.json")) {
                    send(exchange, 200, themeList(folder).getBytes(StandardCharsets.UTF_8));
                } else if (name.endsWith(".zip") && packs(folder).contains(name.substring(0, name.length() - 4))) {
                    send(exchange, 200, zip(new File(folder, name.substring(0, name.length() - 4))));
                } else if (!name.contains("..") && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static List<String> packs(File folder) {
        String[] names = folder.list((dir, name) -> name.startsWith("picture") && new File(dir, name).isDirectory());
        if (names == null) {
            return Collections.emptyList();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static String themeList(File folder) throws IOException {
        StringBuilder list = new StringBuilder();
        long newest = 0;
        for (String pack : packs(folder)) {
            long time = newest(new File(folder, pack));
            newest = Math.max(newest, time);
            list.append(list.length() == 0 ? "" : ",")
                    .append(String.format("{\"name\":\"%s\",\"data\":\"%s.zip\",\"file_size\":\"%d\",\"upload_date\":\"%s\"}",
                            pack, pack, zip(new File(folder, pack)).length, new SimpleDateFormat("yyyy-MM-dd").format(new Date(time))));
        }
        return "{\"version\":{\"code\":" + newest / 1000 + "},\"background_terse_list\":[" + list + "]}";
    }

    private static long newest(File dir) {
        long newest = dir.lastModified();
        for (File file : dir.listFiles()) {
            newest = Math.max(newest, file.lastModified());
        }
        return newest;
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles(File::isFile);
            Arrays.sort(files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
