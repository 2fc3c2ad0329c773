/*
 * Drives MainActivity, a higher-or-lower card game, through Robolectric for a player stored by
 * knownPlayer or signed up in the dialog. stack and guess rearrange the shuffled activity.cards in
 * place so that each click has a known result. Balances are then checked on screen, in toks.txt
 * and on the server through StandInServer.
 */
package uk.co.elvinia.bitcoinbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest<MainActivity> {

    /** Puts, at position i of the shuffled deck, a later card of the same rank as card i-1 or of another one. */
    private void stack(int i, boolean sameRank) {
        // Scans from i for the first card whose rank match with cards[i-1] equals sameRank, and
        // swaps it into position i; if none is found, the deck is left as it is. For example, with
        // cards[i-1] = 7H, cards[i] = 7S and sameRank false, 7S fails and the next non-7 card is
        // swapped in.
        String[] cards = activity.cards;
        for (int j = i; j < cards.length; j++) {
            if ((rank(cards[j]) == rank(cards[i - 1])) == sameRank) {
                String card = cards[i];
                cards[i] = cards[j];
                cards[j] = card;
                return;
            }
        }
    }

    /** Guesses the next card right (true) or wrong (false); the next card has another rank. */
    private void guess(boolean right) {
        // position indexes the card on show, so position + 1 is the card the guess is about;
        // stacking it to another rank rules out a "Same!" result.
        int position = activity.position;
        stack(position + 1, false);
        boolean higher = rank(activity.cards[position + 1]) > rank(activity.cards[position]);
        // For example, with 4 shown and Q next, higher is true, so a right guess clicks goHi and a
        // wrong one clicks goLow.
        click(higher == right ? R.id.goHi : R.id.goLow);
    }

    @Test
    public void knownPlayerStartsWithServerBalanceAndOwnDepositAddress() throws Exception {
        String uid = knownPlayer("000000500");
        // toks.txt holds 500 but the server is set to 750 before start, and the screen shows 750,
        // so start uses the server's figure.
        game("uscale.php", "oid", uid, "ecnalab", "750");
        start(MainActivity.class);

        assertEquals("000000750", text(R.id.balance));
        assertTrue(shown(R.id.balance));
        // The deposit text is "DEPOSIT FUNDS", a newline, and the input_address that btcmap.php
        // returns for this uid.
        assertEquals("DEPOSIT FUNDS\n" + game("btcmap.php", "oid", uid).getString("input_address"), text(R.id.bitcoin_addy));
        assertTrue(shown(R.id.startgame));
        assertEquals(R.drawable.backdesign, shownFace(R.id.cardImage));
        assertSame(activity.tf, ((TextView) activity.findViewById(R.id.balance)).getTypeface());
        // With a stored uid, no dialog was opened at all.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void newPlayerSignsUpOnceThePasswordsMatch() throws Exception {
        start(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView error = dialog.findViewById(R.id.error_message);
        signUp(dialog, "", "secret", "secret");
        assertEquals("ENTER A NAME AND PASSWORD", error.getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(shown(R.id.loader));

        String name = "hilo" + System.nanoTime();
        // Taking the name on the server first makes the sign-up with it fail.
        game("register.php", "username", name, "password", "other");
        signUp(dialog, name, "secret", "secret");
        assertEquals("SIGN UP FAILED", error.getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(shown(R.id.loader));

        name += "b";
        signUp(dialog, name, "secret", "secrets");
        assertEquals("PASSWORDS DONT MATCH", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(dialog.isShowing());

        signUp(dialog, name, "secret", "secret");

        String uid = assertSignedUp(dialog);
        assertEquals("DEPOSIT FUNDS\n" + game("btcmap.php", "oid", uid).getString("input_address"), text(R.id.bitcoin_addy));
        assertTrue(shown(R.id.startgame));
        assertFalse(shown(R.id.loader));
    }

    @Test
    public void cancellingSignUpOpensTheTableWithNoCredits() {
        start(MainActivity.class);
        // Cancelling closes the dialog with a zero balance, so starting a game only shows NO
        // CREDITS.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_post).performClick();
        drain();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(R.id.startgame));
        click(R.id.startgame);
        assertEquals("NO CREDITS", text(R.id.counter));
        assertEquals("000000000", text(R.id.balance));
    }

    @Test
    public void playPaysForTheGameAndComparesEachNextCard() throws Exception {
        knownPlayer("000001000");
        start(MainActivity.class);

        // Starting costs 8, so 1000 - 8 = 992, written to toks.txt at once, and cards[0] is shown
        // as text and as a face.
        click(R.id.startgame);
        assertEquals("000000992", text(R.id.balance));
        assertEquals("000000992", read("toks.txt"));
        assertEquals(activity.cards[0], text(R.id.card));
        assertEquals(face(activity.cards[0]), shownFace(R.id.cardImage));
        assertTrue(shown(R.id.controller));

        // A right guess builds a pot of 7, offers Collect Pot, and moves the guessed card to the
        // history slot guess1.
        guess(true);
        assertEquals("Correct!", text(R.id.result));
        assertEquals("POT 000000007", text(R.id.counter));
        assertEquals("Collect Pot", text(R.id.collect));
        assertTrue(shown(R.id.collect));
        assertEquals(activity.cards[1], text(R.id.card));
        assertEquals(face(activity.cards[0]), shownFace(R.id.guess1));

        // Forcing the same rank gives "Same!": the game goes on, the card moves to guess2 and the
        // balance is unchanged.
        stack(2, true);
        click(R.id.goHi);
        assertEquals("Same!", text(R.id.result));
        assertEquals(activity.cards[2], text(R.id.card));
        assertEquals(face(activity.cards[1]), shownFace(R.id.guess2));
        assertEquals("000000992", text(R.id.balance));

        // A wrong guess ends the game and loses the pot; the balance stays 992, and only
        // play_again and exit_app remain.
        guess(false);
        assertEquals("Wrong!", text(R.id.result));
        assertEquals("GAME OVER", text(R.id.counter));
        assertEquals("000000992", text(R.id.balance));
        assertEquals("000000992", read("toks.txt"));
        assertTrue(shown(R.id.play_again));
        assertTrue(shown(R.id.exit_app));
        assertFalse(shown(R.id.goHi));
        assertFalse(shown(R.id.goLow));
    }

    @Test
    public void withTooFewCreditsStartAndGuessesShowNoCredits() throws Exception {
        String uid = knownPlayer("000000012");
        start(MainActivity.class);
        // 12 - 8 leaves 4; with that, both guesses are refused with NO CREDITS and the card does
        // not advance.
        click(R.id.startgame);
        assertEquals("000000004", text(R.id.balance));
        click(R.id.goHi);
        assertEquals("NO CREDITS", text(R.id.counter));
        click(R.id.goLow);
        assertEquals("NO CREDITS", text(R.id.counter));
        assertEquals(activity.cards[0], text(R.id.card));

        // With the server set to 7, below the 8 a game costs, starting is refused and the 7 stays.
        game("uscale.php", "oid", uid, "ecnalab", "7");
        start(MainActivity.class);
        click(R.id.startgame);
        assertEquals("NO CREDITS", text(R.id.counter));
        assertEquals("000000007", text(R.id.balance));
    }

    @Test
    public void collectPlayAgainAndExitSendTheBalanceToTheServer() throws Exception {
        String uid = knownPlayer("000001000");
        start(MainActivity.class);
        click(R.id.startgame);
        guess(true);
        // Collecting adds the pot of 7: 992 + 7 = 999, stored in toks.txt.
        click(R.id.collect);
        assertEquals("POT COLLECTED", text(R.id.counter));
        assertEquals("000000999", text(R.id.balance));
        assertEquals("000000999", read("toks.txt"));
        assertTrue(shown(R.id.play_again));

        // Play again charges 8 more (999 - 8 = 991) and clears the result, shows cards[0] and
        // brings back the guess buttons.
        click(R.id.play_again);
        assertEquals("000000991", text(R.id.balance));
        assertEquals("", text(R.id.result));
        assertEquals(activity.cards[0], text(R.id.card));
        assertTrue(shown(R.id.goHi));
        assertFalse(shown(R.id.play_again));

        guess(false);
        assertEquals("000000991", read("toks.txt"));
        click(R.id.exit_app);
        assertTrue(activity.isFinishing());
        // toks.txt already holds 991 after the loss; the server is checked for it only after the
        // activity has been paused, stopped and destroyed and the pending work drained.
        controller.pause().stop().destroy();
        drain();
        assertEquals(Integer.valueOf(991), StandInServer.balanceOf(uid));
    }

    @Test
    public void optionsMenuBettingPanelAndShuffle() {
        start(MainActivity.class);
        RoboMenu menu = new RoboMenu(activity);
        // The options menu must hold action_settings titled with its string resource.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(activity.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle().toString());

        assertTrue(shown(R.id.betting));
        // The betting button hides itself and shows the controller and previous panels.
        click(R.id.betting);
        assertTrue(shown(R.id.controller));
        assertTrue(shown(R.id.previous));
        assertFalse(shown(R.id.betting));

        assertTrue(shown(R.id.shuffler));
        // With nothing signed up, the balance is zero, so shuffling shows NO CREDITS.
        click(R.id.shuffler);
        assertEquals("NO CREDITS", text(R.id.counter));
    }
}
