package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import base.Project;
import base.Session;

import java.util.Timer;
import java.util.TimerTask;

// exibe uma mensagem de erro, não espera confirmação do condutor
public class P00AError implements Runnable, DismissListener {

    private static final String currentClass = P00AError.class.getSimpleName ();
    public static ViewStack.Index viewStack = ViewStack.Index.i00a_error;

    private Session session;                    // sessão para mostrar a mensagem
    private ViewStack.Index last;               // ultima tela em exibição
    private String message;                     // mensagem de erro a exibir
    private boolean active = false;             // alguma mensagem está sendo exibida
    private int timeout;                        // tempo para temporizar janela

    // controle da janela de mensagem
    Dialog dialog;

    // mostra a mensagem de erro
    // ----- este procedimento deve ser rodado em uma tarefa
    public static DismissAlerts showOnUiThread (Session session, String message) {
        // A timeout of 0 means no timer, so the dialog stays until back is pressed.
        return showOnUiThread (session, message, 0);
    }

    /**
     * This may be called off the UI thread; the dialog itself is built only inside run, which is
     * posted to the UI thread.
     */
    public static DismissAlerts showOnUiThread (Session session, String message, int timeout) {
        // salva a tela atualmente ativa, para ao finalizar retornar ela
        ViewStack.Index current = session.panel.getCurrentIndex ();

        // desativa alguma tela que esteja visivel
        session.panel.activate ();
        session.panel.inactivate ();

        Project.message (session, currentClass, "showOnUiThread");
        P00AError instance = new P00AError ();
        instance.session = session;
        instance.message = message;
        instance.last = current;
        instance.timeout = timeout;

        // execute alerta na thread de UI
        MapsActivity activity = (MapsActivity) session.getActivity ();
        // This does not wait for the dialog to appear, so the returned DismissAlerts can exist
        // before dialog is assigned.
        activity.runOnUiThread (instance);

        return new DismissAlerts (instance);
    }

    // mostra a mensagem de erro
    // ----- este procedimento deve ser rodado na thread de UI
    public static DismissAlerts show (MapsActivity activity, String message) {
        return show (activity, message, 0);
    }

    /**
     * This must be called on the UI thread, because run is called directly. The activity argument
     * is not used; the one from the session is.
     */
    public static DismissAlerts show (MapsActivity activity, String message, int timeout) {
        Session session = MapsActivity.session;

        // salva a tela atualmente ativa, inativa visivel caso tenha alguma
        ViewStack.Index current = session.panel.getCurrentIndex ();
        session.panel.inactivate ();

        P00AError instance = new P00AError ();
        instance.session = session;
        instance.message = message;
        instance.last = current;
        instance.timeout = timeout;

        instance.run ();

        return new DismissAlerts (instance);
    }

    // executa na thread de UI para informar o aviso
    public void run () {
        // A new dialog is created on every call; the last one created is the one onDismiss will
        // close.
        MapsActivity activity = (MapsActivity) session.getActivity ();

        Project.message (session, currentClass, " #####----->>>>> run " + message);

        dialog = new Dialog (activity);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.i00a_error);
        // Touching outside does not close an error dialog; only back or the timeout can.
        dialog.setCanceledOnTouchOutside (false);

        Window window = dialog.getWindow ();
        window.setGravity (Gravity.CENTER);
        window.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

        // pega o campo fornecido para a operação
        TextView text = dialog.findViewById (R.id.i00a_text);
        text.setText (message);

        // atualiza o backpressed para terminar ao apertar voltar
        activity.setBackPressed (new BackPressedListener () {
            public void callback (MapsActivity activity) {
                // The active flag keeps a repeated back press from dismissing twice.
                if (active) onDismiss (DismissReason.cancel);
            }
        });

        // coloca uma tarefa temporizadora para auto fechar em caso de timeout
        if (timeout > 0) {
            // The timer's task runs on a background thread, so it posts onDismiss to the UI
            // thread. The timeout is in seconds, for example 5 gives 5000 ms.
            Timer timer = new Timer ();
            final P00AError err = this;
            timer.schedule (new TimerTask () {
                @Override
                public void run () {
                    ((MapsActivity) session.getActivity ()).runOnUiThread (new Runnable () {
                        public void run () {
                            if (active)
                                err.onDismiss (DismissReason.timeout);
                        }
                    });
                }
            }, 1000 * timeout);
        }

        // ativa o painel e exibe a janela
        session.panel.activate ();
        // The active flag is set before show, so a back press during display is handled.
        active = true;
        dialog.show ();
    }

    // efetiva ocultação da mensagem
    public void onDismiss (DismissReason reason) {
        // The flag is cleared first so that the back press, the timer and a later call all skip a
        // second dismiss.
        active = false;
        session.panel.inactivate ();
        dialog.dismiss ();
        // The panel is reactivated after the dialog closes; the saved last screen is not used
        // here.
        session.panel.activate ();
    }
}
