/*
 * Covers Restart and Quit from the pause menu, each through a confirmation menu, and both answers
 * to the question that the left soft key raises on the map.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: restart the stage and quit to the main menu from pause; Back from the map. */
public class RestartQuitTest
{
    /**
     * Opens the pause menu with the right soft key, picks item, waits for confirmation menu 8 and
     * takes its item 2.
     */
    private static void pauseAndChoose(int item)
    {
        Game.press(Game.RSK);
        Game.waitFor("the pause menu", () -> Game.state() == 21);
        Game.choose(item);
        Game.waitFor("the confirmation", () -> CanvasBase.Menu_m_currentId == 8);
        Game.choose(2);
    }

    @Test
    public void restartQuitAndBackFromTheMap() throws Exception
    {
        Game.toMainMenu();
        Game.newStory(false);
        // Keys are pressed only once the unlock flash has ended.
        Game.waitFor("the map", () -> !CanvasBase.Map_m_newUnlockFlash);
        Game.press(Game.LSK);
        Game.waitFor("the question", () -> Game.state() == 29 && CanvasBase.Menu_m_currentId == 6);
        // Item 3 keeps the story on the map; item 2, used later, leads back to the main menu.
        Game.choose(3);
        Game.waitFor("the map again", () -> Game.state() == 23);
        Game.playLocation1();
        Game.press(Game.STAR);
        // A ball is drawn so that the restart has a round in progress to reset.
        Game.waitFor("a ball", () -> CanvasBase.BingoAI_m_countBallsOut > 0);
        Card card = CanvasBase.Level_m_playersCards[0];

        pauseAndChoose(24);
        Game.waitFor("play again", () -> Game.state() == 12);
        // Compares references: a restart deals a new Card object, and money goes back to 0 at the
        // same location.
        assertTrue("a new card", card != CanvasBase.Level_m_playersCards[0]);
        assertEquals(0, CanvasBase.Score_m_playerMoney);
        assertEquals(1, CanvasBase.Level_m_currentLocation);

        pauseAndChoose(10);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
        Game.newStory(false);
        Game.waitFor("the map", () -> !CanvasBase.Map_m_newUnlockFlash);
        Game.press(Game.LSK);
        Game.waitFor("the question", () -> Game.state() == 29);
        Game.choose(2);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
    }
}
