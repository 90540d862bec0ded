/*
 * Passes search-field events to StopActivity. transform trims the typed text, runs it through
 * UiHelper.stripDiacritics, stores it as the activity's searchText and refreshes the lists.
 * provide only refreshes the lists, and both return StopCache.UNIT.
 */
package unnamed;

import eu.zalrivik.prochaintrain.StopActivity;


public final class StopSearchCallback implements Transformer, ValueProvider {
    public final StopActivity activity;

    public StopSearchCallback(StopActivity stopActivity) {
        this.activity = stopActivity;
    }

    @Override
    public Object provide() {
        activity.refreshLists();
        return StopCache.UNIT;
    }

    @Override
    public Object transform(Object obj) {
        String text = (String) obj;
        String replaceAll = UiHelper.stripDiacritics(StringUtils.trim(text).toString());
        activity.searchText = replaceAll;
        activity.refreshLists();
        return StopCache.UNIT;
    }
}
