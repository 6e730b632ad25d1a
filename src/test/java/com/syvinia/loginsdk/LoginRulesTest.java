/*
 * Tests rules under the login screens: field validation in DataFormat, the round trip of Encrypt's
 * XXTEA pair, and the one-minute gap between SMS requests. It reuses LoginTest's static helpers
 * and its begin/end, so servers, settings and open login activities are handled as there. check()
 * feeds DataFormat the same param map the screens build, and reads back which field it blamed
 * through GameSDK's error param. The SMS test repeats the same two-request sequence for both
 * layoutNum values.
 */
package com.syvinia.loginsdk;

import static com.syvinia.loginsdk.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvalia.smg.AppRun;
import com.dorvalia.smg.MainActivity;

import generalClass.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the login rests on: field checks, saved-value encryption, one SMS request a minute. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void start() throws Exception {
        begin();
    }

    @After
    public void stop() {
        end();
    }

    /** Checks the fields and returns the error param it set, or "ok". */
    static String check(String... keyValues) {
        GameSDK sdk = GameSDK.getInstance();
        DataFormat format = new DataFormat();
        format.setGameSDK(sdk);
        HashMap<String, String> p = new HashMap<>();
        // Arguments are key, value pairs, so an odd count throws here.
        for (int i = 0; i < keyValues.length; i += 2) p.put(keyValues[i], keyValues[i + 1]);
        format.setValidParam(p);
        // Presetting "ok" lets a failed check be seen as a change to the error param.
        sdk.setErrorParam("ok");
        // The two-argument form is used for change-password forms, which have repeatNewPassword;
        // other forms use the no-argument form.
        boolean valid = p.containsKey("repeatNewPassword") ? format.isFormatValid(p.get("newPassword"), p.get("repeatNewPassword")) : format.isFormatValid();
        // Checks that the boolean result and the error param agree.
        assertEquals(valid, "ok".equals(sdk.getErrorParam()));
        return sdk.getErrorParam();
    }

    @Test
    public void dataFormatChecks() {
        String max = "abcdefghij0123456789";
        assertEquals("ok", check("gameacc", "abc123", "pwd", "Pw1234"));
        assertEquals("ok", check("gameacc", max, "pwd", max));
        // Worked limits: "abc12" (5 characters) fails and "abc123" (6) passes. The 20-character
        // max passes and 21 characters fail, and the same bounds apply to pwd in the lines below.
        assertEquals("gameacc", check("gameacc", "abc12", "pwd", "Pw1234"));
        assertEquals("gameacc", check("gameacc", max + "x", "pwd", "Pw1234"));
        assertEquals("gameacc", check("gameacc", "abc 123", "pwd", "Pw1234"));
        assertEquals("gameacc", check("gameacc", "帳號帳號帳號", "pwd", "Pw1234"));
        assertEquals("gameacc", check("gameacc", "", "pwd", ""));
        assertEquals("pwd", check("gameacc", "abc123", "pwd", "12345"));
        assertEquals("pwd", check("gameacc", "abc123", "pwd", max + "1"));
        assertEquals("pwd", check("gameacc", "abc123", "pwd", "pw-1234"));
        assertEquals("ok", check("gameacc", "abc123", "oldPassword", "old123", "newPassword", "new123", "repeatNewPassword", "new123"));
        assertEquals("repeatNewPassword", check("gameacc", "abc123", "oldPassword", "old123", "newPassword", "new123", "repeatNewPassword", "new124"));
        // "old" has 3 characters and so fails the old-password check.
        assertEquals("oldPassword", check("gameacc", "abc123", "oldPassword", "old", "newPassword", "new123", "repeatNewPassword", "new123"));
        assertEquals("newPassword", check("gameacc", "abc123", "oldPassword", "old123", "newPassword", "new", "repeatNewPassword", "new"));
        DataFormat format = new DataFormat();
        format.setGameSDK(GameSDK.getInstance());
        assertTrue(format.isPasswordEqualRepeatPassword("Pw1234", "Pw1234"));
        assertFalse(format.isPasswordEqualRepeatPassword("Pw1234", "Pw1235"));
        assertEquals("repeatPassword", GameSDK.getInstance().getErrorParam());
    }

    @Test
    public void encryptRoundTripAndDefaults() {
        String json = "[{\"productId\":\"gems_60\"},{\"productId\":\"sub_month\"}]";
        for (String plain : new String[] {"0", "1", "abcd", "abcde", "10001", "遊客", "3f2a9c0e1b7d4e5f8a6b2c1d0e9f8a7b", json}) {
            String cipher = new Encrypt().encryptXXTEA(plain);
            assertNotEquals(plain, cipher);
            assertEquals(plain, new Encrypt().decryptXXTEA(cipher));
        }
        // Decrypting "0" gives "0" back.
        assertEquals("0", new Encrypt().decryptXXTEA("0"));
        assertNull(new Encrypt().decryptXXTEA(null));
        assertNull(new Encrypt().encryptXXTEA(null));
    }

    @Test
    public void bothPhoneScreensAllowOneRequestAMinute() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.Login();
        LoginActivity a = open(shadowOf(main).getNextStartedActivity());
        tap(a, "inGameVistor");
        assertTrue(AppRun.waitFor(() -> GameSDK.getInstance().isExistsToken() && received("ON_LOGIN|") == 1));
        Intent phone = new Intent(main, LoginActivity.class).putExtra("page", "phone");
        for (String layout : new String[] {"Gameone", "Hundle"}) {
            MgoConfig.layoutNum = layout.equals("Gameone") ? 0 : 1;
            // The click time is reset for each layout, so the second layout's first request is not
            // blocked by the first layout's.
            clickedAgo(60000);
            LoginActivity first = phoneScreen(phone, layout);
            tap(first, "sendSms");
            assertTrue(AppRun.waitFor(() -> ("PhoneSmsFragment" + layout).equals(screen(first).getClass().getSimpleName())));
            Map<String, String> sent = AppRun.api.lastRequest("23");
            a = phoneScreen(phone, layout);
            tap(a, "sendSms");
            assertEquals("please wait 1 minutes", shown(a));
            // The same Map instance shows that no new request reached the server after the refused
            // tap.
            assertSame(sent, AppRun.api.lastRequest("23"));
        }
    }

    /** The saved time of the last SMS request (the rule reads the wall clock). */
    static void clickedAgo(long ms) {
        // 60000 puts the saved time exactly one minute back, which the first request of each loop
        // accepts.
        GameSDK.getInstance().setSaveInClient("click_time", String.valueOf(System.currentTimeMillis() - ms));
    }

    static LoginActivity phoneScreen(Intent phone, String layout) {
        // open() closes the previous login activity, so only this screen is live.
        LoginActivity a = open(phone);
        assertEquals("PhoneNumberFragment" + layout, screen(a).getClass().getSimpleName());
        type(a, "areaCode", "886", "phoneNumber", "912345678");
        return a;
    }
}
