import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Every field in this class is static, so all instances share one copy, and values stay set for as
 * long as the class is loaded. A second CanvasBase, or a restart inside the same VM, starts from
 * whatever the previous run left behind. Anything that must begin fresh has to be reset
 * explicitly. Each field name begins with the group it belongs to (GameBase_, BingoAI_, Menu_ and
 * so on), and the block banners follow the same grouping.
 */
public final class CanvasBase extends Canvas implements Runnable, CommandListener {
   /**
    * Difficulty is kept in 0..4 by the menu cycle below and mapped to strings 43..47 when drawn.
    */
   /* ----------------------------
    * Members
    * ---------------------------- */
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
    
   // system milliseconds
   static  long GameBase_m_now;                         
   /**
    * Millisecond values are held in long. An int tops out at 2,147,483,647 ms, about 24.8 days,
    * and then wraps to a negative number, which would break any subtraction of one time from
    * another.
    */
   // milliseconds per frame
   static  long GameBase_m_elapsedMillis;               
   // milliseconds since game started
   static  long GameBase_m_totalTimeElapsedMillis;      
   static  long GameBase_m_lastPaint;
    
    static  int GameBase_m_fpsCount;                     
    static  int GameBase_m_fpsCalculated;                
    static  long GameBase_m_fpsStartTime;                
    
    /**
     * This field is not final, so it can be changed at run time. It starts at 2000.
     */
    // update FPS every 2 seconds
    static  long GameBase_m_fpsUpdateInterval = 2000L;    
    
    static  long GameBase_m_lastMs;                      
    static  int GameBase_m_elapsedTicks;                 
    
    static  long GameBase_m_frame_over_time;             
    
   static  Graphics GameBase_m_g;                       
   // Screen canvas B-Buffer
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

    // Columnas
    // num columns
    static int             BingoAI_m_columns;
    // Filas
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

    // fila que hiso linea en el ultimo cantar
    static int             BingoAI_m_lineInRow;          
    /**
     * Row of the second line, used only by the two-line anim.
     */
    static int             BingoAI_m_line2InRow;         

    // money won in last number call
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
   /**
    * The card overlay plays first, and the reward anim plays once the card overlay has finished.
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
    // move coords of selector
    public static int      ChooseChar_m_currentCharPosCol;
    public static int      ChooseChar_m_currentCharPosRow;
    // flag to repaint select char description
    public static boolean  ChooseChar_m_rePaintCharSelect = false;   
    // Flag for selector's movem
    static boolean ChooseChar_m_movingSelector;              
    // ticks of run of selector
    static int ChooseChar_m_ticksSelector;                   
    // old pos of char selected
    static int ChooseChar_m_oldPosCharRow;                   
    static int ChooseChar_m_oldPosCharCol;                   
    
   /**
    * This is a blank final, so it must be assigned exactly once in a static initializer. Its
    * elements remain writable even though the reference cannot change.
    */
   public static final boolean[]   ChooseChar_k_isCharAGirl;

/*##    Console    ##*/
   ///                        CONSOLE
   static  String[] Console_m_consoleLog;
   static  boolean Console_m_consoleShow;
   static  int Console_m_consoleTextColor;
   static  int Console_m_ticksElapsed;

/*##    Cursor    ##*/

    
    ///                        CURSOR
    // X position of cursor
    public static int        Cursor_m_PosX;
    // Y position of cursor
    public static int        Cursor_m_PosY;
    public static int        Cursor_m_oldPosX;
    public static int        Cursor_m_oldPosY;
    public static int        Cursor_m_startPosX;
    public static int        Cursor_m_startPosY;
    // X position limit of cursor
    public static int        Cursor_m_limitX;
    // Y position limit of cursor
    public static int        Cursor_m_limitY;
    // Card number position X, for put cursor in the first number
    public static int        Cursor_m_cardPosNumX;                    
    // Card number position Y, for put cursor in the first number
    public static int        Cursor_m_cardPosNumY;                    
    // Space between numbers in X axis
    public static int        Cursor_m_spaceNumX;                      
    // Space between numbers in Y axis
    public static int        Cursor_m_spaceNumY;                      
    // Space between the positions of each cursor in each card (on X axis)
    public static int        Cursor_m_spaceBetweenCardsX;             
    // Space between the positions of each cursor in each card (on Y axis)
    public static int        Cursor_m_spaceBetweenCardsY;             
    // Last crossed column
    public static int        Cursor_m_lastCrossCol;                   
    public static boolean        Cursor_m_movingCursor = false;                   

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

    /**
     * This is set only when the final scene ends without IGP.
     */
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

    /**
     * 0 is the character grid, 1 is the gift view of the chosen character.
     */
    public static int Gallery_m_stateGallery = 0;

    /**
     * Gifts are numbered 1 to 6. Sprite frames and description text ids use the value minus one.
     */
    public static int Gallery_m_currentGift = 0;

    public static int Gallery_m_currentCharGal = 0;

    //Select the position of the selector
    public static int Gallery_m_currentCharPosColGal = 0;
    public static int Gallery_m_currentCharPosRowGal = 0;

    //Needs re paint the character selector
    public static boolean Gallery_m_rePaintCharSelectGal = false;

    //Character Moving selector
    static boolean Gallery_m_movingSelectorGal = false;

    //Character Selector counter ticks
    static int Gallery_m_ticksSelectorGal = 0;

    // Character old selector position
    static int Gallery_m_oldPosCharRowGal = 0;

    static int Gallery_m_oldPosCharColGal = 0;

    /**
    * Variables used for the sliding image
    */
   /**
    * 0 when still. 1 slides left after a right key, 2 slides right after a left key.
    */
   static int        Gallery_m_moveGift = 0;
   static int        Gallery_m_moveGiftCount = 0;
   static boolean    Gallery_m_nextGift = false;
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
    // Background sprite
    static  ASprite Imgs_m_spriteBackground;
    static  ASprite Imgs_m_spriteLogo;
    static  ASprite Imgs_m_spriteSplash;   
    ///                        MISC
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

    //Item use in AI
    public static int ItemsAI_m_posCursorX;
    public static int ItemsAI_m_posCursorY;

    static byte[] ItemsAI_m_animDataGlass;
    static byte[] ItemsAI_m_animDataItemsSel;

    /**
     * ID of the item activated from each slot, -1 when none
     */
    public static int[] ItemsAI_m_timerItem;   
    // item state
    /**
     * State of player when using item DAUBER or choosing opponent when using
     * item Kiss
     */
    public static int ItemsAI_m_itemState;
    /**
     * Refer items in the class Level
     */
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
     // character number
     /**
      * ID of player's avatar
      */
     // Cara del jugador actual
     public static int                      Level_m_playersFace;
     /**
      * A freshly created Card[n] holds n null references until each slot is filled. Code walking
      * this array must not dereference empty slots.
      */
     public static Card[]                   Level_m_playersCards;
     //indices do items do jogador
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

     /**
      * Index of the player's card in use
      */
     public static int                      Level_m_currentCardNumber;  // Face of the card talking
     
     public static boolean                      Level_m_freePlay;

     public static boolean                      Level_m_startGame;

     // flag for cheating
     //boom mode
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
	 // verifica se tem eventos surpresa
	 //CLASSIC MODE VS MODERN
	 public static boolean                      Level_m_suddenEvents;
     public static int                      Level_m_difficulty;

     public static int                      Level_m_cardsCustom;
     public static int                      Level_m_oppCustom;
     public static int                      Level_m_itemsCustom;
	 public static int						Level_m_suddenEventsCustom;
     
    //////////////////////////////////////////////////////////////////////////////
     
    //Values that represent the player in the level

     // n? de cartelas do jogador em rodada comum
     public static int                      Level_m_amountCardsPlayer;
     // n? de itens do jogador em rodada comum
     public static int                      Level_m_amountItemsPlayer;
     // Cantidad de oponentes
     // n? de oponentes em rodada comum
     public static int                      Level_m_amountOpponents;
     // n? de cartelas por oponente em rodada comum
     public static int                      Level_m_cardsPerOpponents;
     
     // Delay between balls in milliseconds
     // tempo em milissegundos entre cada sorteio de bola
     public static int                      Level_m_millSecPerBalls;     // Speed ingame

     
    /////////////////////////////////////////////////////////////////////////////

    //Current player postion
     // Localización actual
     // localiza??o atual, usada para dar dicas durante o jogo
     public static int                      Level_m_currentLocation;
     // Nivel actual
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

//	the class that handle the connectivity in the game
static XPlayer            Lobby__interactiv;
//	error code of the last online request (0 means no error)
static int             Lobby__errorLevel;
static boolean             Lobby__bLobby;
//	state of game in online game mode
static int             Lobby__gameSubState;
//	in online games we use a counter for some animations
static int             Lobby__onlineGameCounter;
static boolean             Lobby__first_registration;
//	previous state of game before the lobby sequence
public static int             Lobby__gamePrevState;

//	online mode: user name input are stored here (limited up to 8 letters)
static String Lobby__LBuser;
static String Lobby__LBcopy;
static String Lobby__LBphone;
static String Lobby__LBsrvName;
static String Lobby__LBnewUser;

//	characters cycled through by each numeric key
static String[] Lobby__LBcharsUN;
//	username
static char[] Lobby__LBusername;
//	number
static char[] Lobby__LBnumber;

/**
 * These indexes are bytes, so they reach at most 127. That covers 128 positions in
 * Lobby__LBusername or Lobby__LBnumber, and a larger index would wrap negative and throw
 * ArrayIndexOutOfBoundsException on use.
 */
//	pointer for user name char array
static byte Lobby__LBindexUN;
//	pointer for number char array
static byte Lobby__LBindexNR;
//	pointer for user name char array based on numerikeypad
static byte Lobby__keyIndex;

static long Lobby__lobbyTimer;
static int Lobby_lastKey;

//	online mode: false if the current page is for phone number else if is for username
static boolean Lobby__LBpage;

static int Lobby__numNames;

//	page index of current leaderboard
static int Lobby__LDPageIndex;
//	leader board pages number
static int Lobby__LDpageNr;

/**
 * Each page entry is a signed byte in the range -128 to 127.
 */
//	leaderboard page indexes
static byte[] Lobby__LDpages;

static int Lobby_lastRank;
static int Lobby__myRank;
static int Lobby__myScore;
//	max leader board items per screen
static int Lobby__LDMaxItems;

//	online game refresh
static boolean Lobby__onlineRefresh;

//a network operation that fails within 5 seconds is retried once
static boolean Lobby_firstRetry;

//start time of the current network request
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


    /* menu variables */
    public static boolean    Menu_m_menuEnabled;
   static  boolean    Menu_m_menuEnabeInNextUpdate;
    public static int        Menu_m_lastGameState;
    public static boolean    Menu_m_rePaintMenu;
    public static boolean    Menu_m_rePaintMenuOpt;

   static  int              Menu_m_currentMenuPalette;

    
    /*Menu Variables*/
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
   // porcentagem de chance de oponente errar acerto
   public static int       Opponents_m_missChancePer;

   // demora do oponente para acerto da bola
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
    /**
     * Current Pag in Popup
     */
    public static int         Popup_m_currentPage;
    public static String[]      Popup_m_pagesStrings;

    public static boolean     Popup_m_moveArrowPop;

    //Animations
   /**
    * Start animation PopUp Clip (no par)
    */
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
   // valor da recompensa em dinheiro finalizar a cartela
   public static int         Score_m_bingoReward;
   // recompensa em dinheiro por acerto
   public static int         Score_m_dabReward;
   public static int         Score_m_lineReward;
   public static int         Score_m_line2Reward;
   // tipo de recompensa eventos surpresa
   public static int[] 		 Score_m_typeEventReward;
   // recompensas eventos surpresa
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
   // highscore
   public static int[][]	Score_m_highScoreStages;
   
    // balls left to the winner in each stage
    public static int[][]	Score_m_ballLeftStages;


   // flag para indicar se alguma vez o pontos foram modificados
   public static byte            Score_m_highScoreModified;

    /**
     * Static combo animation
     */
   // contador de animaçao de combo
   public static  byte[] Score_m_animCombo;


    /**
     * Manage mistakes in the player dab
     */
   // flags para identificar erros no acerto da bola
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
    /**
     * Indexed [character][gift], with character 0 to 5 (column + row * 3) and gift 1 to 6. Gift 1
     * unlocks a character's gift view.
     */
    public static boolean[][]  Score_m_gifts;



 /*###########################################
                    Sound
 *############################################*/

    static boolean Sound_m_soundEnabled;
    static boolean Sound_m_musicEnabled;
   // vibration enabled flag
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

	
    // name of audio file (MIDI, WAV or AMR)
    static String[] Sound_m_soundFileNameIndex;
	
	// DA index of sound data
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
   /**count string text on pag to know when pag end*/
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
	/** Sequence of btns for activate cheat*/
	final static int StoryStages_k_cheatActivate[];
	static int StoryStages_m_countCheat2;
    
 /*#######################################
            SuddenEvents Class
 *######################################*/

    /**
     * ID of the current sudden event
     */
    /**ID of active event*/
    public static int SuddenEvents_m_Id;                         // The id of the current event
    public static boolean SuddenEvents_m_Won;                        // Is true when the event is won

    public static boolean SuddenEvents_m_skipPassedEvent;
    public static int[] SuddenEvents_m_eventBallTrigger;         // Trigger to activate the event
    public static  int[] SuddenEvents_m_eventTypes;

    public static int SuddenEvents_m_currentEvent;

    /** Bool to check if Active*/
    public static boolean SuddenEvents_m_isActive;                   // Event is currently active or in background
    /**
     * flag check active auto sudden event type 2
     */
    public static boolean SuddenEvents_m_isActiveAuto;
    //interval of ball number
    public static int SuddenEvents_m_number2Check;
    /**Card number 4 events*/
    public static int SuddenEvents_m_cardNumActive;                  // Card and
    public static int SuddenEvents_m_colActive;                      // Index of the dab
    public static int SuddenEvents_m_rowActive;
    //amount elements in a combo
    public static int SuddenEvents_m_comboChain;
    /**
     * flag check item where sudden event type 2 start */
    public static boolean SuddenEvents_m_event2Start;                    // Event is ready to start
    public static boolean SuddenEvents_m_noMoreEvents;                   // Event list is empty

    public static int SuddenEvents_m_ticksResult;                // To show the result to the player
    public static boolean SuddenEvents_m_showResult;

    //jackpot spots bool
    /* Jackpot */
    public static boolean [][] SuddenEvents_m_playerJackpot;         // Represent the jackpots in the whole level

    /**
     * Compared with GameBase_m_now; the event logo shows once 2000 has passed.
     */
    public static long SuddenEvents_m_timeEventStart;
    public static long SuddenEvents_m_timeEventStop;
    public static int SuddenEvents_m_timeEventActive;

    /** Input of player in mod Events */
    public static String SuddenEvents_m_inputNum;
    public static boolean SuddenEvents_m_ticksCursorBlink;

   public static int SuddenEvents_k_frameGLogo;
   public static int SuddenEvents_k_frameJoker;
   public static int SuddenEvents_k_frameJokerHA;

    /*
     * Strings of the events
     */
   //strings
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
// captura o tempo global de jogo
public static long     Timer_m_time;
public static long     Timer_m_timeStart;
public static long     Timer_m_timeStartStoped;


/*#######################################
        Pop Ups for Tutorial
 *######################################*/
	// tutorial passed
	public static boolean Tutorial_m_tutorialPassed ;
	public static boolean Tutorial_m_activeTut ;
	public static int Tutorial_m_stringTutID;
    public static int Tutorial_m_stringTutMax;
    public static int Tutorial_m_charChatingTut ;
    public static String Tutorial_m_stringTut;
	public static int Tutorial_m_countTut;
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


/*##    TvScreen    ##*/

