/*
 * Sends one polling request for a parking transaction and moves the app to the screen that matches
 * the reservation's state in the reply. execute stores the parking and the vehicle in a new
 * instance, which also serves as the reply handler. callback decodes the reply into a
 * RequestingRecord and switches on reservation_stat, and for inprogress also on occupation_stat.
 * The rejected, finished and inprogress branches change screen only when the panel's current index
 * is one of the parking-flow screens they list, so a reply arriving elsewhere leaves the screen
 * alone. A non-200 reply or an unknown reservation_stat shows an error dialog.
 */
package br.com.zenviro.pitstop;

import base.Session;
import base.Work;

import java.util.Date;

import record.ParkingRecord;
import record.RequestingRecord;
import record.VehicleRecord;

import request.park.ParkPolling;

import rule.base.CallbackRule;

import util.Dicto;
import util.GregorianDate;

public class P05XParkPolling implements CallbackRule {
    private static final String currentClass = P05XParkPolling.class.getSimpleName();

    /**
     * Kept for the callback: parking is forwarded to the next screen, and vehicle to
     * P05FVehicleParked.
     */
    private ParkingRecord parking;
    private VehicleRecord vehicle;

    private Session session;

    public static void execute(Session session, ParkingRecord park, VehicleRecord vehicle, RequestingRecord requesting) {
        P05XParkPolling instance = new P05XParkPolling();

        instance.session = session;
        instance.parking = park;
        instance.vehicle = vehicle;

        final Work task = new Work(session, currentClass);
        // requesting carries the transaction token and the position built by P05XToDestination;
        // the user's token goes with it.
        ParkPolling.execute(task, session.getUserRecord().token, requesting, instance);
        task.release();
    }

    public void callback(Work work, int result, String message, Dicto data) {
        if (result != 200) {
            // A failed poll only shows the message; the current screen stays as it is.
            P00BErrorConfirm.showOnUiThread(session, message);
        } else {
            RequestingRecord request = new RequestingRecord();
            // The reply is copied into a fresh RequestingRecord, whose reservation_stat and
            // occupation_stat drive the switches below.
            request.fromDataStruct(data);

            switch(request.reservation_stat) {
                case "rejected":
                    ViewStack.Index prerequisites = MapsActivity.session.panel.getCurrentIndex();
                    // A rejection opens P05KParkingRejected only from i05a, i05b, i05c or i05f; on
                    // any other screen the reply is ignored.
                    if ((prerequisites == ViewStack.Index.i05a_park_begin) || (prerequisites == ViewStack.Index.i05b_to_dest_far) ||
                            (prerequisites == ViewStack.Index.i05c_to_dest_near) || (prerequisites == ViewStack.Index.i05f_vehicle_parked)) {
                        P05KParkingRejected.showOnUiThread(session, parking, request.tokentransaction);
                    }
                    break;

                // Every finished or evaluation state returns to P03AMain under the same
                // four-screen guard.
                case "timeout":
                case "concluded":
                case "evalCus":
                case "evalSup":
                case "evaluation":
                    prerequisites = MapsActivity.session.panel.getCurrentIndex();
                    if ((prerequisites == ViewStack.Index.i05a_park_begin) || (prerequisites == ViewStack.Index.i05b_to_dest_far) ||
                            (prerequisites == ViewStack.Index.i05c_to_dest_near) || (prerequisites == ViewStack.Index.i05f_vehicle_parked)) {
                        P03AMain.execute(session);
                    }
                    break;

                case "pending":
                    prerequisites = MapsActivity.session.panel.getCurrentIndex();
                    // From i05b, i05c or i05f a pending reservation returns to P05AParkingBegin
                    // with a new deadline; on i05a nothing is done; from any other screen
                    // P05AParkingBegin.prepare is called without a guard.
                    if ((prerequisites == ViewStack.Index.i05b_to_dest_far) || (prerequisites == ViewStack.Index.i05c_to_dest_near) || (prerequisites == ViewStack.Index.i05f_vehicle_parked)) {

                        // restart the countdown 90 seconds from now
                        GregorianDate start_time = new GregorianDate(new Date());
                        start_time = start_time.add(0, 0, 0, 0, 0, 90);
                        P05AParkingBegin.showOnUiThread(session, parking, request.veiculo, request.tokentransaction, start_time);

                    } else if (prerequisites == ViewStack.Index.i05a_park_begin) {
                    } else {
                        P05AParkingBegin.prepare(session, parking, request.veiculo, request);
                    }
                    break;

                case "inprogress":
                    // occupation_stat is mapped to a number so related states share one branch; an
                    // unrecognised value stays -1, matches no case and changes nothing.
                    int itention_parking = -1;
                    switch(request.occupation_stat) {
                        case "onway": itention_parking = 0; break;
                        case "parkingBySup": itention_parking = 1; break;
                        case "parkingByCus": itention_parking = 2; break;
                        case "parked": itention_parking = 3; break;
                        case "departingBySup": itention_parking = 4; break;
                        case "departingByCus": itention_parking = 5; break;
                    }

                    switch(itention_parking) {
                        // onway and parkingBySup show P05CToDestNear, except when i05c is already
                        // current, which avoids rebuilding it.
                        case 0:
                        case 1:
                            prerequisites = MapsActivity.session.panel.getCurrentIndex();
                            if ((prerequisites == ViewStack.Index.i05a_park_begin) || (prerequisites == ViewStack.Index.i05b_to_dest_far) ||
                                    (prerequisites == ViewStack.Index.i05f_vehicle_parked)) {
                                P05CToDestNear.showOnUiThread(session, parking, request.veiculo, request.tokentransaction);
                            }
                            break;

                        // parkingByCus and parked, like departingBySup below, show
                        // P05FVehicleParked with the stored vehicle and a null last argument,
                        // except when i05f is already current.
                        case 2:
                        case 3:
                            prerequisites = MapsActivity.session.panel.getCurrentIndex();
                            if ((prerequisites == ViewStack.Index.i05a_park_begin) || (prerequisites == ViewStack.Index.i05b_to_dest_far) ||
                                    (prerequisites == ViewStack.Index.i05c_to_dest_near)) {
                                P05FVehicleParked.showOnUiThread(session, parking, vehicle, request.tokentransaction, null);
                            }
                            break;

                        case 4:
                            prerequisites = MapsActivity.session.panel.getCurrentIndex();
                            if ((prerequisites == ViewStack.Index.i05a_park_begin) || (prerequisites == ViewStack.Index.i05b_to_dest_far) ||
                                    (prerequisites == ViewStack.Index.i05c_to_dest_near)) {
                                P05FVehicleParked.showOnUiThread(session, parking, vehicle, request.tokentransaction, null);
                            }
                            break;

                        case 5:
                            // departingByCus ends the flow at P03AMain from any of the four
                            // screens.
                            prerequisites = MapsActivity.session.panel.getCurrentIndex();
                            if ((prerequisites == ViewStack.Index.i05a_park_begin) || (prerequisites == ViewStack.Index.i05b_to_dest_far) ||
                                    (prerequisites == ViewStack.Index.i05c_to_dest_near) || (prerequisites == ViewStack.Index.i05f_vehicle_parked)) {
                                P03AMain.execute(session);
                            }
                            break;
                    }
                    break;

                default:
                    // Any reservation_stat not listed above is shown, by value, in the error
                    // message.
                    P00BErrorConfirm.showOnUiThread(session, "Requisição em estado inválido '" + request.reservation_stat + "''!");
                    break;
            }
        }
    }
}
