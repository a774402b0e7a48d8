/*
 * A LinearLayout that inflates appeal_view into itself and turns the whole view into a button: a
 * click anywhere on it starts AppealActivity from the view's context. Every constructor runs init,
 * so the view behaves the same whether it is built in code or from XML.
 */
package com.zentafen.ui.more;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;

public class AppealView extends LinearLayout implements View.OnClickListener {
	public AppealView(Context context) {
		super(context);
		init();
	}

	public AppealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // attachToRoot true adds the inflated layout as children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.appeal_view,this,true);
        setOnClickListener((View.OnClickListener) this);
    }

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		Intent intent=new Intent(getContext(),AppealActivity.class);
		getContext().startActivity(intent);
		NBSEventTraceEngine.onClickEventExit();
	}
}
