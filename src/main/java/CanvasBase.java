import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Every field in this class is static, so all instances share one copy, and values stay set for as
 * long as the class is loaded. A second CanvasBase, or a restart inside the same VM, starts from
 * whatever the previous run left behind. Anything that must begin fresh has to be reset
 * explicitly. Each field name begins with the group it belongs to (GameBase_, BingoAI_, Menu_ and
 * so on), and the block banners follow the same grouping.
 */
public final class CanvasBase extends Canvas implements Runnable, CommandListener {
   static  GloftBING GameBase_m_midlet; 
   static  Canvas GameBase_m_canvas;    

    
    /**
     * Like every field here without an initializer, these flags start false. Numeric fields start
     * at 0 and references at null, so code that reads a field before it is assigned sees those
     * defaults.
     */
    static  boolean GameBase_m_started;                  
    static  boolean GameBase_m_paused;                   
    static  boolean GameBase_m_loop;             
    
   static  long GameBase_m_now;                         
   /**
    * Millisecond values are held in long. An int tops out at 2,147,483,647 ms, about 24.8 days,
    * and then wraps to a negative number, which would break any subtraction of one time from
    * another.
    */
   static  long GameBase_m_elapsedMillis;               
   static  long GameBase_m_totalTimeElapsedMillis;      
   static  long GameBase_m_lastPaint;
    
    static  int GameBase_m_fpsCount;                     
    static  int GameBase_m_fpsCalculated;                
    static  long GameBase_m_fpsStartTime;                
    
    /**
     * This field is not final, so it can be changed at run time. It starts at 2000.
     */
    static  long GameBase_m_fpsUpdateInterval = 2000L;    
    
    static  long GameBase_m_lastMs;                      
    static  int GameBase_m_elapsedTicks;                 
    
    static  long GameBase_m_frame_over_time;             
    
   static  Graphics GameBase_m_g;                       
   static  Graphics GameBase_m_BBg;                     
    
   static  Image GameBase_m_imageBufferCards;          
    
    static  boolean GameBase_m_noPlayMusic = false;

    
    /**
     * This is the only flag in the GameBase group that starts true; the others start false.
     */
    static  boolean GameBase_m_firstPass = true;

    static  boolean GameBase_m_pauseApp = false;
    
    
/*##    About    ##*/

   static int About_m_aboutIncrement = 1;
    /**
     * Each entry is a short, limited to -32768 to 32767.
     */
    static short About_m_aboutSizes[];
    static String About_m_aboutString; 
    static int About_m_aboutTextPosition;
    
    

/*##    BallsGraphics    ##*/

   static byte[] BallsGraphics_m_animDataBallNew = SpriteAnim_NewAnim();
   /**
    * These initializers run once, when the class is initialized, in the order they appear in the
    * source. The arrays therefore exist before any instance is created and before any code in this
    * class runs.
    */
   static byte[] BallsGraphics_m_animDataBallRoll = SpriteAnim_NewAnim();

/**
 *      Variables used to smooth the ball roll
 */
static long        BallsGraphics_m_timeMoving;



/*##    BingoAI    ##*/

    static int             BingoAI_m_columns;
    static  int             BingoAI_m_rows;
    /**
     * A byte holds -128 to 127. A count above 127 stored here wraps to a negative value; for
     * example, 128 reads back as -128.
     */
    static  byte            BingoAI_m_ballsTotal;

    static int             BingoAI_m_ballOpp;
    static  int             BingoAI_m_timeOpp;
    static  byte[]          BingoAI_m_lastBalls;
	
    static byte[]          BingoAI_m_lastBallsShow;
    static  boolean[]       BingoAI_m_ballsSphere;

    /**
     * This field is a byte, so any value stored here must fit in -128 to 127.
     */
    static byte            BingoAI_m_currentBall;

    static  int             BingoAI_m_timePerBall;        
    static  int             BingoAI_m_countBallsOut;

    static int             BingoAI_m_lineInRow;          
    static int             BingoAI_m_line2InRow;         

    static  int             BingoAI_m_moneyWonInLastCall; 

