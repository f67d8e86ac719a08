/*
 * Draws the game each frame from its GameData. It derives the platform top and ground from the
 * canvas height and pushes them into the bridge, pole and figure. It then paints bridge, pole and
 * figure in that order, so later ones sit on top.
 */
package com.fenvoro.android.bamboo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class GameView extends View {

	GameData gameData = new GameData();
	int canvasHeight;
	private int BRIDGE_POS_TOP;
	private int BRIDGE_POS_BOTTOM;
	private Context  mContext;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvasHeight = canvas.getHeight();
		// Recomputed every frame. Figure also uses Bridge.HEIGHT for its starting height.
		BRIDGE_POS_TOP = canvasHeight - Bridge.HEIGHT;
		BRIDGE_POS_BOTTOM = canvasHeight;

		// Only takes effect on the first frame after a new Figure is created.
		gameData.figure.setGroudPos(BRIDGE_POS_BOTTOM);

		drawBridge(canvas);
		drawBamboo(canvas);
		drawFigure(canvas);
	}

	private void drawBridge(Canvas canvas) {
		
		Bitmap pic = null;
		pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bridge);

		gameData.bridge.setTop(BRIDGE_POS_TOP);
		gameData.bridge.setBottom(BRIDGE_POS_BOTTOM);
		gameData.bridge.draw(canvas, pic);

		return;
	}

	/**
	 * Base x is rect1.right minus (width/2 + 5), i.e. 5 px left of the platform centre; a platform
	 * spanning 150..250 gives 195.
	 */
	private void drawBamboo(Canvas canvas) {
		int offsetPixel = (gameData.bridge.rect1().right - gameData.bridge
				.rect1().left) / 2 + 5;
		float fPosX = gameData.bridge.rect1().right - offsetPixel;
		gameData.bamboo.setStartPos(fPosX, BRIDGE_POS_TOP);
		gameData.bamboo.draw(canvas);
	}

	private void drawFigure(Canvas canvas) {
		gameData.figure.draw(canvas, mContext);
	}
}
