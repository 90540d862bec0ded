/*
 * Unchecked exception carrying only a message, with no cause attached.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class AppException extends RuntimeException {
   public AppException(@NonNull String message) {
      super(message);
   }
}
