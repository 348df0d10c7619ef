/*
 * Shows the search filter screen: it fills the layout from the session's filter fields (order,
 * type and four on/off flags) and wires its controls. Both entry points call panel.begin before
 * run: showOnUiThread posts run to the UI thread, while show calls it right away. Run calls
 * panel.building first and panel.activate last. The flag rows and checkboxes edit session fields
 * in place and stay on this screen. Back, type and order first check that the panel is active,
 * then inactivate it and open another screen.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.Session;

import domain.OrdinationTool;
import domain.ReservedTypeTool;

import interfaceParam.P03GFilterData;

/** filter to apply in search */
public class P03GFilter extends P03GFilterData implements Runnable {
    /** current class name */
    private static final String currentClass = P03GFilter.class.getSimpleName();

    /** global session data */
    private Session session;


    /** this method is used by ViewStack at show and update system (multi-thread) */
    @Override
    public void showOnUIThread(Session session, ViewStackData data) {
        // The data argument is ignored; the screen is rebuilt only from the session's filter
        // fields.
        showOnUiThread(session);
    }

    /** this method is used by ViewStack at show and update system (multi-thread) */
    @Override
    public void pushProgress(int progress) {
    }

    /**
     * Can be called from any thread: panel.begin runs on the caller's thread, and the view work in
     * run is queued for the UI thread.
     */
    public static void showOnUiThread(Session session) {
        // get data
        P03GFilter data = new P03GFilter();
        // Must be set before run executes, since run reads the activity and every filter value
        // through this field.
        data.session = session;

        // begin build this screen
        session.panel.begin(data, ViewStack.Index.i03g_filter);

        // this screen runs only on UI thread
        MapsActivity activity = (MapsActivity) session.getActivity();
        // Run executes later on the UI thread, so begin has always happened before building is
        // called there.
        activity.runOnUiThread(data);
    }

    /** this method show current screen */
    public static void show(MapsActivity activity) {
        // get data
        P03GFilter data = new P03GFilter();
        // Takes the static MapsActivity.session, not a parameter; the activity argument is not
        // used for this.
        data.session = MapsActivity.session;

        // begin build this screen
        data.session.panel.begin(data, ViewStack.Index.i03g_filter);
        // Runs synchronously on the caller's thread, so callers must already be on the UI thread,
        // as Android requires for setContentView and view changes.
        data.run();
    }

    // this method show filter screen
    @Override
    public void run() {
        // Throws ClassCastException if the session's activity is not a MapsActivity.
        final MapsActivity activity = (MapsActivity) session.getActivity();
        // start from UI
        {
            // update panel
            session.panel.building(this, ViewStack.Index.i03g_filter);

            // show filter layout
            session.current_view = R.layout.i03g_filter;
            // This replaces the whole view tree, so every findViewById below must come after it to
            // find this layout's views.
            activity.setContentView(R.layout.i03g_filter);

            // show current filter values
            {
                // filter order
                TextView order = (TextView) activity.findViewById(R.id.filterTextOrder);
                // The order label always comes from OrdinationTool; no special case is made here
                // as there is for the type.
                order.setText(OrdinationTool.toTitleString(session.filter_order));

                // filter type
                TextView type = (TextView) activity.findViewById(R.id.filterTextType);
                // A type of 0 means no type restriction and shows the fixed label "Todas"; any
                // other value gets its title from ReservedTypeTool.
                if (session.filter_type == 0)
                    type.setText("Todas");
                else
                    type.setText(ReservedTypeTool.toTitleString(session.filter_type));

                // filter ensurance
                CheckBox ensurance = (CheckBox) activity.findViewById(R.id.filterBoxEnsurance);
                // Flags use -1 for off, and any other value shows as checked: -1 leaves the box
                // clear, while both 1 and 0 tick it.
                ensurance.setChecked(session.filter_ensurance != -1);

                // filter roof
                CheckBox roof = (CheckBox) activity.findViewById(R.id.filterBoxRoof);
                roof.setChecked(session.filter_roof != -1);

                // filter large
                CheckBox large = (CheckBox) activity.findViewById(R.id.filterBoxLarge);
                large.setChecked(session.filter_large != -1);

                // filter access
                CheckBox access = (CheckBox) activity.findViewById(R.id.filterBoxAccess);
                access.setChecked(session.filter_access != -1);
            }

            // back button
            ImageView back = (ImageView) activity.findViewById(R.id.filterBack);
            // Returns to the main screen without further changes; the flags are already stored in
            // the session as they are toggled.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the panel is not active, such as before run reaches
                    // activate, or after another handler has already started a transition.
                    if (!session.panel.isActive(ViewStack.Index.i03g_filter)) return;
                    // Inactivating before navigating makes a second quick tap fail the check
                    // above, so only one transition starts.
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            });

            // back button
            activity.setBackPressed(new BackPressedListener() {
                @Override
                public void callback(MapsActivity activity) {
                    // Same guard for the device back key; the listener set here replaces whatever
                    // back handler the activity held before.
                    if (!session.panel.isActive(ViewStack.Index.i03g_filter)) return;
                    session.panel.inactivate();
                    P03AMain.execute(session);
                }
            });

