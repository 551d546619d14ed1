/*
 * Converts between raw protocol bytes and a readable form in which each `LibProtocol.Character`
 * control character appears as its tag, such as <STX>. Bytes are decoded to text with the shared
 * `Constants.CHARSET`.
 */
package pl.jaldevan.integration.lib.protocol;

import java.util.ArrayList;
import java.util.List;

public final class ProtocolUtils {

  private ProtocolUtils() {
  }

  public static byte[] convertFromReadable(String readable) {
    if (readable.isEmpty()) {
      return new byte[0];
    }

    LibProtocol.Character[] characters = LibProtocol.Character.values();
    for (LibProtocol.Character character : characters) {
      // Tags are swapped back for their control characters before encoding. So "<STX>12<ETX>"
      // becomes control character 2, then "12", then control character 3.
      readable =
          readable.replaceAll(
              character.asReadableText,
              character.asText
          );
    }

    return readable.getBytes(Constants.CHARSET);
  }

  public static String convertToReadable(byte[] data) {
    if (data.length == 0) {
      return "EMPTY";
    }

    List<Byte> bytesList = new ArrayList<>();
    for (byte next : data) {
      bytesList.add(next);

      LibProtocol.Character[] characters =
          LibProtocol.Character.values();
      for (LibProtocol.Character character : characters) {
        // A byte that matches a control character is taken back out of the list and replaced by
        // the bytes of its tag. So a lone byte 2 becomes the bytes of "<STX>". An empty array
        // returns "EMPTY" before this loop is reached.
        if (character.asByte == next) {
          // replace the control byte with its readable form
          bytesList.remove(bytesList.size() - 1);

          for (byte newByte : character.asReadableText.getBytes()) {
            bytesList.add(newByte);
          }

          break;
        }
      }

    }

    byte[] result = new byte[bytesList.size()];
    for (int i = 0; i < result.length; ++i) {
      result[i] = bytesList.get(i);
    }

    return toString(result);
  }

  public static String toString(byte... bytes) {
    return new String(bytes, Constants.CHARSET);
  }
}
