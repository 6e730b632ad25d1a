/*
 * Checks that the Appsflyer wrapper names AppsFlyer events from the server's "appsflyer" settings
 * and keeps built-in names where no setting exists. It also checks that the conversion request is
 * sent only once. The settings are put on the test server before MainActivity is built and then
 * given to MgoConfig directly, so the mapping is in place before any event is logged.
 */
package statistic;

import static org.junit.Assert.*;

import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.dorvalia.smg.AppRun;
import com.dorvalia.smg.MainActivity;

import generalClass.GameSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerTest {
    private MainActivity main;
    private final GameSDK sdk = GameSDK.getInstance();
    private final Appsflyer af = Appsflyer.getInstance();

    @Before
    public void setUp() throws Exception {
        AppsFlyerLib.getInstance().loggedEvents.clear();
        AppRun.startServers();
        // Two mappings: an invite through fb is logged as fb_invited and the purchase of order o1
        // as paid; share has no mapping.
        AppRun.api.getSettings().put("appsflyer", new JSONObject().put("invite_fb", "fb_invited").put("purchase_o1", "paid"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk.getMgoConfig().setSetting(AppRun.api.getSettings());
    }

    @After
    public void tearDown() {
        AppRun.stopServers();
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (AppsFlyerLib.Event e : AppsFlyerLib.getInstance().loggedEvents) names.add(e.name);
        return names;
    }

    @Test
    public void eventsNamedBySettings() {
        af.login(main, "vistor");
        af.invite(main, "fb", "img", "success", "");
        af.share(main, "line", "img", "success", "");
        af.purchase(main, "o1", "gems", "HKD", 30);
        af.finishTutorial(main, true, "t1", "c");
        // Login gives two events, and share on line keeps the name share_line because no setting
        // renames it.
        assertEquals(Arrays.asList("login_vistor", "af_login", "fb_invited", "share_line", "paid",
                "af_tutorial_completion"), events());
        // Event 4 is the renamed purchase, and its revenue is stored as a long.
        assertEquals(30L, AppsFlyerLib.getInstance().loggedEvents.get(4).values.get("af_revenue"));
    }

    @Test
    public void inviteAndShareFailures() {
        // With fb as the channel, failed invite and share log fixed names, even with a null
        // message.
        af.invite(main, "fb", "", "error", "denied");
        af.share(main, "fb", "", "error", null);
        assertEquals(Arrays.asList("inviteFail", "shareFail"), events());
    }

    @Test
    public void conversionSentOnce() throws Exception {
        af.callConversionAPI("u1");
        // Waits until the SDK has saved isConversionStart as "true", then counts requests.
        assertTrue(AppRun.waitFor(() -> "true".equals(sdk.getSaveData("isConversionStart", null))));
        assertEquals(1, AppRun.api.conversionCount());
        String v = AppRun.api.lastRequest("17").get("v");
        // Request "17" carries its fields as Base64-encoded UTF-8 JSON in parameter v.
        JSONObject sent = new JSONObject(new String(Base64.decode(v, Base64.DEFAULT), "UTF-8"));
        assertEquals("17", sent.getString("interface"));
        assertEquals("u1", sent.getString("uid"));
        assertEquals("Organic", sent.getString("af_status"));

        af.callConversionAPI("u1");
        // The second call gets time to send before the count is checked, and the count must stay
        // at one.
        Thread.sleep(500);
        assertEquals(1, AppRun.api.conversionCount());
    }
}
