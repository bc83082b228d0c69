import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
    static long GameBase_m_now;

    static int BingoAI_m_countBallsOut;
    static int BingoAI_m_lineInRow;
    static boolean BingoAI_m_isLine;
    static int CardGraphics_m_cardPosX;
    static int CardGraphics_m_cardPosY;
    public static int Cursor_m_startPosX;
    public static int Cursor_m_spaceNumX;
    public static int Cursor_m_spaceNumY;
    static boolean Game_m_returnedFromInterrupt;
    static ASprite Imgs_m_spriteFont;
    static ASprite[] Imgs_m_spriteFonts;
    static ASprite Imgs_m_spriteMisc;
    public static int Level_m_playersFace;
    public static int Level_m_currentLocation;
    public static int Level_m_blockedStage;
    public static int[] Opponents_m_face;
    public static boolean Popup_m_typeWithTitle;
    public static boolean Popup_m_typeWithRewardEvent;
    public static int Popup_m_currentMsg;
    public static int Popup_m_currentTitle;
    public static int RepaintFlags_m_repaintFlags;

    public static byte[] ResourceManager_m_resourceData;
    public static int ResourceManager_m_resourceDataLength;

    public static int StoryPopUps_m_charChating;
    public static int SuddenEvents_m_Id;
    public static int[] SuddenEvents_m_eventTypes;
    public static int SuddenEvents_m_currentEvent;
    public static boolean SuddenEvents_m_isActive;
    public static boolean SuddenEvents_m_noMoreEvents;
    public static boolean SuddenEvents_m_showResult;

    public static long SuddenEvents_m_timeEventStart;
    public static long SuddenEvents_m_timeEventStop;
    public static int SuddenEvents_m_timeEventActive;
    public static String SuddenEvents_m_inputNum;

    public static boolean SuddenEvents_m_ticksCursorBlink;

    public static int[] SuddenEvents_k_stringsEvents;

    static String[][] Text_m_strings;
    static int Text_m_moveX;

    public static boolean Timer_m_isRunning;
    public static long Timer_m_time;
    public static long Timer_m_timeStart;
    public static long Timer_m_timeStartStoped;

    public static boolean Tutorial_m_activeTut;
    public static int Tutorial_m_stringTutID;
    public static int Tutorial_m_stringTutMax;
    public static int Tutorial_m_charChatingTut;
    public static String Tutorial_m_stringTut;
    public static boolean Tutorial_m_itemWasTriggered;
    public static boolean Tutorial_m_eventWasTriggered;
    public static int Tutorial_m_returnState;
    public static boolean Tutorial_m_stopGame;
    public static boolean Tutorial_m_dabbed;
    public static boolean Tutorial_m_lineMaked;
    public static boolean Tutorial_m_lineComplete;

    public static boolean Tutorial_m_itemExplain;

    public static int Tutorial_m_colPaintTip;
    public static int Tutorial_m_rowPaintTip;

    public static boolean Tutorial_m_isDrawTip;

    public static byte[] Tutorial_m_animDataTips;
    public static byte[] Tutorial_m_animDataTipsArrow;

    public static boolean TvScreen_m_showEventLogo;
    public static boolean TvScreen_m_tvReset;

    private static void SuddenEvents_paintInputTextBox(Graphics g, boolean bDrawCountdown)
    {
        final int COLOR_BG                      = 0xD021BF3E;

        g.fillRect(3,116,115,10);
        g.setColor(COLOR_BG);
        g.drawRect(4,117,113,8);

        g.setColor(0);
        g.drawRect(3,116,115,10);

        Text_SetFont(0);
        if(SuddenEvents_m_ticksCursorBlink)
        {
            Text_DrawString(g, Text_GetString(55) + " " + SuddenEvents_m_inputNum, 7, 118, 0);
        }
        else
        {
            Text_DrawString(g, Text_GetString(55) + " " + SuddenEvents_m_inputNum + "_", 7, 118, 0);
        }
        // Flips on every paint, so the cursor underscore shows on every other frame.
        SuddenEvents_m_ticksCursorBlink = !SuddenEvents_m_ticksCursorBlink;

        if(bDrawCountdown)
        {
            // The cast covers the whole difference before dividing, so the seconds shown truncate.
            // For example, start 10000, limit 30000 and now 25500 give 14500 / 1000 = 14. This
            // countdown reads the real clock, which matches only events 0 and 1.
            int tick = (int)(SuddenEvents_m_timeEventStart + SuddenEvents_m_timeEventActive - GameBase_m_now) / 1000;
            String eventtime = tick + " " + Text_GetString(54);
            Text_DrawString(g, eventtime, 119, 118, 8);
        }
    }

    private static String SuddenEvents_catchInput()
    {
        // Keys are tested in digit order and only the first pressed one counts. Returns "" when no
        // digit key is down.
        if(Keys_IsKeyPressed(32))
              return "0";
        if(Keys_IsKeyPressed(64))
            return "1";
        if(Keys_IsKeyPressed(128))
            return "2";
        if(Keys_IsKeyPressed(256))
            return "3";
        if(Keys_IsKeyPressed(512))
            return "4";
        if(Keys_IsKeyPressed(1024))
            return "5";
        if(Keys_IsKeyPressed(2048))
            return "6";
        if(Keys_IsKeyPressed(4096))
            return "7";
        if(Keys_IsKeyPressed(8192))
            return "8";
        if(Keys_IsKeyPressed(16384))
           return "9";

        return "";
    }

    private static boolean SuddenEvents_timeUpdate()
    {
        // A limit of -1 means the event has no time limit and never ends here.
        if(SuddenEvents_m_timeEventActive == -1)
        {
            return false;
        }

        // events 0 and 1 run on the real clock, the others on the game timer
        if( (SuddenEvents_m_Id == 1) || (SuddenEvents_m_Id == 0))
        {
            // Strict less-than: the event ends only once the deadline has passed, not when it is
            // reached.
            if((SuddenEvents_m_timeEventStart + SuddenEvents_m_timeEventActive) < GameBase_m_now)
            {
                if(SuddenEvents_m_Id == 1)
                    SuddenEvents_m_showResult = true;
                SuddenEvents_m_isActive = false;
                return true;
            }
        }
        else
        {
            if((SuddenEvents_m_timeEventStart + SuddenEvents_m_timeEventActive) < Timer_m_time)
            {
                SuddenEvents_m_isActive = false;
                return true;
            }
        }

        return false;
    }

    private static void SuddenEvents_setEndEvent2Popup(boolean bPlayerWind)
    {
        // Advances to the next event. Once the index equals the array length, no further entry of
        // SuddenEvents_m_eventTypes exists, which the flag below records.
        SuddenEvents_m_currentEvent++;
        if(SuddenEvents_m_eventTypes.length == SuddenEvents_m_currentEvent)
        {
            SuddenEvents_m_noMoreEvents = true;
        }
        Popup_m_typeWithTitle = true;
        Popup_m_currentTitle = SuddenEvents_k_stringsEvents[SuddenEvents_m_Id];
        TvScreen_m_showEventLogo = true;
        TvScreen_m_tvReset = true;
        if(bPlayerWind)
        {
            Sound_PlayMusic(-1, false);
            Popup_m_typeWithRewardEvent = true;
            Popup_m_currentMsg = 56;
        }
        else
        {
            Sound_PlayMusic(-1, false);
            Popup_m_currentMsg = 57;
        }
        SuddenEvents_m_isActive = false;        // turn off event timer
    }

    private static void SuddenEvents_activeEvent()
    {
        // The start time must come from the same clock that SuddenEvents_timeUpdate compares
        // against for this id. Otherwise the event would end at once or far too late.
        if((SuddenEvents_m_Id == 1) || (SuddenEvents_m_Id == 0))
            SuddenEvents_m_timeEventStart = GameBase_m_now;
        else
            SuddenEvents_m_timeEventStart = Timer_m_time;

        SuddenEvents_m_timeEventStop = 0;
    }

    private static void Text_LoadPack(int id, int idx)
    {
        ResourceManager_LoadResource(id);
        StringBuffer sb = new StringBuffer();
        Vector vStrings = new Vector();
        int i = 0;
        while( i < ResourceManager_m_resourceDataLength )
        {
            // '^' separates the strings of a pack
            int c = ResourceManager_m_resourceData[i] & 0xFF;
            // Bytes map straight to chars 0-255. Text after the last '^' is never added, and two
            // adjacent '^' give an empty string. List order sets the low 16 bits of string ids.
            if( c == 94 )
            {
                vStrings.addElement( sb.toString() );
                sb.setLength( 0 );
            }
            else 
            {
                sb.append( (char)c );
            }
            i++;
        }
        Text_m_strings[idx] = new String[ vStrings.size() ];
        vStrings.copyInto( Text_m_strings[ idx ] );
    }

    private static void Text_UnloadPack(int idx)
    {
        Text_m_strings[idx] = null;
        Console_GC();
    }

    private static String Text_GetString(int id)
    {
        // high 16 bits select the pack, low 16 bits the string in it
        int idx = id >> 16;
        int ref = id & 0xFFFF;
        // For example, 917509 is 14 << 16 | 5: string 5 of pack 14, which Tutorial_initTutorial
        // loads.
        return Text_m_strings[ idx ][ ref ];
    }
    
    private static void Text_SetFont(int id)
    {
        Imgs_m_spriteFont = Imgs_m_spriteFonts[id];
        // Every font switch resets the line spacing to 1 and the palette to 0.
        Imgs_m_spriteFont._line_spacing = 1;
        Text_SetPalette(0);
    }

    private static void Text_SetPalette(int paletteId)
    {
        Imgs_m_spriteFont.SetCurrentPalette(paletteId);
    }

    private static void Text_DrawString(Graphics g, int id, int x, int y, int anchor)
    {
        Text_DrawString(g, Text_GetString(id), x, y, anchor, true);
    }

    private static void Text_DrawString(Graphics g, String s, int x, int y, int anchor)
    {
        Text_DrawString(g, s, x, y, anchor, true);
    }

    private static void Text_DrawString(Graphics g, String s, int x, int y, int anchor, boolean fromPixels)
    {
        if( s == null || s.equals( "" ) ) return;

        ASprite spr = Imgs_m_spriteFont;
        if( spr != null ) 
        {
            if( !fromPixels ) {
                // Nothing here sets the flag back to true, so it stays false on the font sprite
                // after this call.
                spr._bRestoreCol = false;
            }

            spr.DrawString( g, s, x, y, anchor );
        }
    }
    
    private static int Text_GetHeight()
    {
        return Imgs_m_spriteFont.GetFontHeight();
    }

    private static int Text_GetLineSpacing()
    {
        return Imgs_m_spriteFont._line_spacing;
    }

    private static int Text_StringWidth(String s)
    {
        if( s == null || s.equals( "" ) ) return 0;
        
        ASprite spr = Imgs_m_spriteFont;
        // The width comes back through the static ASprite._text_w, so it must be read right after
        // this call.
        spr.UpdateStringSize( s );
        int w = ASprite._text_w;
        return w;
    }

    private static byte[] Text_GetMapASCIItoFModuleArray()
    {
        byte[] array = new byte[ 256 ];
        for (int i = 0; i < array.length; i++) {
            // The identity map. The byte cast stores values 128-255 as negative bytes.
            array[ i ] = (byte)i;
        }
        return array;
    }

    private static String[] Text_BreakStringIntoLines(String text, int boxWidth)
    {
        Vector lines = new Vector();
        
        // Split into lines
        
        char c;
        int lineStart = 0;
        int lastSpace = 0;
        for (int i = 0; i <= text.length(); i++)
        {
            // Runs one step past the end with a sentinel '\n', so the last line is always flushed.
            // Empty text yields one empty line.
            c = (i < text.length() ? text.charAt(i) : '\n');
            if (c == ' ')
            {
                // Check if string exceeds maximum width
                if (Text_StringWidth(text.substring(lineStart, i)) > boxWidth)
                {
                    // Must wrap
                    if( lastSpace <= lineStart ) {
                        lines.addElement(text.substring(lineStart, i));
                        lineStart = i + 1;
                    } else {
                        // lastSpace is the index after a space, so this cuts before that space and
                        // drops it.
                        lines.addElement(text.substring(lineStart, (lastSpace - 1)));
                        lineStart = lastSpace;
                    }
                }
                lastSpace = i + 1;
            }
            else if (c == '\n')
            {
                // At a line end only one more split is made, so the remainder is not checked
                // against the width again.
                if (Text_StringWidth(text.substring(lineStart, i)) > boxWidth && lastSpace > lineStart)
                {
                    lines.addElement(text.substring(lineStart, (lastSpace - 1)));
                    lines.addElement(text.substring(lastSpace, i));
                }
                else
                {
                    lines.addElement(text.substring(lineStart, i));
                }
                lineStart = i + 1;
                lastSpace = i + 1;
            }
        }
        
        // Convert to array
        
        String[] array = new String[lines.size()];
        lines.copyInto(array);        
        return array;
    }

    private static void Text_ScrollTextHorReset()
    {
        Text_m_moveX = 0;
    }

    private static void Text_drawScrollTextHor(Graphics g, int stringFromCase, int txtPosX, int txtPosY, int heightSquare)
    {
           int temp1 = g.getClipX();
           int temp2 = g.getClipY();
           int temp3 = g.getClipWidth();
           int temp4 = g.getClipHeight();

           // Clips to the box so text scrolled outside it is hidden. The previous clip is restored
           // at the end.
           g.setClip(txtPosX, txtPosY - 1, heightSquare , Text_GetHeight() + 2);

           g.setColor(0);
           g.fillRect(txtPosX, txtPosY - 1, heightSquare , Text_GetHeight() + 2);

           Text_DrawString(g, stringFromCase, txtPosX  + heightSquare + Text_m_moveX, txtPosY, 0);

           // Text enters at the right edge of the box and moves 3 px left per call. With a 40 px
           // box and 100 px of text, it resets once the offset passes -140, after 47 calls.
           Text_m_moveX -= 3;
           int i = Text_StringWidth(Text_GetString(stringFromCase));

           if (Math.abs(Text_m_moveX) > Text_StringWidth(Text_GetString(stringFromCase)) + heightSquare )
           {
                Text_ScrollTextHorReset();
           }

           g.setClip(temp1, temp2, temp3, temp4);
    }

    private static void Text_DrawMultiLineString(Graphics g, int id, int x, int y, int boxWidth, int anchor)
    {
        Text_DrawMultiLineString(g, Text_GetString(id), x, y, boxWidth, anchor);
    }

    private static void Text_DrawMultiLineString(Graphics g, String text, int x, int y, int boxWidth, int anchor)
    {
        Text_DrawMultiLineString$16133d0c(g, Text_BreakStringIntoLines(text, boxWidth), x, y, anchor, true);
    }
   
    private static void Text_DrawMultiLineString$16133d0c(Graphics g, String[] lines, int left, int top, int anchor, boolean fromPixels)
    {
        for (int i = 0; i < lines.length; i++)
        {
            // Calculate y to draw
            
            int y = top;
            if ((anchor & Graphics.VCENTER) != 0)
            {
                // Vertical centre
                
                y = top - ((lines.length * Text_GetHeight()) >> 1) + (Text_GetHeight() >> 1);
            }
            else if ((anchor & Graphics.BOTTOM) != 0)
            {
                // Bottom
                
                y = top - ((lines.length - 1) * Text_GetHeight());
            }
            y += (i * Text_GetHeight());
            
            // Draw text
            
            Text_DrawString(g, lines[i], left, y, anchor, fromPixels);
        }
    }

    private static String Text_Replace(String result, String fromString, String toString)
    {
        int idx;
             // Only the first occurrence is replaced.
             idx = result.indexOf(fromString);
             if( idx == -1 )
                 return result;
             StringBuffer sb = new StringBuffer();
             sb.append( result.substring(0, idx) );
             sb.append( toString );
             sb.append( result.substring( idx + fromString.length() , result.length() ) );
             result = sb.toString();
             return result;
    }

    private static String Text_findString(String str, String strformat, boolean bool)
    {
        String result = str;
        int idx;
        idx = result.indexOf(strformat);
		
		// The single character after the marker's position is parsed as the speaker digit. The
		// marker and that digit are then cut out, so "a #2b" with "#" gives speaker 2 and "a b".
		if(bool)		
			Tutorial_m_charChatingTut = Integer.parseInt(result.substring(idx + 1, idx + 2));
		else
			StoryPopUps_m_charChating = Integer.parseInt(result.substring(idx + 1, idx + 2));
        
		if( idx == -1 )
             return result;
         StringBuffer sb = new StringBuffer();
         sb.append( result.substring(0, idx) );
         sb.append( result.substring( idx + strformat.length() + 1 , result.length() ) );
         result = sb.toString();
		return result;
    }

    private static void Timer_initTimer()
    {
    	Timer_m_time = 0;
        Timer_m_timeStart = System.currentTimeMillis();
        Timer_m_timeStartStoped = 0;
        Timer_m_isRunning = true;
    }

    private static void Timer_updateTimer()
    {
    	// While stopped Timer_m_time stays frozen, and so do events timed on it.
    	if (Timer_m_isRunning) {
    		Timer_m_time = System.currentTimeMillis() - Timer_m_timeStart;
    	}
    }

    public static void Timer_resumeTimer()
    {
    	if( ! Timer_m_isRunning ) {
	  		// Shifts the start forward by the length of the pause, so paused time never counts.
	  		// For example, start 1000, stop 5000 and resume 8000 give a new start of 4000, and
	  		// time stays 4000 at the resume.
	  		Timer_m_timeStart += System.currentTimeMillis() - Timer_m_timeStartStoped;
			Timer_m_isRunning = true;
		}
    }

    public static void Timer_stopTimer()
    {
        // Both stop and resume are guarded so repeated calls cannot count a pause twice.
        if (Timer_m_isRunning)
        {
        	Timer_m_timeStartStoped = System.currentTimeMillis();
            Timer_m_isRunning = false;
        }
    }
    
    private static void Tutorial_initTutorial()
    {
        Text_LoadPack(269418510, 14);
        Tutorial_m_eventWasTriggered = false;
        Tutorial_m_itemWasTriggered = false;
        Tutorial_m_itemExplain = false;
        Tutorial_m_stopGame = false;
        Tutorial_m_dabbed = false;
        Tutorial_m_lineMaked = false;
        Tutorial_m_lineComplete = false;
        Tutorial_m_isDrawTip = true;
    }

    private static void Tutorial_updateTutorial(boolean itemTouched,boolean eventTouched)
    {
        if (Tutorial_m_activeTut)
        {
           // Checks run in priority order and each shows one tip through state 20. Clearing the
           // flag that fired keeps the same tip from showing again.
           if((Tutorial_m_lineComplete) && (Tutorial_m_lineMaked))
           {
        	Tutorial_m_stringTutID = 917509;
        	Tutorial_m_stringTutMax = 3;
                Tutorial_m_returnState = 12;
        	Tutorial_m_lineComplete = false;
        	StateMachine_SwitchState(20);
  		return;
           }
		
            if (Tutorial_m_dabbed)
            {
      		Tutorial_m_stringTutID = 917506;
      		Tutorial_m_stringTutMax = 2;
                Tutorial_m_returnState = 12;
      		StateMachine_SwitchState(20);
      		Tutorial_m_dabbed = false;
                return;
            }

            if (itemTouched)
            {
                if (Tutorial_m_itemExplain) return;

                // The only tip that returns to state 14 instead of 12.
                Tutorial_m_returnState = 14;
      		Tutorial_m_stringTutID = 917513;
      		Tutorial_m_stringTutMax = 3;
      		StateMachine_SwitchState(20);
      		Tutorial_m_itemExplain = true;
      		Tutorial_m_itemWasTriggered = true;
      		return;
            }
            else
            {
                if (eventTouched)
                {
                    if (!Tutorial_m_eventWasTriggered && Level_m_currentLocation == 0 && Level_m_blockedStage == 1)
                    {
                        Tutorial_m_returnState = 12;
      			Tutorial_m_stringTutID = 917516;
      			Tutorial_m_stringTutMax = 2;
      			StateMachine_SwitchState(20);
      			Tutorial_m_eventWasTriggered = true;
      			return;
                    }
                }
                else
                {
                    // No return here, so the line tip below can still be chosen in the same call.
                    if (BingoAI_m_countBallsOut == 0)
                    {
      			Tutorial_m_stringTutID = 917505;
      			Tutorial_m_stringTutMax = 1;
                        Tutorial_m_returnState = 12;
      			Tutorial_m_stopGame = true;
      			SpriteAnim_SetAnim(Tutorial_m_animDataTips,7);
      			SpriteAnim_SetAnim(Tutorial_m_animDataTipsArrow,8);
      			StateMachine_SwitchState(20);
                    }
				
                    if(!Tutorial_m_lineComplete)
	            if(Tutorial_m_lineMaked)
        	     if(!Tutorial_m_itemWasTriggered)
                     {
        		Tutorial_m_stringTutID = 917512;
        		Tutorial_m_stringTutMax = 1;
                        Tutorial_m_returnState = 12;
        		Tutorial_m_itemWasTriggered = true;
        		SpriteAnim_SetAnim(Tutorial_m_animDataTips,4);
        		StateMachine_SwitchState(20);
                     }
                }
            }
        }
    }

    private static void Tutorial_paintInGameTips(Graphics g)
    {
        // Tips are not drawn while state 20 is showing its popup.
        if (StateMachine_GetCurrentState() == 20)
        {
            return;
        }

        int tipPosX = 0;
        int tipPosY = 0;

        if (Tutorial_m_stopGame)
        {
            tipPosX = Tutorial_m_colPaintTip * Cursor_m_spaceNumX + Cursor_m_startPosX;
            // Points two cell rows above the target cell.
            tipPosY = Tutorial_m_rowPaintTip * Cursor_m_spaceNumY + CardGraphics_m_cardPosY - (Cursor_m_spaceNumY << 1);
        }
        else
        {
            if (Tutorial_m_lineComplete && !BingoAI_m_isLine)
            {
                tipPosX = (CardGraphics_m_cardPosX + 63) - 10;
                tipPosY = BingoAI_m_lineInRow * Cursor_m_spaceNumY + CardGraphics_m_cardPosY - (Cursor_m_spaceNumY << 1);

                g.setColor(0xDEA412);

                // A two-pixel frame, 126 px wide, around the completed row.
                g.drawRect(CardGraphics_m_cardPosX, BingoAI_m_lineInRow * Cursor_m_spaceNumY + CardGraphics_m_cardPosY, 126, Cursor_m_spaceNumY + 1);
                g.drawRect(CardGraphics_m_cardPosX + 1, BingoAI_m_lineInRow * Cursor_m_spaceNumY + CardGraphics_m_cardPosY + 1, 124, Cursor_m_spaceNumY - 1);
            }
            else
            {
                if (Tutorial_m_lineComplete || !Tutorial_m_lineMaked || !Tutorial_m_itemWasTriggered || Tutorial_m_itemExplain || !Tutorial_m_isDrawTip) return;

                tipPosX = 83;
                tipPosY = 130 - (Cursor_m_spaceNumY << 1);
            }
        }

        ASprite spriteMisc = Imgs_m_spriteMisc;
        SpriteAnim_PaintAnim(g, spriteMisc, Tutorial_m_animDataTips, tipPosX, tipPosY, 0);
        SpriteAnim_PaintAnim(g, spriteMisc, Tutorial_m_animDataTipsArrow, tipPosX, tipPosY, 0);
        SpriteAnim_UpdateAnim(spriteMisc, Tutorial_m_animDataTips, true);
        SpriteAnim_UpdateAnim(spriteMisc, Tutorial_m_animDataTipsArrow, true);

        // Forces a repaint every frame while a tip is shown, so its animation keeps running.
        RepaintFlags_m_repaintFlags |= 0xFF;
    }

    private static void Tutorial_paintTutorial(Graphics g)
    {
        // Text and speaker portrait are set up once. After the first call the field holds the text
        // and this branch is skipped.
        if( Tutorial_m_stringTut == "" )
        {
            Tutorial_m_stringTut = Tutorial_getTutorialString();
			Popup_animChating(0);
			// Speaker 1 is the player. Speakers from 2 up index Opponents_m_face from 0. Otherwise
			// the portrait from Popup_animChating(0) stays.
			if(Tutorial_m_charChatingTut == 1){
				Popup_animChating(Level_m_playersFace);
			} else if (Tutorial_m_charChatingTut > 1) {
				Popup_animChating(Opponents_m_face[Tutorial_m_charChatingTut-2]);
			}	
        }

        // The level behind the popup is redrawn only after an interrupt or when repaint flag 0x8
        // is set.
        if( Game_m_returnedFromInterrupt || (RepaintFlags_m_repaintFlags & 0x8) != 0 )
        {
            Level_paintLevel(g);
        }
        Popup_paintPopUp(g, Tutorial_m_stringTut, false);
    }
}
