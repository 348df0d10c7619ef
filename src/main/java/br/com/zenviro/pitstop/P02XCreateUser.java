/*
 * Sends a new account's fields to the account-creation request and routes the outcome through the
 * connectivity watchdog. execute first makes sure P02XCheckInternet is running, then keeps the
 * record so the callback can reuse it. In the callback a code below 200 counts as no connection:
 * the stored token is cleared and an internet failure is reported. A code above 200 counts as a
 * server refusal: the token is cleared and a "user not registered" error is shown. Exactly 200
 * logs in at once with the same email and senha.
 */
package br.com.zenviro.pitstop;

import androidx.fragment.app.FragmentActivity;

import base.Preferences;
import base.Project;
import base.Session;
import base.Work;

import java.util.Map;
import java.util.TreeMap;

import record.UserRecord;

import request.RequestCallback;
import request.RequestResult;
import request.user.CreateAccountRequest;

public class P02XCreateUser implements RequestCallback {
    private static final String currentClass = P02XCreateUser.class.getSimpleName();

    private Session session;
    private UserRecord record;

    public static void execute(Session pcontext, UserRecord precord) {
        Project.message(pcontext, P02XCreateUser.class.getSimpleName(), " #####----->>>>> execute");
        // Starting the watchdog before the request gives the callback a live instance to report
        // to; on a later start the call is a no-op.
        P02XCheckInternet.start(pcontext);

        P02XCreateUser instance = new P02XCreateUser();
        instance.session = pcontext;
        instance.record = precord;

        Work task = new Work(pcontext, instance.getClass().getSimpleName());

        // A TreeMap keeps the five fields sorted by key; empty values are sent as they are.
        Map<String, String> request = new TreeMap<>();
        request.put("nome", precord.nome);
        request.put("email", precord.email);
        request.put("senha", precord.senha);
        request.put("telefone", precord.telefone);
        request.put("cpf", precord.cpf);
        CreateAccountRequest.execute(pcontext, request, instance);
        task.release();
    }

    @Override
    public void callBack(Session pcontext, RequestResult result) {
        // For example, a code of 0 takes this branch and reports internet failure, which makes the
        // watchdog show its error that exits the application when dismissed.
        if (result.getCode() < 200) {
            FragmentActivity activity = (FragmentActivity)pcontext.getActivity();

            Preferences.set(activity, "token", "");
            P02XCheckInternet.internet_fail();

        } else {
            P02XCheckInternet.internet_success();

            // A code such as 409 means the server answered, so the watchdog is released with
            // server_success even though the account was not created.
            if (result.getCode() > 200) {
                P02XCheckInternet.server_success();

                FragmentActivity activity = (FragmentActivity)pcontext.getActivity();

                Preferences.set(activity, "token", "");
                P00BErrorConfirm.showOnUiThread(pcontext, "Usuário não cadastrado!");

            } else {
                P02XCheckInternet.server_success();

                // Exactly 200 continues straight into login with the same record, so no separate
                // login step is needed after registering.
                P02XUserLogin.execute(pcontext, record);
            }
        }
    }
}
