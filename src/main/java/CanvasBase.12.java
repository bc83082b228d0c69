import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the game's shared state as statics, so the Level_* routines below talk to each other only
 * through these fields.
 */
public final class CanvasBase extends Canvas implements Runnable, CommandListener {
   static Graphics GameBase_m_BBg;
   static Image GameBase_m_imageBufferCards;
   static int BingoAI_m_columns;
   static int BingoAI_m_rows;
   static boolean BingoAI_m_isBingo;
   static boolean BingoAI_m_playerWin;
   static boolean BingoAI_m_adviceFastBall;
   static long BingoAI_m_time2NextBall;
   static int BingoAI_m_ballHelp;
   static int CardGraphics_m_cardPosX;
   static int CardGraphics_m_cardPosY;
   static int CardGraphics_m_spaceCardsX;
   static int CardGraphics_m_spaceCardsY;
   static int CardGraphics_m_numPosX;
   static int CardGraphics_m_numPosY;
   public static int Cursor_m_spaceNumX;
   public static int Cursor_m_spaceNumY;
   public static boolean Cursor_m_movingCursor;
   public static boolean FinalScene_m_activeScene;
   static ASprite Imgs_m_spriteCombo;
   static ASprite Imgs_m_spriteHurry;
   static ASprite Imgs_m_spriteCharacters;
   public static int[] ItemsAI_m_timerItem;
   public static int ItemsAI_m_currentItem;
   public static int Level_m_playersFace;
   public static Card[] Level_m_playersCards;
   public static int[] Level_m_playerItems;
   public static Item[] Level_m_activeItems;
   public static Item[] Level_m_activeItemsKiss;
   public static int[] Level_m_currentItemKiss;
   public static Card[][] Level_m_opponentsCards;
   public static int Level_m_currentCardNumber;
   public static boolean Level_m_freePlay;
   public static boolean Level_m_startGame;
   public static boolean Level_m_cheatActivate;
   public static boolean Level_m_inGameCheatCodeInputing;
   public static int Level_m_progressBarPlayer;
   public static int Level_m_animProgressBarPlayer;
   public static boolean Level_m_suddenEvents;
   public static int Level_m_amountCardsPlayer;
   public static int Level_m_amountItemsPlayer;
   public static int Level_m_millSecPerBalls;
   public static int Level_m_currentLocation;
   public static int Level_m_currentStage;
   public static int Level_m_blockedStage;
   public static int Level_m_blockedLocation;
   public static int Level_k_frameBarRectPlayer;
   public static int Level_k_frameBarFillPlayer;
   public static byte[] Level_m_animBlinkBarPlayer;
   public static int Level_k_animBarPlayer;
   public static int Map_m_newUnlock;
   public static boolean Map_m_newUnlockFlash;
   public static int Menu_m_lastGameState;
   static boolean Menu_m_hasContinue;
   public static int Opponents_m_delayDab;
   public static boolean Popup_m_typeWithTitle;
   public static boolean Popup_m_typeWithReturn2State;
   public static boolean Popup_m_typeWithGift;
   public static int Popup_m_oldState;
   public static int Popup_m_currentMsg;
   public static int Popup_m_currentTitle;
   public static int Popup_m_animPopupStart;
   public static int RepaintFlags_m_repaintFlags;
   public static int Score_m_playerMoney;
   public static final int[][] Score_k_blockScoreStgs;
   public static final int[][] Score_k_blockScoreStgsClassic;
   public static boolean[][] Score_m_gifts;
   public static int StoryStages_m_stage;
   public static int StoryStages_m_firstBlockStage;
   public static boolean StoryStages_m_newUnlockFlashStage;
   public static int StoryStages_m_newUnlockStage;
   public static int SuddenEvents_m_Id;
   public static boolean SuddenEvents_m_isActive;
   public static boolean SuddenEvents_m_isActiveAuto;
   public static int SuddenEvents_m_cardNumActive;
   public static boolean SuddenEvents_m_event2Start;
   public static boolean[][] SuddenEvents_m_playerJackpot;
   public static boolean SuddenEvents_m_ticksCursorBlink;
   public static boolean Timer_m_isRunning;
   public static long Timer_m_time;
   public static boolean Tutorial_m_activeTut;
   public static boolean Tutorial_m_stopGame;
   public static boolean TvScreen_m_tvReset;
   public static byte[] TvScreen_m_animDataTv;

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
}
