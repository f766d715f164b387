package com.talririx.app;

public final class R {
  private R() {}

  public static final class color {
    public static int nav_tint = 2131034861;
    private color() {}
  }

  public static final class drawable {
    public static int ic_p2p = 2131165335;
    public static int ic_profile = 2131165336;
    public static int ic_wallet = 2131165338;
    private drawable() {}
  }

  public static final class id {
    public static int bottomNav = 2131230807;
    public static int progress = 2131231040;
    public static int swipe = 2131231109;
    public static int tab_p2p = 2131231111;
    public static int tab_profile = 2131231112;
    public static int tab_wallet = 2131231113;
    public static int webview = 2131231174;
    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;
    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav = 2131558400;
    private menu() {}
  }

  public static final class string {
    public static int app_name = 2131755036;
    public static int tab_p2p = 2131755175;
    public static int tab_profile = 2131755176;
    public static int tab_wallet = 2131755177;
    private string() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;
    private mipmap() {}
  }

  public static final class style {
    public static int Theme_Talririx = 2131821095;
    private style() {}
  }
}
