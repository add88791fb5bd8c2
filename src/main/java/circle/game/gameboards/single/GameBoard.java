/*
 * Draws and runs a single-player game on a SurfaceView, with the human playing against the phone.
 * Each time the surface is created, newGame builds the coordinates, a GameAI holding the board
 * state and the bead bitmaps, then either restores a saved game or picks at random who starts.
 * Touches pass through a two-step select-then-move state machine that moves, beats or chain-beats
 * a bead and then hands the turn to applyPhoneLogic. The phone takes its move from MachineLearning
 * and falls back to AdvancedAI, and the result is posted after a short delay. Drawing locks the
 * holder's canvas directly, and onDraw only paints into a canvas it is given.
 */
package circle.game.gameboards.single;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import circle.game.ai.single.AdvancedAI;
import circle.game.ai.single.GameAI;
import circle.game.ai.two.ExtendedGameAI;
import circle.game.bead16.GameSingle;
import circle.game.database.ml.MachineLearning;
import circle.game.dialogs.GameOverSingle;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.libraries.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameBoard extends SurfaceView implements SurfaceHolder.Callback 
{
	/**
	 * States of the touch state machine: PLAYER_SELECT waits for the human to pick one of their
	 * beads, and PLAYER_MOVE waits for the target point of that bead.
	 */
	public static int PLAYER_SELECT = 1, PLAYER_MOVE = 2; 
	/**
	 * These are positionStatus codes. Subtracting 1 gives the index into getRemainBeadStatus of
	 * the other side's beads: HUMAN-1 is the phone's count, ANDROID-1 the human's.
	 */
	final private static int HUMAN = 2, ANDROID = 1;

	public Context context;
	public int screenWidth, screenHeight, actualHeight, beadSize;
	
	public GameAI gameAI;
	public boolean isMeKilledVibrate, isOpponentKilledVibrate, isMeElected, isMyTurn, 
		   isResume, isSound, isMultiBeat, isTurnOnPlayTimer;
	
	public Bitmap bmpBead1, bmpBead2, backgroundImage;
	
	/**
	 * rushCounterDuration is the per-turn limit in milliseconds used only when the play timer is
	 * on; playerSelectX/Y hold the row and column of the currently selected bead.
	 */
	public int rushCounterDuration = 30000, MAX_PLAYER = Properties.MAX_PLAYER, playerSelectMoveStatus = PLAYER_SELECT,
				playerSelectX, playerSelectY, screenCenterX, screenCenterY,
				selectedCircleRadius, headerHeight, bannerHeight, timeCounter;
	
    public Paint paintPlayerSelected, pathPaint; 
	
	public Coordinate coordinate;    
	public DesignMethods design; 
	public CountDownTimer timer, rushCounter;
	public GameSingle myActivity;
	public Sound sound;
	public SurfaceHolder holder;
	public boolean isTimerOn;
	
	// path returned by the last beat of the human player
	String lastBeatPath = "";
	
	/**
	 * The context has to be a GameSingle activity, because it is cast to one below; otherwise the
	 * cast throws ClassCastException. The timer callbacks use myActivity, but they only run after
	 * timer.start, by which point the cast has already been done.
	 */
	public GameBoard(Context context) 
	{
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		this.context = context;
		sound = new Sound(context);
		initPaints();
		setFocusable(true);
		requestFocus();
		
		machineLearning = new MachineLearning(context);
		
		// This countdown gives the human NEXT_BEAT_TIMEOUT to continue a chain of beats. If it
		// runs out, the turn passes to the phone through applyPhoneLogic.
		timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
		 
		     public void onTick(long millisUntilFinished) 
		     {
		    	 timeCounter = (int)millisUntilFinished / 1000;
		    	 myActivity.updateKillCounter(timeCounter);
		    	 callInvalidate();
		     }
		 
		     public void onFinish() 
		     {               
	        	 isTimerOn = false;
	             myActivity.hideKillCounter();
	             callInvalidate();
	             applyPhoneLogic();
		     }
		  };
		 
		myActivity = (GameSingle) context;
		isTurnOnPlayTimer = myActivity.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY);
		
		if(isTurnOnPlayTimer) {
			// rushCounter exists only when the turn timer preference is on, which is why every
			// later use of it is guarded by isTurnOnPlayTimer. When it runs out, one life is
			// taken.
			rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
			 
			     public void onTick(long millisUntilFinished) {
			     }
			 
			     public void onFinish() {
			         myActivity.decreaseLife();
			         rushCounter.cancel();
			     }
			  };
		}  
		  
		isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
		isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
		isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
		isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);
		
		setBackgroundColor(Color.TRANSPARENT);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Restarts the turn countdown from its full duration: cancelling first means a countdown
	 * already running never fires onFinish for the old turn.
	 */
	private void startRush() {
		if(isTurnOnPlayTimer) {
			rushCounter.cancel();
			myActivity.startRushProgressbar();
			rushCounter.start();
		}
	}
	
	MachineLearning machineLearning;
	
	/**
	 * Blocks touches by clearing isMyTurn, then looks up a move. If the lookup returns an empty
	 * string, AdvancedAI computes one instead. A result longer than four characters is read as a
	 * beat: it is split on commas into four-digit segments, each made of from-row, from-col,
	 * to-row and to-col. Any other result is passed whole to movePlayer. The outcome is applied
	 * later on the main thread, and only then does isMyTurn become true again.
	 */
	public void applyPhoneLogic()
	{
		isMyTurn = false;
		List<String> list = new ArrayList<>();
		String posFalse = gameAI.getMLBoard(false);
		String posTrue = gameAI.getMLBoard(true);
		
		String move = machineLearning.search(posFalse, posTrue);
		
		if (move.length() == 0) {
			AdvancedAI ai = new AdvancedAI(gameAI.getPositionStatus());
			move = ai.analysis(1, true);
		}
		
		//  for beat
		if(move.length() == 4) {
		} else if (move.length()>4) {
			list.addAll(Arrays.asList(move.split(",")));
		}
		
		if(list.size() > 0) {
			// The drawn path stays on screen for one second plus 250 ms per segment before the
			// board changes. For example, three segments wait 3×250+1000 = 1750 ms.
			long time = (list.size()*250)+1000;
			drawPath(list);
			new Handler()
            .postDelayed(() -> {
								gameAI.beatPath(list);
								sound.play(Sound.SOUND_BEAT, isSound);
								// Vibrates on isMeKilledVibrate here because the phone's beat has
								// just removed the human's beads.
								if(isMeKilledVibrate) {
									myActivity.vibrate();
								}						
								callInvalidate();
								isMyTurn = true;
								startRush();
								// After the phone's beat only the end of the game is checked; the
								// turn stays with the human.
								checkForGameCompletion();
                    }, time);  
		} else {
                final String nextMove = move;
                new Handler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                        // An empty move, or any exception while applying it, means
                                        // the phone has nothing to play, and the human is shown as
                                        // the winner.
                                        if(!nextMove.equals("")) {
                                            gameAI.movePlayer(nextMove);
                                            Sound.playSound(context, Sound.SOUND_DROP, isSound);
                                            callInvalidate();
                                            isMyTurn = true;
                                            startRush();
                                        }                                                                                                                                                                       
                                        else { 
                                        	showResult("win");                                       
                                        }
                                  } catch(Exception e) { 
                                	  showResult("win");
                              }
                             }
                        }, 400);
		}
	}
	
	/**
	 * Draws the selection ring only when the point holds a bead of either side, so a ring left on
	 * a point that has since been emptied is not drawn.
	 */
	public void paintSelectedPlayer(Canvas canvas, int row, int col)
    {
        int status = gameAI.positionStatus[row][col];
        int posX = gameAI.positionX[row][col];
        int posY = gameAI.positionY[row][col];
       
        if(status == HUMAN || status == ANDROID) {
	        canvas.drawCircle(posX, posY, selectedCircleRadius, paintPlayerSelected);
        }
    }
	
	public void callInvalidate() {
		// With no surface (the app in the background) lockCanvas gives null and nothing is drawn;
		// surfaceCreated draws the board again.
		Canvas subCanvas = holder.lockCanvas(null);
		if(subCanvas == null) return;
		onDraw(subCanvas);
		holder.unlockCanvasAndPost(subCanvas);
	}

	/**
	 * Index 1 holds the phone's remaining beads and index 0 the human's, as the HUMAN/ANDROID note
	 * explains, so when the phone runs out the result is "win" and when the human runs out it is
	 * "lose". If neither has run out, nothing happens.
	 */
	public void checkForGameCompletion() {
		int[] remainBeadStatus = gameAI.getRemainBeadStatus();
		if(remainBeadStatus[1] == 0) {
			showResult("win");
		} else if(remainBeadStatus[0] == 0) {
			showResult("lose");
		} 
	}
	
	/**
	 * Like checkForGameCompletion, but if neither side has run out of beads it passes the turn to
	 * the phone.
	 */
	public void checkForGameCompletionOrApplyGameLogic() {
		int[] remainBeadStatus = gameAI.getRemainBeadStatus();
		if(remainBeadStatus[1] == 0) {
			showResult("win");
		} else if(remainBeadStatus[0] == 0) {
			showResult("lose");
		} else {
			applyPhoneLogic();
		}
	}
    
	public void drawBead(Canvas canvas, Bitmap bmp, int x, int y) { 
		try {
	        // Moves the bitmap up and left by beadSize (half its height) so it is centred on the
	        // point. A NullPointerException is caught, so that frame is drawn without the bead.
	        canvas.drawBitmap(bmp, x - beadSize, y - beadSize, null); 
        } catch(NullPointerException n) {}
	}

	/**
	 * Walks all 45 cells of the grid; cells whose status is neither ANDROID nor HUMAN are left
	 * blank.
	 */
	public void drawCircles(Canvas canvas) {
		for (int i = 0; i < 9; i++) { 
			for (int j = 0; j < 5; j++) {
				int status = gameAI.positionStatus[i][j];
				if (status == ANDROID) {
					drawBead(canvas, bmpBead2, gameAI.positionX[i][j], gameAI.positionY[i][j]);
				} else if (status == HUMAN) {
					drawBead(canvas, bmpBead1, gameAI.positionX[i][j], gameAI.positionY[i][j]);
				}    				
			}
		}

	}
	
	/**
	 * Draws the board and then a line for each four-digit segment in the same frame. The next
	 * callInvalidate replaces the frame, so the path shows only until the board is redrawn.
	 */
	public void drawPath(List<String> paths) {
		Canvas canvas = holder.lockCanvas(null);
		if(canvas == null) return;
		onDraw(canvas);
		
		for (String path : paths) {
			int pos[] = gameAI.stringToArrayInt(path);
			canvas.drawLine(gameAI.positionX[pos[0]][pos[1]], gameAI.positionY[pos[0]][pos[1]], 
					gameAI.positionX[pos[2]][pos[3]], gameAI.positionY[pos[2]][pos[3]], pathPaint);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	public void drawSelectedPlayer(int row, int col) {
		int posX = gameAI.positionX[row][col];
		int posY = gameAI.positionY[row][col];
		Canvas canvas = holder.lockCanvas(null);
		onDraw(canvas);
		canvas.drawCircle(posX, posY, selectedCircleRadius, paintPlayerSelected);
		holder.unlockCanvasAndPost(canvas);
	}
	  
	public int[][] getPositionStatus() {
		return gameAI.positionStatus;
	}
	 
	/**
	 * DesignMethods supplies both paints through static calls, so they are ready before any
	 * surface exists.
	 */
	public void initPaints() {
		paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
		pathPaint = DesignMethods.getPathPaint();
	}
	  
    /**
     * Runs on every surfaceCreated, so each time it builds a fresh GameAI over newly computed
     * coordinates. When isResume is set, the bead statuses are then loaded back from preferences
     * rather than starting a new game.
     */
    public void newGame() 
    {
    	coordinate = new Coordinate(getContext());
    	coordinate.prepare(screenWidth, screenHeight);
    	
    	gameAI = new GameAI(getContext());
    	gameAI.positionX = coordinate.getPositionX(); 
    	gameAI.positionY = coordinate.getPositionY(); 
    	gameAI.initStatusArray();
    
        design = new DesignMethods(getContext());  
        
        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, bannerHeight);
            
        bmpBead1 = Theme.getBeadIcon(context, 1);
        bmpBead2 = Theme.getBeadIcon(context, 2);
        
        // The ring is 6 px wider than a bead. For example, a bitmap 60 px high gives beadSize 30
        // and a ring radius of 36.
        beadSize = bmpBead1.getHeight() / 2;
        selectedCircleRadius = beadSize + 6;    
        
	    if(!isResume) {
		    // The first player is chosen at random. When the phone starts, applyPhoneLogic posts
		    // its move with a delay, so the callInvalidate below draws the starting board before
		    // the phone's move appears.
		    isMeElected = new Random().nextBoolean();
		     
		    if(isMeElected) {
		    	GameAI.electedPlayer = HUMAN;
		    	Toast.makeText(context, "Your turn.", Toast.LENGTH_LONG).show();
		    } else {
		    	applyPhoneLogic();		    	
		    }
		    
		    if(isTurnOnPlayTimer) {
		    	startRush();
			}
	    }   
	    if(isResume) { 
	    	gameAI.restorePositionStatusFromPreference();
	    }
	    
	    if(isResume || isMeElected) {
	    	isMyTurn = true;
	    }
	    if(!isTurnOnPlayTimer) {
	    	myActivity.hideRushProgressbar();
	    }
	  
	    callInvalidate();
	}
    
    /**
     * Layers are drawn in this order: background, selection ring (only while a chain-beat
     * countdown is running), the playground lines, then the beads on top.
     */
    @Override
    protected void onDraw(Canvas canvas) 
    { 
       try { 
            canvas.drawBitmap(backgroundImage, 0, 0, null);
       } catch(NullPointerException n) {}
      
       if(isTimerOn) {
    	   paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
       }
       
       // Each side's score is the number of beads its opponent has lost, MAX_PLAYER minus the
       // opponent's remaining count. The human's score therefore comes from index HUMAN-1, the
       // phone's count.
       myActivity.setScores(MAX_PLAYER - gameAI.getRemainBeadStatus()[HUMAN-1], MAX_PLAYER - gameAI.getRemainBeadStatus()[ANDROID-1]);
       design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
       drawCircles(canvas);
    }
  
    @SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
    	// Only finger-up events are acted on. Everything is computed before the isMyTurn check, so
    	// touches during the phone's turn still run the lookups but change nothing.
    	if (event.getAction() == MotionEvent.ACTION_UP)
        {
    		int touchX = (int) event.getX();
	        int touchY = (int) event.getY();
	        
	        int touchedArrayLocation[] = gameAI.getTouchedArrayLocation(touchX, touchY);
	         
	        boolean mBlankAround = gameAI
	                .isContainBlankAroundMe(touchedArrayLocation[0], touchedArrayLocation[1]);
	         
	        boolean sameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, 
	        		touchedArrayLocation[0], touchedArrayLocation[1]);
	         
	        int whoIsOccupying = gameAI.whichPlayer(touchedArrayLocation[0], touchedArrayLocation[1]);
	        
	        // The query is the selected and touched positions written as four digits: row 0..8 and
	        // column 0..4 are each one digit. For example, selected (6,2) and touched (4,2) give
	        // "6242".
	        List<String> pathResult = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), 
	        		"" + playerSelectX + playerSelectY + touchedArrayLocation[0] + touchedArrayLocation[1]);
	         
	         if (isMyTurn) {
	        	 
	        	 	// if select player 
                    if(playerSelectMoveStatus == PLAYER_SELECT && whoIsOccupying == HUMAN && mBlankAround)
                    {
                        playerSelectMoveStatus = PLAYER_MOVE;
                       
                        playerSelectX = touchedArrayLocation[0];
                        playerSelectY = touchedArrayLocation[1];
                       
                        drawSelectedPlayer(playerSelectX, playerSelectY);
                        sound.play(Sound.SOUND_SELECT, isSound);
                    } else 
	        	  
	        	 	// multi beat
                    if(pathResult.size() > 1 && isMultiBeat && playerSelectMoveStatus == PLAYER_MOVE
                    		&& gameAI.isHumanPlayer(playerSelectX, playerSelectY)) {
                    	myActivity.incrementHitCounter();
                    	playerSelectMoveStatus = PLAYER_SELECT;
                    	isTimerOn = false;
                    	myActivity.hideKillCounter();
                    	timer.cancel();
                    	drawPath(pathResult);
     		
                    	gameAI.beatPath(pathResult);
	                    
                    	sound.play(Sound.SOUND_BEAT, isSound);
                    	if(isOpponentKilledVibrate) {
                    		myActivity.vibrate();
                    	}
	                    
	                    callInvalidate();
	                    checkForGameCompletionOrApplyGameLogic();
	                    
                    } else // reselect player if not suitable on it move or beat but from same location
                    if(!gameAI.isMovable(playerSelectX, playerSelectY, 
                    		touchedArrayLocation[0], touchedArrayLocation[1])
                    		&& !gameAI.isBeatable(playerSelectX, playerSelectY, 
                            		touchedArrayLocation[0], touchedArrayLocation[1]) 
                            		&& sameLocation) 
                    {
	                    // Tapping the selected bead again, when that tap is neither a move nor a
	                    // beat, clears the selection.
	                    playerSelectMoveStatus = PLAYER_SELECT;
	                    callInvalidate();
	                }
	                
	                else  // its time to reselect player
	                if(gameAI.isHumanPlayer(playerSelectX, playerSelectY)
	                		&& gameAI.isHumanPlayer(touchedArrayLocation[0], touchedArrayLocation[1])) 
	                {
	                    // Switching to another of the human's beads keeps the PLAYER_MOVE state,
	                    // so the next tap is taken as the target for the new bead.
	                    if(mBlankAround)
	                    {                                       
	                        playerSelectMoveStatus = PLAYER_MOVE;
	                        playerSelectX = touchedArrayLocation[0];
	                        playerSelectY = touchedArrayLocation[1];        
	                        callInvalidate();
	                        drawSelectedPlayer(playerSelectX, playerSelectY);
	                    }
	                }
	                
	                 else  // move or beat with the selected player
	                if(!(gameAI.isHumanPlayer(playerSelectX, playerSelectY)
	                		&& gameAI.isAndroidPlayer(touchedArrayLocation[0], touchedArrayLocation[1]))
	                		&& (gameAI.isMovePossible(playerSelectX, playerSelectY, 
	                				touchedArrayLocation[0], touchedArrayLocation[1]) 
                                	|| gameAI.isBeatable(playerSelectX, playerSelectY, 
                                			touchedArrayLocation[0], touchedArrayLocation[1]))
                                			&& playerSelectMoveStatus==PLAYER_MOVE) 
	                {   
	                	// From here on, a bead may both be moved and then beat. Note that the
	                	// state goes back to PLAYER_SELECT, so to continue a chain the human has
	                	// to select the landing bead again.
	                	myActivity.incrementHitCounter();    
	                    playerSelectMoveStatus = PLAYER_SELECT;
	                    
	                    if(gameAI.isMovable(playerSelectX, playerSelectY, 
	                    		touchedArrayLocation[0], touchedArrayLocation[1]))
	                    {   
	                    	sound.play(Sound.SOUND_DROP, isSound);    
	                        gameAI.movePlayer(playerSelectX, playerSelectY, 
	                                touchedArrayLocation[0], touchedArrayLocation[1]);
	                    }

	                    boolean beatNextPlayer = false;
	                    if(gameAI.isBeatable(playerSelectX, playerSelectY, 
	                    		touchedArrayLocation[0], touchedArrayLocation[1]))
	                    {        
	                        sound.play(Sound.SOUND_BEAT, isSound);    
	                        if(isOpponentKilledVibrate) {
	                        	myActivity.vibrate();
	                        }
	                         
	                        lastBeatPath = gameAI.beatPlayer(playerSelectX, playerSelectY, 
	                                touchedArrayLocation[0], touchedArrayLocation[1]);
	                        
	                        // Checks, from the landing point, whether the same bead could beat
	                        // again; if so, the turn is kept.
	                        beatNextPlayer = gameAI.isNextBeatPossibleByMe(touchedArrayLocation[0], touchedArrayLocation[1]);
	                    }
	                    
	                    callInvalidate();
	                    if(!beatNextPlayer) 
	                    {
	                    	isTimerOn = false;
	                    	myActivity.hideKillCounter();
	                    	timer.cancel();
	                    	
	                    	// The turn passes to the phone only when the touched point differs
	                    	// from the selected one, so a tap on the selected bead itself does not
	                    	// give away the turn.
	                    	if(!sameLocation) {
	                    		checkForGameCompletionOrApplyGameLogic();
	                    	} 
	                    } else {
	                    	// Restarting the countdown gives the human a full NEXT_BEAT_TIMEOUT
	                    	// for each further beat. isTimerOn makes onDraw show the selection
	                    	// ring.
	                    	timer.cancel();
	                    	isTimerOn = true;
	                    	timer.start();
	                    }
	                }  
	        }
        }
      
        return true;
	}
  
    /**
     * Clearing isResume means that if the surface is created again later, newGame starts a new
     * game instead of loading the saved position.
     */
    public void replay() {  
       isResume = false;
       resetGame();
    }
    
    public void resetGame() { 
       gameAI.initStatusArray();
       
       // The starting side alternates from one game to the next by flipping the previous choice.
       isMeElected = !isMeElected;
       myActivity.resetHitCounter();
       myActivity.restartClock();     
       myActivity.resetLife();
       if(isTurnOnPlayTimer) {
          myActivity.showRushProgressbar();
       }
       
       if(isMeElected) {
    	   isMyTurn = true;
    	   startRush();
    	   Toast.makeText(context, "Your turn.", Toast.LENGTH_LONG).show();
       } else {
           applyPhoneLogic();
       }
       
       callInvalidate();
       
       myActivity.loadInterstitial();    
    }
    
    /**
     * The turn countdown is cancelled and the result sent or stored only when the play timer is
     * on, since rushCounter is not created otherwise. The dialog cannot be cancelled, so it stays
     * until the player acts in it.
     */
    public void showResult(String result) {
       if(isTurnOnPlayTimer) {
          rushCounter.cancel();
          myActivity.sendOrStoreResult(result);
      }
       
       myActivity.stopRushCounterDuration();    
       myActivity.stopStopwatchTimer();
       myActivity.hideRushProgressbar();
       
       Dialog gameOverSingle = new GameOverSingle(context, result);
       gameOverSingle.setCancelable(false);
       gameOverSingle.show();
       myActivity.showInterstitialAds();
    }
  
    //Implement method of SurfaceHolder.Callback
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
 
    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
       // Every new surface, including the one created when the app returns from the background,
       // builds the game again through newGame.
       newGame();
    }
 
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { }

}
