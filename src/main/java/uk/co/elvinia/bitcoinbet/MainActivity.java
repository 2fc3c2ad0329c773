/*
 * Runs a higher-or-lower card game whose credit balance is kept in the private file toks.txt. The
 * balance is mirrored in a nine-digit on-screen counter and synchronised with a remote service
 * through background JSON requests. On first launch a registration dialog sends a name and
 * password to the server, and the returned user id is stored in uid.txt. Each round costs 8
 * credits: playGame shuffles the 52-card array in place, and the higher/lower handlers compare the
 * shown card with the next one, then call nextCard, sameCard or gameOver, which advance the shared
 * position index, grow or clear the pot and fill the row of previous cards. collectPayment moves
 * the pot into the balance, and each balance change is zero-padded and written back through
 * updateBalance. When the activity is destroyed, TransferPayment sends the stored balance to the
 * server and saves the value the server returns.
 */
package uk.co.elvinia.bitcoinbet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game, account and view state all live in this activity's fields and are shared by the click
 * handlers, the dialog and the AsyncTask subclasses. The tasks write fields such as profileid,
 * btcAddress and myBalance in doInBackground on a worker thread, then read them again in
 * onPostExecute on the UI thread.
 */
public class MainActivity extends Activity
{

	/**
	 * JSON keys read from server replies. TAG_BALANCE holds the same text as the literal parameter
	 * name that the balance tasks send.
	 */
	private static final String TAG_BTC_ADDRESS = "input_address";
	private static final String TAG_BALANCE = "ecnalab";
	private static final String TAG_UID = "uid";
	/**
	 * Every task treats a reply whose success value is 1 as accepted and any other value as a
	 * failure.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PROFILEID = "me";

	Typeface tf;
	/**
	 * guess1 to guess40 form the row of previously shown cards. ready and playGame turn all 40
	 * back to card backs, while addToCardSpread fills faces only into guess1 to guess20.
	 */
	ImageView cardImage, splitCard1, guess1, guess2, guess3, guess4, guess5, guess6, guess7, guess8, guess9, guess10, guess11, guess12, guess13, guess14, guess15, guess16, guess17, guess18, guess19, guess20, guess21, guess22, guess23, guess24, guess25, guess26, guess27, guess28, guess29, guess30, guess31, guess32, guess33, guess34,
			guess35, guess36, guess37, guess38, guess39, guess40;
	Button higher, lower, exitApp, playAgain, startGame, shuffler, collect;
	/**
	 * Holds the card codes that setupCards fills, for example "7H" or "10S". Each round reorders
	 * this array in place.
	 */
	String[] cards;
	/**
	 * Ranks from 1 (ace) to 13 (king), parsed from card codes by the higher and lower handlers
	 * just before they compare.
	 */
	int currentCard, nextCard;
	LinearLayout betting, controller;
	FrameLayout previous;
	ProgressBar loader;
	TextView test, card, result, balance, counter, previousCards, bitcoinAddy, or, symbol;
	/**
	 * Newline-separated listing of the whole shuffled deck, rebuilt by playGame at the start of
	 * each paid round.
	 */
	String fullText = "";
	/**
	 * Index into cards of the card currently face up. Only nextCard, sameCard and gameOver advance
	 * it, and ready and playGame set it back to 0.
	 */
	int position = 0;
	String confirmation;

	/**
	 * username and password are filled by the registration dialog and read later by the SignUp
	 * background task. lastPressed records which direction button ran last.
	 */
	String username, password, lastPressed;
	/**
	 * Counts lost rounds. Only gameOver increments it.
	 */
	int plays = 0;
	/**
	 * In-memory credit total. ready reloads it from toks.txt, while playGame and payForGame reload
	 * it by parsing the on-screen balance text.
	 */
	int myBalance = 0;
	/**
	 * Winnings of the current round, raised by 7 per correct guess. ready and playGame reset it to
	 * 0 before a round starts.
	 */
	int pot = 5;
	/**
	 * User id, loaded from uid.txt or returned by the server. The tasks overwrite it with the text
	 * "ERROR" on failure, and their onPostExecute methods check for that text.
	 */
	String profileid;
	private String btcAddress;
	public static String signup = "http://www.hilow.example/hilow/register.php";
	private static String get_balance = "http://www.hilow.example/hilow/ecanalab.php";
	private static String update_balance = "http://www.hilow.example/hilow/uscale.php";
	/**
	 * SignUp sends its request to register. get_balance, update_balance and btc_payment are used
	 * by GetBalance, TransferPayment and GetBTCAddress respectively.
	 */
	private static String register = "http://www.hilow.example/hilow/register.php";
	private static String btc_payment = "http://www.hilow.example/hilow/btcmap.php";

	/**
	 * Shared HTTP/JSON helper. Every background task calls makeHttpRequest on this instance.
	 */
	JSONParser2 jParser = new JSONParser2();
	JSONParser2 jParser2 = new JSONParser2();

	// products JSONArray
	JSONArray products = null;

	private static final String TAG_PRODUCTS = "products";

	/**
	 * Kept as a field so postDetails and SignUp can dismiss it, show it again and write messages
	 * into its error view.
	 */
	CustomTopicDialog login;

	/**
	 * Set to true by the dialog when the two password entries match, and false when they differ.
	 */
	boolean loggingIn;

