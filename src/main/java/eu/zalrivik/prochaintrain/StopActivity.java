/*
 * Shows one transit stop, either a saved one picked by its list position or one passed in from a
 * search, and lets the user choose which of its lines to follow and, per followed line, a
 * direction. onCreate resolves the stop, builds a header, search field, filter chip row,
 * scrollable line list and a bottom follow button, then starts a background thread with the
 * activity. refreshLists redraws the chips and line cards from the shared state in lines,
 * followed, selectedFilter and searchText, and ends by updating the follow button. Every view
 * field is checked before use, and an unset one is passed to StopStorage.throwUninitialized with a
 * short name.
 */
package eu.zalrivik.prochaintrain;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrayUtils;
import unnamed.CollectionUtils;
import unnamed.CollectionsKt;
import unnamed.DeferredAction;
import unnamed.EmptyList;
import unnamed.FavoriteToggleListener;
import unnamed.FilterDialogTask;
import unnamed.Pair;
import unnamed.BackgroundLoader;
import unnamed.StopActionClickListener;
import unnamed.LineInfo;
import unnamed.Stop;
import unnamed.StopSearchCallback;
import unnamed.StopStorage;
import unnamed.StringUtils;
import unnamed.TransitApi;
import unnamed.UiHelper;
import unnamed.ValueProvider;
import unnamed.VersionKey;

public final class StopActivity extends Activity {
    /**
     * Maps each line mode key to its display label; insertion order is kept, and refreshLists
     * falls back to the raw key when a mode has no entry.
     */
    public static final LinkedHashMap LINE_TYPE_LABELS;
    /**
     * Position of the stop in the StopStorage.loadStops list, or -1 when the screen was opened
     * from search extras; it picks the back label and whether the remove button is shown.
     */
    public int index = -1;
    /**
     * Stop identifier taken from the saved stop's ref or from the "zdc" extra; it stays null only
     * if onCreate finished early.
     */
    public String stopCode;
    public String stopName = "";
    public String city = "";
    public TextView title;
    public TextView followButton;
    public LinearLayout chipContainer;
    public LinearLayout listContainer;
    /**
     * Followed lines keyed by LineInfo.id; a present key with a null VersionKey means the line is
     * followed in all directions.
     */
    public final LinkedHashMap followed = new LinkedHashMap();
    /**
     * Lines served by the stop; while it is empty, refreshLists does nothing and the loading
     * message stays visible.
     */
    public List lines = EmptyList.INSTANCE;
    /**
     * Either "tous", "choix" or a mode key; it decides which chip is highlighted and which lines
     * the list keeps.
     */
    public String selectedFilter = "tous";
    /**
     * Compared against the accent-stripped "code name" of each line; an empty value keeps every
     * line.
     */
    public String searchText = "";
    /**
     * True only when a saved stop had an empty lines map; a stop opened from extras leaves it
     * false.
     */
    public boolean noLinesFollowed;
    public final HashMap lineCache = new HashMap();

    static {
        Pair[] labels = {new Pair("metro", "Métro"), new Pair("rer", "RER"), new Pair("train", "Train"),
                new Pair("tram", "Tram"), new Pair("bus", "Bus"), new Pair("autre", "Autres")};
        // Sized for the six pairs below so the map does not grow while being filled.
        LinkedHashMap map = new LinkedHashMap(ArrayUtils.initialCapacity(6));
        for (int i = 0; i < 6; i++) {
            Pair pair = labels[i];
            map.put(pair.first, pair.second);
        }
        LINE_TYPE_LABELS = map;
    }

