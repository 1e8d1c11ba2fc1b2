package in.ubee.android;

public final class R {
   public static final class attr {
      public static final int ubAdType = 2130771968;
      public static final int ubAutoRefreshInterval = 2130771979;
      public static final int ubBackgroundButton = 2130771977;
      public static final int ubBalloonLayout = 2130771987;
      public static final int ubButtonTextStyle = 2130771974;
      public static final int ubCloseButton = 2130771988;
      public static final int ubCloseButtonGravity = 2130771969;
      public static final int ubCloseButtonPadding = 2130771970;
      public static final int ubDescriptionTextStyle = 2130771972;
      public static final int ubExpirationTextStyle = 2130771976;
      public static final int ubHallColor = 2130771986;
      public static final int ubHighlightColor = 2130771983;
      public static final int ubHighlightTextStyle = 2130771973;
      public static final int ubLoadOnAttach = 2130771978;
      public static final int ubOfferTextStyle = 2130771975;
      public static final int ubRouteColor = 2130771985;
      public static final int ubStoreColor = 2130771982;
      public static final int ubTextColor = 2130771984;
      public static final int ubTimeout = 2130771980;
      public static final int ubTitleTextStyle = 2130771971;
      public static final int ubTypeface = 2130771981;
   }

   public static final class color {
      public static final int ub_black_translucid = 2131165184;
      public static final int ub_gray_ballon = 2131165185;
      public static final int ub_gray_background = 2131165188;
      public static final int ub_gray_dark = 2131165187;
      public static final int ub_gray_foreground = 2131165189;
      public static final int ub_green_highlight = 2131165186;
      public static final int ub_native_button = 2131165225;
      public static final int ub_native_button_focused = 2131165191;
      public static final int ub_native_button_normal = 2131165190;
      public static final int ub_native_button_pressed = 2131165192;
   }

   public static final class dimen {
      public static final int ub_button_height = 2131230720;
      public static final int ub_icon_big = 2131230725;
      public static final int ub_icon_small = 2131230724;
      public static final int ub_margin = 2131230721;
      public static final int ub_margin_large = 2131230722;
      public static final int ub_margin_small = 2131230723;
   }

   public static final class drawable {
      public static final int ub_background_ad = 2130837737;
      public static final int ub_background_button = 2130837738;
      public static final int ub_balloon = 2130837739;
      public static final int ub_button_close_box = 2130837740;
      public static final int ub_button_close_box_normal = 2130837741;
      public static final int ub_button_close_box_pressed = 2130837742;
      public static final int ub_button_close_normal = 2130837743;
      public static final int ub_button_close_route = 2130837744;
      public static final int ub_button_close_route_pressed = 2130837745;
      public static final int ub_button_native_focused = 2130837746;
      public static final int ub_button_native_normal = 2130837747;
      public static final int ub_button_native_pressed = 2130837748;
      public static final int ub_button_reached_goal = 2130837749;
      public static final int ub_button_reached_goal_normal = 2130837750;
      public static final int ub_button_reached_goal_pressed = 2130837751;
      public static final int ub_button_route = 2130837752;
      public static final int ub_button_route_normal = 2130837753;
      public static final int ub_button_route_pressed = 2130837754;
      public static final int ub_discount_percentage = 2130837755;
      public static final int ub_interstitial_ad_close_button = 2130837756;
      public static final int ub_interstitial_ad_close_button_normal = 2130837757;
      public static final int ub_interstitial_ad_close_button_pressed = 2130837758;
      public static final int ub_native_ad_large_icon_placeholder = 2130837759;
      public static final int ub_native_ad_large_placeholder = 2130837760;
      public static final int ub_native_ad_small_icon_placeholder = 2130837761;
      public static final int ub_navigation_arrow_icon = 2130837762;
      public static final int ub_navigation_icon = 2130837763;
      public static final int ub_smart_banner_texture = 2130837764;
      public static final int ub_smart_banner_texture_tile = 2130837765;
   }