    public static int TvScreen_m_TvStringEvent;
    public static boolean TvScreen_m_showEventLogo;
    public static boolean TvScreen_m_tvReset;
    public static byte[] TvScreen_m_animDataTv;

/*##    Utils    ##*/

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
        // Soft key codes 21 and 202 give 524288 (6 is down above), and 7, 22 and 203 give 262144.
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
                sprite.Load(ResourceManager_m_resourceData, 0);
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
        About_m_aboutSizes        = sprite.WraptextB(About_m_aboutString, 115);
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
        Imgs_m_spriteBackground.PaintFrame(graphics, 0, 0, 0, 0);
    }

    private static void Background_paintBackStage(Graphics graphics, int stage, int x, int y)
    {
        // Frame 0 is the shared background, so stage frames start at 1.
        Imgs_m_spriteBackground.PaintFrame(graphics, 1 + stage, x, y, 0);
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

    private static void BallsGraphics_paintNumbersBalls(Graphics g, int x, int y, int ball) {
        // Ball 0 means nothing has been drawn yet, so nothing is painted while the new-ball
        // animation plays.
        if (ball == 0 && !SpriteAnim_HasFinishedAnim(BallsGraphics_m_animDataBallNew)) return;

        // single-digit numbers are shifted to stay centred
        if (Math.abs(ball / 10) == 0) x += 3;

        if (!SpriteAnim_HasFinishedAnim(BallsGraphics_m_animDataBallRoll)) {
            // The digit slides in during the roll, e.g. frame 0 draws it 20 px right of x and
            // frame 5 draws it at x.
            int posX = x - ((SpriteAnim_GetFrame(BallsGraphics_m_animDataBallRoll) * 4) - 20);
            Text_DrawString(g, "" + ball, posX, y, 0);
            return;
        }
        // The arrow stays up until 500 ms before the next ball is due, e.g. up to 2500 ms into a
        // 3000 ms period.
        Interface_m_paintArrowNewBall = Timer_m_time - BingoAI_m_time2NextBall <= BingoAI_m_timePerBall + BingoAI_m_slowDown - 500 ? true : false;
        Text_DrawString(g, "" + ball, x, y, 0);
    }

    private static void BallsGraphics_newBallAnim() {
        SpriteAnim_SetAnim(BallsGraphics_m_animDataBallNew, 0);
    }

    private static void BallsGraphics_ballsRollingAnim() {
        SpriteAnim_SetAnim(BallsGraphics_m_animDataBallRoll, 1);
    }

    private static void BallsGraphics_ballsRollingAnimReset() {
        SpriteAnim_ResetAnim(BallsGraphics_m_animDataBallRoll);
    }

    private static void BallsGraphics_changePalette(int mul) {
        // Palette steps every 15 multiplier points: 1 to 15 use palette 0, 16 to 30 use palette 1.
        Imgs_m_spriteBalls.SetCurrentPalette(Math.abs((mul - 1) / 15));
    }

    private static void BingoAI_initBingoAI(int speed, int speedOpponents) {
        BingoAI_m_ballsTotal = 90;

        // 94 slots, because m_countBallsOut is used as the index and climbs to m_ballsTotal + 3
        // (93) during the closing ticks.
        BingoAI_m_lastBalls = Utils_resetByteArr(BingoAI_m_lastBalls, 94);
        // Indexed by ball number minus one.
        BingoAI_m_ballsSphere = Utils_resetBoolArr(BingoAI_m_ballsSphere, BingoAI_m_ballsTotal);
        BingoAI_m_ballOpp = speedOpponents;
        BingoAI_m_columns = 9;
        BingoAI_m_rows = 3;
        BingoAI_m_timePerBall = speed;
        BingoAI_m_countBallsOut = 0;
        BingoAI_m_countBallHelp = 0;
        BingoAI_m_currentBall = 0;
        BingoAI_m_lastBallsShow = Utils_resetByteArr(BingoAI_m_lastBallsShow, 3);
        BingoAI_m_isLine = BingoAI_m_is2Line = BingoAI_m_isBingo = BingoAI_m_adviceOldDab = BingoAI_m_adviceFastBall = BingoAI_m_playerWin = BingoAI_m_playerWithBingo = BingoAI_m_isFirstDab = false;
        Timer_initTimer();
        Popup_m_animPopupStart = -1;
        SuddenEvents_m_event2Start = false;
        Score_m_firstDabAnim = false;
        BingoAI_m_time2NextBall = Timer_m_time;
        SuddenEvents_m_noMoreEvents = false;
    }

    private static void BingoAI_updateBingoAI() {
        if(TvScreen_m_tvReset){
            TvScreen_m_TvStringEvent = -1;
            TvScreen_m_tvReset = false;
        }
        // Item slot 2 stretches each ball period by a quarter, e.g. 4000 ms gets 1000 ms more.
        BingoAI_m_slowDown = Level_m_activeItems[2] != null ? Math.abs(BingoAI_m_timePerBall / 4) : 0;
        // Three mistaken dabs are forgiven 6000 ms after the last one.
        if (Score_m_countMistakeDabs >= 3 && (Score_m_timeMistakeElapsed + 6000) < Timer_m_time) Score_m_countMistakeDabs = 0;
        // Opponents mark one ball per draw. After marking, m_timeOpp is pushed to three periods,
        // and it gets a new random delay within one period only when the next ball is drawn.
        if (Timer_m_time - BingoAI_m_time2NextBall > BingoAI_m_timeOpp) {
            // With m_ballOpp 0 opponents mark the current ball. Otherwise they lag, marking the
            // m_ballOpp-th most recent shown ball.
            Opponents_crossNumber(BingoAI_m_ballOpp == 0 ? BingoAI_m_currentBall : BingoAI_m_lastBallsShow[BingoAI_m_ballOpp - 1]);
            if (!BingoAI_m_isBingo) Opponents_updateProgress();
            BingoAI_m_timeOpp = BingoAI_m_timePerBall * 3;
        }

        if (Timer_m_time - BingoAI_m_time2NextBall > BingoAI_m_timePerBall + BingoAI_m_slowDown) {

            if (Tutorial_m_activeTut) {
                if (Tutorial_m_stopGame) {
                    // Moving the baseline to now keeps the ball timer from expiring while the
                    // tutorial holds the game.
                    BingoAI_m_time2NextBall = Timer_m_time;
                    Timer_stopTimer();
                    return;
                }
                Tutorial_updateTutorial(false, false);
                if (Tutorial_m_stopGame) {
                    // The tutorial draws a number from the player's card so there is something to
                    // dab. It draws a random ball only when the card has none left.
                    BingoAI_m_currentBall = (byte) BingoAI_getNumFromCard();
                    if (BingoAI_m_currentBall == 0) {
                        BingoAI_m_currentBall = BingoAI_nextBall();
                    } else
                        BingoAI_m_ballsSphere[BingoAI_m_currentBall - 1] = true;

                    BingoAI_m_countBallsOut++;

                    BingoAI_m_timeOpp = Utils_NextRandom(0, BingoAI_m_timePerBall);
                    BingoAI_m_time2NextBall = Timer_m_time;

                    BallsGraphics_newBallAnim();
                    return;
                }
            } else if (Level_m_currentLocation < 2 && !Level_m_freePlay && BingoAI_m_countBallsOut == 4 && !BingoAI_m_adviceFastBall) {
                Popup_m_currentMsg = 262150;
                Popup_animChating(0);
                StateMachine_SwitchState(13);
            }
            // The combo is lost if the previous ball was not crossed before this one.
            if (!Score_m_crossLast) {
                Score_m_oldComboMul = Score_m_comboMul = 0;
            } else Score_m_crossLast = false;

            if (BingoAI_m_countBallsOut != 0) {
                Sound_PlaySound(BingoAI_m_countBallsOut < BingoAI_m_ballsTotal && !BingoAI_m_isBingo ? -1 : -1);
                BallsGraphics_ballsRollingAnim();
            } else {
                Sound_PlaySound(-1);
                BallsGraphics_ballsRollingAnimReset();
            }

            // The current ball is cached before the next one is drawn, so m_lastBallsShow[0] holds
            // the ball that was current until this tick.
            BingoAI_cacheLastBalls(BingoAI_m_currentBall);
            // A bingo found in the loop below is announced one ball later, on the next tick that
            // draws a ball.
            if (BingoAI_m_playerWithBingo) {
                Popup_m_currentMsg = 262147;
                StateMachine_SwitchState(13);
                BingoAI_m_playerWithBingo = false;
            } else {
                for (int i = 0; i < Level_m_amountCardsPlayer; i++) {
                    if (BingoAI_checkIfBingo(Level_m_playersCards[i])) BingoAI_m_playerWithBingo = true;
                }
            }

            if (BingoAI_m_isBingo) StateMachine_SwitchState(18);

            // all balls are out: keep the round going for a few more ticks, then end it
            if (BingoAI_m_countBallsOut >= BingoAI_m_ballsTotal) {
                BingoAI_m_countBallsOut++;
                BingoAI_m_timeOpp = Utils_NextRandom(0, BingoAI_m_timePerBall);
                // Counting continues past the last ball. The round ends on the fourth extra tick,
                // when the count reaches 94 with 90 balls.
                if (BingoAI_m_countBallsOut > BingoAI_m_ballsTotal + 3) StateMachine_SwitchState(18);
                BingoAI_m_time2NextBall = Timer_m_time;
                BingoAI_updateAllActiveItems();
                if (SuddenEvents_updateEvents()) {
                    SuddenEvents_m_showResult = SuddenEvents_m_Won = false;
                    SuddenEvents_setEndEvent2Popup(false);
                    StateMachine_SwitchState(13);
                    SuddenEvents_m_isActive = false;
                    SuddenEvents_m_number2Check = 0;
                }
                return;
            } else if (SuddenEvents_m_isActive && SuddenEvents_m_Id == 3) SuddenEvents_checkSuperBet(BingoAI_m_lastBallsShow[0]);

            if (Level_m_activeItems[5] != null) {
                BingoAI_m_currentBall = Level_m_activeItems[5].m_selectedNum;
                // A chosen number that is already out is replaced by a random ball.
                if (!BingoAI_m_ballsSphere[BingoAI_m_currentBall - 1]) BingoAI_m_ballsSphere[BingoAI_m_currentBall - 1] = true;
                else BingoAI_m_currentBall = BingoAI_nextBall();
                Level_m_activeItems[5] = null;
            } else if (Level_m_activeItems[1] != null) {
                if (!Item.checkLuck(Level_m_playersCards)) BingoAI_m_currentBall = BingoAI_nextBall();
            } else if (BingoAI_m_countBallHelp < BingoAI_m_ballHelp && !Tutorial_m_activeTut) {
                BingoAI_m_currentBall = BingoAI_nextBall();
                BingoAI_m_countBallHelp++;
            } else {
                BingoAI_m_currentBall = (byte) BingoAI_getNumFromCard();
                BingoAI_m_countBallHelp = 0;
                if (BingoAI_m_currentBall != 0) BingoAI_m_ballsSphere[BingoAI_m_currentBall - 1] = true;
                else {
                    BingoAI_m_currentBall = BingoAI_nextBall();
                    // When the card has nothing left, the counter drops by m_ballsTotal. With
                    // m_ballHelp 2 it becomes -90, so random draws continue for the next 92 balls.
                    BingoAI_m_countBallHelp -= BingoAI_m_ballsTotal;
                }
            }

            if (SuddenEvents_m_eventTypes != null) {
                if ((SuddenEvents_m_currentEvent + 1) < SuddenEvents_m_eventTypes.length) {
                    if (SuddenEvents_m_isActive && !SuddenEvents_m_event2Start) {
                        if (BingoAI_m_countBallsOut == SuddenEvents_m_eventBallTrigger[SuddenEvents_m_currentEvent + 1]) SuddenEvents_m_skipPassedEvent = true;
                    }
                }
            }
            // Incremented after the trigger check, so the comparison above uses the count before
            // this ball.
            BingoAI_m_countBallsOut++;
            BingoAI_m_timeOpp = Utils_NextRandom(0, BingoAI_m_timePerBall);
            BingoAI_m_time2NextBall = Timer_m_time;
            BallsGraphics_newBallAnim();
        }
        BingoAI_updateAllActiveItems();
        // The event starts at least one millisecond after the latest ball was drawn.
        if (SuddenEvents_m_event2Start && (Timer_m_time - BingoAI_m_time2NextBall > 0)) {
            Popup_animChating(0);
            Timer_stopTimer();
            StateMachine_SwitchState(15);
            return;
        }

        if (SuddenEvents_updateEvents()) {
            SuddenEvents_m_showResult = SuddenEvents_m_Won = false;
            SuddenEvents_setEndEvent2Popup(false);
            StateMachine_SwitchState(13);
            SuddenEvents_m_isActive = false;
            SuddenEvents_m_number2Check = 0;
        }
    }

    /**
     * Returns an uncalled, undrawn number from a random player card and marks it as drawn, or 0
     * once Card.cardComplete reports the card done. The chosen cell is kept for the tutorial tip.
     */
    private static int BingoAI_getNumFromCard() {
        Card card = Level_m_playersCards[Utils_NextRandom(0, Level_m_amountCardsPlayer)];

        int col = 0;
        while (true) {
            col = Utils_NextRandom(col, BingoAI_m_columns);
            int row = Utils_NextRandom(0, BingoAI_m_rows);
            if (card.m_number[col][row] != -1) {
                if (card.m_out[col][row] != 1) {
                    if (!BingoAI_m_ballsSphere[card.m_number[col][row] - 1]) {
                        Tutorial_m_colPaintTip = col;
                        Tutorial_m_rowPaintTip = row;
                        BingoAI_m_ballsSphere[card.m_number[col][row] - 1] = true;
                        return card.m_number[col][row];
                    }
                }
            }

            if (Card.cardComplete(card, false)) return 0;
            col = 0;
        }
    }

    private static void BingoAI_updateAllActiveItems() {
        // Each of the 8 item slots is cleared when its update reports it finished.
        for (int i = 0; i < 8; i++) {
            if (Level_m_activeItems[i] != null && Level_m_activeItems[i].updateItems()) Level_m_activeItems[i] = null;
        }

        if (Level_m_activeItemsKiss[0] != null && Level_m_activeItemsKiss[0].updateItemsKiss(0)) Level_m_activeItemsKiss[0] = null;
    }

    private static void BingoAI_cacheLastBalls(byte ball) {
        if (!BingoAI_m_isBingo) BingoAI_m_lastBalls[BingoAI_m_countBallsOut] = ball;

        // The copy runs from the back so each slot is moved before it is overwritten, e.g. [a,b,c]
        // becomes [new,a,b].
        for (int i = 1; i >= 0; i--) {
            BingoAI_m_lastBallsShow[i + 1] = BingoAI_m_lastBallsShow[i];
        }
        BingoAI_m_lastBallsShow[0] = ball;
    }

    /**
     * Rejection sampling over 0..m_ballsTotal-1, returning 1..90. At least one ball must remain
     * undrawn, or the loop never ends.
     */
    private static byte BingoAI_nextBall() {
        boolean drawn = false;
        int num = 0;

        while (!drawn) {
            num = Utils_NextRandom(0, BingoAI_m_ballsTotal);
            if (!BingoAI_m_ballsSphere[num]) {
                BingoAI_m_ballsSphere[num] = true;
                drawn = true;
            }
        }
        return (byte) (num + 1);
    }

    private static Card[] BingoAI_generateCards(int countCards) {
        Card[] cards = new Card[countCards];

        for (int i = 0; i < countCards; i++)
            cards[i] = Card.makeCard();

        return cards;
    }

    private static void BingoAI_isNumberInCard(Card[] cards) {
        // The column is the tens digit, e.g. 37 goes to column 3. 90 would give column 9, so it is
        // folded into column 8, which then holds 80 to 90.
        int col = Math.abs(BingoAI_m_currentBall / 10);
        if (col == BingoAI_m_columns) col--;
        for (int i = 0; i < cards.length; i++) {
            for (int j = 0; j < BingoAI_m_rows; j++) {
                if (!BingoAI_isFreeSpace(cards[i], col, j))
                    if (cards[i].m_number[col][j] == BingoAI_m_currentBall)
                        cards[i].m_out[col][j] = 1;
            }
        }
    }

    /**
     * A line is checked before a bingo. In advice mode a win is detected and the message set, but
     * no money is paid and the win animations do not run.
     */
    public static boolean BingoAI_checkAll(Card card, boolean advice) {
        boolean won = false;
        int moneyReward = 0;
        int msgId = 0;

        if (BingoAI_checkIfLine(card)) {
            won = true;

            if (BingoAI_m_is2Line) {
                msgId = 262146;
                moneyReward = Score_m_line2Reward;
                if (!advice) {
                    CardAnimation_set2LinesAnim();
                    CardAnimation_m_nextString = 262154;
                }
            } else {
                msgId = 262145;
                if (advice) {
                    if (Tutorial_m_activeTut) {
                        Tutorial_m_lineComplete = false;
                        Tutorial_m_lineMaked = true;
                        BingoAI_m_isLine = true;
                    }
                } else {
                    moneyReward = Score_m_lineReward;
                    CardAnimation_setLineAnim();
                    CardAnimation_m_nextString = 262153;
                }
            }

            Popup_m_currentMsg = msgId;
        } else if (BingoAI_checkIfBingo(card)) {
            msgId = 262144;
            won = true;
            if (!advice) {
                BingoAI_m_playerWin = true;
                CardAnimation_setBingoAnim();
                CardAnimation_m_nextString = 262155;
                Popup_m_bingoVoice = true;
                moneyReward = Score_m_bingoReward;
            }
            Popup_m_currentMsg = msgId;
            BingoAI_m_isBingo = true;
        }

        if (!advice && moneyReward != 0) {
            Score_m_playerMoney += moneyReward;
            BingoAI_m_moneyWonInLastCall = moneyReward;
        }

        // Any win marks every repaint flag.
        if (won) RepaintFlags_m_repaintFlags |= 0xff;
        return won;
    }

    private static boolean BingoAI_checkIfBingo(Card card) {
        // A bingo can only follow a claimed line, and only once per round.
        if (!BingoAI_m_isLine) return false;

        if (BingoAI_m_isBingo) return false;
        for (int i = 0; i < BingoAI_m_columns; i++) {
            for (int j = 0; j < BingoAI_m_rows; j++) {
                if (!BingoAI_isFreeSpace(card, i, j)) {
                    if (card.m_crossed[i][j] == 0 || card.m_out[i][j] == 0)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * A second line is reported only when two full rows exist. The first full row met with a line
     * already claimed sets m_is2Line and m_lineInRow, and the next full row sets m_line2InRow.
     * With no second full row, m_is2Line is cleared again before returning false.
     */
    private static boolean BingoAI_checkIfLine(Card card) {
        if (BingoAI_m_is2Line) return false;

        int c = 0;
        for (int r = 0; r < BingoAI_m_rows; r++) {
            for (int i = 0; i < BingoAI_m_columns; i++) {
                if (!BingoAI_isFreeSpace(card, i, r)) {
                    // A row stops counting at the first number cell that is not both crossed and
                    // called. Blank cells count as filled, so c reaches m_columns (9) only for a
                    // complete row.
                    if (card.m_crossed[i][r] == 0 || card.m_out[i][r] == 0) {
                        break;
                    } else c++;
                } else c++;
            }

            if (c == BingoAI_m_columns) {
                if (!BingoAI_m_isLine) {
                    BingoAI_m_lineInRow = r;
                    if (Tutorial_m_activeTut) {
                        BingoAI_m_isLine = true;
                        Tutorial_m_lineMaked = true;
                        Tutorial_m_lineComplete = true;
                    } else BingoAI_m_isLine = true;
                    return true;
                } else if (BingoAI_m_is2Line) {
                    BingoAI_m_line2InRow = r;
                    return true;
                } else {
                    BingoAI_m_is2Line = true;
                    BingoAI_m_lineInRow = r;
                    c = 0;
                }
            } else c = 0;
        }

        BingoAI_m_is2Line = false;
        return false;
    }

    /**
     * A -1 number marks a blank cell.
     */
    public static boolean BingoAI_isFreeSpace(Card card, int x, int y) {
        if (card.m_number[x][y] == -1) return true;
        return false;
    }


    /**
     * Paints the call feedback on the current card. Outside check mode it plays the anim chosen by
     * the set methods below, then shows the popup and switches to state 13. In check mode it
     * sweeps a highlight across the card, one column per call.
     */
    private static void CardAnimation_paintCallAnim(Graphics g)
    {
        if(!CardAnimation_chekingCall) // me dibuja la animacion
        {
            switch(CardAnimation_m_currentAnim)
            {
                case 0: // 1 line
                {
                    ASprite sprite = Imgs_m_spriteAnimMisc;
                    sprite.SetCurrentPalette(2);

                    int animCardPosX = CardGraphics_m_cardPosX + (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    int animCardDrawFinalPosY = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);

                    // Moves the overlay down to the row that completed the line.
                    animCardDrawFinalPosY += (Cursor_m_spaceNumY * BingoAI_m_lineInRow);

                    // One pixel down, matching the one-pixel inset used by the check highlight.
                    animCardDrawFinalPosY += 1;

                    // do animation for card
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        // paint/update card anim
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY, 0);
                        SpriteAnim_UpdateAnim(sprite, CardAnimation_m_animDataCard);
                    }
                    else // paint/update reward anim
                    {
                        // Vibrates while the reward anim is on frame 0, that is, as it starts
                        // after the card anim has finished.
                        if(SpriteAnim_GetFrame(CardAnimation_m_animDataReward) == 0)
                        {
                            Sound_Vibrate();
                        }
                        SpriteAnim_PaintAnim(g, Imgs_m_spriteCombo, CardAnimation_m_animDataReward, 0, 59, 0);
                        SpriteAnim_UpdateAnim(Imgs_m_spriteCombo, CardAnimation_m_animDataReward);
                        // The reward anim is drawn at fixed screen coordinates (0, 59), not
                        // relative to the card, so all low 8 repaint flag bits are set.
                        RepaintFlags_m_repaintFlags |= 0xff;
                    }

                    // check if we finished bingo animations
                    if(SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataReward))
                    {
                        // Reached in the same call in which the reward anim ends, because the
                        // check runs after the update above. Until then every call repaints and
                        // advances the anims.
                        Popup_m_currentMsg = CardAnimation_m_nextString;
                        // Popup_m_currentMsg2 is set only when money was won and otherwise keeps
                        // its old value. The amount is reset so it is reported once.
                        if(BingoAI_m_moneyWonInLastCall != 0) // check if you won any money
                        {
                            String msg = Text_GetString(56); // win
                            msg += " ";
                            msg +=    Text_GetString(59); // value
                            // The amount is appended with no separator. For example, 150 gives
                            // text 56, a space, text 59 and then "150".
                            msg += BingoAI_m_moneyWonInLastCall;
                            Popup_m_currentMsg2 = msg;
                            BingoAI_m_moneyWonInLastCall = 0; // reset money
                        }
                        Popup_animChating(0);
                        StateMachine_SwitchState(13);
                    }

                    break;
                }
                case 1: // 2 lines
                {
                    ASprite sprite = Imgs_m_spriteAnimMisc;
                    sprite.SetCurrentPalette(2);

                    int animCardPosX = CardGraphics_m_cardPosX + (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    int animCardDrawFinalPosY = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);

                    animCardDrawFinalPosY += (Cursor_m_spaceNumY * BingoAI_m_lineInRow) + 1;
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY, 0);
                    }

                    // The second overlay uses the row of the second line from the same card
                    // origin.
                    int animCardDrawFinalPosY2 = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);
                    animCardDrawFinalPosY2 += (Cursor_m_spaceNumY * BingoAI_m_line2InRow) + 1;

                    // Both line overlays share one anim buffer, so it is updated only here, once
                    // per call. A second update after the first paint would double the speed, and
                    // the two rows would show different frames.
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY2, 0);
                                            SpriteAnim_UpdateAnim(sprite, CardAnimation_m_animDataCard);
                    }
                    else // paint anim 2
                    {
                        if(SpriteAnim_GetFrame(CardAnimation_m_animDataReward) == 0)
                        {
                            Sound_Vibrate();
                        }
                        SpriteAnim_PaintAnim(g, Imgs_m_spriteCombo, CardAnimation_m_animDataReward, 0, 59, 0);
                        SpriteAnim_UpdateAnim(Imgs_m_spriteCombo, CardAnimation_m_animDataReward);
                        RepaintFlags_m_repaintFlags |= 0xff;
                    }

                    if(SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataReward))
                    {
                        Popup_m_currentMsg = CardAnimation_m_nextString;
                        if(BingoAI_m_moneyWonInLastCall != 0) // check if you won any money
                        {
                            String msg = Text_GetString(56); // win
                            msg += " ";
                            msg +=    Text_GetString(59); // value
                            msg += BingoAI_m_moneyWonInLastCall;
                            Popup_m_currentMsg2 = msg;
                            BingoAI_m_moneyWonInLastCall = 0; // reset money
                        }
                        Popup_animChating(0);
                        StateMachine_SwitchState(13);
                    }

                    break;
                }
                case 2: // BINGO!
                {
                    ASprite sprite = Imgs_m_spriteAnimMisc;
                    sprite.SetCurrentPalette(2);

                    int animCardPosX = CardGraphics_m_cardPosX + (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    int animCardDrawFinalPosY = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);

                    // No row offset: the bingo overlay starts at the top row of the card.
                    animCardDrawFinalPosY += 1;
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY, 0);
                        SpriteAnim_UpdateAnim(sprite, CardAnimation_m_animDataCard);
                    }
                    else // paint anim 2
                    {
                        if(SpriteAnim_GetFrame(CardAnimation_m_animDataReward) == 0)
                        {
                            Sound_Vibrate();
                        }
                        SpriteAnim_PaintAnim(g, Imgs_m_spriteCombo, CardAnimation_m_animDataReward, 0, 59, 0);
                        SpriteAnim_UpdateAnim(Imgs_m_spriteCombo, CardAnimation_m_animDataReward);
                        RepaintFlags_m_repaintFlags |= 0xff;
                    }

                    if(SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataReward))
                    {
                        // Only the bingo case plays a sound, chosen by Level_m_isGirl.
                        Sound_PlaySound(Level_m_isGirl ? 0 : 1);

                        Popup_m_currentMsg = CardAnimation_m_nextString;
                        if(BingoAI_m_moneyWonInLastCall != 0) // check if you won any money
                        {
                            String msg = Text_GetString(56); // win
                            msg += " ";
                            msg +=    Text_GetString(59); // value
                            msg += BingoAI_m_moneyWonInLastCall;
                            Popup_m_currentMsg2 = msg;
                            BingoAI_m_moneyWonInLastCall = 0; // reset money
                        }
                        Popup_animChating(0);
                        StateMachine_SwitchState(13);
                    }

                    break;
                }

                // Skips all anims and the money message. BingoAI_m_moneyWonInLastCall is not reset
                // here.
                case -1: // no animation
                    Popup_m_currentMsg = CardAnimation_m_nextString;
                    Popup_animChating(0);
                    StateMachine_SwitchState(13);
                    break;
                default:
                    break;
            }
        }
        else    // check animation: highlights the column being checked and the previous one
        {
            // wait for the combo animation to finish
            if(!SpriteAnim_HasFinishedAnim(Score_m_animCombo) && Score_m_comboMul > 1)
                return;

            // check if we skipped to far
            if(CardAnimation_m_countAnimTicks > BingoAI_m_columns)
            {
                // This ends the check. With 9 columns, calls with ticks 0 to 8 highlight a column,
                // the call with 9 only dims the last column, and the call with 10 lands here and
                // leaves check mode.
                CardAnimation_m_countAnimTicks = 0;
                CardAnimation_chekingCall = false;
                return;
            }

            for(int i=0; i<BingoAI_m_rows; ++i)
            {
                // On the extra tick after the last column nothing is current, and only the
                // previous-column pass below paints.
                if(CardAnimation_m_countAnimTicks == BingoAI_m_columns)
                    break;

                int xf = CardGraphics_m_cardPosX;
                xf += (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                // 14 and 11 are the column and row pitch of the grid drawn by
                // CardGraphics_paintEachCard. The ++ moves the frame one pixel inside the grid
                // line.
                xf += (CardAnimation_m_countAnimTicks * 14);
                xf++;
                int yf = CardGraphics_m_cardPosY;
                yf += (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);
                yf += (i * 11);
                yf++;
                g.setColor(0x21BF3E);
                g.drawRect(xf, yf, Cursor_m_spaceNumX - 1, Cursor_m_spaceNumY - 1);
                // This widens the frame by one pixel on the left, right and bottom.
                g.drawRect(xf - 1, yf, Cursor_m_spaceNumX + 1, Cursor_m_spaceNumY);// left vertical border
            }

            // paint the highLighted border from the LAST chosen number
            int count = CardAnimation_m_countAnimTicks - 1;
            for(int j=0; j<BingoAI_m_rows; ++j)
            {
                // count is -1 on the first tick, when there is no previous column.
                if(count >= 0) // avoid -1
                {
                    int xf = CardGraphics_m_cardPosX;
                    xf += (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    xf += (count * 14);
                    xf++;
                    int yf = CardGraphics_m_cardPosY;
                    yf += (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);
                    yf += (j * 11);
                    yf++;
                    g.setColor(0x7CC289);
                    g.drawRect(xf, yf, Cursor_m_spaceNumX - 1, Cursor_m_spaceNumY - 1);
                    g.drawRect(xf - 1, yf, Cursor_m_spaceNumX + 1, Cursor_m_spaceNumY);// left vertical border
                }
            }

            // Advances one column per paint call, so the check speed follows the repaint rate.
            CardAnimation_m_countAnimTicks++;
        }
    }

    private static void CardAnimation_setLineAnim()
    {
        // This index is read by the switch in CardAnimation_paintCallAnim; the card anim and the
        // reward anim are set together.
        CardAnimation_m_currentAnim = 0; // 1 line completed

        SpriteAnim_SetAnim(CardAnimation_m_animDataCard, 3); // celebration anim
        SpriteAnim_SetAnim(CardAnimation_m_animDataReward, 20); // reward anim
    }

    private static void CardAnimation_set2LinesAnim()
    {
        CardAnimation_m_currentAnim = 1; // 2 lines completed

        SpriteAnim_SetAnim(CardAnimation_m_animDataCard, 3); // celebration anim
        SpriteAnim_SetAnim(CardAnimation_m_animDataReward, 21); // reward anim
    }

    private static void CardAnimation_setBingoAnim()
    {
        CardAnimation_m_currentAnim = 2; // bingo

        SpriteAnim_SetAnim(CardAnimation_m_animDataCard, 5); // celebration anim
        SpriteAnim_SetAnim(CardAnimation_m_animDataReward, 19); // reward anim
    }

    private static void CardGraphics_cardGrapichsInit(int difficulty)
    {
        CardGraphics_m_cardPosX = 0;
        // Only difficulties 1 to 3 set the vertical position. Any other value keeps the previous
        // CardGraphics_m_cardPosY.
        switch(difficulty)
        {
            case 1:
                CardGraphics_m_cardPosY = 56;
                break;
            case 2:
            case 3:
                CardGraphics_m_cardPosY = 40;
                break;
            default:
                break;
        }

        // Level_m_currentLocation must be a valid index into both color tables.
        CardGraphics_m_palette      = CardGraphics_k_colorsCard[Level_m_currentLocation];
        CardGraphics_m_paletteLines = CardGraphics_k_colorsCardLine[Level_m_currentLocation];

        // Called after the card position is set, since the cursor is placed from it.
        Cursor_initCursor(CardGraphics_m_cardPosX, CardGraphics_m_cardPosY);
    }

    private static void CardGraphics_cardPaint(Graphics g, Card[] cards, boolean animate)
    {
        CardGraphics_m_numPosX = 3;  // 3 pixels from left card border
        CardGraphics_m_numPosY = 3;  // 3 pixels from top card border

        // Card spacing is copied from the cursor on every paint so both stay aligned.
        CardGraphics_m_spaceCardsX = Cursor_m_spaceBetweenCardsX;
        CardGraphics_m_spaceCardsY = Cursor_m_spaceBetweenCardsY;

        Text_SetFont(1); // card numbers font

        for(int i = 0; i < cards.length; ++i) // check all cards
        {
            Card cardPtr = cards[i];
            // A null entry stops painting of this card and every later one, so null entries may
            // only follow the used cards.
            if(cardPtr == null) // null ptr check
                return;

            int palletCard = CardGraphics_m_palette;
            int palletLine = CardGraphics_m_paletteLines;

            // In animate mode only the cursor cell of the current card is repainted, and the
            // method returns in the first iteration. So cards[0] must still be non-null, and
            // Level_m_currentCardNumber must index cards.
            if(animate)
            {
                // paint only the number under the cursor on the current card
                int cardIdx = Level_m_currentCardNumber;
                Card card = cards[cardIdx];
                int cardPosX = CardGraphics_m_cardPosX;
                cardPosX += CardGraphics_m_numPosX; // by default 3
                cardPosX += (CardGraphics_m_spaceCardsX * (cardIdx - 0));
                int cardPosY = CardGraphics_m_cardPosY;
                cardPosY += CardGraphics_m_numPosY;
                cardPosY += (CardGraphics_m_spaceCardsY * (cardIdx - 0));
                int indexX = Cursor_getColumnPos();
                int indexY = Cursor_getRowPos();

                CardGraphics_paintNumber(g, card, indexX, indexY, cardPosX, cardPosY, cardIdx);
                CardGraphics_paintCross(g, card, indexX, indexY, cardPosX, cardPosY);
                return;
            }

            // darken cards that are not selected: halve each color channel, keep alpha
            if(cards.length != 1 && i != Level_m_currentCardNumber)
                palletCard = ((palletCard & 0xff) >> 1 & 0xff)
                        + (((palletCard >> 8 & 0xff) >> 1 & 0xff) << 8)
                        + (((palletCard >> 16 & 0xff) >> 1 & 0xff) << 16)
                        + ((palletCard >> 24 & 0xff) << 24);

            // Background and grid go first, so numbers and crosses paint over them.
            CardGraphics_paintEachCard(g, CardGraphics_m_cardPosX + CardGraphics_m_spaceCardsX *(i - 0), CardGraphics_m_cardPosY + CardGraphics_m_spaceCardsY *(i - 0), palletCard, palletLine);
            for(int y = 0; y < BingoAI_m_rows; ++y)
            {
                for(int x = 0; x < BingoAI_m_columns; ++x)
                {
                    int cardPosX = CardGraphics_m_cardPosX;
                    cardPosX += CardGraphics_m_numPosX; // by default 3
                    cardPosX += (CardGraphics_m_spaceCardsX * (i - 0));
                    int cardPosY = CardGraphics_m_cardPosY;
                    cardPosY += CardGraphics_m_numPosY;
                    cardPosY += (CardGraphics_m_spaceCardsY * (i - 0));

                    CardGraphics_paintNumber(g, cardPtr, x, y, cardPosX, cardPosY, i);
                    CardGraphics_paintCross(g, cardPtr, x, y, cardPosX, cardPosY);
                } // grid x
            } // grid y
        }
    }

    /**
     * Draws one 126 x 33 card: a filled background, then rows+1 horizontal and columns+1 vertical
     * lines at 11 and 14 pixel pitch, including the closing edges.
     */
    private static void CardGraphics_paintEachCard(Graphics g, int xf, int yf, int p, int lineColor)
    {
        int xi;
        int yi;

        //draw background with JUST RGB !!!!
        Drawing_FillRectUsingDrawRGB(g, p, xf, yf, 126, 33, false);        

        // paint do the board lines
        for(int i = 0; i <= BingoAI_m_rows; ++i)
        {
            yi = yf + (i * 11);
            g.setColor(lineColor);
            g.drawLine(xf, yi, xf + 126 - 1, yi); // horizontal
        }
        for(int j = 0; j <= BingoAI_m_columns; ++j)
        {
            xi = xf + (j * 14);
            g.setColor(lineColor);
            g.drawLine(xi, yf, xi, yf + 33 - 1); // vertical
        }
    }

    /**
     * This must keep the same event conditions as CardGraphics_paintNumber. When that method
     * paints the event logo instead of the number, this one returns, so no cross is drawn over the
     * logo.
     */
    private static void CardGraphics_paintCross(Graphics g, Card cardPtr, int indexX, int indexY, int pivotX, int pivotY)
    {
        // EVENT COOLING TIME
        if(SuddenEvents_m_Id == 0)
        {
            // check time
            if(SuddenEvents_m_isActive && (cardPtr.m_number[indexX][indexY] == SuddenEvents_m_number2Check)) // check if ball has been announced
            {
                // GameBase_m_now and SuddenEvents_m_timeEventStart must come from the same clock.
                // The logo replaces the cross once 2000 has passed since the event started, and
                // also during the first 2 ticks of the current state.
                if(SuddenEvents_m_timeEventStart + 2000 <= CanvasBase.GameBase_m_now)
                {
                    return; // the event logo is shown instead of the cross
                }
                
                if(Game_m_currentStateActiveTicks < 2)
                {
                    return; // the event logo is shown instead of the cross
                }
            }
        }

            if(cardPtr.m_crossed[indexX][indexY] != 0) 
            {
                Cursor_paintCursorCross(g, pivotX + (indexX * Cursor_m_spaceNumX), pivotY + (indexY * Cursor_m_spaceNumY));
            }
    }

    private static void CardGraphics_paintNumber(Graphics g, Card cardPtr, int indexX, int indexY, int pivotX, int pivotY, int cardIdx)
    {
        int colorBG = 0;

        int stringOff = 0;
        // Text in the first column is shifted 3 pixels right.
        if(indexX == 0)
            stringOff = 3;

        int paintPosX = pivotX + (indexX * Cursor_m_spaceNumX);
        int paintPosY = pivotY + (indexY * Cursor_m_spaceNumY);

        // Cursor parts are drawn only when painting to a Graphics other than GameBase_m_BBg.
        boolean smallerImage = g != CanvasBase.GameBase_m_BBg;

        // The cursor is updated before the free-space check, so it also advances on a free cell.
        if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && smallerImage)
            Cursor_updatePaintCursor();

        // paint the background number, frees and no border
        if(BingoAI_isFreeSpace(cardPtr, indexX, indexY))
        {                                         
            if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && smallerImage)
                Cursor_paintRectCursor(g);

            return; // no more bingo cross information
        }

        // EVENT COOLING TIME
        if(SuddenEvents_m_Id == 0)
        {
        // check time
            if(SuddenEvents_m_isActive && (cardPtr.m_number[indexX][indexY] == SuddenEvents_m_number2Check)) // check if ball has been announced
            {
                if(SuddenEvents_m_timeEventStart + 2000 <= CanvasBase.GameBase_m_now)
                {
                    // paint special logo
                    ASprite sprite = Imgs_m_spriteMisc;
                    // The logo is drawn 2 pixels up and left of the number position, the same
                    // offset as the number background.
                    sprite.PaintFrame(g, SuddenEvents_k_frameGLogo, (pivotX + (indexX * Cursor_m_spaceNumX)) - 2, (pivotY + (indexY * Cursor_m_spaceNumY)) - 2, 0);

                    return; // no more bingo cross information
                }

                if(Game_m_currentStateActiveTicks < 2)
                {
                    // paint special logo
                    ASprite sprite = Imgs_m_spriteMisc;
                    sprite.PaintFrame(g, SuddenEvents_k_frameGLogo, (pivotX + (indexX * Cursor_m_spaceNumX)) - 2, (pivotY + (indexY * Cursor_m_spaceNumY)) - 2, 0);

                    return; // no more bingo cross information
                }
            }
        }

        if(cardPtr.m_crossed[indexX][indexY] != 0) // marked number
        {
            colorBG = 0xaaaaaa;
        }
        else
        {
            // Unmarked cells are white; setColor ignores the top byte.
            colorBG = 0x00ffffff;
        }

        // paint BG number
        g.setColor(colorBG);
        g.fillRect(paintPosX - 2, paintPosY - 2, Cursor_m_spaceNumX - 1, Cursor_m_spaceNumY - 1);

        // The filled cursor is skipped on marked cells so their grey stays visible. The frame
        // below is drawn over the text on every cell.
        if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && cardPtr.m_crossed[indexX][indexY] == 0 && smallerImage) // no cursor on marked numbers
            Cursor_paintCursor(g);

        // paint the number (text)
        Text_DrawString(g, "" + cardPtr.m_number[indexX][indexY], paintPosX + stringOff - 1, paintPosY + 1 - 2, 0);

        if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && smallerImage)
            Cursor_paintRectCursor(g);
    }

    /**
     * Background, title and description are repainted only when requested or while the selector
     * moves. The request flag is cleared here; the moving flag is not.
     */
    private static void ChooseChar_paintChooseChar(Graphics g)
    {
        ASprite spriteChar = Imgs_m_spriteCharacters;
        ASprite spriteBackstory = Imgs_m_spriteBackStory;
        boolean paintCharInfo = ChooseChar_m_rePaintCharSelect ||
                ChooseChar_m_movingSelector;
        
        if(paintCharInfo)
        {
            Utils_FillScreen(g, 0x0);

            spriteBackstory.PaintFrame(g, 0, 0, 0, 0);
            Text_SetFont(0);
            Text_DrawString(g, 71, 3, 1, 0);

            // paint character description
            ChooseChar_paintCharDesc(g, Imgs_m_spriteChar);

            ChooseChar_m_rePaintCharSelect = false;
        }

        // Painted on every call, after any full repaint, so the rects stay on top.
        ChooseChar_paintCharsRects(g, spriteChar, paintCharInfo);
    }
	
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
							int oldChar = ChooseChar_m_oldPosCharCol+ChooseChar_m_oldPosCharRow*3;
							int oldX = 12 + ChooseChar_m_oldPosCharCol*39;
							int oldY = 11 + ChooseChar_m_oldPosCharRow*31;
							// repaint the previously selected character
							sprite.PaintFrame(g, 6,  oldX, oldY, 0);
							sprite.PaintFrame(g, 0+oldChar,  oldX, oldY, 0);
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
    
    //===============================================================
    // Methods
    //===============================================================
    
    private static void Cursor_updateCursorPos()
    {
    	// The card number is saved before any key is checked, so Card keeps the pre-move card even
    	// when a wrap below calls Card.changeCards.
    	Card.s_oldcard = Level_m_currentCardNumber;
        
        // Each key mask is tested with its own if rather than else-if, so several masks held in
        // one frame apply their moves one after another. This mask steps one column left and then
        // one row up.
        if(Keys_IsKeyDown(64))
        {
            Cursor_m_movingCursor = true;
            
            //go left
            do
            {
                // Cursor_voidFreeSpaces always returns false, so each do-while makes exactly one
                // step and the while loops after a wrap never run.
                Cursor_m_PosX -= Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX < Cursor_m_startPosX)
            {
                // Wrapping left of the first column lands on the last column, limitX - spaceNumX,
                // and not on limitX itself.
                Cursor_m_PosX = Cursor_m_limitX - Cursor_m_spaceNumX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX -= Cursor_m_spaceNumX;
                }
            }
            
            //go up
            do
            {
                Cursor_m_PosY -= Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY < Cursor_m_startPosY)
            {
                // Wrapping above the first row lands on the last row and moves to the previous
                // cards. Cursor_isAllColumnFree returns false, so changeCards runs exactly once.
                Cursor_m_PosY = Cursor_m_limitY - Cursor_m_spaceNumY;
                do
                {
                    Card.changeCards(true);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY -= Cursor_m_spaceNumY;
                }
            }
        }//end if(Keys_IsKeyDown(64))
        
        if(Keys_IsKeyDown(256))
        {
            Cursor_m_movingCursor = true;
            
            //go right
            do
            {
                Cursor_m_PosX += Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX >= Cursor_m_limitX)
            {
                Cursor_m_PosX = Cursor_m_startPosX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX += Cursor_m_spaceNumX;
                }
            }
            
            //go up
            do
            {
                Cursor_m_PosY -= Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY < Cursor_m_startPosY)
            {
                Cursor_m_PosY = Cursor_m_limitY - Cursor_m_spaceNumY;
                do
                {
                    Card.changeCards(true);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY -= Cursor_m_spaceNumY;
                }
            }
        }//end if(Keys_IsKeyDown(256))

        if(Keys_IsKeyDown(4096))
        {
            Cursor_m_movingCursor = true;
            
            //go left
            do
            {
                Cursor_m_PosX -= Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX < Cursor_m_startPosX)
            {
                Cursor_m_PosX = Cursor_m_limitX - Cursor_m_spaceNumX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX -= Cursor_m_spaceNumX;
                }
            }
            
            //go down
            do
            {
                Cursor_m_PosY += Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            // Wrapping below the last row returns to startPosY and moves to the next cards, the
            // opposite of the upward wrap.
            if(Cursor_m_PosY >= Cursor_m_limitY)
            {
                Cursor_m_PosY = Cursor_m_startPosY;
                do
                {
                    Card.changeCards(false);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY += Cursor_m_spaceNumY;
                }
            }
        }//end if(Keys_IsKeyDown(4096))

        if(Keys_IsKeyDown(16384))
        {
            Cursor_m_movingCursor = true;

            //go right
            do
            {
                Cursor_m_PosX += Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX >= Cursor_m_limitX)
            {
                Cursor_m_PosX = Cursor_m_startPosX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX += Cursor_m_spaceNumX;
                }
            }
            
            //go down
            do
            {
                Cursor_m_PosY += Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY >= Cursor_m_limitY)
            {
                Cursor_m_PosY = Cursor_m_startPosY;
                do
                {
                    Card.changeCards(false);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY += Cursor_m_spaceNumY;
                }
            }
        }
        if(Keys_IsKeyDown(520))
        {
            Cursor_m_movingCursor = true;

            //go left
            do
            {
                Cursor_m_PosX -= Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
                
            if(Cursor_m_PosX < Cursor_m_startPosX)
            {
                Cursor_m_PosX = Cursor_m_limitX - Cursor_m_spaceNumX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX -= Cursor_m_spaceNumX;
                }
            }
        }
        
       if(Keys_IsKeyDown(2064))
        {
            Cursor_m_movingCursor = true;

            //go right
            do
            {
                Cursor_m_PosX += Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
                
            if(Cursor_m_PosX >= Cursor_m_limitX)
            {
                Cursor_m_PosX = Cursor_m_startPosX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX += Cursor_m_spaceNumX;
                }
            }
        }
        
       if(Keys_IsKeyDown(130))
        {
            Cursor_m_movingCursor = true;

            //go up
            do
            {
                Cursor_m_PosY -= Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY < Cursor_m_startPosY)
            {
                Cursor_m_PosY = Cursor_m_limitY - Cursor_m_spaceNumY;
                do
                {
                    Card.changeCards(true);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY -= Cursor_m_spaceNumY;
                }
            }
        }

        if(Keys_IsKeyDown(8196))
        {
            Cursor_m_movingCursor = true;
            //go down
            do
            {
                Cursor_m_PosY += Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY >= Cursor_m_limitY)
            {
                Cursor_m_PosY = Cursor_m_startPosY;
                do
                {
                    Card.changeCards(false);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY += Cursor_m_spaceNumY;
                }
            }
        }
    }									

	public static int Cursor_getColumnPos()
	{
		// Integer division maps a pixel position back to a grid index; this is the inverse of
		// Cursor_setColumnPos. For example, startPosX=10, spaceNumX=20 and PosX=50 gives column 2.
		// spaceNumX must not be 0.
		return (Cursor_m_PosX-Cursor_m_startPosX)/Cursor_m_spaceNumX;
	}
	
	public static int Cursor_getRowPos()
	{
		// Same mapping for rows; spaceNumY must not be 0.
		return (Cursor_m_PosY-Cursor_m_startPosY)/Cursor_m_spaceNumY;
	}

	public static void Cursor_setColumnPos(int value)
	{
		Cursor_m_PosX = (value*Cursor_m_spaceNumX)+Cursor_m_startPosX;
	}
	
	public static void Cursor_setRowPos(int value)
	{
		Cursor_m_PosY = (value*Cursor_m_spaceNumY)+Cursor_m_startPosY;
	}

    private static boolean Cursor_voidFreeSpaces()
    {
        return false;
    }
    
    private static boolean Cursor_isAllColumnFree()
    {
        return false;
    }

    private static void Drawing_PaintSoftkeys(Graphics g, int itemFrameRight, int itemFrameLeft, int textCodeRight, int textCodeLeft)
    {
        if (itemFrameLeft != -1)
        {
            // Returning here also skips the right softkey, because the method ends.
            if (Imgs_m_spriteMisc == null)
                return;
            
            // Subtracting module 0's offsets puts the frame's first module at x=0, with the
            // frame's bottom on 149, the bottom edge used throughout.
            Imgs_m_spriteMisc.PaintFrame(g, itemFrameLeft, -Imgs_m_spriteMisc.GetFrameModuleX(itemFrameLeft, 0), 149 - Imgs_m_spriteMisc.GetFrameHeight(itemFrameLeft) - Imgs_m_spriteMisc.GetFrameModuleY(itemFrameLeft, 0), 0);
        }
        else if (textCodeLeft != -1)
        {
            Text_SetFont(0);
            Text_SetPalette(0);
            Text_DrawString(g, textCodeLeft, 1, 149 - Text_GetHeight() - 1, 20);
        }
        
        if (itemFrameRight != -1)
        {
            if (Imgs_m_spriteMisc == null)
                return;
            
            final int softKeysBarY = 140;
                    
            // The right frame is right-aligned to x=128 at the fixed y=140, unlike the left frame,
            // which is placed from its height.
            Imgs_m_spriteMisc.PaintFrame(g, itemFrameRight, 128 - Imgs_m_spriteMisc.GetFrameWidth(itemFrameRight), softKeysBarY, 0);
        }
        else if (textCodeRight != -1)
        {
            Text_SetFont(0);
            Text_SetPalette(0);
            Text_DrawString(g, textCodeRight, 128 - Text_StringWidth(Text_GetString(textCodeRight)) - 1, 149 - Text_GetHeight() - 1, 20);
        }
    }
    
    private static void Drawing_FillRectUsingDrawRGB(Graphics g, int color, int x, int y, int w, int h) 
    {
    	// The default path fills with fillRect; only callers that pass true use the drawRGB
    	// tiling.
    	Drawing_FillRectUsingDrawRGB(g, color, x, y, w, h,false);
    }


    private static void Drawing_FillRectUsingDrawRGB(Graphics g, int color, int x, int y, int w, int h, boolean bUseDrawRGB) 
    {

        if (bUseDrawRGB )
        {
            final int DRAWRGBDIM = 64;
            final int fillRGBSize = DRAWRGBDIM * DRAWRGBDIM;
            
            // pixels, columnsNum, rowsNum, scanlength, tile width, tile height
            int fillPixelsNum = w * h;
            int fillColumnsNum = 1;
            int fillRowsNum = 1;
            int fillPixelsLength = w;
            int rgbW = w;
            int rgbH = h;
            
            // ASprite.temp must hold at least one 64 by 64 tile, because the fill loop below
            // writes up to fillRGBSize entries.
            Console_AssertExpresion(fillRGBSize <= ASprite.temp.length, "Drawing_FillRectUsingDrawRGB err");
            
            // large areas are drawn as a grid of DRAWRGBDIM x DRAWRGBDIM tiles
            int[] temp = ASprite.temp;
            
            if (fillPixelsNum > fillRGBSize)
            {
            	fillColumnsNum = w / DRAWRGBDIM;
            	
                if (w % DRAWRGBDIM > 0)
                    fillColumnsNum++;
                
                fillRowsNum = h / DRAWRGBDIM;
                
                if (h % DRAWRGBDIM > 0)
                    fillRowsNum++;
                    
                // This test always holds here, because an area above 64*64 pixels cannot fit in
                // one 64 by 64 tile. For example, w=100 and h=80 gives 8000 pixels, which becomes
                // 2 columns by 2 rows of full 64 by 64 tiles.
                if (fillColumnsNum*fillRowsNum > 1)
                {
                	fillPixelsLength = DRAWRGBDIM;
                	rgbW = DRAWRGBDIM;
                    rgbH = DRAWRGBDIM;   
                	fillPixelsNum = fillRGBSize;
                }    
            }
            
            // Only one tile's worth of pixels is filled; every drawRGB call reuses it with
            // scanlength fillPixelsLength.
            for (int i = 0; i < fillPixelsNum; i++)
                temp[i] = color;
            
            // The clip push and pop must stay paired even when Utils_isClip rejects the area.
            Utils_PushClip(g);
            
            if (Utils_isClip(g, x, y, w, h))
            {
            	
                for (int my = 0; my < fillRowsNum; my++)
                {
                    for (int mx = 0; mx < fillColumnsNum; mx++)
                    {
                    	//draw startpos x,y lenght with,height
                         g.drawRGB(temp, 0, fillPixelsLength, x + mx * rgbW, y + my * rgbH, rgbW, rgbH, true);
                    }
                }
            }
            
            Utils_PopClip(g);
        }
        else
        {
            // The previous color is restored so callers keep their own drawing color.
            int oldColor = g.getColor();
            g.setColor(color);
            g.fillRect(x, y, w, h);
            g.setColor(oldColor);
        }
    }


	private static void Drawing_setAnimMenuSoft() 
	{
		SpriteAnim_SetAnim(Drawing_m_animDataMenuSoftkey, 1);
	}
	
	
	private static void FinalScene_initScene()
    {
        // This resets every value that paintScene changes, so the scene can be played again from
        // state 0.
        FinalScene_m_stateScene = 0;
        FinalScene_m_showBallons = false;
        FinalScene_m_ballonX = 0;
        FinalScene_m_ballonBigX = 0;
        FinalScene_m_posYBack = 50;
        FinalScene_m_wideHeight = 110;
        
        SpriteAnim_SetAnim(FinalScene_m_animFireworks1, 0);
        SpriteAnim_SetAnim(FinalScene_m_animFireworks2, 1);
        SpriteAnim_SetAnim(FinalScene_m_animFireworks3, 2);
        
        // Fireworks start anywhere across the 128-pixel width and inside the 45 to 75 vertical
        // band.
        FinalScene_m_firework1PosX = Utils_NextRandom(0, 128);
        FinalScene_m_firework1PosY = Utils_NextRandom(45, 75);
        
        FinalScene_m_firework2PosX = Utils_NextRandom(0, 128);
        FinalScene_m_firework2PosY = Utils_NextRandom(45, 75);
        
        FinalScene_m_firework3PosX = Utils_NextRandom(0, 128);
        FinalScene_m_firework3PosY = Utils_NextRandom(45, 75);
        
    }
    
    private static void FinalScene_paintScene(Graphics g)
    {
        final ASprite s = Imgs_m_spriteBackMap;
        
        switch(FinalScene_m_stateScene)
        {
            case 0:
                s.PaintFrame(g, 0, 0, FinalScene_m_posYBack, 0);
                FinalScene_m_posYBack-=3;
                g.setColor(0);
                g.fillRect(0, 0, 128, FinalScene_m_wideHeight);
                g.fillRect(0, 149 - FinalScene_m_wideHeight, 128, FinalScene_m_wideHeight);
                
                // The background starts at y=50 and rises 3 per frame, so this state lasts 17
                // frames (50-51 = -1).
                if(FinalScene_m_posYBack<=0)
                    FinalScene_m_stateScene++;
            break;
            
            case 1:
                // The bars shrink from 110 by 3 per frame and stop after 28 frames at 26, which is
                // below the 28 tested here.
                FinalScene_m_wideHeight-=3;
                
                s.PaintFrame(g, 0, 0, 0, 0);
                
                g.setColor(0);
                g.fillRect(0, 0, 128, FinalScene_m_wideHeight);
                g.fillRect(0, 149 - FinalScene_m_wideHeight, 128, FinalScene_m_wideHeight);
                if(FinalScene_m_wideHeight <= 28)
                    FinalScene_m_stateScene++;
                
            break;
            
            case 2:
                
                final ASprite sC = Imgs_m_spriteCongra;
                final int SHIFT_SMOKE = 20;
                
                // The top 28 pixels are clipped off, where the black band from state 1 was.
                g.setClip(0, 28, 128, 145);
              
                s.PaintFrame(g, 0, 0, 0, 0);
                
                if(FinalScene_m_showBallons)
                {
                    sC.PaintFrame(g, 18, -25+FinalScene_m_ballonX , 40 , 1);
                    sC.PaintFrame(g, 18, -25+FinalScene_m_ballonX +SHIFT_SMOKE, 60 , 1);
                }
                
                // The spotlight is drawn after the small balloons and before the big one, so it
                // covers only the small ones.
                Map_drawSpotLight(g,2, 128, 145, false);
               
                if(FinalScene_m_showBallons)
                    sC.PaintFrame(g, 19, (128+35-FinalScene_m_ballonBigX), 80, 0);
                
                SpriteAnim_PaintAnim(g, sC, FinalScene_m_animFireworks1, FinalScene_m_firework1PosX, FinalScene_m_firework1PosY, 0);
                SpriteAnim_PaintAnim(g, sC, FinalScene_m_animFireworks2, FinalScene_m_firework2PosX, FinalScene_m_firework2PosY, 0);
                SpriteAnim_PaintAnim(g, sC, FinalScene_m_animFireworks3, FinalScene_m_firework3PosX, FinalScene_m_firework3PosY, 0);
                
                
                // Animations are painted before they are updated, so each frame shows the current
                // step before it advances.
                SpriteAnim_UpdateAnim(sC, FinalScene_m_animFireworks1);
                SpriteAnim_UpdateAnim(sC, FinalScene_m_animFireworks2);
                SpriteAnim_UpdateAnim(sC, FinalScene_m_animFireworks3);
                
                if(FinalScene_m_showBallons)
               
                {
                    FinalScene_m_ballonX+=7;
                    FinalScene_m_ballonBigX+=5;
                }
                
                // Only the first firework's end restarts all three, and it also turns the balloons
                // on. Before that, no balloon is drawn or moved.
                if(SpriteAnim_HasFinishedAnim(FinalScene_m_animFireworks1))
                {
                    FinalScene_m_showBallons = true;
                    FinalScene_m_firework1PosX = Utils_NextRandom(0, 128);
                    FinalScene_m_firework2PosX = Utils_NextRandom(0, 128);
                    FinalScene_m_firework3PosX = Utils_NextRandom(0, 128);
                    
                    SpriteAnim_SetAnim(FinalScene_m_animFireworks1, 0);
                    SpriteAnim_SetAnim(FinalScene_m_animFireworks2, 1);
                    SpriteAnim_SetAnim(FinalScene_m_animFireworks3, 2);
                }

                // once the big balloon has left the screen, wait for a key
                if(FinalScene_m_ballonBigX > 198)
                {
                    g.setClip(0, 0, 128, 149);
                    
                     Text_SetFont(0);
                     Text_SetPalette(0);
                     
                    g.setColor(0);
                   
                    if (IGP.IsAvailable)
                    {
                    	// When IGP is available, the top band is cleared to black and a second
                    	// message is drawn there, inside the clip.
                    	g.setClip(0, 0, 128, FinalScene_m_wideHeight);
                        g.fillRect(0, 0, 128, FinalScene_m_wideHeight);
                        Text_DrawMultiLineString(g, 74, 128/2, 11, 128, 3);
                        g.setClip(0, 0, 128, 149);
                    }
		 
                    Text_DrawString(g, 82, 128/2, 149-1-16, 1);
                    

                    // The scene waits here until a key is pressed, and this step is redone every
                    // frame until then.
                    if (Keys_IsKeyPressed(132096))
                    {
                        FinalScene_m_stateScene++;
                    }
                }
                else
                {
                    g.setClip(0, 0, 128, 149);
                    Text_SetFont(0);
                    Text_SetPalette(0);
                    Text_DrawMultiLineString(g, 72, 128/2, 11, 128, 3);
                }
            break;
            
            case 3: 
               // This state runs a single time: it unloads the congratulation sprite, clears
               // activeScene, then hands off to another state.
               Imgs_UnloadCongra();
		 
               FinalScene_m_activeScene = false;
               
               if (IGP.IsAvailable)
                {
                   StateMachine_SwitchState(42);
                }
                else
                {
                	// Loading is started before the state switch. FinalScene_m_isfinal and
                	// Sound_m_backNoMusic are set only on this path.
                	Loading_initLoading(7, 5, true);
                	StateMachine_SwitchState(41);
		            FinalScene_m_isfinal = true;
		            Sound_m_backNoMusic = true;
                }
                
            break;
            
        }
    }

    /**
     * The background and bars are only redrawn when one of the flags asks for it. Otherwise only
     * the animated parts are painted over the previous frame.
     */
    private static void Gallery_paintGallery(Graphics g)
    {
        byte GALLERY_LOGO_PALETTE_OFFSET = 0;
        int GALLERY_HEADER_X = 64;
        int y = 22;
        int GALLERY_CHAR_HEIGHT = 102;
        // The grid sits lower than the gift view to leave room for the logo above it.
        if (Gallery_m_stateGallery == 0)
        {
            y = 53;
            GALLERY_CHAR_HEIGHT = 80;
        }
        int textY = y + 2;
        Text_SetPalette(0);
        if (!Gallery_m_rePaintCharSelectGal && !Gallery_m_movingSelectorGal && !Game_m_returnedFromInterrupt)
        {
            if (Gallery_m_stateGallery == 0)
            {
                SpriteAnim_PaintAnim(g, Imgs_m_spriteLogo, Menu_m_animSuperLogo, 0, 4, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_UpdateAnim(Imgs_m_spriteLogo, Menu_m_animSuperLogo, true);
            }
        }
        else
        {
            Background_paintBackground(g);
            g.setColor(0);
            // Two-pixel black bars just outside the content band, e.g. rows 18 and 126 in the gift
            // view.
            g.fillRect(0, y - 4, 128, 2);
            g.fillRect(0, y + GALLERY_CHAR_HEIGHT + 2, 128, 2);
            g.setColor(0);
            if (Gallery_m_stateGallery == 0)
            {
                SpriteAnim_PaintAnim(g, Imgs_m_spriteLogo, Menu_m_animSuperLogo, 0, 4, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_UpdateAnim(Imgs_m_spriteLogo, Menu_m_animSuperLogo, true);
            }
        }
        if (Gallery_m_stateGallery == 0)
        {
            if (Gallery_m_rePaintCharSelectGal || Gallery_m_movingSelectorGal || Game_m_returnedFromInterrupt)
            {
                Text_SetFont(0);
                Text_DrawString(g, 13, GALLERY_HEADER_X, textY, 1);
                // A forced paint draws all six cells. Clearing the flag makes later frames repaint
                // only the selected cell.
                Gallery_paintChars(g, Imgs_m_spriteCharacters, y, true);
                Gallery_m_rePaintCharSelectGal = false;
            }
            else
            {
                Gallery_paintChars(g, Imgs_m_spriteCharacters, y, false);
            }
        }
        else
        {
            // slide the gift out and bring the next one in from the other side
            if (Gallery_m_moveGift == 1)
            {
                // Worked steps: 0, -17 … -102 wraps to 94, then 77 down to 9, and -8 clamps to 0.
                // A slide takes 12 updates.
                Gallery_m_moveGiftCount -= 17;
                if (Gallery_m_moveGiftCount < -94)
                {
                    Gallery_m_moveGiftCount = 94;
                    Gallery_m_nextGift = true;
                }
                // The wrap frame sets the count to 94, so the slide cannot also end on that same
                // frame.
                if (Gallery_m_nextGift && Gallery_m_moveGiftCount < 0)
                {
                    Gallery_m_moveGiftCount = 0;
                    Gallery_m_moveGift = 0;
                    // Clearing this stops the per-frame background repaint started by the key
                    // press. Anim 0 restarts for the new gift.
                    Gallery_m_movingSelectorGal = false;
                    SpriteAnim_SetAnim(Gallery_m_animDataCharacter, 0);
                }
            }
            else if (Gallery_m_moveGift == 2)
            {
                // Mirror of the left slide: 0 up to 102 wraps to -94, then the count climbs to 8
                // and clamps to 0.
                Gallery_m_moveGiftCount += 17;
                if (Gallery_m_moveGiftCount > 94)
                {
                    Gallery_m_moveGiftCount = -94;
                    Gallery_m_nextGift = true;
                }
                if (Gallery_m_nextGift && Gallery_m_moveGiftCount > 0)
                {
                    Gallery_m_moveGiftCount = 0;
                    Gallery_m_moveGift = 0;
                    Gallery_m_movingSelectorGal = false;
                    SpriteAnim_SetAnim(Gallery_m_animDataCharacter, 0);
                }
            }
            ASprite imgGifts = Imgs_m_spriteGifts;

            Text_SetFont(0);
            Text_SetPalette(1);

            int sequenceID = 14;
            // The header is the string, a space, then "n / 6", e.g. "… 3 / 6".
            Text_DrawString(g, Text_GetString(sequenceID) + " " + Gallery_m_currentGift + " / 6", GALLERY_HEADER_X, textY, 1);

            Text_SetPalette(0);
            // gifts not yet unlocked are drawn with the second palette and the lock frame on top
            if (Gallery_m_moveGift != 0 && !Gallery_m_nextGift)
            {
                if (Score_m_gifts[Gallery_m_currentCharGal][Gallery_m_oldGift] == true)
                {
                    imgGifts.SetCurrentPalette(0);
                    imgGifts.PaintFrame(g, Gallery_m_oldGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
                else
                {
                    imgGifts.SetCurrentPalette(1);
                    imgGifts.PaintFrame(g, Gallery_m_oldGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                    Imgs_m_spriteMisc.PaintFrame(g, 41, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
            }
            else
            {
                if (Score_m_gifts[Gallery_m_currentCharGal][Gallery_m_currentGift] == true)
                {
                    imgGifts.SetCurrentPalette(0);
                    imgGifts.PaintFrame(g, Gallery_m_currentGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
                else
                {
                    imgGifts.SetCurrentPalette(1);
                    imgGifts.PaintFrame(g, Gallery_m_currentGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                    Imgs_m_spriteMisc.PaintFrame(g, 41, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
            }

            SpriteAnim_PaintAnim(g, Imgs_m_spriteCharPopup, Gallery_m_animDataCharacter, 0, 76, GALLERY_LOGO_PALETTE_OFFSET);
            // The description, arrows and popup animation only advance while no slide is running.
            if (Gallery_m_moveGift == 0)
            {
                SpriteAnim_UpdateAnim(Imgs_m_spriteCharPopup, Gallery_m_animDataCharacter);
                // Anim 0 plays once, then anim 1 takes over.
                if (SpriteAnim_HasFinishedAnim(Gallery_m_animDataCharacter))
                {
                    SpriteAnim_SetAnim(Gallery_m_animDataCharacter, 1);
                }
                if (Score_m_gifts[Gallery_m_currentCharGal][Gallery_m_currentGift] == true)
                {
                    // gift descriptions: six strings per character
                    int textId = 1507328 + Gallery_m_currentCharGal * 6 + (Gallery_m_currentGift - 1);

                    // paint the gift description text
                    Text_DrawMultiLineString(g, textId, 89, 95, GALLERY_HEADER_X + 10, 3);
                }
                else
                {
                    // Locked gifts show a fixed string in place of the description.
                    Text_DrawString(g, 64, 89, 95, 3);
                }

                SpriteAnim_PaintAnim(g, Imgs_m_spriteMisc, Gallery_m_animDataArrowLGal, 3, 57, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_PaintAnim(g, Imgs_m_spriteMisc, Gallery_m_animDataArrowRGal, 121, 57, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, Gallery_m_animDataArrowLGal, true);
                SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, Gallery_m_animDataArrowRGal, true);
            }
        }
    }

    /**
     * Draws the 2 x 3 grid with cells 39 pixels apart across and 31 down, starting at x 12 and y
     * top + 16. Without force only the selected cell is redrawn.
     */
    private static void Gallery_paintChars(Graphics g, ASprite characterSprite, int top, boolean force)
    {
        int frameCell = 6;
        top += 16;
        for (int row = 0; row < 2; row++)
        {
            for (int col = 0; col < 3; col++)
            {
                if ((Gallery_m_currentCharPosColGal == col && Gallery_m_currentCharPosRowGal == row) || force)
                {
                    int cellX = col * 39;
                    int cellY = row * 31;
                    int character = col + row * 3;
                    // Each cell is drawn as background, then selector rectangle, then frame 6,
                    // then portrait, so the portrait covers the selector.
                    characterSprite.PaintFrame(g, 11, 12 + cellX, top + cellY, 0);

                    if (Gallery_m_currentCharPosColGal == col && Gallery_m_currentCharPosRowGal == row)
                    {
                        int selectorX = 12 + cellX;
                        int selectorY = top + cellY;

                        // move the selector from the old cell towards the current one
                        if (Gallery_m_movingSelectorGal) {
                            // Ticks 0 to 3 give interpolated positions. The next call snaps to the
                            // new cell and ends the slide.
                            if (Gallery_m_ticksSelectorGal > 3) {
                                Gallery_m_oldPosCharColGal = Gallery_m_currentCharPosColGal;
                                Gallery_m_oldPosCharRowGal = Gallery_m_currentCharPosRowGal;
                                Gallery_m_movingSelectorGal = false;
                                Gallery_m_ticksSelectorGal = 0;
                            } else {
                                selectorX = ChooseChar_toPosX(12 + Gallery_m_oldPosCharColGal * 39, 12 + cellX, Gallery_m_ticksSelectorGal);
                                selectorY = ChooseChar_toPosY(top + Gallery_m_oldPosCharRowGal * 31, top + cellY, Gallery_m_ticksSelectorGal);
                                Gallery_m_ticksSelectorGal++;
                            }
                        }
                        Opponents_paintRectAnim(g, selectorX, selectorY);
                        if (Gallery_m_movingSelectorGal) {
                            // Frame 6 and the portrait are repainted on the old cell, over the
                            // selector that is leaving it.
                            int oldCol = Gallery_m_oldPosCharColGal;
                            int oldRow = Gallery_m_oldPosCharRowGal;
                            int oldChar = oldCol + oldRow * 3;
                            int oldX = 12 + Gallery_m_oldPosCharColGal * 39;
                            int oldY = top + Gallery_m_oldPosCharRowGal * 31;
                            characterSprite.PaintFrame(g, frameCell, oldX, oldY, 0);
                            characterSprite.PaintFrame(g, 0 + oldChar, oldX, oldY, 0);
                        }
                    }
                    characterSprite.PaintFrame(g, frameCell, 12 + cellX, top + cellY, 0);
                    characterSprite.PaintFrame(g, 0 + character, 12 + cellX, top + cellY, 0);
                }
            }
        }
        // This is a separate pass so lock icons land above every portrait.
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++)
            {
                if ((Gallery_m_currentCharPosColGal == col && Gallery_m_currentCharPosRowGal == row) || force)
                {
                    // if the character's first gift has NOT yet been bought, then paint a "locked" graphic on top of it
                    if (!Score_m_gifts[col + row * 3][1])
                    {
                        int charGalLockFrame = 41;
                        // The lock sits 10 right of and 8 below the cell origin.
                        int lockX = 12 + col * 39 + 10;
                        int lockY = top + row * 31 + 8;
                        Imgs_m_spriteMisc.PaintFrame(g, charGalLockFrame, lockX, lockY, 0);
                    }
                }
            }
        }
    }

    private static void Gallery_updateGallery()
    {
        if (Gallery_m_stateGallery == 0)
        {
            int i = 0;
            // Input is ignored until the selector slide ends.
            if (Gallery_m_movingSelectorGal)
            {
                return;
            }

            // Captures the cell before moving so the slide knows where it starts.
            if (Keys_IsAnyKeyPressed())
            {
                Gallery_m_oldPosCharRowGal = Gallery_m_currentCharPosRowGal;
                Gallery_m_oldPosCharColGal = Gallery_m_currentCharPosColGal;
            }
            // the character's gallery can only be entered once its first gift has been bought
            if (Keys_IsKeyPressed(394240) && Score_m_gifts[Gallery_m_currentCharGal][1])
            {
                Gallery_m_rePaintCharSelectGal = true;
                Gallery_m_currentGift = 1;
                Gallery_m_stateGallery = 1;
                Loading_initLoading(28, 4, true);
                StateMachine_SwitchState(41);
            }
            if (Keys_IsKeyPressed(524288)) {
                Loading_initLoading(7, 5, true);
                StateMachine_SwitchState(41);
            }
            // Rows wrap within 2 and columns within 3. A wrap sets i so the selector jumps instead
            // of sliding across the grid.
            if (Keys_IsKeyPressed(130))
            {
                Gallery_m_currentCharPosRowGal -= 1;
                if (Gallery_m_currentCharPosRowGal < 0)
                {
                    Gallery_m_currentCharPosRowGal = 1;
                    i = 1;
                }
            }
            if (Keys_IsKeyPressed(8196))
            {
                Gallery_m_currentCharPosRowGal += 1;
                if (Gallery_m_currentCharPosRowGal >= 2)
                {
                    Gallery_m_currentCharPosRowGal = 0;
                    i = 1;
                }
            }
            if (Keys_IsKeyPressed(520))
            {
                Gallery_m_currentCharPosColGal -= 1;
                if (Gallery_m_currentCharPosColGal < 0)
                {
                    Gallery_m_currentCharPosColGal = 2;
                    i = 1;
                }
            }
            if (Keys_IsKeyPressed(2064))
            {
                Gallery_m_currentCharPosColGal += 1;
                if (Gallery_m_currentCharPosColGal >= 3)
                {
                    Gallery_m_currentCharPosColGal = 0;
                    i = 1;
                }
            }
            if (Keys_IsAnyKeyPressed())
            {
                Gallery_m_rePaintCharSelectGal = true;
                // the selector only slides when it did not wrap around
                if ((i == 0) && ((Gallery_m_oldPosCharRowGal != Gallery_m_currentCharPosRowGal) || (Gallery_m_oldPosCharColGal != Gallery_m_currentCharPosColGal)))
                {
                    Gallery_m_movingSelectorGal = true;
                }
                // Example: column 2, row 1 gives character 5.
                Gallery_m_currentCharGal = Gallery_m_currentCharPosColGal + Gallery_m_currentCharPosRowGal * 3;
            }
        }
        else
        {
            // Keys are ignored while a gift slide is running.
            if (Gallery_m_moveGift != 0)
            {
                return;
            }
            if (Keys_IsKeyPressed(524288))
            {
                Gallery_m_rePaintCharSelectGal = true;
                Gallery_m_stateGallery = 0;
                Loading_initLoading(28, 2, true);
                StateMachine_SwitchState(41);
            }
            if (Keys_IsKeyPressed(2064))
            {
                Gallery_m_oldGift = Gallery_m_currentGift;
                Gallery_m_currentGift += 1;
                // Gifts cycle from 6 back to 1 here, and from 1 to 6 on the left key.
                if (Gallery_m_currentGift >= 7)
                {
                    Gallery_m_currentGift = 1;
                }
                Gallery_m_nextGift = false;
                Gallery_m_moveGift = 1;
                // This makes paint redraw the background on every frame of the slide. Paint clears
                // it when the slide ends.
                Gallery_m_movingSelectorGal = true;
            }
            if (Keys_IsKeyPressed(520))
            {
                Gallery_m_oldGift = Gallery_m_currentGift;
                Gallery_m_currentGift -= 1;
                if (Gallery_m_currentGift < 1)
                {
                    Gallery_m_currentGift = 6;
                }
                Gallery_m_nextGift = false;
                Gallery_m_moveGift = 2;
                Gallery_m_movingSelectorGal = true;
            }
        }
    }

    private static void Game_GameStart()
    {
        StateMachine_SwitchState(0);
    }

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
            if( GameBase_m_canvas.isShown() )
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
                     && ( SuddenEvents_m_Id != 3 || SuddenEvents_m_inputNum.length() != 0 ))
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
                   || ( SuddenEvents_m_Id == 3 && SuddenEvents_m_inputNum.length() == 0 ) )  )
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
                        GameBase_m_midlet.platformRequest(IGP.URLPlatformRequest);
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
    
    private static void Imgs_LoadStoryStage()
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

    private static void Interface_paintBallsHud( Graphics g) {
        ASprite sprite= Imgs_m_spriteHud;
        sprite.PaintFrame(g, 1, 0, 0,
               0);
    }

    private static void Interface_paintBallsLeft( Graphics g) {
        Text_SetFont(0);
        // On the back buffer the static frame and label are drawn; elsewhere only the background
        // under the counter is restored and the count redrawn.
        if(g == GameBase_m_BBg) {
            Imgs_m_spriteHud.PaintFrame(g, 2, 0, 0,
                    0);
            Text_DrawString(g, 62, 2, 29, 0);
        } else {
            Imgs_m_spriteHud.GetFrameRect(Interface_FrameRect, 2, 0, 0,
                    0);
            Utils_PushClip(g);
            // The frame rect holds corners, so width and height are right minus left and bottom
            // minus top.
            Level_paintBufferBG(g, Interface_FrameRect[0], Interface_FrameRect[1], Interface_FrameRect[2] - Interface_FrameRect[0], Interface_FrameRect[3] - Interface_FrameRect[1], false, false);
            Utils_PopClip(g);
            // Balls left, padded to two digits
            String s= "";
            // Counts below 10 get a leading zero, e.g. 30 balls with 25 out shows "05".
            if(BingoAI_m_ballsTotal - BingoAI_m_countBallsOut < 10)
                s = (new StringBuffer()).append(s).append("0").toString();
            s = (new StringBuffer()).append(s).append(BingoAI_m_ballsTotal - BingoAI_m_countBallsOut).toString();
            // A negative count would have produced "0-2"; "00" is shown instead.
            if(BingoAI_m_ballsTotal - BingoAI_m_countBallsOut < 0)
            {
                s = "00";
            }
            Text_DrawString(g, s, 48, 29, 0);
        }
    }

    private static void Interface_paintGlass(Graphics g) {
        ASprite sprite= Imgs_m_spriteGlass;
        sprite.PaintFrame(g, 0, 0, 0, 0);
    }

    private static void Interface_paintSelectCard(Graphics g, int x, int y) {
        // && binds tighter than ||, so states 17 and 15 always skip the card selector, while state
        // 14 skips it only when ItemsAI_m_itemState is not 2.
        if(StateMachine_GetCurrentState() == 17 || StateMachine_GetCurrentState() == 15 || StateMachine_GetCurrentState() == 14 && ItemsAI_m_itemState != 2)
            return;
        if((RepaintFlags_m_repaintFlags & 128) == 0);
        ASprite sprite = Imgs_m_spriteAnimMisc;
        sprite.SetCurrentPalette(CardGraphics_m_palette != -301965366 ? 0 : 1);
        SpriteAnim_PaintAnim(g, sprite, Interface_m_animDataSelecCard, x, y, 0);
        SpriteAnim_UpdateAnim(sprite, Interface_m_animDataSelecCard, true);
    }

    private static void Interface_setAnimSelectCard() {
        SpriteAnim_SetAnim(Interface_m_animDataSelecCard, 4);
    }

    private static void Interface_paintCurrentLabel(Graphics g) {
        // The current-ball label is shown only while no more balls are out than exist.
        if(BingoAI_m_countBallsOut <= BingoAI_m_ballsTotal)
        {
            SpriteAnim_PaintAnim(g, Imgs_m_spriteMisc, Interface_m_animCurrentLabel, 51, 23, 0);
            SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, Interface_m_animCurrentLabel);
        }
    }

    private static void Interface_animCurrent() {
        SpriteAnim_SetAnim(Interface_m_animCurrentLabel, 0);
    }

    private static void ItemsAI_paintAllItems( Graphics g) {
        switch(ItemsAI_m_itemState)
        {
            case 0:
                if(!ItemsAI_hasAnimGlassEnd()) {
                    ItemsAI_paintBallsCover(g);
                }
                if(Level_m_amountItemsPlayer != 0) {
                    ItemsAI_paintHelpText(g);
                }
                // The clip is limited to this box before the HUD is painted.
                g.setClip(62, 128, 62, 20);
                Interface_paintHud(g);
                ItemsAI_paintArrows(g);
                ItemsAI_paintItems(g);
                ItemsAI_paintItemsCursor(g);
                // The cursor state is advanced only after it has been painted for this frame.
                ItemsAI_updateItemsCursor();
                break;

            case 2:
                Level_paintLevel(g);
                ItemsAI_paintArrows(g);
                ItemsAI_updateItemsCursor();
                // State 2 forces a full repaint on each frame.
                RepaintFlags_m_repaintFlags |= 0xff;
                break;

            case 1:
                Level_paintLevel(g);
                ItemsAI_paintArrows(g);
                ItemsAI_paintItemsCursor(g);
                ItemsAI_updateItemsCursor();
                break;
        }
    }

    private static void ItemsAI_setAnimClose() {
        // Already closing, so the animation is not restarted.
        if(SpriteAnim_GetAnim(ItemsAI_m_animDataGlass) == 0)
            return;
        SpriteAnim_SetAnim(ItemsAI_m_animDataGlass, 0);
    }

    private static void ItemsAI_setAnimOpen() {
        // The glass opens only in state 12, and an opening already under way is not restarted.
        if(SpriteAnim_GetAnim(ItemsAI_m_animDataGlass) != 1 && StateMachine_GetCurrentState() == 12)
            SpriteAnim_SetAnim(ItemsAI_m_animDataGlass, 1);
    }

    private static boolean ItemsAI_hasAnimGlassEnd() {
        return SpriteAnim_HasFinishedAnim(ItemsAI_m_animDataGlass);
    }

    private static void ItemsAI_paintBallsCover( Graphics g) {
        // Nothing to cover once the glass has finished opening
        if(SpriteAnim_GetAnim(ItemsAI_m_animDataGlass) == 1 && SpriteAnim_HasFinishedAnim(ItemsAI_m_animDataGlass))
            return;
        ASprite sprite= Imgs_m_spriteGlass;
        SpriteAnim_PaintAnim(g, sprite, ItemsAI_m_animDataGlass, 0, 0,
               0);
        SpriteAnim_UpdateAnim(sprite, ItemsAI_m_animDataGlass);
    }

    private static void ItemsAI_paintHelpText( Graphics g) {
        int helpTextIds[]= {
                196608, 196610, 196609, 196611, 196612, 196613, 196614, 196615
        };
        if(ItemsAI_m_itemState == 2 || ItemsAI_m_itemState == 1)
            return;
        // Player item ids index helpTextIds, so they must be in the range 0 to 7.
        int textId= ItemsAI_m_selectDuplicate ? 196616 : helpTextIds[Level_m_playerItems[ItemsAI_m_currentItem]];
        Imgs_m_spritePopupBack.PaintFrame(g, 0, 0, 50, 0);
        int textX= !ItemsAI_m_selectDuplicate ? 51 : 64;
        Text_SetFont(0);
        Text_DrawMultiLineString(g, textId, textX, 76, 96, 3);
        // The duplicate message has no item icon.
        if(ItemsAI_m_selectDuplicate)
            return;
        Imgs_m_spriteItems.PaintFrame(g, Level_m_playerItems[ItemsAI_m_currentItem], 102, 68, 0);
    }

    private static void ItemsAI_paintArrows( Graphics g) {
        ASprite sprite= Imgs_m_spriteMisc;
        // With no items, or no slide under way, both arrows use frames 0 and 2. While sliding,
        // frame 3 replaces 2 for a positive offset and frame 1 replaces 0 for a negative one.
        if(Level_m_amountItemsPlayer == 0)
        {
            sprite.PaintFrame(g, 0, 69, 130, 0);
            sprite.PaintFrame(g, 2, 69, 130, 0);
            return;
        }
        if(ItemsAI_m_frame > 0)
        {
            sprite.PaintFrame(g, 0, 69, 130, 0);
            sprite.PaintFrame(g, 3, 69, 130, 0);
        }
        if(ItemsAI_m_frame < 0)
        {
            sprite.PaintFrame(g, 2, 69, 130, 0);
            sprite.PaintFrame(g, 1, 69, 130, 0);
        }
        if(ItemsAI_m_frame == 0)
        {
            sprite.PaintFrame(g, 0, 69, 130, 0);
            sprite.PaintFrame(g, 2, 69, 130, 0);
        }
    }

    private static void ItemsAI_paintItems( Graphics g) {
        boolean isLast = false;
        boolean isFirst = false;
        // The caller's clip is saved so each return path can restore it after the strip is
        // clipped.
        int clipX= g.getClipX();
        int clipY= g.getClipY();
        int clipWidth= g.getClipWidth();
        int clipHeight= g.getClipHeight();
        ItemsAI_updateItemAnim();
        g.setColor(0);
        // A strip of three 16-px slots, 69 to 117, is cleared to black before the items are drawn.
        g.setClip(69, 130, 48, 16);
        g.fillRect(69, 130, 48, 16);
        ASprite sprite= Imgs_m_spriteItems;
        // No items: three empty slots
        if(Level_m_amountItemsPlayer == 0)
        {
            for(int slot= 0; slot < 3; slot++)
                sprite.PaintFrame(g, 9, 69 + slot * 16, 130, 0);

            g.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        }
        // A negative index is clamped so the item lookups below stay in range.
        if(ItemsAI_m_currentItem < 0)
        {
            ItemsAI_m_currentItem = 0;
        }
        if(ItemsAI_m_currentItem == 0)
        {
            isFirst = true;
        }
        if(ItemsAI_m_currentItem == Level_m_amountItemsPlayer - 1)
        {
            isLast = true;
        }
        // Single item: shown in the middle between two empty slots
        if(isLast && isFirst)
        {
            for(int slot= 0; slot < 3; slot++)
            {
                // Only the middle slot (slot 1) shows the single item; slots 0 and 2 are empty
                // frame 9.
                int frameId= slot != 0 && slot != 2 ? Level_m_playerItems[0] : 9;
                // Each step of ItemsAI_m_frame shifts the strip by 10 px while sliding.
                int x= 69 + slot * 16 + ItemsAI_m_frame * 10;
                sprite.PaintFrame(g, frameId, x, 130, 0);
                if(ItemsAI_m_timerItem[0] == frameId)
                {
                    ItemsAI_paintTimer(g, x, 0);
                }
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        }
        if(ItemsAI_m_isMovingRight)
        {
            int frameId;
            int prevIndex;
            int x;
            // Item current-2 is the one sliding in from x 53, one slot left of the strip; index -1
            // means there is none, so an empty slot is drawn.
            if((prevIndex= ItemsAI_m_currentItem - 2) == -1)
            {
                frameId= 9;
            }
            else
            {
                frameId= Level_m_playerItems[prevIndex];
            }
            x= 53 + ItemsAI_m_frame * 10;
            sprite.PaintFrame(g, frameId, x, 130, 0);
            if(prevIndex != -1 && ItemsAI_m_timerItem[prevIndex] == Level_m_playerItems[prevIndex])
            {
                ItemsAI_paintTimer(g, x, prevIndex);
            }
        }
        if(ItemsAI_m_isMovingLeft)
        {
            int frameId;
            int nextIndex;
            // x 117 is just right of the 48-px strip; an empty slot is drawn there only when no
            // item follows.
            if((nextIndex= ItemsAI_m_currentItem + 2) == Level_m_amountItemsPlayer)
            {
                frameId= 9;
                int x= 117 + ItemsAI_m_frame * 10;
                sprite.PaintFrame(g, frameId, x, 130, 0);
            }
        }
        // The slot at offset k shows item current+k-1, so the current item sits in the middle
        // slot. index runs up to the item count so that index-1 reaches the last item; e.g.
        // current 0 of 3 puts an empty slot and then items 0, 1 and 2 at x 69, 85, 101 and 117.
        for(int index= ItemsAI_m_currentItem; index <= Level_m_amountItemsPlayer; index++)
        {
            int offset= index - ItemsAI_m_currentItem;
            int x= 69 + offset * 16 + ItemsAI_m_frame * 10;
            if(offset == 0 && isFirst)
            {
                sprite.PaintFrame(g, 9, x, 130, 0);
            } else
            {
                sprite.PaintFrame(g, Level_m_playerItems[index - 1], x, 130, 0);
                if(ItemsAI_m_timerItem[index - 1] == Level_m_playerItems[index - 1])
                {
                    ItemsAI_paintTimer(g, x, index - 1);
                }
            }
        }

        // After the last item, the slot at x 101 is drawn empty.
        if(isLast)
            sprite.PaintFrame(g, 9, 101 + ItemsAI_m_frame * 10, 130, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void ItemsAI_paintTimer( Graphics g, int x, int slot) {
        // -1 marks a slot with no running timer.
        if(ItemsAI_m_timerItem[slot] == -1)
            return;

        if(ItemsAI_m_timerItem[slot] == 0)
        {
            if(Level_m_activeItems[ItemsAI_m_timerItem[slot]] == null && Level_m_activeItemsKiss[0] == null && Level_m_activeItemsKiss[0] == null)
            {
                return;
            }
        }
        else
        if(Level_m_activeItems[ItemsAI_m_timerItem[slot]] == null)
        {
            return;
        }
        // Elapsed time in steps of 20% of the item's total time
        int step;
        // The kiss item's timer is used when its slot is the one being painted.
        if(Level_m_activeItemsKiss[0] != null && Level_m_currentItemKiss[0] == slot)
        {
            step = Level_m_activeItemsKiss[0].getTime() / 1000;
            Item item= Level_m_activeItemsKiss[0];
            // Divides by 20% of the total time, so step counts elapsed fifths; e.g. getTime() 6000
            // gives 6, total time 30 gives 20*30/100 = 6, step 1.
            step /= 20 * item.getTotalTime() / 100;
        }
        else
        if(Level_m_activeItemsKiss[0] != null && Level_m_currentItemKiss[0] == slot)
        {
            step = Level_m_activeItemsKiss[0].getTime() / 1000;
            Item item1= Level_m_activeItemsKiss[0];
            step /= 20 * item1.getTotalTime() / 100;
        }
        else
        {
            if(Level_m_activeItems[ItemsAI_m_timerItem[slot]] == null)
            {
                return;
            }
            step = Level_m_activeItems[ItemsAI_m_timerItem[slot]].getTime() / 1000;
            Item item2= Level_m_activeItems[ItemsAI_m_timerItem[slot]];
            step /= 20 * item2.getTotalTime() / 100;
        }
        // Each item owns a block of six timer frames from frame 10; e.g. timer item 2 at step 3
        // starts at frame 10 + 12 + 3 = 25.
        int frameId = 10 + ItemsAI_m_timerItem[slot] * 6 + step;
        Imgs_m_spriteItems.SetCurrentPalette(1);
        // Paints step+1 frames downward, so step 3 from frame 25 layers 25, 24, 23 and 22.
        for(int n= 0; n < step + 1; n++)
            Imgs_m_spriteItems.PaintFrame(g, frameId - n, x, 130, 0);

        // Palette 1 is only for the timer overlay; it goes back to 0 so later item frames use the
        // default palette.
        Imgs_m_spriteItems.SetCurrentPalette(0);
        // Flag 2 is set on every timer paint so the countdown keeps being redrawn.
        RepaintFlags_m_repaintFlags |= 2;
    }

    /**
     * ItemsAI_m_frame moves toward zero by one per paint; when it reaches 0 both move flags clear,
     * so a slide has to start from a nonzero offset of the matching sign.
     */
    private static void ItemsAI_updateItemAnim() {
        if(ItemsAI_m_isMovingLeft)
            ItemsAI_m_frame++;
        if(ItemsAI_m_isMovingRight)
            ItemsAI_m_frame--;
        if(ItemsAI_m_frame == 0)
        {
            ItemsAI_m_isMovingLeft = false;
            ItemsAI_m_isMovingRight = false;
        }
    }

    private static void ItemsAI_initItemsCursor() {
        // x 85 is the middle slot of the strip, 69 + 16.
        ItemsAI_m_posCursorX = 85;
        ItemsAI_m_posCursorY = 130;
        ItemsAI_m_itemState = 0;
    }

    private static void ItemsAI_initOppCursor() {
        ItemsAI_m_posCursorX = 7;
        ItemsAI_m_posCursorY = 117;
    }

    private static void ItemsAI_paintItemsCursor( Graphics g) {
        switch(ItemsAI_m_itemState)
        {
            case 0:
                int clipX= g.getClipX();
                int clipY= g.getClipY();
                int clipWidth= g.getClipWidth();
                int clipHeight= g.getClipHeight();
                // The clip is widened so the cursor animation can draw outside the item strip,
                // then the caller's clip is restored.
                g.setClip(0, 0, 128, 149);
                SpriteAnim_PaintAnim(g, Imgs_m_spriteMisc, ItemsAI_m_animDataItemsSel, ItemsAI_m_posCursorX, ItemsAI_m_posCursorY, 0);
                if(SpriteAnim_GetAnim(ItemsAI_m_animDataItemsSel) == 2)
                    SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, ItemsAI_m_animDataItemsSel, true);
                else
                    SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, ItemsAI_m_animDataItemsSel);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            break;

            case 1:
                // All eight low repaint flags are set so the whole screen is redrawn while this
                // state is active.
                RepaintFlags_m_repaintFlags |= 0xff;
            ASprite sprite= Imgs_m_spriteCharacters;
            ASprite tipsSprite= Imgs_m_spriteMisc;
            sprite.PaintFrame(g, 6, ItemsAI_m_posCursorX, ItemsAI_m_posCursorY, 0);
            Opponents_paintRectAnim(g, ItemsAI_m_posCursorX + 0, ItemsAI_m_posCursorY - 1);
            // Values in Opponents_m_face start at 1, so 1 is subtracted to get a frame index.
            sprite.PaintFrame(g, 0 + (Opponents_m_face[ItemsAI_getIndexOpp()] - 1), ItemsAI_m_posCursorX, ItemsAI_m_posCursorY, 0);
            // Subtracting -5 places the tip 5 px to the right of the cursor.
            SpriteAnim_PaintAnim(g, tipsSprite, Tutorial_m_animDataTips, ItemsAI_m_posCursorX - -5, ItemsAI_m_posCursorY - 17, 0);
            SpriteAnim_PaintAnim(g, tipsSprite, Tutorial_m_animDataTipsArrow, ItemsAI_m_posCursorX - -5, ItemsAI_m_posCursorY - 17, 0);
            SpriteAnim_UpdateAnim(tipsSprite, Tutorial_m_animDataTips, true);
            SpriteAnim_UpdateAnim(tipsSprite, Tutorial_m_animDataTipsArrow, true);
            Opponents_paintOverFace(g, ItemsAI_getIndexOpp(), ItemsAI_m_posCursorX, ItemsAI_m_posCursorY);
            Opponents_paintBar(g);
            break;
        }
    }

    private static void ItemsAI_setAnimSelIdle() {
        SpriteAnim_SetAnim(ItemsAI_m_animDataItemsSel, 2);
    }

    private static void ItemsAI_setAnimSelPush() {
        SpriteAnim_SetAnim(ItemsAI_m_animDataItemsSel, 3);
    }

    /**
     * Handles input while the item bar is open, driven by ItemsAI_m_itemState: 0 picks a slot, 1
     * picks an opponent to kiss, 2 picks a number on the card. While the push animation (anim 3)
     * plays, all input is ignored. Once it finishes, ItemsAI_actionItem runs, and the same update
     * then goes on to read keys.
     */
    private static void ItemsAI_updateItemsCursor() {
        if ((SpriteAnim_GetAnim(ItemsAI_m_animDataItemsSel) == 3)
                && SpriteAnim_HasFinishedAnim(ItemsAI_m_animDataItemsSel)) {
            if (ItemsAI_actionItem()) {
                ItemsAI_setAnimSelIdle();
            }
        } else if (SpriteAnim_GetAnim(ItemsAI_m_animDataItemsSel) == 3) {
            return;
        }
        switch (ItemsAI_m_itemState) {
            case 0: // choosing an item
                // A new move is refused while the slide animation runs. At either end the index is
                // clamped and no slide starts.
                if (Keys_IsKeyPressed(520) && !ItemsAI_m_isMovingLeft && !ItemsAI_m_isMovingRight) {
                    ItemsAI_m_currentItem--;
                    if (ItemsAI_m_currentItem < 0) {
                        ItemsAI_m_currentItem = 0;
                    } else {
                        // The sign of the starting frame gives the slide direction.
                        ItemsAI_m_frame = -3;
                        ItemsAI_m_isMovingLeft = true;
                        Text_ScrollTextHorReset();
                    }
                }
                if (Keys_IsKeyPressed(2064) && !ItemsAI_m_isMovingLeft && !ItemsAI_m_isMovingRight) {
                    ItemsAI_m_currentItem++;
                    if (ItemsAI_m_currentItem == (Level_m_amountItemsPlayer)) {
                        ItemsAI_m_currentItem = Level_m_amountItemsPlayer - 1;
                    } else {
                        ItemsAI_m_frame = 3;
                        ItemsAI_m_isMovingRight = true;
                        Text_ScrollTextHorReset();
                    }
                }
                if (Keys_IsKeyPressed(132096)) {
                    if (!ItemsAI_m_isMovingLeft && !ItemsAI_m_isMovingRight) {
                        // With no items, confirm just closes the bar and resumes the game.
                        if (Level_m_amountItemsPlayer == 0) {
                            StateMachine_SwitchState(12);
                            Timer_resumeTimer();
                            return;
                        }
                        if (ItemsAI_m_selectDuplicate) {
                            // Can't select duplicate, Duplicate already in use or duplicating duplicate
                            if (Level_m_playerItems[ItemsAI_m_currentItem] == 7
                                    || ItemsAI_m_timerItem[ItemsAI_m_currentItem] != -1) {
                                return;
                            } else {
                                ItemsAI_duplicateItem();
                                StateMachine_SwitchState(12);
                                Timer_resumeTimer();
                                ItemsAI_m_selectDuplicate = false;
                                return;
                            }
                        }
                        int itemIDCurrent = Level_m_playerItems[ItemsAI_m_currentItem];
                        // Do not allow activate Item twice or more
                        if (ItemsAI_m_timerItem[ItemsAI_m_currentItem] == itemIDCurrent) {
                            return;
                        }
                        switch (itemIDCurrent) {
                            case 6:
                                // Only when no sudden event is running and the first trigger ball has passed
                                if (SuddenEvents_m_isActive || SuddenEvents_m_event2Start || SuddenEvents_m_Won) {
                                    return;
                                }
                                // Only after more balls have come out than the first event
                                // trigger.
                                if (BingoAI_m_countBallsOut > SuddenEvents_m_eventBallTrigger[0]) {
                                } else {
                                    return;
                                }
                                break;
                            case 7:
                                boolean canDuplicate = false;
                                // Duplicating is allowed only if some slot holds an item that is
                                // neither a duplicate nor already active.
                                for (int i = 0; i < Level_m_playerItems.length; i++) {
                                    if (Level_m_playerItems[i] == 7
                                            || ItemsAI_m_timerItem[i] != -1) {
                                        continue;
                                    }
                                    canDuplicate = true;
                                }
                                // The last item, don't allow duplicate
                                // Do not allow duplicate duplicate and the others (but the others can be duplicated)
                                if (Level_m_amountItemsPlayer == 1 || !canDuplicate) {
                                    return;
                                }
                                break;
                        } // END: switch (Level.m_playerItems[m_currentItem])
                        Sound_PlaySound(-1);
                        ItemsAI_setAnimSelPush();
                    }
                }

                // Back closes the bar, except while choosing an item to duplicate.
                if (Keys_IsKeyPressed(32768)) {
                    if (!ItemsAI_m_selectDuplicate) {
                        Text_ScrollTextHorReset();
                        StateMachine_SwitchState(12);
                        Timer_resumeTimer();
                    }
                }
                return;
            case 1: // choosing an opponent to kiss
                // Opponent slots sit 33 pixels apart starting at x = 7, so with 3 opponents the
                // last slot is at 7 + 2 * 33 = 73 and the cursor steps through 7, 40 and 73.
                // Stepping past either end wraps to the other end.
                int rightRange = 7 + (Level_m_amountOpponents - 1) * 33;
                if (Keys_IsKeyPressed(520)) {
                    ItemsAI_m_posCursorX -= 33;
                    if (ItemsAI_m_posCursorX < 7) {
                        ItemsAI_m_posCursorX = rightRange;
                    }
                }
                if (Keys_IsKeyPressed(2064)) {
                    ItemsAI_m_posCursorX += 33;
                    if (ItemsAI_m_posCursorX > rightRange) {
                        ItemsAI_m_posCursorX = 7;
                    }
                }
                if (Keys_IsKeyPressed(132096)) {
                    int indexOpponent = ItemsAI_getIndexOpp();
                    if (ItemsAI_sameItemActive(ItemsAI_m_idItem, true)) {
                        if (Level_m_activeItems[ItemsAI_m_idItem] != null
                                && Level_m_activeItems[ItemsAI_m_idItem].m_item2Opp == (byte) indexOpponent) {
                            if (ItemsAI_sameItemActiveKiss()) {
                                ItemsAI_m_currentItem--;
                            }
                        } else if (Level_m_activeItemsKiss[0] != null
                                && Level_m_activeItemsKiss[0].m_item2Opp == (byte) indexOpponent) {
                            Item.removeItemKissFromBox(0);
                            // The kiss slot taken out of the box lies before the current slot, so
                            // the current index shifts down by one to keep pointing at the same
                            // item.
                            if (Level_m_currentItemKiss[0] < ItemsAI_m_currentItem) {
                                ItemsAI_m_currentItem--;
                            }
                            Level_m_currentItemKiss[0] = ItemsAI_m_currentItem;
                            ItemsAI_m_timerItem[ItemsAI_m_currentItem] = ItemsAI_m_idItem;

                            if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                                ItemsAI_m_currentItem--;
                            }

                            Level_m_activeItemsKiss[0] = new Item(ItemsAI_m_idItem, indexOpponent);
                            StateMachine_SwitchState(12);
                            Timer_resumeTimer();
                            Level_m_activeItemsKiss[0].activeItem();
                            return;
                        } else if (Level_m_activeItems[ItemsAI_m_idItem] != null) {
                            ItemsAI_m_timerItem[ItemsAI_m_currentItem] = ItemsAI_m_idItem;
                            Level_m_currentItemKiss[0] = ItemsAI_m_currentItem;
                            StateMachine_SwitchState(12);
                            Level_m_activeItemsKiss[0] = new Item(ItemsAI_m_idItem, indexOpponent);
                            Timer_resumeTimer();
                            Level_m_activeItemsKiss[0].activeItem();
                            return;
                        }
                    }
                    // First kiss: the slot is marked active and the item is bound to the chosen
                    // opponent.
                    ItemsAI_m_timerItem[ItemsAI_m_currentItem] = ItemsAI_m_idItem;
                    if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                        ItemsAI_m_currentItem--;
                    }
                    Level_m_activeItems[ItemsAI_m_idItem] = new Item(ItemsAI_m_idItem, indexOpponent);
                    StateMachine_SwitchState(12);
                    Timer_resumeTimer();
                    Level_m_activeItems[ItemsAI_m_idItem].activeItem();
                }
                if (Keys_IsKeyPressed(32768)) {
                    // Cancelling falls out of the switch, which idles the animation, resets the
                    // cursor and repaints.
                    break;
                }
                return;
            case 2: // choosing a number on the card
                Cursor_updateCursorPos();
                if (Keys_IsKeyPressed(132096)) {
                    Card cPlayer;
                    byte number;
                    // The confirm key is ignored until the crosshair animation ends.
                    if (!Cursor_animCrossHasFinished()) {
                        return;
                    }
                    // A cell holding -1 has no number to target, so nothing happens.
                    if ((number = (cPlayer = Level_m_playersCards[Level_m_currentCardNumber]).m_number[Cursor_getColumnPos()][Cursor_getRowPos()]) == -1) {
                        return;
                    }
                    // The item leaves the box before being bound to the chosen number.
                    Item.removeItemFromBox(ItemsAI_m_currentItem);
                    if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                        ItemsAI_m_currentItem--;
                    }
                    Level_m_activeItems[ItemsAI_m_idItem] = new Item(ItemsAI_m_idItem, number);
                    StateMachine_SwitchState(12);
                    Timer_resumeTimer();
                    Level_m_activeItems[ItemsAI_m_idItem].activeItem();
                }
                if (Keys_IsKeyPressed(32768)) {
                    break;
                }
                return;
            default:
                return;
        } //END: switch (ItemsAI_m_itemState)
        ItemsAI_setAnimSelIdle();
        ItemsAI_initItemsCursor();
        Game_m_rePaintAll = true;
    }

//  ------------------------------------------------------------------------------
// This function should be called only in updateItemsCursor
// This function returns so the anim will be continue
    private static boolean ItemsAI_actionItem() {

        int itemID = -1;

        // Items 0 and 5 only enter a targeting state here and stay in the box. Items 6 and 7 fall
        // through to the removal at the end, so they are used up at once.
        switch (itemID = Level_m_playerItems[ItemsAI_m_currentItem]) {
            case 6: {
                for (int i = 0; i < Level_m_amountCardsPlayer; i++) {
                    if (BingoAI_checkIfBingo(Level_m_playersCards[i])) {
                        return false;
                    }
                }
                // Event 2 needs a jackpot set on every player card. If any card fails, a popup is
                // shown that returns to state 12, and the item is kept.
                if (SuddenEvents_m_Id == 2) {
                    SuddenEvents_resetJackpot();
                    for (int i = 0; i < Level_m_amountCardsPlayer; i++) {
                        if (!SuddenEvents_setJackpot(Level_m_playersCards[i], SuddenEvents_m_playerJackpot)) {
                            Popup_animChating(0);
                            Popup_m_oldState = 12;
                            Popup_m_typeWithReturn2State = true;
                            Popup_m_currentMsg = 131084;
                            StateMachine_SwitchState(13);
                            return false;
                        }
                    }
                }
                // An event already running, or running on its own, keeps the item unused.
                if (SuddenEvents_m_isActive || SuddenEvents_m_isActiveAuto) {
                    return false;
                }
                SuddenEvents_m_currentEvent--;
                SuddenEvents_m_noMoreEvents = false;
                SuddenEvents_m_event2Start = true;
                Tutorial_updateTutorial(false, true);

                TvScreen_m_TvStringEvent = SuddenEvents_k_stringsEvents[SuddenEvents_m_Id];
                StateMachine_SwitchState(12);
            }

            break;
            case 0:
                ItemsAI_initOppCursor();
                ItemsAI_m_idItem = itemID;
                ItemsAI_m_itemState = 1;
                Game_m_rePaintAll = true;
                Opponents_setRectAnim();
                SpriteAnim_SetAnim(Tutorial_m_animDataTips, 7);
                SpriteAnim_SetAnim(Tutorial_m_animDataTipsArrow, 8);
                Opponents_setAnimKiss();
                Text_ScrollTextHorReset();
                return true;
            case 5:
                ItemsAI_m_idItem = itemID;
                ItemsAI_m_itemState = 2;
                Game_m_rePaintAll = true;
                return true;
            case 7:
                // With only this item in the box there is nothing to copy, so the item is still
                // removed but no target choice follows.
                if (Level_m_amountItemsPlayer > 1) {
                    ItemsAI_m_selectDuplicate = true;
                    Game_m_rePaintAll = true;
                }
                break;
            default:
                Level_m_activeItems[itemID] = new Item(itemID);
                StateMachine_SwitchState(12);
                Timer_resumeTimer();
                Level_m_activeItems[itemID].activeItem();
                // A slot that already holds this item as active is taken out of the box. The check
                // at the slot confirm rules out the current slot, so when true the removed slot
                // lay before the current one and the current index moves down by one.
                if (ItemsAI_sameItemActive(itemID, false)) {
                    ItemsAI_m_currentItem--;
                }
                // Recording the item ID for this slot is what blocks a second activation from the
                // same slot.
                ItemsAI_m_timerItem[ItemsAI_m_currentItem] = itemID;
                if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                    ItemsAI_m_currentItem--;
                }
                Text_ScrollTextHorReset();
                return true;
        } // END: switch (itemID)
        Text_ScrollTextHorReset();
        Item.removeItemFromBox(ItemsAI_m_currentItem);
        // After removing a slot, a current index equal to the count points past the last item, so
        // it moves back onto the last one.
        if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
            ItemsAI_m_currentItem--;
        }
        return true;
    }

//  ------------------------------------------------------------------------------
    /**
     * Appends a copy of the current item to the player's items
     */
    private static void ItemsAI_duplicateItem() {
        // The array grows by one slot. Precondition: ItemsAI_m_currentItem is below
        // Level_m_amountItemsPlayer.
        int items[] = Level_m_playerItems;
        Level_m_playerItems = new int[Level_m_amountItemsPlayer + 1];

        for (int i = 0; i < Level_m_amountItemsPlayer; i++) {
            Level_m_playerItems[i] = items[i];
        }

        // This reads from the new array, which already holds the copied items.
        Level_m_playerItems[Level_m_amountItemsPlayer] = Level_m_playerItems[ItemsAI_m_currentItem];

        //Assign the amount item by player
        Level_m_amountItemsPlayer++;

    }

//  ------------------------------------------------------------------------------
    private static int ItemsAI_getIndexOpp() {
        // Turns the cursor x back into an opponent index, e.g. (73 - 7) / 33 = 2. This is only
        // exact while the cursor sits on a slot position set by the opponent cursor code.
        return (ItemsAI_m_posCursorX - 7) / 33;
    }

//  ------------------------------------------------------------------------------
    /**
     * Check only Kiss item back in box after kissing opp heal card
     */
    public static boolean ItemsAI_sameItemActiveKiss() {
        for (int i = 0; i < Level_m_amountItemsPlayer; i++) {
            if (ItemsAI_m_timerItem[i] == 0 && (Level_m_activeItemsKiss[0] == null || Level_m_currentItemKiss[0] != i)
                    && (Level_m_activeItemsKiss[0] == null || Level_m_currentItemKiss[0] != i)) {
                Item.removeItemFromBox(i);
                if (ItemsAI_m_currentItem < i) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    /**
     *
     * @param itemID
     * @param isCheckFree when true only checks, otherwise removes the matching item from the box
     * @return whether a slot holds the active item (when removing, only if it is not after the current item)
     */
    public static boolean ItemsAI_sameItemActive(int itemID, boolean isCheckFree) {
        for (int i = 0; i < Level_m_amountItemsPlayer; i++) {
            if (ItemsAI_m_timerItem[i] == itemID) {
                if (!isCheckFree) {
                    Item.removeItemFromBox(i);
                    if (ItemsAI_m_currentItem < i) {
                        return false;
                    }
                    return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_IsKeyPressed(final int key) {
        if ((Keys_m_keysPressed & key) != 0) {
            return true;
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_IsKeyDown(final int key) {

        if (Keys_IsKeyPressed(key)) {
            Keys_m_tickRepeatKey = 0;
            return true;
        }
        if ((Keys_m_keysDown & key) != 0) {
            Keys_m_tickRepeatKey++;

            // A key pressed this tick returns true and resets the counter. A held key returns
            // false for the next three ticks, then true on every tick from the fourth on.
            if (Keys_m_tickRepeatKey >= 4) {
                return true;
            }
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_IsAnyKeyPressed() {
        if (Keys_m_keysPressed != 0) {
            return true;
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_CanStillTapTap() {
        // A press within fewer than 4 ticks of the last one counts as a tap-tap.
        if (Keys_m_ticksElapsedSinceLastKeyPress < 4) {
            return true;
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static void Keys_ClearAll() {
        Keys_m_keysPressed = Keys_m_keysReleased = Keys_m_keysDown = 0;
    }

//  ------------------------------------------------------------------------------
    /**
     * Sets up a new game: loads the round or builds the free play setup,
     * then creates the cards and the opponents.
     */
    private static void Level_newGame(boolean isCloseSoft) {

        if (!isCloseSoft) {
            ASprite.ResetPoolData();
        }

        Console_GC();

        // Init all things related to CREATE CARD ON THE PLAYER HUD
        if (GameBase_m_imageBufferCards == null) {
            // The card buffer and its Graphics are created once and kept for later games.
            GameBase_m_imageBufferCards = Image.createImage(128, 149);
        }

        if (GameBase_m_BBg == null) {
            GameBase_m_BBg = GameBase_m_imageBufferCards.getGraphics();
        }

        // Story mode loads the round, free play builds its own setup
        if (!Level_m_freePlay) {
            SuddenEvents_m_currentEvent = 0;
            RoundLoader_LoadRound(Level_m_currentLocation, Level_m_currentStage);
        } else {

            if (!isCloseSoft) {
                Imgs_m_spriteBackground = null;
            }

            // Create score
            Score_m_dabReward = 4;
            Score_m_lineReward = 100;
            Score_m_line2Reward = 200;
            Score_m_bingoReward = 350;

            Opponents_m_missChancePer = -1;
            int eventLength = 0;
            if (Level_m_randomMode) {

                BingoAI_m_ballHelp = 5;
                // The random value is in seconds; multiplying by 1000 gives the ball delay in
                // milliseconds.
                Level_m_millSecPerBalls = Utils_NextRandom(3, 7) * 1000;
                Level_m_amountItemsPlayer = Utils_NextRandom(0, 6);
                Level_m_amountCardsPlayer = Utils_NextRandom(1, 3);
                Level_m_amountOpponents = Utils_NextRandom(1, 3);
                Level_m_cardsPerOpponents = Utils_NextRandom(1, 3);
                Opponents_m_delayDab = Utils_NextRandom(0, 4);

                if (Level_m_suddenEvents) {
                    eventLength = Utils_NextRandom(1, 4);
                    SuddenEvents_m_eventBallTrigger = new int[eventLength];
                    SuddenEvents_m_eventTypes = new int[eventLength];
                    Score_m_typeEventReward = new int[eventLength];
                    Score_m_eventReward = new int[eventLength];
                    for (int i = 0; i < eventLength; i++) {
                        SuddenEvents_m_eventTypes[i] = 0;
                        // Events trigger every 25 balls: at 25, 50, 75 and so on.
                        SuddenEvents_m_eventBallTrigger[i] = 25 * (i + 1);
                        Score_m_typeEventReward[i] = 0;
                        Score_m_eventReward[i] = 100;
                    }
                    SuddenEvents_m_currentEvent = 0;
                }

            } else {

                // Cleared first, so sudden events run in custom mode only when a custom count is
                // set.
                Level_m_suddenEvents = false;

                Level_setDifficulty(Level_m_difficulty);
                Level_m_amountItemsPlayer = Level_m_itemsCustom;
                Level_m_amountCardsPlayer = Level_m_cardsCustom;
                Level_m_amountOpponents = Level_m_oppCustom;
                // In custom mode each opponent gets as many cards as the player.
                Level_m_cardsPerOpponents = Level_m_cardsCustom;

                if (Level_m_suddenEventsCustom != 0) {
                    Level_m_suddenEvents = true;
                    eventLength = Level_m_suddenEventsCustom;
                    SuddenEvents_m_eventBallTrigger = new int[eventLength];
                    SuddenEvents_m_eventTypes = new int[eventLength];
                    Score_m_typeEventReward = new int[eventLength];
                    Score_m_eventReward = new int[eventLength];
                    for (int i = 0; i < eventLength; i++) {
                        SuddenEvents_m_eventTypes[i] = 0;
                        SuddenEvents_m_eventBallTrigger[i] = 25 * (i + 1);
                        Score_m_typeEventReward[i] = 0;
                        Score_m_eventReward[i] = 100;
                    }
                    SuddenEvents_m_currentEvent = 0;
                }
            }

            Level_m_playersFace = Utils_NextRandom(1, 7);
            // Faces start at 1, so face 1 reads the flag at index 0.
            Level_m_isGirl = ChooseChar_k_isCharAGirl[Level_m_playersFace - 1];
            Level_m_currentLocation = Utils_NextRandom(0, 7);

        }// end FREE PLAY

        if (!isCloseSoft) {
            Imgs_LoadBackground(Level_m_currentLocation);
        }

        // Init new score for this new game
        Score_initMoney();

        // Init ball drawing and opponents' dab delay
        BingoAI_initBingoAI(Level_m_millSecPerBalls, Opponents_m_delayDab);

        // Create cards after new/reset game
        Level_m_playersCards = BingoAI_generateCards(Level_m_amountCardsPlayer);

        // With no opponents the opponent cards stay null, so readers must check for null.
        if (Level_m_amountOpponents != 0) {
            Level_m_opponentsCards = new Card[Level_m_amountOpponents][];
            for (int i = 0; i < Level_m_amountOpponents; i++) {
                Level_m_opponentsCards[i] = BingoAI_generateCards(Level_m_cardsPerOpponents);
            }
        } else {
            Level_m_opponentsCards = null;
        }

        Opponents_initOpp(Level_m_amountOpponents);
        Opponents_facesOpp(Level_m_amountOpponents);
        Popup_loadPopAspArr();
        Level_initAll();

        // Starting a game with the tutorial active marks it passed and saves that at once.
        if (Tutorial_m_activeTut) {
            Tutorial_m_tutorialPassed = true;
            Game_SaveSettings();
        }

        Level_paintBuffer();

    }

//  ------------------------------------------------------------------------------
    private static void Level_playBG() {
        Level_m_currentMusic = Utils_NextRandom(1, 6);
        Sound_PlayMusic(Level_m_currentMusic, true);
    }

   /**
    * Resets per-level state before play starts. Items are re-rolled only in free play; otherwise
    * Level_m_playerItems is kept as it was.
    */
   private static void Level_initAll() {
      Tutorial_initTutorial();
      Level_m_startGame = true;
      CardGraphics_cardGrapichsInit(Level_m_amountCardsPlayer);
      Level_m_currentCardNumber = 0;
      Level_m_progressBarPlayer = 0;
      SuddenEvents_m_isActive = false;
      SuddenEvents_m_isActiveAuto = false;
      TvScreen_m_tvReset = true;
      ItemsAI_m_currentItem = 0;
      Level_m_activeItems = new Item[8];
      Level_m_activeItemsKiss = new Item[1];
      Level_m_currentItemKiss = new int[1];
      // Every item timer starts at -1.
      ItemsAI_m_timerItem = new int[Level_m_amountItemsPlayer];

      int zeroNotAvailable;
      for(zeroNotAvailable = 0; zeroNotAvailable < Level_m_amountItemsPlayer; ++zeroNotAvailable) {
         ItemsAI_m_timerItem[zeroNotAvailable] = -1;
      }

      if (Level_m_freePlay) {
         Level_m_playerItems = new int[Level_m_amountItemsPlayer];

         for(zeroNotAvailable = 0; zeroNotAvailable < Level_m_amountItemsPlayer; ++zeroNotAvailable) {
            Level_m_playerItems[zeroNotAvailable] = -1;
         }

         // at most two items of type 0 are handed out
         int checkZero = 0;

         for(int i = 0; i < Level_m_amountItemsPlayer; ++i) {
            Level_m_playerItems[i] = Utils_NextRandom(0, 6);
            if (Level_m_playerItems[i] == 0) {
               ++checkZero;

               // Re-rolls a third or later type-0 item until it is non-zero, which brings
               // checkZero back to 2.
               while(checkZero > 2) {
                  Level_m_playerItems[i] = Utils_NextRandom(0, 6);
                  if (Level_m_playerItems[i] != 0) {
                     --checkZero;
                  }
               }
            }

            // Without sudden events, an item of type 6 gets one re-roll, and that re-roll obeys
            // the same type-0 limit.
            if (!Level_m_suddenEvents && Level_m_playerItems[i] == 6) {
               Level_m_playerItems[i] = Utils_NextRandom(0, 6);
               if (Level_m_playerItems[i] == 0) {
                  ++checkZero;

                  while(checkZero > 2) {
                     Level_m_playerItems[i] = Utils_NextRandom(0, 6);
                     if (Level_m_playerItems[i] != 0) {
                        --checkZero;
                     }
                  }
               }
            }
         }
      }

      ItemsAI_setAnimOpen();
      Interface_setAnimSelectCard();
      SpriteAnim_SetAnim(Level_m_animBlinkBarPlayer, Level_k_animBarPlayer);
      SpriteAnim_SetAnim(TvScreen_m_animDataTv, 1);
      Cursor_initCursorPosCard(Level_m_currentCardNumber);
   }

   /**
    * Numbers are checked against the cards only while no bingo is set. Opponent cards may be null,
    * as in a level without opponents.
    */
   private static void Level_updateLevel() {
      BingoAI_updateBingoAI();
      if (!BingoAI_m_isBingo) {
         BingoAI_isNumberInCard(Level_m_playersCards);
         if (Level_m_opponentsCards != null) {
            for(int i = 0; i < Level_m_opponentsCards.length; ++i) {
               BingoAI_isNumberInCard(Level_m_opponentsCards[i]);
            }
         }
      }

   }

   private static void Level_paintBuffer() {
      Background_paintBackground(GameBase_m_BBg);
      CardGraphics_cardPaint(GameBase_m_BBg, Level_m_playersCards, false);
      Interface_paintBallsLeft(GameBase_m_BBg);
   }

   /**
    * Clipping is skipped only when x, y, w and h are all negative, e.g. -1,-1,-1,-1 to redraw the
    * whole buffer. PushClip and PopClip must stay paired.
    */
   private static void Level_paintBufferBG(Graphics g, int x, int y, int w, int h, boolean cards, boolean crossGODBURN) {
      boolean clip = true;
      if (x < 0 && y < 0 && w < 0 && h < 0) {
         clip = false;
      }

      if (clip) {
         Utils_PushClip(g);
         g.setClip(x, y, w, h);
      }

      g.drawImage(GameBase_m_imageBufferCards, 0, 0, 0);
      if (cards) {
         CardGraphics_cardPaint(g, Level_m_playersCards, crossGODBURN);
      }

      if (clip) {
         Utils_PopClip(g);
      }

   }

   private static void Level_paintLevel(Graphics g) {
      // A value of exactly 255 means every flag is set, and that forces the current card to be
      // redrawn.
      boolean forceUpdate = RepaintFlags_m_repaintFlags == 255;
      if ((RepaintFlags_m_repaintFlags & 16) != 0) {
         // Clears only bit 16 and keeps the other repaint flags.
         RepaintFlags_m_repaintFlags &= -17;
         Utils_FillScreen(g, 0);
         Level_paintBufferBG(g, -1, -1, -1, -1, false, false);
      }

      int num;
      if (Cursor_m_movingCursor) {
         // On the same card as last frame, the card is redrawn with crosses only while the cross
         // animation runs.
         if (Card.s_oldcard == Level_m_currentCardNumber && !forceUpdate) {
            if (!Cursor_animCrossHasFinished()) {
               CardGraphics_cardPaint(GameBase_m_BBg, Level_m_playersCards, true);
            }
         } else {
            CardGraphics_cardPaint(GameBase_m_BBg, Level_m_playersCards, false);
         }
      }

      // The redraw area is 126 px wide and 37 px tall per player card.
      Level_paintBufferBG(g, CardGraphics_m_cardPosX - 0, CardGraphics_m_cardPosY - 0, 126, 37 * Level_m_amountCardsPlayer + 0, true, true);
      if (StateMachine_GetCurrentState() == 12) {
         Cursor_updateCursorPos();
      }

      int k;
      int i;
      if (SuddenEvents_m_Id == 2 && SuddenEvents_m_isActive) {
         for(num = 0; num < Level_m_amountCardsPlayer; ++num) {
            if (num == SuddenEvents_m_cardNumActive) {
               for(i = 0; i < BingoAI_m_columns; ++i) {
                  for(k = 0; k < BingoAI_m_rows; ++k) {
                     if (SuddenEvents_m_playerJackpot[i][k]) {
                        // Screen position of one number: card origin, plus number offset, plus
                        // card spacing, plus cell spacing.
                        int px = CardGraphics_m_cardPosX + CardGraphics_m_numPosX + CardGraphics_m_spaceCardsX * (num - 0) + i * Cursor_m_spaceNumX;
                        int py = CardGraphics_m_cardPosY + CardGraphics_m_numPosY + CardGraphics_m_spaceCardsY * (num - 0) + k * Cursor_m_spaceNumY;
                        Card c = Level_m_playersCards[num];
                        // Crossed squares get a grey background and uncrossed ones white.
                        g.setColor(c.m_crossed[i][k] != 0 ? 11184810 : 16777215);
                        g.fillRect(px - 2, py - 2, Cursor_m_spaceNumX - 1, Cursor_m_spaceNumY - 1);
                        Text_SetFont(1);
                        Text_SetPalette(SuddenEvents_m_ticksCursorBlink ? 1 : 0);
                        // Column 0 numbers are drawn 3 px further right than the others.
                        if (i == 0) {
                           Text_DrawString(g, "" + c.m_number[i][k], px + 3 + 0, py + 0, 0);
                        } else {
                           Text_DrawString(g, "" + c.m_number[i][k], px + 0, py + 0, 0);
                        }

                        Text_SetFont(0);
                        if (c.m_crossed[i][k] != 0) {
                           Cursor_paintCursorCross(g, px, py);
                        }
                     }
                  }
               }
            }
         }

         // Flips once per painted frame, so the jackpot numbers swap palette every frame.
         SuddenEvents_m_ticksCursorBlink = !SuddenEvents_m_ticksCursorBlink;
      }

      Interface_paintSelectCard(g, CardGraphics_m_cardPosX + CardGraphics_m_spaceCardsX * (Level_m_currentCardNumber - 0), CardGraphics_m_cardPosY + CardGraphics_m_spaceCardsY * (Level_m_currentCardNumber - 0));
      if (!Cursor_animCrossHasFinished()) {
         Cursor_paintCrossAnim(g);
         // When the cross animation ends this frame, bit 16 asks for a full background redraw next
         // frame.
         if (Cursor_animCrossHasFinished()) {
            RepaintFlags_m_repaintFlags |= 16;
         }
      } else {
         Cursor_resetLastCross();
      }

      Interface_paintInterface(g);
      if (Tutorial_m_activeTut) {
         Tutorial_paintInGameTips(g);
      }

   }

   /**
    * Runs after a level ends: it picks the next loading screen, unlocks stages or locations and
    * saves progress. Popup_m_oldState is 41 on every path.
    */
   private static void Level_check4nextLevel() {
      Sound_StopAllSounds();
      Popup_m_currentMsg = 262156;
      Popup_animChating(0);
      // Loading 24/5 stays in effect only when the player is on the frontier location and unlocks
      // no new location. Every other path replaces it with 23/4.
      Loading_initLoading(24, 5, true);
      Popup_m_oldState = 41;
      Popup_m_typeWithReturn2State = true;
      // A tutorial game saves nothing. It only copies the blocked stage into
      // StoryStages_m_firstBlockStage.
      if (Tutorial_m_activeTut) {
         Loading_initLoading(23, 4, true);
         Popup_m_oldState = 41;
         Tutorial_m_activeTut = false;
         StoryStages_m_firstBlockStage = Level_m_blockedStage;
      } else {
         Score_checkHighScore(Level_m_currentLocation, Level_m_currentStage);
         if (Level_m_currentLocation != Level_m_blockedLocation - 1) {
            Loading_initLoading(23, 4, true);
            Popup_m_oldState = 41;
         } else {
            // Winning stage 3 while stage 4 is blocked on the frontier location unlocks the next
            // location.
            if (Level_m_blockedStage == 4 && Level_m_currentStage == Level_m_blockedStage - 1 && BingoAI_m_playerWin) {
               Loading_initLoading(23, 4, true);
               Popup_m_oldState = 41;
               if (Level_m_currentLocation == Level_m_blockedLocation - 1) {
                  // The combo and hurry sprites are released, and the garbage collector runs,
                  // before the gift images load.
                  ASprite.DelPoolData(Imgs_m_spriteCombo);
                  ASprite.DelPoolData(Imgs_m_spriteHurry);
                  Imgs_m_spriteCombo = null;
                  Imgs_m_spriteHurry = null;
                  Console_GC();
                  Imgs_LoadGifts(Level_m_playersFace - 1);
                  // Gifts are indexed by face minus 1 and by location, so Level_m_playersFace must
                  // be at least 1.
                  Score_m_gifts[Level_m_playersFace - 1][Level_m_currentLocation] = true;
                  Popup_m_currentTitle = 262156;
                  Popup_m_typeWithTitle = true;
                  Popup_m_typeWithGift = true;
                  Map_m_newUnlockFlash = true;
                  Map_m_newUnlock = Level_m_blockedLocation;
                  ++Level_m_blockedLocation;
                  // Finishing location 6 starts the final scene, and Level_m_blockedStage is not
                  // reset to 1.
                  if (Level_m_currentLocation == 6) {
                     FinalScene_initScene();
                     FinalScene_m_activeScene = true;
                  } else {
                     Level_m_blockedStage = 1;
                  }
               }
            } else if (Level_m_currentStage == Level_m_blockedStage - 1 && Level_m_blockedStage != 4) {
               int[][] checkScoreArray;
               if (Level_m_suddenEvents) {
                  checkScoreArray = Score_k_blockScoreStgs;
               } else {
                  checkScoreArray = Score_k_blockScoreStgsClassic;
               }

               if (Score_m_playerMoney >= checkScoreArray[Level_m_currentLocation][Level_m_blockedStage]) {
                  StoryStages_m_newUnlockFlashStage = true;
                  StoryStages_m_newUnlockStage = Level_m_blockedStage;
                  StoryStages_m_stage = Level_m_blockedStage;
                  ++Level_m_blockedStage;
               }
            }
         }

         StoryStages_m_firstBlockStage = Level_m_blockedStage;
         // Whether a continue is offered depends on the result of the story save.
         Menu_m_hasContinue = Game_SaveStoryMode();
         Game_SaveHiscore();
         Game_SaveGifts();
      }
   }

   /**
    * Key handling for the game screen. Nothing is read while a sudden event runs on its own. While
    * a cheat code is being typed, all keys go to that input.
    */
   private static void Level_keyUpdateLevel() {
      if (!SuddenEvents_m_isActiveAuto) {
         if (Level_m_inGameCheatCodeInputing) {
            Level_InGameCheatCode();
         } else {
            if (Keys_IsKeyPressed(262144)) {
               // Pausing is refused while a sudden event is starting, a popup is animating in, or
               // the TV screen is resetting.
               if (SuddenEvents_m_event2Start || Popup_m_animPopupStart != -1 || TvScreen_m_tvReset) {
                  return;
               }

               Cursor_m_movingCursor = true;
               Timer_stopTimer();
               Menu_m_lastGameState = StateMachine_GetCurrentState();
               StateMachine_PushState(21);
            }

            if (Keys_IsKeyPressed(132096)) {
               Cursor_m_movingCursor = true;
               Level_m_playersCards[Level_m_currentCardNumber].newCross(Cursor_getColumnPos(), Cursor_getRowPos());
            }

            // A fast ball is allowed only after the new-ball animation ends and more than 1000 ms
            // have passed since BingoAI_m_time2NextBall.
            if (Keys_IsKeyPressed(65536) && BallsGraphics_hasAnimNewBallEnd() && Timer_m_time - BingoAI_m_time2NextBall > 1000L) {
               BingoAI_m_adviceFastBall = true;
               BingoAI_m_time2NextBall = 0L;
            }

            // A tutorial pause stops handling at this point, after crossing and fast ball but
            // before items, cheats and the opponents' check.
            if (Tutorial_m_activeTut && Tutorial_m_stopGame) {
               return;
            }

            // Items open only if the player has some, and only once the ball and glass animations
            // have ended, or at the very start of the game.
            if (Keys_IsKeyPressed(32768) && Level_m_amountItemsPlayer != 0 && (BallsGraphics_hasAnimNewBallEnd() && ItemsAI_hasAnimGlassEnd() || Level_m_startGame)) {
               Cursor_m_movingCursor = true;
               Timer_stopTimer();
               ItemsAI_initItemsCursor();
               Level_m_startGame = false;
               StateMachine_SwitchState(14);
            }

            if (Keys_IsKeyPressed(32) && Level_m_cheatActivate) {
               if (!Level_m_inGameCheatCodeInputing) {
                  Level_m_inGameCheatCodeInputing = true;
               } else {
                  Level_InGameCheatCode();
               }
            }

            if (Keys_IsKeyPressed(524288) && Level_m_cheatActivate) {
               BingoAI_m_isBingo = true;
               // The bingo cheat also sets the player's money to 0.
               Score_m_playerMoney = 0;
            }

            if (Timer_m_isRunning) {
               Opponents_checkCards();
            }

            if (Keys_IsKeyPressed(16384) && Level_m_cheatActivate) {
               // Toggles ball help between 180 and 0.
               BingoAI_m_ballHelp = BingoAI_m_ballHelp == 0 ? 180 : 0;
            }

         }
      }
   }

   /**
    * Levels 0 to 4 raise ball help, cut the opponents' dab delay and shorten the time per ball.
    * Any other value leaves the current settings as they are.
    */
   private static void Level_setDifficulty(int level) {
      switch(level) {
      case 0:
         BingoAI_m_ballHelp = 2;
         Opponents_m_delayDab = 3;
         Level_m_millSecPerBalls = 6000;
         break;
      case 1:
         BingoAI_m_ballHelp = 3;
         Opponents_m_delayDab = 3;
         Level_m_millSecPerBalls = 5000;
         break;
      case 2:
         BingoAI_m_ballHelp = 4;
         Opponents_m_delayDab = 2;
         Level_m_millSecPerBalls = 4000;
         break;
      case 3:
         BingoAI_m_ballHelp = 5;
         Opponents_m_delayDab = 1;
         Level_m_millSecPerBalls = 3000;
         break;
      case 4:
         BingoAI_m_ballHelp = 6;
         Opponents_m_delayDab = 0;
         Level_m_millSecPerBalls = 3000;
      }

   }

   /**
    * Progress is the highest count on any one card of squares with both m_crossed and m_out equal
    * to 1. For example, cards with 3 and 5 such squares give 5.
    */
   public static void Level_updateBarPlayer() {
      int maxBar = 0;

      int amountOfNumb;
      int i;
      for(i = 0; i < Level_m_amountCardsPlayer; ++i) {
         amountOfNumb = 0;
         Card card = Level_m_playersCards[i];

         for(int y = 0; y < BingoAI_m_rows; ++y) {
            for(int x = 0; x < BingoAI_m_columns; ++x) {
               if (card.m_crossed[x][y] == 1 && card.m_out[x][y] == 1) {
                  ++amountOfNumb;
               }
            }
         }

         if (amountOfNumb > maxBar) {
            maxBar = amountOfNumb;
         }
      }

      Level_m_progressBarPlayer = maxBar;
      RepaintFlags_m_repaintFlags |= 32;
   }

   /**
    * Draws the player's bar, up to 47 px wide, scaled against Opponents_getMaxBar(), which must be
    * non-zero. For example, progress 10 of max 20 gives 10*47/20 = 23 px and 50%.
    */
   private static void Level_paintBarPlayer(Graphics g) {
      ASprite spr = Imgs_m_spriteCharacters;
      int oldClipX = g.getClipX();
      int oldClipY = g.getClipY();
      int oldClipWidth = g.getClipWidth();
      int oldClipHeight = g.getClipHeight();
      int max = Opponents_getMaxBar();
      g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      spr.PaintFrame(g, Level_k_frameBarRectPlayer, 70, 114, 0);
      // The displayed fill grows 2 px per frame and keeps asking for repaints until it reaches the
      // target width.
      if (Level_m_animProgressBarPlayer < Level_m_progressBarPlayer * 47 / max) {
         g.setClip(70, 114, Level_m_animProgressBarPlayer, 10);
         Level_m_animProgressBarPlayer += 2;
         RepaintFlags_m_repaintFlags |= 32;
      } else {
         g.setClip(70, 114, Level_m_progressBarPlayer * 47 / max + 1, 10);
      }

      // The bar blinks once progress is within one of the maximum.
      if (Level_m_progressBarPlayer + 1 >= max) {
         SpriteAnim_PaintAnim(g, spr, Level_m_animBlinkBarPlayer, 70, 114, 0);
         RepaintFlags_m_repaintFlags |= 32;
      } else {
         spr.PaintFrame(g, Level_k_frameBarFillPlayer, 70, 114, 0);
      }

      SpriteAnim_UpdateAnim(spr, Level_m_animBlinkBarPlayer, true);
      // The percentage text is clipped to the 128x149 area. The caller's clip is restored at the
      // end.
      g.setClip(0, 0, 128, 149);
      Text_SetFont(3);
      int paint = Level_m_progressBarPlayer * 100 / max;
      Text_DrawString(g, paint + "%", 93, 115, 1);
      g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
   }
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
            // The win path (stop timer, chat popup, state 17) runs only when BingoAI_checkAll
            // accepts the card after the marking.
            if (CanvasBase.BingoAI_checkAll(Level_m_playersCards[Level_m_currentCardNumber], false)) {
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
            if (CanvasBase.BingoAI_checkAll(Level_m_playersCards[Level_m_currentCardNumber], false)) {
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
            if (CanvasBase.BingoAI_checkAll(Level_m_playersCards[Level_m_currentCardNumber], false)) {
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
                        CanvasBase.Sound_InitializeSoundEffects();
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
                        CanvasBase.Sound_InitializeSoundEffects();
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
                        CanvasBase.Sound_InitializeSoundEffects();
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
                        CanvasBase.Imgs_LoadStoryStage();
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
                CanvasBase.Text_DrawMultiLineString(g, Text_GetString(65554) + " " + Text_GetString(59) + Score_totalHighScore() + "\n" + Text_GetString(stringID), 64, 57, 126, 3);
            } else {
                CanvasBase.Text_DrawMultiLineString(g, stringID, 64, 57, 126, 3);
            }
            Lobby__onlineRefresh = false;
        }
    }

	private static void Lobby_updateRegister()
	{
		int aux2;
		if (Lobby__LBpage)// user name register
		{
			int key = Lobby_getKey();
			// Pressing a different key ends cycling through the previous key's characters.
			if (Lobby_lastKey != key && key != -1)
			{
				Lobby__keyIndex = -1;
			}
			// after 2 seconds the next key press starts a new character
			if (System.currentTimeMillis() - Lobby__lobbyTimer > 2000L)
			{
				Lobby__keyIndex = -1;
			}

			if (key != -1) // if key pressed
			{
				Lobby__lobbyTimer = System.currentTimeMillis();
				if (Lobby__keyIndex == -1)//first press
				{
					// At 8 characters a new character is refused, and the return also skips the
					// backspace and confirm checks for this frame.
					if (Lobby__LBindexUN < 8)
					{
						Lobby__LBindexUN++;
						Lobby__onlineGameCounter = 0;
					}
					else
					{
						return;
					}
				}
				Lobby__keyIndex++;
				// if out of chars , rotate
				if (Lobby__keyIndex >= Lobby__LBcharsUN[key].length())
				{
					Lobby__keyIndex = 0;
				}
				// keyIndex goes from -1 to 0 on the first press, so four quick presses of a key
				// with 3 characters give its first, second, third, then first character again.
				Lobby__LBusername[Lobby__LBindexUN - 1] = Lobby__LBcharsUN[key].charAt(Lobby__keyIndex);
				Lobby_lastKey = key;
			}

			if (Keys_IsKeyPressed(524288) == true)
			{
				// -2 matches no key, so the next press, even of the same key, starts a new
				// character.
				Lobby_lastKey = -2;
				// if backspace then erase last char
				if (Lobby__LBindexUN > 0)
				{

					Lobby__LBindexUN--;
					Lobby__onlineGameCounter = 0;
				}
				else
				{
					Lobby__interactiv.setUsername("");
					Lobby__interactiv.setPhoneNumber("");
					Lobby_SetGameState(7);
				}
			}
			// A username needs 4 to 8 characters before it can be confirmed.
			if (Lobby__LBindexUN >= 4 && Keys_IsKeyPressed(393216) == true)
			{
				Lobby__LBpage = false;
				Lobby__onlineGameCounter = 0;
			}
		}
		else
		{
			int key;
			// number register
			if ((key = Lobby_getKey()) != -1) // if key pressed
			{
				if (Lobby__LBindexNR < 11)
				{
					Lobby__LBindexNR++;
					Lobby__onlineGameCounter = 0;
				}
				else
				{
					return;
				}

				// 48 is '0', so key 7 stores '7'.
				Lobby__LBnumber[Lobby__LBindexNR - 1] = (char) (48 + key);
			}

			// if backspace then erase last key
			if (Keys_IsKeyPressed(524288) == true)
			{
				Lobby__onlineGameCounter = 0;
				if (Lobby__LBindexNR > 0)
				{
					Lobby__LBindexNR--;
				}
				else
				{
					// Backspace on an empty number goes back to the username page.
					Lobby__LBpage = true;
					return;
				}
			}

			// The number is accepted only at its full 11 digits.
			if (Lobby__LBindexNR >= 11 && Keys_IsKeyPressed(393216) == true)
			{
				// build the user name string
				for (aux2 = 0; aux2 < Lobby__LBindexUN; aux2++)
				{
					Lobby__LBuser += Lobby__LBusername[aux2];
				}

				for (aux2 = 0; aux2 < Lobby__LBindexNR; aux2++)
				{
					Lobby__LBphone += Lobby__LBnumber[aux2];
				}
				Lobby__interactiv.setUsername(Lobby__LBuser);
				Lobby__interactiv.setPhoneNumber(Lobby__LBphone);

				Lobby__LBcopy = new String(Lobby__LBuser);
				Lobby_SetGameState(31);
			}
		}
	}

	// index of the numeric key pressed, -1 if none
	private static int Lobby_getKey()
	{
		// The lowest-numbered pressed key wins; key n is tested with mask 32 << n, e.g. key 9 with
		// 16384.
		if (Keys_IsKeyPressed(32) == true)
		{
			return 0;
		}

		if (Keys_IsKeyPressed(64) == true)
		{
			return 1;
		}

		if (Keys_IsKeyPressed(128) == true)
		{
			return 2;
		}

		if (Keys_IsKeyPressed(256) == true)
		{
			return 3;
		}

		if (Keys_IsKeyPressed(512) == true)
		{
			return 4;
		}

		if (Keys_IsKeyPressed(1024) == true)
		{
			return 5;
		}

		if (Keys_IsKeyPressed(2048) == true)
		{
			return 6;
		}

		if (Keys_IsKeyPressed(4096) == true)
		{
			return 7;
		}

		if (Keys_IsKeyPressed(8192) == true)
		{
			return 8;
		}

		if (Keys_IsKeyPressed(16384) == true)
		{
			return 9;
		}

		return -1;
	}

	private static void Lobby_paintRegister(Graphics g)
	{
		int aux;
		int aux2;
		Text_SetFont(0);
		Lobby_drawBackground(g, 34, 81);

		Text_SetPalette(0);
		Text_DrawMultiLineString(g, 65542, 64, 44, 126, 17);

		g.setColor(0xffffff);
		g.drawRect(34, 52, 59, 10);
		g.drawRect(34, 86, 59, 10);

		String str = "";

		for (aux2 = 0; aux2 < Lobby__LBindexUN; aux2++)
		{
			str += Lobby__LBusername[aux2];
		}

		Text_SetPalette(1);
		Text_DrawString(g, str, 64, 54, 17);

		if (Lobby__LBpage == true)
		{
			// draw the blinking cursor
			if (Lobby__keyIndex == -1 && Lobby__LBindexUN < 8)
			{
				// Text is centred at x 64, so its right edge is at 64 + width/2; a width of 40
				// puts the cursor at x 84.
				aux = (128 + Text_StringWidth(str)) >> 1;
				// The cursor shows in 5 of every 7 frames; in the other 2 its area is painted over
				// and the clip is restored to the full 128x149 screen.
				if (Lobby__onlineGameCounter % 7 < 5)
				{
					g.setColor(0xffffff);
					g.fillRect(aux, 54 + Text_GetHeight(), 4, 1);
				}
				else
				{
					g.setClip(aux, 54 + Text_GetHeight(), 4, 1);
					Utils_FillScreen(g, 0);
					g.setClip(0, 0, 128, 149);
				}
			}
		}
		else
		{
			String str2 = "";
			for (aux2 = 0; aux2 < Lobby__LBindexNR; aux2++)
			{
				str2 += Lobby__LBnumber[aux2];
			}

			Text_SetPalette(1);
			Text_DrawString(g, str2, 64, 88, 17);

			if (Lobby__LBindexNR < 11)
			{
				// draw the blinking cursor
				aux = (128 + Text_StringWidth(str2)) >> 1;
				if (Lobby__onlineGameCounter % 7 < 5)
				{
					g.setColor(0xffffff);
					g.fillRect(aux, 88 + Text_GetHeight(), 4, 1);
				}
				else
				{
					g.setClip(aux, 88 + Text_GetHeight(), 4, 1);
					Utils_FillScreen(g, 0);
					g.setClip(0, 0, 128, 149);
				}
			}
		}

		if (Lobby__LBpage)
		{
			if (Lobby__LBindexUN == 0)
			{
				Game_setSoftKey(-1, 12);
			}
			else
				if (Lobby__LBindexUN < 4)
				{
					Game_setSoftKey(-1, -1);
					Drawing_PaintSoftkeys(g, -1, -1, -1, 65539);
				}
				else
				{
					Game_setSoftKey(-1, -1);
					Drawing_PaintSoftkeys(g, -1, -1, 65540, 65539);
				}
		}
		else{
			if (Lobby__LBindexNR == 0)
			{
				Game_setSoftKey(-1, 12);
			}
			else
				if (Lobby__LBindexNR < 11)
				{
					Game_setSoftKey(-1, -1);
					Drawing_PaintSoftkeys(g, -1, -1, -1, 65539);
				}
				else
				{
					Game_setSoftKey(-1, -1);
					Drawing_PaintSoftkeys(g, -1, -1, 65541, 65539);
				}
		}
	}

	private static void Lobby_drawNamedPage(Graphics g, int message1, int message2)
	{
		// Draws only when a refresh is requested and then clears the flag; changing the
		// leaderboard page sets it again.
		if (Lobby__onlineRefresh == true)
		{
			Text_SetFont(0);
			Lobby_drawBackground(g, 37, 50);
			Text_DrawMultiLineString(g, Text_GetString(message1) + ' ' + Lobby__LBuser + " !" + (message2 != -1 ? "\n" + Text_GetString(message2) : ""), 64, 62, 126, 3);
			Lobby__onlineRefresh = false;
		}
	}

	private static void Lobby_updateNickTaken()
	{
		int aux2 = 0;

		// switch between the server's proposal and a new name
		if (Keys_IsKeyPressed(6) == true && Lobby__LBsrvName != null && Lobby__LBsrvName.length() <= 8)
		{
			// The toggle only works when the server offers a name of at most 8 characters.
			Lobby__LBpage = !Lobby__LBpage;
			Lobby__onlineGameCounter = 0;
		}

		// Here LBpage true means the server's proposal is selected and false means a new name is
		// being typed.
		if (Lobby__LBpage == false)// user name register
		{
			int key = Lobby_getKey();
			if (Lobby_lastKey != key && key != -1)
			{
				Lobby__keyIndex = -1;
			}
			// after 2 seconds the next key press starts a new character
			if (System.currentTimeMillis() - Lobby__lobbyTimer > 2000L)
			{
				Lobby__keyIndex = -1;
			}

			// At 8 characters a press that would start a new character is dropped, while repeated
			// presses of the same key still cycle the last one.
			if (key != -1 && Lobby__keyIndex == -1 && Lobby__LBindexUN >= 8)
			{
				key = -1;
			}
			if (key != -1) // if key pressed
			{
				Lobby__lobbyTimer = System.currentTimeMillis();
				if (Lobby__keyIndex == -1)//first press
				{
					Lobby__LBindexUN++;
					Lobby__onlineGameCounter = 0;
				}
				Lobby__keyIndex++;
				// if out of chars , rotate
				if (Lobby__keyIndex >= Lobby__LBcharsUN[key].length())
				{
					Lobby__keyIndex = 0;
				}
				Lobby__LBusername[Lobby__LBindexUN - 1] = Lobby__LBcharsUN[key].charAt(Lobby__keyIndex);
				Lobby_lastKey = key;
			}

			if (Keys_IsKeyPressed(524288) == true)
			{
				// -2 matches no key, so the next press, even of the same key, starts a new
				// character.
				Lobby_lastKey = -2;
				// if backspace then erase last char
				if (Lobby__LBindexUN > 0)
				{
					Lobby__LBindexUN--;
					Lobby__onlineGameCounter = 0;
				}
				else
				{
					Lobby_resetInputLobby();
					Lobby__LBphone = "";
					Lobby__interactiv.setUsername("");
					Lobby__interactiv.setPhoneNumber("");
					Lobby_SetGameState(33);
					return;
				}
			}
			else
			{
				// Inside the else branch, so a frame with backspace never also confirms.
				if (Lobby__LBindexUN >= 4 && Keys_IsKeyPressed(393216) == true)
				{
					Lobby__LBuser = "";
					for (aux2 = 0; aux2 < Lobby__LBindexUN; aux2++)
					{
						Lobby__LBuser += Lobby__LBusername[aux2];
					}
					Lobby__interactiv.setUsername(Lobby__LBuser);
					Lobby__interactiv.setPhoneNumber(Lobby__LBphone);

					Lobby__LBcopy = new String(Lobby__LBuser);
					Lobby_SetGameState(31);
				}
			}

			Lobby__LBnewUser = "";
			for (aux2 = 0; aux2 < Lobby__LBindexUN; aux2++)
			{
				Lobby__LBnewUser += Lobby__LBusername[aux2];
			}
			if (Lobby__LBindexUN < 8)
			{
				// blinking cursor
				Lobby__LBnewUser += (Lobby__onlineGameCounter % 10 < 5) && Lobby__keyIndex == -1 ? "  " : "-";
			}
			for (aux2 = Lobby__LBindexUN + 1; aux2 < 8; aux2++)
			{
				Lobby__LBnewUser += "-";
			}
		}
		else
		{
			if (Keys_IsKeyPressed(524288))
			{
				Lobby_resetInputLobby();
				Lobby__LBphone = "";
				Lobby__interactiv.setUsername("");
				Lobby__interactiv.setPhoneNumber("");
				Lobby_SetGameState(33);
			}
			if (Keys_IsKeyPressed(393216))
			{
				Lobby__LBuser = "";
				Lobby__interactiv.setUsername(Lobby__LBsrvName);
				Lobby__interactiv.setPhoneNumber(Lobby__LBphone);

				Lobby__LBcopy = new String(Lobby__LBsrvName);
				Lobby__LBsrvName = "";

				Lobby_SetGameState(31);
			}
		}
	}

	private static void Lobby_paintNickTaken(Graphics g)
	{
		Text_SetFont(0);
		Lobby_drawBackground(g, 45, 59);
		int aux = Lobby__LBsrvName != null && Lobby__LBsrvName.length() <= 8 ? 65547 : 65548;
		Text_SetPalette(0);
		{
			Text_DrawMultiLineString(g, 65546, 64, 55, 126, 17);
			Text_DrawString(g, Lobby__LBcopy, 64, 55 + Text_GetHeight(), 17);
			Text_SetPalette(0);
			Text_DrawMultiLineString(g, aux, 64, 55 + 2 * Text_GetHeight(), 126, 17);

			if (Lobby__LBsrvName != null && Lobby__LBsrvName.length() <= 8)
			{
				{
					// frame around the selected name
					int _y2 = 115 + (Lobby__LBpage == true ? 0 : 2 * Text_GetHeight());
					{
						g.setColor(0xf28585);
						g.drawRect(34, _y2 - 1, 59, Text_GetHeight() + 2);
					}

					{
						Text_SetPalette(Lobby__LBpage == true ? 1 : 0);
						Text_DrawString(g, Lobby__LBsrvName, 64, 115, 17);
					}
				}
			}
			{
				Text_SetPalette(Lobby__LBpage == false ? 1 : 0);
				Text_DrawString(g, Lobby__LBnewUser, 64, 115 + 2 * Text_GetHeight(), 17);
			}
		}
		{
			if (Lobby__LBpage == false)
			{
				if (Lobby__LBindexUN == 0)
				{
					Game_setSoftKey(-1, 12);
				}
				else
					if (Lobby__LBindexUN < 4)
					{
						Game_setSoftKey(-1, -1);
						Drawing_PaintSoftkeys(g, -1, -1, -1, 65539);
					}
					else
					{
						Game_setSoftKey(-1, -1);
						Drawing_PaintSoftkeys(g, -1, -1, 65541, 65539);
					}
			}
			else
			{
				Game_setSoftKey(-1, -1);
				Drawing_PaintSoftkeys(g, -1, 12, 65541, -1);
			}
		}
	}

	private static void Lobby_updateNetworkError()
	{
		// Every branch leads to state 7; they differ only in whether the username and phone are
		// cleared first.
		if (Keys_IsKeyPressed(394240))
		{
			Lobby__interactiv.cancel();
			int nextState;
			if (Lobby__gamePrevState == 37)
			{
				nextState = 7;
			}
			else
				if (Lobby__gamePrevState == 40)
				{
					nextState = 7;
				}
				else
				{
					Lobby__interactiv.setUsername("");
					Lobby__interactiv.setPhoneNumber("");
					nextState = 7;
				}
			Lobby_SetGameState(nextState);
		}
		// retry once if the request failed within 5 seconds
		if (Lobby_firstRetry)
		{
			if (System.currentTimeMillis() - Lobby_requestStartTime < 5000L)
			{
				if (Lobby__gamePrevState > 0)
				{
					Lobby_firstRetry = false;
					Lobby_SetGameState(Lobby__gamePrevState);
					Lobby_SetOnlineSubState(1);
					return;
				}
			}
		}
		if (Keys_IsKeyPressed(524288))
		{
			if (Lobby__gamePrevState > 0)
			{
				Lobby_SetGameState(Lobby__gamePrevState);
			}
		}
	}

	private static void Lobby_updateLoadLeaderboard()
	{
		switch (Lobby__gameSubState)
		{
		case 0:
			Lobby_firstRetry = true;
			Lobby_SetOnlineSubState(1);
			break;
		case 1:
			Lobby_requestStartTime = System.currentTimeMillis();
			Lobby__numNames = 0;
			Lobby__interactiv.sendRankGet(0, 50, 1, 0);
			Lobby_SetOnlineSubState(2);
			break;
		case 2:
			Lobby__interactiv.handleRankGet();
			// if the process ended
			if (Lobby__interactiv.getLastError() != -1)
			{
				Lobby_SetOnlineSubState(3);
			}
			if (Keys_IsKeyPressed(524288))
			{
				Lobby__interactiv.cancel();
				Lobby_SetGameState(7);
			}
			break;
		case 3:
			int nextState;
			Lobby__errorLevel = Lobby__interactiv.getLastError();
			switch (Lobby__errorLevel)
			{
			case 0:
			{
				int pageCounter = 0;
				Lobby__numNames = Lobby__interactiv.getLeaderboardSize();
				int minWidth, charCount;
				int aux;
				String str, str2;
				Lobby__LDpageNr = 1;
				// Page start indexes: page p shows rows LDpages[p] up to but not including
				// LDpages[p+1]. The 51 slots allow 50 one-row pages plus the closing 50. Values
				// stay at most 50, so the byte cast keeps them.
				Lobby__LDpages = new byte[50 + 1];
				Lobby__LDpages[0] = 0;
				for (aux = 0; aux < Lobby__numNames; aux++)
				{
					minWidth = 1;
					str = Lobby__interactiv.getLeaderboardEntryPlayerPosition(aux) + " ";
					str += Lobby__interactiv.getLeaderboardEntryPlayerName(aux).toUpperCase();
					str2 = "" + Lobby__interactiv.getLeaderboardEntryPlayerScore(aux);
					// an entry too wide for the screen takes two lines
					if (Lobby_getLeaderWidth(str, str2) >= 128)
					{
						minWidth++;
					}

					// start a new page when this one is full
					if (pageCounter + minWidth <= Lobby__LDMaxItems)
					{
						pageCounter += minWidth;
					}
					else
					{
						pageCounter = minWidth;
						Lobby__LDpages[Lobby__LDpageNr] = (byte) aux;
						Lobby__LDpageNr++;
					}
					Lobby_lastRank = Lobby__interactiv.getLeaderboardEntryPlayerPosition(aux);
				}

				Lobby__myRank = Lobby__interactiv.currentPlayerLeaderboardPosition;
				Lobby__myScore = Lobby__interactiv.currentPlayerLeaderboardScore;
				// empty ranks fill the rest of the leaderboard
				charCount = Lobby_lastRank;
				for (aux = Lobby__numNames; aux < 50; aux++)
				{
					minWidth = charCount + 1;
					charCount++;
					str = minWidth + " -";
					// start a new page when this one is full
					if (pageCounter + 1 <= Lobby__LDMaxItems)
					{
						pageCounter++;
					}
					else
					{
						pageCounter = 1;
						Lobby__LDpages[Lobby__LDpageNr] = (byte) aux;
						Lobby__LDpageNr++;
					}
				}

				Lobby__LDpages[Lobby__LDpageNr] = 50;

				nextState = 38;
			}
			break;
			default:
				// Recording 37 lets the error screen return to this loader for the retry.
				Lobby__gamePrevState = 37;
				nextState = 36;
				break;
			}
			Lobby_SetGameState(nextState);
			break;
		}
	}

	private static void Lobby_updateWelcomeBack()
	{
		if (Keys_IsKeyPressed(394240))
		{
			// The next state depends on whether the high score was changed.
			Lobby_SetGameState(Score_m_highScoreModified == 1 ? 39 : 37);
		}
	}

	private static void Lobby_updateLeaderboard()
	{
		int newIndex;
		if (Keys_IsKeyPressed(524288))
		{
			// Leaving drops the page table and leaderboard data, and the next visit starts at page
			// 0.
			Lobby__LDpages = null;
			Lobby__interactiv.clearLeaderboard();
			Lobby__LDPageIndex = 0;
			Lobby_SetGameState(7);
			return;
		}
		if (Keys_IsKeyPressed(130))
		{
			// Paging stops at the first and last page; only an actual change sets onlineRefresh
			// and so triggers a redraw.
			if (Lobby__LDPageIndex <= 0)
			{
				return;
			}
			newIndex = Lobby__LDPageIndex - 1;
		}
		else
		{
			if (Keys_IsKeyPressed(8196))
			{
				if (Lobby__LDPageIndex >= Lobby__LDpageNr - 1)
				{
					return;
				}
				newIndex = Lobby__LDPageIndex + 1;
			}
			else
			{
				return;
			}
		}
		Lobby__LDPageIndex = newIndex;
		Lobby__onlineRefresh = true;
	}

    private static void Lobby_paintLeaderboard(Graphics g)
    {
        // The list body is painted once per refresh; the page arrows below are redrawn on every
        // call.
        if (Lobby__onlineRefresh)
        {
            Text_SetFont(0);
            Lobby_drawBackground(g, 37, Lobby__LDMaxItems * (Text_GetHeight() + 2) + 30 - 10);
            if (Lobby__numNames > 0)
            {
                // A page spans LDpages[index] up to but not including LDpages[index + 1]. The
                // array needs an entry past the last page index.
                int startItem = Lobby__LDpages[Lobby__LDPageIndex];
                int endItem = Lobby__LDpages[Lobby__LDPageIndex + 1];
                int yPos = 47;
                for (int i = startItem; i < endItem; i++)
                {
                    String nameStr;
                    String scoreStr;
                    if (i < Lobby__numNames)
                    {
                        nameStr = "" + Lobby__interactiv.getLeaderboardEntryPlayerPosition(i) + ". " + Lobby__interactiv.getLeaderboardEntryPlayerName(i).toUpperCase();
                        scoreStr = "" + Lobby__interactiv.getLeaderboardEntryPlayerScore(i) + Text_GetString(59);
                    }
                    else
                    {
                        // Placeholder rows continue numbering from the last real entry. For
                        // example, with 3 names and last position 12, rows 3 and 4 show 13 and 14.
                        nameStr = "" + ((i - Lobby__numNames) + Lobby__interactiv.getLeaderboardEntryPlayerPosition(Lobby__numNames - 1) + 1) + ". -";
                        scoreStr = "-";
                    }
                    // Palette 1 highlights the row whose name matches the signed-in user.
                    Text_SetPalette(i >= Lobby__numNames || Lobby__interactiv.getLeaderboardEntryPlayerName(i).compareTo(Lobby__LBuser) != 0 ? 0 : 1);
                    Text_DrawString(g, nameStr, 5, yPos, 4);
                    // score goes to the next line when it does not fit beside the name
                    if (Lobby_getLeaderWidth(nameStr, scoreStr) >= 128)
                    {
                        yPos += Text_GetHeight() + 2;
                    }
                    Text_SetPalette(i >= Lobby__numNames || Lobby__interactiv.getLeaderboardEntryPlayerName(i).compareTo(Lobby__LBuser) != 0 ? 0 : 1);
                    Text_DrawString(g, scoreStr, 128 - 5, yPos, 8);
                    yPos += Text_GetHeight() + 2;
                }
            }
            else
            {
                Text_SetPalette(0);
                Text_DrawString(g, 65552, 64, 74, 3);
            }
            Text_SetPalette(0);
            Text_DrawString(g, 65557, 5, 14, 4);
            String curTxt = Lobby__myRank > 0 ? "" + Lobby__myRank : Text_GetString(65560);
            Text_SetPalette(1);
            Text_DrawString(g, curTxt, 85, 14, 4);
            Text_SetPalette(0);
            Text_DrawString(g, 65558, 5, (14 - Text_GetHeight()) - 2, 4);
            curTxt = Lobby__myRank > 0 ? "" + Lobby__myScore + Text_GetString(59) : Text_GetString(65560);
            Text_SetPalette(1);
            Text_DrawString(g, curTxt, 85, (14 - Text_GetHeight()) - 2, 4);
            Text_SetPalette(0);
            Text_DrawString(g, 65559, 64, 14 + 2 * Text_GetHeight() + 2 - 5, 1);
            Game_setSoftKey(-1, 12);
            // Cleared so the next call skips the body until a refresh is requested again.
            Lobby__onlineRefresh = false;
        }
        if (Lobby__numNames > 0)
        {
            if (Lobby__LDPageIndex > 0)
            {
                Lobby_drawArrow(g, true, 41);
            }
            if (Lobby__LDPageIndex < Lobby__LDpageNr - 1)
            {
                int yPos = 47;
                Lobby_drawArrow(g, false, yPos + Lobby__LDMaxItems * (Text_GetHeight() + 2) + 7 + 0);
            }
        }
    }

    private static int Lobby_getLeaderWidth(String nameStr, String scoreStr)
    {
        Text_SetFont(0);
        // Sets font 0 first because widths depend on the current font. 10 is the gap between the
        // fields and 5 the margin.
        return Text_StringWidth(nameStr) + Text_StringWidth(scoreStr) + 10 + 5;
    }

    private static void Lobby_updateSendScore()
    {
        int nextGS = -1;
        switch (Lobby__gameSubState)
        {
            case 0:
                Lobby_firstRetry = true;
                Lobby_SetOnlineSubState(1);
                return;

            case 1:
                Lobby_requestStartTime = System.currentTimeMillis();
                int score = Score_totalHighScore();
                Lobby__interactiv.sendHighscore(score, 0, 1);
                Lobby_SetOnlineSubState(2);
                return;

            case 2:
                Lobby__interactiv.handleHighscore();
                // -1 means the request is still pending. Any other value moves to result handling,
                // but the cancel key is still honoured this tick.
                if (Lobby__interactiv.getLastError() != -1)
                {
                    Lobby_SetOnlineSubState(3);
                }
                if (Keys_IsKeyPressed(0x80000))
                {
                    nextGS = 7;
                    Lobby__interactiv.cancel();
                } else
                {
                    // Returns skip Lobby_SetGameState; only a break reaches it with nextGS set.
                    return;
                }
                break;

            case 3:
                Lobby__errorLevel = Lobby__interactiv.getLastError();
                switch (Lobby__errorLevel)
                {
                    // 0 is success. The hiscore is saved and the done page is requested. Any other
                    // error goes to state 36 with 40 recorded as the previous state.
                    case 0:
                        Score_m_highScoreModified = 0;
                        Game_SaveHiscore();
                        Lobby_SetOnlineSubState(4);
                        Lobby__onlineRefresh = true;
                        return;
                }
                nextGS = 36;
                Lobby__gamePrevState = 40;
                break;

            case 4:
                if (Keys_IsKeyPressed(0x60400))
                {
                    nextGS = 37;
                    Lobby__interactiv.cancel();
                } else
                {
                    return;
                }
                break;

            default:
                return;
        }
        Lobby_SetGameState(nextGS);
    }

    private static void Lobby_paintSendScore(Graphics g)
    {
        switch (Lobby__gameSubState)
        {
            // Substate 4 is the finished page; every other substate shows the waiting page.
            case 4:
                Lobby_drawSimplePage(g, 65556);
                Game_setSoftKey(-1, -1);
                Drawing_PaintSoftkeys(GameBase_m_g, -1, -1, 65540, -1);
                return;

            default:
                Lobby_drawSimplePage(g, 65553);
                Game_setSoftKey(-1, 12);
                return;
        }
    }

    private static void Lobby_drawArrow(Graphics g, boolean isUp, int yPos)
    {
        // Outlined triangle centred on x=64 with a white inner line one pixel in. The apex sits at
        // yPos, pointing up or down.
        if (isUp)
        {
            g.setColor(0xf28585);
            g.drawLine(64, yPos, 64 - 3, yPos + 3);
            g.drawLine(64 - 3, yPos + 3, 64 + 3, yPos + 3);
            g.drawLine(64 + 3, yPos + 3, 64, yPos);
            yPos++;
            g.setColor(0xffffff);
            g.drawLine(64, yPos, 64 - 1, yPos + 1);
            g.drawLine(64 - 1, yPos + 1, 64 + 1, yPos + 1);
            g.drawLine(64 + 1, yPos + 1, 64, yPos + 1);
        } else
        {
            g.setColor(0xf28585);
            g.drawLine(64, yPos, 64 + 3, yPos - 3);
            g.drawLine(64 + 3, yPos - 3, 64 - 3, yPos - 3);
            g.drawLine(64 - 3, yPos - 3, 64, yPos);
            yPos--;
            g.setColor(0xffffff);
            g.drawLine(64, yPos, 64 + 1, yPos - 1);
            g.drawLine(64 + 1, yPos - 1, 64 - 1, yPos - 1);
            g.drawLine(64 - 1, yPos - 1, 64, yPos - 1);
        }
    }

    private static void Lobby_drawBackground(Graphics g, int start, int nextStart)
    {
        Utils_FillScreen(g, 0);
        Background_paintBackground(g);
        g.setColor(0);
        // Black 2-pixel bars above and below the list area; nextStart is the list height.
        g.fillRect(0, start - Text_GetHeight() - 4, 128, 2);
        g.fillRect(0, start + nextStart + 2, 128, 2);
    }

    private static void Lobby_updateAskRegister()
    {
        // The 0x80000 keys are checked first, so they win if both masks are pressed.
        if (Keys_IsKeyPressed(0x80000))
        {
            Lobby__interactiv.cancel();
            Lobby_SetGameState(7);
            return;
        }
        if (Keys_IsKeyPressed(0x60400))
        {
            Lobby_SetGameState(33);
            return;
        } else
        {
            return;
        }
    }

    private static void Lobby_updateAskSendScore()
    {
        int nextGS = -1;
        if (Keys_IsKeyPressed(0x80000))
        {
            nextGS = 37;
        } else
        if (Keys_IsKeyPressed(0x60400))
        {
            nextGS = 40;
        }
        if (nextGS != -1)
        {
            Lobby_SetGameState(nextGS);
        }
    }

    private static void Map_paintMap(Graphics g)
    {
        ASprite spriteMap = Imgs_m_spriteSelectMap;
        ASprite spriteImg = Imgs_m_spriteBackMap;
        ASprite spriteTitles = Imgs_m_spriteTitles;
        int imgH = 28;
        Utils_FillScreen(g, 0);
        spriteTitles.PaintFrame(g, Map_m_currentLevel, 128 / 2, 0, 0);
        g.setClip(0, imgH, 128, 145);
        spriteImg.PaintFrame(g, 0, 0, 0, 0);
        Map_paintBlock(g, spriteMap);
        if (Map_m_newUnlockFlash)
        {
            // The blink toggles once per paint, so its rate follows the paint rate. The flash ends
            // after 10 active ticks.
            Map_m_blinkNewDraw = !Map_m_blinkNewDraw;
            if (Map_m_blinkNewDraw)
            {
                spriteMap.PaintFrame(g, 14 + Map_m_newUnlock, 0, 0, 0);
            }
            if (Game_m_currentStateActiveTicks > 10)
            {
                Map_m_newUnlockFlash = false;
            }
        }
        // Spotlights appear only on locations 4 and 6, and only once they are unlocked.
        if (Map_m_currentLevel == 4 && Level_m_blockedLocation > 4)
        {
            Map_drawSpotLight(g, 2, 128, 145, true);
        } else
        if (Map_m_currentLevel == 6 && Level_m_blockedLocation > 6)
        {
            Map_drawSpotLight(g, 2, 128, 145, false);
        }
        SpriteAnim_PaintAnim(g, spriteMap, Map_m_animSelectMap, 0, 0, 0);
        SpriteAnim_UpdateAnim(spriteMap, Map_m_animSelectMap, true);
        g.setClip(0, 0, 128, 149);
        Map_m_rePaintMap = false;
        // Painted after the clip is widened, so this frame may cover the title area.
        if (Map_m_currentLevel == Map_m_newUnlock && (!Map_m_blinkNewDraw || !Map_m_newUnlockFlash))
        {
            spriteMap.PaintFrame(g, 21 + Map_m_newUnlock, 0, 0, 0);
        }
        int arrowsy;
        int arrowLeftX;
        int arrowRightX;
        ASprite spr;
        arrowsy = 13;
        arrowLeftX = 11;
        arrowRightX = 117;
        spr = Imgs_m_spriteMisc;
        if (Map_m_currentLevel != 0)
        {
            SpriteAnim_PaintAnim(g, spr, Gallery_m_animDataArrowLGal, arrowLeftX, arrowsy, 0);
        }
        // No right arrow on the last location, nor on 3 while 4 is still locked. This matches the
        // navigation rules in Map_updateMap.
        if (Map_m_currentLevel < 6 && (Map_m_currentLevel != 3 || Level_m_blockedLocation > 4))
        {
            SpriteAnim_PaintAnim(g, spr, Gallery_m_animDataArrowRGal, arrowRightX, arrowsy, 0);
        }
        SpriteAnim_UpdateAnim(spr, Gallery_m_animDataArrowLGal, true);
        SpriteAnim_UpdateAnim(spr, Gallery_m_animDataArrowRGal, true);
        g.setColor(0);
        g.fillRect(0, 4 + 128 + 0, 128, 17);
        Text_SetPalette(0);
        // Location 0, a locked location and an unlocked one each get their own text id.
        Text_DrawString(g, Map_m_currentLevel != 0 ? (Map_m_currentLevel >= Level_m_blockedLocation ? 64 : 39) : 66, 64, 4 + 128 + 0, 1);
    }

    private static void Map_paintBlock(Graphics g, ASprite spriteMap)
    {
        for (int i = 0; i < 7; i++)
        {
            // Before location 4 only the first map, with locations 0..3, is on screen, so later
            // locks are not drawn.
            if (Map_m_currentLevel < 4 && i >= 4)
            {
                return;
            }
            if (i >= Level_m_blockedLocation)
            {
                spriteMap.PaintFrame(g, 14 + i, 0, 0, 0);
                spriteMap.PaintFrame(g, 7 + i, 0, 0, 0);
            }
        }

    }

    private static int Map_GetVaiven(int ticks, int ticksMax)
    {
        // Triangle wave: rises from 0 to ticksMax/2 and falls back. With ticksMax=50, ticks 30
        // gives 20 and ticks 60 gives 10. ticksMax must not be zero.
        int ticksHalf = ticksMax >> 1;
        ticks %= ticksMax;
        if (ticks > ticksHalf)
        {
            ticks = ticksMax - ticks;
        }
        return ticks;
    }

    private static void Map_drawSpotLight(Graphics g, int lights, int w, int h, boolean wasGreen)
    {
        // Spotlights belong to the second map only.
        if (Map_m_currentLevel < 4)
        {
            return;
        }
        Map_m_tickSpot++;
        int PERCENT = 100;
        int LIGHT_WIDTH = 10;
        int vaiver = 0;
        int xup = 0;
        int yup = 0;
        int img_data[] = new int[w * h];
        for (int i = 0; i < img_data.length; i++)
        {
            img_data[i] = 0;
        }

        for (int i = 0; i < lights; i++)
        {
            if (wasGreen)
            {
                if (i == 0)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 4, 50) - 30;
                    xup = 36;
                    yup = 51;
                }
                if (i == 1)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 4, 100);
                    xup = 7;
                    yup = 55;
                }
            } else
            {
                if (i == 0)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 2, 50) - 30;
                    xup = 80;
                    yup = 50;
                }
                if (i == 1)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 8, 140) - 100;
                    xup = 120;
                    yup = 54;
                    // LIGHT_WIDTH is local and this is the last light, so the doubling only widens
                    // this beam.
                    LIGHT_WIDTH *= 2;
                }
            }

            // a cone widening from (xup, yup); overlapping beams get brighter
            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    // Beam centre for row y: it drifts by vaiver per 100 rows above (xup, yup),
                    // with half-width growing by LIGHT_WIDTH per 100 rows. For example, yup=51,
                    // vaiver=-10, xup=36 at y=0 gives a centre of 31 and a half-width of 5, so x
                    // runs 27..35. Below yup the half-width is negative, so no pixel matches.
                    int ranggeIni = ((yup - y) * vaiver) / PERCENT + xup;
                    int ranggeFim = ((yup - y) * LIGHT_WIDTH) / PERCENT;

                    if (x > ranggeIni - ranggeFim && x < ranggeIni + ranggeFim)
                    {
                        // One beam gives alpha 0x33; a pixel hit by both beams is raised to 0x66.
                        if (img_data[x + (y * w)] == 0x33FFFFFF)
                        {
                            img_data[x + (y * w)] = 0x66FFFFFF;
                        } else
                        {
                            img_data[x + (y * w)] = 0x33FFFFFF;
                        }
                    }
                }

            }
        }

        // Drawn at y=28, the top of the map clip, with alpha processing on so the map shows
        // through. Only the rows above the 149-pixel play area are passed: drawRGB past the
        // screen's edge throws on some hosts instead of clipping.
        g.drawRGB(img_data, 0, w, 0, 28, w, Math.min(h, 149 - 28), true);
    }

    private static void Map_updateMap()
    {
        // Input is ignored while a new unlock is flashing.
        if (Map_m_newUnlockFlash)
        {
            return;
        }
        // Only unlocked locations, those below Level_m_blockedLocation, can be entered.
        if (Keys_IsKeyPressed(0x60400) && Map_m_currentLevel < Level_m_blockedLocation)
        {
            if (Map_m_currentLevel == 0)
            {
                Tutorial_m_activeTut = true;
                Tutorial_initTutorial();
            } else
            {
                Tutorial_m_activeTut = false;
            }
            // Locations behind the frontier open with firstBlockStage 4. The frontier location
            // keeps the stage reached so far and ends its unlock highlight.
            if (Map_m_currentLevel < Level_m_blockedLocation - 1)
            {
                StoryStages_m_firstBlockStage = 4;
            } else
            {
                Map_m_newUnlock = -1;
                StoryStages_m_firstBlockStage = Level_m_blockedStage;
            }
            Level_m_currentLocation = Map_m_currentLevel;
            Loading_initLoading(24, 5, true);
            StateMachine_SwitchState(41);
            Sound_PlaySound(-1);
        }
        if (Keys_IsKeyPressed(0x80000))
        {
            StateMachine_SwitchState(29);
        }
        if (Keys_IsKeyPressed(520))
        {
            Map_m_currentLevel--;
            if (Map_m_currentLevel < 0)
            {
                Map_m_currentLevel = 0;
            }
            // Stepping back from 4 to 3 swaps the background to map 4. Locations 0..3 and 4..6 use
            // different map images. The old sprite is freed before the new one loads.
            if (Map_m_currentLevel == 3)
            {
                ASprite.DelPoolData(Imgs_m_spriteBackMap);
                Imgs_m_spriteBackMap = null;
                Imgs_LoadStoryMap(Map_m_currentLevel + 1);
            }
            Map_setAnimSelecMap();
        }
        if (Keys_IsKeyPressed(2064))
        {
            Map_m_currentLevel++;
            if (Map_m_currentLevel >= 7)
            {
                Map_m_currentLevel = 6;
            }
            if (Map_m_currentLevel == 4)
            {
                // Location 4 stays unreachable until it is unlocked. The view snaps back to 3
                // without reloading the image.
                if (Level_m_blockedLocation <= 4)
                {
                    Map_m_currentLevel--;
                } else
                {
                    ASprite.DelPoolData(Imgs_m_spriteBackMap);
                    Imgs_m_spriteBackMap = null;
                    Imgs_LoadStoryMap(Map_m_currentLevel + 1);
                }
            }
            Map_setAnimSelecMap();
        }
        if (Map_m_countCheat == 0)
        {
            // The first key of a sequence picks the cheat: 1 unlocks everything, 2 unlocks one
            // more location, 0 matches neither. The same press is counted as step one in the
            // switch below.
            Map_k_cheatCodeMode = (Keys_m_keysPressed & Map_k_cheatUnblockAll[Map_m_countCheat]) != 0 ? 1 : (Keys_m_keysPressed & Map_k_cheatUnblock1Mode[Map_m_countCheat]) != 0 ? 2 : 0;
        }
        switch (Map_k_cheatCodeMode)
        {
            default:
                break;

            case 1:
                if ((Keys_m_keysPressed & Map_k_cheatUnblockAll[Map_m_countCheat]) != 0)
                {
                    Map_m_countCheat++;
                    if (Map_k_cheatUnblockAll.length == Map_m_countCheat)
                    {
                        Level_m_blockedLocation = 7;
                        Level_m_blockedStage = 4;
                        for (int iMap = 0; iMap < 7; iMap++)
                        {
                            // Gifts are indexed by Level_m_playersFace - 1, so the face must be at
                            // least 1.
                            Score_m_gifts[Level_m_playersFace - 1][iMap] = true;
                        }

                        Level_m_cheatActivate = true;
                        Map_m_countCheat = 0;
                    }
                } else
                if (Keys_IsAnyKeyPressed())
                {
                    Map_m_countCheat = 0;
                }
                break;

            case 2:
                // Mode 2 stops at 7 locations, so it cannot push past the last one.
                if (Level_m_blockedLocation >= 7)
                {
                    break;
                }
                if ((Keys_m_keysPressed & Map_k_cheatUnblock1Mode[Map_m_countCheat]) != 0)
                {
                    Map_m_countCheat++;
                    if (Map_k_cheatUnblock1Mode.length == Map_m_countCheat)
                    {
                        Level_m_blockedLocation++;
                        for (int iMap = 0; iMap < Level_m_blockedLocation; iMap++)
                        {
                            Score_m_gifts[Level_m_playersFace - 1][iMap] = true;
                        }

                        Level_m_cheatActivate = true;
                        Map_m_countCheat = 0;
                    }
                } else
                if (Keys_IsAnyKeyPressed())
                {
                    Map_m_countCheat = 0;
                }
                break;
        }
        Map_m_rePaintMap = true;
    }

    private static void Map_setAnimSelecMap()
    {
        SpriteAnim_SetAnim(Map_m_animSelectMap, Map_m_currentLevel);
    }

    private static void Menu_MenuInitialize()
    {
        SpriteAnim_SetAnim(Menu_m_animSelectBall, 0);
        // Menu nesting depth is 8.
        Menu_m_stackIds = new int[8];
        Menu_m_stackIndexes = new int[8];
        Menu_m_stackIndexStrings = new int[8];
    }

    private static boolean Menu_IsEnabled()
    {
        if (CanvasBase.Menu_m_menuEnabled)
        {
            return true;
        }
        // Also reports enabled while enabling is pending for the next update.
        return CanvasBase.Menu_m_menuEnabeInNextUpdate;
    }

    private static void Menu_MenuPush(int Menu_Id)
    {
        // Clears keys so the press that opened the menu is not handled again in it.
        Keys_ClearAll();
        // At most 7 entries are kept. When full, the new menu still opens but the current one is
        // not saved, so popping returns to an older menu.
        if (Menu_m_stackPosition < Menu_m_stackIndexes.length - 1)
        {
            Menu_m_stackIds[Menu_m_stackPosition] = Menu_m_currentId;
            Menu_m_stackIndexes[Menu_m_stackPosition] = Menu_m_currentIndex;
            Menu_m_stackIndexStrings[Menu_m_stackPosition] = Menu_m_currentStrings[Menu_m_currentIndex];
            Menu_m_stackPosition++;
        }
        Menu_ConfigMenu(Menu_Id);
    }

    private static void Menu_MenuPop()
    {
        Keys_ClearAll();
        if (Menu_m_stackPosition > 0)
        {
            Menu_m_stackPosition--;
            Menu_m_currentId = Menu_m_stackIds[Menu_m_stackPosition];
            Menu_ConfigMenu(Menu_m_stackIds[Menu_m_stackPosition]);
            // Set after Menu_ConfigMenu, so the saved selection is the final value.
            Menu_m_currentIndex = Menu_m_stackIndexes[Menu_m_stackPosition];
        } else
        {
            // Popping with an empty stack closes the menu.
            Menu_m_menuEnabled = false;
        }
    }
	
    
    /**
     * Menu 8 leaves the subtitle at -1 when configured, so the subtitle and the confirm string are
     * set after the push.
     */
    private static void Menu_PushConfirmMenu(int confirmStringId, int subTitleId) {
        Menu_MenuPush(8);
        Menu_m_currentSubTitle = subTitleId;
        Menu_m_confirmIdString = confirmStringId;
    }

    /**
     * If forceConfig is false and the menu is already in the stack, its stored state is kept and
     * it is only re-enabled on the next update. Otherwise it is rebuilt and the stack is emptied.
     */
    private static void Menu_SetMenu(int menuId, boolean forceConfig) 
    {
        Keys_ClearAll();
        Menu_m_rePaintMenu = true;
        SpriteAnim_SetAnim(Menu_m_animSelectBall, 0);
        if (forceConfig || !Menu_InStack(menuId)) {
            Menu_ConfigMenu(menuId);
            // This runs after Menu_ConfigMenu, which reads a non-zero stack position to decide
            // whether to offer the cancel softkey.
            Menu_m_stackPosition = 0;
        } else {
            Menu_m_menuEnabeInNextUpdate = true;
        }
    }

    /**
     * Only the first Menu_m_stackPosition entries count, so an empty stack always gives false.
     */
    private static boolean Menu_InStack(int menuId) {
        boolean found = false;
        for (int index = 0; index < Menu_m_stackPosition && !found; index++)
            found = Menu_m_stackIds[index] == menuId;
        return found;
    }

    private static void Menu_SetMenu(int menuId) {
        Menu_SetMenu(menuId, true);
    }

    /**
     * An id with no case leaves the string list null, and Menu_MenuUpdate then ignores all input
     * for that menu.
     */
    private static void Menu_ConfigMenu(int menuId) {
        Menu_m_currentSubTitle = -1;
        int[] strings = null;
        Menu_m_menuOkSoftkey = -1;
        Menu_m_menuCancelSoftkey = -1;
        Menu_m_currentIndex = 0;
        Menu_m_startIndex = 0;
        Menu_m_hintTicksElapsed = 0;
        boolean hasXPlayer = false;
        Menu_m_rePaintMenu = true;
        Menu_m_menuOkSoftkey = 11;
        // By default, cancel is offered only when there is something to go back to. Individual
        // cases below override this.
        if (Menu_m_stackPosition > 0)
            Menu_m_menuCancelSoftkey = 12;
        switch (menuId) {
        case 1:
            Menu_m_currentSubTitle = 31;
            strings = (new int[] {
                2, 3
            });
            // Starts on the second of the two entries rather than the first.
            Menu_m_currentIndex = 1;
            break;
        case 3:
            strings = (new int[] {
                    5, 26,
                    35, 24, 10,
                7
                });
            Menu_m_menuCancelSoftkey = -1;
            break;
        case 2:
            Menu_m_currentSubTitle = -1;
            // the XPlayer entry is shown unless the XPlayerURL property is "DEL" (or missing)
            try {
                hasXPlayer = GameBase_m_midlet.getAppProperty("XPlayerURL").toUpperCase().compareTo("DEL") != 0;
            } catch (Exception e) {}
            // Each variant keeps the same order. Entry 8 is added only when Menu_m_hasContinue is
            // set, 12 only with hasXPlayer, and 11 only when IGP.IsAvailable.
            if (IGP.IsAvailable) {
                if (Menu_m_hasContinue) {
                    if (hasXPlayer) {
                        strings = new int[] {
                        8, 38, 37, 13,
                        12, 25, 11, 26,
                        35, 36, 7
                      };
                    } else {
                        strings = new int[] {
                                8, 38, 37, 13,
                                25, 11, 26,
                                35, 36, 7
                                
                            };
        
                        
                    }
                } else {
                    if (hasXPlayer) {
                        strings = new int[] {
                            38, 37, 13,
                            12, 25, 11, 26,
                            35, 36, 7
                          };
                    } else {
                        strings = new int[] {
                            38, 37, 13,
                            25, 11, 26,
                                35, 36, 7
                            
                        };

                     
                    }
                }
            } else if (Menu_m_hasContinue) {
                if (hasXPlayer) {
                    strings = new int[] {
                        8, 38, 37, 13,
                    12, 25, 26,
                    35, 36, 7
                  };
                } else {
                    strings = new int[] {
                        8, 38, 37, 13,
                        25, 26, 35, 36, 7
                    };

                }
            } else {
                if (hasXPlayer) {
                    strings = new int[] {
                        38, 37, 13,
                        12, 25, 26,
                        35, 36, 7
                      };
                } else {
                    strings = new int[] {
                        38, 37, 13,
                        25, 26, 35, 36,
                        7
                    };

                }
            }
            // This menu is a root: it clears the stack and never offers cancel.
            Menu_m_stackPosition = 0;
            Menu_m_menuCancelSoftkey = -1;
            break;
        case 4:
            Menu_m_currentSubTitle = 26;
            strings = (new int[] {
                21, 15, 16
            });
            break;
        case 5:
            Menu_m_currentSubTitle = 37;
            strings = (new int[] {
                29, 30
            });
            break;
        case 6:
            Menu_m_currentSubTitle = 33;
            strings = (new int[] {
                2, 3
            });
            Menu_m_currentIndex = 1;
            Menu_m_menuCancelSoftkey = 12;
            break;
        case 7:
            Menu_m_currentSubTitle = 38;
            strings = (new int[] {27, 28});
            break;

        case 12:
            Menu_m_currentSubTitle = 29;
            strings = new int[] {40, 39};
            break;
           
        case 11:
            Menu_m_currentSubTitle = 35;
            strings = new int[] {327680, 327681, 327682};
            break;
        
        case 8:
            strings = (new int[] {
                2, 3
            });
            Menu_m_currentIndex = 1;
            break;
        case 9:
        {
            Menu_m_currentSubTitle = 61;
            
            strings = (new int[] {
                2, 3
            });
            
            Menu_m_menuCancelSoftkey = 12;
        }
        break;
        case 13:
            Menu_m_currentSubTitle = 30;
            strings = (new int[] {
                52, 49, 50, 51, 40, 39
            });
            break;
        }
        Menu_m_currentId = menuId;
        Menu_m_currentStrings = strings;
        Menu_m_menuEnabeInNextUpdate = true;
        Menu_m_currentItemTicksElapsed = 0;
    }

    private static void Menu_MenuUpdate() {
        
        // First, check if we need to enable the menu.
        if (!Menu_m_menuEnabled) {
            if (Menu_m_menuEnabeInNextUpdate)
                Menu_m_menuEnabled = true;
        } else {
            Menu_m_menuEnabeInNextUpdate = false;
            Menu_m_currentItemTicksElapsed++;
            Menu_m_hintTicksElapsed++;
            // While the select animation runs, navigation, select and back are all ignored.
            if (Menu_m_currentStrings != null && !Menu_m_animSelectOn) {
                if (Keys_IsKeyPressed(8196)) {
                    // next item, wrapping to the first
                    Menu_m_currentItemTicksElapsed = 0;
                    Menu_m_oldIndex = Menu_m_currentIndex;
                    Menu_m_currentIndex++;
                    Menu_m_hintTicksElapsed = 0;
                    // On wrap, the old index is set equal to the new one, so the check below does
                    // not hold back select or back.
                    if (Menu_m_currentIndex >= Menu_m_currentStrings.length) {
                        Menu_m_currentIndex = 0;
                        Menu_m_oldIndex = Menu_m_currentIndex;
                    }
                    Text_ScrollTextHorReset();
                } else if (Keys_IsKeyPressed(130)) {
                    // previous item, wrapping to the last
                    Menu_m_currentItemTicksElapsed = 0;
                    Menu_m_oldIndex = Menu_m_currentIndex;
                    Menu_m_currentIndex--;
                    Menu_m_hintTicksElapsed = 0;
                    if (Menu_m_currentIndex < 0) {
                        Menu_m_currentIndex = Menu_m_currentStrings.length - 1;
                        Menu_m_oldIndex = Menu_m_currentIndex;
                    }
                    Text_ScrollTextHorReset();
                } else {
                    // Select and back are ignored while the old and current index differ after a
                    // plain step.
                    if (Menu_m_oldIndex != Menu_m_currentIndex)
                        return;
                    if (Keys_IsKeyPressed(394240)) {
                        // Only menu 2 plays the select animation before the entry runs. That
                        // animation then blocks further input.
                        if (Menu_m_currentId == 2) {
                            Text_ScrollTextHorReset();
                            Menu_m_animSelectOn = true;
                            SpriteAnim_SetAnim(Menu_m_animSelectBall, 1);
                        }
                        Menu_ExcecuteMenuString(
                                Menu_m_currentStrings[Menu_m_currentIndex], 0);
                    } else if (Keys_IsKeyPressed(524288)) {
                        // Menus 9, 6 and 7 leave by switching state instead of popping. Menus 3
                        // and 2, and states 5 and 3, never pop.
                        if (Menu_m_currentId == 9) {
                            Loading_initLoading(22, 6, true);
                            StateMachine_SwitchState(41);
                        } else if (Menu_m_currentId == 6) {
                            Loading_initLoading(23, 4, true);
                            StateMachine_SwitchState(41);
                        } else if (Menu_m_currentId == 7) {
                            StateMachine_SwitchState(7);
                        } else if (Menu_m_currentId != 3 && Menu_m_currentId != 2 && StateMachine_GetCurrentState() != 5 && StateMachine_GetCurrentState() != 3) {
                            Menu_MenuPop();
                        }
                    } else {
                        return;
                    }
                }
                // This is reached only after a handled key, because unhandled input returns
                // earlier.
                Menu_m_rePaintMenuOpt = true;
            }
        }
    }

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
	          Imgs_m_spriteBackMap.PaintFrame(graphics, 0, 0, 0, 0);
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

	          Imgs_m_spriteMisc.PaintFrame(graphics, 49, x + Text_StringWidth(buf) + 6, y - 1, 0);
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
	            Menu_randomModeOptions(graphics, currentString, y, 2);
	          }
	          
	          if (Menu_m_currentId == 13)
	          {
	            Menu_customModeOptions(graphics, currentString, y, 2);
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

    private static void Menu_randomModeOptions(Graphics g, int str_id, int y, int anchor) {
        switch (str_id) {
            case 40: {
                Text_DrawString(g, Level_m_suddenEvents ? 41 : 42, 0x4F, y, anchor);
                break;
            }
        }
    }

    private static void Menu_customModeOptions(Graphics g, int str_id, int y, int anchor) {
        String value = null;
        switch (str_id) {
            case 49: {
                value = "" + Level_m_cardsCustom;
                break;
            }
            case 50: {
                value = "" + Level_m_oppCustom;
                break;
            }
            case 51: {
                value = "" + Level_m_itemsCustom;
                break;
            }
            case 40: {
                // A count of 0 is shown as string 42, the same text as sudden events off in random
                // mode.
                value = Level_m_suddenEventsCustom == 0 ? Text_GetString(42) : "" + Level_m_suddenEventsCustom;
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
                Text_DrawString(g, stringId, 0x4F, y, anchor);
                return;
            }
            // Unknown ids draw nothing.
            default: {
                return;
            }
        }
        Text_DrawString(g, value, 0x4F, y, anchor);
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
                if (BingoAI_checkAll(opp[n][i], true)) {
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
            character.PaintFrame(g, 6, ix, 117, 0);
            // A face flag lasts 5 ticks. Set at tick 10, it shows through tick 15 and clears at
            // tick 16.
            if (Opponents_m_ticksAnimFace[n] + 5 < Game_m_currentStateActiveTicks) {
                Opponents_m_isDabbing[n] = false;
                Opponents_m_isAbout2Win[n] = false;
            }
            if (Opponents_m_isDabbing[n]) {
                // Frames 18 onward are the alternate faces and frames 0 onward the normal ones.
                // Face 1 maps to frame 18 or 0, so faces must be 1 or more.
                character.PaintFrame(g, 18 + (Opponents_m_face[n] - 1), ix, 117, 0);
                if (Opponents_m_ticksAnimFace[n] + 5 < Game_m_currentStateActiveTicks) {
                    Opponents_m_isDabbing[n] = false;
                }
                // Keeps requesting repaints while the face is animating, so it reverts on time.
                RepaintFlags_m_repaintFlags |= 4;
            } else if (Opponents_m_isAbout2Win[n]) {
                character.PaintFrame(g, 18 + (Opponents_m_face[n] - 1), ix, 117, 0);
            } else {
                character.PaintFrame(g, 0 + (Opponents_m_face[n] - 1), ix, 117, 0);
            }
            Opponents_paintOverFace(g, n, ix, 117);
            ++n;
        }
    }

    private static void Opponents_updateProgress() {
        int maxMarked;
        int n1;
        int row;
        int marked;
        int opponent;
        int col;
        int countx2;
        int maxInRow;
        // Before any line, an opponent with 4 or more marked cells in one row of any card raises
        // the advice. The free space is not counted.
        if (!BingoAI_m_isLine) {
            for (opponent = 0; opponent < Level_m_amountOpponents; ++opponent) {
                maxInRow = 0;
                for (countx2 = 0; countx2 < Level_m_cardsPerOpponents; ++countx2) {
                    Card card = Level_m_opponentsCards[opponent][countx2];
                    for (row = 0; row < BingoAI_m_rows; ++row) {
                        marked = 0;
                        for (col = 0; col < BingoAI_m_columns; ++col) {
                            if (BingoAI_isFreeSpace(card, col, row) || card.m_crossed[col][row] != 1 || card.m_out[col][row] != 1) continue;
                            ++marked;
                        }
                        if (marked <= maxInRow) continue;
                        maxInRow = marked;
                    }
                }
                if (maxInRow < 4) continue;
                Opponents_m_advice = true;
            }
        } else if (!BingoAI_m_is2Line) {
            for (opponent = 0; opponent < Level_m_amountOpponents; ++opponent) {
                maxInRow = 0;
                for (countx2 = 0; countx2 < Level_m_cardsPerOpponents; ++countx2) {
                    int lineRow = -1;
                    boolean hasLine = false;
                    Card card = Level_m_opponentsCards[opponent][countx2];
                    for (row = 0; row < BingoAI_m_rows; ++row) {
                        int markedInRow = 0;
                        for (n1 = 0; n1 < BingoAI_m_columns; ++n1) {
                            if (BingoAI_isFreeSpace(card, n1, row) || card.m_crossed[n1][row] != 1 || card.m_out[n1][row] != 1) continue;
                            ++markedInRow;
                        }
                        // A row counts as complete at exactly 5 marked cells. lineRow keeps the last
                        // such row.
                        if (markedInRow != 5) continue;
                        hasLine = true;
                        lineRow = row;
                    }
                    if (!hasLine) continue;
                    maxInRow = Math.max(maxInRow, 1);
                    for (row = 0; row < BingoAI_m_rows; ++row) {
                        if (lineRow == row) continue;
                        // Starting at 1 makes 4 marked cells in another row score 5, which meets
                        // the threshold below.
                        int markedInOtherRow = 1;
                        for (col = 0; col < BingoAI_m_columns; ++col) {
                            if (BingoAI_isFreeSpace(card, col, row) || card.m_crossed[col][row] != 1 || card.m_out[col][row] != 1) continue;
                            ++markedInOtherRow;
                        }
                        if (markedInOtherRow <= maxInRow) continue;
                        maxInRow = markedInOtherRow;
                    }
                }
                if (maxInRow < 5) continue;
                Opponents_m_advice = true;
            }
        }
        // The progress bar is each opponent's best card by total marked cells. Unlike the checks
        // above, it includes the free space.
        for (opponent = 0; opponent < Level_m_amountOpponents; ++opponent) {
            maxMarked = 0;
            for (n1 = 0; n1 < Level_m_cardsPerOpponents; ++n1) {
                Card card = Level_m_opponentsCards[opponent][n1];
                marked = 0;
                for (row = 0; row < BingoAI_m_rows; ++row) {
                    for (countx2 = 0; countx2 < BingoAI_m_columns; ++countx2) {
                        if (card.m_crossed[countx2][row] != 1 || card.m_out[countx2][row] != 1) continue;
                        ++marked;
                    }
                }
                if (marked <= maxMarked) continue;
                maxMarked = marked;
            }
            Opponents_m_progressBar[opponent] = maxMarked;
        }
        // Once the hurry-up animation has played, or advice is already on, the near-full bar check
        // is skipped.
        if (!Opponents_m_adviceDone && !Opponents_m_advice) {
            for (opponent = 0; opponent < Level_m_amountOpponents; ++opponent) {
                // The bar within one of the maximum counts as about to win. For example, with a
                // maximum of 24, a bar of 23 raises the advice.
                if (Opponents_m_progressBar[opponent] < Opponents_getMaxBar() - 1) continue;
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

    /**
     * Example: 5 rows give a maximum bar of 25.
     */
    private static int Opponents_getMaxBar() {
        return 5 * BingoAI_m_rows;
    }

    private static void Opponents_paintBar(Graphics graphics) {
        int oldClipX = graphics.getClipX();
        int oldClipY = graphics.getClipY();
        int oldClipW = graphics.getClipWidth();
        int oldClipH = graphics.getClipHeight();
        int maxBar = Opponents_getMaxBar();
        int x = 0;
        graphics.setClip(x, 0, 128, 149);
        Text_SetFont(3);
        int y = 139;
        for (int i = 0; i < Level_m_amountOpponents; i++) {
            // BingoAI_m_rows must be non-zero here. Example: progress 10 of a maximum 25 shows
            // 40%.
            int percent = Opponents_m_progressBar[i] * 100 / maxBar;
            // Labels sit 31 px apart starting at x = 22: 22, 53, 84.
            int textX = x + (-2 + i * 31 + 23 + 1);
            Text_DrawString(graphics, (new StringBuffer()).append(percent).append("%").toString(), textX, y, 1);
        }

        // The caller's clip is restored after it was narrowed to 128 x 149 for the labels.
        graphics.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * Only the first cell holding num is considered. The method returns after it whether or not it
     * was crossed, so a card with the number twice gets at most one cross per call.
     */
    private static void Opponents_hasNumberAndCross(Card card, int num, int opp) {
        for (int i = 0; i < BingoAI_m_columns; i++) {
            for (int j = 0; j < BingoAI_m_rows; j++) {
                if (card.m_number[i][j] != num) {
                    continue;
                }
                // Each match rolls once for a miss. After that, the slot-0 item and then the
                // slot-0 kiss item can each block the cross.
                if (Opponents_missBall()) {
                    return;
                }
                if (Level_m_activeItems[0] != null) {
                    Item p1Item = Level_m_activeItems[0];
                    if (p1Item.checkKiss(opp))
                        return;
                }
                if (Level_m_activeItemsKiss[0] != null) {
                    Item aItem = Level_m_activeItemsKiss[0];
                    if (aItem.checkKiss(opp))
                        return;
                }
                Opponents_m_isDabbing[opp] = true;
                Opponents_m_ticksAnimFace[opp] = Game_m_currentStateActiveTicks;
                CanvasBase.RepaintFlags_m_repaintFlags |= 4;
                card.m_crossed[i][j] = 1;
                return;
            }
        }

    }

    private static boolean Opponents_missBall() {
        return Utils_bet0And100() < Opponents_m_missChancePer;
    }


    /**
     * Restarts the opening animation from phase 0 and discards the pages of the previous message.
     */
    private static void Popup_initPopup() {
        Popup_m_currentPage = 0;
        Popup_m_animPopupStart = 0;
        Popup_m_pagesStrings = null;
        Imgs_LoadPopupBack();
    }

    /**
     * Does nothing unless the array exists. Frame set 0 is always loaded, while faces 1 to 6 are
     * loaded only when the player or an opponent uses them.
     */
    private static void Popup_loadPopAspArr() {
        if (Popup_s_popAspArr == null) {
            return;
        }
        Imgs_LoadPopup(0);
        for (int i = 1; i < 7; i++) {
            if (Level_m_playersFace == i || Popup_isOppFace(i)) {
                Imgs_LoadPopup(i);
            }
        }
    }

    private static boolean Popup_isOppFace(int face) {
        if (Opponents_m_face == null) {
            return false;
        }
        for (int j = 0; j < Opponents_m_face.length; j++) {
            if (Opponents_m_face[j] == face) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the loaded sprites but keeps the array, so Popup_loadPopAspArr still runs afterwards.
     */
    private static void Popup_clearPopAspArr() {
        if (Popup_s_popAspArr == null) {
            return;
        }
        for (int i = 0; i < Popup_s_popAspArr.length; i++) {
            Popup_s_popAspArr[i] = null;
        }

    }

    /**
     * Phase 0 draws a line that grows 50 px per tick until it spans the 128 px width. Phase 1
     * opens a clip window 25 px per tick from tick 2. Phase -1 draws the finished back.
     */
    private static void Popup_paintAnimPopUpStart(Graphics graphics) {
        if (Popup_m_animPopupStart == -1) {
            Imgs_m_spritePopupBack.PaintFrame(graphics, 0, 0, 50, 0);
        }
        if (Popup_m_animPopupStart == 0) {
            graphics.setColor(0xaaaaaa);
            graphics.fillRect(0, 73, 50 * Game_m_currentStateActiveTicks, 2);
            graphics.fillRect(0, 77, 50 * Game_m_currentStateActiveTicks, 2);
            graphics.setColor(0);
            graphics.fillRect(0, 75, 50 * Game_m_currentStateActiveTicks, 2);
            if (50 * Game_m_currentStateActiveTicks >= 128) {
                Popup_m_animPopupStart = 1;
            }
        }
        if (Popup_m_animPopupStart == 1) {
            // The phase checks fall through, so one call can advance several phases. At tick 3
            // phase 0 reaches 150 px, and phase 1 then has a = 25, giving (3 + 25) * 2 = 56 ≥ 53,
            // so the opening completes in that same call.
            int a = (Game_m_currentStateActiveTicks - 2) * 25;
            graphics.setColor(0xaaaaaa);
            graphics.setClip(0, 76 - (3 + a), 128, (3 + a) * 2);
            Imgs_m_spritePopupBack.PaintFrame(graphics, 0, 0, 50, 0);
            if ((3 + a) * 2 >= 53) {
                Popup_m_animPopupStart = -1;
                // The voice plays once, on the call where the opening completes.
                if (Popup_m_bingoVoice) {
                    Sound_PlaySound(Level_m_isGirl ? 0 : 1);
                }
                return;
            }
            graphics.fillRect(0, 76 - (3 + a), 128, 2);
            graphics.fillRect(0, 76 + (1 + a), 128, 2);
        }
        graphics.setClip(0, 0, 128, 149);
    }

    private static void Popup_paintPopUp(Graphics graphics, String str, boolean paintUnderlay) {
        int x = 0, y = 0;
        if (!paintUnderlay && !ItemsAI_hasAnimGlassEnd()) {
            ItemsAI_paintBallsCover(graphics);
        }
        Popup_paintAnimPopUpStart(graphics);
        // Content is drawn only after the opening animation has reached phase -1.
        if (Popup_m_animPopupStart != -1) {
            return;
        }
        Text_SetFont(0);
        // This condition must match the ones in Popup_animChating and Popup_animIdle so the chosen
        // animation set and the side the character is drawn on agree.
        if (Popup_m_animCurrent != Level_m_playersFace &&
                StateMachine_GetCurrentState() == 11 &&
                Popup_m_animCurrent != 0) {
            Popup_paintAnimChar(graphics, 1);
            x = 38;
        } else {
            Popup_paintAnimChar(graphics, 0);
            x = 89;
        }
        y = 76;
        if (Popup_m_typeWithTitle) {
            y = 79;
            Text_DrawString(graphics, Popup_m_currentTitle, x, 52, 1);
        } else {
            // A second message line moves the main text up 5 px.
            if (Popup_m_currentMsg2.length() != 0) {
                y -= 5;
                Text_DrawString(graphics, Popup_m_currentMsg2, x, 90, 1);
            }
        }
        if (Popup_m_typeWithGift) {
            Text_DrawString(graphics, 65, x, 90, 1);
            Imgs_m_spriteGifts.PaintFrame(graphics, Level_m_currentLocation - 1, x, 72, 0);
        }
        if (Popup_m_typeWithRewardEvent) {
            // SuddenEvents_m_currentEvent is 1-based here. A reward type of 0 shows a number and
            // any other type shows an item frame. Event id 5 shows twice the line reward.
            if (Score_m_typeEventReward[SuddenEvents_m_currentEvent - 1] == 0) {
                if (SuddenEvents_m_Id == 5) {
                    Text_DrawString(graphics, (new StringBuffer()).append(Text_GetString(59)).append(2 * Score_m_lineReward).toString(), x, 90, 1);
                } else {
                    Text_DrawString(graphics, (new StringBuffer()).append(Text_GetString(59)).append(Score_m_eventReward[SuddenEvents_m_currentEvent - 1]).toString(), x, 90, 1);
                }
            } else {
                y -= 5;
                x -= 16;
                Imgs_m_spriteItems.PaintFrame(graphics, Score_m_eventReward[SuddenEvents_m_currentEvent - 1], 108, 80, 0);
                Text_DrawString(graphics, 63, x - 5, 90, 1);
            }
        }
        String pageLines[] = new String[4];
        // In states 19, 11 and 20 the text comes from the str argument, elsewhere from the string
        // table via Popup_m_currentMsg. Lines are wrapped at width 76.
        if (StateMachine_GetCurrentState() != 19 &&
                StateMachine_GetCurrentState() != 11 &&
                StateMachine_GetCurrentState() != 20) {
            Popup_m_pagesStrings =
                    Text_BreakStringIntoLines(Text_GetString(Popup_m_currentMsg),
                            76);
        } else {
            Popup_m_pagesStrings =
                    Text_BreakStringIntoLines(str, 76);
        }
        if (SpriteAnim_HasFinishedAnim(Popup_m_animDataCharacterPopup)) {
            Popup_animIdle();
        }
        // Pages are 4 lines long. On the last page fewer lines may remain, which leaves the rest
        // of pageLines null.
        if (Popup_m_pagesStrings.length <= 4) {
            pageLines = Popup_m_pagesStrings;
        } else {
            for (int j = 0; j < 4 && j + Popup_m_currentPage != Popup_m_pagesStrings.length; j++) {
                pageLines[j] = Popup_m_pagesStrings[j + Popup_m_currentPage];
            }

        }
        if (!Popup_m_typeWithGift) {
            Text_DrawMultiLineString(graphics, pageLines, x, y, 3, false);
        }
        Popup_paintArrowsPopup(graphics, x, 0, 0, false, true, true);
    }

    private static void Popup_paintArrowsPopup(Graphics graphics, int x, int y, int y2, boolean up, boolean showUpArrow, boolean showDownArrow) {
        // When called with up false, nothing is drawn if the text fits one page.
        if (!up && Popup_m_pagesStrings.length <= 4) {
            return;
        }
        // The upper arrow appears once past the first page, and the lower one while lines remain
        // beyond the current page.
        if ((up && showUpArrow) || Popup_m_currentPage >= 4) {
            int upArrowY[] = up ? new int[]{y - 9, 0} : Popup_m_typeWithTitle ? new int[]{60 + (Popup_m_moveArrowPop ? 1 : 0), 0} : new int[]{52 + 0 + (Popup_m_moveArrowPop ? 1 : 0), 0};
            graphics.setColor(0xf28585);
            graphics.drawLine(x, upArrowY[0], x - 3, upArrowY[0] + 3);
            graphics.drawLine(x - 3, upArrowY[0] + 3, x + 3, upArrowY[0] + 3);
            graphics.drawLine(x + 3, upArrowY[0] + 3, x, upArrowY[0]);
            upArrowY[0]++;
            graphics.setColor(0xffffff);
            graphics.drawLine(x, upArrowY[0], x - 1, upArrowY[0] + 1);
            graphics.drawLine(x - 1, upArrowY[0] + 1, x + 1, upArrowY[0] + 1);
            graphics.drawLine(x + 1, upArrowY[0] + 1, x, upArrowY[0] + 1);
        }
        // Toggling on every call shifts the arrows by 1 px on alternate frames.
        Popup_m_moveArrowPop = !Popup_m_moveArrowPop;
        if (up && !showDownArrow) {
            return;
        }
        if (up || Popup_m_pagesStrings.length > Popup_m_currentPage + 4) {
            int downArrowY[] = up ? new int[]{y2 - 1, 0} : Popup_m_typeWithTitle ? new int[]{97 + (Popup_m_moveArrowPop ? 1 : 0), 0} : new int[]{94 + 0 + (Popup_m_moveArrowPop ? 1 : 0), 0};
            graphics.setColor(0xf28585);
            graphics.drawLine(x, downArrowY[0], x + 3, downArrowY[0] - 3);
            graphics.drawLine(x + 3, downArrowY[0] - 3, x - 3, downArrowY[0] - 3);
            graphics.drawLine(x - 3, downArrowY[0] - 3, x, downArrowY[0]);
            downArrowY[0]--;
            graphics.setColor(0xffffff);
            graphics.drawLine(x, downArrowY[0], x + 1, downArrowY[0] - 1);
            graphics.drawLine(x + 1, downArrowY[0] - 1, x - 1, downArrowY[0] - 1);
            graphics.drawLine(x - 1, downArrowY[0] - 1, x, downArrowY[0] - 1);
            return;
        }
    }

    private static void Popup_keyUpdatePopup() {
        // Keys are ignored until the opening animation has finished.
        if (Popup_m_animPopupStart != -1) {
            return;
        }
        if (Keys_IsKeyPressed(394240)) {
            Popup_m_currentPage += 4;
            // Advancing past the last page closes the popup. It returns to Popup_m_oldState, or to
            // state 12 with the timer resumed.
            if (Popup_m_currentPage >= Popup_m_pagesStrings.length) {
                if (Popup_m_typeWithReturn2State) {
                    StateMachine_SwitchState(Popup_m_oldState);
                } else {
                    StateMachine_SwitchState(12);
                    Timer_resumeTimer();
                    if (!SuddenEvents_m_isActive || SuddenEvents_m_Id != 1 &&
                            SuddenEvents_m_Id != 0 &&
                            (SuddenEvents_m_Id != 3 ||
                                    SuddenEvents_m_inputNum.length() != 0))
                        ItemsAI_setAnimOpen();
                }
                if (Popup_m_typeWithGift) {
                    Imgs_UnloadGifts();
                }
                TvScreen_m_showEventLogo = false;
                // All type flags and the second message are cleared so the next popup starts with
                // none of them set.
                Popup_m_typeWithTitle = Popup_m_typeWithGift = Popup_m_typeWithRewardEvent = Popup_m_typeWithReturn2State = Popup_m_bingoVoice = false;
                Popup_m_currentPage = 0;
                Popup_m_currentMsg2 = "";
                return;
            }
            Popup_animChating(Popup_m_animCurrent);
        }
        if (Keys_IsKeyPressed(130)) {
            // Paging back clamps at the first page without restarting the talking animation.
            Popup_m_currentPage -= 4;
            if (Popup_m_currentPage < 0) {
                Popup_m_currentPage = 0;
                return;
            }
            Popup_animChating(Popup_m_animCurrent);
        }
        // This key pages forward but never closes the popup. Past the end it stays on the last
        // page.
        if (Keys_IsKeyPressed(8196)) {
            Popup_m_currentPage += 4;
            if (Popup_m_currentPage >= Popup_m_pagesStrings.length) {
                Popup_m_currentPage -= 4;
                return;
            }
            Popup_animChating(Popup_m_animCurrent);
        }
    }

    private static void Popup_paintAnimChar(Graphics graphics, int side) {
        // The character sprite is reloaded when the speaker changed or the sprite was unloaded.
        if (Popup_m_animCurrent != Popup_m_animOld || Imgs_m_spriteCharPopup == null) {
            Imgs_LoadPopup(Popup_m_animCurrent);
            Popup_m_animOld = Popup_m_animCurrent;
        }
        if (side == 1) {
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteCharPopup, Popup_m_animDataCharacterPopup, 76, 50 + 0, 0);
        } else {
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteCharPopup, Popup_m_animDataCharacterPopup, 0, 50 + 0, 0);
        }
        SpriteAnim_UpdateAnim(Imgs_m_spriteCharPopup, Popup_m_animDataCharacterPopup);
    }

    /**
     * An opponent speaking in state 11 gets talking animation 2, anyone else gets 0.
     * Popup_animIdle uses 3 and 1 in the same way.
     */
    public static void Popup_animChating(int face) {
        Popup_m_animCurrent = face;
        if (Popup_m_animCurrent != Level_m_playersFace &&
                StateMachine_GetCurrentState() == 11 &&
                Popup_m_animCurrent != 0)
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 2);
        else
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 0);
    }

    private static void Popup_animIdle() {
        if (Popup_m_animCurrent != Level_m_playersFace &&
                StateMachine_GetCurrentState() == 11 &&
                Popup_m_animCurrent != 0)
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 3);
        else
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 1);
    }


    /**
     * The index file "/i" holds a package count. For each package it then holds an entry count
     * followed by that many offset/length pairs, all read with ReadInt. Failures are logged and
     * the console is shown; nothing is thrown.
     */
    private static void ResourceManager_ResourceManagerInitialize() {
        try {
            InputStream inputstream = "".getClass().getResourceAsStream("/i");
            int packageCount = ResourceManager_ReadInt(inputstream);
            ResourceManager_m_resourceIndex = new int[packageCount][];
            for (int pack = 0; pack < packageCount; pack++) {
                int entryCount = ResourceManager_ReadInt(inputstream);
                // pairs of (offset, length) per resource in the package
                ResourceManager_m_resourceIndex[pack] = new int[entryCount * 2];
                for (int entry = 0; entry < entryCount; entry++) {
                    ResourceManager_m_resourceIndex[pack][entry * 2] = ResourceManager_ReadInt(inputstream);
                    ResourceManager_m_resourceIndex[pack][entry * 2 + 1] = ResourceManager_ReadInt(inputstream);
                }

            }

            inputstream.close();
        } catch (IOException ioexception) {
            Console_Out(ioexception);
            Console_ConsoleShow();
        }
    }

    /**
     * Resource ids pack the package number in the high 16 bits and the entry index in the low 16,
     * after bit 0x10000000 is cleared. For example 0x00020005 reads entry 5 of package "/2".
     * Returns the entry length, or 0 if the lookup throws before the length is read.
     */
    private static int ResourceManager_PrepareStream(int id) {
        int size = 0;
        try {
            if ((id & 0x10000000) != 0) {
                id &= 0xfffffff;
            }
            int pack = id >> 16;
            int entry = id & 0xffff;
            if (pack != ResourceManager_m_resourceCurrentPackage) {
                ResourceManager_ResourceManagerClose();
                ResourceManager_ResourceManagerOpen(pack);
            }
            int offset = ResourceManager_m_resourceIndex[pack][entry << 1];
            size = ResourceManager_m_resourceIndex[pack][(entry << 1) + 1];
            // The package stream only moves forward, so an entry behind the current position
            // forces a reopen from offset 0 before skipping.
            if (offset < ResourceManager_m_resourceCurrentOffset) {
                ResourceManager_ResourceManagerClose();
                ResourceManager_ResourceManagerOpen(pack);
            }
            Utils_skipstream(ResourceManager_m_resourceStream, offset -
                    ResourceManager_m_resourceCurrentOffset);
            ResourceManager_m_resourceCurrentOffset = offset;
        } catch (Exception exception) {
            Console_Out(exception);
        }
        // One data buffer is shared by all loads and is only replaced when it is shorter than the
        // entry.
        if (ResourceManager_m_resourceData == null || ResourceManager_m_resourceData.length < size) {
            ResourceManager_m_resourceData = new byte[26122];
        }
        return size;
    }

    /**
     * Leaves the entry's bytes at the start of ResourceManager_m_resourceData. The offset advances
     * by the length so the next PrepareStream can skip relative to it.
     */
    private static void ResourceManager_LoadResource(int id) {
        try {
            int size = ResourceManager_PrepareStream(id);
            new DataInputStream(ResourceManager_m_resourceStream).readFully(ResourceManager_m_resourceData, 0, size);
            ResourceManager_m_resourceDataLength = size;
            ResourceManager_m_resourceCurrentOffset += size;
        } catch (IOException ioexception) {
            Console_Out(ioexception);
        }
    }

    /**
     * Resetting the package to -1 makes the next PrepareStream reopen whatever package it needs.
     * Nothing is reset when no stream is open.
     */
    private static void ResourceManager_ResourceManagerClose() {
        try {
            if (ResourceManager_m_resourceStream != null) {
                ResourceManager_m_resourceStream.close();
                ResourceManager_m_resourceStream = null;
                Console_GC();
                ResourceManager_m_resourceCurrentOffset = 0;
                ResourceManager_m_resourceCurrentPackage = -1;
            }

        } catch (IOException ioexception) {
        }
    }

    private static void ResourceManager_ResourceManagerOpen(int pack) {
        ResourceManager_m_resourceStream = ResourceManager_GetResStream((new StringBuffer()).append("/").append(pack).toString());
        ResourceManager_m_resourceCurrentPackage = pack;
    }

    // big-endian 32-bit integer
    private static int ResourceManager_ReadInt(InputStream inputstream) throws IOException {
        return inputstream.read() << 24 | inputstream.read() << 16 | inputstream.read() << 8 | inputstream.read();
    }

    private static void ResourceManager_FreeResourceData() {
        ResourceManager_ResourceManagerClose();
        Console_GC();
    }

    // retries opening the stream, freeing sprite pool memory after each failure
    private static InputStream ResourceManager_GetResStream(String name) {
        InputStream inputstream = null;
        boolean opened;
        // The loop ends only when neither exception was raised. A null from getResourceAsStream
        // still ends it and is returned as is.
        do {
            opened = false;
            try {
                // A stream left from an earlier attempt is closed before retrying.
                if (inputstream != null) {
                    inputstream.close();
                    inputstream = null;
                }
                Console_GC();
                inputstream = name.getClass().getResourceAsStream(name);
                opened = true;
            } catch (IOException ioexception) {
                System.out.println("Stream " + name + " is exception");
            } catch (OutOfMemoryError outofmemoryerror) {
                System.out.println("Stream " + name + " is error");
            }
            if (!opened) {
                ASprite.ResetPoolData();
                Console_GC();
            }

        } while (!opened);
        return inputstream;
    }
    /**
     * Reads a resource made of rounds stored one after another, each a run of tag bytes with their
     * values and closed by tag 0. Earlier rounds are skipped field by field so the index always
     * lands on the next tag, and only the round numbered round is applied. Parsing stops at the
     * end of the data or once past that round, and the wanted round ends at the return on its tag
     * 0.
     */
    private static void RoundLoader_LoadRound(int loadResPosition, int round)
    {
        ResourceManager_LoadResource(0 + loadResPosition);

        int index = 0;
        int curRound = 0;

        int resDataByteIndx = 0;
        // Width of a round's event list, set by tag 11 and used to skip tags 12 to 14, which carry
        // no count of their own.
        int loadRoundWidth = 0;

        // Run through resource
        while (resDataByteIndx < ResourceManager_m_resourceDataLength && curRound <= round)
        {
            // Resource bytes are signed Java bytes, so any stored value above 127 reads back
            // negative.
            switch (index = ResourceManager_m_resourceData[resDataByteIndx++])
            {
                case 0:
                    if (curRound == round)
                    {
                        return;
                    }
                    else
                    {
                        curRound++;
                    }
                    break;
                case 1:
                    if (curRound == round)
                    {
                        BingoAI_m_ballHelp = ResourceManager_m_resourceData[resDataByteIndx++]; 
                        // Zero in the data stands for 90.
                        if (BingoAI_m_ballHelp == 0)
                            BingoAI_m_ballHelp = 90;
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 2: // tempo em segundos informado aqui, para calcular o tempo entre cada bola.
                    if (curRound == round)
                    {
                        // Stored in seconds; a byte of 4 gives 4000 ms between balls.
                        Level_m_millSecPerBalls = ResourceManager_m_resourceData[resDataByteIndx++] * 1000; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 3: // recompensa em dinheiro para quem finalizar a cartela, recebe x 10 o valor aqui
                    if (curRound == round)
                    {
                        Score_m_bingoReward = ResourceManager_m_resourceData[resDataByteIndx++] * 10; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 4: // recompensa em dinheiro por acerto de bola
                    if (curRound == round)
                    {
                        Score_m_dabReward = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 5: // quantidade de itens do jogador no jogo
                    if (curRound == round)
                    {
                    	Level_m_amountItemsPlayer = ResourceManager_m_resourceData[resDataByteIndx++];
                        Level_m_playerItems = new int[Level_m_amountItemsPlayer];
                        for(int i=0; i<Level_m_amountItemsPlayer; i++)
                        {
                        	// With sudden events off, item 6 is replaced by item 5, so
                        	// Level_m_suddenEvents must be set before the round is loaded.
                        	if (Level_m_suddenEvents == false && ResourceManager_m_resourceData[resDataByteIndx] == 6)
                        	{
                        		 Level_m_playerItems[i] = 5;
                        		 resDataByteIndx++;
                        	}
                        	else
                        		Level_m_playerItems[i] = ResourceManager_m_resourceData[resDataByteIndx++];
                        }
                    }
                    else
                    {
                    	// Skips the count byte plus that many item bytes.
                    	int itemsWidth = ResourceManager_m_resourceData[resDataByteIndx++];
                    	resDataByteIndx+= itemsWidth;
                    }
                    break;    
                case 6: // quantidade de cartelas do jogador
                	if (curRound == round)
                    {
                    	Level_m_amountCardsPlayer = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 7: // quantidade de oponentes no jogo
                	if (curRound == round)
                    {
                    	Level_m_amountOpponents = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 8: // quantidade de cartelas simultâneas por oponente. Basicamente um multiplicador.
                	if (curRound == round)
                    {
                    	Level_m_cardsPerOpponents = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 9: // porcentagem de chance de oponente errar acerto
                	if (curRound == round)
                    {
                		Opponents_m_missChancePer = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                    	resDataByteIndx++;
                    }
                    break;
                case 10: // demora do oponente para acerto da bola
                	if (curRound == round)
                    {
                		Opponents_m_delayDab = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                    	resDataByteIndx++;
                    }
                    break;    
                case 11: // quantas eventos surpresa no jogo
                	if (curRound == round)
                    {
                		// Allocates all four per-event arrays; tags 12 to 14 of the same round
                		// fill them, so tag 11 has to come first in every round.
                		int eventsNumber = ResourceManager_m_resourceData[resDataByteIndx++];
                		SuddenEvents_m_eventBallTrigger = new int[eventsNumber];                		
                		SuddenEvents_m_eventTypes = new int[eventsNumber];
                		Score_m_typeEventReward = new int[eventsNumber];
                		Score_m_eventReward = new int[eventsNumber]; 
                		for(int i=0; i<eventsNumber; i++)
                		{
                			SuddenEvents_m_eventTypes[i] = ResourceManager_m_resourceData[resDataByteIndx++]; 
                		}                		
                    }
                    else
                    {
                    	// In a skipped round this width is reused by tags 12 to 14, so they must
                    	// follow this round's own tag 11 or the skip uses another round's width.
                    	loadRoundWidth = ResourceManager_m_resourceData[resDataByteIndx++];
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 12: // em que bola sera' disparado o evento surpresa
                	if (curRound == round)
                    {
                		// One byte per event, using the count read by tag 11.
                		for(int i=0; i<SuddenEvents_m_eventBallTrigger.length; i++)
                		{
                			SuddenEvents_m_eventBallTrigger[i] = ResourceManager_m_resourceData[resDataByteIndx++]; 
                		}                		
                    }
                    else
                    {
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 13: // tipo de recompensa para quando acertar evento surpresa
                	if (curRound == round)
                    {
                		for(int i=0; i<Score_m_typeEventReward.length; i++)
                		{
                			Score_m_typeEventReward[i] = ResourceManager_m_resourceData[resDataByteIndx++]; 
                		}                		
                    }
                    else
                    {
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 14: // valor da recompensa do evento surpresa
                	if (curRound == round)
                    {
                		// Needs tag 13 already read: type 0 marks money and is scaled by 10, so a
                		// byte of 5 gives 50; any other type is taken as is.
                		for(int i=0; i<Score_m_typeEventReward.length; i++)
                		{
	                		if(Score_m_typeEventReward[i] == 0) // dinheiro  multiplica valores abaixo por 10
	                			Score_m_eventReward[i] = ResourceManager_m_resourceData[resDataByteIndx++] * 10;
	                		else
	                			Score_m_eventReward[i] = ResourceManager_m_resourceData[resDataByteIndx++];
                		}                		
                    }
                    else
                    {
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 15: // nao utilizado
                    // Always skips its one value byte, whatever the round.
                    resDataByteIndx++;
                    break;
                case 16: // recompensa do primeiro acerto do jogo, multiplica valor abaixo por 10
                	if (curRound == round)
                    {
                		Score_m_lineReward = ResourceManager_m_resourceData[resDataByteIndx++] * 10;
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 17: // recompensa do segundo acerto do jogo, multiplica valor abaixo por 10
                	if (curRound == round)
                    {
                		Score_m_line2Reward = ResourceManager_m_resourceData[resDataByteIndx++] * 10;
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                default:
                    // An unknown tag consumes only its own byte, and the next byte is then read as
                    // a tag.
                    Console_Out("Unknown parameter: " + index);
                    Console_ConsoleShow();
                    break;
            }
        }
    }

    private static void Score_initMoney() // se necessario pode ser inicializado aqui quantia inicial de dinheiro
    {
        Score_m_playerMoney = 0;
        Score_m_oldComboMul = Score_m_comboMul = 0;
        Score_m_crossLast = false;
        Score_m_countMistakeDabs = 0; // zera contagem de erros em cartelas do jogador	
    }

    public static void Score_crossCombo(Card card, int x, int y)
    {
        boolean crossed = false;

        // A cell counts toward the combo if it holds the current ball or either of the last two
        // shown balls; BingoAI_m_lastBallsShow needs at least two entries.
        if (card.m_number[x][y] == BingoAI_m_currentBall ||
                card.m_number[x][y] == BingoAI_m_lastBallsShow[0] ||
                card.m_number[x][y] == BingoAI_m_lastBallsShow[1])
        {
            Score_m_oldComboMul = Score_m_comboMul;
            Score_m_comboMul++;
            crossed = true;
        }
        else
        {
            // Any miss ends the combo and resets both counters.
            Score_m_comboMul = Score_m_oldComboMul = 0;
        }

        Score_m_crossLast = crossed;
    }

    public static void Score_firstDab()
    {
        RepaintFlags_m_repaintFlags = (RepaintFlags_m_repaintFlags | 1);
        // Sets all of the low eight repaint bits.
        RepaintFlags_m_repaintFlags |= 0xFF;
        Score_m_playerMoney += Score_m_lineReward;
        Score_m_firstDabAnim = true;
        // Animation 18 of the combo sprite is the first-dab effect; Score_paintCombo shows it
        // ahead of any combo.
        SpriteAnim_SetAnim(Score_m_animCombo, 18);
    }

    /**
     * Inserts one comma before the last three digits: 12345 becomes "12,345" and 1234567 becomes
     * "1234,567". Values under 1000, negatives included, are unchanged.
     */
    private static String Score_getFormatMoney(int num)
    {
        String get = String.valueOf(num);

        if (num >= 1000)
        {
            String sub = get.substring(get.length() - 3);
            get = get.substring(0, get.length() - 3);
            get = get + ("," + sub);
        }

        return get;
    }

    private static int Score_getMoneyWonInCurrentStage()
    {
        return Score_m_playerMoney;
    }

    private static void Score_paintCombo(Graphics g)
    {
        ASprite achivSprite = Imgs_m_spriteCombo;

        // The first-dab animation takes priority; no combo animation is shown until it ends.
        if (Score_m_firstDabAnim)
        {
            if (SpriteAnim_HasFinishedAnim(Score_m_animCombo))
            {
                Score_m_firstDabAnim = false;
                return;
            }
            else
            {
                if (!Sound_m_noSound)
                {
                    Sound_PlaySound(-1);
                }
                SpriteAnim_PaintAnim(g, achivSprite, Score_m_animCombo, 0, 59, 0);
                SpriteAnim_UpdateAnim(achivSprite, Score_m_animCombo);
                // Flag 16 keeps frames coming until the animation reports finished.
                RepaintFlags_m_repaintFlags |= 16;
            }
        }
        else if (Score_m_comboMul > 1)
        {
            // A new animation starts only when the multiplier changes; otherwise the running one
            // continues.
            if (Score_m_comboMul != Score_m_oldComboMul)
            {
                // Multiplier 2 picks animation 0 and 21 picks 19; anything above 21 falls back to
                // 17.
                int animIndex = (Score_m_comboMul - 2); // animation chosen from the combo multiplier
                if ((0 + animIndex) > 19)
                {
                    animIndex = 17;
                }

                Sound_PlaySound(-1);
                SpriteAnim_SetAnim(Score_m_animCombo, 0 + animIndex);
                Score_m_oldComboMul = Score_m_comboMul;
            }

            if (!SpriteAnim_HasFinishedAnim(Score_m_animCombo))
            {
                SpriteAnim_PaintAnim(g, achivSprite, Score_m_animCombo, 0, 59, 0);
                SpriteAnim_UpdateAnim(achivSprite, Score_m_animCombo);
                RepaintFlags_m_repaintFlags |= 16;
            }
        }
    }

    /**
     * A combo below 2 pays the plain dab reward. From 2 on, the reward is multiplied by the combo
     * and by an item bonus.
     */
    public static void Score_crossScore()
    {
        if (Score_m_comboMul < 2)
        {
            RepaintFlags_m_repaintFlags = (RepaintFlags_m_repaintFlags | 1);
            Score_m_playerMoney += Score_m_dabReward;
        }
        else
        {
        	// Level_m_activeItems needs at least five slots; a non-null slot means that item is
        	// active.
        	int itemBonus = 1;
        	
	          // SUPER X: maior multiplicador para o combo.    		                	
        	if(Level_m_activeItems[4] != null)
        		itemBonus = 4;
        	
            // BOLA EXTRA: aumenta o combo em 2 pontos
            if(Level_m_activeItems[3] != null)
            {
	            // The bonus is 4 with item 4, 2 with item 3, and 6 with both. A dab reward of 5
	            // with combo 3 and both items pays 5 × 3 × 6 = 90.
	            if(itemBonus>1)
	            	itemBonus = itemBonus + 2; // soma o b?nus (+2) ao multiplicador original do combo
	            else
	            	itemBonus = 2;
            }

            // Refresh on screen
            RepaintFlags_m_repaintFlags = (RepaintFlags_m_repaintFlags | 1);
            Score_m_playerMoney += Score_m_dabReward * Score_m_comboMul * itemBonus;
        }
    }

    // retorna true caso o dab seja de uma bola antiga
    public static boolean Score_oldDab(int answer)
    {
        // The five most recent balls never count as old.
        if (BingoAI_m_countBallsOut < 5)
        {
            return false;
        }
        else
        {
            // Checks only balls older than the last five, so with 12 balls out, indices 0 to 6 are
            // tested; BingoAI_m_lastBalls is read as drawing order.
            for (int i = 0; i < (BingoAI_m_countBallsOut - 5); i++)
            {
                // A match shows the advice popup once, only at location 3 or lower, and switches
                // to state 13.
                if (BingoAI_m_lastBalls[i] == answer)
                {
                	// advices em cima do comportamento do jogador 
                	if(!BingoAI_m_adviceOldDab && Level_m_currentLocation <=3)
                    {
                    	Popup_m_currentMsg = 0x40007;
                    	Popup_animChating(0);
                    	CanvasBase.StateMachine_SwitchState(13);

                    	BingoAI_m_adviceOldDab = true;
                    }
                        	
                    return true;
                }
            }
        }

        return false;
    }

    // tutorial em cima do comportamento do jogador
    public static void Score_scoreDabMistake()    
    {
        // From the third mistake on, each call costs 3 and money floors at 0.
        if (Score_m_countMistakeDabs >= 3) // se (2+1 atuais) errou 3 vezes na mesma rodada
        {
        	// The advice is shown once, only at location 1.
        	if(!BingoAI_m_adviceMistake && Level_m_currentLocation ==1)
            {
            	Popup_m_currentMsg = 0x40008;
            	Popup_animChating(0);
            	CanvasBase.StateMachine_SwitchState(13);

            	BingoAI_m_adviceMistake = true;
            }
        	
        	Score_m_timeMistakeElapsed = Timer_m_time;
        	Score_m_playerMoney -= 3;
        	if(Score_m_playerMoney <0)
        		Score_m_playerMoney =0;
        	RepaintFlags_m_repaintFlags |= 1;
        }
    }

    // considera a maior quantidade de bolas restantes como criterio de desempate
    private static void Score_checkHighScore(int oponentId, int currentStage)
    {
        // More money wins, and equal money wins only with more balls left.
        if (Score_getMoneyWonInCurrentStage() > Score_m_highScoreStages[oponentId][currentStage])
        {
            Score_m_highScoreStages[oponentId][currentStage] = Score_getMoneyWonInCurrentStage();
            Score_m_ballLeftStages[oponentId][currentStage] = BingoAI_m_ballsTotal - BingoAI_m_countBallsOut;
            Score_m_highScoreModified = 1; // marca score como modificado
        }
        else if (Score_getMoneyWonInCurrentStage() == Score_m_highScoreStages[oponentId][currentStage])
        {
            // This tie-break path does not set Score_m_highScoreModified.
            if ((BingoAI_m_ballsTotal - BingoAI_m_countBallsOut) > Score_m_ballLeftStages[oponentId][currentStage])
            {
                Score_m_highScoreStages[oponentId][currentStage] = Score_getMoneyWonInCurrentStage();
                Score_m_ballLeftStages[oponentId][currentStage] = BingoAI_m_ballsTotal - BingoAI_m_countBallsOut;
            }
        }

        // A negative ball count is replaced after the store, so 0 is saved instead.
        if ((BingoAI_m_ballsTotal - BingoAI_m_countBallsOut) < 0)
        {
            Score_m_ballLeftStages[oponentId][currentStage] = 0;
        }
    }

    private static int Score_totalHighScore()
    {
        int score = 0;

        // Sums rows 1 to 6 across stages 0 to 3, leaving row 0 out, the same six rows drawn by
        // Score_paintHighscore.
        for (int i = 1; i < 7; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                score += Score_m_highScoreStages[i][j];
            }
        }

        return score;
    }

    private static void Score_paintHighscore(Graphics g)
    {
        // Drawn only on the first two ticks of the state or after an interrupt; later frames keep
        // what is already on screen.
        if (Game_m_currentStateActiveTicks < 2 || Game_m_returnedFromInterrupt)
        {
            Background_paintBackground(g);

            // Draw bar
            g.setColor(0x00000000);
            g.fillRect(0, 10, 128, 2);
            g.fillRect(0, 131, 128, 2);

            g.setColor(0x00000000);
            Text_SetFont(0);
            Text_DrawString(g, 25, 64, 14, 1);

            int counter = 1;

            // i runs 36, 47, 58, 69, 80, 91: six rows 11 pixels apart, for counter 1 to 6.
            for (int i = 36; i <= 91; i += 11)
            {
                int score = 0;

                for (int z = 0; z < 4; z++)
                {
                    score += Score_m_highScoreStages[counter][z];
                }

                Text_DrawString(g, 76 + (counter - 1), 1, i, 0);
                Text_DrawString(g, Text_GetString(59) + score, 126, i, 8);
                counter++;
            }

            Text_DrawString(g, 75, 1, 113, 0);
            Text_DrawString(g, Text_GetString(59) + Score_totalHighScore(), 126, 113, 8);
        }
    }

    /* ----------------------------
       * Sound
       * ---------------------------- */
    private static void Sound_InitializeSoundEffects()
    {
        Sound_loadSound();
    }

    private static void Sound_loadSound()
    {
        // Loaded once; later calls reuse the buffers.
        if (Sound_m_soundBuff == null)
        {
            Sound_m_soundBuff = new ByteArrayInputStream[9];
            for (int i = 0; i < 9; i++)
            {
                ResourceManager_LoadResource(Sound_m_soundFileDataIndex[i]);
                // Sized by ResourceManager_m_resourceDataLength rather than by the array, so only
                // the loaded bytes are kept.
                byte[] audio = new byte[ResourceManager_m_resourceDataLength];
                System.arraycopy(ResourceManager_m_resourceData, 0, audio, 0, audio.length);
                Sound_m_soundBuff[i] = new ByteArrayInputStream(audio);
            }
        }
    }

    private static boolean Sound_isEnabled()
    {
        return Sound_m_soundEnabled;
    }

    private static void Sound_SetEnabled(boolean enabled)
    {
        // Playback is stopped only when a sound is marked as playing.
        if (!enabled && Sound_m_soundCurrentIndex != -1)
        {
            Sound_StopSound();
        }
        Sound_m_soundEnabled = enabled;
    }

    private static boolean Sound_isEnabledMusic()
    {
        return Sound_m_musicEnabled;
    }

    private static void Sound_SetEnabledMusic(boolean enabled)
    {
        if (!enabled)
        {
            Sound_StopMusic();
        }
        Sound_m_musicEnabled = enabled;
    }

    private static void Sound_PlayMusic(int index, boolean loop)
    {
        if (Sound_m_musicEnabled && index != -1)
        {
            // Music and sound effects share Sound_m_musicPlayer, so starting music ends any
            // effect.
            Sound_StopMusic();

            Sound_m_musicPlayer = Sound_LoadPlayerFromFile(index);
            GameBase_m_noPlayMusic = false;
            if (loop && Sound_m_musicPlayer != null)
            {
                // In the Mobile Media API the loop count is the total number of plays, so the
                // track plays 30 times rather than forever.
                Sound_m_musicPlayer.setLoopCount(30);
            }
            Sound_m_musicCurrentId = index;
            Sound_Play(Sound_m_musicPlayer);
        }

    }

    private static void Sound_StopMusic()
    {
        if (Sound_m_musicPlayer != null)
        {
            Sound_Stop(Sound_m_musicPlayer);
            Sound_m_musicPlayer = null;
        }
        // Both ids go to -1 so the next Sound_PlaySound loads a new player instead of restarting a
        // closed one.
        Sound_m_soundCurrentIndex = -1;
        Sound_m_musicCurrentId = -1;
    }

    static boolean Sound_hasMusicEnds()
    {
        if (Sound_m_musicPlayer != null)
        {
            // 400 is Player.STARTED, so music counts as ended when a player exists but is not
            // started. With no player this returns false.
            if (Sound_m_musicPlayer.getState() == 400)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    static void Sound_PlaySound(int index)
    {
        if (Sound_m_soundEnabled)
        {
            if (index != -1)
            {
                // The same index restarts the loaded player; a different one closes it and loads a
                // new one.
                if (Sound_m_soundCurrentIndex != index)
                {
                    Sound_StopSound();
                    // Effect files follow the music entries in the file tables, so effect i uses
                    // entry i + 7; with nine buffers loaded, only effects 0 and 1 exist.
                    Sound_m_musicPlayer = Sound_LoadPlayerFromFile(index + 7);
                }

                Sound_m_noSound = false;
                Sound_Play(Sound_m_musicPlayer);
                Sound_m_soundCurrentIndex = index;
            }
        }
    }

    private static void Sound_StopSound()
    {
        Sound_StopMusic();
        // Sound_StopMusic has just reset the index to -1, so this branch is always taken.
        if (Sound_m_soundCurrentIndex == -1)
        {
            Sound_m_noSound = true;
        }
        Sound_m_soundCurrentIndex = -1;
    }

    static void Sound_StopAllSounds()
    {
        Sound_StopMusic();
    }

    private static boolean Sound_IsVibrationEnabled()
    {
        return Sound_m_vibrationEnabled;
    }

    private static void Sound_SetVibration(boolean enabled)
    {
        Sound_m_vibrationEnabled = enabled;
    }

    private static void Sound_Vibrate()
    {
        if (!Sound_m_vibrationEnabled)
        {
            return;
        }

        // Vibration length in milliseconds.
        final int time = 500;
        Display display = Display.getDisplay(GameBase_m_midlet);
        display.vibrate(time);
    }

    private static Player Sound_LoadPlayerFromFile(int index)
    {
        Player player = null;
        try
        {
            String type;

            // The MIME type is picked by file extension; anything not wav or amr is played as
            // MIDI.
            if (Sound_m_soundFileNameIndex[index].endsWith("wav"))
            {
                type = "audio/x-wav";
            }
            else if (Sound_m_soundFileNameIndex[index].endsWith("amr"))
            {
                type = "audio/amr";
            }
            else
            {
                type = "audio/midi";
            }

            // Rewinds the buffer so each new player reads the audio from its start.
            Sound_m_soundBuff[index].reset();
            player = Manager.createPlayer(Sound_m_soundBuff[index], type);
            // A failed realize or prefetch is only logged and the player is still returned;
            // Player.start performs any missing steps itself.
            try
            {
                player.realize();
                player.prefetch();
            }
            catch (Exception e)
            {
                Console_Out(e);
            }
        }
        catch (Exception e)
        {
            Console_Out(e);
        }
        // Null when creation fails; Sound_Play and Sound_Stop ignore a null player.
        return player;
    }

    private static void Sound_Play(Player player)
    {
        if (player == null)
        {
            return;
        }

        try
        {
            player.start();
        }
        catch (Exception e)
        {
            Console_Out(e);
        }
    }

    private static void Sound_Stop(Player player)
    {
        if (player == null)
        {
            return;
        }

        try
        {
            // A closed player cannot be started again.
            player.close();
        }
        catch (Exception e)
        {
            Console_Out(e);
        }
    }

    /* ----------------------------
       * SpriteAnim
       *
       * Keeps track of a sprite 'animation' - i.e., a sequence of frames for a sprite and some of the metadata associated with it.
       * Specifically, these helpers keep track of a (a) sprite frame (scalar) coordinate and (b) clock ticks used since the frame displayed.
       * The logic assumes that frames of the same image will always be sequential (as an 'animation') and provides some tools
       * to that end.
       * ---------------------------- */
    private static byte[] SpriteAnim_NewAnim()
    {
        // Layout: [0] animation number, [1] frame within it, [2] ticks spent on that frame, [3]
        // finished flag. Values are read back with & 0xFF, so each holds 0 to 255.
        return new byte[4];
    }

    private static void SpriteAnim_ResetAnim(byte[] anim)
    {
        anim[0] = 0;
        anim[1] = 0;
        anim[2] = 0;
        anim[3] = 0;
    }

    private static void SpriteAnim_SetAnim(byte[] anim, int animNumber)
    {
        anim[0] = (byte)animNumber;
        anim[1] = 0;
        anim[2] = 0;
        anim[3] = 0;
    }

    private static int SpriteAnim_GetAnim(byte[] anim)
    {
        return anim[0] & 0xFF;
    }

    private static int SpriteAnim_GetFrame(byte[] anim)
    {
        return anim[1] & 0xFF;
    }

    private static boolean SpriteAnim_HasFinishedAnim(byte[] anim)
    {
        // Reflects only the last update: set on the tick the last frame runs out, cleared by the
        // next update or by SpriteAnim_SetAnim.
        if (anim[3] != 0)
        {
            return true;
        }
        return false;
    }

    private static void SpriteAnim_UpdateAnim(ASprite sprite, byte[] anim)
    {
        SpriteAnim_UpdateAnim(sprite, anim, false);
    }

    private static void SpriteAnim_UpdateAnim(ASprite sprite, byte[] anim, boolean repeat)
    {
        int animNumber = anim[0] & 0xFF;
        int insAnimFrameNumber = anim[1] & 0xFF;
        int clockTicks = anim[2] & 0xFF;

        clockTicks++;

        int aFrames = sprite.GetAFrames(animNumber);
        int afTime = sprite.GetAFrameTime(animNumber, insAnimFrameNumber);

        // Cleared on every update, so with repeat the flag is true only on the tick the animation
        // wraps.
        anim[3] = 0;

        // The frame advances once ticks reach its frame time; a time of 3 shows each frame for
        // three updates.
        if (clockTicks >= afTime)
        {
            clockTicks = 0;
            insAnimFrameNumber++;
            if (insAnimFrameNumber >= aFrames)
            {
                if (repeat)
                {
                    insAnimFrameNumber = 0;
                }
                else
                {
                    // Without repeat, the last frame stays shown.
                    insAnimFrameNumber--;
                }

                anim[3] = 1;
            }
        }

        anim[0] = (byte)animNumber;
        anim[1] = (byte)insAnimFrameNumber;
        anim[2] = (byte)clockTicks;
    }

    private static void SpriteAnim_PaintAnim(Graphics g, ASprite sprite, byte[] anim, int x, int y, int anchor)
    {
        sprite.PaintAFrame(g, (anim[0] & 0xFF), anim[1] & 0xFF, x, y, anchor);
    }


   static void StateMachine_SwitchState( int state )
   {
	   // On the very first switch the stack is empty, so there is no state to notify.
	   if ( StateMachine_m_stateStackTop >= 0 )
	   {
		   // only these states refresh their images
		   if(state == 41 ||
					state == 2)
		   {
		   ASprite.DisablePool(); // Clear the Cache
		   ASprite.ResetPoolData();
		   }
		  
		   // && binds tighter than ||, so this is true only when leaving state 41 or state 2 for a
		   // different state.
		   if(StateMachine_GetCurrentState() == 41 && state != 41 ||
				   StateMachine_GetCurrentState() == 2  && state != 2)
			   {
		  
		   ASprite.EnablePool();
		   ResourceManager_ResourceManagerClose();
			   }
		   // The outgoing state gets its exit call (phase 2) after the pool is handled and before
		   // the stack is reset.
		   Game_GameUpdate( StateMachine_m_stateStack[ StateMachine_m_stateStackTop ], 2 ); // Inform current state is going to exit
	   }
	   
	   // Switching drops the whole stack; afterwards it holds only the new state.
	   StateMachine_m_stateStackTop = -1; // Reset the State Stack
	   StateMachine_PushState( state );
   }
   
   private static void StateMachine_PushState( int state )
   {
	   StateMachine_m_stateStack[ ++StateMachine_m_stateStackTop ] = state; // Push the State
	   Game_GameUpdate( state,0 ); // Inform new state is pushed on top of stack
   }

   static int StateMachine_GetCurrentState()
   {
	   // Precondition: at least one state has been pushed, otherwise index -1 throws.
	   return StateMachine_m_stateStack[ StateMachine_m_stateStackTop ];
   }

   //===========================
   //**SAVE LOAD METHODS**++
  
	private static boolean Store_SaveData(int block)
 	{

 		byte[] _record = null;
 		byte[] _payload = null;
 		RecordStore _store = null;
		try
		{
 			// A stored record counts only if the store holds exactly one record of 124 bytes;
 			// otherwise a zeroed buffer is used, so saving one block keeps the other blocks from
 			// the existing record or leaves them zero.
 			_record = (_store = RecordStore.openRecordStore( "FHBingo", true )) != null && _store.getNumRecords() == 1 && _store.getRecordSize( 1 ) == 124
 					? _store.getRecord( 1 ) : new byte[124];
 			_store.closeRecordStore();
 			
 			int _startIndex = 0;

			switch ( block )
 			{
 				case 0: // save highscore
 				{
 					// Record layout: level 0-6, high scores 7-54, balls left 55-78, modified flag
 					// 79, gifts 80-121, IGP label 122, tutorial flag 123. This block's 73 bytes
 					// (48 + 24 + 1) fill 7-79.
 					_startIndex = 7;
 					_payload = new byte[ 73 ];
 					int _bufferIndex = 0;
 					// highscore, two bytes each
 					for( int i = 1; i < 7; i++){
 						for( int j = 0; j < 4; j++){
 							_payload[_bufferIndex++] = (byte)Score_m_highScoreStages[i][j];
 							// Little-endian, low byte first; only the low 16 bits are kept, so
 							// scores must stay within 0-65535 to round-trip.
 							_payload[_bufferIndex++] = (byte)(Score_m_highScoreStages[i][j] >> 8);
 						}
 					}
 					// balls left
 					for( int i = 1; i < 7; i++){
 						for( int j = 0; j < 4; j++){
 							// One byte per entry, read back as a signed byte, so only 0-127
 							// round-trips unchanged.
 							_payload[_bufferIndex++] = (byte)Score_m_ballLeftStages[i][j];
 						}
 					}
 					_payload[_bufferIndex] = Score_m_highScoreModified;
 					break;
 				}
 				case 1:
				{
 	 					// Level
 	 					_payload = new byte[ 7 ];
 	 					_startIndex = 0;
 						int _bufferIndex=0;
 	 					_payload[_bufferIndex++] = (byte)Level_m_currentLocation;
 	 					_payload[_bufferIndex++] = (byte)Level_m_currentStage;
 	 					_payload[_bufferIndex++] = (byte)Level_m_blockedLocation;
 	 					_payload[_bufferIndex++] = (byte)Level_m_blockedStage;
 	 					_payload[_bufferIndex++] = (byte)Level_m_playersFace;
 	 					_payload[_bufferIndex++] = (byte)(Level_m_isGirl ? 1 : 0);
 	 					_payload[_bufferIndex++] = (byte)(Level_m_suddenEvents ? 1 : 0);
 	 					break;
 				}
 				case 2: // save gifts
 				{
 					_startIndex = 80;
 					_payload = new byte[ 42 ];
 					int _bufferIndex = 0;
 					for( int i = 0; i < 6; i++){
 						for( int j = 0; j < 7; j++){
 							_payload[_bufferIndex++] = (byte)(Score_m_gifts[i][j] ? 1 : 0);
 						}
 					}
 					break;
 				}
 				case 3:
				{
 	 					_payload = new byte[ 2 ];
 	 					_startIndex = 122;
 						int _bufferIndex = 0;
 	 					
 						_payload[_bufferIndex++] = (byte)(Menu_m_showIGPLabel ? 1 : 0);
 						_payload[_bufferIndex++] = (byte)(Tutorial_m_tutorialPassed ? 1 : 0);
 						
 	 					break;
 				}
 				default:
 					break;
 			}
 			
 			if ( _payload == null )
 			{
 				return false;
 			}
 			
 			// The store is deleted and rebuilt so it again holds a single 124-byte record, which
 			// is the only shape Store_LoadData accepts.
 			RecordStore.deleteRecordStore( "FHBingo");
 			_store = RecordStore.openRecordStore( "FHBingo", true );
 			System.arraycopy( _payload, 0, _record, _startIndex, _payload.length );
 			_store.addRecord( _record, 0, _record.length );
 			_store.closeRecordStore();
 			

 			return true;
 		}
 		
 		catch ( Exception err )
 		{
			Console_Out( err );
 		}
 		
 		return false;
 	}

  	private static boolean Store_LoadData( int block )
  	{
  		byte[] _record = null;
  		RecordStore _store = null;
  		try
  		{
  			_store = RecordStore.openRecordStore( "FHBingo", true );
  			
  			if ( _store == null || _store.getNumRecords() != 1 || _store.getRecordSize( 1 ) != 124 )
  			{
  				_store.closeRecordStore();
  				return false;
  			}

  			_record = _store.getRecord( 1 );
  			
  			_store.closeRecordStore();
  			
  			switch( block )
  			{
  				case 0:
  				{
  					// highscore, two bytes each
  					for ( int i = 0; i < 6; i++ )
  					{
  						for ( int j = 0; j < 4; j++ )
  						{
  							// Offset 7 + i*8 + j*2, e.g. i=1, j=2 gives bytes 19 and 20. Masking
  							// with 0xFF keeps the low byte from sign-extending.
  							Score_m_highScoreStages[ i + 1 ][ j ] = ( _record[ 7 + i * 2 * 4 + j * 2 + 0 ] & 0xFF ) | ( _record[ 7 + i * 2 * 4 + j * 2 + 1 ] & 0xFF ) << 8;
  						}
  					}
  					
  					// balls left
  					for ( int i = 0; i < 6; i++ )
  					{
  						for ( int j = 0; j < 4; j++ )
  						{
  							Score_m_ballLeftStages[ i + 1 ][ j ] = _record[ 55 + i * 4 + j ];
  						}
  					}
  					
  					Score_m_highScoreModified = _record[ 79 ];
  					return true;
  				}
  				case 1:
  				{
  					 //Level
  					Level_m_currentLocation = _record[ 0 ];
  					Level_m_currentStage = _record[ 1 ];
  					Level_m_blockedLocation = _record[ 2 ];
  					
  					// A blocked location below 2 is treated as no saved progress: the method
  					// returns false, and the location and stage already read stay overwritten
  					// while the remaining level fields are not loaded.
  					if ( Level_m_blockedLocation < 2 )
  					{
  						_store.closeRecordStore();
  						break;
  					}
  					
  					Level_m_blockedStage = _record[ 3 ];
  					Level_m_playersFace = _record[ 4 ];
  					Level_m_isGirl = ( _record[ 5 ] & 0xFF ) != 0;
  					Level_m_suddenEvents = ( _record[ 6 ] & 0xFF ) != 0;
  					return true;
  				}
  				
  				case 2:
  				{
  					// gifts
  					for ( int i = 0; i < 6; i++ )
  					{
  						for ( int j = 0; j < 7; j++ )
  						{
  							// Offset 80 + i*7 + j, e.g. i=5, j=6 gives 121, the last gift byte.
  							Score_m_gifts[ i ][ j ] = ( _record[ 80 + i * 7 + j ] & 0xFF ) != 0;
  						}
  					}
  					return true;
  				}
  				case 3:
  				{
  					Menu_m_showIGPLabel = ( _record[ 122 ] & 0xFF ) != 0;
  					Tutorial_m_tutorialPassed = ( _record[ 123 ] & 0xFF ) != 0;
  					return true;
  				}
  				default:
  					return true;
  			}

  			return false;
  		}
  		
  		catch ( Exception err )
  		{
  			Console_Out( err );
 		}
  		
  		return false;
  	}

//== PAINTING========
  
  private static void StoryPopUps_paintIntroAnim( Graphics pGraphics )
   {
	  
	  Utils_FillScreen(pGraphics,0x000000);
	  Background_paintBackground( pGraphics );
	   
	   // Bars grow 7 px per tick from the top and bottom of a 149 px screen, e.g. at tick 11 each
	   // is 77 px and they overlap.
	   int _height = 7 * Game_m_currentStateActiveTicks;
	   pGraphics.fillRect( 0, 0, 128, _height);
	   pGraphics.fillRect( 0, 149 - _height, 128, _height);
   }
   
  private static void StoryPopUps_paintPopUpsDialog(Graphics pGraphs)
  {

	boolean paintDialog = false;
	
	// An empty dialog string means the next dialog must be fetched; the update sets it to "" to
	// move on.
	if (StoryPopUps_m_stringDialog == "")
	{		
		StoryPopUps_m_stringDialog = StoryPopUps_getDialogString();		
		
		paintDialog = true;
		
		Popup_animChating(0);
     	// 1 shows the player's face and 2 and up index Opponents_m_face from 0; with 0 only the
     	// initial animation is set.
     	if (StoryPopUps_m_charChating == 1)
     		Popup_animChating(Level_m_playersFace);
     	else if(StoryPopUps_m_charChating > 1)
     		Popup_animChating(Opponents_m_face[StoryPopUps_m_charChating - 2]);
	}
	else if (Game_m_returnedFromInterrupt || (RepaintFlags_m_repaintFlags & 8) != 0) // pop up repaint flag
		paintDialog = true;

	if (StateMachine_GetCurrentState() == 11) {

		if (paintDialog)
		{
			Utils_FillScreen(pGraphs,0x000000);
			Background_paintBackground( pGraphs );			
			pGraphs.fillRect( 0, 0, 128, 29 );
			pGraphs.fillRect( 0, 120, 128, 29 );
			
			Imgs_m_spriteTitles.PaintFrame( pGraphs, Level_m_currentLocation, 
					64, 0, 0);
		}
		Popup_paintPopUp(pGraphs,StoryPopUps_m_stringDialog,true);
    } 
	else 
	{
		//background is painted by the gameplay
		if (Game_m_returnedFromInterrupt || RepaintFlags_m_repaintFlags != 0)
			Level_paintLevel(pGraphs);
		Popup_paintPopUp(pGraphs,StoryPopUps_m_stringDialog,false);
	}

  }

  private static void StoryPopUps_updatePopUpsDialog()
  {
    //arrows must avoid animation stops
     if(Popup_m_animPopupStart != -1)
     return;
     
     if(Keys_IsKeyPressed(394240))
     {
         // A page spans four entries of Popup_m_pagesStrings, so paging moves in steps of 4.
         Popup_m_currentPage = Popup_m_currentPage + 4;
                     
         if ( Popup_m_currentPage > Popup_m_pagesStrings.length - 1 )
         {
             //add next dialogue
             if(StoryPopUps_m_countDialog == StoryPopUps_m_maxDialog - 1)
             {
            	 StateMachine_SwitchState(12);
                 Popup_m_currentPage = 0;                               
                 return;
             }                           
             StoryPopUps_m_stringDialog = "";      
             StoryPopUps_m_countDialog = StoryPopUps_m_countDialog + 1;
             Popup_initPopup();
             return;
         }
         Popup_animChating(Popup_m_animCurrent);
     }
     /*skip dialog---------------*/
     if(Keys_IsKeyPressed(524288))
     {         
         // On the final dialog, skip is ignored when it fits on one page (four entries or fewer).
         if(Popup_m_pagesStrings != null
            && StoryPopUps_m_countDialog == StoryPopUps_m_maxDialog - 1 
            && 4 >= Popup_m_pagesStrings.length)
        	 return;
         StateMachine_SwitchState(12);
     }
     
     if(Keys_IsKeyPressed(130))
     {         
         Popup_m_currentPage = Popup_m_currentPage - 4;
         
         if ( Popup_m_currentPage < 0 )
         {
             Popup_m_currentPage = 0;
             return;
         }
         Popup_animChating(Popup_m_animCurrent);
     }

     if(Keys_IsKeyPressed(8196))
     {
                         
         Popup_m_currentPage = Popup_m_currentPage + 4;
         
         if ( Popup_m_currentPage > Popup_m_pagesStrings.length - 1 )
         {
             // Forward paging never moves past the last page; the step is undone.
             Popup_m_currentPage = Popup_m_currentPage - 4;
             return;
         }
         Popup_animChating(Popup_m_animCurrent);
     }          
  }

   private static String StoryPopUps_getDialogString()
   {
		// Dialogs use consecutive text ids starting at StoryPopUps_m_indexStringDialog.
		return Text_findString(Text_GetString(StoryPopUps_m_indexStringDialog + StoryPopUps_m_countDialog), "|", false);
   }
   
//== map====================
   
   private static void StoryStages_paintStages(Graphics pGraphs)
	
   {
	 // A full redraw happens on return from an interrupt and on the first two ticks of the state.
	 if(Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2)
    {
    		ASprite _spriteT = Imgs_m_spriteTitles;
    		Utils_FillScreen(pGraphs,0x000000);
	   		_spriteT.PaintFrame( pGraphs, Level_m_currentLocation, 
			64, 0, 0); 
	   		StoryStages_m_rePaintStages = true;
    }
	
	if (StoryStages_m_rePaintStages || StoryStages_m_newUnlockFlashStage)
	{
		ASprite _spriteB = Imgs_m_spriteBackStory;
		Level_m_currentStage = StoryStages_m_stage;
		
		//limit rect for images
		pGraphs.setClip(0,26,128,123);
		Utils_FillScreen(pGraphs,0x000000);		
		_spriteB.PaintFrame( pGraphs, 0, 0, 0, 0);
		
		if (Tutorial_m_activeTut)
		{
			Text_DrawString(pGraphs, 
			66, 64, 27, 1);
			//STATES IMAGES
			Background_paintBackStage(pGraphs,0, 47, 37);
			
			Imgs_m_spriteStageCursor.PaintFrame(pGraphs, 7, 47, 37, 0);
		}
		else
		{	
			//STATES IMAGES
			StoryStages_paintStageImages( pGraphs);
			
			String _msValue = Text_GetString(59);
			
			//all stages unlocked
			if(StoryStages_m_firstBlockStage == 4)	
			Text_DrawString(pGraphs, 67, 2, 
									118, 0 );
			else
			Text_DrawString(pGraphs, (Text_GetString(68) + " " + _msValue +
					Score_getFormatMoney( 
							(Level_m_suddenEvents ? Score_k_blockScoreStgs[Level_m_currentLocation]
							                         [Level_m_blockedStage]
							: Score_k_blockScoreStgsClassic[Level_m_currentLocation]
																[Level_m_blockedStage]))), 2, 
									118, 0 );
			
			Text_DrawString(pGraphs, (Text_GetString(69) + " " + _msValue +
					Score_getFormatMoney(
							Score_m_highScoreStages[
							                 Level_m_currentLocation][StoryStages_m_stage])), 
							                 2, 124, 0 );
		}
		StoryStages_m_rePaintStages = false;
	}
   }
   
   private static void StoryStages_paintStageImages(Graphics pGraphs)
   { 
	   ASprite _spriteC = Imgs_m_spriteStageCursor;
		for (int i = 0; i < 4; ++i)
		{
			// Four slots 30 px apart, at x = 2, 32, 62 and 92.
			int _txtX = 2 + i * 30;
			int _txtY = 0;
			int _txtWidth = 28;
			switch (i)
			{
			//ITEMS POS ON BOARD SET BY MARGINS
				case 0:
					_txtY = 66;
				break;
				case 1:
					_txtY = 69;
				break;
				case 2:
					_txtY = 73;
				break;
				case 3:
					_txtY =  80;
					_txtWidth = 34;
				break;		
				default:
				break;
			}
			
			//SPRITES TEXT
			int _imgBorder = 0;
			if (i == StoryStages_m_stage)
			{
				// Cursor frames 0-3 are unselected and 4-7 are selected; the label offset is half
				// the slot width (14 for 28 px, 17 for 34 px).
				_imgBorder = 4;
				if (StoryStages_m_stage != 3)
				Text_DrawString( pGraphs, Text_GetString(70) + (StoryStages_m_stage + 1), _txtX + 14, 27, 1 );
				else Text_DrawString( pGraphs, Text_GetString(70) + (StoryStages_m_stage + 1), _txtX + 17, 27, 1 );
			}
			//BACK STATES IMAGES	
			boolean _paintBackNumber = true;
			
			if (i == StoryStages_m_newUnlockStage && StoryStages_m_newUnlockFlashStage)
			{
				// The flag toggles once per paint, so the new stage blinks. The flash ends only on
				// a visible frame after tick 10, and it leaves repainting on until then.
				StoryStages_m_blinkNewDrawStage = !StoryStages_m_blinkNewDrawStage;
				
				if (!StoryStages_m_blinkNewDrawStage)
				{
					_paintBackNumber = false;
				}
				else if (Game_m_currentStateActiveTicks > 10)
				{
					StoryStages_m_newUnlockFlashStage = false;
				}
			}
			
			if (_paintBackNumber)
			{
				Background_paintBackStage(pGraphs,i, _txtX, 37);
				
				//show the "new" flash
				if (i == StoryStages_m_newUnlockStage && Level_m_currentLocation == Level_m_blockedLocation - 1 &&
					(!(StoryStages_m_blinkNewDrawStage && StoryStages_m_newUnlockFlashStage)))
				{
					ASprite _spriteM = Imgs_m_spriteMisc;
					_spriteM.PaintFrame(pGraphs,42, _txtX + 
							(_txtWidth >> 1), 37 + 
							(_txtY >> 1),0x00);
				}
				//show while is blocked
				if (i >= StoryStages_m_firstBlockStage)
				{
					ASprite _spriteM = Imgs_m_spriteMisc;
					_spriteM.PaintFrame(pGraphs,41, _txtX + 
							(_txtWidth >> 1), 37 + 
							(_txtY >> 1),0x00);
				}
			}
			_spriteC.PaintFrame( pGraphs, _imgBorder + i, 
			_txtX, 37, 0 );
		} 
	   
   }
 
   private static void StoryStages_updateStages( )
   {
		// Input is ignored while the unlock flash plays.
		if (StoryStages_m_newUnlockFlashStage)
		{
			return;
		}

		if (Keys_IsKeyPressed(394240))
		{
		
			// make sure the stage is unlocked.
			if ( StoryStages_m_stage < StoryStages_m_firstBlockStage) {
				
				Level_m_currentStage = StoryStages_m_stage;
				 
				Sound_PlaySound(-1);
				
				if ( StoryStages_m_stage == StoryStages_m_newUnlockStage )
				{
					// Once the new stage has been played, its "new" marker is no longer shown.
					StoryStages_m_newUnlockStage = -1;
				}
				
				// Start game!!
				Loading_initLoading( 10, 9, true );

				StateMachine_SwitchState(41);
			}
		}
		if(Keys_IsKeyPressed( 524288 ))
        {
			Loading_initLoading( 23, 4, true );
			StateMachine_SwitchState(41);
        }
		
		// During the tutorial, stage navigation and the cheat sequence are skipped.
		if (Tutorial_m_activeTut)
		{
		return;	
		}
		
		if(Keys_IsKeyPressed( 520 ))
		{
			StoryStages_m_stage--;			

			if ( StoryStages_m_stage < 0 )
			{
				StoryStages_m_stage = 0;				
			} 
		}
		
		if(Keys_IsKeyPressed( 2064 ))
		{
			
			StoryStages_m_stage++;
			
			if ( StoryStages_m_stage > 4 - 1 )
			{
				StoryStages_m_stage = 4 - 1;
			}
		}
		
		// Each key in the sequence advances the counter; any other key press resets it to 0, and
		// the full sequence sets Level_m_cheatActivate.
		if ( (Keys_m_keysPressed & StoryStages_k_cheatActivate[StoryStages_m_countCheat2]) != 0)
		{
            ++StoryStages_m_countCheat2;
            if ( StoryStages_k_cheatActivate.length == StoryStages_m_countCheat2 )
            {
                Sound_PlaySound(-1);
                Level_m_cheatActivate = true;
                StoryStages_m_countCheat2 = 0;
                
            }
		}
		//wrong key in the cheat sequence
		else if(Keys_IsAnyKeyPressed())
            StoryStages_m_countCheat2 = 0;
		
		if(Keys_IsAnyKeyPressed())
		{
			StoryStages_m_rePaintStages = true;
		}
   }
   
/***********EVENTS*****/

   private static void SuddenEvents_newEvent(int id)
   {
		SuddenEvents_m_Id = id;
		//desactivated to start
		SuddenEvents_m_event2Start = false;
		SuddenEvents_eventStartTime(SuddenEvents_m_Id);
		
		SuddenEvents_m_isActive = true;
		
		Popup_m_typeWithTitle = true;
		
	   //CURRENT STRING EVENTS REQUIRED FOR Popup text
		Popup_m_currentTitle = SuddenEvents_k_stringsEvents[SuddenEvents_m_Id];

	   switch (SuddenEvents_m_Id)
	   {
		   // Events 0 and 1, and unknown ids, return before SuddenEvents_activeEvent; only events
		   // 2-5 are activated here.
		   case 0:
			{
				SuddenEvents_m_number2Check = -1;
				
				Popup_m_currentMsg = 131078;
				return;
		   }
			case 1:
			{
				Popup_m_currentMsg = 131079;
				return;
			}
		   
		   case 2:
				SuddenEvents_resetJackpot();
				// Jackpot spots go on the first card where placement succeeds;
				// SuddenEvents_m_cardNumActive is left unchanged if none succeeds.
				for (int i = 0; i < Level_m_amountCardsPlayer; ++i)
					if (SuddenEvents_setJackpot(Level_m_playersCards[i],
							SuddenEvents_m_playerJackpot))
					{
						SuddenEvents_m_cardNumActive = i;
						break;
					}	
				Popup_m_currentMsg = 131080;
		     break;
		   //NUM REQUIRED---------------
			case 3:
			{
					Popup_m_currentMsg = 131081;
					SuddenEvents_m_inputNum = "";
				break;
			}
				
			case 4:
			{
				SuddenEvents_m_comboChain = Utils_NextRandom(2, Level_m_amountCardsPlayer + 2);
				
				Popup_m_currentMsg = 131082;
				break;
			}
				
		   case 5:
			{
				// Target amount is the money won so far in the stage plus one line reward.
				SuddenEvents_m_number2Check = 
					Score_getMoneyWonInCurrentStage() + Score_m_lineReward;
				Popup_m_currentMsg = 131083;
				
				break;
			}
		   default:
			   return;
	   }
	   SuddenEvents_activeEvent();
   }

   private static boolean SuddenEvents_setJackpot( Card card, boolean[][] jackpot)
   {
		int i, j, t;
		int _columns=BingoAI_m_columns;
		int _rows=BingoAI_m_rows;

		// Two spots must be left to mark, or the search below would never end.
		t = 0;
		for (i = 0; i < _columns; i++)
			for (j = 0; j < _rows; j++)
				if (card.m_number[i][j] != -1 && card.m_out[i][j] != 1 && !jackpot[i][j])
					t++;
		if (t < 2)
			return false;

		i = Utils_NextRandom(0, _columns);
		j = Utils_NextRandom(0, _rows);

		// number of jackpot spots marked
		t = 0;
		// Marks two distinct spots that hold a number, are not yet out, and are not already
		// jackpot. After the first mark the same cell is now a jackpot, which forces a new draw.
		while (t < 2)
		{
			if (card.m_number[i][j] != -1 && card.m_out[i][j] != 1
					&& !jackpot[i][j])
			{
				jackpot[i][j] = true;
				t++;
			} 
			else
			{
				i = Utils_NextRandom(0, _columns);
				j = Utils_NextRandom(0, _rows);
			}
		}
		return true;
   }
	
	/**
	 * True when every marked, non-free cell of the card has both m_crossed and m_out nonzero. The
	 * mark grid is indexed [column][row]. Free spaces are ignored, and a grid with no marks gives
	 * true.
	 */
	private static boolean SuddenEvents_checkIfJackpot(Card playerCard, boolean playerMark[][])
	{
		for(int x = 0; x < BingoAI_m_columns; x++)
		{
			for(int y = 0; y < BingoAI_m_rows; y++)
			{
				if(BingoAI_isFreeSpace(playerCard, x, y) == false && playerMark[x][y] == true)
				{
					if(playerCard.m_crossed[x][y] == 0 || playerCard.m_out[x][y] == 0)
						return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Acts only on an exact match. A wrong number changes nothing, so the event stays active.
	 */
	private static void SuddenEvents_checkSuperBet(int number)
	{
		if(number == SuddenEvents_m_number2Check)
		{
			SuddenEvents_m_Won = true;
			System.out.println(SuddenEvents_m_currentEvent);
			if(Score_m_typeEventReward[SuddenEvents_m_currentEvent] == 0) //Muny
				Score_m_playerMoney += Score_m_eventReward[SuddenEvents_m_currentEvent];
			else
				Item.newItem(Score_m_eventReward[SuddenEvents_m_currentEvent]);
			
			SuddenEvents_setEndEvent2Popup(true);
			Popup_animChating(0);
			
			// Clearing the number to check with the active flag keeps a later call from matching
			// the old number.
			SuddenEvents_m_isActive = false;
			SuddenEvents_m_number2Check = 0;
			StateMachine_SwitchState(13);
			return;
		}
	}

	/**
	 * Player -1 means the player's own cards, and 0 or more picks that opponent's set. Empty cells
	 * hold -1 and are redrawn until a numbered cell is hit. The chosen card, column and row are
	 * stored as the active position, and the aura drawing reads them later.
	 */
	private static int SuddenEvents_getRndNumberFromCards(int player)
	{
		Card card = null;
		int cardNum = 0;
		
		if(player == -1)
		{
			cardNum = Utils_NextRandom(0, Level_m_amountCardsPlayer);
			card = Level_m_playersCards[cardNum]; 
		}
		else if(player >= 0)
		{
			cardNum = Utils_NextRandom(0, Level_m_cardsPerOpponents);
			card = Level_m_opponentsCards[player][cardNum]; 
		}
		
		int x = 0;
		int y = 0;
		
		do
		{
			x = Utils_NextRandom(0, BingoAI_m_columns);
			y = Utils_NextRandom(0, BingoAI_m_rows);
		}while(card.m_number[x][y] == -1);
		
		SuddenEvents_m_cardNumActive = cardNum;
		SuddenEvents_m_colActive = x;
		SuddenEvents_m_rowActive = y;
		
		return card.m_number[x][y];
	}

	/**
	 * Durations are in milliseconds. An unknown type leaves -1.
	 */
	private static void SuddenEvents_eventStartTime(int eventType)
	{
		int timeEvent = -1;
		
		switch(eventType)
		{
			case 0: //Super Bet
				timeEvent = 14000;
			break;
			
			case 1: //Call Number
				timeEvent = 10000;
			break;
			
			case 2: //Jackpot number
				timeEvent = 80000;
			break;
			
			case 3: //Call time 
				timeEvent = 60000;
			break;
			
			case 4: //Combo
				timeEvent = 40000;
			break;
			
			case 5: //Cash Up
				timeEvent = 30000;
			break;
		}
		
		SuddenEvents_m_timeEventActive = timeEvent; 
	}
	
	/**
	 * Events are disabled entirely when sudden events are off, or at location 1 before stage 2
	 * outside free play.
	 */
	private static boolean SuddenEvents_updateEvents() 
	{
		if(Level_m_suddenEvents == false || (Level_m_currentLocation == 1 && Level_m_currentStage < 2 && Level_m_freePlay == false)) 
			return false;
	
		if(SuddenEvents_m_isActive)
		{
			switch(SuddenEvents_m_Id)
			{
				case 0: //Super Bet
					// Starts the typed answer empty before switching to the input state.
					SuddenEvents_m_inputNum = "";
					SuddenEvents_activeEvent();
					StateMachine_SwitchState(15);
				break;
				
				case 1: //Call Number
					SuddenEvents_m_isActiveAuto = true;
					SuddenEvents_activeEvent();
					// The number is drawn from the player's cards. Its position is kept for the
					// result aura.
					SuddenEvents_m_number2Check = SuddenEvents_getRndNumberFromCards(-1);
					StateMachine_SwitchState(15);
				break;
				
				case 2: //Jackpot
					if(SuddenEvents_checkIfJackpot(Level_m_playersCards[SuddenEvents_m_cardNumActive], SuddenEvents_m_playerJackpot) == true)
					{
						if(Score_m_typeEventReward[SuddenEvents_m_currentEvent] == 0) //Muny
							Score_m_playerMoney += Score_m_eventReward[SuddenEvents_m_currentEvent];
						else
							Item.newItem(Score_m_eventReward[SuddenEvents_m_currentEvent]);
						
						SuddenEvents_setEndEvent2Popup(true);
						Popup_animChating(0);
						SuddenEvents_m_Won = true;
						SuddenEvents_m_isActive = false;
						StateMachine_SwitchState(13);
					}
				break;
				
				case 3: //Call Time
					if(SuddenEvents_m_inputNum.length() == 0)
						StateMachine_SwitchState(15);
				break;
				
				case 4: //Combo chain
					// Won once the current combo multiplier reaches the required chain length.
					if(SuddenEvents_m_comboChain <= Score_m_comboMul)
					{
						if(Score_m_typeEventReward[SuddenEvents_m_currentEvent] == 0) //Muny
							Score_m_playerMoney += Score_m_eventReward[SuddenEvents_m_currentEvent];
						else
							Item.newItem(Score_m_eventReward[SuddenEvents_m_currentEvent]);
						
						SuddenEvents_setEndEvent2Popup(true);
						Popup_animChating(0); 
						SuddenEvents_m_Won = true;
						SuddenEvents_m_isActive = false;
						StateMachine_SwitchState(13);
					}
				break;
				
				case 5: //Cash up
					// Here m_number2Check holds a money target. The reward is always twice the
					// line reward, whatever m_typeEventReward says.
					if(Score_getMoneyWonInCurrentStage() >= SuddenEvents_m_number2Check)
					{
						Score_m_playerMoney += (Score_m_lineReward * 2);
						SuddenEvents_setEndEvent2Popup(true);
						Popup_animChating(0);
						SuddenEvents_m_Won = true;
						SuddenEvents_m_isActive = false;
						StateMachine_SwitchState(13);
					}
				break;
			}

			// The timer is checked every frame while active, including the frame in which the
			// event was just won.
			return SuddenEvents_timeUpdate();
		}		
		else
		{
			// Moves past the current schedule entry once. m_noMoreEvents guards the trigger array
			// read below.
			if(SuddenEvents_m_skipPassedEvent)
			{
				SuddenEvents_m_currentEvent++;
				
				if(SuddenEvents_m_eventTypes.length <= SuddenEvents_m_currentEvent)
					SuddenEvents_m_noMoreEvents = true;
			
				SuddenEvents_m_skipPassedEvent = false;
			}
			
			//Triggering a new event
			if(SuddenEvents_m_noMoreEvents == false)
			{
				// Only an exact ball count triggers. The index is unchanged until an event fires
				// or is skipped.
				if(BingoAI_m_countBallsOut == SuddenEvents_m_eventBallTrigger[SuddenEvents_m_currentEvent])
				{
					//To be sure any card in bingo
					for(int i = 0; i < Level_m_amountCardsPlayer; i++)
					{
						// No event starts while any player card already has bingo. The schedule
						// entry stays current.
						if(BingoAI_checkIfBingo(Level_m_playersCards[i]) == true)
						{
							SuddenEvents_m_skipPassedEvent = false;
							return false;
						}
					}
					
					int eventId;
					
					// Type 0 picks a random event. Other types are stored one above the id, e.g.
					// type 3 gives id 2 (Jackpot).
					if(SuddenEvents_m_eventTypes[SuddenEvents_m_currentEvent] == 0)
						eventId = Utils_NextRandom(0, 6);
					else
						eventId = SuddenEvents_m_eventTypes[SuddenEvents_m_currentEvent] - 1;
					
					if(eventId == 2) 
					{
						// The grid is rebuilt before marking cards. If any card cannot take a
						// jackpot, this schedule entry is dropped and the next one becomes
						// current.
						SuddenEvents_resetJackpot();
						for(int i = 0; i < Level_m_amountCardsPlayer; i++)
						{
							if(SuddenEvents_setJackpot(Level_m_playersCards[i], SuddenEvents_m_playerJackpot) == false)
							{
								SuddenEvents_m_currentEvent++;
								if(SuddenEvents_m_eventTypes.length == SuddenEvents_m_currentEvent)
									SuddenEvents_m_noMoreEvents = true;
								
								SuddenEvents_m_skipPassedEvent = false;
								return false;
							}
						}
					}
					
					SuddenEvents_m_Id = eventId;
					// Only flags the event. Activation happens elsewhere.
					SuddenEvents_m_event2Start = true;
					
					Tutorial_updateTutorial(false, true);
					
					TvScreen_m_TvStringEvent = SuddenEvents_k_stringsEvents[eventId];
				 
					return false;
				}
			}
		}
	
		return false;
	}
	
	/**
	 * The result phase of Call Number is handled before the active-event drawing and input.
	 */
	private static boolean SuddenEvents_updateEventsStopped(Graphics g)
	{
		if(SuddenEvents_m_showResult)
		{
			TvScreen_paintTv(g);
			switch(SuddenEvents_m_Id)
			{
				case 1: //Call Number
					// The aura stays on the answer cell for 10 calls. Then the active position,
					// number and tick count are reset so the next event starts from zero.
					if(SuddenEvents_m_ticksResult < 10)
					{
						int x = CardGraphics_m_cardPosX + CardGraphics_m_numPosX + (CardGraphics_m_spaceCardsX * SuddenEvents_m_cardNumActive);
						int y = CardGraphics_m_cardPosY + CardGraphics_m_numPosY + (CardGraphics_m_spaceCardsY * SuddenEvents_m_cardNumActive);
						Imgs_m_spriteMisc.PaintFrame(g, SuddenEvents_k_frameJokerHA, x + (SuddenEvents_m_colActive * Cursor_m_spaceNumX) - 2, y + (SuddenEvents_m_rowActive * Cursor_m_spaceNumY) - 2, 0);
						SuddenEvents_m_ticksResult++;
						return false;
					}
					else
					{
						SuddenEvents_setEndEvent2Popup(SuddenEvents_m_Won);
						Popup_animChating(0);
						SuddenEvents_m_isActive = false;
						SuddenEvents_m_colActive = 0;
						SuddenEvents_m_rowActive = 0;
						SuddenEvents_m_cardNumActive = 0;
						SuddenEvents_m_number2Check = 0;
						SuddenEvents_m_showResult = false;
						SuddenEvents_m_ticksResult = 0;
						StateMachine_SwitchState(13);
						return false;
					}
				
				// Other events have no result phase. The flag is cleared and handling continues
				// with the active event.
				default:
					SuddenEvents_m_showResult = false;
				break;
			}
		}
		
		if(SuddenEvents_m_isActive)
		{
			TvScreen_paintTv(g);
			
			switch(SuddenEvents_m_Id)
			{
				case 0: //Super Bet
					// The first two ticks, or a return from an interrupt, need a full repaint with
					// every repaint flag set.
					if(Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2)
					{
						RepaintFlags_m_repaintFlags |= 0xFF;
						Level_paintLevel(g);
						Game_setSoftKey(16, -1);
					}
					else
					{					
						// For the first 4000 ms the cards are redrawn and a new number drawn each
						// frame. The one to type is the last drawn before that mark.
						if(SuddenEvents_m_timeEventStart + 4000 > GameBase_m_now) //Cards stay visible until the input box appears
						{
							int cards = Level_m_amountCardsPlayer;
							Level_paintBufferBG(g, CardGraphics_m_cardPosX - 3, CardGraphics_m_cardPosY - 8, 132, (37 * cards) + 7, false, false);
							Interface_paintBallsLeft(g);
							ItemsAI_paintBallsCover(g);
							SuddenEvents_m_number2Check = SuddenEvents_getRndNumberFromCards(-1);
							CardGraphics_cardPaint(g, Level_m_playersCards, false);
						}
					}
					
					ItemsAI_paintBallsCover(g);
					
					// Records the stop time and the current state before pushing state 21.
					if(Keys_IsKeyPressed(262144))
					{
						SuddenEvents_m_timeEventStop = System.currentTimeMillis();
						Menu_m_lastGameState = StateMachine_GetCurrentState();
						
						StateMachine_PushState(21);
						
						return false;
					}
					
					if(SuddenEvents_m_timeEventStart + 2000 > GameBase_m_now) //Time before player knows the number to type
						return false;
					
					// The input box appears only after 4000 ms.
					if(SuddenEvents_m_timeEventStart + 4000 > GameBase_m_now) //BufDraw time
						return false;
					
					//Paint TextBox and handle input
					SuddenEvents_paintInputTextBox(g, true);
					// Two digits submit at once, and one digit needs key 131072 to confirm, e.g.
					// "7" plus confirm gives 7. Digits are appended after this check, so a digit
					// typed this frame is judged on the next one.
					if(SuddenEvents_m_inputNum.length() > 1 || (SuddenEvents_m_inputNum.length() == 1 && Keys_IsKeyPressed(131072)))
					{
						//Do we have the correct number?
						boolean win = false;
						if(Integer.parseInt(SuddenEvents_m_inputNum) == SuddenEvents_m_number2Check)
						{
							SuddenEvents_m_Won = true;
							if(Score_m_typeEventReward[SuddenEvents_m_currentEvent] == 0) //Muny
								Score_m_playerMoney += Score_m_eventReward[SuddenEvents_m_currentEvent];
							else
								Item.newItem(Score_m_eventReward[SuddenEvents_m_currentEvent]); 
							
							win = true;
						}
						else
							SuddenEvents_m_Won = false;
						
						SuddenEvents_setEndEvent2Popup(win);
						Popup_animChating(0);
						
						SuddenEvents_m_isActive = false;
						SuddenEvents_m_number2Check = 0;
						StateMachine_SwitchState(13);
					}
					
					//Accumulate input
					SuddenEvents_m_inputNum += SuddenEvents_catchInput();
					
					//Clear the typed input
					if(Keys_IsKeyPressed(65536) && SuddenEvents_m_inputNum.length() != 0)
						SuddenEvents_m_inputNum = "";
					
					
				break;
			
				case 1: //Call Number
					int prevClipX = g.getClipX();
					int prevClipY = g.getClipY();
					int prevClipW = g.getClipWidth();
					int prevClipH = g.getClipHeight();
					
					int cards = Level_m_amountCardsPlayer;
					
					if(Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2)
					{
						RepaintFlags_m_repaintFlags |= 0xFF;
						Level_paintLevel(g);
					}
					else if(Tutorial_m_activeTut && Game_m_currentStateActiveTicks < 2)
					{
						g.setClip(0,0,128,149);
						RepaintFlags_m_repaintFlags |= 0xFF;
						Level_paintLevel(g);
					}
					else
					{
						RepaintFlags_m_repaintFlags |= 0xFF;
						Level_paintBufferBG(g, CardGraphics_m_cardPosX - 3, CardGraphics_m_cardPosY - 8, 132, (37 * cards) + 7, true, true);
						Interface_paintBallsLeft(g);
						ItemsAI_paintBallsCover(g);
					}
				
					if(Keys_IsKeyPressed(262144))
					{
						SuddenEvents_m_timeEventStop = System.currentTimeMillis();
						Menu_m_lastGameState = StateMachine_GetCurrentState();
						
						StateMachine_PushState(21);
	
						return false;
					}
					
					// The first half of m_timeEventActive is the reveal. With 10000 ms, a random
					// cell flashes until 4500 ms, the aura marks the chosen cell from 4500 to 5000
					// ms, and the player picks after that.
					if(SuddenEvents_m_timeEventStart + (SuddenEvents_m_timeEventActive / 2) > GameBase_m_now) //Show number from card
					{
						if(SuddenEvents_m_timeEventStart + (SuddenEvents_m_timeEventActive / 2) - 500  < GameBase_m_now) //Show aura for number from card
						{
							int x = CardGraphics_m_cardPosX + CardGraphics_m_numPosX + (CardGraphics_m_spaceCardsX * SuddenEvents_m_cardNumActive);
							int y = CardGraphics_m_cardPosY + CardGraphics_m_numPosY + (CardGraphics_m_spaceCardsY * SuddenEvents_m_cardNumActive);
							Imgs_m_spriteMisc.PaintFrame(g, SuddenEvents_k_frameJokerHA, x + (SuddenEvents_m_colActive * Cursor_m_spaceNumX) - 2, y + (SuddenEvents_m_rowActive * Cursor_m_spaceNumY) - 2, 0);
							return false;
						}
						
						int cardNum = Utils_NextRandom(0, Level_m_amountCardsPlayer);
						Card card = Level_m_playersCards[cardNum];
						int x = CardGraphics_m_cardPosX + CardGraphics_m_numPosX + (CardGraphics_m_spaceCardsX * cardNum);
						int y = CardGraphics_m_cardPosY + CardGraphics_m_numPosY + (CardGraphics_m_spaceCardsY * cardNum);
						int colspin;
						int rowspin;
						
						do
						{
							colspin = Utils_NextRandom(0, BingoAI_m_columns);
							rowspin = Utils_NextRandom(0, BingoAI_m_rows);
						}while(card.m_number[colspin][rowspin] == -1);
						
						Imgs_m_spriteMisc.PaintFrame(g, SuddenEvents_k_frameJoker, x + (colspin * Cursor_m_spaceNumX) - 2, y + (rowspin * Cursor_m_spaceNumY) - 2, 0);
						return false;
					}
					else
					{
						SuddenEvents_m_isActiveAuto = false;
						Cursor_updateCursorPos();
					}
					
					//Start cross number
					if(Keys_IsKeyPressed(132096))
					{
						Card card = Level_m_playersCards[Level_m_currentCardNumber];
						
						int x = Cursor_getColumnPos();
						int y = Cursor_getRowPos();
							
						// Empty cells ignore the press.
						if(card.m_number[x][y] == -1)
							break;
		
						// Only the active card can win. Picking any other card loses.
						if(Level_m_currentCardNumber == SuddenEvents_m_cardNumActive)
						{
							if(card.m_number[x][y] == SuddenEvents_m_number2Check)
							{
								SuddenEvents_m_Won = true;
								if(Score_m_typeEventReward[SuddenEvents_m_currentEvent] == 0) //Muny
									Score_m_playerMoney += Score_m_eventReward[SuddenEvents_m_currentEvent];
								else
									Item.newItem(Score_m_eventReward[SuddenEvents_m_currentEvent]);
							}
							else
								SuddenEvents_m_Won = false;
							
							// The outcome is shown by the result phase on the next call.
							SuddenEvents_m_showResult = true;
							break;
						}
						else
						{
							SuddenEvents_m_Won = false;
							SuddenEvents_m_showResult = true;
						}
					}
				break;
					
				case 3: //Call Time
					int prevClipX2 = g.getClipX();
					int prevClipY2 = g.getClipY();
					int prevClipW2 = g.getClipWidth();
					int prevClipH2 = g.getClipHeight();
					
					int cardsA = Level_m_amountCardsPlayer;
					
					if(Game_m_returnedFromInterrupt || Game_m_currentStateActiveTicks < 2)
					{
						g.setClip(0,0,128,149);
						RepaintFlags_m_repaintFlags |= 0xFF;
						Game_setSoftKey(-1, -1);
						Level_paintLevel(g);
					}
					else
					{
						Level_paintBufferBG(g, CardGraphics_m_cardPosX - 3, CardGraphics_m_cardPosY - 8, 132, (37 * cardsA) + 7, true, true);
						Interface_paintBallsLeft(g);
						ItemsAI_paintBallsCover(g);
					}
					
					Cursor_updateCursorPos();
					//Start cross number
					if(Keys_IsKeyPressed(132096))
					{
						Card card = Level_m_playersCards[Level_m_currentCardNumber];
						
						int x = Cursor_getColumnPos();
						int y = Cursor_getRowPos();
							
						// Empty or already crossed cells ignore the press.
						if(card.m_number[x][y] == -1 || card.m_crossed[x][y] == 1)
							break;
							
						SuddenEvents_m_number2Check = card.m_number[x][y];
						// The chosen number becomes the answer to check. The input is preset to
						// "00" before switching to state 12.
						SuddenEvents_m_inputNum = "00";
						
						SuddenEvents_activeEvent();
						StateMachine_SwitchState(12);
					}
					
				break;	
			}
		}
			
		return SuddenEvents_timeUpdate();
	}
	
	/**
	 * Allocates a fresh all-false grid sized columns by rows, indexed [x][y] as checkIfJackpot
	 * reads it.
	 */
	private static void SuddenEvents_resetJackpot()
	{
		SuddenEvents_m_playerJackpot = new boolean[BingoAI_m_columns][BingoAI_m_rows];
	}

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
        return ASprite._text_w;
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

    private static void Text_drawScrollTextHor(Graphics g, int stringFromCase, int txtPosX, int txtPosY, int boxWidth)
    {
           int clipX = g.getClipX();
           int clipY = g.getClipY();
           int clipWidth = g.getClipWidth();
           int clipHeight = g.getClipHeight();

           // Clips to the box so text scrolled outside it is hidden. The previous clip is restored
           // at the end.
           g.setClip(txtPosX, txtPosY - 1, boxWidth , Text_GetHeight() + 2);

           g.setColor(0);
           g.fillRect(txtPosX, txtPosY - 1, boxWidth , Text_GetHeight() + 2);

           Text_DrawString(g, stringFromCase, txtPosX  + boxWidth + Text_m_moveX, txtPosY, 0);

           // Text enters at the right edge of the box and moves 3 px left per call. With a 40 px
           // box and 100 px of text, it resets once the offset passes -140, after 47 calls.
           Text_m_moveX -= 3;

           if (Math.abs(Text_m_moveX) > Text_StringWidth(Text_GetString(stringFromCase)) + boxWidth )
           {
                Text_ScrollTextHorReset();
           }

           g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void Text_DrawMultiLineString(Graphics g, int id, int x, int y, int boxWidth, int anchor)
    {
        Text_DrawMultiLineString(g, Text_GetString(id), x, y, boxWidth, anchor);
    }

    private static void Text_DrawMultiLineString(Graphics g, String text, int x, int y, int boxWidth, int anchor)
    {
        Text_DrawMultiLineString(g, Text_BreakStringIntoLines(text, boxWidth), x, y, anchor, true);
    }
   
    private static void Text_DrawMultiLineString(Graphics g, String[] lines, int left, int top, int anchor, boolean fromPixels)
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
		
		if( idx == -1 )
             return result;
		// The single character after the marker's position is parsed as the speaker digit. The
		// marker and that digit are then cut out, so "a #2b" with "#" gives speaker 2 and "a b".
		if(bool)		
			Tutorial_m_charChatingTut = Integer.parseInt(result.substring(idx + 1, idx + 2));
		else
			StoryPopUps_m_charChating = Integer.parseInt(result.substring(idx + 1, idx + 2));
        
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
				sprite.PaintFrame(g, SuddenEvents_m_Id + 0, 73, 3, 0);
				Text_SetFont(0);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				return;
			}
			sprite.PaintFrame(g, 7, 73, 3, 0);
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

			sprite.PaintFrame(g, 7, 73, 3, 0);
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
			sprite.PaintFrame(g, 7, 73, 3, 0);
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