    static boolean             BingoAI_m_isLine;            
    static boolean             BingoAI_m_is2Line;           
    static boolean             BingoAI_m_isBingo;           
    static boolean             BingoAI_m_playerWin;         
    static boolean             BingoAI_m_playerWithBingo;   
    static  boolean             BingoAI_m_isFirstDab;           

    static boolean             BingoAI_m_adviceMistake;     
    static  boolean             BingoAI_m_adviceOldDab;         
    static  boolean             BingoAI_m_adviceFastBall;       
    static  int             BingoAI_m_slowDown;             
    static  long              BingoAI_m_time2NextBall;        

    static  int             BingoAI_m_ballHelp;
    static  int             BingoAI_m_countBallHelp;      



/*##    CardAnimation    ##*/

    
    public static int             CardAnimation_m_countAnimTicks;      
    public static boolean             CardAnimation_chekingCall;        
    public static int             CardAnimation_m_nextString;          

   /**
    * These are also created during class initialization, in source order, just like the ball
    * animation arrays.
    */
   static  byte[]              CardAnimation_m_animDataCard = SpriteAnim_NewAnim();
   static  byte[]              CardAnimation_m_animDataReward = SpriteAnim_NewAnim();
   static  int                 CardAnimation_m_currentAnim;



/*##    CardGraphics    ##*/

    
    static  int     CardGraphics_m_cardPosX;
    static  int     CardGraphics_m_cardPosY;
    static  int     CardGraphics_m_spaceCardsX;         
    static  int     CardGraphics_m_spaceCardsY;         
    static  int     CardGraphics_m_numPosX;
    static  int     CardGraphics_m_numPosY;
    
	//effects generated in a card
    static  int     CardGraphics_m_palette;           
    static  int     CardGraphics_m_paletteLines;      
    
    /**
     * CardGraphics_k_colorsCard and CardGraphics_k_colorsCardLine are blank finals. Java requires
     * each to be assigned exactly once in a static initializer of this class, or it will not
     * compile. Final fixes only the reference, so individual elements can still be overwritten at
     * run time.
     */
    static final int CardGraphics_k_colorsCard[];

    // Line Color from Card
    static final int CardGraphics_k_colorsCardLine[];



/*##    ChooseChar    ##*/


    public static int      ChooseChar_m_currentChar;
    public static int      ChooseChar_m_currentCharPosCol;
    public static int      ChooseChar_m_currentCharPosRow;
    public static boolean  ChooseChar_m_rePaintCharSelect;   
    static boolean ChooseChar_m_movingSelector;              
    static int ChooseChar_m_ticksSelector;                   
    static int ChooseChar_m_oldPosCharRow;                   
    static int ChooseChar_m_oldPosCharCol;                   
    
   /**
    * This is a blank final, so it must be assigned exactly once in a static initializer. Its
    * elements remain writable even though the reference cannot change.
    */
   public static final boolean[]   ChooseChar_k_isCharAGirl;

/*##    Console    ##*/
   static  String[] Console_m_consoleLog;
   static  boolean Console_m_consoleShow;
   static  int Console_m_consoleTextColor;
   static  int Console_m_ticksElapsed;

/*##    Cursor    ##*/

    
    public static int        Cursor_m_PosX;
    public static int        Cursor_m_PosY;
    public static int        Cursor_m_oldPosX;
    public static int        Cursor_m_oldPosY;
    public static int        Cursor_m_startPosX;
    public static int        Cursor_m_startPosY;
    public static int        Cursor_m_limitX;
    public static int        Cursor_m_limitY;
    public static int        Cursor_m_cardPosNumX;                    
    public static int        Cursor_m_cardPosNumY;                    
    public static int        Cursor_m_spaceNumX;                      
    public static int        Cursor_m_spaceNumY;                      
    public static int        Cursor_m_spaceBetweenCardsX;             
    public static int        Cursor_m_spaceBetweenCardsY;             
    public static int        Cursor_m_lastCrossCol;                   
    public static boolean        Cursor_m_movingCursor;                   

