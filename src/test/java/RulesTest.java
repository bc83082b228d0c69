/*
 * Checks the game's rules by calling its code and fields directly rather than through keys.
 * pausedGame first brings up a paused free play game, and card builds cards with chosen numbers
 * called and dabbed. The tests that use play state hold the canvas's lock while they set shared
 * static fields and then call the rule code, and they leave those fields changed. The jackpot test
 * reaches a private method by reflection without the lock, under a timeout. The save test writes
 * the record store "FHBingo" and reads it back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: Card, BingoAI, Score, RoundLoader, Text and Store, run on a paused
 * free play game (no frame changes them meanwhile: each check holds the canvas's lock).
 */
public class RulesTest
{
    /**
     * Runs once for the class, so every test starts from this one pause menu.
     */
    @BeforeClass
    public static void pausedGame() throws Exception
    {
        Game.toMainMenu();
        Game.freePlay();
        Game.press(Game.RSK);
        Game.waitFor("the pause menu", () -> Game.state() == 21);
    }

    /**
     * Numbers are counted column by column; the one at index outExcept stays uncalled and
     * undabbed, and every other number is set to both. With -1 nothing is skipped, so the card is
     * full; with 3 the fourth number is left open.
     */
    private static Card card(int outExcept)
    {
        Card c = Card.makeCard();
        int n = 0;
        for (int col = 0; col < 9; col++)
        {
            for (int row = 0; row < 3; row++)
            {
                // Because && stops at a blank, n counts only numbered cells.
                if (c.m_number[col][row] != -1 && n++ != outExcept)
                {
                    c.m_out[col][row] = 1;
                    c.m_crossed[col][row] = 1;
                }
            }
        }
        return c;
    }

    @Test
    public void cards() throws Exception
    {
        synchronized (CanvasBase.GameBase_m_canvas)
        {
            // Fifty random cards; four blanks in each of three rows leave five numbers a row,
            // fifteen a card.
            for (int k = 0; k < 50; k++)
            {
                Card c = Card.makeCard();
                for (int row = 0; row < 3; row++)
                {
                    int blanks = 0;
                    for (int col = 0; col < 9; col++)
                    {
                        blanks += c.m_number[col][row] == -1 ? 1 : 0;
                    }
                    assertEquals("four blanks a row", 4, blanks);
                }
                for (int col = 0; col < 9; col++)
                {
                    int last = 0;
                    for (int row = 0; row < 3; row++)
                    {
                        int v = c.m_number[col][row];
                        if (v != -1)
                        {
                            // Column c holds c*10 to c*10+9, except column 0 (1 to 9) and column 8
                            // (80 to 90); column 3 takes 30 to 39.
                            assertTrue("column " + col + " holds " + v, v >= Math.max(1, col * 10) && v <= (col == 8 ? 90 : col * 10 + 9));
                            // last restarts at 0 for each column, and strictly rising values mean
                            // no number repeats within a column.
                            assertTrue("ascending, once each", v > last);
                            last = v;
                        }
                    }
                }
            }
            // card(0) lacks one number: incomplete unless the second argument allows one missing.
            assertFalse(Card.cardComplete(card(0), false));
            assertTrue("one missing number allowed", Card.cardComplete(card(0), true));
            // A missing number elsewhere on the card fails the strict check in the same way.
            assertFalse(Card.cardComplete(card(3), false));
            assertTrue(Card.cardComplete(card(-1), false));

            Card c = Card.makeCard();
            int col = 0;
            // Every row holds five numbers, so the top row has a numbered column and this loop
            // ends.
            while (c.m_number[col][0] == -1)
            {
                col++;
            }
            int mistakes = CanvasBase.Score_m_countMistakeDabs;
            // The number is not called yet, so newCross counts a mistake and leaves the cell
            // undabbed.
            c.newCross(col, 0);
            assertEquals("a number not called is a mistake", mistakes + 1, CanvasBase.Score_m_countMistakeDabs);
            assertEquals(0, c.m_crossed[col][0]);
            c.m_out[col][0] = 1;
            // Once the number is marked called, the same dab crosses the cell and resets the
            // mistakes to 0.
            c.newCross(col, 0);
            assertEquals(1, c.m_crossed[col][0]);
            assertEquals("a right dab clears the mistakes", 0, CanvasBase.Score_m_countMistakeDabs);
            int blank = 0;
            // Every row has four blanks, so row 1 always has one.
            while (c.m_number[blank][1] != -1)
            {
                blank++;
            }
            c.newCross(blank, 1);
            assertEquals("a blank is never dabbed", 0, c.m_crossed[blank][1]);
            assertEquals(0, CanvasBase.Score_m_countMistakeDabs);
        }
    }

