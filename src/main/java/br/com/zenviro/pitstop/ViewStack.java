package br.com.zenviro.pitstop;

import base.Session;

import java.util.ArrayList;
import java.util.List;

import util.Semaphore;

/**
 * Stack of screens. Only the top entry is ever read, and an empty stack reads as i00_nothing at
 * level 0.
 */
public class ViewStack {

    //============================================================================================
    // constantes

    static public final int level_A_normal_0 = 0;
    /**
     * getCurrentLevel uses these levels to rank the top screen; higher means more urgent.
     */
    static public final int level_B_parking_1 = 1;
    static public final int level_C_message_2 = 2;
    static public final int level_D_urgent_3 = 3;

    //============================================================================================
    // element

    static public enum Index {
        /**
         * getCurrentIndex reports this when the stack is empty; it is never stored.
         */
        i00_nothing, // the top when empty

        i00a_error, // show error
        i00b_error_confirm, // show on UI-thread
        i00c_alert, // show alert
        i00d_alert_confirm, // show on UI-thread
        i00e_alert_ok_cancel, // show on UI-thread
        i01a_loading, // show loading
        i01b_how_to_find, // bubble-menu: how to find
        i01c_how_to_rent, // bubble-menu: how to rent
        i01d_how_to_street, // bubble-menu: how to street
        i02a_login, // login
        i02b_register, // register user
        i03a_main, // main tabbed views
        i03b_my_park, // my park
        i03c_my_street, // my street
        i03d_search, // search
        i03g_filter, // filter park
        i03h_filter_type, // filter park type of parking
        i03j_filter_order, // filter park order of list
        i04a_park_detail, // parking detail and loading
        i04b_street_detail, // street detail and loading
        i04c_select_vehicle, // select vehicle for parking
        i04d_period_select, // select period for parking
        i04e_select_cc, // select credit card for payment
        i05a_park_begin, // all map and loading while partial parking calculations
        i05b_to_dest_far, // distance (big) and loading
        i05c_to_dest_near, // near destination screen and loading
        i05d_parking_confirm, // show confirms parking
        i05e_parking_wait, // parking confirm to parked
        i05f_vehicle_parked, // customer monitoring parked
        i05g_departing_confirm, // customer confirms departing
        i05h_departing_wait, // loading until answer returns
        i05k_parking_rejected, // notification
        i05j_customer_evaluation, // after parking departing evaluation
        i05i_customer_payment, // after parking departing payment
        i06a_supplier_request, // supplier, some body is looking for parking
        i06b_supplier_approval, // supplier need to choose some one
        i06c_supplier_parked, // supplier monitoring when vehicle is parked
        i06d_supplier_departed, // supplier receive vehicle departed
        i06e_supplier_evaluation, // supplier evaluates custumer after departure
        i06f_supplier_payment, // supplier payment
        i06g_parking_aborted, // parking aborted
        i07a_message, // message
        i08a_street_add, // add to street
        i08b_street_waiting, // loading after started to wait
        i08c_street_follow, // map, follow route and alert for parking approval
        i09a_side_menu, // sided menu
        i10a_my_profile, // user profile
        i10b_change_profile, // user profile (change)
        i10c_change_password, // user password (clear and cypher)
        i11a_list_vehicle, // vehicles list
        i11b_add_vehicle, // vehicles add
        i11b_update_vehicle, // vehicles update
        i11c_vehicle_image, // vehicle image selection
        i11d_show_vehicle, // vehicle show for edit
        i12a_list_parking, // parking list
        i12b_add_parking, // parking add and monitor
        i12b_upload_parking, // parking upload
        i12c_parking_image, // parking image selection
        i12d_progress_select, // parking progress select parking
        i12e_progress_map, // parking progress map
        i12f_progress_parking, // parking progress while parking
        i12g_progress_parked, // parking progress while is parked
        i12h_progress_departing, // parking progress while departing
        i12i_crop_image, // crop image of the parking
        i12l_show_parking, // parking show for edit
        i13a_hist_vehicle_pay, // vehicle payment history
        i13b_hist_park_pay, // parking payment history
        i13c_hist_vehic_occup, // vehicle history occupation (renting)
        i13d_hist_park_occup, // parking history occupation (rented)
        i13e_month_vehicle_pay, // vehicle payment history by month
        i13f_month_park_pay, // parking payment history by month
        i13g_month_vehicle_occup, // vehicle history occupation by month
        i13h_month_park_occup, // parking history occupation by month
        i13e_receipt,
        i13f_receipt_period,
        i14a_contact, // about contact
        i15a_about, // about us
        i16a_pending_payments, // pending payments
        i17a_evaluation, // show to evaluate
        i20a_cc_list, // credit card list
        i20b_cc_show, // credit card show
        i20c_cc_add, // credit card add
        i20c_cc_update, // credit card update
        i21a_bank_list, // bank account list
        i21b_bank_show, // bank account show
        i21c_bank_add, // bank account add
        i21c_bank_update, // bank account update
        i22a_user_data,
        i22b_user_address
    }

