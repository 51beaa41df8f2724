package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

/** The account and token rules the app's jobs rest on, against the stub server in-process. */
public class AccountRulesTest {
    static StubServer server;
    static final String API = "mobile/api/";
    static final String PWD = "e10adc3949ba59abbe56e057f20f883e";

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static JSONObject post(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    static int status(JSONObject o) throws Exception {
        return o.getInt("status");
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        String phone = "13912345678";
        assertEquals(1, status(post(API + "register.php", "phone_num=" + phone + "&step=1", null)));
        String code = server.state.lastCode(phone);
        assertTrue(code.matches("\\d{6}"));
        String wrong = code.equals("000000") ? "111111" : "000000";
        JSONObject r = post(API + "register.php", "phone_num=" + phone + "&step=2&code=" + wrong, null);
        assertNotEquals(1, status(r));
        assertTrue(r.getString("info").length() > 0);
        assertNotEquals(1, status(post(API + "register.php", "phone_num=" + phone + "&password=" + PWD + "&step=3", null)));
        assertEquals(1, status(post(API + "register.php", "phone_num=" + phone + "&step=2&code=" + code, null)));
        assertEquals(1, status(post(API + "register.php", "phone_num=" + phone + "&password=" + PWD + "&step=3&yaoqingma=", null)));
        assertNotEquals(1, status(post(API + "register.php", "phone_num=" + phone + "&step=1", null)));

        JSONObject login = post(API + "login.php", "&imei=1&username=" + phone + "&password=" + PWD, null);
        assertEquals(1, status(login));
        assertEquals(phone, login.getString("username"));
        assertTrue(login.getString("avatar").startsWith(server.url()));
        login.getString("alias");
        String token = new String(Base64.getDecoder().decode(login.getString("token")), StandardCharsets.UTF_8);
        assertTrue(token.matches("\\d+\\|[0-9a-f]+\\|0"));
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
        JSONObject r = post(API + "login.php", "&imei=1&username=13800000001&password=" + PWD, null);
        assertNotEquals(1, status(r));
        assertTrue(r.getString("info").length() > 0);
        r = post(API + "login.php", "&imei=1&username=13700000000&password=" + PWD, null);
        assertNotEquals(1, status(r));
        assertTrue(r.getString("info").length() > 0);
    }

    @Test
    public void theTokenIdentifiesItsUser() throws Exception {
        JSONObject login = post(API + "login.php", "username=13800000002&password=dc483e80a7a0bd9ef71d8cf973673924", null);
        String token = login.getString("token");
        assertTrue(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).endsWith("|1"));
        JSONObject st = post(API + "getstatus.php", "", token);
        assertEquals(1, status(st));
        assertEquals(0, st.getJSONObject("content").getInt("is_manager"));
        assertNotEquals(1, status(post(API + "getstatus.php", "", null)));
        assertNotEquals(1, status(post(API + "getstatus.php", "", "bm90IGEgdG9rZW4=")));

        assertEquals(1, status(post(API + "edituserinfo.php", "type=alias&&value=新昵称", token)));
        assertNotEquals(1, status(post(API + "edituserinfo.php", "type=alias&&value=x", null)));
        assertEquals("新昵称", post(API + "login.php", "username=13800000002&password=dc483e80a7a0bd9ef71d8cf973673924", null)
                .getString("alias"));
    }
}
