/*
 * Static helpers in several groups; the class holds no fields. Nearest-point search along a linked
 * track: findClosestNode and findNodeWithin walk TrackPoint.nextPoint links and call
 * closestPointDistance for each segment, which projects onto the segment using the dot,
 * subtractVectors and magnitude vector helpers. Field-tagged Parcel writing: each write method
 * brackets its payload with beginHeader and endHeader, or writes a writeSmallHeader for a null,
 * and elements of Parcelable arrays and lists are framed by writeNestedParcelable. Curve support
 * builds prime-field ECParameterSpec values through buildCurve and checks points with
 * validatePoint, while appendMessage reflectively dumps message objects as indented text, naming
 * fields through toSnakeCase.
 */
package app.util;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.internal.ads.kb;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.List;

import app.tasks.StringConcat;
import app.util2.DebugFlags;
import app.util2.j90;
import app.track.TrackPoint;
import app.geometry.GeoPoint;
import geometry.VectorMath;
import proto.ProtoMessage;

public class ParcelHelper {
   /**
    * Reads the flag on every call, so changing verboseLogging takes effect at once; when it is off
    * the message is dropped and d1_2.g is not called.
    */
   public static void debugLog(String message) {
      if (DebugFlags.verboseLogging.get()) {
         d1_2.g(message);
      }

   }

   // Distance from point to the segment start-end; writes the projected position and the fraction along the segment.
   public static double closestPointDistance(GeoPoint start, GeoPoint end, GeoPoint point, int[] outPosition, float[] outFraction) {
      // A null end means a single point: the projection is the start itself with fraction 0, and
      // the distance comes from GeoPoint.distanceTo instead of the vector math below.
      if (end == null) {
         outPosition[0] = start.longitudeE6;
         outPosition[1] = start.latitudeE6;
         outFraction[0] = 0.0F;
         return start.distanceTo(point);
      } else {
         double[] startVector = VectorMath.toVector(start);
         double[] endVector = VectorMath.toVector(end);
         double[] pointVector = VectorMath.toVector(point);
         double[] segment = subtractVectors(endVector, startVector);
         // projection is the dot product of start-to-point with the segment; its sign and its size
         // relative to the squared segment length pick which of the three cases below applies.
         double projection = dot(subtractVectors(pointVector, startVector), segment);
         double distance;
         // A non-positive projection means the point lies behind the start, so the start is the
         // nearest spot and the fraction is clamped to 0.
         if (projection <= 0.0D) {
            outPosition[0] = start.longitudeE6;
            outPosition[1] = start.latitudeE6;
            outFraction[0] = 0.0F;
            distance = magnitude(subtractVectors(pointVector, startVector));
         } else {
            double segmentLengthSquared = dot(segment, segment);
            // A projection at least as large as the squared length means the foot falls at or past
            // the end, so the end is used with fraction 1.
            if (segmentLengthSquared <= projection) {
               outPosition[0] = end.longitudeE6;
               outPosition[1] = end.latitudeE6;
               outFraction[0] = 1.0F;
               distance = magnitude(subtractVectors(pointVector, endVector));
            } else {
               // Normalised to a fraction strictly between 0 and 1: for example, projection 3 over
               // squared length 12 gives 0.25.
               projection /= segmentLengthSquared;
               double[] offset = new double[]{segment[0] * projection, segment[1] * projection, segment[2] * projection};
               double[] foot = new double[]{startVector[0] + offset[0], startVector[1] + offset[1], startVector[2] + offset[2]};
               // The output position interpolates the E6 integers linearly and truncates toward
               // zero: start longitude 1000000, end 2000000 and fraction 0.25 give 1250000. The
               // returned distance instead uses the foot computed in vector space.
               outPosition[0] = (int)(start.longitudeE6 + (end.longitudeE6 - start.longitudeE6) * projection);
               outPosition[1] = (int)(start.latitudeE6 + projection * (end.latitudeE6 - start.latitudeE6));
               outFraction[0] = (float)projection;
               distance = magnitude(subtractVectors(pointVector, foot));
            }
         }

         return distance;
      }
   }

