/*
 * Inflates a layout with a title text and a detail text into this RelativeLayout and keeps both
 * views for the two setters.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenix.app.R;

public class HelpDetailItem extends RelativeLayout {
    private TextView    titleView;
    private TextView    detailView;

    public HelpDetailItem(Context context) {
        this(context,null);
    }

    public HelpDetailItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HelpDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children here, so the
        // findViewById calls below find them; both setters rely on those lookups.
        layoutInflater.inflate(R.layout.view_help_detail, this);
        titleView = (TextView) findViewById(R.id.tv_help_title);
        detailView = (TextView) findViewById(R.id.tv_help_detail);
    }

    /**
     * A null title is ignored and the current text stays. An empty string still replaces it.
     */
    public void setTitle(String title){
        if(title!=null){
            titleView.setText(title);
        }
    }

    /**
     * The same rule applies here: null leaves the detail unchanged.
     */
    public void setDetail(String detail){
        if(detail!=null){
            detailView.setText(detail);
        }
    }
}
