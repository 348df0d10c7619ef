/*
 * Shows that a parking request was rejected, with the name and photo of the user attached to the
 * parking, the parking address and a single confirm button. showOnUiThread stores the parking and
 * the token in a new instance, registers it with the panel and posts it to the UI thread, where
 * run builds the layout. The back key and the confirm button both lead to P03AMain. Each is
 * guarded so only the first of them acts.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P05KParkingRejectedData;

import record.ParkingRecord;
import record.UserRecord;

import rule.base.CallbackBitmap;

/**
 * The instance is both the panel entry and the Runnable posted to the UI thread.
 */
public class P05KParkingRejected extends P05KParkingRejectedData implements Runnable {
    private static final String currentClass = P05KParkingRejected.class.getSimpleName();

    private Session session;

    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        showOnUiThread(session, ((P05KParkingRejectedData)data).parking, ((P05KParkingRejectedData)data).tokenTransaction);
    }

    @Override
    public void pushProgress(int progress) {
    }

    public static void showOnUiThread(Session session, final ParkingRecord parking, final String tokenTransaction) {
        final P05KParkingRejected instance = new P05KParkingRejected();

        instance.session = session;

        instance.parking = parking;
        instance.tokenTransaction = tokenTransaction;
        session.panel.begin(instance, ViewStack.Index.i05k_parking_rejected);

        final MapsActivity mainActivity = (MapsActivity)session.getActivity();
        mainActivity.runOnUiThread(instance);
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i05k_parking_rejected);

        session.current_view = R.layout.i05k_parking_rejected;
        activity.setContentView(R.layout.i05k_parking_rejected);
        session.current_token = null;

        // Starts from the parking's own user; if neither source has one, user stays null and the
        // placeholders below are shown.
        UserRecord user = null;
        if ((parking != null) && (parking.usuario != null)) {
            user = parking.usuario;
        }

        // the session's current parking takes precedence
        if ((session.current_parking != null) && (session.current_parking.usuario != null)) {
            user = session.current_parking.usuario;
        }

        TextView name = (TextView)activity.findViewById(R.id.rejectedName);

        // A missing user or name shows the placeholder "nome?" instead of leaving the text empty.
        if ((user != null) && (user.nome != null)) {
            name.setText(user.nome);
        } else {
            name.setText("nome?");
        }

        // The photo is fetched only when foto is non-empty; the callback drops the bitmap if
        // another screen has become current.
        if ((user != null) && (user.foto != null) && (user.foto.length() > 0)) {

            ImageTool.loadUserBitmap(session, user.foto, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i05k_parking_rejected) {
                        Bitmap localimg = ImageTool.getRoundedRectBitmap(bitmap, 200, Color.WHITE);

                        ImageView image = (ImageView) activity.findViewById(R.id.rejectedPhoto);
                        image.setImageBitmap(localimg);
                    }
                }
            });
        }

        TextView address = (TextView)activity.findViewById(R.id.rejectedAddress);

        // Unlike the name, the address comes only from the parking argument, never from
        // session.current_parking.
        if ((parking != null) && (parking.endereco != null)) {
            address.setText(parking.endereco);
        } else {
            address.setText("endereço?");
        }

        // Back is handled like the confirm button: isActive plus inactivate makes whichever comes
        // first the only one that opens P03AMain.
        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(final MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i05k_parking_rejected)) {
                    session.panel.inactivate();
                    P03AMain.execute(MapsActivity.session);
                }
            }
        });

        Button button = (Button) activity.findViewById(R.id.rejectedConfirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i05k_parking_rejected)) {
                    session.panel.inactivate();
                    P03AMain.execute(MapsActivity.session);
                }
            }
        });

        // Activated last, so neither handler can act before the layout is complete.
        session.panel.activate();
    }
}
