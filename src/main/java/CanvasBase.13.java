import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CanvasBase
extends Canvas
implements Runnable,
CommandListener {
    static Graphics GameBase_m_BBg;
    static Image GameBase_m_imageBufferCards;
    static boolean BingoAI_m_isLine;
    static boolean BingoAI_m_is2Line;
    public static boolean Cursor_m_movingCursor;
    public static boolean FinalScene_m_activeScene;
    public static int Gallery_m_stateGallery;
    public static int Gallery_m_currentCharGal;
    public static int Gallery_m_currentCharPosColGal;
    public static int Gallery_m_currentCharPosRowGal;
    public static boolean Gallery_m_rePaintCharSelectGal;
    public static byte[] Gallery_m_animDataCharacter;
    public static byte[] Gallery_m_animDataArrowRGal;
    public static byte[] Gallery_m_animDataArrowLGal;
    public static int Help_m_helpType;
    static ASprite[] Imgs_m_spriteFonts;
    static ASprite Imgs_m_spriteBackground;
    static ASprite Imgs_m_spriteBalls;
    static ASprite Imgs_m_spriteCombo;
    static ASprite Imgs_m_spriteHurry;
    static ASprite Imgs_m_spriteCharacters;
    static ASprite Imgs_m_spriteBackStory;
    static ASprite Imgs_m_spriteTitles;
    static ASprite Imgs_m_spriteSelectMap;
    static ASprite Imgs_m_spriteChar;
    static ASprite Imgs_m_spriteStageCursor;
    static ASprite Imgs_m_spriteMiniballsMenu;
    static int[] Imgs_backs;
    public static int Level_m_playersFace;
    public static Card[] Level_m_playersCards;
    public static int Level_m_currentCardNumber;
    public static boolean Level_m_inGameCheatCodeInputing;
    public static int Level_m_currentLocation;
    public static int Level_m_blockedStage;
    public static int Level_m_blockedLocation;
    public static int Loading_m_step;
    public static int Loading_m_stepTotals;
    public static int Loading_m_currentState;
    static XPlayer Lobby__interactiv;
    static int Lobby__errorLevel;
    static boolean Lobby__bLobby;
    static int Lobby__gameSubState;
    static int Lobby__onlineGameCounter;
    static boolean Lobby__first_registration;
    public static int Lobby__gamePrevState;
    static String Lobby__LBuser;
    static String Lobby__LBcopy;
    static String Lobby__LBsrvName;
    static String Lobby__LBnewUser;
    static byte Lobby__LBindexUN;
    static byte Lobby__LBindexNR;
    static byte Lobby__keyIndex;
    static long Lobby__lobbyTimer;
    static int Lobby_lastKey;
    static boolean Lobby__LBpage;
    static boolean Lobby__onlineRefresh;
    static boolean Lobby_firstRetry;
    static long Lobby_requestStartTime;
    public static int Map_m_currentLevel;
    public static byte[] Menu_m_animSelectBall;
    public static int StoryStages_m_stage;
    public static boolean StoryStages_m_newUnlockFlashStage;
    public static int StoryStages_m_newUnlockStage;
    public static int SuddenEvents_m_Id;
    public static boolean SuddenEvents_m_event2Start;
    public static int[] SuddenEvents_k_stringsEvents;
    static byte[] Text_k_MapASCIItoASpriteFModuleArrayp;
    public static int TvScreen_m_TvStringEvent;
    /**
     * Handles cheat keys while cheat input is active. Each branch clears
     * Level_m_inGameCheatCodeInputing, so one key press applies one cheat and ends the input.
     */
    private static void Level_InGameCheatCode() {
        int c = 0;
        int i = 0;
        if (CanvasBase.Keys_IsKeyPressed(32)) {
            c = 0;
            while (c < 3) {
                i = 0;
                while (i < 9) {
                    // Crosses every cell of the current card that is not a free space and not yet
                    // crossed. Both m_crossed and m_out are set so the two arrays stay in step.
                    if (!CanvasBase.BingoAI_isFreeSpace(Level_m_playersCards[Level_m_currentCardNumber], i, c) && Level_m_playersCards[Level_m_currentCardNumber].m_crossed[i][c] == 0) {
                        CanvasBase.Level_m_playersCards[Level_m_currentCardNumber].m_crossed[i][c] = 1;
                        CanvasBase.Level_m_playersCards[Level_m_currentCardNumber].m_out[i][c] = 1;
                    }
                    ++i;
                }
                ++c;
            }
            // Key 32 covers all three rows, so both line flags are raised before the AI update.
            // Key 64 covers row 0 and sets neither flag. Key 128 covers rows 0 and 1 and sets only
            // the line flag.
            CanvasBase.BingoAI_m_isLine = true;
            CanvasBase.BingoAI_m_is2Line = true;
            CanvasBase.BingoAI_updateBingoAI();
            // The win path (stop timer, chat popup, state 17) runs only when BingoAI_chackAll
            // accepts the card after the marking.
            if (CanvasBase.BingoAI_chackAll(Level_m_playersCards[Level_m_currentCardNumber], false)) {
                CanvasBase.Cursor_m_movingCursor = true;
                CanvasBase.Timer_stopTimer();
                CanvasBase.Popup_animChating(Level_m_playersFace);
                CanvasBase.StateMachine_SwitchState(17);
            }
            // Only key 32 unlocks a stage. A blocked stage below 4 becomes the current stage, is
            // flagged to flash, and the block moves up by one.
            if (Level_m_blockedStage < 4) {
                StoryStages_m_newUnlockFlashStage = true;
                StoryStages_m_newUnlockStage = Level_m_blockedStage;
                StoryStages_m_stage = Level_m_blockedStage;
                Level_m_blockedStage = Level_m_blockedStage + 1;
            }
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(64)) {
            i = 0;
            while (i < 9) {
                if (!CanvasBase.BingoAI_isFreeSpace(Level_m_playersCards[Level_m_currentCardNumber], i, 0) && Level_m_playersCards[Level_m_currentCardNumber].m_crossed[i][0] == 0) {
                    CanvasBase.Level_m_playersCards[Level_m_currentCardNumber].m_crossed[i][0] = 1;
                    CanvasBase.Level_m_playersCards[Level_m_currentCardNumber].m_out[i][0] = 1;
                }
                ++i;
            }
            CanvasBase.BingoAI_updateBingoAI();
            if (CanvasBase.BingoAI_chackAll(Level_m_playersCards[Level_m_currentCardNumber], false)) {
                CanvasBase.Cursor_m_movingCursor = true;
                CanvasBase.Timer_stopTimer();
                CanvasBase.Popup_animChating(Level_m_playersFace);
                CanvasBase.StateMachine_SwitchState(17);
            }
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(128)) {
            c = 0;
            while (c < 2) {
                i = 0;
                while (i < 9) {
                    if (!CanvasBase.BingoAI_isFreeSpace(Level_m_playersCards[Level_m_currentCardNumber], i, c) && Level_m_playersCards[Level_m_currentCardNumber].m_crossed[i][c] == 0) {
                        CanvasBase.Level_m_playersCards[Level_m_currentCardNumber].m_crossed[i][c] = 1;
                        CanvasBase.Level_m_playersCards[Level_m_currentCardNumber].m_out[i][c] = 1;
                    }
                    ++i;
                }
                ++c;
            }
            CanvasBase.BingoAI_m_isLine = true;
            CanvasBase.BingoAI_updateBingoAI();
            if (CanvasBase.BingoAI_chackAll(Level_m_playersCards[Level_m_currentCardNumber], false)) {
                CanvasBase.Cursor_m_movingCursor = true;
                CanvasBase.Timer_stopTimer();
                CanvasBase.Popup_animChating(Level_m_playersFace);
                CanvasBase.StateMachine_SwitchState(17);
            }
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(256)) {
            CanvasBase.TvScreen_m_TvStringEvent = CanvasBase.SuddenEvents_k_stringsEvents[0];
            SuddenEvents_m_Id = 0;
            SuddenEvents_m_event2Start = true;
            CanvasBase.StateMachine_SwitchState(15);
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(512)) {
            CanvasBase.TvScreen_m_TvStringEvent = CanvasBase.SuddenEvents_k_stringsEvents[1];
            CanvasBase.SuddenEvents_m_Id = 1;
            CanvasBase.SuddenEvents_m_event2Start = true;
            CanvasBase.StateMachine_SwitchState(15);
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(2048)) {
            CanvasBase.TvScreen_m_TvStringEvent = CanvasBase.SuddenEvents_k_stringsEvents[2];
            CanvasBase.SuddenEvents_m_Id = 2;
            CanvasBase.SuddenEvents_m_event2Start = true;
            CanvasBase.StateMachine_SwitchState(15);
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(4096)) {
            CanvasBase.TvScreen_m_TvStringEvent = CanvasBase.SuddenEvents_k_stringsEvents[3];
            CanvasBase.SuddenEvents_m_Id = 3;
            CanvasBase.SuddenEvents_m_event2Start = true;
            CanvasBase.StateMachine_SwitchState(15);
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(8192)) {
            CanvasBase.TvScreen_m_TvStringEvent = CanvasBase.SuddenEvents_k_stringsEvents[4];
            CanvasBase.SuddenEvents_m_Id = 4;
            CanvasBase.SuddenEvents_m_event2Start = true;
            CanvasBase.StateMachine_SwitchState(15);
            Level_m_inGameCheatCodeInputing = false;
        } else if (CanvasBase.Keys_IsKeyPressed(16384)) {
            CanvasBase.TvScreen_m_TvStringEvent = CanvasBase.SuddenEvents_k_stringsEvents[5];
            CanvasBase.SuddenEvents_m_Id = 5;
            CanvasBase.SuddenEvents_m_event2Start = true;
            CanvasBase.StateMachine_SwitchState(15);
            Level_m_inGameCheatCodeInputing = false;
        }
    }

    /**
     * Starts a stepped load toward nextState. Loading_updateLoading then runs steps 0..baseSteps
     * and reports when done.
     */
    private static void Loading_initLoading(int nextState, int baseSteps, boolean addOneStep) {
        Loading_m_step = 0;
        Loading_m_currentState = nextState;
        Loading_m_stepTotals = baseSteps;
        CanvasBase.SpriteAnim_SetAnim(Menu_m_animSelectBall, 0);
    }

    /**
     * Runs one step of the load chosen by Loading_initLoading per call. The outer switch picks the
     * target state and the inner one picks the step. The step counter advances after the work is
     * done, so the bar drawn next shows the finished step.
     */
    private static boolean Loading_updateLoading() {
        switch (Loading_m_currentState) {
            case 7: {
                switch (Loading_m_step) {
                    case 0: {
                        // Drops the lobby object and the title and character sprites before the
                        // main menu assets are loaded.
                        Lobby__interactiv = null;
                        CanvasBase.Sound_InitializeSoundEffects$1385ff();
                        CanvasBase.Imgs_m_spriteTitles = null;
                        CanvasBase.Imgs_m_spriteCharacters = null;
                        break;
                    }
                    case 1: {
                        CanvasBase.Imgs_UnloadIngameImages();
                        break;
                    }
                    case 2: {
                        CanvasBase.Imgs_LoadMainMenu();
                        break;
                    }
                    case 3: {
                        CanvasBase.Imgs_LoadLogo();
                        break;
                    }
                    case 4: {
                        CanvasBase.Text_LoadPack(269418520, 24);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (Loading_m_step) {
                    case 0: {
                        CanvasBase.Menu_MenuInitialize();
                        CanvasBase.Imgs_LoadFontsMenu();
                        break;
                    }
                    case 1: {
                        CanvasBase.Imgs_LoadMisc();
                        break;
                    }
                    case 3: {
                        CanvasBase.Sound_InitializeSoundEffects$1385ff();
                        break;
                    }
                    case 4: {
                        CanvasBase.Text_LoadPack(269418496, 0);
                        CanvasBase.Text_LoadPack(269418497, 1);
                        break;
                    }
                }
                break;
            }
            case 10: {
                switch (Loading_m_step) {
                    case 0: {
                        // The buffer and its Graphics are created once and reused by later loads.
                        // Its 128x149 size matches the area Loading_paintLoading clears.
                        if (GameBase_m_imageBufferCards == null) {
                            GameBase_m_imageBufferCards = Image.createImage(128, 149);
                        }
                        if (GameBase_m_BBg == null) {
                            GameBase_m_BBg = GameBase_m_imageBufferCards.getGraphics();
                        }
                        CanvasBase.Text_LoadPack(269418500, 4);
                        CanvasBase.Text_LoadPack(269418499, 3);
                        break;
                    }
                    case 1: {
                        CanvasBase.Text_LoadPack(269418498, 2);
                        // Text pack ids here are base 269418496 plus the slot index, so location 0
                        // loads pack 269418503 into slot 7. Slot 24, loaded on the way back to
                        // state 7, is dropped here.
                        CanvasBase.Text_LoadPack(269418496 + 7 + Level_m_currentLocation, 7 + Level_m_currentLocation);
                        Text_UnloadPack(24);
                        break;
                    }
                    case 2: {
                        CanvasBase.Imgs_LoadInterface();
                        break;
                    }
                    case 3: {
                        Imgs_m_spriteBalls = CanvasBase.ASpriteLoader_LoadSprite(131072, -1);
                        Imgs_m_spriteCharacters = CanvasBase.ASpriteLoader_LoadSprite(655366, -1);
                        break;
                    }
                    case 4: {
                        Imgs_m_spriteCombo = CanvasBase.ASpriteLoader_LoadSprite(655365, -1);
                        Imgs_m_spriteHurry = CanvasBase.ASpriteLoader_LoadSprite(655367, -1);
                        break;
                    }
                    case 5: {
                        CanvasBase.Imgs_LoadItems();
                        CanvasBase.Imgs_LoadTV();
                        break;
                    }
                    case 6: {
                        CanvasBase.Imgs_LoadFontsGame();
                        break;
                    }
                    case 7: {
                        CanvasBase.Sound_InitializeSoundEffects$1385ff();
                        break;
                    }
                    case 8: {
                        CanvasBase.Level_newGame(false);
                        CanvasBase.ResourceManager_FreeResourceData();
                        break;
                    }
                }
                break;
            }
            case 23: {
                switch (Loading_m_step) {
                    case 0: {
                        CanvasBase.Imgs_UnloadIngameImages();
                        break;
                    }
                    case 1: {
                        CanvasBase.Text_LoadPack(269418502, 6);
                        if (FinalScene_m_activeScene) {
                            CanvasBase.Imgs_LoadCongra();
                        }
                        break;
                    }
                    case 2: {
                        Imgs_m_spriteSelectMap = CanvasBase.ASpriteLoader_LoadSprite(524289, -1);
                        break;
                    }
                    case 3: {
                        // Only the upper bound is clamped. A blockedLocation of 9 gives 8, which
                        // is then held at 6.
                        Map_m_currentLevel = Level_m_blockedLocation - 1;
                        if (Map_m_currentLevel >= 7) {
                            Map_m_currentLevel = 6;
                        }
                        CanvasBase.Map_setAnimSelecMap();
                        CanvasBase.Imgs_LoadStoryMap(Level_m_blockedLocation);
                        break;
                    }
                }
                break;
            }
            case 22: {
                switch (Loading_m_step) {
                    case 0: {
                        CanvasBase.Text_LoadPack(269418518, 22);
                        CanvasBase.Opponents_setRectAnim();
                        break;
                    }
                    case 1: {
                        CanvasBase.Imgs_LoadStoryCharSelection();
                        break;
                    }
                    case 2: {
                        Imgs_m_spriteFonts[2] = CanvasBase.ASpriteLoader_LoadSprite(65538, -1);
                        break;
                    }
                    case 3: {
                        // Set after font 2 is loaded in step 2, the same order
                        // Loading_paintLoading uses for font 0.
                        ASprite._map_char = Text_k_MapASCIItoASpriteFModuleArrayp;
                        break;
                    }
                    case 4: {
                        Imgs_m_spriteChar = CanvasBase.ASpriteLoader_LoadSprite(393216, -1);
                        break;
                    }
                    case 5: {
                        Imgs_m_spriteBackStory = CanvasBase.ASpriteLoader_LoadSprite(327680, -1);
                        break;
                    }
                }
                break;
            }
            case 24: {
                switch (Loading_m_step) {
                    case 0: {
                        CanvasBase.Imgs_UnloadIngameImages();
                        break;
                    }
                    case 1: {
                        CanvasBase.Imgs_LoadStoryStage$13462e();
                        break;
                    }
                    case 2: {
                        Imgs_m_spriteStageCursor = CanvasBase.ASpriteLoader_LoadSprite(131073, -1);
                        break;
                    }
                    case 3: {
                        Imgs_m_spriteTitles = CanvasBase.ASpriteLoader_LoadSprite(327681, -1);
                        break;
                    }
                    case 4: {
                        // Loaded only when null, so a background already in memory is kept even if
                        // Level_m_currentLocation has changed since.
                        if (Imgs_m_spriteBackground == null) {
                            Imgs_m_spriteBackground = CanvasBase.ASpriteLoader_LoadSprite(Imgs_backs[Level_m_currentLocation], -1);
                        }
                        break;
                    }
                }
                break;
            }
            case 26: {
                // Help type 0 loads the control images and type 1 the items. Any other value loads
                // the TV images. Each is a single step.
                if (Help_m_helpType == 0) {
                    switch (Loading_m_step) {
                        case 0: {
                            CanvasBase.Imgs_LoadHelpControls();
                            break;
                        }
                    }
                    break;
                }
                if (Help_m_helpType == 1) {
                    switch (Loading_m_step) {
                        case 0: {
                            CanvasBase.Imgs_LoadItems();
                            break;
                        }
                    }
                    break;
                }
                switch (Loading_m_step) {
                    case 0: {
                        CanvasBase.Imgs_LoadTV();
                    }
                    break;
                }
                break;
            }
            case 28: {
                // Gallery state 0 resets the selection to the first character and frees the gifts
                // and popup. Any other state loads the popup and gifts of the current character.
                if (Gallery_m_stateGallery == 0) {
                    switch (Loading_m_step) {
                        case 0: {
                            Gallery_m_currentCharGal = 0;
                            CanvasBase.Gallery_m_currentCharPosColGal = 0;
                            CanvasBase.Gallery_m_currentCharPosRowGal = 0;
                            CanvasBase.Gallery_m_rePaintCharSelectGal = true;
                            Gallery_m_stateGallery = 0;
                            CanvasBase.Imgs_UnloadGifts();
                            CanvasBase.Imgs_UnloadPopup();
                            break;
                        }
                        case 1: {
                            CanvasBase.Opponents_setRectAnim();
                            CanvasBase.Imgs_LoadCharSelection();
                            break;
                        }
                    }
                    break;
                }
                switch (Loading_m_step) {
                    case 0: {
                        // The popup index is offset by one from the gallery character index.
                        CanvasBase.Imgs_LoadPopup(1 + Gallery_m_currentCharGal);
                        break;
                    }
                    case 1: {
                        CanvasBase.Imgs_LoadGifts(Gallery_m_currentCharGal);
                        break;
                    }
                    case 2: {
                        CanvasBase.Text_LoadPack(269418519, 23);
                        break;
                    }
                    case 3: {
                        CanvasBase.SpriteAnim_SetAnim(Gallery_m_animDataCharacter, 0);
                        CanvasBase.SpriteAnim_SetAnim(Gallery_m_animDataArrowRGal, 10);
                        CanvasBase.SpriteAnim_SetAnim(Gallery_m_animDataArrowLGal, 11);
                        break;
                    }
                }
            }
        }
        Loading_m_step = Loading_m_step + 1;
        // Returns true exactly once, on the call that finishes step Loading_m_stepTotals, so a
        // load takes stepTotals + 1 calls (steps 0..stepTotals). A step number with no case only
        // advances the bar. Because the test is ==, further calls never return true again until
        // Loading_initLoading resets the step.
        if (Loading_m_step == Loading_m_stepTotals + 1) {
            // Background music starts only once the in-game load (state 10) has finished every
            // step.
            if (Loading_m_currentState == 10) {
                CanvasBase.Level_playBG();
            }
            return true;
        }
        return false;
    }

    private static void Loading_paintLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 128, 149);
        if (Loading_m_currentState != 2) {
            // Font 0 is loaded lazily. Loads targeting state 2 draw no text and never trigger it.
            if (Imgs_m_spriteFonts[0] == null) {
                Imgs_m_spriteFonts[0] = CanvasBase.ASpriteLoader_LoadSprite(65536, -1);
                ASprite._map_char = Text_k_MapASCIItoASpriteFModuleArrayp;
            }
            CanvasBase.Text_SetFont(0);
            CanvasBase.Text_SetPalette(0);
            CanvasBase.Text_DrawString(g, 9, 64, 104, 1);
        }
        // Width of one step on the 76-pixel bar, using integer division. With stepTotals 8 it is
        // 76 / 9 = 8, so the last step fills 72 pixels and the bar can stop short of its full
        // width.
        int c = 76 / (Loading_m_stepTotals + 1);
        g.setColor(5592405);
        g.fillRect(26, 119, 76, 5);
        g.setColor(8525077);
        g.fillRect(26, 119, c * (Loading_m_step + 1), 1);
        g.setColor(12067619);
        g.fillRect(26, 120, c * (Loading_m_step + 1), 1);
        g.setColor(15883356);
        g.fillRect(26, 121, c * (Loading_m_step + 1), 1);
        g.setColor(15883356);
        g.fillRect(26, 122, c * (Loading_m_step + 1), 1);
        g.setColor(12067619);
        g.fillRect(26, 123, c * (Loading_m_step + 1), 1);
        g.setColor(8525077);
        g.fillRect(26, 124, c * (Loading_m_step + 1), 1);
        ASprite sprite = Imgs_m_spriteMiniballsMenu;
        byte[] sequence = Menu_m_animSelectBall;
        // The ball sits at the leading edge of the filled part, on the middle rows of the bar.
        int x = 26 + c * (Loading_m_step + 1);
        int y = 121;
        int flags = 0;
        CanvasBase.SpriteAnim_PaintAnim(g, sprite, sequence, x, y, flags);
        // Called twice, so the ball advances two animation steps for every painted frame.
        CanvasBase.SpriteAnim_UpdateAnim(Imgs_m_spriteMiniballsMenu, Menu_m_animSelectBall, true);
        CanvasBase.SpriteAnim_UpdateAnim(Imgs_m_spriteMiniballsMenu, Menu_m_animSelectBall, true);
    }

    /**
     * Entering a substate always resets the online counter to -1.
     */
    private static void Lobby_SetOnlineSubState(int substate) {
        Lobby__gameSubState = substate;
        Lobby__onlineGameCounter = -1;
    }

    /**
     * Leaving for another game state restarts the online substate at 0. It also sets
     * Lobby__onlineRefresh so the next page is drawn in full.
     */
    private static void Lobby_SetGameState(int state) {
        Lobby__gameSubState = 0;
        Lobby__onlineGameCounter = -1;
        CanvasBase.StateMachine_SwitchState(state);
        Lobby__onlineRefresh = true;
    }

    /**
     * Login check, one substate per frame: 0 arms the retry flag, 1 sends the login, 2 polls until
     * a result is ready, 3 dispatches on the error code.
     */
    private static void Lobby_updateVerify() {
        switch (Lobby__gameSubState) {
            case 0: {
                Lobby_firstRetry = true;
                Lobby_SetOnlineSubState(1);
                break;
            }
            case 1: {
                Lobby_requestStartTime = System.currentTimeMillis();
                Lobby__interactiv.sendLogin(null);
                Lobby_SetOnlineSubState(2);
                break;
            }
            case 2: {
                Lobby__interactiv.handleLogin();
                // -1 is treated as still pending. Any other value moves on to dispatch.
                if (Lobby__interactiv.getLastError() != -1) {
                    Lobby_SetOnlineSubState(3);
                }
                // The cancel key is checked even on the frame the login reply arrives.
                // Lobby_SetGameState then resets the substate to 0, so a cancel in that frame wins
                // over the reply.
                if (!CanvasBase.Keys_IsKeyPressed(524288)) break;
                Lobby__interactiv.cancel();
                Lobby__bLobby = false;
                Lobby__interactiv.setUsername("");
                Lobby__interactiv.setPhoneNumber("");
                Lobby_SetGameState(7);
                break;
            }
            case 3: {
                Lobby__errorLevel = Lobby__interactiv.getLastError();
                switch (Lobby__errorLevel) {
                    // 0 means logged in. The server's name becomes the current user and the game
                    // moves to state 35.
                    case 0: {
                        Lobby__bLobby = true;
                        Lobby__LBuser = Lobby__interactiv.username;
                        Lobby_SetGameState(35);
                        break;
                    }
                    // Codes 2 and 4 both go to registration (state 32) with the first-registration
                    // flag set.
                    case 2: 
                    case 4: {
                        CanvasBase.Lobby__first_registration = true;
                        Lobby_SetGameState(32);
                        break;
                    }
                    // Code 5 clears the input fields and prefills the server's name. An empty name
                    // becomes null.
                    case 5: {
                        Lobby_resetInputLobby();
                        Lobby__LBsrvName = !"".equals(Lobby__interactiv.username) ? Lobby__interactiv.username : null;
                        // A missing name or one longer than 8 characters clears the page flag set
                        // by Lobby_resetInputLobby.
                        if (Lobby__LBsrvName == null || Lobby__LBsrvName.length() > 8) {
                            Lobby__LBpage = false;
                        }
                        Lobby_SetGameState(34);
                        break;
                    }
                    // Any other code goes to state 36 and records 31 as the state to come back to.
                    default: {
                        Lobby__gamePrevState = 31;
                        Lobby_SetGameState(36);
                    }
                }
            }
        }
    }

    /**
     * Resets name entry: 15 dashes as the empty new-name field, key and cursor indices to their
     * start values, and the input timer to zero.
     */
    private static void Lobby_resetInputLobby() {
        Lobby__LBnewUser = "---------------";
        // new String throws NullPointerException on a null argument, so Lobby__LBuser must be set
        // before this runs. The previous name is kept in Lobby__LBcopy before the field is
        // cleared.
        Lobby__LBcopy = new String(Lobby__LBuser);
        Lobby__LBuser = "";
        Lobby__LBpage = true;
        Lobby_lastKey = -1;
        Lobby__keyIndex = -1;
        Lobby__LBindexUN = 0;
        Lobby__LBindexNR = 0;
        Lobby__lobbyTimer = 0L;
    }

    /**
     * Draws only when a refresh is pending and then clears the flag, so a static page is drawn
     * once per state entry.
     */
    private static void Lobby_drawSimplePage(Graphics g, int stringID) {
        if (Lobby__onlineRefresh) {
            Lobby_drawBackground(g, 37, 50);
            // String 65555 is prefixed with a line built from strings 65554 and 59 and the total
            // high score.
            if (stringID == 65555) {
                CanvasBase.Text_DrawMultiLineString(g, String.valueOf(Text_GetString(65554)) + " " + Text_GetString(59) + Score_totalHighScore() + "\n" + Text_GetString(stringID), 64, 57, 126, 3);
            } else {
                CanvasBase.Text_DrawMultiLineString(g, stringID, 64, 57, 126, 3);
            }
            Lobby__onlineRefresh = false;
        }
    }

}