   static  byte[]         Cursor_m_animDataCursorIdle;
   static  byte[]         Cursor_m_animDataCross;
   static  int            Cursor_m_animCrossPosX;
   static  int            Cursor_m_animCrossPosY;

   static  int            Cursor_k_coloursCursorGreen[];
   static  int            Cursor_k_maxColors;
   static  int            Cursor_m_colorCursor;
   static  boolean        Cursor_m_colorDown;


/*########## DEBUG VAR ##########*/

    
    static  boolean DebugCode_m_showFps;
    static  boolean DebugCode_m_showMemory;

/*##    Drawable    ##*/

   static  byte[] Drawing_m_animDataMenuSoftkey;

    
   

/*##    FinalScene    ##*/

    public static boolean    FinalScene_m_isfinal;

    public static boolean    FinalScene_m_activeScene;            

    public static int        FinalScene_m_stateScene;             

    public static int        FinalScene_m_posYBack;               
    public static int        FinalScene_m_wideHeight;             

    public static int        FinalScene_m_ballonX;               
    public static int        FinalScene_m_ballonBigX;            

    public static int        FinalScene_m_firework1PosX;         
    public static int        FinalScene_m_firework1PosY;         

    public static int        FinalScene_m_firework2PosX;         
    public static int        FinalScene_m_firework2PosY;         

    public static int        FinalScene_m_firework3PosX;         
    public static int        FinalScene_m_firework3PosY;         

    public static boolean    FinalScene_m_showBallons;            

    static byte[]   FinalScene_m_animFireworks1;
    static byte[]   FinalScene_m_animFireworks2;
    static byte[]   FinalScene_m_animFireworks3;



/*##    Gallery    ##*/

    public static int Gallery_m_stateGallery;

    public static int Gallery_m_currentGift;

    public static int Gallery_m_currentCharGal;

    //Select the position of the selector
    public static int Gallery_m_currentCharPosColGal;
    public static int Gallery_m_currentCharPosRowGal;

    //Needs re paint the character selector
    public static boolean Gallery_m_rePaintCharSelectGal;

    //Character Moving selector
    static boolean Gallery_m_movingSelectorGal;

    //Character Selector counter ticks
    static int Gallery_m_ticksSelectorGal;

    // Character old selector position
    static int Gallery_m_oldPosCharRowGal;

    static int Gallery_m_oldPosCharColGal;

    /**
    * Variables used for the sliding image
    */
   static int        Gallery_m_moveGift;
   static int        Gallery_m_moveGiftCount;
   static boolean    Gallery_m_nextGift;
   static int        Gallery_m_oldGift; 

    /**
     * Gift's image
     */

   public static byte[] Gallery_m_animDataCharacter;
   public static byte[] Gallery_m_animDataArrowRGal;
   public static byte[] Gallery_m_animDataArrowLGal;



/*########## GAME ##########*/

   static  ASprite           Game_m_gLogo;
   static  byte[]            Game_m_animGLogo;

   static  int   Game_m_currentStateActiveTicks;

   static  String Game_m_version;



    /**
     * If true all the screen will be re paint, else, only those who are required,
     * see RepaintFlags_m_repaintFlags
     */
   static boolean                  Game_m_rePaintAll;

    //SoftKeys

   public static int        Game_m_softKeyOk;
   public static int        Game_m_softKeyCancel;

    /**
     * This flag is used when the application was interrupted and have to full repaint,
     * reset the timers and adjust the state or params accordingly
     */
   static boolean                  Game_m_returnedFromInterrupt;


/*##    Help    ##*/


    public static int		Help_m_helpType; 

    public static int		Help_m_currentHelpPage;

    public static int		Help_m_lastPage;

    public static boolean		Help_m_fromMainMenu;
    
    public static boolean		Help_m_rePaintHelp;
    
    static byte[]			Help_m_animDataHelp;

    /**
     * This is a blank final that has to be assigned exactly once in a static initializer. Being
     * final does not stop writes to its elements.
     */
    static final int          Help_k_animHelpControls[];
    
    public static boolean    Help_m_helpExit;
    
/*##    Imgs    ##*/

