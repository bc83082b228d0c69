/*
 * Reads three help topics from the main menu's help menu, then one again from the pause menu of a
 * free play game. For each topic it checks the page count and that paging wraps both ways.
 * readTopic leaves with LSK, and the caller waits for the menu that help was opened from.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job: the three help topics and their pages, back to where help was opened. */
public class HelpTest
{
    private static void readTopic(int item, int pages)
    {
        Game.choose(item);
        Game.waitFor("help page", () -> Game.state() == 26);
        assertEquals(pages, CanvasBase.Help_m_lastPage);
        for (int page = 1; page <= pages; page++)
        {
            Game.press(Game.RIGHT);
            // Starting on page 0, the current page after each press is page % pages. With 4 pages
            // the presses give 1, 2, 3, then 0.
            assertEquals(page % pages, CanvasBase.Help_m_currentHelpPage);
        }
        Game.press(Game.LEFT);
        // From page 0, LEFT wraps to the last page, for example 3 for a 4-page topic.
        assertEquals("paging wraps", pages - 1, CanvasBase.Help_m_currentHelpPage);
        Game.press(Game.LSK);
    }

    @Test
    public void topicsFromTheMainMenuAndFromPause() throws Exception
    {
        Game.toMainMenu();
        Game.choose(35);
        Game.waitFor("the help menu", () -> CanvasBase.Menu_m_currentId == 11);
        int[] items = {327680, 327681, 327682};
        int[] pages = {4, 8, 6};
        for (int i = 0; i < 3; i++)
        {
            readTopic(items[i], pages[i]);
            Game.waitFor("the help menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 11);
        }
        // Back to the main menu, where Game.freePlay must start.
        Game.back();
        Game.freePlay();
        Game.press(Game.RSK);
        Game.waitFor("the pause menu", () -> Game.state() == 21);
        Game.choose(35);
        Game.waitFor("the help menu", () -> CanvasBase.Menu_m_currentId == 11);
        readTopic(327681, 8);
        // Leaving from pause returns to help menu 11 in pause state 21, not main menu state 7.
        Game.waitFor("the pause help menu", () -> Game.state() == 21 && CanvasBase.Menu_m_currentId == 11);
    }
}
