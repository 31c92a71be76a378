/*
 * Stand-in for the seller's shop server (api_app.php and mobile/supplier/*.php), which can't be
 * had here. It answers the app's calls from the data file beside it (sellers, goods categories,
 * orders) and keeps the shop categories and goods that the app adds, with their photos.
 * Start from the project folder: java stubs/server/ShopServer.java PORT [DATA_FILE]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Loads the data file's seller, category and order lines into lists, then sends every request to
 * handle, which is synchronized so one request at a time reads and grows them. handle merges query
 * and body fields into one map, body fields winning, and routes by path and act; api builds its
 * JSON by hand. Added categories and goods live only in memory, and photos go to a new temporary
 * folder on each run.
 */
public class ShopServer {

    private final List<String[]> sellers = new ArrayList<>();
    private final List<String[]> goodsCategories = new ArrayList<>();
    private final List<String[]> orders = new ArrayList<>();
    /** Kept shop categories: id, name, measure unit. */
    private final List<String[]> shopCategories = new ArrayList<>();
    /** Kept goods: the fields the app sent, and the saved photo. */
    private final List<Map<String, String>> goods = new ArrayList<>();
    private final Path photos;

    ShopServer(Path data, Path photos) throws IOException {
        this.photos = photos;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (line.startsWith("seller\t")) {
                sellers.add(fields);
            } else if (line.startsWith("category\t")) {
                goodsCategories.add(fields);
            } else if (line.startsWith("order\t")) {
                orders.add(fields);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/shop.tsv");
        ShopServer shop = new ShopServer(data, Files.createTempDirectory("shop-photos"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                shop.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "application/json", "{\"status\":\"0\",\"message\":" + quote(String.valueOf(e)) + "}");
            }
        });
        server.start();
        System.out.println("shop server on http://127.0.0.1:" + port + ", photos in " + shop.photos);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new HashMap<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api_app.php")) {
            String json = api(String.valueOf(params.get("act")), params, files);
            reply(exchange, json == null ? 404 : 200, "application/json", json == null ? "{\"status\":\"0\",\"message\":\"未知操作\"}" : json);
        } else if (path.equals("/mobile/supplier/privilege.php") && "signin".equals(params.get("act"))) {
            String[] seller = seller(params.get("username"), params.get("password"));
            reply(exchange, seller == null ? 403 : 200, "text/html; charset=utf-8", seller == null
                    ? page("登录失败", "<p>用户名或密码错误</p>")
                    : page(seller[1] + " 的店铺", "<p>商品 " + goods.size() + " 件</p>"));
        } else if (path.equals("/mobile/supplier/order.php") && "list".equals(params.get("act"))) {
            StringBuilder rows = new StringBuilder("<table><tr><th>单号</th><th>卖家</th><th>商品</th><th>数量</th><th>金额</th></tr>");
            for (String[] order : orders) {
                rows.append("<tr><td>").append(String.join("</td><td>", List.of(order).subList(1, 6))).append("</td></tr>");
            }
            reply(exchange, 200, "text/html; charset=utf-8", page("订单列表", rows + "</table>"));
        } else {
            reply(exchange, 404, "text/html; charset=utf-8", page("404", "<p>" + path + "</p>"));
        }
    }

    private String api(String act, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        switch (act) {
            case "mobile_login": {
                String name = params.get("username");
                if (isEmpty(name) || isEmpty(params.get("password"))) {
                    return status("0", "用户名和密码不能为空");
                }
                if (seller(name, params.get("password")) != null) {
                    return status("1", "登录成功");
                }
                return status("0", seller(name, null) == null ? "用户不存在" : "密码错误");
            }
            case "goods_cat": {
                List<String[]> children = new ArrayList<>();
                for (String[] category : goodsCategories) {
                    if (category[2].equals(params.get("shop_cat_id"))) {
                        children.add(new String[]{category[1], category[3]});
                    }
                }
                return info(children, "cat_id", "cat_name");
            }
            case "shop_cat_add": {
                if (isEmpty(params.get("cat_name")) || isEmpty(params.get("measure_unit"))) {
                    return status("0", "分类名称和数量单位不能为空");
                }
                // Ids are the list size plus one, so categories get 1, 2, 3 in the order they are
                // added.
                shopCategories.add(new String[]{String.valueOf(shopCategories.size() + 1), params.get("cat_name"), params.get("measure_unit")});
                return status("1", "添加成功");
            }
            case "shop_cat_list":
                return info(shopCategories, "cat_id", "cat_name", "measure_unit");
            case "shop_goods_add": {
                for (String field : new String[]{"cat_id", "goods_name", "goods_number", "market_price", "shop_price", "shop_cat_id", "files"}) {
                    if (isEmpty(params.get(field)) && !files.containsKey(field)) {
                        return "{\"status\":\"0\",\"result\":\"fail\",\"message\":" + quote("缺少 " + field) + "}";
                    }
                }
                Map<String, String> item = new HashMap<>(params);
                Path photo = photos.resolve((goods.size() + 1) + ".jpg");
                Files.write(photo, files.get("files"));
                item.put("photo", photo.toString());
                goods.add(item);
                System.out.println("goods added: " + item);
                return "{\"status\":\"1\",\"result\":\"success\",\"message\":\"上传成功\"}";
            }
            default:
                return null;
        }
    }

    private String[] seller(String name, String password) {
        for (String[] seller : sellers) {
            if (seller[1].equals(name) && (password == null || seller[2].equals(password))) {
                return seller;
            }
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String status(String status, String message) {
        return "{\"status\":" + quote(status) + ",\"message\":" + quote(message) + "}";
    }

    private static String info(List<String[]> records, String... names) {
        StringJoiner list = new StringJoiner(",", "{\"info\":[", "]}");
        for (String[] record : records) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            for (int i = 0; i < names.length; i++) {
                object.add(quote(names[i]) + ":" + quote(record[i]));
            }
            list.add(object.toString());
        }
        return list.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Splits a multipart/form-data body into its fields and its files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String headers = part.substring(0, end);
            String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
            // ISO-8859-1 maps each byte to one char and back, so photo bytes survive the string
            // split; the two chars dropped are the CRLF before the next boundary.
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                files.put(key, content);
            } else {
                params.put(key, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