    static  ASprite Imgs_m_spriteFont;
    static  ASprite[] Imgs_m_spriteFonts;
    static  ASprite Imgs_m_spriteCard;
    static  ASprite Imgs_m_spriteHud;
    static  ASprite Imgs_m_spriteBackground;
    static  ASprite Imgs_m_spriteLogo;
    static  ASprite Imgs_m_spriteSplash;   
    static  ASprite Imgs_m_spriteMisc;
    static  ASprite Imgs_m_spriteKiss; 
    static  ASprite Imgs_m_spriteGlass;
    static  ASprite Imgs_m_spriteAnimMisc;
    static  ASprite Imgs_m_spriteBalls;
    static  ASprite Imgs_m_spritePopupBack;
    static  ASprite Imgs_m_spriteItems;
    static  ASprite Imgs_m_spriteCombo;
    static  ASprite Imgs_m_spriteHurry;
    static  ASprite Imgs_m_spriteCharacters;
    static  ASprite Imgs_m_spriteBackStory;
    static  ASprite Imgs_m_spriteBackMap;
    static  ASprite Imgs_m_spriteTitles;
    static  ASprite Imgs_m_spriteSelectMap;
    static  ASprite Imgs_m_spriteCongra;
    static  ASprite Imgs_m_spriteCharPopup;
    static  ASprite Imgs_m_spriteChar;
    static  ASprite Imgs_m_spriteStageCursor;
    static  ASprite Imgs_m_spriteTv;
    static  ASprite Imgs_m_spriteGifts;
    static  ASprite Imgs_m_spriteMiniballsMenu;
    static  ASprite Imgs_m_spriteHelpControls;
    
    

    static int[]  Imgs_backs;
   static  int[] Imgs_inter;
   static  int[] Imgs_maps;



/*##    Interface    ##*/

    public static byte[]            Interface_m_animDataSelecCard;
    public static byte[]            Interface_m_animCurrentLabel;
    public static boolean           Interface_m_paintArrowNewBall;  


    public static int Interface_FrameRect[];

 /*#######################################
             ITEMS STATIC CLASS
 *******************************************/

    public static int ItemsAI_m_posCursorX;
    public static int ItemsAI_m_posCursorY;

    static byte[] ItemsAI_m_animDataGlass;
    static byte[] ItemsAI_m_animDataItemsSel;

    public static int[] ItemsAI_m_timerItem;   
    public static int ItemsAI_m_itemState;
    public static int ItemsAI_m_idItem;
    public static int ItemsAI_m_currentItem;
	static int		ItemsAI_m_frame;

    static boolean ItemsAI_m_isMovingLeft;
    static boolean ItemsAI_m_isMovingRight;

    static boolean ItemsAI_m_selectDuplicate;   // Is true when there are two similar items

 /*##   Keys    ##*/

    static int Keys_m_keysPressed;
    static int Keys_m_keysDown;        
    static int Keys_m_keysReleased;    
    static int Keys_m_lastKeyPressed;
    static int Keys_m_ticksElapsedSinceLastKeyPress;
    static int Keys_m_tickRepeatKey ;

 /*##	Level	##*/

     /**
      * The Current Player Card Indexes and Item array
      */
     public static int                      Level_m_playersFace;
     /**
      * A freshly created Card[n] holds n null references until each slot is filled. Code walking
      * this array must not dereference empty slots.
      */
     public static Card[]                   Level_m_playersCards;
     public static int[]                    Level_m_playerItems;
     /**
      * A new Item[n] starts with every slot null, and Level_m_activeItemsKiss starts the same way.
      */
     public static Item[]                   Level_m_activeItems;
     public static Item[]                   Level_m_activeItemsKiss;  // Bad design, but workable
     public static int[]                    Level_m_currentItemKiss;  //Bad design, but workable

     /**
      * The Current Opponents Card Indexes
      */
     public static Card[][]                 Level_m_opponentsCards;   // [cardsPerOpponent][indexCard]

     public static int                      Level_m_currentCardNumber;  // Face of the card talking
     
     public static boolean                      Level_m_freePlay;