	/**
	 * Binds every view and click handler, builds the deck, then picks a path based on whether
	 * uid.txt exists. Either the blocking registration dialog is shown, or the stored id is
	 * loaded, the address and balance requests start and the table is prepared with ready.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Loaded before any dialog can be shown, because CustomTopicDialog.onCreate applies tf to
		// its title.
		tf = Typeface.createFromAsset(getAssets(), "fonts/rounded.ttf");

		previous = (FrameLayout) findViewById(R.id.previous);
		betting = (LinearLayout) findViewById(R.id.betting);
		controller = (LinearLayout) findViewById(R.id.controller);
		test = (TextView) findViewById(R.id.test);
		card = (TextView) findViewById(R.id.card);
		result = (TextView) findViewById(R.id.result);
		counter = (TextView) findViewById(R.id.counter);
		balance = (TextView) findViewById(R.id.balance);
		previousCards = (TextView) findViewById(R.id.previous_cards);
		bitcoinAddy = (TextView) findViewById(R.id.bitcoin_addy);
		or = (TextView) findViewById(R.id.or);
		symbol = (TextView) findViewById(R.id.symbol);

		counter.setTypeface(tf);
		balance.setTypeface(tf);
		symbol.setTypeface(tf);

		loader = (ProgressBar) findViewById(R.id.loader);
		cardImage = (ImageView) findViewById(R.id.cardImage);
		guess1 = (ImageView) findViewById(R.id.guess1);
		guess2 = (ImageView) findViewById(R.id.guess2);
		guess3 = (ImageView) findViewById(R.id.guess3);
		guess4 = (ImageView) findViewById(R.id.guess4);
		guess5 = (ImageView) findViewById(R.id.guess5);
		guess6 = (ImageView) findViewById(R.id.guess6);
		guess7 = (ImageView) findViewById(R.id.guess7);
		guess8 = (ImageView) findViewById(R.id.guess8);
		guess9 = (ImageView) findViewById(R.id.guess9);
		guess10 = (ImageView) findViewById(R.id.guess10);
		guess11 = (ImageView) findViewById(R.id.guess11);
		guess12 = (ImageView) findViewById(R.id.guess12);
		guess13 = (ImageView) findViewById(R.id.guess13);
		guess14 = (ImageView) findViewById(R.id.guess14);
		guess15 = (ImageView) findViewById(R.id.guess15);
		guess16 = (ImageView) findViewById(R.id.guess16);
		guess17 = (ImageView) findViewById(R.id.guess17);
		guess18 = (ImageView) findViewById(R.id.guess18);
		guess19 = (ImageView) findViewById(R.id.guess19);
		guess20 = (ImageView) findViewById(R.id.guess20);
		guess21 = (ImageView) findViewById(R.id.guess21);
		guess22 = (ImageView) findViewById(R.id.guess22);
		guess23 = (ImageView) findViewById(R.id.guess23);
		guess24 = (ImageView) findViewById(R.id.guess24);
		guess25 = (ImageView) findViewById(R.id.guess25);
		guess26 = (ImageView) findViewById(R.id.guess26);
		guess27 = (ImageView) findViewById(R.id.guess27);
		guess28 = (ImageView) findViewById(R.id.guess28);
		guess29 = (ImageView) findViewById(R.id.guess29);
		guess30 = (ImageView) findViewById(R.id.guess30);
		guess31 = (ImageView) findViewById(R.id.guess31);
		guess32 = (ImageView) findViewById(R.id.guess32);
		guess33 = (ImageView) findViewById(R.id.guess33);
		guess34 = (ImageView) findViewById(R.id.guess34);
		guess35 = (ImageView) findViewById(R.id.guess35);
		guess36 = (ImageView) findViewById(R.id.guess36);
		guess37 = (ImageView) findViewById(R.id.guess37);
		guess38 = (ImageView) findViewById(R.id.guess38);
		guess39 = (ImageView) findViewById(R.id.guess39);
		guess40 = (ImageView) findViewById(R.id.guess40);

		collect = (Button) findViewById(R.id.collect);
		// Banks the current pot into the balance through collectPayment.
		collect.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				collectPayment();
			}

		});
		shuffler = (Button) findViewById(R.id.shuffler);
		shuffler.setOnClickListener(new View.OnClickListener()
		{

			// Clears the last result text and starts a new paid round.
			public void onClick(View v)
			{
				result.setText("");
				playGame();
			}

		});

		startGame = (Button) findViewById(R.id.startgame);
		startGame.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// The start button hides itself before playGame charges for and deals the first
				// round.
				startGame.setVisibility(View.GONE);
				playGame();
			}

		});

		exitApp = (Button) findViewById(R.id.exit_app);
		exitApp.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				finish();
			}

		});

		higher = (Button) findViewById(R.id.goHi);

		higher.setOnClickListener(new View.OnClickListener()
		{

			// Compares the face-up card with the one after it in the deck. A strictly higher next
			// card wins, an equal one is a tie and a lower one loses. Afterwards the handler
			// redraws the balance from myBalance.
			public void onClick(View v)
			{
				System.out.println("GO HIGHER");

				// Play needs a balance of at least 5 shown on screen. Integer.parseInt accepts the
				// leading zeros of the padded text, so "000000992" reads as 992.
				if (!balance.getText().toString().equalsIgnoreCase("000000000") && Integer.parseInt(balance.getText().toString()) >= 5)
				{
					// Only the ten codes such as "10H" are three characters long, so their first
					// two characters give rank 10.
					if (card.getText().toString().length() == 3)
					{
						currentCard = Integer.parseInt(card.getText().toString().substring(0, 2));

					} else
					{

						// Every other code is one rank character plus a suit letter. A, J, Q and K
						// map to 1, 11, 12 and 13, and any other first character is parsed as a
						// digit, so "7S" gives 7.
						if (card.getText().toString().substring(0, 1).equalsIgnoreCase("A"))
						{
							currentCard = 1;

						} else if (card.getText().toString().substring(0, 1).equalsIgnoreCase("J"))
						{
							currentCard = 11;

						} else if (card.getText().toString().substring(0, 1).equalsIgnoreCase("Q"))
						{
							currentCard = 12;

						} else if (card.getText().toString().substring(0, 1).equalsIgnoreCase("K"))
						{
							currentCard = 13;

						} else
						{
							currentCard = Integer.parseInt(card.getText().toString().substring(0, 1));

						}

					}

					// Peeks at the next card without advancing. position only moves inside
					// nextCard, sameCard or gameOver.
					if (cards[position + 1].length() == 3)
					{
						nextCard = Integer.parseInt(cards[position + 1].substring(0, 2));

					} else
					{

						if (cards[position + 1].substring(0, 1).equalsIgnoreCase("A"))
						{
							nextCard = 1;

						} else if (cards[position + 1].substring(0, 1).equalsIgnoreCase("J"))
						{
							nextCard = 11;

						} else if (cards[position + 1].substring(0, 1).equalsIgnoreCase("Q"))
						{
							nextCard = 12;

						} else if (cards[position + 1].substring(0, 1).equalsIgnoreCase("K"))
						{
							nextCard = 13;

						} else
						{
							nextCard = Integer.parseInt(cards[position + 1].substring(0, 1));

						}

					}

					lastPressed = "Last pressed HIGHER";

					// Example: current 9 and next KD (13) gives 9 < 13, so nextCard adds to the
					// pot. If the next card were another 9, sameCard would reveal it without
					// changing the pot.
					if (currentCard < nextCard)
					{
						nextCard();

					} else
					{

						if (currentCard == nextCard)
						{
							sameCard();

						} else
						{
							gameOver();
						}

					}

					// pad the balance with leading zeros to nine digits
					int currentLength = Integer.toString(myBalance).length();
					// Worked example: myBalance 42 has length 2, so the loop runs for i = 2 to 7
					// and adds six zeros, giving "00000042". The final prepend makes "000000042",
					// which is nine digits.
					String totalBalance = Integer.toString(myBalance);
					// Values that already have nine or more digits are shown as they are.
					if (Integer.toString(myBalance).length() < 9)
					{
						for (int i = currentLength; i < 8; i++)
						{
							totalBalance = "0" + totalBalance;
						}
						totalBalance = "0" + totalBalance;
					}

					// A correct guess only changes pot, so this redraw changes the figure only
					// when the round ended in a way that altered myBalance.
					balance.setText(totalBalance);

				} else
				{
					// A low balance refuses the guess without touching the deck, pot or position.
					counter.setTextColor(Color.parseColor("#FF0000"));
					counter.setText("NO CREDITS");
				}

			}

		});

		lower = (Button) findViewById(R.id.goLow);
		lower.setOnClickListener(new View.OnClickListener()
		{

			// Mirror of the higher handler. It parses the face-up card and the next card the same
			// way, but the win condition is reversed.
			public void onClick(View v)
			{
				System.out.println("GO LOWER");
				if (!balance.getText().toString().equalsIgnoreCase("000000000") && Integer.parseInt(balance.getText().toString()) >= 5)
				{
					if (card.getText().toString().length() == 3)
					{
						currentCard = Integer.parseInt(card.getText().toString().substring(0, 2));

					} else
					{

						if (card.getText().toString().substring(0, 1).equalsIgnoreCase("A"))
						{
							currentCard = 1;

						} else if (card.getText().toString().substring(0, 1).equalsIgnoreCase("J"))
						{
							currentCard = 11;

						} else if (card.getText().toString().substring(0, 1).equalsIgnoreCase("Q"))
						{
							currentCard = 12;

						} else if (card.getText().toString().substring(0, 1).equalsIgnoreCase("K"))
						{
							currentCard = 13;

						} else
						{
							currentCard = Integer.parseInt(card.getText().toString().substring(0, 1));

						}

					}

					if (cards[position + 1].length() == 3)
					{
						nextCard = Integer.parseInt(cards[position + 1].substring(0, 2));

					} else
					{

						if (cards[position + 1].substring(0, 1).equalsIgnoreCase("A"))
						{
							nextCard = 1;

						} else if (cards[position + 1].substring(0, 1).equalsIgnoreCase("J"))
						{
							nextCard = 11;

						} else if (cards[position + 1].substring(0, 1).equalsIgnoreCase("Q"))
						{
							nextCard = 12;

						} else if (cards[position + 1].substring(0, 1).equalsIgnoreCase("K"))
						{
							nextCard = 13;

						} else
						{
							nextCard = Integer.parseInt(cards[position + 1].substring(0, 1));

						}

					}

					lastPressed = "Last pressed LOWER";

					// Example: current QH (12) and next 4C (4) gives 12 > 4, so the guess wins. An
					// equal rank goes to sameCard, and a higher rank ends the round.
					if (currentCard > nextCard)
					{
						nextCard();

					} else
					{

						if (currentCard == nextCard)
						{
							sameCard();

						} else
						{
							gameOver();
						}

					}

					// pad the balance with leading zeros to nine digits
					int currentLength = Integer.toString(myBalance).length();
					// Same nine-digit padding as in the higher handler.
					String totalBalance = Integer.toString(myBalance);
					if (Integer.toString(myBalance).length() < 9)
					{
						for (int i = currentLength; i < 8; i++)
						{
							totalBalance = "0" + totalBalance;
						}
						totalBalance = "0" + totalBalance;
					}

					balance.setText(totalBalance);

				} else
				{
					counter.setTextColor(Color.parseColor("#FF0000"));
					counter.setText("NO CREDITS");
				}
			}

		});

		playAgain = (Button) findViewById(R.id.play_again);

		playAgain.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				result.setText("");
				playGame();
			}

		});

		// The array must exist and be filled before ready or playGame shuffle it and read
		// cards[0].
		cards = new String[52];
		setupCards();

		// The presence of uid.txt decides between first-time registration and a returning user.
		if (!fileExistance("uid.txt"))
		{
			// The dialog is made non-cancelable so the back key cannot dismiss it. It can only
			// close through its own buttons.
			login = new CustomTopicDialog(this);
			login.setCancelable(false);
			login.show();
			balance.setVisibility(View.VISIBLE);
			symbol.setVisibility(View.VISIBLE);

		} else
		{
			// profileid must be set before GetBTCAddress starts, because that task sends the field
			// value rather than rereading the file.
			profileid = readUIDFile();
			new GetBTCAddress().execute();

			System.out.println("PROFILE ID: " + profileid);

			new GetBalance().execute();

			// ready shows the balance stored locally in toks.txt straight away. GetBalance
			// replaces the on-screen figure when its reply arrives.
			ready();

		}

	}

	@Override
	public void onDestroy()
	{
		// After the framework teardown, the stored balance is sent to the server by a background
		// task.
		super.onDestroy();

		System.out.println("TRANSFERRING PAYMENT");

		new TransferPayment().execute();

	}

	/**
	 * Registration dialog. It writes the entered name, password and confirmation into the
	 * activity's fields and either hands off to postDetails or closes and prepares a table without
	 * registering.
	 */
	class CustomTopicDialog extends Dialog implements android.view.View.OnClickListener
	{
		public Activity host;
		public Dialog dialog;
		public Button yes, no, closeMe, posterButton;
		public EditText user, pass, passConfirm;
		public TextView topicTitle, error;

