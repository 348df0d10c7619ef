/*
 * Receives Firebase push messages, keeps the refreshed device token in the shared session, and
 * picks an action from each notification's title. A title containing "mensagem" starts a message
 * check. One containing "requisi" starts a pending-request check and raises the session's alert
 * counter. Anything else is only logged. Every path reads the static MapsActivity.session, so it
 * must be set before tokens or messages arrive.
 */
package br.com.zenviro.pitstop;

import base.Project;
import base.Session;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import record.DeviceRecord;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Text form of the data map from the last message that carried data; a message without data
     * leaves the previous value in place.
     */
    private String data = null;

    /**
     * action_unknown stays selected when there is no notification or its title matches neither
     * word.
     */
    private static final int action_unknown = 0;
    private static final int action_message = 1;
    private static final int action_parking = 2;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Session session = MapsActivity.session;
        DeviceRecord deviceRecord = session.getDeviceRecord();
        // The token is written straight into the session's device record, where other code sharing
        // MapsActivity.session can read it.
        deviceRecord.push = s;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Project.show (this.getClass ().getSimpleName (),
                2,
                "################------------------------------ FirebaseMessageService " +
                        "New message from: " +
                        remoteMessage.getFrom ());

        if (remoteMessage.getData ().size () > 0) {
            Project.show (this.getClass ().getSimpleName (),
                    2,
                    "################------------------------------ FirebaseMessageService " +
                            "    data: " +
                            remoteMessage.getData ());
            data = remoteMessage.getData ().toString ();
        }

        int action = action_unknown;
        RemoteMessage.Notification notif = remoteMessage.getNotification ();
        if (notif != null) {
            Project.show (this.getClass ().getSimpleName (),
                    2,
                    "################------------------------------ FirebaseMessageService " +
                            "    payload: " +
                            remoteMessage.getNotification ().getBody ());

            String title = notif.getTitle ();
            // Matching ignores case, and "mensagem" is tested first, so a title such as
            // "Requisição e mensagem" is treated as a message.
            if (title != null && title.toLowerCase ().contains ("mensagem"))
                action = action_message;
            else if (title != null && title.toLowerCase ().contains ("requisi"))
                action = action_parking;
        }

        if (action == action_parking) {
            Project.show(this.getClass ().getSimpleName (),
                    2,
                    "################------------------------------ FirebaseMessageService " +
                            "    alert parking: " +
                            MapsActivity.session.alertCount);

            P02XRequestTasks.checkPendings (MapsActivity.session);

            // The counter is raised after the check, so the log line above shows the count from
            // before this alert.
            MapsActivity.session.alertCount ++;
        } else if (action == action_message) {
            Project.show(this.getClass ().getSimpleName (),
                    2,
                    "################------------------------------ FirebaseMessageService " +
                            "    alert message: " +
                            MapsActivity.session.alertCount);

            P02XRequestTasks.checkMessages (MapsActivity.session);
        } else {
            Project.show(this.getClass ().getSimpleName (),
                    2,
                    "################------------------------------ FirebaseMessageService " +
                            "    alert unknown: " +
                            MapsActivity.session.alertCount);
        }
    }
}
