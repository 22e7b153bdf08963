package com.tormenix.pdfmaker;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int cBg = 2130903195;

    public static int cCard = 2130903196;

    public static int cHdrEnd = 2130903197;

    public static int cHint = 2130903198;

    public static int cMid = 2130903199;

    public static int cMuted = 2130903200;

    public static int cMutedDark = 2130903201;

    public static int cOnPrimary = 2130903202;

    public static int cOnSurface = 2130903203;

    public static int cPrimary = 2130903204;

    public static int cStroke = 2130903205;

    public static int cSurface = 2130903206;

    public static int cText = 2130903207;

    public static int cTint = 2130903208;
  }

  public static final class color {
    private color() {}

    public static int burg = 2131034151;

    public static int burg_card = 2131034152;

    public static int burg_deep = 2131034153;

    public static int burg_mid = 2131034154;

    public static int burg_stroke = 2131034155;

    public static int hint = 2131034223;

    public static int icon_bg = 2131034224;

    public static int ivory = 2131034225;

    public static int ivory_dim = 2131034226;

    public static int muted = 2131034878;

    public static int muted_dark = 2131034879;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_btn_burg = 2131165305;

    public static int bg_btn_burg2 = 2131165306;

    public static int bg_btn_ivory = 2131165307;

    public static int bg_editor = 2131165308;

    public static int bg_file_row = 2131165309;

    public static int bg_header = 2131165310;

    public static int bg_icon_box = 2131165311;

    public static int bg_nav = 2131165312;

    public static int bg_nav_active = 2131165313;

    public static int bg_tile_icon = 2131165314;

    public static int ic_add = 2131165349;

    public static int ic_back = 2131165351;

    public static int ic_banner_art = 2131165352;

    public static int ic_clock = 2131165360;

    public static int ic_close = 2131165362;

    public static int ic_folder = 2131165363;

    public static int ic_home = 2131165364;

    public static int ic_image = 2131165365;

    public static int ic_launcher_art = 2131165367;

    public static int ic_launcher_fg = 2131165368;

    public static int ic_mark = 2131165372;

    public static int ic_more = 2131165373;

    public static int ic_pdf = 2131165378;

    public static int ic_search = 2131165379;

    public static int ic_settings = 2131165381;

    public static int ic_star = 2131165382;

    public static int ic_star_fill = 2131165383;

    public static int ic_text = 2131165384;
  }

  public static final class id {
    private id() {}

    public static int btnBack = 2131230820;

    public static int btnBannerCta = 2131230821;

    public static int btnCreate = 2131230822;

    public static int btnFav = 2131230823;

    public static int btnPick = 2131230824;

    public static int btnRemove = 2131230825;

    public static int btnSettings = 2131230826;

    public static int btnShare = 2131230827;

    public static int btnZoomIn = 2131230828;

    public static int btnZoomOut = 2131230829;

    public static int cbScan = 2131230835;

    public static int etName = 2131230913;

    public static int etSearch = 2131230914;

    public static int etText = 2131230915;

    public static int hscroll = 2131230951;

    public static int ivPreview = 2131230991;

    public static int ivThumb = 2131230992;

    public static int navFav = 2131231066;

    public static int navFiles = 2131231067;

    public static int navMore = 2131231068;

    public static int rvFiles = 2131231136;

    public static int rvImages = 2131231137;

    public static int rvPages = 2131231138;

    public static int themeRow = 2131231230;

    public static int tileImages = 2131231231;

    public static int tileOcr = 2131231232;

    public static int tileOpen = 2131231233;

    public static int tileText = 2131231234;

    public static int tvEmpty = 2131231251;

    public static int tvInfo = 2131231252;

    public static int tvName = 2131231253;

    public static int tvOrder = 2131231254;

    public static int tvPage = 2131231255;

    public static int tvStatus = 2131231256;

    public static int tvTitle = 2131231257;

    public static int tvVersion = 2131231258;
  }

  public static final class layout {
    private layout() {}

    public static int activity_images_to_pdf = 2131427356;

    public static int activity_list = 2131427357;

    public static int activity_main = 2131427358;

    public static int activity_more = 2131427359;

    public static int activity_ocr = 2131427360;

    public static int activity_pdf_viewer = 2131427361;

    public static int activity_text_to_pdf = 2131427362;

    public static int dialog_name = 2131427379;

    public static int item_file = 2131427382;

    public static int item_image = 2131427383;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;
  }

  public static final class string {
    private string() {}

    public static int about_dev = 2131689499;

    public static int about_offline = 2131689500;

    public static int ads_personal = 2131689501;

    public static int ads_section = 2131689502;

    public static int app_name = 2131689504;

    public static int banner_cta = 2131689506;

    public static int banner_sub = 2131689507;

    public static int banner_title = 2131689508;

    public static int cancel = 2131689522;

    public static int consent_body = 2131689545;

    public static int consent_no = 2131689546;

    public static int consent_policy = 2131689547;

    public static int consent_title = 2131689548;

    public static int consent_yes = 2131689549;

    public static int create_pdf = 2131689550;

    public static int created = 2131689551;

    public static int delete = 2131689552;

    public static int file_name_hint = 2131689558;

    public static int home_sub = 2131689560;

    public static int home_title = 2131689561;

    public static int no_app_to_open = 2131689664;

    public static int no_files = 2131689665;

    public static int ocr_data_missing = 2131689666;

    public static int ocr_hint = 2131689667;

    public static int ocr_review = 2131689668;

    public static int ocr_working = 2131689669;

    public static int open = 2131689670;

    public static int pick_image = 2131689676;

    public static int pick_images = 2131689677;

    public static int privacy_ours = 2131689678;

    public static int recent = 2131689679;

    public static int reorder_hint = 2131689680;

    public static int save = 2131689681;

    public static int scan_enhance = 2131689682;

    public static int scan_result = 2131689683;

    public static int search_hint = 2131689684;

    public static int see_all = 2131689689;

    public static int share = 2131689690;

    public static int tab_fav = 2131689694;

    public static int tab_files = 2131689695;

    public static int tab_home = 2131689696;

    public static int tab_more = 2131689697;

    public static int theme_title = 2131689698;

    public static int tile_images = 2131689699;

    public static int tile_ocr = 2131689700;

    public static int tile_open = 2131689701;

    public static int tile_text = 2131689702;

    public static int viewer_error = 2131689703;

    public static int viewer_locked = 2131689704;

    public static int viewer_page_of = 2131689705;

    public static int viewer_share = 2131689706;

    public static int write_text_hint = 2131689707;
  }

  public static final class style {
    private style() {}

    public static int Theme_PdfMaker = 2131755633;

    public static int Theme_PdfMaker_Blue = 2131755634;

    public static int Theme_PdfMaker_Burgundy = 2131755635;

    public static int Theme_PdfMaker_Dark = 2131755636;

    public static int Theme_PdfMaker_Green = 2131755637;

    public static int Theme_PdfMaker_Light = 2131755638;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131886080;
  }
}