   /**
    * Uses only the first three components, so both arrays need at least three elements or an
    * ArrayIndexOutOfBoundsException is thrown.
    */
   public static double dot(double[] first, double[] second) {
      return first[0] * second[0] + first[1] * second[1] + first[2] * second[2];
   }

   /**
    * Checks every segment from a node to its nextPoint. The position is node.distanceFromStart plus the
    * fraction times nextPoint.segmentLength. If start is null or has no successor, it returns null
    * and writes 0 to both outputs.
    */
   public static TrackPoint findClosestNode(TrackPoint start, TrackPoint target, float targetPosition, float[] outPosition, float[] outDistance) {
      TrackPoint closest = null;
      float closestPosition = 0.0F;
      TrackPoint node = start;
      int[] projected = new int[2];
      float[] fraction = new float[1];
      float minDistance = Float.MAX_VALUE;
      float closestDistance = 0.0F;

      // Each pass tests the segment from node to node.nextPoint; the last node has no outgoing
      // segment, so the loop ends there.
      while(node != null && node.nextPoint != null) {
         float distance = (float)closestPointDistance(node, node.nextPoint, target, projected, fraction);
         float nodeDistance = node.distanceFromStart;
         float segmentFraction = fraction[0];
         float nextLength;
         if (node.nextPoint == null) {
            nextLength = 0.0F;
         } else {
            nextLength = node.nextPoint.segmentLength;
         }

         Math.abs(nodeDistance + segmentFraction * nextLength - targetPosition);
         // The strict comparison keeps the earliest segment on ties. Position example:
         // distanceFromStart 100, fraction 0.25 and next segmentLength 40 give 110.
         if (distance < minDistance) {
            minDistance = distance;
            closestDistance = distance;
            closest = node;
            closestPosition = nodeDistance + segmentFraction * nextLength;
         }

         node = node.nextPoint;
      }

      outDistance[0] = closestDistance;
      outPosition[0] = closestPosition;
      return closest;
   }

   /**
    * Walks segments like findClosestNode but can stop early. It keeps the nearest segment strictly
    * closer than maxDistance. Once it has a match it leaves the loop at the first segment beyond
    * the limit; if searchUntilFound is false it also stops there before any match. With no match
    * it returns null, writes Float.MAX_VALUE as the distance and 0 as the position.
    */
   public static TrackPoint findNodeWithin(TrackPoint start, TrackPoint target, float maxDistance, boolean searchUntilFound, float[] outPosition, float[] outDistance) {
      TrackPoint closest = null;
      TrackPoint node = start;
      int[] projected = new int[2];
      float[] fraction = new float[1];
      float minDistance = Float.MAX_VALUE;
      float closestPosition = 0.0F;

      while(node != null && node.nextPoint != null) {
         float distance = (float)closestPointDistance(node, node.nextPoint, target, projected, fraction);
         float nodeDistance = node.distanceFromStart;
         float segmentFraction = fraction[0];
         float nextLength;
         if (node.nextPoint == null) {
            nextLength = 0.0F;
         } else {
            nextLength = node.nextPoint.segmentLength;
         }

         // Stop once a segment is farther than the limit, unless still searching for a first match
         if (searchUntilFound && closest == null || !(maxDistance < distance)) {
            // A segment exactly at maxDistance keeps the walk going but is not accepted, because
            // this test is strict.
            if (distance < minDistance && distance < maxDistance) {
               closest = node;
               closestPosition = nodeDistance + segmentFraction * nextLength;
               minDistance = distance;
            }

            node = node.nextPoint;
            continue;
         }
         break;
      }

      outDistance[0] = minDistance;
      outPosition[0] = closestPosition;
      return closest;
   }

