/*
 * Enters the About screen (state 27) from the main menu through item 36. It checks that the
 * credits hold the version from the supplied app property, are wrapped into more than five lines
 * and scroll over five frames, and that the left soft key returns to menu state 7.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job: the credits scroll with the version in them; Back returns to the menu. */
public class AboutTest
{
    @Test
    public void creditsScrollAndBack() throws Exception
    {
        Game.toMainMenu("MIDlet-Version: 2.3.4");
        Game.choose(36);
        Game.waitFor("the credits", () -> Game.state() == 27);
        assertTrue(CanvasBase.About_m_aboutString, CanvasBase.About_m_aboutString.contains("Version 2.3.4"));
        assertTrue("wrapped into lines", CanvasBase.About_m_aboutSizes[0] > 5);
        int position = CanvasBase.About_m_aboutTextPosition;
        Game.frames(5);
        assertTrue("scrolls", CanvasBase.About_m_aboutTextPosition > position);
        Game.press(Game.LSK);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
    }
}