   public static final class id {
      public static final int default_interval = 2131296278;
      public static final int default_timeout = 2131296282;
      public static final int disabled = 2131296279;
      public static final int display_banner_full_iab = 2131296264;
      public static final int display_banner_large = 2131296265;
      public static final int display_banner_small = 2131296266;
      public static final int display_banner_small_landscape = 2131296267;
      public static final int display_banner_tablet = 2131296268;
      public static final int display_fullscreen = 2131296269;
      public static final int display_fullscreen_landscape = 2131296270;
      public static final int display_fullscreen_tablet = 2131296271;
      public static final int display_fullscreen_tablet_landscape = 2131296272;
      public static final int display_smart_banner = 2131296273;
      public static final int display_tile = 2131296274;
      public static final int max_interval = 2131296280;
      public static final int min_interval = 2131296281;
      public static final int min_timeout = 2131296283;
      public static final int native_large = 2131296275;
      public static final int native_offer = 2131296276;
      public static final int native_small = 2131296277;
      public static final int ub_button = 2131296259;
      public static final int ub_description = 2131296257;
      public static final int ub_expiration = 2131296263;
      public static final int ub_highlight = 2131296258;
      public static final int ub_icon = 2131296261;
      public static final int ub_image = 2131296260;
      public static final int ub_offer = 2131296262;
      public static final int ub_title = 2131296256;
   }

   public static final class layout {
      public static final int ub_balloon = 2130903072;
      public static final int ub_close_route = 2130903073;
      public static final int ub_native_large = 2130903074;
      public static final int ub_native_offer = 2130903075;
      public static final int ub_native_small = 2130903076;
   }

   public static final class string {
      public static final int ub_description = 2131361796;
      public static final int ub_error_different_floors = 2131361799;
      public static final int ub_error_graph_not_found = 2131361800;
      public static final int ub_expiration = 2131361794;
      public static final int ub_goal_reached = 2131361801;
      public static final int ub_highlight = 2131361793;
      public static final int ub_icon = 2131361798;
      public static final int ub_offer = 2131361795;
      public static final int ub_text_button = 2131361797;
      public static final int ub_title = 2131361792;
   }

   public static final class style {
      public static final int AppTheme = 2131427328;
      public static final int Theme_UBAdActivity = 2131427329;
      public static final int UBNativeAd = 2131427330;
      public static final int UBNativeAd_ButtonText = 2131427334;
      public static final int UBNativeAd_Description = 2131427333;
      public static final int UBNativeAd_Expiration = 2131427335;
      public static final int UBNativeAd_Highlight = 2131427332;
      public static final int UBNativeAd_Offer = 2131427336;
      public static final int UBNativeAd_Title = 2131427331;
   }

   public static final class styleable {
      public static final int[] IndoorMapView = new int[]{2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
      public static final int IndoorMapView_ubBalloonLayout = 5;
      public static final int IndoorMapView_ubCloseButton = 6;
      public static final int IndoorMapView_ubHallColor = 4;
      public static final int IndoorMapView_ubHighlightColor = 1;
      public static final int IndoorMapView_ubRouteColor = 3;
      public static final int IndoorMapView_ubStoreColor = 0;
      public static final int IndoorMapView_ubTextColor = 2;
      public static final int[] ubAdContentView = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
      public static final int ubAdContentView_ubAdType = 0;
      public static final int ubAdContentView_ubBackgroundButton = 9;
      public static final int ubAdContentView_ubButtonTextStyle = 6;
      public static final int ubAdContentView_ubCloseButtonGravity = 1;
      public static final int ubAdContentView_ubCloseButtonPadding = 2;
      public static final int ubAdContentView_ubDescriptionTextStyle = 4;
      public static final int ubAdContentView_ubExpirationTextStyle = 8;
      public static final int ubAdContentView_ubHighlightTextStyle = 5;
      public static final int ubAdContentView_ubOfferTextStyle = 7;
      public static final int ubAdContentView_ubTitleTextStyle = 3;
      public static final int[] ubAdView = new int[]{2130771978, 2130771979, 2130771980};
      public static final int ubAdView_ubAutoRefreshInterval = 1;
      public static final int ubAdView_ubLoadOnAttach = 0;
      public static final int ubAdView_ubTimeout = 2;
      public static final int[] ubTypefacedTextView = new int[]{2130771981};
      public static final int ubTypefacedTextView_ubTypeface = 0;
   }
}
