/*
 * Robolectric tests of MainActivity.OpenShare: type 1 shares through Facebook and type 2 through
 * LINE. Each outcome is checked both in the messages sent to Unity and in the logged AppsFlyer
 * events. setUp empties both recorded lists and builds a fresh activity, so each test sees only
 * its own calls. Facebook results are produced by answering the started FacebookActivity; LINE is
 * made available by registering an activity under its package with a plain-text send filter.
 */
package channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.appsflyer.AppsFlyerLib;
import com.dorvalia.smg.MainActivity;
import com.facebook.FacebookActivity;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The package the share intent must target; lineShare registers an activity under it.
     */
    private static final String LINE = "jp.naver.line.android";
    private MainActivity main;

    @Before
    public void setUp() {
        UnityPlayer.sentMessages.clear();
        AppsFlyerLib.getInstance().loggedEvents.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Checks that share type 1 starts FacebookActivity with ShareDialog's request code, then
     * returns the given code and data to the activity as that request's result.
     */
    private void fbShareReturns(int resultCode, Intent data) {
        main.OpenShare(1, "hi");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ShareDialog.REQUEST_CODE, started.requestCode);
        shadowOf(main).receiveResult(started.intent, resultCode, data);
    }

    /**
     * Each event is rendered as name/status, such as "share_facebook/success", so the name, the
     * status and the order are compared together.
     */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (AppsFlyerLib.Event e : AppsFlyerLib.getInstance().loggedEvents) {
            names.add(e.name + "/" + e.values.get("status"));
        }
        return names;
    }

    @Test
    public void facebookShare() {
        fbShareReturns(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        // A success sends ON_SHARE_RESULT with 1.
        assertEquals(Arrays.asList("ON_SHARE_RESULT|1"), UnityPlayer.sentMessages);
        assertEquals(Arrays.asList("share_facebook/success"), events());
    }

    @Test
    public void facebookShareCancelAndError() {
        // A cancel sends nothing to Unity but still logs shareFail with status cancel.
        fbShareReturns(Activity.RESULT_CANCELED, null);
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertEquals(Arrays.asList("shareFail/cancel"), events());

        // An OK result that carries an "error" extra counts as an error: Unity gets 0, and a
        // second event follows the first.
        fbShareReturns(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals(Arrays.asList("ON_SHARE_RESULT|0"), UnityPlayer.sentMessages);
        assertEquals(Arrays.asList("shareFail/cancel", "shareFail/error"), events());
    }

    @Test
    public void lineShare() {
        ComponentName line = new ComponentName(LINE, LINE + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // With this activity and its filter registered, a plain-text send intent resolves to the
        // LINE package.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(line);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(line, filter);

        main.OpenShare(2, "Come and play");
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(LINE, sent.getPackage());
        assertEquals("Come and play", sent.getStringExtra(Intent.EXTRA_TEXT));
        // LINE counts as a success as soon as its intent starts; no result is awaited.
        assertEquals(Arrays.asList("ON_SHARE_RESULT|1"), UnityPlayer.sentMessages);
        assertEquals(Arrays.asList("share_line/success"), events());
    }

    @Test
    public void lineWithoutAppAndOtherTypes() {
        // Without the LINE activity nothing starts, and the share is reported as an error.
        main.OpenShare(2, "Come and play");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("ON_SHARE_RESULT|0"), UnityPlayer.sentMessages);
        assertEquals(Arrays.asList("shareFail/error"), events());

        // Types 0 and 3 are ignored: no activity starts, and no message or event is added to the
        // earlier ones.
        main.OpenShare(0, "x");
        main.OpenShare(3, "x");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, UnityPlayer.sentMessages.size());
        assertEquals(1, events().size());
    }
}
