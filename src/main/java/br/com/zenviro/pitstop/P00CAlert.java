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

// exibe uma mensagem de alerta, não espera confirmação do condutor
// esta mensagem desaparece ao apertar voltar ou por timeout, sem aguardar confirmação
public class P00CAlert implements Runnable, DismissListener {

    private static final String currentClass = P00CAlert.class.getSimpleName ();
    public static ViewStack.Index viewStack = ViewStack.Index.i00c_alert;

    private Session session;                    // sessão para mostrar a mensagem
    private ViewStack.Index last;               // ultima tela em exibição
    private String message;                     // mensagem de erro a exibir
    private boolean active = false;             // alguma mensagem está sendo exibida
    private int timeout;                        // tempo para temporizar janela

    // controle da janela de mensagem
    Dialog dialog;

    // mostra a mensagem de alerta
    //   ----- este procedimento deve ser rodado em uma tarefa
    public static DismissAlerts showOnUiThread (Session session, String message) {
        // A timeout of 0 means no timer; the alert then closes only when back is pressed.
        return showOnUiThread (session, message, 0);
    }

    /**
     * This may be called off the UI thread; the dialog is built in run, which is posted to the UI
     * thread.
     */
    public static DismissAlerts showOnUiThread (Session session, String message, int timeout) {
        // salva a tela atualmente ativa, para ao finalizar retornar ela
        ViewStack.Index current = session.panel.getCurrentIndex ();

        // desativa alguma tela que esteja visivel
        session.panel.inactivate ();

        Project.message (session, currentClass, "showOnUiThread");
        P00CAlert instance = new P00CAlert ();
        instance.session = session;
        instance.message = message;
        instance.last = current;
        instance.timeout = timeout;

        MapsActivity activity = (MapsActivity) session.getActivity ();
        // This does not wait; dialog stays null until run executes on the UI thread.
        activity.runOnUiThread (instance);

        // uma mensagem de aviso não aguarda confirmação
        return new DismissAlerts (instance);
    }

    // mostra a mensagem de alerta
    //   ----- este procedimento deve ser rodado na thread de UI
    public static DismissAlerts show (MapsActivity activity, String message) {
        return show (activity, message, 0);
    }

    /**
     * This must run on the UI thread, because run is called directly. The activity argument is not
     * used.
     */
    public static DismissAlerts show (MapsActivity activity, String message, int timeout) {
        Session session = MapsActivity.session;

        // salva a tela atualmente ativa, para ao finalizar retornar ela
        ViewStack.Index current = session.panel.getCurrentIndex ();
        session.panel.inactivate ();

        P00CAlert instance = new P00CAlert ();
        instance.session = session;
        instance.message = message;
        instance.last = current;
        instance.timeout = timeout;

        instance.run ();

        // uma mensagem de aviso não aguarda confirmação
        return new DismissAlerts (instance);
    }

    // executa na thread de UI para informar o aviso
    public void run () {
        MapsActivity activity = (MapsActivity) session.getActivity ();
        // This inactivates again because run can be reached without going through showOnUiThread.
        session.panel.inactivate ();

        Project.message (session, currentClass, " #####----->>>>> run " + message);

        dialog = new Dialog (activity);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.i00c_alert);
        // Touching outside does not close the alert; only back or the timeout does.
        dialog.setCanceledOnTouchOutside (false);

        Window window = dialog.getWindow ();
        window.setGravity (Gravity.CENTER);
        window.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

        // pega o campo fornecido para a operação
        TextView text = dialog.findViewById (R.id.i00c_text);
        text.setText (message);

        // atualiza o backpressed para terminar ao apertar voltar
        activity.setBackPressed (new BackPressedListener () {
            public void callback (MapsActivity activity) {
                // The active flag keeps a repeated back press from dismissing twice.
                if (active) onDismiss (DismissReason.ok);
            }
        });

        // coloca uma tarefa temporizadora para auto fechar em caso de timeout
        if (timeout > 0) {
            // The timer's task runs on a background thread, so it posts onDismiss to the UI
            // thread. The timeout is in seconds.
            Timer timer = new Timer ();
            final P00CAlert alert = this;
            timer.schedule (new TimerTask () {
                @Override
                public void run () {
                    ((MapsActivity) session.getActivity ()).runOnUiThread (new Runnable () {
                        public void run () {
                            if (active) alert.onDismiss (DismissReason.timeout);
                        }
                    });
                }
            }, 1000 * timeout);
        }

        // The flag is set before show, so back works while the alert is visible.
        active = true;
        session.panel.activate ();
        dialog.show ();
    }

    // efetiva ocultação da mensagem
    public void onDismiss (DismissReason reason) {
        // The flag is cleared first, so the back press and the timer cannot both dismiss.
        active = false;
        session.panel.inactivate ();
        dialog.dismiss ();
        session.panel.activate ();
    }
}
