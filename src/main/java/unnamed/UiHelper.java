/*
 * Static toolkit that builds the app's views in code, plus a few shared text and preference
 * helpers. Sizes are given in dp and turned into pixels with the display density. The larger
 * builders compose the smaller ones: makeSearchField and makeHeader assemble rows from
 * makeCenteredRow, makeIconButton, loadTintedIcon, makeDividedColumn and makeTextView. Every
 * rounded background comes from makeRoundedBackground. Callbacks arrive as ValueProvider or
 * Transformer objects and are wrapped in ClickAction, UiAction or ClearButtonWatcher. It also
 * resets the cached preferences, strips accents from text and pulls the numeric part out of a stop
 * area id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.zalrivik.prochaintrain.R;
import eu.zalrivik.prochaintrain.StopActivity;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Only static members are used; being abstract, the class is not instantiated directly.
 */
public abstract class UiHelper {
   public static final Typeface boldTypeface;
   public static final Typeface mediumTypeface;
   /**
    * Matches one or more Unicode combining marks; stripDiacritics removes them after NFD
    * decomposition.
    */
   public static final RegexPattern diacriticsPattern;

   static {
      // Created once when the class loads and shared by all views built here.
      boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
      mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
      diacriticsPattern = new RegexPattern("\\p{M}+");
   }

