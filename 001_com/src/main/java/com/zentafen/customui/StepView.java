/*
 * Shows a three-step progress bar in which one step's label and icon are highlighted and the other
 * two are drawn in their normal state. Each constructor stores the context and calls init. init
 * inflates the layout, keeps references to the three labels and three icons, and adds the inflated
 * view as a child. setStep then repaints all six views through those references. The constructors
 * that take attributes read sv_step from XML, defaulting to 0, and pass it to setStep, so an unset
 * or unknown value highlights step one.
 */
package com.zentafen.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;

/**
 * 三步进度条，高亮当前步骤
 */
public class StepView extends RelativeLayout {
	private Context mContext;
	private TextView tv_step_1,tv_step_2,tv_step_3;
	private ImageView img_step_1,img_step_2,img_step_3;
	
	/**
	 * Step ids accepted by setStep; any other value, including 0, falls into the step-one branch.
	 */
	public static final int STEP_ONE = 0x01;
	public static final int STEP_TWO = 0x02;
	public static final int STEP_THREE = 0x03;
	
	/**
	 * This constructor never calls setStep, so the icons and colours stay as the layout defines
	 * them until a caller sets a step.
	 */
	public StepView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public StepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
		// init() has to run first because setStep writes into the views it looks up.
		TypedArray typeArr = context.obtainStyledAttributes(attrs,R.styleable.StepView);
		if(typeArr!=null){
			int step = typeArr.getInteger(R.styleable.StepView_sv_step, 0);
			setStep(step);
			typeArr.recycle();
		}
	}
	
	public StepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
		// Same as the two-argument constructor: init() runs first.
		TypedArray typeArr = context.obtainStyledAttributes(attrs,R.styleable.StepView);
		if(typeArr!=null){
			int step = typeArr.getInteger(R.styleable.StepView_sv_step, 0);
			setStep(step);
			typeArr.recycle();
		}
	}
	
	/**
	 * The layout is inflated with a null parent, so explicit WRAP_CONTENT params are set before
	 * addView. This must run before setStep, which dereferences the six fields assigned here.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_step_bar, null);
		
		tv_step_1 = (TextView) view.findViewById(R.id.tv_step_one);
		tv_step_2 = (TextView) view.findViewById(R.id.tv_step_two);
		tv_step_3 = (TextView) view.findViewById(R.id.tv_step_three);
		
		img_step_1 = (ImageView) view.findViewById(R.id.img_step_one);
		img_step_2 = (ImageView) view.findViewById(R.id.img_step_two);
		img_step_3 = (ImageView) view.findViewById(R.id.img_step_three);
		
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		this.addView(view);
	}
	
	/**
	 * Every branch sets all three labels and icons, so switching steps leaves no stale highlight.
	 * Example: setStep(2) makes labels 1 and 3 black with normal icons, and label 2 red_deep with
	 * its pressed icon.
	 */
	public void setStep(int step) {
		switch (step) {
		case STEP_TWO:
			tv_step_1.setTextColor(getResources().getColor(R.color.black));
			img_step_1.setImageResource(R.drawable.ic_apply_step_one_normal);
			tv_step_3.setTextColor(getResources().getColor(R.color.black));
			img_step_3.setImageResource(R.drawable.ic_apply_step_three_normal);
			
			tv_step_2.setTextColor(getResources().getColor(R.color.red_deep));
			img_step_2.setImageResource(R.drawable.ic_apply_step_two_pressed);
			break;
		case STEP_THREE:
			tv_step_1.setTextColor(getResources().getColor(R.color.black));
			img_step_1.setImageResource(R.drawable.ic_apply_step_one_normal);
			tv_step_2.setTextColor(getResources().getColor(R.color.black));
			img_step_2.setImageResource(R.drawable.ic_apply_step_two_normal);
			
			tv_step_3.setTextColor(getResources().getColor(R.color.red_deep));
			img_step_3.setImageResource(R.drawable.ic_apply_step_three_pressed);
			break;
		// STEP_ONE shares the default branch, so 0 or any out-of-range value highlights step one.
		case STEP_ONE:
		default:
			tv_step_3.setTextColor(getResources().getColor(R.color.black));
			img_step_3.setImageResource(R.drawable.ic_apply_step_three_normal);
			tv_step_2.setTextColor(getResources().getColor(R.color.black));
			img_step_2.setImageResource(R.drawable.ic_apply_step_two_normal);
			
			tv_step_1.setTextColor(getResources().getColor(R.color.red_deep));
			img_step_1.setImageResource(R.drawable.ic_apply_step_one_pressed);
			
			break;
		}
	}
}
