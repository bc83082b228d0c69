import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase
extends Canvas
implements Runnable, CommandListener {

    /**
     * Difficulty is kept in 0..4 by the menu cycle below and mapped to strings 43..47 when drawn.
     */
    static GloftBING GameBase_m_midlet;
    static int BingoAI_m_columns;       // Columnas
    static int BingoAI_m_rows;          // Filas
    static boolean BingoAI_m_isLine;
    static boolean BingoAI_m_is2Line;
    static int Game_m_currentStateActiveTicks;
    static ASprite Imgs_m_spriteBackground;
    static ASprite Imgs_m_spriteKiss;
    static ASprite Imgs_m_spriteHurry;
    static ASprite Imgs_m_spriteCharacters;
    static ASprite Imgs_m_spriteTitles;
    public static int Level_m_playersFace;      // Cara del jugador actual
    public static Item[] Level_m_activeItems;
    public static Item[] Level_m_activeItemsKiss;
    public static Card[][] Level_m_opponentsCards;
    public static boolean Level_m_freePlay;
    public static boolean Level_m_randomMode;
    public static boolean Level_m_suddenEvents;
    public static int Level_m_difficulty;
    public static int Level_m_cardsCustom;
    public static int Level_m_oppCustom;
    public static int Level_m_itemsCustom;
    public static int Level_m_suddenEventsCustom;
    public static int Level_m_amountOpponents;  // Cantidad de oponentes
    public static int Level_m_cardsPerOpponents;
    public static int Level_m_currentLocation;  // Localización actual
    public static int Level_m_currentStage;     // Nivel actual
    public static int Level_m_blockedStage;
    public static int Level_m_blockedLocation;
    static XPlayer Lobby__interactiv;
    public static int Map_m_newUnlock;
    public static boolean Map_m_newUnlockFlash;
    public static boolean Menu_m_menuEnabled;
    public static int Menu_m_lastGameState;
    static int Menu_m_confirmIdString;
    static boolean Menu_m_mainMenu;
    static int Menu_m_currentId;
    static int Menu_m_currentItemTicksElapsed;
    static boolean Menu_m_animSelectOn;
    static boolean Menu_m_hasContinue;
    public static int[] Opponents_m_progressBar;
    public static int[] Opponents_m_face;
    public static boolean Opponents_m_adviceDone;
    public static boolean Opponents_m_advice;
    public static int[] Opponents_m_ticksAnimFace;
    public static boolean[] Opponents_m_isDabbing;
    public static boolean[] Opponents_m_isAbout2Win;
    public static byte[] Opponents_m_animBlinkBar;
    public static int Opponents_k_animBar;
    public static byte[] Opponents_m_animHurryUp;
    static int Opponents_k_animHurryUp;
    static byte[] Opponents_m_animDataKiss;
    static int Opponents_k_animKiss;
    static byte[] Opponents_m_animDataSelect;
    static int Opponents_k_animSelect;
    public static int RepaintFlags_m_repaintFlags;
    public static int StoryStages_m_firstBlockStage;
    public static boolean StoryStages_m_newUnlockFlashStage;
    public static int StoryStages_m_newUnlockStage;
    public static boolean Tutorial_m_activeTut;

    // Menus
    private static void Menu_ExcecuteMenuString(int param, int itemIndex) {
        Menu_m_currentItemTicksElapsed = 0;
        // While the select animation runs, any action only plays sound -1 and is dropped. The tick
        // counter above is still reset.
        if (Menu_m_animSelectOn) {
            Sound_PlaySound(-1);
            return;
        }
        switch (param) {
            case 2: {
                if (Menu_m_currentId == 1) {
                    Menu_m_menuEnabled = false;
                    Sound_SetEnabled(true);
                    Sound_SetEnabledMusic(true);
                    Sound_SetVibration(true);
                    break;
                }
                if (Menu_m_currentId == 6) {
                    Loading_initLoading(7, 5, true);
                    StateMachine_SwitchState(41);
                    break;
                }
                if (Menu_m_currentId == 9) {
                    Menu_m_menuEnabled = false;
                    Tutorial_m_activeTut = true;
                    Tutorial_initTutorial();
                    // The blocked stage is copied before location and stage are forced to 0 for
                    // the tutorial.
                    StoryStages_m_firstBlockStage = Level_m_blockedStage;
                    Level_m_currentLocation = 0;
                    Level_m_currentStage = 0;
                    Imgs_m_spriteTitles = ASpriteLoader_LoadSprite(327681, -1);
                    Imgs_m_spriteBackground = null;
                    Loading_initLoading(10, 9, true);
                    StateMachine_SwitchState(41);
                    break;
                }
                // Menu 8 is the confirm menu, so the action depends on which prompt it was opened
                // for.
                if (Menu_m_currentId != 8) break;
                switch (Menu_m_confirmIdString) {
                    case 10: {
                        Menu_m_menuEnabled = false;
                        Loading_initLoading(7, 5, true);
                        StateMachine_SwitchState(41);
                        break;
                    }
                    case 38: {
                        Menu_m_menuEnabled = false;
                        Menu_m_hasContinue = false;
                        // The story save runs with Level_m_blockedLocation at 0, and the in-memory
                        // value is put back right after. The restore must stay after
                        // Game_SaveStoryMode.
                        int ll = Level_m_blockedLocation;
                        Level_m_blockedLocation = 0;
                        Game_SaveStoryMode();
                        Level_m_blockedLocation = ll;
                        Menu_MenuPush(7);
                        break;
                    }
                    case 7: {
                        Menu_m_menuEnabled = false;
                        Game_GameExit();
                        break;
                    }
                    case 24: {
                        Menu_m_menuEnabled = false;
                        Sound_StopAllSounds();
                        Popup_clearPopAspArr();
                        Level_newGame(true);
                        Level_playBG();
                        StateMachine_SwitchState(12);
                    }
                }
                // Case 24 above is last in the inner switch, so its missing break does not fall
                // into other code.
                break;
            }
            case 3: {
                if (Menu_m_currentId == 1) {
                    Menu_m_menuEnabled = false;
                    Sound_SetEnabled(false);
                    Sound_SetEnabledMusic(false);
                    Sound_SetVibration(false);
                    break;
                }
                if (Menu_m_currentId == 6) {
                    Loading_initLoading(23, 4, true);
                    StateMachine_SwitchState(41);
                    break;
                }
                if (Menu_m_currentId == 9) {
                    Menu_m_menuEnabled = false;
                    Imgs_UnloadPopup();
                    Loading_initLoading(23, 4, true);
                    StateMachine_SwitchState(41);
                    break;
                }
                if (Menu_m_currentId != 8) break;
                Menu_MenuPop();
                break;
            }
            case 5: {
                Menu_MenuResume();
                break;
            }
            case 7: {
                // Only the first item acts; other indexes do nothing.
                if (itemIndex != 0) break;
                Menu_PushConfirmMenu(param, 0x22);
                break;
            }
            case 8: {
                if (itemIndex != 0) break;
                Level_m_freePlay = false;
                Menu_StartStoryModeContinue();
                break;
            }
            case 10: {
                Menu_PushConfirmMenu(param, 0x21);
                break;
            }
            case 11: {
                StateMachine_SwitchState(42);
                Menu_m_menuEnabled = false;
                break;
            }
            case 12: {
                // The XPlayer is created once and reused on later visits.
                if (Lobby__interactiv == null) {
                    Lobby__interactiv = new XPlayer(GameBase_m_midlet);
                }
                Lobby_SetGameState(31);
                Sound_StopMusic();
                break;
            }
            case 13: {
                Menu_m_menuEnabled = false;
                Loading_initLoading(28, 2, true);
                StateMachine_SwitchState(41);
                break;
            }
            case 15: {
                // After toggling, the music is restarted with the track for state 7 or 21. In
                // other states it stays silent.
                Sound_SetEnabledMusic(Sound_isEnabledMusic() == false);
                if (StateMachine_GetCurrentState() == 7) {
                    Sound_PlayMusic(0, true);
                }
                if (StateMachine_GetCurrentState() != 21) break;
                Sound_PlayMusic(6, false);
                break;
            }
            case 16: {
                Sound_SetVibration(!Sound_IsVibrationEnabled());
                // This vibrates right after toggling, so it only takes effect if vibration is now
                // on.
                Sound_Vibrate();
                break;
            }
            case 21: {
                Sound_SetEnabled(Sound_isEnabled() == false);
                if (StateMachine_GetCurrentState() != 7 && StateMachine_GetCurrentState() != 21) break;
                // Sound 0 is played only in states 7 and 21, after toggling.
                Sound_PlaySound(0);
                break;
            }
            case 24: {
                Menu_PushConfirmMenu(param, 0x20);
                break;
            }
            case 25: {
                StateMachine_SwitchState(43);
                Sound_StopMusic();
                break;
            }
            case 26: {
                Menu_MenuPush(4);
                break;
            }
            case 27: {
                Level_m_suddenEvents = true;
                Loading_initLoading(22, 6, true);
                StateMachine_SwitchState(41);
                break;
            }
            case 28: {
                Level_m_suddenEvents = false;
                Loading_initLoading(22, 6, true);
                StateMachine_SwitchState(41);
                break;
            }
            case 29: {
                Menu_MenuPush(12);
                break;
            }
            case 30: {
                Menu_MenuPush(13);
                break;
            }
            case 35: {
                Text_LoadPack(269418501, 5);
                // Records whether help was opened from menu 2. The help cases pass it on to
                // Help_initHelp.
                Menu_m_mainMenu = Menu_m_currentId == 2;
                Menu_MenuPush(11);
                break;
            }
            case 36: {
                Menu_m_menuEnabled = false;
                StateMachine_PushState(27);
                break;
            }
            case 37: {
                Menu_MenuPush(5);
                break;
            }
            case 38: {
                Level_m_freePlay = false;
                Menu_StartStoryMode();
                break;
            }
            case 39: {
                Menu_m_menuEnabled = false;
                // Random mode only when started from menu 12; other menus start a custom free
                // game.
                Level_m_randomMode = Menu_m_currentId == 12;
                Level_m_freePlay = true;
                Loading_initLoading(10, 9, true);
                StateMachine_SwitchState(41);
                break;
            }
            case 40: {
                // In menu 12 this is an on/off switch. Elsewhere it is a count that cycles
                // 0,1,2,3,0.
                if (Menu_m_currentId == 12) {
                    Level_m_suddenEvents = !Level_m_suddenEvents;
                    break;
                }
                ++Level_m_suddenEventsCustom;
                if (Level_m_suddenEventsCustom <= 3) break;
                Level_m_suddenEventsCustom = 0;
                break;
            }
            case 49: {
                ++Level_m_cardsCustom;
                if (Level_m_cardsCustom <= 2) break;
                // Cycles 1,2,1. It never returns to 0.
                Level_m_cardsCustom = 1;
                break;
            }
            case 50: {
                ++Level_m_oppCustom;
                if (Level_m_oppCustom <= 2) break;
                Level_m_oppCustom = 1;
                break;
            }
            case 51: {
                ++Level_m_itemsCustom;
                if (Level_m_itemsCustom <= 5) break;
                // Cycles 0..5 then back to 0.
                Level_m_itemsCustom = 0;
                break;
            }
            case 52: {
                ++Level_m_difficulty;
                if (Level_m_difficulty <= 4) break;
                Level_m_difficulty = 0;
                break;
            }
            case 327680: {
                Help_initHelp(0, Menu_m_mainMenu);
                StateMachine_SwitchState(41);
                break;
            }
            case 327681: {
                Help_initHelp(1, Menu_m_mainMenu);
                StateMachine_SwitchState(41);
                break;
            }
            case 327682: {
                Help_initHelp(2, Menu_m_mainMenu);
                StateMachine_SwitchState(41);
                break;
            }
            default: {
                CanvasBase.Console_Out(new StringBuffer().append("Unknown string index to excecute: ").append(param).toString());
            }
        }
    }

    private static void Menu_MenuResume() {
        Menu_m_menuEnabled = false;
        int newstate;
        // Only states 12 and 15 are resumed. From any other state the menu is disabled but the
        // state does not change.
        if (Menu_m_lastGameState == 12) {
            newstate = 12;
        } else if (Menu_m_lastGameState == 15) {
            newstate = 15;
        } else {
            return;
        }
        StateMachine_SwitchState(newstate);
    }

    private static void Menu_StartStoryModeContinue() {
        // The unlock markers are cleared so a loaded game shows no new-unlock flash. If the load
        // fails, the player goes to menu 7 instead.
        if (Game_LoadStoryMode()) {
            Map_m_newUnlock = -1;
            Map_m_newUnlockFlash = false;
            StoryStages_m_newUnlockStage = -1;
            StoryStages_m_newUnlockFlashStage = false;
            Loading_initLoading(23, 4, true);
            StateMachine_SwitchState(41);
        } else {
            Menu_MenuPush(7);
        }
    }

    private static void Menu_StartStoryMode() {
        // With a saved game present, starting a new story asks for confirmation first. Confirm id
        // 38 clears the continue and saves.
        if (Menu_m_hasContinue) {
            Menu_PushConfirmMenu(38, 0x3C);
        } else {
            Menu_MenuPush(7);
        }
    }

    private static void Menu_randomModeOptions$4e1e1109(Graphics g, int str_id, int line_tx, int a) {
        switch (str_id) {
            case 40: {
                Text_DrawString(g, Level_m_suddenEvents ? 41 : 42, 0x4F, line_tx, a);
                break;
            }
        }
    }

    private static void Menu_customModeOptions$4e1e1109(Graphics g, int str_id, int line_tx, int a) {
        String s = null;
        switch (str_id) {
            case 49: {
                s = new StringBuffer().append("").append(Level_m_cardsCustom).toString();
                break;
            }
            case 50: {
                s = new StringBuffer().append("").append(Level_m_oppCustom).toString();
                break;
            }
            case 51: {
                s = new StringBuffer().append("").append(Level_m_itemsCustom).toString();
                break;
            }
            case 40: {
                // A count of 0 is shown as string 42, the same text as sudden events off in random
                // mode.
                s = Level_m_suddenEventsCustom == 0 ? Text_GetString(42) : new StringBuffer().append("").append(Level_m_suddenEventsCustom).toString();
                break;
            }
            case 52: {
                // A difficulty outside 0..4 leaves stringId at 0.
                int stringId = 0;
                switch (Level_m_difficulty) {
                    case 0: stringId = 43; break;
                    case 1: stringId = 44; break;
                    case 2: stringId = 45; break;
                    case 3: stringId = 46; break;
                    case 4: stringId = 47; break;
                }
                Text_DrawString(g, stringId, 0x4F, line_tx, a);
                return;
            }
            // Unknown ids draw nothing.
            default: {
                return;
            }
        }
        Text_DrawString(g, s, 0x4F, line_tx, a);
    }

    // Opponents
    private static void Opponents_initOpp(int length) {
        // Arrays are reallocated with zeros, so progress, face timers and flags restart for each
        // game.
        Opponents_m_adviceDone = false;
        Opponents_m_advice = false;
        Opponents_m_progressBar = new int[length];
        Opponents_m_ticksAnimFace = new int[length];
        Opponents_m_isDabbing = new boolean[length];
        Opponents_m_isAbout2Win = new boolean[length];
        SpriteAnim_SetAnim(Opponents_m_animBlinkBar, Opponents_k_animBar);
        SpriteAnim_SetAnim(Opponents_m_animHurryUp, Opponents_k_animHurryUp);
    }

    private static void Opponents_paintHurryUp(Graphics g) {
        ASprite hurry = Imgs_m_spriteHurry;
        SpriteAnim_PaintAnim(g, hurry, Opponents_m_animHurryUp, 51, 59, 0);
        SpriteAnim_UpdateAnim(hurry, Opponents_m_animHurryUp);
        // Marks the advice as shown, which stops further bar-based advice.
        if (SpriteAnim_HasFinishedAnim(Opponents_m_animHurryUp)) {
            Opponents_m_adviceDone = true;
        }
    }

    private static void Opponents_paintRectAnim(Graphics g, int x, int y) {
        SpriteAnim_PaintAnim(g, Imgs_m_spriteCharacters, Opponents_m_animDataSelect, x, y, 0);
        SpriteAnim_UpdateAnim(Imgs_m_spriteCharacters, Opponents_m_animDataSelect, true);
    }

    private static void Opponents_setRectAnim() {
        SpriteAnim_SetAnim(Opponents_m_animDataSelect, Opponents_k_animSelect);
    }

    private static void Opponents_facesOpp(int length) {
        Opponents_m_face = new int[length];
        for (int n = 0; n < length; ++n) {
            // Slots start at -1, a value no face takes.
            Opponents_m_face[n] = -1;
        }
        // Pick a random face for each opponent, different from the player's and from the previous ones
        for (int n = 0; n < length; ++n) {
            // Retries until the face differs from the player's and from every earlier opponent.
            // There must be at least one such value the random call can return, or this never
            // ends.
            int nf = 1;
            while ((nf = Utils_NextRandom(nf, 7)) == Level_m_playersFace || Opponents_isFaceRepeat(n, nf)) {
                nf = 1;
            }
            Opponents_m_face[n] = nf;
        }
    }

    /**
     * length is the number of slots already filled. Only indexes below it are compared.
     */
    private static boolean Opponents_isFaceRepeat(int length, int nf) {
        for (int n = 0; n < length; ++n) {
            if (Opponents_m_face[n] != nf) continue;
            return true;
        }
        return false;
    }

    private static void Opponents_checkCards() {
        Card[][] opp = Level_m_opponentsCards;
        // With no opponents the card array is not read at all.
        if (Level_m_amountOpponents == 0) {
            return;
        }
        for (int n = 0; n < opp.length; ++n) {
            for (int i = 0; i < opp[n].length; ++i) {
                // The loop does not stop at the first hit. Every card that passes triggers the
                // popup and the state switch again.
                if (BingoAI_chackAll(opp[n][i], true)) {
                    Popup_animChating(Opponents_m_face[n]);
                    StateMachine_SwitchState(13);
                }
            }
        }
    }

    private static void Opponents_crossNumber(int numberCalled) {
        Card[][] opp = Level_m_opponentsCards;
        if (Level_m_amountOpponents == 0) {
            return;
        }
        for (int n = 0; n < opp.length; ++n) {
            for (int i = 0; i < opp[n].length; ++i) {
                Opponents_hasNumberAndCross(opp[n][i], numberCalled, n);
            }
        }
    }

    private static void Opponents_paintFaces(Graphics g) {
        ASprite character = Imgs_m_spriteCharacters;
        int n = 0;

        int max = Level_m_amountOpponents;
        while (n < max) {
            // Faces sit 31 pixels apart, e.g. opponent 2 at x = 7 + 2*31 = 69.
            int ix = 7 + n * 31;
            character.PaintFrame$3ecf9269(g, 6, ix, 117, 0);
            // A face flag lasts 5 ticks. Set at tick 10, it shows through tick 15 and clears at
            // tick 16.
            if (Opponents_m_ticksAnimFace[n] + 5 < Game_m_currentStateActiveTicks) {
                Opponents_m_isDabbing[n] = false;
                Opponents_m_isAbout2Win[n] = false;
            }
            if (Opponents_m_isDabbing[n]) {
                // Frames 18 onward are the alternate faces and frames 0 onward the normal ones.
                // Face 1 maps to frame 18 or 0, so faces must be 1 or more.
                character.PaintFrame$3ecf9269(g, 18 + (Opponents_m_face[n] - 1), ix, 117, 0);
                if (Opponents_m_ticksAnimFace[n] + 5 < Game_m_currentStateActiveTicks) {
                    Opponents_m_isDabbing[n] = false;
                }
                // Keeps requesting repaints while the face is animating, so it reverts on time.
                RepaintFlags_m_repaintFlags |= 4;
            } else if (Opponents_m_isAbout2Win[n]) {
                character.PaintFrame$3ecf9269(g, 18 + (Opponents_m_face[n] - 1), ix, 117, 0);
            } else {
                character.PaintFrame$3ecf9269(g, 0 + (Opponents_m_face[n] - 1), ix, 117, 0);
            }
            Opponents_paintOverFace(g, n, ix, 117);
            ++n;
        }
    }

    private static void Opponents_updateProgress() {
        int maxq;
        int n1;
        int nn;
        int countx;
        int n2;
        int n3;
        int countx2;
        int maxq2;
        // Before any line, an opponent with 4 or more marked cells in one row of any card raises
        // the advice. The free space is not counted.
        if (!BingoAI_m_isLine) {
            for (n2 = 0; n2 < Level_m_amountOpponents; ++n2) {
                maxq2 = 0;
                for (countx2 = 0; countx2 < Level_m_cardsPerOpponents; ++countx2) {
                    Card card = Level_m_opponentsCards[n2][countx2];
                    for (nn = 0; nn < BingoAI_m_rows; ++nn) {
                        countx = 0;
                        for (n3 = 0; n3 < BingoAI_m_columns; ++n3) {
                            if (BingoAI_isFreeSpace(card, n3, nn) || card.m_crossed[n3][nn] != 1 || card.m_out[n3][nn] != 1) continue;
                            ++countx;
                        }
                        if (countx <= maxq2) continue;
                        maxq2 = countx;
                    }
                }
                if (maxq2 < 4) continue;
                Opponents_m_advice = true;
            }
        } else if (!BingoAI_m_is2Line) {
            for (n2 = 0; n2 < Level_m_amountOpponents; ++n2) {
                maxq2 = 0;
                for (countx2 = 0; countx2 < Level_m_cardsPerOpponents; ++countx2) {
                    int zz = -1;
                    boolean b = false;
                    Card card = Level_m_opponentsCards[n2][countx2];
                    for (nn = 0; nn < BingoAI_m_rows; ++nn) {
                        int countx3 = 0;
                        for (n1 = 0; n1 < BingoAI_m_columns; ++n1) {
                            if (BingoAI_isFreeSpace(card, n1, nn) || card.m_crossed[n1][nn] != 1 || card.m_out[n1][nn] != 1) continue;
                            ++countx3;
                        }
                        // A row counts as complete at exactly 5 marked cells. zz keeps the last
                        // such row.
                        if (countx3 != 5) continue;
                        b = true;
                        zz = nn;
                    }
                    if (!b) continue;
                    maxq2 = 1;
                    for (nn = 0; nn < BingoAI_m_rows; ++nn) {
                        if (zz == nn) continue;
                        // Starting at 1 makes 4 marked cells in another row score 5, which meets
                        // the threshold below.
                        int countx4 = 1;
                        for (n3 = 0; n3 < BingoAI_m_columns; ++n3) {
                            if (BingoAI_isFreeSpace(card, n3, nn) || card.m_crossed[n3][nn] != 1 || card.m_out[n3][nn] != 1) continue;
                            ++countx4;
                        }
                        if (countx4 <= maxq2) continue;
                        maxq2 = countx4;
                    }
                }
                if (maxq2 < 5) continue;
                Opponents_m_advice = true;
            }
        }
        // The progress bar is each opponent's best card by total marked cells. Unlike the checks
        // above, it includes the free space.
        for (n2 = 0; n2 < Level_m_amountOpponents; ++n2) {
            maxq = 0;
            for (n1 = 0; n1 < Level_m_cardsPerOpponents; ++n1) {
                Card card = Level_m_opponentsCards[n2][n1];
                countx = 0;
                for (nn = 0; nn < BingoAI_m_rows; ++nn) {
                    for (countx2 = 0; countx2 < BingoAI_m_columns; ++countx2) {
                        if (card.m_crossed[countx2][nn] != 1 || card.m_out[countx2][nn] != 1) continue;
                        ++countx;
                    }
                }
                if (countx <= maxq) continue;
                maxq = countx;
            }
            Opponents_m_progressBar[n2] = maxq;
        }
        // Once the hurry-up animation has played, or advice is already on, the near-full bar check
        // is skipped.
        if (!Opponents_m_adviceDone && !Opponents_m_advice) {
            for (n2 = 0; n2 < Level_m_amountOpponents; ++n2) {
                // The bar within one of the maximum counts as about to win. For example, with a
                // maximum of 24, a bar of 23 raises the advice.
                if (Opponents_m_progressBar[n2] < Opponents_getMaxBar() - 1) continue;
                Opponents_m_advice = true;
            }
        }
    }

    private static void Opponents_paintOverFace(Graphics g, int column, int x, int y) {
        // Either item slot can draw the kiss over this face. Both draw the same animation in the
        // same place.
        if (Level_m_activeItems[0] != null) {
            Item item = Level_m_activeItems[0];
            if (item.haveKiss(column)) {
                SpriteAnim_PaintAnim(g, Imgs_m_spriteKiss, Opponents_m_animDataKiss, x, y, 0);
                RepaintFlags_m_repaintFlags |= 4;
            }
        }
        if (Level_m_activeItemsKiss[0] != null) {
            Item item = Level_m_activeItemsKiss[0];
            if (item.haveKiss(column)) {
                SpriteAnim_PaintAnim(g, Imgs_m_spriteKiss, Opponents_m_animDataKiss, x, y, 0);
                RepaintFlags_m_repaintFlags |= 4;
            }
        }
        // This advances on every call, whether or not a kiss was drawn. With 3 opponents painted,
        // the kiss advances 3 steps per paint.
        SpriteAnim_UpdateAnim(Imgs_m_spriteKiss, Opponents_m_animDataKiss, true);
    }

    private static void Opponents_setAnimKiss() {
        SpriteAnim_SetAnim(Opponents_m_animDataKiss, Opponents_k_animKiss);
    }
}
