/*
 * Converts values to and from bytes and text: Java serialization and Android Parcel marshalling
 * for whole objects, bracketed toString-style text parsed back into typed maps and lists, and
 * fixed-width int, long and float packing in a caller-chosen byte order. All helpers are static
 * and share no state, so no call order is needed beyond each reader expecting its writer's format.
 * Most failures are logged or printed and come back as null rather than thrown.
 */
package com.android.common.telpo.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Util {
    private static final String TAG = "Util";

    /**
     * A null instance yields an empty array, which getInstanceFromByteArray turns back into null;
     * an IOException such as a non-Serializable field yields null after the trace is printed.
     */
    public static <T> byte[] getDataArrayFromInstance(T instance){
        if(instance == null){
            return new byte[0];
        }
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                oos.writeObject(instance);
                return baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstanceFromByteArray(byte[] data){
        if(data == null || data.length == 0){
            return null;
        }
        T instance = null;
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data)) {
            try (ObjectInputStream ois = new ObjectInputStream(bais)) {
                instance = (T) ois.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * Drops the first and last characters, splits on commas, then splits each piece on "=", e.g.
     * "{a=1, b=2}" with Integer.class gives a=1, b=2; "{}" or shorter gives null. Other classes
     * only cast the trimmed text, so String works but other types throw a caught
     * ClassCastException and return null.
     */
    public static <T> Map<String, T> mapStringToMap(String str, Class<T> tClass){
        if(str == null || str.length() <= 2){
            return null;
        }
        Function<String, String> keyFunction = s->s.split("=")[0].trim();
        Function<String, T> valueFunction = s->tClass.cast(s.split("=")[1].trim());
        if(tClass == Character.class){
            valueFunction = s->tClass.cast(s.split("=")[1].trim().charAt(0));
        }else if(tClass == Byte.class){
            valueFunction = s->tClass.cast(Byte.valueOf(s.split("=")[1].trim()));
        }else if(tClass == Short.class){
            valueFunction = s->tClass.cast(Short.valueOf(s.split("=")[1].trim()));
        }else if(tClass == Integer.class){
            valueFunction = s->tClass.cast(Integer.valueOf(s.split("=")[1].trim()));
        }else if(tClass == Long.class){
            valueFunction = s->tClass.cast(Long.valueOf(s.split("=")[1].trim()));
        }else if(tClass == Float.class){
            valueFunction = s->tClass.cast(Float.valueOf(s.split("=")[1].trim()));
        }else if(tClass == Double.class){
            valueFunction = s->tClass.cast(Double.valueOf(s.split("=")[1].trim()));
        }else if(tClass == Boolean.class){
            valueFunction = s->tClass.cast(Boolean.valueOf(s.split("=")[1].trim()));
        }

        // A value like "a=b=c" keeps only "b"; a repeated key makes toMap throw
        // IllegalStateException, which is not caught and reaches the caller.
        Map<String, T> map = null;
        try {
            String[] arr = (str.substring(1, str.length()-1)).split(",");
            map = Arrays.stream(arr).collect(Collectors.toMap(keyFunction, valueFunction));
        }catch (ArrayIndexOutOfBoundsException | ClassCastException | StringIndexOutOfBoundsException | NumberFormatException e){
            Log.e(TAG, "mapStringToMap: ", e);
        }

        return map;
    }

    /**
     * Same framing as mapStringToMap, e.g. "[1, 2, 3]" with Integer.class gives 1, 2, 3; an empty
     * element such as "[1,,2]" throws a caught NumberFormatException, so the result is null.
     */
    public static <T> List<T> listStringToList(String str, Class<T> tClass){
        if(str == null || str.length() <= 2){
            return null;
        }
        Function<String, Object> mapFunction = String::trim;
        if(tClass == Character.class){
            mapFunction = s->s.trim().charAt(0);
        }else if(tClass == Byte.class){
            mapFunction = s->Byte.valueOf(s.trim());
        }else if(tClass == Short.class){
            mapFunction = s->Short.valueOf(s.trim());
        }else if(tClass == Integer.class){
            mapFunction = s->Integer.valueOf(s.trim());
        }else if(tClass == Long.class){
            mapFunction = s->Long.valueOf(s.trim());
        }else if(tClass == Float.class){
            mapFunction = s->Float.valueOf(s.trim());
        }else if(tClass == Double.class){
            mapFunction = s->Double.valueOf(s.trim());
        }else if(tClass == Boolean.class){
            mapFunction = s->Boolean.valueOf(s.trim());
        }

        List<T> list = null;
        try {
            String[] arr = (str.substring(1, str.length()-1)).split(",");
            list = Arrays.stream(arr).map(mapFunction).map(tClass::cast).collect(Collectors.toList());
        }catch (ArrayIndexOutOfBoundsException | ClassCastException | StringIndexOutOfBoundsException | NumberFormatException e){
            Log.e(TAG, "listStringToList: ", e);
        }

        return list;
    }

    /**
     * buf must hold exactly eight bytes: more overflow the put, fewer leave getLong short after
     * the flip. flip returns the position to zero so the read starts at the first byte, e.g.
     * {0,0,0,0,0,0,0,1} gives 1 big-endian and 1L<<56 little-endian.
     */
    public static long byteArrayToLong(byte[] buf, ByteOrder byteOrder){
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.order(byteOrder);
        // need flip
        buffer.put(buf);
        buffer.flip();
        return buffer.getLong();
    }

    public static byte[] longToByteArray(long n, ByteOrder byteOrder){
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.order(byteOrder);
        buffer.putLong(n);
        return buffer.array();
    }

    public static byte[] intToByteArray(int x, ByteOrder byteOrder){
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        buffer.order(byteOrder);
        buffer.putInt(x);
        return buffer.array();
    }

    /**
     * Uses the first four bytes; only LITTLE_ENDIAN reverses them. Masking with 0xFF stops sign
     * extension, so byte 0xFF adds 255, not -1; {1,2,3,4} gives 0x01020304 big-endian, 0x04030201
     * little-endian.
     */
    public static int byteArrayToInt(byte[] buf, ByteOrder byteOrder){
        if(byteOrder == ByteOrder.LITTLE_ENDIAN){
            // reversed
            return (buf[3] & 0x000000FF) << 24 | (buf[2] & 0x000000FF) << 16 | (buf[1] & 0x000000FF) << 8 | (buf[0] & 0x000000FF);
        }
        return (buf[0] & 0x000000FF) << 24 | (buf[1] & 0x000000FF) << 16 | (buf[2] & 0x000000FF) << 8 | (buf[3] & 0x000000FF);
    }


    /**
     * Null buf or too few bytes returns -1; a length-6 array accepts offSet 2 but not 3. Bytes FF
     * FF FF FF also decode to -1.
     */
    public static int byteArrayToIntWithOffset(byte[] buf, int offSet, ByteOrder byteOrder){
        if(buf == null || offSet+4 > buf.length){
            return -1;
        }
        if(byteOrder == ByteOrder.LITTLE_ENDIAN){
            // reversed
            return (buf[offSet+3] & 0x000000FF) << 24 | (buf[offSet+2] & 0x000000FF) << 16 | (buf[offSet+1] & 0x000000FF) << 8 | (buf[offSet+0] & 0x000000FF);
        }
        return (buf[offSet+0] & 0x000000FF) << 24 | (buf[offSet+1] & 0x000000FF) << 16 | (buf[offSet+2] & 0x000000FF) << 8 | (buf[offSet+3] & 0x000000FF);
    }

    /**
     * Like byteArrayToLong, but buf must be exactly four bytes.
     */
    public static float byteArrayToFloat(byte[] buf, ByteOrder byteOrder){
        ByteBuffer buffer = ByteBuffer.allocate(Float.BYTES);
        buffer.order(byteOrder);
        // need flip
        buffer.put(buf);
        buffer.flip();
        return buffer.getFloat();
    }

    public static byte[] floatToByteArray(float n, ByteOrder byteOrder){
        ByteBuffer buffer = ByteBuffer.allocate(Float.BYTES);
        buffer.order(byteOrder);
        buffer.putFloat(n);
        return buffer.array();
    }

    /**
     * Writes only the object's own fields, without class name or count, so the reader needs the
     * matching CREATOR. A single argument selects this overload over the varargs one.
     */
    public static byte[] getByteArrayFromParcelable(Parcelable parcelable){
        Parcel parcel = Parcel.obtain();
        parcel.setDataPosition(0);
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return bytes;
    }

    /**
     * writeTypedArray adds the element count, so these bytes must be read back as an array, not as
     * one object.
     */
    public static byte[] getByteArrayFromParcelable(Parcelable... parcelables){
        Parcel parcel = Parcel.obtain();
        parcel.setDataPosition(0);
        parcel.writeTypedArray(parcelables, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return bytes;
    }

    /**
     * The caller owns the returned Parcel and must recycle it; rewinding to zero makes reads start
     * at the first unmarshalled byte.
     */
    public static Parcel getParcelableFromByteArray(byte[] byteArray, int unMarshallOffset, int unMarshallLength){
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(byteArray, unMarshallOffset, unMarshallLength);
        parcel.setDataPosition(0);
        // NO recycle here
        return parcel;
    }

}
