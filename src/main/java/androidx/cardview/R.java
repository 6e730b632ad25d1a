package androidx.cardview;

public final class R {
  private R() {}

  /** Wrapper class for attributes used by androidx.cardview. */
  public static final class attr {
    private attr() {}

    public static final int cardBackgroundColor = 2130903113;
    public static final int cardCornerRadius = 2130903114;
    public static final int cardElevation = 2130903115;
    public static final int cardMaxElevation = 2130903116;
    public static final int cardPreventCornerOverlap = 2130903117;
    public static final int cardUseCompatPadding = 2130903118;
    // Not part of the CardView styleable array.
    public static final int cardViewStyle = 2130903119;
    public static final int contentPadding = 2130903159;
    public static final int contentPaddingBottom = 2130903160;
    public static final int contentPaddingLeft = 2130903161;
    public static final int contentPaddingRight = 2130903162;
    public static final int contentPaddingTop = 2130903163;
  }

  /** Wrapper class for color resources used by androidx.cardview. */
  public static final class color {
    private color() {}

    public static final int cardview_dark_background = 2131034155;
    public static final int cardview_light_background = 2131034156;
    public static final int cardview_shadow_end_color = 2131034157;
    public static final int cardview_shadow_start_color = 2131034158;
  }

  /** Wrapper class for dimen resources used by androidx.cardview. */
  public static final class dimen {
    private dimen() {}

    public static final int cardview_compat_inset_shadow = 2131099730;
    public static final int cardview_default_elevation = 2131099731;
    public static final int cardview_default_radius = 2131099732;
  }

  /** Wrapper class for styles used by androidx.cardview. */
  public static final class style {
    private style() {}

    public static final int Base_CardView = 2131689484;
    public static final int CardView = 2131689637;
    public static final int CardView_Dark = 2131689638;
    public static final int CardView_Light = 2131689639;
  }

  /** Wrapper class for styleable used by androidx.cardview. */
  public static final class styleable {
    private styleable() {}

    public static final int[] CardView =
        new int[] {
          android.R.attr.minWidth,
          android.R.attr.minHeight,
          attr.cardBackgroundColor,
          attr.cardCornerRadius,
          attr.cardElevation,
          attr.cardMaxElevation,
          attr.cardPreventCornerOverlap,
          attr.cardUseCompatPadding,
          attr.contentPadding,
          attr.contentPaddingBottom,
          attr.contentPaddingLeft,
          attr.contentPaddingRight,
          attr.contentPaddingTop,
        };

    public static final int CardView_android_minWidth = 0;
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;
  }
}
