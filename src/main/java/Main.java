/*
 * A full-screen canvas that loads every image and sound at construction, builds fixed pools of
 * game objects and lays out a new round with gameReset. Input is routed by the current screen
 * value in M.GameScreen: soft keys are handled first, then the game action goes to the handler for
 * that screen, and touches go straight to Game.TouchEvent. Drawing is double-buffered in paint,
 * and run drives it by requesting a repaint about every 25 ms. Screen size, speed, sound switch
 * and screen state live in static fields of M, shared with Game and the object classes.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Main extends Canvas implements Runnable {

	// Misc //

	MIDlet mid;
	protected Player mSound[];
	Game mGame = null;
	rms mRms;
	Display dis;
	/**
	 * Set by the constructor so code without a reference can reach the live canvas; KeyMenu and
	 * KeyGame also go through it.
	 */
	static Main mGR;
	private Image buffer;
	/**
	 * Highlighted item, counted from 1: it wraps within 1..5 on the menu and 1..2 on the pause and
	 * game-over screens, and is reset to 1 whenever those screens are entered from a soft key or
	 * hideNotify.
	 */
	int mSel = 1;
	boolean more = false;
	/**
	 * Records the last input kind: keyPressed sets it, pointerPressed clears it.
	 */
	boolean isKey = false;
	String MSG = " ";

	// ********** Image Array ********* //

	Image mTex_GBG[][];// Background

	Image mTex_Char[];// character
	Image mTex_CPadel[];
	Image mTex_FChar[]; // Fly
	Image mTex_HFChar[]; // Hand Fly
	Image mTex_Handle[]; // Handle

	Image mTex_Gift[]; // gifts

	Image mTex_Effect[][];// shielding

	Image mTex_Particle[];

	Image mTex_Smok[];// collision Smoke

	Image mTex_Font[]; // Font

	Image mTex_sound[]; // sound images

	Image mTex_Logo;

	Image mTex_Rotate[];

	Image mTex_about2;
	Image mTex_Cont;
	Image mTex_fb;// facebook
	Image mTex_GOver;// game over
	Image mTex_retry;
	Image mTex_score;
	Image mTex_HighScore;
	Image mTex_select; // selection arrow
	Image mTex_help; // helpMenu
	Image mTex_HS;
	Image mTex_home;
	Image mTex_play;
	Image mTex_SSmall;
	Image mTex_Splash;
	Image mTex_Load;
	Image mTex_8x8[];// coloured stars
	Image mTex_info; // information
	Image mTex_HelpTxt;// Help Text
	Image mTex_Exit;
	Image mTex_Pause;

	// ******** Class Of Array******//

	Background mBG[];
	Foreground mFG[];
	Gift mGift[];

	player mPlayer;
	Particle mParticle[];
	Smoke mSmoke[];

	Animation ani[];
	int mFGcount;
	int runLength;
	int BG;
	int GCount;

	int mScore = 0;
	int mHScore = 0;
	int gameCont = 0;

	/**
	 * Height of the current run of ground tiles, carried from the first tile of a run to the tiles
	 * after it in gameReset; it keeps its value from one reset to the next.
	 */
	float runY = -0.4f;
	float pAni;
	float pvy;

	/**
	 * M.mMaxX and M.mMaxY are filled before Game and the images are created, so whatever reads
	 * them from M sees the real screen size. Any exception ends the try, so later steps are
	 * skipped and GameScreen is not set to GAMELOGO.
	 */
	public Main(MIDlet midlet) {
		mid = midlet;
		mGR = this;
		setFullScreenMode(true);
		M.mMaxX = getWidth();
		M.mMaxY = getHeight();
		M.TX = M.mMaxX;
		M.TY = M.mMaxY;
		try {
			mGame = new Game(this);
			mRms = new rms();
			loadImages();
			loadSound();
			M.GameScreen = M.GAMELOGO;

		} catch (Exception e) {
		}

	}

	// function of image loading from folder //

	void loadImages() {
		try {
			// Slot 0 is loaded first and then every slot, including 0, is replaced by a tinted
			// copy of it; channels are random in 0..154, 0..199 and 0..254.
			mTex_8x8 = new Image[10];
			mTex_8x8[0] = add("star.png");
			for (int i = 0; i < mTex_8x8.length; i++) {
				mTex_8x8[i] = TransColor(mTex_8x8[0], M.mRand.nextInt(155),
						M.mRand.nextInt(200), M.mRand.nextInt(255));
			}

			mTex_Load = add("loading2.png");
			mTex_Splash = add("soplashfont.png");
			mTex_about2 = add("about2.png");
			mTex_Cont = add("continue.png");

			mTex_fb = add("fb.png");
			mTex_GOver = add("game_over.png");
			mTex_help = add("help.png");
			mTex_HS = add("highscore.png");
			mTex_home = add("home.png");
			mTex_info = add("info.png");
			mTex_HelpTxt = add("helptxt.png");

			mTex_play = add("play.png");
			mTex_retry = add("retry.png");
			mTex_score = add("score.png");
			// Widens the score image by 1.15 and keeps its height, e.g. 100x40 becomes 115x40.
			mTex_score = rescaleImage(mTex_score, 1.15f, 1);
			mTex_HighScore = add("high_score.png");

			mTex_select = add("select.png");

			mTex_SSmall = add("selection_small.png");
			mTex_Exit = add("exit.png");
			mTex_Pause = add("pause.png");

			mTex_sound = new Image[2];
			mTex_sound[0] = add("sound_off.png");
			mTex_sound[1] = add("sound_on.png");

			mTex_Logo = add("hututugames.png");

			// Indexed [theme][kind]; kind 0 cloud, 1 back layer, 2 ground tile, 3 and 4 left and
			// right joints. gameReset picks the theme at random.
			mTex_GBG = new Image[3][5];

			// GameScreen Images

			mTex_GBG[0][0] = add("cloud.png");
			mTex_GBG[0][1] = add("back_bg.png");
			mTex_GBG[0][2] = add("ground_tyle0.png");
			mTex_GBG[0][3] = add("joint_L.png");
			mTex_GBG[0][4] = add("joint_R.png");

			mTex_GBG[1][0] = add("cloud2.png");
			mTex_GBG[1][1] = add("back_bg2.png");

			mTex_GBG[1][2] = add("ground_tyle2.png");
			mTex_GBG[1][3] = add("jointsnow_L.png");
			mTex_GBG[1][4] = add("jointsnow_R.png");

			mTex_GBG[2][0] = add("cloud3.png");
			mTex_GBG[2][1] = add("back_bg3.png");

			mTex_GBG[2][2] = add("ground_tyle3.png");
			mTex_GBG[2][3] = add("joint3_L.png");
			mTex_GBG[2][4] = add("joint3_R.png");

			// Rotated variants

			int ang[] = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180,
					Sprite.TRANS_ROT270 };

			mTex_Rotate = new Image[4];
			mTex_Rotate[0] = add("raound.png");
			// With i = 0 this overwrites the base image with an untransformed copy. Later frames
			// derive from that copy.
			for (int i = 0; i < 4; i++) {
				mTex_Rotate[i] = addRotate(mTex_Rotate[0], ang[i]);
			}

			// ************ Sprite Array of Images *********

			// ***** Player Walk Animation ****

			Image b = add("run.png");
			// Each strip is cut into equal-width frames from left to right; integer division drops
			// leftover columns, e.g. a 203 px strip in 4 frames gives 50 px each and the last 3 px
			// are unused.
			mTex_Char = new Image[4];
			for (int i = 0; i < mTex_Char.length; i++) {
				mTex_Char[i] = Image.createImage(b, i
						* (b.getWidth() / mTex_Char.length), 0, b.getWidth()
						/ mTex_Char.length, b.getHeight(), Sprite.TRANS_NONE);
			}

			// Character animation on Scattering

			b = add("scat.png");
			mTex_CPadel = new Image[5];
			for (int i = 0; i < mTex_CPadel.length; i++) {
				mTex_CPadel[i] = Image.createImage(b, i
						* (b.getWidth() / mTex_CPadel.length), 0,
						b.getWidth() / mTex_CPadel.length, b.getHeight(), Sprite.TRANS_NONE);
			}

			// Fly Animation

			b = add("fly.png");
			mTex_FChar = new Image[2];
			for (int i = 0; i < mTex_FChar.length; i++) {
				mTex_FChar[i] = Image.createImage(b, i
						* (b.getWidth() / mTex_FChar.length), 0,
						b.getWidth() / mTex_FChar.length, b.getHeight(), Sprite.TRANS_NONE);
			}

			// Hand Fly Animation

			b = add("hand_free.png");
			mTex_HFChar = new Image[2];
			for (int i = 0; i < mTex_HFChar.length; i++) {
				mTex_HFChar[i] = Image.createImage(b, i
						* (b.getWidth() / mTex_HFChar.length), 0,
						b.getWidth() / mTex_HFChar.length, b.getHeight(), Sprite.TRANS_NONE);
			}

			// Handle Animation

			b = add("handle.png");
			mTex_Handle = new Image[6];
			for (int i = 0; i < mTex_Handle.length; i++) {
				mTex_Handle[i] = Image.createImage(b, i
						* (b.getWidth() / mTex_Handle.length), 0,
						b.getWidth() / mTex_Handle.length, b.getHeight(), Sprite.TRANS_NONE);
			}

			// Smoke Animation on Collision (frames stored in reverse order)

			b = add("smoke.png");
			mTex_Smok = new Image[10];
			// Slice i goes to index 9 - i, so slice 0 lands in mTex_Smok[9].
			for (int i = 0, j = mTex_Smok.length - 1; i < mTex_Smok.length; i++, j--) {
				mTex_Smok[j] = Image.createImage(b, i
						* (b.getWidth() / mTex_Smok.length), 0,
						b.getWidth() / mTex_Smok.length, b.getHeight(), Sprite.TRANS_NONE);
			}
			LoadFont();
			
			mTex_Gift = new Image[12];
			for (int i = 0; i < mTex_Gift.length; i++) {
				// Twelve images gift0..gift11, matching the nextInt(12) type chosen in gameReset.
				mTex_Gift[i] = add("gift" + i + ".png");
			}

			mTex_Effect = new Image[2][4];
			mTex_Effect[0][0] = add("object_effect0.png");

			// The i = 0 step replaces slot 0 with an untransformed copy, so frames 0..3 are the
			// base turned 0, 90, 180 and 270 degrees.
			for (int i = 0; i < 4; i++) {
				mTex_Effect[0][i] = addRotate(mTex_Effect[0][0], ang[i]);
			}

			mTex_Effect[1][0] = add("object_effect1.png");

			// Angles come in reverse order, ang[3 - i], and each frame is made from whatever slot
			// 0 holds at that moment, including after the i = 0 step replaces it.
			for (int i = 0; i < 4; i++) {
				mTex_Effect[1][i] = addRotate(mTex_Effect[1][0], ang[3 - i]);
			}

			mTex_Particle = new Image[5];
			for (int i = 0; i < mTex_Particle.length; i++) {
				mTex_Particle[i] = add("cha" + i + ".png");
			}
			
			// Calling of the Constructors //
			
			mBG = new Background[2];
			for (int i = 0; i < mBG.length; i++) {
				mBG[i] = new Background();
			}
			mFG = new Foreground[8];
			for (int i = 0; i < mFG.length; i++) {
				mFG[i] = new Foreground();
			}
			mGift = new Gift[3];
			for (int i = 0; i < mGift.length; i++) {
				mGift[i] = new Gift();
			}
			
			mParticle = new Particle[5];
			for (int i = 0; i < mParticle.length; i++) {
				mParticle[i] = new Particle();
			}
			
			mSmoke = new Smoke[15];
			for (int i = 0; i < mSmoke.length; i++) {
				mSmoke[i] = new Smoke();
			}

			mPlayer = new player();

			ani = new Animation[200];
			for (int i = 0; i < ani.length; i++) {
				ani[i] = new Animation();
			}

			gameReset();

			ReadDb();

			// When the read high score is 0, the store is set up with mRms.Init(1); a stored score
			// of 0 also takes this path.
			if (mHScore == 0) {
				mRms.Init(1);
			}

		} catch (Exception e) {

		}
	}

	// Digit font strip
	
	void LoadFont() {
		mTex_Font = new Image[10];
		Image b = add("fontstrip.png");
		for (int i = 0; i < mTex_Font.length; i++) {
			// The start is computed as (i * width) / 10, so rounding is spread over the slices;
			// e.g. width 105 puts slice 3 at x = 31 with width 10.
			mTex_Font[i] = Image.createImage(b, i * b.getWidth()
					/ mTex_Font.length, 0, b.getWidth() / mTex_Font.length,
					b.getHeight(), Sprite.TRANS_NONE);
		}
	}

	/**
	 * Picks a theme, puts the two clouds side by side, lays the ground tiles in runs, and places
	 * the player and gifts. It parks particles and smoke off-screen and resets speed and score. It
	 * needs the pools and mTex_GBG in place.
	 */
	void gameReset() {
		BG = M.mRand.nextInt(3);
		for (int i = 0; i < mBG.length; i++) {
			mBG[i].set(-1 + i * mGame.floatWidth(mTex_GBG[BG][0].getWidth() - 20),
					mGame.floatWidth(-1 + (i * mTex_GBG[BG][0].getWidth()) - 20));
		}

		gameCont = 0;
		// mFGcount counts the tiles left in the current run. The first run is 10 long, so with 8
		// tiles it never reaches 0 here: all 8 tiles form one run, d stays 0, and only tile 0 gets
		// p = 2.
		mFGcount = 10;
		runLength = mFGcount;
		float d = 0;
		for (int i = 0; i < mFG.length; i++) {
			// Every tile first takes the height in runY. The first tile of a run then gets its own
			// height, and runY carries it to the tiles after it.
			mFG[i].set(d - 1 + (i * mGame.floatWidth(mTex_GBG[BG][2].getWidth())),
					runY, 0);
			if (mFGcount == runLength) {
				mFG[i].p = 2;
				// nextFloat is in [0, 1), so the remainder is in [0, 0.4) and y falls in (-1.0,
				// -0.6]; e.g. 0.73 gives 0.33 and y = -0.93.
				mFG[i].y = -(M.mRand.nextFloat() % .4f) - .6f;
				runY = mFG[i].y;
				System.out.println("  -----------------  " + mFG[i].y);
			}
			mFGcount--;
			// The last tile of a run gets p = 1. The next run is 4..10 tiles long, and d grows by
			// 0.5, opening a gap by shifting every later tile right.
			if (mFGcount == 0) {
				mFG[i].p = 1;
				mFGcount = M.mRand.nextInt(7) + 4;
				runLength = mFGcount;
				d += .5f;
			}
		}

		mPlayer.set(-.65f, .7f);

		for (int i = 0; i < mGift.length; i++) {
			// Gifts sit at x = 0, 1 and 2, at the height setGift finds there plus 0.8 of a ground
			// tile's height, each with a random type 0..11.
			mGift[i].set(i * 1f, setGift(i * 1f) + (mGame.floatHeight(mTex_GBG[BG][2].getHeight()) * .8f),
					M.mRand.nextInt(12));
		}

		for (int i = 0; i < mParticle.length; i++) {
			mParticle[i].set(-100, -100, 0, 0);
		}

		for (int i = 0; i < mSmoke.length; i++) {
			// The third argument is the smoke frame count, 10.
			mSmoke[i].set(-110, -100, mTex_Smok.length);
		}

		M.Speed = -0.03f;
		mScore = 0;

	}

	// Position of Gift
	float setGift(float x) {
		// Returns the y of the first tile whose box (half the tile width, 0.6 of its height)
		// overlaps a circle of radius 0.1 at x, placed at that tile's own y; 0 when no tile
		// matches.
		for (int j = 0; j < mFG.length; j++) {
			if (mGame.CircRectsOverlap(mFG[j].x, mFG[j].y,
					(mGame.floatWidth(mTex_GBG[BG][2].getWidth())) * .5f,
					(mGame.floatHeight(mTex_GBG[BG][2].getHeight())) * .6f, x,
					mFG[j].y, .1f))
				return mFG[j].y;
		}
		return 0;
	}

	// ******** Sound ******** //

	public void loadSound() throws IOException, MediaException {
		try {

			// Slots are indexed by the M.Snd_* constants. A MediaException stops the remaining
			// loads and leaves later slots null, which SoundPlay, BGPlay and SoundStop check for.
			// An IOException is not caught here and reaches the constructor.
			mSound = new Player[4];
			mSound[M.Snd_Bg] = Manager.createPlayer(getClass()
					.getResourceAsStream("/bg.mp3"), "audio/mpeg");
			mSound[M.Snd_Gift] = Manager.createPlayer(getClass()
					.getResourceAsStream("/gift.mp3"), "audio/mpeg");
			mSound[M.Snd_Jump] = Manager.createPlayer(getClass()
					.getResourceAsStream("/jump.mp3"), "audio/mpeg");
			mSound[M.Snd_Over] = Manager.createPlayer(getClass()
					.getResourceAsStream("/over.mp3"), "audio/mpeg");

			for (int i = 0; i < mSound.length; i++) {
				mSound[i].prefetch();
				mSound[i].realize();
			}

		} catch (MediaException e) {
		}
	}

	public void SoundPlay(int _SndNo) {
		// A garbage collection is requested on every call, before the sound switch in M.SoundOn is
		// checked.
		Runtime.getRuntime().gc();
		try {
			if (M.SoundOn && mSound[_SndNo] != null) {
				mSound[_SndNo].start();
			}

		} catch (MediaException e) {
		}

	}

	public void BGPlay(int _SndNo) {
		Runtime.getRuntime().gc();
		try {
			if (M.SoundOn) {
				// Unlike SoundPlay, this does not call start on a player that is already STARTED.
				if (mSound[_SndNo] != null && mSound[_SndNo].getState() != Player.STARTED) {
					mSound[_SndNo].start();
				}

			}

		} catch (MediaException e) {
		}

	}

	public void SoundStop() {
		try {

			// The first MediaException ends the loop, so players after it keep running.
			for (int i = 0; i < mSound.length; i++) {
				if (mSound[i] != null)
					mSound[i].stop();
			}

		} catch (MediaException e) {
		}
	}

	// Touch Event of the Game //

	public void pointerPressed(int x, int y) {
		isKey = false;
		// Phases passed to Game: 0 press, 1 drag, 2 release.
		mGame.TouchEvent(0, x, y);
	}

	protected void pointerDragged(int x, int y) {
		mGame.TouchEvent(1, x, y);
	}

	public void pointerReleased(int x, int y) {
		mGame.TouchEvent(2, x, y);
	}

	public void paint(Graphics gl) {

		// The buffer is made once, at the size read into M at construction, and is never resized.
		if (buffer == null) {
			buffer = Image.createImage(M.mMaxX, M.mMaxY);
		}

		Graphics BufferGraphics = buffer.getGraphics();

		BufferGraphics.setColor(0, 0, 0);

		BufferGraphics.fillRect(0, 0, getWidth(), getHeight());

		mGame.draw(BufferGraphics);

		gl.drawImage(buffer, 0, 0, 0);

		Runtime.getRuntime().gc();

	}

	// Key Events of the Game //

	public void keyPressed(int _keyCode) {
		isKey = true;
		// The raw code picks out soft keys -7 and -6, and the game action is used for screen
		// handling. The second switch sees any screen the first has just set, e.g. -7 during play
		// switches to pause and then KeyPause gets the same action.
		int KeyCode = getGameAction(_keyCode);

		switch (_keyCode) {

		case -7: // right soft key
			switch (M.GameScreen) {

			case M.GAMEMENU:
				closeApp();
				break;

			case M.GAMEHIGH:
			case M.GAMEHELP:
			case M.GAMEABOUT:
			case M.GAMEPAUSE:
				M.GameScreen = M.GAMEMENU;
				mGame.MenuReady = 0;
				mSel = 1;
				break;

			case M.GAMEPLAY: // game -> pause
				M.GameScreen = M.GAMEPAUSE;
				SoundStop();
				mSel = 1;
				break;

			case M.GAMEOVER:

				break;
			}
			break;
		case -6: // left soft key
			switch (M.GameScreen) {

			case M.GAMEMENU:
				break;

			case M.GAMEPLAY:
				break;

			}
			break;

		}

		switch (M.GameScreen) {

		case M.GAMEMENU:
			KeyMenu(KeyCode);

			break;

		case M.GAMEPLAY:
			KeyGame(KeyCode);
			break;
		case M.GAMEPAUSE:
			KeyPause(KeyCode);

			break;

		case M.GAMEOVER:
			KeyOver(KeyCode);

			break;
		}
	}

	/**
	 * FIRE on item 1 clears mGame.Counter and moves to the loading screen; item 5 toggles
	 * M.SoundOn.
	 */
	void KeyMenu(int keyCode) {
		switch (keyCode) {

		case UP:
			mSel--;
			if (mSel < 1)
				mSel = 5;
			break;

		case DOWN:
			mSel++;
			if (mSel > 5)
				mSel = 1;
			break;

		case FIRE:

			switch (mSel) {

			case 1:// play
				mGame.Counter = 0;
				M.GameScreen = M.GAMELOAD;
				break;

			case 2:// high score

				M.GameScreen = M.GAMEHIGH;
				break;

			case 3:// about

				M.GameScreen = M.GAMEABOUT;
				break;

			case 4:// help
				M.GameScreen = M.GAMEHELP;
				break;

			case 5: // sound
				M.SoundOn = (M.SoundOn) ? false : true;
				break;

			case 6: // exit
				mGR.closeApp();
				break;

			}

			break;

		}

	}

	/**
	 * Item 1 resumes play; item 2 opens the social page through LIKEUS.
	 */
	void KeyPause(int keyCode) {
		switch (keyCode) {

		case UP:
			mSel--;
			if (mSel < 1)
				mSel = 2;
			break;

		case DOWN:
			mSel++;
			if (mSel > 2)
				mSel = 1;
			break;

		case FIRE:
			switch (mSel) {
			case 1:
				M.GameScreen = M.GAMEPLAY;
				break;

			case 2:
				LIKEUS();
				break;

			}
			break;

		}

	}

	/**
	 * Left and right move between item 1, back to the menu, and item 2, which reloads the game.
	 */
	void KeyOver(int keyCode) {
		switch (keyCode) {

		case LEFT:
			mSel--;
			if (mSel < 1)
				mSel = 2;
			break;

		case RIGHT:
			mSel++;
			if (mSel > 2)
				mSel = 1;
			break;

		case FIRE:
			switch (mSel) {

			case 1:
				mGame.MenuReady = 0;
				M.GameScreen = M.GAMEMENU;

				break;

			case 2:
				mGame.Counter = 0;
				M.GameScreen = M.GAMELOAD;

				break;
			}
		}
	}

	/**
	 * tap counts jumps. The first needs the player on the ground and sets vy to 0.05. The second
	 * needs tap == 1 and vy still above 0.01; it sets vy to 0.07, a random ani of 0..6, and clears
	 * mGame.Counter. From tap == 2 on, UP is ignored here.
	 */
	void KeyGame(int keyCode) {
		switch (keyCode) {

		case UP:
			if (mGR.mPlayer.tap < 2) {
				if (mGR.mPlayer.tap == 1) {
					if (mGR.mPlayer.vy > .01f) {
						mGR.mPlayer.vy = .07f;
						mGR.mPlayer.ani = M.mRand.nextInt(7);
						mGame.Counter = 0;
						mGR.mPlayer.tap++;
						mGR.SoundPlay(M.Snd_Jump);
					}
				} else {
					if (!mGR.mPlayer.OnAir) {
						mGR.mPlayer.vy = .05f;
						mGR.mPlayer.tap++;
						mGR.SoundPlay(M.Snd_Jump);
					}
				}

			}

			break;

		}
	}

	// Methods //

	// run method
	public void run() {
		// Loops forever; the 25 ms sleep limits it to about 40 repaint requests a second.
		while (true) {
			try {

				Thread.sleep(25);
				repaint();
				Runtime.getRuntime().gc();
			} catch (InterruptedException ex) {
			}
		}
	}

	// adding image
	Image add(String ID) {
		try {
			// The path is taken from the root of the resources. On failure null is returned, and a
			// later getWidth on it throws, which ends loadImages early.
			return Image.createImage("/" + ID);
		} catch (Exception e) {
			return null;
		}
	}

	// adding rotated image
	Image addRotate(Image img, int Rotate) {
		try {
			// ROT90 and ROT270 swap the width and height of the result.
			return Image
					.createImage(img, 0, 0, img.getWidth(), img.getHeight(),
							Rotate);
		} catch (Exception e) {
			return null;
		}
	}

	// ************ Main Menu Option ********** //

	public void MoreGames(String str) {
		try {

			// Per MIDP, true means the MIDlet must exit before the request is served.
			more = mid.platformRequest(str);
		} catch (Exception e) {

		}
	}

	void Google() {
		try {

			more = mid
					.platformRequest("https://profile.example/1000000000000");

		} catch (Exception ex) {
		}
	}

	public void LIKEUS() {
		try {
			more = mid.platformRequest("https://social.example/GameStudio");
		} catch (Exception e) {
		}
	}

	// **************** Function of Image Scalling ********//

	public static Image rescaleImage(Image original, double XRatio,
			double YRatio) {

		int originalWidth = original.getWidth();
		int originalHeight = original.getHeight();
		int newWidth = (int) (XRatio * originalWidth);
		int newHeight = (int) (YRatio * originalHeight);

		int rawInput[] = new int[originalHeight * originalWidth];
		original.getRGB(rawInput, 0, originalWidth, 0, 0, originalWidth,
				originalHeight);

		int rawOutput[] = new int[newWidth * newHeight];

		int YD = (originalHeight / newHeight) * originalWidth - originalWidth;
		int YR = originalHeight % newHeight;
		int XD = originalWidth / newWidth;
		int XR = originalWidth % newWidth;
		int outOffset = 0;
		int inOffset = 0;

		for (int y = newHeight, YE = 0; y > 0; y--) {
			for (int x = newWidth, XE = 0; x > 0; x--) {
				rawOutput[outOffset++] = rawInput[inOffset];
				inOffset += XD;
				XE += XR;
				if (XE >= newWidth) {
					XE -= newWidth;
					inOffset++;
				}
			}
			inOffset += YD;
			YE += YR;
			if (YE >= newHeight) {
				YE -= newHeight;
				inOffset += originalWidth;
			}
		}

		return Image.createRGBImage(rawOutput, newWidth, newHeight, true);
	}

	// **************** Function of Image Rotate ********//

	public Image rotateImage(Image src, float angle) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		int[] srcData = new int[sw * sh];
		src.getRGB(srcData, 0, sw, 0, 0, sw, sh);

		int[] dstData = new int[sw * sh];

		double rads = angle * Math.PI / 180.0; // convert angle to radians
		float sa = (float) Math.sin(rads); // calc sin and cos only once
		float ca = (float) Math.cos(rads);

		int isa = (int) (sa * 256); // convert to integer with 8 bit shift
		int ica = (int) (ca * 256);
		int wpos;
		int xacc, yacc;
		int srcx, srcy;
		int j, my = -(sh >> 1);
		for (int i = 0; i < sh; i++) {
			wpos = i * sw;
			xacc = my * isa - (sw >> 1) * ica + ((sw >> 1) << 8);
			yacc = my * ica + (sw >> 1) * isa + ((sh >> 1) << 8);
			for (j = 0; j < sw; j++) {
				srcx = xacc >> 8;
				srcy = yacc >> 8;
				/* overcome remaining border problems */
				if (srcx < 0) {
					srcx = 0;
				}
				if (srcy < 0) {
					srcy = 0;
				}
				if (srcx > sw - 1) {
					srcx = sw - 1;
				}
				if (srcy > sh - 1) {
					srcy = sh - 1;
				}
				dstData[wpos++] = srcData[srcx + (srcy * sw)];
				xacc += ica;
				yacc -= isa;
			}
			my++;
		}
		return Image.createRGBImage(dstData, sw, sh, true);
	}

	// **************** Function of Image Recolouring (keeps alpha) ********//
	public Image TransColor(Image image, int r, int g, int b) {
		int rgbData[] = new int[image.getWidth() * image.getHeight()];

		image.getRGB(rgbData, 0, image.getWidth(), 0, 0, image.getWidth(),
				image.getHeight());

		for (int i = 0; i < rgbData.length; i++) {

			int pixel = rgbData[i];
			// The shift keeps the sign bit, e.g. alpha 0xFF becomes -1, but the << 24 below drops
			// the extra bits and gives 0xFF000000 again.
			int alpha = (pixel & 0xFF000000) >> 24;
			rgbData[i] = (alpha << 24) + (r << 16) + (g << 8) + b;
		}

		return Image.createRGBImage(rgbData, image.getWidth(),
				image.getHeight(), true);
	}

	/**
	 * Hiding the canvas during play pauses the game and stops all sound; showNotify does not
	 * resume it.
	 */
	protected void hideNotify() {
		if (M.GameScreen == M.GAMEPLAY) {
			M.GameScreen = M.GAMEPAUSE;
			SoundStop();
			mSel = 1;
		}
	}

	protected void showNotify() {
	}

	/**
	 * Code for showing the exit ad
	 */

	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning = false;

	/**
	 * Runs at most once: the static flag makes later calls return at once and is not cleared here.
	 * The table is handed to the ad manager, which is asked to show its end screen.
	 */
	void closeApp() {
		vservMidlet = mid;
		if (isEndInstanceRunning == true)
			return;
		isEndInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("cache", "YOUR_ZONE_ID");
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("viewMandatory", "false");
		configHashTable.put("showAt", "both");
		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("showAds", "true");
		new VservManager(vservMidlet, configHashTable).showAtEnd();

	}

	/**
	 * Updating of High Score when Game Over
	 */

	void ReadDb() {
		// The high score is kept in slot 0 of the store.
		mHScore = mRms.ReadScore(0);
	}

	void updateDb(int Score, int index) {
		mRms.UpdatScore(Score, index);
	}

}
