import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class CanvasBase extends Canvas implements Runnable, CommandListener {
	static GloftBING GameBase_m_midlet;
	static Canvas GameBase_m_canvas;
	static boolean GameBase_m_paused;
	static int GameBase_m_elapsedTicks;
	static Graphics GameBase_m_g;

	static boolean BingoAI_m_isBingo;
	public static int CardAnimation_m_countAnimTicks;
	public static boolean CardAnimation_chekingCall;
	public static int ChooseChar_m_currentChar;
	public static int ChooseChar_m_currentCharPosCol;
	public static int ChooseChar_m_currentCharPosRow;
	public static boolean ChooseChar_m_rePaintCharSelect;
	public static boolean Cursor_m_movingCursor;
	public static boolean FinalScene_m_isfinal;
	public static boolean FinalScene_m_activeScene;
	public static int Gallery_m_stateGallery;
	public static int Gallery_m_currentCharGal;
	public static byte[] Gallery_m_animDataArrowRGal;
	public static byte[] Gallery_m_animDataArrowLGal;
	static ASprite Game_m_gLogo;
	static byte[] Game_m_animGLogo;
	static int Game_m_currentStateActiveTicks;
	static String Game_m_version;
	static boolean Game_m_rePaintAll;
	public static int Game_m_softKeyOk;
	public static int Game_m_softKeyCancel;
	static boolean Game_m_returnedFromInterrupt;
	public static boolean Help_m_fromMainMenu;
	public static boolean Help_m_helpExit;
	static ASprite[] Imgs_m_spriteFonts;
	static ASprite Imgs_m_spriteBackground;
	static ASprite Imgs_m_spriteLogo;
	static ASprite Imgs_m_spriteSplash;
	static ASprite Imgs_m_spriteMisc;
	static ASprite Imgs_m_spriteTitles;
	public static int ItemsAI_m_itemState;
	public static boolean Level_m_freePlay;
	public static int Level_m_currentMusic;
	public static int Level_m_amountOpponents;
	public static int Level_m_currentLocation;
	public static int Level_m_currentStage;
	public static int Level_m_blockedStage;
	public static int Level_m_blockedLocation;
	public static int Loading_m_currentState;
	static boolean Lobby__bLobby;
	static int Lobby__onlineGameCounter;
	static boolean Lobby__first_registration;
	static boolean Lobby__onlineRefresh;
	static boolean Lobby_firstRetry;
	static long Lobby_requestStartTime;
	public static boolean Map_m_rePaintMap;
	public static int Map_m_currentLevel;
	public static boolean Menu_m_menuEnabled;
	static int Menu_m_menuOkSoftkey;
	static int Menu_m_menuCancelSoftkey;
	static boolean Menu_m_showIGPLabel;
	static boolean Menu_m_hasContinue;
	public static boolean Opponents_m_advice;
	public static int[] Opponents_m_ticksAnimFace;
	public static boolean[] Opponents_m_isDabbing;
	public static boolean[] Opponents_m_isAbout2Win;
	public static byte[] Opponents_m_animHurryUp;
	public static String[] Popup_m_pagesStrings;
	public static int Popup_m_animPopupStart;
	public static int RepaintFlags_m_repaintFlags;
	public static int Score_m_comboMul;
	public static byte Score_m_highScoreModified;
	public static byte[] Score_m_animCombo;
	public static boolean[][] Score_m_gifts;
	public static int Sound_m_musicCurrentId;
	public static boolean Sound_m_backNoMusic;
	public static boolean Sound_m_restartMusicIGP;
	public static int StoryPopUps_m_indexStringDialog;
	public static int StoryPopUps_m_maxDialog;
	public static int StoryPopUps_m_countDialog;
	public static String StoryPopUps_m_stringDialog;
	public static final int[] StoryPopUps_k_LocIntroMaxStrings;
	public static final int[] StoryPopUps_k_LocIntroStringIDs;
	public static boolean StoryStages_m_rePaintStages;
	public static int StoryStages_m_stage;
	public static int SuddenEvents_m_Id;
	public static boolean SuddenEvents_m_Won;
	public static boolean SuddenEvents_m_isActive;
	public static int SuddenEvents_m_number2Check;
	public static boolean SuddenEvents_m_event2Start;
	public static long SuddenEvents_m_timeEventStart;
	public static long SuddenEvents_m_timeEventStop;
	public static String SuddenEvents_m_inputNum;
	public static boolean Tutorial_m_activeTut;
	public static int Tutorial_m_stringTutMax;
	public static String Tutorial_m_stringTut;
	public static int Tutorial_m_countTut;
	public static boolean Tutorial_m_itemExplain;
	public static byte[] TvScreen_m_animDataTv;

    /**
     * Runs one frame of the state machine. Within each state, substate 0 holds the entry setup,
     * substate 1 the per-frame paint and update, and substate 2 the teardown on leaving. States
     * that have no case for a substate do nothing in it.
     */
    private static void Game_GameUpdate(int state,int subState)
    {
        // While paused, no state logic runs. The pause ends only once the canvas is shown again.
        // The early return also skips the reset at the end of this method, so
        // Game_m_returnedFromInterrupt stays true through the next full frame. States use that
        // flag to repaint the whole screen.
        if( GameBase_m_paused )
        {
            if( ((Displayable) GameBase_m_canvas).isShown() )
            {
                Utils_FillScreen( GameBase_m_g, 0);
                GameBase_m_paused = false;
                Game_m_returnedFromInterrupt = true;
                Lobby__onlineRefresh = true;
                // 0xff sets all eight repaint flag bits, so every layer is redrawn after the
                // interrupt.
                RepaintFlags_m_repaintFlags |= 0xff;
                // Drops keys pressed while the game was hidden, so they do not act on the resumed
                // state.
                Keys_ClearAll();
            }
            // Yields to other threads while paused. Any exception from the yield is ignored.
            try        {   Thread.yield();    }
            catch(Exception e){}
            return;
        }

        // counts the frames spent in the update substate; reset on any other substate
        Game_m_currentStateActiveTicks = (subState == 1) ? Game_m_currentStateActiveTicks+1 : 0;

        // Counts every unpaused frame, whatever the state.
        Lobby__onlineGameCounter++;

        switch( state )
        {
        case 0://STATE_ROOT:
            switch( subState )
            {
            case 1:
                Utils_FillScreen( GameBase_m_g, 0);
                Game_m_version = Utils_GetMIDletVersion();
                ResourceManager_ResourceManagerInitialize();
                StateMachine_SwitchState(1);
                break;
            }
            break;

        case 1://Game_STATE_LOGO
            switch( subState )
            {
            case 1:
                Utils_FillScreen( GameBase_m_g, 0);
                // The first update frame sees ticks 1, because the counter was 0 in substate 0.
                // The sprite loads at tick 1, tick 2 only clears the screen, and the animation is
                // painted from tick 3 on.
                if( Game_m_currentStateActiveTicks == 1 )
                {
                    Game_m_gLogo = ASpriteLoader_LoadSprite( 786432, -1);
                    Game_m_animGLogo = SpriteAnim_NewAnim();
                }
                else
                if( Game_m_currentStateActiveTicks > 2 )
                {
                    SpriteAnim_PaintAnim( GameBase_m_g, Game_m_gLogo,Game_m_animGLogo, 64, 74, 0);
                    SpriteAnim_UpdateAnim( Game_m_gLogo, Game_m_animGLogo);
                }

                // Once the logo animation finishes, this loads only what the loading screen needs,
                // plus the saved story, high scores, gifts and settings.
                if( SpriteAnim_HasFinishedAnim(Game_m_animGLogo) )
                {
                    // load here a minimum of data needed to display state loading
                    Imgs_LoadMiniBallsMenu();
                    Imgs_LoadLogo();

                    // The menu offers the continue entry only when a story save was loaded.
                    Menu_m_hasContinue = Game_LoadStoryMode();
                    Game_LoadHiscore();
                    Game_LoadGifts();
                    Menu_m_showIGPLabel = true;
                    Game_LoadSettings();

                    // Paints logo frame 0 before leaving, so the last picture stays on screen
                    // during loading. It must come before the sprite reference is dropped below.
                    Game_m_gLogo.PaintFrame( GameBase_m_g, 0, 64, 74, 0);

                    StateMachine_SwitchState(2);

                    // Releases the logo sprite and animation before garbage collection, because
                    // they are not used again.
                    Game_m_gLogo = null;
                    Game_m_animGLogo = null;
                    System.gc();
                }
                break;
            }
            break;

        case 2://Game_STATE_LOADING_RESOURCES
            switch( subState )
            {
            case 0:
                Loading_initLoading(2,5,true);
                break;

            case 1:
                Loading_paintLoading(GameBase_m_g);
                if ( Loading_updateLoading() )
                {
                    StateMachine_SwitchState(3);
                }
                break;
            }
            break;

        // States 3 and 4 each spend one update frame and pass straight on; 3 goes to 4, then 4
        // goes to 5.
        case 3:
            switch( subState )
            {
            case 1:
                StateMachine_SwitchState(4);
                break;
            }
            break;

        case 4:
            switch( subState )
            {
            case 1:
                StateMachine_SwitchState(5);
                break;
            }
            break;

        case 5:
            switch( subState )
            {
            case 0:
                Menu_SetMenu(1);
                break;
            case 1:
                // The menu is re-enabled every frame. Leaving for the splash happens only when the
                // menu update disables it.
                Menu_m_menuEnabled = true;
                Menu_MenuPaint(GameBase_m_g);
                Menu_MenuUpdate();
                if( !Menu_IsEnabled() )
                {
                    StateMachine_SwitchState(6);
                }
                // Soft keys are set after the menu update, so they show the labels the update just
                // chose.
                Game_setSoftKey( Menu_m_menuOkSoftkey,Menu_m_menuCancelSoftkey);
                break;
            }
            break;

        case 6:// splash screen
            switch( subState )
            {
            case 0:
                Imgs_LoadSplash();
                Sound_PlayMusic( 0, false);
                IGP.initialize();
                Text_SetFont( 0);
                Keys_ClearAll();
                // falls through: the splash is painted from the first frame
            case 1:
                // A full repaint happens on the first update frame (ticks 0 after the
                // fall-through, then 1), or after an interrupt. After that only the text strip is
                // redrawn.
                if( Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2 )
                {
                    GameBase_m_g.setClip( 0, 0, 128, 149); // w*h
                    Imgs_m_spriteSplash.PaintFrame(GameBase_m_g, 0, 0, 0, 0);
                    Text_DrawString(GameBase_m_g, 82, 64, 122, 1);
                    Game_setSoftKey(-1, -1);
                }
                else
                {
                    // The clip covers only the text line at y 122, one pixel taller than the font,
                    // so the blink touches nothing else.
                    GameBase_m_g.setClip( 0, 122, 128, Text_GetHeight()+1); // w*h
                    // Blinks with a period of 8 frames. For elapsed ticks 0 to 3 modulo 8 the text
                    // is drawn, and for 4 to 7 the strip is filled over.
                    if(( GameBase_m_elapsedTicks%8) < 4 )
                    {
                        Text_DrawString( GameBase_m_g, 82, 64, 122, 1);
                    }
                    else
                    GameBase_m_g.fillRect( 0, 0, 128, 149);
                }

                // Leaving the splash frees its sprite. It then goes through loading state 41,
                // which switches to Loading_m_currentState once loading completes.
                if( Keys_IsKeyPressed( 132096) )
                {
                    Imgs_m_spriteSplash = null;
                    Loading_initLoading(7,5,true);
                    StateMachine_SwitchState(41);
                }
                break;
            }
            break;

        case 7://Game_STATE_MENU
            switch( subState )
            {
            case 0:
                // Sound_m_backNoMusic is consumed once. The About exit sets it, so coming back
                // from About leaves the music untouched.
                if ( !Sound_m_backNoMusic )
                    Sound_PlayMusic(0, true);
                else
                    Sound_m_backNoMusic = false;

                Tutorial_m_activeTut = false;
                Text_SetFont( 0);
                Menu_SetMenu(2);

                // After help, reopens menu 11 instead of the top level. The flag is cleared so
                // this happens only once.
                if ( Help_m_helpExit )
                {
                    Help_m_helpExit = false;
                    Menu_MenuPush(11);
                }

                Level_m_currentLocation = 0;

                // After the final scene, the About state is pushed rather than switched, so the
                // menu stays below it on the stack. The menu is disabled while About is on top.
                if( FinalScene_m_isfinal )
                {
                    Menu_m_menuEnabled = false;
                    StateMachine_PushState(27);
                    FinalScene_m_isfinal = false;
                }
                break;
            case 1:
                Menu_MenuPaint(GameBase_m_g);
                if( Menu_m_menuEnabled )
                    Game_setSoftKey( Menu_m_menuOkSoftkey,Menu_m_menuCancelSoftkey);
                Menu_MenuUpdate();
                break;
            }
            break;

        case 13:// popup over the level
            switch ( subState )
            {
            case 0:
                Text_SetFont( 0);
                ItemsAI_setAnimClose();
                Popup_initPopup();
                Timer_stopTimer();
                break;
            case 1:
                // While the combo or hurry-up animation is still running, only the level is
                // painted. The popup and its keys wait until the animation has finished. && binds
                // tighter than ||.
                if (  !SpriteAnim_HasFinishedAnim(Score_m_animCombo) && Score_m_comboMul > 1 ||
                      !SpriteAnim_HasFinishedAnim(Opponents_m_animHurryUp) && Opponents_m_advice  )
                {
                    Level_paintLevel( GameBase_m_g);
                }
                else
                {
                    // The whole screen is redrawn on the first two update frames or after an
                    // interrupt. Otherwise only the score strip is redrawn, and only when repaint
                    // bit 8 is set.
                    if ( Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2 )
                    {
                        GameBase_m_g.setClip( 0, 0, 128, 149); // w*h
                        RepaintFlags_m_repaintFlags |= 0xff;
                        Level_paintLevel( GameBase_m_g);
                    }
                    else
                    if ( ( RepaintFlags_m_repaintFlags & 8 ) != 0 )
                    {
                        GameBase_m_g.setClip( 0, 140, 128, 9); // stage score
                        Level_paintLevel( GameBase_m_g);
                        // Restores the full-screen clip before the popup paints over the level.
                        GameBase_m_g.setClip( 0, 0, 128, 149); // w*h
                    }
                    Popup_paintPopUp( GameBase_m_g, "", false);
                    Popup_keyUpdatePopup();
                    Game_setSoftKey( 11, -1);
                }
                break;
            case 2:
                Imgs_m_spriteTitles = null;
                break;
            }
            break;

        case 11://Game_STATE_STORY_DIALOG
            switch ( subState )
            {
            case 0:
                Text_SetFont( 0);
                Popup_initPopup();
                Timer_stopTimer();
                StoryPopUps_m_countDialog = 0;
                StoryPopUps_m_stringDialog = "";
                // Both tables are indexed by location, so they need an entry for every location
                // value.
                StoryPopUps_m_indexStringDialog = StoryPopUps_k_LocIntroStringIDs[Level_m_currentLocation];
                StoryPopUps_m_maxDialog = StoryPopUps_k_LocIntroMaxStrings[Level_m_currentLocation];
                break;
            case 1:
                // Ticks 1 to 3 show the intro animation, and the dialog starts at tick 4.
                if ( Game_m_currentStateActiveTicks < 4)
                {
                    StoryPopUps_paintIntroAnim( GameBase_m_g);
                }
                else
                {
                    StoryPopUps_paintPopUpsDialog(GameBase_m_g);
                    StoryPopUps_updatePopUpsDialog();

                    // On the last dialog, when it has at most 4 page strings, only the accept soft
                    // key is shown. Otherwise both keys appear once the popup opening animation
                    // reports -1.
                    if ( Popup_m_pagesStrings != null &&
                         StoryPopUps_m_countDialog == StoryPopUps_m_maxDialog - 1 &&
                         Popup_m_pagesStrings.length <= 4 )
                    {
                        Game_setSoftKey( 11, -1);
                    }
                    else
                    if ( Popup_m_pagesStrings != null )
                    {
                        if(  ( Popup_m_animPopupStart == -1 ) )
                            Game_setSoftKey( 11, 13);
                    }
                }
                break;
            case 2:
                Timer_resumeTimer();
                ItemsAI_setAnimOpen();
                Imgs_UnloadPopup();
                break;
            }
            break;

        case 18://Game_STATE_NEXT_LEVEL
            switch ( subState )
            {
            case 1:
                // In story mode the next level is checked and the popup state follows. In free
                // play the game returns to the menu through the loading state.
                if ( !Level_m_freePlay )
                {
                    Level_check4nextLevel();
                    StateMachine_SwitchState( 13);
                }
                else
                {
                    Loading_initLoading(7,5,true);
                    StateMachine_SwitchState(41);
                }
                break;
            }
            break;

        case 10:// chooses between the intro dialog and the game
            switch( subState )
            {
            case 1:
                // The intro dialog is shown only outside free play. That means in the tutorial, or
                // on stage 0 of the location just before Level_m_blockedLocation while
                // Level_m_blockedStage is 1. Everything else goes straight to the game.
                StateMachine_SwitchState( !Level_m_freePlay && ( Tutorial_m_activeTut ||
                         ( Level_m_currentStage == 0 &&
                           Level_m_blockedStage == 1 &&
                           Level_m_currentLocation == Level_m_blockedLocation - 1 ) )
                         ? 11 : 12);

                Text_SetFont( 1);
                Game_setSoftKey( -1, -1);
                break;
            }
            break;

        case 12://Game_STATE_GAME
            switch( subState )
            {
            case 0:
                // Music restarts only when the track differs, so coming back from a popup does not
                // restart the current tune.
                if ( Sound_m_musicCurrentId != Level_m_currentMusic )
                {
                    Sound_PlayMusic( Level_m_currentMusic, true);
                }
                Imgs_m_spriteTitles = null;
                Imgs_UnloadPopup();
                Cursor_m_movingCursor = true;
                Timer_resumeTimer();

                // This is the same condition as in the exit of state 15, written the other way
                // round; keep both in step.
                if ( !SuddenEvents_m_isActive || ( SuddenEvents_m_Id != 1 && SuddenEvents_m_Id != 0 )
                     && ( SuddenEvents_m_Id != 3 || SuddenEvents_m_inputNum != "" ))
                {
                    ItemsAI_setAnimOpen();
                }
                Drawing_setAnimMenuSoft();

                // The per-opponent arrays are reallocated on every entry to the game state. They
                // match the current opponent count and start cleared.
                Opponents_m_ticksAnimFace = new int[ Level_m_amountOpponents];
                Opponents_m_isDabbing = new boolean[Level_m_amountOpponents];
                Opponents_m_isAbout2Win = new boolean[ Level_m_amountOpponents];

                RepaintFlags_m_repaintFlags |= 0xff;
                break;

            case 1:
                Level_updateLevel();
                Level_paintLevel(GameBase_m_g);
                // Once bingo is reached, keys are ignored and the soft key is hidden.
                if ( !BingoAI_m_isBingo )
                    Level_keyUpdateLevel();

                Game_setSoftKey( BingoAI_m_isBingo ? -1 : 16, -1);
                break;
            }
            break;

        case 14://Game_STATE_GAME_ITEMS
            switch( subState )
            {
            case 0:
                Imgs_LoadPopupBack();
                ItemsAI_setAnimClose();
                ItemsAI_setAnimSelIdle();
                break;

            case 1:
                // When the tutorial is active and not explaining items, the tutorial takes over.
                // The return skips the soft key paint and the interrupt flag reset at the end of
                // this method.
                if( Tutorial_m_itemExplain || !Tutorial_m_activeTut )
                {
                    // The level is redrawn under the items on ticks 1 and 2, or when a full
                    // repaint was requested. The request is consumed here.
                    if ( Game_m_rePaintAll || Game_m_currentStateActiveTicks < 3 )
                    {
                        RepaintFlags_m_repaintFlags |= 0xff;
                        Level_paintLevel( GameBase_m_g);
                        Game_m_rePaintAll = false;
                    }

                    ItemsAI_paintAllItems(GameBase_m_g);
                    Game_setSoftKey(-1, -1);
                }
                else
                {
                    Tutorial_updateTutorial(true,false);
                    return;
                }
                break;

            case 2:
                Imgs_UnloadPopup();
                ItemsAI_m_itemState = 0;
                ItemsAI_setAnimOpen();
                break;
            }
            break;

        case 15://Game_STATE_SUDDEN_EVENTS
            switch( subState )
            {
            case 0:
                if ( Sound_m_musicCurrentId != Level_m_currentMusic )
                {
                    Sound_PlayMusic( Level_m_currentMusic, true);
                }
                Cursor_m_movingCursor = true;
                Timer_stopTimer();

                // Shifts the event start by the time spent outside it, so paused time is not
                // counted. For example, with the stop at 10000 ms and re-entry at 13000 ms, the
                // start moves 3000 ms later. A stop time of 0 means no stop was recorded.
                if ( SuddenEvents_m_timeEventStop != 0 )
                {
                    SuddenEvents_m_timeEventStart += System.currentTimeMillis() - SuddenEvents_m_timeEventStop;
                }

                ItemsAI_setAnimClose();
                Text_SetFont( 0);
                break;

            case 1:
                if ( SuddenEvents_m_event2Start )
                {
                    if ( !SpriteAnim_HasFinishedAnim(TvScreen_m_animDataTv) )
                    {
                        // After an interrupt all repaint bits are already set; otherwise only bit
                        // 1 is requested.
                        if ( !Game_m_returnedFromInterrupt )
                        {
                            RepaintFlags_m_repaintFlags |= 1;
                        }
                        Level_paintLevel( GameBase_m_g);
                        TvScreen_paintEventTV(GameBase_m_g);
                        Game_setSoftKey( -1, -1);
                    }
                    else
                    {
                        // start the new event
                        SpriteAnim_SetAnim(TvScreen_m_animDataTv, 1);
                        SuddenEvents_newEvent(SuddenEvents_m_Id);
                        StateMachine_SwitchState(13);
                        return;
                    }
                }
                else
                {
                    // the running event has ended
                    if ( SuddenEvents_updateEventsStopped(GameBase_m_g) )
                    {
                        SuddenEvents_m_Won = false;
                        // Event 1 stays active here and gets no end popup. Every other event
                        // closes and clears its number to check.
                        if ( SuddenEvents_m_Id != 1 )
                        {
                            SuddenEvents_setEndEvent2Popup( false);
                            StateMachine_SwitchState(13);
                            SuddenEvents_m_isActive = false;
                            SuddenEvents_m_number2Check = 0;
                        }
                    }
                }
                break;

            case 2:
                if(  !SuddenEvents_m_isActive || !( SuddenEvents_m_Id == 1 || SuddenEvents_m_Id == 0
                   || ( SuddenEvents_m_Id == 3 && SuddenEvents_m_inputNum == "" ) )  )
                {
                    ItemsAI_setAnimOpen();
                }
                break;
            }
            break;
        case 19:// dialog popup
            switch( subState )
            {
            case 0:
                Text_SetFont( 0);
                Popup_initPopup();
                Timer_stopTimer();

                StoryPopUps_m_countDialog = 0;
                StoryPopUps_m_stringDialog = "";
                break;
            case 1:
                if ( Popup_m_pagesStrings != null &&
                     StoryPopUps_m_countDialog == StoryPopUps_m_maxDialog - 1 &&
                     Popup_m_pagesStrings.length <= 4)
                {
                    Game_setSoftKey( 11, -1);
                }
                else
                if ( Popup_m_pagesStrings != null )
                {
                    if ( Popup_m_animPopupStart == -1 )
                        Game_setSoftKey( 11, 13);
                }

                StoryPopUps_paintPopUpsDialog( GameBase_m_g );
                StoryPopUps_updatePopUpsDialog();
                break;

            case 2:
                Timer_resumeTimer();
                ItemsAI_setAnimOpen();
                Imgs_UnloadPopup();
                break;
            }
            break;

        case 20://Game_STATE_TUTORIAL_DIALOG
            switch( subState )
            {
            case 0:
                Text_SetFont( 0);
                Popup_initPopup();
                ItemsAI_setAnimClose();
                Timer_stopTimer();
                Tutorial_m_countTut = 0;
                Tutorial_m_stringTut = "";
                break;
            case 1:
                if ( Popup_m_pagesStrings != null &&
                     Popup_m_pagesStrings.length <= 4 &&
                     Tutorial_m_countTut == Tutorial_m_stringTutMax - 1)
                {
                    Game_setSoftKey( 11, -1);
                }
                else
                if ( Popup_m_pagesStrings != null )
                {
                    if ( Popup_m_animPopupStart == -1 )
                        Game_setSoftKey( 11, 13);
                }

                Tutorial_paintTutorial(GameBase_m_g);
                Tutorial_updateKeyTutorial();
                break;

            case 2:
                Timer_resumeTimer();
                ItemsAI_setAnimOpen();
                Imgs_UnloadPopup();
                break;
            }
            break;

        case 17://Game_STATE_CARD_ANIM
            switch( subState )
            {
            case 0:
                ItemsAI_setAnimClose();
                Timer_stopTimer();
                CardAnimation_m_countAnimTicks = 0;
                CardAnimation_chekingCall = true;
                break;
            case 1:
                Level_paintLevel( GameBase_m_g);
                CardAnimation_paintCallAnim(GameBase_m_g);
                Game_setSoftKey(-1, -1);
                break;
            }
            break;

        case 36://Lobby_STATE_NETWORK_ERROR
            switch( subState )
            {
            case 1:
                // Within 5000 ms of the first retry request, the error page is not redrawn.
                if ( Lobby_firstRetry && System.currentTimeMillis() - Lobby_requestStartTime < 5000L )
                    Lobby__onlineRefresh = false;

                if ( Lobby__onlineRefresh )
                {
                    Lobby_drawBackground(GameBase_m_g,37,50);
                    Text_DrawMultiLineString(GameBase_m_g,65549,64,57,126,3);
                    Game_setSoftKey(-1, -1);
                    Drawing_PaintSoftkeys( GameBase_m_g,-1,-1,65540,65550);
                    // The page is drawn only once per refresh request. A resume from pause sets
                    // the request again.
                    Lobby__onlineRefresh = false;
                }
                Lobby_updateNetworkError();
                break;
            }
            break;


        case 38://Lobby_STATE_STATE_LEADERBOARD
            switch( subState )
            {
            case 1:
                Lobby_paintLeaderboard( GameBase_m_g );
                Lobby_updateLeaderboard();
                break;
            }
            break;

        case 32://Lobby_GAME_STATE_ASK_REGISTER
            switch( subState )
            {
            case 1:
                Lobby_drawSimplePage( GameBase_m_g,65538);
                Lobby_updateAskRegister();
                Game_setSoftKey(-1,-1);
                Drawing_PaintSoftkeys( GameBase_m_g,-1,-1,65561,65562);
                break;
            }
            break;

        //First time registration:
        case 33://Lobby_GAME_STATE_REGISTER
            switch( subState )
            {

            case 1:
                Lobby_paintRegister( GameBase_m_g );
                Lobby_updateRegister();
                break;
            }
            break;

        case 34://Lobby_GAME_STATE_NICK_TAKEN
            switch( subState )
            {
            case 1:
                Lobby_paintNickTaken( GameBase_m_g );
                Lobby_updateNickTaken();
                break;
            }
            break;

        case 35://Lobby_GAME_STATE_WELCOME_BACK
            switch( subState )
            {
            case 1:
                if ( Lobby__first_registration )
                    Lobby_drawNamedPage( GameBase_m_g,65543,65544);
                else
                    Lobby_drawNamedPage( GameBase_m_g,65545, -1);

                Game_setSoftKey(-1,-1);
                Drawing_PaintSoftkeys( GameBase_m_g,-1,-1,65540, -1);
                Lobby_updateWelcomeBack();
                break;
            }
            break;

        case 31:
            switch( subState )
            {
            case 1:
                // Lobby users go to the send-score question when the high score changed (value 1).
                // Otherwise they go straight to loading the leaderboard.
                if ( Lobby__bLobby )
                {
                    if ( Score_m_highScoreModified == 1 )
                    {
                        Lobby_SetGameState( 39);
                    }
                    else
                    {
                        Lobby_SetGameState( 37);
                    }
                }
                else
                {
                    Lobby_drawSimplePage( GameBase_m_g,65537);
                    Game_setSoftKey(-1,12);
                    Lobby_updateVerify();
                }
                break;
            }
            break;


        case 40://Lobby_STATE_SEND_SCORE
            switch( subState )
            {
            case 1:
                Lobby_paintSendScore( GameBase_m_g );
                Lobby_updateSendScore();
                break;
            }
            break;

        case 39://Lobby_STATE_ASK_SEND_SCORE
            switch( subState )
            {
            case 1:
                Lobby_drawSimplePage( GameBase_m_g, 65555);
                Lobby_updateAskSendScore();
                Game_setSoftKey(-1, -1);
                Drawing_PaintSoftkeys( GameBase_m_g,-1,-1,65561,65562);
                break;
            }
            break;

        case 37://Lobby_STATE_LOAD_LEADERBOARD
            switch( subState )
            {
            case 1:
                Lobby_drawSimplePage( GameBase_m_g, 65551);
                Game_setSoftKey(-1, 12);
                Lobby_updateLoadLeaderboard();
                break;
            }
            break;

        case 43://Game_STATE_HIGHSCORE
            switch( subState )
            {
            case 1:
                Score_paintHighscore(GameBase_m_g);
                Game_setSoftKey(-1, 12);
                if( Keys_IsKeyPressed( 524288) )
                {
                    Loading_initLoading(7,5,true);
                    StateMachine_SwitchState(41);
                }
                break;
            }
            break;

        case 41://Game_STATE_LOADING
            switch( subState )
            {
            case 0:
                Sound_StopAllSounds();
                break;
            case 1:
                Loading_paintLoading(GameBase_m_g);
                if ( Loading_updateLoading() )
                {
                    // Loading_m_currentState is the target given to Loading_initLoading before
                    // switching here.
                    StateMachine_SwitchState(Loading_m_currentState);
                }
                Game_setSoftKey(-1, -1);
                break;
            }
            break;

        case 25:
            switch( subState )
            {
            case 0:
                Menu_SetMenu(9);
                Imgs_LoadMainMenu();
                break;
            case 1:
                Menu_MenuPaint(GameBase_m_g);
                Menu_MenuUpdate();
                Game_setSoftKey( Menu_m_menuOkSoftkey,Menu_m_menuCancelSoftkey);
                break;
            }
            break;

        case 21:
            switch( subState )
            {
            case 0:
                Sound_StopAllSounds();
                Menu_SetMenu(3, true);

                if ( Help_m_helpExit )
                {
                    Help_m_helpExit = false;
                    Menu_MenuPush(11);
                }
                break;
            case 1:
                Menu_MenuPaint(GameBase_m_g);
                Menu_MenuUpdate();
                Game_setSoftKey( Menu_m_menuOkSoftkey,Menu_m_menuCancelSoftkey);
                break;
            }
            break;

        case 22://Game_STATE_CHOOSE_CHARACTER
            switch( subState )
            {
            case 0:
                ChooseChar_m_currentChar = 0;
                ChooseChar_m_currentCharPosCol = 0;
                ChooseChar_m_currentCharPosRow = 0;
                ChooseChar_m_rePaintCharSelect = true;
                break;
            case 1:
                ChooseChar_paintChooseChar(GameBase_m_g);
                ChooseChar_updateChooseChar();
                Game_setSoftKey( 11,12);
                break;
            case 2:
                Imgs_UnloadStoryModeImages();
                break;
            }
            break;


        case 28://Game_STATE_SHOW_CHARACTER
            switch( subState )
            {
            case 0:
                Sound_StopMusic();
                break;
            case 1:
                Gallery_paintGallery(GameBase_m_g);
                Gallery_updateGallery();
                // Accept is offered only in gallery state 0, and only when the shown character's
                // gift entry 1 is set.
                if (  Gallery_m_stateGallery == 0 &&
                     Score_m_gifts[Gallery_m_currentCharGal][1] )
                    Game_setSoftKey( 11, 12);
                else
                    Game_setSoftKey( -1, 12);
                break;
            case 2:
                Imgs_UnloadCharSelection();
                break;
            }
            break;
        case 29://Game_STATE_SEL_CHARACTER
            switch( subState )
            {
            case 0:
                Menu_SetMenu(6);
                break;
            case 1:
                Menu_MenuPaint(GameBase_m_g);
                Menu_MenuUpdate();
                Game_setSoftKey( Menu_m_menuOkSoftkey,Menu_m_menuCancelSoftkey);
                break;
            }
            break;

        case 23://Game_STATE_MAP
            switch( subState )
            {
            case 0:
                SpriteAnim_SetAnim( Gallery_m_animDataArrowRGal,10);
                SpriteAnim_SetAnim( Gallery_m_animDataArrowLGal,11);


                Map_m_rePaintMap = true;
                Sound_PlayMusic( 0, true);
                break;
            case 1:
                if( FinalScene_m_activeScene )
                {
                    FinalScene_paintScene(GameBase_m_g);
                }
                else
                {
                    Map_paintMap(GameBase_m_g);
                    Map_updateMap();
                    // Locations at or past Level_m_blockedLocation cannot be entered, so only the
                    // back key is shown.
                    if ( Map_m_currentLevel >= Level_m_blockedLocation )
                    {
                        Game_setSoftKey(-1, 12);
                    }
                    else
                    {
                        Game_setSoftKey( 11, 12);
                    }
                }
                break;
            case 2:
                Sound_StopMusic();
                Imgs_UnloadStoryMapImages();
                break;
            }
            break;

        case 24://Game_STATE_SHOW_STAGES
            switch( subState )
            {
            case 0:
                StoryStages_m_rePaintStages = true;
                // Location 0 always starts at stage 0. Other locations start one below the blocked
                // stage; for example, Level_m_blockedStage 3 gives stage 2.
                if ( Level_m_currentLocation == 0 )
                {
                    StoryStages_m_stage = 0;
                }
                else
                {
                    StoryStages_m_stage = Level_m_blockedStage - 1;
                }
                break;
            case 1:
                StoryStages_paintStages(GameBase_m_g);
                StoryStages_updateStages();
                Game_setSoftKey( 11, 12);
                break;
            case 2:
                Imgs_UnloadStoryStage();
                break;
            }
            break;

        case 27://Game_STATE_SHOW_ABOUT
            switch( subState )
            {
            case 0:
                Text_LoadPack(269418517,21);
                About_AboutInitialize();
                break;
            case 1:
                About_PaintAbout(GameBase_m_g);
                About_AboutUpdate();
                Game_setSoftKey( -1, 12);
                break;

            case 2:
                // Makes the menu entry keep the current music instead of restarting it.
                Sound_m_backNoMusic = true;
                break;
            }
            break;

        case 26://Game_STATE_SHOW_HELP
            switch( subState )
            {
            case 0:
                SpriteAnim_SetAnim( Gallery_m_animDataArrowRGal,10);
                SpriteAnim_SetAnim( Gallery_m_animDataArrowLGal,11);
                Sound_StopMusic();
                break;
            case 1:
                Help_paintHelp(GameBase_m_g);
                Help_updateKeyHelp();
                Game_setSoftKey(-1, Menu_m_menuCancelSoftkey);
                break;
            case 2:
                Imgs_UnloadHelpControls();
                if ( Help_m_fromMainMenu )
                {
                    Imgs_UnloadItems();
                    Imgs_UnloadTV();
                }
                break;
            }
            break;
        case 42: //Game_STATE_IGP_LOBBY
            switch( subState )
            {
            // Releases the sprite pool, background, logo, misc sprite and font slots 0 and 2, then
            // collects garbage. Settings are saved before the IGP screen starts.
            case 0:
                Sound_m_restartMusicIGP = true;
                ASprite.ResetPoolData();
                Imgs_m_spriteBackground = null;
                Imgs_m_spriteFonts[2] = null;
                Imgs_m_spriteFonts[0] = null;
                Imgs_m_spriteLogo = null;
                Imgs_m_spriteMisc = null;
                Game_setSoftKey( -1, -1);
                Console_GC();
                Menu_m_showIGPLabel = false;
                Game_SaveSettings();
                Sound_StopAllSounds();
                IGP.initialize();
                IGP.enterIGP(Text_GetString(9));
                break;
            case 1:
                // translate the pressed key into the IGP key code
                int key = 0;

                // The first pressed key in this order wins. Two different key masks both map to
                // code 25.
                if( Keys_IsKeyPressed( 2) )
                    key = 21;
                else
                if( Keys_IsKeyPressed( 4) )
                    key = 32;
                else
                if( Keys_IsKeyPressed( 8) )
                    key = 23;
                else
                if( Keys_IsKeyPressed( 16) )
                    key = 24;
                else
                if( Keys_IsKeyPressed( 262144))
                    key = 25;
                else
                if( Keys_IsKeyPressed( 131072))
                    key = 25;
                else
                if( Keys_IsKeyPressed( 524288))
                    key = 26;
                else
                if( Keys_IsKeyPressed( 32) )
                    key = 1;
                else
                if( Keys_IsKeyPressed( 64) )
                    key = 2;
                else
                if( Keys_IsKeyPressed( 128) )
                    key = 3;
                else
                if( Keys_IsKeyPressed( 256) )
                    key = 4;
                else
                if( Keys_IsKeyPressed( 512) )
                    key = 5;
                else
                if( Keys_IsKeyPressed( 1024) )
                    key = 6;
                else
                if( Keys_IsKeyPressed( 2048) )
                    key = 7;
                else
                if( Keys_IsKeyPressed( 4096) )
                    key = 8;
                else
                if( Keys_IsKeyPressed( 8192) )
                    key = 9;
                else
                if( Keys_IsKeyPressed( 16384) )
                    key = 10;
                else
                if( Keys_IsKeyPressed( 32768) )
                    key = 11;

                boolean IGPEnded = IGP.updateIGP(key);
                IGP.paintIGP(GameBase_m_g);

                // Restarts the music once, after the IGP state leaves 0. The flag set on entry
                // prevents repeats.
                if ( IGP.CurrentState != 0 && Sound_m_restartMusicIGP )
                {
                    Sound_PlayMusic(0, false);
                    Sound_m_restartMusicIGP = false;
                }

                // A pending platform request is sent and then the game exits. A failed request is
                // ignored. The field is cleared first, so it is never sent twice.
                if( IGP.URLPlatformRequest != null )
                {
                    try
                    {
                        ((MIDlet)GameBase_m_midlet).platformRequest(IGP.URLPlatformRequest);
                    }
                    catch( Exception ex ) {}
                    IGP.URLPlatformRequest = null;
                    Game_GameExit();
                }

                if( IGPEnded )
                {
                    Loading_initLoading(7,5,true);
                    StateMachine_SwitchState(41);
                }
                Game_setSoftKey( -1, -1);
                break;
            case 2:
                // Reloads the misc sprite that was released on entry.
                Imgs_LoadMisc();
                Console_GC();
                break;
            }
            break;

        case 30://Lobby_GAME_STATE_GO_PLAY
            switch( subState )
            {
            case 1:
                Lobby_drawSimplePage( GameBase_m_g,65563);
                Game_setSoftKey(-1, -1);
                Drawing_PaintSoftkeys( GameBase_m_g,-1,12,65540,-1);

                if ( Keys_IsKeyPressed( 394240 ) )
                    // play
                    Lobby_SetGameState( 31);
                else
                if ( Keys_IsKeyPressed( 524288 ) )
                    // back to the menu
                    Lobby_SetGameState( 7);

                break;
            }
            break;
        }

        // Soft keys are painted every frame from the values the state set above. States that
        // return early skip this.
        Drawing_PaintSoftkeys(GameBase_m_g, Game_m_softKeyOk, Game_m_softKeyCancel, -1, -1);

        // Keeps the interrupt flag for exactly one full frame after a resume.
        Game_m_returnedFromInterrupt = false;
    }
}
