/*
 * Builds the login screen and wires its four controls: a back image to the find screen, a header
 * button and a body button that both lead to registration, and a login button. Every handler acts
 * only while the panel is active for this view and inactivates it first, so a second tap before
 * the next screen appears is ignored. The login button copies email and password into a UserRecord
 * and hands it to P02XUserLogin.execute. showOnUiThread posts the build to the UI thread, while
 * show builds the screen directly on the calling thread.
 */
package br.com.zenviro.pitstop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.Project;
import base.Session;
import base.Work;

import interfaceParam.P02ALoginData;

import record.UserRecord;

public class P02ALogin extends P02ALoginData implements Runnable {
    private static final String currentClass = P02ALogin.class.getSimpleName();
    public static ViewStack.Index viewStack = ViewStack.Index.i02a_login;

    private Session session;

    private P02ALogin(Session psession) {
        session = psession;
        // Registers this instance with the panel for the login view before any building starts.
        session.panel.begin(this, viewStack);
    }

    @Override
    public void showOnUIThread(Session psession, ViewStackData viewData) {
        // The passed view data is not used; the screen is always rebuilt from scratch.
        showOnUiThread(psession);
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread(Session psession) {
        P02ALogin instance = new P02ALogin(psession);
        MapsActivity activity = (MapsActivity)psession.getActivity();
        activity.runOnUiThread(instance);
    }

    public static void show(MapsActivity activity) {
        P02ALogin instance = new P02ALogin(MapsActivity.session);
        // show calls begin again after the constructor has already called it, then runs the build
        // synchronously on the calling thread.
        instance.session.panel.begin(instance, viewStack);

        instance.run();
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, viewStack);
        // current_view is recorded before setContentView, so the session already names the login
        // layout while the views are being created.
        session.current_view = R.layout.i02a_login;
        activity.setContentView(R.layout.i02a_login);

        Project.message(session, currentClass, " #####----->>>>> show");


        // Edit some objects at bar menu
        ImageView image = activity.findViewById(R.id.loginBack);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard plus inactivate makes each control act at most once per activation;
                // the screen being opened next is expected to set up the panel again.
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    // Remove soft keyboard if active
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    P01BHowToFind.show(activity);
                }
            }
        });

        // Passes null, so the login screen installs no back-press listener of its own, unlike the
        // register screen.
        activity.setBackPressed(null);

        // Create task to register user on header
        Button button = activity.findViewById(R.id.loginHeaderRecord);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    // Remove soft keyboard if active
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    P02BRegister.show(activity);
                }
            }
        });

        // Attempt to login
        button = activity.findViewById(R.id.loginExecute);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    // Remove soft keyboard if active
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    EditText et0 = activity.findViewById(R.id.loginEmail);
                    EditText et1 = activity.findViewById(R.id.loginPassword);

                    // The Work object brackets the login request and is released right after
                    // execute returns.
                    Work task = new Work(session, currentClass);
                    UserRecord record = new UserRecord();
                    // The field is named senha, and it carries the password text from
                    // loginPassword.
                    record.email = et0.getText().toString();
                    record.senha = et1.getText().toString();
                    P02XUserLogin.execute(session, record);
                    task.release();
                }
            }
        });

        // Create new user
        button = activity.findViewById(R.id.loginRecord);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    P02BRegister.show(activity);
                }
            }
        });

        // Activation comes last, so taps that arrive while the views are still being wired are
        // ignored by the isActive guards.
        session.panel.activate();
    }
}
