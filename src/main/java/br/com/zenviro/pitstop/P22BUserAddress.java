/*
 * Lets the user edit the postal address held in a WirecardUserRecord, then passes the records on
 * to the card screen, the bank screen, or back to P22AUserData. showOnUiThread posts run to the UI
 * thread, while show calls run directly. Both first register a new instance with
 * session.panel.begin. run loads the layout, fills the fields from the record, and wires the back
 * icon, the hardware back and the save button, then calls panel.activate. Each handler acts only
 * while isActive holds for this view and calls inactivate before doing anything else. The
 * returnCode given at construction is forwarded to whichever screen comes next.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P22BUserAddressData;

import record.WirecardBankRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserRecord;

public class P22BUserAddress extends P22BUserAddressData implements Runnable {

    /**
     * Callers pass one of these as returnCode. Back and the save handler forward any of these four
     * values unchanged and turn any other value into returnCode_P22B_CC.
     */
    public static final int returnCode_P22B_CC = 1;
    public static final int returnCode_P22B_Bank = 2;
    public static final int returnCode_P22B_ParkDetail = 3;
    public static final int returnCode_P22B_StreetDetail = 4;

    private final static String currentClass = P22BUserAddress.class.getSimpleName();
    /**
     * The key that begin, building and isActive use to identify this screen on the panel.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i22b_user_address;

    private Session session;

    /**
     * Only stores the arguments in the fields it inherits from P22BUserAddressData; nothing is
     * shown until run.
     */
    public P22BUserAddress(Session session, WirecardUserRecord wu, WirecardCreditCardRecord wcc, WirecardBankRecord wba, int returnCode) {

        this.session = session;
        this.returnCode = returnCode;
        this.wu = wu;
        this.wcc = wcc;
        this.wba = wba;
    }

    /**
     * Left empty: this screen reports no progress.
     */
    @Override public void pushProgress(int start) {

    }

    /**
     * Rebuilds the screen from saved ViewStackData. That data must be a P22BUserAddressData, or
     * the casts throw ClassCastException.
     */
    @Override public void showOnUIThread(Session session, ViewStackData arg01) {

        showOnUiThread(session, ((P22BUserAddressData) arg01).wu, ((P22BUserAddressData) arg01).wcc, ((P22BUserAddressData) arg01).wba, ((P22BUserAddressData) arg01).returnCode);
    }

    /**
     * begin runs before run is posted, so the panel already holds the instance when run calls
     * building. The UI work goes through runOnUiThread, so this can be called off the UI thread.
     */
    public static void showOnUiThread(Session session, WirecardUserRecord wu, WirecardCreditCardRecord wcc, WirecardBankRecord wba, int returnCode) {

        P22BUserAddress instance = new P22BUserAddress(session, wu, wcc, wba, returnCode);

        session.panel.begin(instance, viewStack);

        ((MapsActivity) session.getActivity()).runOnUiThread(instance);
    }



    /**
     * Takes the session from MapsActivity.session and ignores the activity argument. It calls run
     * in place, so it has to be called on the UI thread.
     */
    public static void show(MapsActivity activity, WirecardUserRecord wu, WirecardCreditCardRecord wcc, WirecardBankRecord wba, int returnCode) {

        Session session = MapsActivity.session;
        P22BUserAddress instance = new P22BUserAddress(session, wu, wcc, wba, returnCode);

        session.panel.begin(instance, viewStack);

        instance.run();
    }

    /**
     * Goes back to P22AUserData with the same records. Text typed into the fields is not copied
     * into wu here, so unsaved edits are dropped. For example, returnCode 3 is passed as 3, and an
     * unknown code such as 7 is passed as 1.
     */
    private void Back() {

        int newReturnCode;

        switch (returnCode) {

            case P22BUserAddress.returnCode_P22B_CC:

                newReturnCode = P22BUserAddress.returnCode_P22B_CC;
                break;

            case P22BUserAddress.returnCode_P22B_Bank:

                newReturnCode = P22BUserAddress.returnCode_P22B_Bank;
                break;

            case P22BUserAddress.returnCode_P22B_ParkDetail:

                newReturnCode = P22BUserAddress.returnCode_P22B_ParkDetail;
                break;

            case P22BUserAddress.returnCode_P22B_StreetDetail:

                newReturnCode = P22BUserAddress.returnCode_P22B_StreetDetail;
                break;
            default:

                newReturnCode = P22BUserAddress.returnCode_P22B_CC;
                break;
        }

        P22AUserData.show((MapsActivity) session.getActivity(), wu, wcc, wba, newReturnCode);
    }

    @Override
    public void run() {

        final MapsActivity activity = (MapsActivity) session.getActivity();

        // Tells the panel the screen is being built before its layout replaces the current
        // content.
        session.panel.building(this, viewStack);

        session.current_view =  R.layout.i22b_user_address;
        activity.setContentView(R.layout.i22b_user_address);

        final ImageView backButton = (ImageView) activity.findViewById(R.id.userAddressBack);

        // Hides the soft keyboard, if it is shown, before calling Back, so it does not stay open
        // over P22AUserData.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (P22BUserAddress.this.session.panel.isActive(P22BUserAddress.viewStack)) {

                    P22BUserAddress.this.session.panel.inactivate();

                    if(activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    Back();
                }
            }
        });

        // The hardware back key follows the same guard, keyboard hiding and Back call as the
        // on-screen back icon.
        activity.setBackPressed(new BackPressedListener() {

            @Override
            public void callback(MapsActivity activity) {

                if (P22BUserAddress.this.session.panel.isActive(P22BUserAddress.viewStack)) {

                    P22BUserAddress.this.session.panel.inactivate();

                    if(activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }

                    Back();
                }
            }
        });

        EditText street = (EditText) activity.findViewById(R.id.userAddressStreet);
        street.requestFocus();

        // A null value leaves the field as the layout defines it, while an empty string is shown
        // as empty text.
        if (wu.addressstreet != null) {

            street.setText(wu.addressstreet);
        }

        if (wu.addressnumber != null) {

            EditText number = (EditText) activity.findViewById(R.id.userAddressNumber);
            number.setText(wu.addressnumber);
        }

        if (wu.addressdistrict != null) {

            EditText district = (EditText) activity.findViewById(R.id.userAddressDistrict);
            district.setText(wu.addressdistrict);
        }

        if (wu.addresszip != null) {

            EditText zip = (EditText) activity.findViewById(R.id.userAddressZip);
            zip.setText(wu.addresszip);
        }

        if (wu.addresscity != null) {

            EditText city = (EditText) activity.findViewById(R.id.userAddressCity);
            city.setText(wu.addresscity);
        }

        if (wu.addressstate != null) {

            EditText state = (EditText) activity.findViewById(R.id.userAddressState);
            state.setText(wu.addressstate);
        }

        // The "BRA" default is written into the record itself, so wu keeps it even if the user
        // goes back without saving.
        if (wu.addresscountry == null) {

            wu.addresscountry = "BRA";
        }
        TextView country = (TextView) activity.findViewById(R.id.userAddressCountry);
        country.setText(wu.addresscountry);

        final Button write = (Button) activity.findViewById(R.id.userAddressWrite);
        write.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (P22BUserAddress.this.session.panel.isActive(P22BUserAddress.viewStack)) {

                    P22BUserAddress.this.session.panel.inactivate();


                    if(activity.checkSoftKeyboard()) {
                        activity.hideSoftKeyboard();
                    }
                    EditText street = (EditText) activity.findViewById(R.id.userAddressStreet);
                    EditText number = (EditText) activity.findViewById(R.id.userAddressNumber);
                    EditText district = (EditText) activity.findViewById(R.id.userAddressDistrict);
                    EditText zip = (EditText) activity.findViewById(R.id.userAddressZip);
                    EditText city = (EditText) activity.findViewById(R.id.userAddressCity);
                    EditText state = (EditText) activity.findViewById(R.id.userAddressState);
                    TextView country = (TextView) activity.findViewById(R.id.userAddressCountry);

                    // Every address field is overwritten with the current view text, so a field
                    // the user left blank becomes an empty string, never null.
                    wu.addressstreet = street.getText().toString();
                    wu.addressnumber = number.getText().toString();
                    wu.addresszip = zip.getText().toString();
                    wu.addressdistrict = district.getText().toString();
                    wu.addresscity = city.getText().toString();
                    wu.addressstate = state.getText().toString();
                    wu.addresscountry = country.getText().toString();

                    // A card record takes precedence over a bank record. If both wcc and wba are
                    // null, no screen follows and the panel stays inactive.
                    if (wcc != null) {

                        int newReturnCode;

                        switch (returnCode) {

                            case P22BUserAddress.returnCode_P22B_CC:

                                newReturnCode = P22BUserAddress.returnCode_P22B_CC;
                                break;

                            case P22BUserAddress.returnCode_P22B_Bank:

                                newReturnCode = P22BUserAddress.returnCode_P22B_Bank;
                                break;

                            case P22BUserAddress.returnCode_P22B_ParkDetail:

                                newReturnCode = P22BUserAddress.returnCode_P22B_ParkDetail;
                                break;

                            case P22BUserAddress.returnCode_P22B_StreetDetail:

                                newReturnCode = P22BUserAddress.returnCode_P22B_StreetDetail;
                                break;
                            default:

                                newReturnCode = P22BUserAddress.returnCode_P22B_CC;
                                break;
                        }

                        P20CAddCC.showOnUiThread(session, wu, wcc, newReturnCode);

                    } else if (wba != null) {

                        P21CAddBank.showOnUiThread(session, wu, wba,true);
                    }
                }
            }
        });

        // Activated last, so all three handlers ignore input until the whole screen is wired.
        session.panel.activate();
    }
}
