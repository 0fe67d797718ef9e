package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A response carrying how long to wait before the next request.
 */
public final class LogResponse {

  /**
   * Set once in the constructor and never changed, which is why equals and hashCode can depend on
   * it.
   */
  public final long nextRequestWaitMillis;

  public LogResponse(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  /**
   * Creates a LogResponse from the given json stream.
   *
   * <p>This stream should have the following format: { 'nextRequestWaitMillis': '1578439' }
   */
  public static LogResponse parse(BufferedReader bufferedReader) throws IOException {
    JsonReader reader = new JsonReader(bufferedReader);
    // Never returned as 0 by default, because a body without the field throws below.
    long nextRequestWaitMillis = 0;

    try {
      reader.beginObject();
      while (reader.hasNext()) {
        if (reader.nextName().equals("nextRequestWaitMillis")) {
          // The value may come as a string or a number, so handle both.
          if (reader.peek() == JsonToken.STRING) {
            // A non-numeric string throws NumberFormatException, not IOException.
            nextRequestWaitMillis = Long.parseLong(reader.nextString());
          } else {
            nextRequestWaitMillis = reader.nextLong();
          }
          // Returns at the first matching name; any later fields are not read, and the finally
          // block still closes the reader.
          return new LogResponse(nextRequestWaitMillis);
        } else {
          reader.skipValue();
        }
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      reader.close();
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof LogResponse) {
      return this.nextRequestWaitMillis == (((LogResponse) obj).nextRequestWaitMillis);
    }
    return false;
  }

  @Override
  public int hashCode() {
    long x = this.nextRequestWaitMillis;
    // Folds the high 32 bits into the low 32 bits. For 1578439 the high half is 0, so the hash is
    // 1578439 ^ 1000003.
    return (int) (x ^ (x >>> 32)) ^ 1000003;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("LogResponse{");
    sb.append("nextRequestWaitMillis=").append(nextRequestWaitMillis);
    sb.append("}");
    return sb.toString();
  }
}
