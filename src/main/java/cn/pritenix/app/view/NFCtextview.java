/*
 * Draws a phone image centered in the view, an optional wrapped text block set through setText,
 * and a caption below the phone. The image is decoded once during setup, and each draw lays the
 * text out anew.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

public class NFCtextview extends View {
    private static final String TAG = "NFCtextview";
    private Paint paint;
    private Bitmap phoneBitmap;
    private Rect phoneRect;

    private Paint textPaint;
    private String text;

    public NFCtextview(Context context) {
        this(context,null);
    }

    public NFCtextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * A null text hides the text block; invalidate requests a redraw either way.
     */
    public void setText(String text){
        this.text = text;

        invalidate();
    }
    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);

        phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_iphone6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is drawn at its own size; the rect only centers it.
        phoneRect =  new Rect((getWidth()-phoneBitmap.getWidth())/2,
                (getHeight()-phoneBitmap.getHeight())/2,
                (getWidth()+phoneBitmap.getWidth())/2,
                (getHeight()+phoneBitmap.getHeight())/2);
        canvas.drawBitmap(phoneBitmap , null, phoneRect, paint);

        if(text != null) {
            // This local TextPaint hides the field of the same name only inside this block. The
            // caption at the end uses the field, with its default color.
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.parseColor("#6ABCF5"));
            textPaint.setTextSize(40);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            // Wraps the text at a width of 300 pixels, with line spacing multiplier 1 and no extra
            // spacing.
            StaticLayout layout = new StaticLayout(text, textPaint, 300,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            // The translate puts the layout's top-left corner at the view's center. save and
            // restore keep that shift from moving the caption drawn after this block.
            canvas.save();
            canvas.translate((float) (getWidth()/2), (float) (getHeight()/2));
            layout.draw(canvas);
            canvas.restore();

        }

        // The baseline sits 50 pixels below the phone image, and the field's centered alignment
        // makes getWidth()/2 the caption's midpoint.
        canvas.drawText("支持NFC的手机", getWidth()/2,
                (getHeight()+phoneBitmap.getHeight()  )/2 + 50,
                textPaint);
    }
}
