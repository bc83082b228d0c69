import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable
	, CommandListener
{
	static XPlayer Lobby__interactiv;   //	the class that handle the connectivity in the game
	static int Lobby__errorLevel;   //	error code of the last online request (0 means no error)
	static int Lobby__gameSubState; //	state of game in online game mode
	static int Lobby__onlineGameCounter;  //	in online games we use a counter for some animations
	public static int Lobby__gamePrevState;   //	previous state of game before the lobby sequence
	static String Lobby__LBuser;  //	online mode: user name input are stored here (limited up to 8 letters)
	static String Lobby__LBcopy;
	static String Lobby__LBphone;
	static String Lobby__LBsrvName;
	static String Lobby__LBnewUser;
	static String[] Lobby__LBcharsUN;   //	characters cycled through by each numeric key
	static char[] Lobby__LBusername;    //	username
	static char[] Lobby__LBnumber;    //	number
	static byte Lobby__LBindexUN;    //	pointer for user name char array
	static byte Lobby__LBindexNR;    //	pointer for number char array
	static byte Lobby__keyIndex;    //	pointer for user name char array based on numerikeypad
	static long Lobby__lobbyTimer;
	static int Lobby_lastKey;
	static boolean Lobby__LBpage;   //	online mode: false if the current page is for phone number else if is for username
	static int Lobby__numNames;
	static int Lobby__LDPageIndex;  //	page index of current leaderboard
	static int Lobby__LDpageNr; //	leader board pages number
	static byte[] Lobby__LDpages;  //	leaderboard page indexes
	static int Lobby_lastRank;
	static int Lobby__myRank;
	static int Lobby__myScore;
	static int Lobby__LDMaxItems;	//	max leader board items per screen
	static boolean Lobby__onlineRefresh; //	online game refresh
	static boolean Lobby_firstRetry; //a network operation that fails within 5 seconds is retried once
	static long Lobby_requestStartTime; //start time of the current network request
	public static byte Score_m_highScoreModified;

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

}
