package uk.co.elvinia.bitcoinbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.JSONParser2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/**
 * Starts an activity of the app as Robolectric does, against the stand-in, and runs its AsyncTasks
 * and timers when a test says so.
 */
abstract class AppTest<A extends Activity> {

    private static final List<String> RANKS = Arrays.asList("A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K");
    private static final String[] RANK_NAMES = {"ace", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "jack", "queen", "king"};

    private PausedExecutorService tasks;
    ActivityController<A> controller;
    A activity;

    @Before
    public void startStandIn() throws Exception {
        StandInServer.start();
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    void start(Class<A> activityClass) {
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        drain();
    }

    /** Runs every pending AsyncTask and main-looper message until none is left. */
    void drain() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper's clock, answering the server calls on the way. */
    void pass(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drain();
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        drain();
    }

    /** Fills in the sign-up dialog and posts it. */
    void signUp(Dialog dialog, String name, String password, String repeat) {
        ((EditText) dialog.findViewById(R.id.topic_subject)).setText(name);
        ((EditText) dialog.findViewById(R.id.topic_main)).setText(password);
        ((EditText) dialog.findViewById(R.id.repeat_password)).setText(repeat);
        dialog.findViewById(R.id.poster).performClick();
        drain();
    }

    /** Once signed up, the dialog is gone, the uid and 1000 credits are kept here and by the stand-in, and show; returns the uid. */
    String assertSignedUp(Dialog dialog) throws Exception {
        assertFalse(dialog.isShowing());
        String uid = read("uid.txt");
        assertEquals("000001000", read("toks.txt"));
        assertEquals(Integer.valueOf(1000), StandInServer.balanceOf(uid));
        assertEquals("000001000", text(R.id.balance));
        return uid;
    }

    /** The rank of a card such as "10H": 1 for an ace up to 13 for a king. */
    static int rank(String card) {
        return RANKS.indexOf(card.substring(0, card.length() - 1)) + 1;
    }

    /** The drawable of a card's face. */
    int face(String card) {
        String suit = card.endsWith("S") ? "spades" : card.endsWith("H") ? "hearts" : card.endsWith("C") ? "clubs" : "diamonds";
        return activity.getResources().getIdentifier(RANK_NAMES[rank(card) - 1] + suit, "drawable", activity.getPackageName());
    }

    int shownFace(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Calls a file of the game server (the stand-in) with the given name / value pairs, as the app does. */
    static JSONObject game(String file, String... pairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new JSONParser2().makeHttpRequest("http://www.hilow.example/hilow/" + file, "GET", params);
    }

    /** Registers a player with the game server and stores its uid and balance as the app does; returns the uid. */
    static String knownPlayer(String toks) throws Exception {
        String uid = game("register.php", "username", "player" + System.nanoTime(), "password", "secret").getString("uid");
        write("uid.txt", uid);
        write("toks.txt", toks);
        return uid;
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    static void write(String name, String text) throws Exception {
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
