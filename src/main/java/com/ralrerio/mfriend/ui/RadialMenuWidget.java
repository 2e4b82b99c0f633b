/*
 * Draws the rings as wedges centred on a point that defaults to the view's centre, with icon and
 * label scaled to fit each wedge. selected names the inner entry whose children form the outer
 * ring; show_initMenu sets it to the first entry, and a tap on an inner entry that has children
 * moves it there. Taps are read only on finger-up and sorted by distance from the centre into the
 * centre circle, the inner ring or the outer ring, then by angle into a wedge via the same wedge
 * maths the drawing uses.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie menu: a centre circle, an inner ring of entries and, for the selected inner entry, an
 * outer ring of its children. Entry 0 of each ring sits at the top, the rest follow clockwise.
 * Drawn without animation.
 */
public class RadialMenuWidget extends View {

	public interface RadialMenuEntry {
		String getName();

		String getLabel();

		int getIcon();

		List<RadialMenuEntry> getChildren();

		/**
		 * Called when the entry's wedge, or the centre circle for centerCircle, is tapped.
		 */
		void menuActiviated();
	}

	private RadialMenuEntry centerCircle;
	private List<RadialMenuEntry> menuEntries = new ArrayList<RadialMenuEntry>();
	/**
	 * -1 means nothing selected, and then no outer ring is drawn or hit.
	 */
	private int selected = -1;

	/**
	 * A negative position means the centre of the view is used, as cx and cy show.
	 */
	private int xPosition = -1, yPosition = -1;
	/**
	 * Radii in pixels; the gap from r1Max to r2Min is a dead zone for taps.
	 */
	private int r1Min = 50, r1Max = 120, r2Min = 122, r2Max = 200;
	private int minIconSize = 60, maxIconSize = 80;

	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float textSize;
	private Path path = new Path();
	/**
	 * Drawables cached by resource id, so each icon is loaded once.
	 */
	private SparseArray<Drawable> icons = new SparseArray<Drawable>();