    @Test
    public void ballsLinesAndBingo() throws Exception
    {
        synchronized (CanvasBase.GameBase_m_canvas)
        {
            // A fresh array of drawn flags means none are taken, so 90 draws must yield each
            // number from 1 to 90 once.
            CanvasBase.BingoAI_m_ballsSphere = new boolean[90];
            Set<Integer> balls = new HashSet<Integer>();
            for (int i = 0; i < 90; i++)
            {
                // nextBall comes back as a boxed Byte; the casts unbox it to an int for the set.
                balls.add((int) (Byte) Game.call("BingoAI_nextBall"));
            }
            assertEquals("90 balls, each once", 90, balls.size());
            assertTrue(balls.contains(1) && balls.contains(90));

            // Clears flags left by earlier play so that checkAll starts from no line and no win.
            CanvasBase.BingoAI_m_isLine = CanvasBase.BingoAI_m_is2Line = CanvasBase.BingoAI_m_isBingo = false;
            CanvasBase.BingoAI_m_playerWin = false;
            Card c = Card.makeCard();
            // Row 0 is fully dabbed and row 1 lacks only the cell at column open, so there is
            // exactly one finished line.
            int open = 0;                                   // a number of row 1 left undabbed
            while (c.m_number[open][1] == -1)
            {
                open++;
            }
            for (int col = 0; col < 9; col++)
            {
                for (int row = 0; row < 2; row++)
                {
                    c.m_out[col][row] = 1;
                    // If open is 1, cell [1][1] stays at 0 while every other cell in rows 0 and 1
                    // is 1.
                    c.m_crossed[col][row] = row == 0 || col != open ? (byte) 1 : 0;
                }
            }
            int money = CanvasBase.Score_m_playerMoney;
            // The first line sets the line flag and pays lineReward once.
            assertTrue("a line", CanvasBase.BingoAI_checkAll(c, false));
            assertTrue(CanvasBase.BingoAI_m_isLine);
            assertEquals(money + CanvasBase.Score_m_lineReward, CanvasBase.Score_m_playerMoney);
            // Passes if checkAll returns false or returns true without two lines.
            assertFalse("the second row misses a dab", CanvasBase.BingoAI_checkAll(c, false) && CanvasBase.BingoAI_m_is2Line);
            // Dabbing the open cell finishes row 1 as well.
            c.m_crossed[open][1] = 1;
            assertTrue("two lines", CanvasBase.BingoAI_checkAll(c, false));
            assertTrue(CanvasBase.BingoAI_m_is2Line);
            Card full = card(-1);
            money = CanvasBase.Score_m_playerMoney;
            // card(-1) is fully called and dabbed, so it is a bingo for the player and pays
            // bingoReward.
            assertTrue("bingo", CanvasBase.BingoAI_checkAll(full, false));
            assertTrue(CanvasBase.BingoAI_m_isBingo && CanvasBase.BingoAI_m_playerWin);
            assertEquals(money + CanvasBase.Score_m_bingoReward, CanvasBase.Score_m_playerMoney);

            // Resets the win flags so that the opponent's bingo below starts from none.
            CanvasBase.BingoAI_m_isBingo = CanvasBase.BingoAI_m_playerWin = false;
            money = CanvasBase.Score_m_playerMoney;
            // With true the card counts as an opponent's: the bingo is reported, but the player
            // neither wins nor is paid.
            assertTrue("an opponent's bingo", CanvasBase.BingoAI_checkAll(card(-1), true));
            assertFalse(CanvasBase.BingoAI_m_playerWin);
            assertEquals("pays the player nothing", money, CanvasBase.Score_m_playerMoney);
        }
    }

