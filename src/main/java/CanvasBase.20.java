import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{
    /* ----------------------------
       * Members
       * ---------------------------- */
    static GloftBING GameBase_m_midlet;
    static boolean GameBase_m_noPlayMusic = false;
    static byte BingoAI_m_ballsTotal;
    static byte[] BingoAI_m_lastBalls;
    static byte[] BingoAI_m_lastBallsShow;
    static byte BingoAI_m_currentBall;
    static int BingoAI_m_countBallsOut;
    static boolean BingoAI_m_adviceMistake;
    static boolean BingoAI_m_adviceOldDab;
    static int BingoAI_m_ballHelp;
    static int Game_m_currentStateActiveTicks;
    static boolean Game_m_returnedFromInterrupt;
    static ASprite Imgs_m_spriteCombo;
    public static int[] Level_m_playerItems; //indices do items do jogador
    public static Item[] Level_m_activeItems;
    public static boolean Level_m_suddenEvents; // verifica se tem eventos surpresa
    public static int Level_m_amountCardsPlayer; // n? de cartelas do jogador em rodada comum
    public static int Level_m_amountItemsPlayer; // n? de itens do jogador em rodada comum
    public static int Level_m_amountOpponents; // n? de oponentes em rodada comum
    public static int Level_m_cardsPerOpponents; // n? de cartelas por oponente em rodada comum
    public static int Level_m_millSecPerBalls; // tempo em milissegundos entre cada sorteio de bola
    public static int Level_m_currentLocation; // localiza??o atual, usada para dar dicas durante o jogo
    public static int Opponents_m_missChancePer; // porcentagem de chance de oponente errar acerto
    public static int Opponents_m_delayDab; // demora do oponente para acerto da bola
    public static int Popup_m_currentMsg;
    public static int RepaintFlags_m_repaintFlags;	 
    public static  byte[] ResourceManager_m_resourceData;
    public static  int ResourceManager_m_resourceDataLength;
    public static int Score_m_playerMoney;
    public static int Score_m_bingoReward; // valor da recompensa em dinheiro finalizar a cartela
    public static int Score_m_dabReward; // recompensa em dinheiro por acerto
    public static int Score_m_lineReward;
    public static int Score_m_line2Reward;
    public static int[] Score_m_typeEventReward; // tipo de recompensa eventos surpresa
    public static int[] Score_m_eventReward; // recompensas eventos surpresa
    public static int Score_m_comboMul;
    public static int Score_m_oldComboMul;
    public static boolean Score_m_crossLast;
    public static boolean Score_m_firstDabAnim;
    public static int[][] Score_m_highScoreStages;
    public static int[][] Score_m_ballLeftStages;
    public static byte Score_m_highScoreModified; // flag para indicar se alguma vez o pontos foram modificados
    public static byte[] Score_m_animCombo; // contador de animaçao de combo
    public static int Score_m_countMistakeDabs; // flags para identificar erros no acerto da bola
    public static long Score_m_timeMistakeElapsed; // flags para identificar erros no acerto da bola
    static boolean Sound_m_soundEnabled;
    static boolean Sound_m_musicEnabled;
    static boolean Sound_m_vibrationEnabled;		// vibration enabled flag
    static Player Sound_m_musicPlayer;
    public static int Sound_m_musicCurrentId;
    static int Sound_m_soundCurrentIndex;
    public static boolean Sound_m_noSound;
    static ByteArrayInputStream[] Sound_m_soundBuff;

    static String[] Sound_m_soundFileNameIndex; // name of audio file (MIDI, WAV or AMR)
    static int[] Sound_m_soundFileDataIndex; // DA index of sound data
    public static int[] SuddenEvents_m_eventBallTrigger;
    public static int[] SuddenEvents_m_eventTypes;
    public static long Timer_m_time; // captura o tempo global de jogo

    /**
     * Reads a resource made of rounds stored one after another, each a run of tag bytes with their
     * values and closed by tag 0. Earlier rounds are skipped field by field so the index always
     * lands on the next tag, and only the round numbered round is applied. Parsing stops at the
     * end of the data or once past that round, and the wanted round ends at the return on its tag
     * 0.
     */
    private static void RoundLoader_LoadRound(int loadResPosition, int round)
    {
        ResourceManager_LoadResource(0 + loadResPosition);

        int index = 0;
        int curRound = 0;

        int resDataByteIndx = 0;
        // Width of a round's event list, set by tag 11 and used to skip tags 12 to 14, which carry
        // no count of their own.
        int loadRoundWidth = 0;

        // Run through resource
        while (resDataByteIndx < ResourceManager_m_resourceDataLength && curRound <= round)
        {
            // Resource bytes are signed Java bytes, so any stored value above 127 reads back
            // negative.
            switch (index = ResourceManager_m_resourceData[resDataByteIndx++])
            {
                case 0:
                    if (curRound == round)
                    {
                        return;
                    }
                    else
                    {
                        curRound++;
                    }
                    break;
                case 1:
                    if (curRound == round)
                    {
                        BingoAI_m_ballHelp = ResourceManager_m_resourceData[resDataByteIndx++]; 
                        // Zero in the data stands for 90.
                        if (BingoAI_m_ballHelp == 0)
                            BingoAI_m_ballHelp = 90;
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 2: // tempo em segundos informado aqui, para calcular o tempo entre cada bola.
                    if (curRound == round)
                    {
                        // Stored in seconds; a byte of 4 gives 4000 ms between balls.
                        Level_m_millSecPerBalls = ResourceManager_m_resourceData[resDataByteIndx++] * 1000; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 3: // recompensa em dinheiro para quem finalizar a cartela, recebe x 10 o valor aqui
                    if (curRound == round)
                    {
                        Score_m_bingoReward = ResourceManager_m_resourceData[resDataByteIndx++] * 10; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 4: // recompensa em dinheiro por acerto de bola
                    if (curRound == round)
                    {
                        Score_m_dabReward = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 5: // quantidade de itens do jogador no jogo
                    if (curRound == round)
                    {
                    	Level_m_amountItemsPlayer = ResourceManager_m_resourceData[resDataByteIndx++];
                        Level_m_playerItems = new int[Level_m_amountItemsPlayer];
                        for(int i=0; i<Level_m_amountItemsPlayer; i++)
                        {
                        	// With sudden events off, item 6 is replaced by item 5, so
                        	// Level_m_suddenEvents must be set before the round is loaded.
                        	if (Level_m_suddenEvents == false && ResourceManager_m_resourceData[resDataByteIndx] == 6)
                        	{
                        		 Level_m_playerItems[i] = 5;
                        		 resDataByteIndx++;
                        	}
                        	else
                        		Level_m_playerItems[i] = ResourceManager_m_resourceData[resDataByteIndx++];
                        }
                    }
                    else
                    {
                    	// Skips the count byte plus that many item bytes.
                    	int itemsWidth = ResourceManager_m_resourceData[resDataByteIndx++];
                    	resDataByteIndx+= itemsWidth;
                    }
                    break;    
                case 6: // quantidade de cartelas do jogador
                	if (curRound == round)
                    {
                    	Level_m_amountCardsPlayer = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 7: // quantidade de oponentes no jogo
                	if (curRound == round)
                    {
                    	Level_m_amountOpponents = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 8: // quantidade de cartelas simultâneas por oponente. Basicamente um multiplicador.
                	if (curRound == round)
                    {
                    	Level_m_cardsPerOpponents = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 9: // porcentagem de chance de oponente errar acerto
                	if (curRound == round)
                    {
                		Opponents_m_missChancePer = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                    	resDataByteIndx++;
                    }
                    break;
                case 10: // demora do oponente para acerto da bola
                	if (curRound == round)
                    {
                		Opponents_m_delayDab = ResourceManager_m_resourceData[resDataByteIndx++]; 
                    }
                    else
                    {
                    	resDataByteIndx++;
                    }
                    break;    
                case 11: // quantas eventos surpresa no jogo
                	if (curRound == round)
                    {
                		// Allocates all four per-event arrays; tags 12 to 14 of the same round
                		// fill them, so tag 11 has to come first in every round.
                		int eventsNumber = ResourceManager_m_resourceData[resDataByteIndx++];
                		SuddenEvents_m_eventBallTrigger = new int[eventsNumber];                		
                		SuddenEvents_m_eventTypes = new int[eventsNumber];
                		Score_m_typeEventReward = new int[eventsNumber];
                		Score_m_eventReward = new int[eventsNumber]; 
                		for(int i=0; i<eventsNumber; i++)
                		{
                			SuddenEvents_m_eventTypes[i] = ResourceManager_m_resourceData[resDataByteIndx++]; 
                		}                		
                    }
                    else
                    {
                    	// In a skipped round this width is reused by tags 12 to 14, so they must
                    	// follow this round's own tag 11 or the skip uses another round's width.
                    	loadRoundWidth = ResourceManager_m_resourceData[resDataByteIndx++];
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 12: // em que bola sera' disparado o evento surpresa
                	if (curRound == round)
                    {
                		// One byte per event, using the count read by tag 11.
                		for(int i=0; i<SuddenEvents_m_eventBallTrigger.length; i++)
                		{
                			SuddenEvents_m_eventBallTrigger[i] = ResourceManager_m_resourceData[resDataByteIndx++]; 
                		}                		
                    }
                    else
                    {
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 13: // tipo de recompensa para quando acertar evento surpresa
                	if (curRound == round)
                    {
                		for(int i=0; i<Score_m_typeEventReward.length; i++)
                		{
                			Score_m_typeEventReward[i] = ResourceManager_m_resourceData[resDataByteIndx++]; 
                		}                		
                    }
                    else
                    {
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 14: // valor da recompensa do evento surpresa
                	if (curRound == round)
                    {
                		// Needs tag 13 already read: type 0 marks money and is scaled by 10, so a
                		// byte of 5 gives 50; any other type is taken as is.
                		for(int i=0; i<Score_m_typeEventReward.length; i++)
                		{
	                		if(Score_m_typeEventReward[i] == 0) // dinheiro  multiplica valores abaixo por 10
	                			Score_m_eventReward[i] = ResourceManager_m_resourceData[resDataByteIndx++] * 10;
	                		else
	                			Score_m_eventReward[i] = ResourceManager_m_resourceData[resDataByteIndx++];
                		}                		
                    }
                    else
                    {
                    	resDataByteIndx+= loadRoundWidth;
                    }
                    break;
                case 15: // nao utilizado
                    // Always skips its one value byte, whatever the round.
                    resDataByteIndx++;
                    break;
                case 16: // recompensa do primeiro acerto do jogo, multiplica valor abaixo por 10
                	if (curRound == round)
                    {
                		Score_m_lineReward = ResourceManager_m_resourceData[resDataByteIndx++] * 10;
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                case 17: // recompensa do segundo acerto do jogo, multiplica valor abaixo por 10
                	if (curRound == round)
                    {
                		Score_m_line2Reward = ResourceManager_m_resourceData[resDataByteIndx++] * 10;
                    }
                    else
                    {
                        resDataByteIndx++;
                    }
                    break;
                default:
                    // An unknown tag consumes only its own byte, and the next byte is then read as
                    // a tag.
                    Console_Out("Unknown parameter: " + index);
                    Console_ConsoleShow();
                    break;
            }
        }
    }

    private static void Score_initMoney() // se necessario pode ser inicializado aqui quantia inicial de dinheiro
    {
        Score_m_playerMoney = 0;
        Score_m_oldComboMul = Score_m_comboMul = 0;
        Score_m_crossLast = false;
        Score_m_countMistakeDabs = 0; // zera contagem de erros em cartelas do jogador	
    }

    public static void Score_crossCombo(Card card, int x, int y)
    {
        boolean crossed = false;

        // A cell counts toward the combo if it holds the current ball or either of the last two
        // shown balls; BingoAI_m_lastBallsShow needs at least two entries.
        if (card.m_number[x][y] == BingoAI_m_currentBall ||
                card.m_number[x][y] == BingoAI_m_lastBallsShow[0] ||
                card.m_number[x][y] == BingoAI_m_lastBallsShow[1])
        {
            Score_m_oldComboMul = Score_m_comboMul;
            Score_m_comboMul++;
            crossed = true;
        }
        else
        {
            // Any miss ends the combo and resets both counters.
            Score_m_comboMul = Score_m_oldComboMul = 0;
        }

        Score_m_crossLast = crossed;
    }

    public static void Score_firstDab()
    {
        RepaintFlags_m_repaintFlags = (RepaintFlags_m_repaintFlags | 1);
        // Sets all of the low eight repaint bits.
        RepaintFlags_m_repaintFlags |= 0xFF;
        Score_m_playerMoney += Score_m_lineReward;
        Score_m_firstDabAnim = true;
        // Animation 18 of the combo sprite is the first-dab effect; Score_paintCombo shows it
        // ahead of any combo.
        SpriteAnim_SetAnim(Score_m_animCombo, 18);
    }

    /**
     * Inserts one comma before the last three digits: 12345 becomes "12,345" and 1234567 becomes
     * "1234,567". Values under 1000, negatives included, are unchanged.
     */
    private static String Score_getFormatMoney(int num)
    {
        String get = String.valueOf(num);

        if (num >= 1000)
        {
            String sub = get.substring(get.length() - 3);
            get = get.substring(0, get.length() - 3);
            get = get + ("," + sub);
        }

        return get;
    }

    private static int Score_getMoneyWonInCurrentStage()
    {
        return Score_m_playerMoney;
    }

    private static void Score_paintCombo(Graphics g)
    {
        ASprite achivSprite = Imgs_m_spriteCombo;

        // The first-dab animation takes priority; no combo animation is shown until it ends.
        if (Score_m_firstDabAnim)
        {
            if (SpriteAnim_HasFinishedAnim(Score_m_animCombo))
            {
                Score_m_firstDabAnim = false;
                return;
            }
            else
            {
                if (!Sound_m_noSound)
                {
                    Sound_PlaySound(-1);
                }
                SpriteAnim_PaintAnim(g, achivSprite, Score_m_animCombo, 0, 59, 0);
                SpriteAnim_UpdateAnim(achivSprite, Score_m_animCombo);
                // Flag 16 keeps frames coming until the animation reports finished.
                RepaintFlags_m_repaintFlags |= 16;
            }
        }
        else if (Score_m_comboMul > 1)
        {
            // A new animation starts only when the multiplier changes; otherwise the running one
            // continues.
            if (Score_m_comboMul != Score_m_oldComboMul)
            {
                // Multiplier 2 picks animation 0 and 21 picks 19; anything above 21 falls back to
                // 17.
                int animIndex = (Score_m_comboMul - 2); // animation chosen from the combo multiplier
                if ((0 + animIndex) > 19)
                {
                    animIndex = 17;
                }

                Sound_PlaySound(-1);
                SpriteAnim_SetAnim(Score_m_animCombo, 0 + animIndex);
                Score_m_oldComboMul = Score_m_comboMul;
            }

            if (!SpriteAnim_HasFinishedAnim(Score_m_animCombo))
            {
                SpriteAnim_PaintAnim(g, achivSprite, Score_m_animCombo, 0, 59, 0);
                SpriteAnim_UpdateAnim(achivSprite, Score_m_animCombo);
                RepaintFlags_m_repaintFlags |= 16;
            }
        }
    }

    /**
     * A combo below 2 pays the plain dab reward. From 2 on, the reward is multiplied by the combo
     * and by an item bonus.
     */
    public static void Score_crossScore()
    {
        if (Score_m_comboMul < 2)
        {
            RepaintFlags_m_repaintFlags = (RepaintFlags_m_repaintFlags | 1);
            Score_m_playerMoney += Score_m_dabReward;
        }
        else
        {
        	// Level_m_activeItems needs at least five slots; a non-null slot means that item is
        	// active.
        	int itemBonus = 1;
        	
	          // SUPER X: maior multiplicador para o combo.    		                	
        	if(Level_m_activeItems[4] != null)
        		itemBonus = 4;
        	
            // BOLA EXTRA: aumenta o combo em 2 pontos
            if(Level_m_activeItems[3] != null)
            {
	            // The bonus is 4 with item 4, 2 with item 3, and 6 with both. A dab reward of 5
	            // with combo 3 and both items pays 5 × 3 × 6 = 90.
	            if(itemBonus>1)
	            	itemBonus = itemBonus + 2; // soma o b?nus (+2) ao multiplicador original do combo
	            else
	            	itemBonus = 2;
            }

            // Refresh on screen
            RepaintFlags_m_repaintFlags = (RepaintFlags_m_repaintFlags | 1);
            Score_m_playerMoney += Score_m_dabReward * Score_m_comboMul * itemBonus;
        }
    }

    // retorna true caso o dab seja de uma bola antiga
    public static boolean Score_oldDab(int answer)
    {
        // The five most recent balls never count as old.
        if (BingoAI_m_countBallsOut < 5)
        {
            return false;
        }
        else
        {
            // Checks only balls older than the last five, so with 12 balls out, indices 0 to 6 are
            // tested; BingoAI_m_lastBalls is read as drawing order.
            for (int i = 0; i < (BingoAI_m_countBallsOut - 5); i++)
            {
                // A match shows the advice popup once, only at location 3 or lower, and switches
                // to state 13.
                if (BingoAI_m_lastBalls[i] == answer)
                {
                	// advices em cima do comportamento do jogador 
                	if(!BingoAI_m_adviceOldDab && Level_m_currentLocation <=3)
                    {
                    	Popup_m_currentMsg = 0x40007;
                    	Popup_animChating(0);
                    	CanvasBase.StateMachine_SwitchState(13);

                    	BingoAI_m_adviceOldDab = true;
                    }
                        	
                    return true;
                }
            }
        }

        return false;
    }

    // tutorial em cima do comportamento do jogador
    public static void Score_scoreDabMistake()    
    {
        // From the third mistake on, each call costs 3 and money floors at 0.
        if (Score_m_countMistakeDabs >= 3) // se (2+1 atuais) errou 3 vezes na mesma rodada
        {
        	// The advice is shown once, only at location 1.
        	if(!BingoAI_m_adviceMistake && Level_m_currentLocation ==1)
            {
            	Popup_m_currentMsg = 0x40008;
            	Popup_animChating(0);
            	CanvasBase.StateMachine_SwitchState(13);

            	BingoAI_m_adviceMistake = true;
            }
        	
        	Score_m_timeMistakeElapsed = Timer_m_time;
        	Score_m_playerMoney -= 3;
        	if(Score_m_playerMoney <0)
        		Score_m_playerMoney =0;
        	RepaintFlags_m_repaintFlags |= 1;
        }
    }

    // considera a maior quantidade de bolas restantes como criterio de desempate
    private static void Score_checkHighScore(int oponentId, int currentStage)
    {
        // More money wins, and equal money wins only with more balls left.
        if (Score_getMoneyWonInCurrentStage() > Score_m_highScoreStages[oponentId][currentStage])
        {
            Score_m_highScoreStages[oponentId][currentStage] = Score_getMoneyWonInCurrentStage();
            Score_m_ballLeftStages[oponentId][currentStage] = BingoAI_m_ballsTotal - BingoAI_m_countBallsOut;
            Score_m_highScoreModified = 1; // marca score como modificado
        }
        else if (Score_getMoneyWonInCurrentStage() == Score_m_highScoreStages[oponentId][currentStage])
        {
            // This tie-break path does not set Score_m_highScoreModified.
            if ((BingoAI_m_ballsTotal - BingoAI_m_countBallsOut) > Score_m_ballLeftStages[oponentId][currentStage])
            {
                Score_m_highScoreStages[oponentId][currentStage] = Score_getMoneyWonInCurrentStage();
                Score_m_ballLeftStages[oponentId][currentStage] = BingoAI_m_ballsTotal - BingoAI_m_countBallsOut;
            }
        }

        // A negative ball count is replaced after the store, so 0 is saved instead.
        if ((BingoAI_m_ballsTotal - BingoAI_m_countBallsOut) < 0)
        {
            Score_m_ballLeftStages[oponentId][currentStage] = 0;
        }
    }

    private static int Score_totalHighScore()
    {
        int score = 0;

        // Sums rows 1 to 6 across stages 0 to 3, leaving row 0 out, the same six rows drawn by
        // Score_paintHighscore.
        for (int i = 1; i < 7; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                score += Score_m_highScoreStages[i][j];
            }
        }

        return score;
    }

    private static void Score_paintHighscore(Graphics g)
    {
        // Drawn only on the first two ticks of the state or after an interrupt; later frames keep
        // what is already on screen.
        if (Game_m_currentStateActiveTicks < 2 || Game_m_returnedFromInterrupt)
        {
            Background_paintBackground(g);

            // Draw bar
            g.setColor(0x00000000);
            g.fillRect(0, 10, 128, 2);
            g.fillRect(0, 131, 128, 2);

            g.setColor(0x00000000);
            Text_SetFont(0);
            Text_DrawString(g, 25, 64, 14, 1);

            int counter = 1;

            // i runs 36, 47, 58, 69, 80, 91: six rows 11 pixels apart, for counter 1 to 6.
            for (int i = 36; i <= 91; i += 11)
            {
                int score = 0;

                for (int z = 0; z < 4; z++)
                {
                    score += Score_m_highScoreStages[counter][z];
                }

                Text_DrawString(g, 76 + (counter - 1), 1, i, 0);
                Text_DrawString(g, Text_GetString(59) + score, 126, i, 8);
                counter++;
            }

            Text_DrawString(g, 75, 1, 113, 0);
            Text_DrawString(g, Text_GetString(59) + Score_totalHighScore(), 126, 113, 8);
        }
    }

    /* ----------------------------
       * Sound
       * ---------------------------- */
    private static void Sound_InitializeSoundEffects()
    {
        Sound_loadSound();
    }

    private static void Sound_loadSound()
    {
        // Loaded once; later calls reuse the buffers.
        if (Sound_m_soundBuff == null)
        {
            Sound_m_soundBuff = new ByteArrayInputStream[9];
            for (int i = 0; i < 9; i++)
            {
                ResourceManager_LoadResource(Sound_m_soundFileDataIndex[i]);
                // Sized by ResourceManager_m_resourceDataLength rather than by the array, so only
                // the loaded bytes are kept.
                byte[] audio = new byte[ResourceManager_m_resourceDataLength];
                System.arraycopy(ResourceManager_m_resourceData, 0, audio, 0, audio.length);
                Sound_m_soundBuff[i] = new ByteArrayInputStream(audio);
            }
        }
    }

    private static boolean Sound_isEnabled()
    {
        return Sound_m_soundEnabled;
    }

    private static void Sound_SetEnabled(boolean enabled)
    {
        // Playback is stopped only when a sound is marked as playing.
        if (!enabled && Sound_m_soundCurrentIndex != -1)
        {
            Sound_StopSound();
        }
        Sound_m_soundEnabled = enabled;
    }

    private static boolean Sound_isEnabledMusic()
    {
        return Sound_m_musicEnabled;
    }

    private static void Sound_SetEnabledMusic(boolean enabled)
    {
        if (!enabled)
        {
            Sound_StopMusic();
        }
        Sound_m_musicEnabled = enabled;
    }

    private static void Sound_PlayMusic(int index, boolean loop)
    {
        if (Sound_m_musicEnabled && index != -1)
        {
            // Music and sound effects share Sound_m_musicPlayer, so starting music ends any
            // effect.
            Sound_StopMusic();

            Sound_m_musicPlayer = Sound_LoadPlayerFromFile(index);
            GameBase_m_noPlayMusic = false;
            if (loop)
            {
                // In the Mobile Media API the loop count is the total number of plays, so the
                // track plays 30 times rather than forever.
                Sound_m_musicPlayer.setLoopCount(30);
            }
            Sound_m_musicCurrentId = index;
            Sound_Play(Sound_m_musicPlayer);
        }

    }

    private static void Sound_StopMusic()
    {
        if (Sound_m_musicPlayer != null)
        {
            Sound_Stop(Sound_m_musicPlayer);
            Sound_m_musicPlayer = null;
        }
        // Both ids go to -1 so the next Sound_PlaySound loads a new player instead of restarting a
        // closed one.
        Sound_m_soundCurrentIndex = -1;
        Sound_m_musicCurrentId = -1;
    }

    static boolean Sound_hasMusicEnds()
    {
        if (Sound_m_musicPlayer != null)
        {
            // 400 is Player.STARTED, so music counts as ended when a player exists but is not
            // started. With no player this returns false.
            if (Sound_m_musicPlayer.getState() == 400)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    static void Sound_PlaySound(int index)
    {
        if (Sound_m_soundEnabled)
        {
            if (index != -1)
            {
                // The same index restarts the loaded player; a different one closes it and loads a
                // new one.
                if (Sound_m_soundCurrentIndex != index)
                {
                    Sound_StopSound();
                    // Effect files follow the music entries in the file tables, so effect i uses
                    // entry i + 7; with nine buffers loaded, only effects 0 and 1 exist.
                    Sound_m_musicPlayer = Sound_LoadPlayerFromFile(index + 7);
                }

                Sound_m_noSound = false;
                Sound_Play(Sound_m_musicPlayer);
                Sound_m_soundCurrentIndex = index;
            }
        }
    }

    private static void Sound_StopSound()
    {
        Sound_StopMusic();
        // Sound_StopMusic has just reset the index to -1, so this branch is always taken.
        if (Sound_m_soundCurrentIndex == -1)
        {
            Sound_m_noSound = true;
        }
        Sound_m_soundCurrentIndex = -1;
    }

    static void Sound_StopAllSounds()
    {
        Sound_StopMusic();
    }

    private static boolean Sound_IsVibrationEnabled()
    {
        return Sound_m_vibrationEnabled;
    }

    private static void Sound_SetVibration(boolean enabled)
    {
        Sound_m_vibrationEnabled = enabled;
    }

    private static void Sound_Vibrate()
    {
        if (!Sound_m_vibrationEnabled)
        {
            return;
        }

        // Vibration length in milliseconds.
        final int time = 500;
        Display display = Display.getDisplay(GameBase_m_midlet);
        display.vibrate(time);
    }

    private static Player Sound_LoadPlayerFromFile(int index)
    {
        Player player = null;
        try
        {
            String type;

            // The MIME type is picked by file extension; anything not wav or amr is played as
            // MIDI.
            if (Sound_m_soundFileNameIndex[index].endsWith("wav"))
            {
                type = "audio/x-wav";
            }
            else if (Sound_m_soundFileNameIndex[index].endsWith("amr"))
            {
                type = "audio/amr";
            }
            else
            {
                type = "audio/midi";
            }

            // Rewinds the buffer so each new player reads the audio from its start.
            Sound_m_soundBuff[index].reset();
            player = Manager.createPlayer(Sound_m_soundBuff[index], type);
            // A failed realize or prefetch is only logged and the player is still returned;
            // Player.start performs any missing steps itself.
            try
            {
                player.realize();
                player.prefetch();
            }
            catch (Exception e)
            {
                Console_Out(e);
            }
        }
        catch (Exception e)
        {
            Console_Out(e);
        }
        // Null when creation fails; Sound_Play and Sound_Stop ignore a null player.
        return player;
    }

    private static void Sound_Play(Player player)
    {
        if (player == null)
        {
            return;
        }

        try
        {
            player.start();
        }
        catch (Exception e)
        {
            Console_Out(e);
        }
    }

    private static void Sound_Stop(Player player)
    {
        if (player == null)
        {
            return;
        }

        try
        {
            // A closed player cannot be started again.
            player.close();
        }
        catch (Exception e)
        {
            Console_Out(e);
        }
    }

    /* ----------------------------
       * SpriteAnim
       *
       * Keeps track of a sprite 'animation' - i.e., a sequence of frames for a sprite and some of the metadata associated with it.
       * Specifically, these helpers keep track of a (a) sprite frame (scalar) coordinate and (b) clock ticks used since the frame displayed.
       * The logic assumes that frames of the same image will always be sequential (as an 'animation') and provides some tools
       * to that end.
       * ---------------------------- */
    private static byte[] SpriteAnim_NewAnim()
    {
        // Layout: [0] animation number, [1] frame within it, [2] ticks spent on that frame, [3]
        // finished flag. Values are read back with & 0xFF, so each holds 0 to 255.
        return new byte[4];
    }

    private static void SpriteAnim_ResetAnim(byte[] anim)
    {
        anim[0] = 0;
        anim[1] = 0;
        anim[2] = 0;
        anim[3] = 0;
    }

    private static void SpriteAnim_SetAnim(byte[] anim, int animNumber)
    {
        anim[0] = (byte)animNumber;
        anim[1] = 0;
        anim[2] = 0;
        anim[3] = 0;
    }

    private static int SpriteAnim_GetAnim(byte[] anim)
    {
        return anim[0] & 0xFF;
    }

    private static int SpriteAnim_GetFrame(byte[] anim)
    {
        return anim[1] & 0xFF;
    }

    private static boolean SpriteAnim_HasFinishedAnim(byte[] anim)
    {
        // Reflects only the last update: set on the tick the last frame runs out, cleared by the
        // next update or by SpriteAnim_SetAnim.
        if (anim[3] != 0)
        {
            return true;
        }
        return false;
    }

    private static void SpriteAnim_UpdateAnim(ASprite sprite, byte[] anim)
    {
        SpriteAnim_UpdateAnim(sprite, anim, false);
    }

    private static void SpriteAnim_UpdateAnim(ASprite sprite, byte[] anim, boolean repeat)
    {
        int animNumber = anim[0] & 0xFF;
        int insAnimFrameNumber = anim[1] & 0xFF;
        int clockTicks = anim[2] & 0xFF;

        clockTicks++;

        int aFrames = sprite.GetAFrames(animNumber);
        int afTime = sprite.GetAFrameTime(animNumber, insAnimFrameNumber);

        // Cleared on every update, so with repeat the flag is true only on the tick the animation
        // wraps.
        anim[3] = 0;

        // The frame advances once ticks reach its frame time; a time of 3 shows each frame for
        // three updates.
        if (clockTicks >= afTime)
        {
            clockTicks = 0;
            insAnimFrameNumber++;
            if (insAnimFrameNumber >= aFrames)
            {
                if (repeat)
                {
                    insAnimFrameNumber = 0;
                }
                else
                {
                    // Without repeat, the last frame stays shown.
                    insAnimFrameNumber--;
                }

                anim[3] = 1;
            }
        }

        anim[0] = (byte)animNumber;
        anim[1] = (byte)insAnimFrameNumber;
        anim[2] = (byte)clockTicks;
    }

    private static void SpriteAnim_PaintAnim(Graphics g, ASprite sprite, byte[] anim, int x, int y, int anchor)
    {
        sprite.PaintAFrame(g, (anim[0] & 0xFF), anim[1] & 0xFF, x, y, anchor);
    }
}