   /**
    * Euclidean length taken from the first three components only.
    */
   public static double magnitude(double[] vector) {
      return Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]);
   }

   /**
    * Component-wise first minus second over three components; closestPointDistance feeds the
    * results into dot and magnitude.
    */
   public static double[] subtractVectors(double[] first, double[] second) {
      if (first.length != second.length && second.length != 3) {
         return null;
      } else {
         return new double[]{first[0] - second[0], first[1] - second[1], first[2] - second[2]};
      }
   }

   /**
    * Shared pattern of the write methods below. A null value writes nothing unless writeNull is
    * set, in which case a short header with length 0 marks the field. Otherwise the payload sits
    * between beginHeader and endHeader, and fieldId is reused to hold the payload start that
    * beginHeader returns.
    */
   public static void writeBundle(Parcel parcel, int fieldId, Bundle value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         parcel.writeBundle(value);
         endHeader(parcel, fieldId);
      }
   }

   public static void writeByteArray(Parcel parcel, int fieldId, byte[] value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         parcel.writeByteArray(value);
         endHeader(parcel, fieldId);
      }
   }

   /**
    * Writes the element count, then each inner array through Parcel.writeByteArray, all inside one
    * length-prefixed field.
    */
   public static void writeByteArrayArray(Parcel parcel, int fieldId, byte[][] value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         int length = value.length;
         parcel.writeInt(length);

         for(int i = 0; i < length; ++i) {
            byte[] element = value[i];
            parcel.writeByteArray(element);
         }

         endHeader(parcel, fieldId);
      }
   }

   public static void writeBinder(Parcel parcel, int fieldId, IBinder value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         parcel.writeStrongBinder(value);
         endHeader(parcel, fieldId);
      }
   }

   public static void writeIntArray(Parcel parcel, int fieldId, int[] value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         parcel.writeIntArray(value);
         endHeader(parcel, fieldId);
      }
   }

   /**
    * flags is passed straight to the value's own writeToParcel.
    */
   public static void writeParcelable(Parcel parcel, int fieldId, Parcelable value, int flags, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         value.writeToParcel(parcel, flags);
         endHeader(parcel, fieldId);
      }
   }

   public static void writeString(Parcel parcel, int fieldId, String value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         parcel.writeString(value);
         endHeader(parcel, fieldId);
      }
   }

   public static void writeStringArray(Parcel parcel, int fieldId, String[] value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         parcel.writeStringArray(value);
         endHeader(parcel, fieldId);
      }
   }

   public static void writeStringList(Parcel parcel, int fieldId, List<String> value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         parcel.writeStringList(value);
         endHeader(parcel, fieldId);
      }
   }

   /**
    * After the count, a null element is written as a single 0 int and a non-null one goes through
    * writeNestedParcelable with the caller's flags.
    */
   public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int fieldId, T[] value, int flags, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         int length = value.length;
         parcel.writeInt(length);

         for(int i = 0; i < length; ++i) {
            T element = value[i];
            if (element == null) {
               parcel.writeInt(0);
            } else {
               writeNestedParcelable(parcel, element, flags);
            }
         }

         endHeader(parcel, fieldId);
      }
   }

   /**
    * Same layout as writeParcelableArray, but elements are always written with flags 0, since this
    * method takes no flags parameter.
    */
   public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int fieldId, List<T> value, boolean writeNull) {
      if (value == null) {
         if (writeNull) {
            writeSmallHeader(parcel, fieldId, 0);
         }

      } else {
         fieldId = beginHeader(parcel, fieldId);
         int size = value.size();
         parcel.writeInt(size);

         for(int i = 0; i < size; ++i) {
            T element = value.get(i);
            if (element == null) {
               parcel.writeInt(0);
            } else {
               writeNestedParcelable(parcel, element, 0);
            }
         }

         endHeader(parcel, fieldId);
      }
   }

   // Writes a field header with a placeholder length and returns where the payload starts.
   public static int beginHeader(Parcel parcel, int fieldId) {
      // OR-ing with -65536 (0xFFFF0000) sets all upper 16 bits, the marker writeSmallHeader also
      // uses for a separate length int; for example, fieldId 5 becomes 0xFFFF0005. The 0 written
      // next is a placeholder that endHeader overwrites.
      parcel.writeInt(fieldId | -65536);
      parcel.writeInt(0);
      return parcel.dataPosition();
   }

   /**
    * Only prime fields are accepted; any other ECField, such as a binary field, raises
    * GeneralSecurityException.
    */
   public static BigInteger getPrimeField(EllipticCurve curve) throws GeneralSecurityException {
      ECField field = curve.getField();
      if (field instanceof ECFieldFp) {
         return ((ECFieldFp)field).getP();
      } else {
         throw new GeneralSecurityException("Only curves over prime order fields are supported");
      }
   }

   /**
    * The curve's ordinal is mapped through j90's switch table, so only the three mapped cases
    * return a spec, and any other value throws NoSuchAlgorithmException naming the curve. The 22
    * added to the name length equals the length of the message prefix.
    */
   public static ECParameterSpec getCurveSpec(kb curve) throws NoSuchAlgorithmException {
      switch(j90.$SwitchMap$com$google$android$gms$internal$ads$kb[curve.ordinal()]) {
      case 1:
         return buildCurve("115792089210356248762697446949407573530086143415290314195533631308867097853951", "115792089210356248762697446949407573529996955224135760342422259061068512044369", "5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", "6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296", "4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5");
      case 2:
         return buildCurve("39402006196394479212279040100143613805079739270465446667948293404245721771496870329047266088258938001861606973112319", "39402006196394479212279040100143613805079739270465446667946905279627659399113263569398956308152294913554433653942643", "b3312fa7e23ee7e4988e056be3f82d19181d9c6efe8141120314088f5013875ac656398d8a2ed19d2a85c8edd3ec2aef", "aa87ca22be8b05378eb1c71ef320ad746e1d3b628ba79b9859f741e082542a385502f25dbf55296c3a545e3872760ab7", "3617de4a96262c6f5d9e98bf9292dc29f8f41dbd289a147ce9da3113b5f0b8c00a60b1ce1d7e819d7a431d7c90ea0e5f");
      case 3:
         return buildCurve("6864797660130609714981900799081393217269435300143305409394463459185543183397656052122559640661454554977296311391480858037121987999716643812574028291115057151", "6864797660130609714981900799081393217269435300143305409394463459185543183397655394245057746333217197532963996371363321113864768612440380340372808892707005449", "051953eb9618e1c9a1f929a21a0b68540eea2da725b99b315f3b8b489918ef109e156193951ec7e937b1652c0bd3bb1bf073573df883d2c34f1ef451fd46b503f00", "c6858e06b70404e9cd9e3ecb662395b4429c648139053fb521f828af606b4d3dbaa14b5e77efe75928fe1dc127a2ffa8de3348b3c1856a429bf97e7e31c2e5bd66", "11839296a789a3bc0045c8a5fb42c7d1bd998f54449579b446817afbd17273e662c97ee72995ef42640c550b9013fad0761353c7086a272c24088be94769fd16650");
      default: {
         String curveName = String.valueOf(curve);
         throw new NoSuchAlgorithmException(StringConcat.concat(curveName.length() + 22, "curve not implemented:", curveName, ""));
      }
      }
   }

   // Builds a short Weierstrass curve with a = p - 3 from decimal p and order and hex b and generator coordinates.
   public static ECParameterSpec buildCurve(String prime, String order, String coefficientB, String generatorX, String generatorY) {
      BigInteger p = new BigInteger(prime);
      BigInteger n = new BigInteger(order);
      BigInteger a = p.subtract(new BigInteger("3"));
      BigInteger b = new BigInteger(coefficientB, 16);
      BigInteger x = new BigInteger(generatorX, 16);
      BigInteger y = new BigInteger(generatorY, 16);
      // The last argument sets the cofactor to 1.
      return new ECParameterSpec(new EllipticCurve(new ECFieldFp(p), a, b), new ECPoint(x, y), n, 1);
   }

   // Writes a presence marker followed by the payload's size, then the payload.
   public static <T extends Parcelable> void writeNestedParcelable(Parcel parcel, T value, int flags) {
      // The int at sizePosition is first written as 1 and later replaced by the payload length,
      // and flags is reused to hold the end position. Example: sizePosition 200 with a payload
      // from 204 to 236 stores 32 at 200, then the position returns to 236 so that later writes
      // append.
      int sizePosition = parcel.dataPosition();
      parcel.writeInt(1);
      int startPosition = parcel.dataPosition();
      value.writeToParcel(parcel, flags);
      flags = parcel.dataPosition();
      parcel.setDataPosition(sizePosition);
      parcel.writeInt(flags - startPosition);
      parcel.setDataPosition(flags);
   }

   /**
    * Rejects the point unless both affine coordinates exist, each lies in [0, p), and y squared
    * equals x cubed plus a times x plus b modulo p. A null coordinate is reported as the point at
    * infinity, which is how ECPoint.POINT_INFINITY exposes its coordinates.
    */
   public static void validatePoint(ECPoint point, EllipticCurve curve) throws GeneralSecurityException {
      BigInteger p = getPrimeField(curve);
      BigInteger x = point.getAffineX();
      BigInteger y = point.getAffineY();
      if (x != null && y != null) {
         if (x.signum() == -1 || x.compareTo(p) >= 0) {
            throw new GeneralSecurityException("x is out of range");
         } else if (y.signum() == -1 || y.compareTo(p) >= 0) {
            throw new GeneralSecurityException("y is out of range");
         } else {
            BigInteger ySquared = y.multiply(y);
            // Computed Horner-style as ((x times x plus a) times x) plus b, which equals x cubed
            // plus a times x plus b; both sides are reduced mod p only at the comparison.
            BigInteger rightSide = x.multiply(x).add(curve.getA()).multiply(x).add(curve.getB());
            if (!ySquared.mod(p).equals(rightSide.mod(p))) {
               throw new GeneralSecurityException("Point is not on curve");
            }
         }
      } else {
         throw new GeneralSecurityException("point is at infinity");
      }
   }

   // Back-fills the payload length into the header written by beginHeader.
   public static void endHeader(Parcel parcel, int payloadStart) {
      int end = parcel.dataPosition();
      // payloadStart - 4 is the placeholder int that beginHeader wrote just before the payload.
      // Example: a payload from 108 to 140 stores 32 at 104, then the position returns to 140.
      parcel.setDataPosition(payloadStart - 4);
      parcel.writeInt(end - payloadStart);
      parcel.setDataPosition(end);
   }

   // Packs the length into the upper 16 bits when it fits, else writes it separately.
   public static void writeSmallHeader(Parcel parcel, int fieldId, int length) {
      // A length of exactly 65535 takes the long form, because an upper half of 0xFFFF is the
      // marker for a separate length int. A length of 0 leaves just fieldId.
      if (length < 65535) {
         parcel.writeInt(fieldId | length << 16);
      } else {
         parcel.writeInt(fieldId | -65536);
         parcel.writeInt(length);
      }

   }

   /**
    * Lowercases the first character and puts an underscore before every later uppercase one:
    * "cachedSize" becomes "cached_size" and "UserID" becomes "user_i_d". An empty name gives an
    * empty string.
    */
   public static String toSnakeCase(String name) {
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < name.length(); ++i) {
         char c = name.charAt(i);
         if (i != 0) {
            if (Character.isUpperCase(c)) {
               buffer.append('_');
               c = Character.toLowerCase(c);
            }
         } else {
            c = Character.toLowerCase(c);
         }

         buffer.append(c);
      }

      return buffer.toString();
   }

   /**
    * Recursively renders value into out as indented text. indent is one shared buffer: a named
    * message appends two spaces and restores the saved length before its closing '>'. A null value
    * writes nothing. With a null name, a message's contents print without the surrounding '<' and
    * '>' lines, which suits a top-level call.
    */
   public static void appendMessage(String name, Object value, StringBuffer indent, StringBuffer out) throws IllegalAccessException, InvocationTargetException {
      if (value != null) {
         if (value instanceof ProtoMessage) {
            Class<?> messageClass = value.getClass();
            int indentLength = indent.length();
            if (name != null) {
               out.append(indent);
               out.append(toSnakeCase(name));
               out.append(" <\n");
               indent.append("  ");
            }

            // Public fields are listed first, then properties exposed through set/has/get methods.
            // Both lists come from reflection, whose order the JDK leaves unspecified.
            Field[] fields = messageClass.getFields();

            for(int i = 0; i < fields.length; ++i) {
               Field field = fields[i];
               int modifiers = field.getModifiers();
               String fieldName = field.getName();
               // public, non-static fields other than cachedSize and names wrapped in '_'
               if (!"cachedSize".equals(fieldName) && (modifiers & Modifier.PUBLIC) == Modifier.PUBLIC && (modifiers & Modifier.STATIC) != Modifier.STATIC && !fieldName.startsWith("_") && !fieldName.endsWith("_")) {
                  Class<?> fieldType = field.getType();
                  Object fieldValue = field.get(value);
                  // Arrays other than byte[] are flattened into one entry per element, each under
                  // the field's name, and a null array prints nothing. byte[] falls through to the
                  // quoted byte form below.
                  if (fieldType.isArray() && fieldType.getComponentType() != Byte.TYPE) {
                     int count;
                     if (fieldValue == null) {
                        count = 0;
                     } else {
                        count = Array.getLength(fieldValue);
                     }

                     for(int j = 0; j < count; ++j) {
                        Object element = Array.get(fieldValue, j);
                        appendMessage(fieldName, element, indent, out);
                     }
                  } else {
                     appendMessage(fieldName, fieldValue, indent, out);
                  }
               }
            }

            Method[] methods = messageClass.getMethods();

            for(int i = 0; i < methods.length; ++i) {
               Method method = methods[i];
               String methodName = method.getName();
               // A property counts only when set, has and get methods with the same suffix all
               // exist and the has method returns true. For example, setUserId leads to hasUserId
               // and getUserId and prints as user_id. A missing has or get method skips the
               // property.
               if (methodName.startsWith("set")) {
                  String property = methodName.substring(3);

                  Method hasMethod;
                  try {
                     hasMethod = messageClass.getMethod("has" + property);
                  } catch (NoSuchMethodException e) {
                     continue;
                  }

                  if ((Boolean)hasMethod.invoke(value)) {
                     Method getMethod;
                     try {
                        getMethod = messageClass.getMethod("get" + property);
                     } catch (NoSuchMethodException e) {
                        continue;
                     }

                     appendMessage(property, getMethod.invoke(value), indent, out);
                  }
               }
            }

            if (name != null) {
               indent.setLength(indentLength);
               out.append(indent);
               out.append(">\n");
            }

         } else {
            name = toSnakeCase(name);
            out.append(indent);
            out.append(name);
            out.append(": ");
            if (value instanceof String) {
               String text = (String)value;
               // Strings not starting with "http" and longer than 200 characters are cut to 200
               // and end with "[...]"; strings starting with "http" stay whole.
               if (!text.startsWith("http") && text.length() > 200) {
                  text = text.substring(0, 200).concat("[...]");
               }

               int length = text.length();
               StringBuilder escaped = new StringBuilder(length);

               for(int i = 0; i < length; ++i) {
                  char c = text.charAt(i);
                  // Printable ASCII other than both quote marks is copied as is. Everything else,
                  // including newlines, becomes a backslash, the letter u and four hex digits; a
                  // double quote, for example, becomes backslash-u0022.
                  if (c >= ' ' && c <= '~' && c != '"' && c != '\'') {
                     escaped.append(c);
                  } else {
                     escaped.append(String.format("\\u%04x", Integer.valueOf(c)));
                  }
               }

               String escapedText = escaped.toString();
               out.append("\"");
               out.append(escapedText);
               out.append("\"");
            } else if (value instanceof byte[]) {
               byte[] bytes = (byte[])value;
               out.append('"');

               for(int i = 0; i < bytes.length; ++i) {
                  // Bytes are read unsigned. Backslash (92) and double quote (34) get a backslash
                  // prefix, and other bytes outside 32 to 126 become a backslash and three octal
                  // digits: newline 10 gives \012 and 0xFF gives \377.
                  int b = bytes[i] & 255;
                  if (b != 92 && b != 34) {
                     if (b >= 32 && b < 127) {
                        out.append((char)b);
                     } else {
                        out.append(String.format("\\%03o", Integer.valueOf(b)));
                     }
                  } else {
                     out.append('\\');
                     out.append((char)b);
                  }
               }

               out.append('"');
            } else {
               // Other values use StringBuffer.append(Object), which writes their String.valueOf
               // text.
               out.append(value);
            }

            out.append("\n");
         }
      }
   }
}
