package br.com.privivia.sdm.presentation.gameplay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.privivia.sdm.R;
import br.com.privivia.sdm.sound.SoundPlayer;
import br.com.privivia.sdm.repository.ScoreRepository;
import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.game.GameState;
import br.com.privivia.sdm.presentation.GameClientProvider;
import br.com.privivia.sdm.presentation.OnBackListener;
import br.com.privivia.sdm.presentation.MainActivity;
import br.com.privivia.sdm.presentation.dialogs.ConfirmActionDialog;
import br.com.privivia.sdm.presentation.dialogs.HelpAudienceDialog;
import br.com.privivia.sdm.presentation.dialogs.HelpCardsDialog;
import br.com.privivia.sdm.presentation.dialogs.HelpGuestsDialog;
import br.com.privivia.sdm.presentation.dialogs.ReportQuestionDialog;
import br.com.privivia.sdm.presentation.font.TypefaceHelper;
import br.com.privivia.sdm.provider.contract.QuestionContract;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Random;

/**
 * Shows one question of the current game with its helps, jumps and prizes, and ends each round
 * through GamePlayCallbacks. The host activity must implement GamePlayCallbacks and
 * GameClientProvider.
 */
public class GamePlayFragment extends Fragment 
implements OnBackListener, HelpCardsDialog.CardSelectionListener {
    // ---------------------------------------------------------------------------------------------
    // Interfaces.
    // ---------------------------------------------------------------------------------------------
    public static interface GamePlayCallbacks {
        /**
         * Called after every endRound that goes ahead, terminal or not. The GAME_FINISHED case
         * waits for the endless-mode dialog.
         */
        void onRoundEnded();
        /**
         * Called only after skipQuestion completes without an exception.
         */
        void onJumpUsed();
    }
    // ---------------------------------------------------------------------------------------------
    // Variaveis staticas.
    // ---------------------------------------------------------------------------------------------
    private static final HashMap<QuestionContract.Category, Integer> achievementByCategory;
    static {
        // Sized for the eight categories that have a mastery achievement.
        achievementByCategory = new HashMap<QuestionContract.Category, Integer>(8);
        achievementByCategory.put(QuestionContract.Category.CULTURAL_KNOWLEDGE, R.string.achievement_mestre_em_variedades);
        achievementByCategory.put(QuestionContract.Category.ENGLISH, R.string.achievement_mestre_em_ingls);
        achievementByCategory.put(QuestionContract.Category.GEOGRAPH, R.string.achievement_mestre_em_geografia);
        achievementByCategory.put(QuestionContract.Category.HISTORY, R.string.achievement_mestre_em_histria);
        achievementByCategory.put(QuestionContract.Category.MATEMATICS, R.string.achievement_mestre_em_matemtica);
        achievementByCategory.put(QuestionContract.Category.PORTUGUESE, R.string.achievement_mestre_em_portugus);
        achievementByCategory.put(QuestionContract.Category.SCIENCE, R.string.achievement_mestre_em_cincias);
        achievementByCategory.put(QuestionContract.Category.SPANISH, R.string.achievement_mestre_em_espanhol);
    }
    // ---------------------------------------------------------------------------------------------
    // Variaveis membro - Regra de jogo e comportamento.
    // ---------------------------------------------------------------------------------------------
    private GameManager gameManager = null;
    private SoundPlayer soundPlayer = null;
    private GoogleApiClient googleApiClient = null;
    // ---------------------------------------------------------------------------------------------
    // Variaveis membro - Componentes de UI
    // ---------------------------------------------------------------------------------------------
    private TextView questionText = null;
    private ImageView questionReportImage = null;
    private ViewGroup questionPanel = null;
    private Button answerButton1 = null;
    private Button answerButton2 = null;
    private Button answerButton3 = null;
    private Button answerButton4 = null;
    private ViewGroup answerGroup1 = null;
    private ViewGroup answerGroup2 = null;
    private ViewGroup answerGroup3 = null;
    private ViewGroup answerGroup4 = null;
    private Button stopButton = null;
    private TextView helpTitleText = null;
    private ViewGroup helpPanel = null;
    private ImageButton cardsButton = null;
    private ImageButton audienceButton = null;
    private ImageButton guestsButton = null;
    private ImageButton jumpButton1 = null;
    private ImageButton jumpButton2 = null;
    private ImageButton jumpButton3 = null;
    private ViewGroup timerPanel = null;
    private TextView timerText = null;
    private ImageView wrongPrizeImage = null;
    private TextView wrongPrizeValueText = null;
    private TextView wrongPrizeActionText = null;
    private ImageView stopPrizeImage = null;
    private TextView stopPrizeValueText = null;
    private TextView stopPrizeActionText = null;
    private ImageView correctPrizeImage = null;
    private TextView correctPrizeValueText = null;
    private TextView correctPrizeActionText = null;
    // ---------------------------------------------------------------------------------------------
    // Variaveis membro - outros
    // ---------------------------------------------------------------------------------------------
    private Handler handler = null;
    /**
     * Set while a help, an answer result or a time-out sequence runs. The reminder task stays
     * silent while it is true.
     */
    private boolean actionInProgress = false;
    private AsyncTask<Void, Void, Void> reminderTask = null;
    private AsyncTask<Void, Void, Void> timerTask = null;
    /**
     * Set by disableButtons; while true, back presses do not offer the stop confirmation.
     */
    private boolean buttonsDisabled = false;
    /**
     * Guards every dialog display; it becomes false in onPause and true again in onResume.
     */
    private boolean isResumed = true;
    // ---------------------------------------------------------------------------------------------
    // Overrides - Ciclo de vida do fragmento.
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Verifica se a activity que está utilizando o fragmento implementa a interface de contrato
        // necessária pelo fragmento.
        if (!(activity instanceof GamePlayCallbacks)) {
            throw new ClassCastException(activity.toString() + "must implement GamePlayCallbacks");
        }
        // Verifica se a activity que está utilizando o fragmento implementa a interface para obter
        // as ferramentas de jogo.
        if (!(activity instanceof GameClientProvider)) {
            throw new ClassCastException(activity.toString() + "must implement GameClientProvider");
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Infla a view que será utilizada pela instância..
        return inflater.inflate(R.layout.fragment_gameplay, container, false);
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obtem a instancia do game manager.
        this.gameManager = GameManager.getInstance(this.getActivity().getApplicationContext());
        // Se existe um jogo em andamento, então cria-se a view de
        // exibição do jogo.
        if (this.gameManager.getGameState() == null || this.getActivity().isFinishing()) {
            return;
        }
        // Instância o manipulador de execução.
        this.handler = new Handler();
        // Obtem a instancia do gerenciador sons do jogo.
        this.soundPlayer = ((GameClientProvider) this.getActivity()).getSoundManager();
        // Obtem a instancia do google play games.
        this.googleApiClient = ((GameClientProvider) this.getActivity()).getGamesClient();
        // Localiza e armazena as referencias dos componentes visuais da tela.
        this.findViews();
        // Inicializa os componentes visuais.
        this.setupReportButton();
        this.setupStopButton();
        this.setupAnswerButtons();
        this.setupCardsHelp();
        this.setupAudienceHelp();
        this.setupGuestsHelp();
        this.setupJumpButtons();
        this.updatePrizeViews();
        this.startTimer();
        this.onPostSetup();
        // Exibe a questão no painel.
        this.showQuestion();
        this.buttonsDisabled = false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        //Pausa a reminder thread
        if(this.reminderTask != null){
        	this.reminderTask.cancel(true);
        }
        this.isResumed = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        //Inicia a reminder thread
        this.startReminderThread();
        this.isResumed = true;
    }
    
    @Override
    public void onBack(){
    	// buttonsDisabled becomes true once an answer, jump, stop or time-out is committed. After
    	// that, back presses are ignored instead of offering another stop.
    	if(this.buttonsDisabled == false){
    		this.confirmStop();
    	}
    }
    
    private void startTimer(){
    	// Termina a contagem do cronometro.
    	if(this.timerTask != null){
    		this.timerTask.cancel(true);
    	}
    	// The countdown and the timer panel apply only when the next prize is at least 1,000,000.
    	// The help panel is made invisible, so no help can be used on those questions. Any earlier
    	// countdown is cancelled first, so two never run together.
    	if(gameManager.getGameState().getNextPrize() >= 1000000){
    		// Recolhe o painel de ajudas.
    		this.helpPanel.setVisibility(View.INVISIBLE);
    		// Exibe o painel do cronometro.
    		this.timerPanel.setVisibility(View.VISIBLE);
    		// Atualiza o texto.
    		this.helpTitleText.setText(R.string.gameplay_timer_text);
    		// Carrega a animação.
    		final Animation blinkAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.blink_animation_slow);
        	// Cria a thread de texto, iniciando o cronometro.
        	this.timerTask = new AsyncTask<Void, Void, Void>() {
        		// Counts down from 45 and sleeps before each decrement. The first value shown is
        		// 44 and the last is 0, about 45 seconds after the start.
        		int secondsLeft = 45;
        		
		        @Override
				protected Void doInBackground(final Void... params) {
		        	try{
		            	// The loop also stops when cancelled. cancel(true) interrupts the sleep
		            	// and the catch returns. A cancelled AsyncTask calls onCancelled instead
		            	// of onPostExecute, so the time-out below runs only when the count reaches
		            	// zero.
		            	do{
		            		// Aguarda 1 segundo entre as atualizacoes.
		            		Thread.sleep(1000);
		            		// Decrementa o tempo restante.
		            		this.secondsLeft --;
		            		// Atualiza a interface.
		            		this.publishProgress();
		            	}while(this.secondsLeft > 0 && isCancelled() == false);
		        	}catch(InterruptedException e){
		        		return null;
		        	}
					return null;
				}
		        
		        @Override
		        protected void onProgressUpdate(final Void... values) {
		        	super.onProgressUpdate(values);
		            // Atualiza a tela.
		        	GamePlayFragment.this.timerText.setText(String.valueOf(this.secondsLeft));
		        	// From 45 to 31 the colour is unchanged, from 30 to 11 it is yellow, and at 10
		        	// or below it is red. The getAnimation() check starts the blink once instead
		        	// of restarting it every second.
		        	if(this.secondsLeft <= 10){
		        		GamePlayFragment.this.timerText.setTextColor(Color.RED);
		        		// Começa a piscar em vermelho.
		        		if(GamePlayFragment.this.timerText.getAnimation() == null){
		        			GamePlayFragment.this.timerText.startAnimation(blinkAnimation);
		        		}
		        	}else if(this.secondsLeft <= 30){
		        		GamePlayFragment.this.timerText.setTextColor(Color.YELLOW);
		        	}
		        }
		        
		        // Reached only when the count runs out. Input is disabled and actionInProgress is
		        // set first, so the reminder stays silent and no answer can be confirmed while the
		        // time-out sound plays.
		        @Override
		    	protected void onPostExecute(final Void result) {
		        	super.onPostExecute(result);
		        	// Desabilita os botões de resposta e de parada.
		            GamePlayFragment.this.disableButtons();
		            // Define que existe uma ação em andamento.
		            GamePlayFragment.this.actionInProgress = true;
		            // Reproduz um som.
		            GamePlayFragment.this.soundPlayer.play(12, new OnCompletionListener() {
			            @Override
			            public void onCompletion(final MediaPlayer mp) {
			            	// The round ends 300 ms after the sound completes, posted through the
			            	// handler created on the main thread.
			            	GamePlayFragment.this.handler.postDelayed(new Runnable() {
			            		@Override
			            		public void run() {
			            			final int prize =  getWrongPrize();
					            	endRound(prize, GameState.Outcome.TIME_OUT);
			            		};
			            	},	300L);
		    	        }
		    	    });
		    	}
			};
			// Inicia a thread.
			this.timerTask.execute();
    	}
    }
    
    // ---------------------------------------------------------------------------------------------
    // Overrides - Listeners de controles de tela.
    // ---------------------------------------------------------------------------------------------
    private void setupReportButton(){
    	final OnClickListener listener = new OnClickListener(){
    	    @Override
    	    public void onClick(final View view) {
    	    	// Showing a DialogFragment after the state is saved can throw
    	    	// IllegalStateException. Dialogs here are shown only while isResumed, which
    	    	// onPause sets to false.
    	    	if(GamePlayFragment.this.isResumed){
	    	    	final ReportQuestionDialog report = ReportQuestionDialog.newInstance(GamePlayFragment.this.gameManager.getGameState().getQuestion().getId());
	    	    	report.show(GamePlayFragment.this.getFragmentManager(), "question_report_dialog");
    	    	}
    	    }
    	};
    	// Aplica o click listener nas imagens de reportar.
    	this.questionReportImage.setOnClickListener(listener);
    }
    
    private void setupStopButton() {
    	final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(final View view) {
            	GamePlayFragment.this.confirmStop();
            }
        };
        // Aplica o Listener no botão de interrupção.
        this.stopButton.setOnClickListener(listener);
    }
    
    private void confirmStop(){
    	final OnClickListener confirmListener = new OnClickListener() {
            @Override
            public void onClick(final View view) {
            	// Obtem o ganho do usuário.
            	final int prize = getStopPrize();
                //Desativa todos os botões e coloca a recompensa na tela.
                disableButtons();
                // Imprime o resultado e atualiza a conta do jogador.
                GamePlayFragment.this.handler.postDelayed(new Runnable(){
	                @Override
	                public void run(){
	                	endRound(prize, GameState.Outcome.USER_STOPED);
	                }
	            }, 300L);
            }
        };
        // Exibe o dialogo apenas se o fragmento estiver ativo.
    	if(this.isResumed){
	    	// Cria a instancia da dialog.
	        final ConfirmActionDialog d = ConfirmActionDialog.newInstance(getString(R.string.gameplay_stop_confirm), confirmListener);
	        // Exibe a dialog.
	        d.show(this.getFragmentManager(), "confirm_stop_dialog");
    	}
    	// Reproduz um som.
        this.soundPlayer.play(14);
    }
    
    private void setupAudienceHelp(){
    	// Se não existem mais votantes, então desativa a opção.
    	if(this.hasAudienceHelp() == false){
    		this.audienceButton.setEnabled(false);
    		this.audienceButton.setImageResource(R.drawable.ic_audience_x);
    	}
    	// Adiciona o click listener no botão.
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(final View view) {
            	// Obtem a instancia da dialog de confirmação.
            	final ConfirmActionDialog d = ConfirmActionDialog.newInstance(
            			GamePlayFragment.this.getString(R.string.gameplay_help_audience_confirm),
            			new OnClickListener() {
    
    						@Override
    						public void onClick(final View v) {
    							// Define visualmente qual ajudas estão disponiveis.
    							GamePlayFragment.this.audienceButton.setEnabled(false);
    	                    	GamePlayFragment.this.audienceButton.setImageResource(R.drawable.ic_audience_x);
    							GamePlayFragment.this.useAudienceHelp();
    						}
            			});
            	// Exibe a dialog.
            	if(GamePlayFragment.this.isResumed){
            		d.show(GamePlayFragment.this.getFragmentManager(), "confirm_audience_dialog");
            	}
            }
        };
        // Adiciona o click listener.
        this.audienceButton.setOnClickListener(clickListener);
    }
    
    private void useAudienceHelp(){
    	// Define que existe uma ação em andamento.
		GamePlayFragment.this.actionInProgress = true;
		// Reproduz um som; the help ends with it.
		this.soundPlayer.play(7, new OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				GamePlayFragment.this.actionInProgress = false;
			}
		});
    	// Cria o dialogo da consulta ao público.
    	final HelpAudienceDialog dialog = HelpAudienceDialog.newInstance(this.getAudienceVotes());
    	// Exibe a dialog.
    	if(this.isResumed){
    		dialog.show(this.getFragmentManager(), "audience_help_dialog");
    	}
    }
    
    private void setupGuestsHelp(){
    	// Se não existem mais comparsas, então desativa a opção.
    	if(this.hasGuestsHelp() == false){
    	    this.guestsButton.setEnabled(false);
    	    this.guestsButton.setImageResource(R.drawable.ic_people_x);
    	}
    	// Adiciona o click listener no botão.
    	final OnClickListener clickListener = new OnClickListener() {
    	    @Override
    	    public void onClick(final View view) {
    	    	// Obtem a instancia da dialog de confirmação.
            	final ConfirmActionDialog d = ConfirmActionDialog.newInstance(
            			GamePlayFragment.this.getString(R.string.gameplay_help_guests_confirm), 
            			new OnClickListener() {
    
    						@Override
    						public void onClick(final View v) {
    							// Define visualmente qual ajudas estão disponiveis.
    		    			    GamePlayFragment.this.guestsButton.setEnabled(false);
    		    			    GamePlayFragment.this.guestsButton.setImageResource(R.drawable.ic_people_x);
    							GamePlayFragment.this.useGuestsHelp();
    						}
            			});
            	// Exibe a dialog.
            	if(GamePlayFragment.this.isResumed){
            		d.show(GamePlayFragment.this.getFragmentManager(), "confirm_guests_dialog");
            	}
    	    }
    	};
    	// Adiciona o click listener.
    	this.guestsButton.setOnClickListener(clickListener);
    }
    
    private void useGuestsHelp(){
    	// Define que existe uma ação em andamento.
		GamePlayFragment.this.actionInProgress = true;
		// Reproduz um som; the help ends with it.
		this.soundPlayer.play(8, new OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				GamePlayFragment.this.actionInProgress = false;
			}
		});
	    // Cria o dialogo da consulta aos comparsas.
		final HelpGuestsDialog dialog = HelpGuestsDialog.newInstance(this.getGuestsAnswers());
		// Exibe a dialog.
    	if(this.isResumed){
    		dialog.show(this.getFragmentManager(), "guests_help_dialog");
    	}
    }
    
    private void setupCardsHelp(){
    	// Se não existem mais cartas, então desativa a opção.
    	if(this.hasCardsHelp() == false){
    		this.cardsButton.setEnabled(false);
    		this.cardsButton.setImageResource(R.drawable.ic_cards_x);
    	}
    	// Adiciona o click listener no botão.
    	final OnClickListener clickListener = new OnClickListener() {
    	    @Override
    	    public void onClick(final View view) {
    	    	// Obtem a instancia da dialog de confirmação.
            	final ConfirmActionDialog d = ConfirmActionDialog.newInstance(
            			GamePlayFragment.this.getString(R.string.gameplay_help_cards_confirm), 
            			new OnClickListener() {
    
    						@Override
    						public void onClick(final View v) {
    							// Define visualmente qual ajudas estão disponiveis.
    							GamePlayFragment.this.cardsButton.setEnabled(false);
    							GamePlayFragment.this.cardsButton.setImageResource(R.drawable.ic_cards_x);
    							GamePlayFragment.this.useCardsHelp();
    						}
            			});
            	// Exibe a dialog.
            	if(GamePlayFragment.this.isResumed){
            		d.show(GamePlayFragment.this.getFragmentManager(), "confirm_cards_dialog");
            	}
    	    }
    	};
    	// Adiciona o click listener.
    	this.cardsButton.setOnClickListener(clickListener);
    	// Verifica se a tela é recriada e ainda estava aberta, caso esteja ela reatribui o listener.
    	HelpCardsDialog dialog = (HelpCardsDialog) this.getFragmentManager().findFragmentByTag("cards_help_dialog");
    	if(dialog != null){
    		dialog.setListener(this);
    	}
    }
    
    private void useCardsHelp(){
    	// Define que existe uma ação em andamento.
		this.actionInProgress = true;
		// Reproduz um som.
		this.soundPlayer.play(2);
		// Cria o dialogo da consulta as cartas.
    	final HelpCardsDialog dialog = HelpCardsDialog.newInstance(this);
    	// Exibe a dialog.
    	if(this.isResumed){
    		dialog.show(this.getFragmentManager(), "cards_help_dialog");
    	}
    }
    
    @Override
    public void onCardSelected(final int card) {
    	// Encerra a ação em andamento.
    	this.actionInProgress = false;
    	// Obtem um vetor com as alternativas que não deverão ser exibidas.
    	final int[] opts = this.getHiddenAnswers(card);
    	// Oculta as alternativas.
    	if(opts != null){
    		final Animation hideAnimation = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_out);
            for (final int i : opts) {
                if (i == 0) {
                	this.answerGroup1.startAnimation(hideAnimation);
                    this.answerGroup1.setVisibility(View.INVISIBLE);
                }
                if (i == 1) {
                	this.answerGroup2.startAnimation(hideAnimation);
                    this.answerGroup2.setVisibility(View.INVISIBLE);
                }
                if (i == 2) {
                	this.answerGroup3.startAnimation(hideAnimation);
                    this.answerGroup3.setVisibility(View.INVISIBLE);
                }
                if (i == 3) {
                	this.answerGroup4.startAnimation(hideAnimation);
                    this.answerGroup4.setVisibility(View.INVISIBLE);
                }
            }
    	}
    }
    
    private void setupJumpButtons(){
    	// Altera a imagem dos botões caso o jogador não tenha mais as opções.
    	final int jumps = this.getJumpsLeft();
    	// jumps ranges from 0 to 3, and buttons are crossed out from the first one. With 2 left,
    	// button 1 is disabled; with 1 left, buttons 1 and 2; with 0, all three.
    	if(jumps < 3){
    		this.jumpButton1.setImageResource(R.drawable.ic_next_x);
    		this.jumpButton1.setEnabled(false);
    	}
    	if(jumps < 2){
    		this.jumpButton2.setImageResource(R.drawable.ic_next_x);
    		this.jumpButton2.setEnabled(false);
    	}
    	if(jumps < 1){
    		this.jumpButton3.setImageResource(R.drawable.ic_next_x);
    		this.jumpButton3.setEnabled(false);
    	}
    	// Cria uma instancia do click listener
    	final OnClickListener jumpListener = new OnClickListener(){
    	    @Override
    	    public void onClick(final View view) {
    	    	// Cria uma instacia dodialog de confirmação.
                final android.view.View.OnClickListener confirmListener  = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        // Desabilita os botões de resposta e exibe
                        // a recompensa da questão na tela.
                        GamePlayFragment.this.disableButtons();
                        // Imprime o resultado e atualiza a conta do jogador.
                        GamePlayFragment.this.jumpQuestion();
                    }
                };
                // Obtem a isntancia do dialog.
                ConfirmActionDialog confirmDialog = (ConfirmActionDialog)
            			GamePlayFragment.this.getFragmentManager().findFragmentByTag("confirm_jump_dialog");
            	// Se a instancia do dialogo é nula, então a cria.
            	if(confirmDialog == null){
            		confirmDialog = ConfirmActionDialog.newInstance(
            				GamePlayFragment.this.getString(R.string.gameplay_help_jump_confirm),
            				confirmListener);
            	}else{
            		confirmDialog.setYesListener(confirmListener);
            	}
                // Se o dialogo ainda não estiver sendo exibido, então o exibe.
            	if(confirmDialog.isAdded() == false){
            		confirmDialog.show(GamePlayFragment.this.getFragmentManager(), "confirm_jump_dialog");
            	}
                // Reproduz um som.
            	GamePlayFragment.this.soundPlayer.play(13);
    	    }
    	};
    	// Adiciona o click listener aos botões.
    	this.jumpButton1.setOnClickListener(jumpListener);
    	this.jumpButton2.setOnClickListener(jumpListener);
    	this.jumpButton3.setOnClickListener(jumpListener);
    }
    
    private void setupAnswerButtons() {
    	final OnClickListener listener = new OnClickListener(){
    		// Kept across clicks so only the last chosen answer stays selected and shadowed; the
    		// previous one is reset.
    		private Button selectedButton = null;
    	    @Override
    	    public void onClick(final View view) {
    	        final Button button = (Button) view;
    	        button.setSelected(true);
    	        button.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
    	        if (this.selectedButton != null && this.selectedButton != button) {
    	            this.selectedButton.setSelected(false);
    	            this.selectedButton.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
    	        }
    	        this.selectedButton = button;
    	        // Cria uma instancia do click do dialogo de confirmação.
                final android.view.View.OnClickListener confirmListener  = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        // Desabilita os botões.
                    	GamePlayFragment.this.disableButtons();
                    	// Stops the countdown, so the time cannot run out while the answer's sound plays.
                    	if(GamePlayFragment.this.timerTask != null){
                    		GamePlayFragment.this.timerTask.cancel(true);
                    	}
                        // Verifica se a resposta preenchida está correta.
                        GamePlayFragment.this.checkAnswer(button.getTag().toString());
                    }
                };
                // Obtem a isntancia do dialog.
    	        ConfirmActionDialog confirmDialog = (ConfirmActionDialog) GamePlayFragment.this.getFragmentManager()
            			.findFragmentByTag("confirm_answer_dialog");
            	// Se a instancia do dialogo é nula, então a cria.
            	if(confirmDialog == null){
            		confirmDialog = ConfirmActionDialog.newInstance(
            				GamePlayFragment.this.getString(R.string.gameplay_answer_are_you_sure),
            				confirmListener);
            	}else{
            		confirmDialog.setYesListener(confirmListener);
            	}
            	// Se o dialogo ainda não estiver sendo exibido, então o exibe.
            	if(confirmDialog.isAdded() == false && GamePlayFragment.this.isResumed){
            		confirmDialog.show(GamePlayFragment.this.getFragmentManager(), "confirm_answer_dialog");
            	}
                // Reproduz um som.
            	GamePlayFragment.this.playThinkingSound();
    	    }
    	};
    	this.answerButton1.setOnClickListener(listener);
        this.answerButton2.setOnClickListener(listener);
        this.answerButton3.setOnClickListener(listener);
        this.answerButton4.setOnClickListener(listener);
    }
    
    private void disableButtons(){
    	this.answerButton1.setEnabled(false);
		this.answerButton2.setEnabled(false);
		this.answerButton3.setEnabled(false);
		this.answerButton4.setEnabled(false);
		this.cardsButton.setEnabled(false);
		this.audienceButton.setEnabled(false);
		this.guestsButton.setEnabled(false);
		this.jumpButton1.setEnabled(false);
		this.jumpButton2.setEnabled(false);
		this.jumpButton3.setEnabled(false);
		this.stopButton.setEnabled(false);
		this.buttonsDisabled = true;
    }
    
    private void updatePrizeViews(){
    	// Se não tem prêmio, então oculta a visualização.
    	if(this.getWrongPrize() < 0){
    		this.wrongPrizeImage.setVisibility(View.INVISIBLE);
            this.wrongPrizeValueText.setVisibility(View.INVISIBLE);
            this.wrongPrizeActionText.setVisibility(View.INVISIBLE);
    	}else{
    		this.wrongPrizeValueText.setText(this.getString(
	        		GameplayTransitionFragment.prizes.get(this.getWrongPrize()).textResId));
    		this.wrongPrizeImage.setVisibility(View.VISIBLE);
            this.wrongPrizeValueText.setVisibility(View.VISIBLE);
            this.wrongPrizeActionText.setVisibility(View.VISIBLE);
    	}
    	// getStopPrize is called up to three times here, and each call may unlock an achievement.
    	if(this.getStopPrize() < 0){
    		this.stopPrizeImage.setVisibility(View.INVISIBLE);
    		this.stopPrizeValueText.setVisibility(View.INVISIBLE);
            this.stopPrizeActionText.setVisibility(View.INVISIBLE);
    	}else{
    		// Se é modo endless, atualiza de um jeito, senão atualiza do outro.
    		if(this.gameManager.getGameState().isEndless()){
    			final String amount = this.getResources().getQuantityString(
		    			R.plurals.gameplay_answer_prize_value_insane, 
		    			(this.getStopPrize() / 1000000), (this.getStopPrize() / 1000000));
    			this.stopPrizeValueText.setText(amount);
    		}else{
	    	    this.stopPrizeValueText.setText(this.getString(
	    	    		GameplayTransitionFragment.prizes.get(this.getStopPrize()).textResId));
    		}
    	    this.stopPrizeImage.setVisibility(View.VISIBLE);
    	    this.stopPrizeValueText.setVisibility(View.VISIBLE);
            this.stopPrizeActionText.setVisibility(View.VISIBLE);
    	}
    	// Se é modo endless, atualiza de um jeito, senão atualiza do outro.
    	if(this.gameManager.getGameState().isEndless()){
    		final String amount = this.getResources().getQuantityString(
	    			R.plurals.gameplay_answer_prize_value_insane, 
	    			(this.getCorrectPrize() / 1000000), (this.getCorrectPrize() / 1000000));
    		this.correctPrizeValueText.setText(amount);
    	}else{
    		this.correctPrizeValueText.setText(this.getString(
            		GameplayTransitionFragment.prizes.get(this.getCorrectPrize()).textResId));
    	}
    	this.correctPrizeImage.setVisibility(View.VISIBLE);
        this.correctPrizeValueText.setVisibility(View.VISIBLE);
        this.correctPrizeActionText.setVisibility(View.VISIBLE);
    }
    
    // ---------------------------------------------------------------------------------------------
    // Metodos - eventos de sons.
    // ---------------------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startReminderThread(){
    	// Se já existe uma thread em execução, então a finaliza.
		if(this.reminderTask != null){
			this.reminderTask.cancel(true);
			this.reminderTask = null;
		}
		// Cria a thread de controle dos sons "porredanos".
		this.reminderTask = new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(final Void... params) {
				try{
					// The only exit is the InterruptedException branch. onPause and
					// startReminderThread must cancel it, or it keeps playing after the fragment
					// is gone.
					do{
						// Aguarda 30 segundos e então reproduz um som.
						Thread.sleep(30 * 1000);
						// Reads fields written on the main thread. soundPlayer is still null when
						// onActivityCreated returned early, but onResume starts this task anyway.
						// Nothing plays while actionInProgress is set.
						if(GamePlayFragment.this.actionInProgress == false && GamePlayFragment.this.soundPlayer != null){
							GamePlayFragment.this.soundPlayer.play(9, false, false, null);
							Log.w("GamePlayFragment", "startReminderThread:: Asked user if he/she has understood the question");
						}
					}while(true);
				}catch(InterruptedException e){
					Log.w("GamePlayFragment", "startReminderThread::" + e.getMessage());
					return null;
				}
			}
		};
		// Inicia a thread baseando-se no Api level do S.O.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Runs on the thread pool because its loop ends only when interrupted. On the serial
			// executor that plain execute() uses from Honeycomb on, it could hold up other tasks
			// queued that way, such as the timer countdown.
			this.reminderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			this.reminderTask.execute();
		}
	}
	
	private void onCorrectAnswer(final String option){
		// Blinka a opção selecionada.
    	final Button button = (Button) this.questionPanel.findViewWithTag(option);
    	if(this.getActivity() != null && button != null && button.getParent() != null ){
    		final Animation blinkAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.blink_animation);
    		((ViewGroup)button.getParent()).startAnimation(blinkAnimation);
    	}
		// Define que existe uma ação em andamento.
		this.actionInProgress = true;
		// Toca um som, em seguida atualiza o valor recebido pelo jogador.
		this.soundPlayer.play(3, new OnCompletionListener(){
	        @Override
	        public void onCompletion(final MediaPlayer mp) {
	        	GamePlayFragment.this.handler.postDelayed(new Runnable(){
	                @Override
	                public void run(){
	                	((ViewGroup)button.getParent()).clearAnimation();
                        final int prize =  getCorrectPrize();
                        // isFinished is read after answerQuestion has already updated the state,
                        // so the last correct answer is reported as GAME_FINISHED.
                        endRound(prize, (isGameFinished() ? GameState.Outcome.GAME_FINISHED : GameState.Outcome.CORRECT_ANSWER));
	                }
	            }, 300L);
	        }
	    });
	}
	
	private void onWrongAnswer(final String option, final String correctOption){
		// Blinka a opção correta.
    	final Button button = (Button) this.questionPanel.findViewWithTag(correctOption);
    	if(this.getActivity() != null && button != null && button.getParent() != null ){
    		final Animation blinkAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.blink_animation);
    		((ViewGroup)button.getParent()).startAnimation(blinkAnimation);
    	}
		// Define que existe uma ação em andamento.
		this.actionInProgress = true;
		// Toca um som, depois termina a rodada.
		this.soundPlayer.play(10, new OnCompletionListener(){
	        @Override
	        public void onCompletion(final MediaPlayer mp) {
	        	GamePlayFragment.this.handler.postDelayed(new Runnable(){
	                @Override
	                public void run(){
	                	final int prize =  getWrongPrize();
                        endRound(prize, GameState.Outcome.WRONG_ANSWER);
	                }
	            }, 300L);
	        }
	    });
	}
    
    private void playThinkingSound(){
		// Toca um som escolhido aleatoriamente.
		final int[] possibleSounds = {4, 5, 6};
        // Picks one of the three sounds with equal chance.
        final int soundIndex = new Random().nextInt(possibleSounds.length);
        this.soundPlayer.play(possibleSounds[soundIndex]);
    }
    
    // ---------------------------------------------------------------------------------------------
    // Metodos - Controle da partida.
    // ---------------------------------------------------------------------------------------------
    private void endRound(final int prize, final GameState.Outcome outcome) {
    	// Encerra se não for um fragmento visivel.
    	if(this.isVisible() == true){
	    	// Desabilita os botões e registra a recompensa do usuário.
	        disableButtons();
	        // Checa se é uma condição terminal.
	        final boolean isTerminal = (outcome == GameState.Outcome.USER_STOPED
	                || outcome == GameState.Outcome.WRONG_ANSWER
	                || outcome == GameState.Outcome.GAME_FINISHED
	                || outcome == GameState.Outcome.TIME_OUT);
	        // Cancela a thread de temporização do quiz.
	        if(this.timerTask != null){
	        	// Cancels the million-question countdown so it cannot fire a time-out after the
	        	// round has ended.
	        	this.timerTask.cancel(true);
	        }
	        // Se for terminal, exibe o prêmio final.
	        if (isTerminal) {
	        	// Se o jogador chegou ao final da lista de questões então aciona o modo Enraizen Kafka.
	        	if(outcome == GameState.Outcome.GAME_FINISHED){
	        		final OnClickListener endlessListener = new android.view.View.OnClickListener() {
	                    @Override
	                    public void onClick(final View arg0) {
	                        // Encerra a rodada normalmente (sem gravação de palacar).
	                    	GamePlayFragment.this.finishGame();
	                    	// Chama o callback.
	                    	((GamePlayCallbacks) GamePlayFragment.this.getActivity()).onRoundEnded();
	                    }
	                };
	        		final OnClickListener endGameListener = new android.view.View.OnClickListener() {
	    	            @Override
	    	            public void onClick(final View arg0) {
	    	            	// Grava o resultado do jogador.
		            		GamePlayFragment.this.recordOutcome(outcome);
		            		// Salva o score do jogador.
		                    GamePlayFragment.this.saveScore(prize, 
		                    		GamePlayFragment.this.gameManager.getGameState().getElapsedTime(), 
		                    		outcome);
		                    // Chama o callback.
		                    ((GamePlayCallbacks) GamePlayFragment.this.getActivity()).onRoundEnded();
	    	            }
	    	        };
	                // Obtem a isntancia do dialog.
	        		ConfirmActionDialog endless = (ConfirmActionDialog) this.getFragmentManager().findFragmentByTag("confirm_insane_mode_dialog");
	                // Se a instancia do dialogo é nula, então a cria.
	            	if(endless == null){
	            		endless = ConfirmActionDialog.newInstance(this.getString(R.string.gameplay_insane_mode_confirm), this.getString(R.string.gameplay_insane_mode_conditions), endlessListener, endGameListener);
	            	}else{
	            		endless.setYesListener(endlessListener);
	            		endless.setNoListener(endGameListener);
	            	}
	                // Se o dialogo ainda não estiver sendo exibido, então o exibe.
	            	if(endless.isAdded() == false && this.isResumed){
	            		endless.show(this.getFragmentManager(), "confirm_insane_mode_dialog");
	            	}
	        	}else{
	        		// Encerra os dados do jogo em memória.
	            	this.recordOutcome(outcome);
	            	// E Salva o score do jogador.
	                this.saveScore(prize, this.gameManager.getGameState().getElapsedTime(), outcome);
	                // Chama o callback.
	                ((GamePlayCallbacks) this.getActivity()).onRoundEnded();
	        	}
	        }else{
	            // Chama o callback.
	            ((GamePlayCallbacks) this.getActivity()).onRoundEnded();
	        }
    	}
    }
    // ---------------------------------------------------------------------------------------------
    // Metodos privados.
    // ---------------------------------------------------------------------------------------------
    private void findViews(){
    	// Referencia os paineis de componentes.
		this.questionPanel = (ViewGroup) this.getView().findViewById(R.id.panelQuestion);
		this.helpPanel = (ViewGroup) this.getView().findViewById(R.id.panelHelp);
    	// Referencia os TextViews.
		this.questionText = (TextView) this.getView().findViewById(R.id.txtviewQuestion);
        // Adiciona a capacidade de roldagem de texto ao campo.
		this.questionText.setMovementMethod(new ScrollingMovementMethod());
		// Adiciona a animação nas questões.
		this.questionText.setAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.question_animation));
		// Exibe a imagem de reportar questão
		this.questionReportImage = (ImageView) this.getView().findViewById(R.id.imgQuestionReport);
		this.questionReportImage.setAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.question_animation));
		// 230 on the 0 to 255 scale is about 90% opacity.
		this.questionReportImage.setAlpha(230);//Seta a opacidade para 90% 
    	// Referencia os botões de resposta.
    	this.answerButton1 = (Button)this.getView().findViewById(R.id.btnAnswer1);
    	this.answerButton2 = (Button)this.getView().findViewById(R.id.btnAnswer2);
    	this.answerButton3 = (Button)this.getView().findViewById(R.id.btnAnswer3);
    	this.answerButton4 = (Button)this.getView().findViewById(R.id.btnAnswer4);
    	// Referencia os grupo de botọes, caso seja necessário ocultá-los.
    	this.answerGroup1 = (ViewGroup)this.getView().findViewById(R.id.groupAnswer1);
    	this.answerGroup2 = (ViewGroup)this.getView().findViewById(R.id.groupAnswer2);
    	this.answerGroup3 = (ViewGroup)this.getView().findViewById(R.id.groupAnswer3);
    	this.answerGroup4 = (ViewGroup)this.getView().findViewById(R.id.groupAnswer4);
    	// Referencia outros botões e campos de texto
    	this.stopButton = (Button)this.getView().findViewById(R.id.btnStop);
    	// Referencia os botões de ajuda.
    	this.cardsButton = (ImageButton) this.getView().findViewById(R.id.btnCards);
    	this.audienceButton = (ImageButton) this.getView().findViewById(R.id.btnAudience);
    	this.guestsButton = (ImageButton) this.getView().findViewById(R.id.btnGuests);
    	this.jumpButton1 = (ImageButton) this.getView().findViewById(R.id.btnJump1);
    	this.jumpButton2 = (ImageButton) this.getView().findViewById(R.id.btnJump2);
    	this.jumpButton3 = (ImageButton) this.getView().findViewById(R.id.btnJump3);
    	// Referencia o painel do cronometro.
    	this.timerPanel = (ViewGroup) this.getView().findViewById(R.id.panelTimer);
    	this.timerText = (TextView) this.getView().findViewById(R.id.txtviewTimer);
    	// Referencia o campo de ajuda.
    	this.helpTitleText = (TextView) this.getView().findViewById(R.id.txtviewHelpTitle);
    	// Referencia as imagens de ouro
        this.wrongPrizeImage = (ImageView) this.getView().findViewById(R.id.imgPrizeValueWrong);
        this.stopPrizeImage = (ImageView) this.getView().findViewById(R.id.imgPrizeValueStop);
        this.correctPrizeImage = (ImageView) this.getView().findViewById(R.id.imgPrizeValueCorrect);
        // Referencia os campos de prémio.
        this.wrongPrizeValueText = (TextView) this.getView().findViewById(R.id.txtviewPrizeValueWrong);
        this.stopPrizeValueText = (TextView) this.getView().findViewById(R.id.txtviewPrizeValueStop);
        this.correctPrizeValueText = (TextView) this.getView().findViewById(R.id.txtviewPrizeValueCorrect);
        this.wrongPrizeActionText = (TextView) this.getView().findViewById(R.id.txtviewPrizeActionWrong);
        this.stopPrizeActionText = (TextView) this.getView().findViewById(R.id.txtviewPrizeActionStop);
        this.correctPrizeActionText = (TextView) this.getView().findViewById(R.id.txtviewPrizeActionCorrect);
        // Aplicando fonte diferenciada a alguns componentes.
        TypefaceHelper.applyVitaminTypeface(this.getActivity(), new TextView[]{this.stopButton, this.helpTitleText});
        TypefaceHelper.applyDigitalTypeface(this.getActivity(), new TextView[]{this.timerText});
    }
    
    @SuppressLint("DefaultLocale")
	private void showQuestion() {
        // Obtem a questão da instancia de controle do game.
        final Question question = this.gameManager.getGameState().getQuestion();
        // Seta o texto da questão.
        this.questionText.setText(question.getQuestionText().toUpperCase());
    
        // Recupera as alternativas e exibe as no painel.
        if (question.getOption(Question.Option.A) == null) {
            this.answerGroup1.setVisibility(View.INVISIBLE);
        } else {
            this.answerButton1.setText(question.getOption(Question.Option.A).toUpperCase());
        }
        if (question.getOption(Question.Option.B) == null) {
            this.answerGroup2.setVisibility(View.INVISIBLE);
        } else {
            this.answerButton2.setText(question.getOption(Question.Option.B).toUpperCase());
        }
        if (question.getOption(Question.Option.C) == null) {
            this.answerGroup3.setVisibility(View.INVISIBLE);
        } else {
            this.answerButton3.setText(question.getOption(Question.Option.C).toUpperCase());
        }
        if (question.getOption(Question.Option.D) == null) {
            this.answerGroup4.setVisibility(View.INVISIBLE);
        } else {
            this.answerButton4.setText(question.getOption(Question.Option.D).toUpperCase());
        }
    }
    
    private void checkAnswer(final String answer) {
        // Obtem a alternativa escolhida pelo jogador.
        final Question.Option chosenOption = Question.Option.valueOf(answer);
        // Obtem o a alternativa correta.
        final String correctOption = this.gameManager.getGameState().getQuestion().getCorrectOption().name();
        try {
        	// Verifica se a alternativa preenchida pelo jogador está correta.
            if (this.gameManager.answerQuestion(chosenOption)) {
            	// Se o jogador estiver conectado ao Play Games, então ele libera a conquista.
            	if(this.googleApiClient.isConnected()){
            		Games.Achievements.increment(this.googleApiClient, this.getString(R.string.achievement_voc_esta_certo), 1);
            		Games.Achievements.increment(this.googleApiClient, this.getString(R.string.achievement_voc_esta_certo_2_0), 1);
            		Games.Achievements.increment(this.googleApiClient, this.getString(R.string.achievement_estou_sempre_certo), 1);
            	}
            	// Se ele acertou, destaca a alternativa escolhida e encerra a rodada.
            	this.onCorrectAnswer(answer);
            } else {
            	// Remove os dados do jogo corrente.
            	this.gameManager.clearSavedGame();
            	// Destaca a alternativa correta e encerra a rodada.
            	this.onWrongAnswer(answer, correctOption);
            }
        } catch (final SQLiteException e) {
            this.showDatabaseError(e);
        }
    }
    
    private int getStopPrize() {
    	//Se tiver conectado no PlayGames e ganhar mais do que 10.000, ganha achievement de "Na estrada do milho"
    	if(this.googleApiClient.isConnected() && this.gameManager.getGameState().getSafeAmount() > 10000){
    		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_na_estrada_do_milho));
    	}
    	return this.gameManager.getGameState().getSafeAmount();
    }
    
    private int getCorrectPrize() {
        return this.gameManager.getGameState().getNextPrize();
    }
    
    private int getWrongPrize() {
        return this.gameManager.getGameState().getWrongAnswerAmount();
    }
    
    private int getJumpsLeft() {
        return this.gameManager.getGameState().getJumps();
    }
    
    private void jumpQuestion() {
        // Skipped when detached, because the callback cast needs the activity.
        if (this.getActivity() != null) {
            try {
                // Usa a opção de bolar questão.
                this.gameManager.skipQuestion();
                // Notifica a activity sobre a bolação para que possa ser atualizada a exibição da
                // opção de bolar questão.
            	((GamePlayCallbacks) this.getActivity()).onJumpUsed();
            } catch (final IllegalStateException e) {
                // An IllegalStateException from skipQuestion is logged and otherwise ignored, and
                // onJumpUsed is not called.
                Log.w("GamePlayFragment", "Tried to perform illegal jump. Nothing was done.");
            } catch (final SQLiteException e) {
                this.showDatabaseError(e);
            }
        }
    }
    
    private boolean hasCardsHelp() {
        return this.gameManager.getGameState().isEliminateAvailable();
    }
    
    private int[] getHiddenAnswers(final int cardId) {
    	// Card 3 unlocks an achievement before the wrong answers are eliminated. The returned
    	// indices feed onCardSelected.
    	if(cardId == 3 && this.googleApiClient.isConnected()){
    		// Seta o achiviment come sortudo se o usuario virar alguma carta premiada (CardId = 3)
    		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_sortudo));
    	}
    	return this.gameManager.eliminateWrongAnswers(cardId);
    }
    
    private boolean hasGuestsHelp() {
        return this.gameManager.getGameState().isPhoneAvailable();
    }
    
    private int[] getGuestsAnswers() {
    	int acertou = 0; // Contador de acertos
    	final int[] guestsAnswers = this.gameManager.phoneFriendHint();
        // Conta quantos convidados indicaram a alternativa correta.
    	for(int i : guestsAnswers){
    		// Guest answers are compared with the correct option's ordinal. All three must match
    		// for the achievement.
    		if(this.gameManager.getGameState().getQuestion().getCorrectOption().ordinal() == i){
        		acertou += 1; //Se acertar algum, incremento o contador
        	}
    	}
    	if(acertou == 3 && this.googleApiClient.isConnected()){
    		// Seta o achiviment se os três convidados acertarem.
    		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_graduado));
    	}
        return guestsAnswers;
    }
    
    private boolean hasAudienceHelp() {
        return this.gameManager.getGameState().isAudienceAvailable();
    }
    
    private int[] getAudienceVotes() {
        final int[] audienceVotes = this.gameManager.audienceHint();
        int cont = 0; //Contador
        // Votes are indexed by option ordinal, with cont tracking the index. The achievement needs
        // more than 90 votes on the correct option.
        for(final int i: audienceVotes){
        	if(this.gameManager.getGameState().getQuestion().getCorrectOption().ordinal() == cont
        			&& i > 90				// Verifica se a alternativa correta recebeu mais de 90 votos
        			&& this.googleApiClient.isConnected()){	// E o cliente do play Games está conectado
        		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_convidados_geniais));
        	}
        	cont++; //Incremento o contador
        }
        return audienceVotes;
    }
    
    private boolean isGameFinished() {
        return this.gameManager.getGameState().isFinished();
    }
    
    // Caso o usuário tenha chegado ao fim do game, então ele ativa a funcionalidade de endless.
    private void finishGame() {
        this.gameManager.getGameState().enableEndless();
    }
    
    // ---------------------------------------------------------------------------------------------
    // Metodos privados - Persistencia da partida.
    // ---------------------------------------------------------------------------------------------
    private void recordOutcome(final GameState.Outcome outcome) {
    	this.gameManager.getGameState().endGame(outcome);
    }
    
    private void saveScore(final int score, final long gameTime, final GameState.Outcome outcome) {
        // Remove os dados do jogo corrente.
        this.gameManager.clearSavedGame();
        // Obtem a instancia do repositorio de score.
        final ScoreRepository scoreRepository = new ScoreRepository(this.getActivity());
        // Obtem a instancia de armazenamento de informação.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // Salva o score, pontuação e data/hora.
    	if (score > 0) {
        	// Recupera do SharedPreferences.
            final String playerName = pref.getString(
                    "current_player_name",
                    this.getString(R.string.gameplay_noname_player));
            // Persiste o score.
            scoreRepository.insertScore(playerName, score, gameTime);
            // Se o jogador estiver conectado ao Play Games.
            if(this.googleApiClient.isConnected()){
            	// Obtem as categorias de perguntas utilizadas.
            	final QuestionContract.Category[] gamesCategories = this.gameManager.getGameState().getCategories();
            	// Se possuir categorias.
            	if(gamesCategories != null){
	            	// Calcula a pontuação de acordo com o número de categorias.
	            	final long rankingDoMilho = (long)(score * (gamesCategories.length / (float)QuestionContract.Category.values().length));
	            	// Posta o valor no ranking.
	            	Games.Leaderboards.submitScore(this.googleApiClient, this.getString(R.string.leaderboard_ranking_do_milho), rankingDoMilho);
	            	// Se possuir 1 categoria e ganhou 1 milhão, então ganha o achievement
	            	if(gamesCategories.length == 1 && score >= 1000000){
	            		// Every category that can be played alone needs an entry in
	            		// achievementByCategory for this lookup.
	            		Games.Achievements.unlock(this.googleApiClient, this.getString(
	            				GamePlayFragment.achievementByCategory.get(gamesCategories[0])));
	            	}
	            	// Se possuir 8 categorias e ganhou 1 milhão, então ganha o achievement
	            	if(gamesCategories.length >= 8 && score >= 1000000){
	            		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_mestre_do_milho));
	            	}            		
            	}
            	// Se ganhou 10 mil reais
            	if(score >= 10000){
            		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_na_estrada_do_milho));
            	}
            	// Se ganhou 1 milhão
            	if(score >= 1000000){
            		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_voc_ganhou_1_milho));
            	}
            	// Se parou de jogar por vontade própria.
            	if(outcome == GameState.Outcome.USER_STOPED){
            		Games.Achievements.unlock(this.googleApiClient, this.getString(R.string.achievement_prudente));
            	}
            }
        }
    }
    
    // ---------------------------------------------------------------------------------------------
    // Metodos privados - Utilidades.
    // ---------------------------------------------------------------------------------------------
    private void showDatabaseError(final SQLiteException e) {
        Log.e("SDM", "Problem reading database: " + e.getMessage());
        // Volta para a tela principal sinalizando o erro de banco de dados.
        final Intent i = new Intent(this.getActivity(), MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity. With SINGLE_TOP, that
        // instance gets the intent in onNewIntent instead of being recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The db_error extra tells the main screen why it was shown.
        i.putExtra("db_error", true);
        this.startActivity(i);
    }
	
	private void onPostSetup() {
	}
}
