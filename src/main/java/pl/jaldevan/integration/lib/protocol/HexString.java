/*
 * Wraps a string of uppercase hex digits whose length is even and at least two. The value is
 * checked once when created, so every instance holds valid hex. Instances can also be generated at
 * random, and they compare and hash by that text alone.
 */
package pl.jaldevan.integration.lib.protocol;

import java.util.Arrays;
import java.util.Random;
import java.util.regex.Pattern;

public final class HexString {

  private static final Random random = new Random();
  private static final Pattern hexPattern = Pattern.compile("^[0-9A-F]+$");

  public final String hex;

  public static HexString create(String hex) {
    if (!isHexValid(hex)) {
      throw new IllegalArgumentException(
          "the passed hex does not meet the requirements");
    }

    return new HexString(hex);
  }

  public static HexString generate(int length) {
    if (length % 2 != 0) {
      throw new IllegalArgumentException("the length must be even");
    }

    StringBuilder sb = new StringBuilder();
    // Each random int adds one to eight lowercase hex digits, so the text may run past `length`.
    // For a length of 6, "1f" followed by "a3c09b2e" gives "1fa3c09b2e", which is cut to "1FA3C0".
    // A length of 0 skips the loop and then fails in `create`.
    while (sb.length() < length) {
      sb.append(Integer.toHexString(random.nextInt()));
    }

    return create(sb.toString()
        .substring(0, length)
        .toUpperCase());
  }

  public static boolean isHexValid(String hex) {
    // Lowercase digits fail this pattern, which is why `generate` uppercases its text first.
    return hex.length() >= 2 && hex.length() % 2 == 0 && hexPattern.matcher(
        hex)
        .matches();
  }

  private HexString(String hex) {
    this.hex = hex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    HexString hexString = (HexString) o;

    return hex.equals(hexString.hex);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{hex});
  }

  @Override
  public String toString() {
    return hex;
  }
}
