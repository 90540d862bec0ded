/*
 * Lazily splits text into lines. hasNext scans from start for the next break and caches the line
 * end and break length; next returns that substring and moves start past the break. A last line is
 * always produced, so "a\n" yields "a" then "", and an empty string yields one empty line.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Parcourt les lignes d'un texte, séparées par \n, \r ou \r\n
 */
public final class LineIterator implements Iterator {
   // 0 : à calculer, 1 : ligne prête, 2 : terminé
   public byte state;
   public int start;
   public int end;
   // longueur du séparateur trouvé, -1 pour la dernière ligne
   public int delimiterLength;
   @NonNull
   public final String text;

   public LineIterator(@NonNull String text) {
      this.text = text;
   }
   @Override
   public final boolean hasNext() {
      byte state = this.state;
      if (state != 0) {
         return state == 1;
      }
      if (this.delimiterLength < 0) {
         this.state = 2;
         return false;
      }
      String text = this.text;
      int lineEnd = text.length();
      int pos = this.start;
      // Stays 2 only for \r followed by \n: "a\r\nb" ends its first line at 1, and next resumes at
      // 3.
      int delimiter = 2;
      while (true) {
         if (pos >= text.length()) {
            delimiter = -1;
            break;
         }
         char c = text.charAt(pos);
         if (c != '\n' && c != '\r') {
            pos++;
            continue;
         }
         if (c != '\r' || pos + 1 >= text.length() || text.charAt(pos + 1) != '\n') {
            delimiter = 1;
         }
         lineEnd = pos;
         break;
      }

      this.state = 1;
      this.delimiterLength = delimiter;
      this.end = lineEnd;
      return true;
   }
   @Override
   public final Object next() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         this.state = 0;
         int lineEnd = this.end;
         int lineStart = this.start;
         // After the last line delimiterLength is -1; the following hasNext stops on that value
         // before start is used again.
         this.start = this.delimiterLength + lineEnd;
         return this.text.subSequence(lineStart, lineEnd).toString();
      }
   }
   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
