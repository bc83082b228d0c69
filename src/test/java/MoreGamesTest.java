import static org.junit.Assert.*;

import org.junit.Test;

/** Job: More games, its pages, moving between them, Back to the menu. */
public class MoreGamesTest
{
    @Test
    public void pagesAndBack() throws Exception
    {
        Game.toMainMenu();
        Game.choose(11);
        Game.waitFor("the pages", () -> Game.state() == 42 && IGP.CurrentState == 1);
        assertEquals(3, IGP.ValidPages);
        int page = IGP.CurrentPageIdx;
        Game.press(Game.RIGHT);
        // Pages wrap: with 3 pages, RIGHT from page 2 goes to page 0.
        Game.waitFor("the next page", () -> IGP.CurrentPageIdx == (page + 1) % 3);
        Game.press(Game.LEFT);
        Game.waitFor("the page before", () -> IGP.CurrentPageIdx == page);
        Game.press(Game.RIGHT);                            // while the left arrow is still lit
        // Checked with no wait: the page has already moved when the press returns.
        assertEquals("the next page again", (page + 1) % 3, IGP.CurrentPageIdx);
        Game.press(Game.LSK);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
    }
}
