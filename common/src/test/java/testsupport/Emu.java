package testsupport;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import stubs.ScoreServer;

/**
 * Starts a build's own GameMIDlet in MicroEmulator (headless, in this JVM, so the test sees the game's
 * static state) with the score-server stand-in behind the JVM's proxy setting, and plays it as a player
 * does: keys and commands go through the emulator's display, then the test waits for the game's loop.
 */
public final class Emu {

	public static ScoreServer server;
	private static MIDlet midlet;

	private Emu() {
	}

	/** Starts the score server and the MIDlet once per JVM, on a screen of w x h. */
	public static synchronized MIDlet start(int w, int h) throws Exception {
		if (midlet == null) {
			server = ScoreServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice",
					String.valueOf(w), String.valueOf(h), "mobi.brivevik.main.GameMIDlet" });
			waitUntil("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() != null
					&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals("mobi.brivevik.main.GameMIDlet"));
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** True once the MIDlet has ended (notifyDestroyed: the emulator is back at its launcher). */
	public static boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key, as a player does. */
	public static void key(int code) {
		hold(code);
		release(code);
	}

	public static void hold(int code) {
		display().keyPressed(code);
		pause(60);
	}

	public static void release(int code) {
		display().keyReleased(code);
		pause(60);
	}

	/** Fires the command labelled so on the current screen (a Form's OK or Cancel). */
	public static void command(String label) throws Exception {
		Displayable d = current();
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				display().commandAction(c, d);
				pause(60);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** The MIDlet's pauseApp, then its startApp, as the phone calls them (a frame under way ends first). */
	public static void pauseAndResume(Runnable whilePaused) throws Exception {
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		try {
			pause(150);
			whilePaused.run();
		} finally {
			MIDletBridge.getMIDletAccess(midlet).startApp();
		}
	}

	/**
	 * Runs step on the display's thread, where the emulator paints, and waits for it: a test's own paint
	 * then never meets one of the emulator's halfway (pictures a page loads on its first paint). What step
	 * throws is thrown here.
	 */
	public static void serially(Step step) throws Exception {
		Throwable[] thrown = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
			done.countDown();
		});
		assertTrue("the display's thread ran the step", done.await(15, TimeUnit.SECONDS));
		if (thrown[0] instanceof Exception) {
			throw (Exception) thrown[0];
		} else if (thrown[0] != null) {
			throw (Error) thrown[0];
		}
	}

	/** A step of a test that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs step while the JVM's proxy points at a loopback server that answers every request with body (and
	 * its Content-Length): the first split bytes at once, the rest half a second later, as a reply that
	 * arrives in pieces. The proxy points back at the score server afterwards.
	 */
	public static void replyInTwoParts(String body, int split, Step step) throws Exception {
		byte[] bytes = body.getBytes("ISO-8859-1");
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes, 0, split);
			out.flush();
			pause(500);
			out.write(bytes, split, bytes.length - split);
			out.close();
		});
		slow.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
			slow.stop(0);
		}
	}

	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		waitUntil(what, 15000, condition);
	}

	public static void waitUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			pause(20);
		}
	}

	/** Reads a field the program keeps private (a menu page, a scroll offset); a class for a static one. */
	public static Object field(Object target, String name) throws Exception {
		return find(target, name).get(target instanceof Class ? null : target);
	}

	/** Sets such a field (a number is widened to the field's type), to put the game in a given state. */
	public static void set(Object target, String name, Object value) throws Exception {
		find(target, name).set(target instanceof Class ? null : target, value);
	}

	private static Field find(Object target, String name) throws NoSuchFieldException {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
				c = c.getSuperclass();
			}
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
