/*
 * Shows the evaluation screen, which in this code offers only a way back to the main screen. Both
 * showOnUiThread and show create a page and begin its panel. showOnUiThread queues run on the
 * activity's UI thread, while show calls run directly and so must itself be called on the UI
 * thread. run marks the panel as building, loads the layout, wires the back arrow and the system
 * back key to open P03AMain while the panel is active, and then activates the panel.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.ImageView;

import base.Session;

import interfaceParam.P17AEvaluationData;

public class P17AEvaluation extends P17AEvaluationData implements Runnable {
    private static final String currentClass = P17AEvaluation.class.getSimpleName();

    @Override
    public void showOnUIThread(Session session,ViewStackData viewStackData){
        // Restoring from the view stack ignores the stored data and builds the screen again.
        showOnUiThread(session);
    }

    @Override
    public void pushProgress(int pos){}

    private Session session;

    public static void showOnUiThread(Session session) {
        P17AEvaluation p17AEvaluation = new P17AEvaluation();
        p17AEvaluation.session=session;

        session.panel.begin(p17AEvaluation, ViewStack.Index.i17a_evaluation);

        MapsActivity activity =(MapsActivity) session.getActivity();
        activity.runOnUiThread(p17AEvaluation);
    }

    public static void show(MapsActivity mainActivity) {
        Session session = MapsActivity.session;
        P17AEvaluation p17AEvaluation = new P17AEvaluation();
        p17AEvaluation.session=session;

        session.panel.begin(p17AEvaluation, ViewStack.Index.i17a_evaluation);
        p17AEvaluation.run();
    }

    @Override
    public void run() {
        MapsActivity mainActivity = (MapsActivity) session.getActivity();
        session.panel.building(this, ViewStack.Index.i17a_evaluation);
        session.current_view = R.layout.i17a_evaluation;

        mainActivity.setContentView(R.layout.i17a_evaluation);

        ImageView back = (ImageView) mainActivity.findViewById(R.id.evaluationBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back paths share this check, so once one of them has inactivated the panel,
                // the other does nothing.
                if (session.panel.isActive(ViewStack.Index.i17a_evaluation)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });

        mainActivity.setBackPressed(new BackPressedListener() {
            @Override
            public void callback(MapsActivity mainActivity) {
                if (session.panel.isActive(ViewStack.Index.i17a_evaluation)) {
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            }
        });
        session.panel.activate();
    }
}
