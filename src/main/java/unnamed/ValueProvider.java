/*
 * No-argument callback that returns a non-null result when invoked.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ValueProvider {
   @NonNull
   Object provide();
}
