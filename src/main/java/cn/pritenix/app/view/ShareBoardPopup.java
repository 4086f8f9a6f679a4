/*
 * Builds the whole board in code: a vertical LinearLayout holding the preview, rows of platform
 * buttons and a cancel button, with this popup as the click listener for every button. The
 * four-argument constructor creates the preview, so setImage only works after it; the
 * five-argument constructor chains to it and then sets the bitmap. Each platform button carries
 * its SharePlatform value as its tag, which onClick reads back to tell a platform from cancel. The
 * previewed bitmap and the shared image are held apart, so setUmImage has to be called before a
 * tap for an image to be passed on.
 */
package cn.pritenix.app.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;

import cn.pritenix.app.R;
import cn.pritenix.app.util.SocialShareManager;

/**
 * The share board: a preview of the screenshot, one button per platform and a cancel button.
 * A platform button hands the title, text, link and image to SocialShareManager, which shares
 * them there, and closes the board.
 */
public class ShareBoardPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final String title;
    private final String content;
    private final String targetUrl;
    private final ImageView preview;
    /**
     * Stays null until setUmImage is called; onClick passes whatever it holds at tap time, null
     * included.
     */
    private UMImage umImage;

    public ShareBoardPopup(Activity activity, String title, String content, String targetUrl) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;

        // 12 dp in pixels, truncated; at density 2.0 this is 24 px, used for the board's padding
        // and the buttons' vertical padding.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout board = new LinearLayout(activity);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setPadding(padding, padding, padding, padding);

        preview = new ImageView(activity);
        preview.setAdjustViewBounds(true);
        // With adjustViewBounds the image keeps its aspect ratio while its height is capped at a
        // third of the screen.
        preview.setMaxHeight(activity.getResources().getDisplayMetrics().heightPixels / 3);
        board.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Three platforms to a row, in SharePlatform order; names come from share_platform_names.
        String[] names = activity.getResources().getStringArray(R.array.share_platform_names);
        // names is indexed with the same i as platforms, so the string array needs at least one
        // entry per SharePlatform value, in enum order, or names[i] throws.
        SocialShareManager.SharePlatform[] platforms = SocialShareManager.SharePlatform.values();
        LinearLayout row = null;
        for (int i = 0; i < platforms.length; i++) {
            // A new row starts at indexes 0, 3, 6 and so on; with five platforms the rows hold
            // three and two buttons. row is always assigned at i = 0 before it is used.
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                board.addView(row);
            }
            TextView button = new TextView(activity);
            button.setText(names[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            // onClick uses this tag to tell a platform button from the cancel button.
            button.setTag(platforms[i]);
            button.setOnClickListener(this);
            // Width 0 with weight 1 splits each row equally among its buttons, so a last row of
            // two splits in halves rather than thirds.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        TextView cancel = new TextView(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, padding, 0, 0);
        // The cancel button has no tag, so a tap on it only dismisses the popup.
        cancel.setOnClickListener(this);
        board.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(board);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An opaque white background behind the board; together with the outside-touchable and
        // focusable flags, a touch outside the popup or the back key dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public ShareBoardPopup(Activity activity, String title, String content, String targetUrl, Bitmap image) {
        this(activity, title, content, targetUrl);
        setImage(image);
    }

    /**
     * The picture shown on the board.
     */
    public void setImage(Bitmap image) {
        // Changes only what is shown; the image that is shared is set separately with setUmImage.
        preview.setImageBitmap(image);
    }

    /**
     * The image that is shared.
     */
    public void setUmImage(UMImage umImage) {
        this.umImage = umImage;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof SocialShareManager.SharePlatform) {
            // The manager is created and not kept; umImage may still be null here.
            new SocialShareManager(activity, (SocialShareManager.SharePlatform) v.getTag(), title, content, targetUrl, umImage);
        }
        // Runs for every click, platform or cancel, so the board always closes after a tap.
        dismiss();
    }
}