    @Test
    public void comboMoneyOldDabsAndHighScores() throws Exception
    {
        synchronized (CanvasBase.GameBase_m_canvas)
        {
            Card c = card(-1);
            // The current ball is the number at column 0 of row, so each crossCombo below dabs the
            // current ball.
            CanvasBase.BingoAI_m_currentBall = c.m_number[0][0] != -1 ? c.m_number[0][0] : c.m_number[0][1];
            CanvasBase.BingoAI_m_lastBallsShow = new byte[3];
            CanvasBase.Score_m_comboMul = 0;
            int row = c.m_number[0][0] != -1 ? 0 : 1;
            // Three dabs of the current ball raise comboMul from 0 to 3.
            CanvasBase.Score_crossCombo(c, 0, row);
            CanvasBase.Score_crossCombo(c, 0, row);
            CanvasBase.Score_crossCombo(c, 0, row);
            assertEquals("three called in a row", 3, CanvasBase.Score_m_comboMul);
            // An empty item array means no item changes the pay.
            CanvasBase.Level_m_activeItems = new Item[8];
            CanvasBase.Score_m_dabReward = 5;
            int money = CanvasBase.Score_m_playerMoney;
            // Pays dabReward times comboMul: 5 × 3 = 15.
            CanvasBase.Score_crossScore();
            assertEquals("dab x combo", money + 15, CanvasBase.Score_m_playerMoney);
            // With the items in slots 3 and 4 active the test expects another factor of 6: 5 × 3 ×
            // 6 = 90.
            CanvasBase.Level_m_activeItems[4] = new Item(4);
            CanvasBase.Level_m_activeItems[3] = new Item(3);
            money = CanvasBase.Score_m_playerMoney;
            CanvasBase.Score_crossScore();
            assertEquals("super X and extra", money + 5 * 3 * 6, CanvasBase.Score_m_playerMoney);
            CanvasBase.Level_m_activeItems = new Item[8];
            int other = 0;
            // Looks for a row 2 number other than the current ball, so that the next dab misses.
            while (other < 9 && (c.m_number[other][2] == -1 || c.m_number[other][2] == CanvasBase.BingoAI_m_currentBall))
            {
                other++;
            }
            // A dab off the current ball sets comboMul back to 0.
            CanvasBase.Score_crossCombo(c, other, 2);
            assertEquals("a miss ends the combo", 0, CanvasBase.Score_m_comboMul);
            money = CanvasBase.Score_m_playerMoney;
            // With comboMul at 0 the dab still pays the base 5, not nothing.
            CanvasBase.Score_crossScore();
            assertEquals(money + 5, CanvasBase.Score_m_playerMoney);

            // With 7 balls out the last five are 33 to 77, so 22 counts as old and 33 does not.
            CanvasBase.BingoAI_m_lastBalls = new byte[] {11, 22, 33, 44, 55, 66, 77};
            CanvasBase.BingoAI_m_countBallsOut = 7;
            CanvasBase.BingoAI_m_adviceOldDab = true;
            assertTrue("older than the last five", CanvasBase.Score_oldDab(22));
            assertFalse(CanvasBase.Score_oldDab(33));
            // With only 4 balls out, 11 is still among the last five, so it is not old.
            CanvasBase.BingoAI_m_countBallsOut = 4;
            assertFalse(CanvasBase.Score_oldDab(11));

            // High scores are kept per [location][stage] and only grow: 250 keeps 300, while 480
            // replaces it.
            CanvasBase.Score_m_highScoreStages[2][1] = 300;
            CanvasBase.Score_m_playerMoney = 250;
            Game.call("Score_checkHighScore", 2, 1);
            assertEquals("a lower result keeps the best", 300, CanvasBase.Score_m_highScoreStages[2][1]);
            CanvasBase.Score_m_playerMoney = 480;
            Game.call("Score_checkHighScore", 2, 1);
            assertEquals(480, CanvasBase.Score_m_highScoreStages[2][1]);
            assertEquals("each stage apart", 0, CanvasBase.Score_m_highScoreStages[2][2]);
        }
    }

    /**
     * A jackpot needs two open numbers that no other card took; a card with fewer is passed over.
     * Called without the canvas's lock, so that a search that never ends fails only this test.
     */
    @Test(timeout = 20000)
    public void aJackpotNeedsTwoSpotsLeft() throws Exception
    {
        Card c = card(-1);
        boolean[][] jackpot = new boolean[9][3];
        int open = 0;
        // Stops after two numbers of row 0 are set back to uncalled.
        for (int col = 0; col < 9 && open < 2; col++)
        {
            if (c.m_number[col][0] != -1)
            {
                c.m_out[col][0] = 0;
                // open++ == 0 is true only for the first number, so the card keeps just one free
                // spot and the call must return false.
                jackpot[col][0] = open++ == 0;              // the first taken by another card
            }
        }
        Method setJackpot = CanvasBase.class.getDeclaredMethod("SuddenEvents_setJackpot", Card.class, boolean[][].class);
        // The method is private, so it has to be made accessible before invoke.
        setJackpot.setAccessible(true);
        assertFalse((Boolean) setJackpot.invoke(null, c, jackpot));
    }

