package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import base.Project;
import base.Session;

import java.util.Timer;
import java.util.TimerTask;

// exibe uma mensagem de erro ou alerta, necessaria a confirmação do condutor
public class P00BErrorConfirm implements Runnable,
        View.OnClickListener,
        DialogInterface.OnCancelListener, DismissListener {
    // para ser exibido nas mensagens de log
    private static final String currentClass = P00BErrorConfirm.class.getSimpleName ();
    public static ViewStack.Index viewStack = ViewStack.Index.i00b_error_confirm;

    private Session session;                            // sessão para mostrar a mensagem
    private ViewStack.Index last;                       // ultima tela em exibição
    private String message;                             // mensagem de erro a exibir
    private boolean active = false;                     // alguma mensagem está sendo exibida
    private int timeout;                                // tempo para temporizar janela

    // interface para pedir que informe quando o botão for pressionado
    private P00MessageListener listener;

    // controle da janela de mensagem
    private Dialog dialog;


    // mostra a mensagem de erro
    // ----- este procedimento deve ser rodado em uma tarefa
    public static DismissAlerts showOnUiThread (Session session, String message) {
        // With no listener, no one is told when the dialog closes; a timeout of 0 means no timer.
        return showOnUiThread (session, message, 0, null);
    }

    public static DismissAlerts showOnUiThread (Session session, String message, int timeout) {
        return showOnUiThread (session, message, timeout, null);
    }

    public static DismissAlerts showOnUiThread (Session session, String message, P00MessageListener listener) {
        return showOnUiThread (session, message, 0, listener);
    }

    /**
     * The panel is inactivated here and again in run, because run can also be reached through
     * show.
     */
    public static DismissAlerts showOnUiThread (Session session, String message, int timeout, P00MessageListener listener) {
        ViewStack.Index current = session.panel.getCurrentIndex ();

        // desativa alguma tela que esteja visivel
        session.panel.inactivate ();

        Project.message (session, currentClass, "showOnUiThread");
        P00BErrorConfirm instance = new P00BErrorConfirm ();
        instance.session = session;
        instance.message = message;
        instance.last = current;
        instance.listener = listener;
        instance.timeout = timeout;

        // execute o alerta na thread de UI
        MapsActivity activity = (MapsActivity) session.getActivity ();
        // This returns at once; the listener is called only later, when onDismiss runs.
        activity.runOnUiThread (instance);

        return new DismissAlerts (instance);
    }

    // mostra a mensagem de erro
    // ----- este procedimento deve ser rodado na thread de UI
    public static DismissAlerts show (MapsActivity activity, String message) {
        // The cast picks the listener overload, since null would otherwise match both the int and
        // the listener versions.
        return show (activity, message, (P00MessageListener) null);
    }

    public static DismissAlerts show (MapsActivity activity, String message, int timeout) {
        return show (activity, message, timeout, null);
    }

    public static DismissAlerts show (MapsActivity activity, String message, P00MessageListener listener) {
        return show (activity, message, 0, listener);
    }

    /**
     * This must be called on the UI thread, because run is called directly. The activity argument
     * is ignored in favour of the session's activity.
     */
    public static DismissAlerts show (MapsActivity activity, String message, int timeout, P00MessageListener listener) {
        Session session = MapsActivity.session;

        // salva a tela atualmente ativa, inativa visivel caso tenha alguma
        ViewStack.Index current = session.panel.getCurrentIndex ();
        session.panel.inactivate ();

        P00BErrorConfirm instance = new P00BErrorConfirm ();
        instance.session = session;
        instance.message = message;
        instance.last = current;
        instance.listener = listener;
        instance.timeout = timeout;
        instance.run ();

        return new DismissAlerts (instance);
    }

    // executa na thread de UI para informar o aviso
    public void run () {
        MapsActivity activity = (MapsActivity) session.getActivity ();
        session.panel.inactivate ();

        Project.message (session, currentClass, " #####----->>>>> run " + message);

        dialog = new Dialog (activity);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.i00b_error_confirm);
        // A touch outside cancels the dialog, and onCancel treats that the same as pressing ok.
        dialog.setCanceledOnTouchOutside (true);
        dialog.setOnCancelListener (this);

        Window window = dialog.getWindow ();
        window.setGravity (Gravity.CENTER);
        window.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

        // pega o campo fornecido para a operação
        TextView text = dialog.findViewById (R.id.i00b_text);
        text.setText (message);

        // o botão okay deve responder ao click
        Button ok_but = dialog.findViewById (R.id.i00b_ok);
        ok_but.setOnClickListener (this);

        // atualiza o backpressed para terminar ao apertar voltar
        activity.setBackPressed (new BackPressedListener () {
            public void callback (MapsActivity activity) {
                // The back press reports DismissReason.ok, not cancel, to the listener.
                if (active) onDismiss (DismissReason.ok);
            }
        });

        // coloca uma tarefa temporizadora para auto fechar em caso de timeout
        if (timeout > 0) {
            // The timer's task fires on a background thread and posts onDismiss to the UI thread.
            // The timeout is in seconds times 1000.
            Timer timer = new Timer ();
            final P00BErrorConfirm confirm = this;
            timer.schedule (new TimerTask () {
                @Override
                public void run () {
                    ((MapsActivity) session.getActivity ()).runOnUiThread (new Runnable () {
                        public void run () {
                            if (active) confirm.onDismiss (DismissReason.timeout);
                        }
                    });
                }
            }, 1000 * timeout);
        }

        // seta que algo está visivel e ativa a janela
        active = true;
        session.panel.activate ();
        dialog.show ();
    }

    // quando o botão for pressionado, deve informar o procedimento
    public void onClick (View v) {
        if (active) onDismiss (DismissReason.ok);
    }

    // caso o usuario clique fora da janela, entende que o botao okay foi pressionado
    public void onCancel (DialogInterface dialog) {
        // dialog.dismiss inside onDismiss does not call onCancel again, and the active flag also
        // guards against a repeat.
        if (active) onDismiss (DismissReason.ok);
    }

    // efetiva ocultação do panel, direcionado quando o botao okay for pressionado
    public void onDismiss (DismissReason reason) {
        // The flag is cleared first, so the button, a cancel, back and the timer together produce
        // at most one listener call.
        active = false;
        session.panel.inactivate ();
        dialog.dismiss ();
        session.panel.activate ();

        // se tiver alguem esperando a mensagem ser lida, avisa
        if (listener != null) listener.messageDismiss (reason);
    }
}