    //============================================================================================
    // stack

    private class ViewItem {

        /**
         * The same ViewItem object can sit at several stack positions after push().
         */
        ViewStackData view;

        Index status;
    }

    private final  List<ViewItem> stack = new ArrayList<>();

    private boolean active = false;

    private Semaphore semaphore = new Semaphore();

    /**
     * Pushes the same top item again, not a copy, so the next begin/building can replace it while
     * the one below is kept. Does nothing on an empty stack.
     */
    public void push() {

        if(stack.size() > 0) {

            ViewItem v = stack.get(stack.size() - 1);
            stack.add(v);
        }
    }
    /**
     * Does nothing on an empty stack.
     */
    public void pop() {

        if(stack.size() > 0) {

            stack.remove(stack.size() - 1);
        }
    }
    /**
     * Shows the top view again. When the stack is empty, it opens the main screen instead.
     */
    public void recall( Session session) {

        if(stack.size() > 0) {

            ViewItem v = stack.get(stack.size() - 1);
            v.view.showOnUIThread( session, v.view );
        } else {

            P03AMain.execute( session );
        }
    }

    /**
     * Replaces the top entry, or adds the first one if empty. The new screen starts inactive until
     * activate() is called.
     */
    public void begin( ViewStackData view, ViewStack.Index status) {

        ViewItem v = new ViewItem();
        v.view = view;
        v.status = status;

        if(stack.size() >0  ) stack.remove(stack.size() - 1);
        stack.add(v);
        active = false;
    }
    /**
     * Like begin, but first raises the semaphore count. isCurrent/isActive call waitfor_bottom
     * before reading, and activate/inactivate bring the count back to zero.
     */
    public void building( ViewStackData view, ViewStack.Index status) {

        semaphore.increment();

        ViewItem v = new ViewItem();
        v.view = view;
        v.status = status;

        if(stack.size() >0  ) stack.remove(stack.size() - 1);
        stack.add(v);
        active = false;
    }
    /**
     * Marks the top screen active and drains the count that building() raised. Several building
     * calls are all cleared here.
     */
    public void activate() {

        active = true;

        while(semaphore.getCount() > 0 ) semaphore.decrement();
    }
    /**
     * Clears the active flag and drains the semaphore count, as activate does.
     */
    public void inactivate() {

        active = false;

        while(semaphore.getCount() > 0 ) semaphore.decrement();
    }

    /**
     * True when the top screen has this index, whether or not it is active.
     */
    public boolean isCurrent( Index type ) {

        semaphore.waitfor_bottom();

        if(stack.size() > 0 ) {

            if(stack.get(stack.size() - 1).status == type) return true;
        }
        return false;
    }

    /**
     * True only if the top screen has this index and activate() was called after the last
     * begin/building.
     */
    public boolean isActive(Index type ) {

        semaphore.waitfor_bottom();

        if( stack.size() > 0  && active) {

            if(stack.get(stack.size() - 1).status == type) return true;
        }
        return false;
    }
    public Index getCurrentIndex() {

        if(stack.size() > 0 ) return stack.get(stack.size() - 1).status;
        else return Index.i00_nothing;
    }
    /**
     * Supplier screens and i06g count as urgent (3), i07a as a message (2), and the i05 customer
     * parking flow as parking (1). Every other index, including i00_nothing, counts as normal (0).
     */
    public int getCurrentLevel() {

        switch( getCurrentIndex() ) {

            case i06a_supplier_request:
            case i06b_supplier_approval:
            case i06c_supplier_parked:
            case i06d_supplier_departed:
            case i06e_supplier_evaluation:
            case i06f_supplier_payment:
            case i06g_parking_aborted:

                return level_D_urgent_3;

            case i07a_message:

                return level_C_message_2;

            case i05a_park_begin:
            case i05b_to_dest_far:
            case i05c_to_dest_near:
            case i05d_parking_confirm:
            case i05e_parking_wait:
            case i05f_vehicle_parked:
            case i05g_departing_confirm:
            case i05h_departing_wait:
            case i05i_customer_payment:
            case i05j_customer_evaluation:
            case i05k_parking_rejected:

                return level_B_parking_1;

            default:

                return level_A_normal_0;
        }
    }

    /**
     * Returns null when the stack is empty.
     */
    public ViewStackData getCurrentView() {

        if(stack.size() > 0 ) {

            return stack.get(stack.size() - 1).view;
        }
        return null;
    }
}
