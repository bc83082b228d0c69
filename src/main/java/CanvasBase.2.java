import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
    static final int[] CardGraphics_k_colorsCard;
    static final int[] CardGraphics_k_colorsCardLine;
    public static final boolean[] ChooseChar_k_isCharAGirl;
    static String[] Console_m_consoleLog;
    static int Console_m_consoleTextColor;
    static byte[] Cursor_m_animDataCursorIdle;
    static byte[] Cursor_m_animDataCross;
    static int[] Cursor_k_coloursCursorGreen;
    static int Cursor_k_maxColors;
    static boolean DebugCode_m_showFps;
    static boolean DebugCode_m_showMemory;
    static byte[] Drawing_m_animDataMenuSoftkey;
    static byte[] FinalScene_m_animFireworks1;
    static byte[] FinalScene_m_animFireworks2;
    static byte[] FinalScene_m_animFireworks3;
    static boolean Gallery_m_nextGift;
    public static byte[] Gallery_m_animDataCharacter;
    public static byte[] Gallery_m_animDataArrowRGal;
    public static byte[] Gallery_m_animDataArrowLGal;
    public static int Game_m_softKeyOk;
    public static int Game_m_softKeyCancel;
    static byte[] Help_m_animDataHelp;
    static final int[] Help_k_animHelpControls;
    static ASprite[] Imgs_m_spriteFonts;
    static int[] Imgs_backs;
    static int[] Imgs_inter;
    static int[] Imgs_maps;
    public static byte[] Interface_m_animDataSelecCard;
    public static byte[] Interface_m_animCurrentLabel;
    public static int[] Interface_FrameRect;
    static byte[] ItemsAI_m_animDataGlass;
    static byte[] ItemsAI_m_animDataItemsSel;
    public static boolean Level_m_inGameCheatCodeInputing;
    public static int Level_m_cardsCustom;
    public static int Level_m_oppCustom;
    public static int Level_m_amountCardsPlayer;
    public static int Level_m_amountItemsPlayer;
    public static int Level_m_amountOpponents;
    public static int Level_m_cardsPerOpponents;
    public static int Level_m_millSecPerBalls;
    public static int Level_m_blockedStage;
    public static int Level_m_blockedLocation;
    public static boolean Level_m_isGirl;
    public static boolean Level_m_dabAlways;
    public static int Level_k_frameBarRectPlayer;
    public static int Level_k_frameBarFillPlayer;
    public static byte[] Level_m_animBlinkBarPlayer;
    public static int Level_k_animBarPlayer;
    static boolean Lobby__bLobby;
    static boolean Lobby__first_registration;
    static String Lobby__LBuser;
    static String Lobby__LBcopy;
    static String Lobby__LBphone;
    static String Lobby__LBsrvName;
    static String Lobby__LBnewUser;
    static String[] Lobby__LBcharsUN;
    static char[] Lobby__LBusername;
    static char[] Lobby__LBnumber;
    static byte Lobby__keyIndex;
    static int Lobby_lastKey;
    static boolean Lobby__LBpage;
    static int Lobby__myRank;
    static int Lobby__myScore;
    static int Lobby__LDMaxItems;
    static boolean Lobby__onlineRefresh;
    static boolean Lobby_firstRetry;
    static byte[] Map_m_animSelectMap;
    static final int[] Map_k_cheatUnblockAll;
    static final int[] Map_k_cheatUnblock1Mode;
    public static byte[] Menu_m_animSuperLogo;
    public static byte[] Menu_m_animSelectBall;
    static boolean Menu_m_showIGPLabel;
    public static byte[] Opponents_m_animBlinkBar;
    public static int Opponents_k_animBar;
    public static byte[] Opponents_m_animHurryUp;
    static byte[] Opponents_m_animDataKiss;
    static int Opponents_k_animKiss;
    static byte[] Opponents_m_animDataSelect;
    static int Opponents_k_animSelect;
    public static byte[] Popup_m_animDataCharacterPopup;
    public static int Popup_m_animOld;
    public static String Popup_m_currentMsg2;
    public static ASprite[] Popup_s_popAspArr;
    public static byte[] ResourceManager_m_resourceData;
    static int ResourceManager_m_resourceCurrentPackage;
    public static int[][] Score_m_highScoreStages;
    public static int[][] Score_m_ballLeftStages;
    public static byte[] Score_m_animCombo;
    public static final int[][] Score_k_blockScoreStgs;
    public static final int[][] Score_k_blockScoreStgsClassic;
    public static boolean[][] Score_m_gifts;
    static boolean Sound_m_soundEnabled;
    static boolean Sound_m_musicEnabled;
    static boolean Sound_m_vibrationEnabled;
    public static int Sound_m_musicCurrentId;
    static int Sound_m_soundCurrentIndex;
    public static boolean Sound_m_noSound;
    public static boolean Sound_m_backNoMusic;
    public static boolean Sound_m_restartMusicIGP;
    static String[] Sound_m_soundFileNameIndex;
    static int[] Sound_m_soundFileDataIndex;
    static int[] StateMachine_m_stateStack;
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
    public static int TvScreen_m_TvStringEvent;
    public static boolean TvScreen_m_showEventLogo;
    public static boolean TvScreen_m_tvReset;
    public static byte[] TvScreen_m_animDataTv;
    static Random Utils_m_random;
    static int Utils_m_clipStackPos;
    static int[] Utils_m_clipStack;

    static
    {
        // Colour tables that nothing reads
        int[] cardColour_k_colorsHighlight  = {14255375, 15243562, 15249505, 15252864};
        CardGraphics_k_colorsCard           = new int[]{-301965366, -286940928, -300940706, -285550331, -301989888, -285836032,
                -292814616};
        CardGraphics_k_colorsCardLine       = new int[]{8627916, 15453576, 7232473, 16444822, 7895160, 15775615, 12089571};
        // One flag per selectable character: the first three are true, the last three false.
        ChooseChar_k_isCharAGirl            = new boolean[]{true, true, true, false, false, false};
        Console_m_consoleLog                = new String[16];
        Console_m_consoleTextColor          = 15790320;
        Cursor_m_animDataCursorIdle         = SpriteAnim_NewAnim();
        Cursor_m_animDataCross              = SpriteAnim_NewAnim();
        Cursor_k_coloursCursorGreen         = new int[]{11128752, 8176265, 4899424, 2211646};
        int[] cardColour_k_colorsHighlight2 = {9292003, 789114};
        Cursor_k_maxColors                  = 3;
        DebugCode_m_showFps                 = false;
        DebugCode_m_showMemory              = false;
        Drawing_m_animDataMenuSoftkey       = SpriteAnim_NewAnim();
        FinalScene_m_animFireworks1         = SpriteAnim_NewAnim();
        FinalScene_m_animFireworks2         = SpriteAnim_NewAnim();
        FinalScene_m_animFireworks3         = SpriteAnim_NewAnim();
        Gallery_m_nextGift                  = false;
        Gallery_m_animDataCharacter         = SpriteAnim_NewAnim();
        Gallery_m_animDataArrowRGal         = SpriteAnim_NewAnim();
        Gallery_m_animDataArrowLGal         = SpriteAnim_NewAnim();
        Game_m_softKeyOk                    = -1;
        Game_m_softKeyCancel                = -1;
        Help_m_animDataHelp                 = SpriteAnim_NewAnim();
        Help_k_animHelpControls             = new int[]{0, 1, 3, 4};
        Imgs_m_spriteFonts                  = new ASprite[5];
        Imgs_backs                          = new int[]{196608, 196609, 196610, 196611, 196612, 196613, 196614};
        Imgs_inter                          = new int[]{262144, 262145, 262146, 262147, 262148, 262149, 262150};
        Imgs_maps                           = new int[]{524288, 524290};
        Interface_m_animDataSelecCard       = SpriteAnim_NewAnim();
        Interface_m_animCurrentLabel        = SpriteAnim_NewAnim();
        Interface_FrameRect                 = new int[4];
        ItemsAI_m_animDataGlass             = SpriteAnim_NewAnim();
        ItemsAI_m_animDataItemsSel          = SpriteAnim_NewAnim();
        Level_m_inGameCheatCodeInputing     = false;
        Level_m_cardsCustom                 = 1;
        Level_m_oppCustom                   = 1;
        Level_m_amountCardsPlayer           = 2;
        Level_m_amountItemsPlayer           = 1;
        Level_m_amountOpponents             = 3;
        Level_m_cardsPerOpponents           = 1;
        // Value is in milliseconds, giving 7 seconds per ball.
        Level_m_millSecPerBalls             = 7000;
        Level_m_blockedStage                = 1;
        Level_m_blockedLocation             = 1;
        Level_m_isGirl                      = true;
        Level_m_dabAlways                   = false;
        Level_k_frameBarRectPlayer          = 17;
        Level_k_frameBarFillPlayer          = 14;
        Level_m_animBlinkBarPlayer          = SpriteAnim_NewAnim();
        Level_k_animBarPlayer               = 1;
        Lobby__bLobby                       = false;
        Lobby__first_registration           = false;
        Lobby__LBuser                       = "";
        Lobby__LBcopy                       = "";
        Lobby__LBphone                      = "";
        Lobby__LBsrvName                    = "GLOFTALX1";
        Lobby__LBnewUser                    = "";
        // Index is the keypad digit: each entry lists the characters that key cycles through,
        // ending with the digit itself.
        Lobby__LBcharsUN                    = new String[]
            {
                "0","_1","ABC2","DEF3","GHI4","JKL5","MNO6","PQRS7","TUV8","WXYZ9"
            };
        // The username holds at most 15 characters and the number at most 11.
        Lobby__LBusername                   = new char[15];
        Lobby__LBnumber                     = new char[11];
        Lobby__keyIndex                     = -1;
        Lobby_lastKey                       = -1;
        Lobby__LBpage                       = true;
        Lobby__myRank                       = -1;
        Lobby__myScore                      = -1;
        Lobby__LDMaxItems                   = 10;
        Lobby__onlineRefresh                = true;
        Lobby_firstRetry                    = false;
        Map_m_animSelectMap                 = SpriteAnim_NewAnim();
        // Entries are key flags from GameBase_GetKeyFlag: 32768 is '#', 65536 is '*', 64 is '1',
        // 16384 is '9', 4096 is '7' and 256 is '3'.
        Map_k_cheatUnblockAll               = new int[]{32768, 64, 16384, 4096, 256};
        Map_k_cheatUnblock1Mode             = new int[]{65536, 64, 16384, 4096, 256};
        Menu_m_animSuperLogo                = SpriteAnim_NewAnim();
        Menu_m_animSelectBall               = SpriteAnim_NewAnim();
        Menu_m_showIGPLabel                 = true;
        Opponents_m_animBlinkBar            = SpriteAnim_NewAnim();
        Opponents_k_animBar                 = 0;
        Opponents_m_animHurryUp             = SpriteAnim_NewAnim();
        Opponents_m_animDataKiss            = SpriteAnim_NewAnim();
        Opponents_k_animKiss                = 0;
        Opponents_m_animDataSelect          = SpriteAnim_NewAnim();
        Opponents_k_animSelect              = 2;
        Popup_m_animDataCharacterPopup      = SpriteAnim_NewAnim();
        Popup_m_animOld                     = -1;
        Popup_m_currentMsg2                 = "";
        Popup_s_popAspArr                   = new ASprite[8];
        ResourceManager_m_resourceData      = new byte[26122];
        ResourceManager_m_resourceCurrentPackage = -1;
        Score_m_highScoreStages             = new int[7][4];
        Score_m_ballLeftStages              = new int[7][4];
        Score_m_animCombo                   = SpriteAnim_NewAnim();
        // Rows are stages and columns match the [7][4] score arrays. Row 0 and column 0 are always
        // 0.
        Score_k_blockScoreStgs              = new int[][]
            {
                { 0,    0,    0,    0},
                { 0,  400,  400,  550},
                { 0,  650,  700,  800},
                { 0,  800,  800,  900},
                { 0,  920,  950, 1000},
                { 0, 1060, 1120, 1170},
                { 0, 1270, 1390, 1470}
            };
        Score_k_blockScoreStgsClassic       = new int[][]
            {
                { 0,    0,    0,    0},
                { 0,  400,  400,  450},
                { 0,  550,  600,  600},
                { 0,  650,  650,  750},
                { 0,  720,  750,  800},
                { 0,  860,  920,  920},
                { 0, 1020, 1140, 1230}
            };
        Score_m_gifts                       = new boolean[6][7];
        Sound_m_soundEnabled                = true;
        Sound_m_musicEnabled                = true;
        Sound_m_vibrationEnabled            = true;
        Sound_m_musicCurrentId              = -1;
        Sound_m_soundCurrentIndex           = -1;
        Sound_m_noSound                     = false;
        Sound_m_backNoMusic                 = false;
        Sound_m_restartMusicIGP             = true;
        // Parallel to Sound_m_soundFileDataIndex: both arrays must keep 9 entries in the same
        // order. Entries 6 and 7 refer to the same file.
        Sound_m_soundFileNameIndex          = new String[]
            {
                "/m_title.mid","/m_bgmusic1.mid", "/m_bgmusic2.mid", "/m_bgmusic3.mid","/m_bgmusic4.mid", "/m_bgmusic6.mid",
                "/vfx_bingo_f.wav","/vfx_bingo_f.wav","/vfx_bingo_m.wav"
            };
        Sound_m_soundFileDataIndex          = new int[]
            {
                851968, 851969, 851970, 851971, 851972, 851973, 917504, 917504, 917505
            };
        // Holds up to 10 states. A top of -1 means the stack is empty.
        StateMachine_m_stateStack           = new int[10];
        StateMachine_m_stateStackTop        = -1;
        StoryPopUps_m_stringDialog          = "";
        StoryPopUps_k_LocIntroMaxStrings    = new int[]{2, 1, 1, 1, 1, 1, 1};
        StoryPopUps_k_LocIntroStringIDs     = new int[]{458752, 524288, 589824, 655360, 720896, 786432, 851968};
        // Uses the same key flags as the map cheats, without the leading '#' or '*'.
        StoryStages_k_cheatActivate         = new int[]{64, 16384, 4096, 256};
        SuddenEvents_k_frameGLogo           = 5;
        SuddenEvents_k_frameJoker           = 6;
        SuddenEvents_k_frameJokerHA         = 7;
        SuddenEvents_k_stringsEvents        = new int[]{131072, 131073, 131074, 131075, 131076, 131077};
        Text_m_strings                      = new String[25][];
        Text_k_MapASCIItoASpriteFModuleArrayp = Text_GetMapASCIItoFModuleArray();
        Tutorial_m_stringTut                = "";
        Tutorial_m_animDataTips             = SpriteAnim_NewAnim();
        Tutorial_m_animDataTipsArrow        = SpriteAnim_NewAnim();
        TvScreen_m_TvStringEvent            = -1;
        TvScreen_m_tvReset                  = false;
        TvScreen_m_animDataTv               = SpriteAnim_NewAnim();
        Utils_m_random                      = new Random();
        // Holds 32 ints for saved clip data, with Utils_m_clipStackPos marking the position.
        Utils_m_clipStack                   = new int[32];
    }

    private static void GameBase_Init(Canvas m)
    {
        GameBase_m_canvas = m;
    }

    static void GameBase_Start()
    {
        // Repeated calls do nothing, so only one loop thread is ever started.
        if (GameBase_m_started)
        {
            return;
        }
        GameBase_m_started   = true;
        GameBase_m_loop      = true;
        GameBase_m_fpsStartTime = System.currentTimeMillis();
        GameBase_m_lastMs       = System.currentTimeMillis();
        // Game_GameStart runs before the canvas is shown and before the thread starts, so the
        // first painted frame and the first loop pass see initialised game state.
        Game_GameStart();
        Display.getDisplay(GameBase_m_midlet).setCurrent(GameBase_m_canvas);
        // The cast needs the canvas passed to GameBase_Init to implement Runnable, as CanvasBase
        // does; any other Canvas makes this line throw ClassCastException.
        Thread thread = new Thread((Runnable) GameBase_m_canvas);
        thread.start();
    }

    // Maps a device key code to the game's key bit flag
    private static int GameBase_GetKeyFlag(int keyCode)
    {
        // Negative codes fold onto their positive value, so the checks below treat 50 and -50 the
        // same.
        int absKeyCode = Math.abs(keyCode);
        if (absKeyCode >= 48 && absKeyCode <= 57)
        {
            // Digit keys 48..57 map to flags 32..16384. For example, 51 gives 32 << 3 = 256 and 57
            // gives 32 << 9 = 16384, so these bits never overlap the direction flags 2, 4, 8 and
            // 16.
            return 32 << (absKeyCode - 48);
        }
        if (absKeyCode == 42)
        {
            return 65536;
        }
        if (absKeyCode == 35)
        {
            return 32768;
        }
        if (absKeyCode == 20)
        {
            return 131072;
        }

        try
        {
            switch (absKeyCode)
            {
                case 1:
                {
                    return 2;
                }
                case 2:
                {
                    return 8;
                }
                case 5:
                {
                    return 16;
                }
                case 6:
                {
                    return 4;
                }
            }
        }
        catch (Exception catchEx)
        {
        }
        // Soft key codes 6, 21 and 202 give 524288, and 7, 22 and 203 give 262144.
        switch (absKeyCode)
        {
            case 6:
            case 21:
            case 202:
            {
                return 524288;
            }
            case 7:
            case 22:
            case 203:
            {
                return 262144;
            }
            default:
            {
                // Any code not matched above is logged and yields 0, which sets no key bit.
                Console_Out(new StringBuffer().append("Unknown key code:").append(keyCode).toString());
                return 0;
            }
        }
    }

    private static void GameBase_Exit()
    {
        // This only clears the loop flag. Nothing here stops the thread directly.
        GameBase_m_loop = false;
    }

    private static ASprite ASpriteLoader_LoadSprite(int resourceId, int options)
    {
        ResourceManager_LoadResource(resourceId);
        boolean loaded = false;
        ASprite sprite = null;
        // Retry after freeing pooled data until the sprite fits in memory
        do
        {
            try
            {
                sprite = new ASprite();
                sprite.Load$7dcce627(ResourceManager_m_resourceData, 0);
                loaded = true;
            }
            catch (OutOfMemoryError e)
            {
                ASprite.ResetPoolData();
                Console_GC();
            }
        }
        while (!loaded);
        return sprite;
    }

    private static void About_AboutInitialize()
    {
        About_m_aboutTextPosition = 0;
        ASprite sprite            = Imgs_m_spriteFonts[0];
        // "%1" in the about text is replaced with the version string.
        About_m_aboutString       = Text_Replace(Text_GetString(1376256), "%1", Game_m_version);
        // Wraps to 115 pixels. Element 0 of the result is read as the line count when painting.
        About_m_aboutSizes        = sprite.WraptextB$52f4462f(About_m_aboutString, 115);
    }

    private static void About_AboutUpdate()
    {
        About_m_aboutIncrement = 1;
        // 8196 combines the flag of key 56 (32 << 8) with flag 4. 130 combines the flag of key 50
        // (32 << 2) with flag 2. When both are down the second check wins and scrolling stops.
        if (Keys_IsKeyDown(8196))
        {
            About_m_aboutIncrement = 3;
        }
        if (Keys_IsKeyDown(130))
        {
            About_m_aboutIncrement = 0;
        }
        // The state switch is requested here, but this frame is still painted below.
        if (Keys_IsKeyPressed(524288))
        {
            StateMachine_SwitchState(7);
        }
        About_PaintAbout(GameBase_m_g);
    }

    private static void About_PaintAbout(Graphics graphics)
    {
        Utils_FillScreen(graphics, 0);
        Text_SetPalette(0);
        Text_DrawString(graphics, 36, 64, 14, 3);
        // The title is drawn before this clip so the scroll window does not cut it off. The clip
        // covers y 29 to 120.
        graphics.setClip(0, 29, 128, 91);
        Background_paintBackground(graphics);
        ASprite sprite   = Imgs_m_spriteFonts[0];
        int lineHeight   = sprite._line_spacing + sprite.GetFontHeight();
        short lineCount  = About_m_aboutSizes[0];
        // Draws the lines that can overlap the 91-pixel window, plus two spare. For example, with
        // lineHeight 13 this is 91 / 13 + 2 = 9 lines.
        int visibleLines = 91 / lineHeight + 2;
        int textHeight   = lineCount * lineHeight;
        // With lineHeight 13 and position 130, lastLine is 11, firstLine is 2, and line 2 is drawn
        // at y = 120 - 130 + 26 = 16, above the window top at 29 and therefore clipped.
        int lastLine     = About_m_aboutTextPosition / lineHeight + 1;
        int firstLine    = lastLine - visibleLines;
        if (firstLine < 0)
        {
            firstLine = 0;
        }
        // The text starts at y 120, the bottom edge of the clip window, and moves up by the
        // current increment each frame.
        sprite.DrawPageB(About_m_aboutString, About_m_aboutSizes, 64, 120 - About_m_aboutTextPosition + firstLine * lineHeight, firstLine,
                lastLine - firstLine, 17);
        // Restores the full-screen clip so later drawing this frame is not limited to the text
        // window.
        graphics.setClip(0, 0, 128, 149);
        About_m_aboutTextPosition += About_m_aboutIncrement;
        // Restart scrolling once the whole text has left the view
        if (About_m_aboutTextPosition > textHeight + 91 + lineHeight)
        {
            About_m_aboutTextPosition = 0;
        }
    }

    private static void Background_paintBackground(Graphics graphics)
    {
        Imgs_m_spriteBackground.PaintFrame$3ecf9269(graphics, 0, 0, 0, 0);
    }

    private static void Background_paintBackStage(Graphics graphics, int stage, int x, int y)
    {
        // Frame 0 is the shared background, so stage frames start at 1.
        Imgs_m_spriteBackground.PaintFrame$3ecf9269(graphics, 1 + stage, x, y, 0);
    }

    private static void BallsGraphics_paintBalls(Graphics graphics)
    {
        Text_SetFont(1);
        BallsGraphics_changePalette(BingoAI_m_currentBall);
        int shakeOffset = 0;
        // Shake the new ball for a short while after its animation ends
        if (SpriteAnim_HasFinishedAnim(BallsGraphics_m_animDataBallNew)
                && BallsGraphics_m_timeMoving + 300L > Timer_m_time)
        {
            shakeOffset = Utils_NextRandom(0, 3);
        }
        // The current ball is drawn only while balls remain, up to and including the last one.
        if (BingoAI_m_countBallsOut <= BingoAI_m_ballsTotal)
        {
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteBalls, BallsGraphics_m_animDataBallNew, 45, 2 - shakeOffset, 0);
            if (BingoAI_m_currentBall != 0 && !SpriteAnim_HasFinishedAnim(BallsGraphics_m_animDataBallNew))
            {
                Interface_animCurrent();
                BallsGraphics_m_timeMoving = Timer_m_time;
            }
            else
            {
                BallsGraphics_paintNumbersBalls(graphics, 49, 2 - shakeOffset + 8, BingoAI_m_currentBall);
            }
        }
        // History slot k (1 to 3) shows while k < countBallsOut <= ballsTotal + k, so older balls
        // stay visible for a few counts after the last draw.
        if (BingoAI_m_countBallsOut > 1 && BingoAI_m_countBallsOut <= BingoAI_m_ballsTotal + 1)
        {
            // Every ball shares one sprite, so the palette must be set again before each ball is
            // painted.
            BallsGraphics_changePalette(BingoAI_m_lastBallsShow[0]);
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteBalls, BallsGraphics_m_animDataBallRoll, 45, 2, 0);
            BallsGraphics_paintNumbersBalls(graphics, 29, 10, BingoAI_m_lastBallsShow[0]);
        }
        if (BingoAI_m_countBallsOut > 2 && BingoAI_m_countBallsOut <= BingoAI_m_ballsTotal + 2)
        {
            BallsGraphics_changePalette(BingoAI_m_lastBallsShow[1]);
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteBalls, BallsGraphics_m_animDataBallRoll, 25, 2, 0);
            BallsGraphics_paintNumbersBalls(graphics, 9, 10, BingoAI_m_lastBallsShow[1]);
        }
        if (BingoAI_m_countBallsOut > 3 && BingoAI_m_countBallsOut <= BingoAI_m_ballsTotal + 3)
        {
            BallsGraphics_changePalette(BingoAI_m_lastBallsShow[2]);
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteBalls, BallsGraphics_m_animDataBallRoll, 5, 2, 0);
            // At x -11 this ball is partly off the left edge.
            BallsGraphics_paintNumbersBalls(graphics, -11, 10, BingoAI_m_lastBallsShow[2]);
        }
        // Animations advance after painting, so each frame shows the state from before this
        // update.
        SpriteAnim_UpdateAnim(Imgs_m_spriteBalls, BallsGraphics_m_animDataBallNew);
        SpriteAnim_UpdateAnim(Imgs_m_spriteBalls, BallsGraphics_m_animDataBallRoll);
    }

    private static boolean BallsGraphics_hasAnimNewBallEnd()
    {
        return SpriteAnim_HasFinishedAnim(BallsGraphics_m_animDataBallNew);
    }
}
