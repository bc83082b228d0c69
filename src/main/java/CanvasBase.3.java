import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener {
    static int BingoAI_m_columns;
    static int BingoAI_m_rows;
    static byte BingoAI_m_ballsTotal;
    static byte[] BingoAI_m_lastBalls;
    static byte[] BingoAI_m_lastBallsShow;
    static boolean[] BingoAI_m_ballsSphere;
    static byte BingoAI_m_currentBall;
    static int BingoAI_m_timePerBall;
    static int BingoAI_m_countBallsOut;
    static int BingoAI_m_ballOpp;
    static int BingoAI_m_timeOpp;
    static int BingoAI_m_lineInRow;
    static int BingoAI_m_line2InRow;

    public static int Score_m_oldComboMul;
    public static int Score_m_comboMul;
    public static boolean Score_m_crossLast;
    static int BingoAI_m_moneyWonInLastCall;

    static boolean BingoAI_m_isLine;
    static boolean BingoAI_m_is2Line;
    static boolean BingoAI_m_isBingo;
    static boolean BingoAI_m_playerWin;
    static boolean BingoAI_m_playerWithBingo;
    static boolean BingoAI_m_isFirstDab;
    static boolean BingoAI_m_adviceOldDab;
    static boolean BingoAI_m_adviceFastBall;

    static int BingoAI_m_slowDown;

    static long BingoAI_m_time2NextBall;
    static int BingoAI_m_ballHelp;
    static int BingoAI_m_countBallHelp;

    public static int CardAnimation_m_nextString;

    public static int SuddenEvents_m_Id;
    public static boolean SuddenEvents_m_Won;
    public static boolean SuddenEvents_m_skipPassedEvent;
    public static int[] SuddenEvents_m_eventBallTrigger;
    public static int[] SuddenEvents_m_eventTypes;
    public static int SuddenEvents_m_currentEvent;
    public static boolean SuddenEvents_m_isActive;
    public static int SuddenEvents_m_number2Check;
    public static boolean SuddenEvents_m_event2Start;

    public static boolean SuddenEvents_m_noMoreEvents;
    public static boolean SuddenEvents_m_showResult;

    public static boolean Tutorial_m_activeTut;
    public static boolean Tutorial_m_stopGame;

    public static boolean Tutorial_m_lineMaked;

    public static boolean Tutorial_m_lineComplete;
    public static int Tutorial_m_colPaintTip;
    public static int Tutorial_m_rowPaintTip;
    static byte[] BallsGraphics_m_animDataBallNew = SpriteAnim_NewAnim();
    static byte[] BallsGraphics_m_animDataBallRoll = SpriteAnim_NewAnim();
    static ASprite Imgs_m_spriteBalls;
    public static boolean Interface_m_paintArrowNewBall;
    public static Card[] Level_m_playersCards;
    public static Item[] Level_m_activeItems;
    public static Item[] Level_m_activeItemsKiss;
    public static boolean Level_m_freePlay;
    public static int Level_m_amountCardsPlayer;
    public static int Level_m_currentLocation;
    public static boolean Popup_m_bingoVoice;
    public static int Popup_m_currentMsg;
    public static int Popup_m_animPopupStart;
    public static int RepaintFlags_m_repaintFlags;
    public static int Score_m_playerMoney;
    public static int Score_m_bingoReward;
    public static int Score_m_lineReward;
    public static int Score_m_line2Reward;
    public static boolean Score_m_firstDabAnim;

    public static int Score_m_countMistakeDabs;
    public static long Score_m_timeMistakeElapsed;
    public static long Timer_m_time;
    public static int TvScreen_m_TvStringEvent;
    public static boolean TvScreen_m_tvReset;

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
        boolean flag = false;
        int num = 0;

        while (!flag) {
            num = Utils_NextRandom(0, BingoAI_m_ballsTotal);
            if (!BingoAI_m_ballsSphere[num]) {
                BingoAI_m_ballsSphere[num] = true;
                flag = true;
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
    public static boolean BingoAI_chackAll(Card card, boolean advice) {
        boolean flag = false;
        int moneyReward = 0;
        int msgId = 0;

        if (BingoAI_checkIfLine(card)) {
            flag = true;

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
            flag = true;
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
        if (flag) RepaintFlags_m_repaintFlags |= 0xff;
        return flag;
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
}
