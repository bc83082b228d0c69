/*
 * Drives XPlayer's login, score and rank requests against a local leaderboard server and checks
 * the error code each one leaves in getLastError. Each helper sends a request, then lets
 * Game.waitFor call the matching handle method until the last error is no longer -1, and returns
 * that code. One server is started for the whole class and closed after it, and Game.start gets
 * its URL before any test runs. Because both tests share that server, players registered in one
 * test are still known during the others.
 */
import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** XPlayer against the leaderboard stand-in: the codes and answers the Lobby states act on. */
public class XPlayerTest
{
    private static Leaderboard server;

    @BeforeClass
    public static void startGameAndServer() throws Exception
    {
        // The server must exist before Game.start, which is given its URL.
        server = new Leaderboard();
        Game.start(server.url());
    }

    @AfterClass
    public static void stopServer()
    {
        server.close();
    }

    private static XPlayer player(String name, String phone)
    {
        XPlayer x = new XPlayer(CanvasBase.GameBase_m_midlet);
        x.setUsername(name);
        x.setPhoneNumber(phone);
        return x;
    }

    private static int login(XPlayer x)
    {
        x.sendLogin(null);
        // Each poll calls handleLogin again; a code other than -1 means the reply has been
        // handled.
        Game.waitFor("the login reply", () -> { x.handleLogin(); return x.getLastError() != -1; });
        return x.getLastError();
    }

    private static int rank(XPlayer x)
    {
        x.sendRankGet(0, 50, 1, 0);
        Game.waitFor("the rank reply", () -> { x.handleRankGet(); return x.getLastError() != -1; });
        return x.getLastError();
    }

    private static int score(XPlayer x, int score)
    {
        x.sendHighscore(score, 0, 1);
        Game.waitFor("the score reply", () -> { x.handleHighscore(); return x.getLastError() != -1; });
        return x.getLastError();
    }

    @Test
    public void registerLoginTakenNameScoresAndRanks()
    {
        XPlayer fresh = player("", "");
        // An empty name and phone give code 2.
        assertEquals("not registered", 2, login(fresh));

        XPlayer ann = player("ANNA", "11111111111");
        assertEquals(0, login(ann));
        assertEquals("ANNA", ann.username);
        // This instance has no name or phone set, so its 0 depends on what ann's login left
        // behind.
        assertEquals("a returning player logs in with what was kept", 0, login(new XPlayer(CanvasBase.GameBase_m_midlet)));

        XPlayer other = player("ANNA", "22222222222");
        // Same name with a different phone gives 5, and the player's username becomes the server's
        // proposal, so the retry succeeds.
        assertEquals("taken", 5, login(other));
        assertEquals("ANNA1", other.username);
        assertEquals(0, login(other));

        assertEquals(0, score(ann, 700));
        // The lower 300 doesn't replace 700, so ann's best stays 700 while other's 900 ranks first
        // and ann second of two.
        assertEquals(0, score(ann, 300));
        assertEquals(0, score(other, 900));
        assertEquals(0, rank(ann));
        assertEquals(2, ann.getLeaderboardSize());
        assertEquals("ANNA1", ann.getLeaderboardEntryPlayerName(0));
        assertEquals(900, ann.getLeaderboardEntryPlayerScore(0));
        assertEquals(2, ann.getLeaderboardEntryPlayerPosition(1));
        assertEquals(2, ann.currentPlayerLeaderboardPosition);
        assertEquals("the better score is kept", 700, ann.currentPlayerLeaderboardScore);
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception
    {
        int port;
        // Port 0 picks a free port, which is released when the socket closes, so the login below
        // finds nothing listening there.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        XPlayer x = player("ANNA", "11111111111");
        // m_url is set through reflection so only this player is pointed at the dead port.
        java.lang.reflect.Field url = XPlayer.class.getDeclaredField("m_url");
        url.setAccessible(true);
        url.set(x, "http://127.0.0.1:" + port + "/");
        assertEquals(1, login(x));
        // The login has already finished, so cancel has no request to stop and the code 1 remains.
        x.cancel();
        assertEquals("cancel when idle changes nothing", 1, x.getLastError());
    }
}
