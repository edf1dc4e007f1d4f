/*
 * Draws a compass widget from state that callers put into its public fields: location, azimuth,
 * the two tick offsets and an optional navigation target. Nothing but the dial is drawn until
 * location is set. After that, onDraw rotates a four-part shaded arrow, a crossing pair of lines
 * and the N, E, S, W letters by azimuth, and in full mode adds an accuracy disc, a fixed upright
 * outline and two rows of degree ticks. If a navigation point exists, a start marker is placed by
 * the bearing and distance to it. Every ring position goes through projectToRing, whose convention
 * puts angle 0 above the center and turns counterclockwise. Scratch objects allocated once in the
 * constructor are reused on each draw, so drawing happens on one thread. A view built without
 * attributes runs in preview mode: smaller letters, a dark dial, a thin needle, and none of the
 * full-mode extras.
 */
package org.oscim.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Log;

import app.navigation.NavigationController;

import android.view.View;

import app.math.AngleUtils;

import app.geometry.GeoPoint;

import trackthisout_tracky.com.R;

public class CompassView extends View {

    /**
     * True when the constructor got no AttributeSet, that is, when the view was made in code and
     * not inflated from a layout.
     */
    public final boolean preview;
    public Location location;
    public NavigationController navigationState;
    /**
     * Rotation in degrees. Under projectToRing's convention, az 0 puts N at the top and az 90 puts
     * N on the left.
     */
    public float azimuth;
    /**
     * Degree of the first, labeled tick in the vertical row. The other 15 follow at 22.5° steps.
     */
    public float ticksOffset;
    /**
     * The same as ticksOffset, but for the horizontal row.
     */
    public float ticksOffsetAlt;
    /**
     * Metres at which both the accuracy disc and the target marker reach the full inner ring.
     */
    public float accuracyCap = 100;
    public Path needlePath = new Path();
    public Matrix transform = new Matrix();
    public Bitmap dialBitmap;
    public final Bitmap northBitmap;
    public final Bitmap eastBitmap;
    public final Bitmap westBitmap;
    public final Bitmap southBitmap;
    public final Bitmap startMarkerBitmap;
    public final Paint dialPaint;
    public final Paint needlePaint;
    public final Paint tickBackgroundPaint;
    public final Paint tickStrokePaint;
    public final Paint tickDimPaint;
    public final Paint arrowPaint;
    public final Paint labelPaint;
    public final Paint accuracyPaint;
    public final Paint degreeTextPaint;
    public final Paint pressedPaint;
    public final Paint outlinePaint;
    public final Rect srcRect;
    public Rect dstRect;
    /**
     * Output slot of projectToRing, overwritten by each call, so read it before the next
     * projection.
     */
    public PointF tmpPoint;
    public Path scratchPath;
    /**
     * For getting bounding rect of text for measurement
     */
    public Rect textBounds;
    public final RectF accuracyRect;
    /**
     * Four x,y pairs of the outline shape, centered on the origin and mapped through transform
     * into dstPoints.
     */
    public float[] srcPoints;
    public float[] dstPoints;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        preview = attrs == null;

