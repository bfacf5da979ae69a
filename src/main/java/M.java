/*
 * Static values shared across the game: screen identifiers and previous screen, the sound switch
 * and sound ids, ad states, link strings, and random helpers.
 */
import java.util.Random;

public class M {

	public static boolean SoundOn = true;
	static int mMaxX;
	static int mMaxY;
	static float TX;
	static float TY;
	public static Random mRand = new Random();
	public static int GameScreen, PrevScreen;
	public static final int GAMELOGO = 0;
	public static final int GAMEADD = 1;
	public static final int GAMEMENU = 3;
	public static final int GAMEHIGH = 4;
	public static final int GAMEPLAY = 5;
	public static final int GAMEHELP = 7;
	public static final int GAMEOVER = 8;
	public static final int GAMEABOUT = 9;
	public static final int GAMELEVEL = 10;
	public static final int GAMEPAUSE = 11;
	public static final int GAMELOAD = 12;
	public static final int GAMEINFO = 13;
	// MobiVate
	public static final String APPID = "YOUR_APP_ID";
	/**
	 * Ad display states, stored as distinct ints.
	 */
	public static final int IDLE = 0;
	public static final int BANNER = 1;
	public static final int FULLAD = 2;

	// More Games
	public static final String MOREGAMES = "http://store.example/publisher/Sample%20Studio/";
	public static final String LIKEUS = "https://social.example/SampleStudio";
	public static final String GOOGLE = "https://plus.example/000000000000000000000";

	public static float randomRange(float min, float max) {
		// Result lies from min up to max; min 2, max 2.5 gives 2 to 2.5.
		float r = mRand.nextFloat() * (max - min);
		return (r + min);
	}

	public static boolean randomBoolean() {
		// Draws from a fresh generator on each call instead of mRand; a negative int leaves a
		// remainder of -1, so Math.abs maps both signs onto 0 or 1.
		Random rand = new Random();
		int r = Math.abs(rand.nextInt() % 2);
		if (r < 1) {
			return false;
		} else {
			return true;
		}
	}

	public static float Speed = -0.03f;
	public static float RAD = 10;
	public static int Snd_Bg = 0, Snd_Over = 1, Snd_Jump = 2, Snd_Gift = 3;

}
