/*
 * Builds the left-edge side menu as a title-less Dialog over MapsActivity and routes each of its
 * entries to another screen. A caller creates an instance through showOnUiThread, which posts run
 * to the UI thread, or through show, which runs it at once; both first register the instance with
 * session.panel.begin. run then calls building, wires every view, calls activate and shows the
 * dialog. Each click, back press or outside-touch cancel acts only while session.panel reports
 * this menu active, and it calls inactivate before dismissing and navigating. The photo, rating,
 * name and email all come from session.getUserRecord().
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Preferences;
import base.Project;
import base.Session;
import base.Work;

import interfaceParam.P09ASideMenuData;

import record.UserRecord;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.StringTool;

/**
 * Runnable lets the whole build run as one UI-thread task, CallbackRule receives Work results, and
 * OnCancelListener handles a cancel from touching outside.
 */
public class P09ASideMenu extends P09ASideMenuData implements CallbackRule, Runnable, Dialog.OnCancelListener {

    private final static String currentClass = P09ASideMenu.class.getSimpleName();

    /**
     * Index this screen occupies in the view stack; the photo callback compares it with the
     * panel's current index to decide whether a late bitmap still applies.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i09a_side_menu;
    private boolean recall;

    /**
     * Set by the static factories right after construction; every handler reads the panel and the
     * user data through it.
     */
    private Session session;
    /**
     * Kept in a field so the click handlers and onCancel can dismiss the same dialog that run
     * created.
     */
    Dialog dialog;

    /**
     * Entry point used by the view stack to redisplay this menu; the stack data is ignored and
     * recall is passed as true.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData viewStackData) {
        showOnUiThread(session, true);
    }

    @Override
    public void pushProgress(int step) {
    }

    /**
     * Registers the new instance with the panel before posting run through runOnUiThread, so the
     * panel already holds this screen while the dialog is still pending. It can be called off the
     * UI thread because all view work is deferred.
     */
    public static void showOnUiThread(Session session, boolean recall) {
        P09ASideMenu instance = new P09ASideMenu();
        instance.session = session;
        instance.recall = recall;
        session.panel.begin(instance, ViewStack.Index.i09a_side_menu);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * Builds the menu synchronously, so the caller must already be on the UI thread; the session
     * comes from MapsActivity.session, not from the activity argument.
     */
    public static void show(MapsActivity activity, boolean recall) {
        Session session = MapsActivity.session;
        P09ASideMenu instance = new P09ASideMenu();
        instance.session = session;
        instance.recall = recall;
        session.panel.begin(instance, ViewStack.Index.i09a_side_menu);
        instance.run();
    }

    @Override
    public void run() {
        Project.message(session, currentClass, " #####----->>>>> run");
        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i09a_side_menu);
        dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.i09a_side_menu);
        // Touching outside cancels the dialog, which reaches onCancel below and returns to the
        // main screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(this);
        // Anchors the dialog window to the left edge so it opens as a side panel.
        dialog.getWindow().setGravity(Gravity.LEFT);
        // May be null; every block below that reads it checks for null first.
        UserRecord that = session.getUserRecord();

