/*
 * Shows a drawable through two matrices. The base matrix fits the image centred in the view, and
 * the user matrix holds pinch zoom and drag; the two are multiplied into the draw matrix on every
 * change. A new image, a new resource or a size change resets the user matrix and recomputes the
 * base matrix. After each zoom or drag, checkBounds shifts the user matrix so the image is centred
 * on any axis where it is smaller than the view and leaves no gap on any axis where it is larger.
 * canScrollHorizontally reports whether the zoomed image can still move, so a parent pager can
 * decide whether to take the swipe.
 */
package com.jalvilix.yueyoo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的ImageView（ScaleType.MATRIX）：图片居中铺满，双指缩放（1到4倍），放大后单指拖动。
 * 放大后能左右拖动时canScrollHorizontally返回true，外面的ViewPager就不会抢走手势。
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/** 图片居中铺满时的矩阵 */
	private Matrix mBaseMatrix;
	/** 用户缩放、拖动的矩阵 */
	private Matrix mSuppMatrix;
	private Matrix mDrawMatrix;
	/**
	 * Scratch buffers reused by getScale and getDisplayRect so no objects are allocated per touch
	 * event. getDisplayRect returns mRect itself, so callers must not hold on to it.
	 */
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();

	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDrawMatrix = new Matrix();
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The scale comes from the user matrix only, so 1 means the base fit. The
						// target is clamped to the range 1 to 4 and then turned back into a
						// relative factor. For example, at 3.5 with a gesture factor of 1.5, the
						// target 5.25 clamps to 4, and the applied factor is about 1.14.
						float scale = getScale();
						float target = scale * detector.getScaleFactor();
						target = Math.max(1f, Math.min(MAX_SCALE, target));
						float factor = target / scale;
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						checkBounds();
						applyMatrix();
						return true;
					}
				});
		setScaleType(ScaleType.MATRIX);
		resetDisplay();
	}

	/** 还原成未缩放、居中铺满的样子 */
	public void resetDisplay() {
		if (mSuppMatrix == null) {
			// 父类构造时设置图片，还没初始化
			return;
		}
		// The base matrix is rebuilt after the user zoom is cleared, so a new image or a new size
		// starts at a 1x fit.
		mSuppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetDisplay();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetDisplay();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetDisplay();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no drawable, touches fall back to normal ImageView handling.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event first, so a pinch can begin on any move.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// 抬起一个手指后，用剩下的手指继续拖动
			int up = event.getActionIndex();
			// Only the first two pointers are considered: if pointer 0 lifts, pointer 1 takes
			// over; otherwise pointer 0 does.
			int other = up == 0 ? 1 : 0;
			mLastX = event.getX(other);
			mLastY = event.getY(other);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// Drags happen only with one finger and no pinch in progress. mLastX and mLastY are
			// still updated at 1x, so a drag right after zooming in does not jump.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				float x = event.getX();
				float y = event.getY();
				if (getScale() > 1f) {
					mSuppMatrix.postTranslate(x - mLastX, y - mLastY);
					checkBounds();
					applyMatrix();
				}
				mLastX = x;
				mLastY = y;
			}
			break;
		default:
			break;
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			// A half-pixel tolerance keeps float rounding from reporting a scrollable edge when
			// the image sits flush.
			return rect.left < -0.5f;
		}
		// The content width, with both paddings removed, matches the coordinate space of the
		// display rect.
		return rect.right > getWidth() - getPaddingRight() - getPaddingLeft() + 0.5f;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Scaling is always uniform here, so the X scale stands for both axes.
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		// Leaves the identity matrix when there is nothing to fit, for example before the first
		// layout, when the width is still 0.
		if (d == null || viewW <= 0 || viewH <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Drawables with no intrinsic size report -1, so they are left unscaled as well.
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x1000 view becomes 1000x500,
		// offset 250 px from the top.
		mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewW, viewH),
				Matrix.ScaleToFit.CENTER);
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** 图片当前显示的区域（相对内容区），没有图片时为null */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || mDrawMatrix == null) {
			return null;
		}
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The draw matrix is recomputed here rather than trusted, so the rect already reflects
		// user-matrix changes that applyMatrix has not yet shown.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(mRect);
		return mRect;
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空白 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= viewW) {
			// Example: with a view width of 1000 and an image 600 wide whose left edge is at 100,
			// dx = 200 - 100 = 100, which centres it.
			dx = (viewW - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			// A wider image with a gap on its left is pulled flush to the left edge.
			dx = -rect.left;
		} else if (rect.right < viewW) {
			// A wider image with a gap on its right is pushed flush to the right edge.
			dx = viewW - rect.right;
		}
		if (rect.height() <= viewH) {
			dy = (viewH - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewH) {
			dy = viewH - rect.bottom;
		}
		// Only the user matrix is corrected here; callers must call applyMatrix afterwards to show
		// the result.
		mSuppMatrix.postTranslate(dx, dy);
	}
}
