/*
 * Frees the activity's cached files on a new background thread, keeping file work off the caller's
 * thread. execute logs the call, takes the activity from the session and starts the thread, whose
 * run calls FileToolAndroid.free.
 */
package br.com.zenviro.pitstop;

import android.FileToolAndroid;

import base.Project;
import base.Session;

public class P01XInvalidateCaches implements Runnable {
    private static final String currentClass = P01XInvalidateCaches.class.getSimpleName();

    private MapsActivity mainActivity;

    private P01XInvalidateCaches( MapsActivity mainActivity ){
        this.mainActivity = mainActivity;
    }

    public static void execute(Session session ){
        Project.message( session, currentClass, " #####----->>>>> execute" );
        P01XInvalidateCaches rule = new P01XInvalidateCaches( (MapsActivity) session.getActivity() );
        new Thread( rule ).start();
    }

    public void run(){
        FileToolAndroid.free( mainActivity );
    }
}
