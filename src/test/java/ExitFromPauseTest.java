import org.junit.Test;

/** Job: exit from the pause menu, confirmed; No keeps the game. */
public class ExitFromPauseTest
{
    @Test
    public void fromThePauseMenu() throws Exception
    {
        Game.toMainMenu();
        Game.freePlay();
        Game.press(Game.RSK);
        Game.waitFor("the pause menu", () -> Game.state() == 21);
        // 3 is the pause menu's id, where No must come back to.
        ExitTest.confirmExit(3);
    }
}
