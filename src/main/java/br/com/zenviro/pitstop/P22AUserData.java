/*
 * Collects the account holder's personal data (name, birth date, tax number, phone and email) into
 * a WirecardUserRecord, as a step before P22BUserAddress. The constructor fills any missing fields
 * of the given wu from the logged-in user's record; show and showOnUiThread then call
 * session.panel.begin and run the setup. run fills the form from wu and wires the back and write
 * handlers. Write checks each field in order and stores it straight into wu; if all pass, it moves
 * on to P22BUserAddress with wu, wcc, wba and a return code. The return code decides where back
 * leads and is passed along.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.Session;

import interfaceParam.P22AUserDataData;

import java.util.ArrayList;
import java.util.List;

import record.UserRecord;
import record.WirecardBankRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserRecord;

public class P22AUserData
        extends P22AUserDataData implements Runnable
{
    /**
     * Where this screen and the ones after it lead back to: 1 the credit card list, 2 the bank
     * list, 3 the parking detail, 4 the street detail. Back also sends any other value to the
     * credit card list.
     */
    public static final int
            returnCode_P22A_CC = 1,
            returnCode_P22A_Bank = 2,
            returnCode_P22A_ParkDetail = 3,
            returnCode_P22A_StreetDetail = 4;

    private static final String
            currentClass = P22AUserData.class.getSimpleName();

    private ViewStack.Index viewStack = ViewStack.Index.i22a_user_data;

    private Session session;

    /**
     * Fills wu in place, so the caller's object changes. Nothing is filled when
     * session.getUserRecord() returns null. Each group is touched only if one of its fields is
     * null, so complete groups keep their values.
     */
    public  P22AUserData(Session session,
                         WirecardUserRecord wu,
                         WirecardCreditCardRecord wcc,
                         WirecardBankRecord wba,
                         int returnCode)
    {
        this.session = session;
        this.returnCode = returnCode;

        this.wu = wu;
        this.wcc = wcc;
        this.wba = wba;

        UserRecord userData = session.getUserRecord();

        if (userData != null)
        {
            List<String> strList;

            // If either name part is missing, both are replaced from parsing the user's nome, with
            // element 0 as name and element 1 as lastname; a failed parse leaves both as they
            // were.
            if ((wu.name == null) || (wu.lastname == null))
            {
                strList = new ArrayList<>();

                if (WirecardUserRecord.parseName(userData.nome, strList))
                {
                    wu.name = strList.get(0);
                    wu.lastname = strList.get(1);
                }
            }

            if (wu.emailaddress == null)
            {
                wu.emailaddress = userData.email;
            }

            if (wu.taxnumber == null)
            {
                strList = new ArrayList<>();

                // Only element 1 of the parsed cpf is stored as the tax number.
                if (WirecardUserRecord.parseTaxnumber(userData.cpf,
                        strList))
                {
                    wu.taxnumber = strList.get(1);
                }
            }

            // If any phone part is missing, all three are replaced with elements 0, 1 and 2 of the
            // parsed telefone.
            if ((wu.phonecountry == null) ||
                    (wu.phonearea == null) ||
                    (wu.phonenumber == null))
            {
                strList = new ArrayList<>();

                if (WirecardUserRecord.parsePhone(userData.telefone,
                        strList))
                {
                    wu.phonecountry = strList.get(0);
                    wu.phonearea = strList.get(1);
                    wu.phonenumber = strList.get(2);
                }
            }
        }

    }

    @Override
    public void showOnUIThread(Session session, ViewStackData data)
    {
        showOnUiThread(session,
                ((P22AUserDataData)data).wu,
                ((P22AUserDataData)data).wcc,
                ((P22AUserDataData)data).wba,
                ((P22AUserDataData)data).returnCode);
    }

    @Override
    public void pushProgress(int msgId)
    {
    }

    public static void showOnUiThread(Session session,
                                  WirecardUserRecord wu,
                                  WirecardCreditCardRecord wcc,
                                  WirecardBankRecord wba,
                                  int returnCode)
    {
        P22AUserData me =
                new P22AUserData(session, wu, wcc, wba, returnCode);

        // The constructor does not call panel.begin, so both entry points do it before run builds
        // the screen.
        session.panel.begin(me, me.viewStack);

        MapsActivity activity = (MapsActivity)session.getActivity();

        activity.runOnUiThread(me);
    }

    /**
     * Runs the setup directly on the calling thread, which must be the UI thread; the session
     * comes from MapsActivity.session.
     */
    public static void show(MapsActivity activity,
                                  WirecardUserRecord wu,
                                  WirecardCreditCardRecord wcc,
                                  WirecardBankRecord wba,
                                  int returnCode)
    {
        Session session = MapsActivity.session;

        P22AUserData me =
                new P22AUserData(session, wu, wcc, wba, returnCode);

        session.panel.begin(me, me.viewStack);

        me.run();
    }

    /**
     * Checks park detail, then street detail, then bank; every other code, including 1 and unknown
     * values, reloads the credit card list. Park and street detail reopen session.current_parking.
     */
    private void Back()
    {
        if (returnCode == returnCode_P22A_ParkDetail)
        {
            P04AParkDetail.show((MapsActivity)session.getActivity(),
                    session.current_parking,
                    true);

            return;
        }

        if (returnCode == returnCode_P22A_StreetDetail)
        {
            P04BStreetDetail.show((MapsActivity)session.getActivity(),
                    session.current_parking);

            return;
        }

        if (returnCode == returnCode_P22A_Bank)
        {
            P21AListBank.request(session);
        }
        else
        {
            P20AListCC.request(session);
        }
    }

    @Override
    public void run()
    {
        final MapsActivity
                activity = (MapsActivity)session.getActivity();

        session.panel.building(this, viewStack);

        session.current_view = R.layout.i22a_user_data;

        activity.setContentView(R.layout.i22a_user_data);

        final ImageView
                backBtn =
                (ImageView)activity.findViewById(R.id.userDataBack);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard())
                    {
                        activity.hideSoftKeyboard();
                    }

                    Back();
                }
            }
        });

        // The hardware back key repeats the back button's steps, ending in Back.
        activity.setBackPressed(new BackPressedListener()
        {
            @Override
            public void callback(MapsActivity activity)
            {
                if (session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard())
                    {
                        activity.hideSoftKeyboard();
                    }

                    Back();
                }
            }
        });

        EditText accountHolder =
                (EditText)activity.findViewById(R.id.userDataAName);

        accountHolder.requestFocus();

        // Shows "name lastname" only if both are non-null and at least one is non-empty, so a
        // first name with an empty last name is shown with a trailing space.
        if ((wu.name != null) && (wu.lastname != null))
        {
            if ((wu.name.length() > 0) || (wu.lastname.length() > 0))
            {
                accountHolder.setText(wu.name + " " + wu.lastname);
            }
        }

        // The birth date is shown as stored, without parsing; the save parses the field and keeps
        // element 0.
        if (wu.birthdate != null)
        {
            EditText accountBirth =
                    (EditText)activity.findViewById(R.id.userDataABirthDate);

            accountBirth.setText(wu.birthdate);
        }

        List<String> strList;

        // Displays element 1 of WirecardCreditCardRecord.parseTaxnumber, while the save parses the
        // field with WirecardUserRecord.parseTaxnumber and stores element 0.
        if (wu.taxnumber != null)
        {
            strList = new ArrayList<>();

            if (WirecardCreditCardRecord.parseTaxnumber(wu.taxnumber,
                    strList))
            {
                EditText holderTaxDoc =
                        (EditText)activity.findViewById(R.id.userDataATaxDoc);

                holderTaxDoc.setText(strList.get(1));
            }
        }

        // Shown as "+country (area) number" when all parts are non-null and at least one is
        // non-empty; for example, "1", "234" and "5678" give "+1 (234) 5678".
        if ((wu.phonecountry != null) && (wu.phonearea != null) &&
                (wu.phonenumber != null))
        {
            if ((wu.phonecountry.length() > 0) ||
                    (wu.phonearea.length() > 0) ||
                    (wu.phonenumber.length() > 0))
            {
                EditText accountHolderFone =
                        (EditText)activity.findViewById(R.id.userDataAPhone);

                accountHolderFone.setText("+" + wu.phonecountry +
                        " (" + wu.phonearea +
                        ") " + wu.phonenumber);
            }
        }

        if (wu.emailaddress != null)
        {
            EditText accountHolderEmail =
                    (EditText)activity.findViewById(R.id.userDataAEmail);

            accountHolderEmail.setText(wu.emailaddress);
        }

        Button writeBtn =
                (Button)activity.findViewById(R.id.userDataWrite);

        writeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each field is written into wu as soon as it passes, so a later failure leaves
                // the earlier fields changed in wu. After any failure the error is shown, the
                // method returns and the panel stays inactive.
                if (session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard())
                    {
                        activity.hideSoftKeyboard();
                    }

                    List<String> strList;

                    EditText accountHolder =
                            (EditText)activity.findViewById(R.id.userDataAName);

                    strList = new ArrayList<>();

                    if (!WirecardUserRecord.parseName(accountHolder.getText().toString(),
                            strList))
                    {
                        P00BErrorConfirm.showOnUiThread(session,
                                activity.getString(R.string.invalidName));

                        return;
                    }

                    wu.name = strList.get(0);
                    wu.lastname = strList.get(1);

                    EditText accountBirthDate =
                            (EditText)activity.findViewById(R.id.userDataABirthDate);

                    strList = new ArrayList<>();

                    if (!WirecardUserRecord.parseBirthdate(accountBirthDate.getText().toString(),
                            strList))
                    {
                        P00BErrorConfirm.showOnUiThread(session,
                                activity.getString(R.string.invalidBirthdate));

                        return;
                    }

                    wu.birthdate = strList.get(0);

                    EditText accountHolderTaxDoc =
                            (EditText)activity.findViewById(R.id.userDataATaxDoc);

                    strList = new ArrayList<>();

                    if (!WirecardUserRecord.parseTaxnumber(accountHolderTaxDoc.getText().toString(),
                            strList))
                    {
                        P00BErrorConfirm.showOnUiThread(session,
                                activity.getString(R.string.invalidTaxNumber));

                        return;
                    }

                    // The tax type comes from the string resource taxType, not from the form.
                    wu.taxtype = activity.getString(R.string.taxType);
                    wu.taxnumber = strList.get(0);

                    EditText accountHolderFone =
                            (EditText)activity.findViewById(R.id.userDataAPhone);

                    strList = new ArrayList<>();

                    if (!WirecardUserRecord.parsePhone(accountHolderFone.getText().toString(),
                            strList))
                    {
                        P00BErrorConfirm.showOnUiThread(session,
                                activity.getString(R.string.invalidPhone));

                        return;
                    }

                    wu.phonecountry = strList.get(0);
                    wu.phonearea = strList.get(1);
                    wu.phonenumber = strList.get(2);

                    EditText accountHolderEmail =
                            (EditText)activity.findViewById(R.id.userDataAEmail);

                    strList = new ArrayList<>();

                    if (!WirecardUserRecord.parseEmail(accountHolderEmail.getText().toString(),
                            strList))
                    {
                        P00BErrorConfirm.showOnUiThread(session,
                                activity.getString(R.string.invalidEmail));

                        return;
                    }

                    wu.emailaddress = strList.get(0);

                    // unknown return codes fall back to the credit card list
                    int returnCode = returnCode_P22A_CC;

                    // Codes 3, 4 and 2 are passed on as they are. The bank check sits outside the
                    // else chain, but since the codes differ, at most one branch changes
                    // returnCode.
                    if (P22AUserData.this.returnCode == returnCode_P22A_ParkDetail)
                    {
                        returnCode = returnCode_P22A_ParkDetail;
                    }
                    else
                    {
                        if (P22AUserData.this.returnCode == returnCode_P22A_StreetDetail)
                        {
                            returnCode = returnCode_P22A_StreetDetail;
                        }
                    }

                    if (P22AUserData.this.returnCode == returnCode_P22A_Bank)
                    {
                        returnCode = returnCode_P22A_Bank;
                    }

                    // P22BUserAddress gets the same wu just filled in here, with wcc and wba as
                    // received, so the return code reaches the following screen.
                    P22BUserAddress.show(activity,
                            wu,
                            wcc,
                            wba,
                            returnCode);
                }
            }
        });

        // Called after every field and listener is set, closing the building phase that run began
        // with panel.building.
        session.panel.activate();
    }
}