        ImageView back = (ImageView)dialog.findViewById(R.id.sideMenuBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as every handler here: act only while this menu is the active panel,
                // mark it inactive before acting so later taps find it inactive, close the dialog,
                // then navigate.
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P03AMain.execute(session);
                }
            }
        });

        // While the menu is up, the hardware back key behaves exactly like the back arrow above.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P03AMain.execute(session);
                }
            }
        });

        // Final so the asynchronous bitmap callback can set the image on this view later.
        final ImageView image = (ImageView)dialog.findViewById(R.id.sideMenuPhoto);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P10AMyProfile.show(activity);
                }
            }
        });
        // Skipped when there is no user or the photo reference is null or empty, leaving the
        // layout's default image.
        if (that != null && that.foto != null && that.foto.length() > 0) {
            ImageTool.loadUserBitmap(session, that.foto, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    // The bitmap arrives asynchronously; if the panel has moved to another screen
                    // by then, it is dropped rather than set on a dismissed dialog.
                    if (session.panel.getCurrentIndex() == viewStack) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        image.setImageBitmap(rounded);
                    }
                }
            });
        }

        // A NaN rating is not shown, so the layout's default text stays; any other value is
        // formatted with StringTool.money.
        if (that != null && !Double.isNaN(that.avaliacao)) {
            TextView eval = (TextView)dialog.findViewById(R.id.sideMenuEval);
            eval.setText(StringTool.money(that.avaliacao));
        }

        // The name, the email and the photo all open the profile screen through the same guarded
        // path.
        TextView nome = (TextView)dialog.findViewById(R.id.sideMenuProfileName);
        nome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P10AMyProfile.show(activity);
                }
            }
        });
        if (that != null && that.nome != null) {
            nome.setText(that.nome);
        }

        TextView email = (TextView)dialog.findViewById(R.id.sideMenuProfileEmail);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P10AMyProfile.show(activity);
                }
            }
        });
        if (that != null && that.email != null) {
            email.setText(that.email);
        }

        // The menu entries reach their targets in different ways: vehicles, cards and banks
        // through request(session), parking through showOnUiThread, the pending payments screen
        // through execute, and history, contact and about through show(activity).
        Button vehicle = (Button)dialog.findViewById(R.id.sideMenuVehicle);
        vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P11AListVehicle.request(session);
                }
            }
        });

        Button cc = (Button)dialog.findViewById(R.id.sideMenuCC);
        cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P20AListCC.request(session);
                }
            }
        });

        Button park = (Button)dialog.findViewById(R.id.sideMenuPark);
        park.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P12AListParking.showOnUiThread(session);
                }
            }
        });

        Button bank = (Button)dialog.findViewById(R.id.sideMenuBank);
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P21AListBank.request(session);
                }
            }
        });

        Button history = (Button)dialog.findViewById(R.id.sideMenuHistory);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P13AHistVehicPay.show(activity);
                }
            }
        });

        Button contact = (Button)dialog.findViewById(R.id.sideMenuContact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P14AContact.show(activity);
                }
            }
        });

        Button about = (Button)dialog.findViewById(R.id.sideMenuAbout);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P15AAbout.show(activity);
                }
            }
        });

        Button payment = (Button)dialog.findViewById(R.id.sideMenuPayment);
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    P16APending.execute(session);
                }
            }
        });

        Button logout = (Button)dialog.findViewById(R.id.sideMenuLogout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
                    session.panel.inactivate();
                    dialog.dismiss();
                    // The session is cleared and the stored token is overwritten before the login
                    // screen is shown, so neither the session nor the preferences keep the old
                    // token.
                    session.clear();
                    Preferences.set(activity, "token", "");
                    P02ALogin.show(activity);
                }
            }
        });

        // The version label is rebuilt from the session each time the menu opens.
        String version = "version " + session.getVersion();
        TextView vers = (TextView)dialog.findViewById(R.id.sideMenuVersion);
        vers.setText(version);

        // Activation comes last, after every listener is attached, so no handler passes its
        // isActive check before the menu is fully built.
        session.panel.activate();
        dialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The parameter shadows the field and is the dialog being cancelled; the guard matches the
        // buttons, so a cancel after another handler has already run does nothing.
        if (session.panel.isActive(ViewStack.Index.i09a_side_menu)) {
            session.panel.inactivate();
            P03AMain.execute(session);
            dialog.dismiss();
        }
    }

    @Override
    public void callback(Work work, int result, String reason, Dicto dicto) {
        // When a rule result is 200 and this menu is still the current screen, the menu is rebuilt
        // through showOnUiThread with recall false; any other result is ignored.
        if (result == 200 && session.panel.isCurrent(ViewStack.Index.i09a_side_menu)) {
            showOnUiThread(session, false);
        }
    }
}
