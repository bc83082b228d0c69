import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
	static long GameBase_m_now;
	static int BingoAI_m_columns;
	static int BingoAI_m_rows;
	static int BingoAI_m_countBallsOut;
	static int CardGraphics_m_cardPosX;
	static int CardGraphics_m_cardPosY;
	static int CardGraphics_m_spaceCardsX;
	static int CardGraphics_m_spaceCardsY;
	static int CardGraphics_m_numPosX;
	static int CardGraphics_m_numPosY;
	public static int Cursor_m_spaceNumX;
	public static int Cursor_m_spaceNumY;
	static int Game_m_currentStateActiveTicks;
	static boolean Game_m_returnedFromInterrupt;
	static ASprite Imgs_m_spriteMisc;
	public static Card Level_m_playersCards[];
	public static Card Level_m_opponentsCards[][];
	public static int Level_m_currentCardNumber;
	public static boolean Level_m_freePlay;
	public static boolean Level_m_suddenEvents;
	public static int Level_m_amountCardsPlayer;
	public static int Level_m_cardsPerOpponents;
	public static int Level_m_currentLocation;
	public static int Level_m_currentStage;
	public static int Menu_m_lastGameState;
	public static int RepaintFlags_m_repaintFlags;
	public static int Score_m_playerMoney;
	public static int Score_m_lineReward;
	public static int Score_m_typeEventReward[];
	public static int Score_m_eventReward[];
	public static int Score_m_comboMul;
	public static int SuddenEvents_m_Id;
	public static boolean SuddenEvents_m_Won;
	public static boolean SuddenEvents_m_skipPassedEvent;
	public static int SuddenEvents_m_eventBallTrigger[];
	public static int SuddenEvents_m_eventTypes[];
	public static int SuddenEvents_m_currentEvent;
	public static boolean SuddenEvents_m_isActive;
	public static boolean SuddenEvents_m_isActiveAuto;
	public static int SuddenEvents_m_number2Check;
	public static int SuddenEvents_m_cardNumActive;
	public static int SuddenEvents_m_colActive;
	public static int SuddenEvents_m_rowActive;
	public static int SuddenEvents_m_comboChain;
	public static boolean SuddenEvents_m_event2Start;
	public static boolean SuddenEvents_m_noMoreEvents;

	public static int SuddenEvents_m_ticksResult;
	public static boolean SuddenEvents_m_showResult;
	/* Jackpot */
	public static boolean SuddenEvents_m_playerJackpot[][];
	public static long SuddenEvents_m_timeEventStart;
	public static long SuddenEvents_m_timeEventStop;
	public static int SuddenEvents_m_timeEventActive;
	public static String SuddenEvents_m_inputNum;
	public static int SuddenEvents_k_frameJoker;
	public static int SuddenEvents_k_frameJokerHA;
	public static int SuddenEvents_k_stringsEvents[];

	public static boolean Tutorial_m_activeTut;

	public static int TvScreen_m_TvStringEvent;
	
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
					if(SuddenEvents_m_inputNum == "")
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
						Imgs_m_spriteMisc.PaintFrame$3ecf9269(g, SuddenEvents_k_frameJokerHA, x + (SuddenEvents_m_colActive * Cursor_m_spaceNumX) - 2, y + (SuddenEvents_m_rowActive * Cursor_m_spaceNumY) - 2, 0);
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
							Imgs_m_spriteMisc.PaintFrame$3ecf9269(g, SuddenEvents_k_frameJokerHA, x + (SuddenEvents_m_colActive * Cursor_m_spaceNumX) - 2, y + (SuddenEvents_m_rowActive * Cursor_m_spaceNumY) - 2, 0);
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
						
						Imgs_m_spriteMisc.PaintFrame$3ecf9269(g, SuddenEvents_k_frameJoker, x + (colspin * Cursor_m_spaceNumX) - 2, y + (rowspin * Cursor_m_spaceNumY) - 2, 0);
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
}