    // Refills the adapter with the line names matching the query, ignoring accents.
    public static void filterSuggestions(ArrayAdapter adapter, List items, String query) {
        // The query is trimmed and accent-stripped once, so each name only needs stripping before
        // the contains test.
        String normalized = UiHelper.stripDiacritics(StringUtils.trim(query).toString());
        adapter.clear();
        ArrayList names = new ArrayList(CollectionUtils.collectionSizeOrDefault(items));
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            // Only the first element of each Pair is used, cast to String, so every item must
            // carry its name there.
            names.add((String) ((Pair) iterator.next()).first);
        }
        ArrayList matches = new ArrayList();
        int size = names.size();
        int i = 0;
        while (i < size) {
            Object item = names.get(i);
            i++;
            String name = (String) item;
            // An empty normalized query keeps every name; otherwise a name is kept when its
            // stripped form contains the query, and the original order is preserved.
            if (normalized.length() == 0 || StringUtils.contains(UiHelper.stripDiacritics(name), normalized)) {
                matches.add(item);
            }
        }
        adapter.addAll(matches);
    }

    /**
     * Builds a centered 15sp note with 24dp top padding; it is used for both the loading and the
     * no-match messages in the line list.
     */
    public final TextView createEmptyMessage(String text) {
        TextView message = UiHelper.makeDefaultTextView(this, text, 15.0f, -939524097);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, UiHelper.dpToPx(this, 24), 0, 0);
        return message;
    }

    /**
     * Enables the button only when at least one line is followed, and switches its text, text
     * colour and rounded background between the two states.
     */
    public final void updateFollowButton() {
        int size = this.followed.size();
        TextView textView = this.followButton;
        if (textView == null) {
            StopStorage.throwUninitialized("suivre");
            throw null;
        }
        textView.setEnabled(size > 0);
        // For example, 0 gives "Choisissez au moins une ligne", 1 gives "Suivre 1 ligne" and 3
        // gives "Suivre 3 lignes".
        String str = size != 0 ? size != 1 ? "Suivre " + size + " lignes" : "Suivre 1 ligne" : "Choisissez au moins une ligne";
        TextView textView2 = this.followButton;
        if (textView2 == null) {
            StopStorage.throwUninitialized("suivre");
            throw null;
        }
        textView2.setText(str);
        TextView textView3 = this.followButton;
        if (textView3 == null) {
            StopStorage.throwUninitialized("suivre");
            throw null;
        }
        textView3.setTextColor(size > 0 ? -16437717 : -5782344);
        TextView textView4 = this.followButton;
        if (textView4 != null) {
            textView4.setBackground(UiHelper.makeRoundedBackgroundDefault(this, size > 0 ? -4263324 : -14792125, 18, 0, 12));
        } else {
            StopStorage.throwUninitialized("suivre");
            throw null;
        }
    }

    /**
     * Builds a 44dp-high, wrap-width choice label that stays on a single line and is cut with an
     * ellipsis at the end; z marks the selected state and valueProvider is passed straight to
     * UiHelper.makeChoiceLabel.
     */
    public final TextView createDirectionChip(String text, boolean selected, ValueProvider valueProvider) {
        TextView chip = UiHelper.makeChoiceLabel(this, text, selected, valueProvider);
        chip.setTextSize(14.0f);
        chip.setTypeface(UiHelper.mediumTypeface);
        chip.setSingleLine();
        chip.setEllipsize(TextUtils.TruncateAt.END);
        // A selected chip gets a filled background with a matching border, while an unselected one
        // gets a transparent fill with a separate border colour.
        chip.setBackground(UiHelper.makeRoundedBackgroundDefault(this, selected ? -4263324 : 0, 99, !selected ? 1308622847 : -4263324, 8));
        chip.setLayoutParams(new LinearLayout.LayoutParams(-2, UiHelper.dpToPx(this, 44)));
        return chip;
    }

    /**
     * Rebuilds both the chip row and the line list from scratch on each call, so it can be called
     * again after any change to the filter, search text or followed map.
     */
    public final void refreshLists() {
        String label;
        String directionText;
        // Returns while lines are still empty, which leaves whatever the containers show, such as
        // the loading message set in onCreate.
        if (this.lines.isEmpty()) {
            return;
        }
        LinearLayout linearLayout = this.chipContainer;
        if (linearLayout == null) {
            StopStorage.throwUninitialized("puces");
            throw null;
        }
        linearLayout.removeAllViews();
        // Keeps only the mode keys that at least one line uses, in TransitApi.modeKeys order;
        // lines with a mode outside that list are counted only under "tous".
        Iterable<String> iterable = TransitApi.modeKeys;
        ArrayList<String> presentModes = new ArrayList<>();
        for (String mode : iterable) {
            List list = this.lines;
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    if (StopStorage.objectsEqual(((LineInfo) it.next()).code, mode)) {
                        presentModes.add(mode);
                        break;
                    }
                }
            }
        }
        List list2 = this.lines;
        int i = 0;
        if (!list2.isEmpty()) {
            Iterator it2 = list2.iterator();
            int i2 = 0;
            while (it2.hasNext()) {
                // Counts the lines whose id is followed; the check on a negative running count
                // throws if the int count ever wraps around.
                if (this.followed.containsKey(((LineInfo) it2.next()).id) && (i2 = i2 + 1) < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
            i = i2;
        }
        // The chip sequence is "tous" with the total, then one chip per present mode with its
        // count, then "choix" with the followed count. For example, two bus lines and one rer line
        // with one of them followed give Tous 3, the two mode chips with 2 and 1 in modeKeys
        // order, then Mes choix 1.
        List singletonList = StopStorage.listOf(new Pair("tous", Integer.valueOf(this.lines.size())));
        ArrayList modeCounts = new ArrayList(CollectionUtils.collectionSizeOrDefault(presentModes));
        for (String mode : presentModes) {
            List list3 = this.lines;
            int i3 = 0;
            if (!list3.isEmpty()) {
                Iterator it3 = list3.iterator();
                int i4 = 0;
                while (it3.hasNext()) {
                    if (StopStorage.objectsEqual(((LineInfo) it3.next()).code, mode) && (i4 = i4 + 1) < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
                i3 = i4;
            }
            modeCounts.add(new Pair(mode, Integer.valueOf(i3)));
        }
        Iterable plus = CollectionsKt.plus(CollectionsKt.plus(singletonList, modeCounts), StopStorage.listOf(new Pair("choix", Integer.valueOf(i))));
        Iterator it4 = plus.iterator();
        while (true) {
            if (!it4.hasNext()) {
                break;
            }
            Pair pair = (Pair) it4.next();
            String key = (String) pair.first;
            int intValue = ((Number) pair.second).intValue();
            if (StopStorage.objectsEqual(key, "tous")) {
                label = "Tous";
            } else if (StopStorage.objectsEqual(key, "choix")) {
                label = "Mes choix";
            } else {
                // A mode key missing from LINE_TYPE_LABELS is shown as the raw key.
                label = (String) LINE_TYPE_LABELS.get(key);
                if (label == null) {
                    label = key;
                }
            }
            SpannableString spannableString = new SpannableString(label + "  " + intValue);
            // The colour span starts after the label, so it covers the two spaces and the count;
            // for "Bus  2" only "  2" is recoloured, and it uses a different colour when this chip
            // is the selected filter.
            spannableString.setSpan(new ForegroundColorSpan(StopStorage.objectsEqual(this.selectedFilter, key) ? -1291506133 : -1275068417), label.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            LinearLayout linearLayout2 = this.chipContainer;
            if (linearLayout2 == null) {
                StopStorage.throwUninitialized("puces");
                throw null;
            }
            // The chip is created with empty text and then given the spanned text; its click
            // action is a DeferredAction built from this activity and the chip's key.
            TextView chip = UiHelper.makeChoiceLabel(this, "", StopStorage.objectsEqual(this.selectedFilter, key), new DeferredAction(this, key, (byte) 1));
            chip.setText(spannableString);
            linearLayout2.addView(chip);
        }
        LinearLayout linearLayout3 = this.listContainer;
        if (linearLayout3 == null) {
            StopStorage.throwUninitialized("liste");
            throw null;
        }
        linearLayout3.removeAllViews();
        Iterable iterable2 = this.lines;
        ArrayList shownLines = new ArrayList();
        for (Object obj : iterable2) {
            LineInfo line = (LineInfo) obj;
            // A line passes when the filter is "tous", or is "choix" and the line is followed, or
            // equals the line's mode, and also when the search text is empty or is contained in
            // the stripped "code name" string.
            if ((StopStorage.objectsEqual(this.selectedFilter, "tous") || (StopStorage.objectsEqual(this.selectedFilter, "choix") && this.followed.containsKey(line.id)) || StopStorage.objectsEqual(line.code, this.selectedFilter)) && (this.searchText.length() == 0 || StringUtils.contains(UiHelper.stripDiacritics(line.text + ' ' + line.label), this.searchText))) {
                shownLines.add(obj);
            }
        }
        // With no matching lines, only the message is added, because the card loop below has
        // nothing to iterate.
        if (shownLines.isEmpty()) {
            LinearLayout linearLayout4 = this.listContainer;
            if (linearLayout4 == null) {
                StopStorage.throwUninitialized("liste");
                throw null;
            }
            linearLayout4.addView(createEmptyMessage("Aucune ligne ne correspond à ce filtre."));
        }
        Iterator it5 = shownLines.iterator();
        while (it5.hasNext()) {
            LineInfo shownLine = (LineInfo) it5.next();
            LinearLayout linearLayout5 = this.listContainer;
            if (linearLayout5 == null) {
                StopStorage.throwUninitialized("liste");
                throw null;
            }
            String lineId = shownLine.id;
            String lineLabel = shownLine.label;
            boolean isFollowed = this.followed.containsKey(lineId);
            // For a followed line, a null value here means all directions; for an unfollowed line
            // it is also null but is never read.
            VersionKey versionKey = (VersionKey) this.followed.get(shownLine.id);
            LinearLayout card = UiHelper.makeDividedColumn(this, 0);
            // The card border takes a highlight colour only for followed lines; otherwise it
            // matches the fill colour.
            card.setBackground(UiHelper.makeRoundedBackgroundDefault(this, -16040650, 18, isFollowed ? -6035915 : -16040650, 8));
            LinearLayout header = UiHelper.makeCenteredRow(this);
            header.setPadding(UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 14), UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 14));
            header.addView(UiHelper.makeLineChip(this, shownLine));
            LinearLayout texts = UiHelper.makeDividedColumn(this, 2);
            texts.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            texts.addView(UiHelper.makeTextView(this, lineLabel, 15.0f, -1, UiHelper.boldTypeface));
            if (isFollowed) {
                // The subtitle appears only for followed lines, showing "Vers " plus the chosen
                // direction's name, or "Toutes directions" when none is set.
                if (versionKey != null) {
                    directionText = "Vers " + versionKey.name;
                } else {
                    directionText = "Toutes directions";
                }
                texts.addView(UiHelper.makeDefaultTextView(this, directionText, 13.0f, -1191182337));
            }
            header.addView(texts);
            ImageView imageView = new ImageView(header.getContext());
            if (isFollowed) {
                // The check icon is drawn only for followed lines, but the bordered 26dp box is
                // always added so rows stay aligned.
                imageView.setImageDrawable(UiHelper.loadTintedIcon(this, R.drawable.ic_check, 16, -16437717));
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 3));
            imageView.setBackground(UiHelper.makeRoundedBackground(this, isFollowed ? -4263324 : 0, 8, -6035915, 2.0f));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 26), UiHelper.dpToPx(this, 26));
            layoutParams.leftMargin = UiHelper.dpToPx(this, 12);
            imageView.setLayoutParams(layoutParams);
            header.addView(imageView);
            // The accessibility text adds whether the line is followed, since the check box alone
            // carries that state only visually.
            header.setContentDescription(lineLabel.concat(isFollowed ? ", suivie" : ", non suivie"));
            // The listener gets the followed state captured at build time together with the line
            // and this activity.
            header.setOnClickListener(new FavoriteToggleListener(isFollowed, this, shownLine));
            card.addView(header);
            if (isFollowed) {
                View view = new View(card.getContext());
                view.setBackgroundColor(650048100);
                card.addView(view, new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 1)));
            }
            // Followed lines get a 1dp divider and a direction section below the header row.
            if (isFollowed) {
                LinearLayout directionSection = UiHelper.makeDividedColumn(this, 8);
                directionSection.setPadding(UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 16));
                TextView directionTitle = UiHelper.makeTextView(this, "Direction", 12.0f, -2492003, UiHelper.boldTypeface);
                directionTitle.setLetterSpacing(0.08f);
                directionTitle.setAllCaps(true);
                directionSection.addView(directionTitle);
                // The two chips are exclusive in their shown state: "Toutes directions" is
                // selected when no VersionKey is stored, and the second chip is selected and named
                // after the stored direction otherwise. Each gets a FilterDialogTask with flag 0
                // or 1.
                directionSection.addView(createDirectionChip("Toutes directions", versionKey == null, new FilterDialogTask(this, shownLine, (byte) 0)));
                directionSection.addView(createDirectionChip(versionKey != null ? "Vers " + versionKey.name : "Vers une gare précise…", versionKey != null, new FilterDialogTask(this, shownLine, (byte) 1)));
                card.addView(directionSection);
            }
            linearLayout5.addView(card);
        }
        // Runs after the list so the button text matches the current followed map.
        updateFollowButton();
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        String stringExtra;
        Stop stop;
        super.onCreate(bundle);
        // A missing "index" extra gives -1, which routes to the search-extras branch below.
        this.index = getIntent().getIntExtra("index", -1);
        List loadStops = StopStorage.loadStops(this);
        int index = this.index;
        // An out-of-range index yields no stop instead of throwing, so a stale index also falls
        // back to the extras.
        stop = (Stop) (index >= 0 && index < loadStops.size() ? loadStops.get(index) : null);
        if (stop != null) {
            Map map = stop.lines;
            String extractStopId = UiHelper.extractStopId(stop.ref);
            // Without a stop id the screen cannot load anything, so the activity finishes before
            // any view is built.
            if (extractStopId == null) {
                finish();
                return;
            }
            this.stopCode = extractStopId;
            this.stopName = stop.label;
            stringExtra = stop.town;
            // Copies the saved followed lines, with their direction choices, so edits here work on
            // this map and not on the stored Stop.
            this.followed.putAll(map);
            this.noLinesFollowed = map.isEmpty();
        } else {
            // The index is reset to -1 so a bad index behaves exactly like a search launch; "zdc"
            // is required, while "nom" and "commune" default to empty strings.
            this.index = -1;
            String stringExtra2 = getIntent().getStringExtra("zdc");
            if (stringExtra2 == null) {
                finish();
                return;
            }
            this.stopCode = stringExtra2;
            String stringExtra3 = getIntent().getStringExtra("nom");
            this.stopName = stringExtra3 == null ? "" : stringExtra3;
            stringExtra = getIntent().getStringExtra("commune");
            if (stringExtra == null) {
                stringExtra = "";
            }
        }
        this.city = stringExtra;
        UiHelper.setSystemBars(this, -16437717);
        String str = this.stopName;
        // A blank stop name falls back to the stop code for the header title.
        if (StringUtils.isBlank(str)) {
            str = this.stopCode;
            if (str == null) {
                StopStorage.throwUninitialized("zdc");
                throw null;
            }
        }
        // The back label reads "Retour à la recherche" when the stop is not saved and "Retour"
        // otherwise.
        ViewGroup makeHeaderBar = UiHelper.makeHeader(this, str, this.city, this.index < 0 ? "Retour à la recherche" : "Retour");
        // Reads the title view by position inside the header returned by makeHeader, so it
        // depends on that layout's child order.
        TextView textView = (TextView) ((LinearLayout) makeHeaderBar.getChildAt(1)).getChildAt(1);
        this.title = textView;
        // Only the layout from the returned pair is added to the screen; input is handled through
        // StopSearchCallback bound to this activity.
        LinearLayout linearLayout = (LinearLayout) UiHelper.makeSearchField(this, "Ligne (ex. H, 269, RER B)", false, new StopSearchCallback(this)).first;
        this.chipContainer = UiHelper.makeCenteredRow(this);
        this.listContainer = UiHelper.makeDividedColumn(this, 10);
        TextView makeTextView = UiHelper.makeTextView(this, "", 16.0f, -16437717, UiHelper.mediumTypeface);
        makeTextView.setGravity(Gravity.CENTER);
        makeTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 56)));
        makeTextView.setOnClickListener(new StopActionClickListener(this, (byte) 0));
        this.followButton = makeTextView;
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setBackgroundColor(-16437717);
        LinearLayout makeDividedColumn = UiHelper.makeDividedColumn(this, 14);
        makeDividedColumn.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20), 0);
        makeDividedColumn.addView(makeHeaderBar);
        makeDividedColumn.addView(linearLayout);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(makeDividedColumn.getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayout3 = this.chipContainer;
        if (linearLayout3 != null) {
            horizontalScrollView.addView(linearLayout3);
            makeDividedColumn.addView(horizontalScrollView);
            linearLayout2.addView(makeDividedColumn);
            ScrollView scrollView = new ScrollView(linearLayout2.getContext());
            // A zero height with weight 1 makes the scroll area fill the space left between the
            // top section and the footer, which keeps the follow button at the bottom.
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
            LinearLayout makeDividedColumn2 = UiHelper.makeDividedColumn(this, 10);
            makeDividedColumn2.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 24));
            LinearLayout linearLayout4 = this.listContainer;
            if (linearLayout4 != null) {
                makeDividedColumn2.addView(linearLayout4);
                // The "Retirer ce lieu" action is offered only for a saved stop, that is, when
                // index is not negative.
                if (0 <= this.index) {
                    TextView makeTextView2 = UiHelper.makeTextView(this, "Retirer ce lieu", 14.0f, -148876, UiHelper.boldTypeface);
                    makeTextView2.setGravity(Gravity.CENTER);
                    makeTextView2.setMinHeight(UiHelper.dpToPx(this, 48));
                    makeTextView2.setOnClickListener(new StopActionClickListener(this, (byte) 1));
                    makeDividedColumn2.addView(makeTextView2);
                }
                scrollView.addView(makeDividedColumn2);
                linearLayout2.addView(scrollView);
                LinearLayout makeDividedColumn3 = UiHelper.makeDividedColumn(this, 0);
                makeDividedColumn3.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 14), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 20));
                View view = new View(makeDividedColumn3.getContext());
                view.setBackgroundColor(650048100);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 1));
                // The negative side margins cancel the footer's 20dp padding so the divider spans
                // the full width.
                layoutParams.leftMargin = -UiHelper.dpToPx(this, 20);
                layoutParams.rightMargin = -UiHelper.dpToPx(this, 20);
                layoutParams.bottomMargin = UiHelper.dpToPx(this, 14);
                makeDividedColumn3.addView(view, layoutParams);
                TextView textView2 = this.followButton;
                if (textView2 != null) {
                    makeDividedColumn3.addView(textView2);
                    linearLayout2.addView(makeDividedColumn3);
                    setContentView(linearLayout2);
                    LinearLayout linearLayout5 = this.listContainer;
                    if (linearLayout5 != null) {
                        // The list is cleared and shows a loading note, and the follow button
                        // reflects any followed lines copied from a saved stop, before any data
                        // arrives.
                        linearLayout5.removeAllViews();
                        LinearLayout linearLayout6 = this.listContainer;
                        if (linearLayout6 != null) {
                            linearLayout6.addView(createEmptyMessage("Chargement des lignes…"));
                            updateFollowButton();
                            // The loader thread starts last, after every view field is set and the
                            // content view is in place.
                            new Thread(new BackgroundLoader(this, (byte) 1)).start();
                            return;
                        }
                        StopStorage.throwUninitialized("liste");
                        throw null;
                    }
                    StopStorage.throwUninitialized("liste");
                    throw null;
                }
                StopStorage.throwUninitialized("suivre");
                throw null;
            }
            StopStorage.throwUninitialized("liste");
            throw null;
        }
        StopStorage.throwUninitialized("puces");
        throw null;
    }
}
