package pl.jaldevan.integration.lib.protocol;

import pl.jaldevan.integration.lib.other.Consumer;

public final class LibProtocol {

  public static final byte[] ACK = new byte[]{Character.ACKNOWLEDGE.asByte};
  public static final byte[] NAK = new byte[]{Character.NEGATIVE.asByte};

  private LibProtocol() {
  }

  public static boolean hasAcknowledge(byte[] received) {
    return received.length > 9 &&
        received[0] == Character.ACKNOWLEDGE.asByte;
  }

  public static boolean isJustAcknowledge(byte[] received) {
    return received.length == 1 &&
        received[0] == Character.ACKNOWLEDGE.asByte;
  }

  public static boolean isJustNegative(byte[] received) {
    return received.length == 1 &&
        received[0] == Character.NEGATIVE.asByte;
  }

  public static HexString getToken(byte[] received)
      throws ProtocolException {
    validateReceived(received);

    final StringBuilder sb = new StringBuilder();
    iterateReceived(received, Character.START_OF_TEXT,
        Character.DATA_SEPARATOR, new Consumer<Byte>() {
          @Override
          public void accept(Byte next) {
            sb.append(ProtocolUtils.toString(next));
          }
        });

    String token = sb.toString();
    if (!HexString.isHexValid(token)) {
      throw new ProtocolException("failed to parse token");
    }

    return HexString.create(token);
  }

  public static String getType(byte[] received) throws ProtocolException {
    validateReceived(received);

    final StringBuilder sb = new StringBuilder();
    iterateReceived(received, Character.DATA_SEPARATOR,
        Character.DATA_SEPARATOR, new Consumer<Byte>() {
          @Override
          public void accept(Byte next) {
            sb.append(ProtocolUtils.toString(next));
          }
        });

    String type = sb.toString();
    if (type.isEmpty()) {
      throw new ProtocolException("failed to parse type");
    }

    return type;
  }

  public static String[] getData(byte[] received) throws ProtocolException {
    validateReceived(received);

    final StringBuilder sb = new StringBuilder();
    iterateReceived(received, Character.DATA_SEPARATOR,
        Character.END_OF_TEXT, new Consumer<Byte>() {
          @Override
          public void accept(Byte next) {
            if (next == Character.DATA_SEPARATOR.asByte) {
              sb.append(Character.DATA_SEPARATOR.asText);
            } else {
              sb.append(ProtocolUtils.toString(next));
            }
          }
        });

    String data = sb.toString();
    if (data.isEmpty()) {
      throw new ProtocolException("failed to parse actual data");
    }

    // skip the type field preceding the actual data
    data = data.substring(data.indexOf(Character.DATA_SEPARATOR.asText) + 1);
    if (data.isEmpty()) {
      throw new ProtocolException("failed to parse actual data");
    }

    return data.split(Character.DATA_SEPARATOR.asText);
  }

  public static byte[] toSend(HexString token, String type, Object... data)
      throws ProtocolException {
    validateToSend(token, type);

    String lrcBody =
        prepareData(token, type, data) + Character.END_OF_TEXT.asText;
    int xorSum = xorSum(lrcBody.getBytes(Constants.CHARSET));
    if (xorSum == -1) {
      throw new ProtocolException("cannot calculate xor sum");
    }

    String body =
        Character.START_OF_TEXT.asText + lrcBody + (char) xorSum;
    return body.getBytes(Constants.CHARSET);
  }

  private static String prepareData(HexString token, String type,
      Object[] data) {
    StringBuilder sb = new StringBuilder();
    sb.append(token);
    sb.append(Character.DATA_SEPARATOR.asText);
    sb.append(type);
    sb.append(Character.DATA_SEPARATOR.asText);

    for (Object o : data) {
      String s;
      if (o != null) {
        s = String.valueOf(o);
      } else {
        s = "";
      }

      sb.append(s);
      sb.append(Character.DATA_SEPARATOR.asText);
    }

    return sb.toString();
  }

  private static int xorSum(byte[] bytes) {
    if (bytes.length < 2) {
      return -1;
    }

    int xorSum = bytes[0] ^ bytes[1];
    for (int i = 2; i < bytes.length; i++) {
      xorSum = xorSum ^ bytes[i];
    }

    return xorSum;
  }

  private static void iterateReceived(byte[] received, Character from,
      Character to, Consumer<Byte> consumer) {
    boolean iterating = false;
    int begin = -1;
    for (int index = 0; index < received.length; ++index) {
      byte next = received[index];
      if (!iterating && next == from.asByte) {
        iterating = true;
        begin = index + 1;
      } else if (next == to.asByte) {
        if (iterating) {
          for (int i = begin; i < index; ++i) {
            consumer.accept(received[i]);
          }
        }
        return;
      }
    }
  }

  private static void validateToSend(HexString token, String type)
      throws ProtocolException {
    if (token.hex.length() > 6) {
      throw new ProtocolException("token exceeds the maximum length");
    }

    if (type.isEmpty()) {
      throw new ProtocolException("type cannot be empty");
    }
    if (type.length() > 2) {
      throw new ProtocolException("type exceeds the maximum length");
    }
  }

  private static void validateReceived(byte[] received)
      throws ProtocolException {
    if (received.length < 9) {
      throw new ProtocolException(
          "received data does not contain actual data");
    }
  }

  enum Character {
    START_OF_TEXT("\u0002", "<STX>", (byte) 2),
    END_OF_TEXT("\u0003", "<ETX>", (byte) 3),
    DATA_SEPARATOR("\u001C", "<FS>", (byte) 28),
    ACKNOWLEDGE("\u0006", "<ACK>", (byte) 6),
    NEGATIVE("\u0015", "<NAK>", (byte) 21);

    final String asText;
    final String asReadableText;
    final byte asByte;

    Character(String asText, String asReadableText, byte asByte) {
      this.asText = asText;
      this.asReadableText = asReadableText;
      this.asByte = asByte;
    }
  }
}