     public static boolean                      Level_m_startGame;

     public static boolean                      Level_m_cheatActivate;  

     public static boolean                      Level_m_inGameCheatCodeInputing;
     
    //////////////////////// Options that user can choose ////////////////////////
     public static int                      Level_m_currentMusic;

     
     /**
      * Progress bar and animation Player
      */
     public static int                      Level_m_progressBarPlayer;
     public static int                      Level_m_animProgressBarPlayer;

	 
     public static boolean                      Level_m_randomMode;
	 public static boolean                      Level_m_suddenEvents;
     public static int                      Level_m_difficulty;

     public static int                      Level_m_cardsCustom;
     public static int                      Level_m_oppCustom;
     public static int                      Level_m_itemsCustom;
	 public static int						Level_m_suddenEventsCustom;
     
    //////////////////////////////////////////////////////////////////////////////
     
    //Values that represent the player in the level

     public static int                      Level_m_amountCardsPlayer;
     public static int                      Level_m_amountItemsPlayer;
     public static int                      Level_m_amountOpponents;
     public static int                      Level_m_cardsPerOpponents;
     
     public static int                      Level_m_millSecPerBalls;     // Speed ingame

     
    /////////////////////////////////////////////////////////////////////////////

    //Current player postion
     public static int                      Level_m_currentLocation;
     public static int                      Level_m_currentStage;       // current level to play
     public static int                      Level_m_blockedStage;        // Block level

     public static int                      Level_m_blockedLocation;

    // Player is Girl
     public static boolean                      Level_m_isGirl;
     public static boolean                      Level_m_dabAlways;
    

     public static int Level_k_frameBarRectPlayer;
     public static int Level_k_frameBarFillPlayer;
     
     public static byte Level_m_animBlinkBarPlayer[];
    
     public static int Level_k_animBarPlayer;
    
 /*##    Loading    ##*/

     public static int Loading_m_step;                   
     public static int Loading_m_stepTotals;             

     public static int Loading_m_currentState;
    
 /*#######################################
                Lobby Class
 *******************************************/

static XPlayer            Lobby__interactiv;
static int             Lobby__errorLevel;
static boolean             Lobby__bLobby;
static int             Lobby__gameSubState;
static int             Lobby__onlineGameCounter;
static boolean             Lobby__first_registration;
public static int             Lobby__gamePrevState;

static String Lobby__LBuser;
static String Lobby__LBcopy;
static String Lobby__LBphone;
static String Lobby__LBsrvName;
static String Lobby__LBnewUser;

static String[] Lobby__LBcharsUN;
static char[] Lobby__LBusername;
static char[] Lobby__LBnumber;

/**
 * These indexes are bytes, so they reach at most 127. That covers 128 positions in
 * Lobby__LBusername or Lobby__LBnumber, and a larger index would wrap negative and throw
 * ArrayIndexOutOfBoundsException on use.
 */
static byte Lobby__LBindexUN;
static byte Lobby__LBindexNR;
static byte Lobby__keyIndex;

static long Lobby__lobbyTimer;
static int Lobby_lastKey;

static boolean Lobby__LBpage;

static int Lobby__numNames;

static int Lobby__LDPageIndex;
static int Lobby__LDpageNr;

/**
 * Each page entry is a signed byte in the range -128 to 127.
 */
static byte[] Lobby__LDpages;

static int Lobby_lastRank;
static int Lobby__myRank;
static int Lobby__myScore;
static int Lobby__LDMaxItems;

static boolean Lobby__onlineRefresh;

static boolean Lobby_firstRetry;

static long  Lobby_requestStartTime;

    
/*#######################################
                MAP STATIC CLASS
 ******************************************/


    public static boolean            Map_m_rePaintMap;
    
    public static int        Map_m_currentLevel;
    
    public static int        Map_m_newUnlock;
    public static boolean    Map_m_newUnlockFlash;
    
    static boolean	Map_m_blinkNewDraw;
    static int		Map_m_tickSpot;

    static  byte Map_m_animSelectMap[];
	
