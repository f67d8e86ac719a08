/*
 * Runs the game as a state machine. A touch-down in READY starts growing the pole and lifting the
 * finger starts it falling; walk, scroll, fall and over then advance by themselves. A worker
 * thread posts a message naming the current state every 10 ms. The handler on the main thread
 * applies one step to the shared GameData, switches state when the step reports completion, plays
 * sounds and redraws. Replay resets everything to READY.
 */
package com.fenvoro.android.bamboo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity implements View.OnTouchListener {

	/**
	 * Game states; gameState is written by touch, handler and replay code and read by the worker
	 * thread.
	 */
	private final static int STATE_READY = 0;
	private final static int STATE_DOWN = 1;
	private final static int STATE_UP = 2;
	private final static int STATE_RUNNING = 3;
	private final static int STATE_SLIDDING = 4;
	private final static int STATE_DROPPING = 5;
	private final static int STATE_OVER = 6;

	/**
	 * Step kinds carried in Message.arg1, one per self-advancing state.
	 */
	private final static int MSG_BAMBOO_GROW = 0;
	private final static int MSG_BAMBOO_ROTATE = 1;
	private final static int MSG_MOVING_FIGURE = 2;
	private final static int MSG_MOVING_ALL = 3;
	private final static int MSG_DROPPING_FIGURE = 4;
	private final static int MSG_GAME_OVER = 5;

	private GameView gameView;
	int gameState;
	Handler mHandler;
	Context mContext;
	Thread myThread;

	/**
	 * Flags that make one-shot sounds start once per phase instead of on every 10 ms tick.
	 */
	boolean bLaydownPlayed = false;
	boolean bFootPlayed = false;
	boolean bDroppingPlayed = false;
	boolean bDropped2GroundPlayed = false;

	Button btnReplay;
	Button btnShare;
	ImageButton imgReload;
	TextView tvStage;
	TextView tvScore;
	TextView tvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Util.initSound(this);

		tvStage = (TextView) findViewById(R.id.tvStage);
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvTip = (TextView) findViewById(R.id.tvTip);

		imgReload = (ImageButton) findViewById(R.id.imgReload);
		imgReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				btnReplay.performClick();
			}
		});

		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setVisibility(android.view.View.GONE);
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Shares text with the best stage filled into %d through a system chooser.
				String strShareContent = String.format("我正在玩一个好玩的游戏：撑竹竿过河。目前已经玩到第 %d 关了，你也来试试吧！\n下载地址:\nhttp://a.app.qq.com/o/simple.jsp?pkgname=com.fenvoro.android.bamboo", 
						gameView.gameData.getMaxStage());

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");

				intent.putExtra(Intent.EXTRA_SUBJECT, "游戏分享");
				intent.putExtra(Intent.EXTRA_TEXT, strShareContent);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});

		btnReplay = (Button) findViewById(R.id.btnReplay);
		btnReplay.setVisibility(android.view.View.GONE);
		// Resets the round (init sets stage to 0; the best stage is kept), hides the end-of-game
		// buttons and clears the sound flags so sounds play again next round.
		btnReplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gameState = STATE_READY;

				tvStage.setText("0");
				tvTip.setVisibility(android.view.View.VISIBLE);
				tvScore.setVisibility(android.view.View.GONE);
				btnShare.setVisibility(android.view.View.GONE);
				btnReplay.setVisibility(android.view.View.GONE);
				gameView.gameData.init();
				gameView.invalidate();

				bDroppingPlayed = false;
				if (bFootPlayed == true) {
					Util.stop(Util.SOUND_FOOT);
				}
				bFootPlayed = false;
				bLaydownPlayed = false;
				bDropped2GroundPlayed = false;
			}
		});

		mContext = this;
		gameState = STATE_READY;

		gameView = (GameView) findViewById(R.id.gameView);
		gameView.invalidate();
		gameView.setOnTouchListener(this);


		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {


				// Messages posted before a state change can still arrive after it, hence the state
				// checks in several branches below.
				if (msg.arg1 == MSG_BAMBOO_GROW) {
					gameView.gameData.bamboo.grow();
				} else if (msg.arg1 == MSG_BAMBOO_ROTATE) {
					// rotate returns false once the pole is flat, which starts the walk.
					if (gameView.gameData.bamboo.rotate() == false) {
						gameState = STATE_RUNNING;
					}
					if (bLaydownPlayed == false) {
						Util.play(Util.SOUND_LAYDOWN);
						bLaydownPlayed = true;
					}
				} else if (msg.arg1 == MSG_MOVING_FIGURE) {

					// Every walk tick stops the laydown sound and clears its flag so it can play
					// on the next rotation.
					Util.stop(Util.SOUND_LAYDOWN);
					bLaydownPlayed = false;
					if (gameState == STATE_OVER || gameState == STATE_READY) {
						super.handleMessage(msg);
						return;
					}

					// When the walk ends, the pole tip decides the outcome: on the target platform
					// the scene scrolls, otherwise the figure falls.
					if (gameView.gameData.figure.moveFigure(
							gameView.gameData.bridge, gameView.gameData.bamboo) == false) {
						if (gameView.gameData.bamboo.isRightEndOnBridge(
								gameView.gameData.bridge) == true) {
							gameState = STATE_SLIDDING;
							bFootPlayed = false;
						} else {
							gameState = STATE_DROPPING;
						}
						Util.stop(Util.SOUND_FOOT);
					}

					if (bFootPlayed == false) {
						Util.playLoop(Util.SOUND_FOOT);
						bFootPlayed = true;
					}

				} else if (msg.arg1 == MSG_MOVING_ALL) {

					Util.stop(Util.SOUND_FOOT);
					bFootPlayed = false;
					// Once the target reaches the start x, the next round is built and the player
					// may press again.
					if (gameView.gameData.slidding() == false) {
						gameView.gameData.nextStage();
						gameState = STATE_READY;
						int nStage = gameView.gameData.getStage();
						tvStage.setText(String.valueOf(nStage));
					}

				} else if (msg.arg1 == MSG_DROPPING_FIGURE) {

					if (gameState == STATE_OVER) {
						super.handleMessage(msg);
						return;
					}

					if (bDroppingPlayed == false) {
						Util.play(Util.SOUND_DROP);
						bDroppingPlayed = true;
					}

					// dropping returns false on the tick that reaches the ground, which ends the
					// game and shows the share and replay buttons.
					if (gameView.gameData.figure.dropping() == false) {
						if (bDropped2GroundPlayed == false) {
							Util.play(Util.SOUND_WATER);
							bDropped2GroundPlayed = true;
						}
						Toast.makeText(mContext, "游戏结束", Toast.LENGTH_SHORT).show();
						gameState = STATE_OVER;
						btnShare.setVisibility(android.view.View.VISIBLE);
						btnReplay.setVisibility(android.view.View.VISIBLE);
					}
				} else if (msg.arg1 == MSG_GAME_OVER) {					
					// Skipped if replay already reset the game; otherwise repeats every tick,
					// rewriting the score panel with the current and best stage.
					if (gameState == STATE_READY) {
						super.handleMessage(msg);
						return;
					}
					tvStage.setText("游戏结束");
					tvTip.setVisibility(android.view.View.GONE);
					tvScore.setVisibility(android.view.View.VISIBLE);
					tvScore.setText("分数:\n"+gameView.gameData.getStage()+"\n最佳:\n"+gameView.gameData.getMaxStage());
				}

				gameView.invalidate();

				super.handleMessage(msg);
			}
		};

		// Polling loop that runs until onDestroy interrupts it. The 10 ms sleep paces the game, e.g.
		// growth of 5 px per tick is about 500 px/s.
		myThread = new Thread() {

			public void run() {
				while (true) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}

					// READY posts nothing, so the game idles until a touch.
					if (gameState == STATE_DOWN) {
						Message msg = new Message();
						msg.arg1 = MSG_BAMBOO_GROW;
						mHandler.sendMessage(msg);

					} else if (gameState == STATE_UP) {
						Message msg = new Message();
						msg.arg1 = MSG_BAMBOO_ROTATE;
						mHandler.sendMessage(msg);
					} else if (gameState == STATE_RUNNING) {
						Message msg = new Message();
						msg.arg1 = MSG_MOVING_FIGURE;
						mHandler.sendMessage(msg);
					} else if (gameState == STATE_SLIDDING) {
						Message msg = new Message();
						msg.arg1 = MSG_MOVING_ALL;
						mHandler.sendMessage(msg);
					} else if (gameState == STATE_DROPPING) {
						Message msg = new Message();
						msg.arg1 = MSG_DROPPING_FIGURE;
						mHandler.sendMessage(msg);
					} else if (gameState == STATE_OVER) {
						Message msg = new Message();
						msg.arg1 = MSG_GAME_OVER;
						mHandler.sendMessage(msg);
					}
				}
			}
		};

		myThread.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (gameState == STATE_READY) {
				gameState = STATE_DOWN;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (gameState == STATE_DOWN) {
				gameState = STATE_UP;
			}
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;

		// Only the first back press (no key repeat) opens the exit dialog; cancel just dismisses
		// it, and other keys get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
			ab.setTitle("确认退出");
			ab.setIcon(R.drawable.ic_launcher);
			ab.setMessage("您真的想要退出吗？");
			ab.setPositiveButton("退出",
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
						}
					});
			ab.setNegativeButton("取消", null);
			ab.show();

			bHandled = true;

		} else {
			bHandled = super.onKeyDown(keyCode, event);
		}

		return bHandled;
	}

	@Override
	protected void onDestroy() {
		// Stops the worker so it no longer posts messages to this activity's handler.
		myThread.interrupt();
		super.onDestroy();
	}
}
