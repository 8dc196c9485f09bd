/*
 * Collects the string keys used to look up localized text, plus a few icon characters and one int
 * id. As interface fields they are implicitly public, static and final, and any class implementing
 * the interface can use them unqualified. Most values are the constant's name without its first T_
 * prefix.
 */
package com.jalrorel.game.constants;

public interface TextConstants {

    public final static String T_T_BUY_LEVELS = "T_BUY_LEVELS";
    public final static String T_T_BUY_MODE = "T_BUY_MODE";
    public final static String T_T_UNLOCK_SRVMODE = "T_UNLOCK_SRVMODE";
    public final static String T_T_UNLOCK_STDMODE = "T_UNLOCK_STDMODE";
    public final static String T_T_UNLOCK_LEVELS = "T_UNLOCK_LEVELS";

    public final static String T_T_BUYFULLVERSION = "T_BUYFULLVERSION";
    public final static String T_T_STOREQUERRYDIALOG = "T_STOREQUERRYDIALOG";
        /**
         * Store item keys run from 01 to 07, zero-padded to two digits.
         */
        public final static String T_T_STOREITEM_01 = "T_STOREITEM_01";
        public final static String T_T_STOREITEM_02 = "T_STOREITEM_02";
        public final static String T_T_STOREITEM_03 = "T_STOREITEM_03";
        public final static String T_T_STOREITEM_04 = "T_STOREITEM_04";
        public final static String T_T_STOREITEM_05 = "T_STOREITEM_05";
        public final static String T_T_STOREITEM_06 = "T_STOREITEM_06";
        public final static String T_T_STOREITEM_07 = "T_STOREITEM_07";

    public final static String T_T_REPLAY = "T_REPLAY";
    public final static String T_T_REPLAYDIALOG = "T_REPLAYDIALOG";

    //titles
    public final static String T_T_CONTINUE = "T_CONTINUE";
    public final static String T_T_PROFILE = "T_PROFILE";
    public final static String T_T_NEWGAME = "T_NEWGAME";
    public final static String T_T_OPTIONS = "T_OPTIONS";
    public final static String T_T_LEADERBOARD = "T_LEADERBOARD";
    public final static String T_T_HELP = "T_HELP";
    public final static String T_T_EXIT = "T_EXIT";
    public final static String T_T_SOUND = "T_SOUND";
    public final static String T_T_VIBRA = "T_VIBRA";
    public final static String T_T_LANG = "T_LANG";
    public final static String T_T_CONTROLS = "T_CONTROLS";
    public final static String T_T_INFO = "T_INFO";
    public final static String T_T_DIFFICULTY = "T_DIFFICULTY";
    //modes
    public final static String T_T_BEGINNER = "T_BEGINNER";
    public final static String T_T_ADVANCED = "T_ADVANCED";
    public final static String T_T_EXPERT = "T_EXPERT";

    public final static String T_T_PROFILECREATE = "T_PROFILECREATE";
    public final static String T_T_NEWRECORD = "T_NEWRECORD";
    public final static String T_T_HINTS = "T_HINTS";
    public final static String T_T_STATS = "T_STATS";
    public final static String T_T_ON = "T_ON";
    public final static String T_T_OFF = "T_OFF";
    public final static String T_T_CONTROLSSLIDE_VAL = "T_CONTROLSSLIDE_VAL";
    public final static String T_T_BUY_LIFE = "T_BUY_LIFE";
    public final static String T_T_BUY_COINS = "T_BUY_COINS";
    public final static String T_T_BUY_COINS2 = "T_BUY_COINS2";
    public final static String T_T_LEVELUP = "T_LEVELUP";
    public final static String T_T_BONUS_SCORE = "T_BONUS_SCORE";
    public final static String T_T_LOADING = "T_LOADING";

    //messages
    public final static String T_T_USE_LIFE = "T_USE_LIFE";
    public final static String T_T_LOSTLIVE = "T_LOSTLIVE";
    public final static String T_T_LASTLIFE = "T_LASTLIFE";
    public final static String T_T_GAMEOVER = "T_GAMEOVER";
    public final static String T_T_STAGECOMPLETE = "T_STAGECOMPLETE";
    public final static String T_T_ABORTDIALOG = "T_ABORTDIALOG";
    public final static String T_T_PROFILEDELETEDIALOG = "T_PROFILEDELETEDIALOG";
    public final static String T_T_EXITDIALOG = "T_EXITDIALOG";
    public final static String T_T_SEND_SCORES = "T_SEND_SCORES";
    /**
     * Several declarations here list more than one key; each name still gets its own string.
     */
    public final static String T_T_TOPRECORD = "T_TOPRECORD", T_T_SCORES_GLOBAL = "T_SCORES_GLOBAL", T_T_SCORES_MONTH = "T_SCORES_MONTH",
            T_T_SCORES_POS = "T_SCORES_POS", T_T_SCORES_GET = "T_SCORES_GET";
    public final static String T_T_OVERALSCORES = "T_OVERALSCORES",
            T_T_STATSCORE = "T_STATSCORE",
            T_T_STATDROPPED = "T_STATDROPPED",
            T_T_STATCOMBO = "T_STATCOMBO",
            T_T_STATCOINS = "T_STATCOINS",
            T_T_STATGEMS = "T_STATGEMS",
            T_T_STATCHAIN = "T_STATCHAIN",
    T_T_STATSHOTS = "T_STATSHOTS",
    T_T_STATTIME = "T_STATTIME";
    /**
     * T_T_STATSINFO_1 to T_T_STATSINFO_6 are complete keys, unlike the prefixes ending in _N
     * below.
     */
    public final static String T_T_STATSINFO_1 = "T_STATSINFO_1",
            T_T_STATSINFO_2 = "T_STATSINFO_2",
            T_T_STATSINFO_3 = "T_STATSINFO_3",
            T_T_STATSINFO_4 = "T_STATSINFO_4",
            T_T_STATSINFO_5 = "T_STATSINFO_5",
            T_T_STATSINFO_6 = "T_STATSINFO_6";
    public final static String T_T_STAGE = "T_STAGE";

