/*
 * Shows the user's saved stops on one screen with their next departures, read from cached JSON,
 * and lets the user reload them on demand. onCreate builds a top bar, an empty body and a footer
 * with a refresh button, unless no API token is stored, in which case it opens the token screen
 * instead. onResume draws the cached data through render and calls refresh when the cache is not
 * fresh. refresh starts a BackgroundLoader thread and guards against overlapping loads with the
 * refreshing flag. render rebuilds the body from scratch on every call, pairing each stored stop
 * with the entry at the same position in the data's "s" array.
 */
package eu.zalrivik.prochaintrain;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import unnamed.ArrayUtils;
import unnamed.BackgroundLoader;
import unnamed.CollectionUtils;
import unnamed.CollectionsKt;
import unnamed.DeferredAction;
import unnamed.IntProgressionIterator;
import unnamed.IntRange;
import unnamed.LineTimesFunction;
import unnamed.MainClickListener;
import unnamed.OpenStopClickListener;
import unnamed.Pair;
import unnamed.Stop;
import unnamed.StopCache;
import unnamed.StopStorage;
import unnamed.StringUtils;
import unnamed.TransitApi;
import unnamed.UiAction;
import unnamed.UiHelper;
import unnamed.ValueProvider;

public final class MainActivity extends Activity {
    public static final int DEFAULT_POSITION = 0;
    /**
     * These view fields stay null until onCreate builds them, and onCreate returns before that
     * when no token is stored; every use checks for null first.
     */
    public LinearLayout bodyLayout;
    public TextView statusView;
    public ImageButton addButton;
    public LinearLayout footerLayout;
    public TextView refreshButton;
    /**
     * Set before a background load starts so a second refresh call returns early; refresh never
     * clears it.
     */
    public boolean refreshing;
    /**
     * Read only by render: when set, the status line shows the network message no matter what
     * "maj" holds.
     */
    public boolean networkError;
    /**
     * Used by formatElapsed to print departures an hour or more away as a 24-hour clock time.
     */
    public final java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.FRANCE);

    /**
     * Starts a background reload of departures; force first overwrites the stored "ts" preference
     * with "0" before the load begins.
     */
    public final void refresh(boolean force) {
        // Does nothing while a load is running or when no stops are saved, so an empty list never
        // triggers network work.
        if (refreshing || StopStorage.loadStops(this).isEmpty()) {
            return;
        }
        if (force) {
            StopStorage.putPrefs(this, new Pair("ts", "0"));
        }
        // The flag is set before the thread starts, so a second tap made while the loader runs is
        // ignored.
        refreshing = true;
        TextView textView = refreshButton;
        if (textView == null) {
            StopStorage.throwUninitialized("actualiser");
            // The `throw null` makes sure this branch ends even if the call above returns
            // normally.
            throw null;
        }
        // The refresh button is disabled and relabelled while loading; the BackgroundLoader thread
        // receives this activity.
        textView.setEnabled(false);
        TextView textView2 = refreshButton;
        if (textView2 != null) {
            textView2.setText("Actualisation…");
            new Thread(new BackgroundLoader(this, (byte) 0)).start();
        } else {
            StopStorage.throwUninitialized("actualiser");
            throw null;
        }
    }

    /**
     * Builds a top-bar icon button: filled gives the solid rounded background with the icon tinted
     * by the first colour, otherwise an outlined background is used.
     */
    public final ImageButton createIconButton(int iconRes, boolean filled, String description, ValueProvider action) {
        int bg = filled ? -16437717 : -4263324;
        ImageButton btn = UiHelper.makeIconButton(this, iconRes, bg, description, 20, action);
        btn.setBackground(filled ? UiHelper.makeRoundedBackgroundDefault(this, -4263324, 14, 0, 12) : UiHelper.makeRoundedBackgroundDefault(this, 0, 14, 1505686116, 8));
        return btn;
    }

    /**
     * Clears the body and rebuilds it from data, which may be null, for example when nothing is
     * cached yet. Any exception, including the checked JSONException, is rethrown unchecked
     * through sneakyThrow.
     */
    public final void render(org.json.JSONObject data) {
        try {
            int index;

            android.widget.LinearLayout linearLayout = bodyLayout;
            if (linearLayout == null) {
                StopStorage.throwUninitialized("corps");
                throw null;
            }
            linearLayout.removeAllViews();
            List stops = StopStorage.loadStops(this);
            View view = addButton;
            if (view == null) {
                StopStorage.throwUninitialized("ajouter");
                throw null;
            }
            // The add button in the top bar is hidden only while no stop is saved.
            view.setVisibility(stops.isEmpty() ? View.GONE : View.VISIBLE);
            // With no stops, the status line and footer are hidden and an empty-state column is
            // drawn instead. It holds an illustration, a message and a large add button that uses
            // MainClickListener variant 1.
            if (stops.isEmpty()) {
                View view2 = statusView;
                if (view2 == null) {
                    StopStorage.throwUninitialized("status");
                    throw null;
                }
                view2.setVisibility(View.GONE);
                View view3 = footerLayout;
                if (view3 == null) {
                    StopStorage.throwUninitialized("pied");
                    throw null;
                }
                view3.setVisibility(View.GONE);
                android.widget.LinearLayout linearLayout2 = bodyLayout;
                if (linearLayout2 == null) {
                    StopStorage.throwUninitialized("corps");
                    throw null;
                }
                LinearLayout emptyState = UiHelper.makeDividedColumn(this, 20);
                emptyState.setGravity(Gravity.CENTER_HORIZONTAL);
                emptyState.setPadding(UiHelper.dpToPx(this, 32), 0, UiHelper.dpToPx(this, 32), UiHelper.dpToPx(this, 40));
                emptyState.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                // Weighted empty views above and below the content (weight 1 each) split the spare
                // height, which centres the block vertically.
                emptyState.addView(new View(emptyState.getContext()), new LinearLayout.LayoutParams(0, 0, 1.0f));
                ImageView imageView = new ImageView(emptyState.getContext());
                imageView.setImageResource(R.drawable.ill_gare);
                imageView.setContentDescription("Petite gare entourée d'arbres, avec un panneau d'affichage indiquant aucune info");
                emptyState.addView(imageView, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 280), UiHelper.dpToPx(this, 200)));
                android.widget.LinearLayout messageColumn = UiHelper.makeDividedColumn(this, 8);
                TextView emptyTitle = UiHelper.makeTextView(this, "Aucun lieu pour l'instant", 22.0f, -1, UiHelper.boldTypeface);
                emptyTitle.setGravity(Gravity.CENTER);
                messageColumn.addView(emptyTitle);
                TextView textView = UiHelper.makeDefaultTextView(this, "Ajoutez une gare ou un arrêt pour retrouver ici ses prochains passages.", 15.0f, -939524097);
                textView.setGravity(Gravity.CENTER);
                textView.setLineSpacing(0.0f, 1.2f);
                messageColumn.addView(textView);
                emptyState.addView(messageColumn);
                TextView addPlaceButton = UiHelper.makeTextView(this, "Ajouter un lieu", 16.0f, -16437717, UiHelper.mediumTypeface);
                addPlaceButton.setGravity(Gravity.CENTER);
                addPlaceButton.setPadding(UiHelper.dpToPx(this, 28), 0, UiHelper.dpToPx(this, 28), 0);
                addPlaceButton.setBackground(UiHelper.makeRoundedBackgroundDefault(this, -4263324, 18, 0, 12));
                addPlaceButton.setCompoundDrawablesRelative(UiHelper.loadTintedIcon(this, R.drawable.ic_plus, 20, -16437717), null, null, null);
                addPlaceButton.setCompoundDrawablePadding(UiHelper.dpToPx(this, 10));
                addPlaceButton.setOnClickListener(new MainClickListener(this, (byte) 1));
                emptyState.addView(addPlaceButton, new LinearLayout.LayoutParams(-2, UiHelper.dpToPx(this, 56)));
                emptyState.addView(new View(emptyState.getContext()), new LinearLayout.LayoutParams(0, 0, 1.0f));
                linearLayout2.addView(emptyState);
                return;
            }
            // An empty "maj" and a null data object both end up as "", so the status line falls
            // back to "not yet updated".
            String str = data != null ? data.optString("maj") : null;
            if (str == null) {
                str = "";
            }
            View view4 = statusView;
            if (view4 == null) {
                StopStorage.throwUninitialized("status");
                throw null;
            }
            view4.setVisibility(View.VISIBLE);
            View view5 = footerLayout;
            if (view5 == null) {
                StopStorage.throwUninitialized("pied");
                throw null;
            }
            view5.setVisibility(View.VISIBLE);
            TextView textView2 = statusView;
            if (textView2 == null) {
                StopStorage.throwUninitialized("status");
                throw null;
            }
            // The network-error text takes priority. Otherwise an empty string reads "not yet
            // updated" and any other value is shown as the update time.
            textView2.setText(networkError ? "Actualisation impossible (réseau ?)" : str.length() == 0 ? "Pas encore actualisé" : "Actualisé à ".concat(str));
            // The "s" array is matched to stops by position, so entry i describes stop i; a
            // shorter or missing array leaves the later stops with no data.
            org.json.JSONArray arrayOpt = data != null ? data.optJSONArray("s") : null;
            android.widget.LinearLayout cardList = UiHelper.makeDividedColumn(this, 16);
            cardList.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 32));
            int i = 0;
            for (Object stopsBox : stops) {
                index = i + 1;
                // The counter is checked for overflow before it is used as a JSON index and as the
                // position given to the edit listener.
                if (i < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                Stop stop = (Stop) stopsBox;
                org.json.JSONObject dataObj = arrayOpt != null ? arrayOpt.optJSONObject(i) : null;
                org.json.JSONArray g = dataObj != null ? dataObj.optJSONArray("g") : null;
                // One timestamp per stop is used both for filtering and for every time label on
                // that card, so they stay consistent.
                long currentTime = System.currentTimeMillis();
                java.util.ArrayList upcoming = null;
                // upcoming stays null when the stop has no data or no "g" array, which render
                // treats differently from an empty list.
                if (dataObj != null && g != null) {
                    IntRange loop = ArrayUtils.until(0, g.length());
                    java.util.ArrayList temp = new java.util.ArrayList();
                    IntProgressionIterator listIterator = (IntProgressionIterator) loop.iterator();
                    while (listIterator.hasNext) {
                        org.json.JSONObject oriJson = g.getJSONObject(listIterator.nextInt());
                        org.json.JSONArray t = oriJson.getJSONArray("t");
                        // Keep departures from one minute ago onwards; groups left empty are dropped
                        org.json.JSONArray filteredTimes = new org.json.JSONArray();
                        int k = 0;
                        for (int tLen = t.length(); k < tLen; k++) {
                            // A time is kept if it is at most 60 s in the past. With now =
                            // 1,000,000 ms the cutoff is 940,000, so 950,000 stays and 930,000 is
                            // dropped.
                            if (t.getLong(k) >= currentTime - 60000L) {
                                filteredTimes.put(t.getLong(k));
                            }
                        }
                        org.json.JSONObject tempOriJson = null;
                        if (filteredTimes.length() != 0) {
                            // The group is copied by re-parsing its text before "t" is replaced,
                            // so the source data object keeps its full time list.
                            tempOriJson = new org.json.JSONObject(oriJson.toString()).put("t", filteredTimes);
                        }
                        // Groups with no remaining times are left out, so every group in upcoming
                        // has at least one time; later code reads index 0 without checking.
                        if (tempOriJson != null) {
                            temp.add(tempOriJson);
                        }
                    }
                    upcoming = temp;
                }
                String label = stop.label;
                String id = stop.ref;
                // A blank label falls back to the id that UiHelper.extractStopId pulls from the
                // stop reference, or to the raw reference when it finds none.
                if (StringUtils.isBlank(label)) {
                    String idVal = UiHelper.extractStopId(id);
                    if (idVal == null) {
                        idVal = id;
                    }
                    label = idVal;
                }
                String subtitle;
                // Without group data the subtitle is the stop's town. With data, an empty list
                // means no departures scheduled, and otherwise the subtitle counts lines and
                // destinations.
                if (upcoming == null) {
                    subtitle = stop.town;
                } else if (upcoming.isEmpty()) {
                    subtitle = "Aucun passage prévu";
                } else {
                    java.util.ArrayList lineNames = new java.util.ArrayList(CollectionUtils.collectionSizeOrDefault(upcoming));
                    int upcomingSize = upcoming.size();
                    for (int n = 0; n < upcomingSize; n++) {
                        lineNames.add(((org.json.JSONObject) upcoming.get(n)).optString("l"));
                    }
                    // Lines are counted without duplicates, but destinations are counted per
                    // group. For example, groups with lines "A", "A" and "B" give "2 lignes · 3
                    // destinations".
                    int lineCount = CollectionsKt.toSet(lineNames).size();
                    int destinationCount = upcoming.size();
                    subtitle = lineCount + " ligne" + (lineCount > 1 ? "s" : "")
                            + " · " + destinationCount
                            + " destination" + (destinationCount > 1 ? "s" : "");
                }
                android.widget.LinearLayout item = UiHelper.makeDividedColumn(this, 0);
                item.setPadding(UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 12));
                item.setBackground(UiHelper.makeRoundedBackgroundDefault(this, -16040650, 22, 0, 12));
                android.widget.LinearLayout row = UiHelper.makeCenteredRow(this);
                row.setPadding(0, 0, 0, UiHelper.dpToPx(this, 8));
                android.widget.LinearLayout txt = UiHelper.makeDividedColumn(this, 2);
                txt.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                txt.addView(UiHelper.makeTextView(this, label, 19.0f, -1, UiHelper.boldTypeface));
                // The town can be empty, so the subtitle view is only added when there is text.
                if (subtitle.length() > 0) {
                    txt.addView(UiHelper.makeDefaultTextView(this, subtitle, 13.0f, -1275068417));
                }
                row.addView(txt);
                TextView editButton = UiHelper.makeTextView(this, "Modifier", 14.0f, -4263324, UiHelper.boldTypeface);
                editButton.setGravity(Gravity.CENTER_VERTICAL);
                editButton.setMinHeight(UiHelper.dpToPx(this, 44));
                editButton.setPadding(UiHelper.dpToPx(this, 8), 0, UiHelper.dpToPx(this, 4), 0);
                // The edit link gets the card's position i, which matches the index into the
                // stored stop list.
                editButton.setOnClickListener(new OpenStopClickListener(this, editButton, i));
                row.addView(editButton);
                item.addView(row);
                // Card body: no data shows a loading message, an "e" field shows an error, and
                // otherwise one row per group is drawn. When the list is empty and there is no
                // error, only the header row appears.
                if (dataObj == null) {
                    TextView loadingView = UiHelper.makeDefaultTextView(this, "Chargement…", 14.0f, -939524097);
                    loadingView.setPadding(0, UiHelper.dpToPx(this, 4), 0, UiHelper.dpToPx(this, 4));
                    item.addView(loadingView);
                } else if (dataObj.has("e")) {
                    String errText = dataObj.optString("e");
                    TextView errView = UiHelper.makeDefaultTextView(this,
                            errText.startsWith("token refusé") ?
                                    "Clé API refusée par PRIM : changez-la dans les réglages." :
                                    "Passages indisponibles (" + errText + ")",
                            14.0f, -939524097);
                    errView.setPadding(0, UiHelper.dpToPx(this, 4), 0, UiHelper.dpToPx(this, 4));
                    item.addView(errView);
                } else if (upcoming != null && !upcoming.isEmpty()) {
                    java.util.Iterator iter = upcoming.iterator();
                    while (iter.hasNext()) {
                        org.json.JSONObject group = (org.json.JSONObject) iter.next();
                        // Each group row is preceded by a 1 dp full-width divider line.
                        View divider = new View(this);
                        divider.setBackgroundColor(532607588);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 1)));
                        item.addView(divider);
                        android.widget.LinearLayout line = UiHelper.makeCenteredRow(this);
                        line.setPadding(0, UiHelper.dpToPx(this, 12), 0, UiHelper.dpToPx(this, 4));
                        String lineName = group.optString("l");
                        // The line chip is built from TransitApi.loadLineInfo for the group's "l"
                        // value.
                        line.addView(UiHelper.makeLineChip(this, TransitApi.loadLineInfo(line.getContext(), lineName)));
                        String platform = group.optString("v");
                        android.widget.LinearLayout destinationColumn = UiHelper.makeDividedColumn(this, 2);
                        destinationColumn.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                        // "v" is an optional platform. When it is present, the small caption above
                        // the "d" destination also names the track.
                        destinationColumn.addView(UiHelper.makeDefaultTextView(this, platform.length() == 0 ? "Vers" : "Vers · voie ".concat(platform), 12.0f, -1493172225));
                        TextView destinationView = UiHelper.makeTextView(this, group.optString("d"), 15.0f, -1, UiHelper.boldTypeface);
                        destinationColumn.addView(destinationView);
                        line.addView(destinationColumn);
                        org.json.JSONArray times = group.getJSONArray("t");
                        android.widget.LinearLayout texts = UiHelper.makeDividedColumn(this, 2);
                        // The time column lines up on the trailing edge.
                        texts.setGravity(Gravity.END);
                        texts.setPadding(UiHelper.dpToPx(this, 8), 0, 0, 0);
                        // Index 0 always exists because empty groups were filtered out. The first
                        // departure uses the long format, such as "5 min" or "< 1 min".
                        long first = times.getLong(0);
                        String timesText = formatElapsed(first, currentTime, true);
                        TextView inTimeView = UiHelper.makeTextView(this, timesText, 22.0f, -4263324, UiHelper.boldTypeface);
                        inTimeView.setGravity(Gravity.END);
                        texts.addView(inTimeView);
                        // Later departures follow as "puis" and a " · "-joined list built by
                        // LineTimesFunction over indices 1 and up.
                        if (times.length() > 1) {
                            IntRange restRange = ArrayUtils.until(1, times.length());
                            TextView nextTimes = UiHelper.makeDefaultTextView(this,
                                    "puis " + CollectionsKt.joinToString(restRange, " · ", null, null, new LineTimesFunction(this, times, currentTime), 30),
                                    13.0f, -1191182337);
                            nextTimes.setGravity(Gravity.END);
                            texts.addView(nextTimes);
                        }
                        line.addView(texts);
                        item.addView(line);
                    }
                }
                cardList.addView(item);
                i = index;
            }
            android.widget.LinearLayout linearLayout3 = bodyLayout;
            if (linearLayout3 == null) {
                StopStorage.throwUninitialized("corps");
                throw null;
            }
            // The cards column is wrapped in a ScrollView that fills the body, so long lists
            // scroll between the top bar and footer.
            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            scrollView.addView(cardList);
            linearLayout3.addView(scrollView);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns a departure time into a label relative to currentTime; thisMinute selects the long
     * form with units over a bare number.
     */
    public final String formatElapsed(long arrival, long currentTime, boolean thisMinute) {
        // Integer division truncates toward zero. A gap of 150,000 ms gives 2, and a gap of
        // -59,999 ms, still kept by the filter, gives 0.
        long minutes = (arrival - currentTime) / 60000L;
        // From 60 whole minutes on, the clock time is shown, for example "14:35", instead of a
        // countdown.
        if (minutes >= 60) {
            return timeFormat.format(new java.util.Date(arrival));
        }
        // Zero and negative values fall here, giving "< 1 min" in long form and "0" in short form.
        if (minutes < 1) {
            return thisMinute ? "< 1 min" : "0";
        }
        return thisMinute ? (minutes + " min") : String.valueOf(minutes);
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing token is treated like a blank one.
        android.content.SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        String token = prefs.getString("token", "");
        if (StringUtils.isBlank(token == null ? "" : token)) {
            // Without a token the token screen opens and this activity finishes before any view is
            // built, so bodyLayout stays null and onResume skips rendering.
            startActivity(new android.content.Intent(this, TokenActivity.class));
            finish();
            return;
        }
        UiHelper.setSystemBars(this, -16437717);
        statusView = UiHelper.makeDefaultTextView(this, "", 13.0f, -1275068417);
        // addButton must exist before the top bar is assembled, because it is added to it below.
        addButton = createIconButton(R.drawable.ic_plus, true, "Ajouter un lieu", new UiAction(this, (byte) 1));
        android.widget.LinearLayout topBar = UiHelper.makeCenteredRow(this);
        topBar.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 24), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 8));
        LinearLayout titleColumn = UiHelper.makeDividedColumn(this, 2);
        titleColumn.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView appTitle = UiHelper.makeTextView(this, "Mes lieux", 28.0f, -1, UiHelper.boldTypeface);
        appTitle.setLetterSpacing(-0.01f);
        titleColumn.addView(appTitle);
        View view = statusView;
        if (view == null) {
            StopStorage.throwUninitialized("status");
            throw null;
        }
        titleColumn.addView(view);
        topBar.addView(titleColumn);
        topBar.addView(createIconButton(R.drawable.ic_settings, false, "Réglages", new DeferredAction(this, topBar, (byte) 0)));
        View addBtn = addButton;
        if (addBtn == null) {
            StopStorage.throwUninitialized("ajouter");
            throw null;
        }
        // The cast requires makeIconButton to give the button LinearLayout.LayoutParams; the
        // margin spaces it from the settings button.
        LinearLayout.LayoutParams addButtonParams = (LinearLayout.LayoutParams) addBtn.getLayoutParams();
        addButtonParams.leftMargin = UiHelper.dpToPx(this, 10);
        topBar.addView(addBtn);
        android.widget.LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the body take all height left between the top bar and the
        // footer.
        body.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // bodyLayout is assigned here, and onResume uses it being non-null as the sign that the
        // screen was built.
        bodyLayout = body;
        android.widget.LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(-16437717);
        root.addView(topBar);
        android.widget.LinearLayout linearLayout = bodyLayout;
        if (linearLayout == null) {
            StopStorage.throwUninitialized("corps");
            throw null;
        }
        root.addView(linearLayout);
        android.widget.LinearLayout linearLayout2 = UiHelper.makeDividedColumn(this, 8);
        linearLayout2.setPadding(UiHelper.dpToPx(this, 20), 0, UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 16));
        footerLayout = linearLayout2;
        View separator = new View(linearLayout2.getContext());
        separator.setBackgroundColor(650048100);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 1));
        // Negative side margins cancel the footer's 20 dp padding, so the separator spans the full
        // width.
        lp.leftMargin = -UiHelper.dpToPx(this, 20);
        lp.rightMargin = -UiHelper.dpToPx(this, 20);
        lp.bottomMargin = UiHelper.dpToPx(this, 4);
        linearLayout2.addView(separator, lp);
        TextView refreshBtn = UiHelper.makeTextView(this, "Actualiser les passages", 15.0f, -4263324, UiHelper.boldTypeface);
        refreshBtn.setGravity(Gravity.CENTER);
        refreshBtn.setBackground(UiHelper.makeRoundedBackgroundDefault(this, 0, 16, -1933643164, 8));
        refreshBtn.setCompoundDrawablesRelative(UiHelper.loadTintedIcon(this, R.drawable.ic_refresh, 18, -4263324), null, null, null);
        refreshBtn.setCompoundDrawablePadding(UiHelper.dpToPx(this, 8));
        refreshBtn.setPadding(UiHelper.dpToPx(this, 16), 0, UiHelper.dpToPx(this, 16), 0);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, UiHelper.dpToPx(this, 48));
        lp2.gravity = 1;
        refreshBtn.setLayoutParams(lp2);
        // The refresh button uses MainClickListener variant 0, while the empty-state button uses
        // variant 1.
        refreshBtn.setOnClickListener(new MainClickListener(this, (byte) 0));
        // refresh later disables and relabels this view, so it must be stored before any refresh
        // can run.
        refreshButton = refreshBtn;
        linearLayout2.addView(refreshBtn);
        TextView refreshExplanation = UiHelper.makeDefaultTextView(this, "Pour économiser batterie et données, les horaires ne se mettent pas à jour tout seuls. Ils sont chargés à l'ouverture de l'app : touchez « Actualiser » quand vous en avez besoin.", 12.0f, -1275068417);
        refreshExplanation.setGravity(Gravity.CENTER);
        refreshExplanation.setLineSpacing(0.0f, 1.15f);
        linearLayout2.addView(refreshExplanation);
        root.addView(linearLayout2);
        setContentView(root);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cached data is drawn first so the screen fills at once. A non-forced refresh follows
        // only when StopCache reports the cache as not fresh.
        if (bodyLayout != null) {
            org.json.JSONObject cached = StopCache.readCache(this);
            render(cached);
            if (!StopCache.isCacheFresh(this)) {
                refresh(false);
            }
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
