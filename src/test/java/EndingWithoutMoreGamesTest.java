import org.junit.Test;

/** Job: the ending without More games goes on to the menu with the credits. */
public class EndingWithoutMoreGamesTest
{
    @Test
    public void lastLocationWonShowsTheCredits() throws Exception
    {
        // These three jad keys are given as DEL, and with them so the ending goes to the credits,
        // not More games.
        Game.toMainMenu("URL-DOND: DEL", "URL-DEHO: DEL", "URL-BRBO: DEL");
        EndingTest.winTheLastLocation();
        Game.waitFor("the credits over the menu", () -> Game.state() == 27);
        Game.press(Game.LSK);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
    }
}
