import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{

//  BINGO------------------------------------------------ 
   static int BingoAI_m_columns;	// num columns
   static int BingoAI_m_rows;

//	game------------------------------------------------ 
   static int Game_m_currentStateActiveTicks;

   static boolean Game_m_returnedFromInterrupt;

//	Images---------------------------------------------- 
   static ASprite Imgs_m_spriteMisc;
   static ASprite Imgs_m_spriteBackStory;
   static ASprite Imgs_m_spriteTitles;
   static ASprite	Imgs_m_spriteStageCursor;

   static int Keys_m_keysPressed;

//	 Level---------------------------------------------------
    public static int Level_m_playersFace;

    public static Card Level_m_playersCards[];

    //boom mode
    public static boolean Level_m_cheatActivate; 

    //CLASSIC MODE VS MODERN
    public static boolean Level_m_suddenEvents;

    public static int Level_m_amountCardsPlayer;

    public static int Level_m_currentLocation;

    public static int Level_m_currentStage;

    public static int Level_m_blockedStage;

    public static int Level_m_blockedLocation;

    public static boolean Level_m_isGirl;

   static boolean Menu_m_showIGPLabel;

    public static int[] Opponents_m_face;

//stori popup-------------------------------------------
     public static int  Popup_m_animCurrent;
     /**
      * Popup Title
      */
     public static boolean Popup_m_typeWithTitle;
     public static int Popup_m_currentMsg;
    /**
      * Popup Title
      */
     public static int Popup_m_currentTitle;
     /**
      * Current Pag in Popup
      */
     public static int Popup_m_currentPage;
   /**
      * Pages Strings
      */
     public static String Popup_m_pagesStrings[];
     /**
      * Start animation PopUp Clip (no par)
      */
     public static int Popup_m_animPopupStart;

    public static int RepaintFlags_m_repaintFlags;

   public static int Score_m_lineReward;

   	// highscore
   public static int[][] Score_m_highScoreStages;
	
	// balls left to the winner in each stage
   public static int[][] Score_m_ballLeftStages;

   public static byte Score_m_highScoreModified;
   
   public static final int Score_k_blockScoreStgs[][];
   
   public static final int Score_k_blockScoreStgsClassic[][];

	public static boolean[][] Score_m_gifts;

//	state machine---------------------------------------- 
   static int StateMachine_m_stateStack[];

   static byte StateMachine_m_stateStackTop;

    public static int StoryPopUps_m_indexStringDialog;
    public static int StoryPopUps_m_maxDialog;
    public static int StoryPopUps_m_charChating;
    /**count string text on pag to know when pag end*/
    public static int StoryPopUps_m_countDialog;
    public static String StoryPopUps_m_stringDialog;
    
    /**level map----------------------------*/
    public static boolean StoryStages_m_rePaintStages;
    public static int StoryStages_m_stage;
    public static int StoryStages_m_firstBlockStage;
    
    public static boolean StoryStages_m_newUnlockFlashStage;
    public static int StoryStages_m_newUnlockStage;
    static boolean StoryStages_m_blinkNewDrawStage;
   /** Sequence of btns for activate cheat*/
    static final int StoryStages_k_cheatActivate[];
    static int StoryStages_m_countCheat2;

	/***************MOD EVENTS********
	 ********************************
	 */
     /**ID of active event*/
     public static int SuddenEvents_m_Id;
     /** Bool to check if Active*/
     public static boolean SuddenEvents_m_isActive;
     	//interval of ball number
     public static int SuddenEvents_m_number2Check;
     /**Card number 4 events*/
     public static int SuddenEvents_m_cardNumActive;
     	//amount elements in a combo
     public static int SuddenEvents_m_comboChain;
     
     public static boolean SuddenEvents_m_event2Start;
     	//jackpot spots bool
     public static boolean[][] SuddenEvents_m_playerJackpot;
     /** Input of player in mod Events */
     public static String SuddenEvents_m_inputNum;
     
     //strings
     public static int[] SuddenEvents_k_stringsEvents;

	 /*****************************TUTORIAL*/
	 public static boolean Tutorial_m_tutorialPassed;
	public static boolean Tutorial_m_activeTut;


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
			
			Imgs_m_spriteTitles.PaintFrame$3ecf9269( pGraphs, Level_m_currentLocation, 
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
	   		_spriteT.PaintFrame$3ecf9269( pGraphs, Level_m_currentLocation, 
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
		_spriteB.PaintFrame$3ecf9269( pGraphs, 0, 0, 0, 0);
		
		if (Tutorial_m_activeTut)
		{
			Text_DrawString(pGraphs, 
			66, 64, 27, 1);
			//STATES IMAGES
			Background_paintBackStage(pGraphs,0, 47, 37);
			
			Imgs_m_spriteStageCursor.PaintFrame$3ecf9269(pGraphs, 7, 47, 37, 0);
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
					_spriteM.PaintFrame$3ecf9269(pGraphs,42, _txtX + 
							(_txtWidth >> 1), 37 + 
							(_txtY >> 1),0x00);
				}
				//show while is blocked
				if (i >= StoryStages_m_firstBlockStage)
				{
					ASprite _spriteM = Imgs_m_spriteMisc;
					_spriteM.PaintFrame$3ecf9269(pGraphs,41, _txtX + 
							(_txtWidth >> 1), 37 + 
							(_txtY >> 1),0x00);
				}
			}
			_spriteC.PaintFrame$3ecf9269( pGraphs, _imgBorder + i, 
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
				// The search gives up once the card is complete; a spot already marked stays set
				// in the jackpot array.
				if (Card.cardComplete(card, true))
				return false;
			}
		}
		return true;
   }
	
}
