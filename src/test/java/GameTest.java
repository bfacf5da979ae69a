/*
 * Boots GameMidlet headlessly on a 240x320 device, notes which of Main's mTex and mSound fields
 * are still null, waits for the menu, then hides the canvas so each test drives frames itself by
 * calling paint onto an offscreen image. All tests share one running Main in static fields, so
 * state left by one test carries into the next unless that test sets it again. Before each test,
 * every sound is swapped for a recording proxy. The name order puts randomRangeCoversItsWholeSpan
 * after the Exit job, which works because it calls only M.randomRange.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts GameMidlet in MicroEmulator once, then plays it through Main's own entry points. The job
 * tests are named by their number in JOBS.md; Exit ends the MIDlet, so it runs last of them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Taken from Main.mGR once startup returns; every test reads and writes this one instance.
	 */
	static Main g;
	static Image screen;
	/**
	 * Read before the wait loop below, so it holds the first screen the MIDlet set.
	 */
	static int firstScreen;
	static List<String> unloaded = new ArrayList<String>();
	static List<String> sounds = new ArrayList<String>();
	static List<String> messages = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Collects the text of every emulator message; job09 searches it for the page address.
		Message.addListener((level, title, text, e) -> messages.add(text));
		// The in-memory record store starts each run with no scores, and the system class loader
		// lets these tests see the static fields of the same Main and M classes that the MIDlet
		// runs.
		Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320",
				"--appclassloader", "system", "GameMidlet" });
		g = Main.mGR;
		firstScreen = M.GameScreen;
		for (Field f : Main.class.getDeclaredFields())
			if ((f.getName().startsWith("mTex") || f.getName().equals("mSound")) && !loaded(f.get(g)))
				unloaded.add(f.getName());
		// Waits at most 800 x 25 ms = 20 s and never fails here; job01 checks that the menu was
		// reached.
		for (int i = 0; i < 800 && M.GameScreen != M.GAMEMENU; i++)
			Thread.sleep(25);
		// From here the tests step the frames: with the canvas hidden, its repaint thread draws nothing.
		Display.getDisplay(g.mid).setCurrent(new Form(""));
		// Returns only once the canvas is hidden, so no repaint runs alongside the tests' own
		// paint calls.
		while (g.isShown())
			Thread.sleep(10);
		screen = Image.createImage(240, 320);
	}

	/**
	 * Non-null counts as loaded, except arrays, which also need every element loaded, nested
	 * arrays included; an empty array counts as loaded.
	 */
	static boolean loaded(Object o) {
		if (o instanceof Object[]) {
			for (Object e : (Object[]) o)
				if (!loaded(e))
					return false;
		}
		return o != null;
	}

	// Each sound is replaced by a player that records what the game asks of it.
	@Before
	public void recordSounds() {
		sounds.clear();
		for (int i = 0; i < g.mSound.length; i++) {
			final int no = i;
			// Each call is logged as method name plus sound index, e.g. "start" plus M.Snd_Gift.
			g.mSound[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
					(p, m, a) -> {
						sounds.add(m.getName() + no);
						// Methods returning int get 0, since a null result cannot be unboxed to
						// int.
						return m.getReturnType() == int.class ? 0 : null;
					});
		}
		// job11 turns sound off, so it is switched back on for the tests after it.
		M.SoundOn = true;
	}

	/**
	 * One paint call is one game frame, drawn onto screen.
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++)
			g.paint(screen.getGraphics());
	}

	static void key(int action) {
		// Sends the key code the device maps to this game action.
		g.keyPressed(g.getKeyCode(action));
	}

	/**
	 * The menu acts only on release (see job02), so both halves are sent.
	 */
	static void touch(int x, int y) {
		g.pointerPressed(x, y);
		g.pointerReleased(x, y);
	}

	static int pixel(int x, int y) {
		int p[] = new int[1];
		screen.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	/**
	 * Skips the load screen and starts play at once.
	 */
	static void newRun() {
		g.gameReset();
		M.GameScreen = M.GAMEPLAY;
	}

	@Test
	public void job01StartShowsLogoThenMenu() {
		assertEquals(M.GAMELOGO, firstScreen);
		assertEquals("not loaded", new ArrayList<String>(), unloaded);
		assertEquals(M.GAMEMENU, M.GameScreen);
		assertTrue(g.mGame.Counter > 60);
	}

	@Test
	public void job02MenuCursorWrapsAndTouchActsOnRelease() {
		M.GameScreen = M.GAMEMENU;
		g.mSel = 1;
		key(Canvas.UP);
		// UP from entry 1 wraps round to entry 5.
		assertEquals(5, g.mSel);
		key(Canvas.DOWN);
		assertEquals(1, g.mSel);
		// The press only moves the cursor to entry 4; the screen changes on release.
		g.pointerPressed(120, 240);
		assertEquals(4, g.mSel);
		assertEquals(M.GAMEMENU, M.GameScreen);
		g.pointerReleased(120, 240);
		assertEquals(M.GAMEHELP, M.GameScreen);
	}

	@Test
	public void job03PlayLoadsThenStartsANewRun() {
		M.GameScreen = M.GAMEMENU;
		g.mSel = 1;
		g.mScore = 7;
		key(Canvas.FIRE);
		// After 150 frames the load screen still shows; by 210 frames play has started.
		frames(150);
		assertEquals(M.GAMELOAD, M.GameScreen);
		frames(60);
		assertEquals(M.GAMEPLAY, M.GameScreen);
		assertEquals(0, g.mScore);
	}

	@Test
	public void job04LandsScrollsAndJumpsTwice() {
		newRun();
		float x = g.mFG[1].x;
		for (int i = 0; i < 80 && g.mPlayer.OnAir; i++)
			frames(1);
		assertFalse(g.mPlayer.OnAir);
		// The ground has scrolled left and the speed has gone below -0.03.
		assertTrue(g.mFG[1].x < x && M.Speed < -0.03f);
		touch(120, 100);
		assertEquals(1, g.mPlayer.tap);
		touch(120, 100);
		assertEquals(2, g.mPlayer.tap);
		assertEquals(0.07f, g.mPlayer.vy, 0);
		// A third tap while tap is 2 changes nothing.
		touch(120, 100);
		assertEquals(2, g.mPlayer.tap);
		frames(10);
		for (int i = 0; i < 100 && g.mPlayer.OnAir; i++)
			frames(1);
		assertEquals(0, g.mPlayer.tap);
		assertEquals(M.GAMEPLAY, M.GameScreen);
	}

	@Test
	public void job04LandingStandsOnTopAndSideHitEndsRun() {
		newRun();
		// Moves the other ground tiles to x 5 and marks their gifts taken, so only mFG[0] can be
		// touched.
		for (int i = 0; i < 3; i++) {
			g.mFG[i].set(5, 0, 0);
			g.mGift[i].no = 13;
		}
		g.mFG[0].set(-0.65f, -0.8f, 0);
		g.mPlayer.y = -0.5f;
		g.mPlayer.vy = -0.1f;
		g.mPlayer.tap = 2;
		g.mGame.gamelogic();
		// Landing puts the player on the tile top: -0.8 plus 0.7 of floatHeight(48).
		assertEquals(-0.8f + g.mGame.floatHeight(48) * 0.7f, g.mPlayer.y, 1e-6);
		assertEquals(0, g.mPlayer.tap);
		assertFalse(g.mPlayer.OnAir);
		assertEquals(M.GAMEPLAY, M.GameScreen);

		// Starting below the top surface, the player meets the tile from the side and the run
		// ends.
		g.mPlayer.y = -0.75f;
		g.mGame.gamelogic();
		assertEquals(M.GAMEOVER, M.GameScreen);
	}

	@Test
	public void job04UpKeyJumpsOnlyFromGroundThenWhileRising() {
		M.GameScreen = M.GAMEPLAY;
		player p = g.mPlayer;
		p.setZero();
		p.OnAir = true;
		key(Canvas.UP);
		// UP does nothing while in the air with tap 0.
		assertEquals(0, p.tap);
		p.OnAir = false;
		key(Canvas.UP);
		assertEquals(1, p.tap);
		assertEquals(0.05f, p.vy, 0);
		p.vy = 0;
		// With vy 0 the second jump is refused; at vy 0.03, still rising, it is allowed.
		key(Canvas.UP);
		assertEquals(1, p.tap);
		p.vy = 0.03f;
		key(Canvas.UP);
		key(Canvas.UP);
		assertEquals(2, p.tap);
		assertEquals(0.07f, p.vy, 0);
	}

	@Test
	public void job05GiftScoresOnceWithStarsAndSound() {
		newRun();
		g.mGift[0].set(g.mPlayer.x, g.mPlayer.y, 5);
		frames(1);
		// The gift is scored once: 115 after this frame, unchanged after the next.
		assertEquals(115, g.mScore);
		assertEquals(13, g.mGift[0].no);
		assertTrue(sounds.contains("start" + M.Snd_Gift));
		int stars = 0;
		for (int i = 0; i < g.ani.length; i++)
			if (Math.abs(g.ani[i].x - g.mPlayer.x) < 0.2f)
				stars++;
		assertTrue(stars > 0);
		frames(1);
		assertEquals(115, g.mScore);
	}

	@Test
	public void job06FallEndsRunAndRetryByTouch() {
		newRun();
		frames(5);
		g.mPlayer.y = -1.5f;
		frames(1);
		assertEquals(M.GAMEOVER, M.GameScreen);
		// Six frames of play leave a score of 6.
		assertEquals(6, g.mScore);
		assertTrue(sounds.contains("stop" + M.Snd_Bg) && sounds.contains("start" + M.Snd_Over));
		assertEquals(g.mPlayer.x, g.mParticle[0].x, 0.2f);
		frames(1);
		// (180, 240) on the game-over screen retries by going to the load screen.
		touch(180, 240);
		assertEquals(M.GAMELOAD, M.GameScreen);
	}

	@Test
	public void job06GameOverCursorWrapsAndFireGoesHome() {
		M.GameScreen = M.GAMEOVER;
		g.mSel = 1;
		key(Canvas.LEFT);
		assertEquals(2, g.mSel);
		key(Canvas.RIGHT);
		assertEquals(1, g.mSel);
		key(Canvas.FIRE);
		assertEquals(M.GAMEMENU, M.GameScreen);
	}

	@Test
	public void job07HighScoreStoredOnlyWhenBeatenAndReadBack() {
		newRun();
		g.mScore = 500;
		g.mHScore = 400;
		g.mPlayer.y = -2;
		frames(1);
		// Beating 400 with 500 stores 501, the score after this frame, and ReadDb reads the same
		// value back.
		assertEquals(501, g.mHScore);
		g.mHScore = 0;
		g.ReadDb();
		assertEquals(501, g.mHScore);

		newRun();
		// A score of 10 is below the stored 501, so nothing is written.
		g.mScore = 10;
		g.mPlayer.y = -2;
		frames(1);
		g.ReadDb();
		assertEquals(501, g.mHScore);

		M.GameScreen = M.GAMEMENU;
		g.mSel = 2;
		key(Canvas.FIRE);
		assertEquals(M.GAMEHIGH, M.GameScreen);
	}

	@Test
	public void job08PauseByButtonHidingAndSoftKey() {
		newRun();
		frames(1);
		// (222, 296) is the pause button during play.
		touch(222, 296);
		assertEquals(M.GAMEPAUSE, M.GameScreen);
		assertTrue(sounds.contains("stop" + M.Snd_Bg));
		touch(120, 192);
		assertEquals(M.GAMEPLAY, M.GameScreen);
		g.hideNotify();
		assertEquals(M.GAMEPAUSE, M.GameScreen);
		M.GameScreen = M.GAMEPLAY;
		// Key code -7 pauses play; pressed again on the pause screen, it returns to the menu.
		g.keyPressed(-7);
		assertEquals(M.GAMEPAUSE, M.GameScreen);
		g.keyPressed(-7);
		assertEquals(M.GAMEMENU, M.GameScreen);
	}

	@Test
	public void job09LikeUsAsksThePhoneToOpenThePage() throws Exception {
		M.GameScreen = M.GAMEPAUSE;
		g.mSel = 1;
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		// Polls for up to 100 x 20 ms = 2 s.
		for (int i = 0; i < 100 && messages.toString().indexOf("https://social.example/") < 0; i++)
			Thread.sleep(20);
		assertTrue(messages.toString(), messages.toString().indexOf("https://social.example/") >= 0);
	}

	@Test
	public void job10InfoAndHelpPagesReturnToMenu() {
		M.GameScreen = M.GAMEMENU;
		// (120, 208) opens the about page and (222, 300) leaves it.
		touch(120, 208);
		assertEquals(M.GAMEABOUT, M.GameScreen);
		touch(222, 300);
		assertEquals(M.GAMEMENU, M.GameScreen);
		touch(120, 240);
		assertEquals(M.GAMEHELP, M.GameScreen);
		g.keyPressed(-7);
		assertEquals(M.GAMEMENU, M.GameScreen);
	}

	@Test
	public void job11SoundEntrySwapsIconAndSilencesTheGame() {
		M.GameScreen = M.GAMEMENU;
		g.mSel = 5;
		frames(1);
		// The pixel at (120, 272) lies inside the sound icon, so its colour before and after the
		// toggle tells the two icons apart.
		int icon = pixel(120, 272);
		key(Canvas.FIRE);
		frames(1);
		assertNotEquals(icon, pixel(120, 272));
		newRun();
		frames(5);
		// With sound now off, a new run starts no background music.
		assertFalse(sounds.contains("start" + M.Snd_Bg));
		M.SoundOn = true;
		frames(1);
		assertTrue(sounds.contains("start" + M.Snd_Bg));
		// A sound the phone failed to load is skipped; the game and the other sounds go on.
		g.mSound[M.Snd_Bg] = null;
		frames(1);
		touch(222, 296);
		assertEquals(M.GAMEPAUSE, M.GameScreen);
		// Pausing still stops the gift sound while the background sound is null.
		assertTrue(sounds.contains("stop" + M.Snd_Gift));
	}

	@Test
	public void job12ExitEndsTheMidletOnce() {
		M.GameScreen = M.GAMEMENU;
		assertSame(g.mid, MIDletBridge.getCurrentMIDlet());
		g.keyPressed(-7);
		// After -7 on the menu the MIDlet is no longer the current one.
		assertNotSame(g.mid, MIDletBridge.getCurrentMIDlet());
		Hashtable config = Main.configHashTable;
		touch(222, 300);
		// A touch after exit leaves Main.configHashTable as the same object.
		assertSame(config, Main.configHashTable);
	}

	@Test
	public void randomRangeCoversItsWholeSpan() {
		float max = 0;
		for (int i = 0; i < 200; i++)
			max = Math.max(max, M.randomRange(0, 10));
		// All 200 values fall below 5 with chance 2^-200, if each draw is uniform on [0, 10).
		assertTrue(max > 5 && max < 10);
	}
}
