/*
 * Turns raw touch events on a view into three callbacks: finger down, drag moves, and finger up
 * labelled as move, click or long click. A touch counts as a drag once the finger strays more than
 * SAFE_DISTANCE pixels on either axis from where it last was. Otherwise, the time held decides
 * between click and long click. Positions are raw screen coordinates, and all state resets after
 * each up or cancel.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnFlowTouchListener implements View.OnTouchListener {

    public static final int FLOAT_DOWN = 0;

    public static final int FLOAT_UP = 1;

    public static final int FLOAT_MOVE = 2;


    public static final int ACTION_MOVE = 0;

    public static final int ACTION_CLICK = 1;

    public static final int ACTION_LONGCLICK = 2;


    /**
     * A press that never became a drag and lasted longer than this is reported as a long click.
     */
    private static final int CLICK_LIMIT = 1500; // ms

    /**
     * Screen pixels the finger may stray on either axis before the touch becomes a drag.
     */
    private static final int SAFE_DISTANCE = 10;

    private int state = FLOAT_UP; // 手指状态

    private float oldX = -1;

    private float oldY = -1;

    private long startTime;

    private long endTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// ACTION_DOWN 手指触屏
                eventDown(event);
                break;
            case MotionEvent.ACTION_MOVE:// ACTION_MOVE 点击屏幕移动
                eventMove(event);
                break;
            case MotionEvent.ACTION_UP:// ACTION_UP 手指离开屏幕
            case MotionEvent.ACTION_CANCEL:// ACTION_CANCEL 当父元素拦截了子元素得触屏事件时调用
                eventUp(event);
                break;
        }

        // Every event is consumed, so the view gets the whole gesture and no other handler sees
        // it.
        return true;
    }

    // 手指触屏
    private void eventDown(MotionEvent event) {
        state = FLOAT_DOWN;

        startTime = System.currentTimeMillis();
        oldX = event.getRawX();
        oldY = event.getRawY();

        onFloatDown();
    }

    // 手指移动
    private void eventMove(MotionEvent event) {
        float lastX = event.getRawX();
        float lastY = event.getRawY();
        float moveX = getDiffValue(lastX, oldX);
        float moveY = getDiffValue(lastY, oldY);

        // 超出安全距离，判定为移动事件
        if (state == FLOAT_DOWN && (Math.abs(moveX) > SAFE_DISTANCE || Math.abs(moveY) > SAFE_DISTANCE)) {
            state = FLOAT_MOVE;
        }

        if (state == FLOAT_MOVE) {
            onFloatMove(lastX, lastY);

            oldX = lastX;
            oldY = lastY;
        }
    }

    // 手指离开屏幕
    private void eventUp(MotionEvent event) {
        float lastX = event.getRawX();
        float lastY = event.getRawY();

        endTime = System.currentTimeMillis();

        int action = ACTION_MOVE;

        // The state is still down only if the finger never passed the threshold. For example, 1600
        // ms held gives a long click, and 400 ms gives a click.
        if (state == FLOAT_DOWN) {
            action = (endTime - startTime) > CLICK_LIMIT ? ACTION_LONGCLICK : ACTION_CLICK;
        }

        onFloatUp(lastX, lastY, action);

        // Resetting state to up means a stray move after the gesture cannot be taken as a drag.
        clear();
    }

    // 重置数据
    private void clear() {
        oldX = -1;
        oldY = -1;
        startTime = 0;
        endTime = 0;
        state = FLOAT_UP;
    }

    // 计算距离
    private float getDiffValue(float newValue, float oldValue) {
        return newValue - oldValue;
    }

    /**
     * 触屏时调用
     */
    public abstract void onFloatDown();

    /**
     * 点击屏幕移动
     *
     * @param lastX 移动的finally x坐标
     * @param lastY 移动的finally y坐标
     */
    public abstract void onFloatMove(float lastX, float lastY);

    /**
     * 触屏抬起
     */
    public abstract void onFloatUp(float lastX, float lastY, int action);
}
