/*
 * Shows a name-entry form and talks to an HTTP score server on a background thread, either
 * fetching the global top ten or submitting this player's score. start() runs a fetch; the OK
 * command runs a submit. The mode field is set before the thread starts, and run() reads it to
 * choose the request. Fetched names and scores fill the static arrays that getNames() and
 * getScores() return as they are, so callers see later updates. Both network methods are
 * synchronized on the form, so two requests from the same form run one after another.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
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
import mobi.brivevik.main.MainMenuCanvas;
import mobi.brivevik.main.Screens;

public final class ScoreSubmitForm extends Form implements Runnable, CommandListener {
    private Command cancelCommand;
    /**
     * In MIDP, command type 1 is SCREEN; the cancel command uses type 3, CANCEL.
     */
    private Command okCommand = new Command("OK", 1, 1);
    private TextField nameField;
    private InputStream inputStream;
    /**
     * The score to submit, as text; setScore() must be called before a submit, or an empty score
     * is sent.
     */
    private static String scoreText = "";
    private static String playerName = "";
    /**
     * Ten placeholder entries shown until a fetch fills them; parseScores overwrites only the
     * slots it reaches.
     */
    private static String[] names = {"---", "---", "---", "---", "---", "---", "---", "---", "---", "---"};
    private static String[] scores = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
    // 0 fetches the high scores, 1 submits the score
    private byte mode;

    public static void setScore(int score) {
        scoreText = String.valueOf(score);
    }

    public final void resetMode(byte value) {
        this.mode = 0;
    }

    /**
     * A submit is started only for a non-empty name. Replacing '&' keeps the length the same, so
     * checking the unreplaced text gives the same answer. An empty name is ignored without any
     * message.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            String name;
            name = this.nameField.getString().replace('&', '8');
            if (this.nameField.getString().length() > 0) {
                playerName = name;
                Thread thread = new Thread(this);
                this.mode = 1;
                thread.start();
            }
        } else if (command == this.cancelCommand) {
            MainMenuCanvas.screenState = 0;
            Screens.showScreen(Screens.menuScreen);
        }

    }

    /**
     * Percent-encodes the UTF-8 bytes of s, leaving letters, digits and - _ . ~ as they are. For
     * example, a space becomes "%20" and "é" becomes "%C3%A9". If UTF-8 is not supported, the
     * platform's default encoding is used.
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
                // The high nibble picks the first hex digit and the low nibble the second; the &
                // 0xff above keeps negative bytes from producing a negative index.
                sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0f));
            }
        }
        return sb.toString();
    }

    private synchronized void submitScore() {
        HttpConnection connection = null;
        try {
            // The name is encoded, but the score is already plain digits and is appended as it is.
            String url = new StringBuffer("http://scores.example/score/scoresubmission.asp?game=RaceAgainstTime&name=").append(encodeParam(playerName)).append("&score=").append(scoreText).toString();
            String response = "";
            connection = (HttpConnection) Connector.open(url);
            this.inputStream = connection.openInputStream();

            int read;
            while ((read = this.inputStream.read()) != -1) {
                // Each byte is cast straight to a char, so the response is read as single-byte
                // text; it is only logged.
                response = new StringBuffer(String.valueOf(response)).append((char) read).toString();
            }

            Log.debug(new StringBuffer("提交分数后返回信息:").append(response).toString());
            // Any response that comes back without an exception counts as success and returns the
            // player to the menu.
            MainMenuCanvas.scoreSaved = true;
            MainMenuCanvas.screenState = 0;
            GameMIDlet.display.setCurrent(Screens.menuScreen);
        } catch (Exception e) {
            // A failure shows a four-second alert; the form stays as it was, so the player can
            // press OK again.
            Alert alert = new Alert("ALERT", "Can Not Connect The Server!", null, AlertType.INFO);
            alert.setTimeout(4000);
            GameMIDlet.display.setCurrent(Screens.getCurrentScreen());
            GameMIDlet.display.setCurrent(alert);
            Log.append2("Submit Points throw Exception!");
        } finally {
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (IOException e) {
                    Log.append2("Submit Points inputStream.close() throw Exception!");
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    Log.append2("Submit Points conn.close() throw Exception!");
                    e.printStackTrace();
                }
            }
        }

    }

    private synchronized void fetchHighScores() {
        HttpConnection connection = null;
        String response = "";

        try {
            String url = "http://scores.example/score/globalhighscore1.asp?game=RaceAgainstTime&top=10";
            connection = (HttpConnection) Connector.open(url);
            this.inputStream = connection.openInputStream();
            connection.getType();
            // When the server gives a content length, exactly that many bytes are read in a loop,
            // because a single read may return fewer. Otherwise single bytes are read until the
            // end of the stream.
            int length = (int) connection.getLength();
            connection.getResponseCode();
            if (length > 0) {
                byte[] bytes = new byte[length];
                for (int n = 0, r; n < length && (r = this.inputStream.read(bytes, n, length - n)) > 0; n += r);

                response = new String(bytes, "UTF-8");
            } else {
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                int read;
                while ((read = this.inputStream.read()) != -1) {
                    received.write(read);
                }
                response = new String(received.toByteArray(), "UTF-8");
            }

            // The body is decoded as UTF-8 before parsing.
            parseScores(response);
        } catch (Exception e) {
            Alert alert = new Alert("ALERT", "Can Not Connect The Server!", null, AlertType.INFO);
            alert.setTimeout(4000);
            // This form of setCurrent shows the alert and then moves to the screen that was
            // current.
            GameMIDlet.display.setCurrent(alert, Screens.getCurrentScreen());
            Log.append2("Can Not Connect The Server!");
        } finally {
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (IOException e) {
                    Log.append2("inputStream can not close!");
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    Log.append2("conn can not close!");
                }
            }
        }

    }

    // Entries before '{' are separated by "~~"; the name sits between '.' and ',', the score after '-'.
    private static void parseScores(String response) {
        Log.debug(response);

        try {
            // If the response has no '{', indexOf returns -1 and substring throws; the exception
            // is caught and the arrays keep their earlier contents.
            String rest = response.substring(0, response.indexOf(123));
            String[] entries = new String[10];
            int index = 0;

            // Only entries that end with "~~" are read. For example, "1.Ann,x-350~~2.Bob,y-200~~{"
            // gives the names Ann and Bob and the scores 350 and 200.
            while (rest.indexOf("~~") != -1) {
                Log.debug(new StringBuffer("str=").append(rest).toString());
                entries[index] = rest.substring(0, rest.indexOf("~~"));
                rest = rest.substring(rest.indexOf("~~") + 2);
                names[index] = entries[index].substring(entries[index].indexOf(".") + 1, entries[index].indexOf(","));
                // The score is everything after the first '-', so an entry whose name part holds a
                // '-' gives a different score string.
                scores[index] = entries[index].substring(entries[index].indexOf("-") + 1, entries[index].length());
                Log.debug(new StringBuffer("name=").append(names[index]).toString());
                Log.debug(new StringBuffer("score=").append(scores[index]).toString());
                // The index stops at 9, so any entries after the tenth overwrite the last slot.
                if (index < 9) {
                    ++index;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The arrays are logged whether or not the parse succeeded.
        for (int index = 0; index < 10; ++index) {
            Log.debug(new StringBuffer("name=").append(names[index]).append(" score=").append(scores[index]).toString());
        }

    }

    public static String[] getNames() {
        return names;
    }

    public static String[] getScores() {
        return scores;
    }

    /**
     * The mode is set before the thread starts so that run() fetches.
     */
    public final void start() {
        Thread thread = new Thread(this);
        this.mode = 0;
        thread.start();
    }

    /**
     * Any mode other than 0 or 1 does nothing.
     */
    public final void run() {
        switch (this.mode) {
            case 0:
                this.fetchHighScores();
                break;
            case 1:
                this.submitScore();
        }

    }

    public ScoreSubmitForm() {
        super("Submit your score");
        this.cancelCommand = new Command("Cancel", 3, 1);
        // The name is limited to 10 characters; constraint 0 is ANY.
        this.nameField = new TextField("Your name:", "", 10, 0);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.append(this.nameField);
        this.setCommandListener(this);
    }
}
