/*
 * Starts a new story, moves from the map into the stage screen (state 24) and types codes there,
 * on the map (state 23) and during play, reading the game's static fields after each one to see
 * its effect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: the cheat codes on the stage screen, on the map and in play. */
public class CheatsTest
{
    @Test
    public void stageMapAndPlayCodes() throws Exception
    {
        Game.toMainMenu();
        Game.newStory(false);
        Game.waitFor("location 1", () -> CanvasBase.Map_m_currentLevel == 1 && !CanvasBase.Map_m_newUnlockFlash);
        Game.press(Game.FIRE);
        Game.waitFor("the stages", () -> Game.state() == 24);
        Game.type('1', '9', '7', '3');
        assertTrue("the stage screen's code", CanvasBase.Level_m_cheatActivate);
        Game.press(Game.LSK);
        Game.waitFor("the map", () -> Game.state() == 23 && !CanvasBase.Map_m_newUnlockFlash);

        Game.type(Game.STAR, '1', '9', '7', '3');
        assertEquals("one more location", 3, CanvasBase.Level_m_blockedLocation);
        Game.type('1', '9', '7');
        assertEquals("an unfinished code does nothing", 3, CanvasBase.Level_m_blockedLocation);

        Game.playLocation1();
        int ballHelp = CanvasBase.BingoAI_m_ballHelp;
        Game.press('9');
        assertFalse("9 switches the ball help", ballHelp == CanvasBase.BingoAI_m_ballHelp);
        Game.type('0', '1');                                     // the first row
        Card card = CanvasBase.Level_m_playersCards[0];
        // After code 01, each of the first card's nine column cells in row 0 is either empty (-1)
        // or crossed.
        for (int c = 0; c < 9; c++)
        {
            assertTrue(card.m_number[c][0] == -1 || card.m_crossed[c][0] == 1);
        }
        // Fire dismisses the popups raised by the completed line until play (state 12) resumes, so
        // the next code is read in play.
        while (Game.state() != 12)                          // the line's popups
        {
            Game.frames(3);
            Game.press(Game.FIRE);
        }
        Game.type('0', '3');                                     // TV event 0
        Game.waitFor("the TV event", () -> Game.state() == 15);
        assertEquals(0, CanvasBase.SuddenEvents_m_Id);
    }
}
