import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CanvasBase extends Canvas implements Runnable, CommandListener {

    // Screen canvas B-Buffer
    static Graphics GameBase_m_BBg;
    static Image GameBase_m_imageBufferCards;

    // Bingo AI
    static int BingoAI_m_countBallsOut, BingoAI_m_ballHelp;
    // Chars
    public static final boolean[] ChooseChar_k_isCharAGirl;

    // Vars related to Game
    static boolean Game_m_rePaintAll;
    // Background sprite
    static ASprite Imgs_m_spriteBackground;

    //Item use in AI
    public static int ItemsAI_m_posCursorX;
    static byte[] ItemsAI_m_animDataItemsSel;
    /**
     * ID of the item activated from each slot, -1 when none
     */
    public static int[] ItemsAI_m_timerItem;
    /**
     * State of player when using item DAUBER or choosing opponent when using
     * item Kiss
     */
    public static int ItemsAI_m_itemState;
    /**
     * Refer items in the class Level
     */
    public static int ItemsAI_m_idItem;
    public static int ItemsAI_m_currentItem;
    static int ItemsAI_m_frame;
    static boolean ItemsAI_m_isMovingLeft;
    static boolean ItemsAI_m_isMovingRight;
    static boolean ItemsAI_m_selectDuplicate;
    // End of item use in AI

    // Keys
    static int Keys_m_keysPressed, Keys_m_keysDown, Keys_m_keysReleased;
    static int Keys_m_ticksElapsedSinceLastKeyPress, Keys_m_tickRepeatKey;

    // Vars related to Level
    /**
     * ID of player's avatar
     */
    public static int Level_m_playersFace;
    public static Card[] Level_m_playersCards;
    public static int[] Level_m_playerItems;
    public static Item[] Level_m_activeItems;
    public static Item[] Level_m_activeItemsKiss;
    public static int[] Level_m_currentItemKiss;
    public static Card[][] Level_m_opponentsCards;
    /**
     * Index of the player's card in use
     */
    public static int Level_m_currentCardNumber;

    public static boolean Level_m_freePlay;
    public static int Level_m_currentMusic;
    public static boolean Level_m_randomMode;
    public static boolean Level_m_suddenEvents;

    public static int Level_m_difficulty;
    // custom mode
    public static int Level_m_cardsCustom;
    public static int Level_m_oppCustom;
    public static int Level_m_itemsCustom;
    public static int Level_m_suddenEventsCustom;
    // Round setup
    public static int Level_m_amountCardsPlayer;
    public static int Level_m_amountItemsPlayer;
    public static int Level_m_amountOpponents;
    public static int Level_m_cardsPerOpponents;
    // Delay between balls in milliseconds
    public static int Level_m_millSecPerBalls;
    public static int Level_m_currentLocation;
    public static int Level_m_currentStage;
    public static boolean Level_m_isGirl;
    public static int Opponents_m_missChancePer;
    public static int Opponents_m_delayDab;
    public static boolean Popup_m_typeWithReturn2State;
    public static int Popup_m_oldState;
    public static int Popup_m_currentMsg;
    public static int Score_m_bingoReward;
    public static int Score_m_dabReward;
    public static int Score_m_lineReward;
    public static int Score_m_line2Reward;
    public static int[] Score_m_typeEventReward;
    public static int[] Score_m_eventReward;

    // Sudden Event

    /**
     * ID of the current sudden event
     */
    public static int SuddenEvents_m_Id;
    public static boolean SuddenEvents_m_Won;
    public static int[] SuddenEvents_m_eventBallTrigger;
    public static int[] SuddenEvents_m_eventTypes;
    public static int SuddenEvents_m_currentEvent;
    public static boolean SuddenEvents_m_isActive;
    /**
     * flag check active auto sudden event type 2
     */
    public static boolean SuddenEvents_m_isActiveAuto;
    /**
     * flag check item where sudden event type 2 start */
    public static boolean SuddenEvents_m_event2Start;
    public static boolean SuddenEvents_m_noMoreEvents;
    public static boolean[][] SuddenEvents_m_playerJackpot;
    public static int[] SuddenEvents_k_stringsEvents;
    // End sudden Event

    // Tutorial
    public static boolean Tutorial_m_tutorialPassed;
    public static boolean Tutorial_m_activeTut;
    public static byte[] Tutorial_m_animDataTips;
    public static byte[] Tutorial_m_animDataTipsArrow;

    public static int TvScreen_m_TvStringEvent;

    /**
     * Handles input while the item bar is open, driven by ItemsAI_m_itemState: 0 picks a slot, 1
     * picks an opponent to kiss, 2 picks a number on the card. While the push animation (anim 3)
     * plays, all input is ignored. Once it finishes, ItemsAI_actionItem runs, and the same update
     * then goes on to read keys.
     */
    private static void ItemsAI_updateItemsCursor() {
        if ((SpriteAnim_GetAnim(ItemsAI_m_animDataItemsSel) == 3)
                && SpriteAnim_HasFinishedAnim(ItemsAI_m_animDataItemsSel)) {
            if (ItemsAI_actionItem()) {
                ItemsAI_setAnimSelIdle();
            }
        } else if (SpriteAnim_GetAnim(ItemsAI_m_animDataItemsSel) == 3) {
            return;
        }
        switch (ItemsAI_m_itemState) {
            case 0: // choosing an item
                // A new move is refused while the slide animation runs. At either end the index is
                // clamped and no slide starts.
                if (Keys_IsKeyPressed(520) && !ItemsAI_m_isMovingLeft && !ItemsAI_m_isMovingRight) {
                    ItemsAI_m_currentItem--;
                    if (ItemsAI_m_currentItem < 0) {
                        ItemsAI_m_currentItem = 0;
                    } else {
                        // The sign of the starting frame gives the slide direction.
                        ItemsAI_m_frame = -3;
                        ItemsAI_m_isMovingLeft = true;
                        Text_ScrollTextHorReset();
                    }
                }
                if (Keys_IsKeyPressed(2064) && !ItemsAI_m_isMovingLeft && !ItemsAI_m_isMovingRight) {
                    ItemsAI_m_currentItem++;
                    if (ItemsAI_m_currentItem == (Level_m_amountItemsPlayer)) {
                        ItemsAI_m_currentItem = Level_m_amountItemsPlayer - 1;
                    } else {
                        ItemsAI_m_frame = 3;
                        ItemsAI_m_isMovingRight = true;
                        Text_ScrollTextHorReset();
                    }
                }
                if (Keys_IsKeyPressed(132096)) {
                    if (!ItemsAI_m_isMovingLeft && !ItemsAI_m_isMovingRight) {
                        // With no items, confirm just closes the bar and resumes the game.
                        if (Level_m_amountItemsPlayer == 0) {
                            StateMachine_SwitchState(12);
                            Timer_resumeTimer();
                            return;
                        }
                        if (ItemsAI_m_selectDuplicate) {
                            // Can't select duplicate, Duplicate already in use or duplicating duplicate
                            if (Level_m_playerItems[ItemsAI_m_currentItem] == 7
                                    || ItemsAI_m_timerItem[ItemsAI_m_currentItem] != -1) {
                                return;
                            } else {
                                ItemsAI_duplicateItem();
                                StateMachine_SwitchState(12);
                                Timer_resumeTimer();
                                ItemsAI_m_selectDuplicate = false;
                                return;
                            }
                        }
                        int itemIDCurrent = Level_m_playerItems[ItemsAI_m_currentItem];
                        // Do not allow activate Item twice or more
                        if (ItemsAI_m_timerItem[ItemsAI_m_currentItem] == itemIDCurrent) {
                            return;
                        }
                        switch (itemIDCurrent) {
                            case 6:
                                // Only when no sudden event is running and the first trigger ball has passed
                                if (SuddenEvents_m_isActive || SuddenEvents_m_event2Start || SuddenEvents_m_Won) {
                                    return;
                                }
                                // Only after more balls have come out than the first event
                                // trigger.
                                if (BingoAI_m_countBallsOut > SuddenEvents_m_eventBallTrigger[0]) {
                                } else {
                                    return;
                                }
                                break;
                            case 7:
                                boolean canDuplicate = false;
                                // Duplicating is allowed only if some slot holds an item that is
                                // neither a duplicate nor already active.
                                for (int i = 0; i < Level_m_playerItems.length; i++) {
                                    if (Level_m_playerItems[i] == 7
                                            || ItemsAI_m_timerItem[i] != -1) {
                                        continue;
                                    }
                                    canDuplicate = true;
                                }
                                // The last item, don't allow duplicate
                                // Do not allow duplicate duplicate and the others (but the others can be duplicated)
                                if (Level_m_amountItemsPlayer == 1 || !canDuplicate) {
                                    return;
                                }
                                break;
                        } // END: switch (Level.m_playerItems[m_currentItem])
                        Sound_PlaySound(-1);
                        ItemsAI_setAnimSelPush();
                    }
                }

                // Back closes the bar, except while choosing an item to duplicate.
                if (Keys_IsKeyPressed(32768)) {
                    if (!ItemsAI_m_selectDuplicate) {
                        Text_ScrollTextHorReset();
                        StateMachine_SwitchState(12);
                        Timer_resumeTimer();
                    }
                }
                return;
            case 1: // choosing an opponent to kiss
                // Opponent slots sit 33 pixels apart starting at x = 7, so with 3 opponents the
                // last slot is at 7 + 2 * 33 = 73 and the cursor steps through 7, 40 and 73.
                // Stepping past either end wraps to the other end.
                int rightRange = 7 + (Level_m_amountOpponents - 1) * 33;
                if (Keys_IsKeyPressed(2064)) {
                    ItemsAI_m_posCursorX -= 33;
                    if (ItemsAI_m_posCursorX < 7) {
                        ItemsAI_m_posCursorX = rightRange;
                    }
                }
                if (Keys_IsKeyPressed(520)) {
                    ItemsAI_m_posCursorX += 33;
                    if (ItemsAI_m_posCursorX > rightRange) {
                        ItemsAI_m_posCursorX = 7;
                    }
                }
                if (Keys_IsKeyPressed(132096)) {
                    int indexOpponent = ItemsAI_getIndexOpp();
                    if (ItemsAI_sameItemActive(ItemsAI_m_idItem, true)) {
                        if (Level_m_activeItems[ItemsAI_m_idItem] != null
                                && Level_m_activeItems[ItemsAI_m_idItem].m_item2Opp == (byte) indexOpponent) {
                            if (ItemsAI_sameItemActiveKiss()) {
                                ItemsAI_m_currentItem--;
                            }
                        } else if (Level_m_activeItemsKiss[0] != null
                                && Level_m_activeItemsKiss[0].m_item2Opp == (byte) indexOpponent) {
                            Item.removeItemKissFromBox(0);
                            // The kiss slot taken out of the box lies before the current slot, so
                            // the current index shifts down by one to keep pointing at the same
                            // item.
                            if (Level_m_currentItemKiss[0] < ItemsAI_m_currentItem) {
                                ItemsAI_m_currentItem--;
                            }
                            Level_m_currentItemKiss[0] = ItemsAI_m_currentItem;
                            ItemsAI_m_timerItem[ItemsAI_m_currentItem] = ItemsAI_m_idItem;

                            if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                                ItemsAI_m_currentItem--;
                            }

                            Level_m_activeItemsKiss[0] = new Item(ItemsAI_m_idItem, indexOpponent);
                            StateMachine_SwitchState(12);
                            Timer_resumeTimer();
                            Level_m_activeItemsKiss[0].activeItem();
                            return;
                        } else if (Level_m_activeItems[ItemsAI_m_idItem] != null) {
                            ItemsAI_m_timerItem[ItemsAI_m_currentItem] = ItemsAI_m_idItem;
                            Level_m_currentItemKiss[0] = ItemsAI_m_currentItem;
                            StateMachine_SwitchState(12);
                            Level_m_activeItemsKiss[0] = new Item(ItemsAI_m_idItem, indexOpponent);
                            Timer_resumeTimer();
                            Level_m_activeItemsKiss[0].activeItem();
                            return;
                        }
                    }
                    // First kiss: the slot is marked active and the item is bound to the chosen
                    // opponent.
                    ItemsAI_m_timerItem[ItemsAI_m_currentItem] = ItemsAI_m_idItem;
                    if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                        ItemsAI_m_currentItem--;
                    }
                    Level_m_activeItems[ItemsAI_m_idItem] = new Item(ItemsAI_m_idItem, indexOpponent);
                    StateMachine_SwitchState(12);
                    Timer_resumeTimer();
                    Level_m_activeItems[ItemsAI_m_idItem].activeItem();
                }
                if (Keys_IsKeyPressed(32768)) {
                    // Cancelling falls out of the switch, which idles the animation, resets the
                    // cursor and repaints.
                    break;
                }
                return;
            case 2: // choosing a number on the card
                Cursor_updateCursorPos();
                if (Keys_IsKeyPressed(132096)) {
                    Card cPlayer;
                    byte number;
                    // The confirm key is ignored until the crosshair animation ends.
                    if (!Cursor_animCrossHasFinished()) {
                        return;
                    }
                    // A cell holding -1 has no number to target, so nothing happens.
                    if ((number = (cPlayer = Level_m_playersCards[Level_m_currentCardNumber]).m_number[Cursor_getColumnPos()][Cursor_getRowPos()]) == -1) {
                        return;
                    }
                    // The item leaves the box before being bound to the chosen number.
                    Item.removeItemFromBox(ItemsAI_m_currentItem);
                    if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                        ItemsAI_m_currentItem--;
                    }
                    Level_m_activeItems[ItemsAI_m_idItem] = new Item(ItemsAI_m_idItem, number);
                    StateMachine_SwitchState(12);
                    Timer_resumeTimer();
                    Level_m_activeItems[ItemsAI_m_idItem].activeItem();
                }
                if (Keys_IsKeyPressed(32768)) {
                    break;
                }
                return;
            default:
                return;
        } //END: switch (ItemsAI_m_itemState)
        ItemsAI_setAnimSelIdle();
        ItemsAI_initItemsCursor();
        Game_m_rePaintAll = true;
    }

