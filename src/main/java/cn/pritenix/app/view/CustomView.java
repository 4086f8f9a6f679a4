/*
 * Draws a clock face: a white circle rim, sixty radial tick marks, a filled center dot, a red hand
 * at the clockwise angle held in degree, and the numerals 12, 3, 6 and 9. The tick marks at the
 * twelve hour positions are thicker and longer. All geometry is centered at (width/2, width/2), so
 * the dial occupies the top square of the view and the height is never read. The constructor posts
 * a ClockRunnable that receives this view. onDraw reads degree, recomputes centerX and radius on
 * every pass, and shares one Paint whose style, color and stroke width each step sets before it
 * draws.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class CustomView extends View {
    private Paint paint;

    RectF arcBounds ;
    int paddingTop, paddingLeft, paddingRight, paddingBottom;
    boolean running = true;
    Context context;
    /**
     * Both are recomputed at the start of each onDraw. radius is then shortened by hourMarkLength
     * before the hand is drawn, so after a draw it no longer holds the rim radius.
     */
    int centerX, radius;
    private int startAngle;
    private int sweepAngle;
    /**
     * This is the gap between the view edge and the rim. Nothing here assigns it, so it stays 0
     * and radius equals centerX.
     */
    private int margin;
    private int strokeOffset;
    /**
     * The hand angle in degrees, measured clockwise from 12 o'clock. This class never assigns it,
     * so it starts at 0. onDraw draws no hand for values above 360.
     */
    int degree;

    /**
     * Lengths run inward from the rim and widths are stroke widths, both in canvas pixels.
     * hourMarkLength also shortens the hand.
     */
    int hourMarkLength = 30;
    int minuteMarkLength = 20;
    int hourMarkWidth = 10;
    int minuteMarkWidth = 5;

    public CustomView(Context context) {
        this(context,null);
    }

    public CustomView(final Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every constructor ends here. The no-argument Handler binds to the Looper of the thread
     * running this constructor, so the ClockRunnable built with this view is posted to that thread
     * once, about 1 ms later.
     */
    public CustomView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context ;
        paint = new Paint() ;
        Handler handler = new Handler();
        handler.postDelayed(new ClockRunnable(CustomView.this), 1);
    }


    /**
     * Tick points use screen coordinates with y growing downward. A point at angle a clockwise
     * from 12 and distance d from center is (centerX + d·sin a, centerX − d·cos a), with sin a
     * written as cos(90 − a). Each tick runs from the rim (d = radius) inward to radius minus its
     * length.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);            //Anti Alising

        // The style is reset to STROKE because the previous pass leaves the shared paint in FILL
        // after the center dot and numerals.
        paint.setStyle(Paint.Style.STROKE);
        centerX = getWidth()/2;
        // Example: a 400-pixel-wide view with margin 0 gives centerX 200 and radius 200, so the
        // rim reaches the left, right and top edges.
        radius = centerX - margin;

        //First Quadrant
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth()/2, getWidth()/2, radius, paint);     //Circle
        paint.setStrokeWidth(hourMarkWidth);

        paint.setColor(Color.WHITE);
        // The 12 o'clock hour mark is a vertical segment from the top of the rim down
        // hourMarkLength pixels.
        canvas.drawLine(centerX ,margin , centerX ,margin+hourMarkLength,paint);
        paint.setStrokeWidth(minuteMarkWidth);
        // Minute ticks at 6, 12, 18, 24 and 30 degrees. The one at 30 degrees lies under the 1
        // o'clock hour mark drawn next, which is wider and longer and covers it.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(90-(6*i)))),
                    (float)(centerX - radius*Math.cos(Math.toRadians((6*i)))),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-(6*i)) )),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians((6*i)))) , paint);
        }

        paint.setStrokeWidth(hourMarkWidth);
        // The 1 o'clock hour mark is at 30 degrees. Since cos 60 is sin 30, x = centerX +
        // radius·0.5 and y = centerX − radius·0.866.
        canvas.drawLine(  (float)  (centerX + radius*Math.cos(Math.toRadians(60))),
                (float)(centerX - radius*Math.cos(Math.toRadians(30))) ,
                (float)(centerX + (radius- hourMarkLength)*Math.cos(Math.toRadians(60))),
                (float)(centerX - (radius-hourMarkLength)*Math.cos(Math.toRadians(30))) , paint);
        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 36 to 60 degrees. For i = 1, x uses cos 54 (= sin 36) and y uses cos 36.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(60 - (6*i)))),
                    (float)(centerX - radius*Math.cos(Math.toRadians((6*i+30)))),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-(6*i)) )),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians((6*i+30)))) , paint);
        }

        paint.setStrokeWidth(hourMarkWidth);
        // The 2 o'clock hour mark, at 60 degrees.
        canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(30))),
                (float)(centerX - radius*Math.cos(Math.toRadians(60))) ,
                (float)(centerX + (radius-hourMarkLength)*Math.cos(Math.toRadians(30))),
                (float)(centerX - (radius -hourMarkLength)*Math.cos(Math.toRadians(60))),
                paint);

        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 66 to 90 degrees; the last one lies under the 3 o'clock mark.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(30 - (6*i)))),
                    (float)(centerX - radius*Math.cos(Math.toRadians((6*i+60)))),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-(6*i)) )),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians((6*i+60)))) , paint);
        }

        //Second Quadrant

        paint.setStrokeWidth(hourMarkWidth);
        // The 3 o'clock mark is horizontal, running from the right side of the rim inward.
        canvas.drawLine(  getWidth()-margin , centerX , getWidth()-margin-hourMarkLength , centerX , paint);
        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 96 to 120 degrees. Past 90 degrees both offsets are added, because the points
        // lie right of and below center: x = centerX + radius·cos(6i) and y = centerX +
        // radius·sin(6i).
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(  (float)  (centerX + radius*Math.cos(Math.toRadians(6*i))),
                    (float)(centerX + radius*Math.cos(Math.toRadians(90-(6*i)))) ,
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(6*i) )),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-(6*i))))
                    , paint);
        }

        paint.setStrokeWidth(hourMarkWidth);
        // The 4 o'clock mark, at 120 degrees.
        canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(30))),
                (float)(centerX + radius*Math.cos(Math.toRadians(60))) ,
                (float)(centerX + (radius-hourMarkLength)*Math.cos(Math.toRadians(30))),
                (float)(centerX + (radius-hourMarkLength)*Math.cos(Math.toRadians(60))),
                paint);

        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 126 to 150 degrees.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(6*i+30))),
                         (float)(centerX + radius*Math.cos(Math.toRadians(60-(6*i)))),
                         (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(6*i+30) )),
                         (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-(6*i)))) , paint);
        }
        paint.setStrokeWidth(hourMarkWidth);
        // The 5 o'clock mark, at 150 degrees.
        canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(60))),
                (float)(centerX + radius*Math.cos(Math.toRadians(30))) ,
                (float)(centerX + (radius-hourMarkLength)*Math.cos(Math.toRadians(60))),
                (float)(centerX + (radius-hourMarkLength)*Math.cos(Math.toRadians(30))),
                paint);
        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 156 to 180 degrees.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX + radius*Math.cos(Math.toRadians(6*i+60))),
                    (float)(centerX + radius*Math.cos(Math.toRadians(30-(6*i)))),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(6*i+60) )),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-(6*i)))) , paint);
        }
        //Third Quadrant
        paint.setStrokeWidth(hourMarkWidth);
        // The 6 o'clock mark is vertical, running from the bottom of the rim at y = width − margin
        // upward.
        canvas.drawLine(centerX  , getWidth()-margin , centerX , getWidth()-margin-hourMarkLength , paint);
        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 186 to 210 degrees. The x offset is now subtracted, because the points lie left
        // of center.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(  (float)  (centerX - radius*Math.cos(Math.toRadians(90-(6*i)))),
                    (float)(centerX + radius*Math.cos(Math.toRadians((6*i)))) ,
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-(6*i)) )),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians((6*i))))
                    , paint);
        }

        paint.setStrokeWidth(hourMarkWidth);
        // The 7 o'clock mark, at 210 degrees.
        canvas.drawLine( (float)  (centerX - radius*Math.cos(Math.toRadians(60))) ,
                (float)(centerX + radius*Math.cos(Math.toRadians(30))) ,
                (float)(centerX - (radius-hourMarkLength)*Math.cos(Math.toRadians(60))),
                (float)(centerX + (radius-hourMarkLength)*Math.cos(Math.toRadians(30))),
                paint);
        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 216 to 240 degrees.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(60 - (6*i)))),
                    (float)(centerX + radius*Math.cos(Math.toRadians((6*i+30)))),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-(6*i)) )),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians((6*i+30)))) , paint);
        }


        paint.setStrokeWidth(hourMarkWidth);
        // The 8 o'clock mark, at 240 degrees.
        canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(30))),
                (float)(centerX + radius*Math.cos(Math.toRadians(60))) ,
                (float)(centerX - (radius-hourMarkLength)*Math.cos(Math.toRadians(30))),
                (float)(centerX + (radius-hourMarkLength)*Math.cos(Math.toRadians(60))),
                paint);

        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 246 to 270 degrees.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(30 - (6*i)))),
                    (float)(centerX + radius*Math.cos(Math.toRadians((6*i+60)))),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-(6*i)) )),
                    (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians((6*i+60)))) , paint);
        }

        //Fourth
        paint.setStrokeWidth(hourMarkWidth);
        // The 9 o'clock mark is horizontal, running from the left side of the rim inward.
        canvas.drawLine(margin ,centerX, margin+hourMarkLength ,centerX , paint );
        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 276 to 300 degrees. Both offsets are subtracted, because the points lie left of
        // and above center.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(6*i))),
                    (float)(centerX - radius*Math.cos(Math.toRadians(90-(6*i)))) ,
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(6*i) )),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-(6*i))))
                    , paint);
        }

        paint.setStrokeWidth(hourMarkWidth);
        // The 10 o'clock mark, at 300 degrees.
        canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(30))),
                (float)(centerX - radius*Math.cos(Math.toRadians(60))) ,
                (float)(centerX - (radius-hourMarkLength)*Math.cos(Math.toRadians(30))),
                (float)(centerX - (radius-hourMarkLength)*Math.cos(Math.toRadians(60))),
                paint);

        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 306 to 330 degrees.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(6*i+30))),
                    (float)(centerX - radius*Math.cos(Math.toRadians(60-(6*i)))),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(6*i+30) )),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-(6*i)))) , paint);
        }
        paint.setStrokeWidth(hourMarkWidth);
        // The 11 o'clock mark, at 330 degrees.
        canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(60))),
                (float)(centerX - radius*Math.cos(Math.toRadians(30))) ,
                (float)(centerX - (radius-hourMarkLength)*Math.cos(Math.toRadians(60))),
                (float)(centerX - (radius-hourMarkLength)*Math.cos(Math.toRadians(30))),
                paint);
        paint.setStrokeWidth(minuteMarkWidth);
        // Ticks at 336 to 360 degrees. The last one, at 360, falls on the 12 o'clock mark.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine((float)  (centerX - radius*Math.cos(Math.toRadians(6*i+60))),
                    (float)(centerX - radius*Math.cos(Math.toRadians(30-(6*i)))),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(6*i+60) )),
                    (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-(6*i)))) , paint);
        }

        //Center Circle
        paint.setStyle(Paint.Style.FILL);
        // The center dot has radius 10. It is still white because only the style has changed since
        // the rim was drawn.
        canvas.drawCircle(centerX,centerX ,10,paint);
        //Clock hand
        paint.setStrokeWidth(minuteMarkWidth);
        paint.setColor(Color.parseColor("#EF3F3F"));

        // This makes the hand length radius − hourMarkLength − minuteMarkLength, which keeps its
        // tip inside the hour marks; with radius 200 the hand is 150 long. radius is reset at the
        // top of the next draw, so the subtraction does not build up.
        radius = radius-hourMarkLength;
       // Each branch covers a 30-degree band and uses the same offsets as that band's tick loop,
       // so the tip lands at angle degree. Example: width 400 with degree 90 takes the third
       // branch, giving a tip at (200 + 150·cos 0, 200 − 150·cos 90) = (350, 200), pointing at 3.
       // A negative degree takes this first branch; a value above 360 matches no branch and no
       // hand is drawn.
       if(degree<=30) {
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-(degree*1)))),
                   (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians((degree*1)))), paint );
       }else if (degree<=60) {
           canvas.drawLine(centerX, centerX,
                       (float)  (centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-((degree-30)*1)))),
                       (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-30)*1)+30))), paint );
       }else if (degree<=90) {
           canvas.drawLine(centerX, centerX,
                       (float)  (centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-((degree-60)*1)))),
                       (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-60)*1)+60))), paint );
       }else if (degree<=120) {
           // From 90 degrees on, the y offset is added, because the tip lies below center.
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-90)*1)))),
                   (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-((degree-90)*1)))),
                   paint );
       }else if (degree<=150) {
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-120)*1)+30))),
                   (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-((degree-120)*1)))),
                   paint );
       }else if (degree<=180) {
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-150)*1)+60))),
                   (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-((degree-150)*1)))),
                   paint );
       }else if (degree<=210) {
           // From 180 degrees on, the x offset is subtracted, because the tip lies left of center.
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-((degree-180)*1)))),
                   (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-180)*1)))),
                   paint );
       }else if (degree<=240) {
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-((degree-210)*1)))),
                   (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-210)*1)+30))),
                   paint );
       }else if (degree<=270) {
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-((degree-240)*1)))),
                   (float)(centerX + (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-240)*1)+60))),
                   paint );
       }else if (degree<=300) {
           // From 270 degrees on, both offsets are subtracted, because the tip lies left of and
           // above center.
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-270)*1)))),
                   (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(90-((degree-270)*1)))),
                   paint );
       }else if (degree<=330) {
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-300)*1)+30))),
                   (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(60-((degree-300)*1)))),
                   paint );
       }else if (degree<=360) {
           canvas.drawLine(centerX, centerX,
                   (float)  (centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(((degree-330)*1)+60))),
                   (float)(centerX - (radius-minuteMarkLength)*Math.cos(Math.toRadians(30-((degree-330)*1)))),
                   paint );
       }
        //text color
        paint.setTextSize(22);
        // The numerals use fixed pixel offsets tuned for text size 22 with the default left
        // alignment. Each x is the text's left edge and each y its baseline.
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
       // The baseline of "12" sits 30 pixels below the inner end of the 12 o'clock mark.
       canvas.drawText("12" , centerX-hourMarkWidth,
                   margin+hourMarkLength+30, paint);
       // "3" starts 20 pixels left of the inner end of the 3 o'clock mark. The +10 on y lowers the
       // baseline so the digit sits across the horizontal center line.
       canvas.drawText("3" , (getWidth()-margin-hourMarkLength)-20,
                   centerX+10 ,paint);
       canvas.drawText("6" , centerX-10 ,
                   (getWidth()-margin-hourMarkLength)-10,paint);
       // "9" starts 10 pixels right of the inner end of the 9 o'clock mark, on the same baseline
       // as "3".
       canvas.drawText("9" , (margin+hourMarkLength)+10,
                   (centerX+10)  ,paint);


    }

}
