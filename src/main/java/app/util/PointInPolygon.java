/*
 * Tests whether a point lies inside a polygon given as interleaved x,y pairs, reading length
 * floats from offset.
 */
package app.util;

public class PointInPolygon {
   // Even-odd ray casting over interleaved x,y coordinates.
   public static boolean isInsidePolygon(float x, float y, float[] points, int length, int offset) {
      int end = length + offset;
      // previous starts at the last vertex so the first edge closes the polygon; each edge
      // crossing the rightward ray toggles inside.
      int previous = end - 2;
      boolean inside = false;

      for(; offset < end; offset += 2) {
         boolean currentAbove = points[offset + 1] > y;
         boolean previousAbove = points[previous + 1] > y;

         if (currentAbove != previousAbove) {
            float dx = points[previous] - points[offset];
            if (x < (y - points[offset + 1]) * dx / (points[previous + 1] - points[offset + 1]) + points[offset]) {
               inside ^= true;
            }
         }

         previous = offset;
      }

      return inside;
   }
}
