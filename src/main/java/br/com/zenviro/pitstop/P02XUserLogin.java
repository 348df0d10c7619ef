/*
 * Logs a user in on a background thread and then starts the first logged-in steps. execute builds
 * an instance holding the session and the credentials, then starts a new thread whose run starts
 * an internet check and asks Firebase for the instance-id token. When the token arrives, it is
 * stored as push on the session's device record and sent with email, senha and fbid to
 * LoginRequest, with this instance as the callback. callBack sorts the answer by code; on a
 * complete 200 answer it stores the new UserRecord in the session, saves its token in preferences,
 * starts P02XVehicleList and P02XCCList, and runs the position check when checkPendings reports
 * false. Each failure branch of callBack clears the saved "token" preference.
 */
package br.com.zenviro.pitstop;

import androidx.fragment.app.FragmentActivity;

import base.Preferences;
import base.Project;
import base.Session;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Map;
import java.util.TreeMap;

import record.DeviceRecord;
import record.UserRecord;

import request.RequestCallback;
import request.RequestResult;
import request.user.LoginRequest;

import util.BooleanResult;

/**
 * Each login attempt gets its own instance; run is the thread body, and callBack receives the
 * LoginRequest answer.
 */
public class P02XUserLogin implements RequestCallback, Runnable
{
    private static final String currentClass = P02XUserLogin.class.getSimpleName();

    private Session session;
    private UserRecord record;

    /**
     * Private, so instances come only from execute, with session and record set once.
     */
    private P02XUserLogin(Session session, UserRecord record)
    {
        this.session = session;
        this.record = record;
    }

    /**
     * Returns as soon as the thread is started; the outcome shows only through callBack and the
     * screens it opens.
     */
    public static void execute(Session session, UserRecord record)
    {
        Project.message(session, P02XUserLogin.class.getSimpleName(), " #####----->>>>> execute");

        P02XUserLogin instance = new P02XUserLogin(session, record);
        Thread child = new Thread(instance);
        child.start();
    }

