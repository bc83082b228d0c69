/**
 * Represents one power-up the player holds; its id fixes its lifetime. Ids 0 and 1 last 30000, ids
 * 3 and 4 last 50000 and id 2 lasts 70000 units of Timer_m_time, and any other id never expires.
 * activeItem stamps the start, then updateItems or updateItemsKiss report expiry and hand cleanup
 * to ItemsAI or the box helpers. The static methods manage the item box (the parallel
 * Level_m_playerItems and ItemsAI_m_timerItem arrays, counted by Level_m_amountItemsPlayer) and
 * checkLuck, which forces a drawn ball to match the player's cards.
 */
public final class Item
{
    public byte  m_myId;
    /**
     * Set only for id 5, from the constructor's target.
     */
    public byte  m_selectedNum;
    /**
     * Lifetime in Timer_m_time units, or -1 for an item that never expires.
     */
    int   m_timeActive;
    /**
     * Stays 0 until activeItem runs.
     */
    long  m_timeStart;
    /**
     * Opponent the item targets; set only for id 0 and compared in checkKiss and haveKiss.
     */
    public byte m_item2Opp;

    public Item(int id, int target) {
        m_myId = (byte)id;
        itemStartTime(id);
        if(id == 0)
            m_item2Opp = (byte)target;

        if(id == 5)
            m_selectedNum = (byte)target;
    }

    public Item(int id) {
        m_myId = (byte)id;
        itemStartTime(id);
    }

