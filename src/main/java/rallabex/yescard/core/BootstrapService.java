/*
 * Client for the card and deals web service. Each public method builds a URL from serverUrl, a
 * fixed service path and, for most calls, the token as a path segment, then sends a GET, or a POST
 * with a JSON body, through execute. execute applies timeouts and rejects any status other than
 * 200 or 204, and fromJson turns the response body into typed lists or objects with the shared
 * GSON instance. The library's unchecked HttpRequestException is unwrapped to its IOException
 * cause, so every call fails with one checked type. The Activity constructor loads the token and
 * server from the app's shared preferences, which also hold the cached category list read by
 * getCatId and getCatName.
 */
package rallabex.yescard.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;

public class BootstrapService {
    /**
     * Connect and read timeout in milliseconds, so 30 seconds each; configure applies it to every
     * request sent through execute.
     */
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Used by the credentials constructor, and by the Activity constructor when the preferences
     * hold no serverUrl entry.
     */
    private static final String DEFAULT_SERVER_URL = "http://203.0.113.10:8181";

    // This constant should be set to the format of dates coming from the API
    public static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd").create();

    private final String username;
    private final String password;
    private final String apiKey;
    private UserAgentProvider userAgentProvider;
    /**
     * Base prefix for every endpoint; it is final, so a serverUrl preference written later only
     * affects a service constructed after that.
     */
    private final String serverUrl;

    /**
     * Path segment sent by most endpoints; it is public and mutable, so a value assigned after
     * construction is used by every later call that reads this.token. The overloads that take a
     * token argument use that argument instead.
     */
    public String token = "";

    /**
     * Only the Activity constructor assigns this; putObjectToPref, getCatsFromPref, getCatId and
     * getCatName dereference it, so they need a service built that way.
     */
    public SharedPreferences sharedpreferences;

    /**
     * Create service with the given credentials
     *
     * @param username Username to authenticate requests for
     * @param password Password to authenticate requests for
     */
    public BootstrapService(String username, String password) {
        // This constructor leaves sharedpreferences null and token at its initial value, and
        // always uses the default server.
        this.username = username;
        this.password = password;
        this.apiKey = null;
        this.serverUrl = DEFAULT_SERVER_URL;
    }

    /**
     * Create service that reads the stored register token of the app
     *
     * @param apiKey API key to authenticate requests with
     * @param userAgentProvider provider for the User-Agent header
     * @param parent activity used to open the shared preferences
     */
    public BootstrapService(final String apiKey,
            UserAgentProvider userAgentProvider, Activity parent) {
        this.userAgentProvider = userAgentProvider;
        this.username = null;
        this.password = null;
        this.apiKey = apiKey;
        // MODE_PRIVATE keeps the file to this app; the same file supplies the token and server and
        // receives the values written by putObjectToPref.
        sharedpreferences = parent.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Falls back to a fixed default token when no registration token has been stored under
        // registerToken.
        this.token = sharedpreferences.getString("registerToken", "tokenyesmobiledefault");
        // A stored serverUrl entry overrides the default base for every call this instance makes.
        this.serverUrl = sharedpreferences.getString("serverUrl", DEFAULT_SERVER_URL);
    }

    /**
     * Execute request
     *
     * @param request
     * @return request
     * @throws IOException if the response code is neither OK nor No Content
     */
    protected HttpRequest execute(HttpRequest request) throws IOException {
        // ok() means status 200; 204 is also accepted, so calls whose response has no body still
        // succeed. The first status query sends the request and the connection keeps the response
        // code, so the second check reads the same status. On a 204 the body is empty, Gson
        // returns null, and callers fall back to an empty list, an empty string or null.
        if(this.configure(request).ok() || this.configure(request).code() == HttpURLConnection.HTTP_NO_CONTENT) {
            return request;
        }
        else{
            // request.code() reports the status already received; for example a 500 reply gives
            // the message Unexpected response code: 500.
            throw new IOException("Unexpected response code: " + request.code());
        }
    }

    private HttpRequest configure(HttpRequest request) {
        // Timeouts only take effect if set before the connection opens, which is why configure
        // runs inside execute ahead of the status check.
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        if (this.isPostOrPut(request)) {
        }

        return addCredentialsTo(request);
    }

