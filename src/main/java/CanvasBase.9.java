import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
    private static void Game_setSoftKey(int left, int right)
    {
        if(Game_m_softKeyOk != left 
                || Game_m_softKeyCancel != right)
        {
            // Only a real change marks the four areas 1, 2, 4 and 8 dirty, so setting the same
            // soft keys again costs no repaint.
            RepaintFlags_m_repaintFlags |= 0xf;
        }
        
        Game_m_softKeyOk        = left;
        Game_m_softKeyCancel    = right;
    }
    
    private static void Game_GameExit()
    {
        // Sounds are stopped before the exit call.
        Sound_StopAllSounds();
        GameBase_Exit();
    }
    
    private static boolean Game_SaveStoryMode()
    {
        // Store slot 1 holds story mode. Loading and saving must use the same slot number.
        return Store_SaveData(1);
    }
    
    private static boolean Game_LoadStoryMode()
    {
        return Store_LoadData(1);
    }
    
    private static boolean Game_LoadHiscore()
    {
        // Store slot 0 holds the high scores.
        return Store_LoadData(0);
    }
    
    private static boolean Game_SaveHiscore()
    {
        return Store_SaveData(0);
    }
    
    private static boolean Game_SaveSettings()
    {
        // Store slot 3 holds the settings.
        return Store_SaveData(3);
    }
    
    
    private static boolean Game_LoadSettings()
    {
        return Store_LoadData(3);
    }
    
    private static boolean Game_LoadGifts()
    {
        // Store slot 2 holds the gifts.
        return Store_LoadData(2);
    }
    
    private static boolean Game_SaveGifts()
    {
        return Store_SaveData(2);
    }
    
    private static void Help_initHelp(int type, boolean backToMainMenu)
    {
        Help_m_fromMainMenu=backToMainMenu;
        Help_m_helpType = type;
        // The page is reset before the switch because case 0 uses it to pick the first controls
        // animation.
        Help_m_currentHelpPage = 0;
        switch(Help_m_helpType)
        {
            case 0:
                SpriteAnim_SetAnim(Help_m_animDataHelp, Help_k_animHelpControls[Help_m_currentHelpPage]);
                // This limit is exclusive. Help_k_animHelpControls needs at least 4 entries, since
                // the page indexes it directly. For any type other than 0 to 2, the previous limit
                // is kept.
                Help_m_lastPage = 4;
                break;
            case 1:
                Text_LoadPack(269418499, 3);
                Help_m_lastPage = 8;
                break;
            case 2:
                Text_LoadPack(269418498, 2);
                Help_m_lastPage = 6;
                break;
        }
        
        Loading_initLoading(26, 1, true);
    }

    private static void Help_paintHelp(Graphics g)
    {
        Text_SetPalette(0);
        
        if(!Game_m_returnedFromInterrupt 
                && Game_m_currentStateActiveTicks >= 2)
        {
            // On steady frames drawing stays inside the band between the two black bars. During
            // the first two ticks of the state, or after an interrupt, the whole screen is redrawn
            // with no clip.
            g.setClip(0, 7, 128, 119);
        }
        
        if(Help_m_rePaintHelp || Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2)
        {
            Background_paintBackground(g);
            
            g.setColor(0);
            g.fillRect(0, 3, 128, 2);
            
            g.fillRect(0, 128, 128, 2);

            g.setColor(0);
        }
        
        switch(Help_m_helpType)
        {
            case 0:
                ASprite controls = Imgs_m_spriteHelpControls;
                if(Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2 || Help_m_rePaintHelp)
                {
                    Text_SetPalette(1);
                    Text_DrawString(g, (5<<16) + 0, 64, 9, 1);
                    Text_SetPalette(0);
                    Text_DrawMultiLineString(g, (5<<16) + 3 + Help_m_currentHelpPage, 64, 111, 107, 3);
                }
                SpriteAnim_PaintAnim(g, controls, Help_m_animDataHelp, 64, 55, 0);
                SpriteAnim_UpdateAnim(controls, Help_m_animDataHelp, true);
                break;
            case 1:
                ASprite map = Imgs_m_spriteItems;
                
                if(Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2 || Help_m_rePaintHelp)
                {
                    Text_SetPalette(1);
                    Text_DrawString(g, (5<<16) + 1, 64, 9, 1);
                    
                    // The page number is used both as the sprite frame and as the string offset,
                    // so frames and strings must be laid out in the same page order.
                    map.PaintFrame(g, Help_m_currentHelpPage, 56, 36, 0);
                    
                    Text_SetPalette(0);
                    Text_DrawMultiLineString(g, (3<<16) + 9 + Help_m_currentHelpPage, 64, 62, 107, 1);
                    Text_DrawMultiLineString(g, (5<<16) + 7 + Help_m_currentHelpPage, 64, 102, 107, 3);
                }
                
                break;
            case 2:
                ASprite c = Imgs_m_spriteTv;
                if(Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2 || Help_m_rePaintHelp)
                {
                    Text_SetPalette(1);
                    Text_DrawString(g, (5<<16) + 2, 64, 9, 1);
                    
                    c.PaintFrame(g, Help_m_currentHelpPage, 40, 36, 0);
                    
                    Text_SetPalette(0);
                    Text_DrawMultiLineString(g, (2<<16) + 0 + Help_m_currentHelpPage, 64, 62, 107, 1);
                    Text_DrawMultiLineString(g, (2<<16) + 6 + Help_m_currentHelpPage, 64, 102, 107, 3);
                }
                break;
        }
        
        // Only the arrow areas are cleared when the page itself is not redrawn
        if(!Help_m_rePaintHelp)
        {
            // This 16x16 box surrounds the left arrow drawn at x 3, so only the arrow is wiped
            // before the animation repaints it.
            g.setClip(-1, 56, 16, 16);
            Background_paintBackground(g);
            g.setColor(0);
        }
        
        ASprite misc = Imgs_m_spriteMisc;
        SpriteAnim_PaintAnim(g, misc, Gallery_m_animDataArrowLGal, 3, 64, 0);
        
        if(!Help_m_rePaintHelp)
        {
            // This box surrounds the right arrow drawn at x 121.
            g.setClip(113, 56, 16, 16);
            Background_paintBackground(g);
            g.setColor(0);
        }
        
        SpriteAnim_PaintAnim(g, misc, Gallery_m_animDataArrowRGal, 121, 64, 0);
        SpriteAnim_UpdateAnim(misc, Gallery_m_animDataArrowLGal, true);
        SpriteAnim_UpdateAnim(misc, Gallery_m_animDataArrowRGal, true);
        
        // The clip is reset to the full area so later painting is not confined to the last arrow
        // box.
        g.setClip(0, 0, 128, 149);
 
        // Cleared after painting, so later frames only refresh the arrow areas until a page key
        // sets it again.
        Help_m_rePaintHelp = false;
    }

    private static void Help_updateKeyHelp()
    {
        // Exit is checked first and returns at once, so no page key is handled in the same frame.
        if(Keys_IsKeyPressed(524288))
        {
            Help_m_helpExit = true;
            
            int nextState;
            
            if(Help_m_fromMainMenu)
            {
                // Loading for the main menu is started before the state switch.
                Loading_initLoading(7, 5, true);
                nextState = 41;
            }
            else
            {
                nextState = 21;
            }
            
            StateMachine_SwitchState(nextState);
            return;
        }
        
        if(Keys_IsKeyPressed(2064))
        {
            Help_m_rePaintHelp = true;
            Help_m_currentHelpPage++;
            // Paging wraps around. With 4 pages, going forward from page 3 lands on page 0.
            if(Help_m_currentHelpPage >= Help_m_lastPage)
            {
                Help_m_currentHelpPage = 0;
            }
            
            if(Help_m_helpType == 0) SpriteAnim_SetAnim(Help_m_animDataHelp, Help_k_animHelpControls[Help_m_currentHelpPage]);
        }
        
        if(Keys_IsKeyPressed(520))
        {
            Help_m_rePaintHelp = true;
            Help_m_currentHelpPage--;
            // With 4 pages, going back from page 0 lands on page 3.
            if(Help_m_currentHelpPage < 0)
            {
                Help_m_currentHelpPage = Help_m_lastPage - 1;
            }
            
            if(Help_m_helpType == 0) SpriteAnim_SetAnim(Help_m_animDataHelp, Help_k_animHelpControls[Help_m_currentHelpPage]);
        }
    }

    private static void Imgs_LoadFontsMenu()
    {
        Imgs_m_spriteFonts[0] = ASpriteLoader_LoadSprite((1<<16) + 0, -1);
        // The ASCII map is reassigned after every load, so it is in place whatever the loader left
        // there.
        ASprite._map_char   = Text_k_MapASCIItoASpriteFModuleArrayp;
        Imgs_m_spriteFonts[2] = ASpriteLoader_LoadSprite((1<<16) + 2, 1);
        ASprite._map_char   = Text_k_MapASCIItoASpriteFModuleArrayp;
        Imgs_m_spriteFonts[4] = ASpriteLoader_LoadSprite((1<<16) + 4, -1);
        ASprite._map_char   = Text_k_MapASCIItoASpriteFModuleArrayp;
        // Font slot 0 becomes the default font for menu text.
        Imgs_m_spriteFont   = Imgs_m_spriteFonts[0];
    }

    private static void Imgs_LoadFontsGame()
    {
        Imgs_m_spriteFonts[1] = ASpriteLoader_LoadSprite((1<<16) + 1, -1);
        ASprite._map_char   = Text_k_MapASCIItoASpriteFModuleArrayp;
        Imgs_m_spriteFonts[3] = ASpriteLoader_LoadSprite((1<<16) + 3, -1);
        ASprite._map_char   = Text_k_MapASCIItoASpriteFModuleArrayp;
        Imgs_m_spriteFonts[2] = ASpriteLoader_LoadSprite((1<<16) + 2, 1);
        ASprite._map_char   = Text_k_MapASCIItoASpriteFModuleArrayp;
        // The menu-only font and the logo are released before collection to make room for the game
        // fonts.
        Imgs_m_spriteFonts[4] = null;
        Imgs_m_spriteLogo = null;
        
        Console_GC();
    }
    
    private static void Imgs_UnloadFontsGame()
    {
        Imgs_m_spriteFonts[1] = null;
        Imgs_m_spriteFonts[3] = null;
    }
    
    private static void Imgs_UnloadIngameImages()
    {
        
        Imgs_m_spriteBalls = null;
        Imgs_m_spriteGlass = null;
        Imgs_m_spriteKiss = null;
        Imgs_m_spriteAnimMisc = null;
        Imgs_m_spriteBackground = null;
        Imgs_m_spriteHud = null;
        Imgs_m_spriteItems = null;
        Imgs_m_spriteCombo = null;
        Imgs_m_spriteTv = null;
        
        Imgs_m_spriteHurry = null;
        Imgs_m_spriteCharPopup = null;
        // The popup cache is cleared as well. Otherwise its cached sprites would stay reachable
        // after the fields below are nulled.
        Popup_clearPopAspArr();
        Imgs_m_spritePopupBack = null;
        Imgs_m_spriteBackMap = null;
        
        GameBase_m_BBg = null;
        GameBase_m_imageBufferCards = null;
        
        // Only game font slots 1 and 3 are released here. Slot 2 stays loaded.
        Imgs_UnloadFontsGame();
        
        Console_GC();
    }
    
    private static void Imgs_UnloadItems()
    {
        Imgs_m_spriteItems = null;

    }

    private static void Imgs_UnloadGifts()
    {
        Imgs_m_spriteGifts = null;
    }
 
    
    private static void Imgs_UnloadHelpControls()
    {
        Imgs_m_spriteHelpControls = null;
    }
    
    private static void Imgs_UnloadCharSelection()
    {
        Imgs_m_spriteCharacters = null;
        Console_GC();
    }

    private static void Imgs_UnloadTV()
    {
        Imgs_m_spriteTv = null;
        Console_GC();
    }
    
    private static void Imgs_UnloadPopup()
    {
        // Both references are cleared only when the background is present. A character popup
        // loaded on its own stays referenced.
        if(Imgs_m_spritePopupBack != null)
        {
            Imgs_m_spritePopupBack = null;
            Imgs_m_spriteCharPopup = null;
            Console_GC();
        }
    }
    
    private static void Imgs_UnloadStoryModeImages()
    {
        Imgs_m_spriteFonts[4] = null;
        Imgs_m_spriteFonts[2] = null;
        Imgs_m_spriteCharacters = null;
        Imgs_m_spriteBackStory = null;
        Imgs_m_spriteChar = null;
        
        Console_GC();
    }
    
    private static void Imgs_UnloadCongra()
    {
        Imgs_m_spriteCongra = null;
    }
    
    private static void Imgs_UnloadStoryMapImages()
    {
        Imgs_m_spriteTitles = null;
        Console_GC();
    }
    
    private static void Imgs_UnloadStoryStage()
    {
        Imgs_m_spriteBackStory = null;
        Imgs_m_spriteStageCursor = null;
        Console_GC();
    }

    private static void Imgs_LoadBackground(int type)
    {
        // The old HUD, card and animation sprites are dropped and collected before the new ones
        // load, so both sets are never held at once.
        Imgs_m_spriteHud = null;
        Imgs_m_spriteCard = null;
        Imgs_m_spriteAnimMisc = null;
        Console_GC();
        
        // Type 0 passes 6 as the second argument and every other type passes 5. Type also indexes
        // Imgs_backs and Imgs_inter, so it must be within both arrays.
        if(type==0)
        {
            Imgs_m_spriteAnimMisc = ASpriteLoader_LoadSprite((10<<16) + 3, 6);
        }
        else
        {
            Imgs_m_spriteAnimMisc = ASpriteLoader_LoadSprite((10<<16) + 3, 5);
        }
        
        // The background loads only when none is held. Switching to a different type needs
        // Imgs_m_spriteBackground nulled first, or the old one stays.
        if(Imgs_m_spriteBackground == null)
        {
            Imgs_m_spriteBackground = ASpriteLoader_LoadSprite(Imgs_backs[type], -1);
        }
        
        Imgs_m_spriteHud = ASpriteLoader_LoadSprite(Imgs_inter[type], -1);
    }
    
    private static void Imgs_LoadStoryStage$13462e()
    {
        Imgs_m_spriteBackMap = null;
        Imgs_m_spriteSelectMap = null;
        Console_GC();
        
        Imgs_m_spriteBackStory = ASpriteLoader_LoadSprite((5<<16) + 0, -1);
    }
    
    private static void Imgs_LoadCongra()
    {
        Imgs_m_spriteCongra = ASpriteLoader_LoadSprite((8<<16) + 3, -1);
    }
    
    private static void Imgs_LoadStoryMap(int mapOffset)
    {
        // Offsets above 4 use the second map. For example, offset 5 uses Imgs_maps[1] and offset 4
        // uses Imgs_maps[0].
        int type = mapOffset > 4 ? 1 : 0;
        
        // Loaded only when absent, so moving between the two map groups needs the map unloaded
        // first.
        if(Imgs_m_spriteBackMap == null)
        {
            Imgs_m_spriteBackMap = ASpriteLoader_LoadSprite(Imgs_maps[type], -1);
        }
        
        if(Imgs_m_spriteTitles == null)
        {
            Imgs_m_spriteTitles = ASpriteLoader_LoadSprite((5<<16) + 1, -1);
        }
    }
    
    private static void Imgs_LoadStoryCharSelection()
    {
      // The background is released and collected before the character sheet loads, so both are
      // never held together.
      if(Imgs_m_spriteBackground != null)
      {
         Imgs_m_spriteBackground = null;
         Console_GC();
      }
            Imgs_m_spriteCharacters = ASpriteLoader_LoadSprite((10<<16) + 6 , -1);
    }
    
    private static void Imgs_LoadCharSelection()
    {
        Imgs_m_spriteCharacters = ASpriteLoader_LoadSprite((10<<16) + 6 , -1);
    }
    
    private static void Imgs_LoadHelpControls()
    {
        Imgs_m_spriteHelpControls = ASpriteLoader_LoadSprite((10<<16) + 10 , -1);
    }
    
    private static void Imgs_LoadStoryCharDesc(int charId)
    {
        // Ids 0 to 2 come from group 6 and later ids from group 7 counted from zero. For example,
        // charId 4 loads (7<<16)+1.
        if(charId < 3)
        {
            Imgs_m_spriteChar       = ASpriteLoader_LoadSprite((6<<16) + charId, -1);
        }
        else
        {
            Imgs_m_spriteChar       = ASpriteLoader_LoadSprite((7<<16) +  (charId - 3), -1);
        } 
    }
    
    private static void Imgs_LoadPopup(int levelId)
    {
        Imgs_LoadPopupBack();
        
        // The last slot of the popup cache holds the popup background
        if( Popup_s_popAspArr != null && Popup_s_popAspArr.length-1 > levelId && Popup_s_popAspArr[ levelId ] != null )
            Imgs_m_spriteCharPopup = Popup_s_popAspArr[ levelId ];
        else
        {
            // Level popups start one past the background entry (9<<16). For example, level 2 loads
            // (9<<16)+3.
            Imgs_m_spriteCharPopup  = ASpriteLoader_LoadSprite((9<<16) + 1 + levelId, -1);
            
            if( Popup_s_popAspArr != null && Popup_s_popAspArr.length-1 > levelId )
                Popup_s_popAspArr[ levelId ] = Imgs_m_spriteCharPopup;
        }
        
    }
    
    private static void Imgs_LoadPopupBack()
    {
        if(Imgs_m_spritePopupBack == null){
            
            // Without a cache array the background is loaded on each call and kept only in
            // Imgs_m_spritePopupBack.
            if( Popup_s_popAspArr != null && Popup_s_popAspArr[ Popup_s_popAspArr.length-1 ] != null )
                Imgs_m_spritePopupBack = Popup_s_popAspArr[ Popup_s_popAspArr.length-1 ];
            else{
                Imgs_m_spritePopupBack = ASpriteLoader_LoadSprite((9<<16), -1);
                
                if( Popup_s_popAspArr != null )
                    Popup_s_popAspArr[ Popup_s_popAspArr.length-1 ] = Imgs_m_spritePopupBack;
            }
        }
    }
    
    private static void Imgs_LoadMisc()
    {
        Imgs_m_spriteMisc = ASpriteLoader_LoadSprite((10<<16),-1);
    }
    
    private static void Imgs_LoadMainMenu()
    {
        // Each menu resource is loaded only when missing, so returning to the menu reuses what is
        // still held.
        if(Imgs_m_spriteBackground == null)
        {
            Imgs_m_spriteBackground = ASpriteLoader_LoadSprite((5<<16) + 0, -1);
        }
        
        if(Imgs_m_spriteFonts[2] == null)
        {
            Imgs_m_spriteFonts[2] = ASpriteLoader_LoadSprite((1<<16) + 2, 1);
            ASprite._map_char = Text_k_MapASCIItoASpriteFModuleArrayp;
        }
        
        if(Imgs_m_spriteFonts[4] == null)
        {
            Imgs_m_spriteFonts[4] = ASpriteLoader_LoadSprite((1<<16) + 4, -1);
            ASprite._map_char = Text_k_MapASCIItoASpriteFModuleArrayp;
        }
    }
    
    private static void Imgs_LoadLogo()
    {
        if(Imgs_m_spriteLogo == null)
        {
            Imgs_m_spriteLogo = ASpriteLoader_LoadSprite((12<<16) + 1, -1);
        }
    }
    
    private static void Imgs_LoadSplash()
    {
        if(Imgs_m_spriteSplash == null)
        {
            Imgs_m_spriteSplash = ASpriteLoader_LoadSprite((12<<16) + 2, -1);
        }
    }
    
    private static void Imgs_LoadMiniBallsMenu()
    {
        Imgs_m_spriteMiniballsMenu = ASpriteLoader_LoadSprite((10<<16) + 9, -1);
    }
    
    private static void Imgs_LoadInterface()
    {
        Console_GC();
        
        Imgs_m_spriteGlass = ASpriteLoader_LoadSprite((10<<16) + 2, -1);
        Imgs_m_spriteKiss = ASpriteLoader_LoadSprite((10<<16) + 1, -1);
    }
    
    private static void Imgs_LoadGifts(int activeLanguage)
    {
        Imgs_m_spriteGifts = ASpriteLoader_LoadSprite((11<<16) + activeLanguage, -1);
    }
    
    private static void Imgs_LoadItems()
    {
        Imgs_m_spriteItems = ASpriteLoader_LoadSprite((10<<16) + 4, -1);
    }

    private static void Imgs_LoadTV()
    {
        Imgs_m_spriteTv = ASpriteLoader_LoadSprite((10<<16) + 8, -1);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Interface">
    private static void Interface_paintInterface(Graphics g)
    {
        if(TvScreen_m_TvStringEvent != -1)
        {
           // While a TV event is pending, the TV area is forced to repaint every frame, not just
           // once.
           RepaintFlags_m_repaintFlags |= 1;
        }
        
        if(Opponents_m_advice && !Opponents_m_adviceDone)
        {
            Opponents_paintHurryUp(g);
            // The hurry-up overlay is drawn before everything else, so every area is marked dirty
            // each frame it shows and the regions below repaint their part over it.
            RepaintFlags_m_repaintFlags |= 0xff;
        }
        else
        {
            Score_paintCombo(g);
        }
        
        // Each bit is cleared before its area is painted. The HUD frame goes first at 0,0 because
        // the TV, items, faces and bars are drawn on top of it.
        if((RepaintFlags_m_repaintFlags & 8) != 0) 
        {
            RepaintFlags_m_repaintFlags &= ~8;
            Interface_paintHud(g);
        }
        
        if((RepaintFlags_m_repaintFlags & 1) != 0 || TvScreen_m_showEventLogo)
        {
            RepaintFlags_m_repaintFlags &= ~1;
            TvScreen_paintTv(g);
            
        }
        
        // In state 14 the arrows are repainted every frame, whatever the flags say.
        if(StateMachine_GetCurrentState() == 14)
        {
            ItemsAI_paintArrows(g);
        }
        
        if((RepaintFlags_m_repaintFlags & 2) != 0)
        {
            RepaintFlags_m_repaintFlags &= ~2;
            ItemsAI_paintItems(g);
        }
        
        if((RepaintFlags_m_repaintFlags & 4) != 0)
        {
            RepaintFlags_m_repaintFlags &= ~4;
            Opponents_paintFaces(g);
            Opponents_paintBar(g);
        }
        
        Interface_paintBallsHud(g);
        
        if((RepaintFlags_m_repaintFlags & 0x20) != 0)
        {
            RepaintFlags_m_repaintFlags &= ~0x20;
            Level_paintBarPlayer(g);
        }
        
        Interface_paintBallsLeft(g);
        
        // Balls are painted only once a current ball is set.
        if(BingoAI_m_currentBall != 0)
        {
            BallsGraphics_paintBalls(g);
        }
        
        Interface_paintGlass(g);
        
        ItemsAI_paintBallsCover(g);
        
        if(Interface_m_paintArrowNewBall)
        {
            Interface_paintCurrentLabel(g); 
        }
        
        // Flag 0x10 forces a full repaint on the next frame
        if((RepaintFlags_m_repaintFlags & 0x10) != 0) 
        {
            RepaintFlags_m_repaintFlags |= 0xff;
        }
    }
    
    private static void Interface_paintHud(Graphics g)
    {
        ASprite map = Imgs_m_spriteHud;
        map.PaintFrame(g, 0, 0, 0, 0);
    }

    // </editor-fold>
    
    static Graphics GameBase_m_BBg;
    static Image GameBase_m_imageBufferCards;
    static byte BingoAI_m_currentBall;
    public static byte[] Gallery_m_animDataArrowRGal;
    public static byte[] Gallery_m_animDataArrowLGal;
    static int Game_m_currentStateActiveTicks;
    public static int Game_m_softKeyOk;
    public static int Game_m_softKeyCancel;
    static boolean Game_m_returnedFromInterrupt;
    public static int Help_m_helpType;
    public static int Help_m_currentHelpPage;
    public static int Help_m_lastPage;
    public static boolean Help_m_fromMainMenu;
    public static boolean Help_m_rePaintHelp;
    static byte[] Help_m_animDataHelp;
    static final int[] Help_k_animHelpControls;
    public static boolean Help_m_helpExit;
    static ASprite Imgs_m_spriteFont;
    static ASprite[] Imgs_m_spriteFonts;
    static ASprite Imgs_m_spriteCard;
    static ASprite Imgs_m_spriteHud;
    static ASprite Imgs_m_spriteBackground;
    static ASprite Imgs_m_spriteLogo;
    static ASprite Imgs_m_spriteSplash;
    static ASprite Imgs_m_spriteMisc;
    static ASprite Imgs_m_spriteKiss;
    static ASprite Imgs_m_spriteGlass;
    static ASprite Imgs_m_spriteAnimMisc;
    static ASprite Imgs_m_spriteBalls;
    static ASprite Imgs_m_spritePopupBack;
    static ASprite Imgs_m_spriteItems;
    static ASprite Imgs_m_spriteCombo;
    static ASprite Imgs_m_spriteHurry;
    static ASprite Imgs_m_spriteCharacters;
    static ASprite Imgs_m_spriteBackStory;
    static ASprite Imgs_m_spriteBackMap;
    static ASprite Imgs_m_spriteTitles;
    static ASprite Imgs_m_spriteSelectMap;
    static ASprite Imgs_m_spriteCongra;
    static ASprite Imgs_m_spriteCharPopup;
    static ASprite Imgs_m_spriteChar;
    static ASprite Imgs_m_spriteStageCursor;
    static ASprite Imgs_m_spriteTv;
    static ASprite Imgs_m_spriteGifts;
    static ASprite Imgs_m_spriteMiniballsMenu;
    static ASprite Imgs_m_spriteHelpControls;
    static int[] Imgs_backs;
    static int[] Imgs_inter;
    static int[] Imgs_maps;
    public static boolean Interface_m_paintArrowNewBall;
    public static boolean Opponents_m_adviceDone;
    public static boolean Opponents_m_advice;
    public static ASprite[] Popup_s_popAspArr;
    public static int RepaintFlags_m_repaintFlags;
    static byte[] Text_k_MapASCIItoASpriteFModuleArrayp;
    public static int TvScreen_m_TvStringEvent;
    public static boolean TvScreen_m_showEventLogo;
}
