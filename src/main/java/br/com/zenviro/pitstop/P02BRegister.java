/*
 * Builds the registration screen, with a back-press listener, a back image and a login button that
 * all return to the login screen, plus an execute button that submits a new account. Each handler
 * acts only while the panel is active for this view and inactivates it first, so a repeated tap or
 * back press does nothing until another screen reactivates the panel. The execute button reads
 * five text fields into a UserRecord and passes it to P02XCreateUser.execute, which sends the
 * request and, on success, logs in. showOnUiThread posts the build to the UI thread, while show
 * runs it on the calling thread. Unlike login, the execute handler here creates no Work object
 * around the request.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.Project;
import base.Session;

import interfaceParam.P02BRegisterData;

import record.UserRecord;

public class P02BRegister extends P02BRegisterData implements Runnable {
    private static final String currentClass = P02BRegister.class.getSimpleName();
    public static ViewStack.Index viewStack = ViewStack.Index.i02b_register;

    private Session session;

    @Override
    public void showOnUIThread(Session psession, ViewStackData viewData) {
        showOnUiThread(psession);
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread(Session psession) {
        // The instance is built with the default constructor, so session must be assigned before
        // panel.begin is reached through it.
        P02BRegister instance = new P02BRegister();
        instance.session = psession;
        instance.session.panel.begin(instance, viewStack);
        MapsActivity activity = (MapsActivity)psession.getActivity();
        activity.runOnUiThread(instance);
    }

    public static void show(MapsActivity activity) {
        P02BRegister instance = new P02BRegister();
        instance.session = MapsActivity.session;
        instance.session.panel.begin(instance, viewStack);

        // Builds the screen synchronously, so the caller must already be on the UI thread.
        instance.run();
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, viewStack);
        session.current_view = R.layout.i02b_register;
        activity.setContentView(R.layout.i02b_register);

        Project.message(session, P02BRegister.class.getSimpleName(), " #####----->>>>> show");


        // Replaces the activity's back-press handling while this screen is shown; the login screen
        // clears it again with null.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {

                // Same isActive guard as the on-screen controls, so a back press during the switch
                // to login is ignored.
                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    // Remove soft keyboard if active
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    P02ALogin.show(activity);
                }
            }
        });

        // Return to login
        ImageView image = activity.findViewById(R.id.recordBack);
        // Both this image and the recordLogin button lead back to login, each hiding the keyboard
        // first.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    // Remove soft keyboard if active
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    P02ALogin.show(activity);
                }
            }
        });

        // Return to login
        Button button = activity.findViewById(R.id.recordLogin);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (session.panel.isActive(viewStack)) {
                    session.panel.inactivate();

                    // Remove soft keyboard if active
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    P02ALogin.show(activity);
                }
            }
        });

        // Execute task to create user account
        button = activity.findViewById(R.id.recordExecute);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (session.panel.isActive(viewStack)) {
                    // Inactivating before reading the fields blocks duplicate account-creation
                    // requests from repeated taps.
                    session.panel.inactivate();

                    // Remove soft keyboard if active
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    EditText et0 = activity.findViewById(R.id.recordName);
                    EditText et1 = activity.findViewById(R.id.recordEmail);
                    EditText et2 = activity.findViewById(R.id.recordPassword);
                    EditText et3 = activity.findViewById(R.id.recordTelehone);
                    EditText et4 = activity.findViewById(R.id.recordCPF);

                    // All five values are taken as typed, empty strings included; this handler
                    // does no validation.
                    UserRecord record = new UserRecord();
                    record.nome = et0.getText().toString();
                    record.email = et1.getText().toString();
                    record.senha = et2.getText().toString();
                    record.telefone = et3.getText().toString();
                    record.cpf = et4.getText().toString();

                    // The record is passed on whole, and P02XCreateUser reuses its email and senha
                    // to log in once the account is created.
                    P02XCreateUser.execute(session, record);
                }
            }
        });

        session.panel.activate();
    }
}
