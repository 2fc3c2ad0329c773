/*
 * Plays BlackJack through Robolectric for a player stored by knownPlayer or signed up in the
 * dialog. Chips build a stake, the deal button takes it from the balance at once, and timers run
 * by pass() lay and draw the cards. Each test overwrites activity.cards, the whole deck through
 * deck() or the undealt cards through next(), so every total is known in advance. It then checks
 * the faces shown, the totals, the result text and the balance on screen, in toks.txt and through
 * StandInServer.balanceOf.
 */
package uk.co.elvinia.bitcoinbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BlackJackTest extends AppTest<BlackJack> {

    /**
     * Clicking all eight chips once stakes 1+5+10+50+100+500+1000+5000 = 6666.
     */
    private static final int[] CHIPS = {R.id.chip_one, R.id.chip_five, R.id.chip_ten, R.id.chip_fifty,
            R.id.chip_hundred, R.id.chip_five_hundred, R.id.chip_thousand, R.id.chip_five_thousand};

    /** A deck of 52 cards of the given ranks in turn, so that any shuffle deals the same values. */
    private void deck(String... ranks) {
        String[] suits = {"S", "H", "C", "D"};
        for (int i = 0; i < 52; i++) {
            // Rank cycles fastest and the suit changes every ranks.length cards. With ranks 10, J,
            // Q, K, i = 5 gives "J" + suits[1] = "JH". A single rank gives 52 copies such as 5S,
            // 5H, 5C, 5D, so the values do not depend on the order.
            activity.cards[i] = ranks[i % ranks.length] + suits[i / ranks.length % 4];
        }
    }

    /** Lays the next undealt cards of the shuffled deck. */
    private void next(String... cards) {
        // Writes from cardPosition onward, so these are the next cards drawn, in order; more cards
        // than remain up to index 51 would make arraycopy throw.
        System.arraycopy(cards, 0, activity.cards, activity.cardPosition, cards.length);
    }

    /** Stakes with the given chip and deals with the given button, lays the given cards after the dealer's first and lets the deal's timer run out. */
    private void deal(int chip, int button, String... cards) {
        click(chip);
        click(button);
        // The cards are laid after the click, which has already taken the dealer's face-down first
        // card, and before pass(5) shows them. Three cards given here become player card 1, dealer
        // card 2 and player card 2.
        next(cards);
        pass(5);
    }

    private int balance() {
        // The balance shows as nine zero-padded digits, such as 000000900, and is read here as an
        // int.
        return Integer.parseInt(text(R.id.balance));
    }

    /** After a game the balance is stored and synced and the chips and Play again come back. */
    private void assertSettled(String uid, int balance) throws Exception {
        assertEquals(balance, balance());
        assertEquals(balance, Integer.parseInt(read("toks.txt")));
        assertEquals(Integer.valueOf(balance), StandInServer.balanceOf(uid));
        for (int chip : CHIPS) {
            assertTrue(shown(chip));
        }
        assertTrue(shown(R.id.play_again));
        assertFalse(shown(R.id.hit));
        assertFalse(shown(R.id.stand));
        assertEquals("STAKE: 0", text(R.id.credits));
    }

    @Test
    public void knownPlayerStartsWithTheServerBalanceAndChips() throws Exception {
        knownPlayer("000000800");
        start(BlackJack.class);

        assertEquals("000000800", text(R.id.balance));
        assertTrue(shown(R.id.balance));
        assertTrue(shown(R.id.play_game));
        for (int chip : CHIPS) {
            assertTrue(shown(chip));
        }
        assertEquals("STAKE: 0", text(R.id.credits));
        assertFalse(shown(R.id.hit) || shown(R.id.stand) || shown(R.id.split) || shown(R.id.play_again));
        assertFalse(shown(R.id.dealer_card1) || shown(R.id.player_card1));
        // assertSame requires the very Typeface instance held in activity.tf, not just an equal
        // one.
        assertSame(activity.tf, ((TextView) activity.findViewById(R.id.balance)).getTypeface());
    }

    @Test
    public void newPlayerSignsUpThroughFreeplay() throws Exception {
        start(BlackJack.class);
        // With no stored player, the sign-up dialog opens at start and play_game stays hidden
        // until sign-up succeeds.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shown(R.id.play_game));
        String name = "jack" + System.nanoTime();
        TextView error = dialog.findViewById(R.id.error_message);
        signUp(dialog, "", "secret", "secret");
        assertEquals("ENTER A NAME AND PASSWORD", error.getText().toString());
        assertTrue(dialog.isShowing());
        // Registering the name directly first makes the app's sign-up with that name fail.
        game("register.php", "username", name, "password", "taken");
        signUp(dialog, name, "secret", "secret");
        assertEquals("SIGN UP FAILED", error.getText().toString());
        assertTrue(dialog.isShowing());

        name += "b";
        signUp(dialog, name, "secret", "other");
        assertEquals("PASSWORDS DONT MATCH", error.getText().toString());
        assertTrue(dialog.isShowing());

        signUp(dialog, name, "secret", "secret");

        assertSignedUp(dialog);
        assertTrue(shown(R.id.play_game));
        assertTrue(shown(R.id.chip_one));
    }

    @Test
    public void chipsStakeAndDealChecksThenPaysTheStake() throws Exception {
        String uid = knownPlayer("000001000");
        start(BlackJack.class);

        // The stake text adds up every chip clicked, and clicking the text clears it back to 0.
        for (int chip : CHIPS) {
            click(chip);
        }
        assertEquals("STAKE: 6666", text(R.id.credits));
        click(R.id.credits);
        assertEquals("STAKE: 0", text(R.id.credits));

        // A stake of 5001 is over the 5000 limit and is refused with a toast. A stake of 1005 is
        // over the balance of 1000 and is refused with the balance unchanged.
        click(R.id.chip_five_thousand);
        click(R.id.chip_one);
        click(R.id.play_game);
        assertEquals("MAX BET IS 5000", ShadowToast.getTextOfLatestToast());
        click(R.id.credits);
        click(R.id.chip_thousand);
        click(R.id.chip_five);
        click(R.id.play_game);
        assertEquals("INSUFFICIENT FUNDS", ShadowToast.getTextOfLatestToast());
        assertEquals("000001000", text(R.id.balance));
        assertTrue(shown(R.id.play_game));

        click(R.id.credits);
        click(R.id.chip_hundred);
        click(R.id.play_game);
        // A stake that passes both checks leaves the balance at once (1000 - 100 = 900), is
        // already written to toks.txt and the server, and hides the chips for the game.
        assertEquals(900, balance());
        assertEquals("000000900", read("toks.txt"));
        assertEquals(Integer.valueOf(900), StandInServer.balanceOf(uid));
        assertFalse(shown(R.id.chip_one));
    }

    @Test
    public void dealHitStandAndPlayAgain() throws Exception {
        String uid = knownPlayer("000001000");
        start(BlackJack.class);
        // With a deck of fives, every starting hand is 5 + 5 = 10, whatever the shuffle.
        deck("5");
        deal(R.id.chip_hundred, R.id.play_game);

        // Dealing runs dealer, player, dealer, player from cards[0]. The dealer's first card shows
        // backdesign until the dealer plays.
        assertEquals(R.drawable.backdesign, shownFace(R.id.dealer_card1));
        assertEquals(face(activity.cards[2]), shownFace(R.id.dealer_card2));
        assertEquals(face(activity.cards[1]), shownFace(R.id.player_card1));
        assertEquals(face(activity.cards[3]), shownFace(R.id.player_card2));
        assertFalse(shown(R.id.dealer_card3) || shown(R.id.player_card3));
        assertEquals("10", text(R.id.players_total));
        assertTrue(shown(R.id.hit) && shown(R.id.stand));
        assertEquals(900, balance());

        // Two hits take 4S and 3H, so the total goes 10, 14, 17. On stand, the dealer's 10 draws
        // 6D to 16 and KC to 26 and busts, so the stake of 100 returns 200: 900 + 200 = 1100.
        next("4S", "3H", "6D", "KC");
        click(R.id.hit);
        pass(2);
        assertEquals(face("4S"), shownFace(R.id.player_card3));
        assertFalse(shown(R.id.player_card4));
        assertEquals("14", text(R.id.players_total));
        click(R.id.hit);
        pass(2);
        assertEquals("17", text(R.id.players_total));

        click(R.id.stand);
        pass(6);
        assertEquals(face(activity.cards[0]), shownFace(R.id.dealer_card1));
        assertEquals(face("6D"), shownFace(R.id.dealer_card3));
        assertEquals(face("KC"), shownFace(R.id.dealer_card4));
        assertFalse(shown(R.id.dealer_card5));
        assertEquals("26", text(R.id.dealers_total));
        assertEquals("Win: 000000200", text(R.id.userID));
        assertSettled(uid, 1100);

        deck("5");
        // Play again with a stake of 10 takes it at once, 1100 - 10 = 1090, and starts a fresh
        // hand with the dealer's first card face down.
        deal(R.id.chip_ten, R.id.play_again);
        assertEquals(1090, balance());
        assertEquals(R.drawable.backdesign, shownFace(R.id.dealer_card1));
        assertTrue(shown(R.id.dealer_card2) && shown(R.id.player_card2));
        assertFalse(shown(R.id.dealer_card3) || shown(R.id.player_card3));
        assertEquals("10", text(R.id.players_total));
        assertTrue(shown(R.id.hit) && shown(R.id.stand));
    }

    @Test
    public void hitPastTwentyOneLosesAndEqualTotalsPush() throws Exception {
        String uid = knownPlayer("000001000");
        start(BlackJack.class);
        // Four ranks worth 10 each make every hand 20.
        deck("10", "J", "Q", "K");
        deal(R.id.chip_hundred, R.id.play_game);
        assertEquals("20", text(R.id.players_total));
        // Hitting 5 on 20 gives 25. The hand ends at once with the dealer's card turned and the
        // stake lost: 1000 - 100 = 900.
        next("5S");
        click(R.id.hit);
        pass(2);
        assertEquals("25", text(R.id.players_total));
        assertEquals(face(activity.cards[0]), shownFace(R.id.dealer_card1));
        assertSettled(uid, 900);

        deck("10", "J", "Q", "K");
        deal(R.id.chip_hundred, R.id.play_again);
        // Standing on 20 against the dealer's 20 is a push. The dealer draws nothing and the 100
        // comes back: 800 + 100 = 900.
        click(R.id.stand);
        pass(4);
        assertEquals("20", text(R.id.dealers_total));
        assertEquals("PUSH", text(R.id.userID));
        assertFalse(shown(R.id.dealer_card3));
        assertSettled(uid, 900);
    }

    @Test
    public void dealerDrawsToSeventeenOrPastThePlayer() throws Exception {
        String uid = knownPlayer("000001000");
        start(BlackJack.class);
        deck("5");
        deal(R.id.chip_hundred, R.id.play_game);
        // The player's 10 hits 9S to 19. The dealer's 10 draws 7H to 17 and stops there, though
        // below the player, so the player wins: 900 + 200 = 1100.
        next("9S", "7H", "2C");
        click(R.id.hit);
        pass(2);
        click(R.id.stand);
        pass(6);
        assertEquals("17", text(R.id.dealers_total));
        assertFalse(shown(R.id.dealer_card4));
        assertSettled(uid, 1100);

        deck("5");
        deal(R.id.chip_hundred, R.id.play_again);
        // The player's 10 hits 8S to 18. The dealer's 10 draws 4H to 14 and 6C to 20 and wins, so
        // the balance stays at 1000 after the stake.
        next("8S", "4H", "6C", "9D");
        click(R.id.hit);
        pass(2);
        click(R.id.stand);
        pass(8);
        assertEquals("20", text(R.id.dealers_total));
        assertEquals(face("6C"), shownFace(R.id.dealer_card4));
        assertFalse(shown(R.id.dealer_card5));
        assertSettled(uid, 1000);

        // an ace counts 11 (player ace + 9, dealer ace + 7) until that busts the hand (dealer ace + 7 + 5)
        deck("A");
        // The player holds AS + 9C = 20. The dealer draws 5D and 4S, and with the ace at 1 reaches
        // 1 + 7 + 5 + 4 = 17, which loses: 1000 - 100 + 200 = 1100.
        deal(R.id.chip_hundred, R.id.play_again, "AS", "7H", "9C");
        assertEquals("20", text(R.id.players_total));
        next("5D", "4S");
        click(R.id.stand);
        pass(6);
        assertEquals("17", text(R.id.dealers_total));
        assertSettled(uid, 1100);

        // on 15 against the dealer's 16, the dealer still draws
        deck("8");
        // The player holds 7S + 8C = 15 and the dealer 8 + 8H = 16. Drawing 10D takes the dealer
        // to 26: 1100 - 100 + 200 = 1200.
        deal(R.id.chip_hundred, R.id.play_again, "7S", "8H", "8C");
        next("10D");
        click(R.id.stand);
        pass(4);
        assertEquals("26", text(R.id.dealers_total));
        assertSettled(uid, 1200);
    }

    @Test
    public void blackjackPaysTheStakeAndTwiceAsMuch() throws Exception {
        // 5000 covers 40 lost stakes of 100, so the loop cannot run out of credits.
        String uid = knownPlayer("000005000");
        start(BlackJack.class);
        int button = R.id.play_game;
        for (int game = 0; game < 40; game++) {
            // With only aces and kings, whether the player's two cards make 21 depends on the
            // shuffle, hence up to 40 tries, each read through activity.hitBlackjack.
            deck("A", "K");
            int before = balance();
            click(R.id.chip_hundred);
            click(button);
            button = R.id.play_again;
            if (activity.hitBlackjack) {
                pass(5);
                assertEquals("21", text(R.id.players_total));
                // A blackjack pays three times the stake, 300 for 100, a net gain of 200 over the
                // balance before staking.
                assertEquals("Win: 000000300", text(R.id.userID));
                assertSettled(uid, before + 200);
                return;
            }
            // Otherwise the test stands and lets the dealer finish, so play_again returns for the
            // next try.
            pass(5);
            click(R.id.stand);
            pass(10);
            assertTrue(shown(R.id.play_again));
        }
        throw new AssertionError("no blackjack dealt in 40 games");
    }

    @Test
    public void splitPlaysTwoHandsAgainstTheDealer() throws Exception {
        String uid = knownPlayer("000001000");
        start(BlackJack.class);
        deck("8");
        deal(R.id.chip_hundred, R.id.play_game);
        assertTrue(shown(R.id.split));

        // Split moves the player's two cards to the first slot of each hand, split1_deck1 and
        // split1_deck2, and hides the normal player cards and the split button.
        click(R.id.split);
        assertEquals(face(activity.cards[1]), shownFace(R.id.split1_deck1));
        assertEquals(face(activity.cards[3]), shownFace(R.id.split1_deck2));
        assertFalse(shown(R.id.player_card1) || shown(R.id.player_card2) || shown(R.id.split));

        // Hand one hits 3S (8 + 3 = 11) and stands. Hand two is dealt 2H on that stand (10) and
        // hits 9D (19). The dealer's 16 draws KC to 26, and from 900 after the stake the balance
        // settles at 1100.
        next("3S", "2H", "9D", "KC");
        click(R.id.hit);
        pass(2);
        assertEquals(face("3S"), shownFace(R.id.split2_deck1));
        assertEquals("11", text(R.id.result_split1));

        click(R.id.stand);
        assertEquals(face("2H"), shownFace(R.id.split2_deck2));
        assertEquals("10", text(R.id.result_split2));
        click(R.id.hit);
        assertEquals(face("9D"), shownFace(R.id.split3_deck2));
        assertEquals("19", text(R.id.result_split2));

        click(R.id.stand);
        pass(4);
        assertEquals(face("KC"), shownFace(R.id.dealer_card3));
        assertEquals("26", text(R.id.dealers_total));
        assertSettled(uid, 1100);

        deck("8");
        deal(R.id.chip_hundred, R.id.play_again);
        click(R.id.split);
        // Hand one hits 10S to 18 and hand two gets 10H on the stand (18). The dealer draws 2C to
        // 18, and the two pushes take 1000 back to 1100.
        next("10S", "10H", "2C");
        click(R.id.hit);
        pass(2);
        click(R.id.stand);
        click(R.id.stand);
        pass(4);
        assertEquals("18", text(R.id.result_split1));
        assertEquals("18", text(R.id.result_split2));
        assertEquals("18", text(R.id.dealers_total));
        assertSettled(uid, 1100);

        // standing on a first hand of one card
        deck("8");
        deal(R.id.chip_hundred, R.id.play_again);
        assertEquals(1000, balance());
        click(R.id.split);
        assertEquals("8", text(R.id.result_split1));
        // Hand one stands on a single 8 against the dealer's 18. Hand two gets 10S to 18 and
        // pushes, and from 1000 the balance settles at 1100.
        next("10S", "2C");
        click(R.id.stand);
        click(R.id.stand);
        pass(4);
        assertEquals("18", text(R.id.result_split2));
        assertEquals("18", text(R.id.dealers_total));
        assertSettled(uid, 1100);
    }

    @Test
    public void depositShowsTheOwnAddressAndWithdrawSendsTheAmount() throws Exception {
        String uid = knownPlayer("000001000");
        start(BlackJack.class);
        click(R.id.depositTest);

        Dialog funds = ShadowDialog.getLatestDialog();
        assertTrue(funds.isShowing());
        TextView address = funds.findViewById(R.id.topup_addy);
        // The address must be 34 characters from [1-9A-Za-z] starting with 1; clicking it copies
        // it to the clipboard and shows a toast.
        assertTrue(address.getText().toString().matches("1[1-9A-Za-z]{33}"));
        address.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Address", ShadowToast.getTextOfLatestToast());

        // Withdraw closes the funds dialog and opens a second one, with the amount prefilled with
        // the whole balance.
        funds.findViewById(R.id.withdraw_funds).performClick();
        drain();
        assertFalse(funds.isShowing());
        Dialog withdraw = ShadowDialog.getLatestDialog();
        EditText amount = withdraw.findViewById(R.id.withdrawableBalance);
        assertEquals("000001000", amount.getText().toString());
        assertEquals("BALANCE: 000001000", ((TextView) withdraw.findViewById(R.id.walletbalance)).getText().toString());
        TextView message = withdraw.findViewById(R.id.withdraw_error_id);

        amount.setText("");
        // An empty amount is refused on the click itself, before any drain.
        withdraw.findViewById(R.id.withdraw_btc).performClick();
        assertEquals("Enter an amount to transfer!", message.getText().toString());

        // 1500 exceeds the balance of 1000; the refusal leaves the server balance at 1000.
        amount.setText("1500");
        withdraw.findViewById(R.id.withdraw_btc).performClick();
        drain();
        assertEquals("Insufficient funds to transfer!", message.getText().toString());
        assertEquals(Integer.valueOf(1000), StandInServer.balanceOf(uid));

        // A valid 300 with a wallet address starts the withdrawal, and the server balance drops to
        // 1000 - 300 = 700.
        amount.setText("300");
        ((EditText) withdraw.findViewById(R.id.walletaddress)).setText("1MyWalletAddress");
        withdraw.findViewById(R.id.withdraw_btc).performClick();
        drain();
        assertEquals("STARTED WITHDRAW 1MyWalletAddress", message.getText().toString());
        assertEquals(Integer.valueOf(700), StandInServer.balanceOf(uid));
    }
}