    /**
     * Reads the method from the underlying HttpURLConnection; the comparison is exact and
     * case-sensitive.
     */
    private boolean isPostOrPut(HttpRequest request) {
        return (request.getConnection().getRequestMethod().equals("POST") || request
                .getConnection().getRequestMethod().equals("PUT"));
    }

    private HttpRequest addCredentialsTo(HttpRequest request) {
        return request;
    }

    /**
     * Convert JSON response of the request to given type
     *
     * @param request
     * @param type
     * @return result
     * @throws IOException
     */
    private <V> V fromJson(HttpRequest request, Class<V> type) throws IOException {
        // Used with the wrapper classes; Gson reads the buffered stream directly, so the body is
        // never built as a String first.
        final Reader reader = request.bufferedReader();
        try {
            // GSON is also used by putObjectToPref, so parsed responses and stored values share
            // the same date format.
            return GSON.fromJson(reader, type);
        } catch (JsonParseException e) {
            // Parse errors become JsonException, an IOException, so callers handle network and
            // format failures through the same throws clause.
            throw new JsonException(e);
        } finally {
            // The reader is closed whether parsing succeeded or failed; an error while closing is
            // dropped, so it cannot replace the parse result or the parse error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * Overload for generic targets such as List<Deals>, whose element type a Class cannot carry;
     * callers build the Type with an anonymous TypeToken subclass, which keeps the type argument
     * at runtime.
     */
    private <V> V fromJson(HttpRequest request, Type type) throws IOException {
        final Reader reader = request.bufferedReader();
        try {
            return GSON.fromJson(reader, type);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * Carries a Gson parse failure as an IOException; the message is copied and initCause keeps
     * the original exception in the stack trace.
     */
    private static class JsonException extends IOException {

        /**
         * Class Id
         */
        private static final long serialVersionUID = 3774706606129390273L;

        public JsonException(JsonParseException e) {
            super(e.getMessage());
            initCause(e);
        }
    }

    /**
     * Gson targets for responses shaped as an object whose results field holds the list; when that
     * field is missing, results stays null.
     */
    private static class CategoriesWrapper {
        private List<Category> results;
    }

    private static class NewsWrapper {
        private List<News> results;
    }

    private static class CheckInWrapper {
        private List<CheckIn> results;
    }

    private static class UsersWrapper {
        private List<User> results;
    }

    public void putObjectToPref(String key, Object myObject)
    {
        // Serializes any object with GSON and stores the JSON text under key, replacing any
        // earlier value; commit writes before returning. Categories stored under pref_cat are what
        // getCatId and getCatName search.
        SharedPreferences.Editor prefsEditor = sharedpreferences.edit();

        String json = GSON.toJson(myObject);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    public List<Category> getCatsFromPref(String key)
    {
        // Parses with a plain Gson rather than GSON, so the date format set on GSON does not apply
        // to values read here.
        Gson gson = new Gson();
        // When the key is absent the method returns null without parsing, and callers test for
        // null.
        String json = sharedpreferences.getString(key, "");
        List<Category> obj = null;
        if(json != "" && json != null)
            obj = gson.fromJson(json, new TypeToken<List<Category>>(){}.getType());
        return obj;
    }

    public long getCatId(String catAliname)
    {
        // Each call re-reads and re-parses the stored list, then scans it in order; the first
        // category whose aliname matches wins.
        List<Category> listCats = getCatsFromPref("pref_cat");
        if(listCats != null) {
            // The id string is parsed to a long, for example id 12 gives 12; a non-numeric id
            // makes Long.valueOf throw NumberFormatException.
            for (Category cat : listCats)
                if (cat.hasAliname(catAliname))
                    return Long.valueOf(cat.getId());
        }

        // 0 covers both cases: no cached list, and no category with that aliname.
        return 0;
    }

    public String getCatName(String catAliname)
    {
        // Same lookup as getCatId, returning the name instead; an empty string means no cached
        // list or no match.
        List<Category> listCats = getCatsFromPref("pref_cat");
        if(listCats != null) {
            for (Category cat : listCats)
                if (cat.hasAliname(catAliname))
                    return cat.getName();
        }

        return "";
    }

    public List<Category> getCategories() throws IOException {
        try {
            // No token segment, so categories can be fetched before any registration token is
            // stored.
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getcategories";
            // execute throws IOException for any status other than 200 or 204, before any parsing
            // happens.
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Category>>(){}.getType();
            // An empty 204 body parses to null, which the next line replaces with an immutable
            // empty list.
            final List<Category> response = fromJson(request, type);
            return response != null ? response : Collections.<Category> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            // HttpRequest wraps I/O failures in its unchecked HttpRequestException; rethrowing the
            // cause restores the checked IOException declared here. Every request method below
            // follows the same pattern.
            throw e.getCause();
        }
    }

    public List<MemberCard> getMemberCards() throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getmembercards";
            // The URL becomes serverUrl + .../getmembercards/ followed by the token.
            final HttpRequest request = execute(HttpRequest.get(url + "/" + this.token));

            Type type = new TypeToken<List<MemberCard>>(){}.getType();
            final List<MemberCard> response = fromJson(request, type);
            return response != null ? response : Collections.<MemberCard> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<MemberCard> getGiftCards() throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getgiftcards";
            // Gift cards share the MemberCard type and list shape with member cards; only the
            // endpoint path differs.
            final HttpRequest request = execute(HttpRequest.get(url + "/" + this.token));

            Type type = new TypeToken<List<MemberCard>>(){}.getType();
            final List<MemberCard> response = fromJson(request, type);
            return response != null ? response : Collections.<MemberCard> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<MemberCard> getScratchCards() throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getscratchcards";
            // Scratch cards also parse as MemberCard, with the token as the only path parameter.
            final HttpRequest request = execute(HttpRequest.get(url + "/" + this.token));

            Type type = new TypeToken<List<MemberCard>>(){}.getType();
            final List<MemberCard> response = fromJson(request, type);
            return response != null ? response : Collections.<MemberCard> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> getHotDeals() throws IOException {
        // Defaults to the first page: index 0, page size 10.
        return getHotDeals(this.token, 0, 10);
    }

    public List<Deals> getHotDeals(int index, int pageSize) throws IOException {
        return getHotDeals(this.token, index, pageSize);
    }

    /**
     * Uses the token argument rather than the field, so a caller can query with a different token.
     */
    public List<Deals> getHotDeals(String token, int index, int pageSize) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/gethotdeals";
            url += "/" + token;
            url += "/" + String.valueOf(index);
            // Example: token abc, index 2, pageSize 10 gives serverUrl + .../gethotdeals/abc/2/10.
            url += "/" + String.valueOf(pageSize);
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> getHCMDeals() throws IOException {
        return getHCMDeals(this.token, 0, 10);
    }

    public List<Deals> getHCMDeals(int index, int pageSize) throws IOException {
        return getHCMDeals(this.token, index, pageSize);
    }

    public List<Deals> getHCMDeals(String token, int index, int pageSize) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getdealbyarea";
            url += "/" + token;
            // The fixed area segment hcm sits between the token and the paging values; getHNDeals
            // uses the same endpoint with hn.
            url += "/hcm";
            url += "/" + String.valueOf(index);
            url += "/" + String.valueOf(pageSize);
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> getHNDeals() throws IOException {
        return getHNDeals(this.token, 0, 10);
    }

    public List<Deals> getHNDeals(int index, int pageSize) throws IOException {
        return getHNDeals(this.token, index, pageSize);
    }

    public List<Deals> getHNDeals(String token, int index, int pageSize) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getdealbyarea";
            url += "/" + token;
            url += "/hn";
            url += "/" + String.valueOf(index);
            url += "/" + String.valueOf(pageSize);
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> getFreeDeals() throws IOException {
        return getFreeDeals(this.token, 0, 10);
    }

    public List<Deals> getFreeDeals(int index, int pageSize) throws IOException {
        return getFreeDeals(this.token, index, pageSize);
    }

    public List<Deals> getFreeDeals(String token, int index, int pageSize) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getdealsbydiscount";
            url += "/" + token;
            // The discount segment is fixed at 100; get75DiscountDeals calls the same endpoint
            // with 75.
            url += "/100";
            url += "/" + String.valueOf(index);
            url += "/" + String.valueOf(pageSize);
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> get75DiscountDeals() throws IOException {
        return get75DiscountDeals(this.token, 0, 10);
    }

    public List<Deals> get75DiscountDeals(int index, int pageSize) throws IOException {
        return get75DiscountDeals(this.token, index, pageSize);
    }

    public List<Deals> get75DiscountDeals(String token, int index, int pageSize) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getdealsbydiscount";
            url += "/" + token;
            url += "/75";
            url += "/" + String.valueOf(index);
            url += "/" + String.valueOf(pageSize);
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> getTopCommentDeals() throws IOException {
        // Defaults: an empty search text, number 10, and category, topdeal, city, town and
        // discount all 0.
        return getTopCommentDeals("", this.token, 0, 0, 10, 0, 0, 0);
    }

    public List<Deals> getTopCommentDeals(String textSearch, String token, int cate, int topdeal, int number, int city, int town, int discount) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/searchtopdealcomment";
            url += "/" + token;
            // Path order is token, cate, topdeal, number, city, town, discount; the defaults give
            // .../searchtopdealcomment/<token>/0/0/10/0/0/0.
            url += "/" + String.valueOf(cate);
            url += "/" + String.valueOf(topdeal);
            url += "/" + String.valueOf(number);
            url += "/" + String.valueOf(city);
            url += "/" + String.valueOf(town);
            url += "/" + String.valueOf(discount);
            // The search text is not part of the URL; it is sent as the POST body with a JSON
            // content type and a JSON Accept header.
            final HttpRequest request = execute(HttpRequest.post(url).contentType("application/json").acceptJson().send(textSearch));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> getLatestDeals() throws IOException {
        return getLatestDeals(this.token, 0, 10);
    }

    public List<Deals> getLatestDeals(int index, int pageSize) throws IOException {
        return getLatestDeals(this.token, index, pageSize);
    }

    public List<Deals> getLatestDeals(String token, int index, int pageSize) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getdeals";
            url += "/" + token;
            url += "/" + String.valueOf(index);
            url += "/" + String.valueOf(pageSize);
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> getDealsByCategory(String aliaName) throws IOException {
        // Category listing defaults to page size 8, where the other deal lists default to 10.
        return getDealsByCategory(this.token, aliaName, 0, 8);
    }

    public List<Deals> getDealsByCategory(String aliaName, int index, int pageSize) throws IOException {
        return getDealsByCategory(this.token, aliaName, index, pageSize);
    }

    public List<Deals> getDealsByCategory(String token, String aliaName, int index, int pageSize) throws IOException {
        try {

            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getdealbycategory";
            url += "/" + token;
            // String.valueOf turns a null alias into the text null in the path.
            url += "/" + String.valueOf(aliaName);
            url += "/" + String.valueOf(index);
            url += "/" + String.valueOf(pageSize);
            final HttpRequest request = execute(HttpRequest.get(url));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public DealDetail getDealDetailById(int id) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getdealdetailbyid";
            url += "/" + this.token;
            // The URL ends with /<token>/<id>; the result is null when the body is empty.
            final HttpRequest request = execute(HttpRequest.get(url + "/" + id));

            Type type = new TypeToken<DealDetail>(){}.getType();
            final DealDetail response = fromJson(request, type);
            return response != null ? response : null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<PurchaseHistory> getPurchaseHistory() throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/gethistorytransaction";
            // Purchase history takes the token as its only path parameter.
            final HttpRequest request = execute(HttpRequest.get(url + "/" + this.token));

            Type type = new TypeToken<List<PurchaseHistory>>(){}.getType();
            final List<PurchaseHistory> response = fromJson(request, type);
            return response != null ? response : Collections.<PurchaseHistory> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public Point getPoint() throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getpoint";
            final HttpRequest request = execute(HttpRequest.get(url + "/" + this.token));

            Type type = new TypeToken<Point>(){}.getType();
            // Returns null when the response body is empty.
            final Point response = fromJson(request, type);
            return response != null ? response : null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public String userAction(String actionType ,String dealid) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/useractionondeal";
            url += "/" + this.token;
            url += "/" + actionType;
            // Path order is token, actionType, dealid; the raw response text is returned without
            // JSON parsing.
            final HttpRequest request = execute(HttpRequest.get(url + "/" + dealid));

            final String response = request.body();
            return response != null ? response : "";
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public String postComment(String message, String dealid) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/postdealcomment";
            url += "/" + this.token;
            // message is sent as is as the POST body with a JSON content type; the deal id follows
            // the token in the path.
            final HttpRequest request = execute(HttpRequest.post(url + "/" + dealid).contentType("application/json").acceptJson().send(message));

            final String response = request.body();
            return response != null ? response : "";
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public String postRegister(String message) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/register";
            // No token segment; the raw response text is returned to the caller as is.
            final HttpRequest request = execute(HttpRequest.post(url).contentType("application/json").acceptJson().send(message));

            final String response = request.body();
            return response != null ? response : "";
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> postSearchDeals(String message) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/searchdeals";
            // The token is in the path and the search criteria go in the body; the response is
            // parsed as a list of deals.
            final HttpRequest request = execute(HttpRequest.post(url + "/" + this.token).contentType("application/json").acceptJson().send(message));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public String postRegisterActive(String message) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/activeuser";
            // Like postRegister, this call sends no token and returns the raw response text.
            final HttpRequest request = execute(HttpRequest.post(url).contentType("application/json").acceptJson().send(message));

            final String response = request.body();
            return response != null ? response : "";
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public String postUpdateUser(String message) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/updateduser";
            // Sends the update as the POST body, with the token as the only path parameter.
            final HttpRequest request = execute(HttpRequest.post(url+ "/" + this.token).contentType("application/json").acceptJson().send(message));

            final String response = request.body();
            return response != null ? response : "";
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Comment> getCommentsByDealId(int id) throws IOException {
        try {
            String url = serverUrl + "/sworldwebservice/sworld/mobileservices/getcommentsofdeal";
            url += "/" + this.token;
            // The URL ends with /<token>/<id>; an empty body yields an empty list.
            final HttpRequest request = execute(HttpRequest.get(url + "/" + id));

            Type type = new TypeToken<List<Comment>>(){}.getType();
            final List<Comment> response = fromJson(request, type);
            return response != null ? response : Collections.<Comment> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<User> getUsers() throws IOException {
        try {
            final HttpRequest request = execute(HttpRequest
                    .get(serverUrl + "/sworldwebservice/sworld/mobileservices/1/users"));

            // Parsed through UsersWrapper; a null body or a missing results field yields an empty
            // list.
            final UsersWrapper response = fromJson(request, UsersWrapper.class);
            return response != null && response.results != null ? response.results
                    : Collections.<User> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<News> getNews() throws IOException {
        try {
            final HttpRequest request = execute(HttpRequest
                    .get(serverUrl + "/sworldwebservice/sworld/mobileservices/1/classes/News"));

            // Same wrapper handling as getUsers, reading the results field of NewsWrapper.
            final NewsWrapper response = fromJson(request, NewsWrapper.class);
            return response != null && response.results != null ? response.results
                    : Collections.<News> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<CheckIn> getCheckIns() throws IOException {
        try {
            final HttpRequest request = execute(HttpRequest
                    .get(serverUrl + "/sworldwebservice/sworld/mobileservices/1/classes/Locations"));

            // Same wrapper handling, with CheckInWrapper holding the list.
            final CheckInWrapper response = fromJson(request, CheckInWrapper.class);
            return response != null && response.results != null ? response.results
                    : Collections.<CheckIn> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<Deals> searchDealByCateCityTown(String textSearch, String cate, String isHotDeal, String city, String district, String discount, String latitude, String longtitude) throws IOException {
        try {
            String url = serverUrl
                    + "/sworldwebservice/sworld/mobileservices/searchdealnearuserbycatecitytown";
            // Eight values fill the path in order: token, cate, isHotDeal, city, district,
            // discount, latitude, longtitude, each appended as given; textSearch goes in the POST
            // body.
            url += "/" + this.token;
            url += "/" + cate;
            url += "/" + isHotDeal;
            url += "/" + city;
            url += "/" + district;
            url += "/" + discount;
            url += "/" + latitude;
            final HttpRequest request = execute(HttpRequest.post(url + "/" + longtitude).contentType("application/json").acceptJson().send(textSearch));

            Type type = new TypeToken<List<Deals>>(){}.getType();
            final List<Deals> response = fromJson(request, type);
            return response != null ? response : Collections.<Deals> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    public List<DealsLocation> getDealsNearBy(Double latitude, Double longtitude) throws IOException {
        try {
            String url = serverUrl
                    + "/sworldwebservice/sworld/mobileservices/getdealnearuser";
            url += "/" + this.token;
            // The Double values are turned into text by concatenation, so 10.5 becomes 10.5 and a
            // null latitude becomes the text null.
            url += "/" + latitude;
            final HttpRequest request = execute(HttpRequest.get(url + "/" + longtitude));

            Type type = new TypeToken<List<DealsLocation>>(){}.getType();
            final List<DealsLocation> response = fromJson(request, type);
            return response != null ? response : Collections.<DealsLocation> emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }
}