    /**
     * These values match the literal keys returned by HintManager.getTextForHint. Shooting has two
     * keys, slide and tap, chosen by gun mode, so there are twelve keys for eleven hint ids.
     */
    public final static String T_T_HINT_SHOOT_SLIDE = "T_HINT_SHOOT_SLIDE",
            T_T_HINT_SHOOT_TAP = "T_HINT_SHOOT_TAP",
            T_T_HINT_SHOOT_CHAINS = "T_HINT_SHOOT_CHAINS",
            T_T_HINT_FULL_SCORE_BAR = "T_HINT_FULL_SCORE_BAR",
            T_T_HINT_CHANGE_WEAPON_BIRD = "T_HINT_CHANGE_WEAPON_BIRD",
            T_T_HINT_KILL_5 = "T_HINT_KILL_5",
            T_T_HINT_DIAMONT = "T_HINT_DIAMONT",
            T_T_HINT_BONUS = "T_HINT_BONUS",
            T_T_HINT_MONETS = "T_HINT_MONETS",
            T_T_HINT_GUN_CHANGE = "T_HINT_GUN_CHANGE",
            T_T_HINT_BUBLES_END = "T_HINT_BUBLES_END",
            T_T_HINT_ZUMA_END = "T_HINT_ZUMA_END";

    //buttons
    public final static String T_T_ARCADEGAME = "T_ARCADEGAME";
    public final static String T_T_ADVENTUREGAME = "T_ADVENTUREGAME";
    public final static String T_T_ARCADESURVIVE = "T_ARCADESURVIVE";
    public final static String T_T_ACTIONGAME = "T_ACTIONGAME";
    public final static String T_T_ACTIONSURVIVE = "T_ACTIONSURVIVE";

    /**
     * Ends in an underscore and is not a complete key. Together with T_T_HELPCONTENT_N and
     * T_T_ACHIEVMENT_N, it forms a key only once something is appended.
     */
    public final static String T_T_HELPPAGE_N = "T_HELPPAGE_";
    public final static String T_T_HELPCONTENT_N = "T_HELPCONTENT_";

    /**
     * The only int here: a negative id, separate from the string keys.
     */
    public static final int IDS_PLAYER_NAME = -2;

    public final static String T_T_ACHIEVMENT_N = "T_ACHIEVMENT_";
    //SERVICE

    public final static String T_ICON_HELP = "}";
    /**
     * Like T_ICON_HELP above, each T_ICON_* value is a single character rather than a T_-style
     * key.
     */
    public final static String T_ICON_OK = "~";
    public final static String T_ICON_CANCEL = "#";
    public final static String T_ICON_NEXT = "►";
    public final static String T_ICON_PREV = "◄";
    public final static String T_ICON_UP = "▲";
    public final static String T_ICON_DOWN = "▼";
    public final static String T_ICON_BACK = "{";
    public final static String T_ICON_LIFE = "^";
    public static final String T_T_UGCAUTH = "T_T_UGCAUTH", T_T_UGCPHONE = "T_UGCPHONE",
            T_T_UGCOK = "T_UGCOK",
            T_T_UGCCANCEL = "T_UGCCANCEL",
            T_T_UGCFAILED = "T_UGCFAILED",
            T_T_UGCLOGIN = "T_UGCLOGIN",
            T_T_UGCEMAIL = "T_UGCEMAIL",
            T_T_UGCPASSWORD = "T_UGCPASSWORD";
    /**
     * T_T_UGC0 to T_T_UGC13 are numbered without zero padding, unlike the store item keys.
     */
    public static final String T_T_UGCREG = "T_UGCREG",
            T_T_UGCREGERR0 = "T_UGCREGERR0",
            T_T_UGCREGERR1 = "T_UGCREGERR1",
            T_T_UGCREGERR2 = "T_UGCREGERR2",
            T_T_UGCPASSWORDSUBMITTED = "T_UGCPASSWORDSUBMITTED",
            T_T_UGCERROR = "T_UGCERROR",
            T_T_WAITING = "T_WAITING",
            T_T_UGCLOCALNAME = "T_UGCLOCALNAME",
            T_T_UGCLOCALAUTH = "T_UGCLOCALAUTH",
            T_T_UGC0 = "T_UGC0",
            T_T_UGC1 = "T_UGC1",
            T_T_UGC2 = "T_UGC2",
            T_T_UGC3 = "T_UGC3",
            T_T_UGC4 = "T_UGC4",
            T_T_UGC5 = "T_UGC5",
            T_T_UGC6 = "T_UGC6",
            T_T_UGC7 = "T_UGC7",
            T_T_UGC8 = "T_UGC8",
            T_T_UGC9 = "T_UGC9",
            T_T_UGC10 = "T_UGC10",
            T_T_UGC11 = "T_UGC11",
            T_T_UGC12 = "T_UGC12",
            T_T_UGC13 = "T_UGC13";
}
