// Stand-in for the YesCard web service's back end: the data from yescard-data.json plus
// everything that requests change (counters, comments, users, tokens). Used by YesCardServer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class YesCardData {
    static final String DEFAULT_TOKEN = "tokenyesmobiledefault";
    static final double NEARBY_KM = 5.0;

    static class Category {
        String id, name, aliname;
    }

    static class Deal {
        int id, category_id, discount, hot, liked, shared, checkin;
        String title, desc, area, city, district, address, expanddate, content, usecodition;
        double lat, lng;
        List<String> comments;
    }

    static class Comment {
        int id;
        String content;

        Comment(int id, String content) {
            this.id = id;
            this.content = content;
        }
    }

    static class Point {
        int id, member_id, avalable, used, totial, activedmember;
    }

    static class Card {
        int id;
        String duration, serial, card;
    }

    static class Transaction {
        String date, location;
        long payment;
    }

    static class Member {
        int id;
        String phone, name;
        Point point;
        List<Card> membercards, giftcards, scratchcards;
        List<Transaction> transactions;
    }

    private static class File {
        List<Category> categories;
        List<Deal> deals;
        List<Member> members;
    }

    final List<Category> categories;
    final List<Deal> deals;
    final List<Member> members;
    private final Map<Integer, List<Comment>> comments = new HashMap<>();
    private int nextCommentId = 1;
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, String> activeCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> userActions = new HashSet<>();
    private final Random random = new Random();

    YesCardData(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("yescard-data.json is not on the class path");
        }
        File file;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            file = new Gson().fromJson(reader, File.class);
        }
        categories = file.categories;
        deals = file.deals;
        members = file.members;
        for (Deal deal : deals) {
            List<Comment> list = new ArrayList<>();
            if (deal.comments != null) {
                for (String text : deal.comments) {
                    list.add(new Comment(nextCommentId++, text));
                }
            }
            comments.put(deal.id, list);
        }
    }

    Deal deal(int id) {
        for (Deal deal : deals) {
            if (deal.id == id) {
                return deal;
            }
        }
        return null;
    }

    String aliname(int categoryId) {
        for (Category category : categories) {
            if (category.id.equals(String.valueOf(categoryId))) {
                return category.aliname;
            }
        }
        return "";
    }

    /** The deal as the app's Deals, for the caller behind the token; images come from base. */
    JsonObject dealJson(Deal deal, String token, String base) {
        String who = identity(token);
        JsonObject o = new JsonObject();
        o.addProperty("id", deal.id);
        o.addProperty("category_id", deal.category_id);
        o.addProperty("title", deal.title);
        o.addProperty("image_ext", "png");
        o.addProperty("base64_image", base + "/images/" + deal.id + ".png");
        o.addProperty("desc", deal.desc);
        o.addProperty("category", aliname(deal.category_id));
        o.addProperty("area", deal.area);
        o.addProperty("expanddate", deal.expanddate);
        o.addProperty("liked", deal.liked);
        o.addProperty("shared", deal.shared);
        o.addProperty("commented", comments.get(deal.id).size());
        o.addProperty("discount", deal.discount);
        o.addProperty("linkdetail", base + "/deal/" + deal.id);
        o.addProperty("usercheckin", userActions.contains(who + "|checkin|" + deal.id) ? 1 : 0);
        o.addProperty("userliked", userActions.contains(who + "|liked|" + deal.id) ? 1 : 0);
        o.addProperty("checkin", deal.checkin);
        o.addProperty("hot", deal.hot);
        return o;
    }

    JsonArray dealsJson(List<Deal> list, String token, String base) {
        JsonArray array = new JsonArray();
        for (Deal deal : list) {
            array.add(dealJson(deal, token, base));
        }
        return array;
    }

    JsonObject detailJson(Deal deal, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("content", deal.content);
        o.addProperty("usecodition", deal.usecodition);
        o.addProperty("sharedlink", base + "/deal/" + deal.id);
        o.addProperty("lat", deal.lat);
        o.addProperty("lng", deal.lng);
        return o;
    }

    int commentCount(Deal deal) {
        return comments.get(deal.id).size();
    }

    /** Newest first. */
    List<Comment> comments(int dealId) {
        List<Comment> list = new ArrayList<>(comments.containsKey(dealId)
                ? comments.get(dealId) : Collections.<Comment>emptyList());
        Collections.reverse(list);
        return list;
    }

    String addComment(int dealId, String text) {
        if (deal(dealId) == null || text.trim().isEmpty()) {
            return "1";
        }
        comments.get(dealId).add(new Comment(nextCommentId++, text));
        return "0";
    }

    String userAction(String token, String action, int dealId) {
        Deal deal = deal(dealId);
        if (deal == null) {
            return "1";
        }
        if ("checkin".equals(action)) {
            deal.checkin++;
        } else if ("liked".equals(action)) {
            deal.liked++;
        } else if ("shared".equals(action)) {
            deal.shared++;
        } else {
            return "1";
        }
        userActions.add(identity(token) + "|" + action + "|" + dealId);
        return "0";
    }

    /** The registered phone behind a token, else the token itself. */
    private String identity(String token) {
        String phone = tokens.get(token);
        return phone != null ? "phone:" + phone : "token:" + token;
    }

    Member member(String token) {
        String phone = tokens.get(token);
        if (phone == null) {
            return null;
        }
        for (Member member : members) {
            if (member.phone.equals(phone)) {
                return member;
            }
        }
        return null;
    }

    Point point(String token) {
        Member member = member(token);
        Point point = new Point();
        if (member != null) {
            point = member.point;
            point.member_id = member.id;
        }
        return point;
    }

    String register(Map<String, String> form) {
        for (String key : new String[] {"username", "telephone", "birthday", "email"}) {
            if (isEmpty(form.get(key))) {
                return "";
            }
        }
        String phone = form.get("telephone");
        users.put(phone, new LinkedHashMap<>(form));
        String code = String.valueOf(100000 + random.nextInt(900000));
        activeCodes.put(phone, code);
        return code;
    }

    String activate(Map<String, String> form) {
        String phone = form.get("telephone");
        String code = form.get("activecode");
        if (isEmpty(phone) || isEmpty(code) || !code.equals(activeCodes.get(phone))) {
            return "";
        }
        activeCodes.remove(phone);
        users.get(phone).putAll(form);
        return newToken(phone);
    }

    String updateUser(String token, Map<String, String> form) {
        String phone = tokens.remove(token);
        if (phone == null) {
            return "";
        }
        Map<String, String> user = users.remove(phone);
        if (user == null) {
            user = new LinkedHashMap<>();
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!isEmpty(e.getValue())) {
                user.put(e.getKey(), e.getValue());
            }
        }
        String newPhone = isEmpty(user.get("telephone")) ? phone : user.get("telephone");
        users.put(newPhone, user);
        return newToken(newPhone);
    }

    private String newToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    static Map<String, String> form(JsonElement json) {
        Map<String, String> form = new LinkedHashMap<>();
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    form.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return form;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean matches(Deal deal, String text) {
        String needle = Normalizer.normalize(text.trim(), Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
        String hay = Normalizer.normalize(deal.title + "\n" + deal.desc, Normalizer.Form.NFC);
        return hay.toLowerCase(Locale.ROOT).contains(needle);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static Comparator<Deal> byDistance(final double lat, final double lng) {
        return new Comparator<Deal>() {
            @Override
            public int compare(Deal a, Deal b) {
                return Double.compare(km(lat, lng, a.lat, a.lng), km(lat, lng, b.lat, b.lng));
            }
        };
    }
}
