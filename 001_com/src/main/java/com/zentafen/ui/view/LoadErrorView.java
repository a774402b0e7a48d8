/*
 * A FrameLayout that inflates a layout holding a reload button and passes that button's clicks to
 * one registered ReloadClickListener. show() and hide() change its own visibility. The listener is
 * dropped when the view leaves the window, so callers must set it again after the view is
 * reattached.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zentafen.R;

public class LoadErrorView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private Button reloadButton;
    /**
     * Tracks only the visibility set through show() and hide(). It starts false whatever the
     * layout's first visibility is, so hide() before any show() changes nothing.
     */
    private boolean errorShown = false;
    private ReloadClickListener reloadListener;

    public interface ReloadClickListener{

        void onReloadClick(View v);
    }

    public LoadErrorView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LoadErrorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // attachToRoot is true, so the inflated layout becomes this view's child. The layout must
        // contain a Button with id btn_reload.
        LayoutInflater.from(context).inflate(R.layout.view_load_error, this, true);
        reloadButton = (Button)findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The clicked reload button itself is passed on. With no listener set, the click is
        // ignored.
        if(reloadListener != null){
            reloadListener.onReloadClick(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        if(reloadListener != null){
            reloadListener = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnClickReloadListener(ReloadClickListener listener){

        this.reloadListener = listener;
    }

    public void hide(){
        if(errorShown){
            this.setVisibility(GONE);
            errorShown = false;
        }
    }

    public void show(){
        if(!errorShown){
            this.setVisibility(VISIBLE);
            errorShown = true;
        }
    }
}
