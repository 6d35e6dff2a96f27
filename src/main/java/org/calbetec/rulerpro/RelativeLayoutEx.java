/*
 * A RelativeLayout with a full-size child view that draws a filled circle growing from a touch
 * point, either revealing the layout in blue or covering it in white. setVisible forwards to Anim,
 * which animates its "radius" property from 0 to the distance to the farthest corner, redrawing on
 * each step. At the end of a reveal, the circle view is hidden and the layout takes the blue as
 * its own background. At the end of a cover, the whole layout becomes INVISIBLE.
 */
package org.calbetec.rulerpro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutEx extends RelativeLayout {
	private Anim anim;

	public RelativeLayoutEx(Context context) {
		super(context);
		init(context);
	}
	public RelativeLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public RelativeLayoutEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		// The circle view is added in the constructor, so it comes before any children inflated
		// from XML.
		anim = new Anim(context);
		addView(anim, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	public void setVisible(float x, float y, boolean value)
	{
		if (anim!=null) anim.setVisible(x, y, value);
	}

	// Draws a circle growing from (cx, cy) to reveal or hide the layout
	class Anim extends View
	{
		int colorVisible, colorInvisible;
		private Paint paint;
		/**
		 * cx defaults to 0; all three values are set by setVisible before each animation.
		 */
		private float radius = 1, cx, cy = 0;
		private ObjectAnimator animator;

		public Anim(Context context)
		{
			super(context);
			init(context);
		}

		private void init(Context context)
		{
			colorVisible = ContextCompat.getColor(context, R.color.blue);
			colorInvisible = Color.WHITE;

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(colorVisible);
			paint.setStyle(Paint.Style.FILL);
		}

		public void setVisible(float x, float y, final boolean visible)
		{
			// A running animation is ended first, so its end callback settles visibility before
			// the new one starts.
			if (animator!=null && animator.isRunning()) animator.end();
			cx = x;
			cy = y;

			// Distance to the farthest corner, so the circle covers the whole view
			float w = x > (getWidth()/2.0f) ? x : getWidth()-x;
			float h = y > (getHeight()/2.0f) ? y : getHeight()-y;
			radius = 1;

			setVisibility(View.VISIBLE);
			paint.setColor(visible ? colorVisible : colorInvisible);
			// ObjectAnimator finds setRadius by the name "radius". Example: in a 1000×600 view
			// touched at (200,100), w is 800 and h is 500, so the radius grows to sqrt(890000),
			// about 943.4.
			animator = ObjectAnimator.ofFloat(this, "radius", 0f, (float)Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)));
			animator.setDuration(400);
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if (visible)
					{
						// On reveal the layout's background is cleared so the growing circle is
						// what shows, and the layout itself is made visible.
						RelativeLayoutEx.this.setBackgroundColor(Color.TRANSPARENT);
						RelativeLayoutEx.this.setVisibility(VISIBLE);
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (visible)
					{
						Anim.this.setVisibility(View.INVISIBLE);
						RelativeLayoutEx.this.setBackgroundColor(colorVisible);
					}else RelativeLayoutEx.this.setVisibility(View.INVISIBLE);
				}
			});
			animator.start();
			
		}

		public void setRadius(float value)
		{
			radius = value;
			invalidate();
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			canvas.drawCircle(cx, cy, radius, paint);
		}

		@Override
		 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		    }

	}
}
