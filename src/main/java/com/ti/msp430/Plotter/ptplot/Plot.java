/*
 * Draws numbered data sets of PlotPoints in a framed plot area with tick labels, grid lines,
 * marks, connecting lines or bars, and reports point picks and data changes to listeners. Points
 * live in _points, one Vector per set; additions, removals and the loops over them lock that
 * Vector, so points can be added while a paint or a pick reads them. Each axis is a Scale:
 * fullZoomOut and zoomToData fit its automatic range to the data, and setXRange and setYRange set
 * both ranges. Each paint first works out the plot area, and xPix, yPix and measure all map
 * through the area of the latest paint.
 */
package com.ti.msp430.Plotter.ptplot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

/**
* Plot: a panel that draws data sets of PlotPoints with a title, axis labels, the tick labels of its
* two scales, optional grid lines, marks, connecting lines and bars.
***************************************************************************************************************/
public class Plot extends JPanel {

	private static final long serialVersionUID = 3524317617417151846L;

	/** How a data set is drawn: points (marks and lines) or bars from zero */
	public enum Style { POINT, BAR, NO_FILL_BAR, TOP_LINE_BAR }

	/** The mark drawn at each point */
	public enum Marks { NONE, POINTS, DOTS, VARIOUS }

	/**
	* One axis: its automatic range (fitted to the data), its manual range and its tick labels
	***************************************************************************************************************/
	public static class Scale {
		/**
		 * min/max hold the automatic range and manMin/manMax the manual one; auto decides which
		 * pair getMin and getMax report.
		 */
		double min = 0, max = 1, manMin = 0, manMax = 1;
		boolean auto = true;
		boolean userText = false;
		String[] textValues = new String[0];

		public void setMin(double min) { this.min = min; }
		public void setMax(double max) { this.max = max; }
		public void setManMin(double manMin) { this.manMin = manMin; }
		public void setManMax(double manMax) { this.manMax = manMax; }

		/** true: automatic range, false: manual range */
		public void setRangeType(boolean auto) { this.auto = auto; }
		public boolean isAuto() { return auto; }

		/** "NORMAL" numbers or "USER_TEXT" (the text scale values at 0, 1, 2...) */
		public void setScaleFormat(String format) { userText = "USER_TEXT".equals(format); }
		public void setTextScaleValues(String[] values) { textValues = values; }

		/** The range shown */
		public double getMin() { return auto ? min : manMin; }
		public double getMax() { return auto ? max : manMax; }

		/** Adds the values and labels of about n ticks inside the range shown */
		void ticks(int n, Vector<Double> values, Vector<String> labels) {
			double lo = getMin(), hi = getMax();
			// An empty, inverted, NaN or infinite range gives no ticks, which also keeps log10
			// away from a span that is not positive.
			if (!(hi > lo) || Double.isInfinite(hi - lo))
				return;
			if (userText) {
				// Text labels go only at the whole numbers 0, 1, 2... that lie inside the range,
				// one per text value.
				for (int i = 0; i < textValues.length; i++)
					if (i >= lo && i <= hi) {
						values.add((double) i);
						labels.add(textValues[i]);
					}
				return;
			}
			// The step is rounded to 1, 2, 5 or 10 times a power of ten: for 0..1 with n = 5, the
			// raw step 0.2 gives step 0.1 and f = 2, so step becomes 0.2 with one decimal, and the
			// ticks are 0.0, 0.2 ... 1.0.
			double step = Math.pow(10, Math.floor(Math.log10((hi - lo) / n)));
			double f = (hi - lo) / n / step;
			step *= f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10;
			int decimals = (int) Math.max(0, -Math.floor(Math.log10(step)));
			// The small tolerance keeps the tick at hi despite rounding: with step 0.1, 3 * 0.1
			// evaluates to 0.30000000000000004, which would otherwise drop the 0.3 tick of the
			// range 0..0.3.
			for (long i = (long) Math.ceil(lo / step); i * step <= hi + step * 1e-9; i++) {
				values.add(i * step);
				labels.add(String.format("%." + decimals + "f", i * step + 0.0));
			}
		}
	}

	/** Drawing settings of one data set */
	static class Format {
		/**
		 * style defaults to POINT; setDrawStyle fills every field, while format() takes connected
		 * and marks from the plot-wide defaults.
		 */
		Style style = Style.POINT;
		boolean connected, fill;
		Marks marks;
	}

	/**
	 * Set s without a colour from setColor draws in COLORS[s % 8], so set 9 draws in blue.
	 */
	private static final Color[] COLORS = { Color.red, Color.blue, new Color(0x00aaaa), Color.black,
			new Color(0xffa500), new Color(0x53868b), new Color(0xff7f50), new Color(0x45ab1f) };

