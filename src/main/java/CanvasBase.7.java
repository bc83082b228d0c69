import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas
implements Runnable, CommandListener
{
    /**
     * 0 is the character grid, 1 is the gift view of the chosen character.
     */
    public static int Gallery_m_stateGallery = 0;

    /**
     * Gifts are numbered 1 to 6. Sprite frames and description text ids use the value minus one.
     */
    public static int Gallery_m_currentGift = 0;

    public static int Gallery_m_currentCharGal = 0;

    public static int Gallery_m_currentCharPosColGal = 0;

    public static int Gallery_m_currentCharPosRowGal = 0;

    public static boolean Gallery_m_rePaintCharSelectGal = false;
    static boolean Gallery_m_movingSelectorGal = false;
    static int Gallery_m_ticksSelectorGal = 0;
    static int Gallery_m_oldPosCharRowGal = 0;
    static int Gallery_m_oldPosCharColGal = 0;
    /**
     * 0 when still. 1 slides left after a right key, 2 slides right after a left key.
     */
    static int Gallery_m_moveGift = 0;
    static int Gallery_m_moveGiftCount = 0;
    static boolean Gallery_m_nextGift = false;
    static int Gallery_m_oldGift;
    public static byte[] Gallery_m_animDataCharacter;
    public static byte[] Gallery_m_animDataArrowRGal;
    public static byte[] Gallery_m_animDataArrowLGal;
    static boolean Game_m_returnedFromInterrupt;
    static ASprite Imgs_m_spriteLogo;
    static ASprite Imgs_m_spriteMisc;
    static ASprite Imgs_m_spriteCharacters;
    static ASprite Imgs_m_spriteCharPopup;
    static ASprite Imgs_m_spriteGifts;
    public static byte[] Menu_m_animSuperLogo;
    /**
     * Indexed [character][gift], with character 0 to 5 (column + row * 3) and gift 1 to 6. Gift 1
     * unlocks a character's gift view.
     */
    public static boolean[][] Score_m_gifts;

    /**
     * The background and bars are only redrawn when one of the flags asks for it. Otherwise only
     * the animated parts are painted over the previous frame.
     */
    private static void Gallery_paintGallery(Graphics g)
    {
        byte GALLERY_LOGO_PALETTE_OFFSET = 0;
        int GALLERY_HEADER_X = 64;
        int y = 22;
        int GALLERY_CHAR_HEIGHT = 102;
        // The grid sits lower than the gift view to leave room for the logo above it.
        if (Gallery_m_stateGallery == 0)
        {
            y = 53;
            GALLERY_CHAR_HEIGHT = 80;
        }
        int textY = y + 2;
        Text_SetPalette(0);
        if (!Gallery_m_rePaintCharSelectGal && !Gallery_m_movingSelectorGal && !Game_m_returnedFromInterrupt)
        {
            if (Gallery_m_stateGallery == 0)
            {
                ASprite imgSprite14 = Imgs_m_spriteLogo;
                SpriteAnim_PaintAnim(g, imgSprite14, Menu_m_animSuperLogo, 0, 4, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_UpdateAnim(imgSprite14, Menu_m_animSuperLogo, true);
            }
        }
        else
        {
            Background_paintBackground(g);
            g.setColor(0);
            // Two-pixel black bars just outside the content band, e.g. rows 18 and 126 in the gift
            // view.
            g.fillRect(0, y - 4, 128, 2);
            g.fillRect(0, y + GALLERY_CHAR_HEIGHT + 2, 128, 2);
            g.setColor(0);
            if (Gallery_m_stateGallery == 0)
            {
                ASprite logoImg = Imgs_m_spriteLogo;
                SpriteAnim_PaintAnim(g, logoImg, Menu_m_animSuperLogo, 0, 4, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_UpdateAnim(logoImg, Menu_m_animSuperLogo, true);
            }
        }
        if (Gallery_m_stateGallery == 0)
        {
            ASprite imgSprite16 = Imgs_m_spriteCharacters;
            if (Gallery_m_rePaintCharSelectGal || Gallery_m_movingSelectorGal || Game_m_returnedFromInterrupt)
            {
                Text_SetFont(0);
                Text_DrawString(g, 13, 64, textY, 1);
                // A forced paint draws all six cells. Clearing the flag makes later frames repaint
                // only the selected cell.
                Gallery_paintChars$1f1c3d30(g, imgSprite16, y, true);
                Gallery_m_rePaintCharSelectGal = false;
            }
            else
            {
                Gallery_paintChars$1f1c3d30(g, imgSprite16, y, false);
            }
        }
        else
        {
            // slide the gift out and bring the next one in from the other side
            if (Gallery_m_moveGift == 1)
            {
                // Worked steps: 0, -17 … -102 wraps to 94, then 77 down to 9, and -8 clamps to 0.
                // A slide takes 12 updates.
                Gallery_m_moveGiftCount -= 17;
                if (Gallery_m_moveGiftCount < -94)
                {
                    Gallery_m_moveGiftCount = 94;
                    Gallery_m_nextGift = true;
                }
                // The wrap frame sets the count to 94, so the slide cannot also end on that same
                // frame.
                if (Gallery_m_nextGift && Gallery_m_moveGiftCount < 0)
                {
                    Gallery_m_moveGiftCount = 0;
                    Gallery_m_moveGift = 0;
                    // Clearing this stops the per-frame background repaint started by the key
                    // press. Anim 0 restarts for the new gift.
                    Gallery_m_movingSelectorGal = false;
                    SpriteAnim_SetAnim(Gallery_m_animDataCharacter, 0);
                }
            }
            else if (Gallery_m_moveGift == 2)
            {
                // Mirror of the left slide: 0 up to 102 wraps to -94, then the count climbs to 8
                // and clamps to 0.
                Gallery_m_moveGiftCount += 17;
                if (Gallery_m_moveGiftCount > 94)
                {
                    Gallery_m_moveGiftCount = -94;
                    Gallery_m_nextGift = true;
                }
                if (Gallery_m_nextGift && Gallery_m_moveGiftCount > 0)
                {
                    Gallery_m_moveGiftCount = 0;
                    Gallery_m_moveGift = 0;
                    Gallery_m_movingSelectorGal = false;
                    SpriteAnim_SetAnim(Gallery_m_animDataCharacter, 0);
                }
            }
            ASprite imgSprite17 = Imgs_m_spriteCharPopup;
            ASprite imgGifts = Imgs_m_spriteGifts;

            Text_SetFont(0);
            Text_SetPalette(1);

            int sequenceID = 14;
            // The header is the string, a space, then "n / 6", e.g. "… 3 / 6".
            StringBuffer s2 = new StringBuffer().append(Text_GetString(sequenceID));
            StringBuffer string = s2.append(" ");
            StringBuffer text = string.append(Gallery_m_currentGift);
            String s3 = " / ";
            StringBuffer s4 = text.append(s3).append(6);
            String s5 = s4.toString();
            Text_DrawString(g, s5, 64, textY, 1);

            Text_SetPalette(0);
            // gifts not yet unlocked are drawn with the second palette and the lock frame on top
            if (Gallery_m_moveGift != 0 && !Gallery_m_nextGift)
            {
                if (Score_m_gifts[Gallery_m_currentCharGal][Gallery_m_oldGift] == true)
                {
                    imgGifts.SetCurrentPalette(0);
                    imgGifts.PaintFrame$3ecf9269(g, Gallery_m_oldGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
                else
                {
                    imgGifts.SetCurrentPalette(1);
                    imgGifts.PaintFrame$3ecf9269(g, Gallery_m_oldGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                    Imgs_m_spriteMisc.PaintFrame$3ecf9269(g, 41, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
            }
            else
            {
                if (Score_m_gifts[Gallery_m_currentCharGal][Gallery_m_currentGift] == true)
                {
                    imgGifts.SetCurrentPalette(0);
                    imgGifts.PaintFrame$3ecf9269(g, Gallery_m_currentGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
                else
                {
                    imgGifts.SetCurrentPalette(1);
                    imgGifts.PaintFrame$3ecf9269(g, Gallery_m_currentGift - 1, 64 + Gallery_m_moveGiftCount, 57, 0);
                    Imgs_m_spriteMisc.PaintFrame$3ecf9269(g, 41, 64 + Gallery_m_moveGiftCount, 57, 0);
                }
            }

            ASprite popupSprite = imgSprite17;

            SpriteAnim_PaintAnim(g, popupSprite, Gallery_m_animDataCharacter, 0, 76, GALLERY_LOGO_PALETTE_OFFSET);
            // The description, arrows and popup animation only advance while no slide is running.
            if (Gallery_m_moveGift == 0)
            {
                SpriteAnim_UpdateAnim(popupSprite, Gallery_m_animDataCharacter);
                // Anim 0 plays once, then anim 1 takes over.
                if (SpriteAnim_HasFinishedAnim(Gallery_m_animDataCharacter))
                {
                    SpriteAnim_SetAnim(Gallery_m_animDataCharacter, 1);
                }
                if (Score_m_gifts[Gallery_m_currentCharGal][Gallery_m_currentGift] == true)
                {
                    // gift descriptions: six strings per character
                    int textId = 1507328 + Gallery_m_currentCharGal * 6 + (Gallery_m_currentGift - 1);

                    // paint the gift description text
                    Text_DrawMultiLineString(g, textId, 89, 95, GALLERY_HEADER_X + 10, 3);
                }
                else
                {
                    // Locked gifts show a fixed string in place of the description.
                    Text_DrawString(g, 64, 89, 95, 3);
                }
                ASprite spriteMisc2 = Imgs_m_spriteMisc;

                SpriteAnim_PaintAnim(g, spriteMisc2, Gallery_m_animDataArrowLGal, 3, 57, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_PaintAnim(g, spriteMisc2, Gallery_m_animDataArrowRGal, 121, 57, GALLERY_LOGO_PALETTE_OFFSET);
                SpriteAnim_UpdateAnim(spriteMisc2, Gallery_m_animDataArrowLGal, true);
                SpriteAnim_UpdateAnim(spriteMisc2, Gallery_m_animDataArrowRGal, true);
            }
        }
    }

    /**
     * Draws the 2 x 3 grid with cells 39 pixels apart across and 31 down, starting at x 12 and y
     * paramInt + 16. Without force only the selected cell is redrawn.
     */
    private static void Gallery_paintChars$1f1c3d30(Graphics g, ASprite characterSprite, int paramInt, boolean force)
    {
        int i2 = 6;
        paramInt += 16;
        for (int i3 = 0; i3 < 2; i3++)
        {
            for (int i4 = 0; i4 < 3; i4++)
            {
                if ((Gallery_m_currentCharPosColGal == i4 && Gallery_m_currentCharPosRowGal == i3) || force)
                {
                    int i5 = i4 * 39;
                    int i6 = i3 * 31;
                    int i8 = i4 + i3 * 3;
                    // Each cell is drawn as background, then selector rectangle, then frame 6,
                    // then portrait, so the portrait covers the selector.
                    characterSprite.PaintFrame$3ecf9269(g, 11, 12 + i5, paramInt + i6, 0);

                    if (Gallery_m_currentCharPosColGal == i4 && Gallery_m_currentCharPosRowGal == i3)
                    {
                        int paramInt2 = 12 + i5;
                        int paramInt3 = paramInt + i6;

                        // move the selector from the old cell towards the current one
                        if (Gallery_m_movingSelectorGal) {
                            // Ticks 0 to 3 give interpolated positions. The next call snaps to the
                            // new cell and ends the slide.
                            if (Gallery_m_ticksSelectorGal > 3) {
                                Gallery_m_oldPosCharColGal = Gallery_m_currentCharPosColGal;
                                Gallery_m_oldPosCharRowGal = Gallery_m_currentCharPosRowGal;
                                Gallery_m_movingSelectorGal = false;
                                Gallery_m_ticksSelectorGal = 0;
                            } else {
                                paramInt2 = ChooseChar_toPosX(12 + Gallery_m_oldPosCharColGal * 39, 12 + i5, Gallery_m_ticksSelectorGal);
                                paramInt3 = ChooseChar_toPosY(paramInt + Gallery_m_oldPosCharRowGal * 31, paramInt + i6, Gallery_m_ticksSelectorGal);
                                Gallery_m_ticksSelectorGal++;
                            }
                        }
                        Opponents_paintRectAnim(g, paramInt2, paramInt3);
                        if (Gallery_m_movingSelectorGal) {
                            // Frame 6 and the portrait are repainted on the old cell, over the
                            // selector that is leaving it.
                            int i4Old = Gallery_m_oldPosCharColGal;
                            int i3Old = Gallery_m_oldPosCharRowGal;
                            int i8Old = i4Old + i3Old * 3;
                            int oldX = 12 + Gallery_m_oldPosCharColGal * 39;
                            int oldY = paramInt + Gallery_m_oldPosCharRowGal * 31;
                            characterSprite.PaintFrame$3ecf9269(g, 6, oldX, oldY, 0);
                            characterSprite.PaintFrame$3ecf9269(g, 0 + i8Old, oldX, oldY, 0);
                        }
                    }
                    characterSprite.PaintFrame$3ecf9269(g, i2, 12 + i5, paramInt + i6, 0);
                    characterSprite.PaintFrame$3ecf9269(g, 0 + i8, 12 + i5, paramInt + i6, 0);
                }
            }
        }
        // This is a separate pass so lock icons land above every portrait.
        for (int i11 = 0; i11 < 2; i11++) {
            for (int i12 = 0; i12 < 3; i12++)
            {
                if ((Gallery_m_currentCharPosColGal == i12 && Gallery_m_currentCharPosRowGal == i11) || force)
                {
                    // if the character's first gift has NOT yet been bought, then paint a "locked" graphic on top of it
                    if (!Score_m_gifts[i12 + i11 * 3][1])
                    {
                        int charGalLockFrame = 41;
                        // The lock sits 10 right of and 8 below the cell origin.
                        int i19 = 12 + i12 * 39 + 10;
                        int i20 = paramInt + i11 * 31 + 8;
                        Imgs_m_spriteMisc.PaintFrame$3ecf9269(g, charGalLockFrame, i19, i20, 0);
                    }
                }
            }
        }
    }

    private static void Gallery_updateGallery()
    {
        if (Gallery_m_stateGallery == 0)
        {
            int i = 0;
            // Input is ignored until the selector slide ends.
            if (Gallery_m_movingSelectorGal)
            {
                return;
            }

            // Captures the cell before moving so the slide knows where it starts.
            if (Keys_IsAnyKeyPressed())
            {
                Gallery_m_oldPosCharRowGal = Gallery_m_currentCharPosRowGal;
                Gallery_m_oldPosCharColGal = Gallery_m_currentCharPosColGal;
            }
            // the character's gallery can only be entered once its first gift has been bought
            if (Keys_IsKeyPressed(394240) && Score_m_gifts[Gallery_m_currentCharGal][1])
            {
                Gallery_m_rePaintCharSelectGal = true;
                Gallery_m_currentGift = 1;
                Gallery_m_stateGallery = 1;
                Loading_initLoading(28, 4, true);
                StateMachine_SwitchState(41);
            }
            if (Keys_IsKeyPressed(524288)) {
                Loading_initLoading(7, 5, true);
                StateMachine_SwitchState(41);
            }
            // Rows wrap within 2 and columns within 3. A wrap sets i so the selector jumps instead
            // of sliding across the grid.
            if (Keys_IsKeyPressed(130))
            {
                Gallery_m_currentCharPosRowGal -= 1;
                if (Gallery_m_currentCharPosRowGal < 0)
                {
                    Gallery_m_currentCharPosRowGal = 1;
                    i = 1;
                }
            }
            if (Keys_IsKeyPressed(8196))
            {
                Gallery_m_currentCharPosRowGal += 1;
                if (Gallery_m_currentCharPosRowGal >= 2)
                {
                    Gallery_m_currentCharPosRowGal = 0;
                    i = 1;
                }
            }
            if (Keys_IsKeyPressed(520))
            {
                Gallery_m_currentCharPosColGal -= 1;
                if (Gallery_m_currentCharPosColGal < 0)
                {
                    Gallery_m_currentCharPosColGal = 2;
                    i = 1;
                }
            }
            if (Keys_IsKeyPressed(2064))
            {
                Gallery_m_currentCharPosColGal += 1;
                if (Gallery_m_currentCharPosColGal >= 3)
                {
                    Gallery_m_currentCharPosColGal = 0;
                    i = 1;
                }
            }
            if (Keys_IsAnyKeyPressed())
            {
                Gallery_m_rePaintCharSelectGal = true;
                // the selector only slides when it did not wrap around
                if ((i == 0) && ((Gallery_m_oldPosCharRowGal != Gallery_m_currentCharPosRowGal) || (Gallery_m_oldPosCharColGal != Gallery_m_currentCharPosColGal)))
                {
                    Gallery_m_movingSelectorGal = true;
                }
                // Example: column 2, row 1 gives character 5.
                Gallery_m_currentCharGal = Gallery_m_currentCharPosColGal + Gallery_m_currentCharPosRowGal * 3;
            }
        }
        else
        {
            // Keys are ignored while a gift slide is running.
            if (Gallery_m_moveGift != 0)
            {
                return;
            }
            if (Keys_IsKeyPressed(524288))
            {
                Gallery_m_rePaintCharSelectGal = true;
                Gallery_m_stateGallery = 0;
                Loading_initLoading(28, 2, true);
                StateMachine_SwitchState(41);
            }
            if (Keys_IsKeyPressed(2064))
            {
                Gallery_m_oldGift = Gallery_m_currentGift;
                Gallery_m_currentGift += 1;
                // Gifts cycle from 6 back to 1 here, and from 1 to 6 on the left key.
                if (Gallery_m_currentGift >= 7)
                {
                    Gallery_m_currentGift = 1;
                }
                Gallery_m_nextGift = false;
                Gallery_m_moveGift = 1;
                // This makes paint redraw the background on every frame of the slide. Paint clears
                // it when the slide ends.
                Gallery_m_movingSelectorGal = true;
            }
            if (Keys_IsKeyPressed(520))
            {
                Gallery_m_oldGift = Gallery_m_currentGift;
                Gallery_m_currentGift -= 1;
                if (Gallery_m_currentGift < 1)
                {
                    Gallery_m_currentGift = 6;
                }
                Gallery_m_nextGift = false;
                Gallery_m_moveGift = 2;
                Gallery_m_movingSelectorGal = true;
            }
        }
    }

    private static void Game_GameStart()
    {
        StateMachine_SwitchState(0);
    }
}
