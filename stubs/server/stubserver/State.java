/*
 * Stand-in for the app's PHP server (see StubServer): its whole state, in memory, seeded from
 * data.json beside this file. Tokens, SMS codes and third-party bindings live only here.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class State {
    /** The seed file as read: start adverts, icons, and the other areas' sections. */
    public final JSONObject data;
    public final List<User> users = new ArrayList<User>();
    /** Third-party bindings, key "<type>:<openid>" (type as sent to getShouquanInfo). */
    public final Map<String, User> openids = new HashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    /** "<phone>|<purpose>" whose SMS code was checked by a step-2 request. */
    final Set<String> verified = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();

    State() throws Exception {
        data = new JSONObject(readData());
        JSONArray us = data.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) {
            users.add(new User(us.getJSONObject(i)));
        }
    }

    /** data.json by path from the project root (where Maven runs), else from the class path. */
    private static String readData() throws IOException {
        File f = new File("stubs/server/stubserver/data.json");
        if (f.exists()) {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = State.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IOException("data.json not found");
        }
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    public User byName(String username) {
        for (User u : users) {
            if (!username.isEmpty() && username.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    public User byPhone(String phone) {
        for (User u : users) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User byToken(String token) {
        return tokens.get(token.trim());
    }

    public User addUser(String username, String phone, String password) {
        int uid = 0;
        for (User u : users) {
            uid = Math.max(uid, u.uid);
        }
        JSONObject j = StubServer.json("uid", uid + 1, "username", username, "phone", phone, "password", password);
        User u = new User(j);
        users.add(u);
        return u;
    }

    /** A new token: Base64 of "uid|random hex|vip"; valid while this state holds it. */
    public String issueToken(User u) {
        String t = Base64.getEncoder().encodeToString(
                (u.uid + "|" + Long.toHexString(random.nextLong()) + "|" + u.vip).getBytes(StandardCharsets.UTF_8));
        tokens.put(t, u);
        return t;
    }

    /** The SMS stand-in: a 6-digit code kept per phone and purpose, printed as "SMS phone code". */
    public String sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, code);
        lastCodes.put(phone, code);
        verified.remove(phone + "|" + purpose);
        System.out.println("SMS " + phone + " " + code);
        System.out.flush();
        return code;
    }

    public boolean checkCode(String phone, String purpose, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone + "|" + purpose));
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public int cartCount(User u) {
        return u == null ? 0 : u.cart.size();
    }
}