	/** One Vector of PlotPoints per data set */
	protected Vector<Vector<PlotPoint>> _points = new Vector<Vector<PlotPoint>>();
	/** Draw each data set in its colour (else in the foreground colour) */
	protected boolean _usecolor = true;
	protected Scale bottomScale = new Scale();
	protected Scale leftScale = new Scale();
	protected boolean _horizontalGrid, _verticalGrid;
	/** Data sets that are not drawn */
	protected BitSet _hidden = new BitSet();

	private boolean yLabelOnLeft, xLabelOnBottom;
	private String title = "", xLabel = "", yLabel = "";
	private boolean connected = true;
	private Marks marks = Marks.NONE;
	/**
	 * Only sets given a style by setDrawStyle are stored here; the others get a fresh Format from
	 * format() at each use, so later setConnected or setMarksStyle calls still reach them.
	 */
	private HashMap<Integer, Format> formats = new HashMap<Integer, Format>();
	private HashMap<Integer, Color> colors = new HashMap<Integer, Color>();
	private double barWidth = 0.5;
	private int barOffset = 0;
	/**
	 * 0 keeps every point; with n > 0, addPoint drops the oldest points beyond n, so with 3 a
	 * fourth point removes the first.
	 */
	private int persistence = 0;
	private boolean measureActive;
	/**
	 * The previously picked point, base of the reported dx and dy; it is null after erasing or
	 * after measuring is switched.
	 */
	private PlotPoint lastPicked;
	/**
	 * Plot area in pixels, set by each paint.
	 */
	private Rectangle area = new Rectangle();
	private Vector<DataInfoEventListener> dataInfoListeners = new Vector<DataInfoEventListener>();
	private Vector<ChangeDataEventListener> changeDataListeners = new Vector<ChangeDataEventListener>();

	public Plot() {
		this(true, true);
	}

