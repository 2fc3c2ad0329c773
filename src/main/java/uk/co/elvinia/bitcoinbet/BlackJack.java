package uk.co.elvinia.bitcoinbet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import library.JSONParser2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackJack extends Activity {

	/**
	 * One JSONParser2 instance serves every network task here, and several can be in flight at
	 * once, for example the TransferPayment started by payForGame and the one started by the
	 * round's result.
	 */
	JSONParser2 jParser = new JSONParser2();

	Typeface tf;
	
	/**
	 * balance shows the balance as digits, usually padded to nine characters, and is read back
	 * with Integer.parseInt by the play handlers, payForGame, winner and the withdraw dialog, so
	 * it must hold a plain integer. credits holds the stake as "STAKE: n", which getStake slices;
	 * userIDText shows round messages such as the padded win or "PUSH".
	 */
	TextView result, balance, credits, btcAddy,userIDText;
	/**
	 * Totals of the first and second split piles; checkWinners parses both, so they must hold
	 * integers whenever it runs.
	 */
	TextView resultSplit1,resultSplit2;
	TextView playersTotal,dealersTotal;
	/**
	 * Eight view slots per row; a dealer or main-hand card past the eighth is still counted but
	 * has no view to be drawn in.
	 */
	ImageView dealerCard1,dealerCard2,dealerCard3,dealerCard4,dealerCard5,dealerCard6,dealerCard7,dealerCard8;
	ImageView playerCard1,playerCard2,playerCard3,playerCard4,playerCard5,playerCard6,playerCard7,playerCard8;
	/**
	 * Slot 1 of each split row takes one of the player's opening cards; the first pile's later
	 * cards arrive through addPlayerCard, the second pile's through the hit handler's nextSplit
	 * switch.
	 */
	ImageView splitCard1Deck1,splitCard2Deck1,splitCard3Deck1,splitCard4Deck1,splitCard5Deck1,splitCard6Deck1,splitCard7Deck1,splitCard8Deck1;
	ImageView splitCard1Deck2,splitCard2Deck2,splitCard3Deck2,splitCard4Deck2,splitCard5Deck2,splitCard6Deck2,splitCard7Deck2,splitCard8Deck2;
	/**
	 * Card codes kept for split drawing: addPlayerCard stores the player's first card in
	 * blackjackTest and second in blackjackTest2, and addSplitCard draws the two piles from them;
	 * addDealerCard also writes blackjackTest in its first slot and reads it in its second.
	 * resetGame empties both.
	 */
	String blackjackTest, blackjackTest2 = "";
	/**
	 * Filled on a background thread by GetBTCAddress and read by ShowFundsDialog after that task's
	 * onPostExecute opens the dialog.
	 */
	private String btcAddress;
	Button split,stand,hit,playAgain,play,chip1,chip5,chip10,chip50,chip100,chip500,chip1000,chip5000;
	/**
	 * The 52 card codes from setupCards: rank text then one suit letter, so tens are three
	 * characters ("10H") and every other card two ("QH"). The array is shuffled in place each
	 * round and dealt from index cardPosition upward, so index order is deal order.
	 */
	String cards[], fullText = "";
	/**
	 * Server endpoints, each read by one task: signup by SignUp, btc_payment by GetBTCAddress,
	 * get_balance by GetBalance, withdraw_myfunds by WithdrawMyFunds and update_balance by
	 * TransferPayment.
	 */
	private static String signup = "http://www.betgames.example/hilow/freeplay.php";
	private static String btc_payment = "http://www.betgames.example/hilow/btcmap.php";
	private static String get_balance = "http://www.betgames.example/hilow/ecanalab.php";
    private static String register = "http://www.betgames.example/hilow/register.php";
    private static String withdraw_myfunds = "http://www.betgames.example/hilow/transhe.php";
    private static String update_balance = "http://www.betgames.example/hilow/uscale.php";
    /**
     * username, password and confirmation are copied from the sign-up dialog before SignUp reads
     * them on its thread; the two withdraw fields are copied the same way for WithdrawMyFunds.
     * profileid holds the server's user id, or "ERROR", which SignUp, GetBalance and
     * TransferPayment use as a failure marker.
     */
    String username,password,profileid,confirmation,withdrawAmount,withdrawWalletAddress;
    /**
     * Keys read from the server's JSON replies. The literal "ecnalab" also names the request
     * parameter that carries the locally stored balance in GetBalance and TransferPayment.
     */
    private static final String TAG_BTC_ADDRESS = "input_address";        
    private static final String TAG_SUCCESS = "success";  
    private static final String TAG_UID = "uid";  
    private static final String TAG_BALANCE  = "ecnalab";  
	
	ShowFundsDialog depositFunds;
	ShowWithdrawDialog withdrawFunds;
	CustomTopicDialog login;
	/**
	 * stake is taken from the credits text when a round starts and zeroed by preparePlayAgain.
	 * cardPosition is the index in cards of the next card to deal. dealerCardPosition and
	 * playerCardPosition pick the view slot (0 to 7) for each side's next card and advance after
	 * each card.
	 */
	int stake = 5, cardPosition = 0, dealerCardPosition = 0, playerCardPosition = 0;
	/**
	 * playerTotalValue is the player's hand, or the first pile after a split; splittedValue is the
	 * second pile and nextSplit its next view slot, 3 to 8. dealerTotalValue includes the
	 * face-down card. myBalance is the working balance that loser, push and preparePlayAgain turn
	 * back into file and screen text.
	 */
	int playerValue = 0,dealerValue = 0, playerTotalValue = 0, dealerTotalValue = 0,startDeal=0,firstCardValue=0,nextSplit=0,splittedValue=0,dealingCountCheck=0,myBalance;
	/**
	 * blackjackAce1 and blackjackAce2 tell addCardValue whether the player's or the dealer's hand
	 * holds an ace now counted as 11. playerStand switches the timers from player cards to dealer
	 * cards. canPlayAgain is set by the hit handler's bust look-ahead and read in
	 * DealCard.onFinish. splitDeck1 and splitDeck2 say which split pile receives hits.
	 */
	boolean blackjack1, blackjack2,blackjackAce1, playerBusted, playerStand, hitBlackjack,loggingIn,firstCardDeal, 
	canPlayAgain,gotFirstValue,readyToSplit, splitDeck1, splitDeck2;
	/**
	 * playersTurn alternates the opening deal between dealer and player in DealCards.onTick;
	 * gameover marks a settled round for the timers' onFinish methods.
	 */
	boolean blackjackAce2,firstDeal,playersTurn,gameover = false;
	ProgressBar loader;
	String firstCard,lastPressed;
	/**
	 * The running opening-deal timer, set back to null by finishDealing.
	 */
	DealCards dealingCards;
	PauseCards theDealer;
	
	/**
	 * Binds every view and handler, then builds the ordered deck with setupCards; only after that
	 * does it choose, by whether uid.txt exists, between the sign-up dialog and a GetBalance fetch
	 * for the stored account.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blackjack_screen);
		
		// A first withdraw dialog; showWithdrawFundsDialog replaces it with a fresh one each time.
		withdrawFunds = new ShowWithdrawDialog(BlackJack.this);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/rounded.ttf");

		dealerCard1 = (ImageView)findViewById(R.id.dealer_card1);
		dealerCard2 = (ImageView)findViewById(R.id.dealer_card2);
		dealerCard3 = (ImageView)findViewById(R.id.dealer_card3);
		dealerCard4 = (ImageView)findViewById(R.id.dealer_card4);
		dealerCard5 = (ImageView)findViewById(R.id.dealer_card5);
		dealerCard6= (ImageView)findViewById(R.id.dealer_card6);
		dealerCard7 = (ImageView)findViewById(R.id.dealer_card7);
		dealerCard8 = (ImageView)findViewById(R.id.dealer_card8);
		
		playerCard1 = (ImageView)findViewById(R.id.player_card1);
		playerCard2 = (ImageView)findViewById(R.id.player_card2);
		playerCard3 = (ImageView)findViewById(R.id.player_card3);
		playerCard4 = (ImageView)findViewById(R.id.player_card4);
		playerCard5 = (ImageView)findViewById(R.id.player_card5);
		playerCard6 = (ImageView)findViewById(R.id.player_card6);
		playerCard7 = (ImageView)findViewById(R.id.player_card7);
		playerCard8 = (ImageView)findViewById(R.id.player_card8);
		
		splitCard1Deck1 = (ImageView)findViewById(R.id.split1_deck1);
		splitCard2Deck1 = (ImageView)findViewById(R.id.split2_deck1);
		splitCard3Deck1 = (ImageView)findViewById(R.id.split3_deck1);
		splitCard4Deck1 = (ImageView)findViewById(R.id.split4_deck1);
		splitCard5Deck1 = (ImageView)findViewById(R.id.split5_deck1);
		splitCard6Deck1 = (ImageView)findViewById(R.id.split6_deck1);
		splitCard7Deck1 = (ImageView)findViewById(R.id.split7_deck1);
		splitCard8Deck1 = (ImageView)findViewById(R.id.split8_deck1);
		
		splitCard1Deck2 = (ImageView)findViewById(R.id.split1_deck2);
		splitCard2Deck2 = (ImageView)findViewById(R.id.split2_deck2);
		splitCard3Deck2 = (ImageView)findViewById(R.id.split3_deck2);
		splitCard4Deck2 = (ImageView)findViewById(R.id.split4_deck2);
		splitCard5Deck2 = (ImageView)findViewById(R.id.split5_deck2);
		splitCard6Deck2 = (ImageView)findViewById(R.id.split6_deck2);
		splitCard7Deck2 = (ImageView)findViewById(R.id.split7_deck2);
		splitCard8Deck2 = (ImageView)findViewById(R.id.split8_deck2);
		
		btcAddy = (TextView)findViewById(R.id.btcAddy);
		result = (TextView)findViewById(R.id.result);
		credits = (TextView)findViewById(R.id.credits);
		balance = (TextView)findViewById(R.id.balance);
		userIDText = (TextView)findViewById(R.id.userID);
		resultSplit1 = (TextView)findViewById(R.id.result_split1);
		resultSplit2 = (TextView)findViewById(R.id.result_split2);
		playersTotal = (TextView)findViewById(R.id.players_total);
		dealersTotal = (TextView)findViewById(R.id.dealers_total);
		
		balance.setTypeface(tf);
		userIDText.setTypeface(tf);
		credits.setTypeface(tf);
		
		// Created empty and filled by setupCards near the end of onCreate, before any handler can
		// deal.
		cards = new String[52];
		blackjack1 = false;
		blackjack2 = false;
		blackjackAce1 = false;
		playerBusted = false;
		playerStand = false;
		hitBlackjack = false;
		
		chip1 = (Button)findViewById(R.id.chip_one);
		chip5 = (Button)findViewById(R.id.chip_five);
		chip10 = (Button)findViewById(R.id.chip_ten);
		chip50 = (Button)findViewById(R.id.chip_fifty);
		chip100 = (Button)findViewById(R.id.chip_hundred);
		chip500 = (Button)findViewById(R.id.chip_five_hundred);
		chip1000 = (Button)findViewById(R.id.chip_thousand);
		chip5000 = (Button)findViewById(R.id.chip_five_thousand);
		
		// Clears the stake in both places, the text that getStake parses and the field.
		credits.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				credits.setText("STAKE: 0");
				credits.setTextColor(Color.parseColor("#FFFFFF"));
				stake = 0;
			}
		});
		
		// Starts the first round: the stake is read from credits, checked against the 5000 cap and
		// the displayed balance, and only then deducted, shuffled and dealt.
		play = (Button)findViewById(R.id.play_game);
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				userIDText.setText("");
				
				// Only colours a zero stake red; it does not stop the round.
				if(credits.getText().toString().equalsIgnoreCase("STAKE: 0")){
					
					credits.setTextColor(Color.parseColor("#FF0000"));
				}
				
				balance.setTextColor(Color.parseColor("#FFFFFF"));
				// getStake needs credits to begin with the seven characters "STAKE: ";
				// preparePlayAgain restores that form at the end of every round.
				stake = Integer.parseInt(getStake());
				System.out.println("stake: " + stake);
				System.out.println("BALANCE TEXT: " + balance.getText().toString());
				
				// The cap is tested first, so 6000 gets "MAX BET IS 5000" even with funds; then a
				// non-zero stake above the parsed balance, such as 100 against "000000050", is
				// refused.
				if(stake > 5000){
							
							Toast.makeText(getApplicationContext(), "MAX BET IS 5000", Toast.LENGTH_LONG).show();
				}
				else if(stake != 0 && Integer.parseInt(balance.getText().toString()) < stake){
					
					Toast.makeText(getApplicationContext(), "INSUFFICIENT FUNDS", Toast.LENGTH_LONG).show();
					
				}
				else{
					
					// A zero stake only raises a toast; the round goes on and payForGame deducts
					// nothing.
					if(stake == 0){
						
						Toast.makeText(getApplicationContext(), "NO STAKE WAS PLACED", Toast.LENGTH_LONG).show();
					}
					
					System.out.println("BALANCE TEXT: " + balance.getText().toString());
					System.out.println("INVALID BET");
					play.setVisibility(View.INVISIBLE);
					hit.setVisibility(View.INVISIBLE);
					stand.setVisibility(View.INVISIBLE);
					chip1.setVisibility(View.GONE);
					chip5.setVisibility(View.GONE);
					chip10.setVisibility(View.GONE);
					chip50.setVisibility(View.GONE);
					chip100.setVisibility(View.GONE);
					chip500.setVisibility(View.GONE);
					chip1000.setVisibility(View.GONE);
					chip5000.setVisibility(View.GONE);
					// shuffleCards must run before the checks below, which read cards[1] and
					// cards[3], the player's two opening cards in the order DealCards deals them.
					firstDeal = true;
					payForGame();
					shuffleCards();
		
					// Pair test on rank text: two-character codes match on their first letter
					// ("7S" and "7D"), tens match on "10"; a king and a queen, both worth 10, are
					// not a pair.
					if(cards[1].length() == 2){
						
						if(cards[3].length() == 2 && cards[1].substring(0, 1).equalsIgnoreCase(cards[3].substring(0,1))){
							
							readyToSplit = true;
							System.out.println("READY TO SPLIT");
						}
					}
					else if(cards[1].length() == 3 && cards[3].length() == 3){
						
						if(cards[1].substring(0, 2).equalsIgnoreCase(cards[3].substring(0,2))){
							
							readyToSplit = true;
							System.out.println("READY TO SPLIT");
						}
					}
					
					// Flags a natural, an ace with a ten-valued card; the value tests below find
					// the same hands, since getNumericalValue returns 1 only for an ace.
					// finishDealing pays it once the deal ends.
					if(cards[1].substring(0, 1).equalsIgnoreCase("A") && getNumericalValue(cards[3]) == 10){//check for aces and 10's
						
						hitBlackjack = true;
						System.out.println("YES ACE AND TEN VALUES");
					}
					else if(getNumericalValue(cards[1]) == 10 && cards[3].substring(0, 1).equalsIgnoreCase("A")){
						
						hitBlackjack = true;
						System.out.println("YES TEN AND ACE VALUES");
					}
					
					//Test for Blackjack
					System.out.println("PLAYER CARD 1: " + getNumericalValue(cards[1]));
					System.out.println("PLAYER CARD 2: " + getNumericalValue(cards[3]));
					
					if(getNumericalValue(cards[1]) == 1){
						
						if(getNumericalValue(cards[3]) == 10){
							
							hitBlackjack = true;
							System.out.println("JUST HIT BLACKJACK");
						}
					}
					else if(getNumericalValue(cards[3]) == 1){
						
						if(getNumericalValue(cards[1]) == 10){
							
							hitBlackjack = true;
							System.out.println("JUST HIT BLACKJACK");
						}
					}
					
					// The deal happens later, on the DealCards ticks; this handler returns at
					// once.
					dealCards();
				}
				
			}
		});
		
		hit = (Button)findViewById(R.id.hit);
		hit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Main hand, or the first split pile while splitDeck1 is set; the second pile
				// takes the else branch.
				if(!splitDeck2){
					
					split.setVisibility(View.GONE);
						
					System.out.println("COUNT: " + (playerTotalValue + getNumericalValue(cards[cardPosition])));
					// Bust look-ahead on cards[cardPosition], the card about to land: a hard 15
					// and a 9 make 24, so canPlayAgain is set and the dealer's face-down card is
					// shown before the card arrives. It is skipped while the hand holds a soft
					// ace, and because an ace counts 1 here it never predicts a bust from an ace.
					if(!blackjackAce1 && (playerTotalValue + getNumericalValue(cards[cardPosition])) > 21){
	
						canPlayAgain = true;
						
						System.out.println("BUSTED PUNK!!!");
						
						getCardName(cards[0], dealerCard1);
					}
					
					// DealCard hides hit and stand at once; its tick, with playerStand still
					// false, adds the card through addPlayerCard, and its onFinish acts on
					// canPlayAgain.
					DealCard next = new DealCard(2000, 1000);
					next.start();
				}
				else{
					
					// Second split pile, drawn here directly rather than through addPlayerCard.
					// nextSplit starts at 3 because slots 1 and 2 already hold the pile's first
					// two cards; values 3 to 8 pick a slot and any other value falls to default,
					// which draws and adds nothing.
					switch(nextSplit){
					
					case 3:
						getCardName(cards[cardPosition], splitCard3Deck2);
						splitCard3Deck2.setVisibility(View.VISIBLE);
						splittedValue = addCardValue(splittedValue, getNumericalValue(cards[cardPosition]), false);
						resultSplit2.setText(Integer.toString(splittedValue));
						nextSplit++;
						break;
					case 4:
						getCardName(cards[cardPosition], splitCard4Deck2);
						splitCard4Deck2.setVisibility(View.VISIBLE);
						splittedValue = addCardValue(splittedValue, getNumericalValue(cards[cardPosition]), false);
						resultSplit2.setText(Integer.toString(splittedValue));
						nextSplit++;
						break;
					case 5:
						getCardName(cards[cardPosition], splitCard5Deck2);
						splitCard5Deck2.setVisibility(View.VISIBLE);
						splittedValue = addCardValue(splittedValue, getNumericalValue(cards[cardPosition]), false);
						resultSplit2.setText(Integer.toString(splittedValue));
						nextSplit++;
						break;
					case 6:
						getCardName(cards[cardPosition], splitCard6Deck2);
						splitCard6Deck2.setVisibility(View.VISIBLE);
						splittedValue = addCardValue(splittedValue, getNumericalValue(cards[cardPosition]), false);
						resultSplit2.setText(Integer.toString(splittedValue));
						nextSplit++;
						break;
					case 7:
						getCardName(cards[cardPosition], splitCard7Deck2);
						splitCard7Deck2.setVisibility(View.VISIBLE);
						splittedValue = addCardValue(splittedValue, getNumericalValue(cards[cardPosition]), false);
						resultSplit2.setText(Integer.toString(splittedValue));
						nextSplit++;
						break;
					case 8:
						getCardName(cards[cardPosition], splitCard8Deck2);
						splitCard8Deck2.setVisibility(View.VISIBLE);
						splittedValue = addCardValue(splittedValue, getNumericalValue(cards[cardPosition]), false);
						resultSplit2.setText(Integer.toString(splittedValue));
						nextSplit++;
						break;
					default:
						break;
					}
						
					// Going over 21 on the second pile ends the player's part: the face-down
					// dealer card and total are shown and checkWinners settles or continues the
					// dealer's draw.
					if(splittedValue > 21){
						
						stand.setVisibility(View.GONE);
						hit.setVisibility(View.INVISIBLE);
						playerStand = true;
						getCardName(cards[0], dealerCard1);
						dealersTotal.setVisibility(View.VISIBLE);
						dealersTotal.setText(Integer.toString(dealerTotalValue));
						checkWinners();
					}
					
					// This path bypasses addPlayerCard and its getNextCard, so the deck position
					// is advanced here.
					cardPosition++;
				}
				
			}
		});
		
		split = (Button)findViewById(R.id.split);
		split.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("Split Cards");
				// Slot 1 with splitDeck1 set (by addSplitCard) makes the next addPlayerCard draw
				// the first pile's second card into splitCard2Deck1.
				playerCardPosition = 1;
				splitCards();
			}
		});
		
		stand = (Button)findViewById(R.id.stand);
		stand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The split offer ends once the player stands.
				if(readyToSplit){
					
					split.setVisibility(View.GONE);
				}
				
				// Standing on the first pile opens the second: its first card is the player's
				// second opening card, cards[3], and cards[cardPosition] is dealt to it at once,
				// so an 8 and a 3 give splittedValue 11, with nextSplit 3 ready for the next hit.
				if(splitDeck1){
					
					splitDeck1 = false;
					splitDeck2 = true;
					
					nextSplit = 3;
					
					splittedValue = addCardValue(addCardValue(0, getNumericalValue(cards[3]), false), getNumericalValue(cards[cardPosition]), false);
						
					getCardName(cards[cardPosition], splitCard2Deck2);
					cardPosition++;
					splitCard2Deck2.setVisibility(View.VISIBLE);
					resultSplit2.setVisibility(View.VISIBLE);
					resultSplit2.setText(Integer.toString(splittedValue));
				}else if(splitDeck2){
					
					// Standing on the second pile reveals the dealer's card and total and hands
					// over to checkWinners.
					stand.setVisibility(View.GONE);
					hit.setVisibility(View.INVISIBLE);
					split.setVisibility(View.GONE);
					playerStand = true;
					getCardName(cards[0], dealerCard1);
					dealersTotal.setVisibility(View.VISIBLE);
					dealersTotal.setText(Integer.toString(dealerTotalValue));
					checkWinners();
				}else{
				
					// Ordinary stand: the face-down card is revealed and the dealer's total,
					// already built card by card in getDealerTotal, is compared with the player's.
					stand.setVisibility(View.GONE);
					hit.setVisibility(View.INVISIBLE);
					playerStand = true;
					getCardName(cards[0], dealerCard1);
					
					System.out.println("DEALER CARD 1: " + cards[0]);
					System.out.println("DEALER CARD 2: " + cards[2]);
					System.out.println("DEALER VALUE 1: " + getNumericalValue(cards[0]));
					System.out.println("DEALER VALUE 2: " + getNumericalValue(cards[2]));
					
					// An ace and a ten-valued card set the dealer to 21; addCardValue has already
					// scored that pair as a soft 21 in either order, so the value stays the same.
					if(getNumericalValue(cards[0]) == 1){
						
						if(getNumericalValue(cards[2]) == 10){
							
							System.out.println("DEALER HIT BLACKJACK");
							dealerTotalValue = 21;
						}
					}
					else if(getNumericalValue(cards[2]) == 1){
						
						if(getNumericalValue(cards[0]) == 10){
							
							System.out.println("DEALER HIT BLACKJACK");
							dealerTotalValue = 21;
						}
					}
					
					dealersTotal.setVisibility(View.VISIBLE);
					dealersTotal.setText(Integer.toString(dealerTotalValue));
					
					// Dealer on 17: a player total above it up to 21 wins, a player total under 17
					// loses, and an equal 17 pushes.
					if(dealerTotalValue == 17){
						
						if(playerTotalValue > dealerTotalValue && playerTotalValue <= 21){
							
							System.out.println("PLAYER WINS YEAHHHH");
							
							winner();
							preparePlayAgain();
						}
						else if(playerTotalValue < 17){
							
							System.out.println("PLAYER LOSES NOOOOOOOOOO");
							
							//LOSES ALWAYS IF PLAYER HIT LESS THEN 17
							
							loser();
							preparePlayAgain();
						}
						else if(playerTotalValue == dealerTotalValue){
							
							userIDText.setText("PUSH");
							System.out.println("PUSHHHHHHHHHHHHHH");
							
							push();
						}
							
					}
					else if(dealerTotalValue < playerTotalValue || dealerTotalValue < 17){
						
						// The dealer draws while under 17 or behind the player: DealCard's tick,
						// with playerStand set, starts PauseCards, whose onFinish adds one dealer
						// card, and getDealerTotal passes the new total to checkDealerWinner,
						// which may start the next DealCard.
						DealCard newCard = new DealCard(2000, 1000);
						newCard.start();
					}
					else if(playerTotalValue < dealerTotalValue){
						
						// Reached with the dealer on 18 or more and ahead of the player, so the
						// player loses.
						System.out.println("LOSING HERE TEST");
						loser();
						preparePlayAgain();
					}
					else if(dealerTotalValue == 17 && playerTotalValue == 17){
						
						System.out.println("ITS A DRAW BOTH HIT 17");
						userIDText.setText("PUSH");
						System.out.println("PUSHHHHHHHHHHHHHH");
						push();
					}
					else if(dealerTotalValue == playerTotalValue && playerTotalValue < 21){
						
						// Equal totals below 21 push here; on this path the dealer is on 18 or
						// more.
						System.out.println("DRAWN YEAHHHHHHHHHHHH");
						System.out.println("PUSHHHHHHHHHHHHHH");
						userIDText.setText("PUSH");
						push();
					}
					else if(dealerTotalValue == 17 && playerTotalValue > 17){
						
						winner();
						preparePlayAgain();
					}
				}
			}
		});
		
		playAgain = (Button)findViewById(R.id.play_again);
		// Starts every later round with the same checks as the play handler, plus resetGame, which
		// must precede the look-ahead below because it clears readyToSplit and hitBlackjack and
		// rewinds cardPosition to 0.
		playAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				userIDText.setText("");
				
				if(credits.getText().toString().equalsIgnoreCase("STAKE: 0")){
					
					credits.setTextColor(Color.parseColor("#FF0000"));
				}
				
				stake = Integer.parseInt(getStake());
				
				if(stake > 5000){
					
					Toast.makeText(getApplicationContext(), "MAX BET IS 5000", Toast.LENGTH_LONG).show();
				}
				else if(stake != 0 && Integer.parseInt(balance.getText().toString()) < stake){
					
					Toast.makeText(getApplicationContext(), "INSUFFICIENT FUNDS", Toast.LENGTH_LONG).show();
				}
				else{
					
					if(stake == 0){
						
						Toast.makeText(getApplicationContext(), "NO STAKE WAS PLACED", Toast.LENGTH_LONG).show();
					}
					
					System.out.println("STAKE: " + stake);
					balance.setTextColor(Color.parseColor("#FFFFFF"));
					chip1.setVisibility(View.GONE);
					chip5.setVisibility(View.GONE);
					chip10.setVisibility(View.GONE);
					chip50.setVisibility(View.GONE);
					chip100.setVisibility(View.GONE);
					chip500.setVisibility(View.GONE);
					chip1000.setVisibility(View.GONE);
					chip5000.setVisibility(View.GONE);
					playAgain.setVisibility(View.GONE);
					hit.setVisibility(View.INVISIBLE);
					stand.setVisibility(View.INVISIBLE);
					playAgain.setVisibility(View.INVISIBLE);
					playersTotal.setVisibility(View.GONE);
					// Clears the last round's flags, totals and positions before payForGame and
					// the checks below set them again.
					resetGame();
					payForGame();
					shuffleCards();
					System.out.println("CARD1: " + cards[1]);
					System.out.println("CARD1: " + cards[3]);
					if(cards[1].length() == 2){
						
						if(cards[3].length() == 2 && cards[1].substring(0, 1).equalsIgnoreCase(cards[3].substring(0,1))){
							
							readyToSplit = true;
							System.out.println("READY TO SPLIT");
						}
					}
					else if(cards[1].length() == 3 && cards[3].length() == 3){
						
						if(cards[1].substring(0, 2).equalsIgnoreCase(cards[3].substring(0,2))){
							
							readyToSplit = true;
							System.out.println("READY TO SPLIT");
						}
					}
					
					System.out.println("PLAYER CARD 1: " + getNumericalValue(cards[1]));
					System.out.println("PLAYER CARD 2: " + getNumericalValue(cards[3]));
					
					// Unlike the play handler, a natural here also writes "21" into playersTotal
					// straight away.
					if(getNumericalValue(cards[1]) == 1){
						
						if(getNumericalValue(cards[3]) == 10){
							
							hitBlackjack = true;
							playersTotal.setText("21");
							System.out.println("JUST HIT BLACKJACK");
						}
					}
					else if(getNumericalValue(cards[3]) == 1){
						
						if(getNumericalValue(cards[1]) == 10){
							
							hitBlackjack = true;
							playersTotal.setText("21");
							System.out.println("JUST HIT BLACKJACK");
						}
					}
					if(cards[1].substring(0, 1).equalsIgnoreCase("A") && getNumericalValue(cards[3]) == 10){
						
						playersTotal.setText("21");
						hitBlackjack = true;
					}
					else if(getNumericalValue(cards[1]) == 10 && cards[3].substring(0, 1).equalsIgnoreCase("A")){
						
						playersTotal.setText("21");
						hitBlackjack = true;
					}
					
					dealCards();
				}
			}
		});
		
		// The deck must be filled before either branch below can lead to a deal.
		setupCards();
		
		// getFileStreamPath resolves names in the same files directory that saveUserID and
		// readUIDFile reach through getFilesDir, so this sees the id file SignUp writes.
		if(!fileExistance("uid.txt")){
			
			login = new CustomTopicDialog(BlackJack.this);
			login.setCancelable(false);
			login.show();
			balance.setVisibility(View.VISIBLE);
		}
		else{
			
			// A stored id skips sign-up; GetBalance reads the id file again itself rather than
			// using profileid.
			profileid = readUIDFile();
			
			new GetBalance().execute();
		}
	}		
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	/**
	 * Strips the seven-character "STAKE: " prefix: "STAKE: 105" gives "105". credits.length() is
	 * the length of the view's text, so the slice runs to its end.
	 */
	public String getStake(){
		
		int testLength = credits.length();
		String bet = credits.getText().toString().substring(7, testLength);
		
		return bet;
	}
	
	/**
	 * Settles or continues a split round from the three totals parsed out of their views. It runs
	 * when the second pile busts, when the player stands on it, and from getDealerTotal for each
	 * dealer card while splitDeck2 is set; branches that start a DealCard add another dealer card,
	 * which comes back here, and the rest end the round through winner, loser or push.
	 */
	public void checkWinners(){
		
		stand.setVisibility(View.GONE);
		playAgain.setVisibility(View.INVISIBLE);
		
		int firstPile = Integer.parseInt(resultSplit1.getText().toString());
		int secondPile = Integer.parseInt(resultSplit2.getText().toString());
		int dealerPile = Integer.parseInt(dealersTotal.getText().toString());
		
		// Both piles over 21 lose before the dealer's hand is looked at, so a dealer bust cannot
		// rescue them.
		if(firstPile > 21 && secondPile > 21){
			
			resultSplit1.setTextColor(Color.parseColor("#FF0000"));
			resultSplit2.setTextColor(Color.parseColor("#FF0000"));
			hit.setVisibility(View.GONE);
			stand.setVisibility(View.GONE);
			playAgain.setVisibility(View.VISIBLE);
			
			loser();
		}
		else if(dealerPile > 21){
			
			// A dealer bust pays one win, computed by winner from the single stake.
			hit.setVisibility(View.GONE);
			stand.setVisibility(View.GONE);
			playAgain.setVisibility(View.VISIBLE);
			
			winner();
		}
		else if(dealerPile <=16){
			
			// The dealer keeps drawing at 16 or less.
			hit.setVisibility(View.VISIBLE);
			stand.setVisibility(View.VISIBLE);
			
			DealCard newCard = new DealCard(2000, 1000);
			newCard.start();
		}
		else if(secondPile == 21){
			
			hit.setVisibility(View.VISIBLE);
			stand.setVisibility(View.VISIBLE);
			
			DealCard newCard = new DealCard(2000, 1000);
			newCard.start();
		}
		else if(dealerPile == 17){
			
			// Dealer on 17: either pile from 18 to 21 wins, otherwise the round is lost; piles 19
			// and 15 win, piles 17 and 16 lose.
			if(firstPile > dealerPile && firstPile <= 21){
				
				hit.setVisibility(View.GONE);
				stand.setVisibility(View.GONE);
				playAgain.setVisibility(View.VISIBLE);
				
				winner();
			}
			else if(secondPile > dealerPile && secondPile <= 21){
				
				hit.setVisibility(View.GONE);
				stand.setVisibility(View.GONE);
				playAgain.setVisibility(View.VISIBLE);
				
				winner();
			}
			else{

				hit.setVisibility(View.GONE);
				stand.setVisibility(View.GONE);
				playAgain.setVisibility(View.VISIBLE);
				
				loser();
			}
		}
		else if(firstPile == secondPile){
			
				// Equal piles act as one total against the dealer: piles of 20 against a dealer 18
				// draw another card, a dealer 20 pushes and a dealer 21 loses. The "PUSH" or
				// "LOSE" written into credits is replaced by "STAKE: 0" when preparePlayAgain
				// runs.
				if(dealerPile <= 16){
					
					hit.setVisibility(View.VISIBLE);
					stand.setVisibility(View.VISIBLE);
					
					DealCard newCard = new DealCard(2000, 1000);
					newCard.start();
				}
				else if(dealerPile == firstPile){
					
					credits.setText("PUSH");
					hit.setVisibility(View.GONE);
					stand.setVisibility(View.GONE);
					playAgain.setVisibility(View.VISIBLE);
					push();
				}
				else if(dealerPile > firstPile && dealerPile <= 21){
					
					credits.setText("LOSE");
					hit.setVisibility(View.GONE);
					stand.setVisibility(View.GONE);
					playAgain.setVisibility(View.VISIBLE);
					
					loser();
				}
				else if(dealerPile < firstPile && firstPile <= 20){
					
					hit.setVisibility(View.VISIBLE);
					stand.setVisibility(View.VISIBLE);
					
					DealCard newCard = new DealCard(2000, 1000);
					newCard.start();
				}
			}
			else if(secondPile <= 21 && firstPile <= 21){
				
				// Both piles standing with different totals: only the higher pile counts. Piles 19
				// and 15 against a dealer 18 draw another dealer card, against 19 push and against
				// 20 lose.
				if(firstPile > secondPile){
					
					if(dealerPile < firstPile){
						
						hit.setVisibility(View.VISIBLE);
						stand.setVisibility(View.VISIBLE);
						
						DealCard newCard = new DealCard(2000, 1000);
						newCard.start();
					}
					else if(dealerPile == firstPile){
						
						hit.setVisibility(View.GONE);
						stand.setVisibility(View.GONE);
						playAgain.setVisibility(View.VISIBLE);
						push();
					}
					else if(dealerPile > firstPile){
						
						hit.setVisibility(View.GONE);
						stand.setVisibility(View.GONE);
						playAgain.setVisibility(View.VISIBLE);
						
						loser();
					}
				}
				else if(firstPile < secondPile){
					
					if(dealerPile < secondPile){
						
						hit.setVisibility(View.VISIBLE);
						stand.setVisibility(View.VISIBLE);
						
						DealCard newCard = new DealCard(2000, 1000);
						newCard.start();
					}
					else if(dealerPile > secondPile){
						
						hit.setVisibility(View.GONE);
						stand.setVisibility(View.GONE);
						playAgain.setVisibility(View.VISIBLE);
						
						loser();
					}
					else if(dealerPile == secondPile){
						
						System.out.println("PUSH");
						hit.setVisibility(View.GONE);
						stand.setVisibility(View.GONE);
						playAgain.setVisibility(View.VISIBLE);
						push();
					}
				}
			}
			else if(secondPile > 21 && firstPile <= 21){
				
				// Second pile over 21: its total turns red and only the first pile counts; the
				// dealer draws while below it and under 21, an equal total pushes, and anything
				// else loses.
				resultSplit2.setTextColor(Color.parseColor("#FF0000"));
				
				if(firstPile > dealerPile && dealerPile < 21){
					
					hit.setVisibility(View.VISIBLE);
					stand.setVisibility(View.VISIBLE);
					
					DealCard newCard = new DealCard(2000, 1000);
					newCard.start();
				}
				else if(firstPile == dealerPile){
					
					System.out.println("PUSH");
					hit.setVisibility(View.GONE);
					stand.setVisibility(View.GONE);
					playAgain.setVisibility(View.VISIBLE);
					push();
				}
				else{
						
					hit.setVisibility(View.GONE);
					stand.setVisibility(View.GONE);
					playAgain.setVisibility(View.VISIBLE);
					
					loser();
				}
			}
			else if(firstPile > 21 && secondPile <= 21){
				
				// Mirror of the case above, with the first pile bust and the second pile counting.
				if(secondPile > dealerPile && dealerPile < 21){
					
					hit.setVisibility(View.VISIBLE);
					stand.setVisibility(View.VISIBLE);
					
					DealCard newCard = new DealCard(2000, 1000);
					newCard.start();
				}
				else if(secondPile == dealerPile){
					
					System.out.println("PUSH");
					hit.setVisibility(View.GONE);
					stand.setVisibility(View.GONE);
					playAgain.setVisibility(View.VISIBLE);
					push();
				}
				else{
						
					hit.setVisibility(View.GONE);
					stand.setVisibility(View.GONE);
					playAgain.setVisibility(View.VISIBLE);
					
					loser();
				}
			}	
		}
	
	/**
	 * Takes a View so it can act as a click handler; the funds dialog opens only after
	 * GetBTCAddress finishes and calls noCredits.
	 */
	public void showFundsDialog(View v){
		
        deposit();
	}
	
	/**
	 * A new dialog each time, so its onCreate runs again and fills the fields from the balance
	 * shown now.
	 */
	public void showWithdrawFundsDialog(){
		
        withdrawFunds = new ShowWithdrawDialog(BlackJack.this);
        withdrawFunds.setCancelable(true);
        withdrawFunds.show();
	}
	
	/**
	 * Opened from GetBTCAddress.onPostExecute whether or not an address was fetched.
	 */
	public void noCredits(){
		
        depositFunds = new ShowFundsDialog(BlackJack.this);
        depositFunds.setCancelable(true);
        depositFunds.show();		
	}
	
	/**
	 * Values a card code with the ace as 1: a three-character code is a ten and parses "10";
	 * otherwise J, Q and K give 10 and a digit parses as itself. "10D" gives 10, "QS" 10, "7H" 7,
	 * "AC" 1; any other first character makes Integer.parseInt throw.
	 */
	public int getNumericalValue(String card){
		
		int value;
		
		if(card.length() == 3){
			
			value = Integer.parseInt(card.substring(0,2));
		}
		else{
			
			if(card.substring(0,1).equalsIgnoreCase("A")){
				
				value = 1;
			}
			else if(card.substring(0,1).equalsIgnoreCase("J")){
				
				value = 10;
			}
			else if(card.substring(0,1).equalsIgnoreCase("Q")){
				
				value = 10;
			}
			else if(card.substring(0,1).equalsIgnoreCase("K")){
				
				value = 10;
			}
			else{
				
				value = Integer.parseInt(card.substring(0,1));
			}
		}
			
		return value;
	}
	
	//adds a card's value to a hand's total (0 for a new hand): an ace counts 11 while the hand stays at 21 or under
	//blackjackAce1 (the player's hand) and blackjackAce2 (the dealer's) tell whether an ace counts 11 now
	public int addCardValue(int total, int value, boolean dealer){
		
		// The side's flag is read only when adding to a running hand; since resetGame sets every
		// total to 0, a flag left from the previous round has no effect on the first card.
		boolean softAce = total > 0 && (dealer ? blackjackAce2 : blackjackAce1);
		total+=value;
		
		// Worked through: 0 plus an ace is 1, raised to a soft 11; a king then makes 21, still
		// soft; a 5 then makes 26, cut to a hard 16. A second ace on a soft 11 adds only 1, giving
		// a soft 12.
		if(value == 1 && !softAce && total <= 11){
			
			total+=10;
			softAce = true;
		}
		else if(softAce && total > 21){
			
			total-=10;
			softAce = false;
		}
		
		// Every player-side call shares blackjackAce1, including those building splittedValue, so
		// the latest player-side call sets the flag the next one reads.
		if(dealer){
			
			blackjackAce2 = softAce;
		}
		else{
			
			blackjackAce1 = softAce;
		}
		
		return total;
	}
		
	/**
	 * Stores a balance string in toks.txt. Under nine characters it is padded to nine, the loop
	 * reaching eight and one more zero following, so "1050" becomes "000001050"; longer strings
	 * are left as they are.
	 */
	public void updateBalance(String balance){
		
	    int currentLength = balance.length();
	    String totalBalance = balance;
	    
	    if(balance.length() < 9){
		    
	    	for(int i = currentLength; i  < 8; i++){
	    		
	    		totalBalance = "0" + totalBalance;
	    	}
	    	
	    	totalBalance = "0" + totalBalance;
	    }
		
	    System.out.println("TOAL BALANCE " + totalBalance);
	    
	    // A parsed value below zero is stored as "0".
	    if(Integer.parseInt(totalBalance) < 0){
	    	
	    	totalBalance = "0";
	    }
	    
		try {
	        // FileWriter without append replaces the file; any failure is only printed, so screen
	        // and file can then disagree.
	        File file = new File(getFilesDir() + File.separator + "toks.txt");
	        BufferedWriter buf = new BufferedWriter(new FileWriter(file));
	        buf.write(totalBalance);
			buf.close();
			System.out.println("UPDATED BALANCE");	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Records a new account's id and then gives it a fresh balance file through freeTokens; both
	 * writes replace earlier files.
	 */
	public void saveUserID(String uid) {
	    
		try {
	        File file = new File(getFilesDir() + File.separator + "uid.txt");
	        BufferedWriter buf = new BufferedWriter(new FileWriter(file));
	        buf.write(uid);
			buf.close();
			freeTokens();
			System.out.println("SAVED USER ID");	        
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	public void freeTokens(){
		
		try {
	        File file = new File(getFilesDir() + File.separator + "toks.txt");
	        BufferedWriter buf = new BufferedWriter(new FileWriter(file));
	        // The starting balance in the nine-character form updateBalance produces; it parses to
	        // 1000.
	        buf.write("000001000");
			buf.close();
			System.out.println("CREATED CURRENCY");	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
		
	public boolean fileExistance(String fname){
		
		File file = getBaseContext().getFileStreamPath(fname);
		return file.exists();	
	}
	
	/**
	 * Deducts the stake from the balance shown: "000001000" less 50 is 950, padded to "000000950"
	 * for both toks.txt and the screen. The file is written before TransferPayment starts, so the
	 * task sends the new value; myBalance keeps this post-stake figure for loser and push.
	 */
	public void payForGame(){

		myBalance = Integer.parseInt(balance.getText().toString());
		myBalance-=stake;
	    int currentLength = Integer.toString(myBalance).length();
	    String totalBalance = Integer.toString(myBalance);
	    
	    if(Integer.toString(myBalance).length() < 9){
	    
	    	for(int i = currentLength; i  < 8; i++){
	    		
	    		totalBalance = "0" + totalBalance;
	    	}
	    	
	    	totalBalance = "0" + totalBalance;
	    }
	    
	    System.out.println("TOTAL TERRY BALANCE: " + totalBalance);
	    
	    updateBalance(totalBalance);
	    balance.setText(totalBalance);
	    new TransferPayment().execute();
	    
	}
	
	public int getCurrentStake(){
		
		int currentStake = Integer.parseInt(credits.getText().toString());
		
		return currentStake;
	}
	
	/**
	 * Takes a View so it can be a click handler and adds the chip to the number after "STAKE: ",
	 * turning "STAKE: 5" into "STAKE: 6". The stake may pass 5000 here; the cap is tested only
	 * when a round starts.
	 */
	public void stake1(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 1;
		credits.setTextColor(Color.parseColor("#00FF00"));
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}
	
	
	public void stake5(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 5;
		credits.setTextColor(Color.parseColor("#00FF00"));
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}
	
	public void stake10(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 10;
		credits.setTextColor(Color.parseColor("#00FF00"));
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}
	
	public void stake50(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 50;
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}

	public void stake100(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 100;
		credits.setTextColor(Color.parseColor("#00FF00"));
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}
	
	public void stake500(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 500;
		credits.setTextColor(Color.parseColor("#00FF00"));
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}
	
	public void stake1000(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 1000;
		credits.setTextColor(Color.parseColor("#00FF00"));
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}
	
	public void stake5000(View v){
		
		int updateStake = Integer.parseInt(getStake()) + 5000;
		credits.setTextColor(Color.parseColor("#00FF00"));
		credits.setText("STAKE: " + Integer.toString(updateStake));		
	}
	
	public void deposit(){
		
		new GetBTCAddress().execute();
	}
	
	public void hitMe(){
		
		if(playerStand){
			
			stand.setVisibility(View.INVISIBLE);
			hit.setVisibility(View.GONE);
			addDealerCard(cardPosition, dealerCardPosition);
		}
		else{
			
			if(!playerBusted){	
				addPlayerCard(cardPosition,playerCardPosition);
			}
		}
	}
	
	/**
	 * Arrays.asList wraps the array itself, so shuffling the list reorders cards in place.
	 */
	public void shuffleCards(){
		
		Collections.shuffle(Arrays.asList(cards));
	}
	
	/**
	 * DealCards(5000, 1000) becomes a 4000 ms timer ticking each second, one opening card per
	 * tick.
	 */
	public void dealCards(){
		
		dealingCards = new DealCards(5000,1000);
		dealingCards.start();
	}
	
	/**
	 * Fills the deck in suit order; the length tests elsewhere rely on tens being the only
	 * three-character codes.
	 */
	public void setupCards(){
		
		cards[0] = "AS";
		cards[1] = "2S";
		cards[2] = "3S";
		cards[3] = "4S";
		cards[4] = "5S";
		cards[5] = "6S";
		cards[6] = "7S";
		cards[7] = "8S";
		cards[8] = "9S";
		cards[9] = "10S";
		cards[10] = "JS";
		cards[11] = "QS";
		cards[12] = "KS";
		cards[13] = "AH";
		cards[14] = "2H";
		cards[15] = "3H";
		cards[16] = "4H";
		cards[17] = "5H";
		cards[18] = "6H";
		cards[19] = "7H";
		cards[20] = "8H";
		cards[21] = "9H";
		cards[22] = "10H";
		cards[23] = "JH";
		cards[24] = "QH";
		cards[25] = "KH";
		cards[26] = "AC";
		cards[27] = "2C";
		cards[28] = "3C";
		cards[29] = "4C";
		cards[30] = "5C";
		cards[31] = "6C";
		cards[32] = "7C";
		cards[33] = "8C";
		cards[34] = "9C";
		cards[35] = "10C";
		cards[36] = "JC";
		cards[37] = "QC";
		cards[38] = "KC";
		cards[39] = "AD";
		cards[40] = "2D";
		cards[41] = "3D";
		cards[42] = "4D";
		cards[43] = "5D";
		cards[44] = "6D";
		cards[45] = "7D";
		cards[46] = "8D";
		cards[47] = "9D";
		cards[48] = "10D";
		cards[49] = "JD";
		cards[50] = "QD";
		cards[51] = "KD";
	}
	
	/**
	 * Called after each dealt card, once its value and any result have been handled.
	 */
	public void getNextCard(){
		
		cardPosition++;
	}
	
	public void addDealerValue(int value){
		
		dealerTotalValue+=value;
	}
	
	/**
	 * Sets the matching face image, ignoring case; a code that matches none leaves the view's
	 * image as it was.
	 */
	public void getCardName(String cardName, ImageView card){
		
		if(cardName.equalsIgnoreCase("AS")){
			
			card.setImageResource(R.drawable.acespades);
		}
		else if(cardName.equalsIgnoreCase("2S")){
			
			card.setImageResource(R.drawable.twospades);
		}
		else if(cardName.equalsIgnoreCase("3S")){
			
			card.setImageResource(R.drawable.threespades);
		}
		else if(cardName.equalsIgnoreCase("4S")){
			
			card.setImageResource(R.drawable.fourspades);
		}
		else if(cardName.equalsIgnoreCase("5S")){
			
			card.setImageResource(R.drawable.fivespades);
		}
		else if(cardName.equalsIgnoreCase("6S")){
			
			card.setImageResource(R.drawable.sixspades);
		}
		else if(cardName.equalsIgnoreCase("7S")){
			
			card.setImageResource(R.drawable.sevenspades);
		}
		else if(cardName.equalsIgnoreCase("8S")){
			
			card.setImageResource(R.drawable.eightspades);
		}
		else if(cardName.equalsIgnoreCase("9S")){
			
			card.setImageResource(R.drawable.ninespades);
		}
		else if(cardName.equalsIgnoreCase("10S")){
			
			card.setImageResource(R.drawable.tenspades);
		}
		else if(cardName.equalsIgnoreCase("JS")){
			
			card.setImageResource(R.drawable.jackspades);
		}
		else if(cardName.equalsIgnoreCase("QS")){
			
			card.setImageResource(R.drawable.queenspades);
		}
		else if(cardName.equalsIgnoreCase("KS")){
			
			card.setImageResource(R.drawable.kingspades);
		}
	
		/*HEARTS*/
		else if(cardName.equalsIgnoreCase("AH")){
			
			card.setImageResource(R.drawable.acehearts);
		}
		else if(cardName.equalsIgnoreCase("2H")){
			
			card.setImageResource(R.drawable.twohearts);
		}
		else if(cardName.equalsIgnoreCase("3H")){
			
			card.setImageResource(R.drawable.threehearts);
		}
		else if(cardName.equalsIgnoreCase("4H")){
			
			card.setImageResource(R.drawable.fourhearts);
		}
		else if(cardName.equalsIgnoreCase("5H")){
			
			card.setImageResource(R.drawable.fivehearts);
		}
		else if(cardName.equalsIgnoreCase("6H")){
			
			card.setImageResource(R.drawable.sixhearts);
		}
		else if(cardName.equalsIgnoreCase("7H")){
			
			card.setImageResource(R.drawable.sevenhearts);
		}
		else if(cardName.equalsIgnoreCase("8H")){
			
			card.setImageResource(R.drawable.eighthearts);
		}
		else if(cardName.equalsIgnoreCase("9H")){
			
			card.setImageResource(R.drawable.ninehearts);
		}
		else if(cardName.equalsIgnoreCase("10H")){
			
			card.setImageResource(R.drawable.tenhearts);
		}
		else if(cardName.equalsIgnoreCase("JH")){
			
			card.setImageResource(R.drawable.jackhearts);
		}
		else if(cardName.equalsIgnoreCase("QH")){
			
			card.setImageResource(R.drawable.queenhearts);
		}
		else if(cardName.equalsIgnoreCase("KH")){
			
			card.setImageResource(R.drawable.kinghearts);
		}
		
		/*CLUBS*/
		else if(cardName.equalsIgnoreCase("AC")){
			
			card.setImageResource(R.drawable.aceclubs);
		}
		else if(cardName.equalsIgnoreCase("2C")){
			
			card.setImageResource(R.drawable.twoclubs);
		}
		else if(cardName.equalsIgnoreCase("3C")){
			
			card.setImageResource(R.drawable.threeclubs);
		}
		else if(cardName.equalsIgnoreCase("4C")){
			
			card.setImageResource(R.drawable.fourclubs);
		}
		else if(cardName.equalsIgnoreCase("5C")){
			
			card.setImageResource(R.drawable.fiveclubs);
		}
		else if(cardName.equalsIgnoreCase("6C")){
			
			card.setImageResource(R.drawable.sixclubs);
		}
		else if(cardName.equalsIgnoreCase("7C")){
			
			card.setImageResource(R.drawable.sevenclubs);
		}
		else if(cardName.equalsIgnoreCase("8C")){
			
			card.setImageResource(R.drawable.eightclubs);
		}
		else if(cardName.equalsIgnoreCase("9C")){
			
			card.setImageResource(R.drawable.nineclubs);
		}
		else if(cardName.equalsIgnoreCase("10C")){
			
			card.setImageResource(R.drawable.tenclubs);
		}
		else if(cardName.equalsIgnoreCase("JC")){
			
			card.setImageResource(R.drawable.jackclubs);
		}
		else if(cardName.equalsIgnoreCase("QC")){
			
			card.setImageResource(R.drawable.queenclubs);
		}
		else if(cardName.equalsIgnoreCase("KC")){
			
			card.setImageResource(R.drawable.kingclubs);
		}
		
		/*Diamonds*/
		else if(cardName.equalsIgnoreCase("AD")){
			
			card.setImageResource(R.drawable.acediamonds);
		}
		else if(cardName.equalsIgnoreCase("2D")){
			
			card.setImageResource(R.drawable.twodiamonds);
		}
		else if(cardName.equalsIgnoreCase("3D")){
			
			card.setImageResource(R.drawable.threediamonds);
		}
		else if(cardName.equalsIgnoreCase("4D")){
			
			card.setImageResource(R.drawable.fourdiamonds);
		}
		else if(cardName.equalsIgnoreCase("5D")){
			
			card.setImageResource(R.drawable.fivediamonds);
		}
		else if(cardName.equalsIgnoreCase("6D")){
			
			card.setImageResource(R.drawable.sixdiamonds);
		}
		else if(cardName.equalsIgnoreCase("7D")){
			
			card.setImageResource(R.drawable.sevendiamonds);
		}
		else if(cardName.equalsIgnoreCase("8D")){
			
			card.setImageResource(R.drawable.eightdiamonds);
		}
		else if(cardName.equalsIgnoreCase("9D")){
			
			card.setImageResource(R.drawable.ninediamonds);
		}
		else if(cardName.equalsIgnoreCase("10D")){
			
			card.setImageResource(R.drawable.tendiamonds);
		}
		else if(cardName.equalsIgnoreCase("JD")){
			
			card.setImageResource(R.drawable.jackdiamonds);
		}
		else if(cardName.equalsIgnoreCase("QD")){
			
			card.setImageResource(R.drawable.queendiamonds);
		}
		else if(cardName.equalsIgnoreCase("KD")){
			
			card.setImageResource(R.drawable.kingdiamonds);
		}
	}
	
	/**
	 * Values cards[position] as getNumericalValue does, adds it with addCardValue and shows the
	 * total, face-down card included, then hands over to checkDealerWinner in a normal round or to
	 * checkWinners while the second split pile is in play.
	 */
	public void getDealerTotal(int position){
		
		String cardTextValue = cards[position];
		
		if(cardTextValue.length() == 3){
			
			dealerValue = Integer.parseInt(cardTextValue.substring(0,2));
		}
		else{
			
			if(cardTextValue.substring(0,1).equalsIgnoreCase("A")){
				
				dealerValue = 1;
			}
			else if(cardTextValue.substring(0,1).equalsIgnoreCase("J")){
				
				dealerValue = 10;
			}
			else if(cardTextValue.substring(0,1).equalsIgnoreCase("Q")){
				
				dealerValue = 10;
			}
			else if(cardTextValue.substring(0,1).equalsIgnoreCase("K")){
				
				dealerValue = 10;
			}
			else{

				dealerValue = Integer.parseInt(cardTextValue.substring(0,1));
			}
		}
		
		dealerTotalValue = addCardValue(dealerTotalValue, dealerValue, true);
		
		dealersTotal.setText(Integer.toString(dealerTotalValue));
		
		if(!splitDeck2){
			checkDealerWinner(dealerTotalValue);
		}else{
			
			checkWinners();
		}
	}
	
	/**
	 * Values cards[position] and adds it to the player's hand; in a split's first pile the total
	 * is rebuilt from the pile's first card, otherwise playersTotal is updated and
	 * checkPlayerWinner reacts.
	 */
	public void getPlayerTotal(int position){
		
		String cardTextValue = cards[position];
		
		if(cardTextValue.length() == 3){
			
			playerValue = Integer.parseInt(cardTextValue.substring(0,2));
		}
		else{
			
			if(cardTextValue.substring(0,1).equalsIgnoreCase("A")){
				
				playerValue = 1;
			}
			else if(cardTextValue.substring(0,1).equalsIgnoreCase("J")){
				
				playerValue = 10;
			}
			else if(cardTextValue.substring(0,1).equalsIgnoreCase("Q")){
				
				playerValue = 10;
			}
			else if(cardTextValue.substring(0,1).equalsIgnoreCase("K")){
				
				playerValue = 10;
			}
			else{
				
				playerValue = Integer.parseInt(cardTextValue.substring(0,1));
			}
		}
		
		if(splitDeck1){
			
			// After a split playerTotalValue still holds the two-card total, so the first hit
			// restarts it from cards[1] alone: an 8 then a 5 gives 13, not 21.
			if(!gotFirstValue){
				
				int firstCardValue = getPlayerFirstCard(cards[1]);
				
				playerTotalValue = addCardValue(0, firstCardValue, false);
				
				gotFirstValue = true;
			}
					
			playerTotalValue = addCardValue(playerTotalValue, playerValue, false);
			resultSplit1.setText(Integer.toString(playerTotalValue));
			
			// Reaching 21 or more on the first pile moves play to the second at once, with
			// cards[position+1] becoming the second pile's second card.
			if(playerTotalValue > 21){
				
				splitDeck1 = false;
				splitDeck2 = true;
				int nextCard = position+1;
				
				nextSplit = 3;
				
				getCardName(cards[nextCard], splitCard2Deck2);
				splitCard2Deck2.setVisibility(View.VISIBLE);
				resultSplit2.setVisibility(View.VISIBLE);
				
				splittedValue = addCardValue(addCardValue(0, getNumericalValue(cards[3]), false), getNumericalValue(cards[nextCard]), false);
				resultSplit2.setText(Integer.toString(splittedValue));
				
				// Accounts for cards[position+1]; addPlayerCard's getNextCard then steps past this
				// card, so the next deal reads cards[position+2].
				cardPosition++;
				
			}
			else if(playerTotalValue == 21){
				
				splitDeck1 = false;
				splitDeck2 = true;
				int nextCard = position+1;
				
				nextSplit = 3;
				
				getCardName(cards[nextCard], splitCard2Deck2);
				splitCard2Deck2.setVisibility(View.VISIBLE);
				resultSplit2.setVisibility(View.VISIBLE);
				
				splittedValue = addCardValue(addCardValue(0, getNumericalValue(cards[3]), false), getNumericalValue(cards[nextCard]), false);
				resultSplit2.setText(Integer.toString(splittedValue));
				
				cardPosition++;
			}
		}
		else{
			
			playerTotalValue = addCardValue(playerTotalValue, playerValue, false);
			playersTotal.setVisibility(View.VISIBLE);
			playersTotal.setText(Integer.toString(playerTotalValue));
			checkPlayerWinner(playerTotalValue);		
		}
	}
	
	/**
	 * Skipped for an opening natural, which finishDealing pays. Over 21 the player loses at once;
	 * exactly 21 stands for the player, shows the face-down card and starts the dealer's draw.
	 */
	public void checkPlayerWinner(int total){
		
		if(!hitBlackjack){
		 if(total > 21){
			
			loser();	
			getCardName(cards[2], dealerCard2);
			playerBusted = true;
			gameover =  true;
			hit.setVisibility(View.GONE);
			stand.setVisibility(View.GONE);
			playerBust();
		 }
		 else if(total == 21){
				
			playerStand = true;
			hit.setVisibility(View.INVISIBLE);
			stand.setVisibility(View.GONE);
			getCardName(cards[0], dealerCard1);
			playAgain.setVisibility(View.INVISIBLE);

				DealCard newCard = new DealCard(2000, 1000);
				newCard.start();
				
				dealersTotal.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Runs for every dealer card outside a split. Before the player stands only a dealer bust can
	 * settle here. Once the player stands: 16 or less draws again, 17 is compared, a total below
	 * the player's keeps drawing (dealer 18 against player 19 draws), an equal total from 18 to 21
	 * pushes, a higher one up to 21 loses for the player, and over 21 pays the player.
	 */
	public void checkDealerWinner(int total){
		
		if(total <= 16 && playerStand){
			
			playAgain.setVisibility(View.INVISIBLE);
			
			DealCard newCard = new DealCard(2000, 1000);
			newCard.start();
		}
		else if(total == 17 && playerStand){
			
			if(total > playerTotalValue){
				
				//PLAYER CANT WIN
				
				loser();
				preparePlayAgain();
			}
			else if(total == playerTotalValue){
				
				System.out.println("AGAIN AMIGO...");
				
				playAgain.setVisibility(View.INVISIBLE);
				
				System.out.println("PUSH");
				
				push();
			}
			else{
				
				//PLAYER WINNER
				
				winner();
				preparePlayAgain();
			}
		}
		else if(total < playerTotalValue && playerStand && playerTotalValue <= 21){
				
			playAgain.setVisibility(View.INVISIBLE);
			
			DealCard newCard = new DealCard(2000, 1000);
			newCard.start();
		}
		else if(total == playerTotalValue && playerTotalValue <= 21 && playerTotalValue > 17 && playerStand){
			
			playAgain.setVisibility(View.INVISIBLE);
			
			System.out.println("PUSH");
			push();
		}
		else if(total > playerTotalValue && total <= 21 && playerStand){
			
			playAgain.setVisibility(View.INVISIBLE);
			loser();
			preparePlayAgain();
		}
		else if(total > 21){
			
			playAgain.setVisibility(View.INVISIBLE);
			winner();
			preparePlayAgain();
		}
	
	}
	
	/**
	 * Same valuation as getNumericalValue, used for the player's first opening card, cards[1].
	 */
	public int getPlayerFirstCard(String card){
		
		int value;
		
		if(card.length() == 3){
			
			value = Integer.parseInt(card.substring(0,2));
		}
		else{
			
			if(card.substring(0,1).equalsIgnoreCase("A")){
									
				value = 1;
			}
			else if(card.substring(0,1).equalsIgnoreCase("J")){
				
				value = 10;
			}
			else if(card.substring(0,1).equalsIgnoreCase("Q")){
				
				value = 10;
			}
			else if(card.substring(0,1).equalsIgnoreCase("K")){
				
				value = 10;
			}
			else{
				value = Integer.parseInt(card.substring(0,1));
			}
		}
		
		return value;
	}
	
	/**
	 * Pays the stake back with the win on top of the balance payForGame already reduced: a 50
	 * stake returns 100, or 150 on a natural, so "000000950" becomes 1050 or 1100. The win shows
	 * padded as "Win: 000000100", and the file is written before TransferPayment starts.
	 */
	public void winner(){
		
		int winnings;
		
		if(hitBlackjack){
		
			winnings = stake+(stake*2);
		}else{
		
			winnings = stake+stake;
		}
		
		System.out.println("WINNINGS: " + winnings);
		myBalance = Integer.parseInt(balance.getText().toString());
		myBalance+=winnings;		
		
		balance.setText(Integer.toString(myBalance));
		balance.setTextColor(Color.parseColor("#00FF00"));
		updateBalance(Integer.toString(myBalance));
		
        int currentLength = Integer.toString(winnings).length();
        String winningPrice = Integer.toString(winnings);
        
        if(Integer.toString(winnings).length() < 9){
        	
    		for(int i = currentLength; i  < 8; i++){
        		
    			winningPrice = "0" + winningPrice;
        	}
        	
    		winningPrice = "0" + winningPrice;
        }
		
        userIDText.setText("Win: " + winningPrice);
        userIDText.setTextColor(Color.parseColor("#FFE600"));
        userIDText.setVisibility(View.VISIBLE);
        
        credits.setTextColor(Color.parseColor("#FF0000"));
        
		System.out.println("TRANSFERRING PAYMENT");
		new TransferPayment().execute();
        preparePlayAgain();
	}
	
	/**
	 * Nothing is paid: myBalance already holds the post-stake figure from payForGame, which is
	 * written to the file and sent on.
	 */
	public void loser(){
		
		balance.setTextColor(Color.parseColor("#FF0000"));
		updateBalance(Integer.toString(myBalance));
		
		System.out.println("TRANSFERRING PAYMENT");
		new TransferPayment().execute();
		
		preparePlayAgain();
	}
	
	/**
	 * Returns the stake: a post-stake myBalance of 950 with a 50 stake becomes 1000, and
	 * preparePlayAgain pads it into the balance text.
	 */
	public void push(){
		
		myBalance+=stake;
		updateBalance(Integer.toString(myBalance));
		new TransferPayment().execute();
		
		preparePlayAgain();
	}
	
	public void blackjackWinner(){
		
		int winnings = stake + stake+stake;
		System.out.println("WINNINGS: " + winnings);
		myBalance = Integer.parseInt(balance.getText().toString());
		myBalance+=winnings;

		balance.setText(Integer.toString(myBalance));
		updateBalance(Integer.toString(myBalance));
		
		preparePlayAgain();
	}
	
	/**
	 * Draws cards[position] into dealer slot dealerPosition, values it through getDealerTotal and
	 * then advances the deck.
	 */
	public void addDealerCard(int position, int dealerPosition){
		
		System.out.println("POSITION: " + position + " - DEALER: " + dealerPosition);
		
		switch(dealerPosition){
		
		case 0:
			
			getCardName(cards[position], dealerCard1);
			// The first dealer card is drawn and then covered with the card back; the stand and
			// bust paths show its face later with getCardName(cards[0], dealerCard1).
			dealerCard1.setImageResource(R.drawable.backdesign);
			dealerCard1.setVisibility(View.VISIBLE);
			blackjackTest = cards[position];//test for blackjack
			break;
		case 1:
				getCardName(cards[position], dealerCard2);
				dealerCard2.setVisibility(View.VISIBLE);
				
				// Compares the code text in blackjackTest with this card's rank for an ace and a
				// ten-valued card; a match calls dealerBlackjack, which only sets the result text
				// and hides the result view.
				if(blackjackTest.substring(0, 1).equalsIgnoreCase("A")){
					
					if(cards[position].substring(0, 2).equalsIgnoreCase("10")){
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}else if(cards[position].substring(0, 1).equalsIgnoreCase("J")){
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}else if(cards[position].substring(0, 1).equalsIgnoreCase("Q")){
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}else if(cards[position].substring(0, 1).equalsIgnoreCase("K")){
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}
				}else if(blackjackTest.substring(0, 2).equalsIgnoreCase("10")){
					
					if(cards[position].substring(0, 1).equalsIgnoreCase("A")){
						
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}
				}else if(blackjackTest.substring(0, 1).equalsIgnoreCase("J")){
					
					if(cards[position].substring(0, 1).equalsIgnoreCase("A")){
						
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}
				}else if(blackjackTest.substring(0, 1).equalsIgnoreCase("Q")){
					
					if(cards[position].substring(0, 1).equalsIgnoreCase("A")){
						
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}
				}else if(blackjackTest.substring(0, 1).equalsIgnoreCase("K")){
					
					if(cards[position].substring(0, 1).equalsIgnoreCase("A")){
						
						
						//Dealer wins blackjack
						
						dealerBlackjack();
					}
				}
			
			break;
		case 2:
			getCardName(cards[position], dealerCard3);
			dealerCard3.setVisibility(View.VISIBLE);
			
			break;
		case 3:
			getCardName(cards[position], dealerCard4);
			dealerCard4.setVisibility(View.VISIBLE);
			
			break;
		case 4:
			getCardName(cards[position], dealerCard5);
			dealerCard5.setVisibility(View.VISIBLE);
			
			break;
		case 5:
			getCardName(cards[position], dealerCard6);
			dealerCard6.setVisibility(View.VISIBLE);
			
			break;
		case 6:
			getCardName(cards[position], dealerCard7);
			dealerCard7.setVisibility(View.VISIBLE);
			
			break;
		case 7:
			getCardName(cards[position], dealerCard8);
			dealerCard8.setVisibility(View.VISIBLE);
			
			break;
		default:
			
			break;

		}
		
		// The slot advances and the value is added before getNextCard, so getDealerTotal reads
		// this same card; any timer it starts fires later and reads the advanced cardPosition.
		dealerCardPosition++;	
		getDealerTotal(position);
		getNextCard();
	}
	
	/**
	 * Draws cards[position] into player slot playerPosition, into the first split pile's row while
	 * splitDeck1 is set, then values it through getPlayerTotal and advances the deck.
	 */
	public void addPlayerCard(int position, int playerPosition){
		
		System.out.println("PLAYER POSITION: " + playerPosition);
		
		switch(playerPosition){
		
		
		case 0:
			System.out.println("FIRST VALUE: " + getPlayerFirstCard(cards[1]));
			// The player's opening cards are kept as text here and in case 1 for addSplitCard.
			blackjackTest = cards[position];
			getCardName(cards[position], playerCard1);
			playerCard1.setVisibility(View.VISIBLE);
			break;
		case 1:
			if(splitDeck1){
				
				getCardName(cards[position], splitCard2Deck1);
				splitCard2Deck1.setVisibility(View.VISIBLE);
			}
			else if(splitDeck2){
				
				playerCardPosition = 0;
				getCardName(cards[position], splitCard2Deck2);
				splitCard2Deck2.setVisibility(View.VISIBLE);
			}
			else{
				
				blackjackTest2 = cards[position];
				getCardName(cards[position], playerCard2);
				System.out.println(blackjackTest);
				System.out.println(blackjackTest2);
				playerCard2.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			
			if(splitDeck1){
				
				getCardName(cards[position], splitCard3Deck1);
				splitCard3Deck1.setVisibility(View.VISIBLE);
			}
			else{
			
				getCardName(cards[position], playerCard3);
				playerCard3.setVisibility(View.VISIBLE);
									
			}
			break;
		case 3:
			if(splitDeck1){
			
				getCardName(cards[position], splitCard4Deck1);
				splitCard4Deck1.setVisibility(View.VISIBLE);
			}else{
			
				getCardName(cards[position], playerCard4);
				playerCard4.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			if(splitDeck1){
			
				getCardName(cards[position], splitCard5Deck1);
				splitCard5Deck1.setVisibility(View.VISIBLE);
			}else{
			
				getCardName(cards[position], playerCard5);
				playerCard5.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			if(splitDeck1){
				
				getCardName(cards[position], splitCard6Deck1);
				splitCard6Deck1.setVisibility(View.VISIBLE);
			}
			else{
			
				getCardName(cards[position], playerCard6);
				playerCard6.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			
			if(splitDeck1){
				
				getCardName(cards[position], splitCard7Deck1);
				splitCard7Deck1.setVisibility(View.VISIBLE);
			}
			else{
			
				getCardName(cards[position], playerCard7);
				playerCard7.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
			if(splitDeck1){
				
				getCardName(cards[position], splitCard8Deck1);
				splitCard8Deck1.setVisibility(View.VISIBLE);
			}
			else{
			
				getCardName(cards[position], playerCard8);
				playerCard8.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		
		playerCardPosition++;
		getPlayerTotal(position);
		getNextCard();
	}
	
	/**
	 * Turns the opening pair into two piles: the first pile's total restarts from cards[1] alone,
	 * the split button goes, and addSplitCard moves both cards into the pile rows.
	 */
	public void splitCards(){
		
		playersTotal.setVisibility(View.GONE);
		resultSplit1.setVisibility(View.VISIBLE);
		resultSplit1.setText(Integer.toString(addCardValue(0, getPlayerFirstCard(cards[1]), false)));
		split.setVisibility(View.GONE);
		
		addSplitCard(0);
	}
	
	/**
	 * Only position 0 is handled: the two opening cards move from the main row to slot 1 of each
	 * pile, and splitDeck1 is set so the next hits go to the first pile.
	 */
	public void addSplitCard(int position){
		
		playerCard2.setVisibility(View.GONE);
		switch(position){
		
			case 0:
				
				playerCard1.setVisibility(View.GONE);
				playerCard2.setVisibility(View.GONE);
				getCardName(blackjackTest, splitCard1Deck1);
				splitCard1Deck1.setVisibility(View.VISIBLE);
				
				getCardName(blackjackTest2, splitCard1Deck2);
				splitCard1Deck2.setVisibility(View.VISIBLE);
				
				splitDeck1 = true;
				break;
		}
	}
	
	public void playerBlackjack(){
		
		System.out.println("PLAYER WINS BLACKJACK");
		result.setVisibility(View.VISIBLE);
		result.setText("BLACKJACK");
		
		getCardName(cards[2], dealerCard2);
		int winnings = stake + stake+stake;
		System.out.println("WINNINGS: " + winnings);
		myBalance = Integer.parseInt(balance.getText().toString());
		myBalance+=winnings;		
		
		balance.setText(Integer.toString(myBalance));
		
		playerStand = true;
		DealCard test = new DealCard(2000, 1000);
		test.start();
	}
	
	public void dealerBlackjack(){
		
		System.out.println("DEALER WINS BLACKJACK");
		result.setVisibility(View.GONE);
		result.setText("BLACKJACK");
	}
	
	/**
	 * After a bust, shows the dealer's total and colours the player's total red.
	 */
	public void playerBust(){
		
		dealersTotal.setVisibility(View.VISIBLE);
		playersTotal.setTextColor(Color.parseColor("#FF0000"));
		playAgain.setVisibility(View.INVISIBLE);
	}
	
	public void newBust(){
		
		gameover = true;
		getCardName(cards[2], dealerCard2);
		stand.setVisibility(View.GONE);
		hit.setVisibility(View.GONE);
		dealersTotal.setVisibility(View.VISIBLE);
		playAgain.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Resets the table for a new stake: myBalance is padded as updateBalance does and shown, the
	 * stake returns to "STAKE: 0" and 0, and the chips come back. Several paths call it again
	 * right after winner or loser, which already call it; the second call gives the same result.
	 */
	public void preparePlayAgain(){
		

        int currentLength = Integer.toString(myBalance).length();
        String totalBalance = Integer.toString(myBalance);
        
        if(Integer.toString(myBalance).length() < 9){
        
        	for(int i = currentLength; i  < 8; i++){
        		
        		totalBalance = "0" + totalBalance;
        	}
        	
        	totalBalance = "0" + totalBalance;
        }
        
        balance.setText(totalBalance);
		credits.setText("STAKE: 0");
		credits.setTextColor(Color.parseColor("#FFFFFF"));
		stake = 0;
		gameover = true;
		hit.setVisibility(View.GONE);
		stand.setVisibility(View.GONE);
		split.setVisibility(View.GONE);
		chip1.setVisibility(View.VISIBLE);
		chip5.setVisibility(View.VISIBLE);
		chip10.setVisibility(View.VISIBLE);
		chip50.setVisibility(View.VISIBLE);
		chip100.setVisibility(View.VISIBLE);
		chip500.setVisibility(View.VISIBLE);
		chip1000.setVisibility(View.VISIBLE);
		chip5000.setVisibility(View.VISIBLE);
		playAgain.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns every round flag, total and position to its start value and hides all card views,
	 * turning the dealer and main-row images back to the card back; balance, myBalance and stake
	 * are left alone.
	 */
	public void resetGame(){
		
		firstDeal = true;
		splitDeck1 = false;
		splitDeck2 = false;
		canPlayAgain = false;
		blackjackTest2 = "";
		blackjackTest = "";
		hit.setVisibility(View.GONE);
		stand.setVisibility(View.GONE);
		split.setVisibility(View.GONE);
		playAgain.setVisibility(View.VISIBLE);
		resultSplit1.setText("");
		resultSplit1.setText("");
		resultSplit1.setTextColor(Color.parseColor("#FFFFFF"));
		resultSplit2.setTextColor(Color.parseColor("#FFFFFF"));
		resultSplit1.setVisibility(View.GONE);
		resultSplit2.setVisibility(View.GONE);
		playersTotal.setTextColor(Color.parseColor("#FFFFFF"));
		dealersTotal.setTextColor(Color.parseColor("#FFFFFF"));
		balance.setTextColor(Color.parseColor("#FFFFFF"));
		
		/*RESET VARIABLES*/
		firstDeal = true;
		gameover = false;
		blackjack1 = false;
		blackjack2 = false;
		blackjackAce1 = false;
		playerBusted = false;
		playerStand = false;
		hitBlackjack = false;
		gotFirstValue = false;
		readyToSplit = false;
		dealingCountCheck = 0;
		
		cardPosition = 0;
		dealerCardPosition = 0;
		playerCardPosition = 0;
		playerValue = 0;
		dealerValue = 0;
		playerTotalValue = 0;
		dealerTotalValue = 0;
		startDeal = 0;
		firstCardValue = 0;
		nextSplit = 0;
		splittedValue = 0;		
		
		dealerCard1.setImageResource(R.drawable.backdesign);
		dealerCard2.setImageResource(R.drawable.backdesign);
		dealerCard3.setImageResource(R.drawable.backdesign);
		dealerCard4.setImageResource(R.drawable.backdesign);
		dealerCard5.setImageResource(R.drawable.backdesign);
		dealerCard6.setImageResource(R.drawable.backdesign);
		dealerCard7.setImageResource(R.drawable.backdesign);
		dealerCard8.setImageResource(R.drawable.backdesign);
		
		playerCard1.setImageResource(R.drawable.backdesign);
		playerCard2.setImageResource(R.drawable.backdesign);
		playerCard3.setImageResource(R.drawable.backdesign);
		playerCard4.setImageResource(R.drawable.backdesign);
		playerCard5.setImageResource(R.drawable.backdesign);
		playerCard6.setImageResource(R.drawable.backdesign);
		playerCard7.setImageResource(R.drawable.backdesign);
		playerCard8.setImageResource(R.drawable.backdesign);
		
		dealerCard1.setVisibility(View.GONE);
		dealerCard2.setVisibility(View.GONE);
		dealerCard3.setVisibility(View.GONE);
		dealerCard4.setVisibility(View.GONE);
		dealerCard5.setVisibility(View.GONE);
		dealerCard6.setVisibility(View.GONE);
		dealerCard7.setVisibility(View.GONE);
		dealerCard8.setVisibility(View.GONE);
		
		playerCard1.setVisibility(View.GONE);
		playerCard2.setVisibility(View.GONE);
		playerCard3.setVisibility(View.GONE);
		playerCard4.setVisibility(View.GONE);
		playerCard5.setVisibility(View.GONE);
		playerCard6.setVisibility(View.GONE);
		playerCard7.setVisibility(View.GONE);
		playerCard8.setVisibility(View.GONE);
		
		splitCard1Deck1.setVisibility(View.GONE);
		splitCard2Deck1.setVisibility(View.GONE);
		splitCard3Deck1.setVisibility(View.GONE);
		splitCard4Deck1.setVisibility(View.GONE);
		splitCard5Deck1.setVisibility(View.GONE);
		splitCard6Deck1.setVisibility(View.GONE);
		splitCard7Deck1.setVisibility(View.GONE);
		splitCard8Deck1.setVisibility(View.GONE);
		
		splitCard1Deck2.setVisibility(View.GONE);
		splitCard2Deck2.setVisibility(View.GONE);
		splitCard3Deck2.setVisibility(View.GONE);
		splitCard4Deck2.setVisibility(View.GONE);
		splitCard5Deck2.setVisibility(View.GONE);
		splitCard6Deck2.setVisibility(View.GONE);
		splitCard7Deck2.setVisibility(View.GONE);
		splitCard8Deck2.setVisibility(View.GONE);
		
		result.setText("");
		result.setVisibility(View.GONE);
		dealersTotal.setVisibility(View.GONE);
		playersTotal.setVisibility(View.GONE);
	}
	
	/**
	 * Runs when the opening deal ends: offers hit and stand, or play again if the round is already
	 * settled, and pays a natural at once.
	 */
	public void finishDealing(){
		
		if(gameover){
			
			playAgain.setVisibility(View.VISIBLE);
		}else{
			
			stand.setVisibility(View.VISIBLE);
			hit.setVisibility(View.VISIBLE);
		}
		
		// winner already calls preparePlayAgain, so the call after it changes nothing further.
		if(hitBlackjack){
			
			playersTotal.setText("21");
			
			stand.setVisibility(View.GONE);
			hit.setVisibility(View.GONE);
			split.setVisibility(View.GONE);
			playAgain.setVisibility(View.VISIBLE);
			winner();
			preparePlayAgain();
		}
		dealingCards = null;
	}
	
	/**
	 * One delayed step: hit and stand are hidden on creation, a tick adds the next player card or,
	 * once the player stands, starts PauseCards for a dealer card, and onFinish restores the
	 * controls that suit the current state.
	 */
	public class DealCard extends CountDownTimer{
		
		public DealCard(long millisInFuture, long countDownInterval) {
			// With (2000, 1000) the timer runs 1000 ms at a 1000 ms interval.
			super(millisInFuture - countDownInterval, countDownInterval); // no tick in the last interval

			hit.setVisibility(View.INVISIBLE);
			stand.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onFinish() {
			
			// While the player can still act, hit and stand return after the card lands.
			if (!playerStand) {

				play.setVisibility(View.GONE);
				hit.setVisibility(View.VISIBLE);
				stand.setVisibility(View.VISIBLE);
			}
			
			if(gameover){
				
				play.setVisibility(View.GONE);
				hit.setVisibility(View.GONE);
				stand.setVisibility(View.GONE);
				playAgain.setVisibility(View.VISIBLE);

				chip1.setVisibility(View.VISIBLE);
				chip5.setVisibility(View.VISIBLE);
				chip10.setVisibility(View.VISIBLE);
				chip50.setVisibility(View.VISIBLE);
				chip100.setVisibility(View.VISIBLE);
				chip500.setVisibility(View.VISIBLE);
				chip1000.setVisibility(View.VISIBLE);
				chip5000.setVisibility(View.VISIBLE);
			}
			
			// Set by the hit handler's bust look-ahead: outside a split the round ends here,
			// showing the dealer's second card, a red player total and the chips.
			if(canPlayAgain){
				
				if(!splitDeck1 && !splitDeck2){
				
					play.setVisibility(View.GONE);
					gameover = true;
					getCardName(cards[2], dealerCard2);
					stand.setVisibility(View.GONE);
					hit.setVisibility(View.GONE);
					
					playersTotal.setTextColor(Color.parseColor("#FF0000"));
					dealersTotal.setVisibility(View.VISIBLE);
					playAgain.setVisibility(View.VISIBLE);
					chip1.setVisibility(View.VISIBLE);
					chip5.setVisibility(View.VISIBLE);
					chip10.setVisibility(View.VISIBLE);
					chip50.setVisibility(View.VISIBLE);
					chip100.setVisibility(View.VISIBLE);
					chip500.setVisibility(View.VISIBLE);
					chip1000.setVisibility(View.VISIBLE);
					chip5000.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// A standing player means the dealer's turn; the card itself comes from
			// PauseCards.onFinish.
			if (playerStand) {

				PauseCards pauseMe = new PauseCards(1000,2000);
				pauseMe.start();
				
			} else {

				if (!playerBusted) {
					
					addPlayerCard(cardPosition, playerCardPosition);
				}
			}
		}

	}
	
	/**
	 * The opening deal: each tick deals one card, and onFinish shows the split button if the pair
	 * test passed, then calls finishDealing.
	 */
	public class DealCards extends CountDownTimer{
		
		public DealCards(long millisInFuture, long countDownInterval) {
			super(millisInFuture - countDownInterval, countDownInterval); // no tick in the last interval
		}

		@Override
		public void onFinish() {
			
			play.setVisibility(View.GONE);
			playAgain.setVisibility(View.GONE);
			
			if(firstDeal){
				
				if(dealingCountCheck > 0){
					
					System.out.println("MAKING VISIBLE");
					firstDeal = false;

				}
			}
			
			if(readyToSplit){
				
				split.setVisibility(View.VISIBLE);
			}
			
			finishDealing();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			firstDeal = true;
			play.setVisibility(View.INVISIBLE);
			playAgain.setVisibility(View.INVISIBLE);
			hit.setVisibility(View.INVISIBLE);
			stand.setVisibility(View.INVISIBLE);
			
			// Starting from playersTurn false the order is dealer, player, dealer, player, so
			// cards[0] and cards[2] go to the dealer and cards[1] and cards[3] to the player,
			// matching the look-ahead in the play handlers.
			if(!playersTurn){
				
				addDealerCard(cardPosition, dealerCardPosition);
				playersTurn = true;
			}			
			else{
				
				addPlayerCard(cardPosition,playerCardPosition);				
				playersTurn = false;
			}
		}

	}
	
	/**
	 * Adds one dealer card in onFinish once its millisInFuture has passed; DealCard starts it with
	 * 1000 ms, and onTick only logs.
	 */
	public class PauseCards extends CountDownTimer{
		
		public PauseCards(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			addDealerCard(cardPosition, dealerCardPosition);
			
			if(gameover){
				
				play.setVisibility(View.GONE);
				hit.setVisibility(View.GONE);
				stand.setVisibility(View.GONE);
			}else{
				
				play.setVisibility(View.GONE);
				hit.setVisibility(View.GONE);
				stand.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			System.out.println("SLIGHT DELAY");
		}
	}
	
	/**
	 * Shows the deposit address fetched by GetBTCAddress; tapping it copies the text and the
	 * withdraw button swaps this dialog for the withdraw one.
	 */
	class ShowFundsDialog extends Dialog implements
	View.OnClickListener {

		public Activity host;
		public Dialog dialog;
		public Button withdrawDialog;
		public TextView myFunds;

		public ShowFundsDialog(Activity activity) {
			super(activity);
		    host = activity;
		}
				
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.addfunds);
			myFunds = (TextView)findViewById(R.id.topup_addy);
			myFunds.setText(btcAddress);
			myFunds.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(myFunds.getText());
					Toast.makeText(getApplicationContext(), "Copied Address", Toast.LENGTH_SHORT).show();
				}
			});
			withdrawDialog = (Button)findViewById(R.id.withdraw_funds);
			withdrawDialog.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
				case R.id.withdraw_funds:
					
					System.out.println("SHOW WITHDRAW");
					dismiss();
					showWithdrawFundsDialog();
				break;
				default:
					break;
			}
		}
	}
	
	class ShowWithdrawDialog extends Dialog implements
	View.OnClickListener {

		public Activity host;
		public Dialog dialog;
		public Button makeWithdraw;
		public TextView myFunds;
		public EditText withdrawableBalance;
		public EditText walletaddress;
		public TextView walletBalance;
		public TextView withdrawErrorMessage;

		public ShowWithdrawDialog(Activity activity) {
			super(activity);
		    host = activity;
		}
				
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.withdrawfunds);
			withdrawableBalance = (EditText)findViewById(R.id.withdrawableBalance);
			// The amount starts as the whole displayed balance.
			withdrawableBalance.setText(balance.getText().toString());
			walletaddress = (EditText)findViewById(R.id.walletaddress);
			walletBalance = (TextView)findViewById(R.id.walletbalance);
			walletBalance.setText("BALANCE: " + balance.getText().toString());
			
			makeWithdraw = (Button)findViewById(R.id.withdraw_btc);
			makeWithdraw.setOnClickListener(this);
			withdrawErrorMessage = (TextView)findViewById(R.id.withdraw_error_id);
		}
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
				case R.id.withdraw_btc:
					
				// One to nine digits, so the parsed amount stays below 1,000,000,000 and fits an
				// int; an empty or signed entry is refused.
				if(!withdrawableBalance.getText().toString().matches("[0-9]{1,9}")){
					
					withdrawErrorMessage.setText("Enter an amount to transfer!");
				}
				else if(Integer.parseInt(withdrawableBalance.getText().toString()) > Integer.parseInt(balance.getText().toString())){
					
					// The limit is the balance on screen when the button is pressed.
					withdrawErrorMessage.setText("Insufficient funds to transfer!");
				}else{
					
					// Copied into activity fields before the task starts so WithdrawMyFunds can
					// read them on its thread; hiding the button afterwards stops a second request
					// from this dialog.
					withdrawAmount = withdrawableBalance.getText().toString();
					withdrawWalletAddress = walletaddress.getText().toString();
					new WithdrawMyFunds().execute();
					makeWithdraw.setVisibility(View.GONE);
					withdrawErrorMessage.setText("STARTED WITHDRAW " + withdrawWalletAddress);
				}
		    	   
				break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Sign-up form, opened by onCreate when no id file exists and made not cancelable there; its
	 * cancel button still dismisses it.
	 */
	class CustomTopicDialog extends Dialog implements
	View.OnClickListener {

		public Activity host;
		public Dialog dialog;
		public Button closeMe,yes, no,posterButton;
		public EditText user,pass,passConfirm;
		public TextView topicTitle,error;
		
		public CustomTopicDialog(Activity activity) {
			super(activity);
			host = activity;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_topic_dialog);
			user = (EditText) findViewById(R.id.topic_subject);
			topicTitle = (TextView) findViewById(R.id.topic_title);
			topicTitle.setTypeface(tf);
			pass = (EditText) findViewById(R.id.topic_main);
			closeMe = (Button) findViewById(R.id.cancel_post);
			passConfirm = (EditText) findViewById(R.id.repeat_password);
			posterButton = (Button) findViewById(R.id.poster);
			error = (TextView)findViewById(R.id.error_message);
			posterButton.setOnClickListener(this);
			closeMe.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.poster:					
				
				   username = user.getText().toString();
				   password = pass.getText().toString();
				   confirmation = passConfirm.getText().toString();
				   
				   // The two password entries must match exactly, case included, before
				   // postDetails runs.
				   if(password.equals(confirmation)){
				
					loggingIn = true;
					postDetails();
				   }else{
					   
					   loggingIn = false;
					   error.setVisibility(View.VISIBLE);
					   error.setText("PASSWORDS DONT MATCH");
				   }
				break;
			case R.id.cancel_post:
				dismiss();
				break;
			default:
				break;
			}
		}

		/**
		 * Needs a non-empty name and password; the dialog closes as soon as SignUp starts, and
		 * SignUp shows it again on failure.
		 */
		public void postDetails(){
			
			if(!username.equalsIgnoreCase("") && !password.equalsIgnoreCase("")){
				
			  new SignUp().execute();
			  dismiss();
			}
			else{
				
			  error.setVisibility(View.VISIBLE);
			  error.setText("ENTER A NAME AND PASSWORD");
			}
		}
	}
	
	/**
	 * Reads toks.txt, joining its lines without separators; a missing or unreadable file gives "".
	 */
	private String readToks() {
    	
        String ret = "";
        StringBuilder text = new StringBuilder("");
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(getFilesDir()+File.separator+"toks.txt")));
            text = new StringBuilder("");
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            Log.d("Output", text.toString());
            ret = text.toString();
            br.close();
        } catch (Exception e) {
        	System.out.println("No file exists...");
        }
        return ret;
    }
	
	/**
	 * Reads uid.txt the same way, giving "" when it cannot be read.
	 */
	private String readUIDFile() {
    	
        String ret = "";
        StringBuilder text = new StringBuilder("");
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(getFilesDir()+File.separator+"uid.txt")));
            text = new StringBuilder("");
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            Log.d("Output", text.toString());
            ret = text.toString();
            br.close();
        } catch (Exception e) {
        	System.out.println("No file exists...");
        }
        return ret;
    }
    
//   Background Async Task to fetch the deposit address
	class GetBTCAddress extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("RETREIVE BTC ");
		}
		
		/**
		 * Asks the server for a deposit address for the stored id; btcAddress changes only on
		 * success 1, so otherwise the dialog shows the earlier address, or null on a first try.
		 */
		@Override
		protected String doInBackground(String... args) {

	    	int success;
            
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oid", readUIDFile()));
			
			JSONObject json = jParser.makeHttpRequest(
					btc_payment, "GET", params);
			
			try {
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					
					btcAddress = json.getString(TAG_BTC_ADDRESS);
				}
			} catch (JSONException e) {
				
				System.out.println("EOORRRIN|G");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			System.out.println("BTC ADDRESS: " + btcAddress);
			

			// The funds dialog opens in every case.
			noCredits();
		}
	}
	
	public class WithdrawMyFunds extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("WITHDRAWING BALANCE");
		}

		/**
		 * Sends the amount, the wallet address under "withbal" and the stored id; the reply only
		 * produces log output and the local balance is not changed here.
		 */
		@Override
		protected String doInBackground(String... args) {
			
			int success;
            System.out.println("INSIDE WITHDRAW THREAD");
            System.out.println("Withdraw Amount: " + withdrawAmount);
            System.out.println("Wallet Address" + withdrawWalletAddress);
    		
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("withamt", withdrawAmount));
            params.add(new BasicNameValuePair("withbal", withdrawWalletAddress));
            params.add(new BasicNameValuePair("uid", readUIDFile()));

			JSONObject json = jParser.makeHttpRequest(withdraw_myfunds,
					"POST", params);
			
			try {
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					
					System.out.println("ITS A SUCCESS");
				
				}
				
			} catch (JSONException e) {
				
				System.out.println("EOORRRIN|G");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			System.out.println("FINISHING WITHDRAWING FUNDS");
		}
	}
	
//   Background Async Task to Create new user
	public class SignUp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("REGISTER ATTEMPT");
		}

		/**
		 * Posts the name and password; profileid becomes the returned id on success 1, otherwise
		 * "ERROR".
		 */
		@Override
		protected String doInBackground(String... args) {

            System.out.println("BEFORE QUERY...");
	    	
            int success;
            
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			
			JSONObject json = jParser.makeHttpRequest(
					signup, "POST", params);
			
			System.out.println("AFTER QUERY...");
			
			try {
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					
					profileid = json.getString(TAG_UID);
				}else{
					
					profileid = "ERROR";
				}
				
			} catch (Exception e) {
				
				// The catch takes any Exception, so a failure while reading the reply also ends as
				// "ERROR".
				profileid = "ERROR";
				System.out.println("EOORRRIN|G");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			System.out.println(profileid);
			
			// On success the id is saved, which also writes the starting balance file, and
			// GetBalance runs; on failure the same login dialog object is shown again with a
			// message.
			if(!profileid.equalsIgnoreCase("ERROR")){
			
				saveUserID(profileid);
				new GetBalance().execute();
			}
			else{
				
				login.show();
				login.error.setVisibility(View.VISIBLE);
				login.error.setText("SIGN UP FAILED");
			}
		}
	}
	
	//   Background Async Task to load the current balance
	public class GetBalance extends AsyncTask<String, String, String> {
		
		/**
		 * Padded balance from the reply, set in doInBackground and shown in onPostExecute.
		 */
		String totalBalance;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the stored id and the local balance; on success 1 it takes profileid and the
		 * server's balance from the reply and reloads myBalance from the file.
		 */
		@Override
		protected String doInBackground(String... args) {

	    	int success;
	    	
            System.out.println("oid: " + readUIDFile());
            System.out.println("ecnalab: " + readToks());
            
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oid", readUIDFile()));
			params.add(new BasicNameValuePair("ecnalab", readToks()));
			
			JSONObject json = jParser.makeHttpRequest(
					get_balance, "POST", params);
			
			try {
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					
					profileid = json.getString(TAG_UID);
					
					String testBalance = json.getString(TAG_BALANCE);
					
					System.out.println("BALANCE: " + testBalance);
					myBalance = Integer.parseInt(readToks());
					System.out.println("BALANCE: " + readToks());
				    totalBalance = json.getString(TAG_BALANCE);
				    	
				    System.out.println("TOTAL BITSHITE: " + totalBalance);
				    
				    int currentLength = totalBalance.length();
					
				    // Same padding as updateBalance: "950" becomes "000000950".
				    if(totalBalance.length() < 9){
				    	
				    	for(int i = currentLength; i  < 8; i++){
				    		
				    		totalBalance = "0" + totalBalance;
				    	}
				    	
				    	totalBalance = "0" + totalBalance;
				    }
				}else{
					
					profileid = "ERROR";
				}
				
			} catch (JSONException e) {
				
				System.out.println("EOORRRIN|G");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Unless profileid was set to "ERROR", the server's balance replaces the display and
			// the play button and chips are made visible.
			if(profileid.equalsIgnoreCase("ERROR")){
				
				System.out.println("THERE WAS AN ERROR");
			}else{
			
				play.setVisibility(View.VISIBLE);
				balance.setVisibility(View.VISIBLE);
				balance.setText(totalBalance);
				chip1.setVisibility(View.VISIBLE);
				chip5.setVisibility(View.VISIBLE);
				chip10.setVisibility(View.VISIBLE);
				chip50.setVisibility(View.VISIBLE);
				chip100.setVisibility(View.VISIBLE);
				chip500.setVisibility(View.VISIBLE);
				chip1000.setVisibility(View.VISIBLE);
				chip5000.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//   Background Async Task to sync the stored balance with the server
	public class TransferPayment extends AsyncTask<String, String, String> {
		
		/**
		 * Padded balance from the reply, written to the file in doInBackground and shown in
		 * onPostExecute.
		 */
		String totalBalance;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("GET BALANCE");
		}

		/**
		 * Sends the id and the balance just written to toks.txt. On success 1 myBalance is
		 * reloaded from the file, then the server's padded balance overwrites the file from this
		 * thread and, in onPostExecute, the display, so the server's figure replaces the local
		 * one.
		 */
		@Override
		protected String doInBackground(String... args) {

	    	int success;
	    	
            
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oid", readUIDFile()));
			params.add(new BasicNameValuePair("ecnalab", readToks()));
			
			JSONObject json = jParser.makeHttpRequest(
					update_balance, "POST", params);
			
			try {
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					
					profileid = json.getString(TAG_UID);
					
					String testBalance = json.getString(TAG_BALANCE);
					
					System.out.println("BALANCE: " + testBalance);
					myBalance = Integer.parseInt(readToks());
					System.out.println("BALANCE: " + readToks());
				    totalBalance = json.getString(TAG_BALANCE);
				    	
				    System.out.println("TERRY BALANCE: " + totalBalance);
				    
				    if(totalBalance.length() < 9){
				    	
				    	for(int i = totalBalance.length(); i  < 8; i++){
				    		
				    		totalBalance = "0" + totalBalance;
				    	}
				    	
				    	totalBalance = "0" + totalBalance;
				    }
				    
				    // Receives the padded nine-character string, which updateBalance stores
				    // unchanged.
				    updateBalance(totalBalance);
				}else{
					
					profileid = "ERROR";
				}
				
			} catch (JSONException e) {
				
				System.out.println("EOORRRIN|G");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Unless profileid is "ERROR", the balance from the reply is shown.
			if(!profileid.equalsIgnoreCase("ERROR")){
				
				System.out.println("OK");
			
				balance.setText(totalBalance);
			}
		}
	}
}
