import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: the ending: winning the last location plays the final scene, then More games. */
public class EndingTest
{
    /** From the main menu: a story, every location opened, the last one won, its final scene. */
    static void winTheLastLocation()
    {
        Game.newStory(false);
        Game.unlockAll();
        // After the unlock code the blocked location is 7, one past location 6, the last one
        // played here.
        assertEquals(7, CanvasBase.Level_m_blockedLocation);
        // Five steps right from location 1 land on location 6; the wait below checks it.
        for (int i = 0; i < 5; i++)
        {
            Game.press(Game.RIGHT);
        }
        Game.waitFor("location 6", () -> CanvasBase.Map_m_currentLevel == 6);
        Game.press(Game.FIRE);
        Game.waitFor("the stages", () -> Game.state() == 24);
        // Three steps right pick stage 3, checked once play starts.
        for (int i = 0; i < 3; i++)
        {
            Game.press(Game.RIGHT);
        }
        Game.press(Game.FIRE);
        Game.waitFor("play", () -> Game.state() == 12);
        assertEquals(6, CanvasBase.Level_m_currentLocation);
        assertEquals(3, CanvasBase.Level_m_currentStage);

        Game.press('0');
        Game.press('0');                                   // the in-play code that fills the card
        Game.waitFor("the bingo", () -> Game.state() == 17);
        // In the bingo and its popups, FIRE every few frames until the map is back with its final
        // scene active.
        while (Game.state() != 23 || !CanvasBase.FinalScene_m_activeScene)
        {
            Game.frames(3);
            Game.press(Game.FIRE);
        }
        assertTrue(CanvasBase.Score_m_gifts[0][6]);
        // One FIRE per page of the final scene, until the state leaves the map.
        while (Game.state() == 23)
        {
            Game.frames(5);
            Game.press(Game.FIRE);
        }
    }

    @Test
    public void lastLocationWonPlaysTheFinalScene() throws Exception
    {
        Game.toMainMenu();
        winTheLastLocation();
        Game.waitFor("More games", () -> Game.state() == 42);
    }
}
