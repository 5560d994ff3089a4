/*
 * Title bar for screens, built from activity_title_base when declared in XML. The attribute
 * constructor reads titleText and goneBack, sets the title and the back button, and registers
 * itself as the back button's click handler. A back click calls an OnBackListener if one is set,
 * and otherwise finishes the hosting activity.
 */
package com.fenletix.veanhealth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.veanhealth.R;

public class TitleLayoutBase extends RelativeLayout implements View.OnClickListener {


    private RelativeLayout Back;
    private TextView title;
    private ImageView imageView;
    String titleStr;
    Context context;
    boolean goneBack;
    View titleLine;

    /**
     * Inflates nothing and leaves every view field null, so the methods below that touch views
     * work only on instances from the attribute constructor.
     */
    public TitleLayoutBase(Context context) {
        super(context);
    }

    public TitleLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.activity_title_base, this);

        title = (TextView) findViewById(R.id.title_tx);
        Back = (RelativeLayout) findViewById(R.id.back);
        titleLine = findViewById(R.id.title_line);
        // The back icon is taken as the first child of the back container.
        imageView = (ImageView) Back.getChildAt(0);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleLayoutBase);
        titleStr = (String) ta.getText(R.styleable.TitleLayoutBase_titleText);
        goneBack = ta.getBoolean(R.styleable.TitleLayoutBase_goneBack, false);
        ta.recycle();
        setTitle(titleStr);
        // goneBack defaults to false, so the back button is shown unless the XML asks otherwise.
        Back.setVisibility(goneBack ? GONE : VISIBLE);
        SetBackOnClickListener(this);
    }

    /**
     * Replacing this bar's own handler means onClick and the OnBackListener no longer run for the
     * back button.
     */
    public void SetBackOnClickListener(OnClickListener listener){
        Back.setOnClickListener(listener);
    }

    public RelativeLayout getBack() {
        return Back;
    }

    public void setBack(RelativeLayout back) {
        Back = back;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(String title1) {
        title.setText(title1);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void GoneView(){
        Back.setVisibility(GONE);
    }

    public void goneTitleLine(){
        titleLine.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:

                if (onBackListener != null) {
                    onBackListener.onBack();
                } else {
                    ((Activity) getContext()).finish();
                }

                break;
        }
    }

    private OnBackListener onBackListener;
    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }
    public interface OnBackListener{
        void onBack();
    }
}