            // filter type
            LinearLayout type = (LinearLayout) activity.findViewById(R.id.filterType);
            type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!session.panel.isActive(ViewStack.Index.i03g_filter)) return;
                    session.panel.inactivate();
                    // Opens the type list, which is where session.filter_type is meant to change;
                    // this screen only shows it.
                    P03HFilterType.show(activity);
                }
            });

            // filter ensurance button
            LinearLayout ensurance = (LinearLayout) activity.findViewById(R.id.filterEnsurance);
            ensurance.setOnClickListener(new View.OnClickListener() {
                // Toggle rule: -1 becomes 1 and any other value becomes -1, so a stored 0 turns
                // into -1 on its first tap. There is no panel guard, because toggling never leaves
                // the screen.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_ensurance == -1)
                        session.filter_ensurance = 1;
                    else
                        session.filter_ensurance = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxEnsurance);
                    // Looks the checkbox up again and sets it from the new session value, so the
                    // box always follows the field.
                    checkbox.setChecked(session.filter_ensurance != -1);
                }
            });
            // filter ensurance checkbox
            CheckBox ensurance_check = (CheckBox) activity.findViewById(R.id.filterBoxEnsurance);
            ensurance_check.setOnClickListener(new View.OnClickListener() {
                // A CheckBox flips its own checked state when clicked, before this listener runs.
                // The listener flips the session flag too, then sets the box from it, so both
                // agree after one tap.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_ensurance == -1)
                        session.filter_ensurance = 1;
                    else
                        session.filter_ensurance = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxEnsurance);
                    // Setting the box from the session value overrides the box's own flip if the
                    // two had drifted apart.
                    checkbox.setChecked(session.filter_ensurance != -1);
                }
            });

            // filter roof button
            LinearLayout roof = (LinearLayout) activity.findViewById(R.id.filterRoof);
            roof.setOnClickListener(new View.OnClickListener() {
                // Same toggle rule as the insurance row, applied to filter_roof.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_roof == -1)
                        session.filter_roof = 1;
                    else
                        session.filter_roof = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxRoof);
                    checkbox.setChecked(session.filter_roof != -1);
                }
            });
            // filter roof checkbox
            CheckBox roof_check = (CheckBox) activity.findViewById(R.id.filterBoxRoof);
            roof_check.setOnClickListener(new View.OnClickListener() {
                // Checkbox tap for the roof flag; it works like the insurance checkbox.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_roof == -1)
                        session.filter_roof = 1;
                    else
                        session.filter_roof = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxRoof);
                    checkbox.setChecked(session.filter_roof != -1);
                }
            });

            // filter large button
            LinearLayout large = (LinearLayout) activity.findViewById(R.id.filterLarge);
            large.setOnClickListener(new View.OnClickListener() {
                // Same toggle rule for filter_large, through its row.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_large == -1)
                        session.filter_large = 1;
                    else
                        session.filter_large = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxLarge);
                    checkbox.setChecked(session.filter_large != -1);
                }
            });
            // filter large checkbox
            CheckBox large_check = (CheckBox) activity.findViewById(R.id.filterBoxLarge);
            large_check.setOnClickListener(new View.OnClickListener() {
                // Checkbox tap for filter_large; the row and the box run the same code, so a tap
                // on either flips the value exactly once.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_large == -1)
                        session.filter_large = 1;
                    else
                        session.filter_large = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxLarge);
                    checkbox.setChecked(session.filter_large != -1);
                }
            });

            // filter accessible button
            LinearLayout access = (LinearLayout) activity.findViewById(R.id.filterAccessibility);
            access.setOnClickListener(new View.OnClickListener() {
                // Same toggle rule for filter_access, through its row.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_access == -1)
                        session.filter_access = 1;
                    else
                        session.filter_access = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxAccess);
                    checkbox.setChecked(session.filter_access != -1);
                }
            });
            // filter accessibility checkbox
            CheckBox access_check = (CheckBox) activity.findViewById(R.id.filterBoxAccess);
            access_check.setOnClickListener(new View.OnClickListener() {
                // Checkbox tap for filter_access, with the same sync back to the box.
                @Override
                public void onClick(View v) {
                    // reverse flag value
                    if (session.filter_access == -1)
                        session.filter_access = 1;
                    else
                        session.filter_access = -1;
                    // set checkbox value
                    CheckBox checkbox = (CheckBox) activity.findViewById(R.id.filterBoxAccess);
                    checkbox.setChecked(session.filter_access != -1);
                }
            });

            // filter order button
            LinearLayout order = (LinearLayout) activity.findViewById(R.id.filterOrder);
            order.setOnClickListener(new View.OnClickListener() {
                // Unlike the flags, changing the order leaves this screen, so it uses the same
                // active and inactivate guard as back.
                @Override
                public void onClick(View v) {
                    if (!session.panel.isActive(ViewStack.Index.i03g_filter)) return;
                    session.panel.inactivate();
                    // Opens the order list, which handles the change to session.filter_order.
                    P03JFilterOrder.show(activity);
                }
            });
        }
        // finalize
        session.panel.activate();
    }
}
