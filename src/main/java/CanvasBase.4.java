import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
    static long GameBase_m_now;
    static Graphics GameBase_m_BBg;
    static int BingoAI_m_columns;
    static int BingoAI_m_rows;
    static int BingoAI_m_lineInRow;                     // fila que hiso linea en el ultimo cantar
    /**
     * Row of the second line, used only by the two-line anim.
     */
    static int BingoAI_m_line2InRow;
    static int BingoAI_m_moneyWonInLastCall;            // money won in last number call
    public static int CardAnimation_m_countAnimTicks;
    public static boolean CardAnimation_chekingCall;
    public static int CardAnimation_m_nextString;

    /**
     * The card overlay plays first, and the reward anim plays once the card overlay has finished.
     */
    static byte[] CardAnimation_m_animDataCard      = SpriteAnim_NewAnim();
    static byte[] CardAnimation_m_animDataReward    = SpriteAnim_NewAnim();
    static int CardAnimation_m_currentAnim;

    static int CardGraphics_m_cardPosX;
    static int CardGraphics_m_cardPosY;
    static int CardGraphics_m_spaceCardsX;
    static int CardGraphics_m_spaceCardsY;
    static int CardGraphics_m_numPosX;
    static int CardGraphics_m_numPosY;
    static int CardGraphics_m_palette;
    static int CardGraphics_m_paletteLines;
    /**
     * Indexed by Level_m_currentLocation.
     */
    static final int[] CardGraphics_k_colorsCard;
    static final int[] CardGraphics_k_colorsCardLine;


    public static boolean ChooseChar_m_rePaintCharSelect;
    static boolean ChooseChar_m_movingSelector;
    public static int Cursor_m_spaceNumX;
    public static int Cursor_m_spaceNumY;
    public static int Cursor_m_spaceBetweenCardsX;
    public static int Cursor_m_spaceBetweenCardsY;

    static int Game_m_currentStateActiveTicks;

    static ASprite Imgs_m_spriteMisc;
    static ASprite Imgs_m_spriteAnimMisc;
    static ASprite Imgs_m_spriteCombo;
    static ASprite Imgs_m_spriteCharacters;
    static ASprite Imgs_m_spriteBackStory;
    static ASprite Imgs_m_spriteChar;

    public static int Level_m_currentCardNumber;
    public static int Level_m_currentLocation;
    public static boolean Level_m_isGirl;

    public static int Popup_m_currentMsg;
    public static String Popup_m_currentMsg2;

    public static int RepaintFlags_m_repaintFlags;

    public static int Score_m_comboMul;
    public static byte[] Score_m_animCombo;
    public static int SuddenEvents_m_Id;
    public static boolean SuddenEvents_m_isActive;
    public static int SuddenEvents_m_number2Check;
    /**
     * Compared with GameBase_m_now; the event logo shows once 2000 has passed.
     */
    public static long SuddenEvents_m_timeEventStart;
    public static int SuddenEvents_k_frameGLogo;


    /**
     * Paints the call feedback on the current card. Outside check mode it plays the anim chosen by
     * the set methods below, then shows the popup and switches to state 13. In check mode it
     * sweeps a highlight across the card, one column per call.
     */
    private static void CardAnimation_paintCallAnim(Graphics g)
    {
        if(!CardAnimation_chekingCall) // me dibuja la animacion
        {
            switch(CardAnimation_m_currentAnim)
            {
                case 0: // 1 line
                {
                    ASprite sprite = Imgs_m_spriteAnimMisc;
                    sprite.SetCurrentPalette(2);

                    int animCardPosX = CardGraphics_m_cardPosX + (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    int animCardDrawFinalPosY = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);

                    // Moves the overlay down to the row that completed the line.
                    animCardDrawFinalPosY += (Cursor_m_spaceNumY * BingoAI_m_lineInRow);

                    // One pixel down, matching the one-pixel inset used by the check highlight.
                    animCardDrawFinalPosY += 1;

                    // do animation for card
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        // paint/update card anim
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY, 0);
                        SpriteAnim_UpdateAnim(sprite, CardAnimation_m_animDataCard);
                    }
                    else // paint/update reward anim
                    {
                        // Vibrates while the reward anim is on frame 0, that is, as it starts
                        // after the card anim has finished.
                        if(SpriteAnim_GetFrame(CardAnimation_m_animDataReward) == 0)
                        {
                            Sound_Vibrate();
                        }
                        SpriteAnim_PaintAnim(g, Imgs_m_spriteCombo, CardAnimation_m_animDataReward, 0, 59, 0);
                        SpriteAnim_UpdateAnim(Imgs_m_spriteCombo, CardAnimation_m_animDataReward);
                        // The reward anim is drawn at fixed screen coordinates (0, 59), not
                        // relative to the card, so all low 8 repaint flag bits are set.
                        RepaintFlags_m_repaintFlags |= 0xff;
                    }

                    // check if we finished bingo animations
                    if(SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataReward))
                    {
                        // Reached in the same call in which the reward anim ends, because the
                        // check runs after the update above. Until then every call repaints and
                        // advances the anims.
                        Popup_m_currentMsg = CardAnimation_m_nextString;
                        // Popup_m_currentMsg2 is set only when money was won and otherwise keeps
                        // its old value. The amount is reset so it is reported once.
                        if(BingoAI_m_moneyWonInLastCall != 0) // check if you won any money
                        {
                            String msg = Text_GetString(56); // win
                            msg += " ";
                            msg +=    Text_GetString(59); // value
                            // The amount is appended with no separator. For example, 150 gives
                            // text 56, a space, text 59 and then "150".
                            msg += BingoAI_m_moneyWonInLastCall;
                            Popup_m_currentMsg2 = msg;
                            BingoAI_m_moneyWonInLastCall = 0; // reset money
                        }
                        Popup_animChating(0);
                        StateMachine_SwitchState(13);
                    }

                    break;
                }
                case 1: // 2 lines
                {
                    ASprite sprite = Imgs_m_spriteAnimMisc;
                    sprite.SetCurrentPalette(2);

                    int animCardPosX = CardGraphics_m_cardPosX + (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    int animCardDrawFinalPosY = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);

                    animCardDrawFinalPosY += (Cursor_m_spaceNumY * BingoAI_m_lineInRow) + 1;
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY, 0);
                    }

                    // The second overlay uses the row of the second line from the same card
                    // origin.
                    int animCardDrawFinalPosY2 = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);
                    animCardDrawFinalPosY2 += (Cursor_m_spaceNumY * BingoAI_m_line2InRow) + 1;

                    // Both line overlays share one anim buffer, so it is updated only here, once
                    // per call. A second update after the first paint would double the speed, and
                    // the two rows would show different frames.
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY2, 0);
                                            SpriteAnim_UpdateAnim(sprite, CardAnimation_m_animDataCard);
                    }
                    else // paint anim 2
                    {
                        if(SpriteAnim_GetFrame(CardAnimation_m_animDataReward) == 0)
                        {
                            Sound_Vibrate();
                        }
                        SpriteAnim_PaintAnim(g, Imgs_m_spriteCombo, CardAnimation_m_animDataReward, 0, 59, 0);
                        SpriteAnim_UpdateAnim(Imgs_m_spriteCombo, CardAnimation_m_animDataReward);
                        RepaintFlags_m_repaintFlags |= 0xff;
                    }

                    if(SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataReward))
                    {
                        Popup_m_currentMsg = CardAnimation_m_nextString;
                        if(BingoAI_m_moneyWonInLastCall != 0) // check if you won any money
                        {
                            String msg = Text_GetString(56); // win
                            msg += " ";
                            msg +=    Text_GetString(59); // value
                            msg += BingoAI_m_moneyWonInLastCall;
                            Popup_m_currentMsg2 = msg;
                            BingoAI_m_moneyWonInLastCall = 0; // reset money
                        }
                        Popup_animChating(0);
                        StateMachine_SwitchState(13);
                    }

                    break;
                }
                case 2: // BINGO!
                {
                    ASprite sprite = Imgs_m_spriteAnimMisc;
                    sprite.SetCurrentPalette(2);

                    int animCardPosX = CardGraphics_m_cardPosX + (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    int animCardDrawFinalPosY = CardGraphics_m_cardPosY + (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);

                    // No row offset: the bingo overlay starts at the top row of the card.
                    animCardDrawFinalPosY += 1;
                    if(!SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataCard))
                    {
                        SpriteAnim_PaintAnim(g, sprite, CardAnimation_m_animDataCard, animCardPosX, animCardDrawFinalPosY, 0);
                        SpriteAnim_UpdateAnim(sprite, CardAnimation_m_animDataCard);
                    }
                    else // paint anim 2
                    {
                        if(SpriteAnim_GetFrame(CardAnimation_m_animDataReward) == 0)
                        {
                            Sound_Vibrate();
                        }
                        SpriteAnim_PaintAnim(g, Imgs_m_spriteCombo, CardAnimation_m_animDataReward, 0, 59, 0);
                        SpriteAnim_UpdateAnim(Imgs_m_spriteCombo, CardAnimation_m_animDataReward);
                        RepaintFlags_m_repaintFlags |= 0xff;
                    }

                    if(SpriteAnim_HasFinishedAnim(CardAnimation_m_animDataReward))
                    {
                        // Only the bingo case plays a sound, chosen by Level_m_isGirl.
                        Sound_PlaySound(Level_m_isGirl ? 0 : 1);

                        Popup_m_currentMsg = CardAnimation_m_nextString;
                        if(BingoAI_m_moneyWonInLastCall != 0) // check if you won any money
                        {
                            String msg = Text_GetString(56); // win
                            msg += " ";
                            msg +=    Text_GetString(59); // value
                            msg += BingoAI_m_moneyWonInLastCall;
                            Popup_m_currentMsg2 = msg;
                            BingoAI_m_moneyWonInLastCall = 0; // reset money
                        }
                        Popup_animChating(0);
                        StateMachine_SwitchState(13);
                    }

                    break;
                }

                // Skips all anims and the money message. BingoAI_m_moneyWonInLastCall is not reset
                // here.
                case -1: // no animation
                    Popup_m_currentMsg = CardAnimation_m_nextString;
                    Popup_animChating(0);
                    StateMachine_SwitchState(13);
                    break;
                default:
                    break;
            }
        }
        else    // check animation: highlights the column being checked and the previous one
        {
            // wait for the combo animation to finish
            if(!SpriteAnim_HasFinishedAnim(Score_m_animCombo) && Score_m_comboMul > 1)
                return;

            // check if we skipped to far
            if(CardAnimation_m_countAnimTicks > BingoAI_m_columns)
            {
                // This ends the check. With 9 columns, calls with ticks 0 to 8 highlight a column,
                // the call with 9 only dims the last column, and the call with 10 lands here and
                // leaves check mode.
                CardAnimation_m_countAnimTicks = 0;
                CardAnimation_chekingCall = false;
                return;
            }

            for(int i=0; i<BingoAI_m_rows; ++i)
            {
                // On the extra tick after the last column nothing is current, and only the
                // previous-column pass below paints.
                if(CardAnimation_m_countAnimTicks == BingoAI_m_columns)
                    break;

                int xf = CardGraphics_m_cardPosX;
                xf += (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                // 14 and 11 are the column and row pitch of the grid drawn by
                // CardGraphics_paintEachCard. The ++ moves the frame one pixel inside the grid
                // line.
                xf += (CardAnimation_m_countAnimTicks * 14);
                xf++;
                int yf = CardGraphics_m_cardPosY;
                yf += (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);
                yf += (i * 11);
                yf++;
                g.setColor(0x21BF3E);
                g.drawRect(xf, yf, Cursor_m_spaceNumX - 1, Cursor_m_spaceNumY - 1);
                // This widens the frame by one pixel on the left, right and bottom.
                g.drawRect(xf - 1, yf, Cursor_m_spaceNumX + 1, Cursor_m_spaceNumY);// left vertical border
            }

            // paint the highLighted border from the LAST chosen number
            int count = CardAnimation_m_countAnimTicks - 1;
            for(int j=0; j<BingoAI_m_rows; ++j)
            {
                // count is -1 on the first tick, when there is no previous column.
                if(count >= 0) // avoid -1
                {
                    int xf = CardGraphics_m_cardPosX;
                    xf += (CardGraphics_m_spaceCardsX * Level_m_currentCardNumber);
                    xf += (count * 14);
                    xf++;
                    int yf = CardGraphics_m_cardPosY;
                    yf += (CardGraphics_m_spaceCardsY * Level_m_currentCardNumber);
                    yf += (j * 11);
                    yf++;
                    g.setColor(0x7CC289);
                    g.drawRect(xf, yf, Cursor_m_spaceNumX - 1, Cursor_m_spaceNumY - 1);
                    g.drawRect(xf - 1, yf, Cursor_m_spaceNumX + 1, Cursor_m_spaceNumY);// left vertical border
                }
            }

            // Advances one column per paint call, so the check speed follows the repaint rate.
            CardAnimation_m_countAnimTicks++;
        }
    }

    private static void CardAnimation_setLineAnim()
    {
        // This index is read by the switch in CardAnimation_paintCallAnim; the card anim and the
        // reward anim are set together.
        CardAnimation_m_currentAnim = 0; // 1 line completed

        SpriteAnim_SetAnim(CardAnimation_m_animDataCard, 3); // celebration anim
        SpriteAnim_SetAnim(CardAnimation_m_animDataReward, 20); // reward anim
    }

    private static void CardAnimation_set2LinesAnim()
    {
        CardAnimation_m_currentAnim = 1; // 2 lines completed

        SpriteAnim_SetAnim(CardAnimation_m_animDataCard, 3); // celebration anim
        SpriteAnim_SetAnim(CardAnimation_m_animDataReward, 21); // reward anim
    }

    private static void CardAnimation_setBingoAnim()
    {
        CardAnimation_m_currentAnim = 2; // bingo

        SpriteAnim_SetAnim(CardAnimation_m_animDataCard, 5); // celebration anim
        SpriteAnim_SetAnim(CardAnimation_m_animDataReward, 19); // reward anim
    }

    private static void CardGraphics_cardGrapichsInit(int difficulty)
    {
        CardGraphics_m_cardPosX = 0;
        // Only difficulties 1 to 3 set the vertical position. Any other value keeps the previous
        // CardGraphics_m_cardPosY.
        switch(difficulty)
        {
            case 1:
                CardGraphics_m_cardPosY = 56;
                break;
            case 2:
            case 3:
                CardGraphics_m_cardPosY = 40;
                break;
            default:
                break;
        }

        // Level_m_currentLocation must be a valid index into both color tables.
        CardGraphics_m_palette      = CardGraphics_k_colorsCard[Level_m_currentLocation];
        CardGraphics_m_paletteLines = CardGraphics_k_colorsCardLine[Level_m_currentLocation];

        // Called after the card position is set, since the cursor is placed from it.
        Cursor_initCursor$4868d30e(CardGraphics_m_cardPosX, CardGraphics_m_cardPosY);
    }

    private static void CardGraphics_cardPaint(Graphics g, Card[] cards, boolean animate)
    {
        CardGraphics_m_numPosX = 3;  // 3 pixels from left card border
        CardGraphics_m_numPosY = 3;  // 3 pixels from top card border

        // Card spacing is copied from the cursor on every paint so both stay aligned.
        CardGraphics_m_spaceCardsX = Cursor_m_spaceBetweenCardsX;
        CardGraphics_m_spaceCardsY = Cursor_m_spaceBetweenCardsY;

        Text_SetFont(1); // card numbers font

        for(int i = 0; i < cards.length; ++i) // check all cards
        {
            Card cardPtr = cards[i];
            // A null entry stops painting of this card and every later one, so null entries may
            // only follow the used cards.
            if(cardPtr == null) // null ptr check
                return;

            int palletCard = CardGraphics_m_palette;
            int palletLine = CardGraphics_m_paletteLines;

            // In animate mode only the cursor cell of the current card is repainted, and the
            // method returns in the first iteration. So cards[0] must still be non-null, and
            // Level_m_currentCardNumber must index cards.
            if(animate)
            {
                // paint only the number under the cursor on the current card
                int cardIdx = Level_m_currentCardNumber;
                Card card = cards[cardIdx];
                int cardPosX = CardGraphics_m_cardPosX;
                cardPosX += CardGraphics_m_numPosX; // by default 3
                cardPosX += (CardGraphics_m_spaceCardsX * (cardIdx - 0));
                int cardPosY = CardGraphics_m_cardPosY;
                cardPosY += CardGraphics_m_numPosY;
                cardPosY += (CardGraphics_m_spaceCardsY * (cardIdx - 0));
                int indexX = Cursor_getColumnPos();
                int indexY = Cursor_getRowPos();

                CardGraphics_paintNumber(g, card, indexX, indexY, cardPosX, cardPosY, cardIdx);
                CardGraphics_paintCross$4f0ed0b3(g, card, indexX, indexY, cardPosX, cardPosY);
                return;
            }

            // darken cards that are not selected: halve each color channel, keep alpha
            if(cards.length != 1 && i != Level_m_currentCardNumber)
                palletCard = ((palletCard & 0xff) >> 1 & 0xff)
                        + (((palletCard >> 8 & 0xff) >> 1 & 0xff) << 8)
                        + (((palletCard >> 16 & 0xff) >> 1 & 0xff) << 16)
                        + ((palletCard >> 24 & 0xff) << 24);

            // Background and grid go first, so numbers and crosses paint over them.
            CardGraphics_paintEachCard(g, CardGraphics_m_cardPosX + CardGraphics_m_spaceCardsX *(i - 0), CardGraphics_m_cardPosY + CardGraphics_m_spaceCardsY *(i - 0), palletCard, palletLine);
            for(int y = 0; y < BingoAI_m_rows; ++y)
            {
                for(int x = 0; x < BingoAI_m_columns; ++x)
                {
                    int cardPosX = CardGraphics_m_cardPosX;
                    cardPosX += CardGraphics_m_numPosX; // by default 3
                    cardPosX += (CardGraphics_m_spaceCardsX * (i - 0));
                    int cardPosY = CardGraphics_m_cardPosY;
                    cardPosY += CardGraphics_m_numPosY;
                    cardPosY += (CardGraphics_m_spaceCardsY * (i - 0));

                    CardGraphics_paintNumber(g, cardPtr, x, y, cardPosX, cardPosY, i);
                    CardGraphics_paintCross$4f0ed0b3(g, cardPtr, x, y, cardPosX, cardPosY);
                } // grid x
            } // grid y
        }
    }

    /**
     * Draws one 126 x 33 card: a filled background, then rows+1 horizontal and columns+1 vertical
     * lines at 11 and 14 pixel pitch, including the closing edges.
     */
    private static void CardGraphics_paintEachCard(Graphics g, int xf, int yf, int p, int lineColor)
    {
        int xi;
        int yi;

        //draw background with JUST RGB !!!!
        Drawing_FillRectUsingDrawRGB(g, p, xf, yf, 126, 33, false);        

        // paint do the board lines
        for(int i = 0; i <= BingoAI_m_rows; ++i)
        {
            yi = yf + (i * 11);
            g.setColor(lineColor);
            g.drawLine(xf, yi, xf + 126 - 1, yi); // horizontal
        }
        for(int j = 0; j <= BingoAI_m_columns; ++j)
        {
            xi = xf + (j * 14);
            g.setColor(lineColor);
            g.drawLine(xi, yf, xi, yf + 33 - 1); // vertical
        }
    }

    /**
     * This must keep the same event conditions as CardGraphics_paintNumber. When that method
     * paints the event logo instead of the number, this one returns, so no cross is drawn over the
     * logo.
     */
    private static void CardGraphics_paintCross$4f0ed0b3(Graphics g, Card cardPtr, int indexX, int indexY, int pivotX, int pivotY)
    {
        // EVENT COOLING TIME
        if(SuddenEvents_m_Id == 0)
        {
            // check time
            if(SuddenEvents_m_isActive && (cardPtr.m_number[indexX][indexY] == SuddenEvents_m_number2Check)) // check if ball has been announced
            {
                // GameBase_m_now and SuddenEvents_m_timeEventStart must come from the same clock.
                // The logo replaces the cross once 2000 has passed since the event started, and
                // also during the first 2 ticks of the current state.
                if(SuddenEvents_m_timeEventStart + 2000 <= CanvasBase.GameBase_m_now)
                {
                    return; // the event logo is shown instead of the cross
                }
                
                if(Game_m_currentStateActiveTicks < 2)
                {
                    return; // the event logo is shown instead of the cross
                }
            }
        }

            if(cardPtr.m_crossed[indexX][indexY] != 0) 
            {
                Cursor_paintCursorCross(g, pivotX + (indexX * Cursor_m_spaceNumX), pivotY + (indexY * Cursor_m_spaceNumY));
            }
    }

    private static void CardGraphics_paintNumber(Graphics g, Card cardPtr, int indexX, int indexY, int pivotX, int pivotY, int cardIdx)
    {
        int colorBG = 0;

        int stringOff = 0;
        // Text in the first column is shifted 3 pixels right.
        if(indexX == 0)
            stringOff = 3;

        int paintPosX = pivotX + (indexX * Cursor_m_spaceNumX);
        int paintPosY = pivotY + (indexY * Cursor_m_spaceNumY);

        // Cursor parts are drawn only when painting to a Graphics other than GameBase_m_BBg.
        boolean smallerImage = g != CanvasBase.GameBase_m_BBg;

        // The cursor is updated before the free-space check, so it also advances on a free cell.
        if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && smallerImage)
            Cursor_updatePaintCursor();

        // paint the background number, frees and no border
        if(BingoAI_isFreeSpace(cardPtr, indexX, indexY))
        {                                         
            if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && smallerImage)
                Cursor_paintRectCursor$417dcfd4(g);

            return; // no more bingo cross information
        }

        // EVENT COOLING TIME
        if(SuddenEvents_m_Id == 0)
        {
        // check time
            if(SuddenEvents_m_isActive && (cardPtr.m_number[indexX][indexY] == SuddenEvents_m_number2Check)) // check if ball has been announced
            {
                if(SuddenEvents_m_timeEventStart + 2000 <= CanvasBase.GameBase_m_now)
                {
                    // paint special logo
                    ASprite sprite = Imgs_m_spriteMisc;
                    // The logo is drawn 2 pixels up and left of the number position, the same
                    // offset as the number background.
                    sprite.PaintFrame(g, SuddenEvents_k_frameGLogo, (pivotX + (indexX * Cursor_m_spaceNumX)) - 2, (pivotY + (indexY * Cursor_m_spaceNumY)) - 2, 0);

                    return; // no more bingo cross information
                }

                if(Game_m_currentStateActiveTicks < 2)
                {
                    // paint special logo
                    ASprite sprite = Imgs_m_spriteMisc;
                    sprite.PaintFrame(g, SuddenEvents_k_frameGLogo, (pivotX + (indexX * Cursor_m_spaceNumX)) - 2, (pivotY + (indexY * Cursor_m_spaceNumY)) - 2, 0);

                    return; // no more bingo cross information
                }
            }
        }

        if(cardPtr.m_crossed[indexX][indexY] != 0) // marked number
        {
            colorBG = 0xaaaaaa;
        }
        else
        {
            // Unmarked cells are white; setColor ignores the top byte.
            colorBG = 0x00ffffff;
        }

        // paint BG number
        g.setColor(colorBG);
        g.fillRect(paintPosX - 2, paintPosY - 2, Cursor_m_spaceNumX - 1, Cursor_m_spaceNumY - 1);

        // The filled cursor is skipped on marked cells so their grey stays visible. The frame
        // below is drawn over the text on every cell.
        if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && cardPtr.m_crossed[indexX][indexY] == 0 && smallerImage) // no cursor on marked numbers
            Cursor_paintCursor$417dcfd4(g);

        // paint the number (text)
        Text_DrawString(g, "" + cardPtr.m_number[indexX][indexY], paintPosX + stringOff - 1, paintPosY + 1 - 2, 0);

        if(cardIdx == Level_m_currentCardNumber && Cursor_getColumnPos() == indexX && Cursor_getRowPos() == indexY && smallerImage)
            Cursor_paintRectCursor$417dcfd4(g);
    }

    /**
     * Background, title and description are repainted only when requested or while the selector
     * moves. The request flag is cleared here; the moving flag is not.
     */
    private static void ChooseChar_paintChooseChar(Graphics g)
    {
        ASprite spriteChar = Imgs_m_spriteCharacters;
        ASprite spriteBackstory = Imgs_m_spriteBackStory;
        boolean paintCharInfo = ChooseChar_m_rePaintCharSelect ||
                ChooseChar_m_movingSelector;
        
        if(paintCharInfo)
        {
            Utils_FillScreen(g, 0x0);

            spriteBackstory.PaintFrame(g, 0, 0, 0, 0);
            Text_SetFont(0);
            Text_DrawString(g, 71, 3, 1, 0);

            // paint character description
            ChooseChar_paintCharDesc(g, Imgs_m_spriteChar);

            ChooseChar_m_rePaintCharSelect = false;
        }

        // Painted on every call, after any full repaint, so the rects stay on top.
        ChooseChar_paintCharsRects(g, spriteChar, paintCharInfo);
    }

}
