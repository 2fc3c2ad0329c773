/*
 * Checks UserFunctions against the server started by StandInServer.start(). setUp registers a
 * fresh user before each test and keeps its email and uid, which the tests use for login, profile
 * and query calls and for the local login table behind isUserLoggedIn. Replies are JSON objects
 * whose success field is 1 when a call is accepted and 0 when it is refused.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserFunctionsTest {

    private final UserFunctions userFunctions = new UserFunctions();
    private String email;
    private String uid;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // nanoTime makes each email new, so the registration in setUp is not refused as a
        // duplicate of a user from an earlier run.
        email = "user" + System.nanoTime() + "@mail.example";
        JSONObject json = userFunctions.registerUser("Ann", email, "secret");
        assertEquals(1, json.getInt("success"));
        uid = json.getString("uid");
    }

    /**
     * True if any entry of users has exactly the given email; an empty array gives false.
     */
    private static boolean lists(JSONArray users, String email) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equals(email)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registeredUserLogsInWithItsPasswordOnly() throws Exception {
        JSONObject login = userFunctions.loginUser(email, "secret");
        assertEquals(1, login.getInt("success"));
        assertEquals(uid, login.getString("uid"));
        assertEquals("Ann", login.getJSONObject("user").getString("name"));

        // A wrong password and a second registration with the same email are both refused with
        // success 0.
        assertEquals(0, userFunctions.loginUser(email, "wrong").getInt("success"));
        assertEquals(0, userFunctions.registerUser("Bob", email, "other").getInt("success"));
    }

    @Test
    public void queriesAnswerForTheUserAndProfileUpdatesAreKept() throws Exception {
        assertEquals(1, userFunctions.UpdateProfileData(uid, "Leeds", "UK", "Plays cards", "f", "m", "slim", "red",
                "green", "60", "170", "white", "none", "no", "yes", "0").getInt("success"));
        JSONObject profile = userFunctions.getProfileData(uid).getJSONObject("profile");
        assertEquals("Leeds", profile.getString("city"));
        assertEquals("Plays cards", profile.getString("about_me"));
        assertEquals("0", profile.getString("children"));

        // A user who has just registered has score 0, no messages and no profile viewers, and both
        // user lists include it when searched by its own name.
        assertEquals(0, userFunctions.getScore(email).getInt("score"));
        assertTrue(lists(userFunctions.getUsers(email, "Ann").getJSONArray("users"), email));
        assertTrue(lists(userFunctions.getLeaderboards(email, "Ann").getJSONArray("users"), email));
        assertEquals(0, userFunctions.getMessageCount(uid).getInt("count"));
        assertEquals(0, userFunctions.getUsersWhoViewedMe(uid).getJSONArray("users").length());

        // Unknown uids and emails answer success 0.
        assertEquals(0, userFunctions.getProfileData("nobody").getInt("success"));
        assertEquals(0, userFunctions.getScore("nobody@mail.example").getInt("success"));
        assertEquals(0, userFunctions.getMessageCount("nobody").getInt("success"));
    }

    @Test
    public void loginStatusFollowsTheLoginTableAndLogoutEmptiesIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(userFunctions.isUserLoggedIn(context));

        ContentValues row = new ContentValues();
        row.put("name", "Ann");
        row.put("email", email);
        row.put("uid", uid);
        // One row inserted directly through DatabaseHandler is enough for isUserLoggedIn to report
        // true.
        new DatabaseHandler(context).getWritableDatabase().insert("login", null, row);
        assertTrue(userFunctions.isUserLoggedIn(context));

        // logoutUser returns true and empties the table, so the status is false again.
        assertTrue(userFunctions.logoutUser(context));
        assertFalse(userFunctions.isUserLoggedIn(context));
    }
}
