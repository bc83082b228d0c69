import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase 
	extends Canvas 
	implements Runnable, CommandListener 
{
	static GloftBING			GameBase_m_midlet;
	static Canvas				GameBase_m_canvas;
	static boolean				GameBase_m_paused;
	static boolean				GameBase_m_loop;			
	static long					GameBase_m_now;             // system milliseconds
	static long					GameBase_m_elapsedMillis;   // milliseconds per frame
	static long 				GameBase_m_totalTimeElapsedMillis; // milliseconds since game started
	static long					GameBase_m_lastPaint;
	static int 					GameBase_m_fpsCount;
	static int 					GameBase_m_fpsCalculated;
	static long 				GameBase_m_fpsStartTime;
	static long 				GameBase_m_fpsUpdateInterval = 2000; // update FPS every 2 seconds
	static long					GameBase_m_lastMs;
	static int					GameBase_m_elapsedTicks;
	static Graphics				GameBase_m_g;

	static long					GameBase_m_frame_over_time;
	static boolean				GameBase_m_noPlayMusic 			= false;
	static boolean				GameBase_m_firstPass			= true;
	static boolean				GameBase_m_pauseApp 			= false;

	public static boolean 		ChooseChar_m_rePaintCharSelect	= false;
	public static boolean 		Cursor_m_movingCursor			= false;
	static boolean				DebugCode_m_showFps;
	static boolean 				DebugCode_m_showMemory;

	static boolean 				Game_m_rePaintAll;

	static ASprite 				Imgs_m_spriteTv;

	static int 					Keys_m_keysPressed;				
	static int 					Keys_m_keysDown;				
	static int	 				Keys_m_keysReleased;	
	static int 					Keys_m_lastKeyPressed;			
	static int 				    Keys_m_ticksElapsedSinceLastKeyPress;

	public static boolean 		Level_m_freePlay;  		
	public static int			Level_m_currentMusic;		
	public static int			Level_m_currentLocation;
	public static boolean 		Map_m_rePaintMap;
	public static int 			Menu_m_lastGameState;
	static int 					Menu_m_currentId; 
	static int 					Menu_m_currentIndex;
	public static int			Popup_m_animCurrent;
	public static int 			Popup_m_currentPage;
	public static String[] 		Popup_m_pagesStrings;
	public static int 			Popup_m_animPopupStart;
	public static int       	RepaintFlags_m_repaintFlags;
	public static int 			Score_m_playerMoney;
	public static int 			Score_m_lineReward;
	public static int 			Sound_m_musicCurrentId;		  	
	public static boolean 		StoryStages_m_rePaintStages;
	public static int 			SuddenEvents_m_Id;
	public static int 			SuddenEvents_m_number2Check;
	public static int 			SuddenEvents_m_comboChain;
	public static boolean 		SuddenEvents_m_event2Start;
	public static boolean 		SuddenEvents_m_showResult;
	public static long 			SuddenEvents_m_timeEventStart;
	public static long			SuddenEvents_m_timeEventStop;
	public static int 			SuddenEvents_m_timeEventActive;
	public static long 			Timer_m_time;
	public static boolean 		Tutorial_m_activeTut;
	public static int 			Tutorial_m_stringTutID;
	public static int 			Tutorial_m_stringTutMax;
	public static String 		Tutorial_m_stringTut;
	public static int 			Tutorial_m_countTut;
	public static int 			Tutorial_m_returnState;
	public static int 			TvScreen_m_TvStringEvent;
	public static boolean 		TvScreen_m_showEventLogo;
	public static boolean	 	TvScreen_m_tvReset;
	public static byte[] 		TvScreen_m_animDataTv;
	static Random				Utils_m_random;
	static int					Utils_m_clipStackPos;
	static int[]				Utils_m_clipStack;

	private static void Tutorial_updateKeyTutorial() {
		// Keys are ignored while a popup animation runs.
		if (Popup_m_animPopupStart != -1)
			return;
		if (Keys_IsKeyPressed(394240)) {
			// Each popup page holds 4 strings, so paging moves the index by 4.
			Popup_m_currentPage += 4;

			if (Popup_m_currentPage >= Popup_m_pagesStrings.length) {
				// Past the last page, the last tutorial string returns to the saved state; any
				// other string loads the next one.
				if (Tutorial_m_countTut == Tutorial_m_stringTutMax
						- 1) {
					StateMachine_SwitchState(Tutorial_m_returnState);
					Popup_m_currentPage = 0;
					return;
				} else {
					Tutorial_m_stringTut = "";
					Tutorial_m_countTut += 1;
					Popup_initPopup();
					return;
				}
			}

		}

		if (Keys_IsKeyPressed(524288)) {
			// Skipping is blocked on the last tutorial string when it fits on one page.
			if (Popup_m_pagesStrings != null
					&& Popup_m_pagesStrings.length <= 4
					&& Tutorial_m_countTut == Tutorial_m_stringTutMax
							- 1)
				return;
			StateMachine_SwitchState(Tutorial_m_returnState);
		}

		if (Keys_IsKeyPressed(130)) {
			Popup_m_currentPage -= 4;
			if (Popup_m_currentPage < 0) {
				Popup_m_currentPage = 0;
				return;
			}
			Popup_animChating(Popup_m_animCurrent);
		}

		if (Keys_IsKeyPressed(8196)) {
			Popup_m_currentPage += 4;
			if (Popup_m_currentPage >= Popup_m_pagesStrings.length) {
				Popup_m_currentPage -= 4;
				return;
			}
			Popup_animChating(Popup_m_animCurrent);
		}
	}
	private static String Tutorial_getTutorialString() {
		String string = Text_GetString(Tutorial_m_stringTutID + Tutorial_m_countTut);
		return Text_findString(string, "|", true);
	}
	private static void TvScreen_paintTv(Graphics g) {
		ASprite sprite = Imgs_m_spriteTv;
		g.setColor(0);
		g.fillRect(73, 3, 49, 21);
		Text_SetFont(0);
		if (TvScreen_m_TvStringEvent != -1) {
			if (((StateMachine_GetCurrentState() == 13) && TvScreen_m_showEventLogo)
					|| SuddenEvents_m_showResult
					|| ((StateMachine_GetCurrentState() == 15) && (SuddenEvents_m_Id == 3))) {
				// The clip is saved and restored so the event frame cannot draw outside the 49x21
				// TV box.
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();
				g.setClip(73, 3, 49, 21);
				sprite.paintFrame(g, SuddenEvents_m_Id + 0, 73, 3, 0);
				Text_SetFont(0);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				return;
			}
			sprite.paintFrame(g, 7, 73, 3, 0);
			Text_DrawString(g, Text_GetString(TvScreen_m_TvStringEvent),
					97, 4, 1);
			if (SuddenEvents_m_event2Start) {
				Text_SetFont(0);
				return;
			}
			if (SuddenEvents_m_timeEventActive != -1) {
				int time = 0;
				// Events 0 and 1 count down against the wall clock; the others use Timer_m_time,
				// which the pause timer controls.
				if ((SuddenEvents_m_Id == 0) || (SuddenEvents_m_Id == 1)) {
					time = (int) ((SuddenEvents_m_timeEventStart + SuddenEvents_m_timeEventActive) - GameBase_m_now);
				}
				else if (SuddenEvents_m_Id == 4) {
					time = (int) ((SuddenEvents_m_timeEventStart + SuddenEvents_m_timeEventActive) - Timer_m_time);
				
					Text_SetFont(0);
					Text_DrawString(g, "X" + SuddenEvents_m_comboChain, 97,
							10, 1);
				}
				else {
					time = (int) ((SuddenEvents_m_timeEventStart + SuddenEvents_m_timeEventActive) - Timer_m_time);
				}
				int timerSeg = time / 1000;
				Text_SetFont(0);
				// Seconds are padded to two digits, for example 7 shows as "07 ".
				Text_DrawString(g, (timerSeg < 10) ? ("0" + timerSeg + " ") : (""
						+ timerSeg + " "), 96, 17, 8);
				Text_DrawString(g, 54, 98, 17, 4);
				if (SuddenEvents_m_Id == 3) {
					Text_DrawString(g, Text_GetString(53) + " "
							+ SuddenEvents_m_number2Check, 97, 10, 1);
				}
				if (SuddenEvents_m_Id == 5) {
					Text_DrawString(g, Text_GetString(59)
							+ Score_m_lineReward, 97, 10, 1);
				}
			}
		} else if ((StateMachine_GetCurrentState() == 12)
				|| (StateMachine_GetCurrentState() == 14)
				|| (StateMachine_GetCurrentState() == 13)) {

			sprite.paintFrame(g, 7, 73, 3, 0);
			if (Tutorial_m_activeTut) {
				Text_DrawString(g, 66, 97, 13, 3);
			} else {
				// Location 0 outside free play shows no money.
				if (!(Level_m_currentLocation == 0 && !Level_m_freePlay)) {
					Text_SetFont(0);
					Text_DrawString(g, Text_GetString(59)
							+ Score_getFormatMoney(Score_m_playerMoney),
							97, 13, 3);
				} else {
					Text_SetFont(0);
					return;
				}
			}

		} else {
			sprite.paintFrame(g, 7, 73, 3, 0);
		}
		Text_SetFont(0);
	}
	private static void TvScreen_paintEventTV(Graphics g) {
		ASprite sprite = Imgs_m_spriteTv;
		SpriteAnim_PaintAnim(g, sprite, TvScreen_m_animDataTv, 73, 3, 0);
		SpriteAnim_UpdateAnim(sprite, TvScreen_m_animDataTv);
		// When animation 1 ends it switches to animation 0 and sets the flag that paintTv uses to
		// draw the event logo in state 13.
		if (SpriteAnim_HasFinishedAnim(TvScreen_m_animDataTv)) {
			if (SpriteAnim_GetAnim(TvScreen_m_animDataTv) == 1) {
				SpriteAnim_SetAnim(TvScreen_m_animDataTv, 0);
				TvScreen_m_showEventLogo = true;
			}
		}
		Text_SetFont(0);
	}
	private static void Utils_PushClip(Graphics g) 
	{
		// Each entry takes 4 ints, in the order x, y, width, height.
		if (Utils_m_clipStackPos + 4 > Utils_m_clipStack.length){
			Console_ThrowException("CLIP STACK FULL!!!");
		}
		
		Utils_m_clipStack[Utils_m_clipStackPos++] = g.getClipX();
		Utils_m_clipStack[Utils_m_clipStackPos++] = g.getClipY();
		Utils_m_clipStack[Utils_m_clipStackPos++] = g.getClipWidth();
		Utils_m_clipStack[Utils_m_clipStackPos++] = g.getClipHeight();
	}
	private static void Utils_PopClip(Graphics g)
	{
		if (Utils_m_clipStackPos - 4 < 0){
			Console_ThrowException("CLIP STACK EMPTY!!!");
		}
		
		// Values are popped in reverse of the push order.
		int clipHeight = Utils_m_clipStack[--Utils_m_clipStackPos];
		int clipWidth  = Utils_m_clipStack[--Utils_m_clipStackPos];
		int clipY      = Utils_m_clipStack[--Utils_m_clipStackPos];
		int clipX      = Utils_m_clipStack[--Utils_m_clipStackPos];
		
		// With a null Graphics the entry is still removed, just not applied.
		if (g != null)
			g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	/** Narrows the clip to the given rectangle; returns false if they don't overlap */
	private static boolean Utils_isClip(Graphics graphics, int x, int y, int w, int h){
		// Intersects the current clip with the rectangle. Example: clip 0,0,128,149 and rect
		// 100,140,50,20 gives 100,140,28,9.
		int right = Math.min(graphics.getClipX() + graphics.getClipWidth(), x + w);
		int bottom = Math.min(graphics.getClipY() + graphics.getClipHeight(), y + h);
		int top = Math.max(graphics.getClipY(), y);
		int left = Math.max(graphics.getClipX(), x);
		w = right -left;
		h = bottom - top;
		if(w <= 0 || h <= 0) return false;
		
		graphics.setClip(left, top, w, h);
		return true;
	}
	/**
	 * Spreads a signed nextInt over 0..2^32-1, then scales by (bound1 - bound0). Results run from
	 * bound0 to bound1, and bound1 comes only when nextInt returns Integer.MAX_VALUE. Example with
	 * 0..101: rnd 0 gives 2147483648 * 101 / 4294967295 = 50.
	 */
	static int Utils_NextRandom(int bound0, int bound1) {
		int rnd = Utils_m_random.nextInt();
		long lrnd = rnd - -2147483648L; 
		long ldif = bound1 - bound0;
		lrnd *= ldif;
		lrnd /= 4294967295L;
		int res = (int) (bound0 + lrnd);
		return res;
	}
	static int Utils_bet0And100() {
		return Utils_NextRandom(0, 101);
	}
	/** Get the application's version from the JAD*/
	private static String Utils_GetMIDletVersion() {
		String ver = "9.9.9";
		try {
			// getAppProperty returns null when the property is absent; trim then throws and the
			// fallback is kept.
			ver = GameBase_m_midlet.getAppProperty("MIDlet-Version").trim();
		} catch (Exception e) {
		}
		return ver;
	}
	private static void Utils_FillScreen(javax.microedition.lcdui.Graphics g, int color) {
		g.setColor(color);
		// Covers the 128x149 play area used throughout this canvas.
		g.fillRect(0, 0, 160-32, 160-11);
	}
	/**
	 * Sorts ascending but leaves every -1 in its slot; only the other values move around them.
	 * Example: {3, -1, 1} becomes {1, -1, 3}.
	 */
	public static void Utils_sortArray(byte arrayToSort[]) {
		for(int place=0; place<arrayToSort.length; place++ ) {
			if(arrayToSort[place]!=-1) {
				for( int placeNext=place +1; placeNext<arrayToSort.length; placeNext++ ) {
					if((arrayToSort[placeNext]!=-1) && (arrayToSort[place] > arrayToSort[placeNext])) {
						byte aux = arrayToSort[place];
						arrayToSort[place] = arrayToSort[placeNext];
						arrayToSort[placeNext] = aux;
					}
				}
			}
		}
	}
	/**
	 * A 0 entry ends the list, so nothing after the first 0 is checked, and searching for 0 itself
	 * returns false.
	 */
	public static boolean Utils_isRepeated(byte elementToRaft, byte[] elementsToRun){
		for(int i = 0; i < elementsToRun.length; i++) {
			if(elementsToRun[i] == 0)
				return false;

			if(elementsToRun[i] == elementToRaft)
				return true;

		}
		return false;	
	}
	private static void Utils_skipstream(InputStream inputstream, long cont) {
		try {
			long skiped = 0;
			// skip may skip fewer bytes than asked, so it is called until the count is used up.
			while(cont > 0){
				skiped = inputstream.skip(cont);
				cont -= skiped;
			}
		} catch (IOException e) {
			Console_Out(e);
		}
	}
	/**
	 * The array is reused and zeroed only when its length matches; otherwise a new one is
	 * returned, so callers must use the result.
	 */
	private static byte[] Utils_resetByteArr(byte[] array, int size) {
		if(array == null){
			array = new byte[size];
		} else {
			if(array.length != size){
				array = new byte[size];
			} else {
				for(int i = 0; i < array.length; i++){
					array[i] = 0x00;
				}
			}
		}
		return array;
	}
	private static boolean[] Utils_resetBoolArr(boolean[] array, int size) {
		if(array == null){
			array = new boolean[size];
		} else {
			if(array.length != size){
				array = new boolean[size];
			} else {
				for(int i = 0; i < array.length; i++){
					array[i] = false;
				}
			}
		}
		return array;
	}
	private static void Utils_fillSplith(javax.microedition.lcdui.Graphics g) 	{
		Utils_PushClip(g);
		
		int color = g.getColor();
		g.setColor(0x000000);
		// The clip is widened so the 2-pixel strip below the 128x149 area can be drawn; PopClip
		// then restores the caller's clip.
		g.setClip(0, 149, 128, 2);
		g.fillRect(0, 149, 128, 2);
		g.setColor(color);
		
		Utils_PopClip(g);
	}
	public CanvasBase() 
	{
		// Game state is set up before full-screen mode is requested.
		GameBase_Init(this);
		setFullScreenMode(true);
	}
	public final synchronized void hideNotify() {
		// The flag makes repeated hide calls do nothing until showNotify clears it.
		if(GameBase_m_pauseApp) return ;

		GameBase_m_paused = true;
		Cursor_m_movingCursor = true; 
		Map_m_rePaintMap = true;
		// Forces every part of the screen to repaint when shown again, since the display may have
		// been overwritten meanwhile.
		RepaintFlags_m_repaintFlags |= 0xff; 
		ChooseChar_m_rePaintCharSelect = true; 
		StoryStages_m_rePaintStages = true;
		Game_m_rePaintAll = true;
		if(StateMachine_GetCurrentState() != 21 && (StateMachine_GetCurrentState() != 26) && (StateMachine_GetCurrentState() != 41))
			SuddenEvents_m_timeEventStop = GameBase_m_frame_over_time;
		Timer_stopTimer();
		// Music state is sampled once per hide; showNotify sets the first-pass flag again.
		if (GameBase_m_firstPass && GameBase_m_noPlayMusic != true) 
		{
			if (StateMachine_GetCurrentState() == 7
			|| StateMachine_GetCurrentState() == 6
			|| StateMachine_GetCurrentState() == 27
			|| ((StateMachine_GetCurrentState() == 42) && (IGP.CurrentState != 0))) 
			{
				GameBase_m_noPlayMusic = Sound_hasMusicEnds();
			}
			GameBase_m_firstPass = false;
		}
		Sound_StopAllSounds();
		if( ( ( StateMachine_GetCurrentState() == 21 ) && ( Menu_m_currentId == 8 ) ) || ( ( StateMachine_GetCurrentState() == 7 ) && ( Menu_m_currentId == 8 ) ) || ( StateMachine_GetCurrentState() == 5 ) 
			|| (StateMachine_GetCurrentState() == 29))
			Menu_m_currentIndex = 1;
		GameBase_m_pauseApp = true;
	}
	public final synchronized void showNotify() {
		if(!GameBase_m_pauseApp) return;

		GameBase_m_pauseApp = false;
		// States up to 5 only clear the pause flag and resume nothing.
		if( StateMachine_GetCurrentState() <= 5) 
			return;
		GameBase_m_firstPass = true;
		// States 12 and 15 (except event 3) open the pause menu instead of resuming directly.
		if ((StateMachine_GetCurrentState() != 12) && ( (StateMachine_GetCurrentState() != 15) || (SuddenEvents_m_Id == 3) ) ) 
		{
			if(  (StateMachine_GetCurrentState() == 13) || (StateMachine_GetCurrentState() == 20)
			|| (StateMachine_GetCurrentState() == 11) || (StateMachine_GetCurrentState() == 19)
			|| (StateMachine_GetCurrentState() == 14) || ((StateMachine_GetCurrentState() == 15) && (SuddenEvents_m_Id == 3))) 
			{
				if (Sound_m_musicCurrentId == Level_m_currentMusic) {
					return;
				}
				Sound_PlayMusic(Level_m_currentMusic, true);
				return;
			}
			if ((StateMachine_GetCurrentState() == 21 ) || (StateMachine_GetCurrentState() == 26))
			{
				return;
			}
			if (StateMachine_GetCurrentState() == 41)
			{
				return;
			}
			Timer_resumeTimer();
			if (StateMachine_GetCurrentState() == 23
			|| StateMachine_GetCurrentState() == 6
			|| ((StateMachine_GetCurrentState() == 42) && (IGP.CurrentState != 0))) 
			{
				if (!GameBase_m_noPlayMusic) {
					Sound_PlayMusic(0, false);
				}
			} 
			else if (StateMachine_GetCurrentState() == 7
			|| StateMachine_GetCurrentState() == 27) 
			{
				if (!GameBase_m_noPlayMusic) {
					Sound_PlayMusic(0, true);
				}
			}
		} else {
			// No pause menu is pushed while an event start, popup animation or TV reset is under
			// way.
			if(SuddenEvents_m_event2Start || Popup_m_animPopupStart != -1 )
				return;
			if(TvScreen_m_tvReset)
				return;

			// The current state is saved so the pause menu can return to it.
			Menu_m_lastGameState = StateMachine_GetCurrentState();
			Menu_SetMenu(3, true);
			StateMachine_PushState(21);
			return;
		}
	}
	public final synchronized void paint(Graphics g) {

		Timer_updateTimer();

		GameBase_m_now = System.currentTimeMillis();
		GameBase_m_elapsedMillis = GameBase_m_now - GameBase_m_lastMs;
		GameBase_m_lastMs = GameBase_m_now;
		GameBase_m_totalTimeElapsedMillis += GameBase_m_elapsedMillis;
		GameBase_m_g = g;
		// The clip is reset every frame, so a clip left over from the last frame does not carry
		// over.
		GameBase_m_g.setClip(0, 0, 160 - 32, 160 - 11);
		// Keys pressed since the last frame count as down for this frame, even if they were also
		// released before it.
		Keys_m_keysDown |= Keys_m_keysPressed;
		GameBase_m_lastPaint = System.currentTimeMillis();
		try {
			// Game updates and tick counting pause while the console is active.
			if(!Console_ConsoleUpdate()) {
				Game_GameUpdate(StateMachine_GetCurrentState(), 1);
				Utils_fillSplith(g);
				GameBase_m_elapsedTicks ++;
			}
		} catch(Exception e) {
			Console_Out(e);
			Console_ConsoleShow();
		} catch(OutOfMemoryError e) {
			Console_Out("WOOPS! OUT OF MEMORY!");
			Console_Out(e);
			Console_ConsoleShow();
		} catch(Error e) {
			Console_Out(e);
			Console_ConsoleShow();
		}

		// for debugging, show free memory on screen
		if(DebugCode_m_showMemory) {
			int y = 0;
			long free = Runtime.getRuntime().freeMemory() / 1024;
			long total = Runtime.getRuntime().totalMemory() / 1024;
			GameBase_m_g.setColor(0x000000);
			GameBase_m_g.fillRect(0, 0, 100, 22);
			GameBase_m_g.setColor(0xFFFFFF);
			GameBase_m_g.drawString(free+" / "+total, 1, 1, 0);
		}

		if(DebugCode_m_showFps) {
			int y = 0;
			GameBase_m_g.setColor(0x000000);
			GameBase_m_g.fillRect(160 - 78, 8, 160 - 124, 160 - 136);
			GameBase_m_g.setColor(0xFFFFFF);
			GameBase_m_g.drawRect(160 - 78, 8, 160 - 124, 160 - 136);
			GameBase_m_g.setColor(0x00FF00);
			GameBase_m_g.drawString(GameBase_m_fpsCalculated + "", 160 - 74, 12, 0);
		}

		// reset all key events 
		Keys_m_keysDown &= ~Keys_m_keysReleased;
		Keys_m_keysPressed = 0;
		Keys_m_keysReleased = 0;

		Keys_m_ticksElapsedSinceLastKeyPress++;
		// forget the last pressed key once the tap window has passed
		if (Keys_m_ticksElapsedSinceLastKeyPress != 4) {
			if(Keys_m_ticksElapsedSinceLastKeyPress > 4) {
				Keys_m_lastKeyPressed = 0;
			}
		}
		try {
			Thread.sleep(10);
		} catch(Exception e) {}

		GameBase_m_fpsCount++;
		long delta = 0; 
		if((delta = GameBase_m_now - GameBase_m_fpsStartTime) > GameBase_m_fpsUpdateInterval) {
			// The result is in tenths of a frame per second. Example: 25 frames over 2500 ms gives
			// 25 * 10000 / 2500 = 100, meaning 10.0 fps.
			GameBase_m_fpsCalculated = (int)(GameBase_m_fpsCount * 10000 / delta);
			GameBase_m_fpsCount = 0;
			GameBase_m_fpsStartTime = GameBase_m_now;
		}
		GameBase_m_frame_over_time = System.currentTimeMillis();
	}
	public final synchronized void keyPressed(int keyCode) {
		int key = GameBase_GetKeyFlag(keyCode);
		//if it is the same key that has been pressed, check to see if it can still be tapped
		Keys_m_lastKeyPressed = (Keys_m_lastKeyPressed == key && Keys_CanStillTapTap()) ? 0 : key;

		Keys_m_ticksElapsedSinceLastKeyPress = 0;
		Keys_m_keysPressed |= key;
	}
	public final synchronized void keyReleased(int keyCode) {
		Keys_m_keysReleased |= GameBase_GetKeyFlag(keyCode);
	}
	public final synchronized void keyRepeated(int keyCode) {
	}
	public final void run() {
		while(GameBase_m_loop) {
			long ms = System.currentTimeMillis();
			GameBase_m_canvas.repaint();
			GameBase_m_canvas.serviceRepaints();
			Console_YIELD();

			// aim for one frame every 100 ms
			long stime = Math.max(0, 100 - (System.currentTimeMillis() - ms)); 

			if(stime >= 0) 
				try { 
				Thread.sleep(stime); 
			} catch(InterruptedException e) {} 
		}
		
		// Runs once the loop flag drops: stops sound, releases the display, then ends the MIDlet.
		Sound_StopAllSounds(); 
		Display.getDisplay(GameBase_m_midlet).setCurrent(null);
		GameBase_m_midlet.destroyApp(true);
	}
	public final synchronized void commandAction(Command c, Displayable d) {
	}
}
