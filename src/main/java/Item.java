public final class Item
{
    public byte  m_myId;
    public byte  m_selectedNum;
    int   m_timeActive;
    long  m_timeStart;
    public byte m_item2Opp;

    public Item(int i, int j) {
        m_myId = (byte)i;
        itemStartTime(i);
        if(i == 0)
            m_item2Opp = (byte)j;

        if(i == 5)
            m_selectedNum = (byte)j;
    }

    public Item(int i) {
        m_myId = (byte)i;
        itemStartTime(i);
    }

    public final boolean updateItems() {
        if(m_timeActive == -1) {
            return false;
        } else {
            
            // Expiry uses the millisecond durations set in itemStartTime; items with -1 never
            // expire.
            if(m_timeStart + m_timeActive < CanvasBase.Timer_m_time) {
                if(m_myId == 0) {
                    CanvasBase.ItemsAI_sameItemActiveKiss();
                } else {
                    CanvasBase.ItemsAI_sameItemActive(m_myId, false);
                }
                // Keeps the selected index inside the list after an item was removed from the end.
                if(CanvasBase.ItemsAI_m_currentItem == CanvasBase.Level_m_amountItemsPlayer)
                    if(CanvasBase.ItemsAI_m_currentItem > 0)
                        CanvasBase.ItemsAI_m_currentItem--;
                return true;
            }
        }
        return false;
    }

    public final boolean updateItemsKiss(int i) {
        if(m_timeActive == -1) {
            return false;
        } else {
            
            if(m_timeStart + m_timeActive < CanvasBase.Timer_m_time) {

                    removeItemKissFromBox(i);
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
     * Seconds that match itemStartTime's milliseconds, e.g. id 2 lasts 70 s here and 70000 ms
     * there.
     */
    public final int getTotalTime() {
        int i = 0;
        switch(m_myId) {
        default:
            break;

        case 0:
        case 1:
            i = 30;
            break;

        case 4:
        case 3:
            i = 50;
            break;

        case 2:
            i = 70;
            break;
        }
        return i;
    }

    public final int getTime() {
        return (int)(CanvasBase.Timer_m_time - m_timeStart);
    }

    /**
     * Ids 0 to 4 are timed; every other id gets -1, meaning no time limit.
     */
    private void itemStartTime(int i) {
        switch(i) {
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

    public final boolean checkKiss(int i) {
        if(i == m_item2Opp) {
            
            // A matching target succeeds about three times in four.
            if(CanvasBase.Utils_bet0And100() < 75)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public final boolean haveKiss(int i) {
        if(i == m_item2Opp)
            return true;
        else
            return false;
    }

    public static boolean checkLuck(Card acard[]) {
        boolean flag = true;
        boolean flag1 = false;
        // About three times in four the next ball is forced to one on the player's cards;
        // otherwise false is returned and nothing is drawn.
        if(CanvasBase.Utils_bet0And100() < 75)
        {
            // draw balls until one matches a number on the player's cards
            do
            {
                if(flag1)
                    break;
                // Only balls not yet drawn are tried; the loop repeats until a match, returning
                // false once every card is complete.
                byte byte0 = (byte)CanvasBase.Utils_NextRandom(0, CanvasBase.BingoAI_m_ballsTotal);
                if(!CanvasBase.BingoAI_m_ballsSphere[byte0])
                {
                    byte byte1;
                    byte1 = (byte)(byte0 + 1);
                    // Ball value divided by 10 gives its column, with the top value mapped into
                    // the last column, e.g. ball 90 goes to column 8.
                    int i = Math.abs(byte1 / 10);
                    if(i == CanvasBase.BingoAI_m_columns)
                        i--;
                    int j = 0;
                    for(int k = 0; k < acard.length; k++)
                    {
                        if(Card.cardComplete(acard[k], false))
                        {
                            j++;
                            if(j == acard.length)
                                return false;
                        }
                        for(int l = 0; l < CanvasBase.BingoAI_m_rows; l++)
                            if(!CanvasBase.BingoAI_isFreeSpace(acard[k], i, l) && acard[k].m_number[i][l] == byte1)
                            {
                                CanvasBase.BingoAI_m_ballsSphere[byte1-1] = true;
                                CanvasBase.BingoAI_m_currentBall = byte1;
                                flag1 = true;
                            }

                    }

                }
            } while(true);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public static void removeItemFromBox(int i) {
        CanvasBase.Level_m_playerItems[i] = -1;
        CanvasBase.ItemsAI_m_timerItem[i] = -1;
        CanvasBase.Level_m_amountItemsPlayer--;
        // Shifts later entries left over the removed slot so the list stays packed.
        for(int j = i; j < CanvasBase.Level_m_amountItemsPlayer; j++)
        {
            CanvasBase.Level_m_playerItems[j] = CanvasBase.Level_m_playerItems[j+1];
            CanvasBase.ItemsAI_m_timerItem[j] = CanvasBase.ItemsAI_m_timerItem[j+1];
        }

        // An active kiss item indexed after the removed slot moves down by one to keep pointing at
        // the same item.
        if(CanvasBase.Level_m_activeItemsKiss[0]!=null && i < CanvasBase.Level_m_currentItemKiss[0])
            CanvasBase.Level_m_currentItemKiss[0]--;

    }

    public static void removeItemKissFromBox(int i) {
        int j = CanvasBase.Level_m_currentItemKiss[i];
        CanvasBase.Level_m_playerItems[j] = -1;
        CanvasBase.ItemsAI_m_timerItem[j] = -1;
        CanvasBase.Level_m_amountItemsPlayer--;
        for(int k = j; k < CanvasBase.Level_m_amountItemsPlayer; k++)
        {
            CanvasBase.Level_m_playerItems[k] = CanvasBase.Level_m_playerItems[k+1];
            CanvasBase.ItemsAI_m_timerItem[k] = CanvasBase.ItemsAI_m_timerItem[k+1];
        }

        if(CanvasBase.Level_m_activeItemsKiss[0]!=null && j < CanvasBase.Level_m_currentItemKiss[0])
            CanvasBase.Level_m_currentItemKiss[0]--;

        if(CanvasBase.Level_m_activeItemsKiss[0]!=null && j < CanvasBase.Level_m_currentItemKiss[0])
            CanvasBase.Level_m_currentItemKiss[0]--;

        
    }

    /**
     * Grows both arrays by one, copying old entries; the new item starts with timer -1.
     */
    public static void newItem(int byteItem) {
        int j = CanvasBase.Level_m_amountItemsPlayer + 1;
        int ai[] = new int[j];
        int ai1[] = new int[j];
        for(int k = 0; k < CanvasBase.Level_m_amountItemsPlayer; k++)
        {
            ai[k] = CanvasBase.Level_m_playerItems[k];
            ai1[k] = CanvasBase.ItemsAI_m_timerItem[k];
        }

        ai[CanvasBase.Level_m_amountItemsPlayer] = byteItem;
        ai1[CanvasBase.Level_m_amountItemsPlayer] = -1;
        CanvasBase.Level_m_amountItemsPlayer++;
        CanvasBase.Level_m_playerItems = ai;
        CanvasBase.ItemsAI_m_timerItem = ai1;

    }
}
