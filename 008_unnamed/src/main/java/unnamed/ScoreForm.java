/*
 * Shows a name entry form and talks to a score server over HTTP on background threads. OK stores
 * the name and starts a thread that submits the stored score; startFetch starts one that downloads
 * the top-ten list and parses it into static arrays read through getNames and getScores.
 * requestMode chooses which of the two run performs, so it must be set before the thread starts.
 * Both network methods are synchronized and share the inputStream field.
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

import mobi.brivevik.main.GameMIDlet;
import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.Screens;

public final class ScoreForm extends Form implements Runnable, CommandListener {

    public static void setScore(int score) {
        // Kept as text and added unchanged to the submit query.
        scoreValue = String.valueOf(score);
    }

    public final void resetMode(byte mode) {
		// Sets the mode back to fetching (0).
		requestMode = 0;
    }

    public final void commandAction(Command command, Displayable displayable) {
		if (command == this.okCommand) {
			// '&' would split the query, so it becomes '8'. The empty check uses the raw text, and
			// an empty name leaves the form showing.
			String name = this.nameField.getString().replace('&', '8');

		    if(this.nameField.getString().length() > 0) {
				playerName = name;

				Screens.show(Screens.gameScreen);
				Thread thread = new Thread(this);
				// Set before start so that run takes the submit branch.
				requestMode = 1;
				thread.start();
			}
		} else if (command == cancelCommand) {
            GameScreen.screenState = 0;
			Screens.show(Screens.gameScreen);
		}

    }

    /**
     * Percent-encodes the UTF-8 bytes, keeping letters, digits and "-_.~". For example, a space
     * becomes "%20" and "é" becomes "%C3%A9". If UTF-8 is unsupported, the default encoding is
     * used.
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
		HttpConnection connection = null;

		String url = "http://www.gamescores.example/score/scoresubmission.asp?game=RaceAgainstTime&name=" + encodeParam(playerName) + "&score=" + scoreValue;
		String response = "";

	try {
	    connection = (HttpConnection)Connector.open(url);
		this.inputStream = connection.openInputStream();

		// The response is only logged. Reaching the end of the stream is what marks the score as
		// submitted and returns to the game screen.
		while(true) {
		    int ch;
		    if((ch = this.inputStream.read()) == -1) {
				Debug.print("提交分数后返回信息:" + response);
		    	GameScreen.scoreSubmitted = true;
		    	GameMIDlet.display.setCurrent(Screens.gameScreen);
			    break;
		    }

		    response = new StringBuffer(String.valueOf(response)).append((char)ch).toString();
				}
	    } catch (Exception e) {
		Alert alert;
		(alert = new Alert("ALERT","Can Not Connect The Server!", null, AlertType.INFO)).setTimeout(4000);
		GameMIDlet.display.setCurrent(alert);
		Debug.addLine("Submit Points throw Exception!");
		} finally {
		if(this.inputStream != null) {
		try {
		    this.inputStream.close();
		} catch (IOException e) {
		    Debug.addLine("Submit Points is.close() throw Exception!");
		}
		}
		if(connection != null) {
		try {
		    connection.close();
		} catch (IOException e) {
		    Debug.addLine("Submit Points conn.close() throw Exception!");
		    e.printStackTrace();
		}
		}
		}

    }

	private synchronized void fetchScores() {
		HttpConnection connection = null;
		String url = "http://www.gamescores.example/score/globalhighscore1.asp?game=RaceAgainstTime&top=10";

		String response = "";

		try {
			connection = (HttpConnection)Connector.open(url);

			this.inputStream = connection.openInputStream();
			connection.getType();
		    int length = (int)connection.getLength();
		    connection.getResponseCode();
			// With a known length, the loop reads exactly that many bytes, since read may return
			// fewer. Otherwise it reads until end of stream.
			if(length > 0) {
				byte[] data = new byte[length];
			    int got = 0, n;
			    while(got < length && (n = this.inputStream.read(data, got, length - got)) > 0) {
			    	got += n;
			    }

			    for(int k = 0; k < data.length; ++k) {
			    	response = new StringBuffer(String.valueOf(response)).append((char)data[k]).toString();
			    }
			} else {
			    int ch;
			    while((ch = this.inputStream.read()) != -1) {
			    	response = new StringBuffer(String.valueOf(response)).append((char)ch).toString();
			    }
			}
			parseScores(response);
		} catch (Exception e) {
			Alert alert;
			(alert = new Alert("ALERT","Can Not Connect The Server!", null, AlertType.INFO)).setTimeout(4000);
			GameMIDlet.display.setCurrent(alert, Screens.current());
			Debug.addLine("Can Not Connect The Server!");
	   } finally {
		   if(this.inputStream != null) {
				try {
				    this.inputStream.close();
				} catch (IOException e) {
				    Debug.addLine("is can not close!");
				}
		   }
		   if(connection != null) {
				try {
				    connection.close();
				} catch (Exception e) {
				    Debug.addLine("conn can not close!");
				}
		   }
		}

    }

	// entries are separated by "~~" before the first '{'; name sits between '.' and ',', score after '-'
	private static void parseScores(String data) {
		try {
			// If there is no '{', indexOf returns -1 and substring throws. The catch then keeps
			// the previous names and scores.
			String rest = data.substring(0, data.indexOf('{'));
		    String[] entries = new String[10];

		    int index = 0;
		    while(rest.indexOf("~~") != -1) {
				entries[index] = rest.substring(0, rest.indexOf("~~"));
				rest = rest.substring(rest.indexOf("~~") + 2);
				// For example, "1.Ann,-500" gives name "Ann" and score "500".
				highScoreNames[index] = entries[index].substring(entries[index].indexOf(".") + 1, entries[index].indexOf(","));
				highScoreValues[index] = entries[index].substring(entries[index].indexOf("-") + 1, entries[index].length());
				Debug.print("name=" + highScoreNames[index]);
				Debug.print("score=" + highScoreValues[index]);
				// The index stops at 9, so an eleventh and later entry overwrite the last slot.
				if(index < 9) {
				    ++index;
				}
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}

		for(int k = 0; k < 10; k++) {
			Debug.print("name=" + highScoreNames[k] + " score=" + highScoreValues[k]);
		}
    }

    public static String[] getNames() {
		// Returns the static array itself, which the next fetch refills.
		return highScoreNames;
    }

    public static String[] getScores() {
		return highScoreValues;
    }

    public final void startFetch() {
		Thread thread = new Thread(this);
		requestMode = 0;
		thread.start();
    }

    public final void run() {
		switch(this.requestMode) {
		case 0:
		    this.fetchScores();
		    break;
		case 1:
		    // Set before submitting so the game screen's state changes even if the request fails.
		    GameScreen.screenState = 7;
		    submitScore();
		}

    }

    private Command okCommand;
    private Command cancelCommand;
	private TextField nameField;
    private InputStream inputStream;
    private static String scoreValue = "";
	private static String playerName = "";
	/**
	 * Placeholders shown until a fetch succeeds.
	 */
	private static String[] highScoreNames = { "---", "---", "---", "---", "---", "---", "---", "---", "---", "---" };
	private static String[] highScoreValues = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
    private byte requestMode;

    public ScoreForm() {
        super("Submit your score");
        // Command type 1 is SCREEN and 3 is CANCEL.
        this.okCommand = new Command("OK", 1, 1);
		this.cancelCommand = new Command("Cancel", 3, 1);
		// Allows up to 10 characters with no input constraint.
		this.nameField = new TextField("Your name:", "", 10, 0);

        this.addCommand(this.okCommand);
		this.addCommand(cancelCommand);
		this.append(this.nameField);

        this.setCommandListener(this);
    }
}
