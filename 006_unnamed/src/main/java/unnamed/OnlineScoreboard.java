/*
 * A form asks for a player name and then, on a background thread, either submits the current score
 * or fetches the top-ten table over HTTP. mode picks the job before run starts: loadScores sets 0
 * to fetch, and the OK command sets 1 to submit. The score text, player name and fetched names and
 * scores are static, so every instance shares them and they outlive the form. If the network
 * fails, either job shows a four-second alert and logs the error. A successful submit returns to
 * the menu screen.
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
import mobi.brivevik.main.MenuCanvas;
import mobi.brivevik.main.ScreenManager;

public final class OnlineScoreboard extends Form implements Runnable, CommandListener {
    private Command cancelCommand;
    private Command okCommand = new Command("OK", Command.SCREEN, 1);
    private TextField nameField;
    private InputStream inputStream;
    /**
     * Set through setScore before the form submits. It comes from String.valueOf(int), so it goes
     * into the URL without encoding.
     */
    private static String scoreText = "";
    private static String playerName = "";
    /**
     * Ten placeholder rows shown until a fetch succeeds. parseScores overwrites these arrays in
     * place, and getNames and getScores return the same arrays.
     */
    private static String[] names = {"---", "---", "---", "---", "---", "---", "---", "---", "---", "---"};
    private static String[] scores = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
    // 0 fetches the high scores, 1 submits the score
    private byte mode;

    public static void setScore(int score) {
        scoreText = String.valueOf(score);
    }

    public final void setState(byte value) {
        this.mode = 0;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            // Each '&' is replaced with '8'. If the field is empty, nothing happens and the form
            // stays up.
            String name = this.nameField.getString().replace('&', '8');
            if (this.nameField.getString().length() > 0) {
                playerName = name;
                Thread thread = new Thread(this);
                // mode is set before start, so run sees 1 and submits.
                this.mode = 1;
                thread.start();
            }
        } else if (command == this.cancelCommand) {
            // Cancel returns to the menu without contacting the server.
            MenuCanvas.state = MenuCanvas.ST_MENU;
            ScreenManager.setCurrentScreen(ScreenManager.menuScreen);
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes, leaving only letters, digits and "-_.~" unchanged. For
     * example, "A b" becomes "A%20b". If UTF-8 is unsupported, the platform default encoding is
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
            // The mask turns a signed byte into 0 to 255, so c >> 4 and c & 0x0f both index the 16
            // hex digits. For example, byte -61 becomes 195 and is written "%C3".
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

    /**
     * Synchronized on the form, so a submit and a fetch on the same instance run one after the
     * other.
     */
    private synchronized void submitScore() {
        HttpConnection connection = null;
        try {
            String url = new StringBuffer("http://scores.example/score/scoresubmission.asp?game=RaceAgainstTime&name=").append(encodeParam(playerName)).append("&score=").append(scoreText).toString();
            StringBuffer response = new StringBuffer();
            connection = (HttpConnection) Connector.open(url);
            this.inputStream = connection.openInputStream();

            int read;
            // Reads the whole body, one byte per char. The text is only logged.
            while ((read = this.inputStream.read()) != -1) {
                response.append((char) read);
            }

            MessageLog.printDebug("提交分数后返回信息:" + response);
            // The submitted flag and the return to the menu happen only after the body has been
            // read to its end without an exception.
            MenuCanvas.scoreSubmitted = true;
            MenuCanvas.state = MenuCanvas.ST_MENU;
            GameMIDlet.display.setCurrent(ScreenManager.menuScreen);
        } catch (Exception e) {
            Alert alert = new Alert("ALERT", "Can Not Connect The Server!", null, AlertType.INFO);
            alert.setTimeout(4000);
            // The current screen is set first because a one-argument setCurrent(Alert) returns to
            // the displayable that was current before it once the timeout ends.
            GameMIDlet.display.setCurrent(ScreenManager.getCurrentScreen());
            GameMIDlet.display.setCurrent(alert);
            MessageLog.addMessage("Submit Points throw Exception!");
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    MessageLog.addMessage("Submit Points conn.close() throw Exception!");
                }
            }
        }
    }

    private synchronized void fetchHighScores() {
        HttpConnection connection = null;
        StringBuffer response = new StringBuffer();

        try {
            String url = "http://scores.example/score/globalhighscore1.asp?game=RaceAgainstTime&top=10";
            connection = (HttpConnection) Connector.open(url);
            this.inputStream = connection.openInputStream();
            // getLength gives -1 when the server sends no length. The loop then reads to end of
            // stream; with a known length, it stops after that many chars.
            int length = (int) connection.getLength();
            int read;
            while ((length <= 0 || response.length() < length) && (read = this.inputStream.read()) != -1) {
                response.append((char) read);
            }

            parseScores(response.toString());
        } catch (Exception e) {
            Alert alert = new Alert("ALERT", "Can Not Connect The Server!", null, AlertType.INFO);
            alert.setTimeout(4000);
            // The two-argument form shows the alert and then the given screen when the alert is
            // dismissed.
            GameMIDlet.display.setCurrent(alert, ScreenManager.getCurrentScreen());
            MessageLog.addMessage("Can Not Connect The Server!");
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    MessageLog.addMessage("conn can not close!");
                }
            }
        }
    }

    // Entries before '{' are separated by "~~"; the name sits between '.' and ',', the score after '-'.
    private static void parseScores(String response) {
        MessageLog.printDebug(response);
        try {
            // Everything from the first '{' on is dropped, and a response with no '{' throws and
            // leaves the table unchanged. Trace: "1.Ann,x-120~~2.Bob,y-90~~{" yields names "Ann"
            // and "Bob" with scores "120" and "90". Rows beyond those received keep their earlier
            // values.
            String rest = response.substring(0, response.indexOf('{'));
            int index = 0;
            // Reads at most ten entries, matching the array length. An entry without a trailing
            // "~~" is not read.
            while (rest.indexOf("~~") != -1 && index < 10) {
                String entry = rest.substring(0, rest.indexOf("~~"));
                rest = rest.substring(rest.indexOf("~~") + 2);
                names[index] = entry.substring(entry.indexOf(".") + 1, entry.indexOf(","));
                scores[index] = entry.substring(entry.indexOf("-") + 1, entry.length());
                index++;
            }
        } catch (Exception e) {
            MessageLog.addMessage("parse scores error! " + e);
        }
    }

    public static String[] getNames() {
        return names;
    }

    public static String[] getScores() {
        return scores;
    }

    public final void loadScores() {
        Thread thread = new Thread(this);
        this.mode = 0;
        thread.start();
    }

    public final void run() {
        // Any mode other than 0 or 1 does nothing.
        switch (this.mode) {
            case 0:
                this.fetchHighScores();
                break;
            case 1:
                this.submitScore();
        }
    }

    public OnlineScoreboard() {
        super("Submit your score");
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // The name is limited to 10 characters.
        this.nameField = new TextField("Your name:", "", 10, TextField.ANY);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.append(this.nameField);
        this.setCommandListener(this);
    }
}