    public void run()
    {
        // The internet check starts before the token request, so internet_fail or server_success
        // below reports against a check that is already running.
        P02XCheckInternet.start(session);

        // Inside the anonymous listener, this would mean the listener, so the login object is
        // captured here and handed to LoginRequest as its callback.
        final P02XUserLogin login = this;

        // getInstanceId is asynchronous; the listener runs once the task ends, and a Tasks
        // listener added without an Executor runs on the main thread.
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
            {
                @Override
                public void onComplete(Task<InstanceIdResult> task)
                {
                    // On failure no request is sent; the error is logged and reported as a
                    // network failure.
                    if (task.isSuccessful() == false)
                    {
                        Project.show(currentClass, 2, "firebase get token failed " + task.getException());
                        P02XCheckInternet.internet_fail();
                        return;
                    }

                    String token = task.getResult().getToken();
                    Project.show(currentClass, 4, "firebase token " + token);

                    // The token is written to the push field of the DeviceRecord that the session
                    // returns, as well as into the request parameters.
                    DeviceRecord device = session.getDeviceRecord();
                    device.push = token;

                    // A TreeMap orders its keys, so the parameters always go out as email, fbid,
                    // push, senha, whatever order they are put in.
                    Map<String, String> param = new TreeMap<>();
                    param.put("email", record.email);
                    param.put("senha", record.senha);
                    param.put("fbid", record.fbid);
                    param.put("push", token);

                    LoginRequest.execute(session, param, login);
                }
            });
    }

    /**
     * Branches on the response code: below 200, for example 0, means no usable answer; any other
     * value except 200, for example 401 or 500, means the server rejected the login; exactly 200
     * is parsed.
     */
    public void callBack(Session session, RequestResult result)
    {
        // Kept in a local because both error branches inside the 200 case show the same text.
        String login_error = "Usu\u00e1rio ou senha inv\u00e1lidos. Tente novamente!";

        if (result.getCode() < 200)
        {
            // Clearing the saved token here only reports the network failure; no dialog is shown
            // on this path.
            FragmentActivity mainActivity = (FragmentActivity)session.getActivity();
            Preferences.set(mainActivity, "token", "");
            // rede fraca
            P02XCheckInternet.internet_fail();
        }
        else if (result.getCode() != 200)
        {
            // The server did answer, so server_success is reported before the invalid-credentials
            // dialog.
            P02XCheckInternet.server_success();
            FragmentActivity mainActivity = (FragmentActivity)session.getActivity();
            Preferences.set(mainActivity, "token", "");
            P00BErrorConfirm.showOnUiThread(session, "Usu\u00e1rio ou senha inv\u00e1lidos. Tente novamente!");
        }
        else
        {
            P02XCheckInternet.server_success();

            // resultado
            int id = result.getResultInteger("id");

            // A 200 answer whose id reads as 0 is handled like a rejected login.
            if (id == 0)
            {
                FragmentActivity mainActivity = (FragmentActivity)session.getActivity();
                Preferences.set(mainActivity, "token", "");
                P00BErrorConfirm.showOnUiThread(session, login_error);
            }
            else
            {
                // Every field is copied from the result by name, as a string, an integer or a
                // double; id is read a second time.
                UserRecord loggedUser = new UserRecord();
                loggedUser.id = result.getResultInteger("id");
                loggedUser.nome = result.getResult("nome");
                loggedUser.telefone = result.getResult("telefone");
                loggedUser.cpf = result.getResult("cpf");
                loggedUser.email = result.getResult("email");
                loggedUser.senha = result.getResult("senha");
                loggedUser.fbid = result.getResult("fbid");
                loggedUser.paypal = result.getResultInteger("paypal");
                loggedUser.token = result.getResult("token");
                loggedUser.foto = result.getResult("foto");
                loggedUser.avaliacao = result.getResultDouble("avaliacao");
                loggedUser.novasenha = result.getResult("novasenha");
                loggedUser.emailpaypal = result.getResult("emailpaypal");
                loggedUser.lat = result.getResultDouble("lat");
                loggedUser.lon = result.getResultDouble("lon");
                loggedUser.push = result.getResultInteger("push");
                loggedUser.comercial = result.getResultInteger("comercial");

                // The record is stored before the check below, so a record rejected there for an
                // empty nome is still the session's user record.
                session.setUserRecord(loggedUser);

                // id is known to be non-zero here, so in practice this rejects an answer without a
                // name, for example id 5 with nome "".
                if (loggedUser.id == 0 || loggedUser.nome == null || loggedUser.nome.isEmpty())
                {
                    FragmentActivity mainActivity = (FragmentActivity)session.getActivity();
                    Preferences.set(mainActivity, "token", "");
                    P00BErrorConfirm.showOnUiThread(session, login_error);
                }
                else
                {
                    FragmentActivity mainActivity = (FragmentActivity)session.getActivity();
                    // Only a complete login saves the server's token; every other path stores "".
                    Preferences.set(mainActivity, "token", loggedUser.token);

                    // P02XVehicleList.execute reads session.getUserRecord() and its token, so
                    // setUserRecord above must come before this call.
                    P02XVehicleList.execute(session);
                    P02XCCList.execute(session);

                    // verifica se há reservas pendentes
                    BooleanResult resultPend = P02XRequestTasks.checkPendings(MapsActivity.session);
                    // checkPendings is given the static MapsActivity.session, not the session
                    // argument; its status is read only after waitfor_bottom returns, and a true
                    // status ends the flow without the position check.
                    resultPend.waitfor_bottom();
                    if (resultPend.getStatus() == false)
                    {
                        // sem pendências, segue com a verificação da posição
                        P02XCheckGeoPos.execute(session);
                    }
                }
            }
        }
    }
}
