// A stand-in of the shop server the app talks to (the .../clientapi/api/index/root API described in
// SHOP_API.md), for tests and the start command. It keeps its state (users, sessions, carts,
// addresses, orders, reviews) in memory; every start() is a fresh instance seeded from catalog.json.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    private static final String PREFIX = "/clientapi/api/index/root";
    private static final String[] ADDRESS_FIELDS = {"entry_gender", "entry_firstname", "entry_lastname",
            "entry_street_address", "entry_postcode", "entry_city", "entry_state", "entry_country_id", "entry_phone"};

    private static final class User {
        String email, password, firstname = "", lastname = "", nickname = "";
        int points, cartPoints;
        final List<Line> cart = new ArrayList<>();
        final List<JSONObject> addresses = new ArrayList<>();
    }

    private static final class Line {
        int id, productId, qty;
        Integer size; // option value, null for a product without sizes
    }

    private static final class Order {
        int id;
        String owner;
        JSONArray products;
        BigDecimal total;
        boolean paid;
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final String host;
    private final JSONArray categories, banners;
    private final JSONObject productContact;
    private final Map<Integer, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // sid -> email ("" = not logged in)
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int nextLine = 1, nextAddress = 1, nextOrder = 1001;

    public static ShopServer start() {
        try {
            return new ShopServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ShopServer() throws IOException {
        JSONObject cat;
        try (InputStream in = ShopServer.class.getResourceAsStream("catalog.json")) {
            if (in == null) throw new IOException("shopstub/catalog.json not on the class path");
            cat = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        categories = cat.getJSONArray("categories");
        banners = cat.getJSONArray("banners");
        productContact = cat.getJSONObject("productContact");
        JSONArray list = cat.getJSONArray("products");
        for (int i = 0; i < list.size(); i++) {
            JSONObject p = list.getJSONObject(i);
            p.put("positionID", i + 1);
            if (!p.containsKey("reviews")) p.put("reviews", new JSONArray());
            products.put(p.getIntValue("id"), p);
        }
        for (Object o : cat.getJSONArray("users")) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.email = j.getString("email");
            u.password = j.getString("password");
            u.firstname = j.getString("firstname");
            u.lastname = j.getString("lastname");
            u.nickname = j.getString("nickname");
            u.points = j.getIntValue("points");
            users.put(u.email, u);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shopstub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return host + PREFIX;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            }
            if (path.startsWith("/desc/")) {
                String html = description(path.substring(6));
                if (html != null) {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            JSONObject out = null;
            if (path.equals(PREFIX) || path.startsWith(PREFIX + "/")) {
                String rest = path.substring(PREFIX.length());
                String[] raw = (rest.startsWith("/") ? rest.substring(1) : rest).split("/", -1);
                List<String> seg = new ArrayList<>();
                for (String s : raw) seg.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
                Map<String, String> p = new HashMap<>();
                for (int i = 1; i < seg.size(); i += 2) p.put(seg.get(i), i + 1 < seg.size() ? seg.get(i + 1) : "");
                p.putAll(parseBody(new String(body, StandardCharsets.UTF_8).trim()));
                out = call(seg.get(0), p, ex.getRequestHeaders().getFirst("SID"));
            }
            sendJson(ex, out == null ? 404 : 200, out == null ? err() : out);
        } catch (RuntimeException e) {
            sendJson(ex, 400, err());
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseBody(String body) {
        Map<String, String> m = new HashMap<>();
        if (body.startsWith("{")) {
            JSONObject j = JSON.parseObject(body);
            for (String k : j.keySet()) m.put(k, j.getString(k));
        } else if (!body.isEmpty()) {
            for (String kv : body.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject o) throws IOException {
        String s = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
        send(ex, code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static byte[] png(String name) throws IOException {
        // Every image is a flat 40×40 square whose hue comes from the file name's hash, not a
        // product picture.
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        BufferedImage im = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) im.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(im, "png", bos);
        return bos.toByteArray();
    }

    private synchronized String description(String id) {
        JSONObject p = product(id);
        return p == null ? null : "<html><body><h1>" + p.getString("products_name") + "</h1><p>"
                + p.getString("description") + "</p></body></html>";
    }

    // ---- helpers ----

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok() {
        return obj("status", "OK");
    }

    private static JSONObject err() {
        return obj("status", "ERR");
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject product(String id) {
        Integer i = toInt(id);
        return i == null ? null : products.get(i);
    }

    private String img(String name) {
        return host + "/img/" + name;
    }

    private String mainImage(JSONObject p) {
        return img("p" + p.getIntValue("id") + "_0.png");
    }

    private LocalDate saleEnd(JSONObject p) {
        return LocalDate.now().plusDays(p.getIntValue("saleDays"));
    }

    private static JSONObject sizes(JSONObject p) {
        JSONObject s = p.getJSONObject("sizes");
        return s != null ? s : obj("selectName", "", "options", new JSONArray());
    }

    private static String optionName(JSONObject p, int value) {
        for (Object o : sizes(p).getJSONArray("options")) {
            JSONObject opt = (JSONObject) o;
            if (opt.getIntValue("selectOptionValue") == value) return opt.getString("selectOptionName");
        }
        return null;
    }

    private JSONObject category(String classid) {
        for (Object o : categories) if (((JSONObject) o).getString("classid").equals(classid)) return (JSONObject) o;
        return null;
    }

    private List<JSONObject> children(String parentId) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : categories)
            if (((JSONObject) o).getString("parentId").equals(parentId)) l.add((JSONObject) o);
        return l;
    }

    private JSONObject tree(JSONObject c) {
        JSONArray son = new JSONArray();
        for (JSONObject ch : children(c.getString("classid"))) son.add(tree(ch));
        return obj("classid", c.getString("classid"), "name", c.getString("name"),
                "parentId", c.getIntValue("parentId"), "hasSub", !son.isEmpty(), "son", son);
    }

    private boolean isUnder(String cat, String classid) {
        for (JSONObject c = category(cat); c != null; c = category(c.getString("parentId")))
            if (c.getString("classid").equals(classid)) return true;
        return false;
    }

    private List<JSONObject> reviews(JSONObject p) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : p.getJSONArray("reviews")) l.add((JSONObject) o);
        Collections.reverse(l); // later-added first among equal dates
        l.sort(Comparator.comparing((JSONObject r) -> r.getString("date_added")).reversed());
        return l;
    }

    private JSONObject homeItem(JSONObject p, boolean withBuyer) {
        LocalDate end = saleEnd(p);
        JSONObject o = obj("product_id", p.getIntValue("id"), "positionID", p.getIntValue("positionID"),
                "Title", p.getString("title"), "image", mainImage(p), "price", p.getString("price"),
                "original_price", p.getIntValue("original_price"), "PriceHistory", p.getString("PriceHistory"),
                "Discount", p.getString("Discount"), "date_year", end.getYear(),
                "date_month", end.getMonthValue(), "date_day", end.getDayOfMonth());
        if (withBuyer) o.put("buyer", p.getIntValue("buyer"));
        else o.put("review_count", p.getJSONArray("reviews").size());
        return o;
    }

    private Object listPart(String part, Map<String, String> p) {
        JSONArray a = new JSONArray();
        switch (part) {
            case "getBanner":
                for (Object b : banners) a.add(img((String) b));
                return a;
            case "getHomeSection":
                for (JSONObject pr : products.values()) if (pr.getBooleanValue("recommended")) a.add(homeItem(pr, true));
                return obj("recommended", a);
            case "getProductsList":
                if ("onSale".equals(p.get("type"))) {
                    for (JSONObject pr : products.values()) if (pr.getBooleanValue("onSale")) a.add(homeItem(pr, false));
                    return a;
                }
                String classid = p.get("classid");
                if (!"classProductsList".equals(p.get("type")) || classid == null || category(classid) == null) return null;
                for (JSONObject pr : products.values()) {
                    if (!isUnder(pr.getString("category"), classid)) continue;
                    a.add(obj("positionID", pr.getIntValue("positionID"), "product_id", pr.getString("id"),
                            "Title", pr.getString("title"), "PriceHistory", pr.getString("PriceHistory"),
                            "Price", pr.getString("price"), "Image", mainImage(pr)));
                }
                return a;
            default:
                return null;
        }
    }

    private JSONObject productInfo(JSONObject p) {
        int id = p.getIntValue("id");
        JSONArray other = new JSONArray();
        for (int i = 1; i <= p.getIntValue("otherImages"); i++) other.add(img("p" + id + "_" + i + ".png"));
        JSONObject contact = new JSONObject(true);
        for (String k : new String[]{"Contact Us", "Processing Time", "Shipping Time"})
            contact.put(k, p.containsKey(k) ? p.getJSONArray(k) : productContact.getJSONArray(k));
        JSONObject s = sizes(p);
        JSONArray opts = new JSONArray();
        for (Object o : s.getJSONArray("options")) {
            JSONObject opt = (JSONObject) o;
            opts.add(obj("selectOptionName", opt.getString("selectOptionName"),
                    "selectOptionValue", opt.getIntValue("selectOptionValue")));
        }
        LocalDate end = saleEnd(p);
        return obj("positionID", p.getIntValue("positionID"), "Price", p.getString("price"),
                "PriceHistory", p.getString("PriceHistory"), "Discount", p.getString("Discount"),
                "Title", p.getString("title"), "title", p.getString("title"), "Image", mainImage(p),
                "otherImage", other, "date_year", String.valueOf(end.getYear()),
                "date_month", String.valueOf(end.getMonthValue()), "date_day", String.valueOf(end.getDayOfMonth()),
                "original_price", p.getIntValue("original_price"), "products_name", p.getString("products_name"),
                "description", p.getString("description"), "short_description", p.getString("short_description"),
                "products_description_url", host + "/desc/" + id, "getProductContact", contact,
                "product_size", obj("data", obj("selectName", s.getString("selectName"), "selectOption", opts)));
    }

    private JSONArray cartInfo(User u) {
        JSONArray a = new JSONArray();
        for (Line l : u.cart) {
            JSONObject p = products.get(l.productId);
            JSONObject size = l.size == null ? new JSONObject() : obj("1",
                    obj("selectOptionDisplay", optionName(p, l.size), "selectOptionValue", l.size));
            a.add(obj("quote_item_id", String.valueOf(l.id), "productID", String.valueOf(l.productId),
                    "productImage", mainImage(p), "productName", p.getString("products_name"),
                    "productPrice", p.getString("price"), "qty", l.qty, "sizeInfo", size));
        }
        return a;
    }

    private Line line(User u, String id) {
        Integer i = toInt(id);
        for (Line l : u.cart) if (i != null && l.id == i) return l;
        return null;
    }

    private Order order(User u, String id) {
        Integer i = toInt(id);
        Order o = i == null ? null : orders.get(i);
        return o != null && o.owner.equals(u.email) ? o : null;
    }

    private static boolean luhn(String card) {
        if (card == null || !card.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private JSONObject pay(Order o, User u, String card) {
        if (!luhn(card)) return obj("status", "ERR", "orderNo", String.valueOf(o.id));
        o.paid = true;
        u.points += o.total.setScale(0, RoundingMode.FLOOR).intValue();
        for (Object x : o.products) {
            JSONObject item = (JSONObject) x;
            JSONObject p = products.get(item.getIntValue("products_id"));
            p.put("buyer", p.getIntValue("buyer") + item.getIntValue("products_quantity"));
        }
        return obj("status", "OK", "orderNo", String.valueOf(o.id));
    }

    // ---- the calls ----

    private synchronized JSONObject call(String name, Map<String, String> p, String sid) {
        User u = sid == null ? null : users.get(sessions.get(sid));
        switch (name) {
            case "getZenID": {
                String s = UUID.randomUUID().toString().replace("-", "");
                sessions.put(s, "");
                return ok().fluentPut("data", obj("sid", s));
            }
            case "addUser": {
                String email = p.get("email"), pw = p.get("password");
                if (email == null || email.isEmpty() || pw == null || pw.isEmpty() || users.containsKey(email)) return err();
                User nu = new User();
                nu.email = email;
                nu.password = pw;
                users.put(email, nu);
                return ok();
            }
            case "userLogIn": {
                User lu = users.get(p.get("email"));
                if (sid == null || !sessions.containsKey(sid) || lu == null || !lu.password.equals(p.get("password")))
                    return err();
                sessions.put(sid, lu.email);
                return ok().fluentPut("data", obj("firstname", lu.firstname, "lastname", lu.lastname, "nickname", lu.nickname));
            }
            case "getAllSortCategory": {
                JSONArray a = new JSONArray();
                for (JSONObject c : children("0")) a.add(tree(c));
                return ok().fluentPut("data", a);
            }
            case "getClassList": {
                String classid = p.get("classid");
                if (classid != null && category(classid) == null) return err();
                JSONArray a = new JSONArray();
                for (JSONObject c : children(classid == null ? "0" : classid))
                    a.add(obj("classid", c.getString("classid"), "name", c.getString("name")));
                return ok().fluentPut("data", a);
            }
            case "getProductInfo": {
                JSONObject pr = product(p.get("product_id"));
                return pr == null ? err() : ok().fluentPut("data", productInfo(pr));
            }
            case "getProductReviewList": {
                JSONObject pr = product(p.get("products_id"));
                if (pr == null) return err();
                JSONArray a = new JSONArray();
                for (JSONObject r : reviews(pr)) a.add(obj("customers_name", r.getString("customers_name"),
                        "date_added", r.getString("date_added"), "reviews_text", r.getString("reviews_text")));
                return obj("status", "OK", "name", pr.getString("products_name"), "image", mainImage(pr), "data", a);
            }
            case "addProductReviews": {
                JSONObject pr = product(p.get("products_id"));
                if (pr == null || toInt(p.get("reviews_rating")) == null || p.get("customers_name") == null
                        || p.get("reviews_text") == null) return err();
                pr.getJSONArray("reviews").add(obj("customers_name", p.get("customers_name"),
                        "date_added", LocalDate.now().toString(), "reviews_text", p.get("reviews_text")));
                return ok();
            }
            default:
                break;
        }
        if (name.equals("getProductsList") || name.contains(",")) {
            String[] parts = name.split(",");
            if (parts.length == 1) {
                Object d = listPart(name, p);
                return d == null ? err() : ok().fluentPut("data", d);
            }
            JSONObject data = new JSONObject(true);
            for (String part : parts) {
                Object d = listPart(part, p);
                if (d == null) return err();
                data.put(part, d);
            }
            return ok().fluentPut("data", data);
        }
        // the rest needs a session bound to a user
        switch (name) {
            case "getAppCart": case "getUserAddress": case "addUserAddress": case "saveOneStepOrder":
            case "getMyOrder": case "delOrder": case "doCapture": break;
            default: return null;
        }
        if (u == null) return err();
        switch (name) {
            case "getAppCart":
                return cart(u, p);
            case "getUserAddress": {
                JSONArray a = new JSONArray();
                a.addAll(u.addresses);
                return ok().fluentPut("data", a);
            }
            case "addUserAddress": {
                String id = String.valueOf(nextAddress++);
                JSONObject a = obj("address_book_id", id);
                for (String f : ADDRESS_FIELDS) a.put(f, p.getOrDefault(f, ""));
                a.put("customers_email_address", u.email);
                u.addresses.add(a);
                return ok().fluentPut("address_book_id", id);
            }
            case "saveOneStepOrder": {
                if (u.cart.isEmpty()) return err();
                Order o = new Order();
                o.id = nextOrder++;
                o.owner = u.email;
                o.products = new JSONArray();
                BigDecimal sum = BigDecimal.ZERO;
                for (Line l : u.cart) {
                    JSONObject pr = products.get(l.productId);
                    sum = sum.add(new BigDecimal(pr.getString("price")).multiply(BigDecimal.valueOf(l.qty)));
                    o.products.add(obj("products_id", l.productId, "products_quantity", l.qty,
                            "products_name", pr.getString("products_name"), "final_price", pr.getString("price"),
                            "products_image", mainImage(pr)));
                }
                int spent = Math.min(u.cartPoints, u.points);
                o.total = sum.subtract(BigDecimal.valueOf(spent).divide(BigDecimal.TEN)).max(BigDecimal.ZERO);
                u.points -= spent;
                u.cart.clear();
                u.cartPoints = 0;
                orders.put(o.id, o);
                return pay(o, u, p.get("cardNo"));
            }
            case "getMyOrder": {
                String type = p.get("type");
                if (!"getNoPaid".equals(type) && !"getOrderComplete".equals(type)) return err();
                List<Order> mine = new ArrayList<>(orders.values());
                Collections.reverse(mine); // newest first
                JSONArray a = new JSONArray();
                for (Order o : mine) {
                    if (!o.owner.equals(u.email) || o.paid != type.equals("getOrderComplete")) continue;
                    int n = 0;
                    for (Object x : o.products) n += ((JSONObject) x).getIntValue("products_quantity");
                    a.add(obj("orderID", String.valueOf(o.id), "orderNumber", "SB-" + o.id, "totalNum", n,
                            "products", o.products));
                }
                return ok().fluentPut("data", a);
            }
            case "delOrder": {
                Order o = order(u, p.get("orderID"));
                if (o == null) return err();
                orders.remove(o.id);
                return ok();
            }
            default: { // doCapture
                Order o = order(u, p.get("orderId"));
                return o == null || o.paid ? err() : pay(o, u, p.get("cardNo"));
            }
        }
    }

    private JSONObject cart(User u, Map<String, String> p) {
        String action = p.get("action");
        if (action == null) {
            String email = p.get("useremail"), pw = p.get("password");
            if ((email != null && !email.equals(u.email)) || (pw != null && !pw.equals(u.password))) return err();
            return obj("status", "OK", "point", u.points, "cartInfo", cartInfo(u));
        }
        switch (action) {
            case "app_add_product": {
                JSONObject pr = product(p.get("products_id"));
                Integer qty = p.containsKey("cart_qantity") ? toInt(p.get("cart_qantity")) : Integer.valueOf(1);
                if (pr == null || qty == null || qty < 1) return err();
                Integer size = null;
                String selectName = sizes(pr).getString("selectName");
                if (!selectName.isEmpty()) {
                    size = toInt(p.get(selectName));
                    if (size == null || optionName(pr, size) == null) return err();
                }
                Line found = null;
                for (Line l : u.cart)
                    if (l.productId == pr.getIntValue("id") && Objects.equals(l.size, size)) found = l;
                if (found != null) found.qty += qty;
                else {
                    Line l = new Line();
                    l.id = nextLine++;
                    l.productId = pr.getIntValue("id");
                    l.qty = qty;
                    l.size = size;
                    u.cart.add(l);
                }
                return obj("status", "OK", "cartInfo", cartInfo(u));
            }
            case "app_update_product": {
                Line l = line(u, p.get("quoteItemId"));
                Integer qty = toInt(p.get("cart_quantity"));
                if (l == null || qty == null || qty < 1) return err();
                l.qty = qty;
                return obj("status", "OK", "cartInfo", cartInfo(u));
            }
            case "app_remove_product": {
                Line l = line(u, p.get("quote_item_id"));
                if (l == null) return err();
                u.cart.remove(l);
                return ok();
            }
            case "app_update_point": {
                Integer n = toInt(p.get("point"));
                if (n == null || n < 0 || n > u.points) return err();
                u.cartPoints = n;
                return ok();
            }
            default:
                return null;
        }
    }
}
