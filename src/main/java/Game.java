/*
 * Runs the game's screens (logo, menu, loading run, play, pause, game over and the info pages)
 * from one shared screen value, M.GameScreen, which both draw and TouchEvent switch on, so drawing
 * and input always agree on the active screen. Every entity, texture and score lives in the Main
 * object held in mGR, and the handlers change it directly. Positions are world coordinates from -1
 * to 1 on both axes; XPos and YPos turn them into pixels for drawing and hit tests. Play advances
 * only from drawing: draw calls Draw_GamePlay, which runs gamelogic once per frame, so game speed
 * follows the frame rate.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game 
{

  /**
   * Shared game state. Most methods here read or write textures, entities, selection and scores
   * through it.
   */
  Main mGR;
  /**
   * Counter grows by one per draw call and SCounter by one every second call, so sprite cycles
   * indexed by SCounter run at half rate. Counter is zeroed before the loading run and on a double
   * jump so those animations start from their first frame.
   */
  int Counter=0,SCounter=0;
  float sx,sy;
  final int Check=100;
  /**
   * 0 means the menu must lay out the foreground tiles again on its next frame; Draw_Menu sets it
   * to 1 after doing so.
   */
  int MenuReady=0;
  


  Game(Main g)throws IOException
  {
    mGR=g;

  }







  /**
   * Scales a pixel size to world units, where M.TY pixels span 2.0.
   */
  float floatHeight(int Height)
  {
	  return (Height/M.TY)*2.0f;
  }

  float floatWidth(int Width)
  {
	  return (Width/M.TX)*2.0f;
  }

  /**
   * Centres the image on the world point, so every coordinate passed in is a sprite centre, not a
   * corner.
   */
  void DrawTexture(Graphics gl,Image img,float x,float y)
  {
	  gl.drawImage(img, XPos(x), YPos(y), Graphics.HCENTER | Graphics.VCENTER);
  }
  //============================DRAW Function=================================================
  public void draw(Graphics gl) 
  {

    switch(M.GameScreen)
    {
		case M.GAMELOGO:
	    	DrawTexture(gl, mGR.mTex_Logo, 0,0);
	    	// The logo stays up for 61 frames, counted from Counter's start value.
	    	if(Counter>60)
			{
	    		M.GameScreen=M.GAMEMENU; 
	    		SCounter=0;
	    		MenuReady=0;
	    	}
		break;


		case M.GAMEMENU:
			Draw_Menu(gl);
	    break;


		case M.GAMEHIGH:case M.GAMEHELP:case M.GAMEABOUT:
			DrawAbtHelp(gl);
		 
		break;

		case M.GAMEOVER:
			Draw_GameOver(gl);
		break;

		case M.GAMELOAD:
			// The loading run moves from -1 to 1 over 200 frames. Counter is zeroed before
			// entering the loading screen.
			float x_ = -1 +Counter/100.0f;
			float y_ = -0.75f;
			DrawTexture(gl, mGR.mTex_CPadel[Counter%2], x_ +0.03f, y_ -0.09f);						
			DrawTexture(gl, mGR.mTex_Char[SCounter%mGR.mTex_Char.length], x_, y_);
			// At Counter 200, x_ has reached 1.0, the right edge. One frame later play is reset
			// and started.
			if(Counter>200)
			{
				mGR.gameReset();
				M.GameScreen=M.GAMEPLAY;
			}
			DrawTexture(gl, mGR.mTex_Load, 0, -0.6f);


		break;

		case 100:
		break;

		default:
			Draw_GamePlay(gl);
			// The pause screen draws the gameplay frame under the pause overlay. Draw_GamePlay skips
			// gamelogic there, so play is frozen.
			if(M.GameScreen==M.GAMEPAUSE)
			Draw_GamePause(gl);
		break;

    }
		
    // Counting after the switch means a screen that zeroed Counter draws its first frame with
    // Counter 0 only if it was zeroed in input handling, not here.
    Counter++;
    if(Counter%2==0)
    SCounter++;

  }


  //============== Touch Event Function==============================================

  public boolean TouchEvent(int action,int x,int y) 
  {

    switch(M.GameScreen)
    {
		case M.GAMELOGO:
		break;  

		case M.GAMEMENU:
			
			Handle_Menu(action, x, y);
		break;      
			
		case M.GAMEHIGH:case M.GAMEHELP:case M.GAMEABOUT:
			Handle_Abt(action, x, y);
		break;

		case M.GAMEOVER:
			Handle_GameOver(action, x, y);
		break;

		case M.GAMEPAUSE:
			Handle_GamePause(action, x, y);
		break;

		default:
			 Handle_GamePlay(action, x, y);
		
		break;

    }

    // Always reports the event as handled, whatever the screen.
    return true;
  }

  //======================== About / Help ==============================================

	  void DrawAbtHelp(Graphics gl)
	  {
		  	DrawBG(gl);
			if(M.GameScreen==M.GAMEABOUT)
				DrawTexture(gl, mGR.mTex_about2, 0,0);
			if(M.GameScreen==M.GAMEHELP)
				DrawTexture(gl, mGR.mTex_HelpTxt, 0,0);
			if(M.GameScreen==M.GAMEHIGH)
			{
				DrawTexture(gl, mGR.mTex_HS, 0,0.3f);
				// The score starts left of centre, because drawNumber lays digits out to the right
				// of x.
				drawNumber(gl, mGR.mHScore, -0.08f, 0);
			}
			DrawTexture(gl, mGR.mTex_home, 0.85f,-0.88f);
			if(mGR.mSel==1)
			DrawTexture(gl, mGR.mTex_select, 0.85f,-0.88f);
	  }

	  boolean Handle_Abt(int action,int x,int y)
	  {

	    mGR.mSel=0;
	    // Touch hit test in pixels: the button centre is converted with XPos and YPos and compared
	    // with half the image size, widened by M.RAD.
	    if(CircRectsOverlap(XPos(0.85f), YPos(-0.88f), mGR.mTex_home.getWidth()*0.5f, mGR.mTex_home.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=1;

	    // Only action 2 commits a choice; any other action just updates the highlight. mSel is
	    // cleared afterwards so the highlight does not stay.
	    if(action==2)
	    {
		    if(mGR.mSel == 1)
		    {
		    	M.GameScreen=M.GAMEMENU;
		    	MenuReady=0;
		    }
		    	mGR.mSel=0;
	    }

		return true;	    
	  }

  //======================== Menu ==============================================

	  void Draw_Menu(Graphics gl)
	  {
		  // Each menu frame resets the scroll speed to -0.02, so a new run always starts at this
		  // speed and gamelogic speeds it up from there.
		  M.Speed = -0.02f;
		  // The foreground strip is laid out only on the first menu frame after MenuReady is
		  // cleared. Every path into the menu sets MenuReady=0 for this.
		  for(int i=0;i<mGR.mFG.length && MenuReady==0;i++)
			  mGR.mFG[i].set(-1+ floatWidth(mGR.mTex_GBG[mGR.BG][2].getWidth())*i,-0.95f,0);
		  // Set after the loop so the layout runs once per menu entry. Without this, tiles would
		  // snap back every frame and never scroll.
		  MenuReady=1;
		  DrawBG(gl);
		  float x = 0.5f,  y = -0.39f;
		  // The player is pinned at the menu sprite position with tap 0, which lets Smoke keep
		  // spawning puffs behind it.
		  mGR.mPlayer.x=x-0.05f;
		  mGR.mPlayer.y=y;
		  mGR.mPlayer.tap=0;
		  Smoke(gl);
		  DrawTexture(gl, mGR.mTex_CPadel[Counter%2], x + 0.05f, y -0.09f);				
		  DrawTexture(gl, mGR.mTex_Char[SCounter%mGR.mTex_Char.length], x, y);
		  
		  DrawTexture(gl, mGR.mTex_Splash, 0, 0.55f);
		  float xx= 0.0f;
		  float yy= 0.1f;
		  float dy = 0.2f;
		  DrawTexture(gl, mGR.mTex_play, xx,	yy - 0*dy);
		  DrawTexture(gl, mGR.mTex_HS, xx,		yy - 1*dy);
		  DrawTexture(gl, mGR.mTex_info, xx,	yy - 2*dy);
		  DrawTexture(gl, mGR.mTex_help, xx,	yy - 3*dy);
		  DrawTexture(gl, mGR.mTex_sound[M.SoundOn?1:0], xx,	yy - 4*dy);
		  
		  DrawTexture(gl, mGR.mTex_Exit, 0.85f,-0.88f);

		  // Highlight slots 1 to 5 match the button order and spacing used by Handle_Menu.
		  for(int i=0;i<5;i++)
		  {
			  if(mGR.mSel==i+1)
				  DrawTexture(gl, mGR.mTex_SSmall, xx, yy -i*dy);
		  }
		  if(mGR.mSel==6)
			  DrawTexture(gl, mGR.mTex_select, 0.85f,-0.88f);


		  //==================System Scroll Effect=========================================================
		  int i=0;
		  // Two parallax layers share mBG. x is the horizontal position of the far layer and y of
		  // the second layer (see DrawBG). At speed -0.02 they move 0.005 and 0.01 per frame.
		  for (i = 0; i < mGR.mBG.length; i++)
		  {
			  mGR.mBG[i].x += M.Speed / 4.0f;
			  mGR.mBG[i].y += M.Speed / 2.0f;
		  }
		  for (i = 0; i < mGR.mBG.length; i++)
		  {
			  if (mGR.mBG[i].x < -2.0f)
			  {
				  // A tile past -2 is placed after its cyclic predecessor, one tile width less 20
				  // pixels, so neighbours overlap slightly and no seam shows.
				  mGR.mBG[i].x = mGR.mBG[(i == 0) ? mGR.mBG.length - 1 : i - 1].x + floatWidth(mGR.mTex_GBG[mGR.BG][0].getWidth()-20);
			  }
			  if (mGR.mBG[i].y < -2.0f)
			  {
				  mGR.mBG[i].y = mGR.mBG[(i == 0) ? mGR.mBG.length - 1 : i - 1].y + floatWidth(mGR.mTex_GBG[mGR.BG][0].getWidth()-20);
			  }
		  }
		  for (i = 0; i < mGR.mFG.length; i++)
		  {
			  mGR.mFG[i].x += M.Speed;
		  }
		  for (i = 0; i < mGR.mFG.length; i++)
		  {
			  if (mGR.mFG[i].x < -2.0f)
			  {
				  // On the menu, wrapped foreground tiles keep the flat ground height -0.95 and p
				  // 0, so no gaps or caps appear.
				  mGR.mFG[i].set(mGR.mFG[(i == 0) ?	mGR.mFG.length - 1 : i - 1].x +	floatWidth(mGR.mTex_GBG[mGR.BG][2].getWidth()),-0.95f,0);
			  }
		  }

		  //===============================================================================

	  }

	  void DrawBG(Graphics gl)
	  {
		  //Background
		  float fy = (mGR.mPlayer.y < 0.8) ? 0 : (0.8f - mGR.mPlayer.y);
		  // background front
		  for (int i = 0; i < mGR.mBG.length; i++)
			  DrawTexture(gl, mGR.mTex_GBG[mGR.BG][0], mGR.mBG[i].x, 0.5f + fy / 4.0f);
		  // background second layer
		  for (int i = 0; i < mGR.mBG.length; i++)  
			  DrawTexture(gl, mGR.mTex_GBG[mGR.BG][1], mGR.mBG[i].y, -0.3f + fy / 2.0f);

		  // Foreground
		  for (int i = 0; i < mGR.mFG.length; i++)
		  {
			  // Tiles pushed right by a gap are skipped until they come within 1.5.
			  if (mGR.mFG[i].x < 1.5f)
			  {
				  DrawTexture(gl, mGR.mTex_GBG[mGR.BG][2], mGR.mFG[i].x, mGR.mFG[i].y + fy);
				  // p 2 adds the left end piece half a tile to the left; p 1 adds the right end
				  // piece half a tile to the right.
				  if(mGR.mFG[i].p==2)
					  DrawTexture(gl, mGR.mTex_GBG[mGR.BG][3], mGR.mFG[i].x - floatWidth(mGR.mTex_GBG[mGR.BG][2].getWidth())*0.5f, mGR.mFG[i].y + fy);
				  if(mGR.mFG[i].p==1)
					  DrawTexture(gl, mGR.mTex_GBG[mGR.BG][4], mGR.mFG[i].x + floatWidth(mGR.mTex_GBG[mGR.BG][2].getWidth())*0.5f,	mGR.mFG[i].y + fy);
			  }
		  }
	  }

	  boolean Handle_Menu(int action,int x,int y)
	  {

	    mGR.mSel=0;

	    float xx= 0.0f;
		  float yy= 0.1f;
		  float dy = 0.2f;

	    // Later matches override earlier ones, so the exit button, checked last, wins any overlap.
	    for(int i=0;i<5;i++)
	    if(CircRectsOverlap(XPos(xx), YPos(yy - i*dy), mGR.mTex_SSmall.getWidth()*0.5f, mGR.mTex_SSmall.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=i+1;

	    if(CircRectsOverlap(XPos(0.85f), YPos(-0.88f), mGR.mTex_Exit.getWidth()*0.5f, mGR.mTex_Exit.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=6;


	    if(action==2)
	    {


	    switch(mGR.mSel)
	    {
	    	case 1:
	    	// Counter must be zeroed, or the loading run would start part way across or end at
	    	// once.
	    	Counter = 0;
	    	M.GameScreen = M.GAMELOAD;
	    	break;

	    	case 2:
	    		M.GameScreen= M.GAMEHIGH;
	    	break;

	    	case 3:
	    		M.GameScreen= M.GAMEABOUT;
	    	break;

	    	case 4:
	    		M.GameScreen = M.GAMEHELP;
	    	break;
	    	case 5:
	    			// Only flips the flag; the menu shows the matching sound image on its next
	    			// frame.
	    			M.SoundOn = !M.SoundOn;
	    	break;

	    	case 6:
	    		mGR.closeApp();
	    	break;

	    }
	    mGR.mSel=0;
	    }

	    return true;	    
	  }
//======================== Game Over ==============================================

	  void Draw_GameOver(Graphics gl)
	  {

		  DrawBG(gl);
		  DrawTexture(gl, mGR.mTex_GOver, 0,0.8f);
		  DrawTexture(gl, mGR.mTex_score, -0.018f,0.3f);
		  drawNumber(gl, mGR.mScore, 0.1f, 0.3f);
		  DrawTexture(gl, mGR.mTex_HighScore, 0,0f);
		  drawNumber(gl, mGR.mHScore, 0.025f, 0.0f);
		  
		  DrawTexture(gl, mGR.mTex_home, -0.5f, -0.5f);
		  DrawTexture(gl, mGR.mTex_retry, 0.5f, -0.5f);
		  switch(mGR.mSel)
		  {
		    	case 1:
		    		DrawTexture(gl, mGR.mTex_select, -0.5f, -0.5f);
		    	break;
		    	case 2:
		    		DrawTexture(gl, mGR.mTex_select, 0.5f, -0.5f);
		    	break;
		  }
		  // Particles are only moved here; gameover gave them their start positions and
		  // velocities.
		  for (int i = 0; i < mGR.mParticle.length; i++)
		  {
			  DrawTexture(gl, mGR.mTex_Particle[i%mGR.mTex_Particle.length], mGR.mParticle[i].x, mGR.mParticle[i].y);
			  mGR.mParticle[i].update();
		  }

	  }

	  boolean Handle_GameOver(int action,int x,int y)
	  {

	    mGR.mSel=0;

	    // Both buttons are hit-tested with the play image's size, not the images drawn there.
	    if(CircRectsOverlap(XPos(-0.5f), YPos(-0.5f), mGR.mTex_play.getWidth()*0.5f, mGR.mTex_play.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=1;

	    if(CircRectsOverlap(XPos(0.5f), YPos(-0.5f), mGR.mTex_play.getWidth()*0.5f, mGR.mTex_play.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=2;

	    if(action==2)
	    {

	    switch(mGR.mSel)
	    {
	    	case 1:
	    		MenuReady=0;
	    		M.GameScreen = M.GAMEMENU;
	    	break;
	    	case 2:
	    		Counter = 0;
		    	M.GameScreen = M.GAMELOAD;
	    	break;

	    }
	    mGR.mSel=0;
	    }

	    return true;	    
	  }




  //======================== Pause ==============================================

	  void Draw_GamePause(Graphics gl)
	  {

		  DrawTexture(gl, mGR.mTex_Cont, 0, -0.2f);
		  DrawTexture(gl, mGR.mTex_fb, 0, -0.5f);
		  DrawTexture(gl, mGR.mTex_home, 0.85f, -0.85f);
		  switch(mGR.mSel)
		  {
			case 1:
				DrawTexture(gl, mGR.mTex_SSmall, 0, -0.2f);
			break;
			case 2:
				DrawTexture(gl, mGR.mTex_SSmall, 0,-0.5f);
			break;
			case 3:
				DrawTexture(gl, mGR.mTex_select, 0.85f, -0.85f);
			break;
		  }

	  }

	  boolean Handle_GamePause(int action,int x,int y)
	  {

	    mGR.mSel=0;

	    // All three pause targets use the play image's half size for their hit area.
	    if(CircRectsOverlap(XPos(-0.0f), YPos(-0.2f), mGR.mTex_play.getWidth()*0.5f, mGR.mTex_play.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=1;

	    if(CircRectsOverlap(XPos(0.0f), YPos(-0.5f), mGR.mTex_play.getWidth()*0.5f, mGR.mTex_play.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=2;

	    if(CircRectsOverlap(XPos(0.85f), YPos(-0.85f), mGR.mTex_play.getWidth()*0.5f, mGR.mTex_play.getHeight()*0.5f, x, y, M.RAD))
	    	mGR.mSel=3;

	    if(action==2)
	    {

	    switch(mGR.mSel)
	    {
	    	case 1:
	    		// Returning to play only changes the screen value; Draw_GamePlay then starts
	    		// calling gamelogic again.
	    		M.GameScreen = M.GAMEPLAY;
	    	break;
	    	case 2:
	    		mGR.LIKEUS();
	    	break;
	    	case 3:
	    		M.GameScreen = M.GAMEMENU;
	    		MenuReady=0;
	    	break;
	    }
	    mGR.mSel=0;
	    }

	    return true;	    
	  }

	  /**
	   * Ends a run: sound, screen change, final score, high score saving and the particle burst.
	   */
	  void gameover()
	  {

		mGR.SoundStop();
		mGR.SoundPlay(M.Snd_Over);
	    M.GameScreen=M.GAMEOVER;
		// Frames survived are added to the score. updateDb is called only here, so a high score
		// raised by gift pickups during play reaches it when the run ends.
		mGR.mScore += mGR.gameCont;
		if(mGR.mScore > mGR.mHScore  )
		{
			mGR.mHScore = mGR.mScore;
			mGR.updateDb(mGR.mHScore, 0);
		}
		for (int i = 0; i < mGR.mParticle.length; i++)
		{
			// Random values in -1..1 reduced modulo 0.1 give a horizontal speed in -0.1..0.1; for
			// example 0.37 % 0.1 is about 0.07. Vertical speed is in 0..0.1.
			float vx = (M.randomBoolean() ? (M.mRand.nextFloat()) : (-M.mRand.nextFloat()))% 0.1f;
			mGR.mParticle[i].set(mGR.mPlayer.x, mGR.mPlayer.y, vx, (M.mRand.nextFloat()) % 0.1f);
		}
		 
		 // With isKey set, the home button starts highlighted.
		 if(mGR.isKey) 
		  mGR.mSel=1;
		 

	  }

	  void gamelogic()
	  {

		// Speed grows by 0.00001 per frame until it passes -0.06; from -0.02 that takes about 4000
		// frames.
		if(M.Speed >-0.06f)
		M.Speed -= 0.00001f;
		  int i=0;
	    mGR.gameCont++;

	    // Gravity of 0.003 per frame, applied before the position update.
	    mGR.mPlayer.vy -=0.003f;
	    mGR.mPlayer.y += mGR.mPlayer.vy;
	  
	    
	    //==================System Scroll Effect=========================================================

	    for (i = 0; i < mGR.mBG.length; i++)
	    {
	      mGR.mBG[i].x += M.Speed / 4.0f;
	      mGR.mBG[i].y += M.Speed / 2.0f;
	    }

	    for (i = 0; i < mGR.mBG.length; i++)
	    {
	      if (mGR.mBG[i].x < -2.0f)
	      {
	        mGR.mBG[i].x = mGR.mBG[(i == 0) ? mGR.mBG.length - 1 : i - 1].x + floatWidth(mGR.mTex_GBG[mGR.BG][0].getWidth()-20);
	      }
	      if (mGR.mBG[i].y < -2.0f)
	      {
	        mGR.mBG[i].y = mGR.mBG[(i == 0) ? mGR.mBG.length - 1 : i - 1].y + floatWidth(mGR.mTex_GBG[mGR.BG][0].getWidth()-20);
	      }
	    }

	    for (i = 0; i < mGR.mFG.length; i++)
	    {
	      mGR.mFG[i].x += M.Speed;
	    }
	    
	      // Set true before the platform loop. In this class only Handle_GamePlay reads it, and it
	      // allows a first jump only when it is false.
	      mGR.mPlayer.OnAir=true;
	    for (i = 0; i < mGR.mFG.length; i++)
	    {
	      if (mGR.mFG[i].x < -2.0f)
	      {
	        // mFGcount counts down the platforms left in the current run. Before the decrement,
	        // mFGcount==runLength marks the first tile of a run.
	        mGR.mFG[i].set(mGR.mFG[(i == 0) ? mGR.mFG.length - 1 : i - 1].x +
	        		floatWidth(mGR.mTex_GBG[mGR.BG][2].getWidth()),mGR.runY,0);
	          if(mGR.mFGcount==mGR.runLength)
	          {
	        	  mGR.mFG[i].p =2;
	        	  // A new run starts at a random height from -0.65 to -1.05, and a gap of 0.9 to
	        	  // 1.6 is added before it.
	        	  mGR.runY= (mGR.mFG[i].y = -(M.mRand.nextInt(5)/10.0f)-0.65f);
	        	  mGR.mFG[i].x +=  0.9f + (M.mRand.nextInt(8)/10.0f);

	          }
	        mGR.mFGcount--;
	        // The last tile of a run gets p=1 for the right cap. The next run is 4..10 tiles long,
	        // or 6..12 or 8..14 at higher speed. Setting runLength equal to the count makes the
	        // next wrapped tile start it with p=2.
	        if(mGR.mFGcount==0)
	        {
	        	int inc = 4;
	        	mGR.mFG[i].p =1;
	        	if(M.Speed < -0.05f)
	        		inc = 8;
	        	else if(M.Speed < -0.04f)
	        		inc = 6;
	        	mGR.runLength = mGR.mFGcount = M.mRand.nextInt(7)+inc; 
	        }
	      }

	      // Simple game Logic
	      if (((mGR.mFG[i].x > -1) && (mGR.mFG[i].x < -0.3f)) && mGR.mPlayer.vy < 0)
	      {
	    	  if (CircRectsOverlap(mGR.mFG[i].x, mGR.mFG[i].y, floatWidth(mGR.mTex_GBG[mGR.BG][2].getWidth()) * 0.5f,floatHeight(mGR.mTex_GBG[mGR.BG][2].getHeight()) * 0.7f,mGR.mPlayer.x,mGR.mPlayer.y, 0.08f))
	    	  {
	    		  // If the tile's top edge is above the player's centre, the player hit its side,
	    		  // so the run ends; otherwise this is a landing. The snap onto the tile top
	    		  // happens in both cases.
	    		  if((mGR.mFG[i].y+floatHeight(mGR.mTex_GBG[mGR.BG][2].getHeight())*0.5f) > mGR.mPlayer.y)
	    			  gameover();

	    		  mGR.mPlayer.y=mGR.mFG[i].y+floatHeight(mGR.mTex_GBG[mGR.BG][2].getHeight())*0.7f;
	    		  mGR.mPlayer.setZero();

	    	  }
	      }

	    }
	    
	    for (i = 0; i < mGR.mGift.length; i++)
		{
		    // A gift that left the screen is recycled 1.5 after its cyclic predecessor, at
		    // setGift's height plus 0.65 to 1.15 times 0.7 of a tile height, with a kind from 0 to
		    // 11.
		    if(mGR.mGift[i].x < -1.1f)
		    {
		    	float x = mGR.mGift[(i == 0) ? mGR.mGift.length - 1 : i - 1].x +1.5f;
		    	mGR.mGift[i].set(x, 
		    			mGR.setGift(x) + (floatHeight(mGR.mTex_GBG[0][2].getHeight())*0.7f)*(0.65f+0.1f*M.mRand.nextInt(6)),
		    			M.mRand.nextInt(12));
		    	mGR.GCount++;
		    }
		      // Kinds 12 and up are not drawn and cannot be collected; a pickup sets 13 so each
		      // gift scores once.
		      if (mGR.mGift[i].no < 12 &&
		    	      CircRectsOverlap(mGR.mGift[i].x, mGR.mGift[i].y, floatWidth(mGR.mTex_Gift[0].getWidth()) * 0.5f,floatHeight(mGR.mTex_Gift[0].getHeight()) * 0.6f
		    	      		          ,mGR.mPlayer.x,mGR.mPlayer.y, 0.18f))
		      {
		    	  // For example, kind 11 is worth 100 + 33 = 133 points.
		    	  mGR.mScore += 100 + (mGR.mGift[i].no*3);
		    	  if(mGR.mScore > mGR.mHScore )
		    	  {
		    		  mGR.mHScore = mGR.mScore;
		    		  
		    	  }
		    	  
		    	  mGR.mGift[i].no = 13;
		    	  setAnimation(mGR.mGift[i].x, mGR.mGift[i].y);
		    	  mGR.SoundPlay(M.Snd_Gift);
		    				  
		      }
	    	mGR.mGift[i].x +=M.Speed;
			
		   
		}

	    if(mGR.mPlayer.y < -0.9f)
	    {
	      gameover();
	    }
	    
	    // gameover may have changed the screen earlier in this frame, so the music is restarted
	    // only while still playing.
	    if(M.GameScreen==M.GAMEPLAY)
	    	mGR.BGPlay(M.Snd_Bg);

	  }

		  void Draw_GamePlay(Graphics gl)
		  {

			DrawBG(gl);
		    for (int i = 0; i < mGR.mGift.length; i++)
		    {

		    	 if ((mGR.mGift[i].x > -1.1f && mGR.mGift[i].x < 1.1f) && (mGR.mGift[i].no<12))
		    	 {
		    			 DrawTexture(gl, mGR.mTex_Effect[0][Counter%4], mGR.mGift[i].x, mGR.mGift[i].y);
		    			 DrawTexture(gl, mGR.mTex_Effect[1][Counter%4], mGR.mGift[i].x, mGR.mGift[i].y);
		    		  DrawTexture(gl, mGR.mTex_Gift[mGR.mGift[i].no], mGR.mGift[i].x, mGR.mGift[i].y);
		    	 }
		    }
		    if(M.GameScreen == M.GAMEOVER)
		    {
		    	for (int i = 0; i < mGR.mParticle.length; i++)
				{
					DrawTexture(gl, mGR.mTex_Particle[i%mGR.mTex_Particle.length], mGR.mParticle[i].x, mGR.mParticle[i].y);
					mGR.mParticle[i].update();
				}
		    }
		    else
		    {
		    	if(M.GameScreen != M.GAMEPAUSE)
		    		Smoke(gl);
			    // The sprite is clamped at 0.8, the same limit DrawBG uses to scroll the world
			    // instead.
			    float py=(mGR.mPlayer.y<0.8)?mGR.mPlayer.y:0.8f;
			    // ani is 0 until a double jump picks 0 to 6 at random; 0 falls through to the
			    // normal running frames.
			    switch(mGR.mPlayer.ani)
			    {
			    	case 1:
			    		PadelAni(gl, mGR.mPlayer.x + 0.05f, py - 0.09f);
			    		DrawTexture(gl, mGR.mTex_Char[0], mGR.mPlayer.x, py);
	        		break;

			    	case 2:
			    		DrawTexture(gl, mGR.mTex_CPadel[Counter%2], mGR.mPlayer.x + 0.03f, py - 0.14f);
			    		DrawTexture(gl, mGR.mTex_FChar[SCounter%mGR.mTex_FChar.length], mGR.mPlayer.x, py);
			    	break;

			    	case 3:
			    		PadelAni(gl, mGR.mPlayer.x + 0.03f, py - 0.14f);
			    		DrawTexture(gl, mGR.mTex_FChar[SCounter%mGR.mTex_FChar.length], mGR.mPlayer.x, py);
	
			    	break;

			    	case 4:
			    		DrawTexture(gl, mGR.mTex_CPadel[Counter%2], mGR.mPlayer.x + 0.04f, py -0.12f);
			    		DrawTexture(gl, mGR.mTex_Handle[0], mGR.mPlayer.x + 0.17f, py -0.04f);
			    		DrawTexture(gl, mGR.mTex_HFChar[SCounter%mGR.mTex_HFChar.length], mGR.mPlayer.x, py);
	
			    	break;

			    	case 5:
			    		DrawTexture(gl, mGR.mTex_CPadel[Counter%2], mGR.mPlayer.x + 0.04f, py -0.12f);
			    		DrawTexture(gl, mGR.mTex_Handle[Counter%mGR.mTex_Handle.length], mGR.mPlayer.x + 0.17f, py -0.04f);
			    		DrawTexture(gl, mGR.mTex_HFChar[SCounter%mGR.mTex_HFChar.length], mGR.mPlayer.x, py);
	
			    	break;

			    	case 6:
			    		// Counter was zeroed at the double jump, so the spin plays for 36 frames,
			    		// changing image every 4, and then holds image 0.
			    		if(Counter*10 < 360)
			    			DrawTexture(gl, mGR.mTex_Rotate[(Counter/4)%4], mGR.mPlayer.x, py);
			    		else
			    			DrawTexture(gl, mGR.mTex_Rotate[0], mGR.mPlayer.x, py);
			    	break;
			    	default:
			    	DrawTexture(gl, mGR.mTex_CPadel[Counter%2], mGR.mPlayer.x + 0.05f, py -0.09f);
			    	if(mGR.mPlayer.tap==0)
			    		DrawTexture(gl, mGR.mTex_Char[SCounter%mGR.mTex_Char.length], mGR.mPlayer.x, py);
			    	else
			    		DrawTexture(gl, mGR.mTex_Char[0], mGR.mPlayer.x, py);
			    	break;
			    }
			    
			      //Updatelogic
			    if(M.GameScreen != M.GAMEPAUSE)
				    gamelogic();
			
		    }
		    if(M.GameScreen == M.GAMEPLAY)
		    {
		    	DrawTexture(gl, mGR.mTex_Pause, 0.85f, -0.85f);
		    	if(mGR.mSel==1)
		    		DrawTexture(gl, mGR.mTex_select, 0.85f, -0.85f);

		    	
		    }
		      drawAnimation(gl);




		  }

		  boolean Handle_GamePlay(int action,int x,int y)
			  {

			    mGR.mSel=0;

			    if(CircRectsOverlap(XPos(0.85f), YPos(-0.85f), mGR.mTex_home.getWidth()*0.5f, mGR.mTex_home.getHeight()*0.5f, x, y, M.RAD))
			    	mGR.mSel=1;

			    if(action==2)
			    {
				    if(mGR.mSel == 1)
				    {
				    	mGR.SoundStop();
				    	M.GameScreen=M.GAMEPAUSE;
				    }
				    	mGR.mSel=0;
			    }

			    // A touch over the pause button, or the release that paused the game, returns here
			    // and never reaches the jump code.
			    if(mGR.mSel!=0 || M.GameScreen==M.GAMEPAUSE)
				    return true;	    

			    // tap counts jumps. The first needs solid ground and gives vy 0.05. The second is
			    // allowed only while still rising faster than 0.01 and gives vy 0.07 plus a random
			    // trick animation. After two, taps are ignored.
			    if (action==2 && mGR.mPlayer.tap<2)
			    {
					if(mGR.mPlayer.tap==1)
					{
						if(mGR.mPlayer.vy > 0.01f )
						{
							mGR.mPlayer.vy=0.07f;
							mGR.mPlayer.ani = M.mRand.nextInt(7);
							Counter = 0;
							mGR.mPlayer.tap++;
							mGR.SoundPlay(M.Snd_Jump);
						}
					}
					else
					{
						if(!mGR.mPlayer.OnAir)
						{
							mGR.mPlayer.vy=0.05f;
					    	mGR.mPlayer.tap++;
					    	mGR.SoundPlay(M.Snd_Jump);
						}
					}
			    }



			    return true;	    
			  }

	  /**
	   * Cycles five paddle images over five frames, with x offsets 0, 0, 0.13, 0.26 and 0.13 so
	   * the stroke swings out and back.
	   */
	  void PadelAni(Graphics gl,float x, float y)
	  {
		  switch(Counter%5)
		  {

		  	case 1:
		  		DrawTexture(gl, mGR.mTex_CPadel[1], x + 0.0f, y + 0.0f);
		  	break;
		  	case 2:
		  		DrawTexture(gl, mGR.mTex_CPadel[2], x + 0.13f, y + 0.0f);
		  	break;
		  	case 3:
		  		DrawTexture(gl, mGR.mTex_CPadel[3], x + 0.26f, y + 0.0f);
		  	break;
		  	case 4:
		  		DrawTexture(gl, mGR.mTex_CPadel[4], x + 0.13f, y + 0.0f);
		  	break;
		  	

		  	default:
		  		DrawTexture(gl, mGR.mTex_CPadel[0], x + 0.0f, y + 0.0f);
		  	break;
		  }
	  }

	  void Smoke(Graphics gl)
	  {
		//Smoke
		    for(int i=0;i<mGR.mSmoke.length;i++)
		    {
		    	// A puff advances one image every second frame until it runs past the last
		    	// texture; after that it is not drawn, but it keeps drifting left 0.02 and up
		    	// 0.005 per frame.
		    	if(mGR.mSmoke[i].i < mGR.mTex_Smok.length)
		    	{
		      DrawTexture(gl, mGR.mTex_Smok[mGR.mSmoke[i].i%mGR.mTex_Smok.length], mGR.mSmoke[i].x - 0.08f, mGR.mSmoke[i].y - 0.16f);
		      if(Counter%2==0)
		      mGR.mSmoke[i].i++;
		    	}
		      mGR.mSmoke[i].x -= 0.02f;
		      mGR.mSmoke[i].y += 0.005f;
		    }

		    // Every fourth frame, while the player has not jumped, the first finished puff is
		    // restarted at the player; the break limits spawning to one puff per frame.
		    for(int i=0;i<mGR.mSmoke.length && Counter%4==0 && mGR.mPlayer.tap==0 ;i++) 
			if(mGR.mSmoke[i].i >=  mGR.mTex_Smok.length)
			{
				mGR.mSmoke[i].set(mGR.mPlayer.x, mGR.mPlayer.y, 0);
				break;
			}

	  }

	  /**
	   * Reuses up to 50 sparks that are outside ±1.1. The first 3 are set white and the next 3
	   * yellow; the rest keep their previous colour.
	   */
	  void setAnimation(float x, float y)
	  {
			int cr=0;
			for(int i = 0;i < mGR.ani.length && cr < 50; i++)
			{
				if( mGR.ani[i].x < -1.1 || mGR.ani[i].x >1.1 ||  mGR.ani[i].y < -1.1 || mGR.ani[i].y > 1.1)
				{
					mGR.ani[i].set(x, y);
					mGR.ani[i].No = M.mRand.nextInt(mGR.mTex_8x8.length);
					if(cr<3)
						mGR.ani[i].b = mGR.ani[i].g = mGR.ani[i].r = 1.0f;
					else if(cr<6)
					{
						mGR.ani[i].r=1.0f;
						mGR.ani[i].g=1.0f;
						mGR.ani[i].b=0.0f;
					}
					cr++;
				}
			}
	  }

	  void drawAnimation(Graphics gl)
	  {
		  for (int i = 0; i < mGR.ani.length; i++)
		  {
			 // Sparks are drawn and moved only inside ±1.2; once past ±1.1 setAnimation may
			 // already reuse them.
			 if(mGR.ani[i].x > -1.2 && mGR.ani[i].x < 1.2 && mGR.ani[i].y > -1.2 && mGR.ani[i].y < 1.2)
			 {
		  		DrawTexture(gl, mGR.mTex_8x8[mGR.ani[i].No], mGR.ani[i].x, mGR.ani[i].y);
		  		mGR.ani[i].update();
			 }
		  }
	  }

  
  
  /**
   * Returns ±π/2 for a vertical vector by the sign of dy, and adds π to mMath.atan of the slope
   * when dx is negative.
   */
  double GetAngle(double dx,double dy)
  {
  if(dx==0)   return (dy>=0)?(Math.PI/2): - (Math.PI/2);
  if(dx>0)	return  mMath.atan(dy/dx);
  
  return  (Math.PI + mMath.atan(dy/dx));
  
  }

  void drawNumber(Graphics gl,int no,float x,float y )
  {
  	// Digits advance by 0.8 of a font image width, so neighbours overlap slightly.
  	float dx=floatWidth(mGR.mTex_Font[0].getWidth())*0.8f;
  	String strs = "" + no;
  	for (int i = 0; i < strs.length(); i++) {
  		// A minus sign gives a negative k and is skipped, so negative numbers draw without a sign.
  		int k = strs.charAt(i) - '0';
  		if(k>=0 && k< mGR.mTex_Font.length)
  		{
  			DrawTexture(gl, mGR.mTex_Font[k], x + (i*dx), y);
  		}
  	}
  }

  boolean intersectCircleRect(int centerX, int centerY, int radius, int RectX, int RectY, int RectDX, int RectDY)
  {
	    // Takes the rectangle by corner and size and compares centre distances per axis against
	    // half size plus radius. Integer halving rounds down, so a width of 5 counts as 2.
	    if ( abs( centerX- ( RectX + RectDX/2 ) )  <= ( RectDX/2 + radius )
	      && abs( centerY - ( RectY + RectDY/2 ) )  <= ( RectDY/2 + radius ) )
	       return true;
	  return false;
  }


  int abs(int x)
  {
  	return x>0?x: -x;
  }

  boolean cirInrSect(int x1, int  y1, int r1, int  x2, int  y2, int  r2)
  {
	// Integer square root, so the distance rounds down; for example, a squared distance of 10
	// becomes 3.
	int d = sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));

  	if(d< r1+r2)
  		return true;

  	return false;
  }

  // integer square root, rounded down (returns 1 for inputs below 3)
  int sqrt(int x)
  {
  	if(x<3) return 1;
  	// For x of 10: i=2 gives 4, i=3 gives 9, and i=4 gives 16, which exceeds 10, so the result is
  	// 3.
  	for(int i=2; i <= (x/2)+1 ; i++ )
  	{
 	 	if(x == i*i)
  			return i ;
  		if(x < i*i)
  			return i-1 ;
  	}
  	return x;
  }

  boolean CircRectsOverlap(float CRX, float CRY, float CRDX, float CRDY, float centerX, float centerY, float radius)
		{
            // Box test: the rectangle is given by centre and half sizes and grown by the radius on
            // each axis, so a point near a corner also counts. It is used with pixels for touches
            // and world units for collisions.
            if ( Math.abs( centerX - CRX ) <= (CRDX + radius)
    	      && Math.abs( centerY - CRY  ) <= ( CRDY + radius ) )
    	       return true;
  	     return false;
  	}

  int XPos(float x)
  {
	// Maps -1..1 to 0..M.TX; with M.TX 240, x 0.85 gives 222.
	return (int)(((x+1.0f)*M.TX)/2.0f);
  }

  int YPos(float y)
  {
	// Y is flipped: world 1 is pixel row 0 at the top.
	return (int)(((1.0f-y)*M.TY)/2.0f);
  }

  float screen2worldX(float screen) {
	
	// Inverse of XPos without truncation: screen M.TX gives 1.0.
	return (screen / M.TX - 0.5f) * 2.0f;
}

float screen2worldY(float screen) {
	
	return (screen / M.TY - 0.5f) * -2.0f;
}

boolean Rect2RectIntersection(float ax, float ay, float adx, float ady, float bx, float by, float bdx, float bdy)  
{   
	// Corner-and-size rectangles; edges that only touch do not count, because the comparisons are
	// strict.
	if ((((ax + adx) > bx) && ((ay + ady) > by)) && (((bx + bdx) > ax) && ((by + bdy) > ay)))
	return true;
	return false; 
}

boolean CirCir(double cx1, double cy1, double r1, double cx2, double cy2, double r2)
{
	// Overlap means the centre distance is strictly less than the sum of the radii; circles that
	// only touch do not count.
	float bVectMag = (float) Math.sqrt((cx1 - cx2) * (cx1 - cx2) + (cy1 - cy2) * (cy1 - cy2));

	if (bVectMag < r1 + r2)
		return true;

	return false;
}


}
