/*
 * Draws a path seven times with one paint, narrowing the stroke from max to min in equal steps at
 * a fixed low alpha, so overlapping strokes build up darker toward the centre.
 */
package com.bradarel.games.engines.puzzles.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawUtils {
    public static void drawBluredPath(Path path, Paint paint, float max, float min, Canvas canvas) {
        float numberOfPasses = 6.0F;
        float widthIncrement = (max - min) / numberOfPasses;
        float alphaIncrement = 255.0F / numberOfPasses;

        float width = max;
        // Runs for i = 0 through 6: with max 14 and min 2, the widths are 14, 12, 10, 8, 6, 4 and
        // 2, each drawn at alpha 42.
        for (float i = 0.0F; i <= numberOfPasses; i++) {
            paint.setAlpha((int) alphaIncrement);
            paint.setStrokeWidth(width);
            canvas.drawPath(path, paint);
            width -= widthIncrement;
        }
    }
}
