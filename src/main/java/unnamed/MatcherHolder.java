/*
 * Immutable holder around a single regex Matcher.
 */
package unnamed;

import java.util.regex.Matcher;

public final class MatcherHolder {
    public final Matcher matcher;

    public MatcherHolder(Matcher matcher, String name) {
        this.matcher = matcher;
    }
}