    //SECRET LEVELS
	final static int Map_k_cheatUnblockAll[];
	/**
	 * This table and the one declared just above are blank finals, each needing exactly one
	 * assignment in a static initializer. Map_k_cheatCodeMode below is not final and can be
	 * reassigned.
	 */
	final static int Map_k_cheatUnblock1Mode[];
	static int Map_m_countCheat;
	static int Map_k_cheatCodeMode;
	
/*########## MENU STATIC CLASS ##########*/


    public static boolean    Menu_m_menuEnabled;
   static  boolean    Menu_m_menuEnabeInNextUpdate;
    public static int        Menu_m_lastGameState;
    public static boolean    Menu_m_rePaintMenu;
    public static boolean    Menu_m_rePaintMenuOpt;

   static  int              Menu_m_currentMenuPalette;

    
    static int          Menu_m_confirmIdString;
    
    static boolean          Menu_m_mainMenu;
    
    static int          Menu_m_currentId;
    
    static int          Menu_m_currentIndex;
    static int          Menu_m_oldIndex;
    static int[]        Menu_m_currentStrings;
    static int          Menu_m_currentSubTitle;
    
    static int          Menu_m_stackPosition;
    /**
     * These three arrays are declared together and all start null. Each needs its own allocation
     * before use.
     */
    static int[]        Menu_m_stackIds,  Menu_m_stackIndexes,  Menu_m_stackIndexStrings;
    
    static int          Menu_m_currentItemTicksElapsed;
    static int         Menu_m_startIndex;
    
    static int Menu_m_hintTicksElapsed;
    
    //AnimSelect
    static boolean      Menu_m_animSelectOn;
    static int          Menu_m_animSelectTicks;
    
    //Animation String when move the string in current selected
    static int          Menu_m_animMoveString;

    //AnimMenuItem
    public static byte[]       Menu_m_animSuperLogo; //Isotipo
    public static byte[]       Menu_m_animSelectBall;//Redball
    
    //MENU SOFKEYS
    static int		Menu_m_menuOkSoftkey;
    static int		Menu_m_menuCancelSoftkey;

    //IGPLabel
    static boolean		Menu_m_showIGPLabel;
    
    static boolean		Menu_m_hasContinue;
    
/*##    Opponents    ##*/
    
   //The chance that the machine will miss the ball
   public static int       Opponents_m_missChancePer;

   public static int       Opponents_m_delayDab;

   public static int[]     Opponents_m_progressBar;

   //------------------------------
   public static int[]     Opponents_m_face;                         // Current Opponents Faces

   public static boolean       Opponents_m_adviceDone;
   public static boolean       Opponents_m_advice;
   
   public static int[]     Opponents_m_ticksAnimFace;

   public static boolean[] Opponents_m_isDabbing;

   public static boolean[] Opponents_m_isAbout2Win;
   //------------------------------
   
    public static byte   Opponents_m_animBlinkBar[];    

	public static int Opponents_k_animBar;
	//------------------------------
	
	public static byte   	 Opponents_m_animHurryUp[];

	static int Opponents_k_animHurryUp;
	
	
	static byte   	 Opponents_m_animDataKiss[];

	static int Opponents_k_animKiss;
	
	
	static byte   	 Opponents_m_animDataSelect[];

	static int Opponents_k_animSelect;


/*##    Popup    ##*/

    public static byte[]      Popup_m_animDataCharacterPopup;

    public static int         Popup_m_animCurrent;       
    public static int         Popup_m_animOld;           

    public static boolean     Popup_m_typeWithTitle;
    public static boolean     Popup_m_typeWithRewardEvent;
    public static boolean     Popup_m_typeWithReturn2State;
    public static boolean     Popup_m_typeWithGift;
    public static boolean	  Popup_m_bingoVoice;
    public static int         Popup_m_oldState;

    public static int         Popup_m_currentMsg;      
    public static int         Popup_m_currentTitle;    
    public static String        Popup_m_currentMsg2;    
    public static int         Popup_m_currentPage;
    public static String[]      Popup_m_pagesStrings;

    public static boolean     Popup_m_moveArrowPop;

