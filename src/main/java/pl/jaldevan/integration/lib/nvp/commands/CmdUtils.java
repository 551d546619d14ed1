/*
 * Shared helpers for the command classes: reading a reply's data fields, parsing extra-attribute
 * JSON into maps or Gson-built objects, length checks for outgoing parameters, and file, hash and
 * Base64 helpers. It also keeps static state for the ECR id and the rolling request token. Both
 * are cached in fields and persisted in NvpProvider.sharedPreferences. Override fields, when set,
 * take precedence over the cached and stored values.
 */
package pl.jaldevan.integration.lib.nvp.commands;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.jaldevan.integration.lib.nvp.NvpProvider;
import pl.jaldevan.integration.lib.nvp.commands.media.MediaCmd;
import pl.jaldevan.integration.lib.other.BooleanSerializer;
import pl.jaldevan.integration.lib.protocol.HexString;

public final class CmdUtils
{
    private CmdUtils() {}

    private static String ecrId = null;
    /**
     * -1 means not yet loaded; nextToken() then reads the stored counter from preferences.
     */
    private static int nextToken = -1;

    private static String overrideEcrId = null;
    private static HexString overrideNextToken = null;

    /**
     * While set, getEcrId() returns this value without touching preferences; passing null restores
     * normal lookup.
     */
    public static void overrideEcrId(String ecrId)
    {
        overrideEcrId = ecrId;
    }

    /**
     * Clears only the cached id, so the next getEcrId() reads preferences again; an active
     * override still wins.
     */
    public static void resetEcrId()
    {
        ecrId = null;
    }

    public static void overrideNextToken(HexString nextToken)
    {
        overrideNextToken = nextToken;
    }

    /**
     * Forces the next nextToken() to reload the counter from preferences; an override set by
     * overrideNextToken is not cleared.
     */
    public static void resetNextToken()
    {
        nextToken = -1;
    }

    public static String getOrNullString(String[] data, int index)
    {
        return getOrDefaultString(data, index, null);
    }

    public static Boolean getOrNullBoolean(String[] data, int index)
    {
        return getOrDefaultBoolean(data, index, null);
    }

    public static Integer getOrNullInteger(String[] data, int index)
    {
        return getOrDefaultInteger(data, index, null);
    }
    
    public static Long getOrNullLong(String[] data, int index)
    {
        return getOrDefaultLong(data, index, null);
    }

    /**
     * A null array, an index past the end, a null element and an empty string all count as absent
     * and return def.
     */
    public static String getOrDefaultString(String[] data, int index, String def)
    {
        return data != null && data.length > index && data[index] != null && !data[index].isEmpty() ? data[index] : def;
    }

    public static Boolean getOrDefaultBoolean(String[] data, int index, Boolean def)
    {
        // Boolean.valueOf yields true only for "true" in any letter case; any other non-empty text
        // gives false, not def.
        return data != null && data.length > index && data[index] != null && !data[index].isEmpty() ? Boolean.valueOf(data[index]) : def;
    }

    public static Integer getOrDefaultInteger(String[] data, int index, Integer def)
    {
        // A present but non-numeric value throws NumberFormatException instead of returning def.
        return data != null && data.length > index && data[index] != null && !data[index].isEmpty() ? Integer.valueOf(data[index]) : def;
    }

    public static Long getOrDefaultLong(String[] data, int index, Long def)
    {
        return data != null && data.length > index && data[index] != null && !data[index].isEmpty() ? Long.valueOf(data[index]) : def;
    }

