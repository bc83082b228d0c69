/*
 * Runs free play twice in random mode, once with TV events on and once off, then once in custom
 * mode with chosen settings, and checks the Level and SuddenEvents fields once play starts. Every
 * step goes through Game.choose, which fails if the current menu lacks the string id. Each random
 * pass ends with Game.quitToMenu, so the next pass and the custom part start again from the main
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs: free play, random with TV events on and off, and custom with the settings chosen. */
public class FreePlayTest
{
    @Test
    public void randomThenCustom() throws Exception
    {
        Game.toMainMenu();
        for (boolean events : new boolean[] {true, false})
        {
            Game.choose(37);
            Game.waitFor("free play", () -> CanvasBase.Menu_m_currentId == 5);
            Game.choose(29);
            Game.waitFor("random", () -> CanvasBase.Menu_m_currentId == 12);
            // Choosing item 40 is taken to flip Level_m_suddenEvents, so it is chosen only when
            // the flag differs from this pass. The assert after play starts confirms the flip.
            if (CanvasBase.Level_m_suddenEvents != events)
            {
                Game.choose(40);
            }
            Game.choose(39);
            Game.waitFor("play", () -> Game.state() == 12);
            assertTrue(CanvasBase.Level_m_freePlay && CanvasBase.Level_m_randomMode);
            assertEquals(events, CanvasBase.Level_m_suddenEvents);
            if (events)
            {
                // With events on, the first trigger ball of a random game is expected to be 25.
                assertEquals(25, CanvasBase.SuddenEvents_m_eventBallTrigger[0]);
            }
            // Leaves through pause with Yes, back to main menu 2, where item 37 can be chosen
            // again.
            Game.quitToMenu();
        }

        Game.choose(37);
        Game.waitFor("free play", () -> CanvasBase.Menu_m_currentId == 5);
        Game.choose(30);
        Game.waitFor("custom", () -> CanvasBase.Menu_m_currentId == 13);
        Game.choose(52);                                   // difficulty 1
        Game.choose(49);                                   // 2 cards
        Game.choose(50);                                   // 2 opponents
        Game.choose(51);
        Game.choose(51);
        Game.choose(51);                                   // 3 items
        Game.choose(40);
        Game.choose(40);                                   // 2 TV events
        // Difficulty is read from Level while still in the custom menu, before play starts.
        assertEquals(1, CanvasBase.Level_m_difficulty);
        Game.choose(39);
        Game.waitFor("play", () -> Game.state() == 12);
        assertFalse(CanvasBase.Level_m_randomMode);
        assertEquals(2, CanvasBase.Level_m_amountCardsPlayer);
        assertEquals(2, CanvasBase.Level_m_amountOpponents);
        // Two cards per opponent are expected, the same count as the two cards chosen for the
        // player.
        assertEquals(2, CanvasBase.Level_m_cardsPerOpponents);
        assertEquals(3, CanvasBase.Level_m_amountItemsPlayer);
        assertTrue(CanvasBase.Level_m_suddenEvents);
        // Two TV events chosen give one trigger ball each, so the trigger array has length 2.
        assertEquals(2, CanvasBase.SuddenEvents_m_eventBallTrigger.length);
    }
}
