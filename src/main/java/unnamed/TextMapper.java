/*
 * Transformer whose kind picks a conversion. Kinds 0 and 4 wrap a string in double quotes. Kind 1
 * looks up a LineInfo's code in TransitApi.modeKeys with indexOf. Kind 2 returns the length of its
 * text and kind 3 the text itself. Any other kind replaces tabs with spaces. Input of the wrong
 * type fails on the cast.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class TextMapper implements Transformer {
   public final byte kind;

   public TextMapper(byte kind) {
      this.kind = kind;
   }
   @Override
   public final Object transform(@NonNull Object input) {
      switch (this.kind) {
         case 0: {
            @NonNull String it = (String) input;
            return '"' + it + '"';
         }
         case 1: {
            @NonNull LineInfo it = (LineInfo) input;
            return TransitApi.modeKeys.indexOf((it).code);
         }
         case 2: {
            @NonNull LineInfo it = (LineInfo) input;
            return (it).text.length();
         }
         case 3: {
            @NonNull LineInfo it = (LineInfo) input;
            return it.text;
         }
         case 4: {
            @NonNull String it = (String) input;
            return '"' + it + '"';
         }
         default: {
            @NonNull String it = (String) input;
            return it.replace('\t', ' ');
         }
      }
   }
}
