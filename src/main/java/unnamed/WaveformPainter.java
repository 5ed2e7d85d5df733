/*
 * Holder for the two paints and the visibility flag of a wave line; it draws nothing itself and
 * keeps the Paint objects it is given rather than copies.
 */
package unnamed;

import android.graphics.Paint;

/**
 * Holds the paints of a wave line: the wide line and the thin line drawn over it.
 */
public class WaveformPainter {
    final Paint linePaint;
    final Paint thinPaint;
    final boolean visible;

    public WaveformPainter(Paint linePaint, Paint thinPaint, boolean visible) {
        this.linePaint = linePaint;
        this.thinPaint = thinPaint;
        this.visible = visible;
    }
}
