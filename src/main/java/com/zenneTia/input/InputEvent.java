/*
 * Turns Android key, touch, trackball and sensor events into data for input listeners. Key and
 * touch data go into this object, which is taken from and handed back to an ArrayBlockingQueue
 * through returnToPool, while trackball and sensor data go into the InputTrackBallInfo or
 * InputSensorInfo passed in. useTouchEvent derives offsets from the press position and mMoving
 * flag left by earlier calls, so offsets are right only when a gesture's events reach an instance
 * holding that gesture's state. useSensorEvent stores the newest sample per sensor, computes a
 * rotation matrix or angles as SensorsGameManager.MODUS selects, and publishes them into
 * SensorsGameManager's static fields.
 */
package com.zenneTia.input;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

public final class InputEvent
{
    /**
     * Queue this instance goes back to in returnToPool; set by the constructor.
     */
    public ArrayBlockingQueue<InputEvent> pool;
    /**
     * Key and motion codes overlap (ACTION_KEY_DOWN and ACTION_MOTION_DOWN are both 1,
     * ACTION_KEY_UP and ACTION_MOTION_MOVE both 2), so mAction only has meaning together with
     * mEventType.
     */
    public static final int ACTION_KEY_DOWN = 1;
    public static final int ACTION_KEY_UP = 2;
    public static final int ACTION_MOTION_NONE = 0;
    public static final int ACTION_MOTION_DOWN = 1;
    public static final int ACTION_MOTION_MOVE = 2;
    public static final int ACTION_MOTION_UP = 3;

    /**
     * Values produced by getKeyCodeAction; 0 means the key has no mapped action.
     */
    public static final int KEYCODE_ACTION_LEFT = 1;
    public static final int KEYCODE_ACTION_RIGHT = 2;
    public static final int KEYCODE_ACTION_UP = 3;
    public static final int KEYCODE_ACTION_DOWN = 4;
    public static final int KEYCODE_ACTION_FIRE = 5;

    /**
     * Offset from the press point, in MotionEvent coordinate units, that one axis must exceed for
     * a move to count as a drag; it is static and mutable, so a change affects every instance.
     * Example: an offset of (41, 0) is a drag, (40, 40) is not, since each axis is compared on its
     * own.
     */
    public static int MINIMAL_DRAG_DISTANCE = 40;

    /**
     * Position of the last ACTION_DOWN; mMoveX and mMoveY are measured from it.
     */
    public float mPressX;
    public float mPressY;
    /**
     * Offset of the latest MOVE or UP position from the press point.
     */
    public float mMoveX;
    public float mMoveY;
    public float mLastX;
    public float mLastY;
    /**
     * Change of the offset since the previous MOVE; zero on the first MOVE after a press.
     */
    public float mMoveFromLastEventX;
    public float mMoveFromLastEventY;
    public int mPointerID;
    public boolean mAlmostDraging;
    public boolean mDraging;
    /**
     * Set by a MOVE and cleared by DOWN or UP; decides whether the next MOVE reports a delta and
     * whether mDraging survives the next event.
     */
    public boolean mMoving;
    /**
     * One of the EVENT_TYPE_* values; tells which fields the last use* call filled.
     */
    public byte mEventType;
    /**
     * Event time from getEventTime, in milliseconds on the uptime clock.
     */
    public long mTime;

    public int mAction;
    /**
     * Android key code of the last key event; mKeyCodeAction holds its mapped KEYCODE_ACTION_*
     * value.
     */
    public int mKeyCode;
    public int mKeyCodeAction;


    public static final byte EVENT_TYPE_KEY = 1;
    public static final byte EVENT_TYPE_TOUCH = 2;
    public static final byte EVENT_TYPE_TRACKBALL = 3;
    public static final byte EVENT_TYPE_SENSOR = 4;

