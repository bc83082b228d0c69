import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: the best money of each location and the total, from the record store. */
public class HighScoresTest
{
    @Test
    public void perLocationAndTotal() throws Exception
    {
        Game.toMainMenu();
        byte[] record = new byte[124];
        // From byte 7, 8 bytes per location hold a 2-byte little-endian score for each stage:
        // location l, stage s at 7 + (l - 1) * 8 + s * 2. Location 6, stage 3 is byte 53.
        record[7] = (byte) 0x90;        // location 1, stage 0: 400 = 0x190, little-endian
        record[8] = 0x01;
        record[9] = 50;                 // location 1, stage 1
        record[7 + 5 * 8 + 6] = 100;    // location 6, stage 3
        Game.store(record);
        // The record is written after start, so the scores are loaded again from it.
        Game.call("Game_LoadHiscore");
        Game.choose(25);
        Game.waitFor("the high scores", () -> Game.state() == 43);
        assertEquals(400, CanvasBase.Score_m_highScoreStages[1][0]);
        assertEquals(100, CanvasBase.Score_m_highScoreStages[6][3]);
        // The total is the sum: 400 + 50 + 100 = 550.
        assertEquals(550, Game.call("Score_totalHighScore"));
        Game.press(Game.LSK);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
    }
}