//  ------------------------------------------------------------------------------
// This function should be called only in updateItemsCursor
// This function returns so the anim will be continue
    private static boolean ItemsAI_actionItem() {

        int itemID = -1;

        // Items 0 and 5 only enter a targeting state here and stay in the box. Items 6 and 7 fall
        // through to the removal at the end, so they are used up at once.
        switch (itemID = Level_m_playerItems[ItemsAI_m_currentItem]) {
            case 6: {
                for (int i = 0; i < Level_m_amountCardsPlayer; i++) {
                    if (BingoAI_checkIfBingo(Level_m_playersCards[i])) {
                        return false;
                    }
                }
                // Event 2 needs a jackpot set on every player card. If any card fails, a popup is
                // shown that returns to state 12, and the item is kept.
                if (SuddenEvents_m_Id == 2) {
                    SuddenEvents_resetJackpot();
                    for (int i = 0; i < Level_m_amountCardsPlayer; i++) {
                        if (!SuddenEvents_setJackpot(Level_m_playersCards[i], SuddenEvents_m_playerJackpot)) {
                            Popup_animChating(0);
                            Popup_m_oldState = 12;
                            Popup_m_typeWithReturn2State = true;
                            Popup_m_currentMsg = 131084;
                            StateMachine_SwitchState(13);
                            return false;
                        }
                    }
                }
                // An event already running, or running on its own, keeps the item unused.
                if (SuddenEvents_m_isActive || SuddenEvents_m_isActiveAuto) {
                    return false;
                }
                SuddenEvents_m_currentEvent--;
                SuddenEvents_m_noMoreEvents = false;
                SuddenEvents_m_event2Start = true;
                Tutorial_updateTutorial(false, true);

                TvScreen_m_TvStringEvent = SuddenEvents_k_stringsEvents[SuddenEvents_m_Id];
                StateMachine_SwitchState(12);
            }

            break;
            case 0:
                ItemsAI_initOppCursor();
                ItemsAI_m_idItem = itemID;
                ItemsAI_m_itemState = 1;
                Game_m_rePaintAll = true;
                Opponents_setRectAnim();
                SpriteAnim_SetAnim(Tutorial_m_animDataTips, 7);
                SpriteAnim_SetAnim(Tutorial_m_animDataTipsArrow, 8);
                Opponents_setAnimKiss();
                Text_ScrollTextHorReset();
                return true;
            case 5:
                ItemsAI_m_idItem = itemID;
                ItemsAI_m_itemState = 2;
                Game_m_rePaintAll = true;
                return true;
            case 7:
                // With only this item in the box there is nothing to copy, so the item is still
                // removed but no target choice follows.
                if (Level_m_amountItemsPlayer > 1) {
                    ItemsAI_m_selectDuplicate = true;
                    Game_m_rePaintAll = true;
                }
                break;
            default:
                Level_m_activeItems[itemID] = new Item(itemID);
                StateMachine_SwitchState(12);
                Timer_resumeTimer();
                Level_m_activeItems[itemID].activeItem();
                // A slot that already holds this item as active is taken out of the box. The check
                // at the slot confirm rules out the current slot, so when true the removed slot
                // lay before the current one and the current index moves down by one.
                if (ItemsAI_sameItemActive(itemID, false)) {
                    ItemsAI_m_currentItem--;
                }
                // Recording the item ID for this slot is what blocks a second activation from the
                // same slot.
                ItemsAI_m_timerItem[ItemsAI_m_currentItem] = itemID;
                if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
                    ItemsAI_m_currentItem--;
                }
                Text_ScrollTextHorReset();
                return true;
        } // END: switch (itemID)
        Text_ScrollTextHorReset();
        Item.removeItemFromBox(ItemsAI_m_currentItem);
        // After removing a slot, a current index equal to the count points past the last item, so
        // it moves back onto the last one.
        if (ItemsAI_m_currentItem == Level_m_amountItemsPlayer) {
            ItemsAI_m_currentItem--;
        }
        return true;
    }