    //Animations
   public static int         Popup_m_animPopupStart;

   public static ASprite[] Popup_s_popAspArr;



/*##    RepaintFlags    ##*/

    public static int RepaintFlags_m_repaintFlags;




/*##		Resource Manager	 ##*/

    public static int[][] ResourceManager_m_resourceIndex;

	
    /**
     *      Holds Data from Group
     */
    public static byte[]         ResourceManager_m_resourceData;
    public static int            ResourceManager_m_resourceDataLength;

	
 
   /**
    * The stream stays open until it is closed. Replacing this reference without closing the old
    * stream leaves the old one open.
    */
   static InputStream    ResourceManager_m_resourceStream;

    /**
     * ResourceManager status
     */
    static int            ResourceManager_m_resourceCurrentPackage;
   static int            ResourceManager_m_resourceCurrentOffset;






/*##    Score    ##*/

    /**
     * Money variables
     */
   public static int         Score_m_playerMoney;
   public static int         Score_m_bingoReward;
   public static int         Score_m_dabReward;
   public static int         Score_m_lineReward;
   public static int         Score_m_line2Reward;
   public static int[] 		 Score_m_typeEventReward;
   public static int[] 		 Score_m_eventReward;

    /**
     * Combo variables, manage multipliers
     */
   public static int         Score_m_comboMul;
   public static int         Score_m_oldComboMul;

    /**
     * If true cross is count as mistake
     * Used with Dab
     */
   public static boolean         Score_m_crossLast;

    /**
     * It's the first dab of the current ball
     * Used to animaton
     */
   public static boolean         Score_m_firstDabAnim;

    /**
     * Contains the highest score in each stage
     */
   public static int[][]	Score_m_highScoreStages;
   
    public static int[][]	Score_m_ballLeftStages;


   public static byte            Score_m_highScoreModified;

    /**
     * Static combo animation
     */
   public static  byte[] Score_m_animCombo;


    /**
     * Manage mistakes in the player dab
     */
   public static int         Score_m_countMistakeDabs;
   public static long             Score_m_timeMistakeElapsed;

    /**
     * Economy score for each block
     */
   public final static int[][] Score_k_blockScoreStgs;

   /**
    * This table and Score_k_blockScoreStgs above are blank finals, assigned once in a static
    * initializer. Only the outer reference is fixed, so the inner rows and their values can still
    * be replaced.
    */
   public final static int[][] Score_k_blockScoreStgsClassic;
   
    /**
     * Gifts are unlock by reach a certain score
     */
    public static boolean[][]  Score_m_gifts;



 /*###########################################
                    Sound
 *############################################*/

    static boolean Sound_m_soundEnabled;
    static boolean Sound_m_musicEnabled;
   static boolean Sound_m_vibrationEnabled;

   /**
    * An MMAPI Player holds device audio resources until close() is called on it. Dropping or
    * overwriting this reference does not release them.
    */
   static Player Sound_m_musicPlayer;
    public static int Sound_m_musicCurrentId;
   static int Sound_m_soundCurrentIndex;

   public static boolean Sound_m_noSound;
   public static boolean Sound_m_backNoMusic;    
   public static boolean Sound_m_restartMusicIGP;    
	

	/**
	 * Reading a ByteArrayInputStream advances its position. Playing the same buffer a second time
	 * needs reset(), which returns to the start unless mark() was called elsewhere.
	 */
	static ByteArrayInputStream Sound_m_soundBuff[]; 

	
    static String[] Sound_m_soundFileNameIndex;
	
	static int[] Sound_m_soundFileDataIndex;

 /*#######################################
            StateMachine Class
 *######################################*/

  static int[] StateMachine_m_stateStack;
  /**
   * The stack top is a byte, so it can address at most index 127 of StateMachine_m_stateStack.
   * Pushing past that wraps the value negative.
   */
  static byte StateMachine_m_stateStackTop;


/*#######################################
        Pop Ups of Dialos of each Char
 *######################################*/

    
   public static int StoryPopUps_m_indexStringDialog;
   public static int StoryPopUps_m_maxDialog;
    /**
     * Stage Dialogue
     */
   public static int StoryPopUps_m_charChating;
   public static int StoryPopUps_m_countDialog;
   public static String StoryPopUps_m_stringDialog;

