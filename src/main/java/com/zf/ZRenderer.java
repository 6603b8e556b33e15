/*
 * Connects a GLSurfaceView renderer to native code. Surface callbacks are forwarded to native
 * methods. Each frame measures the elapsed milliseconds and creates the native view once. It then
 * feeds queued touch points and the latest accelerometer reading to native code, draws, and may
 * sleep to cap the frame rate. Touch input arrives on the UI thread through onTouchEvent and is
 * queued by pointer id in synchronized TouchSequence objects, which onDrawFrame empties on the GL
 * thread. The frame timing, the FPS cap and the touch queues are static, so every instance shares
 * them.
 */
package com.zf;

import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class ZRenderer implements GLSurfaceView.Renderer
{
    /**
     * Only pointer ids 0 to 4 get a queue; addEventToTouchSequences drops higher ids.
     */
    protected static final int MAX_TOUCHES = 5;

    /** Frame timing in milliseconds */
    static long dt, mills, oldmills;

    /** Frame rate cap */
    protected static int MAX_FPS = 62;
    /**
     * Integer division gives 1000 / 62 = 16 ms here; setFps(30) gives 33, and setFps(0) throws
     * ArithmeticException.
     */
    protected static long FRAME_LENGTH = 1000 / MAX_FPS;

    /** Enable a delay for debug */
    protected static final boolean delayedDebug = "release".contains("debug");

    /** Accelerometer values in screen orientation */
    protected float[] accelerometerValues = { 0.0f, 0.0f, 0.0f };

    /** The asset manager passed to native code */
    public AssetManager assetManager;

    /** The width of the surface */
    public int width;

    /** The height of the surface */
    public int height;

    /** Current delayed frames */
    int delay = 0;

    /** Delayed frames for debug */
    protected static final int delayedFrames = 200;

    /**
     * Read together with assetManager on the frame that calls nativeViewCreated, so it should be
     * assigned before that frame.
     */
    public ZJNIManager jniManager;

    /** Contains touch points in order of events from the UI thread to the GL thread */
    protected static TouchSequence[] touchsequences;

    /**
     * Creates one sequence per pointer id up front, so indexing touchsequences by id never finds a
     * null.
     */
    static
    {
        touchsequences = new TouchSequence[MAX_TOUCHES];
        for (int i = 0; i < MAX_TOUCHES; i++)
        {
            touchsequences[i] = new TouchSequence();
        }
    }

    /// <summary>
    /// Converts given values from accelerometer according to current screen orientation.
    /// </summary>
    /// <param name="orientation">Orientation reported by device</param>
    /// <param name="aVec">Values reported by accelerometer sensor that need to be converted.</param>
    /// <param name="outVec">Array to hold result. Must have at least 3 values.</param>
    static void canonicalOrientationToScreenOrientation(final int orientation, final float[] aVec, final float[] outVec)
    {
        // Each row gives the X multiplier, the Y multiplier, the source index for X and the source
        // index for Y. For ROTATION_90 with aVec {a, b, c}, outVec becomes {-b, -a, c}; an
        // orientation outside 0..3 throws ArrayIndexOutOfBoundsException.
        final int[][] MULTIPLIER = {
                {  1, -1,  0, 1 }, //ROTATION_0
                { -1, -1,  1, 0 }, //ROTATION_90
                { -1,  1,  0, 1 }, //ROTATION_180
                {  1,  1,  1, 0 } };//ROTATION_270
        final int[] tr = MULTIPLIER[orientation];

        // tr[2] holds the source axis index for the new X
        // tr[0] will contain multiplier for new X: -1 or 1
        outVec[0] = tr[0] * aVec[tr[2]];
        // tr[3] holds the source axis index for the new Y
        // tr[1] will contain multiplier for new Y: -1 or 1
        outVec[1] = aVec[tr[3]] * tr[1];
        // Z is unchanged
        outVec[2] = aVec[2];
    }

    /**
     * Only stores the converted reading; onDrawFrame forwards the latest value each frame. Other
     * sensor types are ignored, and rotationIndex must be 0..3.
     */
    public void onSensorChanged(final SensorEvent event, final int rotationIndex){
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // convert sensor values to the current screen orientation
            canonicalOrientationToScreenOrientation(rotationIndex, event.values, accelerometerValues);
        }
    }

    /**
     * Changes the shared static cap for all renderers; below 60, drawFrame pads each frame with a
     * sleep.
     */
    public void setFps(int fps){
        MAX_FPS = fps;
        FRAME_LENGTH = 1000 / MAX_FPS;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        nativeSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Stored before the native call so the Java fields match what native code was last given.
        this.width = width;
        this.height = height;
        nativeSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        oldmills = mills;
        mills = System.currentTimeMillis();

        // On the first frame mills was 0, so this makes dt 0 instead of the whole epoch time.
        if(oldmills == 0) oldmills  = mills;
        dt = mills - oldmills;

        boolean isDelayPassed = true;

        // With the debug delay on, the native view is created on frame 200, and input and drawing
        // start only from frame 201.
        if(delayedDebug){
            delay++;
            if(delay == delayedFrames){
                nativeViewCreated(jniManager, assetManager);
            }
            isDelayPassed = delay > delayedFrames;
        }else{
            // Bumping delay to 1 keeps nativeViewCreated from running again on later frames.
            if(delay == 0){
                nativeViewCreated(jniManager, assetManager);
                delay = 1;
            }
        }

        if(isDelayPassed){
            // Queues are drained in pointer-id order, so events keep their order within one finger
            // but not across fingers.
            for (int i = 0; i < MAX_TOUCHES; i++)
            {
                if (touchsequences[i].hasPoints())
                {
                    for (TouchSequence.TouchPoint point : touchsequences[i].drainPoints())
                    {
                        // The ordinal is passed as the finished argument: DOWN 0, MOVE 1, UP 2,
                        // CANCEL 3.
                        nativePassTouch(point.x, point.y, i, point.type.ordinal());
                    }
                }
            }

            // Sent every frame, even when no new sensor event arrived.
            nativePassAccelerometer(accelerometerValues[0], accelerometerValues[1], accelerometerValues[2]);
            drawFrame(dt);
        }
    }

    /**
     * The frame's duration is measured from mills, the start of onDrawFrame, so touch handling
     * counts too. At 30 fps, FRAME_LENGTH is 33; a 10 ms frame sleeps 23 ms, and a 40 ms frame
     * does not sleep.
     */
    private void drawFrame(long delta)
    {
        nativeDrawFrame(delta);

        //throttling when the frame rate is capped below 60
        if(MAX_FPS < 60){
            long stopMillis = System.currentTimeMillis();
            long duration = stopMillis - mills;
            boolean isSkipDelay = duration >= FRAME_LENGTH;

            if(!isSkipDelay){
                try {
                    // An interrupt only ends the sleep early, so the next frame starts sooner.
                    Thread.sleep(FRAME_LENGTH - duration);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * DOWN and UP use pointer index 0, and the POINTER_ variants use the action index. MOVE and
     * CANCEL send one event for every pointer. Returning true keeps the rest of the gesture coming
     * to this handler.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (MotionEventCompat.getActionMasked(event))
        {
            case MotionEvent.ACTION_DOWN:
                addEventToTouchSequences(0, event, TouchSequence.TouchType.DOWN);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                addEventToTouchSequences(MotionEventCompat.getActionIndex(event), event, TouchSequence.TouchType.DOWN);
                break;

            case MotionEvent.ACTION_UP:
                addEventToTouchSequences(0, event, TouchSequence.TouchType.UP);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                addEventToTouchSequences(MotionEventCompat.getActionIndex(event), event, TouchSequence.TouchType.UP);
                break;

            case MotionEvent.ACTION_CANCEL:
                final int pointerCancel = MotionEventCompat.getPointerCount(event);
                for (int index = 0; index < pointerCancel; index++)
                {
                    addEventToTouchSequences(index, event, TouchSequence.TouchType.CANCEL);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int pointerCount = MotionEventCompat.getPointerCount(event);
                for (int index = 0; index < pointerCount; index++)
                {
                    addEventToTouchSequences(index, event, TouchSequence.TouchType.MOVE);
                }
                break;
        }

        return true;
    }

    /**
     * pointerIndex is the pointer index within the event; the sequence is chosen by the pointer id,
     * which stays stable across events.
     */
    protected void addEventToTouchSequences(int pointerIndex, MotionEvent event, TouchSequence.TouchType type)
    {
        int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
        // Ids of MAX_TOUCHES or more are dropped, so a sixth finger sends nothing.
        if (pointerId < MAX_TOUCHES)
        {
            float x = MotionEventCompat.getX(event, pointerIndex);
            float y = MotionEventCompat.getY(event, pointerIndex);
            touchsequences[pointerId].addPoint(type, x, y);
        }
    }

    /**
     * Per-pointer queue with a small state machine. It drops events that arrive out of order and
     * merges back-to-back moves. Every method is synchronized, so adds on the UI thread and drains
     * on the GL thread do not interleave.
     */
    static class TouchSequence
    {
        enum TouchType {DOWN, MOVE, UP, CANCEL}

        class TouchPoint
        {
            public TouchType type;
            public float x;
            public float y;

            TouchPoint(TouchType type, float x, float y)
            {
                this.type = type;
                this.x = x;
                this.y = y;
            }

            void update(float x, float y)
            {
                this.x = x;
                this.y = y;
            }
        }

        /**
         * The type of the last drained point; it stands in for the previous event when the queue
         * is empty.
         */
        TouchType state = TouchType.UP;
        LinkedList<TouchPoint> points = new LinkedList<TouchPoint>();

        /**
         * Returns a copy of the list and records the last type in state. getLast throws on an
         * empty list, so onDrawFrame checks hasPoints first.
         */
        public synchronized List<TouchPoint> drainPoints()
        {
            List<TouchPoint> result = (List<TouchPoint>) points.clone();
            state = points.getLast().type;
            points.clear();
            return result;
        }

        /**
         * addNew is true only while points are pending, so a MOVE updates only an undrained MOVE.
         * For example, DOWN, MOVE(1,1) and MOVE(2,2) before a frame leave DOWN and MOVE(2,2). DOWN
         * is accepted only after UP or CANCEL; UP and CANCEL only after DOWN or MOVE, so a
         * repeated UP is dropped.
         */
        public synchronized void addPoint(TouchType type, float x, float y)
        {
            TouchType lastState = state;
            boolean addNew = false;
            if (!points.isEmpty())
            {
                lastState = points.getLast().type;
                addNew = true;
            }
            switch (type)
            {
                case DOWN:
                    if (lastState == TouchType.UP || lastState == TouchType.CANCEL)
                    {
                        points.addLast(new TouchPoint(type, x, y));
                    }
                    break;
                case MOVE:
                    if (lastState == TouchType.MOVE && addNew)
                    {
                        points.getLast().update(x, y);
                    }
                    else if (lastState == TouchType.DOWN || lastState == TouchType.MOVE)
                    {
                        points.addLast(new TouchPoint(type, x, y));
                    }
                    break;
                case UP:
                    if (lastState == TouchType.DOWN || lastState == TouchType.MOVE)
                    {
                        points.addLast(new TouchPoint(type, x, y));
                    }
                    break;
                case CANCEL:
                    if (lastState == TouchType.DOWN || lastState == TouchType.MOVE)
                    {
                        points.addLast(new TouchPoint(type, x, y));
                    }
                    break;
                default:
                    break;
            }
        }

        public synchronized boolean hasPoints()
        {
            return !points.isEmpty();
        }

        /**
         * Goes through the same rules, so it is dropped unless the pointer is down or moving.
         */
        public synchronized void cancel()
        {
            addPoint(TouchType.CANCEL, -1000000, -1000000);
        }

        /**
         * Keeps state, so the next event is still checked against the last drained type.
         */
        public synchronized void clear()
        {
            points.clear();
        }

        @Override
        public synchronized String toString()
        {
            // Debug text: the drained state, then each pending type in order.
            String result = state.toString() + ":";
            Iterator<TouchPoint> it = points.iterator();
            while (it.hasNext())
            {
                TouchPoint point = it.next();
                result += point.type.toString() + "->";
            }
            return result;
        }
    }

    /**
     * Sends a CANCEL into every pointer queue; onDrawFrame delivers them on the next processed
     * frame.
     */
    public void cancelAllTouches()
    {
        for (int i = 0; i < MAX_TOUCHES; i++)
        {
            touchsequences[i].cancel();
        }
    }

    /**
     * Drops pending points without telling native code.
     */
    public void clearTouchQueue()
    {
        for (int i = 0; i < MAX_TOUCHES; i++)
        {
            touchsequences[i].clear();
        }
    }

    public native void nativeEmulateResolution(int width, int height);

    public native void nativeResetEmulatedResolution();

    public native void nativeSaveState(Bundle outState);

    public native void nativeRestoreState(Bundle savedState);

    public native boolean nativeMenuPressed();

    public native boolean nativeBackPressed();

    public native void nativeOnPause();

    public native void nativeOnResume();

    public native void nativeOnDestroy();

    private native void nativeSurfaceCreated();

    /**
     * Width and height are widened from int to long.
     */
    private native void nativeSurfaceChanged(long width, long height);

    private native void nativeViewCreated(ZJNIManager jniManager, AssetManager manager);

    private native void nativePassTouch(float x, float y, int touchId, int finished);

    private native void nativePassAccelerometer(float x, float y, float z);

    private native void nativeDrawFrame(long delta);
}