//  ------------------------------------------------------------------------------
    /**
     * Appends a copy of the current item to the player's items
     */
    private static void ItemsAI_duplicateItem() {
        // The array grows by one slot. Precondition: ItemsAI_m_currentItem is below
        // Level_m_amountItemsPlayer.
        int items[] = Level_m_playerItems;
        Level_m_playerItems = new int[Level_m_amountItemsPlayer + 1];

        for (int i = 0; i < Level_m_amountItemsPlayer; i++) {
            Level_m_playerItems[i] = items[i];
        }

        // This reads from the new array, which already holds the copied items.
        Level_m_playerItems[Level_m_amountItemsPlayer] = Level_m_playerItems[ItemsAI_m_currentItem];

        //Assign the amount item by player
        Level_m_amountItemsPlayer++;

    }

//  ------------------------------------------------------------------------------
    private static int ItemsAI_getIndexOpp() {
        // Turns the cursor x back into an opponent index, e.g. (73 - 7) / 33 = 2. This is only
        // exact while the cursor sits on a slot position set by the opponent cursor code.
        return (ItemsAI_m_posCursorX - 7) / 33;
    }

//  ------------------------------------------------------------------------------
    /**
     * Check only Kiss item back in box after kissing opp heal card
     */
    public static boolean ItemsAI_sameItemActiveKiss() {
        for (int i = 0; i < Level_m_amountItemsPlayer; i++) {
            if (ItemsAI_m_timerItem[i] == 0 && (Level_m_activeItemsKiss[0] == null || Level_m_currentItemKiss[0] != i)
                    && (Level_m_activeItemsKiss[0] == null || Level_m_currentItemKiss[0] != i)) {
                Item.removeItemFromBox(i);
                if (ItemsAI_m_currentItem < i) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    /**
     *
     * @param itemID
     * @param isCheckFree when true only checks, otherwise removes the matching item from the box
     * @return whether a slot holds the active item (when removing, only if it is not after the current item)
     */
    public static boolean ItemsAI_sameItemActive(int itemID, boolean isCheckFree) {
        for (int i = 0; i < Level_m_amountItemsPlayer; i++) {
            if (ItemsAI_m_timerItem[i] == itemID) {
                if (!isCheckFree) {
                    Item.removeItemFromBox(i);
                    if (ItemsAI_m_currentItem < i) {
                        return false;
                    }
                    return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_IsKeyPressed(final int key) {
        if ((Keys_m_keysPressed & key) != 0) {
            return true;
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_IsKeyDown(final int key) {

        if (Keys_IsKeyPressed(key)) {
            Keys_m_tickRepeatKey = 0;
            return true;
        }
        if ((Keys_m_keysDown & key) != 0) {
            Keys_m_tickRepeatKey++;

            // A key pressed this tick returns true and resets the counter. A held key returns
            // false for the next three ticks, then true on every tick from the fourth on.
            if (Keys_m_tickRepeatKey >= 4) {
                return true;
            }
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_IsAnyKeyPressed() {
        if (Keys_m_keysPressed != 0) {
            return true;
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static boolean Keys_CanStillTapTap() {
        // A press within fewer than 4 ticks of the last one counts as a tap-tap.
        if (Keys_m_ticksElapsedSinceLastKeyPress < 4) {
            return true;
        }
        return false;
    }

//  ------------------------------------------------------------------------------
    private static void Keys_ClearAll() {
        Keys_m_keysPressed = Keys_m_keysReleased = Keys_m_keysDown = 0;
    }

//  ------------------------------------------------------------------------------
    /**
     * Sets up a new game: loads the round or builds the free play setup,
     * then creates the cards and the opponents.
     */
    private static void Level_newGame(boolean isCloseSoft) {

        if (!isCloseSoft) {
            ASprite.ResetPoolData();
        }

        Console_GC();

        // Init all things related to CREATE CARD ON THE PLAYER HUD
        if (GameBase_m_imageBufferCards == null) {
            // The card buffer and its Graphics are created once and kept for later games.
            GameBase_m_imageBufferCards = Image.createImage(128, 149);
        }

        if (GameBase_m_BBg == null) {
            GameBase_m_BBg = GameBase_m_imageBufferCards.getGraphics();
        }

        // Story mode loads the round, free play builds its own setup
        if (!Level_m_freePlay) {
            SuddenEvents_m_currentEvent = 0;
            RoundLoader_LoadRound(Level_m_currentLocation, Level_m_currentStage);
        } else {

            if (!isCloseSoft) {
                Imgs_m_spriteBackground = null;
            }

            // Create score
            Score_m_dabReward = 4;
            Score_m_lineReward = 100;
            Score_m_line2Reward = 200;
            Score_m_bingoReward = 350;

            Opponents_m_missChancePer = -1;
            int eventLength = 0;
            if (Level_m_randomMode) {

                BingoAI_m_ballHelp = 5;
                // The random value is in seconds; multiplying by 1000 gives the ball delay in
                // milliseconds.
                Level_m_millSecPerBalls = Utils_NextRandom(3, 7) * 1000;
                Level_m_amountItemsPlayer = Utils_NextRandom(0, 6);
                Level_m_amountCardsPlayer = Utils_NextRandom(1, 3);
                Level_m_amountOpponents = Utils_NextRandom(1, 3);
                Level_m_cardsPerOpponents = Utils_NextRandom(1, 3);
                Opponents_m_delayDab = Utils_NextRandom(0, 4);

                if (Level_m_suddenEvents) {
                    eventLength = Utils_NextRandom(1, 4);
                    SuddenEvents_m_eventBallTrigger = new int[eventLength];
                    SuddenEvents_m_eventTypes = new int[eventLength];
                    Score_m_typeEventReward = new int[eventLength];
                    Score_m_eventReward = new int[eventLength];
                    for (int i = 0; i < eventLength; i++) {
                        SuddenEvents_m_eventTypes[i] = 0;
                        // Events trigger every 25 balls: at 25, 50, 75 and so on.
                        SuddenEvents_m_eventBallTrigger[i] = 25 * (i + 1);
                        Score_m_typeEventReward[i] = 0;
                        Score_m_eventReward[i] = 100;
                    }
                    SuddenEvents_m_currentEvent = 0;
                }

            } else {

                // Cleared first, so sudden events run in custom mode only when a custom count is
                // set.
                Level_m_suddenEvents = false;

                Level_setDifficulty(Level_m_difficulty);
                Level_m_amountItemsPlayer = Level_m_itemsCustom;
                Level_m_amountCardsPlayer = Level_m_cardsCustom;
                Level_m_amountOpponents = Level_m_oppCustom;
                // In custom mode each opponent gets as many cards as the player.
                Level_m_cardsPerOpponents = Level_m_cardsCustom;

                if (Level_m_suddenEventsCustom != 0) {
                    Level_m_suddenEvents = true;
                    eventLength = Level_m_suddenEventsCustom;
                    SuddenEvents_m_eventBallTrigger = new int[eventLength];
                    SuddenEvents_m_eventTypes = new int[eventLength];
                    Score_m_typeEventReward = new int[eventLength];
                    Score_m_eventReward = new int[eventLength];
                    for (int i = 0; i < eventLength; i++) {
                        SuddenEvents_m_eventTypes[i] = 0;
                        SuddenEvents_m_eventBallTrigger[i] = 25 * (i + 1);
                        Score_m_typeEventReward[i] = 0;
                        Score_m_eventReward[i] = 100;
                    }
                    SuddenEvents_m_currentEvent = 0;
                }
            }

            Level_m_playersFace = Utils_NextRandom(1, 7);
            // Faces start at 1, so face 1 reads the flag at index 0.
            Level_m_isGirl = ChooseChar_k_isCharAGirl[Level_m_playersFace - 1];
            Level_m_currentLocation = Utils_NextRandom(0, 7);

        }// end FREE PLAY

        if (!isCloseSoft) {
            Imgs_LoadBackground(Level_m_currentLocation);
        }

        // Init new score for this new game
        Score_initMoney();

        // Init ball drawing and opponents' dab delay
        BingoAI_initBingoAI(Level_m_millSecPerBalls, Opponents_m_delayDab);

        // Create cards after new/reset game
        Level_m_playersCards = BingoAI_generateCards(Level_m_amountCardsPlayer);

        // With no opponents the opponent cards stay null, so readers must check for null.
        if (Level_m_amountOpponents != 0) {
            Level_m_opponentsCards = new Card[Level_m_amountOpponents][];
            for (int i = 0; i < Level_m_amountOpponents; i++) {
                Level_m_opponentsCards[i] = BingoAI_generateCards(Level_m_cardsPerOpponents);
            }
        } else {
            Level_m_opponentsCards = null;
        }

        Opponents_initOpp(Level_m_amountOpponents);
        Opponents_facesOpp(Level_m_amountOpponents);
        Popup_loadPopAspArr();
        Level_initAll();

        // Starting a game with the tutorial active marks it passed and saves that at once.
        if (Tutorial_m_activeTut) {
            Tutorial_m_tutorialPassed = true;
            Game_SaveSettings();
        }

        Level_paintBuffer();

    }

//  ------------------------------------------------------------------------------
    private static void Level_playBG() {
        Level_m_currentMusic = Utils_NextRandom(1, 6);
        Sound_PlayMusic(Level_m_currentMusic, true);
    }

}
