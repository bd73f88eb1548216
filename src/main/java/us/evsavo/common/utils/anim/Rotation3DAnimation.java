/*
 * Flips a view in 3D through a full cycle about one axis chosen by RotationDirec. Each frame a
 * Camera is rotated by an angle derived from progress. Its matrix is then copied into the frame
 * and shifted so the view center is the pivot.
 */
package us.evsavo.common.utils.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class Rotation3DAnimation extends Animation
{

    private Camera camera = null;
    private float pivotX;
    private float pivotY;

    private int  duration;
    private RotationDirec direction = null;

    public Rotation3DAnimation(int duration, RotationDirec direction)
    {
        camera = new Camera();
        this.duration = duration;
        this.direction = direction;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        super.applyTransformation(interpolatedTime, t);
        final Matrix matrix = t.getMatrix();
        camera.save();
        applyRotation(interpolatedTime, matrix);
        camera.getMatrix(matrix);
        // Translating the center to the origin first and back afterwards makes the camera turn
        // about the view center rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        // Duration and a linear interpolator are set here, so interpolatedTime is the plain
        // elapsed fraction.
        setDuration(duration);
        setInterpolator(new LinearInterpolator());

    }

    /**
     * Rotates the camera around the axis of the direction; the sign flips halfway through.
     */
    private void applyRotation(float interpolatedTime, Matrix matrix)
    {
        // Example for DOWN: at 0.25 the angle is -90 and at 0.75 it is 270. Since -180 and 180 are
        // one pose, the second half retraces the first back to the start.
        final float rotate = 360 * interpolatedTime;
        camera.translate(0f, 0f, 0f);
        // A null direction throws NullPointerException here, because switching on a null enum
        // does.
        switch (direction)
        {
            case DOWN: //X축 +1 ,,, up down 이 반대인가..
                camera.rotateX(((interpolatedTime >= 0.5) ? 1 : -1) * rotate);
                break;
            case UP://X축 -1
                camera.rotateX(((interpolatedTime >= 0.5) ? -1 : 1) * rotate);
                break;
            case LEFT: //y축 +1
                camera.rotateY(((interpolatedTime >= 0.5) ? 1 : -1) * rotate);
                break;
            case RIGHT: //y축 -1
                camera.rotateY(((interpolatedTime >= 0.5) ? -1 : 1) * rotate);
                break;
        }
    }

    public enum RotationDirec
    {
        RIGHT,
        LEFT,
        UP,
        DOWN
    }
}