   /**
    * Fabrique un fond arrondi, avec un contour si strokeColor n'est pas 0
    */
   @NonNull
   public static final GradientDrawable makeRoundedBackground(@NonNull Context context, int color, int radiusDp, int strokeColor, float strokeWidthDp) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(color);
      // The radius goes through dpToPx, so it is truncated to whole pixels before becoming a
      // float.
      drawable.setCornerRadius((float) dpToPx(context, radiusDp));
      // A strokeColor of 0 is the switch for no outline; strokeWidthDp is then ignored.
      if (strokeColor != 0) {
         // The width is scaled by density and truncated, not rounded: 1.5 dp gives 3 px at density
         // 2.0, and 2 px (from 2.25) at density 1.5.
         drawable.setStroke((int) (strokeWidthDp * context.getResources().getDisplayMetrics().density), strokeColor);
      }
      return drawable;
   }

   /**
    * Fond arrondi avec un contour de 1,5 dp ; le bit 4 de flags retire le contour
    */
   @NonNull
   public static GradientDrawable makeRoundedBackgroundDefault(@NonNull Context context, int color, int radiusDp, int strokeColor, int flags) {
      // Only bit 4 is tested. Flags 8 keeps the outline, while 12 (8 | 4) drops it by passing 0 as
      // strokeColor.
      return makeRoundedBackground(context, color, radiusDp, (flags & 4) != 0 ? 0 : strokeColor, 1.5F);
   }

   /**
    * Colore les barres système ; icônes sombres sur fond clair
    */
   public static final void setSystemBars(@NonNull Activity activity, int navigationColor) {
      // The status bar colour is fixed; only the navigation bar colour comes from the caller.
      activity.getWindow().setStatusBarColor(-16437717);
      activity.getWindow().setNavigationBarColor(navigationColor);
      // The extra system UI flag is set only for this one navigation colour and only on API 26 or
      // later. setSystemUiVisibility replaces the decor view's earlier flags with this single
      // value.
      if (navigationColor == -721930 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         View decorView = activity.getWindow().getDecorView();
         decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }

   }

   /**
    * Fabrique un bouton icône teinté, avec une description pour l'accessibilité
    */
   @NonNull
   public static final ImageButton makeIconButton(@NonNull Context context, int resId, int tintColor, @NonNull String contentDescription, int iconSizeDp, @NonNull ValueProvider onClick) {
      ImageButton button = new ImageButton(context);
      button.setImageDrawable(loadTintedIcon(context, resId, iconSizeDp, tintColor));
      button.setBackground(null);
      button.setContentDescription(contentDescription);
      // The button is a fixed 44 dp square whatever iconSizeDp is, so small icons keep the same
      // touch area.
      button.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 44), dpToPx(context, 44)));
      // ClickAction kind 0 wraps onClick; makeChoiceLabel uses kind 1 of the same class.
      button.setOnClickListener(new ClickAction(onClick, (byte) 0));
      return button;
   }

   /**
    * Fabrique un champ de recherche avec son icône et son bouton effacer
    */
   @NonNull
   public static final Pair makeSearchField(@NonNull Context context, @NonNull String hint, boolean isLightTheme, @NonNull Transformer onChanged) {
      EditText editText = new EditText(context);
      editText.setBackground(null);
      // Only left padding is set; the EditText's top, bottom and right padding become zero.
      editText.setPadding(dpToPx(context, 8), 0, 0, 0);
      editText.setSingleLine(true);
      editText.setHint(hint);
      editText.setHintTextColor(-9728128);
      editText.setTextColor(isLightTheme ? -16437717 : -1);
      editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (isLightTheme ? 16 : 15));
      if (isLightTheme) {
         editText.setTypeface(mediumTypeface);
      }

      // Zero width with weight 1 lets the field take all the row width left by the search icon and
      // the clear button.
      editText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
      // The clear button acts on the EditText through UiAction kind 5, with a tint chosen by
      // theme.
      ImageButton clearBtn = makeIconButton(context, R.drawable.ic_close, isLightTheme ? -12624046 : -4263324, "Effacer", 18, new UiAction(editText, (byte) 5));
      // INVISIBLE rather than GONE keeps the button's 44 dp slot, so the field's width does not
      // change when the button's visibility does. ClearButtonWatcher is handed both the button and
      // onChanged.
      clearBtn.setVisibility(View.INVISIBLE);
      editText.addTextChangedListener(new ClearButtonWatcher(clearBtn, onChanged));

      LinearLayout row = makeCenteredRow(context);
      row.setPadding(dpToPx(context, 14), 0, dpToPx(context, 4), 0);
      // The light theme calls makeRoundedBackground directly with a 2 dp outline. The dark theme
      // uses the 1.5 dp default with flags 8, which keeps its outline.
      row.setBackground(isLightTheme ? makeRoundedBackground(context, -721930, 16, -6035915, 2.0F) : makeRoundedBackgroundDefault(context, -16040650, 14, 1304359524, 8));
      LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, dpToPx(context, isLightTheme ? 54 : 48));
      row.setLayoutParams(rowLp);

      // A plain View shows the search icon as its background; its layout size matches the icon's
      // dp size, so the drawable fills it exactly.
      View icon = new View(row.getContext());
      icon.setBackground(loadTintedIcon(context, R.drawable.ic_search, isLightTheme ? 20 : 18, isLightTheme ? -15773390 : -4263324));
      icon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, isLightTheme ? 20 : 18), dpToPx(context, isLightTheme ? 20 : 18)));
      row.addView(icon);
      row.addView(editText);
      row.addView(clearBtn);
      // The Pair gives the caller the row to insert and the EditText to read or focus.
      return new Pair(row, editText);
   }

   /**
    * Fabrique une colonne verticale, espacée par des séparateurs invisibles
    */
   @NonNull
   public static final LinearLayout makeDividedColumn(@NonNull Context context, int gapDp) {
      LinearLayout column = new LinearLayout(context);
      column.setOrientation(LinearLayout.VERTICAL);
      // A gap of zero or less installs no divider, so the children touch.
      if (gapDp > 0) {
         column.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
         GradientDrawable divider = new GradientDrawable();
         // The drawable only carries a height, and that height becomes the spacing between
         // children.
         divider.setSize(0, dpToPx(context, gapDp));
         column.setDividerDrawable(divider);
      }

      return column;
   }

   public static final int dpToPx(@NonNull Context context, int dp) {
      // The product is truncated toward zero: 44 dp at density 2.625 is 115.5, giving 115 px.
      return (int) ((float) dp * context.getResources().getDisplayMetrics().density);
   }

   /**
    * Fabrique l'en-tête : bouton retour, titre et sous-titre optionnel
    */
   @NonNull
   public static final LinearLayout makeHeader(@NonNull Activity activity, @NonNull String title, @Nullable String subtitle, @NonNull String backDescription) {
      LinearLayout row = makeCenteredRow(activity);
      View backButton = makeIconButton(activity, R.drawable.ic_back, -4263324, backDescription, 22, new UiAction(activity, (byte) 4));
      // The cast holds because makeIconButton always sets LinearLayout.LayoutParams.
      ViewGroup.LayoutParams backLp = backButton.getLayoutParams();
      ((LinearLayout.LayoutParams) backLp).rightMargin = dpToPx(activity, 8);
      row.addView(backButton);
      LinearLayout column = makeDividedColumn(activity, 2);
      // Width 0 with weight 1 makes the title column fill the space to the right of the back
      // button.
      column.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
      TextView titleView = makeTextView(activity, title, 22.0F, -1, boldTypeface);
      titleView.setMaxLines(2);
      column.addView(titleView);
      // Without a subtitle the column holds only the title, which may wrap to two lines.
      if (subtitle != null) {
         column.addView(makeDefaultTextView(activity, subtitle, 13.0F, -1275068417));
      }

      row.addView(column);
      return row;
   }

   /**
    * Rend un symbole vectoriel avec la taille en pixels voulue et optionnellement la teinte adéquate
    */
   @NonNull
   public static final Drawable loadTintedIcon(@NonNull Context context, int resId, int sizeDp, @Nullable Integer tintColor) {
      @NonNull Drawable drawable = context.getDrawable(resId);
      // mutate gives this drawable its own state, so tinting it does not alter other drawables
      // loaded from the same resource.
      drawable = drawable.mutate();
      // A null tint keeps the resource's own colours.
      if (tintColor != null) {
         drawable.setTint(tintColor);
      }

      // The bounds are a square of sizeDp converted to pixels.
      drawable.setBounds(0, 0, dpToPx(context, sizeDp), dpToPx(context, sizeDp));
      return drawable;
   }

   /**
    * Both keys go through one editor and a single apply, so they are written together,
    * asynchronously, to the "prefs" file.
    */
   public static final void resetCachePrefs(@NonNull Context context) {
      Pair[] values = new Pair[]{new Pair("cache", ""), new Pair("ts", "0")};
      SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();

      for (Pair value : values) {
         editor.putString((String) value.first, (String) value.second);
      }

      editor.apply();
   }

   @NonNull
   public static final TextView makeLineChip(@NonNull Context context, @NonNull LineInfo line) {
      // The chip's text and both colours come from the line.
      @NonNull TextView chip = makeTextView(context, line.text, 14.0F, line.textColor, boldTypeface);
      chip.setGravity(Gravity.CENTER);
      chip.setMinWidth(dpToPx(context, 52));
      chip.setPadding(dpToPx(context, 8), 0, dpToPx(context, 8), 0);
      chip.setSingleLine(true);
      // Flags 12 contain bit 4, so the chip has no outline; a strokeColor of 0 would drop it
      // anyway.
      chip.setBackground(makeRoundedBackgroundDefault(context, line.backgroundColor, 8, 0, 12));
      // The height is fixed at 30 dp and the width is at least 52 dp, with a 12 dp right margin
      // before the next chip.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, dpToPx(context, 30));
      lp.rightMargin = dpToPx(context, 12);
      chip.setLayoutParams(lp);
      return chip;
   }

   /**
    * Fabrique une étiquette cliquable, mise en évidence si elle est sélectionnée
    */
   @NonNull
   public static final TextView makeChoiceLabel(@NonNull StopActivity activity, @NonNull String text, boolean selected, @NonNull ValueProvider onClick) {
      TextView label = makeTextView(activity, text, 14.0F, selected ? -16437717 : -1, boldTypeface);
      label.setGravity(Gravity.CENTER);
      label.setPadding(dpToPx(activity, 14), 0, dpToPx(activity, 14), 0);
      // Selected labels get a filled background with a matching outline; unselected ones get a
      // fill of 0 and a different outline. Flags 8 leave bit 4 clear, so the outline is always
      // drawn.
      int color = selected ? -4263324 : 0;
      // 99 dp is more than half the 40 dp height, so the ends are fully rounded.
      int radius = 99;
      int strokeColor = !selected ? 1505686116 : -4263324;
      label.setBackground(makeRoundedBackgroundDefault(activity, color, radius, strokeColor, 8));
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, dpToPx(activity, 40));
      lp.rightMargin = dpToPx(activity, 8);
      label.setLayoutParams(lp);
      // Same ClickAction wrapper as makeIconButton, but with kind 1.
      label.setOnClickListener(new ClickAction(onClick, (byte) 1));
      return label;
   }

   /**
    * Fabrique une rangée horizontale qui centre verticalement les éléments
    */
   @NonNull
   public static final LinearLayout makeCenteredRow(@NonNull Context context) {
      LinearLayout row = new LinearLayout(context);
      row.setGravity(Gravity.CENTER_VERTICAL);
      return row;
   }

   /**
    * Retire les accents et met en minuscules
    */
   @NonNull
   public static final String stripDiacritics(@NonNull String text) {
      // NFD splits an accented letter into its base letter and a combining mark. "Évry" becomes E,
      // mark, "vry"; the pattern removes the mark, and lowercasing gives "evry".
      String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
      String stripped = diacriticsPattern.pattern.matcher(normalized).replaceAll("");
      // Locale.ROOT keeps the lowercasing independent of the device language.
      return stripped.toLowerCase(Locale.ROOT);
   }

   /**
    * Fabrique un TextView avec taille, couleur et police données
    */
   @NonNull
   public static final TextView makeTextView(@NonNull Context context, @NonNull CharSequence text, float textSizeSp, int textColor, @NonNull Typeface typeface) {
      TextView label = new TextView(context);
      label.setText(text);
      label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
      label.setTextColor(textColor);
      label.setTypeface(typeface);
      return label;
   }

   @NonNull
   public static TextView makeDefaultTextView(Context context, String text, float textSizeSp, int textColor) {
      // Same as makeTextView, using the platform default typeface.
      Typeface typeface = Typeface.DEFAULT;
      return makeTextView(context, text, textSizeSp, textColor, typeface);
   }

   /**
    * Extrait le numéro d'un identifiant de zone ; null s'il n'est pas fait de chiffres
    */
   @Nullable
   public static final String extractStopId(@NonNull String id) {
      String text = id;
      // The prefix is 17 characters long, matching the substring offset.
      if (text.startsWith("STIF:StopArea:SP:")) {
         text = text.substring(17);
      }

      // Only one trailing colon is removed.
      if (text.endsWith(":")) {
         text = text.substring(0, text.length() - 1);
      }

      // "STIF:StopArea:SP:43135:" gives "43135". The bare prefix leaves an empty string and gives
      // null, as does any non-digit character. Character.isDigit also accepts digits of other
      // scripts.
      if (text.length() > 0) {
         for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
               return null;
            }
         }
         return text;
      }

      return null;
   }
}
