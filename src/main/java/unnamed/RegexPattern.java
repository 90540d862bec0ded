/*
 * Wraps a compiled java.util.regex.Pattern so a regex is compiled once and reused. find runs it
 * against a subject and returns a MatcherHolder whose matcher is positioned on the first hit, or
 * null when nothing matches.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Une expression régulière compilée, construite sur
 * [java.util.regex.Pattern].
 */
public final class RegexPattern implements Serializable {


    public final Pattern pattern;

    /**
     * @param pattern  Chaîne valide de la regex. @throws PatternSyntaxException
     *     si ce n'est pas une chaîne valide d'expression régulière.
     */
    public RegexPattern(String pattern) {
        // Compiling here means a bad pattern fails when the object is built, not at the first
        // search.
        this.pattern = Pattern.compile(pattern);
    }

    /**
     * Trouve la première correspondance de [regex] dans [subject]. Renvoie null si
     * aucune correspondance n'est trouvée.
     *
     * @param regex  L'expression régulière à appliquer.
     * @param subject  La chaîne à faire correspondre.
     */
    public static MatcherHolder find(RegexPattern regex, String subject) {
        Matcher matcher = regex.pattern.matcher(subject);

        // find(0) resets the matcher and searches from the start, so the holder receives the
        // matcher already on the first match.
        if (matcher.find(0)) {
            return new MatcherHolder(matcher, subject);
        } else {
            return null;
        }
    }

    /**
     * @return String : le motif source de cette expression régulière.
     */
    @Override
    public final String toString() {
        return this.pattern.toString();
    }
}
