/*
 * Draws a vertical bar of colored bands with a pointer for the current value, then a two-colored
 * ring with a fixed arrowhead around the view's center. Both constructors end in commonSetup, and
 * the two-argument one first reads colors and min/max from XML attributes. onDraw turns values
 * into pixel heights through convert, which puts 100 at the top and -400 at the bottom. setValue
 * stores the value and requests a redraw, while the range and color setters only store theirs.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import daltara.max.appollution.R;
import daltara.max.appollution.views.Pickers;

public class RangeGraph extends View {

    private static final String TAG = "RangeGraph";
    protected int colorNeutral = Color.BLACK;
    protected int colorOutOfRange = Color.RED;
    protected int colorInRange = Color.GREEN;
    private int mMin = 0;
    private int mMax = 100;
    /**
     * convert places -200 at 120 px on the pointer's 200 px scale, so the pointer sits partway
     * down the bar before any setValue.
     */
    private int mValue = -200;
    private Paint mPaint;
    private int mFontSize = 16;
    private int mWidth = 200;
    private int mHeight = 200;
    private Context context;
    private Path path;
    private Paint paint;


    public RangeGraph(Context context) {
        super(context);
        this.context = context;
        commonSetup();


    }

    public RangeGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RangeGraph, 0, 0);
        // finally recycles the TypedArray even if a getter throws, and missing attributes fall
        // back to the same defaults as the field initializers.
        try {
            colorNeutral = a.getColor(
                    R.styleable.RangeGraph_colorNeutral, Color.BLACK);
            colorInRange = a.getColor(
                    R.styleable.RangeGraph_colorInRange, Color.GREEN);
            colorOutOfRange = a.getColor(
                    R.styleable.RangeGraph_colorOutOfRange, Color.RED);
            mMin = a.getInteger(R.styleable.RangeGraph_min, 0);
            mMax = a.getInteger(R.styleable.RangeGraph_max, 100);
        } finally {
            a.recycle();
        }
        commonSetup();
    }


    private void commonSetup() {
        mPaint = new Paint();
        mPaint.setColor(colorNeutral);
        mPaint.setTextSize(mFontSize * getResources().getDisplayMetrics().density);
        mPaint.setStrokeWidth(2);

        setPadding(5, 5, 5, 5);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always 200 by 200 px whatever the
        // layout asks for.
        setMeasuredDimension(mWidth, mHeight); // Make it square
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        matrix.postTranslate(10, 0);
        // The 10 px shift applies to every later draw in this method, the ring included.
        canvas.concat(matrix);


        final int height = canvas.getHeight();
        Pickers.getColorHexByValAndPollId(10D, 321);
        final String[] colorsOfIndex = Pickers.getColorsArrayByPollId();


        // An empty colors array makes these integer divisions throw ArithmeticException.
        int width =20 / colorsOfIndex.length;
        int heightOfRect =height  / colorsOfIndex.length;
        int[]rangeArr;
        // In the layout editor fixed bounds replace the resource array, and five bounds give four
        // bands.
        if(isInEditMode()){
            rangeArr = new int[]{100,50,0,-200,-400};
        }else {


            rangeArr = context.getResources()
                                                        .getIntArray(R.array.ranges_IND);}

        // Each pair of adjacent bounds makes one band, so colorsOfIndex needs at least
        // rangeArr.length - 1 entries. At height 500, 50 maps to y 50 and -200 to y 300.
        for (int x = 0; x < rangeArr.length -1; x++) {


            RectF rectF = new RectF();

            // x runs from 20 to 40, which the shift moves to 30 to 50 px in view coordinates.
            rectF.set(20,
                      convert(rangeArr[x], 100,-400,height),
                                                  40,
                      convert(rangeArr[x + 1], 100,-400,height));


            paint = new Paint();
            paint.setColor(Color.parseColor(colorsOfIndex[x])        );



            canvas.drawRect(rectF,paint);


        }

        //draw pointer
          float pointerPos= convert(getValue(), 100,-400, 200);

        // The pointer's tip at x=20 touches the bar, and its base spans 10 px above and below that
        // point.
        path = new Path();
        path.moveTo(20, pointerPos);
        path.lineTo(0,pointerPos+10);
        path.lineTo(0, pointerPos+-10);

        path.close();


        // paint still holds the last band's Paint, so rangeArr needs at least two bounds or it is
        // null on the first draw.
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        canvas.save();


        canvas.restore();




        path = new Path();
        paint = new Paint();
        // The radius is one third of the canvas width.
        int radius = canvas.getWidth()/3;


        // A 200 px canvas gives center (100, 100) and radius 66.
        float xCenterSpeedometerDisk=  canvas.getWidth()/2;
        float yCenterSpeedometerDisk=  canvas.getHeight()/2;
        RectF rec = new RectF();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(25);

        rec.set( xCenterSpeedometerDisk- radius   ,
                 yCenterSpeedometerDisk - radius ,
                 xCenterSpeedometerDisk + radius,
                 yCenterSpeedometerDisk + radius);
        paint.setColor(Color.RED);
        // Angles are degrees clockwise from the positive x axis. The blue arc, drawn second,
        // covers 250 to 405 over the red 135 to 385.
        canvas.drawArc(rec, 135 , 250, false, paint);
        paint.setColor(Color.BLUE);
        canvas.drawArc(rec, 250 , 155, false, paint);

        //cursor



        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);


        // 4.363323 rad is about 250 degrees. The outline goes out to 1.3 radius at 0.1 rad to
        // either side, with a notch at 1.2 radius, which gives an arrowhead outside the ring that
        // points at it.
        path.moveTo((float) (xCenterSpeedometerDisk+radius * Math.cos(4.363323f)), (float) (yCenterSpeedometerDisk+radius * Math.sin(4.363323f)));
        path.lineTo((float) (xCenterSpeedometerDisk+radius * 1.3f * Math.cos(4.363323f+0.1)), (float) (yCenterSpeedometerDisk+radius * 1.3f * Math.sin(4.363323f+0.1)));
        path.lineTo((float) (xCenterSpeedometerDisk+radius * 1.2f * Math.cos(4.363323f)), (float) (yCenterSpeedometerDisk +radius * 1.2f* Math.sin( 4.363323f)));
        path.lineTo((float) (xCenterSpeedometerDisk+radius * 1.3f * Math.cos(4.363323f-0.1)), (float) (yCenterSpeedometerDisk + radius * 1.3f * Math.sin(4.363323f-0.1)));
        path.lineTo((float) (xCenterSpeedometerDisk+radius * Math.cos(4.363323f)), (float) (yCenterSpeedometerDisk +radius* Math.sin( 4.363323f)));
        canvas.drawPath(path, paint);
    }


    public boolean isInRange() {
        // Both bounds are inclusive, so with 0 and 100 the value 100 is in range and 101 is not.
        return mValue >= mMin && mValue <= mMax;
    }

    public int getMin() {
        return mMin;
    }

    public void setMin(int min) {
        this.mMin = min;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        this.mValue = value;
        invalidate();
    }


    public int getColorOutOfRange() {
        return colorOutOfRange;
    }

    public void setColorOutOfRange(int colorOutOfRange) {
        this.colorOutOfRange = colorOutOfRange;
    }

    public int getColorInRange() {
        return colorInRange;
    }

    public void setColorInRange(int colorInRange) {
        this.colorInRange = colorInRange;
    }

    public int getColorNeutral() {
        return colorNeutral;
    }

    public void setColorNeutral(int colorNeutral) {
        this.colorNeutral = colorNeutral;
    }

    public float convert(int value, int r1, int r2,int mfunc) {
        // Linear map sending r1 to 0 and r2 to mfunc. The cast makes the division floating point:
        // value 0 with 100, -400 and 200 gives -100 / -500 * 200 = 40.
        return (float) (value - r1) / (r2 - r1) * mfunc;
    }
}