    @Test
    public void roundsAreSkippedTagByTag() throws Exception
    {
        // Loading rounds changes the card count, so the paused game's value is saved here and
        // restored at the end.
        int cards = CanvasBase.Level_m_amountCardsPlayer;   // the paused game's, put back after
        Game.call("RoundLoader_LoadRound", 3, 0);
        // Values after round 0 of set 3 are the baseline; clone copies the items so that later
        // loads cannot change them.
        int line0 = CanvasBase.Score_m_lineReward, events0 = CanvasBase.SuddenEvents_m_eventBallTrigger[0];
        int[] items0 = CanvasBase.Level_m_playerItems.clone();
        Game.call("RoundLoader_LoadRound", 3, 3);
        assertEquals("round 3 of the data pays 30 more a line", line0 + 30, CanvasBase.Score_m_lineReward);
        assertEquals("and calls its event 6 balls later", events0 + 6, CanvasBase.SuddenEvents_m_eventBallTrigger[0]);
        assertArrayEquals(items0, CanvasBase.Level_m_playerItems);
        // With sudden events off, loading round 0 of set 4 puts item 5 in slot 2.
        CanvasBase.Level_m_suddenEvents = false;
        Game.call("RoundLoader_LoadRound", 4, 0);
        assertEquals("without events, the event item becomes pick a number", 5, CanvasBase.Level_m_playerItems[2]);
        CanvasBase.Level_m_amountCardsPlayer = cards;
    }

    @Test
    public void texts() throws Exception
    {
        // Loads a text pack, then swaps the %1 in one string for the version text.
        Game.call("Text_LoadPack", 0x100F0015, 21);
        String about = (String) Game.call("Text_Replace", Game.call("Text_GetString", 0x150000), "%1", "7.8.9");
        assertTrue(about.contains("Version 7.8.9") && !about.contains("%1"));
        Game.call("Text_LoadPack", 0x100F0008, 8);
        String line = (String) Game.call("Text_findString", Game.call("Text_GetString", 0x80000), "|", false);
        assertEquals("the speaker mark is cut out", "Welcome to Seaside! Beat the locals to win their prizes.", line);
        assertEquals("and names the speaker", 0, CanvasBase.StoryPopUps_m_charChating);
        assertEquals("no speaker mark: the text as it is", "Hello", Game.call("Text_findString", "Hello", "|", true));
        // Wraps at width 40; joining the lines and collapsing runs of spaces must give back the
        // sentence, so no word is lost or moved, whatever spaces remain at line ends.
        String[] lines = (String[]) Game.call("Text_BreakStringIntoLines", "one two three four five six", 40);
        assertTrue("wrapped", lines.length > 1);
        assertEquals("one two three four five six", String.join(" ", lines).replaceAll(" +", " ").trim());
    }

    @Test
    public void theSavedRecord() throws Exception
    {
        // Each field gets a value that cannot be mistaken for another, so the reload shows each
        // one came back from storage.
        CanvasBase.Level_m_currentLocation = 4;
        CanvasBase.Level_m_currentStage = 2;
        CanvasBase.Level_m_blockedLocation = 5;
        CanvasBase.Level_m_blockedStage = 3;
        CanvasBase.Level_m_playersFace = 6;
        CanvasBase.Score_m_highScoreStages[6][3] = 1234;
        // Both saves go into the one record, so the store still holds a single record afterwards.
        assertTrue((Boolean) Game.call("Store_SaveData", 1));
        assertTrue((Boolean) Game.call("Store_SaveData", 0));
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("FHBingo", false);
        assertEquals("one record of 124 bytes", 1, rs.getNumRecords());
        assertEquals(124, rs.getRecordSize(1));
        rs.closeRecordStore();
        // Clears some of the fields so that only the load can bring their values back.
        CanvasBase.Level_m_currentLocation = CanvasBase.Level_m_blockedStage = 0;
        CanvasBase.Score_m_highScoreStages[6][3] = 0;
        assertTrue((Boolean) Game.call("Store_LoadData", 1));
        assertTrue((Boolean) Game.call("Store_LoadData", 0));
        assertEquals(4, CanvasBase.Level_m_currentLocation);
        assertEquals(3, CanvasBase.Level_m_blockedStage);
        assertEquals(6, CanvasBase.Level_m_playersFace);
        assertEquals(1234, CanvasBase.Score_m_highScoreStages[6][3]);

        // A story saved with location 1 as the highest unlocked one reads back as no save.
        CanvasBase.Level_m_blockedLocation = 1;
        Game.call("Store_SaveData", 1);
        assertFalse("a story below location 2 is no save", (Boolean) Game.call("Store_LoadData", 1));
        // Game.store writes a 100-byte record, and the load rejects any size other than 124.
        Game.store(new byte[100]);
        assertFalse("a record of another size is no save", (Boolean) Game.call("Store_LoadData", 0));
    }
}
