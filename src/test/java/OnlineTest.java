import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: the online leaderboard, from the main menu, against the stand-in. */
public class OnlineTest
{
    @Test
    public void networkErrorRegisterTakenNameScoreAndLeaderboard() throws Exception
    {
        // The port is chosen now but nothing listens yet, so the first attempt must fail with a
        // network error.
        int port = Leaderboard.freePort();
        Game.toMainMenu(Leaderboard.url(port));
        // 124 bytes, the same size RulesTest requires of the saved record.
        byte[] record = new byte[124];
        record[7] = 100;                // location 1, stage 0: 100
        record[79] = 1;                 // the high score changed since it was last sent
        Game.store(record);
        Game.call("Game_LoadHiscore");

        // the server is down: a network error page, Retry, then OK to the menu
        Game.choose(12);
        Game.waitFor("the network error", () -> Game.state() == 36);
        // Lets the error page settle before the key press.
        Game.frames(60);
        // LSK on the error page is Retry, which leads to state 31 and then back to the error.
        Game.press(Game.LSK);
        Game.waitFor("the retry", () -> Game.state() == 31);
        Game.waitFor("the network error", () -> Game.state() == 36);
        Game.frames(60);                                   // past the automatic retry
        Game.press(Game.FIRE);
        Game.waitFor("the main menu", () -> Game.state() == 7);

        try (Leaderboard server = new Leaderboard(port))
        {
            // Registers ADGJ and a score of 900 first, so the name is taken and another player
            // ranks above the player.
            server.get("LOGIN,ADGJ,99999999999");
            server.get("SCORE,ADGJ,99999999999,900");
            Game.choose(12);
            Game.waitFor("the question to register", () -> Game.state() == 32);
            Game.press(Game.FIRE);
            Game.waitFor("registration", () -> Game.state() == 33);
            Game.type('2', '3', '4', '5');                       // A D G J, each key's first letter
            Game.press(Game.FIRE);
            // The phone number, 11 digits like the one registered above.
            Game.type('5', '5', '5', '1', '2', '3', '4', '5', '6', '7', '8');
            Game.press(Game.FIRE);
            Game.waitFor("the name taken", () -> Game.state() == 34);
            assertEquals("ADGJ1", CanvasBase.Lobby__LBsrvName);
            Game.press(Game.DOWN);                           // a new name instead
            Game.type('2', Game.LSK, '2');                   // A, erased, and A again at once
            // The erase cleared the first A, so only the second one is left: index 1.
            assertEquals(1, CanvasBase.Lobby__LBindexUN);
            assertEquals('A', CanvasBase.Lobby__LBusername[0]);
            Game.press(Game.DOWN);                           // back to the proposal
            Game.press(Game.FIRE);                           // take the proposal
            Game.waitFor("the welcome", () -> Game.state() == 35);
            assertEquals("ADGJ1", CanvasBase.Lobby__LBuser);
            Game.press(Game.FIRE);
            Game.waitFor("the question to send the score", () -> Game.state() == 39);
            Game.press(Game.FIRE);
            Game.waitFor("the score sent", () -> Game.state() == 40 && CanvasBase.Lobby__gameSubState == 4);
            assertEquals("sent: no longer changed", 0, CanvasBase.Score_m_highScoreModified);
            Game.press(Game.FIRE);
            Game.waitFor("the leaderboard", () -> Game.state() == 38);
            assertEquals(2, CanvasBase.Lobby__numNames);
            assertEquals("ADGJ", CanvasBase.Lobby__interactiv.getLeaderboardEntryPlayerName(0));
            // 900 beats the player's 100, so the player ranks 2nd of 2.
            assertEquals("the player's rank", 2, CanvasBase.Lobby__myRank);
            // The 100 stored in record[7] above.
            assertEquals(100, CanvasBase.Lobby__myScore);
            Game.press(Game.LSK);
            Game.waitFor("the main menu", () -> Game.state() == 7);
        }
    }
}
