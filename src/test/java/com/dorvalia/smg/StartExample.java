/*
 * Plays Unity's part against a real MainActivity, and echoes every SDK log line and Unity message
 * to standard output. It walks one session in order: startup, visitor login, pay, game events,
 * share and logout. Each step waits on AppRun.waitFor for its visible result, but the results of
 * those waits are ignored. A step that times out therefore only costs ten seconds, and the final
 * dump of Unity's messages shows what actually arrived.
 */
package com.dorvalia.smg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvinia.loginsdk.LoginActivity;
import com.unity3d.player.UnityPlayer;

import generalClass.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: Android (Robolectric) hosts MainActivity, and this example plays Unity's part,
 * calling what the game calls and printing what Unity receives and what the SDK logs.
 * Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Before
    public void start() throws Exception {
        // Sends every Robolectric log entry to the console as it is written.
        ShadowLog.stream = System.out;
        AppRun.startServers();
    }

    @After
    public void stop() {
        AppRun.stopServers();
    }

    @Test
    public void unityPlaysItsPart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== MainActivity created: " + main);
        // Continues once the settings have been fetched, or after ten seconds if they never
        // arrive.
        AppRun.waitFor(() -> false == main.isFinishing() && settingsArrived());

        System.out.println("== Unity: Login()");
        main.Login();
        AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // peek leaves the Intent queued, so the get here still returns it.
        Intent open = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        System.out.println("== the player taps the visitor login");
        AppRun.tap(login.findViewById(MResource.getIdByName(login, "id", "inGameVistor")));
        AppRun.waitFor(() -> received("ON_LOGIN"));

        System.out.println("== Unity: Pay(...)");
        main.Pay("0.99 60 order-1 Gems gems_60 1");
        // Pay is over once the 儲值失敗 tag has an entry.
        AppRun.waitFor(() -> !ShadowLog.getLogsForTag("儲值失敗").isEmpty());

        System.out.println("== Unity: AddMethob(...)");
        main.AddMethob("完成創角", "server-1");
        main.AddMethob("玩家充值", "af_purchase_gems,server-1,Hero,0.99");

        System.out.println("== Unity: OpenShare(2, ...)");
        main.OpenShare(2, "Come and play");
        AppRun.waitFor(() -> received("ON_SHARE_RESULT"));

        System.out.println("== Unity: LoginOut()");
        main.LoginOut();
        AppRun.waitFor(() -> received("ON_LOGOUT"));

        System.out.println("== What Unity received:");
        for (String m : UnityPlayer.sentMessages) System.out.println("   " + m);
    }

    private static boolean settingsArrived() {
        return !generalClass.GameSDK.getInstance().getMgoConfig().isSettingNull();
    }

    /**
     * Matches the type anywhere in a message, not only as its prefix.
     */
    private static boolean received(String type) {
        for (String m : UnityPlayer.sentMessages) if (m.contains(type)) return true;
        return false;
    }
}
