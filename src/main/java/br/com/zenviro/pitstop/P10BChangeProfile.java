/*
 * Lets the user edit name, email, CPF and phone, sends them with UpdateUser, and on success copies
 * them into the session's UserRecord before returning to the profile view. run fills the form from
 * session.getUserRecord(), wires cancel, back and save, then activates the panel. Save builds a
 * new UserRecord in the record field, validates it and starts the update with this object as the
 * CallbackRule. callback later reads that same field, so record links the click to its result.
 * Cancel, back and a successful save all return through P10AMyProfile.showOnUiThread.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;
import base.Work;

import interfaceParam.P10BChangeProfileData;

import record.UserRecord;

import request.user.UpdateUser;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.StringTool;

public class P10BChangeProfile extends P10BChangeProfileData implements Runnable, CallbackRule {

    private final static String currentClass = P10BChangeProfile.class.getSimpleName();

    /**
     * Holds the values sent by the last save; callback copies them into the session's user after a
     * 200 reply. It is replaced on every save that finds a valid token.
     */
    private UserRecord record;

    private Session session;

    /**
     * Private: instances come only from the two static factories, which pass the session in here.
     */
    private P10BChangeProfile(Session session) {
        this.session = session;
    }

    @Override
    public void showOnUIThread(Session session, ViewStackData viewStackData) {
        showOnUiThread(session);
    }

    @Override
    public void pushProgress(int step) {
    }

    /**
     * Usable from any thread; the panel registration happens first, then run is posted to the UI
     * thread.
     */
    public static void showOnUiThread(Session session) {
        P10BChangeProfile instance = new P10BChangeProfile(session);
        session.panel.begin(instance, ViewStack.Index.i10b_change_profile);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * Runs synchronously, so the caller must be on the UI thread.
     */
    public static void show(MapsActivity activity) {
        Session session = MapsActivity.session;
        P10BChangeProfile instance = new P10BChangeProfile(session);
        session.panel.begin(instance, ViewStack.Index.i10b_change_profile);
        instance.run();
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i10b_change_profile);
        session.current_view = R.layout.i10b_change_profile;
        activity.setContentView(R.layout.i10b_change_profile);
        UserRecord that = session.getUserRecord();

        if (that != null && that.nome != null) {
            EditText nome = (EditText)activity.findViewById(R.id.changeProfileName);
            nome.setText(that.nome);
        }

        if (that != null && that.email != null) {
            EditText email = (EditText)activity.findViewById(R.id.changeProfileEmail);
            email.setText(that.email);
        }

        if (that != null && that.cpf != null) {
            EditText cpf = (EditText)activity.findViewById(R.id.changeProfileCPF);
            cpf.setText(that.cpf);
        }

        if (that != null && that.telefone != null) {
            EditText phone = (EditText)activity.findViewById(R.id.changeProfilePhone);
            phone.setText(that.telefone);
        }

        // The rating is display-only; a NaN value leaves the layout's default text.
        if (that != null && !Double.isNaN(that.avaliacao)) {
            TextView eval = (TextView)activity.findViewById(R.id.changeProfileEval);
            eval.setText(StringTool.money(that.avaliacao));
        }

        if (that != null && that.foto != null && that.foto.length() > 0) {
            ImageTool.loadUserBitmap(session, that.foto, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i10b_change_profile) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, 0xff7cda6a);
                        ImageView image = (ImageView) activity.findViewById(R.id.changeProfilePhoto);
                        image.setImageBitmap(rounded);
                    }
                }
            });
        }

        ImageView cancel = (ImageView)activity.findViewById(R.id.changeProfileCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10b_change_profile)) {
                    session.panel.inactivate();
                    // Hides the keyboard only if it is showing, then posts the profile screen;
                    // nothing typed here is saved.
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }
                    P10AMyProfile.showOnUiThread(session);
                }
            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                // The back key follows the same path as the cancel icon.
                if (session.panel.isActive(ViewStack.Index.i10b_change_profile)) {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }
                    P10AMyProfile.showOnUiThread(session);
                }
            }
        });

        Button save = (Button)activity.findViewById(R.id.changeProfileSave);
        // Captures this instance so the anonymous listener can pass it to UpdateUser as the
        // callback.
        final P10BChangeProfile profile = this;
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10b_change_profile)) {
                    session.panel.inactivate();
                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }
                    EditText nome = (EditText)activity.findViewById(R.id.changeProfileName);
                    EditText email = (EditText)activity.findViewById(R.id.changeProfileEmail);
                    EditText cpf = (EditText)activity.findViewById(R.id.changeProfileCPF);
                    EditText phone = (EditText)activity.findViewById(R.id.changeProfilePhone);
                    // A new Work is created for each save and released at the end of this handler
                    // on every branch.
                    Work work = new Work(session, "i10b_change_profile");
                    UserRecord that = work.getSession().getUserRecord();
                    // Without a non-empty token on the session user, no update record is built and
                    // only an error is shown.
                    if (that != null && that.token != null && ! that.token.isEmpty()) {
                        record = new UserRecord();
                        record.token = that.token;
                        record.nome = nome.getText().toString();
                        record.email = email.getText().toString();
                        record.cpf = cpf.getText().toString();
                        record.telefone = phone.getText().toString();
                        // Fields are checked in the order name, email, phone, CPF, and only the
                        // first empty one is reported. For example, with the name filled and both
                        // email and phone empty, only the email message appears and no request is
                        // sent.
                        if (record.nome == null || record.nome.isEmpty()) {
                            P00BErrorConfirm.showOnUiThread(session, "O nome do usuário deve ser preenchido!");
                        } else if (record.email == null || record.email.isEmpty()) {
                            P00BErrorConfirm.showOnUiThread(session, "O email do usuário deve ser preenchido!");
                        } else if (record.telefone == null || record.telefone.isEmpty()) {
                            P00BErrorConfirm.showOnUiThread(session, "O telefone do usuário deve ser preenchido!");
                        } else if (record.cpf == null || record.cpf.isEmpty()) {
                            P00BErrorConfirm.showOnUiThread(session, "O cpf do usuário deve ser preenchido!");
                        } else {
                            // Starts the update with this screen as the CallbackRule; the outcome
                            // arrives in callback.
                            UpdateUser.execute(work, record, profile);
                        }
                    } else {
                        P00BErrorConfirm.showOnUiThread(session, "Usuário corrente inválido!");
                    }
                    work.release();
                }
            }
        });
        session.panel.activate();
    }

    @Override
    public void callback(Work work, int result, String reason, Dicto dicto) {
        // Any non-200 result shows the returned reason, and the session's user is left unchanged.
        if (result != 200) {
            P00BErrorConfirm.showOnUiThread(session, reason);
        } else if (session.panel.getCurrentIndex() == ViewStack.Index.i10b_change_profile) {
            UserRecord that = session.getUserRecord();
            // Edits the session's UserRecord object in place, so later getUserRecord() readers see
            // the new values; the token and photo are left untouched.
            that.nome = record.nome;
            that.telefone = record.telefone;
            that.cpf = record.cpf;
            that.email = record.email;
            P10AMyProfile.showOnUiThread(session);
        }
    }
}
