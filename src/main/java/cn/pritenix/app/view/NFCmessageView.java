/*
 * Shows a phone image with a card image centered over it and a caption below. When connected, it
 * also overlays a black image and one of two dialog images, chosen by highlighted. All five images
 * are decoded once and shrunk to three quarters by scaleBitmap in the constructor, and onDraw
 * draws only the scaled copies. setConnected and setHighlighted store their flag and invalidate,
 * so the next draw reflects the change.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

public class NFCmessageView extends View {
    private static final String TAG = "NFCmessageView";
    private Paint paint;
    private Bitmap iphoneBitmap;
    private Rect handRect;
    private Paint textPaint;

    private Bitmap cardBitmap;
    private Rect iphoneRect;
    private Rect cardRect;

    private Bitmap scaledIphoneBitmap;  // Bitmaps for scaling
    private Bitmap scaledBlackBitmap;
    private Bitmap scaledDialogBitmap;
    private Bitmap scaledDialog2Bitmap;
    private Bitmap scaledCardBitmap;


    private Rect handBgRect;

    private Bitmap dialogBitmap ;
    private Bitmap blackBitmap ;  // Black box
    private Bitmap scaledIP ;

    private boolean connected;

    private  Matrix scaleMatrix;   // 3/4 scale matrix
    private Bitmap dialog2Bitmap;
    private boolean highlighted; // shows the second dialog instead of the first

    public NFCmessageView(Context context) {
        this(context,null);
    }

    public NFCmessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        loadBitmaps();

    }

    private void loadBitmaps() {

        iphoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_iphone6);
        cardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_app_card);
        dialogBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.img_app_dialog);
        dialog2Bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.img_app_dialog2);
        blackBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.img_app_black);

        scaleMatrix = new Matrix();
        // scaleBitmap reads this field, so the matrix must be set up before the scaling calls
        // below.
        scaleMatrix.postScale(3/4f, 3/4f);        // Scale ratio


        // Each copy is 3/4 of its source in both directions: a 400 × 800 image becomes 300 × 600.
        scaledBlackBitmap = scaleBitmap(blackBitmap);
        scaledDialogBitmap = scaleBitmap(dialogBitmap);
        scaledDialog2Bitmap = scaleBitmap(dialog2Bitmap);
        scaledIphoneBitmap = scaleBitmap(iphoneBitmap);
        scaledCardBitmap = scaleBitmap(cardBitmap);

    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Centered alignment makes the x passed to drawText the middle of the caption.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
    }

    public void setConnected(boolean connected){
        this.connected = connected;

        invalidate();
    }

    public void setHighlighted(boolean highlighted){
        this.highlighted = highlighted;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offsets use integer division, so an odd leftover pixel ends up on the right or
        // bottom side.
        canvas.drawBitmap(scaledIphoneBitmap, (getWidth()-scaledIphoneBitmap.getWidth()) / 2,
                (getHeight()-scaledIphoneBitmap.getHeight()) / 2, paint);

        canvas.drawBitmap(scaledCardBitmap, (getWidth()-scaledCardBitmap.getWidth()) / 2,
                (getHeight()-scaledCardBitmap.getHeight()) / 2, paint);


        // The caption's baseline sits 50 pixels below the bottom edge of the scaled phone image.
        canvas.drawText("连接你手表的APP", getWidth()/2,
                (getHeight()+scaledIphoneBitmap.getHeight() ) /2 + 50,
                textPaint);

        if(connected) {
            // The black image is placed using the card's size, so its top-left corner matches the
            // card's rather than being centered on its own size.
            canvas.drawBitmap(scaledBlackBitmap, (getWidth()-scaledCardBitmap.getWidth()) / 2,
                    (getHeight()-scaledCardBitmap.getHeight()) / 2, paint);

            // Whichever dialog is drawn, x uses the second dialog's width and y the first dialog's
            // height, so both dialogs share one top-left corner.
            canvas.drawBitmap((highlighted ? scaledDialog2Bitmap : scaledDialogBitmap),
                    (getWidth()-scaledDialog2Bitmap.getWidth()) / 2,
                    (getHeight()-scaledDialogBitmap.getHeight()) / 2, paint);

        }


    }

    /**
     * Builds a new bitmap from the whole source transformed by scaleMatrix; the final true turns
     * on filtering while scaling.
     */
    public Bitmap scaleBitmap (Bitmap originalImage) {        // Method to scale bitmap
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        return Bitmap.createBitmap(originalImage, 0, 0, width, height, scaleMatrix, true);

    }
}
