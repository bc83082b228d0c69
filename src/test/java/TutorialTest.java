/*
 * Plays the tutorial twice: first from the tutorial question of a new story, then, after quitting
 * to the menu, from location 0 on the map. playTips drives each pass: on the tip screen it records
 * the tip and presses Fire, in play it dabs a called cell or calls a ball with *, and on any other
 * screen it presses Fire. It stops once tip 917512 has been recorded, and the test compares the
 * tips seen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job: the tutorial, its tips in order, from the tutorial question and from the map. */
public class TutorialTest
{
    /** Plays the tutorial until the line's tips, recording the tips shown. */
    private static List<Integer> playTips()
    {
        List<Integer> tips = new ArrayList<Integer>();
        Card card = null;
        // Ends only when tip 917512 has been recorded, so a tutorial that never shows it keeps the
        // loop running.
        while (!tips.contains(917512))
        {
            int state = Game.state();
            if (state == 20)
            {
                // A tip stays on screen over several passes, so it is recorded only when it
                // differs from the last one; A, A, B records [A, B].
                if (tips.isEmpty() || tips.get(tips.size() - 1) != CanvasBase.Tutorial_m_stringTutID)
                {
                    tips.add(CanvasBase.Tutorial_m_stringTutID);
                }
                // Lets the tip run a couple of frames before Fire closes it.
                Game.frames(2);
                Game.press(Game.FIRE);
            }
            else if (state == 12)
            {
                card = CanvasBase.Level_m_playersCards[0];
                int[] cell = PlayTest.calledCell(card);
                if (cell != null)
                {
                    PlayTest.dab(cell[0], cell[1]);
                }
                else
                {
                    Game.press(Game.STAR);
                }
            }
            else
            {
                Game.frames(2);
                Game.press(Game.FIRE);
            }
        }
        return tips;
    }

    @Test
    public void tipsInOrderFromTheQuestionAndTheMap() throws Exception
    {
        Game.toMainMenu();
        Game.choose(38);
        Game.waitFor("the story types", () -> CanvasBase.Menu_m_currentId == 7);
        Game.choose(28);
        Game.waitFor("the characters", () -> Game.state() == 22);
        Game.frames(2);
        Game.press(Game.FIRE);
        Game.waitFor("the tutorial question", () -> Game.state() == 25);
        // Item 2 starts the tutorial, which opens at location 0.
        Game.choose(2);
        Game.waitFor("the intro", () -> Game.state() == 11);
        assertTrue(CanvasBase.Tutorial_m_activeTut);
        assertEquals(0, CanvasBase.Level_m_currentLocation);
        assertEquals(Arrays.asList(917505, 917506, 917509, 917512), playTips());

        Game.quitToMenu();
        Game.newStory(false);
        Game.waitFor("the map", () -> !CanvasBase.Map_m_newUnlockFlash);
        // LEFT moves the map cursor to location 0, where the tutorial is played again.
        Game.press(Game.LEFT);
        Game.waitFor("location 0", () -> CanvasBase.Map_m_currentLevel == 0);
        Game.press(Game.FIRE);
        Game.waitFor("the stage", () -> Game.state() == 24);
        Game.frames(2);
        Game.press(Game.FIRE);
        Game.waitFor("the intro", () -> Game.state() == 11);
        assertTrue(CanvasBase.Tutorial_m_activeTut);
        // Only the first tip is compared: the second pass must also open with 917505.
        assertEquals(917505, (int) playTips().get(0));
    }
}
