/*
 * Lets the user pick a place either by typing a name or by listing stops around the current
 * position, and shows the matches as tappable rows. onCreate builds a header (search field and
 * nearby button) above a scrolling column holding titleView and resultsList. Typed queries go
 * through scheduleSearch, which keeps at most one delayed UiUpdateTask on the main-thread handler.
 * runSearch runs a SearchTask on a new thread, tagged with a fresh requestCounter value.
 * startNearbySearch either uses a recent cached fix or registers a LocationUpdateListener with a
 * 20 s timeout, and searchNearby then runs a NearbyStopsTask through runSearch.
 */
package eu.zalrivik.prochaintrain;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.ActionClickListener;
import unnamed.LocateRunnable;
import unnamed.LocationUpdateListener;
import unnamed.NearbyStopsTask;
import unnamed.SearchEditorActionListener;
import unnamed.SearchTask;
import unnamed.StopClickListener;
import unnamed.StringUtils;
import unnamed.TrainStop;
import unnamed.Pair;
import unnamed.UiAction;
import unnamed.UiHelper;
import unnamed.UiUpdateTask;
import unnamed.ValueProvider;

/**
 * Recherche d'un lieu : par nom via le champ de saisie, ou les arrêts
 * autour de la position actuelle.
 */
public final class SearchActivity extends Activity {
    public static final int STABILITY = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last task posted by scheduleSearch; it is removed from the handler before a new one is
     * posted, so at most one typed query is waiting.
     */
    public UiUpdateTask pendingSearch;
    /**
     * Listener currently registered with LocationManager, or null; stopLocationUpdates unregisters
     * it and clears this field.
     */
    public LocationUpdateListener locationListener;

    public TextView titleView;
    public LinearLayout resultsList;
    public TextView nearbyButton;

    public int requestCounter;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same color value is reused as the background of the main layout below.
        UiHelper.setSystemBars(this, -16437717);

        Pair searchField = UiHelper.makeSearchField(this, "Gare, station, arrêt, commune…", true, new UiAction(this, (byte) 2));
        LinearLayout searchInput = (LinearLayout) searchField.first;
        EditText input = (EditText) searchField.second;

        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search IME action is routed to SearchEditorActionListener, which receives this
        // activity and the field.
        input.setOnEditorActionListener(new SearchEditorActionListener(this, input));

        Typeface font = UiHelper.boldTypeface;
        nearbyButton = UiHelper.makeTextView(this, "Arrêts autour de moi", 15, -4263324, font);
        nearbyButton.setGravity(Gravity.CENTER_VERTICAL);
        nearbyButton.setMinHeight(UiHelper.dpToPx(this, 48));
        nearbyButton.setPadding(UiHelper.dpToPx(this, 4), 0, UiHelper.dpToPx(this, 4), 0);
        nearbyButton.setCompoundDrawablesRelative(
            UiHelper.loadTintedIcon(this, R.drawable.ic_pin, 20, -4263324), null, null, null);
        nearbyButton.setCompoundDrawablePadding(UiHelper.dpToPx(this, 12));
        nearbyButton.setOnClickListener(new ActionClickListener(this, (byte) 0));

        titleView = UiHelper.makeTextView(this, "", 12, -1493172225, font);
        titleView.setLetterSpacing(0.08f);
        titleView.setAllCaps(true);

        // Shared results area: showResults, runSearch and startNearbySearch each clear it before
        // adding a status message or rows.
        resultsList = UiHelper.makeDividedColumn(this, 10);

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackgroundColor(-16437717);

