/*
 * Lets the player enter a name and send the current score to a web score service, and separately
 * fetches a top-ten list into static name and score arrays. Both network jobs run on a new Thread
 * that uses this form as its Runnable. The caller sets task (1 to submit, 0 to download) before
 * start, and run dispatches on it. setScore must come before a submit so scoreText holds the value
 * sent. The two network methods are synchronized and share responseStream, so on one form they run
 * one at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import mobi.brivevik.main.GameController;
import mobi.brivevik.main.GameMIDlet;

public final class ScoreSubmitForm extends Form implements Runnable,
		CommandListener {
	private Command cancelCommand;
	private Command okCommand = new Command("OK", 1, 1);
	private TextField nameField;
	private InputStream responseStream;
	private static String scoreText = "";
	private static String playerName = "";

	/**
	 * Set true only after a submit reads the whole reply; each new form resets it to false.
	 */
	public static boolean submitted = false;

	/**
	 * Ten slots filled by parseScores; these defaults stay until a download is parsed.
	 */
	private static String[] names = new String[] { "---", "---", "---", "---",
			"---", "---", "---", "---", "---", "---" };
	private static String[] scores = new String[] { "0", "0", "0", "0", "0",
			"0", "0", "0", "0", "0" };
	/**
	 * Selects the job run performs: 0 downloads, 1 submits, and any other value does nothing.
	 */
	private byte task;

	public static void setScore(int score) {
		scoreText = String.valueOf(score);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.okCommand) {
			// Each '&' becomes '8' before the name is stored; percent-encoding happens later in
			// submitScore.
			String name = this.nameField.getString().replace('&', '8');

			// An empty name leaves the form on screen and sends nothing.
			if (this.nameField.getString().length() > 0) {
				playerName = name;

				GameController.showCanvas(GameController.getCurrentCanvas());
				Thread thread = new Thread(this);
				// task is set before start, so the new thread sees the submit job.
				task = (byte) 1;
				thread.start();
			}
		} else if (command == this.cancelCommand) {
			GameController.showCanvas(GameController.getCurrentCanvas());
		}
	}

	private synchronized void submitScore() {
		HttpConnection httpConnection = null;
		try {
			// The name is percent-encoded, while the score text is appended as it is.
			String url = new StringBuffer()
					.append("http://www.scoreserver.example/score/scoresubmission.asp?game=")
					.append("SuperheroZero").append("&name=").append(encodeParameter(playerName))
					.append("&score=").append(scoreText).toString();
			int ch = 0;
			String result = "";
			httpConnection = (HttpConnection) Connector.open(url);
			this.responseStream = httpConnection
					.openInputStream();

			// Reads byte by byte to end of stream, turning each byte into one char.
			while (true) {

				ch = this.responseStream.read();
				if (ch == -1) {
					break;
				}
				result = new StringBuffer(String.valueOf(result)).append(
						(char) ch).toString();
			}

			submitted = true;
			new StringBuffer().append("提交分数后返回信息:").append(result).toString();
		} catch (Exception e) {
			// Any failure, including an encoding error, shows this alert for four seconds and
			// leaves submitted false.
			Alert alert = new Alert("ALERT", "Can Not Connect The Server!",
					null, AlertType.INFO);
			alert.setTimeout(4000);
			GameMIDlet.display.setCurrent(alert);
		} finally {
			// Each close has its own try, so a failure closing the stream still lets the
			// connection close.
			try {
				if (this.responseStream != null)
					this.responseStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (httpConnection != null)
					httpConnection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Letters, digits and - _ . ~ in the UTF-8 bytes pass through; every other byte becomes % plus
	 * two uppercase hex digits. For example, a space (0x20) gives %20, and é (bytes C3 A9) gives
	 * %C3%A9.
	 */
	private static String encodeParameter(String value) throws IOException {
		byte[] bytes = value.getBytes("UTF-8");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF keeps b in 0..255, so b >> 4 and b & 0x0F each index 0..15 in the
			// hex digits.
			int b = bytes[i] & 0xFF;
			if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z')
					|| (b >= '0' && b <= '9') || b == '-' || b == '_'
					|| b == '.' || b == '~') {
				sb.append((char) b);
			} else {
				sb.append('%');
				sb.append("0123456789ABCDEF".charAt(b >> 4));
				sb.append("0123456789ABCDEF".charAt(b & 0x0F));
			}
		}
		return sb.toString();
	}

	private synchronized void downloadScores() {
		HttpConnection httpConnection = null;
		try {
			int ch = 0;
			String readString = "";
			String url = "http://www.scoreserver.example/score/globalhighscore1.asp?game=SuperheroZero&top=10";
			httpConnection = (HttpConnection) Connector.open(url);
			this.responseStream = httpConnection
					.openInputStream();
			httpConnection.getType();
			int contentLength = (int) httpConnection
					.getLength();
			httpConnection.getResponseCode();
			// A positive length caps the read at that many bytes; an unknown length (-1 from
			// getLength) reads to end of stream.
			if (contentLength > 0) {
				for (int i = 0; i < contentLength; i++) {
					ch = this.responseStream.read();
					if (ch == -1) {
						break;
					}
					readString = new StringBuffer(String.valueOf(readString))
							.append((char) ch).toString();
				}
			} else {
				while (true) {
					ch = this.responseStream.read();
					if (ch == -1) {
						break;
					}
					readString = new StringBuffer(String.valueOf(readString))
							.append((char) ch).toString();
				}
			}
			parseScores(readString);
		} catch (Exception e) {
			Alert alert = new Alert("ALERT", "Can Not Connect The Server!",
					null, AlertType.INFO);
			alert.setTimeout(4000);
			// After the alert times out, the display returns to the current game canvas.
			GameMIDlet.display.setCurrent(alert,
					GameController.getCurrentCanvas());
		} finally {
			if (this.responseStream != null)
				try {
					this.responseStream.close();
				} catch (IOException e) {
				}
			if (httpConnection != null)
				try {

					httpConnection.close();
				} catch (Exception localException) {
				}
		}
	}

	// Entries end with "~~"; the name lies between '.' and ',', the score
	// follows '-'. Everything from '{' on is ignored.
	private static void parseScores(String data) {
		String name = "";
		try {
			// If data has no '{', indexOf gives -1 and substring throws; the catch then leaves the
			// arrays as they were.
			data = data.substring(0, data.indexOf('{'));
			int i = 0;
			while (data.indexOf("~~") != -1) {
				new StringBuffer().append("str=").append(data).toString();
				// For an entry "1.Bob,x-120", the name is Bob, taken between the first '.' and the
				// first ','. The score is 120, taken after the first '-'.
				name = data.substring(0, data.indexOf("~~"));
				data = data.substring(data.indexOf("~~") + 2);
				names[i] = name.substring(name.indexOf(".") + 1, name
						.indexOf(","));
				scores[i] = name.substring(name.indexOf("-") + 1, name.length());

				new StringBuffer().append("name=").append(names[i])
						.toString();
				new StringBuffer().append("score=").append(scores[i])
						.toString();

				// i stops at 9, so an eleventh or later entry overwrites slot 9; entries parsed
				// before an exception stay stored.
				if (i < 9)
					i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < 10; i++) {

			new StringBuffer().append("name=").append(names[i]).append(
					" score=").append(scores[i]).toString();
		}
	}

	public static String[] getNames() {
		return names;
	}

	public static String[] getScores() {
		return scores;
	}

	/**
	 * The arrays change later, when the background download finishes, not when this returns.
	 */
	public final void refreshScores() {
		Thread thread = new Thread(this);
		this.task = (byte) 0;
		thread.start();
	}

	public final void run() {
		switch (task) {
		case 0:
			downloadScores();
			break;
		case 1:
			submitScore();
			break;
		}
	}

	public ScoreSubmitForm() {
		super("Submit your score");
		// In MIDP, command type 3 is CANCEL and type 1 is SCREEN; the name field takes up to 10
		// characters with no input constraint.
		cancelCommand = new Command("Cancel", 3, 1);
		nameField = new TextField("Your name:", "", 10, 0);

		addCommand(okCommand);
		addCommand(cancelCommand);
		append(nameField);
		setCommandListener(this);
		submitted = false;
	}

}
