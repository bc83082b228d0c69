import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

///============================================================
///============================================================
///============
///
///							CLASS CANVAS BASE
///
///============================================================
///============================================================
public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
	static  Graphics  GameBase_m_g;
	
	///====================================================
	///                        MISC
	///====================================================
	// SPRITES
	static  ASprite  Imgs_m_spriteMisc;
	static  ASprite  Imgs_m_spriteAnimMisc;
	
	// item state
	public static  int  ItemsAI_m_itemState;
	static  int  BingoAI_m_rows;
	static  int  BingoAI_m_columns;
	static  int  CardGraphics_m_palette;
	
	// character number
	public static  int  Level_m_playersFace;
	// flag for cheating
	public static  boolean  Level_m_cheatActivate;
	public static  int  Level_m_blockedStage;
	public static  int  Level_m_blockedLocation;
	public static  boolean  Level_m_isGirl;
	public static  int  Map_m_newUnlock;
	public static  boolean  Map_m_newUnlockFlash;
	public static  boolean  StoryStages_m_newUnlockFlashStage;
	public static  int  StoryStages_m_newUnlockStage;
	
	public static  boolean  SuddenEvents_m_isActiveAuto;
	
	// tutorial passed
	public static  boolean  Tutorial_m_tutorialPassed;

	///***********************  variables ************************
	// move coords of selector
	public static  int  ChooseChar_m_currentCharPosCol;
	public static  int  ChooseChar_m_currentCharPosRow;
	public static  int  ChooseChar_m_currentChar;
	// flag to repaint select char description
	public static  boolean  ChooseChar_m_rePaintCharSelect;
	// Flag for selector's movem
	static  boolean  ChooseChar_m_movingSelector;
	// ticks of run of selector
	static  int  ChooseChar_m_ticksSelector;
	// old pos of char selected
	static  int  ChooseChar_m_oldPosCharRow;
	static  int  ChooseChar_m_oldPosCharCol;

	///*************************** flags ***************************
	public static  final  boolean[]  ChooseChar_k_isCharAGirl;
	
	///////////////////////////////////////////////////////////////
	///                         CHOOSE CHArACTER
	///////////////////////////////////////////////////////////////
	
	private static void ChooseChar_paintCharsRects( Graphics g, ASprite sprite,  boolean rePaintAllElements)
	{
		// Grid of 2 rows by 3 columns; each cell is 39 px wide and 31 px tall, with its origin at
		// (12, 11).
		for(int i = 0; i<2; i++)
		{
			for(int j = 0; j<3; j++)
			{
				int yPos = i*31;
				int xPos = j*39;
				// Character index runs 0..5 as col + row*3; frame 0+c is that character's
				// portrait.
				int c = j+i*3;
				
				// Without a full repaint, only the selected cell is redrawn each frame.
				if( (ChooseChar_m_currentCharPosCol == j && ChooseChar_m_currentCharPosRow == i) || rePaintAllElements )
				{
					sprite.PaintFrame(g, 11, 12 + xPos, 11 + yPos, 0);
					if(ChooseChar_m_currentCharPosCol == j && ChooseChar_m_currentCharPosRow == i)
					{
						// selector position
						int xPosAux = 12 + xPos;
						int yPosAux = 11 + yPos;
						if(ChooseChar_m_movingSelector)
						{
							// The slide lasts ticks 0..3. On tick 4 it ends and the selector stays
							// at the target cell.
							if(ChooseChar_m_ticksSelector > 3)
							{
								ChooseChar_m_oldPosCharCol = ChooseChar_m_currentCharPosCol;
								ChooseChar_m_oldPosCharRow = ChooseChar_m_currentCharPosRow;
								ChooseChar_m_movingSelector = false;
								ChooseChar_m_ticksSelector = 0;
							}
							else
							{
								int xFinal = 12 + xPos;
								int yFinal = 11 + yPos;
								int xIni = 12 + ChooseChar_m_oldPosCharCol*39;
								int yIni = 11 + ChooseChar_m_oldPosCharRow*31;								
								// Moving one column from x 12 to 51 gives 12, 25, 38, 51 over
								// ticks 0..3. Moving one row covers 31 px at 10 px per tick, so it
								// reaches only 41 of 42 by tick 3 and snaps to the target when the
								// slide ends.
								xPosAux = ChooseChar_toPosX( xIni, xFinal, ChooseChar_m_ticksSelector);
								yPosAux = ChooseChar_toPosY( yIni, yFinal, ChooseChar_m_ticksSelector);
								ChooseChar_m_ticksSelector++;
							}
						}
						// paint rects
						Opponents_paintRectAnim( g, xPosAux, yPosAux);
						// The slide starts from the old cell, so that cell's frame and portrait
						// are repainted to clear the selector drawn there earlier.
						if(ChooseChar_m_movingSelector)
						{
							int c2 = ChooseChar_m_oldPosCharCol+ChooseChar_m_oldPosCharRow*3;
							int xPosAux2 = 12 + ChooseChar_m_oldPosCharCol*39;
							int yPosAux2 = 11 + ChooseChar_m_oldPosCharRow*31;
							// repaint the previously selected character
							sprite.PaintFrame(g, 6,  xPosAux2, yPosAux2, 0);
							sprite.PaintFrame(g, 0+c2,  xPosAux2, yPosAux2, 0);
						}
					}
					// rect after anim
					sprite.PaintFrame(g, 6,  12 + xPos, 11 + yPos, 0);
					// characters
					sprite.PaintFrame(g, 0+c, 12 + xPos, 11 + yPos, 0);
					
				}
			}
		}
	}

	
	
	private static void ChooseChar_paintCharDesc( Graphics g, ASprite sprite)
	{
		// paint window select
		sprite.PaintFrame(g, 0, 2,  70, 0);
		// clear space text
		g.setColor(0);
		g.fillRect(55, 70, 74, sprite.GetFrameHeight(0));
		Text_SetFont(0);
		int c = ChooseChar_m_currentCharPosCol+ChooseChar_m_currentCharPosRow*3;
		// Each character has six consecutive text ids starting at 1441792 + c*6, drawn 9 px apart.
		int i = c*6;
		int j = 0;
		while( i<c*6 +6)
		{
			Text_DrawString( g, 1441792 + i, 55,  70+j*9, 0);
			j++;
			i++;
		}
		Text_SetFont(0);
	}

	private static void ChooseChar_updateChooseChar()
	{
		boolean incX = false;
		// logic for running the selector animation
		if(ChooseChar_m_movingSelector)
		{
			// do nothing, just update animation
			return;
		}
		
		// save old positions
		if(Keys_IsAnyKeyPressed() == true)
		{
			// Saved before the direction keys change the position; the slide compares against
			// these values.
			ChooseChar_m_oldPosCharRow = ChooseChar_m_currentCharPosRow;
			ChooseChar_m_oldPosCharCol = ChooseChar_m_currentCharPosCol;
		}
		
		if(Keys_IsKeyPressed( 394240) == true)
		{
			Level_m_blockedStage = 1;
			Level_m_blockedLocation = 2;
			Map_m_newUnlock = -1;
			Map_m_newUnlockFlash = false;
			StoryStages_m_newUnlockStage = -1;
			StoryStages_m_newUnlockFlashStage = false;
			// flag for cheating to False
			Level_m_cheatActivate = false;
			// number of current char
			ChooseChar_m_currentChar = ChooseChar_m_currentCharPosCol+ChooseChar_m_currentCharPosRow*3;
			// The face number is 1-based, while the character index is 0-based.
			Level_m_playersFace = ChooseChar_m_currentChar + 1;
			
			Level_m_isGirl = ChooseChar_k_isCharAGirl[ChooseChar_m_currentChar];
			int indexGame;
			// Once the tutorial has been passed, state 41 is entered through a loading screen.
			// Otherwise state 25 is entered directly.
			if(Tutorial_m_tutorialPassed)
			{
				Imgs_UnloadPopup();
				Loading_initLoading( 23, 4, true);
				indexGame = 41;
			}
			else
			{
				indexGame = 25;
			}
			StateMachine_SwitchState( indexGame);
			Sound_PlaySound(-1);
		}
		if(Keys_IsKeyPressed( 524288) == true)
		{
			Loading_initLoading( 7, 5, true);
			StateMachine_SwitchState( 41);
		}
		if(Keys_IsKeyPressed( 130) == true)
		{
			ChooseChar_m_currentCharPosRow--;
			if(ChooseChar_m_currentCharPosRow<0)
			{
				ChooseChar_m_currentCharPosRow = 1;
				// A wrap sets incX, which suppresses the slide, so the selector jumps to the other
				// edge.
				incX = true;
			}
		}
		if(Keys_IsKeyPressed( 8196) == true)
		{
			ChooseChar_m_currentCharPosRow++;
			if(ChooseChar_m_currentCharPosRow>=2)
			{
				ChooseChar_m_currentCharPosRow = 0;
				incX = true;
			}
		}
		if(Keys_IsKeyPressed( 520) == true)
		{
			ChooseChar_m_currentCharPosCol--;
			if(ChooseChar_m_currentCharPosCol<0 )
			{
				ChooseChar_m_currentCharPosCol= 2;
				incX = true;
			}
		}
		if(Keys_IsKeyPressed( 2064) == true)
		{
			ChooseChar_m_currentCharPosCol++;
			if(ChooseChar_m_currentCharPosCol>=3 )
			{
				ChooseChar_m_currentCharPosCol= 0;
				incX = true;
			}
		}
		if(Keys_IsAnyKeyPressed() == true)
		{
			// enable refresh secreen
			ChooseChar_m_rePaintCharSelect = true;
			// logic move selector
			if(incX == false)
			{
				if(ChooseChar_m_oldPosCharRow != ChooseChar_m_currentCharPosRow || ChooseChar_m_oldPosCharCol != ChooseChar_m_currentCharPosCol)
				{
					ChooseChar_m_movingSelector = true;
				}
			}
			// description of chars
			ChooseChar_m_currentChar = ChooseChar_m_currentCharPosCol+ChooseChar_m_currentCharPosRow*3;
			// Runs on any key press, including confirm and back, as well as moves.
			Imgs_LoadStoryCharDesc(ChooseChar_m_currentChar);
		}
	}

	private static int ChooseChar_toPosX( int initPos,  int finalPos,  int ticks)
	{
		int xPos;
		int vel = 13 * ticks;
		if(initPos>finalPos)
		{
			// Moves 13 px per tick, clamped at the target, so it never overshoots.
			xPos = initPos - vel; // moveLeft
			if(xPos<finalPos)
				xPos = finalPos;
		}
		else
		{
			xPos = initPos + vel; // moveRight
			if(xPos>finalPos)
				xPos = finalPos;
		}
		return xPos;
	}

	private static int ChooseChar_toPosY( int initPos,  int finalPos,  int ticks)
	{
		int yPos;
		int vel = 10 * ticks;
		if(initPos>finalPos)
		{
			yPos = initPos - vel; // moveUp
			if(yPos<finalPos)
				yPos = finalPos;
		}
		else
		{
			yPos = initPos + vel; // moveDown
			if(yPos>finalPos)
				yPos = finalPos;
		}
		return yPos;
	}

	///====================================================
	///                        CONSOLE
	///====================================================
	static  String[]  Console_m_consoleLog;
	static  boolean  Console_m_consoleShow;
	static  int  Console_m_consoleTextColor;
	static  int  Console_m_ticksElapsed;
	
	
	private static void Console_Log( String text)
	{
		// Shift back text
		
		for ( int i = Console_m_consoleLog.length - 1; i > 0; i--)
		{
			// The newest entry sits at index 0, and the oldest entry drops off the end. A
			// zero-length log array throws at index 0.
			Console_m_consoleLog[i] = Console_m_consoleLog[i - 1];
		}
		Console_m_consoleLog[0] = text;
	}

	private static void Console_Out( String s)
	{
		Console_Log( s);
		System.out.println( s);
	}

	private static void Console_ThrowException( String exceptionMsg)
	{
		// The exception is only logged; control returns to the caller.
		RuntimeException e = new RuntimeException( exceptionMsg);
		Console_Out( e);
	}

	private static void Console_AssertExpresion( boolean expresion,  String errorMsg)
	{
		if ( !expresion)
		{
			Console_ThrowException( errorMsg);
		}
	}

	private static void Console_Out( Exception e)
	{
		Console_Log( e.toString());
		e.printStackTrace();
	}

	private static void Console_Out( Error e)
	{
		Console_Log( e.toString());
		e.printStackTrace();
		// Only Errors force the console open; Exceptions are only logged.
		Console_m_consoleShow = true;
	}

	private static boolean Console_ConsoleUpdate()
	{
		if ( !Console_m_consoleShow)
		{
			// Returning false tells the caller that the console did not take over the screen this
			// frame.
			return false;
		}
		else
		{
			// The hide key still lets this frame draw the console; hiding takes effect on the next
			// call.
			if ( Keys_IsKeyPressed( 32768)) Console_m_consoleShow = !Console_m_consoleShow;
		}
		
		Graphics    g=GameBase_m_g;
		
		g.setColor( 240);
		g.fillRect( 0, 0, 128, 149);
		
		Font  font = g.getFont();
		
		int    h = font.getHeight();
		int    x;
		// Lines are drawn bottom-up, so the newest entry is at the bottom.
		int    y = 148 - h;
		
		g.setColor( Console_m_consoleTextColor);
		g.setFont( Font.getDefaultFont());
		font = g.getFont();
		
		for ( int    i = 0;
		          i < Console_m_consoleLog.length; i++)
		{
			String    s = Console_m_consoleLog[i];
			int  w;
			
			if ( s == null) w = 0;
			else w = font.stringWidth( s);
			
			x = 1;
			
			// scroll lines wider than the screen
			if ( w > 128)
			{
				// Scrolls 2 px per tick with a period of w + 128. For w = 200, x starts at 128
				// (off the right edge) and reaches -200 at tick 164, then wraps.
				x = 128 - ( (Console_m_ticksElapsed * 32 / 16) % (w + 128));
			}
			
			// A null entry still uses up a line slot.
			if ( s != null)
				g.drawString( s, x, y, 0);
			y -= h;
		}
		Console_m_ticksElapsed++;
		return true;
	}

	private static void Console_ConsoleShow()
	{
		Console_m_consoleShow = true;
		Console_m_ticksElapsed = 0;
	}

	private static void Console_GC()
	{
		System.gc();
	}

	private static void Console_YIELD()
	{
		Thread.yield();
	}

	///====================================================
	///                        CURSOR
	///====================================================
	public static  int  Cursor_m_PosX;// X position of cursor
	public static  int  Cursor_m_PosY;// Y position of cursor
	public static  int  Cursor_m_oldPosX;
	public static  int  Cursor_m_oldPosY;
	public static  int  Cursor_m_startPosX;
	public static  int  Cursor_m_startPosY;
	public static  int  Cursor_m_limitX;// X position limit of cursor
	public static  int  Cursor_m_limitY;// Y position limit of cursor
	public static  int  Cursor_m_cardPosNumX;// Card number position X, for put cursor in the first number
	public static  int  Cursor_m_cardPosNumY;// Card number position Y, for put cursor in the first number
	public static  int  Cursor_m_spaceNumX;// Space between numbers in X axis
	public static  int  Cursor_m_spaceNumY;// Space between numbers in Y axis
	public static  int  Cursor_m_spaceBetweenCardsX;// Space between the positions of each cursor in each card (on X axis)
	public static  int  Cursor_m_spaceBetweenCardsY;// Space between the positions of each cursor in each card (on Y axis)
	public static  int  Cursor_m_lastCrossCol;	// Last crossed column
	public static  boolean  Cursor_m_movingCursor;
	static  byte[]  Cursor_m_animDataCursorIdle;
	static  byte[] Cursor_m_animDataCross;
	static  int  Cursor_m_animCrossPosX;
	static  int  Cursor_m_animCrossPosY;
	static  int[]  Cursor_k_coloursCursorGreen;
	static  int  Cursor_k_maxColors;
	static  int  Cursor_m_colorCursor;
	static  boolean  Cursor_m_colorDown;
	
	private static void Cursor_initCursor( int cardPositionX, int cardPositionY)
	{
		SpriteAnim_SetAnim( Cursor_m_animDataCursorIdle, 1);
		// The first number sits 3 px inside the card.
		Cursor_m_cardPosNumX = 3 + cardPositionX;
		Cursor_m_cardPosNumY = 3 + cardPositionY;
		Cursor_m_spaceBetweenCardsX = 0;
		// Cards are stacked vertically 37 px apart, with no horizontal offset.
		Cursor_m_spaceBetweenCardsY = 37;
		Cursor_m_spaceNumX = 14;
		Cursor_m_spaceNumY = 11;
		// -2 means no cross has been made yet, so the cross animation is not painted. The reset
		// value -1 enables it.
		Cursor_m_lastCrossCol = -2;
	}

	private static void Cursor_updatePaintCursor()
	{
		// logic for animations
		if(Cursor_m_colorDown)
		{
			// The index ping-pongs within 0..Cursor_k_maxColors-1 and holds one extra tick at each
			// end. With 4 colours the sequence is 0,1,2,3,3,2,1,0,0,1… The start value must be
			// within that range.
			Cursor_m_colorCursor--;
			if(Cursor_m_colorCursor<0)
			{
				Cursor_m_colorCursor++;
				Cursor_m_colorDown = false;
			}
		}
		else
		{
			Cursor_m_colorCursor++;
			if(Cursor_m_colorCursor==Cursor_k_maxColors)
			{
				Cursor_m_colorCursor--;
				Cursor_m_colorDown = true;
			}
		}
	}

	private static void Cursor_paintCursor( Graphics g)
	{
		// Drawn only in state 12, or while the item state is 2.
		if(StateMachine_GetCurrentState() != 12 && ItemsAI_m_itemState != 2)
		{
			return;
		}
		if(SuddenEvents_m_isActiveAuto)
		{
			return;
		}
		
		// Cursor box (rect)
		g.setColor( Cursor_k_coloursCursorGreen[Cursor_m_colorCursor]);
		// The box is 1 px smaller than the cell pitch, so neighbouring cells keep a gap.
		g.fillRect( Cursor_m_PosX, Cursor_m_PosY, Cursor_m_spaceNumX-1, Cursor_m_spaceNumY-1);
	}

	private static void Cursor_paintRectCursor( Graphics g)
	{
		if( StateMachine_GetCurrentState() == 17)
		{
			return;
		}
		ASprite sprite = Imgs_m_spriteAnimMisc;
		sprite.SetCurrentPalette(( CardGraphics_m_palette == 0xEE005FCA) ? 1 : 0);
		
		// animation cursor direction
		SpriteAnim_UpdateAnim( sprite, Cursor_m_animDataCursorIdle, true);
		// save positions to disabled cursor ( for effects)
		if(SuddenEvents_m_isActiveAuto)
		{
			// While an automatic event runs, the cursor is pinned to its last saved position and
			// not drawn.
			Cursor_m_PosX = Cursor_m_oldPosX;
			Cursor_m_PosY = Cursor_m_oldPosY;
			return;
		}
		else
		{
			Cursor_m_movingCursor = false;
		}
		
		SpriteAnim_PaintAnim( g, sprite, Cursor_m_animDataCursorIdle, Cursor_m_PosX-1, Cursor_m_PosY-1, 0);
	}

	private static void Cursor_paintCrossAnim( Graphics g)
	{
		// Anim of cross in cursor
		ASprite sprite = Imgs_m_spriteAnimMisc;
		sprite.SetCurrentPalette(2);
		
		// The animation still updates below when it is not painted.
		if ( Cursor_m_lastCrossCol != -2)
			SpriteAnim_PaintAnim( g, sprite, Cursor_m_animDataCross, Cursor_m_animCrossPosX, Cursor_m_animCrossPosY, 0);
		// animation cursor cross
		SpriteAnim_UpdateAnim( sprite, Cursor_m_animDataCross);
	}

	private static void Cursor_resetLastCross()
	{
		Cursor_m_lastCrossCol = -1;
	}

	public static void Cursor_animCross()
	{
		Cursor_m_animCrossPosX = Cursor_m_PosX;
		Cursor_m_animCrossPosY = Cursor_m_PosY;
		SpriteAnim_SetAnim( Cursor_m_animDataCross, 0);
	}

	private static boolean Cursor_animCrossHasFinished()
	{
		// Anim of cross in cursor
		return ( SpriteAnim_HasFinishedAnim( Cursor_m_animDataCross) ? true : false);
	}

	private static void Cursor_paintCursorCross( Graphics g,  int PosX,  int PosY)
	{
		Imgs_m_spriteMisc.PaintFrame( g, 4, PosX, PosY, 0);
	
	}

	///* Init this so cursor is in first free space
	public static void Cursor_initCursorPosCard( int numCard)
	{
		// The -2 offset places the cursor 2 px up and left of the number cell.
		Cursor_m_PosX = Cursor_m_cardPosNumX + (Cursor_m_spaceBetweenCardsX*numCard) - 2;
		Cursor_m_PosY = Cursor_m_cardPosNumY + (Cursor_m_spaceBetweenCardsY*numCard) - 2;
		Cursor_m_oldPosX = Cursor_m_PosX;
		Cursor_m_oldPosY = Cursor_m_PosY;
		Cursor_m_startPosX = Cursor_m_PosX;
		Cursor_m_startPosY = Cursor_m_PosY;
		// Limits are one past the last cell: with 5 columns, limitX = start + 70.
		Cursor_m_limitX = (Cursor_m_spaceNumX * BingoAI_m_columns) + Cursor_m_startPosX;
		Cursor_m_limitY = (Cursor_m_spaceNumY * BingoAI_m_rows) + Cursor_m_startPosY;
		// Steps one column right per true result. This loop does not check Cursor_m_limitX.
		while(Cursor_voidFreeSpaces())
		{
			Cursor_m_PosX = Cursor_m_PosX + Cursor_m_spaceNumX;
		}
	}
	
}
