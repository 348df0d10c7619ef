/*
 * Polls the server for the signed-in user's pending parking requests and moves the panel stack to
 * match their state, whether the user owns the lot (supplier) or made the request (customer).
 * checkPendings starts the poll. Its callback, pending_result, sorts each returned request into
 * supplier alerts, customer alerts or one ongoing customer step. It then hands off to a supplier
 * or customer dispatcher, updates a panel already on screen, or starts a chain of further queries:
 * reserved transaction, then occupation, then pending messages. One BooleanResult is passed along
 * the whole chain, and each path ends with a single setStatus(...).decrement(). The status is true
 * when a panel was shown or updated. The two public wrappers block on that result before choosing
 * a fallback.
 */
package br.com.zenviro.pitstop;

import base.Project;
import base.Session;
import base.Work;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import record.OccupationRecord;
import record.ParkingRecord;
import record.RequestingRecord;
import record.ReservedRecord;
import record.UserRecord;
import record.VehicleRecord;

import request.data.OccupationRequest;
import request.data.ReservedRequest;
import request.park.ParkEstacionamentoPolling;
import request.park.ParkMessagePendingRequest;

import rule.base.CallbackRule;

import util.BooleanResult;
import util.Dicto;
import util.GregorianDate;
import util.StringTool;

/**
 * Static class for processing requests in the background.
 */
