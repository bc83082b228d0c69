import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
  static int GameBase_m_elapsedTicks;
  static boolean Game_m_returnedFromInterrupt;

  static ASprite Imgs_m_spriteLogo;
  static ASprite Imgs_m_spriteMisc;
  
  static ASprite Imgs_m_spriteBackMap;
  static ASprite Imgs_m_spriteSelectMap;
  
  static ASprite Imgs_m_spriteMiniballsMenu;
  
  public static boolean Menu_m_menuEnabled;
  public static boolean Menu_m_rePaintMenu;
  public static boolean Menu_m_rePaintMenuOpt;
  static int Menu_m_currentMenuPalette;
  static int Menu_m_currentId;
  static int Menu_m_currentIndex;
  static int Menu_m_oldIndex;
  static int[] Menu_m_currentStrings;
  static int Menu_m_currentSubTitle;
  static int Menu_m_currentItemTicksElapsed;
  static int Menu_m_startIndex;
  static boolean Menu_m_animSelectOn;
  static int Menu_m_animSelectTicks;
  static int Menu_m_animMoveString;
  public static byte[] Menu_m_animSuperLogo;
  public static byte[] Menu_m_animSelectBall;
  static boolean Menu_m_showIGPLabel;

  /**
   * Maps a menu string id to the id of its scrolling tip. Returns -1 when the item has no tip, and
   * the caller then draws nothing on the tip line.
   */
  private static final int Menu_getTips(int stringId) {
    switch (stringId) {
    default: return -1;
    case 15: return 1572880;
    case 16: return 1572881;
    case 30: return 1572878;
    case 12: return 1572867;
    case 38: return 1572864;
    case 37: return 1572865;
    case 13: return 1572866;
    case 11: return 1572869;
    case 25: return 1572868;
    case 7: return 1572874;
    case 8: return 1572870;
    case 26: return 1572871;
    case 35: return 1572872;
    case 36: return 1572873;
    case 27: return 1572875;
    case 28: return 1572876;
    case 29: return 1572877;
    case 21: return 1572879;
    case 327680: return 1572882;
    case 327681: return 1572883;
    case 327682: return 1572884; }
  }
  
  private static final int Menu_GetMenuCenterY() {
    if (StateMachine_GetCurrentState() == 7)
    {
      return 93;
    }
    return 93;
  }

  /**
   * Sound, music and vibration items show the current on or off state string, not their own label.
   */
  private static final String Menu_GetMenuString(int stringId) {
    String str = Text_GetString(stringId);
    switch (stringId) {
    case 15:
      str = Text_GetString(Sound_isEnabledMusic() ? 19 : 20); break;
    case 16:
      str = Text_GetString(Sound_IsVibrationEnabled() ? 17 : 18); break;
    case 21:
      str = Text_GetString(Sound_isEnabled() ? 22 : 23);
    }
    return str;
  }
  
  private static final void Menu_MenuPaint(Graphics graphics) {
	  if (! Menu_m_menuEnabled)
	    {
	      return;
	    }
	    Text_SetFont(0);

	    int[] clipValues = new int[4];
	    
	    
	    // Each row's height is the font height plus line spacing plus 4. For example, a height of
	    // 10 and spacing of 2 give 16, so 65 / 16 shows 4 rows, and menu 3 shows 129 / 16 = 8.
	    int menuH = ((Text_GetHeight() + Text_GetLineSpacing()) + 4);
	    int totalNumOptions = 65 / menuH;

	    if (Menu_m_currentId == 3)
	    {
	      totalNumOptions = 129 / menuH;
	    }
	    
	    // lastOption is exclusive. It is clamped so a short list never indexes past its end.
	    int lastOption = Math.min(Menu_m_startIndex + totalNumOptions, Menu_m_currentStrings.length);

	    // Shifts the visible window one row at a time until the selected index falls inside
	    // [startIndex, lastOption).
	    while (Menu_m_currentIndex < Menu_m_startIndex)
	    {
	      Menu_m_startIndex -= 1;
	      lastOption -= 1;
	    } 

	    while (Menu_m_currentIndex >= lastOption)
	    {
	      Menu_m_startIndex += 1;
	      lastOption += 1;
	    } 

	    int menuHeightSize;
	    // Total height of the visible rows, plus the title when there is one. Half of it is taken
	    // from the centre line so the block is centred vertically.
	    int previousState = (menuH * Math.min(totalNumOptions, Menu_m_currentStrings.length));
	    
	    int titleH2 = StateMachine_GetCurrentState() != 25 && StateMachine_GetCurrentState() != 5
	        && StateMachine_GetCurrentState() != 29 && Menu_m_currentSubTitle != 60 ? (menuH * 2) + 0 : menuH * 2;
	    
	    if (Menu_m_currentSubTitle != -1) {
	      previousState += titleH2;
	    }
	    
	    menuHeightSize = 64;
	    
	    if (StateMachine_GetCurrentState() == 7 && Menu_m_currentId != 8)
	    {
	      menuHeightSize = 12;
	    }
	    
	    int menuYPosition = Menu_GetMenuCenterY() - (previousState >> 1);
	    
	    if ((Menu_m_rePaintMenuOpt) || (Menu_m_rePaintMenu) || (Menu_m_oldIndex != Menu_m_currentIndex) || (Menu_m_animSelectOn) || (Game_m_returnedFromInterrupt))
	    {
	      // On a partial repaint, only the menu band from the title down to the last row is
	      // cleared. A full repaint or a return from an interrupt redraws everything.
	      if (!Menu_m_rePaintMenu && !Game_m_returnedFromInterrupt)
	      {
	        graphics.setClip(0, (menuYPosition - Text_GetHeight()) - 6, 128, previousState + Text_GetHeight() + 6);
	      }
	      
	      Utils_FillScreen(graphics, 0);
	      
	      if (StateMachine_GetCurrentState() != 5)
	      {
	        if (StateMachine_GetCurrentState() == 29)
	        {
	          Imgs_m_spriteBackMap.PaintFrame$3ecf9269(graphics, 0, 0, 0, 0);
	          Map_paintBlock(graphics, Imgs_m_spriteSelectMap);
	        }
	        else
	        {
	          Background_paintBackground(graphics);
	        }
	      }
	      
	      graphics.setColor(0);
	      
	      graphics.fillRect(0, menuYPosition - Text_GetHeight() - 3 - 4 - 3, 128, 2);
	      graphics.fillRect(0, menuYPosition + previousState + 2, 128, 2);

	      if (Menu_m_currentSubTitle != -1)
	      {
	        Text_SetFont(0);
	        if ((StateMachine_GetCurrentState() == 25) || (StateMachine_GetCurrentState() == 5) || (StateMachine_GetCurrentState() == 29) || (Menu_m_currentSubTitle == 60))
	        {
	          menuYPosition += 4;
	          Text_DrawMultiLineString(graphics, Menu_m_currentSubTitle, menuHeightSize, menuYPosition + 0, 102, 3);
	        }
	        else
	        {
	          Text_DrawString(graphics, Menu_m_currentSubTitle, 64, menuYPosition + 0, 3);
	        }
	      }
	    }
	    else
	    {
	      // only the tips line at the bottom is refreshed
	      if ((Menu_m_currentSubTitle != -1) && ((StateMachine_GetCurrentState() == 25) || (StateMachine_GetCurrentState() == 5) || (StateMachine_GetCurrentState() == 29) || (Menu_m_currentSubTitle == 60)))
	      {
	        menuYPosition += 4;
	      }
	      
	      // When nothing in the menu changed, only the tip strip at y 131 is repainted, so the
	      // scrolling tip can advance without redrawing the rows.
	      graphics.setClip(0, 131, 128, Text_GetHeight() + 2);
	      
	      if ((StateMachine_GetCurrentState() != 5) && (StateMachine_GetCurrentState() != 29) && (StateMachine_GetCurrentState() != 21) && (Menu_m_currentId != 13))
	      {
	        Background_paintBackground(graphics);
	      }
	    }
	    
	    // Resets the clip to the whole menu area, so later drawing is not limited by the
	    // partial-repaint clips set above.
	    graphics.setClip(0, 0, 128, 149);
	    
	    if (StateMachine_GetCurrentState() == 7)
	    {
	      SpriteAnim_PaintAnim(graphics, Imgs_m_spriteLogo, Menu_m_animSuperLogo, 0, 4, 0);
	      
	      SpriteAnim_UpdateAnim(Imgs_m_spriteLogo, Menu_m_animSuperLogo, true);
	    }
	    
	    if ((Menu_m_currentId == 2) || (Menu_m_currentId == 11) || (Menu_m_currentId == 4) || (Menu_m_currentId == 5) || (Menu_m_currentId == 7))
	    {
	      if (StateMachine_GetCurrentState() != 21)
	      {
	        Text_SetFont(0);
	        

	        int stringToDraw = Menu_getTips(Menu_m_currentStrings[Menu_m_currentIndex]);
	        
	        if (stringToDraw != -1)
	        {
	          Text_drawScrollTextHor(graphics, stringToDraw, 0, 131, 128);
	        }
	        
	        Text_SetFont(0);
	      }
	    }
	    
	    boolean getCurrentAnim = false;
	    
	    Text_SetFont(0);
	    
	    int l = menuYPosition;
	    
	    if (Menu_m_currentSubTitle != -1)
	    {
	      l += titleH2;
	    }
	    
	    for (int j = Menu_m_startIndex; j < lastOption; j++)
	    {
	      Menu_m_currentMenuPalette = 0;
	      
	      int currentString = Menu_m_currentStrings[j];
	      
	      String buf = Menu_GetMenuString(currentString);
	      int x = menuHeightSize;
	      int y = l;
	      boolean selected = j == Menu_m_currentIndex;
	      Text_SetFont(0);
	      if (selected)
	      {
	        if (!Menu_m_animSelectOn)
	        {
	          ASprite spriteBall = Imgs_m_spriteMiniballsMenu;
	          
	          int correctIndentation = Text_StringWidth(buf) >> 1;
	          int indentation = correctIndentation + 6;
	          if ((StateMachine_GetCurrentState() == 7) && (Menu_m_currentId != 8))
	          {
	            indentation = 6; }
	          int rectColor = -1;
	          
	          if (Menu_m_oldIndex != Menu_m_currentIndex)
	          {
	            // highlight slides toward the newly selected item
	            if (Menu_m_oldIndex != j - 1)
	            {
	              // The highlight starts offset from the row and closes in as the ticks grow. With
	              // menuH 16, tick 0 gives +4 and tick 1 gives 8 - 12 = -4, which snaps to the
	              // row.
	              int clipFix = y - Text_GetHeight() + (menuH / (Menu_m_currentItemTicksElapsed + 1) - 12);
	              
	              // When the highlight reaches or passes the row, it snaps into place. Setting
	              // oldIndex and rePaintMenuOpt ends the slide and forces one clean redraw on the
	              // next frame.
	              if (clipFix < y - Text_GetHeight())
	              {
	                clipFix = y - Text_GetHeight();
	                Menu_m_oldIndex = Menu_m_currentIndex;
	                Menu_m_rePaintMenuOpt = true;
	              }
	              
	              // Draws one band of height 2 for each pixel of text height, covering 2 × height
	              // rows. rectColor starts at -1 and drops by a fixed step for each band, so each
	              // band is drawn darker.
	              for (int i = 0; i < Text_GetHeight() * 2; i += 2)
	              {
	                rectColor -= 1052688;
	                Drawing_FillRectUsingDrawRGB(graphics, rectColor, 0, clipFix + i, 128, 2);
	              }
	              
	              SpriteAnim_PaintAnim(graphics, spriteBall, Menu_m_animSelectBall, x - indentation, clipFix + Text_GetHeight(), 0);
	              SpriteAnim_UpdateAnim(spriteBall, Menu_m_animSelectBall, true);
	            }
	            else
	            {
	              // This branch handles moving down by one, so the highlight comes from above and
	              // the offset is subtracted.
	              int clipFix = y - Text_GetHeight() - (menuH / (Menu_m_currentItemTicksElapsed + 1) - 12);
	              
	              if (clipFix > y - Text_GetHeight())
	              {
	                clipFix = y - Text_GetHeight();
	                Menu_m_oldIndex = Menu_m_currentIndex;
	                Menu_m_rePaintMenuOpt = true;
	              }
	              
	              for (int i = 0; i < Text_GetHeight() * 2; i += 2)
	              {
	                rectColor -= 1052688;
	                
	                Drawing_FillRectUsingDrawRGB(graphics, rectColor, 0, clipFix + i, 128, 2);
	              }
	              
	              SpriteAnim_PaintAnim(graphics, spriteBall, Menu_m_animSelectBall, x - indentation, clipFix + Text_GetHeight(), 0);
	              SpriteAnim_UpdateAnim(spriteBall, Menu_m_animSelectBall, true);
	            }
	            
	          }
	          else if ((Menu_m_rePaintMenu) || (Game_m_returnedFromInterrupt) || (Menu_m_rePaintMenuOpt))
	          {
	            for (int i = 0; i < Text_GetHeight() * 2; i += 2)
	            {
	              rectColor -= 1052688;
	              
	              Drawing_FillRectUsingDrawRGB(graphics, rectColor, 0, y - Text_GetHeight() + i, 128, 2);
	              
	            }
	            
	            SpriteAnim_PaintAnim(graphics, spriteBall, Menu_m_animSelectBall, x - indentation, y, 0);
	            SpriteAnim_UpdateAnim(spriteBall, Menu_m_animSelectBall, true);
	          }
	          else
	          {
	            SpriteAnim_PaintAnim(graphics, spriteBall, Menu_m_animSelectBall, x - indentation, y, 0);
	            SpriteAnim_UpdateAnim(spriteBall, Menu_m_animSelectBall, true);
	          }
	        }
	        else if ((SpriteAnim_HasFinishedAnim(Menu_m_animSelectBall)) || (SpriteAnim_GetAnim(Menu_m_animSelectBall) == 2))
	        {
	          // Once the selection animation has finished, it switches to animation 2, so this
	          // branch keeps running on the frames that follow.
	          if (SpriteAnim_GetAnim(Menu_m_animSelectBall) == 1)
	          {
	            SpriteAnim_SetAnim(Menu_m_animSelectBall, 2);
	          }
	          ASprite spriteBall = Imgs_m_spriteMiniballsMenu;
	          
	          int rectColor = -1;

	          for (int i = 0; i < Text_GetHeight() * 2; i += 2)
	          {
	            rectColor -= 1052688;
	            Drawing_FillRectUsingDrawRGB(graphics, rectColor, 0, y - Text_GetHeight() + i, 128, 2);
	          }
	          
	          SpriteAnim_PaintAnim(graphics, spriteBall, Menu_m_animSelectBall, x - 6, y, 0);
	          SpriteAnim_UpdateAnim(spriteBall, Menu_m_animSelectBall);
	          
	          // The selected string slides right by a shrinking step each tick. For example, with
	          // x 64 and width 40, the delta is 108 / 4 = 27, and the steps are 27, 13, 9, 6 and
	          // 5.
	          int newDelta = 64 - (Text_StringWidth(buf) >> 1) + x;
	          
	          newDelta = Math.abs(newDelta / 4);
	          
	          Menu_m_animMoveString += Math.abs(newDelta / (Menu_m_animSelectTicks + 1));
	          
	          x += Menu_m_animMoveString;
	          
	          // The slide runs for five frames, ticks 0 to 4, and then flags the item's action to
	          // run.
	          if (Menu_m_animSelectTicks >= 4)
	          {
	            SpriteAnim_SetAnim(Menu_m_animSelectBall, 0);
	            
	            getCurrentAnim = true;
	          }
	          
	          Menu_m_animSelectTicks += 1;
	        }
	        else
	        {
	          ASprite spriteBall = Imgs_m_spriteMiniballsMenu;
	          
	          int rectColor = -1;

	          for (int i = 0; i < Text_GetHeight() * 2; i += 2)
	          {
	            rectColor -= 1052688;
	            Drawing_FillRectUsingDrawRGB(graphics, rectColor, 0, y - Text_GetHeight() + i, 128, 2);
	          }
	          
	          SpriteAnim_PaintAnim(graphics, spriteBall, Menu_m_animSelectBall, x - 6, y, 0);
	          SpriteAnim_UpdateAnim(spriteBall, Menu_m_animSelectBall);
	        }
	        
	        Menu_m_currentMenuPalette = 1;
	      }
	      
	      Text_SetPalette(Menu_m_currentMenuPalette);
	      
	      // The extra label is drawn only on menu 2, on item 11, and only when no slide is in
	      // progress.
	      boolean drawIGPLabel = (Menu_m_currentId == 2) && (currentString == 11) && (Menu_m_showIGPLabel);
	      
	      if ((drawIGPLabel) && (Menu_m_oldIndex == Menu_m_currentIndex))
	      {
	        // blinking label next to the item
	        if (GameBase_m_elapsedTicks % 8 < 4)
	        {
	          // The label blinks, shown for 4 ticks and hidden for 4 ticks out of every 8.
	          Text_SetFont(4);
	          
	          clipValues[0] = graphics.getClipX();
	          clipValues[1] = graphics.getClipY();
	          clipValues[2] = graphics.getClipWidth();
	          clipValues[3] = graphics.getClipHeight();
	          
	          graphics.setClip(x + Text_StringWidth(buf) + 6 - 5, y - (Text_GetHeight() >> 1), 25, Text_GetHeight());

	          Imgs_m_spriteMisc.PaintFrame$3ecf9269(graphics, 49, x + Text_StringWidth(buf) + 6, y - 1, 0);
	        }
	        else
	        {
	          Text_SetFont(4);
	          
	          // The caller's clip is saved here, because the label is drawn inside a narrow clip
	          // and the clip must be restored afterwards.
	          clipValues[0] = graphics.getClipX();
	          clipValues[1] = graphics.getClipY();
	          clipValues[2] = graphics.getClipWidth();
	          clipValues[3] = graphics.getClipHeight();
	          
	          graphics.setClip(x + Text_StringWidth(buf) + 6, y - (Text_GetHeight() >> 1), 25, Text_GetHeight());
	          
	          // The hidden phase erases the label by repainting what lies beneath it, either
	          // highlight bands or the background, and then redraws the black rules.
	          if (Menu_m_currentStrings[Menu_m_currentIndex] == 11)
	          {
	            int rectColor = -1;
	            
	            Text_SetFont(0);

	            for (int i = 0; i < Text_GetHeight() * 2; i += 2)
	            {
	              rectColor -= 1052688;
	              
	              Drawing_FillRectUsingDrawRGB(graphics, rectColor, 0, y - Text_GetHeight() + i, 128, 2);
	            }
	            
	            Text_SetFont(4);
	          }
	          
	          if (Menu_m_currentStrings[Menu_m_currentIndex] != 11)
	          {
	            Background_paintBackground(graphics);
	          }
	          
	          graphics.setColor(0);
	          
	          graphics.fillRect(0, menuYPosition - Text_GetHeight() - 3 - 4, 128, 2);
	          graphics.fillRect(0, menuYPosition + previousState + 2, 128, 2);
	        }
	        
	        graphics.setClip(clipValues[0], clipValues[1], clipValues[2], clipValues[3]);
	      }
	      
	      // Row text is redrawn only when the rows were cleared above. Otherwise the text already
	      // on the canvas stays as it is.
	      if ((Menu_m_rePaintMenuOpt) || (Menu_m_rePaintMenu) || (Menu_m_oldIndex != Menu_m_currentIndex) || (Menu_m_animSelectOn) || (Game_m_returnedFromInterrupt))
	      {
	        if (currentString == 11)
	        {
	          Text_SetFont(4);
	          
	          int align = 3;
	          
	          if ((StateMachine_GetCurrentState() == 7) && (Menu_m_currentId != 8))
	          {
	            align = 2;
	          }
	          
	          Text_DrawString(graphics, buf, x, y, align);
	          Text_SetFont(0);
	        }
	        else
	        {
	          int align = 3;
	          
	          if ((StateMachine_GetCurrentState() == 7) && (Menu_m_currentId != 8))
	          {
	            align = 2;
	          }
	          
	          int fontID = 0;
	          
	          if ((StateMachine_GetCurrentState() == 7) && (Menu_m_currentId == 2))
	          {
	            fontID = 2;
	          }
	          
	          Text_SetFont(fontID);

	          Text_DrawString(graphics, buf, x, y, align);
	          
	          if (Menu_m_currentId == 12)
	          {
	            Menu_randomModeOptions$4e1e1109(graphics, currentString, y, 2);
	          }
	          
	          if (Menu_m_currentId == 13)
	          {
	            Menu_customModeOptions$4e1e1109(graphics, currentString, y, 2);
	          }
	        }
	      }
	      
	      l += menuH;
	    }
	    
	    // The flags are cleared only after the loop, so every row in this frame sees the same
	    // repaint flags.
	    Menu_m_rePaintMenu = false;
	    Menu_m_rePaintMenuOpt = false;
	    
	    // && binds tighter than ||, so menu 2 always shows the arrows, while menus 3 and 13 show
	    // them only when there are more items than visible rows.
	    if ((Menu_m_currentId == 2) || (totalNumOptions < Menu_m_currentStrings.length) && ((Menu_m_currentId == 3) || (Menu_m_currentId == 13)))
	    {
	      Popup_paintArrowsPopup(graphics, 64, menuYPosition - 6 + (Menu_m_currentSubTitle != -1 ? titleH2 : 0), menuYPosition + previousState, true, true, true);
	    }
	    
	    // The action runs last, after the flags were cleared, so any repaint it requests carries
	    // over to the next frame.
	    if (getCurrentAnim)
	    {
	      Menu_m_animSelectOn = false;
	      Menu_m_animSelectTicks = 0;
	      Menu_m_animMoveString = 0;
	      
	      Menu_ExcecuteMenuString(Menu_m_currentStrings[Menu_m_currentIndex], 0);
	    }
  }
}