	public RadialMenuWidget(Context context) {
		super(context);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0x80FFFFFF);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 13 is scaled by the display's scaledDensity: at 2.0 the base text size is 26 px.
		setTextSize(13);
	}

	/** Only 0 (no animation) is used. */
	public void setAnimationSpeed(long speed) {
	}

	/** The point an animation would start from; unused without animation. */
	public void setSourceLocation(int x, int y) {
	}

	public void setCenterLocation(int x, int y) {
		xPosition = x;
		yPosition = y;
		invalidate();
	}

	public void setIconSize(int min, int max) {
		minIconSize = min;
		maxIconSize = max;
		invalidate();
	}

	public void setTextSize(int size) {
		textSize = size * getResources().getDisplayMetrics().scaledDensity;
		invalidate();
	}

	public void setInnerRingRadius(int inner, int outer) {
		r1Min = inner;
		r1Max = outer;
		invalidate();
	}

	public void setOuterRingRadius(int inner, int outer) {
		r2Min = inner;
		r2Max = outer;
		invalidate();
	}

	public void setCenterCircle(RadialMenuEntry entry) {
		centerCircle = entry;
	}

	public void addMenuEntry(RadialMenuEntry entry) {
		menuEntries.add(entry);
	}

	public void show_initMenu() {
		// Picks the first entry so its children show at once; an empty menu shows no outer ring.
		selected = menuEntries.isEmpty() ? -1 : 0;
		invalidate();
	}

	/** The minimum icon size; before setIconSize it is a dp value. */
	public int getMinSize() {
		return minIconSize;
	}

	/** Index of the selected inner entry. */
	public int getitemMenuCap1() {
		return selected;
	}

	private float cx() {
		return xPosition < 0 ? getWidth() / 2f : xPosition;
	}

	private float cy() {
		return yPosition < 0 ? getHeight() / 2f : yPosition;
	}

	private List<RadialMenuEntry> outerEntries() {
		// Also null when the selected entry has no children, which onDraw and onTouchEvent both
		// treat as no outer ring.
		return selected < 0 ? null : menuEntries.get(selected).getChildren();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = cx(), cy = cy();
		if (centerCircle != null) {
			fillPaint.setColor(0xCC1A1A3A);
			// Two pixels smaller than r1Min, leaving a thin gap before the inner ring.
			canvas.drawCircle(cx, cy, r1Min - 2, fillPaint);
			canvas.drawCircle(cx, cy, r1Min - 2, linePaint);
		}
		drawRing(canvas, menuEntries, r1Min, r1Max, selected);
		List<RadialMenuEntry> children = outerEntries();
		if (children != null)
			drawRing(canvas, children, r2Min, r2Max, -1);
	}

	private void drawRing(Canvas canvas, List<RadialMenuEntry> entries, int rMin, int rMax, int highlight) {
		int n = entries.size();
		if (n == 0)
			return;
		float cx = cx(), cy = cy();
		// Each entry gets an equal slice: 4 entries give 90 degrees.
		float sweep = 360f / n;
		RectF outer = new RectF(cx - rMax, cy - rMax, cx + rMax, cy + rMax);
		RectF inner = new RectF(cx - rMin, cy - rMin, cx + rMin, cy + rMin);
		for (int i = 0; i < n; i++) {
			// Canvas angles grow clockwise with -90 at the top, so entry 0 is centred on the top:
			// with 4 entries it spans -135 to -45.
			float start = -90 - sweep / 2 + i * sweep;
			path.reset();
			path.arcTo(outer, start, sweep);
			// The inner arc runs backwards from the wedge's far edge, so with the outer arc it
			// closes one ring segment.
			path.arcTo(inner, start + sweep, -sweep);
			path.close();
			fillPaint.setColor(i == highlight ? 0xDD8E44AD : 0xAA1A1A3A);
			canvas.drawPath(path, fillPaint);
			canvas.drawPath(path, linePaint);

			double mid = Math.toRadians(start + sweep / 2);
			float rMid = (rMin + rMax) / 2f;
			// Room is the slice's arc length at mid-radius or the ring's depth, whichever is
			// smaller: rMid 85 with 4 entries gives about 133.5, depth 70 wins, and 0.9 leaves 63.
			float arc = (float) (2 * Math.PI * rMid / n);
			drawEntry(canvas, entries.get(i), cx + rMid * (float) Math.cos(mid),
					cy + rMid * (float) Math.sin(mid), Math.min(arc, rMax - rMin) * 0.9f);
		}
	}

	private void drawEntry(Canvas canvas, RadialMenuEntry entry, float x, float y, float room) {
		String label = entry.getLabel();
		// An empty or null label draws no text, and the icon then takes the larger size.
		String[] lines = label == null || label.length() == 0 ? new String[0] : label.split("\n");
		textPaint.setTextSize(textSize);
		float widest = 0;
		for (String line : lines)
			widest = Math.max(widest, textPaint.measureText(line));
		// Text shrinks in proportion when the widest line overflows: width 90 in room 63 gives 0.7
		// of the base size.
		if (widest > room)
			textPaint.setTextSize(textSize * room / widest);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float lineH = fm.descent - fm.ascent;

		Drawable icon = null;
		int size = 0;
		// An icon id of 0 means no icon, so size stays 0 and only text is drawn.
		if (entry.getIcon() != 0) {
			icon = icons.get(entry.getIcon());
			if (icon == null) {
				icon = getResources().getDrawable(entry.getIcon());
				icons.put(entry.getIcon(), icon);
			}
			// Labelled entries use minIconSize, icon-only ones maxIconSize, both capped by room.
			size = (int) Math.min(lines.length == 0 ? maxIconSize : minIconSize, room);
		}
		// The icon and text lines are stacked and the whole block is centred on the wedge's
		// midpoint.
		float top = y - (size + lines.length * lineH) / 2;
		if (icon != null) {
			icon.setBounds((int) (x - size / 2f), (int) top, (int) (x + size / 2f), (int) top + size);
			icon.draw(canvas);
		}
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], x, top + size + i * lineH - fm.ascent, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the view getting the gesture after ACTION_DOWN, so
		// ACTION_UP arrives; only ACTION_UP acts.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		float dx = event.getX() - cx(), dy = event.getY() - cy();
		double dist = Math.sqrt(dx * dx + dy * dy);
		// atan2 is 0 to the right and grows clockwise because y points down; adding 90 makes the
		// top 0, so a tap straight above gives -90 + 90 = 0.
		double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;

		if (dist < r1Min) {
			if (centerCircle != null)
				centerCircle.menuActiviated();
		} else if (dist <= r1Max) {
			int i = wedge(angle, menuEntries.size());
			if (i >= 0) {
				RadialMenuEntry entry = menuEntries.get(i);
				// Only entries with children become selected; an entry without children still
				// fires but leaves the outer ring as it was.
				if (entry.getChildren() != null)
					selected = i;
				entry.menuActiviated();
				invalidate();
			}
		} else if (dist >= r2Min && dist <= r2Max) {
			List<RadialMenuEntry> children = outerEntries();
			int i = children == null ? -1 : wedge(angle, children.size());
			if (i >= 0)
				children.get(i).menuActiviated();
		}
		return true;
	}

	/** Wedge index for an angle measured clockwise from the top. */
	private int wedge(double angle, int n) {
		if (n == 0)
			return -1;
		double sweep = 360.0 / n;
		// Shifting by half a slice lines up with wedges centred on the top, and the double modulo
		// maps negatives into 0..360: with n 4, angle -30 gives 15, wedge 0, and angle 60 gives
		// 105, wedge 1.
		double a = ((angle + sweep / 2) % 360 + 360) % 360;
		// Caps the index at n - 1 in case rounding puts a at the very edge of 360.
		return Math.min((int) (a / sweep), n - 1);
	}
}