	/**
	* @param yLabelOnLeft the Y label is drawn upright left of the axis (else above it)
	* @param xLabelOnBottom the X label is drawn under the axis (else above the plot's right end)
	***************************************************************************************************************/
	public Plot(boolean yLabelOnLeft, boolean xLabelOnBottom) {
		this.yLabelOnLeft = yLabelOnLeft;
		this.xLabelOnBottom = xLabelOnBottom;
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (measureActive)
					measure(e.getX(), e.getY());
			}
		});
	}

	public void setTitle(String title) { this.title = title; repaint(); }
	public void setXLabel(String label) { xLabel = label; repaint(); }
	public void setYLabel(String label) { yLabel = label; repaint(); }
	public void setBottomScaleFormat(String format) { bottomScale.setScaleFormat(format); }
	public void setLeftScaleFormat(String format) { leftScale.setScaleFormat(format); }
	public void setHorizontalGrid(boolean grid) { _horizontalGrid = grid; repaint(); }
	public void setVerticalGrid(boolean grid) { _verticalGrid = grid; repaint(); }

	/** Default for data sets without a draw style: lines between connected points */
	public void setConnected(boolean connected) { this.connected = connected; repaint(); }

	/** Default marks for data sets without a draw style: "none", "points", "dots" or "various" */
	public void setMarksStyle(String style) { marks = Marks.valueOf(style.toUpperCase()); repaint(); }

	public void setColor(int set, Color color) { colors.put(set, color); repaint(); }
	public void setViewPortSize(Dimension size) { setPreferredSize(size); revalidate(); }

	/** Keep only the last n points of each data set (0: all) */
	public void setPointsPersistence(int n) { persistence = n; }

	/** Bar width in X units; each data set's bars are shifted offset pixels from the one before */
	public void setBars(double width, int offset) { barWidth = width; barOffset = offset; repaint(); }

	/** How a data set is drawn; fill fills the bars of style BAR */
	public void setDrawStyle(int set, Style style, boolean connected, Marks marks, boolean fill) {
		Format f = new Format();
		f.style = style;
		f.connected = connected;
		f.marks = marks;
		f.fill = fill;
		formats.put(set, f);
		repaint();
	}

	/** Sets the range shown, automatic and manual */
	public void setXRange(double min, double max) { setRange(bottomScale, min, max); }
	public void setYRange(double min, double max) { setRange(leftScale, min, max); }

	private void setRange(Scale s, double min, double max) {
		// Both the automatic and the manual range are set, so this range is shown whichever range
		// type the scale has.
		s.min = s.manMin = min;
		s.max = s.manMax = max;
		repaint();
	}

	public void setNumSets(int n) {
		synchronized (_points) {
			// Grows the list with empty sets, then setSize drops any sets past n; the lock is
			// reentrant, so addPoint may call this while already holding it.
			while (_points.size() < n)
				_points.addElement(new Vector<PlotPoint>());
			_points.setSize(n);
		}
	}

	public int getNumSets() {
		return _points.size();
	}

	public void addPoint(int set, PlotPoint point, boolean repaint) {
		synchronized (_points) {
			// A set index past the last one grows the list to index + 1 sets, the new ones empty.
			if (set >= _points.size())
				setNumSets(set + 1);
			Vector<PlotPoint> pts = _points.elementAt(set);
			pts.addElement(point);
			while (persistence > 0 && pts.size() > persistence)
				pts.removeElementAt(0);
		}
		// Listeners are called after the lock is released, and they receive _points itself.
		fireChangeData("add");
		if (repaint)
			repaint();
	}

	/** Removes the points of every data set */
	public void eraseAllTraces() {
		synchronized (_points) {
			for (Vector<PlotPoint> pts : _points)
				pts.removeAllElements();
		}
		lastPicked = null;
		fireChangeData("erase");
		repaint();
	}

	/** Fits the automatic ranges to the points of the shown data sets (bars: plus half a bar) */
	public void fullZoomOut(boolean repaint) {
		double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		boolean bars = false;
		synchronized (_points) {
			for (int s = 0; s < _points.size(); s++) {
				if (_hidden.get(s))
					continue;
				for (PlotPoint p : _points.elementAt(s)) {
					// Non-finite points are left out of the bounds, just as drawSet skips them.
					if (!Double.isFinite(p.x) || !Double.isFinite(p.y))
						continue;
					// Only a shown set that has a finite point and a style other than POINT turns
					// on the bar margin.
					bars |= format(s).style != Style.POINT;
					x0 = Math.min(x0, p.x);
					x1 = Math.max(x1, p.x);
					y0 = Math.min(y0, p.y);
					y1 = Math.max(y1, p.y);
				}
			}
		}
		// When no shown set has a finite point, the ranges stay as they were.
		if (x0 > x1)
			return;
		if (bars) {
			// Half a bar on each side keeps the outer bars inside the area.
			x0 -= barWidth / 2;
			x1 += barWidth / 2;
		}
		fit(x0, x1, y0, y1);
		if (repaint)
			repaint();
	}

	/** Sets the automatic ranges to the given data bounds */
	public void zoomToData(double x0, double x1, double y0, double y1) {
		fit(Math.min(x0, x1), Math.max(x0, x1), Math.min(y0, y1), Math.max(y0, y1));
		repaint();
	}

	private void fit(double x0, double x1, double y0, double y1) {
		// A span of zero width is widened by 1 each way (all y equal to 5 gives 4..6), which keeps
		// the divisors in xPix and yPix from being zero.
		if (x0 == x1) { x0 -= 1; x1 += 1; }
		if (y0 == y1) { y0 -= 1; y1 += 1; }
		bottomScale.min = x0;
		bottomScale.max = x1;
		leftScale.min = y0;
		leftScale.max = y1;
	}

	public void addDataInfoEventListener(DataInfoEventListener listener) { dataInfoListeners.add(listener); }
	public void removeDataInfoEventListener(DataInfoEventListener listener) { dataInfoListeners.remove(listener); }
	public void addChangeDataEventListener(ChangeDataEventListener listener) { changeDataListeners.add(listener); }
	public void removeChangeDataEventListener(ChangeDataEventListener listener) { changeDataListeners.remove(listener); }

	/** While active, a mouse press picks the nearest point and tells the DataInfo listeners */
	public void setMeasureActive(boolean active) {
		measureActive = active;
		// Resetting here makes the first pick after a switch report dx = dy = 0.
		lastPicked = null;
	}

	public void dispose() {
		dataInfoListeners.clear();
		changeDataListeners.clear();
		synchronized (_points) {
			_points.removeAllElements();
		}
	}

	private void fireChangeData(String status) {
		ChangeDataEvent e = new ChangeDataEvent(this, _points, status);
		// Dispatch runs over a copy, so a listener may add or remove listeners while it is being
		// called.
		for (ChangeDataEventListener l : new Vector<ChangeDataEventListener>(changeDataListeners))
			l.chgDataEvent(e);
	}

	private void measure(int mx, int my) {
		PlotPoint best = null;
		int bestSet = -1;
		double bestDist = Double.MAX_VALUE;
		synchronized (_points) {
			for (int s = 0; s < _points.size(); s++) {
				if (_hidden.get(s))
					continue;
				for (PlotPoint p : _points.elementAt(s)) {
					// Distance is in pixels, through the area of the latest paint, and is checked
					// against every point of every shown set.
					double d = Math.hypot(xPix(p.x) - mx, yPix(p.y) - my);
					if (d < bestDist) {
						bestDist = d;
						best = p;
						bestSet = s;
					}
				}
			}
		}
		if (best == null)
			return;
		// Offsets from the previous pick; the first pick reports 0.
		double dx = lastPicked == null ? 0 : best.x - lastPicked.x;
		double dy = lastPicked == null ? 0 : best.y - lastPicked.y;
		lastPicked = best;
		DataInfoEvent e = new DataInfoEvent(this, String.valueOf(best.x), String.valueOf(best.y),
				String.valueOf(dx), String.valueOf(dy), bestSet, best);
		for (DataInfoEventListener l : new Vector<DataInfoEventListener>(dataInfoListeners))
			l.dataInfoEvent(e);
	}

	private Format format(int set) {
		Format f = formats.get(set);
		if (f == null) {
			f = new Format();
			f.connected = connected;
			f.marks = marks;
		}
		return f;
	}

	private Color color(int set) {
		Color c = colors.get(set);
		return c != null ? c : COLORS[set % COLORS.length];
	}

	private int xPix(double x) {
		// Maps the shown range linearly onto the area: with range 0..10 and an area at x 50 that
		// is 400 wide, x = 2.5 lands at pixel 150.
		return area.x + pix((x - bottomScale.getMin()) / (bottomScale.getMax() - bottomScale.getMin()) * area.width);
	}

	private int yPix(double y) {
		// Screen y grows downward, so the value is measured up from the area's bottom edge.
		return area.y + area.height - pix((y - leftScale.getMin()) / (leftScale.getMax() - leftScale.getMin()) * area.height);
	}

	private static int pix(double d) {
		// Clamping to ±100000 keeps far-off values inside int range before they are drawn.
		return (int) Math.round(Math.max(-100000, Math.min(100000, d)));
	}

	protected void paintComponent(Graphics g0) {
		super.paintComponent(g0);
		// Draws on a copy, so the rendering hint, font, stroke and clip set below don't reach
		// other painting.
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics();
		int fh = fm.getHeight();
		Vector<Double> xv = new Vector<Double>(), yv = new Vector<Double>();
		Vector<String> xl = new Vector<String>(), yl = new Vector<String>();
		// Left ticks are made before the area, because the widest left label sets the left margin;
		// their count is about one per 50 pixels of panel height, at least 2.
		leftScale.ticks(Math.max(2, getHeight() / 50), yv, yl);
		int labelW = 0;
		for (String s : yl)
			labelW = Math.max(labelW, fm.stringWidth(s));
		// A text row above the plot is kept when either label is placed there.
		boolean topLabel = (!xLabelOnBottom && xLabel.length() > 0) || (!yLabelOnLeft && yLabel.length() > 0);
		int left = 14 + labelW + (yLabelOnLeft && yLabel.length() > 0 ? fh + 4 : 0);
		int top = 6 + fh / 2 + (title.length() > 0 ? fh + 4 : 0) + (topLabel ? fh : 0);
		int bottom = getHeight() - 10 - fh - (xLabelOnBottom && xLabel.length() > 0 ? fh : 0);
		int right = getWidth() - 20;
		area.setBounds(left, top, right - left, bottom - top);
		// A panel too small for the area gets nothing drawn over its background.
		if (area.width <= 0 || area.height <= 0)
			return;
		// The bottom tick count is about one per 80 pixels of area width, at least 2.
		bottomScale.ticks(Math.max(2, area.width / 80), xv, xl);

		// title and axis labels
		g.setColor(getForeground());
		if (title.length() > 0) {
			g.setFont(getFont().deriveFont(Font.BOLD));
			g.drawString(title, (getWidth() - g.getFontMetrics().stringWidth(title)) / 2, 6 + fh);
			g.setFont(getFont());
		}
		int labelY = top - fh / 2 - 4;
		if (xLabelOnBottom)
			g.drawString(xLabel, area.x + (area.width - fm.stringWidth(xLabel)) / 2, getHeight() - 6);
		else
			g.drawString(xLabel, right - fm.stringWidth(xLabel), labelY);
		if (yLabelOnLeft) {
			Graphics2D gr = (Graphics2D) g.create();
			gr.rotate(-Math.PI / 2);
			// After the quarter turn the text runs upward and its start's screen y equals minus
			// the drawing x, so the label starts half its width below the area's middle and is
			// centred.
			gr.drawString(yLabel, -(area.y + (area.height + fm.stringWidth(yLabel)) / 2), 4 + fm.getAscent());
			gr.dispose();
		} else
			g.drawString(yLabel, 4, labelY);

		// ticks, tick labels and grid lines
		for (int i = 0; i < yv.size(); i++) {
			int y = yPix(yv.get(i));
			if (_horizontalGrid) {
				g.setColor(Color.lightGray);
				g.drawLine(area.x, y, area.x + area.width, y);
			}
			g.setColor(getForeground());
			g.drawLine(area.x, y, area.x + 4, y);
			g.drawString(yl.get(i), area.x - 6 - fm.stringWidth(yl.get(i)), y + fm.getAscent() / 2 - 1);
		}
		for (int i = 0; i < xv.size(); i++) {
			int x = xPix(xv.get(i));
			if (_verticalGrid) {
				g.setColor(Color.lightGray);
				g.drawLine(x, area.y, x, area.y + area.height);
			}
			g.setColor(getForeground());
			g.drawLine(x, area.y + area.height, x, area.y + area.height - 4);
			g.drawString(xl.get(i), x - fm.stringWidth(xl.get(i)) / 2, area.y + area.height + 4 + fm.getAscent());
		}
		g.drawRect(area.x, area.y, area.width, area.height);

		// data sets
		g.clipRect(area.x, area.y, area.width + 1, area.height + 1);
		synchronized (_points) {
			for (int s = 0; s < _points.size(); s++)
				if (!_hidden.get(s))
					drawSet(g, s);
		}
		g.dispose();
	}

	private void drawSet(Graphics2D g, int set) {
		Format f = format(set);
		g.setColor(_usecolor ? color(set) : getForeground());
		// The 2-pixel stroke of TOP_LINE_BAR also applies to that set's connecting lines and
		// outlined marks.
		g.setStroke(new BasicStroke(f.style == Style.TOP_LINE_BAR ? 2 : 1));
		// Bars start at y = 0, or at the nearer edge of the shown range when 0 lies outside it.
		int zero = yPix(Math.max(leftScale.getMin(), Math.min(leftScale.getMax(), 0)));
		// Bar width in pixels, at least 1: width 0.5 over a range of 10 and an area 400 wide gives
		// 20.
		int barW = Math.max(1, pix(barWidth / (bottomScale.getMax() - bottomScale.getMin()) * area.width));
		PlotPoint prev = null;
		for (PlotPoint p : _points.elementAt(set)) {
			if (!Double.isFinite(p.x) || !Double.isFinite(p.y)) {
				// A non-finite point breaks the line, so the next point is not joined to the one
				// before it.
				prev = null;
				continue;
			}
			int x = xPix(p.x), y = yPix(p.y);
			if (f.style != Style.POINT) {
				// Each set's bars shift by set * barOffset pixels, so bars of different sets at
				// the same x sit side by side.
				Rectangle bar = new Rectangle(x - barW / 2 + set * barOffset, Math.min(y, zero), barW, Math.abs(zero - y));
				if (f.style == Style.TOP_LINE_BAR)
					g.drawLine(bar.x, y, bar.x + bar.width, y);
				else if (f.style == Style.BAR && f.fill)
					g.fill(bar);
				else
					g.draw(bar);
			}
			// A line is drawn only when both the set's connected setting and the point's own
			// connected flag are on.
			if (prev != null && f.connected && p.connected)
				g.drawLine(xPix(prev.x), yPix(prev.y), x, y);
			drawMark(g, f.marks, set, x, y);
			prev = p;
		}
	}

	private void drawMark(Graphics2D g, Marks m, int set, int x, int y) {
		// VARIOUS picks the shape by set % 4: a filled circle, a square, a triangle, then a cross.
		if (m == Marks.POINTS)
			g.fillRect(x - 1, y - 1, 2, 2);
		else if (m == Marks.DOTS || (m == Marks.VARIOUS && set % 4 == 0))
			g.fillOval(x - 3, y - 3, 7, 7);
		else if (m == Marks.VARIOUS && set % 4 == 1)
			g.drawRect(x - 3, y - 3, 6, 6);
		else if (m == Marks.VARIOUS && set % 4 == 2)
			g.fillPolygon(new int[] { x - 4, x, x + 4 }, new int[] { y + 3, y - 4, y + 3 }, 3);
		else if (m == Marks.VARIOUS) {
			g.drawLine(x - 3, y - 3, x + 3, y + 3);
			g.drawLine(x - 3, y + 3, x + 3, y - 3);
		}
	}
}
