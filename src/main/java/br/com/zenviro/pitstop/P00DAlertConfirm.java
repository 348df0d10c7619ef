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
// esta mensagem desaparece após o condutor confirmar o aviso
public class P00DAlertConfirm implements Runnable,
        View.OnClickListener,
        DialogInterface.OnCancelListener, DismissListener {
    // para ser exibido nas mensagens de log
    private static final String currentClass = P00DAlertConfirm.class.getSimpleName ();
    public static ViewStack.Index viewStack = ViewStack.Index.i00d_alert_confirm;

    private Session session;                            // sessão para mostrar a mensagem
    private ViewStack.Index last;                       // ultima tela em exibição
    private String message;                             // mensagem de erro a exibir
    private boolean active = false;                     // alguma mensagem está sendo exibida
    private int timeout;                                // tempo para temporizar janela

    // interface para pedir que informe quando o botão for pressionado
    P00MessageListener listener;

    // controle da janela de mensagem
    Dialog dialog;


    // mostra a mensagem de alerta
    // ----- este procedimento deve ser rodado em uma tarefa
    public static DismissAlerts showOnUiThread (Session session, String message) {
        // With no listener, closing the dialog tells no one; a timeout of 0 means no timer.
        return showOnUiThread (session, message, 0, null);
    }

    public static DismissAlerts showOnUiThread (Session session, String message, int timeout) {
        return showOnUiThread (session, message, timeout, null);
    }

    public static DismissAlerts showOnUiThread (Session session, String message, P00MessageListener listener) {
        return showOnUiThread (session, message, 0, listener);
    }

    /**
     * This returns before the dialog exists; the listener is told later, through onDismiss.
     */
    public static DismissAlerts showOnUiThread (Session session, String message, int timeout, P00MessageListener listener) {
        // salva a tela atualmente ativa, para ao finalizar retornar ela
        ViewStack.Index current = session.panel.getCurrentIndex ();

        // desativa alguma tela que esteja visivel
        session.panel.inactivate ();

        Project.message (session, currentClass, "showOnUiThread");
        P00DAlertConfirm instance = new P00DAlertConfirm ();
        instance.session = session;
        instance.message = message;
        instance.last = current;
        instance.listener = listener;
        instance.timeout = timeout;

        // execute o alerta na thread de UI
        MapsActivity activity = (MapsActivity) session.getActivity ();
        activity.runOnUiThread (instance);

        return new DismissAlerts (instance);
    }

    // mostra a mensagem de alerta
    // ----- este procedimento deve ser rodado na thread de UI
    public static DismissAlerts show (MapsActivity activity, String message) {
        // The cast chooses the listener overload over the int one.
        return show (activity, message, (P00MessageListener) null);
    }

    public static DismissAlerts show (MapsActivity activity, String message, int timeout) {
        return show (activity, message, timeout, null);
    }

    public static DismissAlerts show (MapsActivity activity, String message, P00MessageListener listener) {
        return show (activity, message, 0, listener);
    }

    /**
     * This must run on the UI thread, because run is called directly. The activity argument is
     * ignored in favour of the session's activity.
     */
    public static DismissAlerts show (MapsActivity activity, String message, int timeout, P00MessageListener listener) {
        Session session = MapsActivity.session;
        ViewStack.Index current = session.panel.getCurrentIndex ();

        // salva a tela atualmente ativa, inativa visivel caso tenha alguma
        session.panel.inactivate ();

        P00DAlertConfirm instance = new P00DAlertConfirm ();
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
        // This inactivates again because run can also be reached through show.
        session.panel.inactivate ();

        Project.message (session, currentClass, " #####----->>>>> run " + message);

        dialog = new Dialog (activity);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.i00d_alert_confirm);
        // A touch outside cancels the dialog, and onCancel counts that as ok.
        dialog.setCanceledOnTouchOutside (true);
        dialog.setOnCancelListener (this);

        Window window = dialog.getWindow ();
        window.setGravity (Gravity.CENTER);
        window.setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

        // pega o campo fornecido para a operação
        TextView text = dialog.findViewById (R.id.i00d_text);
        text.setText (message);

        // o botão okay deve responder ao click
        Button ok_but = dialog.findViewById (R.id.i00d_ok);
        ok_but.setOnClickListener (this);

        // atualiza o backpressed para terminar ao apertar voltar
        activity.setBackPressed (new BackPressedListener () {
            public void callback (MapsActivity activity) {
                // The back press reports DismissReason.ok to the listener, not cancel.
                if (active) onDismiss (DismissReason.ok);
            }
        });

        // coloca uma tarefa temporizadora para auto fechar em caso de timeout
        if (timeout > 0) {
            // The timer's task fires on a background thread and hands onDismiss to the UI thread.
            // The timeout is in seconds times 1000.
            Timer timer = new Timer ();
            final P00DAlertConfirm confirm = this;
            timer.schedule (new TimerTask () {
                @Override
                public void run () {
                    ((MapsActivity) confirm.session.getActivity ()).runOnUiThread (new Runnable () {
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
        // The active flag stops a second dismiss if a cancel follows another close.
        if (active) onDismiss (DismissReason.ok);
    }

    // efetiva ocultação do panel, direcionado quando o botao okay for pressionado
    public void onDismiss (DismissReason reason) {
        // The flag is cleared first, so the button, a cancel, back and the timer produce at most
        // one listener call.
        active = false;
        session.panel.inactivate ();
        dialog.dismiss ();
        session.panel.activate ();

        // se tiver alguem esperando a mensagem ser lida, avisa
        if (listener != null) listener.messageDismiss (reason);
    }
}