   /**
    * This is a blank final that must be assigned once in a static initializer. Its elements stay
    * writable.
    */
   public static final int StoryPopUps_k_LocIntroMaxStrings[];

   /**
    * This is a blank final that must be assigned once in a static initializer. Its elements stay
    * writable.
    */
   public static final int StoryPopUps_k_LocIntroStringIDs[];



/*#######################################
            StoryStage MENU CHAPTERS
 ******************************************/

    public static boolean    StoryStages_m_rePaintStages;
    public static int        StoryStages_m_stage;
    public static int        StoryStages_m_firstBlockStage;
    
    public static boolean    StoryStages_m_newUnlockFlashStage;
    public static int        StoryStages_m_newUnlockStage;
    
    static boolean    StoryStages_m_blinkNewDrawStage;
    
    //SECRET LEVELS
	final static int StoryStages_k_cheatActivate[];
	static int StoryStages_m_countCheat2;
    
 /*#######################################
            SuddenEvents Class
 *######################################*/

    public static int SuddenEvents_m_Id;                         // The id of the current event
    public static boolean SuddenEvents_m_Won;                        // Is true when the event is won

    public static boolean SuddenEvents_m_skipPassedEvent;
    public static int[] SuddenEvents_m_eventBallTrigger;         // Trigger to activate the event
    public static  int[] SuddenEvents_m_eventTypes;

    public static int SuddenEvents_m_currentEvent;

    public static boolean SuddenEvents_m_isActive;                   // Event is currently active or in background
    public static boolean SuddenEvents_m_isActiveAuto;
    public static int SuddenEvents_m_number2Check;
    public static int SuddenEvents_m_cardNumActive;                  // Card and
    public static int SuddenEvents_m_colActive;                      // Index of the dab
    public static int SuddenEvents_m_rowActive;
    public static int SuddenEvents_m_comboChain;
    public static boolean SuddenEvents_m_event2Start;                    // Event is ready to start
    public static boolean SuddenEvents_m_noMoreEvents;                   // Event list is empty

    public static int SuddenEvents_m_ticksResult;                // To show the result to the player
    public static boolean SuddenEvents_m_showResult;

    public static boolean [][] SuddenEvents_m_playerJackpot;         // Represent the jackpots in the whole level

    public static long SuddenEvents_m_timeEventStart;
    public static long SuddenEvents_m_timeEventStop;
    public static int SuddenEvents_m_timeEventActive;

    public static String SuddenEvents_m_inputNum;
    public static boolean SuddenEvents_m_ticksCursorBlink;

   public static int SuddenEvents_k_frameGLogo;
   public static int SuddenEvents_k_frameJoker;
   public static int SuddenEvents_k_frameJokerHA;

    /*
     * Strings of the events
     */
   public static int SuddenEvents_k_stringsEvents[];


/*#######################################
            TEXT MANAGER
 ******************************************/

   static String[][] Text_m_strings;
   static int Text_m_moveX;
   
   /**
    * Java bytes are signed. Any entry meant to hold a value from 128 to 255 reads back negative,
    * for example 200 reads back as -56, and must be masked with & 0xFF before it is used as a
    * number or index.
    */
   static byte Text_k_MapASCIItoASpriteFModuleArrayp[];






/*########## TIMER ##########*/

public static boolean  Timer_m_isRunning;
public static long     Timer_m_time;
public static long     Timer_m_timeStart;
public static long     Timer_m_timeStartStoped;


/*#######################################
        Pop Ups for Tutorial
 *######################################*/
	public static boolean Tutorial_m_tutorialPassed ;
	public static boolean Tutorial_m_activeTut ;
	public static int Tutorial_m_stringTutID;
    public static int Tutorial_m_stringTutMax;
    public static int Tutorial_m_charChatingTut ;
    public static String Tutorial_m_stringTut;
	public static int Tutorial_m_countTut;
    
}
