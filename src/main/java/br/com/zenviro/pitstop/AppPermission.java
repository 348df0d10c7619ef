/*
 * Replays the app's startup chain: the loading screen first, then the P01X steps in the same order
 * that afterAllPermissions in MapsActivity uses. It either posts this to the UI thread of the
 * session's activity or runs it at once on the caller's thread.
 */
package br.com.zenviro.pitstop;

import base.Session;

import rule.base.CallbackPermission;

public class AppPermission implements CallbackPermission,Runnable {

    private static final String currentClass = AppPermission.class.getSimpleName();
    private Session session;

    private AppPermission(Session session) {
        this.session = session;
    }


    /**
     * The session's activity must be a MapsActivity, because the cast fails otherwise.
     */
    public static void showOnUiThread(Session session){
        AppPermission instance = new AppPermission(session);
        MapsActivity main = (MapsActivity)session.getActivity();
        main.runOnUiThread(instance);
    }

    public static void show(MapsActivity main) {
        AppPermission instance = new AppPermission(MapsActivity.session);
        instance.run();
    }

    @Override
    public void callback(boolean all_aut, boolean some_denied) {

    }

    @Override
    public void run() {

        P01ALoading.showOnUiThread(MapsActivity.session);

        P01XInvalidateCaches.execute(session);

        P01XPersistFilters.load(session);

        P01XStartLocation.execute(session);

        P01XListCharacteristics.execute(session);

        P01XCheckLastUser.execute(session);

    }

}