        // cache various resources
        dialBitmap = ((BitmapDrawable) context.getResources().getDrawable(
                R.drawable.compass)).getBitmap();
        if (preview) {
            float scale = getResources().getDisplayMetrics().density;
            // 10 dp rounded to pixels, for example 20 px at density 2. Only the E, S and W letters
            // are scaled to this; N keeps its bitmap size.
            int size = (int) (10 * scale + 0.5f);
            northBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.n)).getBitmap();
            eastBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.e)).getBitmap(), size, size, false);
            southBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.s)).getBitmap(), size, size, false);
            westBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.w)).getBitmap(), size, size, false);
        } else {
            northBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.n)).getBitmap();
            eastBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.e)).getBitmap();
            southBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.s)).getBitmap();
            westBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.w)).getBitmap();
        }

        startMarkerBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.marker_start)).getBitmap();

        final Paint clearPaint = new Paint();
        clearPaint.setColor(Color.GREEN);
        clearPaint.setAntiAlias(true);

        final Paint gridPaint = new Paint();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setAntiAlias(true);

        dialPaint = new Paint();
        dialPaint.setAntiAlias(true);
        if (preview) {
            dialPaint.setARGB(0xE0, 0x00, 0x00, 0x00);
        } else {
            dialPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        }

        needlePaint = new Paint();
        needlePaint.setColor(Color.WHITE);
        needlePaint.setAntiAlias(true);
        needlePaint.setStrokeWidth(preview ? 1 : 2);

        tickBackgroundPaint = new Paint();
        tickBackgroundPaint.setColor(Color.LTGRAY);
        tickBackgroundPaint.setAlpha(100);
        tickBackgroundPaint.setStyle(Paint.Style.FILL);
        tickBackgroundPaint.setAntiAlias(true);

        tickStrokePaint = new Paint();
        tickStrokePaint.setColor(Color.rgb(24, 45, 184));
        // setColor also resets alpha, so setAlpha has to come after it to take effect.
        tickStrokePaint.setAlpha(50);
        tickStrokePaint.setStrokeWidth(2);
        tickStrokePaint.setStyle(Paint.Style.STROKE);
        tickStrokePaint.setAntiAlias(true);


        tickDimPaint = new Paint();
        tickDimPaint.setColor(Color.rgb(24, 24, 24));
        tickDimPaint.setAlpha(30);
        tickDimPaint.setStyle(Paint.Style.FILL);
        tickDimPaint.setAntiAlias(true);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(9 * getResources().getDisplayMetrics().density + 0.5f);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        accuracyPaint = new Paint();
        accuracyPaint.setColor(Color.LTGRAY);
        accuracyPaint.setAlpha(100);
        accuracyPaint.setAntiAlias(true);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().density + 0.5f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        degreeTextPaint = new Paint();
        degreeTextPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        degreeTextPaint.setAntiAlias(true);
        degreeTextPaint.setTextSize(11.5f * getResources().getDisplayMetrics().density + 0.5f);
        // Right alignment makes the x passed to drawText the text's right edge, which the label
        // math in drawTick depends on.
        degreeTextPaint.setTextAlign(Paint.Align.RIGHT);

        pressedPaint = new Paint();
        pressedPaint.setAntiAlias(true);
        pressedPaint.setARGB(0xE0, 0x00, 0x32, 0xC8);
        pressedPaint.setStyle(Paint.Style.FILL);

        outlinePaint = new Paint();
        outlinePaint.setARGB(100, 255, 0, 0);
        outlinePaint.setStrokeWidth(6f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);

        // allocate various global objects ahead of time, to avoid allocs later

        tmpPoint = new PointF();
        dstRect = new Rect();
        // Covers the whole dial bitmap, which onDraw scales into dstRect.
        srcRect = new Rect(0, 0, dialBitmap.getWidth(), dialBitmap.getHeight());
        scratchPath = new Path();
        textBounds = new Rect();
        accuracyRect = new RectF();
        srcPoints = new float[8];
        dstPoints = new float[8];
    }

    /**
     * Draws a bitmap centered on a point of an oval around the view center.
     *
     * @param canvas Canvas to draw to.
     * @param bitmap Bitmap to draw.
     * @param angle  Angle of the point on the oval, in degrees.
     * @param rx     Radius of the oval traced out by the bitmap's x position.
     * @param ry     Radius of the oval traced out by the bitmap's y position.
     * @param paint  Paint to use when drawing.
     */
    public final void drawBitmapAtAngle(Canvas canvas, Bitmap bitmap, float angle, float rx, float ry, Paint paint) {
        // Subtracting half the bitmap size centers it on the projected point. Half sizes use
        // integer division, so a 31 px wide bitmap shifts by 15.
        projectToRing(angle, rx, ry, tmpPoint);
        canvas.drawBitmap(bitmap, tmpPoint.x - bitmap.getWidth() / 2, tmpPoint.y - bitmap.getHeight() / 2, paint);
    }

    /**
     * Runs a line through the center from the point projectToRing gives for angle to the opposite
     * point, so both ends sit on the ring rx by ry.
     */
    public final void drawDiameter(Canvas canvas, float angle, float rx, float ry, Paint paint) {
        float ox = rx * (float) Math.sin(Math.toRadians(angle));
        float oy = ry * (float) Math.cos(Math.toRadians(angle));
        canvas.drawLine(getWidth() / 2f - ox, getHeight() / 2f - oy, getWidth() / 2f + ox,
                getHeight() / 2f + oy, paint);
    }

    /**
     * Draws one tick of a row through the center. inverse true lays the row horizontally, with
     * thin upright ticks. false lays it vertically, with flat ticks. unlabeled true suppresses the
     * degree label.
     */
    public final void drawTick(Canvas canvas, float degrees, float radius, boolean inverse, boolean unlabeled) {
        // The size factor shrinks with the angle, from 0.045 × 3.3 = 0.1485 at 0° to 0.045 × 1.3 =
        // 0.0585 at 180°. Ticks near 0° are therefore about 2.5 times as large as those near 180°.
        double radRatio = .045f * (Math.cos(Math.toRadians(degrees)) + 2.3f);
        float tickWidth = (float) (radRatio * radius);
        float tickHeight = (float) (radRatio * radius);

        // Along the row the tick is a tenth as thick as it is long: narrow in x for the horizontal
        // row, flat in y for the vertical one.
        tickWidth = inverse ? tickWidth / 10 : tickWidth;
        tickHeight = inverse ? tickHeight : tickHeight / 10;

        // The offset from center along the row is radius × sin. 0° and 180° fall on the center,
        // 90° at +radius and 270° at −radius, so the front and back halves of the 16 ticks
        // overlap.
        float xcomp = (float) (radius * Math.sin((float) Math.toRadians(degrees)));
        float cx = getWidth() / 2f + (inverse ? xcomp : 0);
        float cy = getHeight() / 2f + (inverse ? 0 : xcomp);

        // Ticks in the front half, 270° to 90° through 0°, get the lighter fill and an outline.
        // The others get only the dim fill. This test assumes degrees in [0, 360), which the
        // callers' loops supply by normalizing each step, though the first tick takes the offset
        // as given.
        boolean visible = (270 <= degrees) || (degrees <= 90);
        canvas.drawRect(cx - tickWidth, cy - tickHeight, cx + tickWidth, cy + tickHeight, visible ? tickBackgroundPaint : tickDimPaint);

        if (visible) {
            canvas.drawRect(cx - tickWidth, cy - tickHeight, cx + tickWidth, cy + tickHeight, tickStrokePaint);
        }

        if (unlabeled) {
            return;
        }

        String degreeText = String.format("%.0f\u00b0", degrees);
        degreeTextPaint.getTextBounds(degreeText, 0, degreeText.length(), textBounds);
        // For the vertical row, x ends up tickWidth + 2 + width right of center. With right
        // alignment the text then starts 2 px past the tick's right edge. For the horizontal row
        // it shifts by half the text width, which centers the text on the tick.
        cx = inverse ? cx + textBounds.width() / 2 : cx + (tickWidth + 2 + textBounds.width());
        // The horizontal label's baseline sits one tick height plus one text height below the tick
        // center. The vertical label's baseline is half a text height below it.
        cy = inverse ? tickHeight + textBounds.height() + cy : textBounds.height() / 2 + cy;
        canvas.drawText(degreeText, cx, cy, degreeTextPaint);
    }

    /**
     * Subtracting both parts puts angle 0 straight above the center and turns counterclockwise.
     * For example, angle 90 with rx 100 gives (centerX − 100, centerY).
     */
    public final void projectToRing(float angle, float rx, float ry, PointF result) {
        double angleA = Math.toRadians(angle);
        float xcomp = rx * (float) Math.sin(angleA);
        float ycomp = ry * (float) Math.cos(angleA);
        result.x = getWidth() / 2f - xcomp;
        result.y = getHeight() / 2f - ycomp;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
    }

    public void setAnimationOffset(long millis) {
    }

    @Override
    public void onDraw(Canvas canvas) {

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // Half the smaller side, less a 10 dp margin, plus 0.5. For example, 300 × 400 px at
        // density 2 gives 150 − 20 + 0.5 = 130.5.
        float radius = Math.min(getWidth() / 2f - 10 * getResources().getDisplayMetrics().density + 0.5f, getHeight() / 2f - 10 * getResources().getDisplayMetrics().density + 0.5f);

        // Radius of the inner ring, about 87% of the outer one, used by the arrow, cross, accuracy
        // disc, ticks and target marker.
        float stackedCompassFactor = 0.8666667f;

        // While pressed, a filled circle replaces the whole compass.
        if (isPressed()) {
            canvas.drawCircle(centerX, centerY, radius, pressedPaint);
        } else {
            // draw the dial
            dstRect.left = (int) (centerX - radius);
            dstRect.top = (int) (centerY - radius);
            dstRect.right = (int) (centerX + radius);
            dstRect.bottom = (int) (centerY + radius);
            canvas.drawBitmap(dialBitmap, srcRect, dstRect, dialPaint);

            if (location != null) {
                // draw the needle, then a pair of diameters making an 'x'
                float az = azimuth;
                Log.d("azimuth", "azimuth: " + azimuth);
                float absAzim = AngleUtils.normalize(az);
                // The wrap folds the difference into (−180, 180] when it spans less than a turn
                // either way. grayFactor then becomes the angular distance, 0 to 180, between the
                // azimuth and −60°.
                float diff = AngleUtils.normalize(-60) - absAzim;
                if (180 < diff) {
                    diff -= 360;
                } else if (diff <= -180) {
                    diff += 360;
                }
                float grayFactor = Math.abs(diff);
                // The arrow tip lies at center + (xcomp, ycomp), and its other end at center −
                // (xcomp, ycomp). Under projectToRing's convention that other end is the N
                // letter's direction.
                float xcomp = (float) Math.sin(Math.toRadians(az)) * (radius * stackedCompassFactor);
                float ycomp = (float) Math.cos(Math.toRadians(az)) * (radius * stackedCompassFactor);
                float triDiv = 8f;

                scratchPath.reset();
                scratchPath.moveTo(centerX, centerY);
                // Each half of the arrow is two triangles that share its axis. The side corners
                // sit one eighth of the length off that axis, perpendicular to it.
                scratchPath.lineTo(centerX - ycomp / triDiv, centerY + xcomp / triDiv);
                scratchPath.lineTo(centerX + xcomp, centerY + ycomp);
                scratchPath.close();
                // The two triangles of each half get opposite shades, 230 − g and 50 + g. At
                // grayFactor 0 they are 230 and 50, and at 180 they swap.
                int grayValue = 230 - (int) (grayFactor);
                arrowPaint.setARGB(0xB4, grayValue, grayValue, grayValue);
                canvas.drawPath(scratchPath, arrowPaint);
                scratchPath.reset();
                scratchPath.moveTo(centerX, centerY);
                scratchPath.lineTo(centerX + ycomp / triDiv, centerY - xcomp / triDiv);
                scratchPath.lineTo(centerX + xcomp, centerY + ycomp);
                scratchPath.close();
                grayValue = 50 + (int) (grayFactor);
                arrowPaint.setARGB(0xB4, grayValue, grayValue, grayValue);
                canvas.drawPath(scratchPath, arrowPaint);
                scratchPath.reset();
                scratchPath.moveTo(centerX, centerY);
                scratchPath.lineTo(centerX + ycomp / triDiv, centerY - xcomp / triDiv);
                scratchPath.lineTo(centerX - xcomp, centerY - ycomp);
                scratchPath.close();
                grayValue = 50 + (int) (grayFactor);
                // The half pointing at N keeps red fixed at 0xFF, which tints it red.
                arrowPaint.setARGB(0xB4, 0xFF, grayValue, grayValue);
                canvas.drawPath(scratchPath, arrowPaint);
                scratchPath.reset();
                scratchPath.moveTo(centerX, centerY);
                scratchPath.lineTo(centerX - ycomp / triDiv, centerY + xcomp / triDiv);
                scratchPath.lineTo(centerX - xcomp, centerY - ycomp);
                scratchPath.close();
                grayValue = 230 - (int) (grayFactor);
                arrowPaint.setARGB(0xB4, 0xFF, grayValue, grayValue);
                canvas.drawPath(scratchPath, arrowPaint);


                // The cross follows the arrow axis and its perpendicular.
                drawDiameter(canvas, az, radius * stackedCompassFactor, radius * stackedCompassFactor, needlePaint);
                drawDiameter(canvas, az + 90, radius * stackedCompassFactor, radius * stackedCompassFactor, needlePaint);

                if (!preview) {
                    // accuracy circle
                    float size = radius * stackedCompassFactor;
                    // For example, an accuracy of 25 m with the cap at 100 gives a quarter of the
                    // inner ring. No accuracy, or 100 m or more, fills the whole inner ring.
                    size *= location.hasAccuracy() ? Math.min(location.getAccuracy(), accuracyCap) / accuracyCap : 1.0f;
                    accuracyRect.left = centerX - size;
                    accuracyRect.top = centerY - size;
                    accuracyRect.right = centerX + size;
                    accuracyRect.bottom = centerY + size;
                    canvas.drawOval(accuracyRect, accuracyPaint);
                }

                // With angles turning counterclockwise, W at az + 90 lands left of N and E at az +
                // 270 lands right.
                drawBitmapAtAngle(canvas, northBitmap, az, radius, radius, labelPaint);
                drawBitmapAtAngle(canvas, westBitmap, az + 90, radius, radius, labelPaint);
                drawBitmapAtAngle(canvas, southBitmap, az + 180, radius, radius, labelPaint);
                drawBitmapAtAngle(canvas, eastBitmap, az + 270, radius, radius, labelPaint);

                if (!preview) {
                    // At radius 100 the head is 55 wide each side, the tip 55√2 ≈ 77.8 above
                    // center, and the lower notch 33 below.
                    float headSize = radius * 0.5f * 1.1f;
                    float tipDistance = (float) Math.sqrt(2 * (headSize * headSize));
                    srcPoints[0] = 0;
                    srcPoints[1] = -tipDistance;
                    srcPoints[2] = headSize;
                    srcPoints[3] = headSize;
                    srcPoints[4] = 0;
                    srcPoints[5] = 0.3f * radius * 1.1f;
                    srcPoints[6] = -headSize;
                    srcPoints[7] = headSize;
                    // The transform is only translated, never rotated, so this outline always
                    // points up whatever the azimuth.
                    transform.reset();
                    transform.postTranslate(centerX, centerY);
                    transform.mapPoints(dstPoints, srcPoints);

                    needlePath.reset();
                    needlePath.moveTo(dstPoints[0], dstPoints[1]);
                    needlePath.lineTo(dstPoints[2], dstPoints[3]);
                    needlePath.lineTo(dstPoints[4], dstPoints[5]);
                    needlePath.lineTo(dstPoints[6], dstPoints[7]);
                    needlePath.close();
                    canvas.drawPath(needlePath, outlinePaint);
                }

                if (!preview) {
                    // Each row labels only its first tick. 16 ticks 22.5° apart cover a full turn.
                    boolean horizontal = false;
                    drawTick(canvas, ticksOffset, radius * stackedCompassFactor, horizontal, false);
                    float current = ticksOffset;
                    for (int i = 1; i < 16; i++) {
                        current = AngleUtils.normalize(current + 22.5f);
                        drawTick(canvas, current, radius * stackedCompassFactor, horizontal, true);
                    }

                    horizontal = true;
                    drawTick(canvas, ticksOffsetAlt, radius * stackedCompassFactor, horizontal, false);
                    current = ticksOffsetAlt;
                    for (int i = 1; i < 16; i++) {
                        current = AngleUtils.normalize(current + 22.5f);
                        drawTick(canvas, current, radius * stackedCompassFactor, horizontal, true);
                    }
                }

                GeoPoint loc = null;
                if (navigationState != null && navigationState.navigator != null && navigationState.navigator.instructions != null) {
                    loc = navigationState.navigator.instructions.point;
                }

                if (loc != null) {
                    // A plain Location is built only to use its distanceTo and bearingTo math.
                    Location addressLoc = new Location("");
                    addressLoc.setLatitude(loc.getLatitude());
                    addressLoc.setLongitude(loc.getLongitude());
                    float distance = addressLoc.distanceTo(location);
                    float addressDistance = radius * stackedCompassFactor;
                    // Distance in metres is capped at accuracyCap. 50 m places the marker halfway
                    // out the inner ring. A track target keeps it on the ring.
                    addressDistance *= navigationState.config.isTrack ? 1.0f : Math.min(distance, accuracyCap) / accuracyCap;
                    // bearingTo measures from the target back to the user, clockwise from north.
                    // For example, with az 0 and the target due east, 0 + 180 − 270 = −90, which
                    // normalizes to 270 and projects to the right of center.
                    float bearingTo = AngleUtils.normalize(az + 180 - addressLoc.bearingTo(location));

                    Bitmap markerBitmap = this.startMarkerBitmap;

                    // Lifts the marker by a third of its height, 16 px for a 48 px bitmap.
                    int verticalCorrection = -markerBitmap.getHeight() / 3;
                    projectToRing(bearingTo, addressDistance, addressDistance, tmpPoint);
                    canvas.drawBitmap(markerBitmap, tmpPoint.x - markerBitmap.getWidth() / 2, verticalCorrection + tmpPoint.y - markerBitmap.getHeight() / 2, labelPaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = 0, h = 0;
        // Each side is the larger of its suggested minimum and its measured size. If one side is 0
        // it copies the other, so 200 × 0 becomes 200 × 200.
        w = getSuggestedMinimumWidth() < getMeasuredWidth() ? getMeasuredWidth() : getSuggestedMinimumWidth();
        h = getSuggestedMinimumHeight() < getMeasuredHeight() ? getMeasuredHeight() : getSuggestedMinimumHeight();
        h = h == 0 ? w : h;
        w = w == 0 ? h : w;

        setMeasuredDimension(w, h);
    }

    @Override
    public void setVisibility(int visibility) {
        // Passes only real changes on to super, so setting the current visibility again does
        // nothing.
        if (visibility != getVisibility()) {
            super.setVisibility(visibility);
        }
    }
}
