/*
 * Plays two locations whose rounds hand out different items and uses each kind of item. Each
 * effect is checked in Level_m_activeItems, in the item list or in the next ball. use() is the
 * shared path: it makes sure a ball is out and waits for the ball and glass animations. It then
 * opens the items with #, moves the selector to the item's slot and fires. Location 6 covers luck,
 * super X, kiss and duplicate. Location 5 covers slow down, extra, pick a number and the event
 * item; the event item is used only after the round's first TV event has passed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: the items (#), each kind the round data gives, chosen and used. */
public class ItemsTest
{
    /** A new story with every location open, into play at the location's first stage. */
    private static void playLocation(int location)
    {
        Game.newStory(true);
        Game.unlockAll();
        // unlockAll has opened every location, so RIGHT steps one location at a time until the map
        // reaches the target.
        while (CanvasBase.Map_m_currentLevel < location)
        {
            Game.press(Game.RIGHT);
        }
        Game.press(Game.FIRE);
        Game.waitFor("the stages", () -> Game.state() == 24);
        Game.frames(2);
        Game.press(Game.FIRE);
        Game.waitFor("play", () -> Game.state() == 12);
    }

    /**
     * Runs a no-argument CanvasBase method by name and casts its result to Boolean. A reflective
     * failure becomes an AssertionError, because the BooleanSupplier lambdas that call this cannot
     * throw checked exceptions.
     */
    private static boolean ended(String animation)
    {
        try
        {
            return (Boolean) Game.call(animation);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /** Opens the items, moves to the item's slot and uses it. */
    private static void use(int item)
    {
        Game.waitFor("play", () -> Game.state() == 12);
        // Before any ball, one * calls the first ball. The condition keeps later uses from calling
        // an extra ball.
        if (CanvasBase.BingoAI_m_countBallsOut == 0 && !CanvasBase.Level_m_startGame)
        {
            Game.press(Game.STAR);                         // items open once a ball is out
        }
        // && binds tighter than ||, so this waits until Level_m_startGame is set or both
        // animations report ended.
        Game.waitFor("the ball and glass animations", () -> CanvasBase.Level_m_startGame
                || ended("BallsGraphics_hasAnimNewBallEnd") && ended("ItemsAI_hasAnimGlassEnd"));
        Game.press(Game.POUND);
        Game.waitFor("the items", () -> Game.state() == 14);
        // The last slot holding this item id is taken; slot stays -1 if no slot matches.
        int slot = -1;
        for (int i = 0; i < CanvasBase.Level_m_amountItemsPlayer; i++)
        {
            if (CanvasBase.Level_m_playerItems[i] == item)
            {
                slot = i;
            }
        }
        // Each press moves one slot, and the wait lets the slide stop so ItemsAI_m_currentItem is
        // read at rest.
        while (CanvasBase.ItemsAI_m_currentItem != slot)
        {
            Game.press(CanvasBase.ItemsAI_m_currentItem < slot ? Game.RIGHT : Game.LEFT);
            Game.waitFor("the slot", () -> !CanvasBase.ItemsAI_m_isMovingLeft && !CanvasBase.ItemsAI_m_isMovingRight);
        }
        Game.press(Game.FIRE);
        // Ten frames pass before the caller checks the item's effect.
        Game.frames(10);
    }


    @Test
    public void everyKindOfItem() throws Exception
    {
        Game.toMainMenu();
        playLocation(6);                                  // kiss, luck, super X, duplicate, event
        use(1);
        assertNotNull("luck", CanvasBase.Level_m_activeItems[1]);
        use(4);
        assertNotNull("super X", CanvasBase.Level_m_activeItems[4]);
        use(0);
        assertEquals("kiss: choose an opponent", 1, CanvasBase.ItemsAI_m_itemState);
        Game.press(Game.RIGHT);
        // The kiss cursor's x is 7 on the first opponent and 40 on the next.
        assertEquals("right: the next opponent", 40, CanvasBase.ItemsAI_m_posCursorX);
        Game.press(Game.LEFT);
        assertEquals("left: back to the first", 7, CanvasBase.ItemsAI_m_posCursorX);
        Game.press(Game.FIRE);
        Game.waitFor("play", () -> Game.state() == 12);
        assertNotNull("kissed", CanvasBase.Level_m_activeItems[0]);
        // Duplicate uses up its own slot and adds a copy. So the count ends where it began, and
        // the copy, item 6, sits in the last slot, items - 1.
        int items = CanvasBase.Level_m_amountItemsPlayer;
        use(7);
        assertTrue("duplicate: choose what to copy", CanvasBase.ItemsAI_m_selectDuplicate);
        Game.press(Game.FIRE);                             // the event item, the one left
        Game.waitFor("play", () -> Game.state() == 12);
        assertEquals(items, CanvasBase.Level_m_amountItemsPlayer);
        assertEquals(6, CanvasBase.Level_m_playerItems[items - 1]);
        Game.quitToMenu();

        playLocation(5);                                  // slow down, extra, pick a number, event
        use(2);
        assertNotNull("slow down", CanvasBase.Level_m_activeItems[2]);
        use(3);
        assertNotNull("extra", CanvasBase.Level_m_activeItems[3]);
        use(5);
        assertEquals("pick: choose a number", 2, CanvasBase.ItemsAI_m_itemState);
        Card card = CanvasBase.Level_m_playersCards[0];
        int[] cell = null;
        // Finds the first cell [c][0], c from 0 to 8, that holds a number other than -1 and has
        // m_out 0. cell stays null if none matches.
        for (int c = 0; c < 9 && cell == null; c++)
        {
            if (card.m_number[c][0] != -1 && card.m_out[c][0] == 0)
            {
                cell = new int[] {c, 0};
            }
        }
        // Dabbing the cell is how the pick item receives its number; picked is read from that cell
        // afterwards.
        PlayTest.dab(cell[0], cell[1]);
        Game.waitFor("play", () -> Game.state() == 12);
        byte picked = card.m_number[cell[0]][cell[1]];
        assertEquals(picked, CanvasBase.Level_m_activeItems[5].m_selectedNum);
        int balls = CanvasBase.BingoAI_m_countBallsOut;
        // * calls the next ball, which the active pick item should make the picked number.
        Game.press(Game.STAR);
        Game.waitFor("the next ball", () -> CanvasBase.BingoAI_m_countBallsOut > balls);
        assertEquals("the next ball is the number picked", picked, CanvasBase.BingoAI_m_currentBall);

        // the event item works once the round's first event has passed
        int trigger = CanvasBase.SuddenEvents_m_eventBallTrigger[0];
        // Calls balls with * while in play and closes other screens with FIRE. It stops once a
        // ball past the first trigger is out, play is back and no event is active.
        while (CanvasBase.BingoAI_m_countBallsOut <= trigger || Game.state() != 12 || CanvasBase.SuddenEvents_m_isActive)
        {
            if (Game.state() == 12)
            {
                Game.press(Game.STAR);
            }
            else
            {
                Game.frames(5);
                Game.press(Game.FIRE);
            }
        }
        // Using the event item should then bring state 15, the TV event.
        use(6);
        Game.waitFor("the TV event", () -> Game.state() == 15);
    }
}
