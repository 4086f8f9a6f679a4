/*
 * Draws an image stretched to fill the view, a black 10-pixel circle outline, and a translucent
 * grey pie over the part not yet done. setProgress clamps to 0–1 and posts a redraw, so it can be
 * called from any thread.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

public class UpdateView extends View {

    private Bitmap bitmap;
    private float progress;


    public UpdateView(Context context) {
        super(context);
        loadBitmap(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap(context);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap(context);
    }

    private void loadBitmap(Context context) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ota_update_update);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBitmap(canvas);
        drawOverlay(canvas);
    }

    private void drawBitmap(Canvas canvas) {
        // The source is the whole bitmap and the destination the whole canvas, so the image
        // stretches to the view's shape.
        canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),new Rect(0,0,canvas.getWidth(),canvas.getHeight()),null);
    }

    private void drawOverlay(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Radius height/2 − 5 keeps the 10-pixel stroke, centred on the circle, inside the view's
        // height.
        canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getHeight() / 2f-5, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x7E,0x33,0x33,0x33));
        // Starts at the top and sweeps counter-clockwise by the remaining fraction: progress 0.25
        // gives −270 degrees, leaving the quarter from 12 to 3 o'clock uncovered.
        canvas.drawArc(new RectF(0,0,canvas.getWidth(),canvas.getHeight()),-90,-360*(1f-progress),true, paint);
    }

    public void setProgress(float progress){
        // Out-of-range values are clamped, e.g. 1.4 becomes 1, which gives a zero sweep and no
        // overlay.
        if(progress<0){
            progress=0;
        }
        else if(progress>1){
            progress=1;
        }
        this.progress = progress;
        postInvalidate();
    }
}
