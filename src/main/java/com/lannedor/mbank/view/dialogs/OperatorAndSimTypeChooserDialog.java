/*
 * A bottom sheet for picking one of four operators and one of three SIM types. The selection is
 * held in operatorCode and simTypeCode, and it is reported to an OperatorAndTypeChangeListener
 * when the view detaches from its window. setDialogData supplies the callback and the initial
 * codes. It must be called after registerWidgets, because it clicks the radio buttons. Each radio
 * button and its table row share the single onClick. That handler checks and unchecks the buttons
 * explicitly and shows the td_lte row only for operator 0.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.OperatorAndTypeChangeListener;

public class OperatorAndSimTypeChooserDialog extends CustomBottomSheetDialog implements View.OnClickListener {
    TableRow irancellTableRow;
    TableRow hamrahAvalTableRow;
    TableRow taliaTableRow;
    TableRow rightelTableRow;
    TableRow prePaidTableRow;
    TableRow postPaidTableRow;
    TableRow tdLTETableRow;
    RadioGroup operator;
    RadioButton irancell;
    RadioButton hamrahAval;
    RadioButton rightel;
    RadioButton talia;
    RadioButton postpaid;
    RadioButton prepaid;
    RadioButton tdLTE;
    RadioGroup simType;
    private OperatorAndTypeChangeListener callBack;
    /**
     * Operator code: 0 irancell, 1 hamrahAval, 2 rightel, 3 talia; set by onClick.
     */
    private int operatorCode;
    /**
     * Sim type string: "prepaid", "postpaid" or "td_lte"; set by onClick or kept from
     * setDialogData.
     */
    private String simTypeCode;

    /**
     * The layout is fixed here; isOpen is always passed as true.
     */
    public OperatorAndSimTypeChooserDialog(@NonNull Context context) {
        super(context, R.layout.operator_sim_type_chooser, true);
    }

    public void setDialogData(OperatorAndTypeChangeListener callBack, int operatorCode, String simTypeCode) {
        this.callBack = callBack;
        this.operatorCode = operatorCode;
        this.simTypeCode = simTypeCode;

        selectItems(this.operatorCode, this.simTypeCode);
    }

    @Override
    protected void registerWidgets() {
        irancell = (RadioButton) findViewById(R.id.irancell_rb);
        hamrahAval = (RadioButton) findViewById(R.id.hamrah_aval_rb);
        rightel = (RadioButton) findViewById(R.id.rightel_rb);
        talia = (RadioButton) findViewById(R.id.talia_rb);

        postpaid = (RadioButton) findViewById(R.id.postpaid_rb);
        prepaid = (RadioButton) findViewById(R.id.prepaid_rb);
        tdLTE = (RadioButton) findViewById(R.id.td_lte_rb);

        operator = (RadioGroup) findViewById(R.id.radioGroup_operator);
        simType = (RadioGroup) findViewById(R.id.radioGroup_sim_type);


        irancellTableRow = (TableRow) findViewById(R.id.tr_irancell);
        hamrahAvalTableRow = (TableRow) findViewById(R.id.hamrah_aval_tr);
        rightelTableRow = (TableRow) findViewById(R.id.rightel_tr);
        taliaTableRow = (TableRow) findViewById(R.id.talia_tr);

        prePaidTableRow = (TableRow) findViewById(R.id.prepaid_tr);
        postPaidTableRow = (TableRow) findViewById(R.id.postpaid_tr);
        tdLTETableRow = (TableRow) findViewById(R.id.td_lte_tr);
    }

    /**
     * Rows and buttons share one handler, so tapping anywhere on a row selects the same way as
     * tapping its button.
     */
    @Override
    protected void setListeners() {
        irancell.setOnClickListener(this);
        hamrahAval.setOnClickListener(this);
        rightel.setOnClickListener(this);
        talia.setOnClickListener(this);
        prepaid.setOnClickListener(this);
        postpaid.setOnClickListener(this);
        tdLTE.setOnClickListener(this);
        irancellTableRow.setOnClickListener(this);
        hamrahAvalTableRow.setOnClickListener(this);
        rightelTableRow.setOnClickListener(this);
        taliaTableRow.setOnClickListener(this);
        tdLTETableRow.setOnClickListener(this);
        prePaidTableRow.setOnClickListener(this);
        postPaidTableRow.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Fires on every detach, whether or not anything changed, so setDialogData must have set
        // callBack before the window goes away.
        callBack.onCommitted(operatorCode, simTypeCode);
        super.onDetachedFromWindow();
    }

    private void selectItems(int operator, String simType) {
        // callOnClick runs this dialog's onClick, which also updates operatorCode and the td_lte
        // row. An unknown code matches no case and leaves operatorCode at the value passed in.
        switch (operator) {
            case 0:
                irancell.callOnClick();
                break;
            case 1:
                hamrahAval.callOnClick();
                break;
            case 2:
                rightel.callOnClick();
                break;
            case 3:
                talia.callOnClick();
                break;
        }

        // setChecked does not go through onClick, so simTypeCode keeps the passed string. Unknown
        // strings check nothing, and a null string throws, because a Java String switch
        // dereferences its argument.
        switch (simType) {
            case "prepaid":
                prepaid.setChecked(true);
                break;
            case "postpaid":
                postpaid.setChecked(true);
                break;
            case "td_lte":
                tdLTE.setChecked(true);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Each case checks one button and unchecks its siblings itself, then records the matching
        // code.
        switch (view.getId()) {
            case R.id.irancell_rb:
            case R.id.tr_irancell:
                // Only operator 0 shows the td_lte row.
                tdLTETableRow.setVisibility(View.VISIBLE);

                irancell.setChecked(true);
                hamrahAval.setChecked(false);
                rightel.setChecked(false);
                talia.setChecked(false);

                operatorCode = 0;
                break;
            case R.id.hamrah_aval_rb:
            case R.id.hamrah_aval_tr:
                tdLTETableRow.setVisibility(View.GONE);
                // Moving away from operator 0 while td_lte is checked falls back to prepaid
                // through the prepaid row's handler. For example, with operator 0 and td_lte
                // selected, tapping rightel hides the row and ends with operatorCode 2 and
                // simTypeCode "prepaid".
                if (tdLTE.isChecked())
                    prePaidTableRow.callOnClick();

                irancell.setChecked(false);
                hamrahAval.setChecked(true);
                rightel.setChecked(false);
                talia.setChecked(false);

                operatorCode = 1;
                break;
            case R.id.rightel_tr:
            case R.id.rightel_rb:
                tdLTETableRow.setVisibility(View.GONE);
                if (tdLTE.isChecked())
                    prePaidTableRow.callOnClick();

                irancell.setChecked(false);
                hamrahAval.setChecked(false);
                rightel.setChecked(true);
                talia.setChecked(false);

                operatorCode = 2;
                break;
            case R.id.talia_rb:
            case R.id.talia_tr:
                tdLTETableRow.setVisibility(View.GONE);
                if (tdLTE.isChecked())
                    prePaidTableRow.callOnClick();

                irancell.setChecked(false);
                hamrahAval.setChecked(false);
                rightel.setChecked(false);
                talia.setChecked(true);

                operatorCode = 3;
                break;
            // The sim type cases change only the sim buttons and simTypeCode and never touch the
            // operator.
            case R.id.prepaid_tr:
            case R.id.prepaid_rb:
                postpaid.setChecked(false);
                prepaid.setChecked(true);
                tdLTE.setChecked(false);

                simTypeCode = "prepaid";
                break;
            case R.id.postpaid_tr:
            case R.id.postpaid_rb:

                postpaid.setChecked(true);
                prepaid.setChecked(false);
                tdLTE.setChecked(false);

                simTypeCode = "postpaid";

                break;
            case R.id.td_lte_tr:
            case R.id.td_lte_rb:

                postpaid.setChecked(false);
                prepaid.setChecked(false);
                tdLTE.setChecked(true);

                simTypeCode = "td_lte";

                break;
        }
    }
}
