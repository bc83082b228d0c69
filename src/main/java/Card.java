/**
 * Holds one bingo card as three parallel grids indexed [column][row]: the printed numbers (with -1
 * for blank cells), the player's dabs and the cells that count as out. makeCard builds a 9 by 3
 * card and also sets the shared column and row counts that cardComplete loops over. newCross turns
 * one dab into score, sound, tutorial and win-state changes through CanvasBase. changeCards moves
 * the cursor between the player's cards and keeps its column and row.
 */
public final class Card
{
    /**
     * Printed number per cell; -1 marks one of the four blank cells per row chosen in makeCard.
     */
    byte m_number[][];
    /**
     * Set to 1 when newCross accepts a dab; a second dab on the same cell only plays a sound.
     */
    byte m_crossed[][];
    /**
     * 1 where the cell counts as out; newCross refuses a dab on a 0 cell unless Level_m_dabAlways
     * is set, and cardComplete counts only cells set to 1.
     */
    byte m_out[][];
    public static int s_oldcard = -1;

    private Card(int columns, int rows) {
        m_number = new byte[columns][rows];
        m_crossed = new byte[columns][rows];
        m_out = new byte[columns][rows];

    }

    /**
     * Checks run in order: free spaces are ignored, a dab on a cell not yet out is a mistake, and
     * only a cell not yet crossed scores.
     */
    public final void newCross(int col, int row) {
        if(CanvasBase.BingoAI_isFreeSpace(this, col, row)) {
            return;
        }

        // A mistake leaves m_crossed unchanged and returns before any combo or win check.
        if(! CanvasBase.Level_m_dabAlways && m_out[col][row] == 0)
        {
            CanvasBase.Score_m_countMistakeDabs++;
            CanvasBase.Score_scoreDabMistake();
            CanvasBase.Sound_PlaySound(-1);

            return ;
        }

        if(m_crossed[col][row] == 0)
        {
            // A valid new dab resets the mistake streak and the ball-help counter.
            CanvasBase.Score_m_countMistakeDabs = 0;
            CanvasBase.BingoAI_m_countBallHelp = 0;
            m_crossed[col][row] = 1;
            CanvasBase.Cursor_m_lastCrossCol = col;

            CanvasBase.Level_updateBarPlayer();

            if(! CanvasBase.Tutorial_m_lineComplete && CanvasBase.Tutorial_m_lineMaked && CanvasBase.Tutorial_m_itemWasTriggered && ! CanvasBase.Tutorial_m_itemExplain)
                CanvasBase.Tutorial_m_isDrawTip = false;

            CanvasBase.Cursor_animCross();

            // The first-dab bonus fires once, and only while exactly one ball is out.
            if(CanvasBase.BingoAI_m_countBallsOut == 1 && ! CanvasBase.BingoAI_m_isFirstDab)
            {
                CanvasBase.BingoAI_m_isFirstDab = true;
                CanvasBase.Score_firstDab();
            }

            CanvasBase.Score_crossCombo(this, col, row);

            if(CanvasBase.Score_m_comboMul <= 1)
                CanvasBase.Sound_PlaySound(-1);

            // A number that Score_oldDab flags costs 5 money instead of scoring, clamped so the
            // total never drops below 0, and sets the repaint flag with value 1.
            if(! CanvasBase.Score_oldDab(m_number[col][row]))
                CanvasBase.Score_crossScore();
            else
            {
                CanvasBase.Score_m_playerMoney -= 5;

                if(CanvasBase.Score_m_playerMoney < 0)
                    CanvasBase.Score_m_playerMoney = 0;

                CanvasBase.RepaintFlags_m_repaintFlags |= 1;
            }

            if(CanvasBase.Tutorial_m_activeTut && CanvasBase.Tutorial_m_stopGame)
            {
                CanvasBase.Timer_resumeTimer();
                CanvasBase.Tutorial_m_stopGame = false;
                CanvasBase.Tutorial_m_dabbed = true;
            }

            // A completed check freezes the cursor and the timer before switching to state 17.
            if(CanvasBase.BingoAI_checkAll(this, false))
            {
                CanvasBase.Cursor_m_movingCursor = true;
                CanvasBase.Timer_stopTimer();
                CanvasBase.Popup_animChating(CanvasBase.Level_m_playersFace);
                CanvasBase.StateMachine_SwitchState(17);
    
            }
        }else
        {
            CanvasBase.Sound_PlaySound(-1);
        }
    }