        // Header
        LinearLayout header = UiHelper.makeDividedColumn(this, 16);
        header.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20), 0);
        header.addView(UiHelper.makeHeader(this, "Ajouter un lieu", null, "Retour"));
        header.addView(searchInput);
        header.addView(nearbyButton);
        main.addView(header);

        // Content
        ScrollView scroll = new ScrollView(this);
        // Height 0 with weight 1 makes the scroll view take whatever height the header leaves.
        scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1f));
        LinearLayout content = UiHelper.makeDividedColumn(this, 10);
        content.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 4), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 32));
        content.addView(titleView);
        content.addView(resultsList);
        scroll.addView(content);
        main.addView(scroll);

        setContentView(main);
        input.requestFocus();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping every callback cancels a pending debounced search and the 20 s location
        // timeout, so neither runs after destruction.
        handler.removeCallbacksAndMessages(null);
        stopLocationUpdates();
    }

    @Override
    public final void onRequestPermissionsResult(int code, String[] perms, int[] grants) {
        // A single granted entry (fine or coarse) is enough to retry. An empty grants array, as
        // when the dialog is dismissed, falls through to the by-name hint.
        if (code != PERMISSION_REQUEST_LOCATION) return;
        for (int g : grants) {
            if (g == PackageManager.PERMISSION_GRANTED) {
                startNearbySearch();
                return;
            }
        }
        showResults("", List.of(), "Sans accès à votre position, cherchez le lieu par son nom.");
    }


    // Most recent last-known fix among the enabled providers, or null.
    public static Location latestLocation(LocationManager manager) {
        // A SecurityException from either provider call makes the whole method return null rather
        // than a partial result.
        try {
            List<String> providers = manager.getProviders(true);
            List<Location> locations = new ArrayList<>();
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    locations.add(last);
                }
            }
            Location best = null;
            for (Location candidate : locations) {
                // The strict comparison keeps the earlier provider in list order when two fixes
                // have the same time.
                if (best == null || best.getTime() < candidate.getTime()) {
                    best = candidate;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }

    public final void startNearbySearch() {
        // Either location permission is enough; the coarse-only case is distinguished later by
        // searchNearby's radius.
        boolean granted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                          PackageManager.PERMISSION_GRANTED ||
                          checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                          PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            }, PERMISSION_REQUEST_LOCATION);
            return;
        }

        LocationManager manager = getSystemService(LocationManager.class);
        Location location = latestLocation(manager);
        // A fix older than two minutes is not used
        if (location == null || System.currentTimeMillis() - location.getTime() >= 120000L) {
            location = null;
        }
        if (location != null) {
            searchNearby(location);
            return;
        }

        List<String> enabledProviders = new ArrayList<>();
        // Only these two providers are checked; an exception from isProviderEnabled counts as
        // disabled.
        for (String provider : Arrays.asList("gps", "network")) {
            boolean enabled = false;
            try {
                enabled = manager.isProviderEnabled(provider);
            } catch (Exception e) {
            }
            if (enabled) {
                enabledProviders.add(provider);
            }
        }
        if (enabledProviders.isEmpty()) {
            // Bumping the counter makes the id of any search still running differ from the current
            // value before the message replaces the list.
            requestCounter++;
            showResults("", List.of(),
                "La localisation est désactivée. Activez-la dans les réglages rapides, ou cherchez par nom.");
            return;
        }

        requestCounter++;
        titleView.setText("Autour de moi");
        resultsList.removeAllViews();
        resultsList.addView(createMessageView("Localisation…"));
        // Any earlier listener is unregistered first, so repeated taps never leave two listeners
        // attached.
        stopLocationUpdates();
        LocationUpdateListener listener = new LocationUpdateListener(this);
        locationListener = listener;
        for (int i = 0; i < enabledProviders.size(); i++) {
            try {
                // Zero minimum time and distance ask for every update, delivered on the main
                // looper, with the same listener shared by both providers.
                manager.requestLocationUpdates(enabledProviders.get(i), 0L, 0f, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // A provider the granted permission doesn't cover (GPS with coarse location only)
                // is skipped; the other is still asked, and the timeout below still ends the wait.
            }
        }
        // Gives up waiting for a fix after 20 s
        handler.postDelayed(new LocateRunnable(this, listener, manager), 20000L);
    }

    public final void searchNearby(Location loc) {
        // The search radius is 600 m when fine location is granted and 2000 m when only coarse is.
        int radiusM = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                   == PackageManager.PERMISSION_GRANTED ? 600 : 2000;
        runSearch("Autour de moi", new NearbyStopsTask(loc, radiusM));
    }

    public final void stopLocationUpdates() {
        LocationUpdateListener listener = locationListener;
        if (listener != null) {
            // The field is cleared before removeUpdates, so a second call does nothing; failures
            // from removeUpdates are ignored.
            locationListener = null;
            try {
                getSystemService(LocationManager.class).removeUpdates(listener);
            } catch (Exception e) {
            }
        }
    }


    public final void showResults(String title, List<TrainStop> items, String message) {
        // A non-null message always wins over items. An empty title with no message just leaves
        // the list empty, which is how the screen is cleared.
        titleView.setText(title);
        resultsList.removeAllViews();
        if (message != null) resultsList.addView(createMessageView(message));
        else if (!title.isEmpty()) {
            // The empty-list text depends on the title: "Résultats" gets the name-search hint and
            // any other title gets the nearby text.
            if (items.isEmpty()) {
                resultsList.addView(createMessageView(
                    title.equals("Résultats")
                        ? "Aucun lieu ne correspond à cette recherche. Essayez le nom d'une gare, d'une station ou d'une commune."
                        : "Aucun arrêt trouvé autour de vous."));
            } else {
                for (TrainStop item : items) {
                    LinearLayout row = UiHelper.makeCenteredRow(this);
                    row.setPadding(UiHelper.dpToPx(this, 14), UiHelper.dpToPx(this, 14), UiHelper.dpToPx(this, 14), UiHelper.dpToPx(this, 14));
                    row.setBackground(UiHelper.makeRoundedBackgroundDefault(this, -16040650, 18, 0, 12));

                    ImageView icon = new ImageView(row.getContext());
                    icon.setImageDrawable(UiHelper.loadTintedIcon(this, R.drawable.ic_station, 22, -4263324));
                    icon.setScaleType(ImageView.ScaleType.CENTER);
                    icon.setBackground(UiHelper.makeRoundedBackgroundDefault(this, -16437717, 12, 0, 12));
                    LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 42), UiHelper.dpToPx(this, 42));
                    ip.rightMargin = UiHelper.dpToPx(this, 14);
                    icon.setLayoutParams(ip);
                    row.addView(icon);

                    LinearLayout textBlock = UiHelper.makeDividedColumn(this, 6);
                    textBlock.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1f));
                    LinearLayout stopInfo = UiHelper.makeDividedColumn(this, 2);
                    stopInfo.addView(UiHelper.makeTextView(this, item.shortName, 16, -1, UiHelper.boldTypeface));

                    // Distance rounded to 10 m below 1 km
                    String dist = item.sortKey != null && item.sortKey < 1000
                        ? "à " + ((item.sortKey + 5) / 10) * 10 + " m"
                        : item.sortKey != null ? String.format("à %.1f km", item.sortKey / 1000f) : null;
                    // An empty city is mapped to null so the join below skips it.
                    String cityLabel = item.city.isEmpty() ? null : item.city;
                    // Null parts are dropped before joining with " · ". When both are null the
                    // result is empty, and no subtitle view is added.
                    String sub = Stream.of(dist, cityLabel)
                        .filter(Objects::nonNull)
                        .collect(Collectors.joining(" · "));
                    if (sub.length() > 0) stopInfo.addView(UiHelper.makeDefaultTextView(this, sub, 13, -1275068417));
                    textBlock.addView(stopInfo);

                    // Each entry in item.lines becomes its own padded tag in one horizontal row
                    // under the name.
                    if (!item.lines.isEmpty()) {
                        LinearLayout lineContainer = UiHelper.makeCenteredRow(this);
                        for (String line : (Set<String>) item.lines) {
                            TextView tag = UiHelper.makeTextView(this, line, 12, -2492003, UiHelper.boldTypeface);
                            tag.setPadding(UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, 3));
                            tag.setBackground(UiHelper.makeRoundedBackgroundDefault(this, 616493668, 6, 0, 12));
                            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(-2, -2);
                            tp.rightMargin = UiHelper.dpToPx(this, 6);
                            tag.setLayoutParams(tp);
                            lineContainer.addView(tag);
                        }
                        textBlock.addView(lineContainer);
                    }
                    row.addView(textBlock);

                    View chevron = new View(row.getContext());
                    chevron.setBackground(UiHelper.loadTintedIcon(this, R.drawable.ic_chevron, 18, -4263324));
                    row.addView(chevron, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 18), UiHelper.dpToPx(this, 18)));

                    // The listener receives both the row view and the TrainStop it shows.
                    row.setOnClickListener(new StopClickListener(this, row, item));
                    resultsList.addView(row);
                }
            }
        }
    }

    /**
     * Builds a centered status or empty-state text with top padding; every "Recherche…",
     * "Localisation…" and error message goes through it.
     */
    public final TextView createMessageView(String text) {
        TextView textView = UiHelper.makeDefaultTextView(this, text, 15, -939524097);
        textView.setGravity(Gravity.CENTER);
        textView.setLineSpacing(0, 1.2f);
        textView.setPadding(0, UiHelper.dpToPx(this, 24), 0, 0);
        return textView;
    }

    public final void runSearch(String query, ValueProvider source) {
        // Pre-increment gives this search a new id, which is handed to the SearchTask; later
        // searches or clears move the counter past it.
        int requestId = ++requestCounter;
        titleView.setText(query);
        resultsList.removeAllViews();
        resultsList.addView(createMessageView("Recherche…"));
        // A separate thread is started per search; the query string doubles as the title shown
        // while waiting.
        new Thread(new SearchTask(source, this, requestId, query)).start();
    }

    public final void scheduleSearch(String query, long delayMs) {
        UiUpdateTask pending = pendingSearch;
        // Cancelling the previous pending task means only the last keystroke within delayMs is
        // acted on.
        if (pending != null) handler.removeCallbacks(pending);

        String q = StringUtils.trim(query).toString();
        // After trimming, a query shorter than 2 characters (including an empty one) cancels any
        // running search by bumping the counter, then clears the list without posting anything.
        if (q.length() < 2) { requestCounter++; showResults("", List.of(), null); return; }

        // The trimmed query is carried by a UiUpdateTask posted after delayMs and remembered so
        // the next call can cancel it.
        UiUpdateTask search = new UiUpdateTask(this, q, (byte) 1);
        handler.postDelayed(search, delayMs);
        pendingSearch = search;
    }
}
