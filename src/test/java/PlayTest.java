/*
 * Plays a story stage through key presses. dab walks the cursor one column, then one row, at a
 * time and presses Fire; calledCell finds a called cell that is not yet dabbed. The test loop dabs
 * while cells are open, calls a ball with * when none are, and closes any other screen with Fire
 * until play leaves for one of three states. It then checks that opponents dabbed, that the stage
 * unlock follows the money goal, and that the saved story reloads with that money as the high
 * score. Cards are indexed [column][row], 9 by 3, with -1 for a blank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job: playing a stage: the cursor, dabs right and wrong, * for the next ball, line and bingo
 * money, the round's end with the save and the stage unlock.
 */
public class PlayTest
{
    /** Moves the cursor to a cell of the current card and dabs it. */
    static void dab(int column, int row)
    {
        // The position is read again after each press; from (2, 0) to (4, 1) this gives RIGHT,
        // RIGHT, DOWN, then FIRE.
        while (CanvasBase.Cursor_getColumnPos() != column)
        {
            Game.press(CanvasBase.Cursor_getColumnPos() < column ? Game.RIGHT : Game.LEFT);
        }
        while (CanvasBase.Cursor_getRowPos() != row)
        {
            Game.press(CanvasBase.Cursor_getRowPos() < row ? Game.DOWN : Game.UP);
        }
        Game.press(Game.FIRE);
    }

    /** A cell of the card that is called (out == 1) and not yet dabbed, or null. */
    static int[] calledCell(Card card)
    {
        for (int c = 0; c < 9; c++)
        {
            for (int r = 0; r < 3; r++)
            {
                // The cell must hold a number, be called and be undabbed; the scan is column by
                // column, so the leftmost such cell wins.
                if (card.m_number[c][r] != -1 && card.m_out[c][r] == 1 && card.m_crossed[c][r] == 0)
                {
                    return new int[] {c, r};
                }
            }
        }
        return null;
    }

    @Test
    public void playAStageToItsEnd() throws Exception
    {
        Game.toMainMenu();
        Game.newStory(false);
        Game.playLocation1();
        Card card = CanvasBase.Level_m_playersCards[0];

        int column = CanvasBase.Cursor_getColumnPos();
        Game.press(Game.RIGHT);
        assertEquals("the cursor moves", column + 1, CanvasBase.Cursor_getColumnPos());

        // The count is taken before * so that the wait sees a newly drawn ball.
        int balls = CanvasBase.BingoAI_m_countBallsOut;
        Game.press(Game.STAR);
        Game.waitFor("the next ball", () -> CanvasBase.BingoAI_m_countBallsOut > balls);

        // a number not called yet is a mistake
        int[] wrong = null;
        // The break leaves only the row loop; the wrong == null test stops the column loop.
        for (int c = 0; c < 9 && wrong == null; c++)
        {
            for (int r = 0; r < 3; r++)
            {
                if (card.m_number[c][r] != -1 && card.m_out[c][r] == 0)
                {
                    wrong = new int[] {c, r};
                    break;
                }
            }
        }
        dab(wrong[0], wrong[1]);
        // The mistake is counted and the cell stays undabbed.
        assertEquals(1, CanvasBase.Score_m_countMistakeDabs);
        assertEquals(0, card.m_crossed[wrong[0]][wrong[1]]);

        // play on: call balls with *, dab every called number, close the popups
        boolean dabbed = false;
        int lines = 0;
        // 23 and 24 are the states the later wait calls the map or the stages.
        while (Game.state() != 41 && Game.state() != 23 && Game.state() != 24)
        {
            int state = Game.state();
            if (state == 12)
            {
                int[] cell = calledCell(card);
                if (cell != null)
                {
                    int money = CanvasBase.Score_m_playerMoney;
                    dab(cell[0], cell[1]);
                    // Only the first dab is checked, and only while play is still showing after
                    // it, because a dab can move the game to another screen.
                    if (!dabbed && Game.state() == 12)
                    {
                        assertEquals(1, card.m_crossed[cell[0]][cell[1]]);
                        assertTrue("a dab pays", CanvasBase.Score_m_playerMoney > money);
                        dabbed = true;
                    }
                }
                else
                {
                    Game.press(Game.STAR);
                }
            }
            else
            {
                if (state == 17 && CanvasBase.BingoAI_m_isLine)
                {
                    lines++;
                }
                // Lets the screen run a few frames before Fire closes it.
                Game.frames(3);
                Game.press(Game.FIRE);
            }
        }
        assertTrue(dabbed);
        int opponentDabs = 0;
        // Each dabbed cell holds 1, so the sum counts every dab on every opponent card.
        for (Card[] cards : CanvasBase.Level_m_opponentsCards)
        {
            for (Card c : cards)
            {
                for (byte[] cells : c.m_crossed)
                {
                    for (byte crossed : cells)
                    {
                        opponentDabs += crossed;
                    }
                }
            }
        }
        assertTrue("the opponents dab too", opponentDabs > 0);
        Game.waitFor("the map or the stages", () -> Game.state() == 23 || Game.state() == 24);
        int money = CanvasBase.Score_m_playerMoney;
        // For example, with a goal of 500 and 620 money the next stage, 2, is expected to be open;
        // with 400 it stays at 1.
        boolean goal = money >= CanvasBase.Score_k_blockScoreStgsClassic[1][1];
        assertEquals("the next stage opens when the money reaches the goal", goal ? 2 : 1, CanvasBase.Level_m_blockedStage);
        // Reading the story back from storage must succeed, and location 1, stage 0 must hold the
        // round's money.
        assertTrue("the story is saved", (Boolean) Game.call("Game_LoadStoryMode"));
        assertEquals(money, CanvasBase.Score_m_highScoreStages[1][0]);
    }
}
