/*
 * Robolectric tests of MGMumble's static, script-facing voice chat calls, backed by a Jumble
 * service. Set-up clears MGMumble's static state and resets the Settings singleton. It declares
 * three channels on localhost, builds the game activity and applies initMumble's JSON settings.
 * The connect helper calls MGMumble.connect, runs the main looper, and starts MGMumbleService with
 * whatever intent was queued, as Android would. Outcomes are read from the mumble events that
 * reached the script, by index.
 */
package com.mg.studio.mumble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.morlunk.jumble.JumbleService;
import com.morlunk.jumble.model.IUser;
import com.morlunk.jumble.model.Server;
import com.morlunk.jumble.util.JumbleObserver;
import com.privaria.twelvelords.PatriotActivity;
import com.privaria.twelvelords.ScriptEvents;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MGMumbleTest {
    private static final String CONNECT = "{\"host\":\"localhost\",\"userName\":\"alice\",\"channelId\":2}";
    private Application app;

    @Before
    public void setUp() {
        // These statics persist across tests in the same JVM, so each test is made to start
        // disconnected.
        MGMumble.mService = null;
        MGMumble.connectingParams = null;
        MGMumble.ctx = null;
        MGMumble.mSettings = null;
        Settings settings = Settings.getInstance();
        // Voice and unmuted are set first so that the push-to-talk and muted values from
        // initMumble are the ones tests observe.
        settings.inputMethod = Settings.ARRAY_INPUT_METHOD_VOICE;
        settings.muted = false;
        // Arguments are host, id, name and parent. Channels 1 and 2 sit under root 0, and channel
        // 3 sits under 2.
        JumbleService.declareChannel("localhost", 1, "Lobby", 0);
        JumbleService.declareChannel("localhost", 2, "Team", 0);
        JumbleService.declareChannel("localhost", 3, "Squad", 2);
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PatriotActivity.class).setup();
        MGMumble.initMumble("{\"inputMethod\":\"ptt\",\"muted\":true}");
    }

    /** The script's connect; then, as Android would, the service runs the intent. */
    private Intent connect(String json) {
        MGMumble.connect(json);
        // connect posts its work to the main looper, so the service intent only exists after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent != null) {
            // No intent means connect refused; no service is run and null is returned.
            Robolectric.buildService(MGMumbleService.class, intent).create().startCommand(0, 1);
        }
        return intent;
    }

    /** Field key of mumble event i (from the end if negative). */
    private static String get(int i, String key) {
        List<String> e = ScriptEvents.of(MGMumble.MUMBLE_EVENT);
        // Negative indexes count from the end, so -1 picks the newest event.
        return JsonParser.parseString(e.get(i < 0 ? e.size() + i : i)).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void connectReportsJoins() {
        Intent intent = connect(CONNECT);
        Server server = intent.getParcelableExtra("server");
        // The JSON gives no port, so the server gets 64738.
        assertEquals("localhost:64738", server.getHost() + ":" + server.getPort());
        assertEquals(1, intent.getIntExtra("transmit_mode", -1));
        // A connect emits codes 0, 1 and 2 in order; code 1 names the user and code 2 the joined
        // channel.
        assertEquals("0", get(0, "code"));
        assertEquals("1", get(1, "code"));
        assertEquals("alice", get(1, "userName"));
        assertEquals("2", get(2, "code"));
        assertEquals("2", get(2, "channelId"));
        // The call succeeds, but initMumble's muted setting keeps the user from talking.
        assertTrue(MGMumble.setTalkingState(true));
        assertFalse("starts self-muted", MGMumble.isTalking());
    }

    @Test
    public void listsAndJoinsChannels() {
        connect(CONNECT);
        assertEquals("{\"channels\":[{\"channelId\":1,\"channelName\":\"Lobby\"},{\"channelId\":2,\"channelName\":\"Team\"}]}",
                MGMumble.listChannels("{}"));
        assertEquals("{\"channels\":[{\"channelId\":3,\"channelName\":\"Squad\"}]}",
                MGMumble.listChannels("{\"channelId\":2}"));
        MGMumble.joinChannel("{\"channelId\":3}");
        assertEquals("3", get(-1, "channelId"));
        assertEquals("Squad", get(-1, "channelName"));
    }

    @Test
    public void anotherUsersMoveIsNotMine() throws Exception {
        connect(CONNECT);
        int events = ScriptEvents.of(MGMumble.MUMBLE_EVENT).size();
        IUser bob = new IUser() {
            public String getName() { return "bob"; }
            public int getUserId() { return 7; }
        };
        // The service's private observer is fetched to simulate another user, bob, moving; the
        // event count must not change.
        Field observer = MGMumbleService.class.getDeclaredField("mObserver");
        observer.setAccessible(true);
        ((JumbleObserver) observer.get(MGMumble.mService)).onUserJoinedChannel(bob,
                MGMumble.mService.getChannel(1), MGMumble.mService.getRootChannel());
        assertEquals(events, ScriptEvents.of(MGMumble.MUMBLE_EVENT).size());
    }

    @Test
    public void mutesAndTalks() {
        connect(CONNECT);
        MGMumble.setSelfMuteAndDeafened(false, false);
        MGMumble.setTalkingState(true);
        assertTrue(MGMumble.isTalking());
        MGMumble.setTalkingState(false);
        // A broadcast with the talk action and talking true turns talking back on once the looper
        // delivers it.
        app.sendBroadcast(new Intent(TalkBroadcastReceiver.getBroadcastTalk()).putExtra("talking", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MGMumble.isTalking());
    }

    @Test
    public void disconnectReportsNormal() {
        connect(CONNECT);
        MGMumble.disconnect();
        assertEquals("3", get(-1, "code"));
        assertEquals("normal", get(-1, "msg"));
        assertNull(MGMumble.mService);
    }

    @Test
    public void badConnectsReportErrors() {
        connect(CONNECT);
        // A second connect while connected queues no service and reports serviceIsConnected.
        assertNull(connect(CONNECT));
        assertEquals("serviceIsConnected", get(-1, "msg"));
        MGMumble.disconnect();
        // A host alone is not enough to connect.
        connect("{\"host\":\"localhost\"}");
        assertEquals("invalidArguments", get(-1, "msg"));
        // An unknown input method makes the next connect fail with a message prefixed
        // exceptionWhileConnecting:.
        MGMumble.initMumble("{\"inputMethod\":\"shout\"}");
        connect(CONNECT);
        assertTrue(get(-1, "msg").startsWith("exceptionWhileConnecting:"));
    }

    @Test
    public void trustStorePath() throws Exception {
        // The path is null until plumble-store.bks exists in the app's files folder.
        assertNull(MGMumble.getTrustStorePath(app));
        File store = new File(app.getFilesDir(), "plumble-store.bks");
        assertTrue(store.createNewFile());
        assertEquals(store.getAbsolutePath(), MGMumble.getTrustStorePath(app));
    }
}
