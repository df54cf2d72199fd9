/*
 * Uploads the player's score under a typed name, and fetches the global top-ten list, over HTTP.
 * Pressing OK on the form starts a thread in mode 1, which submits the score. startFetch starts
 * one in mode 0, which parses the reply into the static names and scores arrays that getNames and
 * getScores return. Both network methods share the input field and are synchronized on the form,
 * so on one form they run one after the other.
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

import mobi.brivevik.main.CanvasManager;
import mobi.brivevik.main.GameMIDlet;
import mobi.brivevik.main.MenuCanvas;

public final class ScoreForm extends Form implements Runnable, CommandListener{
	private Command cancelCommand;
	private Command okCommand;
	private TextField nameField;
	private InputStream input;
	/**
	 * setScore fills this before a submission, and it is sent unchanged as the score query
	 * parameter.
	 */
	private static String score;

	private static String playerName;
	private static String[] names;
	private static String[] scores;
	/**
	 * Chooses the work that run does: 0 fetches and 1 submits. It must be set before the thread
	 * starts.
	 */
	private byte mode;

	public static void setScore(int score) {
		ScoreForm.score = String.valueOf(score);
	}
	
	public final void reset(byte mode) {
		this.mode = mode;
	}
	

	public final void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			String pname = nameField.getString();
			// Replacing '&' keeps the length the same, so checking the unmodified field text for
			// emptiness gives the same result.
			pname = pname.replace('&', '8');
			if (nameField.getString().length() > 0) {
				playerName = pname;

		        CanvasManager.setCurrentCanvas(CanvasManager.menuCanvas);				
				Thread httpThread = new Thread(this);
				this.mode = 1;
				httpThread.start();
			}
		} else if (command == cancelCommand) {
			MenuCanvas.state = 0;
			CanvasManager.setCurrentCanvas(CanvasManager.menuCanvas);
		}
	}
	
	/**
	 * Percent-encodes the UTF-8 bytes, keeping only letters, digits and - _ . ~ as they are. A
	 * space becomes %20, and é (bytes C3 A9) becomes %C3%A9. The 0xff mask keeps c within 0..255,
	 * so both hex lookups stay in range.
	 */
	private static String encodeParam(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~') {
				sb.append((char) c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}

	private synchronized void submitScore() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.scores.example/score/scoresubmission.asp?game=RaceAgainstTime");
		sb.append("&name=").append(encodeParam(playerName)).append("&score=").append(ScoreForm.score);
		String url = sb.toString();
		String s = "";
		HttpConnection conn = null;
		try {
			conn = (HttpConnection) Connector.open(url);
			input = conn.openInputStream();
			int b;
			// Each byte is cast straight to a char, so the reply is not decoded as UTF-8.
			while ((b = input.read()) != -1) {
				s = s + ((char) b);
			}

			Log.debugLog("提交分数后返回信息:" + s);			
			MenuCanvas.scoreSubmitted = true;
			GameMIDlet.display.setCurrent(CanvasManager.menuCanvas);
		} catch (Exception t) {
			Alert alert = new Alert("ALERT", "Can Not Connect The Server!",null, AlertType.INFO);
			alert.setTimeout(4000);
			GameMIDlet.display.setCurrent(alert);
			Log.addWrappedText("Submit Points throw Exception!");			
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.addWrappedText("Submit Points input.close() throw Exception!");
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException e) {
					Log.addWrappedText("Submit Points conn.close() throw Exception!");
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private synchronized void fetchScores() {
		HttpConnection conn = null;
		String url = "http://www.scores.example/score/globalhighscore1.asp?game=RaceAgainstTime&top=" + 10;
		
		String s = "";
		try {
			conn = (HttpConnection) Connector.open(url);

		
			input = conn.openInputStream();
			
			conn.getType();
			int length = (int)conn.getLength();
			conn.getResponseCode();
			// With a known length, the body is read in chunks until the buffer is full or the
			// stream ends. Without one, it is read byte by byte.
			if (length > 0) {

				byte[] bArr = new byte[length];

				int off = 0;
				int n;
				while (off < length && (n = input.read(bArr, off, length - off)) != -1) {
					off += n;
				}
				for (int i = 0; i < bArr.length; i++) {
					s = s + (char)bArr[i];
				}
			} else {
				int b;
				while ((b = input.read()) != -1) {
					s = s + ((char) b);
				}
			}
			parseScores(s);
		} catch (Exception t) {
			Alert alert = new Alert("ALERT", "Can Not Connect The Server!",null, AlertType.INFO);
			alert.setTimeout(4000);
			// The alert returns to whichever canvas was current once its 4 seconds pass.
			GameMIDlet.display.setCurrent(alert,CanvasManager.getCurrentCanvas());
			Log.addWrappedText("Can Not Connect The Server!");
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					Log.addWrappedText("input can not close!");
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					Log.addWrappedText("conn can not close!");
				}
			}

		}
	}

	// Entries before '{' are separated by "~~"; each holds a name between '.' and ',' and a score after '-'.
	private static void parseScores(String s) {
		Log.debugLog(s);

		try {
			// If there is no '{', indexOf returns -1 and substring throws. The catch then leaves
			// names and scores unchanged.
			s = s.substring(0, s.indexOf('{'));
			String str1[] = new String[10];
			int ii = 0;
			// For "1.Ann,-120~~2.Bob,-90~~{" this sets names to Ann and Bob and scores to 120 and
			// 90. Text after the last "~~" is dropped, and slots that are not reached keep their
			// earlier values.
			while (s.indexOf("~~") != -1) {
				Log.debugLog("str=" + s);

				str1[ii] = s.substring(0, s.indexOf("~~"));
				s = s.substring(s.indexOf("~~") + "~~".length());

				names[ii] = str1[ii].substring(str1[ii].indexOf(".") + 1, str1[ii].indexOf(","));
				scores[ii] = str1[ii].substring(str1[ii].indexOf("-") + 1, str1[ii].length());
				Log.debugLog("name=" + names[ii]);
				Log.debugLog("score=" + scores[ii]);
				// ii stops at 9, so an eleventh or later entry overwrites the last slot.
				if (ii < 9) {
					ii++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < 10; i++) {
			Log.debugLog("name=" + names[i] + " score=" + scores[i]);			
		}

	}
	
	/**
	 * Returns the field itself, so later parses show through the same array.
	 */
	public static String[] getNames() {
		return names;
	}
	
	public static String[] getScores() {
		return scores;
	}
	
	public final void startFetch() {
		Thread httpThread = new Thread(this);
		this.mode = 0;
		httpThread.start();
	}
	
	public final void run() {
		// A mode other than 0 or 1 does nothing.
		switch (mode) {
			case 0 :
				fetchScores();
				return;				
			case 1:
				// The state is set before the request begins, so it holds for the whole
				// submission.
				MenuCanvas.state = 7;
				submitScore();
				return;
		}
		return;
	}
	
	public ScoreForm() {
		super("Submit your score");
		this.okCommand = new Command("OK", Command.SCREEN, 1);
		this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		this.nameField  = new TextField("Your name:", "", 10, TextField.ANY);
		addCommand(this.okCommand);
		addCommand(this.cancelCommand);
		append(this.nameField);
		setCommandListener(this);
	}
	
	static
	{
		// Ten placeholder rows show until a fetch parses a reply.
		score = "";
		playerName = "";
		names = (new String[] {
			"---", "---", "---", "---", "---", "---", "---", "---", "---", "---"
		});
		scores = (new String[] {
			"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"
		});
	
	}
}
