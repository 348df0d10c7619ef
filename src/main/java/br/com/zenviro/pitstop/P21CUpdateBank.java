/*
 * Shows a form for editing a saved bank account, filled from a WirecardUserBankRecord, and on save
 * checks the entered fields into a new record that P21CUpdateBankCommit stores. Creating an
 * instance registers it with session.panel.begin; showOnUiThread then posts run to the UI thread,
 * while show runs it at once on the calling thread. run sets the layout, fills the fields, wires
 * the back button, the hardware back key and the write button, and only then calls
 * session.panel.activate. Each handler acts only while session.panel.isActive(viewStack) is true,
 * and it calls inactivate before doing anything else.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.Session;

import interfaceParam.P21CUpdateBankData;

import java.util.ArrayList;
import java.util.List;

import record.WirecardBankRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserBankRecord;

public class P21CUpdateBank
        extends P21CUpdateBankData implements Runnable
{
    private static final String
            currentClass = P21CUpdateBank.class.getSimpleName();

    /**
     * Index passed to session.panel.begin, building and isActive, so the panel tracks this
     * screen's state under one key.
     */
    public static ViewStack.Index viewStack = ViewStack.Index.i21c_bank_update;

    private Session session;

    /**
     * The constructor calls panel.begin, so both entry points register the screen before run
     * builds it. wuba is the field inherited from P21CUpdateBankData, and the back handlers and
     * the save read it later.
     */
    private P21CUpdateBank(Session session, WirecardUserBankRecord wuba)
    {
        this.session = session;
        this.wuba = wuba;

        session.panel.begin(this, viewStack);
    }

    /**
     * Rebuilds the screen from stored panel data. The data must be a P21CUpdateBankData, otherwise
     * the cast throws ClassCastException.
     */
    @Override
    public void showOnUIThread(Session session, ViewStackData data)
    {
        showOnUiThread(session,
                ((P21CUpdateBankData)data).wuba);
    }

    @Override
    public void pushProgress(int msgId)
    {
    }

    /**
     * Builds the instance, and so calls panel.begin, on the calling thread. setContentView and the
     * field setup are left for run on the UI thread.
     */
    public static void showOnUiThread(Session session,
                                      WirecardUserBankRecord wuba)
    {
        P21CUpdateBank me =
                new P21CUpdateBank(session, wuba);

        MapsActivity activity = (MapsActivity)session.getActivity();

        activity.runOnUiThread(me);
    }

    /**
     * Runs the screen setup directly, so the caller must already be on the UI thread; the session
     * comes from the static MapsActivity.session.
     */
    public static void show(MapsActivity activity,
                            WirecardUserBankRecord wuba)
    {
        P21CUpdateBank me =
                new P21CUpdateBank(MapsActivity.session, wuba);

        me.run();
    }

    @Override
    public void run()
    {
        final MapsActivity
                activity = (MapsActivity)session.getActivity();

        // Marks the screen as being built before the layout is replaced; the activate call at the
        // end of run closes this phase.
        session.panel.building(this, viewStack);

        session.current_view = R.layout.i21c_bank_edit;

        activity.setContentView(R.layout.i21c_bank_edit);

        final ImageView
                backBtn =
                (ImageView)activity.findViewById(R.id.bankEditBack);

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

                    // Returns to the bank detail screen with the record as it came in, so nothing
                    // typed in the form is kept.
                    P21BShowBank.show(activity, wuba);
                }
            }
        });

        TextView bankTitle =
                (TextView)activity.findViewById(R.id.bankEditTitle);

        bankTitle.setText(R.string.bank_edit_title_update);

        EditText bankNumber =
                (EditText)activity.findViewById(R.id.bankEditBank);

        bankNumber.requestFocus();

        List<String> strList;

        // parseBank fills strList and returns whether the stored value parsed. Only element 0 is
        // shown; on failure the field is left as the layout defines it.
        if (wuba.wba.banknumber != null)
        {
            strList = new ArrayList<>();

            if (WirecardBankRecord.parseBank(wuba.wba.banknumber,
                    strList))
            {
                bankNumber.setText(strList.get(0));
            }
        }

        EditText agencyNumber;

        // Both parts must be non-null and at least one must be non-empty. They are shown joined by
        // a dash, so "1234" and "5" give "1234-5", and "1234" with an empty check digit gives
        // "1234-".
        if ((wuba.wba.agencynumber != null) &&
                (wuba.wba.agencychecknumber != null))
        {
            if ((wuba.wba.agencynumber.length() > 0) ||
                    (wuba.wba.agencychecknumber.length() > 0))
            {
                agencyNumber =
                        (EditText)activity.findViewById(R.id.bankEditAgency);

                agencyNumber.setText(wuba.wba.agencynumber + "-" +
                        wuba.wba.agencychecknumber);
            }
        }

        // Same rule as the agency, applied to the account number and its check digit; the
        // agencyNumber variable is reused to hold the account field.
        if ((wuba.wba.accountchecknumber != null) &&
                (wuba.wba.accountnumber != null))
        {
            if ((wuba.wba.accountchecknumber.length() > 0) ||
                    (wuba.wba.accountnumber.length() > 0))
            {
                agencyNumber =
                        (EditText)activity.findViewById(R.id.bankEditAccount);

                agencyNumber.setText(wuba.wba.accountnumber + "-" +
                        wuba.wba.accountchecknumber);
            }
        }

        if (wuba.wba.fullname != null)
        {
            EditText holderName =
                    (EditText)activity.findViewById(R.id.bankEditName);

            holderName.setText(wuba.wba.fullname);
        }

        // The displayed value is element 1 of WirecardCreditCardRecord.parseTaxnumber, while the
        // save parses the field with WirecardBankRecord.parseTaxnumber and stores element 0.
        if (wuba.wba.taxnumber != null)
        {
            strList = new ArrayList<>();

            if (WirecardCreditCardRecord.parseTaxnumber(wuba.wba.taxnumber,
                    strList))
            {
                EditText holderTaxDoc =
                        (EditText)activity.findViewById(R.id.bankEditTaxdoc);

                holderTaxDoc.setText(strList.get(1));
            }
        }

        // The hardware back key does the same as the back button, returning to P21BShowBank with
        // the unchanged wuba.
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

                    P21BShowBank.show(activity, wuba);
                }
            }
        });

        Button writeBtn =
                (Button)activity.findViewById(R.id.bankEditWrite);

        writeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Every field is checked in order; the first failure shows an error and returns.
                // Fields are written into a copy, so wuba stays as it was on that path. The panel
                // is left inactive on that path.
                if (session.panel.isActive(viewStack))
                {
                    session.panel.inactivate();

                    if (activity.checkSoftKeyboard())
                    {
                        activity.hideSoftKeyboard();
                    }

                    // Only wcid and status are carried over from the stored account; every other
                    // bank field is taken from the form below.
                    WirecardBankRecord wba = new WirecardBankRecord();
                    wba.wcid = wuba.wba.wcid;
                    wba.status = wuba.wba.status;

                    List<String> strData;

                    EditText bankNumber =
                            (EditText)activity.findViewById(R.id.bankEditBank);

                    strData = new ArrayList<>();

                    if (!WirecardBankRecord.parseBank(bankNumber.getText().toString(),
                            strData))
                    {
                        P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidBank));

                        return;
                    }

                    // Written into the copy as each field passes validation, not all at once
                    // after every check.
                    wba.banknumber = strData.get(0);

                    EditText agencyNumber =
                            (EditText)activity.findViewById(R.id.bankEditAgency);

                    strData = new ArrayList<>();

                    if (!WirecardBankRecord.parseAgency(agencyNumber.getText().toString(),
                            strData))
                    {
                        P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidAgency));

                        return;
                    }

                    wba.agencynumber = strData.get(0);
                    wba.agencychecknumber = strData.get(1);

                    EditText accountNumber =
                            (EditText)activity.findViewById(R.id.bankEditAccount);

                    strData = new ArrayList<>();

                    if (!WirecardBankRecord.parseAccount(accountNumber.getText().toString(),
                            strData))
                    {
                        P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidAccount));

                        return;
                    }

                    wba.accountnumber = strData.get(0);
                    wba.accountchecknumber = strData.get(1);

                    EditText holderName =
                            (EditText)activity.findViewById(R.id.bankEditName);

                    strData = new ArrayList<>();

                    if (!WirecardBankRecord.parseName(holderName.getText().toString(),
                            strData))
                    {
                        P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidName));

                        return;
                    }

                    wba.fullname = strData.get(0);

                    EditText holderTaxDoc =
                            (EditText)activity.findViewById(R.id.bankEditTaxdoc);

                    strData = new ArrayList<>();

                    if (!WirecardBankRecord.parseTaxnumber(holderTaxDoc.getText().toString(),
                            strData))
                    {
                        P00BErrorConfirm.showOnUiThread(session, activity.getString(R.string.invalidTaxNumber));

                        return;
                    }

                    // The tax type is not read from the form; it is always the string resource
                    // taxType.
                    wba.taxtype = activity.getString(R.string.taxType);
                    wba.taxnumber = strData.get(0);

                    // The edited record keeps the original wu and carries the new wba, whose wcid
                    // lets P21CUpdateBankCommit delete the stored account before inserting this
                    // one.
                    WirecardUserBankRecord edited = new WirecardUserBankRecord();
                    edited.wu = wuba.wu;
                    edited.wba = wba;

                    P21CUpdateBankCommit.execute(session, edited);
                }
            }
        });

        // Called after every field and listener is set, closing the building phase that started at
        // the top of run.
        session.panel.activate();
    }
}
