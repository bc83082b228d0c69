import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: the start, from the sound prompt through the splash to the main menu. */
public class StartTest
{
    @Test
    public void soundPromptSplashAndMainMenu() throws Exception
    {
        Game.start();
        // Index 1 is the second item, No.
        assertEquals("the sound prompt defaults to No", 1, CanvasBase.Menu_m_currentIndex);
        // Item 2 turns sound and music on.
        Game.choose(2);
        Game.waitFor("the splash", () -> Game.state() == 6);
        assertTrue(CanvasBase.Sound_m_soundEnabled);
        assertTrue(CanvasBase.Sound_m_musicEnabled);
        // The splash takes FIRE only after a few frames.
        Game.frames(3);
        Game.press(Game.FIRE);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
        // no save: no Continue; XPlayerURL: Online; IGP pages: More games
        assertEquals("38,37,13,12,25,11,26,35,36,7", Game.items());
    }
}
