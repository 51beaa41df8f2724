/*
 * Talks to the shop's server over HttpURLConnection. Public calls queue work on a four-thread
 * pool, and request makes the blocking call, returning {status, parsed reply}. Results come back
 * either through a ConnectionHandler run on the main thread or as a Handler message. The user's
 * token is read from Session for each request and sent as a header when it is non-empty; the same
 * token also feeds WebView headers and xUtils parameters. The JSON helpers turn reply text into
 * single values or list rows.
 */
package com.priverix.cityshop.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.priverix.cityshop.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client for the shop's server. Requests run on a background thread; replies come back on
 * the main thread. Every request carries the logged-in user's token in the "token" header.
 */
public class QHttpClient {
    /**
     * At most four requests run at once; any further ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    /**
     * Lets ConnectionHandler callbacks run on the main thread, where views may be touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    /**
     * Built lazily by get around the application context, so the singleton keeps no Activity
     * alive.
     */
    private static QHttpClient instance;
    /**
     * Stays null after the no-argument constructor, in which case token finds no context and
     * requests go out without a token.
     */
    private Context mContext;

    public interface ConnectionHandler {
        void onSuccess(JSONObject jsonObject);

        void onFailure();
    }

    public QHttpClient() {
    }

    public QHttpClient(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static QHttpClient get(Context context) {
        if (instance == null) {
            instance = new QHttpClient(context.getApplicationContext());
        }
        return instance;
    }

    /** Posts the form and hands a JSON object reply to onSuccess; anything else goes to onFailure. */
    public static void PostConnection(final Context context, final String url, final String params,
                                      final ConnectionHandler handler) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                // Runs on a pool thread, because the blocking network call must not happen on the
                // main thread.
                final Object[] reply = request(context, url, FORM, encode(params));
                MAIN.post(new Runnable() {
                    public void run() {
                        // Only a JSON object reply with status 200 counts as success. A JSON
                        // array, plain text, a non-200 status or no connection all go to
                        // onFailure, which gets no detail.
                        if (reply[1] instanceof JSONObject) {
                            handler.onSuccess((JSONObject) reply[1]);
                        } else {
                            handler.onFailure();
                        }
                    }
                });
            }
        });
    }

    /** Posts the form; the handler gets arg1 = tag, arg2 = HTTP status, obj = the parsed reply or null. */
    public void PostConnection(String url, String params, Map<String, String> unused, int tag, Handler handler) {
        // The message's what is 0, and arg2 carries the HTTP status, which is 0 when the server is
        // unreachable.
        send(url, FORM, encode(params), tag, handler);
    }

    public void GetConnection(String url, Map<String, String> unused, int tag, Handler handler) {
        // A null body makes request leave the method at HttpURLConnection's default, GET.
        send(url, null, null, tag, handler);
    }

    private void send(final String url, final String contentType, final byte[] body, final int tag, final Handler handler) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                Object[] reply = request(mContext, url, contentType, body);
                // Delivered on the handler's own looper thread, which need not be the main one.
                // obj is null for any status other than 200.
                handler.sendMessage(handler.obtainMessage(0, tag, (Integer) reply[0], reply[1]));
            }
        });
    }

    /** Sends the files and fields as multipart/form-data; the reply goes to the handler as in PostConnection. */
    public void uploadHeaderFile(final Context context, final String url, final ArrayList<String> filePaths,
                                 final HashMap<String, String> params, final String fileField,
                                 final ConnectionHandler handler) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                Object[] reply;
                try {
                    // The current time makes a boundary unlikely to appear inside the parts. The
                    // whole body, files included, is built in memory before anything is sent.
                    String boundary = "----cityshop" + System.currentTimeMillis();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Text fields come first, each as its own part: --boundary, a
                    // Content-Disposition with the field name, a blank line, the value and a CRLF.
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    // Every file goes under the same field name fileField, with its file name and
                    // a generic binary type. An empty list sends the fields alone.
                    for (String path : filePaths) {
                        File file = new File(path);
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                                + "\"; filename=\"" + file.getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        out.write(readAll(new FileInputStream(file)));
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    // The boundary followed by two dashes marks the end of the multipart body, as
                    // multipart/form-data requires.
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    reply = request(context, url, "multipart/form-data; boundary=" + boundary, out.toByteArray());
                } catch (IOException e) {
                    // An unreadable file aborts the whole upload, which then reports onFailure
                    // just like an unreachable server.
                    reply = new Object[]{0, null};
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final Object result = reply[1];
                MAIN.post(new Runnable() {
                    public void run() {
                        if (result instanceof JSONObject) {
                            handler.onSuccess((JSONObject) result);
                        } else {
                            handler.onFailure();
                        }
                    }
                });
            }
        });
    }

    /** The headers that a WebView sends with a page of the shop. */
    public Map<String, String> getMap() {
        // Empty when no user is logged in, so callers can hand it to a WebView without a null
        // check.
        Map<String, String> map = new HashMap<String, String>();
        String token = token(mContext);
        if (token != null) {
            map.put("token", token);
        }
        return map;
    }

    /** The full address of a page of the shop. */
    public static String GetMainURL(String url) {
        // Any address beginning with "http" (https included) is used as is. A path such as
        // "/goods" gets Qurl.url put in front.
        return url.startsWith("http") ? url : Qurl.url + url;
    }

    /** xUtils parameters carrying the user's token. */
    public static RequestParams getRequestParams(Context context) {
        RequestParams params = new RequestParams();
        // Follows the same token rule as requests: an absent or empty token adds no header.
        String token = token(context);
        if (token != null) {
            params.addHeader("token", token);
        }
        return params;
    }

    /** The value of key in the JSON object text, or null when it is absent or the text isn't JSON. */
    public static String getVal(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // getString turns a non-string value into text, so a number 5 comes back as "5".
            return object.has(key) ? object.getString(key) : null;
        } catch (JSONException e) {
            // Text that isn't a JSON object, such as an array, lands here and yields null.
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** Appends the rows of the JSON array text as maps: 1 rows appended, 0 none, -1 not an array. */
    public static int addToList(List<Map<String, String>> list, String json) {
        try {
            // Each row's values become strings, so {"id":5} gives a map with id="5". A row that
            // fails part way leaves the earlier rows in list and returns -1. "[]" returns 0 and
            // "{}" returns -1.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, row.getString(key));
                }
                list.add(map);
            }
            return array.length() > 0 ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String token(Context context) {
        if (context == null) {
            return null;
        }
        String token = Session.get(context).getToken();
        // An empty token counts as no token, so an empty "token" header is never sent.
        return token == null || token.length() == 0 ? null : token;
    }

    /** "k=v&k=v" as the callers write it: a value that may hold '&', '=', '+' or '%' comes URL-encoded. */
    static byte[] encode(String params) {
        try {
            // The text is sent as is, with no encoding here. A null params gives an empty but
            // non-null body, which still makes request use POST. The catch can't fire, since every
            // Java platform supports UTF-8.
            return (params == null ? "" : params).getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the request; returns {HTTP status (0 when unreachable), reply}. The reply is a
     * JSONObject or JSONArray when the body is one, else the body text; null unless the status is 200.
     */
    static Object[] request(Context context, String url, String contentType, byte[] body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(GetMainURL(url)).openConnection();
            // A timeout raises SocketTimeoutException, which is an IOException, so a slow server
            // ends with status 0 just like an unreachable one.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            String token = token(context);
            if (token != null) {
                conn.setRequestProperty("token", token);
            }
            // A null body means GET. Any body, even an empty one, switches to POST with the given
            // content type.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Any other status, including other 2xx codes, returns no reply, and the body is not
            // read.
            if (status != 200) {
                return new Object[]{status, null};
            }
            // Trimmed so that leading whitespace or a trailing newline doesn't defeat the JSON
            // check below.
            String text = new String(readAll(conn.getInputStream()), "UTF-8").trim();
            Object reply = text;
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    // nextValue parses only the first value. Text such as "{bad" fails to parse,
                    // so the raw text is kept instead.
                    reply = new JSONTokener(text).nextValue();
                } catch (JSONException e) {
                    reply = text;
                }
            }
            return new Object[]{status, reply};
        } catch (IOException e) {
            // A malformed URL and a connection failure are both IOExceptions, so each reports
            // status 0 with a null reply.
            return new Object[]{0, null};
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Closes the stream it was given, so callers must not reuse it.
        in.close();
        return out.toByteArray();
    }
}