    /**
     * A parse failure is printed and reported as null, the same as an absent field.
     */
    public static JSONArray getExtraAttributesAsJSON(String[] data, int index)
    {
        if (data != null && index < data.length && data[index] != null && !data[index].isEmpty())
        {
            try
            {
                return new JSONArray(data[index]);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Turns a JSON array of single-key objects into a map, e.g. [{"A":"1"},{"B":""}] gives {A=1,
     * B=null}. Only the first key of each object is read, and a later duplicate key overwrites an
     * earlier one. An empty array returns null, not an empty map. A JSONException, such as a
     * non-object element, ends the loop and returns what was collected so far.
     */
    public static HashMap<String, String> getExtraAttributes(JSONArray ja)
    {
        if (ja == null)
        {
            return null;
        }
        HashMap<String, String> map = null;
        try
        {
            for (int i = 0; i < ja.length(); i++)
            {
                final JSONObject jo = ja.getJSONObject(i);
                final JSONArray keys = jo.names();
                if (keys != null)
                {
                    // each entry is a single-key object
                    final String key = keys.getString(0);
                    final Object value = jo.get(key);
                    if (map == null)
                    {
                        map = new HashMap<>();
                    }
                    // Non-string values are stringified, so a nested array or object is kept as
                    // JSON text for later parsing.
                    map.put(key, value != null && !String.valueOf(value).isEmpty() ? String.valueOf(value) : null);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Copies the attribute map into a JSON object and lets getGson() bind it to clazz by key name;
     * returns null when the field is absent, unparsable or empty.
     */
    public static <E> E getExtraAttributesToClass(Class<E> clazz, String[] data, int index)
    {
        final HashMap<String, String> attributes = getExtraAttributes(getExtraAttributesAsJSON(data, index));
        if (attributes == null)
        {
            return null;
        }

        try
        {
            final JSONObject remappedJo = new JSONObject();
            for (String key : attributes.keySet())
            {
                // org.json drops a key put with a null value, so attributes that were empty are
                // missing from the JSON given to Gson.
                remappedJo.put(key, attributes.get(key));
            }
            return getGson().fromJson(remappedJo.toString(), clazz);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static <P> P validateParameter(String parameterName, P value, boolean required, int maxLength)
    {
        return validateParameter(parameterName, value, required, 1, maxLength);
    }

    /**
     * Checks the String.valueOf form but returns the original object, e.g. Integer 12345 with
     * maxLength 4 is checked as "12345" (length 5) and throws.
     */
    public static <P> P validateParameter(String parameterName, P value, boolean required, int minLength, int maxLength)
    {
        return validateParameter(parameterName, value != null ? String.valueOf(value) : null, required, minLength, maxLength) == null ? null : value;
    }

    public static String validateParameter(String parameterName, String value, boolean required, int maxLength)
    {
        return validateParameter(parameterName, value, required, 1, maxLength);
    }

    /**
     * Null is rejected only when required, but any non-null value must fit [minLength, maxLength],
     * so with the default minLength of 1 an empty string throws even for an optional parameter.
     */
    public static String validateParameter(String parameterName, String value, boolean required, int minLength, int maxLength)
    {
        if (required && value == null)
        {
            throw new IllegalArgumentException(parameterName + " is required");
        }
        else if (value == null)
        {
            return null;
        }
        else if (value.length() < minLength || value.length() > maxLength)
        {
            throw new IllegalArgumentException(parameterName + " has wrong required length (minLength=" + minLength + "; maxLength=" + maxLength + ")");
        }
        else
        {
            return value;
        }
    }

    public static String getEcrId()
    {
        if (overrideEcrId != null)
        {
            return overrideEcrId;
        }
        // Cached field first, then preferences; only when both are empty is a new id made and
        // stored, so it stays the same across restarts.
        if (ecrId == null && (ecrId = NvpProvider.sharedPreferences.getString("ecrId", null)) == null)
        {
            // A dashless UUID has 32 hex digits; the first 20 are kept.
            ecrId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
            NvpProvider.sharedPreferences.edit().putString("ecrId", ecrId).commit();
        }
        return ecrId;
    }

    /**
     * Builds a new Gson on each call, with BooleanSerializer for both boxed and primitive
     * booleans.
     */
    public static Gson getGson()
    {
        final GsonBuilder b = new GsonBuilder();
        final BooleanSerializer serializer = new BooleanSerializer();
        b.registerTypeAdapter(Boolean.class, serializer);
        b.registerTypeAdapter(boolean.class, serializer);
        return b.create();
    }

    /**
     * Increments the counter, then pads its hex form to at least 4 digits and to an even length,
     * saves it and returns it upper-cased. For example 0 gives "0001", 0x1FFF gives "2000" and
     * 0xFFFF gives "010000". Once the hex would pass 6 digits the counter restarts at 0 and the
     * call repeats, giving "0001". An override is returned unchanged on every call and leaves the
     * counter untouched.
     */
    public static HexString nextToken()
    {
        if (overrideNextToken != null)
        {
            return overrideNextToken;
        }
        if (nextToken == -1)
        {
            nextToken = NvpProvider.sharedPreferences.getInt("nextToken", 0);
        }
        if (nextToken == Integer.MAX_VALUE)
        {
            nextToken = 0;
        }
        String hex = Integer.toHexString(++nextToken);
        if (hex.length() < 4)
        {
            // "%04d" of 0 gives "0000", cut so that together with hex the result is exactly four
            // characters.
            String emptyHex = String.format("%04d", 0);
            emptyHex = emptyHex.substring(0, emptyHex.length() - hex.length());
            hex = emptyHex + hex;
        }
        else if (hex.length() > 6)
        {
            nextToken = 0;
            return nextToken();
        }

        if (hex.length() % 2 != 0)
        {
            hex = "0" + hex;
        }
        // Saved after each increment so tokens keep rising across restarts instead of repeating.
        NvpProvider.sharedPreferences.edit().putInt("nextToken", nextToken).commit();

        return HexString.create(hex.toUpperCase());
    }

    /**
     * Returns the SHA-1 digest as 40 lower-case hex characters.
     */
    public static String SHA1(byte[] convertme) throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        Formatter formatter = new Formatter();
        for (byte b : md.digest(convertme))
        {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    /**
     * Reads the whole file through a 1 KB buffer. On any failure the stream is closed, with close
     * errors ignored, and the original error is rethrown.
     */
    public static byte[] fileToBytes(File file) throws IOException
    {
        final FileInputStream fis = new FileInputStream(file);
        final byte[] bytes;
        try
        {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while (-1 != (n = fis.read(buf)))
            {
                byteArrayOutputStream.write(buf, 0, n);
            }
            bytes = byteArrayOutputStream.toByteArray();
        }
        catch (Throwable e)
        {
            try
            {
                fis.close();
            }
            catch (Throwable e1)
            {
            }
            throw e;
        }
        fis.close();
        return bytes;
    }

    public static String toBase64(byte[] bytes)
    {
        // Base64.DEFAULT wraps long output into lines and ends it with a newline.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static byte[] sourceToBytes(MediaCmd.Source source) throws IOException
    {
        // A set file takes precedence over inline bytes.
        return source.file != null ? fileToBytes(source.file) : source.bytes;
    }
}