public class P02XRequestTasks
{

/**
 * Constant identifying the current class.
 */
private static final String currentClass = P02XRequestTasks.class.getSimpleName();

/**
 * Static method. Check pending request.
 *
 * @param session The session structure.
 */
public static void checkPendingsOrRecall (Session session)
{
	// checkPendings returns while the server poll is still under way. waitfor_bottom then blocks
	// until the callback chain has finished the result.
	BooleanResult resultPend = checkPendings( MapsActivity.session );

	resultPend.waitfor_bottom();

	// False means no request, reserved update or message produced a panel. From the loading panel
	// the app goes on to main; from anywhere else the current panel is recalled.
	if( !resultPend.getStatus() ) {
		if(  session.panel.isCurrent( ViewStack.Index.i01a_loading ) ){
			P03AMain.execute( session );
		}
		else {
			session.panel.recall( session );
		}
	}
}

/**
 * Static method. Check pending request or go to main.
 *
 * @param session The session structure.
 */
public static void checkPendingsOrP03AMain (Session session)
{
	// Same wait as checkPendingsOrRecall, but a false status always leads to the main panel,
	// whatever is showing.
	BooleanResult resultPend = checkPendings( MapsActivity.session );

	resultPend.waitfor_bottom();

	if( !resultPend.getStatus() ) {
		P03AMain.execute( session );
	}
}

/**
 * Static method. Check pending requests in the server.
 *
 * @param session The session structure.
 *
 * @return Result set to true if there is any request, false if not.
 */
public static BooleanResult checkPendings (Session session)
{
	Project.message( session, currentClass, "checkPendings" );
	final BooleanResult result = new BooleanResult();

	// Without a signed-in user there is no token to poll with, so the result is finished as false
	// at once.
	UserRecord current = session.getUserRecord();

	if( current != null ){

		final BooleanResult resultParam = result;

		// The Work task is released right after the poll is started. The callback gets a Work
		// argument of its own, and the shared result is only finished later, inside pending_result
		// or the methods it chains to.
		Work task = new Work( session, currentClass );
		ParkEstacionamentoPolling.execute( task, current.token, new CallbackRule(){
			@Override
			public void callback( Work task, int code, String message, Dicto dicto )
			{
				P02XRequestTasks.pending_result( session, resultParam, dicto );
			}
		} );
		task.release();
	}
	else {
		result.setStatus( false ).decrement();
	}

	// The result may still be unfinished here. Callers that need the outcome wait on it with
	// waitfor_bottom.
	return result;
}

/**
 * Callback for the pending request polling.
 * Dispatches the supplier or customer panels or, if there is none, requests the reserved transaction info.
 *
 * @param session The session structure.
 * @param result The result parameter that is set at the end.
 * @param dicto The data struct returned from the server.
 */
private static void pending_result (Session session, final BooleanResult result, Dicto dicto)
{
	Project.message( session, currentClass, "pending_result" );

	// A null user or a null server reply skips all dispatching, and the result is finished as
	// false at the end of the method.
	UserRecord user = session.getUserRecord();
	if( user != null ){

		int iduser = user.id;

		if( dicto != null ){

			// step holds the customer's one ongoing request to follow in the background; if
			// several qualify, the last one in the reply wins. mustChange marks that the panel
			// implied by a request's state differs from the one showing. The two lists gather
			// requests that need the user's attention, and alertCount counts every addition to
			// either list.
			RequestingRecord step = null;
			boolean mustChange = false;
			int alertCount = 0;
			List<RequestingRecord> customer_list = new ArrayList<>();
			List<RequestingRecord> supplier_list = new ArrayList<>();

			// Entries are read from row 0 at indexes 0 to width - 1, and null entries are skipped.
			for( int i=0; i<dicto.width(); i++ ){
				Dicto record1 = dicto.getDicto( 0, i );
				if( record1 != null ){
					RequestingRecord request = new RequestingRecord();
					request.fromDataStruct( record1 );
					//---------------------------------------------------- step/supplier
					if( request.estacionamento != null && request.estacionamento.usuario != null ){
						if( iduser == request.estacionamento.usuario.id ){
							switch( request.reservation_stat ){
								case "pending":
								case "evalCus":
								case "evaluation":
								case "concluded":
									supplier_list.add( request );
									alertCount++;
									break;
								case "inprogress":
									switch( request.occupation_stat ){
										case "onway":
											if( session.panel.isCurrent( ViewStack.Index.i06c_supplier_parked ) ){
												session.panel.getCurrentView().pushProgress( 1 );
											}
											else if( session.panel.isCurrent( ViewStack.Index.i12f_progress_parking ) ){
												session.panel.getCurrentView().pushProgress( 4 );
											}
											break;
										case "parkingByCus":
											supplier_list.add( request );
											alertCount++;
											break;
										case "parked":
											if( session.panel.isCurrent( ViewStack.Index.i06c_supplier_parked ) ){
												session.panel.getCurrentView().pushProgress( 2 );
											}
											else if( session.panel.isCurrent( ViewStack.Index.i06d_supplier_departed ) ){
												session.panel.getCurrentView().pushProgress( 1 );
											}
											else if( session.panel.isCurrent( ViewStack.Index.i12f_progress_parking ) ){
												session.panel.getCurrentView().pushProgress( 3 );
											}
											else if( session.panel.isCurrent( ViewStack.Index.i12h_progress_departing ) ){
												session.panel.getCurrentView().pushProgress( 4 );
											}
											break;
										case "departingByCus":
											supplier_list.add( request );
											alertCount++;
											break;
										case "departed":
											if( session.panel.isCurrent( ViewStack.Index.i12h_progress_departing ) ){
												session.panel.getCurrentView().pushProgress( 3 );
											}
											break;
										case "timeout":
											// A timeout pushes the same step, 2, on any of the
											// four supplier or progress panels.
											if( session.panel.isCurrent( ViewStack.Index.i06c_supplier_parked ) ||
													session.panel.isCurrent( ViewStack.Index.i06d_supplier_departed ) ||
													session.panel.isCurrent( ViewStack.Index.i12f_progress_parking ) ||
													session.panel.isCurrent( ViewStack.Index.i12h_progress_departing ) ){
												session.panel.getCurrentView().pushProgress( 2 );
											}
											break;
									}
									break;
							}
						}
					}
					//---------------------------------------------------- step/customer
					if( request.usuario != null ){
						if( iduser == request.usuario.id ){
							switch( request.reservation_stat ){
								case "pending":
									step = request;
									break;
								case "evalSup":
								case "evaluation":
									customer_list.add( request );
									alertCount++;
									break;
								case "inprogress":
								{
									// The panel this occupation state implies defaults to
									// P03AMain.viewStack. That default and the 'departingByCus'
									// and 'departed' cases never set mustChange. For example,
									// 'parked' implies i05f, so mustChange is set if i05b is
									// showing instead.
									ViewStack.Index panel = P03AMain.viewStack;
									switch( request.occupation_stat ){
										case "onway":
											panel = ViewStack.Index.i05b_to_dest_far;
											break;
										case "parkingByCus":
											panel = ViewStack.Index.i05f_vehicle_parked;
											break;
										case "parkingBySup":
											panel = ViewStack.Index.i05b_to_dest_far;
											break;
										case "parked":
											panel = ViewStack.Index.i05f_vehicle_parked;
											break;
										case "departingByCus":
											panel = P03AMain.viewStack;
											break;
										case "departingBySup":
											panel = ViewStack.Index.i05f_vehicle_parked;
											break;
										case "departed":
											panel = P03AMain.viewStack;
											break;
									}
									if( panel != P03AMain.viewStack && MapsActivity.session.panel.getCurrentIndex() != panel ){
										mustChange = true;
									}
								}
								// This runs for every in-progress request after the block above.
								// States the customer waits through become the background step,
								// while a park or depart reported by the supplier becomes an alert
								// that the customer dispatcher turns into a confirm panel.
								switch( request.occupation_stat ){
									case "onway":
									case "parkingByCus":
									case "parked":
										step = request;
										break;
									case "parkingBySup":
										customer_list.add( request );
										alertCount++;
										break;
									case "departingBySup":
										customer_list.add( request );
										alertCount++;
										break;
								}
								break;
								case "concluded":
									// A concluded reservation is an alert only while its payment
									// is in one of these four open states.
									switch( request.payment_stat ){
										case "waiting":
										case "processing":
										case "review":
										case "unclaimed":
											customer_list.add( request );
											alertCount++;
											break;
									}
									break;
							}
						}
					}
				}
			}

			// The total covers alerts from both sides and is written to MapsActivity.session, not
			// to the session argument.
			MapsActivity.session.alertCount = alertCount;

			//---------------------------------------------------- alert for supplier
			boolean reopenSame = false;
			// Only a supplier request whose token equals session.current_token is checked. If the
			// panel for its present state is already showing, reopenSame is cleared and that panel
			// is kept. If another of these supplier panels is showing, it is popped and reopenSame
			// stays set, so the dispatch below can run even at level 3 or deeper. A match while
			// any other panel is showing also leaves reopenSame set.
			for( RequestingRecord res: supplier_list ){
				if( session.current_token != null ){
					if( res.tokentransaction != null && session.current_token.equals( res.tokentransaction ) ){
						reopenSame = true;
						if( session.panel.isCurrent( ViewStack.Index.i06b_supplier_approval ) ){
							if( "pending".equals( res.reservation_stat ) ){
								reopenSame = false;
							}
							else {
								session.panel.pop();
							}
						}
						else if( session.panel.isCurrent( ViewStack.Index.i06c_supplier_parked ) ){
							if( "parkingByCus".equals( res.occupation_stat ) ){
								reopenSame = false;
							}
							else {
								session.panel.pop();
							}
						}
						else if( session.panel.isCurrent( ViewStack.Index.i06d_supplier_departed ) ){
							if( "departingByCus".equals( res.occupation_stat ) ){
								reopenSame = false;
							}
							else {
								session.panel.pop();
							}
						}
						else if( session.panel.isCurrent( ViewStack.Index.i06e_supplier_evaluation ) ){
							if( "evaluation".equals( res.reservation_stat ) || "evalCus".equals(res.reservation_stat)  ){
								reopenSame = false;
							}
							else {
								session.panel.pop();
							}
						}
					}
				}
			}

			// Supplier alerts take priority over customer ones. They are raised only when the
			// panel stack is below level 3 or reopenSame is set. A single alert opens its own
			// panel; several open the supplier request list, unless it is already current.
			if( supplier_list.size() > 0 && (session.panel.getCurrentLevel() < 3 || reopenSame) ){
				if( supplier_list.size() == 1 ){
					RequestingRecord request = supplier_list.get( 0 );
					// dispatch_supplier_finish finishes the result itself, so the method returns
					// without touching it again.
					dispatch_supplier_finish( session, result, request );
					return;
				}
				else {
					if( !session.panel.isCurrent( ViewStack.Index.i06a_supplier_request ) ){
						session.panel.push();
						P06ASupplierRequest.showOnUiThread( session, supplier_list );
					}
					result.setStatus( true ).decrement();
				}
				return;
			}

			//---------------------------------------------------- alert for customer

			if( customer_list.size() > 0 && (session.panel.getCurrentLevel() < 3) ){
				RequestingRecord request = customer_list.get( 0 );
				dispatch_customer_finish( session, result, request );
				return;
			}

			//---------------------------------------------------- check as background

			if( (session.panel.getCurrentLevel() < 1 || mustChange) && step != null ){
				if( step.reservation_stat.equals( "pending" ) ){
					Project.show( currentClass, 4, "#####----- P02XRequestTasks P05AParkingBegin" );
					if( !session.panel.isCurrent( ViewStack.Index.i05a_park_begin ) ){
						GregorianDate local = new GregorianDate( new Date() );
						GregorianDate server = new GregorianDate( 1, step.date_current );
						GregorianDate start_time = new GregorianDate( 1, step.date_start );
						start_time.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
						P05AParkingBegin.showOnUiThread( session, step.estacionamento, step.veiculo, step.tokentransaction, start_time );
					}
					result.setStatus( true ).decrement();
					return;
				}
				else if( step.occupation_stat.equals( "onway" ) ){
					// 'onway' updates i05a with step 3 or i05d with step 1. On any other panel it
					// opens the near-destination panel, unless that panel is already current.
					if( session.panel.isCurrent( ViewStack.Index.i05a_park_begin ) ){
						session.panel.getCurrentView().pushProgress( 3 );
					}
					else if( session.panel.isCurrent( ViewStack.Index.i05d_parking_confirm ) ){
						session.panel.getCurrentView().pushProgress( 1 );
					}
					else if( !session.panel.isCurrent( ViewStack.Index.i05c_to_dest_near ) ){
						P05CToDestNear.showOnUiThread( session, step.estacionamento, step.veiculo, step.tokentransaction );
					}
					result.setStatus( true ).decrement();
					return;
				}
				else if( step.occupation_stat.equals( "parkingByCus" ) ){
					// The wait panel opens only if it is not already current. It is given the
					// customer's parking time on the device clock.
					if( !session.panel.isCurrent( ViewStack.Index.i05e_parking_wait ) ){
						GregorianDate local = new GregorianDate( new Date() );
						GregorianDate server = new GregorianDate( 1, step.date_current );
						GregorianDate date_parking_cus = new GregorianDate( 1, step.date_parking_cus );
						date_parking_cus.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
						P05EParkingWait.showOnUiThread( session, step.estacionamento, step.veiculo, step.tokentransaction, date_parking_cus );
					}
					result.setStatus( true ).decrement();
					return;
				}
				else if( step.occupation_stat.equals( "parkingBySup" ) ){
					// 'parkingBySup' updates i05a with step 7. If i05d is already current nothing
					// changes; otherwise the confirm panel opens with the supplier's parking time.
					if( session.panel.isCurrent( ViewStack.Index.i05a_park_begin ) ){
						session.panel.getCurrentView().pushProgress( 7 );
					}
					else if( !session.panel.isCurrent( ViewStack.Index.i05d_parking_confirm ) ){
						GregorianDate local = new GregorianDate( new Date() );
						GregorianDate server = new GregorianDate( 1, step.date_current );
						GregorianDate date_parking_sup = new GregorianDate( 1, step.date_parking_sup );
						date_parking_sup.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
						P05DParkingConfirm.showOnUiThread( session, step.estacionamento, step.veiculo, step.tokentransaction, date_parking_sup );
					}
					result.setStatus( true ).decrement();
					return;
				}
				else if( step.occupation_stat.equals( "parked" ) ){
					if( !session.panel.isCurrent( ViewStack.Index.i05f_vehicle_parked ) ){
						GregorianDate local = new GregorianDate( new Date() );
						GregorianDate server = new GregorianDate( 1, step.date_current );
						GregorianDate date_parking_sup = new GregorianDate( 1, step.date_parking_sup );
						GregorianDate date_parking_cus = new GregorianDate( 1, step.date_parking_cus );
						if( date_parking_sup.toDouble() < date_parking_cus.toDouble() ){
							date_parking_sup = date_parking_cus;
						}
						date_parking_sup.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
						P05FVehicleParked.showOnUiThread( session, step.estacionamento, step.veiculo, step.tokentransaction, date_parking_sup );
					}
					result.setStatus( true ).decrement();
					return;
				}
				else if( step.occupation_stat.equals( "departingByCus" ) ){
					// Departure states follow the same pattern. The customer-reported state opens
					// the wait panel with the customer's departure time; the supplier-reported one
					// opens the confirm panel with the supplier's.
					if( !session.panel.isCurrent( ViewStack.Index.i05h_departing_wait ) ){
						GregorianDate local = new GregorianDate( new Date() );
						GregorianDate server = new GregorianDate( 1, step.date_current );
						GregorianDate date_depart_cus = new GregorianDate( 1, step.date_depart_cus );
						date_depart_cus.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
						P05HDepartingWait.showOnUiThread( session, step.estacionamento, step.veiculo, step.tokentransaction, date_depart_cus );
					}
					result.setStatus( true ).decrement();
					return;
				}
				else if( step.occupation_stat.equals( "departingBySup" ) ){
					if( !session.panel.isCurrent( ViewStack.Index.i05g_departing_confirm ) ){
						GregorianDate local = new GregorianDate( new Date() );
						GregorianDate server = new GregorianDate( 1, step.date_current );
						GregorianDate date_depart_sup = new GregorianDate( 1, step.date_depart_sup );
						date_depart_sup.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
						P05GDepartingConfirm.showOnUiThread( session, step.estacionamento, step.veiculo, step.tokentransaction, date_depart_sup );
					}
					result.setStatus( true ).decrement();
					return;
				}
			}
			// No alert or background step applied, so the reserved-transaction query takes over.
			// It is now responsible for finishing the result.
			reserved( session, result );
			return;
		}
	}
	// Reached only with no user or no server data.
	result.setStatus( false ).decrement();
}

/**
 * Static method. Processes supplier approval.
 *
 * @param session The session structure.
 * @param request RequestingRecord that has supplier approval.
 */
public static void dispatchSupplier (Session session, RequestingRecord request)
{
	// This result is a fresh one that nothing here waits on, so the dispatcher's status is
	// dropped.
	BooleanResult result = new BooleanResult();
	dispatch_supplier_finish( session, result, request );
}

/**
 * Static method requesting reserved transaction info.
 *
 * @param session The session structure.
 * @param result The result parameter that is set at the end.
 */
private static void reserved (Session session, final BooleanResult result)
{
	Project.show( currentClass, 4, "reserved" );
	// Without a current transaction token there is nothing to query, so the chain goes straight to
	// pending messages.
	if( session.current_token != null && session.current_token.length() > 0 ){

		final BooleanResult local_result = result;

		Map<String,String> parameter = new HashMap<>();
		parameter.put( "tokentransaction", session.current_token );

		Work task = new Work( session, currentClass );
		ReservedRequest.get( task, parameter, new CallbackRule(){
			@Override
			public void callback (Work task, int code, String message, Dicto dicto)
			{
				reserved_result( session, local_result, dicto );
			}
		} );
		task.release();
	}
	else {
		checkMessages( session, result );
	}
}

/**
 * Static method. Callback for async invocation of reserved(), checks reserved results.
 *
 * @param session The session structure.
 * @param result The result parameter that is set at the end.
 * @param dicto The data struct returned from the server.
 */
private static void reserved_result (Session session, final BooleanResult result, Dicto dicto)
{
	Project.show( currentClass, 4, "reserved_result" );
	if( dicto != null ){
		// Records are tried in order. The first one that reaches a handled case ends the method,
		// and the message check runs only when none does.
		for( int i=0; i<dicto.width(); i++ ){
			Dicto record1 = dicto.getDicto( 0, i );
			if( record1 != null ){
				ReservedRecord reserved = new ReservedRecord();
				reserved.fromDataStruct( record1 );
				// Status 7 with last_status 3 leads to an occupation query for this reservation
				// id. occupation_result then finishes the result, so this method returns without
				// finishing it.
				if( reserved.status == 7 && reserved.last_status == 3 ){
					Map<String,String> parameter = new HashMap<>();
					parameter.put( "idresfk", ""+reserved.idres );

					final BooleanResult local_result = result;

					Work task = new Work( session, currentClass );
					OccupationRequest.get( task, parameter, new CallbackRule(){
						@Override
						public void callback (Work task, int code, String message, Dicto dicto)
						{
							occupation_result( session, local_result, dicto );
						}
					} );
					task.release();
					return;
				}
				else {
					if( reserved.status == 2 ||  reserved.status == 7 || reserved.status == 8 ){
						// For statuses 2, 7 and 8, the last action chooses the progress step.
						// Actions 2 and 3 finish the result here even when i05a is not showing, as
						// false in that case. Actions 4, 5 and 6 finish only on a matching panel;
						// otherwise the loop moves to the next record.
						switch( reserved.last_action ){
							case 2:
								if( session.panel.isCurrent( ViewStack.Index.i05a_park_begin ) ){
									session.panel.getCurrentView().pushProgress(4);
									result.setStatus( true ).decrement();
								}
								else {
									result.setStatus( false ).decrement();
								}
								return;
							case 3:
								if( session.panel.isCurrent( ViewStack.Index.i05a_park_begin ) ){
									session.panel.getCurrentView().pushProgress(5);
									result.setStatus( true ).decrement();
								}
								else {
									result.setStatus( false ).decrement();
								}
								return;
							case 4:
								if( session.panel.isCurrent( ViewStack.Index.i05a_park_begin ) ||
										session.panel.isCurrent( ViewStack.Index.i06b_supplier_approval ) ||
										session.panel.isCurrent( ViewStack.Index.i06c_supplier_parked ) ||
										session.panel.isCurrent( ViewStack.Index.i06d_supplier_departed ) ||
										session.panel.isCurrent( ViewStack.Index.i12f_progress_parking ) ||
										session.panel.isCurrent( ViewStack.Index.i12h_progress_departing )
										){
									session.panel.getCurrentView().pushProgress(2);
									result.setStatus( true ).decrement();
									return;
								}
								break;
							case 5:
								if( session.panel.isCurrent( ViewStack.Index.i06b_supplier_approval ) ){
									session.panel.getCurrentView().pushProgress(6);
									result.setStatus( true ).decrement();
									return;
								}
								break;
							case 6:
								if( session.panel.isCurrent( ViewStack.Index.i06b_supplier_approval ) ){
									session.panel.getCurrentView().pushProgress(1);
									result.setStatus( true ).decrement();
									return;
								}
								break;
						}
					}
				}
			}
		}
	}
	checkMessages( session, result );
}

/**
 * Static method. Callback for the occupation request made by reserved_result(), checks occupation results.
 *
 * @param session The session structure.
 * @param result The result parameter that is set at the end.
 * @param dicto The data struct returned from the server.
 */
private static void occupation_result (Session session, final BooleanResult result, Dicto dicto)
{
	Project.show( currentClass, 4, "occupation_result" );
	if( dicto != null ){
		// Statuses 1 and 5 always finish here, true only on a matching progress panel. Statuses 4,
		// 8 and 9 finish only on a match; otherwise the next record is tried.
		for( int i=0; i<dicto.width(); i++ ){
			Dicto record1 = dicto.getDicto( 0, i );
			if( record1 != null ){
				OccupationRecord occupation = new OccupationRecord();
				occupation.fromDataStruct( record1 );
				if( occupation.status == 1 ){
					if( session.panel.isCurrent( ViewStack.Index.i12f_progress_parking ) ){
						session.panel.getCurrentView().pushProgress(4);
						result.setStatus( true ).decrement();
					}
					else {
						result.setStatus( false ).decrement();
					}
					return;
				}
				else if( occupation.status == 5 ){
					if( session.panel.isCurrent( ViewStack.Index.i12f_progress_parking ) ){
						session.panel.getCurrentView().pushProgress(3);
						result.setStatus( true ).decrement();
					}
					else if( session.panel.isCurrent( ViewStack.Index.i12h_progress_departing ) ){
						session.panel.getCurrentView().pushProgress(4);
						result.setStatus( true ).decrement();
					}
					else {
						result.setStatus( false ).decrement();
					}
					return;
				}
				else if( occupation.status == 4 ){
					if( session.panel.isCurrent( ViewStack.Index.i05a_park_begin ) ||
							session.panel.isCurrent( ViewStack.Index.i05d_parking_confirm ) ||
							session.panel.isCurrent( ViewStack.Index.i05e_parking_wait ) ||
							session.panel.isCurrent( ViewStack.Index.i05g_departing_confirm ) ||
							session.panel.isCurrent( ViewStack.Index.i05h_departing_wait ) ||
							session.panel.isCurrent( ViewStack.Index.i12f_progress_parking ) ||
							session.panel.isCurrent( ViewStack.Index.i12h_progress_departing )
							){
						session.panel.getCurrentView().pushProgress(2);
						result.setStatus( true ).decrement();
						return;
					}
				}
				else if( occupation.status == 8 ){
					if( session.panel.isCurrent( ViewStack.Index.i05b_to_dest_far ) || session.panel.isCurrent( ViewStack.Index.i05c_to_dest_near ) ){
						session.panel.getCurrentView().pushProgress(6);
						result.setStatus( true ).decrement();
						return;
					}
				}
				else if( occupation.status == 9 ){
					if( session.panel.isCurrent( ViewStack.Index.i12h_progress_departing ) ){
						session.panel.getCurrentView().pushProgress(3);
						result.setStatus( true ).decrement();
						return;
					}
					else if( session.panel.isCurrent( ViewStack.Index.i05g_departing_confirm ) && occupation.last_action == 5 ){
						session.panel.getCurrentView().pushProgress(2);
						result.setStatus( true ).decrement();
						return;
					}
					else if( session.panel.isCurrent( ViewStack.Index.i05h_departing_wait ) && occupation.last_action == 5  ){
						session.panel.getCurrentView().pushProgress(2);
						result.setStatus( true ).decrement();
						return;
					}
					else if( session.panel.isCurrent( ViewStack.Index.i05h_departing_wait ) && occupation.last_action == 2  ){
						session.panel.getCurrentView().pushProgress(3);
						result.setStatus( true ).decrement();
						return;
					}
				}
			}
		}
	}
	// No occupation record matched a panel, so the chain goes on to pending messages.
	checkMessages( session, result );
}

/**
 * Static method. Checks if messages are pending and dispatches the message panel.
 *
 * @param session The session structure.
 */
public static void checkMessages (Session session)
{
	Project.show( currentClass, 4, "checkMessages" );
	// A fresh result that nothing waits on, for callers that only want the message panel.
	BooleanResult result = new BooleanResult();
	checkMessages( session, result );
}

/**
 * Static method. Checks if messages are pending in the server.
 *
 * @param session The session structure.
 * @param result The result parameter that is set at the end.
 */
private static void checkMessages (Session session, final BooleanResult result)
{
	Project.show( currentClass, 4, "checkMessages" );

	final BooleanResult local_result = result;

	Work task = new Work( session, currentClass );
	// A signed-in user is required here, because its token is read from getUserRecord() directly.
	ParkMessagePendingRequest.execute( task, session.getUserRecord().token, new CallbackRule(){
		@Override
		public void callback (Work task, int code, String message, Dicto dicto)
		{
			// Any code other than 200 shows the error panel with the server's message and finishes
			// false. Message parsing runs only on 200.
			if( code != 200 ){
				P00BErrorConfirm.showOnUiThread( session, message );
				local_result.setStatus( false ).decrement();
			}
			else {
				P02XRequestTasks.check_messages_finish( task, local_result, dicto );
			}
		}
	} );
	task.release();
}

/**
 * Static method. Called back from checkMessages(Session, BooleanResult).
 *
 * @param task The Work task that made the server request.
 * @param result The result parameter that is set at the end.
 * @param dicto The data struct returned from the server.
 */
private static void check_messages_finish (Work task, final BooleanResult result, Dicto dicto)
{
	Project.show( currentClass, 4, "checkMessagesCallBack" );

	Session session = task.getSession();

	int parkid = 0;
	int veicid = 0;

	// Only the last record, at index width - 1, is read. Each row is a key and value pair, with
	// the key in column 0 and the value in column 1. Unknown keys are ignored, and a repeated key
	// keeps its last value.
	if( dicto.count() > 0 && dicto.width() > 0 ){

		int i = dicto.width() - 1;

		Dicto record = dicto.getDicto( 0, i );

		for( int j=0; j<record.count(); j++ ){
			String key = record.getString( j, 0 );
			String value = record.getString( j, 1 );
			switch( key ){

				case "estacionamentoid":
					parkid = StringTool.parseInt( value );
					break;

				case "idvehic":
					veicid = StringTool.parseInt( value );
					break;

			}
		}
	}
	// Both ids must parse above zero. For example, a record with estacionamentoid but no idvehic
	// leaves veicid at 0, and the result finishes false.
	if( parkid > 0 && veicid  > 0 ){

		ParkingRecord parkingRecord = new ParkingRecord( );
		parkingRecord.id = parkid;

		VehicleRecord vehicleRecord = new VehicleRecord( );
		vehicleRecord.idvehic = veicid;

		// If the message panel is already current, it is recalled rather than stacked again.
		// Otherwise a new level is pushed, and P07AMessage is prepared with records that carry
		// only the two ids.
		if( session.panel.isCurrent( ViewStack.Index.i07a_message) ){
			session.panel.recall( session );
			result.setStatus( true ).decrement();
			return;
		}
		else {
			session.panel.push();
			P07AMessage.prepare( session, parkingRecord, vehicleRecord );
			result.setStatus( true ).decrement();
			return;
		}
	}
	result.setStatus( false ).decrement();
}

/**
 * Static method. Called from pending_result() and dispatchSupplier() for the supplier panels.
 *
 * @param session The session structure.
 * @param result The result parameter that is set at the end.
 * @param request RequestingRecord that has supplier approval.
 */
private static void dispatch_supplier_finish (Session session, BooleanResult result, RequestingRecord request)
{
	Project.show( currentClass, 4, "dispatchSupplier" );

	// Reservation states are checked before payment states. Each branch pushes a new panel level
	// only when its panel is not already current, so a repeated poll does not stack duplicates;
	// either way it finishes true. 'pending' opens approval, with the start time moved onto the
	// device clock.
	if( request.reservation_stat.equals( "pending" ) ){
		GregorianDate local = new GregorianDate( new Date() );
		GregorianDate server = new GregorianDate( 1, request.date_current );
		GregorianDate date_start = new GregorianDate( 1, request.date_start );
		date_start.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
		if( !session.panel.isCurrent( ViewStack.Index.i06b_supplier_approval ) ){
			session.panel.push();
			P06BSupplierApproval.showOnUiThread( session, request , date_start );
		}
		result.setStatus( true ).decrement();
		return;
	}
	else if( request.reservation_stat.equals( "evaluation" )  || request.reservation_stat.equals( "evalCus" ) ){
		if( !session.panel.isCurrent( ViewStack.Index.i06e_supplier_evaluation ) ){
			session.panel.push();
			P06ESupplierEvaluation.showOnUiThread( session, request );
		}
		result.setStatus( true ).decrement();
		return;
	}
	else if( request.reservation_stat.equals( "inprogress" ) ){
		if( request.occupation_stat.equals( "parkingByCus" ) ){
			if( !session.panel.isCurrent( ViewStack.Index.i06c_supplier_parked ) ){
				GregorianDate local = new GregorianDate( new Date() );
				GregorianDate server = new GregorianDate( 1, request.date_current );
				GregorianDate date_parking_cus = new GregorianDate( 1, request.date_parking_cus );
				date_parking_cus.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
				session.panel.push();
				P06CSupplierParked.showOnUiThread( session, request, date_parking_cus );
			}
			result.setStatus( true ).decrement();
			return;
		}
		else if( request.occupation_stat.equals( "departingByCus" ) ){
			if( !session.panel.isCurrent( ViewStack.Index.i06d_supplier_departed ) ){
				GregorianDate local = new GregorianDate( new Date() );
				GregorianDate server = new GregorianDate( 1, request.date_current );
				GregorianDate date_depart_cus = new GregorianDate( 1, request.date_depart_cus );
				date_depart_cus.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
				session.panel.push();
				P06DSupplierDeparted.showOnUiThread( session, request, date_depart_cus );
			}
			result.setStatus( true ).decrement();
			return;
		}
	}
	else if( request.payment_stat.equals( "processing" ) ||
			request.payment_stat.equals( "waiting" ) ||
			request.payment_stat.equals( "review" ) ||
			request.payment_stat.equals( "unclaimed" )
			){
		if( !session.panel.isCurrent( ViewStack.Index.i06f_supplier_payment ) ){
			session.panel.push();
			P06FRequestPayment.showOnUiThread( session, request );
		}
		result.setStatus( true ).decrement();
		return;
	}
	else if ( session.panel.isCurrent( ViewStack.Index.i12h_progress_departing) ){
		P12DProgressSelect.showOnUiThread( session );
	}
	result.setStatus( false ).decrement();
}

/**
 * Static method. Called from pending_result() for the customer panels.
 *
 * @param session The session structure.
 * @param result The result parameter that is set at the end.
 * @param request RequestingRecord of the customer to dispatch.
 */
private static void dispatch_customer_finish (Session session, BooleanResult result, RequestingRecord request)
{
	Project.show( currentClass, 4, "dispatchCustomer" );

	// Unlike the supplier side, customer panels open without pushing a new stack level. An
	// evaluation state with an open payment goes to the payment panel first, and otherwise to
	// evaluation.
	if( request.reservation_stat.equals( "evaluation" ) || request.reservation_stat.equals( "evalSup" ) ) {
		if( request.payment_stat.equals( "processing" ) ||
				request.payment_stat.equals( "processing" ) ||
				request.payment_stat.equals( "waiting" ) ||
				request.payment_stat.equals( "review" ) ||
				request.payment_stat.equals( "unclaimed" )
				){
			if( !session.panel.isCurrent( ViewStack.Index.i05i_customer_payment) ){
				P05ICustomerPayment.showOnUiThread( session, request.estacionamento, request.tokentransaction );
			}
		}
		else {
			if( !session.panel.isCurrent( ViewStack.Index.i05j_customer_evaluation ) ){
				P05JCustomerEvaluation.showOnUiThread( session, request.estacionamento, request.tokentransaction );
			}
		}
		result.setStatus( true ).decrement();
	}
	else if( request.occupation_stat.equals( "parkingBySup" ) ){
		if( !session.panel.isCurrent( ViewStack.Index.i05d_parking_confirm) ){
			GregorianDate local = new GregorianDate( new Date() );
			GregorianDate server = new GregorianDate( 1, request.date_current );
			GregorianDate date_parking_sup = new GregorianDate( 1, request.date_parking_sup );
			date_parking_sup.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
			P05DParkingConfirm.showOnUiThread( session, request.estacionamento, request.veiculo, request.tokentransaction, date_parking_sup );
		}
		result.setStatus( true ).decrement();
	}
	else if( request.occupation_stat.equals( "departingBySup" ) ){
		if( !session.panel.isCurrent( ViewStack.Index.i05g_departing_confirm ) ){
			GregorianDate local = new GregorianDate( new Date() );
			GregorianDate server = new GregorianDate( 1, request.date_current );
			GregorianDate date_depart_sup = new GregorianDate( 1, request.date_depart_sup );
			date_depart_sup.addSeconds( (int) ( (local.toDouble() - server.toDouble()) * 86400.0) );
			P05GDepartingConfirm.showOnUiThread( session, request.estacionamento, request.veiculo, request.tokentransaction, date_depart_sup );
		}
		result.setStatus( true ).decrement();
	}
	else if( request.reservation_stat.equals( "concluded" ) &&
			(request.payment_stat.equals( "processing" ) ||
			request.payment_stat.equals( "processing" ) ||
			request.payment_stat.equals( "waiting" ) ||
			request.payment_stat.equals( "review" ) ||
			request.payment_stat.equals( "unclaimed" ))
			) {
		if( !session.panel.isCurrent( ViewStack.Index.i05i_customer_payment) ){
			P05ICustomerPayment.showOnUiThread( session, request.estacionamento, request.tokentransaction );
		}
		result.setStatus( true ).decrement();
	}
	else {
		result.setStatus( false ).decrement();
	}
}

}
