/*
 * Static text helpers: substring search over Strings or any CharSequence, blank checks, trimming,
 * splitting on one or several delimiter characters, colon-suffix extraction, and radix-aware long
 * parsing that returns null instead of throwing on bad input. The search helpers build on each
 * other: when both sides are Strings they use String.indexOf, and otherwise they fall back to
 * indexOfRegion, a scan that tries one position at a time. split uses indexOfString for a single
 * delimiter and Splitter with SplitIterator for several.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StringUtils extends StopStorageExtensions {

    /**
     * Renvoie true si cette chaîne d'entrée contient la sous-chaîne spécifiée.
     * @param thisString   Où chercher.
     * @param query  Quoi chercher.
     */
    public static boolean contains(String thisString, CharSequence query) {
        query.getClass();
        int index;
        if (query instanceof String) {
            index = indexOfString(thisString, (String) query, 0);
            return index >=
                0;
        }
        CharSequence text = thisString;
        if (indexOfRegion(text, query, 0, text.length()) >= 0)
            return true;

        return false;
    }

    public static final int indexOfString(CharSequence text, String string, int startIndex) {
        text.getClass();
        string.getClass();
        // Only a String text can use String.indexOf. Any other CharSequence goes through the
        // generic scan up to its length.
        if (!(text instanceof String)) {
            return indexOfRegion(text, string, startIndex, text.length());
        }

        return ((String) text).indexOf(string, startIndex);
    }

    public static int indexOfRegion(CharSequence text, CharSequence other, int startIndex, int endIndex) {
        // A negative start is treated as 0 and the end is capped at the text length, so bounds out
        // of range narrow the scan instead of throwing.
        startIndex = startIndex < 0 ? 0 : startIndex;
        int length = text.length();
        IntRange indices = new IntRange(startIndex, endIndex > length ? length : endIndex, 1);
        int last = indices.last;
        if (text instanceof String && other instanceof String) {
            if (startIndex <= last) {
                while (true) {
                    String otherString = (String) other;
                    // Each candidate position is tried in turn; searching "ca" in "abcabc" fails
                    // at 0 and 1 and returns 2. regionMatches returns false when the match would
                    // run past the end of text.
                    if (otherString.regionMatches(0, (String) text, startIndex, otherString.length())) {
                        return startIndex;
                    }
                    if (startIndex == last) {
                        return -1;
                    }
                    startIndex++;
                }
            }
        } else if (startIndex <= last) {
            while (true) {
                int otherLength = other.length();
                regionCheck:
                {
                    // A position only qualifies when all of other still fits before the end of
                    // text; otherwise the loop moves on without reading past the end.
                    if (startIndex >= 0 && other.length() - otherLength >= 0 && startIndex <= text.length() - otherLength) {
                        for (int offset = 0; offset < otherLength; offset++) {
                            if (other.charAt(offset) != text.charAt(startIndex + offset)) {
                                break regionCheck;
                            }
                        }
                        return startIndex;
                    }
                }
                if (startIndex == last) {
                    return -1;
                }
                startIndex++;
            }
        }
        return -1;
    }

    public static boolean isBlank(CharSequence thisString) {
        thisString.getClass();

        // An empty sequence counts as blank because the loop never runs.
        for (int index = 0; index < thisString.length(); ++index) {
            char charAt = thisString.charAt(index);
            boolean whitespace = Character.isWhitespace(charAt);
            // Both checks are used so that Unicode space characters such as the no-break space
            // also count as blank.
            if (whitespace || Character.isSpaceChar(charAt)) {
            } else {
                return false;
            }
        }

        return true;
    }

    public static List split(CharSequence str, char[] chars, int mask) {
        int offset = 0;
        // Bit 4 of mask removes the limit. Without that bit at most 5 parts come back, and
        // the last one holds the unsplit rest.
        int limit = (mask & 4) != 0 ? 0 : 5;
        str.getClass();
        if (chars.length == 1) {
            String delimiter = String.valueOf(chars[0]);
            int startIndex = indexOfString(str, delimiter, 0);
            if (startIndex != -1 && limit != 1) {
                boolean isLimited = limit > 0;
                ArrayList result = new ArrayList(isLimited ? limit : 10);
                String segment;
                do {
                    segment = str.subSequence(offset, startIndex).toString();
                    result.add(segment);
                    offset = startIndex + delimiter.length();
                    // Splitting a,b,c,d,e,f on ',' with limit 5 stops after a, b, c and d, and the
                    // remainder e,f becomes the fifth part.
                    if (isLimited && (result.size() == limit - 1)) {
                        break;
                    }

                    startIndex = indexOfString(str, delimiter, offset);
                } while (startIndex != -1);

                segment = str.subSequence(offset, str.length()).toString();
                result.add(segment);
                return result;
            } else {
                // When the delimiter does not occur, the whole input is returned as the only part.
                return StopStorage.listOf(str.toString());
            }
        } else {
            Splitter splitter = new Splitter(str, limit, new UiAction(chars, (byte) 0));
            ItemIterable iterable = new ItemIterable(splitter);
            ArrayList destination = new ArrayList(CollectionUtils.collectionSizeOrDefault(iterable));
            Iterator iterator;

            iterator = new SplitIterator(splitter);

            while (iterator.hasNext()) {

                IntRange ir = (IntRange) iterator.next();
                // The ranges carry inclusive ends, hence last + 1 for subSequence.
                String part = str.subSequence(ir.first, ir.last + 1).toString();
                destination.add(part);
            }

            return destination;
        }
    }

    /**
     * Renvoie true si [text] commence par [str].
     */
    public static boolean startsWith(String text, String str) {
        text.getClass();
        return text.startsWith(str);
    }

    /**
     * Renvoie la partie de [text] située après le dernier ':', ou [text] entier s'il n'en contient pas.
     */
    public static String afterLastColon(String text) {
        text.getClass();
        // Examples: a:b:c gives c, abc comes back unchanged, and abc: gives an empty string.
        int index = text.lastIndexOf(':', text.length() - 1);
        if (index == -1) {
            return text;
        } else {
            return text.substring(index + 1);
        }
    }

    /**
     * Analyse l'argument en tant que [Long] dans la base (radix) spécifiée.
     *
     * Renvoie null si la chaîne ne contient pas de [Long] valide.
     *
     * @param radix le radix à utiliser lors de l'analyse de la chaîne.
     *
     * @throws IllegalArgumentException si la radix n'est pas valide (s'il n'est pas compris dans [java.lang.Character.MIN_RADIX]..[java.lang.Character.MAX_RADIX]).
     */
    public static Long parseLong(String thisString, int radix) {
        thisString.getClass();
        int startIndex = 1;
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36, 1));
        }
        int length = thisString.length();
        if (length == 0) {
            return null;
        }
        boolean negative = false;
        char firstChar = thisString.charAt(0);
        long limit = -9223372036854775807L;
        // A first character below '0' can only be a sign. A lone sign, or any other such
        // character, makes the input invalid, and '-' widens the limit to Long.MIN_VALUE.
        if (firstChar < '0') {
            if (length == 1) {
                return null;
            }
            if (firstChar != '+') {
                if (firstChar != '-') {
                    return null;
                }
                limit = Long.MIN_VALUE;
                negative = true;
            }
        } else {
            startIndex = 0;
        }

        // The value is built as a negative number so that Long.MIN_VALUE, whose magnitude has no
        // positive long, can be reached. The sign is flipped at the end for positive input.
        long result = 0L;
        long limitBeforeMul = -256204778801521550L;

        for (int index = startIndex; index < length; ++index) {
            int value = Character.digit((int) thisString.charAt(index), radix);
            if (value < 0) {
                return null;
            }

            // Before each multiply, result is checked against a bound that is recomputed once as
            // limit / radix; being below that bound would overflow on the multiply.
            if (result < limitBeforeMul) {
                if (limitBeforeMul != -256204778801521550L) {
                    return null;
                }

                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul)
                    return null;
            }

            result *= radix;
            // Subtracting the digit must not go past limit. For example, 42 in radix 10 goes 0,
            // -4, -42 and returns 42, while -5 stays -5.
            if (result < limit + value) {
                return null;
            }

            result -= value;
        }

        return negative ? result : -result;
    }

    public static CharSequence trim(CharSequence text) {
        text.getClass();
        int end = text.length() - 1;
        int start = 0;
        boolean startFound = false;

        // The front is trimmed first, then the back: two spaces, ab, then one space gives start 2
        // and end 3, so the result is ab. An all-space input ends with start past end and returns
        // an empty sequence.
        while (start <= end) {
            char current = text.charAt(!startFound ? start : end);
            boolean match = Character.isWhitespace(current) || Character.isSpaceChar(current);

            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    ++start;
                }
            } else {
                if (!match) {
                    break;
                }

                --end;
            }
        }

        return text.subSequence(start, end + 1);
    }
}