    public InputEvent(ArrayBlockingQueue<InputEvent> pPool)
    {
        pool = pPool;
    }
    /**
     * Copies press, movement, pointer, type, time and key fields; mMoving and
     * mMoveFromLastEventX/Y are not copied, so the target keeps its own values for them.
     */
    public final void copy(InputEvent pEvent)
    {
        mAlmostDraging = pEvent.mAlmostDraging;
        mDraging = pEvent.mDraging;
        mPressX = pEvent.mPressX;
        mPressY = pEvent.mPressY;
        mLastX = pEvent.mLastX;
        mLastY = pEvent.mLastY;
        mMoveX = pEvent.mMoveX;
        mMoveY = pEvent.mMoveY;
        mPointerID = pEvent.mPointerID;
        mEventType = pEvent.mEventType;
        mTime = pEvent.mTime;
        //key code info
        mAction = pEvent.mAction;
        mKeyCode = pEvent.mKeyCode;
        mKeyCodeAction = pEvent.mKeyCodeAction;
    }
    /**
     * Same as copy but leaves mKeyCode and mKeyCodeAction untouched; mAction is still taken over.
     */
    public final void copyMotionInfo(InputEvent pEvent)
    {
        mAlmostDraging = pEvent.mAlmostDraging;
        mDraging = pEvent.mDraging;
        mPressX = pEvent.mPressX;
        mPressY = pEvent.mPressY;
        mLastX = pEvent.mLastX;
        mLastY = pEvent.mLastY;
        mMoveX = pEvent.mMoveX;
        mMoveY = pEvent.mMoveY;
        mPointerID = pEvent.mPointerID;
        mEventType = pEvent.mEventType;
        mTime = pEvent.mTime;
        mAction = pEvent.mAction;
    }
    public void useKeyEvent(KeyEvent pEvent)
    {
        mEventType = EVENT_TYPE_KEY;
        int action = pEvent.getAction();
        switch(action)
        {
            // MotionEvent.ACTION_UP and ACTION_DOWN have the same values as the KeyEvent
            // constants, so the key action maps correctly; any other action, such as
            // ACTION_MULTIPLE, becomes 0.
            case MotionEvent.ACTION_UP:
                mAction = ACTION_KEY_UP;
                break;
            case MotionEvent.ACTION_DOWN :
                mAction = ACTION_KEY_DOWN;
                break;
            default :
                mAction = ACTION_MOTION_NONE;
                break;
        }
        mTime = pEvent.getEventTime();
        mKeyCode = pEvent.getKeyCode();
        // Must follow the mKeyCode assignment, because getKeyCodeAction reads mKeyCode.
        mKeyCodeAction = getKeyCodeAction();
    }
    //maps number keys, D-pad and WASD to game directions
    public int getKeyCodeAction()
    {
        // The digits 2, 4, 6 and 8 follow a phone keypad's down, left, right and up layout; 5, the
        // D-pad centre and Enter all give KEYCODE_ACTION_FIRE. Example: KEYCODE_W returns
        // KEYCODE_ACTION_UP, which is 3.
        int ret = 0;
        switch(mKeyCode)
        {
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_S:
                ret = KEYCODE_ACTION_DOWN;
                break;
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_A:
                ret = KEYCODE_ACTION_LEFT;
                break;
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                ret = KEYCODE_ACTION_FIRE;
                break;
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_D:
                ret = KEYCODE_ACTION_RIGHT;
                break;
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_W:
                ret = KEYCODE_ACTION_UP;
                break;
            default :
                ret = 0;
                break;
        }
        return ret;
    }

