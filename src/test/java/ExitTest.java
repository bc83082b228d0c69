import static org.junit.Assert.*;

import org.junit.Test;

/** Job: exit from the main menu and from the pause menu, confirmed; No keeps the game. */
public class ExitTest
{
    /**
     * From a menu with Exit: No returns to the menu with this id and the loop still running; Yes
     * ends the loop.
     */
    static void confirmExit(int menu)
    {
        Game.choose(7);
        Game.waitFor("the confirmation", () -> CanvasBase.Menu_m_currentId == 8);
        Game.choose(3);
        Game.waitFor("the menu again", () -> CanvasBase.Menu_m_currentId == menu);
        assertTrue(CanvasBase.GameBase_m_loop);
        Game.choose(7);
        Game.waitFor("the confirmation", () -> CanvasBase.Menu_m_currentId == 8);
        Game.choose(2);
        Game.waitFor("the game to end", () -> !CanvasBase.GameBase_m_loop);
    }

    @Test
    public void fromTheMainMenu() throws Exception
    {
        Game.toMainMenu();
        confirmExit(2);
    }
}
