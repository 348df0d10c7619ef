/*
 * Abstract base for screens kept on ViewStack: recall calls showOnUIThread with the stored view as
 * both receiver and argument, and pushProgress receives one of the progress codes 1 to 8 declared
 * here.
 */
package br.com.zenviro.pitstop;

import base.Session;

public abstract class ViewStackData {

    public static final int progress_undo = 1;

    public static final int progress_timeout = 2;

    public static final int progress_approved = 3;

    public static final int progress_refused = 4;

    public static final int progress_blocked = 5;

    public static final int progress_cancel = 6;

    public static final int progress_parked = 7;

    public static final int progress_departure = 8;

    public abstract void showOnUIThread( Session session, ViewStackData view);
    public abstract void pushProgress( int type);
}