    public void useSensorEvent(SensorEvent pData, InputSensorInfo pSensor)
    {
        mEventType = EVENT_TYPE_SENSOR;
        int type = pData.sensor.getType();
        // Accuracy is stored for every sensor type, including ones the switch ignores.
        pSensor.accuracy = pData.accuracy;
        switch(type)
        {
            case Sensor.TYPE_ACCELEROMETER:
                // sensorType becomes 1 for the accelerometer, 3 for the magnetic field and 2 for
                // orientation; other sensors leave sensorType and the data arrays unchanged.
                pSensor.sensorType = 1;
                // The first sample is cloned so the stored array matches the sensor's value count;
                // later samples are copied into that same array, so its reference stays fixed.
                if(pSensor.accelGData == null)
                    pSensor.accelGData = pData.values.clone();
                else
                    for(int i= 0; i < pData.values.length;i++)
                        pSensor.accelGData[i] =  pData.values[i];
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                pSensor.sensorType = 3;
                if(pSensor.magnetData == null)
                    pSensor.magnetData = pData.values.clone();
                else
                    for(int i= 0; i < pData.values.length;i++)
                        pSensor.magnetData[i] =  pData.values[i];
                break;
            case Sensor.TYPE_ORIENTATION:
                pSensor.sensorType = 2;
                if(pSensor.orientationData == null)
                    pSensor.orientationData = pData.values.clone();
                else
                    for(int i= 0; i< pData.values.length;i++)
                        pSensor.orientationData[i] =  pData.values[i];
                break;
            default :
                break;
        }
        //each mode is a different way of computing the rotation matrix or angles (in degrees)
        switch(SensorsGameManager.MODUS)
        {
            case 1:
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                break;
            // Both inputs are smoothed before the matrix is built; transpose returns a new array,
            // so rotationMatrix is replaced by a fresh array on every event in this mode.
            case 2:
                rootMeanSquareBuffer(pSensor.bufferedAccelGData, pSensor.accelGData);
                rootMeanSquareBuffer(pSensor.bufferedMagnetData, pSensor.magnetData);
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.bufferedAccelGData,
                        pSensor.bufferedMagnetData);
                pSensor.rotationMatrix = transpose(pSensor.rotationMatrix);
                break;
            case 3:
                rootMeanSquareBuffer(pSensor.bufferedMagnetData, pSensor.magnetData);
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData,
                        pSensor.bufferedMagnetData);
                break;
            case 4:
                rootMeanSquareBuffer(pSensor.bufferedAccelGData, pSensor.accelGData);
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.bufferedAccelGData,
                        pSensor.magnetData);
                break;
            case 5:
                // Needs an orientation sample to have arrived, since orientationData is cloned.
                // When the pitch at index 1 lies outside -90..90 the three values are rotated one
                // place: orientation (10, 120, 5) gives angles (5, 10, 120).
                pSensor.resultingAngles = pSensor.orientationData.clone();
                if(pSensor.resultingAngles[1] < -90.0f || pSensor.resultingAngles[1] > 90.0f)
                {
                    pSensor.resultingAngles[1] = pSensor.orientationData[0];
                    pSensor.resultingAngles[2] = pSensor.orientationData[1];
                    pSensor.resultingAngles[0] = pSensor.orientationData[2];
                }
                break;
            case 6:
            {
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                float[] anglesInRadians = new float[3];
                SensorManager.getOrientation(pSensor.rotationMatrix, anglesInRadians);
                // 57.29578 is degrees per radian; the value at index 2 is negated.
                pSensor.resultingAngles[0] = anglesInRadians[0] * 57.29578f;
                pSensor.resultingAngles[1] = anglesInRadians[1] * 57.29578f;
                pSensor.resultingAngles[2] = anglesInRadians[2] * -57.29578f;
                break;
            }
            case 7:
            {
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                pSensor.rotationMatrix = transpose(pSensor.rotationMatrix);
                // Modes 7 to 12 take one angle as the asin of a single matrix element or its
                // negation, then divide two other elements by that angle's cosine, taken while
                // still in radians, to get the rest; as the first angle nears ±90 degrees the
                // cosine nears zero, and acos or asin of a ratio outside -1..1 gives NaN.
                pSensor.resultingAngles[2] = (float)Math.asin(pSensor.rotationMatrix[2]);
                float cosB = (float)Math.cos(pSensor.resultingAngles[2]);
                pSensor.resultingAngles[2] = pSensor.resultingAngles[2] * 57.29578f;
                pSensor.resultingAngles[0] = -(float)Math.acos(pSensor.rotationMatrix[0] / cosB) * 57.29578f;
                pSensor.resultingAngles[1] = (float)Math.acos(pSensor.rotationMatrix[10] / cosB) * 57.29578f;
                break;
            }
            case 8:
            {
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                pSensor.rotationMatrix = transpose(pSensor.rotationMatrix);
                pSensor.resultingAngles[2] = (float)Math.asin(-pSensor.rotationMatrix[8]);
                float cosB = (float)Math.cos(pSensor.resultingAngles[2]);
                pSensor.resultingAngles[2] = pSensor.resultingAngles[2] * 57.29578f;
                pSensor.resultingAngles[1] = (float)Math.acos(pSensor.rotationMatrix[9] / cosB) * 57.29578f;
                pSensor.resultingAngles[0] = (float)Math.asin(pSensor.rotationMatrix[4] / cosB) * 57.29578f;
                break;
            }
            case 9:
            {
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                pSensor.rotationMatrix = transpose(pSensor.rotationMatrix);
                // Mode 9 divides by the negated cosine of the index-1 angle.
                pSensor.resultingAngles[1] = (float)Math.asin(pSensor.rotationMatrix[9]);
                float minusCosA = -(float)Math.cos(pSensor.resultingAngles[1]);
                pSensor.resultingAngles[1] = pSensor.resultingAngles[1] * 57.29578f;
                pSensor.resultingAngles[2] = (float)Math.asin(pSensor.rotationMatrix[8] / minusCosA) * 57.29578f;
                pSensor.resultingAngles[0] = (float)Math.asin(pSensor.rotationMatrix[1] / minusCosA) * 57.29578f;
                break;
            }
            case 10:
            {
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                pSensor.rotationMatrix = transpose(pSensor.rotationMatrix);
                pSensor.resultingAngles[1] = (float)Math.asin(-pSensor.rotationMatrix[6]);
                float cosA = (float)Math.cos(pSensor.resultingAngles[1]);
                pSensor.resultingAngles[1] = pSensor.resultingAngles[1] * 57.29578f;
                pSensor.resultingAngles[2] = (float)Math.asin(pSensor.rotationMatrix[2] / cosA) * 57.29578f;
                pSensor.resultingAngles[0] = (float)Math.acos(pSensor.rotationMatrix[5] / cosA) * 57.29578f;
                break;
            }
            case 11:
            {
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                pSensor.rotationMatrix = transpose(pSensor.rotationMatrix);
                pSensor.resultingAngles[0] = (float)Math.asin(pSensor.rotationMatrix[4]);
                float cosC = (float)Math.cos(pSensor.resultingAngles[0]);
                pSensor.resultingAngles[0] = pSensor.resultingAngles[0] * 57.29578f;
                pSensor.resultingAngles[2] = (float)Math.acos(pSensor.rotationMatrix[0] / cosC) * 57.29578f;
                pSensor.resultingAngles[1] = (float)Math.acos(pSensor.rotationMatrix[5] / cosC) * 57.29578f;
                break;
            }
            case 12:
            {
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.accelGData, pSensor.magnetData);
                pSensor.rotationMatrix = transpose(pSensor.rotationMatrix);
                pSensor.resultingAngles[0] = (float)Math.asin(-pSensor.rotationMatrix[1]);
                float cosC = (float)Math.cos(pSensor.resultingAngles[0]);
                pSensor.resultingAngles[0] = pSensor.resultingAngles[0] * 57.29578f;
                pSensor.resultingAngles[2] = (float)Math.acos(pSensor.rotationMatrix[0] / cosC) * 57.29578f;
                pSensor.resultingAngles[1] = (float)Math.acos(pSensor.rotationMatrix[5] / cosC) * 57.29578f;
                break;
            }
            case 13:
                rootMeanSquareBuffer(pSensor.bufferedAccelGData, pSensor.accelGData);
                rootMeanSquareBuffer(pSensor.bufferedMagnetData, pSensor.magnetData);
                SensorManager.getRotationMatrix(pSensor.rotationMatrix, null, pSensor.bufferedAccelGData,
                        pSensor.bufferedMagnetData);
                // The matrix is remapped so the device's Z axis serves as the new Y axis;
                // ourRotationMatrix is written only in this mode.
                SensorManager.remapCoordinateSystem(pSensor.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z,
                        pSensor.ourRotationMatrix);
                // resultingAngles stays in radians here, unlike modes 6 to 12; the degree values
                // go to azimuth, pitch and roll.
                SensorManager.getOrientation(pSensor.ourRotationMatrix, pSensor.resultingAngles);
                pSensor.azimuth = pSensor.resultingAngles[0] / Math.PI * 180.0;
                pSensor.pitch = pSensor.resultingAngles[1] / Math.PI * 180.0;
                pSensor.roll = pSensor.resultingAngles[2] / Math.PI * 180.0;
                break;
            default :
                break;
        }
        // The array references are published, so modes that replace resultingAngles or
        // rotationMatrix with a new array hand out that new array.
        SensorsGameManager.activeRotationMatrix = pSensor.ourRotationMatrix;
        SensorsGameManager.activeSensorAngles = pSensor.resultingAngles;
    }

    //transposes the 3x3 rotation part of a 4x4 matrix
    private float[] transpose(float[] matrix)
    {
        float[] ret = matrix.clone();
        ret[1] = matrix[4];
        ret[2] = matrix[8];
        ret[4] = matrix[1];
        ret[6] = matrix[9];
        ret[8] = matrix[2];
        ret[9] = matrix[6];
        return ret;
    }

    //running root mean square average, values are shifted by 200 to keep them positive
    private void rootMeanSquareBuffer(float[] meanBuffer, float[] actualData)
    {
        // Each of the first three axes becomes sqrt((20 × old² + sample²) / 21), so a sample moves
        // the average about a twentieth of the way. Example: old 0 and sample 21 shift to 200 and
        // 221, giving sqrt(848841 / 21) ≈ 201.05, so the new average is about 1.05.
        float bufferSize = 20;
        meanBuffer[0] += 200;
        meanBuffer[1] += 200;
        meanBuffer[2] += 200;
        // The shift keeps values positive so squaring keeps their sign; values at or below -200
        // would still lose it. actualData is the caller's stored sample array, shifted in place
        // and shifted back at the end.
        actualData[0] += 200;
        actualData[1] += 200;
        actualData[2] += 200;
        meanBuffer[0] = (float)Math.sqrt((meanBuffer[0] * meanBuffer[0] * bufferSize + actualData[0] * actualData[0]) / (1 + bufferSize));
        meanBuffer[1] = (float)Math.sqrt((meanBuffer[1] * meanBuffer[1] * bufferSize + actualData[1] * actualData[1]) / (1 + bufferSize));
        meanBuffer[2] = (float)Math.sqrt((meanBuffer[2] * meanBuffer[2] * bufferSize + actualData[2] * actualData[2]) / (1 + bufferSize));
        meanBuffer[0] -= 200;
        meanBuffer[1] -= 200;
        meanBuffer[2] -= 200;
        actualData[0] -= 200;
        actualData[1] -= 200;
        actualData[2] -= 200;
    }

    public void useTrackBallEvent(MotionEvent pEvent, InputTrackBallInfo pTrackBall)
    {
        // Only the event type is stored on this object; everything else goes into pTrackBall.
        mEventType = EVENT_TYPE_TRACKBALL;
        int action = pEvent.getAction();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN :
                pTrackBall.action = ACTION_MOTION_DOWN;
                // pressed follows DOWN and UP only; MOVE and other actions leave it as it was.
                pTrackBall.pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                pTrackBall.action = ACTION_MOTION_UP;
                pTrackBall.pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pTrackBall.action = ACTION_MOTION_MOVE;
                break;
            default :
                pTrackBall.action = ACTION_MOTION_NONE;
                break;
        }
        pTrackBall.time = pEvent.getEventTime();
        // Trackball MotionEvents report relative movement, so moveX and moveY are the motion since
        // the last event, not a position.
        pTrackBall.moveX = pEvent.getX();
        pTrackBall.moveY = pEvent.getY();
        pTrackBall.precisionX = pEvent.getXPrecision();
        pTrackBall.precisionY = pEvent.getYPrecision();
    }

    public final void returnToPool()
    {
        // Fields are not reset, so whoever next takes this instance from the pool starts with the
        // previous event's values; add throws IllegalStateException if the queue is already full.
        pool.add(this);
    }

    /**
     * The action comes from pAction rather than pEvent, while the coordinates come from getX() and
     * getY(), which read the pointer at index 0.
     */
    public void useTouchEvent(MotionEvent pEvent, int pPointerID, int pAction)
    {
        mEventType = EVENT_TYPE_TOUCH;
        mPointerID = pPointerID;
        mTime = pEvent.getEventTime();
        //dragging ends once the pointer is no longer moving
        if(mDraging && !mMoving)
            mDraging = false;
        switch(pAction)
        {
            // mDraging keeps the value the last MOVE gave it, so the UP still shows whether the
            // gesture had become a drag; the check before the switch clears it on the following
            // event.
            case MotionEvent.ACTION_UP:
                mAction = ACTION_MOTION_UP;
                mLastX = pEvent.getX();
                mLastY = pEvent.getY();
                mMoveX = mLastX-mPressX;
                mMoveY = mLastY-mPressY;
                mAlmostDraging = false;
                mMoving = false;
                break;
            case MotionEvent.ACTION_DOWN :
                // A press starts a new gesture: the origin moves here and all offsets and flags
                // reset.
                mAction = ACTION_MOTION_DOWN;
                mPressX = pEvent.getX();
                mPressY = pEvent.getY();
                mMoveX = 0;
                mMoveY = 0;
                mAlmostDraging = false;
                mDraging = false;
                mMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mAction = ACTION_MOTION_MOVE;
                mLastX = pEvent.getX();
                mLastY = pEvent.getY();
                // Example: a press at (100, 100), then moves to (110, 100) and (125, 100): the
                // first MOVE gives offset 10 and delta 0, the second offset 25 and delta 15.
                if(mMoving)
                {
                    float moveXTMP = mLastX-mPressX;
                    float moveYTMP = mLastY-mPressY;
                    mMoveFromLastEventX = moveXTMP-mMoveX;
                    mMoveFromLastEventY = moveYTMP-mMoveY;
                    mMoveX = moveXTMP;
                    mMoveY = moveYTMP;
                }
                else
                {
                    mMoveX = mLastX-mPressX;
                    mMoveY = mLastY-mPressY;
                    mMoveFromLastEventX = 0;
                    mMoveFromLastEventY = 0;
                }

                mAlmostDraging = false;
                // Recomputed on every MOVE, so coming back within the threshold clears mDraging
                // again.
                mDraging = (mMoveX > MINIMAL_DRAG_DISTANCE || mMoveX < -MINIMAL_DRAG_DISTANCE || mMoveY >MINIMAL_DRAG_DISTANCE || mMoveY < -MINIMAL_DRAG_DISTANCE)?true:false;
                mMoving = true;
                break;
            default :
                mAction = ACTION_MOTION_NONE;
                break;
        }
    }
}
