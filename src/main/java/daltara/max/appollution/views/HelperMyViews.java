package daltara.max.appollution.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import daltara.max.appollution.ApplicationMy;

public class HelperMyViews {

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) return;
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Рисует на Bitmap
     * @param context           контекст
     * @param height           высота
     * @param width            ширина
     * @param iconResourceId    иконка
     * @param text              текст
     * @param circleColor       цвет круга
     * @return                  растровое изображение
     */
    public static Bitmap writeTextOnDrawable(final Context context,  final int height, final int width,  int iconResourceId, String text, int circleColor ) {

        // The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only
        // draw on a mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResourceId).copy(Bitmap.Config.ARGB_8888, true);

        Typeface tf = Typeface.create("Ariel", Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text sizes go through convertToPixels, so they are dp values scaled by screen density; a
        // null context would fail on unboxing here.
        paint.setTextSize(convertToPixels(context,15));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Paint paintCircle = new Paint();
        paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
        paintCircle.setColor(circleColor);

        Canvas canvas = new Canvas(bitmap);

        //If the text is bigger than the canvas , reduce the font size
        if(textRect.width() >= (canvas.getWidth() - 4))
            paint.setTextSize(convertToPixels(context, 7));        //Scaling needs to be used for different dpi's

        //Calculate the positions
        int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

        // Circle centre is shifted up 14 px from the text baseline and its radius is a fixed 30
        // px, not scaled by density.
        canvas.drawCircle(xPos + 2, yPos - 14, 30,  paintCircle );  //30 - circle radius
        canvas.drawText(text, xPos, yPos, paint);

        return  bitmap;
    }

    /**
     * Рисует на Bitmap круг с текстом в нем
     * @param context               контекст
     * @param height                высота
     * @param width                 ширина
     * @param text                  текст
     * @param circleColor           цвет круга
     * @return                      окончательное изображение
     */
    @Nullable
    public static Bitmap drawCircleText(final Context context, final int height,
                                        final int width, String text, int circleColor ) {

        // Returns null for a null context, so callers must handle a missing bitmap.
        if(context==null)return null;

        // The first size argument of createBitmap is the width, so height is used as width and
        // width as height here.
        Bitmap workingBitmap = Bitmap.createBitmap(
                convertToPixels(context, height),
                convertToPixels(context, width), Bitmap.Config.ARGB_4444
        );

        workingBitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(workingBitmap);

        Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG); //Paint.ANTI_ALIAS_FLAG - сглаженный рисунок
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setColor(circleColor);
        paintCircle.setStrokeWidth(1.0F);


        Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.0F);

        //получаю цвет для текста
        String textColorHex = getColorHexByPercent_ByBackgroundColor(null, circleColor);
        // Text colour is picked by contrast with the fill: white for dark fills, black for light
        // ones.
        int textColorAsInt = Color.parseColor(textColorHex);

        Typeface tf = Typeface.create("Ariel", Typeface.BOLD);

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setStyle(Paint.Style.FILL_AND_STROKE); //Paint.Style.FILL_AND_STROKE - заполнение+обводка
        paintText.setColor(textColorAsInt);
        paintText.setTypeface(tf);
        paintText.setTextAlign(Paint.Align.CENTER);                     //горизонтальное расположение
        paintText.setTextSize(convertToPixels(context,17));             //размер текста
        paintText.setShadowLayer(1, 0, -1,   Color.WHITE );

        Rect textRect = new Rect();                                     //размеры прямоуголника с текстом
        paintText.getTextBounds(text, 0, text.length(), textRect);      //расположение текста в прямоугольнике

        //Если текст больше канвас, сжать шрифт
        if(textRect.width() >= (canvas.getWidth() - 4)){
            paintText.setTextSize(convertToPixels(context, 14));        //размер текста
            paintText.getTextBounds(text, 0, text.length(), textRect);
            if(textRect.width() >= (canvas.getWidth() - 4)){
                paintText.setTextSize(convertToPixels(context, 10));    //размер текста
            }
        }

        //Установка позиции текста
        int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset
        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paintText.descent() + paintText.ascent()) / 2)) ;


        //Радиус круга.
        //Берется меньшее из ширины и высоты и делиться на 2.
        //Получается радиус вписанного в bitmap круга
        float fromWidth_And_FromHeightRadius = canvas.getWidth()   <   canvas.getHeight()? canvas.getWidth() / 2   : canvas.getHeight() / 2;
        //Дополнительно уменьшаем радиус для учета обводки круга
        float drawRadius = fromWidth_And_FromHeightRadius-(framePaint.getStrokeWidth()/2);

        // The fill is drawn before the frame so the black outline stays visible over the fill.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, drawRadius,  paintCircle );
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, drawRadius,  framePaint );

        // Text is drawn last so it sits above the circle.
        canvas.drawText(text, xPos, yPos, paintText);

        return  workingBitmap;
    }


    /**
     * Рисует на Bitmap круг с текстом и стрелку, повернутую на rotateDegrees градусов
     * @param context               контекст
     * @param height                высота
     * @param width                 ширина
     * @param text                  текст
     * @param circleColor           цвет стрелки
     * @param rotateDegrees         угол поворота стрелки
     * @return                      окончательное изображение
     */
    public static Bitmap drawArrowText(final Context context,
                                       final int height, final int width,
                                       String text, int circleColor, float rotateDegrees ) {

        Bitmap workingBitmap = Bitmap.createBitmap(
                convertToPixels(context, height),
                convertToPixels(context, width), Bitmap.Config.ARGB_4444
        );

        workingBitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(workingBitmap);

        Paint paintArrow = new Paint(Paint.ANTI_ALIAS_FLAG); //Paint.ANTI_ALIAS_FLAG - сглаженный рисунок
        paintArrow.setColor(circleColor);
        paintArrow.setStyle(Paint.Style.FILL);
        paintArrow.setStrokeWidth(1.0F);


        Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.0F);

        //получаю цвет для текста
        String textColorHex = getColorHexByPercent_ByBackgroundColor(null, circleColor);

        int textColorAsInt = Color.parseColor(textColorHex);

        Typeface tf = Typeface.create("Ariel", Typeface.BOLD);

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setStyle(Paint.Style.FILL_AND_STROKE); //Paint.Style.FILL_AND_STROKE - заполнение+обводка
        paintText.setColor(textColorAsInt);
        paintText.setTypeface(tf);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(convertToPixels(context,17));


        Rect textRect = new Rect();             //размеры прямоуголника с текстом
        paintText.getTextBounds(text, 0, text.length(), textRect);      //расположение текста в прямоугольнике

        //Если текст больше канвас, сжать шрифт
        if(textRect.width() >= (canvas.getWidth() - 40)){
            paintText.setTextSize(convertToPixels(context, 14));        //размер текста
            paintText.getTextBounds(text, 0, text.length(), textRect);
            if(textRect.width() >= (canvas.getWidth() - 40)){
                paintText.setTextSize(convertToPixels(context, 10));    //размер текста
            }
        }

        //Установка позиции текста
        int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset
        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paintText.descent() + paintText.ascent()) / 2)) ;


        //Радиус круга.
        //Берется меньшее из ширины и высоты и делиться на 3, чтоб круг полностью вписался (чтоб не наезжал от поворота на края)
        float fromWidth_And_FromHeightRadius = canvas.getWidth()   <   canvas.getHeight()? canvas.getWidth() / 3   : canvas.getHeight() / 3;
        //Дополнительно уменьшаем радиус для учета обводки круга
        float drawRadius = fromWidth_And_FromHeightRadius-(framePaint.getStrokeWidth()/2);

        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, drawRadius,  paintArrow );
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, drawRadius,  framePaint );

        canvas.drawText(text, xPos, yPos, paintText);

        //чтоб стрелка вышла в обратную сторону, нужно повернуть еще на 180 градусов
        canvas.rotate(rotateDegrees+180 , canvas.getWidth()/2, canvas.getHeight()/2);

        Path arrowBitmap = new Path();
        // The arrow head points to the top edge before rotation; with the extra 180 degrees it
        // points opposite to rotateDegrees.
        arrowBitmap.moveTo(canvas.getWidth()/2 ,  0 );                          // Top of Arrow
        arrowBitmap.lineTo(canvas.getWidth()/2 + canvas.getWidth()/6,  canvas.getHeight()/6);     // right
        arrowBitmap.lineTo(canvas.getWidth()/2 ,  canvas.getHeight()/7);        // Inner middle
        arrowBitmap.lineTo( canvas.getWidth()/2 - canvas.getWidth()/6,  canvas.getHeight()/6);     // left
        arrowBitmap.close();

        // Fill then outline, same order as the circle.
        canvas.drawPath(arrowBitmap, paintArrow);
        canvas.drawPath(arrowBitmap, framePaint);

        return  workingBitmap;
    }

    private void startColorAnimation(final View v) {

        ValueAnimator colorAnimation = ObjectAnimator.ofInt(v, "backgroundColor",
                v.getSolidColor(), Color.BLACK );

        colorAnimation.setDuration(2000);

        colorAnimation.setEvaluator(new ArgbEvaluator());

        colorAnimation.setRepeatCount(1);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);

        colorAnimation.start();
    }

    public static Bitmap createScaledBitmap(Context context, Bitmap largeIcon) {

        Resources resources = context.getApplicationContext().getResources();
        int iconHeight = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
        int iconWidth = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);

        // Масштабирование под размер большой иконки уведомления с сохранением пропорций
        return Bitmap.createScaledBitmap(largeIcon,
                (largeIcon.getWidth() <= largeIcon.getHeight() ? iconWidth * largeIcon.getWidth() / largeIcon.getHeight() : iconWidth),
                (largeIcon.getWidth() >  largeIcon.getHeight() ? iconHeight * largeIcon.getHeight() / largeIcon.getWidth() : iconHeight),
                true);
    }

    @Nullable
    public static Integer convertToPixels(Context context, int size) {

        if(context==null) return null;

        Resources r = context.getResources();
        // Adding 0.5 before the cast rounds to nearest: 15 dp at density 1.5 gives 22.5 + 0.5 = 23
        // px.
        return (int) (size * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Написано, чтоб извлекать из hex значение цвета
     * @param hexColor          hex цвет
     * @return                  массив из 3 значений HEX цвета
     */
    public static String[] getRGBArray(String hexColor) {
        //Создаю массив из 3 цветов на случай, если hexColor будет кратким
        String[] rgbArray = new String[] {"FF","FF","FF"};

        // The parse checks that the rest is hex and throws NumberFormatException otherwise; an
        // empty string fails on charAt first.
        if(hexColor.charAt(0) == '#'){
            //валидация
            Long.parseLong(hexColor.substring(1), 16);
            hexColor = hexColor.substring(1);
        }

        if(hexColor.length() == 6){
            rgbArray[0] = hexColor.substring(0, 2);
            rgbArray[1] = hexColor.substring(2, 4);
            rgbArray[2] = hexColor.substring(4, 6);
        }else if (hexColor.length() == 8) {
            rgbArray[0] = hexColor.substring(2, 4);
            rgbArray[1] = hexColor.substring(4, 6);
            rgbArray[2] = hexColor.substring(6, 8);
        }else if (hexColor.length() != 8) {
            throw new IllegalArgumentException("Unknown color");
        }
        return rgbArray;
    }

    /**
     * определение цвета(черный или белый) в зависимости от цвета фона
     * @param color hex цвет
     * @return      в какой цвет окрашивать текст на фоне данного hex цвета
     */
    public static String getColorByBackgroundColor(String color){
        String[] colorArray = getRGBArray(color);

        Integer colorRed      =  Long.valueOf(colorArray[0], 16 ).intValue();
        Integer colorGreen    =  Long.valueOf(colorArray[1], 16 ).intValue();
        Integer colorBlue     =  Long.valueOf(colorArray[2], 16 ).intValue();

        //Формула дает плавное распределение освещенности. Ниже 128 - белый текст, иначе - черный.
        return ((colorRed * 299) + (colorGreen * 587) + (colorBlue * 114)) / 1000 < 128 ? "white" : "black";
    }



    /**
     * Определение контрастного цвета (белый, или черный) к фоновому
     * @param sourceColor цвет фона
     * @param interP  от 0 до 100 (процент). Указать 50, чтоб разбиение было по половам
     *                ТЕоретически (по формуле определения освещенности области HLS), разбиение по формуле выдает "0" например
     *                в районе HEX = 7A7A7A, но теоретические расчеты не дали дополнительную информацию для работе с конкретными случаями
     *
     *                если указать цвет из первой и второй половины - дает достоверность
     * @return такого же типа цвет, но отвечающий за контраст
     */
    public static String getColorHexByPercent_ByBackgroundColor(@Nullable Float interP, String sourceColor) {

        //Преобразование проценьта в долю (доля от всего диапазона) для "шкалы"
        if(interP==null)interP = 50f;
        // 50 becomes 0.5, so the threshold is half of 0xFFFFFF.
        interP /= 100;

        String[] colorArray = getRGBArray(sourceColor);

        String colorConvertString = colorArray[0]+colorArray[1]+colorArray[2];
        // The whole RGB value is compared as one number, so red dominates: 0x7FFFFF is below the
        // half threshold and gets white text, 0x800000 gets black.
        Long colorF = Long.parseLong(colorConvertString, 16);

        long maxCol = 256L * 256 * 256 - 1;
        Float interestingColor = maxCol * interP;

        String interColor = "#FFFFFF";
        if(colorF>interestingColor)
            interColor = "#000000";

        return interColor;
    }

    /**
     * Определение контрастного цвета (белый, или черный) к фоновому
     * @param sourceColor цвет фона
     * @param interP  от 0 до 100 (процент). Указать 50, чтоб разбиение было по половам
     *                ТЕоретически (по формуле определения освещенности области HLS), разбиение по формуле выдает "0" например
     *                в районе HEX = 7A7A7A, но теоретические расчеты не дали дополнительную информацию для работе с конкретными случаями
     *                Практически же - наибольший контраст на границе между половинами.
     * @return такого же типа цвет, но отвечающий за контраст
     */
    public static String getColorHexByPercent_ByBackgroundColor(@Nullable Float interP, int sourceColor) {

        //переделываю int в hex
        String sourceColorHex = String.format("#%06X", (0xFFFFFF & sourceColor));

        return getColorHexByPercent_ByBackgroundColor(interP, sourceColorHex);
    }


    /**
     * Наложение картинок
     * @param bmp1          1 картинка
     * @param bmp2          2 картинка (будет на нижнем слое)
     * @return              окончательная комбинация
     */
    public static Bitmap combine2Bitmap(Bitmap bmp1, Bitmap bmp2) {
        // The result takes the size and config of bmp1; bmp2 is drawn first so bmp1 ends up on
        // top.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp2, 0, 0, null);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Multiplies the value by the screen density and rounds it.
     *
     * @param px      A value to convert
     * @return An int value multiplied by the screen density
     */
    public int convertPxToDp(float px){
        Resources resources = ApplicationMy.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int dp = (int)  (px * metrics.density+0.5f);
        return dp;
    }


    public int getDipsFromPixel(float pixels)
    {
        Resources resources = ApplicationMy.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int mPadding = (int) (pixels * metrics.density + 0.5f);
        return mPadding;
    }

    public static SpannableStringBuilder designValUnits(String sign, String units, @Nullable String colorHexStr, @Nullable Float scale){

        // Units default to 70% of the value's size and black when no scale or colour is given.
        Float relativeSize = scale == null? 0.7f : scale;
        int colorPhex = colorHexStr != null? Color.parseColor(colorHexStr)
                                          : Color.BLACK;

        // A leading space separates the units from the value; both spans cover the units only.
        String unitsUse = " " + units;
        SpannableStringBuilder showText = new SpannableStringBuilder(sign);

        SpannableString unitsOfMeasText = new SpannableString(unitsUse);
        unitsOfMeasText.setSpan(new RelativeSizeSpan(relativeSize), 0, unitsUse.length(), 0);
        unitsOfMeasText.setSpan(new ForegroundColorSpan( colorPhex ), 0, unitsUse.length(), 0);

        showText.append(unitsOfMeasText);

        return showText;
    }

    public static SpannableStringBuilder designValUnits(Context context, String sign, String units){
        String unitsUse = " " + units;
        SpannableStringBuilder showText = new SpannableStringBuilder(sign);

        SpannableString unitsOfMeasText = new SpannableString(unitsUse);
        unitsOfMeasText.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Large), 0, unitsUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        unitsOfMeasText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, unitsUse.length(), 0);
        showText.append(unitsOfMeasText);

        return showText;
    }


    public static int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // Recycled views are reused only for the same view type, so a type change drops the
            // previous view.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(ApplicationMy.getAppContext());
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            // Unspecified specs let each item report its natural width, and the widest one is
            // returned.
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

    public static int measureContentHeight(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int totalHeight = 0;
        int maxHeight = 0;

        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(ApplicationMy.getAppContext());
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();
            final int itemHeight = itemView.getMeasuredHeight();

            final int itemHeightAndState = itemView.getMeasuredHeightAndState();

            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }

            // Adds the tallest height seen so far, not the current item's, so the total is at
            // least the sum of item heights.
            totalHeight += maxHeight;
        }

        return totalHeight;
    }


    public static int measureContentHeight(ListAdapter listAdapter, Integer parentWidth) {
        ViewGroup mMeasureParent = null;
        int totalHeight = 0;
        int maxHeight = 0;

        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = listAdapter;

        // Items are measured at exactly 86% of the parent width so text wraps as it would on
        // screen.
        double widthD =  parentWidth * 0.86;
        int maxWidth = (int) widthD;

        final int widthMeasureSpec =  View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(ApplicationMy.getAppContext());
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();
            final int itemHeight = itemView.getMeasuredHeight();
            final int itemHeightAndState = itemView.getMeasuredHeightAndState();

            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }

            totalHeight += maxHeight;
        }

        // A further 20% is added on top of the summed heights.
        int c = (int) (totalHeight * 0.2);

        return totalHeight + c;
    }

    private static void moveViewToScreenCenter(Activity activity, View root, View v)
    {
        RelativeLayout rootLayout = (RelativeLayout) root;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics( dm );
        // The difference between screen height and root height is treated as the status bar offset
        // when centring.
        int statusBarOffset = dm.heightPixels - rootLayout.getMeasuredHeight();

        int originalPos[] = new int[2];
        v.getLocationOnScreen( originalPos );

        int xDest = dm.widthPixels/2;
        xDest -= (v.getMeasuredWidth()/2);
        int yDest = dm.heightPixels/2 - (v.getMeasuredHeight()/2) - statusBarOffset;

        // TranslateAnimation takes deltas, so the target is given relative to the view's current
        // screen position; fill-after keeps it there.
        TranslateAnimation anim = new TranslateAnimation( 0, xDest - originalPos[0] , 0, yDest - originalPos[1] );
        anim.setDuration(1000);
        anim.setFillAfter( true );
        v.startAnimation(anim);
    }

    public static void showDialog(final Activity activity, final String message){
        if(activity ==null)return;

        // Dialogs must be built and shown on the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                // Not cancelable, so only the OK button closes it.
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public static void showToast(final Activity activity, final String toast)
    {
        // Unlike showDialog there is no null check on the activity.
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
