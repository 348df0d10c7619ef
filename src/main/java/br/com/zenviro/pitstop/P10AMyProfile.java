/*
 * Shows the signed-in user's profile as the activity's full content view and links it to the
 * profile editor, the password screen, photo capture and the main screen. Instances come from
 * showOnUiThread, which posts run to the UI thread, or from show, which runs it at once; both
 * register with session.panel.begin first. run then calls building, fills name, email and photo
 * from session.getUserRecord(), attaches listeners and finally calls activate. Every listener acts
 * only while the panel reports this screen active, and it calls inactivate before leaving.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P10AMyProfileData;

import record.UserRecord;

import rule.base.CallbackBitmap;

public class P10AMyProfile extends P10AMyProfileData implements Runnable {

    private final static String currentClass = P10AMyProfile.class.getSimpleName();

    /**
     * Assigned by the factories right after construction and used by run and every listener.
     */
    private Session session;

    @Override
    public void showOnUIThread(Session session, ViewStackData viewStackData) {
        showOnUiThread(session);
    }

    @Override
    public void pushProgress(int step) {
    }

    /**
     * Usable from any thread because the view work is posted to the UI thread after the panel
     * registration.
     */
    public static void showOnUiThread(Session session) {
        P10AMyProfile instance = new P10AMyProfile();
        instance.session = session;
        session.panel.begin(instance, ViewStack.Index.i10a_my_profile);
        MapsActivity activity = (MapsActivity)session.getActivity();
        activity.runOnUiThread(instance);
    }

    /**
     * Runs synchronously, so the caller must be on the UI thread; the session is taken from
     * MapsActivity.session.
     */
    public static void show(MapsActivity activity) {
        Session session = MapsActivity.session;
        P10AMyProfile instance = new P10AMyProfile();
        instance.session = session;
        session.panel.begin(instance, ViewStack.Index.i10a_my_profile);
        instance.run();
    }

    @Override
    public void run() {
        final MapsActivity activity = (MapsActivity)session.getActivity();
        session.panel.building(this, ViewStack.Index.i10a_my_profile);
        // Records which layout is on screen before it is installed.
        session.current_view = R.layout.i10a_my_profile;
        // Replaces the whole activity layout, so every findViewById below searches this layout.
        activity.setContentView(R.layout.i10a_my_profile);
        UserRecord that = session.getUserRecord();

        if (that != null && that.nome != null) {
            TextView nome = (TextView)activity.findViewById(R.id.myProfileName);
            nome.setText(that.nome);
        }

        if (that != null && that.email != null) {
            TextView email = (TextView)activity.findViewById(R.id.myProfileEmail);
            email.setText(that.email);
        }

        // Skipped when there is no user or the photo reference is null or empty.
        if (that != null && that.foto != null && that.foto.length() > 0) {
            ImageTool.loadUserBitmap(session, that.foto, new CallbackBitmap() {
                @Override
                public void receiveBitmap(Bitmap bitmap) {
                    // Applies the photo only if the user is still on this screen; the view is
                    // looked up inside the callback, in whatever layout the activity holds when
                    // the bitmap arrives.
                    if (session.panel.getCurrentIndex() == ViewStack.Index.i10a_my_profile) {
                        Bitmap rounded = ImageTool.getRoundedRectBitmap(bitmap, 200, -1);
                        ImageView image = (ImageView) activity.findViewById(R.id.myProfilePhoto);
                        image.setImageBitmap(rounded);
                    }
                }
            });
        }

        ImageView back = (ImageView)activity.findViewById(R.id.myProfileBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10a_my_profile)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });

        activity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity activity) {
                if (session.panel.isActive(ViewStack.Index.i10a_my_profile)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });

        ImageView photo = (ImageView)activity.findViewById(R.id.myProfilePhoto);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10a_my_profile)) {
                    session.panel.inactivate();
                    // Leaves the panel inactive and hands off to the activity's capture flow
                    // tagged with IMAGE_USER_CAPTURE; no screen is shown from here.
                    activity.captureImage(MapsActivity.IMAGE_USER_CAPTURE);
                }
            }
        });

        // The edit button and its arrow icon open the same editor, as do the password button and
        // its arrow for the password screen.
        Button edit = (Button)activity.findViewById(R.id.myProfileEdit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10a_my_profile)) {
                    session.panel.inactivate();
                    P10BChangeProfile.show(activity);
                }
            }
        });

        ImageView editArrow = (ImageView)activity.findViewById(R.id.myProfileEditArrow);
        editArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10a_my_profile)) {
                    session.panel.inactivate();
                    P10BChangeProfile.show(activity);
                }
            }
        });

        Button password = (Button)activity.findViewById(R.id.myProfilePassword);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10a_my_profile)) {
                    session.panel.inactivate();
                    P10CChangePassword.show(activity);
                }
            }
        });

        ImageView passwordArrow = (ImageView)activity.findViewById(R.id.myProfilePasswordArrow);
        passwordArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.panel.isActive(ViewStack.Index.i10a_my_profile)) {
                    session.panel.inactivate();
                    P10CChangePassword.show(activity);
                }
            }
        });

        // Activation comes last, after all listeners exist, so none of them acts on a half-built
        // screen.
        session.panel.activate();
    }
}
