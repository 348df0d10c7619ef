/*
 * Runs the screen where the signed-in user changes their password. The static entry points
 * register a new instance with `session.panel`, then run it on the UI thread. `run` draws the
 * layout, fills in the rating and photo, and attaches the cancel, back and save handlers. Save
 * checks the three fields and sends an `UpdateUser` request with this instance as its callback. On
 * a 200 reply, the new value is copied into the session's user record and the profile screen
 * opens. Every handler checks `isActive` and calls `inactivate` before acting, so later taps are
 * ignored until a screen activates again.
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

import interfaceParam.P10CChangePasswordData;

import record.UserRecord;

import request.user.UpdateUser;

import rule.base.CallbackBitmap;
import rule.base.CallbackRule;

import util.Dicto;
import util.StringTool;

public class P10CChangePassword extends P10CChangePasswordData implements java.lang.Runnable, CallbackRule {

    private static final String currentClass = P10CChangePassword.class.getSimpleName();

    private UserRecord     record;
    private Session        session;

    /**
     * The constructor is private, so an instance is only made through `showOnUiThread` or `show`,
     * each of which calls `panel.begin` before `run`.
     */
    private P10CChangePassword(Session session) {
        this.session = session;
    }

    /**
     * The `ViewStackData` argument is not read, because the session alone is enough to rebuild the
     * screen.
     */
    public void showOnUIThread(Session session, ViewStackData data) {
        showOnUiThread(session);
    }

    public void pushProgress(int progress) {
    }

    /**
     * `begin` registers the instance before `run` is posted to the UI thread, so the panel already
     * holds this index when the layout is built.
     */
    public static void showOnUiThread(Session session) {
        P10CChangePassword instance = new P10CChangePassword(session);
        session.panel.begin(instance, ViewStack.Index.i10c_change_password);
        MapsActivity activity = (MapsActivity) session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * `run` is called on the caller's thread, so this must be called from the UI thread. The
     * session comes from `MapsActivity.session`; the `activity` argument is not used.
     */
    public static void show(MapsActivity activity) {
        Session session = MapsActivity.session;
        P10CChangePassword instance = new P10CChangePassword(session);
        session.panel.begin(instance, ViewStack.Index.i10c_change_password);
        instance.run();
    }

    /**
     * Steps run in a fixed order: `building`, then the layout, then the listeners, and `activate`
     * last, once every handler is attached.
     */
    public void run() {
        MapsActivity activity = (MapsActivity) session.getActivity();
        session.panel.building(this, ViewStack.Index.i10c_change_password);

        session.current_view = R.layout.i10c_change_password;
        activity.setContentView(R.layout.i10c_change_password);

        UserRecord current = session.getUserRecord();

        // A NaN rating leaves the text view as the layout defines it; any other value is formatted
        // through `StringTool.money`.
        if (current != null && !Double.isNaN(current.avaliacao)) {
            TextView eval = (TextView) activity.findViewById(R.id.changePwdEval);
            eval.setText(StringTool.money(current.avaliacao));
        }

        // The photo is fetched only when `foto` is a non-empty string, and the bitmap arrives
        // later through `CallbackBitmap`.
        if (current != null && current.foto != null && current.foto.length() > 0) {
            ImageTool.loadUserBitmap(session, current.foto, new CallbackBitmap() {
                public void receiveBitmap(Bitmap bitmap) {
                    // The bitmap may arrive after the user has left this screen, so the image view
                    // is only touched while this screen's index is still current.
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i10c_change_password) {

                        Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, 0xff7cda6a);

                        ImageView image = (ImageView) activity.findViewById(R.id.changePwdPhoto);
                        image.setImageBitmap(localimg);
                    }
                }
            });
        }

        ImageView cancelButton = (ImageView) activity.findViewById(R.id.changePwdCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling `inactivate` first means a second tap, made before the next screen takes
                // over, fails the `isActive` check and does nothing.
                if (session.panel.isActive(ViewStack.Index.i10c_change_password)) {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    P10AMyProfile.showOnUiThread(session);
                }
            }
        });

        // The hardware back button follows the same path as the cancel icon.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i10c_change_password)) {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    P10AMyProfile.showOnUiThread(session);
                }
            }
        });

        // Inside the anonymous listener, `this` would be the listener, so the screen instance is
        // captured here to serve as the request callback.
        final P10CChangePassword callback = this;

        Button saveButton = (Button) activity.findViewById(R.id.changePwdSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.panel.isActive(ViewStack.Index.i10c_change_password)) {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    final EditText pwdold  = (EditText) activity.findViewById(R.id.changePwdOld);
                    final EditText pwdnew1 = (EditText) activity.findViewById(R.id.changePwdNew1);
                    final EditText pwdnew2 = (EditText) activity.findViewById(R.id.changePwdNew2);

                    // One `Work` is made per save and released at the end of the handler on every
                    // branch, including right after `execute` returns.
                    Work task = new Work(session, "i10c_change_password");

                    UserRecord current = task.getSession().getUserRecord();
                    if (current != null && current.token != null && !current.token.isEmpty()) {
                        // The request record lives in a field so that `callback` can read
                        // `novasenha` when the reply arrives.
                        record = new UserRecord();
                        record.token = current.token;
                        record.senha = pwdold.getText().toString();
                        record.novasenha = pwdnew1.getText().toString();

                        String temp = pwdnew2.getText().toString();

                        // The confirmation field is checked before the current one. New "abc" with
                        // confirmation "abd" fails here, and so do two empty fields. New "abc"
                        // with confirmation "abc" but an empty current password fails at the next
                        // check.
                        if (temp.isEmpty() || !temp.equals(record.novasenha)) {
                            P00BErrorConfirm.showOnUiThread(session, "Senha nova inválida!");
                        } else {
                            if (record.senha != null && !record.senha.isEmpty()) {
                                UpdateUser.execute(task, record, callback);
                            } else {
                                P00BErrorConfirm.showOnUiThread(session, "A senha atual deve ser preenchido!");
                            }
                        }
                    } else {
                        P00BErrorConfirm.showOnUiThread(session, "Usuário corrente inválido!");
                    }

                    task.release();
                }
            }
        });

        session.panel.activate();
    }

    /**
     * Any code other than 200 shows the server's message. On 200, the session record is updated,
     * and the profile opens only if this screen is still current.
     */
    public void callback(Work task, int code, String message, Dicto dicto) {
        if (code != 200) {
            P00BErrorConfirm.showOnUiThread(session, message);
        } else {
            if (session.panel.getCurrentIndex() == ViewStack.Index.i10c_change_password) {
                UserRecord generic = session.getUserRecord();
                // Both `senha` and `novasenha` of the session's record receive the new value.
                generic.senha = record.novasenha;
                generic.novasenha = record.novasenha;
                P10AMyProfile.showOnUiThread(session);
            }
        }
    }
}
