/*
 * Immutable transit line. id is the key into StopActivity.lineCache and followed; text and both
 * colours fill UiHelper.makeLineChip; code is looked up in TransitApi.modeKeys by TextMapper kind
 * 1.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class LineInfo {
   @NonNull
   public final String id;
   @NonNull
   public final String label;
   @NonNull
   public final String text;
   public final int backgroundColor;
   public final int textColor;
   @NonNull
   public final String code;

   public LineInfo(@NonNull String id, @NonNull String label, @NonNull String text, int backgroundColor, int textColor, @NonNull String code) {
      this.id = id;
      this.label = label;
      this.text = text;
      this.backgroundColor = backgroundColor;
      this.textColor = textColor;
      this.code = code;
   }
}