		public CustomTopicDialog(Activity activity)
		{
			super(activity);
			this.host = activity;
		}

		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Android requires window features to be requested before content is set, so this call
			// must stay ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_topic_dialog);

			user = (EditText) findViewById(R.id.topic_subject);
			topicTitle = (TextView) findViewById(R.id.topic_title);
			topicTitle.setTypeface(tf);
			pass = (EditText) findViewById(R.id.topic_main);
			closeMe = (Button) findViewById(R.id.cancel_post);
			passConfirm = (EditText) findViewById(R.id.repeat_password);
			posterButton = (Button) findViewById(R.id.poster);
			error = (TextView) findViewById(R.id.error_message);

			posterButton.setOnClickListener(this);
			closeMe.setOnClickListener(this);
		}

		public void onClick(View v)
		{
			// Views are told apart by id because this dialog is the listener for both its submit
			// and cancel buttons.
			switch (v.getId())
			{

			case R.id.poster:
				username = user.getText().toString();
				password = pass.getText().toString();
				confirmation = passConfirm.getText().toString();
				// Exact string comparison. Two empty entries pass this check and are then rejected
				// by postDetails.
				if (password.equals(confirmation))
				{
					loggingIn = true;
					System.out.println("POSTING: " + username);
					postDetails();

				} else
				{
					loggingIn = false;
					error.setVisibility(View.VISIBLE);
					error.setText("PASSWORDS DONT MATCH");
				}

				break;
			case R.id.cancel_post:
				// Cancelling prepares the table without creating uid.txt, so the next launch shows
				// the dialog again. If toks.txt is also missing, ready gets "0" from readToks and
				// the balance is 0.
				dismiss();
				ready();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles a winning guess: raises the pot, reveals the next card, shows the pot in green,
	 * offers Collect and records the previous card in the spread.
	 */
	public void nextCard()
	{
		result.setText("Correct!");

		// Each win adds 7, so three wins in a row from a pot of 0 give 21.
		pot += 7;

		// Advances first, so cards[position] below is the newly revealed card and position is the
		// slot number for addToCardSpread.
		position++;

		card.setText(cards[position]);

		showImage(cards[position]);

		// pad the pot with leading zeros to nine digits
		int currentLength = Integer.toString(pot).length();
		// Example: a pot of 21 is shown as "POT 000000021".
		String totalPot = Integer.toString(pot);
		if (Integer.toString(myBalance).length() <= 9)
		{
			for (int i = currentLength; i < 8; i++)
			{
				totalPot = "0" + totalPot;
			}
			totalPot = "0" + totalPot;
		}

		counter.setTextColor(Color.parseColor("#7FFF00"));
		counter.setText("POT " + totalPot);

		// Shown only after a win, so a pot can only be banked when it is above zero within the
		// current round.
		collect.setVisibility(Button.VISIBLE);
		collect.setText("Collect Pot");
		addToCardSpread(position);

	}

	/**
	 * Handles a tie: reveals the next card and adds it to the spread, but leaves the pot and the
	 * buttons as they were.
	 */
	public void sameCard()
	{
		result.setText("Same!");

		position++;

		card.setText(cards[position]);

		showImage(cards[position]);

		addToCardSpread(position);
	}

	/**
	 * Ends the round on a wrong guess. It reveals the losing card, discards the pot, hides the
	 * guessing controls, saves myBalance and offers a replay or exit.
	 */
	public void gameOver()
	{
		// Advances to the losing card so it is the one displayed and recorded in the spread.
		position++;

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); // causes layout update
		llp.setMargins(0, 8, 0, 0);
		cardImage.setLayoutParams(llp);

		showImage(cards[position]);

		addToCardSpread(position);

		result.setText("Wrong!");

		// Puts the card after the losing one into the test view, which is hidden straight
		// afterwards.
		test.setText(cards[position + 1]);
		test.setVisibility(View.GONE);

		// A lost pot is simply dropped. Only collectPayment ever moves pot into myBalance.
		pot = 0;
		higher.setVisibility(Button.GONE);
		lower.setVisibility(Button.GONE);

		or.setVisibility(TextView.GONE);
		collect.setVisibility(Button.INVISIBLE);

		System.out.println("SAVING BALANCE..." + myBalance);

		// The stake was already deducted by payForGame, so the value saved here is the balance
		// left after paying for the round.
		updateBalance(Integer.toString(myBalance));

		System.out.println("NEW BALANCE..." + readToks().toString());
		playAgain.setVisibility(Button.VISIBLE);
		exitApp.setVisibility(Button.VISIBLE);
		counter.setText("GAME OVER");
		counter.setTextColor(Color.parseColor("#FF0000"));

		plays++;
	}

	/**
	 * Checks for a file in the app's private files directory, the same directory the read and
	 * write helpers use through getFilesDir.
	 */
	public boolean fileExistance(String fname)
	{
		File file = getBaseContext().getFileStreamPath(fname);
		return file.exists();
	}

	/**
	 * Slot n receives the face of cards[n - 1], the card that was face up before the latest
	 * advance. For example, position 3 paints cards[2] into guess3. Positions outside 1 to 20
	 * leave the row unchanged.
	 */
	public void addToCardSpread(int position)
	{
		switch (position)
		{
		case 1:
			getCardName(cards[position - 1], guess1);
			guess1.setVisibility(View.VISIBLE);
			break;
		case 2:
			getCardName(cards[position - 1], guess2);
			guess2.setVisibility(View.VISIBLE);
			break;
		case 3:
			getCardName(cards[position - 1], guess3);
			guess3.setVisibility(View.VISIBLE);
			break;
		case 4:
			getCardName(cards[position - 1], guess4);
			guess4.setVisibility(View.VISIBLE);
			break;
		case 5:
			getCardName(cards[position - 1], guess5);
			guess5.setVisibility(View.VISIBLE);
			break;
		case 6:
			getCardName(cards[position - 1], guess6);
			guess6.setVisibility(View.VISIBLE);
			break;
		case 7:
			getCardName(cards[position - 1], guess7);
			guess7.setVisibility(View.VISIBLE);
			break;
		case 8:
			getCardName(cards[position - 1], guess8);
			guess8.setVisibility(View.VISIBLE);
			break;
		case 9:
			getCardName(cards[position - 1], guess9);
			guess9.setVisibility(View.VISIBLE);
			break;
		case 10:
			getCardName(cards[position - 1], guess10);
			guess10.setVisibility(View.VISIBLE);
			break;
		case 11:
			getCardName(cards[position - 1], guess11);
			guess11.setVisibility(View.VISIBLE);
			break;
		case 12:
			getCardName(cards[position - 1], guess12);
			guess12.setVisibility(View.VISIBLE);
			break;
		case 13:
			getCardName(cards[position - 1], guess13);
			guess13.setVisibility(View.VISIBLE);
			break;
		case 14:
			getCardName(cards[position - 1], guess14);
			guess14.setVisibility(View.VISIBLE);
			break;
		case 15:
			getCardName(cards[position - 1], guess15);
			guess15.setVisibility(View.VISIBLE);
			break;
		case 16:
			getCardName(cards[position - 1], guess16);
			guess16.setVisibility(View.VISIBLE);
			break;
		case 17:
			getCardName(cards[position - 1], guess17);
			guess17.setVisibility(View.VISIBLE);
			break;
		case 18:
			getCardName(cards[position - 1], guess18);
			guess18.setVisibility(View.VISIBLE);
			break;
		case 19:
			getCardName(cards[position - 1], guess19);
			guess19.setVisibility(View.VISIBLE);
			break;
		case 20:
			getCardName(cards[position - 1], guess20);
			guess20.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * Banks the pot and ends the round. Example: a balance of 992 and a pot of 21 give 1013, which
	 * is saved and shown as "000001013". The pot itself is not reset here; playGame sets it to 0
	 * before the next round.
	 */
	public void collectPayment()
	{
		myBalance += pot;

		// pad the balance with leading zeros to nine digits
		int currentLength = Integer.toString(myBalance).length();
		String totalBalance = Integer.toString(myBalance);
		if (Integer.toString(myBalance).length() < 9)
		{
			for (int i = currentLength; i < 8; i++)
			{
				totalBalance = "0" + totalBalance;
			}
			totalBalance = "0" + totalBalance;
		}

		// The padded value is written to toks.txt before the view is updated, so the file and the
		// screen show the same figure.
		updateBalance(totalBalance);
		balance.setText(totalBalance);
		higher.setVisibility(Button.GONE);
		lower.setVisibility(Button.GONE);

		or.setVisibility(TextView.GONE);
		collect.setVisibility(Button.INVISIBLE);
		playAgain.setVisibility(Button.VISIBLE);
		exitApp.setVisibility(Button.VISIBLE);
		counter.setText("POT COLLECTED");
	}

	/**
	 * Switches from the betting panel to the game controller and the previous-cards frame. Its
	 * View parameter fits Android's click-handler signature.
	 */
	public void startBetting(View v)
	{
		controller.setVisibility(View.VISIBLE);
		previous.setVisibility(FrameLayout.VISIBLE);
		betting.setVisibility(LinearLayout.GONE);
	}

	/**
	 * Prepares an unpaid table: reloads the balance from toks.txt, resets position and pot,
	 * shuffles the deck and shows the top card face-down. Nothing is charged until playGame runs.
	 */
	public void ready()
	{

		startGame.setVisibility(View.VISIBLE);

		exitApp.setVisibility(Button.VISIBLE);

		// causes layout update
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 40, 0, 0);
		cardImage.setLayoutParams(llp);

		// readToks returns "0" when the file cannot be read, so a missing toks.txt gives a balance
		// of 0 here. Non-numeric file content would make parseInt throw.
		myBalance = Integer.parseInt(readToks());

		System.out.println("ALEX BALANCE: " + readToks());
		position = 0;
		pot = 0;

		// Arrays.asList returns a list backed by the array, so shuffling the list reorders cards
		// itself.
		Collections.shuffle(Arrays.asList(cards));

		card.setText(cards[position]);
		cardImage.setVisibility(View.VISIBLE);
		// Only the card back is drawn here. The first card's face is shown only when playGame
		// runs.
		cardImage.setImageResource(R.drawable.backdesign);

		test.setVisibility(View.GONE);

		higher.setVisibility(Button.VISIBLE);
		lower.setVisibility(Button.VISIBLE);

		or.setVisibility(TextView.VISIBLE);

		shuffler.setVisibility(Button.GONE);
		playAgain.setVisibility(Button.GONE);

		// Backs are restored before the 40 slots are made visible, so faces from a previous round
		// do not reappear.
		resetCardBacks();

		guess1.setVisibility(View.VISIBLE);
		guess2.setVisibility(View.VISIBLE);
		guess3.setVisibility(View.VISIBLE);
		guess4.setVisibility(View.VISIBLE);
		guess5.setVisibility(View.VISIBLE);
		guess6.setVisibility(View.VISIBLE);
		guess7.setVisibility(View.VISIBLE);
		guess8.setVisibility(View.VISIBLE);
		guess9.setVisibility(View.VISIBLE);
		guess10.setVisibility(View.VISIBLE);
		guess11.setVisibility(View.VISIBLE);
		guess12.setVisibility(View.VISIBLE);
		guess13.setVisibility(View.VISIBLE);
		guess14.setVisibility(View.VISIBLE);
		guess15.setVisibility(View.VISIBLE);
		guess16.setVisibility(View.VISIBLE);
		guess17.setVisibility(View.VISIBLE);
		guess18.setVisibility(View.VISIBLE);
		guess19.setVisibility(View.VISIBLE);
		guess20.setVisibility(View.VISIBLE);
		guess21.setVisibility(View.VISIBLE);
		guess22.setVisibility(View.VISIBLE);
		guess23.setVisibility(View.VISIBLE);
		guess24.setVisibility(View.VISIBLE);
		guess25.setVisibility(View.VISIBLE);
		guess26.setVisibility(View.VISIBLE);
		guess27.setVisibility(View.VISIBLE);
		guess28.setVisibility(View.VISIBLE);
		guess29.setVisibility(View.VISIBLE);
		guess30.setVisibility(View.VISIBLE);
		guess31.setVisibility(View.VISIBLE);
		guess32.setVisibility(View.VISIBLE);
		guess33.setVisibility(View.VISIBLE);
		guess34.setVisibility(View.VISIBLE);
		guess35.setVisibility(View.VISIBLE);
		guess36.setVisibility(View.VISIBLE);
		guess37.setVisibility(View.VISIBLE);
		guess38.setVisibility(View.VISIBLE);
		guess39.setVisibility(View.VISIBLE);
		guess40.setVisibility(View.VISIBLE);

		betting.setVisibility(LinearLayout.GONE);
		previous.setVisibility(FrameLayout.VISIBLE);

		counter.setText("HIGHER or LOWER");
	}

	/**
	 * Starts a paid round. It reads the balance from the on-screen text, charges 8 through
	 * payForGame, shuffles, reveals the first card and resets the spread. If the shown balance is
	 * under 8, it only shows NO CREDITS.
	 */
	public void playGame()
	{

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 30, 0, 0);
		cardImage.setLayoutParams(llp);

		exitApp.setVisibility(Button.GONE);

		// Uses the displayed text rather than myBalance, so a figure set on screen by GetBalance
		// or TransferPayment is the one charged.
		myBalance = Integer.parseInt(balance.getText().toString());

		position = 0;
		pot = 0;

		// Example: a shown balance of 7 fails this check, so nothing is deducted and the deck is
		// not shuffled.
		if (myBalance >= 8)
		{
			// Payment happens before the shuffle. payForGame rereads the view and both saves and
			// displays the reduced balance.
			payForGame();

			fullText = "";

			Collections.shuffle(Arrays.asList(cards));

			card.setText(cards[position]);

			cardImage.setVisibility(View.VISIBLE);

			// Unlike ready, the first card's face is shown here so the player can guess against
			// it.
			showImage(cards[position]);

			// Concatenates all 52 codes in their shuffled order, each followed by a newline.
			for (int i = 0; i < cards.length; i++)
			{
				fullText += cards[i] + "\n";

			}

			test.setVisibility(View.GONE);

			higher.setVisibility(Button.VISIBLE);
			lower.setVisibility(Button.VISIBLE);

			or.setVisibility(TextView.VISIBLE);

			shuffler.setVisibility(Button.GONE);
			playAgain.setVisibility(Button.GONE);

			resetCardBacks();

			guess1.setVisibility(View.VISIBLE);
			guess2.setVisibility(View.VISIBLE);
			guess3.setVisibility(View.VISIBLE);
			guess4.setVisibility(View.VISIBLE);
			guess5.setVisibility(View.VISIBLE);
			guess6.setVisibility(View.VISIBLE);
			guess7.setVisibility(View.VISIBLE);
			guess8.setVisibility(View.VISIBLE);
			guess9.setVisibility(View.VISIBLE);
			guess10.setVisibility(View.VISIBLE);
			guess11.setVisibility(View.VISIBLE);
			guess12.setVisibility(View.VISIBLE);
			guess13.setVisibility(View.VISIBLE);
			guess14.setVisibility(View.VISIBLE);
			guess15.setVisibility(View.VISIBLE);
			guess16.setVisibility(View.VISIBLE);
			guess17.setVisibility(View.VISIBLE);
			guess18.setVisibility(View.VISIBLE);
			guess19.setVisibility(View.VISIBLE);
			guess20.setVisibility(View.VISIBLE);
			guess21.setVisibility(View.VISIBLE);
			guess22.setVisibility(View.VISIBLE);
			guess23.setVisibility(View.VISIBLE);
			guess24.setVisibility(View.VISIBLE);
			guess25.setVisibility(View.VISIBLE);
			guess26.setVisibility(View.VISIBLE);
			guess27.setVisibility(View.VISIBLE);
			guess28.setVisibility(View.VISIBLE);
			guess29.setVisibility(View.VISIBLE);
			guess30.setVisibility(View.VISIBLE);
			guess31.setVisibility(View.VISIBLE);
			guess32.setVisibility(View.VISIBLE);
			guess33.setVisibility(View.VISIBLE);
			guess34.setVisibility(View.VISIBLE);
			guess35.setVisibility(View.VISIBLE);
			guess36.setVisibility(View.VISIBLE);
			guess37.setVisibility(View.VISIBLE);
			guess38.setVisibility(View.VISIBLE);
			guess39.setVisibility(View.VISIBLE);
			guess40.setVisibility(View.VISIBLE);

			betting.setVisibility(LinearLayout.GONE);
			controller.setVisibility(View.VISIBLE);
			previous.setVisibility(FrameLayout.VISIBLE);

			counter.setText("");

		} else
		{
			counter.setTextColor(Color.parseColor("#FF0000"));
			counter.setText("NO CREDITS");
		}

	}

	/**
	 * Puts the back image on all 40 previous-card slots.
	 */
	public void resetCardBacks()
	{
		guess1.setImageResource(R.drawable.backdesign);
		guess2.setImageResource(R.drawable.backdesign);
		guess3.setImageResource(R.drawable.backdesign);
		guess4.setImageResource(R.drawable.backdesign);
		guess5.setImageResource(R.drawable.backdesign);
		guess6.setImageResource(R.drawable.backdesign);
		guess7.setImageResource(R.drawable.backdesign);
		guess8.setImageResource(R.drawable.backdesign);
		guess9.setImageResource(R.drawable.backdesign);
		guess10.setImageResource(R.drawable.backdesign);
		guess11.setImageResource(R.drawable.backdesign);
		guess12.setImageResource(R.drawable.backdesign);
		guess13.setImageResource(R.drawable.backdesign);
		guess14.setImageResource(R.drawable.backdesign);
		guess15.setImageResource(R.drawable.backdesign);
		guess16.setImageResource(R.drawable.backdesign);
		guess17.setImageResource(R.drawable.backdesign);
		guess18.setImageResource(R.drawable.backdesign);
		guess19.setImageResource(R.drawable.backdesign);
		guess20.setImageResource(R.drawable.backdesign);
		guess21.setImageResource(R.drawable.backdesign);
		guess22.setImageResource(R.drawable.backdesign);
		guess23.setImageResource(R.drawable.backdesign);
		guess24.setImageResource(R.drawable.backdesign);
		guess25.setImageResource(R.drawable.backdesign);
		guess26.setImageResource(R.drawable.backdesign);
		guess27.setImageResource(R.drawable.backdesign);
		guess28.setImageResource(R.drawable.backdesign);
		guess29.setImageResource(R.drawable.backdesign);
		guess30.setImageResource(R.drawable.backdesign);
		guess31.setImageResource(R.drawable.backdesign);
		guess32.setImageResource(R.drawable.backdesign);
		guess33.setImageResource(R.drawable.backdesign);
		guess34.setImageResource(R.drawable.backdesign);
		guess35.setImageResource(R.drawable.backdesign);
		guess36.setImageResource(R.drawable.backdesign);
		guess37.setImageResource(R.drawable.backdesign);
		guess38.setImageResource(R.drawable.backdesign);
		guess39.setImageResource(R.drawable.backdesign);
		guess40.setImageResource(R.drawable.backdesign);
	}

	/**
	 * Deducts the 8-credit round fee. Example: the text "000001000" parses to 1000, the fee leaves
	 * 992, and the value is stored and shown as "000000992".
	 */
	public void payForGame()
	{
		myBalance = Integer.parseInt(balance.getText().toString());
		myBalance -= 8;

		// Floors the result at zero so a negative balance is never padded or saved.
		if (myBalance < 0)
		{
			myBalance = 0;
		}

		// pad the balance with leading zeros to nine digits
		int currentLength = Integer.toString(myBalance).length();
		String totalBalance = Integer.toString(myBalance);
		if (Integer.toString(myBalance).length() < 9)
		{
			for (int i = currentLength; i < 8; i++)
			{
				totalBalance = "0" + totalBalance;
			}
			totalBalance = "0" + totalBalance;
		}

		updateBalance(totalBalance);
		balance.setText(totalBalance);

	}

	/**
	 * Fills all 52 codes, with ranks A, 2 to 10, J, Q, K for each suit letter. The three-character
	 * "10" codes are the only ones the rank parsers read with two digits.
	 */
	public void setupCards()
	{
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
	 * Zero-pads the given text to nine characters and overwrites toks.txt, because FileWriter
	 * without append truncates the file. Failures are printed and swallowed, so callers carry on
	 * showing the new figure even if it was not saved.
	 */
	public void updateBalance(String balance)
	{
		int currentLength = balance.length();
		String totalBalance = balance;
		// Text of nine or more characters is written unchanged. For example, "13" becomes
		// "000000013".
		if (balance.length() < 9)
		{
			for (int i = currentLength; i < 8; i++)
			{
				totalBalance = "0" + totalBalance;
			}
			totalBalance = "0" + totalBalance;
		}
		try
		{

			File file = new File(getFilesDir() + File.separator + "toks.txt");
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(totalBalance);

			bw.close();

			System.out.println("UPDATED BALANCE");

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Stores the user id in uid.txt, whose existence onCreate uses to skip registration on later
	 * launches.
	 */
	public void saveUserID(String uid)
	{
		try
		{

			File file = new File(getFilesDir() + File.separator + "uid.txt");
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(uid);

			bw.close();

			// Runs only if writing uid.txt succeeded, and it overwrites any existing toks.txt with
			// the starting balance.
			freeTokens();

			System.out.println("SAVED USER ID");

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Seeds toks.txt with the fixed opening balance of 1000 credits, already padded to nine
	 * digits.
	 */
	public void freeTokens()
	{
		try
		{

			File file = new File(getFilesDir() + File.separator + "toks.txt");
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write("000001000");

			bw.close();

			System.out.println("CREATED CURRENCY");

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Returns every line of uid.txt joined without separators, or an empty string if the file
	 * cannot be opened or read.
	 */
	private String readUIDFile()
	{

		String ret = "";

		StringBuilder text = new StringBuilder("");

		try
		{
			BufferedReader buff = new BufferedReader(new FileReader(new File(getFilesDir() + File.separator + "uid.txt")));
			text = new StringBuilder("");

			String line = null;
			while ((line = buff.readLine()) != null)
			{
				text.append(line);
			}
			Log.d("Output", text.toString());
			ret = text.toString();
			buff.close();

		} catch (Exception e)
		{
			System.out.println("No file exists...");
		}

		return ret;
	}

	/**
	 * Same reading as readUIDFile but for toks.txt. It defaults to "0" on failure so
	 * Integer.parseInt in callers still gets a number.
	 */
	private String readToks()
	{
		String ret = "0";

		StringBuilder text = new StringBuilder("");

		try
		{
			BufferedReader buff = new BufferedReader(new FileReader(new File(getFilesDir() + File.separator + "toks.txt")));
			text = new StringBuilder("");

			String line = null;
			while ((line = buff.readLine()) != null)
			{
				text.append(line);
			}
			Log.d("Output", text.toString());
			ret = text.toString();
			buff.close();

		} catch (Exception e)
		{
			System.out.println("No file exists...");
		}

		return ret;
	}

	/**
	 * Starts registration only when both name and password are non-empty, otherwise it reports the
	 * problem inside the still-open dialog.
	 */
	public void postDetails()
	{
		if (!username.equalsIgnoreCase("") && !password.equalsIgnoreCase(""))
		{
			// execute returns immediately, so the dialog closes and the loader shows while the
			// request runs. SignUp shows the dialog again if registration fails.
			new SignUp().execute();

			login.dismiss();
			loader.setVisibility(View.VISIBLE);

		} else
		{
			login.error.setVisibility(View.VISIBLE);
			login.error.setText("ENTER A NAME AND PASSWORD");
		}
	}

	/**
	 * Paints the face of a card code into the given slot. Matching ignores case, and a code that
	 * matches none of the branches leaves the image unchanged.
	 */
	public void getCardName(String cardName, ImageView guess)
	{
		if (cardName.equalsIgnoreCase("AS"))
		{
			guess.setImageResource(R.drawable.acespades);

		} else if (cardName.equalsIgnoreCase("2S"))
		{
			guess.setImageResource(R.drawable.twospades);

		} else if (cardName.equalsIgnoreCase("3S"))
		{
			guess.setImageResource(R.drawable.threespades);

		} else if (cardName.equalsIgnoreCase("4S"))
		{
			guess.setImageResource(R.drawable.fourspades);

		} else if (cardName.equalsIgnoreCase("5S"))
		{
			guess.setImageResource(R.drawable.fivespades);

		} else if (cardName.equalsIgnoreCase("6S"))
		{
			guess.setImageResource(R.drawable.sixspades);

		} else if (cardName.equalsIgnoreCase("7S"))
		{
			guess.setImageResource(R.drawable.sevenspades);

		} else if (cardName.equalsIgnoreCase("8S"))
		{
			guess.setImageResource(R.drawable.eightspades);

		} else if (cardName.equalsIgnoreCase("9S"))
		{
			guess.setImageResource(R.drawable.ninespades);

		} else if (cardName.equalsIgnoreCase("10S"))
		{
			guess.setImageResource(R.drawable.tenspades);

		} else if (cardName.equalsIgnoreCase("JS"))
		{
			guess.setImageResource(R.drawable.jackspades);
		} else if (cardName.equalsIgnoreCase("QS"))
		{
			guess.setImageResource(R.drawable.queenspades);

		} else if (cardName.equalsIgnoreCase("KS"))
		{
			guess.setImageResource(R.drawable.kingspades);
		} else if (cardName.equalsIgnoreCase("AH"))
		{
			guess.setImageResource(R.drawable.acehearts);

		} else if (cardName.equalsIgnoreCase("2H"))
		{
			guess.setImageResource(R.drawable.twohearts);

		} else if (cardName.equalsIgnoreCase("3H"))
		{
			guess.setImageResource(R.drawable.threehearts);

		} else if (cardName.equalsIgnoreCase("4H"))
		{
			guess.setImageResource(R.drawable.fourhearts);

		} else if (cardName.equalsIgnoreCase("5H"))
		{
			guess.setImageResource(R.drawable.fivehearts);

		} else if (cardName.equalsIgnoreCase("6H"))
		{
			guess.setImageResource(R.drawable.sixhearts);

		} else if (cardName.equalsIgnoreCase("7H"))
		{
			guess.setImageResource(R.drawable.sevenhearts);

		} else if (cardName.equalsIgnoreCase("8H"))
		{
			guess.setImageResource(R.drawable.eighthearts);

		} else if (cardName.equalsIgnoreCase("9H"))
		{
			guess.setImageResource(R.drawable.ninehearts);

		} else if (cardName.equalsIgnoreCase("10H"))
		{
			guess.setImageResource(R.drawable.tenhearts);

		} else if (cardName.equalsIgnoreCase("JH"))
		{
			guess.setImageResource(R.drawable.jackhearts);

		} else if (cardName.equalsIgnoreCase("QH"))
		{
			guess.setImageResource(R.drawable.queenhearts);

		} else if (cardName.equalsIgnoreCase("KH"))
		{
			guess.setImageResource(R.drawable.kinghearts);
		} else if (cardName.equalsIgnoreCase("AC"))
		{
			guess.setImageResource(R.drawable.aceclubs);

		} else if (cardName.equalsIgnoreCase("2C"))
		{
			guess.setImageResource(R.drawable.twoclubs);

		} else if (cardName.equalsIgnoreCase("3C"))
		{
			guess.setImageResource(R.drawable.threeclubs);

		} else if (cardName.equalsIgnoreCase("4C"))
		{
			guess.setImageResource(R.drawable.fourclubs);

		} else if (cardName.equalsIgnoreCase("5C"))
		{
			guess.setImageResource(R.drawable.fiveclubs);

		} else if (cardName.equalsIgnoreCase("6C"))
		{
			guess.setImageResource(R.drawable.sixclubs);

		} else if (cardName.equalsIgnoreCase("7C"))
		{
			guess.setImageResource(R.drawable.sevenclubs);

		} else if (cardName.equalsIgnoreCase("8C"))
		{
			guess.setImageResource(R.drawable.eightclubs);

		} else if (cardName.equalsIgnoreCase("9C"))
		{
			guess.setImageResource(R.drawable.nineclubs);

		} else if (cardName.equalsIgnoreCase("10C"))
		{
			guess.setImageResource(R.drawable.tenclubs);

		} else if (cardName.equalsIgnoreCase("JC"))
		{
			guess.setImageResource(R.drawable.jackclubs);

		} else if (cardName.equalsIgnoreCase("QC"))
		{
			guess.setImageResource(R.drawable.queenclubs);

		} else if (cardName.equalsIgnoreCase("KC"))
		{
			guess.setImageResource(R.drawable.kingclubs);
		} else if (cardName.equalsIgnoreCase("AD"))
		{
			guess.setImageResource(R.drawable.acediamonds);

		} else if (cardName.equalsIgnoreCase("2D"))
		{
			guess.setImageResource(R.drawable.twodiamonds);

		} else if (cardName.equalsIgnoreCase("3D"))
		{
			guess.setImageResource(R.drawable.threediamonds);

		} else if (cardName.equalsIgnoreCase("4D"))
		{
			guess.setImageResource(R.drawable.fourdiamonds);

		} else if (cardName.equalsIgnoreCase("5D"))
		{
			guess.setImageResource(R.drawable.fivediamonds);

		} else if (cardName.equalsIgnoreCase("6D"))
		{
			guess.setImageResource(R.drawable.sixdiamonds);

		} else if (cardName.equalsIgnoreCase("7D"))
		{
			guess.setImageResource(R.drawable.sevendiamonds);

		} else if (cardName.equalsIgnoreCase("8D"))
		{
			guess.setImageResource(R.drawable.eightdiamonds);

		} else if (cardName.equalsIgnoreCase("9D"))
		{
			guess.setImageResource(R.drawable.ninediamonds);

		} else if (cardName.equalsIgnoreCase("10D"))
		{
			guess.setImageResource(R.drawable.tendiamonds);

		} else if (cardName.equalsIgnoreCase("JD"))
		{
			guess.setImageResource(R.drawable.jackdiamonds);

		} else if (cardName.equalsIgnoreCase("QD"))
		{
			guess.setImageResource(R.drawable.queendiamonds);

		} else if (cardName.equalsIgnoreCase("KD"))
		{
			guess.setImageResource(R.drawable.kingdiamonds);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Same code-to-image mapping as getCardName, but it always draws into the main cardImage.
	 * Unmatched codes leave the current image in place.
	 */
	public void showImage(String card)
	{
		if (card.equalsIgnoreCase("AS"))
		{
			cardImage.setImageResource(R.drawable.acespades);

		} else if (card.equalsIgnoreCase("2S"))
		{
			cardImage.setImageResource(R.drawable.twospades);

		} else if (card.equalsIgnoreCase("3S"))
		{
			cardImage.setImageResource(R.drawable.threespades);

		} else if (card.equalsIgnoreCase("4S"))
		{
			cardImage.setImageResource(R.drawable.fourspades);

		} else if (card.equalsIgnoreCase("5S"))
		{
			cardImage.setImageResource(R.drawable.fivespades);

		} else if (card.equalsIgnoreCase("6S"))
		{
			cardImage.setImageResource(R.drawable.sixspades);

		} else if (card.equalsIgnoreCase("7S"))
		{
			cardImage.setImageResource(R.drawable.sevenspades);

		} else if (card.equalsIgnoreCase("8S"))
		{
			cardImage.setImageResource(R.drawable.eightspades);

		} else if (card.equalsIgnoreCase("9S"))
		{
			cardImage.setImageResource(R.drawable.ninespades);

		} else if (card.equalsIgnoreCase("10S"))
		{
			cardImage.setImageResource(R.drawable.tenspades);

		} else if (card.equalsIgnoreCase("JS"))
		{
			cardImage.setImageResource(R.drawable.jackspades);
		} else if (card.equalsIgnoreCase("QS"))
		{
			cardImage.setImageResource(R.drawable.queenspades);

		} else if (card.equalsIgnoreCase("KS"))
		{
			cardImage.setImageResource(R.drawable.kingspades);
		} else if (card.equalsIgnoreCase("AH"))
		{
			cardImage.setImageResource(R.drawable.acehearts);

		} else if (card.equalsIgnoreCase("2H"))
		{
			cardImage.setImageResource(R.drawable.twohearts);

		} else if (card.equalsIgnoreCase("3H"))
		{
			cardImage.setImageResource(R.drawable.threehearts);

		} else if (card.equalsIgnoreCase("4H"))
		{
			cardImage.setImageResource(R.drawable.fourhearts);

		} else if (card.equalsIgnoreCase("5H"))
		{
			cardImage.setImageResource(R.drawable.fivehearts);

		} else if (card.equalsIgnoreCase("6H"))
		{
			cardImage.setImageResource(R.drawable.sixhearts);

		} else if (card.equalsIgnoreCase("7H"))
		{
			cardImage.setImageResource(R.drawable.sevenhearts);

		} else if (card.equalsIgnoreCase("8H"))
		{
			cardImage.setImageResource(R.drawable.eighthearts);

		} else if (card.equalsIgnoreCase("9H"))
		{
			cardImage.setImageResource(R.drawable.ninehearts);

		} else if (card.equalsIgnoreCase("10H"))
		{
			cardImage.setImageResource(R.drawable.tenhearts);

		} else if (card.equalsIgnoreCase("JH"))
		{
			cardImage.setImageResource(R.drawable.jackhearts);

		} else if (card.equalsIgnoreCase("QH"))
		{
			cardImage.setImageResource(R.drawable.queenhearts);

		} else if (card.equalsIgnoreCase("KH"))
		{
			cardImage.setImageResource(R.drawable.kinghearts);
		} else if (card.equalsIgnoreCase("AC"))
		{
			cardImage.setImageResource(R.drawable.aceclubs);

		} else if (card.equalsIgnoreCase("2C"))
		{
			cardImage.setImageResource(R.drawable.twoclubs);

		} else if (card.equalsIgnoreCase("3C"))
		{
			cardImage.setImageResource(R.drawable.threeclubs);

		} else if (card.equalsIgnoreCase("4C"))
		{
			cardImage.setImageResource(R.drawable.fourclubs);

		} else if (card.equalsIgnoreCase("5C"))
		{
			cardImage.setImageResource(R.drawable.fiveclubs);

		} else if (card.equalsIgnoreCase("6C"))
		{
			cardImage.setImageResource(R.drawable.sixclubs);

		} else if (card.equalsIgnoreCase("7C"))
		{
			cardImage.setImageResource(R.drawable.sevenclubs);

		} else if (card.equalsIgnoreCase("8C"))
		{
			cardImage.setImageResource(R.drawable.eightclubs);

		} else if (card.equalsIgnoreCase("9C"))
		{
			cardImage.setImageResource(R.drawable.nineclubs);

		} else if (card.equalsIgnoreCase("10C"))
		{
			cardImage.setImageResource(R.drawable.tenclubs);

		} else if (card.equalsIgnoreCase("JC"))
		{
			cardImage.setImageResource(R.drawable.jackclubs);

		} else if (card.equalsIgnoreCase("QC"))
		{
			cardImage.setImageResource(R.drawable.queenclubs);

		} else if (card.equalsIgnoreCase("KC"))
		{
			cardImage.setImageResource(R.drawable.kingclubs);
		} else if (card.equalsIgnoreCase("AD"))
		{
			cardImage.setImageResource(R.drawable.acediamonds);

		} else if (card.equalsIgnoreCase("2D"))
		{
			cardImage.setImageResource(R.drawable.twodiamonds);

		} else if (card.equalsIgnoreCase("3D"))
		{
			cardImage.setImageResource(R.drawable.threediamonds);

		} else if (card.equalsIgnoreCase("4D"))
		{
			cardImage.setImageResource(R.drawable.fourdiamonds);

		} else if (card.equalsIgnoreCase("5D"))
		{
			cardImage.setImageResource(R.drawable.fivediamonds);

		} else if (card.equalsIgnoreCase("6D"))
		{
			cardImage.setImageResource(R.drawable.sixdiamonds);

		} else if (card.equalsIgnoreCase("7D"))
		{
			cardImage.setImageResource(R.drawable.sevendiamonds);

		} else if (card.equalsIgnoreCase("8D"))
		{
			cardImage.setImageResource(R.drawable.eightdiamonds);

		} else if (card.equalsIgnoreCase("9D"))
		{
			cardImage.setImageResource(R.drawable.ninediamonds);

		} else if (card.equalsIgnoreCase("10D"))
		{
			cardImage.setImageResource(R.drawable.tendiamonds);

		} else if (card.equalsIgnoreCase("JD"))
		{
			cardImage.setImageResource(R.drawable.jackdiamonds);

		} else if (card.equalsIgnoreCase("QD"))
		{
			cardImage.setImageResource(R.drawable.queendiamonds);

		} else if (card.equalsIgnoreCase("KD"))
		{
			cardImage.setImageResource(R.drawable.kingdiamonds);
		}
	}

	/**
	 * Background task that registers a new user
	 * */
	public class SignUp extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			System.out.println("REGISTER ATTEMPT");
		}

		/**
		 * Runs on a worker thread and sets profileid to the new user id, or to "ERROR" when the
		 * reply lacks success 1 or anything throws.
		 */
		protected String doInBackground(String... args)
		{

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Credentials are sent as request parameters of a GET call.
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(register, "GET", params);

			try
			{

				// getInt throws if the key is absent. That exception, and the NullPointerException
				// raised when json is null, are both caught below.
				int success = json.getInt(TAG_SUCCESS);

				if (success == 1)
				{
					profileid = json.getString(TAG_UID);

				} else
				{
					profileid = "ERROR";

				}

			} catch (Exception e)
			{
				// Catches every exception type, so any failure becomes the "ERROR" marker checked
				// in onPostExecute.
				profileid = "ERROR";
				System.out.println("EOORRRIN|G");
				e.printStackTrace();

			}

			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground and either completes the first-run setup or
		 * reopens the dialog with an error.
		 */
		protected void onPostExecute(String result)
		{
			if (!profileid.equalsIgnoreCase("ERROR"))
			{
				// saveUserID also reseeds toks.txt with 1000 credits, so the ready call below
				// reads that starting balance.
				saveUserID(profileid);

				loader.setVisibility(View.GONE);

				// Both requests start only after profileid holds the new id, because GetBTCAddress
				// sends that field.
				new GetBTCAddress().execute();
				new GetBalance().execute();

				ready();

			} else
			{
				loader.setVisibility(View.GONE);

				login.show();
				login.error.setVisibility(View.VISIBLE);
				login.error.setText("SIGN UP FAILED");
			}

		}
	}

	/**
	 * Asks the server for the balance belonging to the stored user id, sending the locally stored
	 * balance with it. It shows the server's figure, padded to nine digits, without writing it to
	 * toks.txt.
	 */
	public class GetBalance extends AsyncTask<String, String, String>
	{

		/**
		 * Set in doInBackground and read in onPostExecute. It stays null if no accepted reply
		 * arrived.
		 */
		String totalBalance;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			System.out.println("GET BALANCE");

		}

		protected String doInBackground(String... args)
		{

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			System.out.println("oid: " + readUIDFile());
			System.out.println("ecnalab: " + readToks());

			// Both values are reread from the files at request time rather than taken from the
			// fields.
			params.add(new BasicNameValuePair("oid", readUIDFile()));
			params.add(new BasicNameValuePair("ecnalab", readToks()));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(get_balance, "GET", params);

			try
			{

				int success = json.getInt(TAG_SUCCESS);

				if (success == 1)
				{
					// The id in the reply replaces profileid, which later tasks read.
					profileid = json.getString(TAG_UID);

					String testBalance = json.getString(TAG_BALANCE);

					System.out.println("BALANCE: " + testBalance);

					// myBalance is refreshed from the local file, not from the server's value.
					myBalance = Integer.parseInt(readToks());

					System.out.println("BALANCE: " + readToks());

					totalBalance = json.getString(TAG_BALANCE);

					System.out.println("TOTAL BITSHITE: " + totalBalance);

					// pad the balance with leading zeros to nine digits
					int currentLength = totalBalance.length();
					// Example: a server value of "250" becomes "000000250".
					if (totalBalance.length() < 9)
					{

						for (int i = currentLength; i < 8; i++)
						{
							totalBalance = "0" + totalBalance;
						}
						totalBalance = "0" + totalBalance;

					}

				} else
				{
					profileid = "ERROR";

				}

			} catch (JSONException e)
			{
				System.out.println("EOORRRIN|G");
				e.printStackTrace();

			}

			return null;
		}

		/**
		 * Shows the server balance unless profileid holds the "ERROR" marker.
		 */
		protected void onPostExecute(String result)
		{
			if (profileid.equalsIgnoreCase("ERROR"))
			{

				System.out.println("THERE WAS AN ERROR");

			} else
			{
				System.out.println("OK");

				balance.setVisibility(View.VISIBLE);
				symbol.setVisibility(View.VISIBLE);
				// Only the view changes. Because playGame parses this text, the next round is
				// charged against the server's figure.
				balance.setText(totalBalance);

			}

		}

	}

	/**
	 * Fetches the deposit address for the current profileid and shows it under a DEPOSIT FUNDS
	 * label.
	 */
	class GetBTCAddress extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			System.out.println("RETREIVE BTC ");

		}

		protected String doInBackground(String... args)
		{

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the profileid field, which must be set before execute is called.
			params.add(new BasicNameValuePair("oid", profileid));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(btc_payment, "GET", params);

			try
			{

				int success = json.getInt(TAG_SUCCESS);

				// On any other success value, btcAddress keeps whatever it held before.
				if (success == 1)
				{
					btcAddress = json.getString(TAG_BTC_ADDRESS);

				}

			} catch (JSONException e)
			{
				System.out.println("EOORRRIN|G");
				e.printStackTrace();

			}

			return null;
		}

		protected void onPostExecute(String result)
		{
			System.out.println("BTC ADDRESS: " + btcAddress);

			// The address text is updated even if the request failed.
			bitcoinAddy.setText("DEPOSIT FUNDS\n" + btcAddress);

		}

	}

	/**
	 * Started from onDestroy. It sends the stored id and balance to the update endpoint and, on
	 * success, replaces toks.txt and the on-screen balance with the value the server returns.
	 */
	public class TransferPayment extends AsyncTask<String, String, String>
	{

		/**
		 * The server's balance, held for onPostExecute.
		 */
		String totalBalance;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			System.out.println("GET BALANCE");

		}

		protected String doInBackground(String... args)
		{

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Values come from the files, so they reflect the last balance written by
			// updateBalance.
			params.add(new BasicNameValuePair("oid", readUIDFile()));
			params.add(new BasicNameValuePair("ecnalab", readToks()));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(update_balance, "GET", params);

			try
			{

				int success = json.getInt(TAG_SUCCESS);

				if (success == 1)
				{
					profileid = json.getString(TAG_UID);

					String testBalance = json.getString(TAG_BALANCE);

					System.out.println("BALANCE: " + testBalance);

					myBalance = Integer.parseInt(readToks());

					System.out.println("BALANCE: " + readToks());

					totalBalance = json.getString(TAG_BALANCE);

					// Writes the server's value to toks.txt from the worker thread, padded to nine
					// characters by updateBalance.
					updateBalance(totalBalance);

				} else
				{
					profileid = "ERROR";

				}

			} catch (JSONException e)
			{
				System.out.println("EOORRRIN|G");
				e.printStackTrace();

			}

			return null;
		}

		/**
		 * Updates the view only when the reply was accepted. On failure profileid is "ERROR" and
		 * the screen is left unchanged.
		 */
		protected void onPostExecute(String result)
		{
			if (!profileid.equalsIgnoreCase("ERROR"))
			{
				System.out.println("OK");

				balance.setText(totalBalance);
			}

		}

	}
}
