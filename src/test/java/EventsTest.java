import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: TV events in a story with events: each starts at its ball, and is won or lost by its rule. */
public class EventsTest
{
    /** Calls balls with * until the TV event of that ball starts, closing popups on the way. */
    private static void untilTheEvent(int ball)
    {
        // Stops only in state 15 once the balls out reach the trigger. In play STAR calls the next
        // ball; in any other state FIRE closes what is open.
        while (Game.state() != 15 || CanvasBase.BingoAI_m_countBallsOut < ball)
        {
            if (Game.state() == 12)
            {
                Game.press(Game.STAR);
            }
            else
            {
                Game.frames(3);
                Game.press(Game.FIRE);
            }
        }
    }

    /** Past the TV and the event's message, until the event runs. */
    private static void whileTheEventStarts()
    {
        // Only state 13 takes FIRE here; other states are waited out frame by frame.
        while (!(Game.state() == 15 && CanvasBase.SuddenEvents_m_isActive))
        {
            Game.frames(3);
            if (Game.state() == 13)
            {
                Game.press(Game.FIRE);
            }
        }
    }

    @Test
    public void eventsStartAtTheirBallsAndAreWonOrLost() throws Exception
    {
        Game.toMainMenu();
        Game.newStory(true);
        Game.unlockAll();
        Game.waitFor("location 1", () -> CanvasBase.Map_m_currentLevel == 1);
        Game.press(Game.FIRE);
        Game.waitFor("the stages", () -> Game.state() == 24);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);                              // stage 2: events at balls 16 and 41
        Game.waitFor("play", () -> Game.state() == 12);
        // triggers[0] and triggers[1] are this stage's two events, in order.
        int[] triggers = CanvasBase.SuddenEvents_m_eventBallTrigger;

        // Call Number: lost when its time runs out with nothing dabbed
        untilTheEvent(triggers[0]);
        // The loop stops at the trigger ball itself, not later.
        assertEquals(triggers[0], CanvasBase.BingoAI_m_countBallsOut);
        assertEquals(1, CanvasBase.SuddenEvents_m_Id);
        // Nothing is dabbed while this event runs, so its time runs out.
        whileTheEventStarts();
        Game.waitFor("the end of the event", () -> !CanvasBase.SuddenEvents_m_isActive);
        assertFalse("lost", CanvasBase.SuddenEvents_m_Won);

        // Super Bet: won by typing the number left lit on the card
        untilTheEvent(triggers[1]);
        assertEquals(triggers[1], CanvasBase.BingoAI_m_countBallsOut);
        assertEquals(0, CanvasBase.SuddenEvents_m_Id);
        whileTheEventStarts();
        // Typing waits until 4500 ms of game time after the event's start, so the box is up.
        Game.waitFor("the box to type in", () -> Game.state() == 15
                && CanvasBase.SuddenEvents_m_timeEventStart + 4500 < CanvasBase.GameBase_m_now);
        // The count before the win is the index the reward item should land at.
        int items = CanvasBase.Level_m_amountItemsPlayer;
        String number = String.valueOf(CanvasBase.SuddenEvents_m_number2Check);
        for (char digit : number.toCharArray())
        {
            Game.press(digit);
        }
        // One digit is sent with FIRE; two digits end the input on their own.
        if (number.length() == 1)
        {
            Game.press(Game.FIRE);
        }
        Game.waitFor("the result", () -> !CanvasBase.SuddenEvents_m_isActive);
        assertTrue("won", CanvasBase.SuddenEvents_m_Won);
        assertEquals("this event's reward is an item", 1, CanvasBase.Score_m_typeEventReward[1]);
        assertEquals(items + 1, CanvasBase.Level_m_amountItemsPlayer);
        // The reward takes the first free slot, the old item count.
        assertEquals(CanvasBase.Score_m_eventReward[1], CanvasBase.Level_m_playerItems[items]);
    }
}
