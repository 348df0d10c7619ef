/*
 * Holds the app's name constants and a small console logger. message, warning, error and disaster
 * each print one line through show, then call operationMode without using its result. Each line is
 * stamped with the date, the lowercase project name, a level word and the caller label.
 */
package base;

import java.util.Date;

import util.GregorianDate;

public class Project {
    public static final String Name = "PitStop";
    public static final String name = "pitstop";
    public static final String NAME = "PITSTOP";

    /**
     * Hard-coded to false.
     */
    public static boolean debug() {
        return false;
    }
    public static void message(Work request, String current, String text) {
        Project.show(current, Project.MESSAGE, text);
        Project.operationMode();
    }

    /**
     * Creates a Work for the session and releases it after printing; the Work is not otherwise
     * used.
     */
    public static void message(Session session, String current, String text) {
        final Work request = new Work(session, current);
        Project.show(current, Project.MESSAGE, text);
        Project.operationMode();
        request.release();
    }
    static public void warning(Work request, String current, String text) {
        Project.show(current, Project.WARNING, text);
        operationMode();
    }
    static public void error(Work request, String current, String text) {
        Project.show(current, Project.FAILING, text);
        operationMode();
    }
    static public void disaster(Work request, String current, String text) {
        Project.show(current, Project.DISASTER, text);
        operationMode();
    }
    /**
     * For example, level WARNING, current Foo and text bar print the date text followed by pitstop
     * WARNING Foo bar. An empty current is left out, and a null current throws
     * NullPointerException.
     */
    public static void show(String current, int level, String text) {
        StringBuilder buffer = new StringBuilder();
        GregorianDate date = new GregorianDate(new Date());
        buffer.append(date.toString(1));
        buffer.append(" ");
        buffer.append(Project.name);
        buffer.append(" ");
        {
            String stlevel = levelString(level);
            if (stlevel.length()>0) {
                buffer.append(stlevel);
                buffer.append(" ");
            }
        }
        if (current.length()>0) {
            buffer.append(current);
            buffer.append(" ");
        }
        buffer.append(text);
        System.out.println(buffer.toString());
    }
    /**
     * Numbers outside 1 to 4 give UNKNOWN, so the level word is never empty and the length check
     * in show always passes.
     */
    private static String levelString(int level) {
        String s;
        switch(level) {
            case Project.FAILING:
                s = "ERROR";
                break;
            case Project.WARNING:
                s = "WARNING";
                break;
            case Project.DISASTER:
                s = "DISASTER";
                break;
            case Project.MESSAGE:
                s = "MESSAGE";
                break;
            default:
                s = "UNKNOWN";
                break;
        }
        return s;
    }

    static public final int DISASTER = 1;
    static public final int FAILING = 2;
    static public final int WARNING = 3;
    static public final int MESSAGE = 4;

    /**
     * Starts true. setOperationMode changes it, but no method here branches on it.
     */
    private static boolean operation = true;
    public static boolean operationMode() {
        return operation;
    }
    public static void setOperationMode(boolean value) {
        operation = value;
    }
}