    /**
     * An item has expired when start plus lifetime is strictly below the current time. Id 0 then
     * goes through the kiss handler and every other id through sameItemActive.
     */
    public final boolean updateItems() {
        if(m_timeActive == -1) {
            return false;
        } else {
            
            if(m_timeStart + m_timeActive < CanvasBase.Timer_m_time) {
                if(m_myId == 0) {
                    CanvasBase.ItemsAI_sameItemActiveKiss();
                } else {
                    CanvasBase.ItemsAI_sameItemActive(m_myId, false);
                }
                // If the selected item index now equals the item count, it is pulled back by one
                // unless it is already 0.
                if(CanvasBase.ItemsAI_m_currentItem == CanvasBase.Level_m_amountItemsPlayer)
                    if(CanvasBase.ItemsAI_m_currentItem > 0)
                        CanvasBase.ItemsAI_m_currentItem--;
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same expiry test as updateItems, but removes the kiss item whose box slot is
     * recorded for the given kiss index.
     */
    public final boolean updateItemsKiss(int kiss) {
        if(m_timeActive == -1) {
            return false;
        } else {
            
            if(m_timeStart + m_timeActive < CanvasBase.Timer_m_time) {

                    removeItemKissFromBox(kiss);
                    if(CanvasBase.ItemsAI_m_currentItem == CanvasBase.Level_m_amountItemsPlayer )
                        if(CanvasBase.ItemsAI_m_currentItem > 0)
                            CanvasBase.ItemsAI_m_currentItem--;
                return true;
            }
        }
        return false;
    }

    public final void activeItem() {
        m_timeStart = CanvasBase.Timer_m_time;
    }

    /**
     * Returns the lifetimes from itemStartTime in units a thousand times larger: 30 for ids 0 and
     * 1, and 0 for ids with no limit.
     */
    public final int getTotalTime() {
        int seconds = 0;
        switch(m_myId) {
        default:
            break;

        case 0:
        case 1:
            seconds = 30;
            break;

        case 4:
        case 3:
            seconds = 50;
            break;

        case 2:
            seconds = 70;
            break;
        }
        return seconds;
    }

    /**
     * Elapsed Timer_m_time since activeItem, truncated to int.
     */
    public final int getTime() {
        return (int)(CanvasBase.Timer_m_time - m_timeStart);
    }

    private void itemStartTime(int id) {
        switch(id) {
        default:
            m_timeActive = -1;
            break;

        case 0:
        case 1:
            m_timeActive = 30000;
            break;

        case 4:
        case 3:
            m_timeActive = 50000;
            break;

        case 2:
            m_timeActive = 70000;
            break;
        }
    }

    /**
     * Even for the targeted opponent the result is true only when Utils_bet0And100 returns below
     * 75; haveKiss is the same test without the roll.
     */
    public final boolean checkKiss(int opponent) {
        if(opponent == m_item2Opp) {
            
            if(CanvasBase.Utils_bet0And100() < 75)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public final boolean haveKiss(int opponent) {
        if(opponent == m_item2Opp)
            return true;
        else
            return false;
    }

    /**
     * Returns true when the roll is below 75 and a ball is forced, and false when the roll fails
     * or every card is already complete.
     */
    public static boolean checkLuck(Card cards[]) {
        boolean forced = true;
        boolean found = false;
        if(CanvasBase.Utils_bet0And100() < 75)
        {
            // draw balls until one matches a number on the player's cards
            do
            {
                if(found)
                    break;
                // An index already marked in BingoAI_m_ballsSphere is skipped and the loop draws
                // again.
                byte index = (byte)CanvasBase.Utils_NextRandom(0, CanvasBase.BingoAI_m_ballsTotal);
                if(!CanvasBase.BingoAI_m_ballsSphere[index])
                {
                    byte ball;
                    ball = (byte)(index + 1);
                    // Ball numbers map to columns by tens, and a value that lands one past the
                    // last column is folded back: with 9 columns, ball 90 gives 9 and becomes 8.
                    int column = Math.abs(ball / 10);
                    if(column == CanvasBase.BingoAI_m_columns)
                        column--;
                    int completeCards = 0;
                    for(int c = 0; c < cards.length; c++)
                    {
                        // Returning false once all cards are complete ends the loop when no card
                        // can still take a ball.
                        if(Card.cardComplete(cards[c], false))
                        {
                            completeCards++;
                            if(completeCards == cards.length)
                                return false;
                        }
                        for(int row = 0; row < CanvasBase.BingoAI_m_rows; row++)
                            if(!CanvasBase.BingoAI_isFreeSpace(cards[c], column, row) && cards[c].m_number[column][row] == ball)
                            {
                                // A match marks the ball as drawn and makes it the current ball;
                                // the remaining cards are still scanned in the same draw.
                                CanvasBase.BingoAI_m_ballsSphere[ball-1] = true;
                                CanvasBase.BingoAI_m_currentBall = ball;
                                found = true;
                            }

                    }

                }
            } while(true);
            forced = true;
        } else
        {
            forced = false;
        }
        return forced;
    }

    /**
     * Shifts the later entries left, keeping both arrays at their length: removing slot 1 of three
     * moves entry 2 into slot 1 and leaves the count at 2.
     */
    public static void removeItemFromBox(int slot) {
        CanvasBase.Level_m_playerItems[slot] = -1;
        CanvasBase.ItemsAI_m_timerItem[slot] = -1;
        CanvasBase.Level_m_amountItemsPlayer--;
        for(int j = slot; j < CanvasBase.Level_m_amountItemsPlayer; j++)
        {
            CanvasBase.Level_m_playerItems[j] = CanvasBase.Level_m_playerItems[j+1];
            CanvasBase.ItemsAI_m_timerItem[j] = CanvasBase.ItemsAI_m_timerItem[j+1];
        }

        // A kiss item stored after the removed slot moves down one, so its recorded slot index is
        // decremented to match.
        if(CanvasBase.Level_m_activeItemsKiss[0]!=null && slot < CanvasBase.Level_m_currentItemKiss[0])
            CanvasBase.Level_m_currentItemKiss[0]--;

    }

    /**
     * Performs the same removal as removeItemFromBox, taking the slot from
     * Level_m_currentItemKiss[kiss].
     */
    public static void removeItemKissFromBox(int kiss) {
        int slot = CanvasBase.Level_m_currentItemKiss[kiss];
        CanvasBase.Level_m_playerItems[slot] = -1;
        CanvasBase.ItemsAI_m_timerItem[slot] = -1;
        CanvasBase.Level_m_amountItemsPlayer--;
        for(int k = slot; k < CanvasBase.Level_m_amountItemsPlayer; k++)
        {
            CanvasBase.Level_m_playerItems[k] = CanvasBase.Level_m_playerItems[k+1];
            CanvasBase.ItemsAI_m_timerItem[k] = CanvasBase.ItemsAI_m_timerItem[k+1];
        }

        if(CanvasBase.Level_m_activeItemsKiss[0]!=null && slot < CanvasBase.Level_m_currentItemKiss[0])
            CanvasBase.Level_m_currentItemKiss[0]--;

        if(CanvasBase.Level_m_activeItemsKiss[0]!=null && slot < CanvasBase.Level_m_currentItemKiss[0])
            CanvasBase.Level_m_currentItemKiss[0]--;

        
    }

    /**
     * Allocates arrays one longer than the current count, copies the held items and timers, and
     * appends the new item with timer -1. Entries past the old count in the old arrays are not
     * copied.
     */
    public static void newItem(int byteItem) {
        int size = CanvasBase.Level_m_amountItemsPlayer + 1;
        int items[] = new int[size];
        int timers[] = new int[size];
        for(int k = 0; k < CanvasBase.Level_m_amountItemsPlayer; k++)
        {
            items[k] = CanvasBase.Level_m_playerItems[k];
            timers[k] = CanvasBase.ItemsAI_m_timerItem[k];
        }

        items[CanvasBase.Level_m_amountItemsPlayer] = byteItem;
        timers[CanvasBase.Level_m_amountItemsPlayer] = -1;
        CanvasBase.Level_m_amountItemsPlayer++;
        CanvasBase.Level_m_playerItems = items;
        CanvasBase.ItemsAI_m_timerItem = timers;

    }
}
