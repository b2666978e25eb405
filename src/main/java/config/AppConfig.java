package config;

/**
 * Process-wide state shared by screens, presenters and ad managers. Static fields, so that Java
 * and Kotlin callers read and assign them alike.
 */
public class AppConfig {
    /** Visible bottom tab: 0 home, 1 music, 2 red packets, 3 me. */
    public static int tabIndex = 0;
    /** Task list id reported with the next reward video's close ({@code list_id}); -1 for none. */
    public static int listId = -1;
    /** Ecpm record id from the last ad-income report, sent back with rewards. */
    public static String ecpmId = "";
    /** Percent chance that a preload prepares a reward video rather than a full-screen video. */
    public static int rewardVideoRate = 50;
    /** Percent chance that a reward video close is reported as a hit. */
    public static int rewardHitChance = 100;
    /** Percent chance that a risk-scene report is sent. */
    public static int riskConfig = 100;
    /**
     * Each default holds until some code assigns the field; nothing here resets it.
     */
    public static int riskPercentage = 0;

    /**
     * coldStart and firstLaunch are true again in every new process, because static fields start
     * over with the process.
     */
    public static boolean coldStart = true;
    public static boolean firstLaunch = true;
    public static boolean upgradeDialogShown = false;
    public static boolean expressAdReady = false;
    public static boolean needRefreshMusic = false;
    public static boolean nineClosed = false;
    public static boolean inVideoPage = false;
    public static boolean videoPageOpened = false;
    public static boolean isDramaDetailOpen = false;

    /**
     * Nothing here locks these fields, so a write on one thread is not guaranteed to be seen on
     * another.
     */
    public static int loginState = 0;
    public static int status = 0;
    public static int videoMode = 0;
    public static int delaySeconds = 0;
    public static int firstVideoTime = 0;

    public static int coinState = 0;
    public static int coinReward = 0;
    public static int diReward = 0;
    public static int pendingRedpacket = 0;
    public static int pendingYuanbao = 0;

    public static double drawCash = 0;
    public static double lastDrawCash = 0;
    public static double remainingCash = 0;
}
