/*
 * Shows a name-entry form for submitting a score to an HTTP score service, and also fetches the
 * global top-10 list. run() branches on the action field: 0 fetches and parses the list, 1
 * submits. startLoad and commandAction each set action before starting the thread that calls run.
 * Score, player name and the ten-slot names and scores arrays are static and shared. The
 * inputStream field is used by both network methods, which are synchronized on the form.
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

import mobi.brivevik.main.GameLoop;
import mobi.brivevik.main.GameMIDlet;
import mobi.brivevik.main.MainCanvas;

public final class ScoreSubmitForm extends Form implements Runnable, CommandListener  {

    private Command okCommand = new Command("OK", Command.SCREEN, 1);
    private Command cancelCommand;
    private TextField nameField;
    private InputStream inputStream;
    /**
     * Kept as text and appended to the submission URL unencoded. setScore must be called before
     * submitting.
     */
    private static String score = "";
    private static String playerName = "";
    /**
     * Placeholders remain until a successful parse overwrites each slot.
     */
    private static String []names = {"---","---","---","---","---","---","---","---","---","---"};
    private static String []scores = {"0","0","0","0","0","0","0","0","0","0"};
    private byte action; //0 for fetch high score, 1 for submit score

    public static void setScore(int s){
        score = String.valueOf(s);
    }
    
    public final void resetAction(byte a) {
    	action = 0;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
        	// '&' is swapped for '8' before storing the name, which is also percent-encoded later.
        	String name = nameField.getString();
            name = name.replace('&', '8');
            // An empty field does nothing, so the form stays open.
            if (nameField.getString().length() > 0) {
               playerName = name;
               // The UI returns to the main canvas right away while the network request runs on
               // its own thread.
               GameLoop.setNextCanvas(GameLoop.mainCanvas);
               Thread submit = new Thread(this);
               // action is set before start(), so run() takes the submit branch.
               action = 1;
               submit.start();
            }
        } else if (c == cancelCommand) {
        	MainCanvas.state = 0;
        	GameLoop.setNextCanvas(GameLoop.mainCanvas);
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of s, keeping only letters, digits and "-_.~". "A b" becomes
     * "A%20b" and "é" (bytes C3 A9) becomes "%C3%A9". If UTF-8 is unsupported, the platform
     * default encoding is used instead.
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
    		// Masking turns the signed byte into 0..255; otherwise c >> 4 could be negative and
    		// break the hex lookup.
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
    	String url = "http://www.scores.example/score/scoresubmission.asp?game=RaceAgainstTime";

    	url = url + "&name=" + encodeParam(playerName);
    	url = url + "&score=" + score;

    	HttpConnection conn = null;
    	try {
    			
    		conn = (HttpConnection) Connector.open(url);
    		inputStream = conn.openInputStream();
    		String s = "";
    		int ch;
    		// The reply is read byte by byte and only logged. Success means no exception was
    		// thrown, whatever the body says.
    		while ((ch = inputStream.read()) != -1) {
    			s = s + (char) ch;
    		}
    		MessageLog.debug("提交分数后返回信息:" + s);
    		MainCanvas.scoreSaved = true;
    		GameMIDlet.display.setCurrent(GameLoop.mainCanvas);
    	} catch (Exception e) { 
    		Alert alert = new Alert("ALERT", "Can Not Connect The Server!", null, AlertType.INFO);
           	alert.setTimeout(4000);
           	GameMIDlet.display.setCurrent(alert);
    		MessageLog.addText("Submit Points throw Exception!");
    	} finally {
    		if (inputStream != null) {
    			try {
    				inputStream.close();
    			} catch (IOException ioe) {
    				MessageLog.addText("Submit Points inputStream.close() throw Exception!");
    				ioe.printStackTrace();
    			}
    		}
    		if (conn != null) {
    			try {
    				conn.close();
    			} catch (IOException ioe) {
    				MessageLog.addText("Submit Points conn.close() throw Exception!");
    				ioe.printStackTrace();
    			}
    		}
    	}
    }
        
   private synchronized void fetchHighScores() {
       HttpConnection conn = null;
       int ch;
       String url = "http://www.scores.example/score/globalhighscore1.asp?game=RaceAgainstTime&top=10";
       String text = "";
       try {
           conn = (HttpConnection) Connector.open(url);
           inputStream = conn.openInputStream();
           String contentType = conn.getType();
           String name = null;
           // getLength gives -1 when the server sends no length, which sends reading into the
           // read-to-end loop below.
           int length = (int) conn.getLength();
           int ResponseCode = conn.getResponseCode();
           if (length > 0) {
               byte[] data = new byte[length];
               int n;
               // read may return fewer bytes than asked, so it repeats until length bytes arrive
               // or the stream ends. Bytes never received stay zero.
               for (int read = 0; read < length && (n = inputStream.read(data, read, length - read)) > 0; read += n) {
               }
               for (int i = 0; i < data.length; i++) {
                   text = text + (char) data[i];
               }
           } else {
               while ((ch = inputStream.read()) != -1) {
                   text = text + (char) ch;
               }
           }
           parseHighScores(text);

       } catch (Exception e) {
           Alert alert = new Alert("ALERT","Can Not Connect The Server!",null,AlertType.INFO);
           alert.setTimeout(4000);
           // The two-argument setCurrent shows the alert and then returns to the canvas that was
           // current.
           GameMIDlet.display.setCurrent(alert, GameLoop.getCurrentCanvas());
           MessageLog.addText("Can Not Connect The Server!");
       } finally {
           if (inputStream != null) {
               try {
                   inputStream.close();
               } catch (IOException e) {
                   MessageLog.addText("inputStream can not close!");
               }
           }
           if (conn != null) {
               try {
                   conn.close();
           } catch (Exception e) {
               MessageLog.addText("conn can not close!");
           }
       }
      }

   }
  /**
   * Only text before the first '{' is used, split into records ending in "~~". In each record the
   * name lies between the first '.' and the first ',', and the score follows the first '-'.
   * "1.Ann,x-500~~2.Bob,y-300~~{" gives Ann/500 and Bob/300. Text after the last "~~" is ignored.
   */
  private static void parseHighScores(String st) {
      MessageLog.debug(st);
      String[] cursentence = new String[10];
      int count;
      try {
          // With no '{', indexOf returns -1 and substring throws, so the catch leaves both arrays
          // unchanged.
          st = st.substring(0, st.indexOf('{'));
          count = 0;
          String str = st;
          while (str.indexOf("~~") != -1) {
              MessageLog.debug("str=" + str);
              cursentence[count] = str.substring(0, str.indexOf("~~"));
              str = str.substring(str.indexOf("~~") + 2);
              names[count] = cursentence[count].substring(
                      (cursentence[count].indexOf(".") + 1), cursentence[count].indexOf(","));
              scores[count] = cursentence[count].substring(
                      (cursentence[count].indexOf("-") + 1), cursentence[count].length());

              MessageLog.debug("name=" + names[count]);
              MessageLog.debug("score=" + scores[count]);
              // count stops at 9, so records beyond the tenth keep overwriting the last slot
              // instead of overrunning the arrays.
              if( count<9 ){
              	count++;
              }

          }
      } catch (Exception ex) {
          // A malformed record stops parsing there; slots already filled keep their new values.
          ex.printStackTrace();
      }
      for (int i = 0; i < 10; i++) {
          MessageLog.debug("name=" + names[i] + " score=" + scores[i]);
      }
  }

    /**
     * Returns the static array itself, so callers see later parse results in place.
     */
    public static String[] getNames() {
        return names;
    }

    public static String[] getScores() {
        return scores;
    }

    public final void startLoad() {
        Thread loader = new Thread(this);
        action = 0;
        loader.start();
    }

    public final void run() {
    	switch(action) {
    	case 0:
    		fetchHighScores();
    		break;
    	case 1:
    		// MainCanvas.state is set to 7 before the request starts, so it is already in place
    		// while submitScore blocks on the network.
    		MainCanvas.state = 7;
            submitScore();
            break;    
    	}
    }

    public ScoreSubmitForm() {
        super("Submit your score");
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // The name field takes any characters, up to 10.
        nameField = new TextField("Your name:", "", 10, TextField.ANY);
        addCommand(okCommand);
        addCommand(cancelCommand);
        append(nameField);
        setCommandListener(this);
    }

}
