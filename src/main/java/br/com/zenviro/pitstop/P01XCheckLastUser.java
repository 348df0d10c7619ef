/*
 * Chooses the startup route on a background thread from the saved "token" preference. With no
 * token, a missing "push" preference marks a first run: a random 20-character value is stored
 * under "push" and the tutorial opens. Otherwise the login screen opens. With a token, RefreshUser
 * is sent with this object as callback. callback routes by response code, clearing the token and
 * going to login on codes of 500 or more, or when no user record results.
 */
package br.com.zenviro.pitstop;

import base.Preferences;
import base.Project;
import base.Session;
import base.Work;

import record.UserRecord;

import request.user.CacheImageUser;
import request.user.RefreshUser;

import rule.base.CallbackRule;

import util.BooleanResult;
import util.Dicto;
import util.StringTool;

public class P01XCheckLastUser implements CallbackRule, Runnable {
    private static final String currentClass = P01XCheckLastUser.class.getSimpleName();

    private Session session;

    private P01XCheckLastUser( Session session ){
        this.session = session;
    }

    public static void execute( Session session ){
        P01XCheckLastUser rule = new P01XCheckLastUser( session );
        // run does preference access and a network request, so it is started on a new thread and
        // execute returns at once.
        new Thread( rule ).start();
    }

    public void run(){
        Project.message( session, currentClass, " #####----->>>>> run" );
        MapsActivity main = ( MapsActivity ) session.getActivity();
        String token = Preferences.get( main, "token" );

        if ( token == null || token.isEmpty() ) {
            String push = Preferences.get( main, "push" );

            if ( push == null ){
                // Storing "push" here means the next start without a token goes to login instead
                // of the tutorial.
                token = StringTool.randomAlphaUpDownNumber( 20 );
                Preferences.set( main, "push", token );
                P01BHowToFind.showOnUiThread( session );
            } else
                P02ALogin.showOnUiThread( session );
        } else {
            // Starts the connectivity check that the callback closes with internet_fail,
            // server_fail or server_success.
            P02XCheckInternet.start(session);
            UserRecord user = new UserRecord();
            user.token = token;
            Work task = new Work(session, currentClass);
            RefreshUser.execute(task, user, this);
            task.release();
        }
    }

    @Override
    public void callback(Work task, int code, String message, Dicto param) {
        Project.message( MapsActivity.session, currentClass, " #####----->>>>> callback code " + code + " message " + message );
        // Routes by code. For example, 0 gives an internet failure, 404 a server failure, 503 a
        // token reset and login, and only exactly 200 loads the user.
        if (code < 200)
            P02XCheckInternet.internet_fail();
        else if (code > 200 && code < 500)
            P02XCheckInternet.server_fail();
        else if (code >= 500) {
            P02XCheckInternet.server_success();
            MapsActivity main = (MapsActivity) session.getActivity();
            Preferences.set( main, "token", "" );
            P02ALogin.showOnUiThread( session );
        } else {
            P02XCheckInternet.server_success();
            UserRecord user = task.getSession().getUserRecord();
            if ( user == null ) {
                MapsActivity main = (MapsActivity) session.getActivity();
                Preferences.set( main, "token", "" );
                P02ALogin.showOnUiThread( session );
            } else {
                // The photo is cached only when the user has a non-empty photo value.
                if (user.foto != null && user.foto.length() > 0)
                    CacheImageUser.execute(task, user.foto, null);

                P02XVehicleList.execute(session);
                P02XCCList.execute(session);

                BooleanResult result = P02XRequestTasks.checkPendings( MapsActivity.session );
                // Blocks this callback until the pending check has a result. P02XCheckGeoPos
                // starts only when getStatus is false.
                result.waitfor_bottom();
                if ( !result.getStatus() )
                    P02XCheckGeoPos.execute( session );
            }
        }
    }
}
