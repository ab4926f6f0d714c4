// Stand-in for the YesCard web service (".../sworldwebservice/sworld/mobileservices/..."):
// an in-process HTTP server on 127.0.0.1 that answers the app's calls from yescard-data.json
// and from what earlier requests changed. Deal images are served from this server too.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import stubserver.YesCardData.Deal;
import stubserver.YesCardData.Member;

public class YesCardServer {
    private static final String PREFIX = "/sworldwebservice/sworld/mobileservices/";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final YesCardData data;
    private final HttpServer server;
    private final ExecutorService executor;

    private YesCardServer(YesCardData data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "yescard-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Loads "/yescard-data.json" from the class path and starts on a free port. */
    public static YesCardServer start() throws IOException {
        YesCardServer s = new YesCardServer(
                new YesCardData(YesCardServer.class.getResourceAsStream("/yescard-data.json")));
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = read(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : url();
            String path = exchange.getRequestURI().getPath();
            synchronized (data) {
                if (path.startsWith("/images/")) {
                    reply = image(path.substring("/images/".length()));
                } else if (path.startsWith(PREFIX)) {
                    reply = route(path.substring(PREFIX.length()).split("/", -1), body, base);
                } else {
                    reply = null;
                }
            }
        } catch (NumberFormatException e) {
            reply = null;
        } catch (RuntimeException e) {
            reply = new Reply(500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, TEXT, "Not found".getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String[] p, String body, String base) {
        String op = p[0];
        int n = p.length;
        String token = n > 1 ? p[1] : "";
        if (op.equals("getcategories") && n == 1) {
            return json(data.categories);
        } else if (op.equals("gethotdeals") && n == 4) {
            Filter f = new Filter();
            f.hot = true;
            return deals(page(f.apply(data), p[2], p[3]), token, base);
        } else if (op.equals("getdealbyarea") && n == 5) {
            Filter f = new Filter();
            f.area = p[2];
            return deals(page(f.apply(data), p[3], p[4]), token, base);
        } else if (op.equals("getdealsbydiscount") && n == 5) {
            Filter f = new Filter();
            f.discount = Integer.parseInt(p[2]);
            return deals(page(f.apply(data), p[3], p[4]), token, base);
        } else if (op.equals("getdeals") && n == 4) {
            List<Deal> list = new Filter().apply(data);
            Collections.reverse(list);
            return deals(page(list, p[2], p[3]), token, base);
        } else if (op.equals("getdealbycategory") && n == 5) {
            Filter f = new Filter();
            f.alias = p[2];
            return deals(page(f.apply(data), p[3], p[4]), token, base);
        } else if (op.equals("searchtopdealcomment") && n == 8) {
            Filter f = new Filter();
            f.categoryId = Integer.parseInt(p[2]);
            f.hot = !"0".equals(p[3]);
            f.city = p[5];
            f.district = p[6];
            f.discount = Integer.parseInt(p[7]);
            f.text = body;
            List<Deal> list = f.apply(data);
            Collections.sort(list, new Comparator<Deal>() {
                @Override
                public int compare(Deal a, Deal b) {
                    return data.commentCount(b) - data.commentCount(a);
                }
            });
            int number = Integer.parseInt(p[4]);
            return deals(number > 0 && list.size() > number ? list.subList(0, number) : list, token, base);
        } else if (op.equals("searchdeals") && n == 2) {
            if (YesCardData.isEmpty(body)) {
                return deals(Collections.<Deal>emptyList(), token, base);
            }
            Filter f = new Filter();
            f.text = body;
            return deals(f.apply(data), token, base);
        } else if (op.equals("searchdealnearuserbycatecitytown") && n == 9) {
            Filter f = new Filter();
            f.alias = p[2];
            f.hot = "1".equals(p[3]);
            f.city = p[4];
            f.district = p[5];
            f.discount = Integer.parseInt(p[6]);
            f.text = body;
            List<Deal> list = f.apply(data);
            double lat = Double.parseDouble(p[7]);
            double lng = Double.parseDouble(p[8]);
            if (lat != 0 || lng != 0) {
                Collections.sort(list, YesCardData.byDistance(lat, lng));
            }
            return deals(list, token, base);
        } else if (op.equals("getdealnearuser") && n == 4) {
            double lat = Double.parseDouble(p[2]);
            double lng = Double.parseDouble(p[3]);
            List<Deal> list = new ArrayList<>();
            for (Deal deal : data.deals) {
                if (YesCardData.km(lat, lng, deal.lat, deal.lng) <= YesCardData.NEARBY_KM) {
                    list.add(deal);
                }
            }
            Collections.sort(list, YesCardData.byDistance(lat, lng));
            List<DealsLocation> out = new ArrayList<>();
            for (Deal deal : list) {
                out.add(new DealsLocation(deal));
            }
            return json(out);
        } else if (op.equals("getdealdetailbyid") && n == 3) {
            Deal deal = data.deal(Integer.parseInt(p[2]));
            return deal == null ? null : json(data.detailJson(deal, base));
        } else if (op.equals("getcommentsofdeal") && n == 3) {
            return json(data.comments(Integer.parseInt(p[2])));
        } else if (op.equals("postdealcomment") && n == 3) {
            return text(data.addComment(Integer.parseInt(p[2]), body));
        } else if (op.equals("useractionondeal") && n == 4) {
            return text(data.userAction(token, p[2], Integer.parseInt(p[3])));
        } else if (op.equals("register") && n == 1) {
            return text(data.register(YesCardData.form(parse(body))));
        } else if (op.equals("activeuser") && n == 1) {
            return text(data.activate(YesCardData.form(parse(body))));
        } else if (op.equals("updateduser") && n == 2) {
            return text(data.updateUser(token, YesCardData.form(parse(body))));
        } else if (op.equals("getpoint") && n == 2) {
            return json(data.point(token));
        } else if (n == 2 && (op.equals("getmembercards") || op.equals("getgiftcards")
                || op.equals("getscratchcards") || op.equals("gethistorytransaction"))) {
            Member m = data.member(token);
            if (m == null) {
                return json(Collections.emptyList());
            } else if (op.equals("getmembercards")) {
                return json(m.membercards);
            } else if (op.equals("getgiftcards")) {
                return json(m.giftcards);
            } else if (op.equals("getscratchcards")) {
                return json(m.scratchcards);
            }
            return json(m.transactions);
        }
        return null;
    }

    /** Deal filters; a null or "0" value means no filter. Results are sorted by id. */
    private static class Filter {
        String alias, area, city, district, text;
        int categoryId, discount;
        boolean hot;

        List<Deal> apply(YesCardData data) {
            List<Deal> list = new ArrayList<>();
            for (Deal d : data.deals) {
                if ((hot && d.hot != 1)
                        || (set(alias) && !alias.equals(data.aliname(d.category_id)))
                        || (categoryId != 0 && d.category_id != categoryId)
                        || (set(area) && !area.equals(d.area))
                        || (set(city) && !city.equals(d.city))
                        || (set(district) && !district.equals(d.district))
                        || d.discount < discount
                        || (!YesCardData.isEmpty(text) && !YesCardData.matches(d, text))) {
                    continue;
                }
                list.add(d);
            }
            Collections.sort(list, new Comparator<Deal>() {
                @Override
                public int compare(Deal a, Deal b) {
                    return a.id - b.id;
                }
            });
            return list;
        }

        private static boolean set(String s) {
            return s != null && !s.isEmpty() && !"0".equals(s);
        }
    }

    private static class DealsLocation {
        final String slat, lng, title, address;

        DealsLocation(Deal deal) {
            slat = String.valueOf(deal.lat);
            lng = String.valueOf(deal.lng);
            title = deal.title;
            address = deal.address;
        }
    }

    private static List<Deal> page(List<Deal> list, String index, String size) {
        int from = Math.max(0, Integer.parseInt(index));
        int count = Math.max(0, Integer.parseInt(size));
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + count));
    }

    private Reply deals(List<Deal> list, String token, String base) {
        return json(data.dealsJson(list, token, base));
    }

    private Reply json(Object o) {
        return new Reply(200, JSON, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String s) {
        return new Reply(200, TEXT, s.getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement parse(String body) {
        try {
            return gson.fromJson(body, JsonElement.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A small solid PNG per deal, its colour taken from the deal id. */
    private Reply image(String name) {
        if (!name.endsWith(".png") || data.deal(Integer.parseInt(name.replace(".png", ""))) == null) {
            return null;
        }
        int id = Integer.parseInt(name.replace(".png", ""));
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.6f, 0.9f);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) != -1; ) {
            out.write(buf, 0, r);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
