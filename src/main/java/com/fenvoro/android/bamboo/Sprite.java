/*
 * Direction signs; Figure.move multiplies one by its step size.
 */
package com.fenvoro.android.bamboo;

public class Sprite {
	protected final static int MOVE_LEFT = -1;
	protected final static int MOVE_RIGHT = +1;	
}
