/*
 * Builds a smiley drawable for an index value, with a white-to-index-color gradient behind a face
 * picked from the value. The constructor loads smile_base_to_customize, expects a LayerDrawable
 * holding a GradientDrawable layer smile_background_color and a smile_face layer, and edits both.
 * toBitmap renders the result into a small square bitmap.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.Nullable;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfigExeption;
import daltara.max.appollution.views.HelperMyViews;

import java.lang.ref.WeakReference;

public class SmileGradientDrawable extends LayerDrawable {
    /**
     * The context is held weakly, and init must set it before the constructor's face lookup reads
     * it.
     */
    private WeakReference<Context> mContext;

    public SmileGradientDrawable(Context context, @Nullable IndexValue indexValue) {
        super(new Drawable[]{context.getResources().getDrawable(R.drawable.smile_base_to_customize)});
        // no index: white with the question face, as for missing data
        if (indexValue == null) indexValue = new IndexValue();

        init(context);
        LayerDrawable layers = (LayerDrawable) getDrawable(0);
        GradientDrawable shape = (GradientDrawable) layers.findDrawableByLayerId(R.id.smile_background_color);
        shape.setOrientation(GradientDrawable.Orientation.TR_BL);
        // Color.parseColor throws IllegalArgumentException for an unparseable color string. Two
        // index-color stops make the gradient reach full color halfway from top-right to
        // bottom-left.
        shape.setColors(new int[]{0xffffffff, Color.parseColor(indexValue.getColor()), Color.parseColor(indexValue.getColor())});

        // true selects the _b question variant for null or -9999 values.
        layers.setDrawableByLayerId(R.id.smile_face, mContext.get().getResources().getDrawable(smileFaceByValue(indexValue.getIndexValue(), true)));


    }


    private void init(Context context) {
        mContext = new WeakReference<>(context);

    }

    private int smileFaceByValue(final Double value, final Boolean isForAvgCalc) {
        int res = R.drawable.ic_smile_question_b;

        // null value or -9999
        if (value == null || value.equals(-9999D)) return isForAvgCalc ? R.drawable.ic_smile_question_b : R.drawable.ic_smile_question;

        // intValue truncates toward zero, so 50.9 becomes 50 and counts as moderate on the first
        // scale.
        final int intVal = value.intValue();
        // the build's deployment name selects the index scale
        switch ("Bangkok") {
            case "Haifa":
            case "NeotHovav":
            case "appollution":
                // Values outside every band, such as 150 or -400, leave res at the question face.
                if (100 >= intVal && intVal > 50) {
                    res = R.drawable.smile_face_good_base;
                } else if (50 >= intVal && intVal > -1) {
                    res = R.drawable.smile_face_moderate_base;
                } else if (-1 >= intVal && intVal > -400) {
                    res = R.drawable.smile_face_bad_base;
                }
                break;
            case "Brabant":
            case "Kent":
            case "Northlincs":
            case "UKAir":
                if (1 <= intVal && intVal <= 3) {
                    res = R.drawable.smile_face_good_base;
                } else if (3 < intVal && intVal <= 6) {
                    res = R.drawable.smile_face_moderate_base;
                } else if (6 < intVal && intVal <= 10) {
                    res = R.drawable.smile_face_bad_base;
                }
                break;
            case "WisconsinGoogle":
            case "Wisconsin":
                if (intVal >= 0 && intVal < 51) res = R.drawable.smile_face_good_base;
                else if (51 <= intVal && intVal < 101) res = R.drawable.smile_face_moderate_base;
                else if (101 <= intVal && intVal < 500) res = R.drawable.smile_face_bad_base;
                break;

            case "SouthAfrica":
                if (1 <= intVal && intVal <= 3) {
                    res = R.drawable.smile_face_good_base;
                } else if (3 < intVal && intVal <= 7) {
                    res = R.drawable.smile_face_moderate_base;
                } else if (7 < intVal && intVal <= 10) {
                    res = R.drawable.smile_face_bad_base;
                }
                break;
            // no index scale of its own: the question face stays
            case "Bangkok":
                break;
            default:
                throw new AppConfigExeption();
        }
        return res;
    }

    public Bitmap toBitmap() {
        int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();
        int px = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 30);
        // ARGB_4444 takes two bytes per pixel, and the side length is the pixel count
        // HelperMyViews.convertToPixels returns for 30.
        Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        // setBounds stretches the layers to fill the bitmap, and the drawable keeps these bounds
        // after the call returns.
        setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        draw(canvas);

        return bitmap;
    }
}