    /**
     * Each row gets four distinct blank columns, so each row holds five numbers and the card
     * fifteen, which is the rows*5 target in cardComplete.
     */
    public static Card makeCard() {
        CanvasBase.BingoAI_m_columns = 9;
        CanvasBase.BingoAI_m_rows = 3;
        Card v = new Card(CanvasBase.BingoAI_m_columns, CanvasBase.BingoAI_m_rows);
        byte blankColumns[] = new byte[4];

        // mark four distinct blank columns in every row
        for(int i = 0; i < CanvasBase.BingoAI_m_rows; i++) {
            for(int slot = 0; slot < 4; slot++) {
                byte column;
                // Drawn values are 1-based column numbers, hence column-1 when the cell is marked.
                column = (byte) CanvasBase.Utils_NextRandom(1, CanvasBase.BingoAI_m_columns + 1);

                if(slot > 0 && CanvasBase.Utils_isRepeated(column, blankColumns)) {
                    // A repeated column redraws the same slot; blankColumns is reused per row, and only
                    // the earlier slots are checked, since stale values from the previous row sit
                    // above it.
                    slot--;
                } else {
                    blankColumns[slot] = column;
                    v.m_number[column-1][i] = -1;
                }
            }
        }

        // Column j draws from the tens band that starts at j*10, and the last column's upper bound
        // is one higher; a 0 or a value already in the column is redrawn by repeating the row.
        for(int j = 0; j < CanvasBase.BingoAI_m_columns; j++)
        {
            int extra = 0;
            for(int row = 0; row < CanvasBase.BingoAI_m_rows; row++)
            {
                if(v.m_number[j][row] != -1)
                {
                   if(j == CanvasBase.BingoAI_m_columns - 1)
                        extra = 1;
                    else
                        extra = 0;

                    byte number;
                    number = (byte) CanvasBase.Utils_NextRandom(j*10, 10*(j+1)+extra);
                    if(number == 0 || CanvasBase.Utils_isRepeated(number, v.m_number[j])) {
                        row--;
                    } else {
                        v.m_number[j][row] = number;
                    }
                }
            }

            CanvasBase.Utils_sortArray(v.m_number[j]);
        }

        return v;
    }

    /**
     * With flag false every numbered cell must be out; with flag true one may be missing. The test
     * runs after each numbered cell: with 3 rows the target is 15, or 14 after a miss, so a
     * flag-true card with 14 of 15 out returns true on the cell that reaches the target.
     */
    public static boolean cardComplete(Card card, boolean flag) {
        int comp = 0;
        int out = 0;

        for(int i = 0; i < CanvasBase.BingoAI_m_columns; i++) {
            for(int j = 0; j < CanvasBase.BingoAI_m_rows; j++) {
                if(card.m_number[i][j] != -1)
                {
                    if(card.m_out[i][j] == 1)
                        comp++;
                    else if(flag) {
                        // A second missing cell ends the check at once.
                        if(out > 0) {
                            return false;
                        }
                        out++;
                    } else {
                        return false;
                    }

                    if(comp >= CanvasBase.BingoAI_m_rows * 5 - out)
                        return true;
                }
            }
        }

        return false;
    }

    public static void changeCards(boolean flag) {
        int i = CanvasBase.Cursor_getColumnPos();
        int j = CanvasBase.Cursor_getRowPos();
        int k = CanvasBase.Level_m_currentCardNumber;
        // flag true steps back and flag false steps forward, wrapping at both ends: with three
        // cards, back from 0 gives 2 and forward from 2 gives 0.
        k = flag ? --k >= 0 ? k : CanvasBase.Level_m_amountCardsPlayer - 1 : ++k < CanvasBase.Level_m_amountCardsPlayer ? k : 0;
        // The cursor column and row saved above are restored after the cursor is set up for the
        // new card.
        CanvasBase.Cursor_initCursorPosCard(k);
        CanvasBase.Level_m_currentCardNumber = k;
        CanvasBase.Cursor_setColumnPos(i);
        CanvasBase.Cursor_setRowPos(j);
    }
}
