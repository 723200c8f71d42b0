/*
 * Shows one internet package from a TopChargeItem: the operator logo, the package name and the
 * formatted price. The buy button closes the sheet and then tells the InternetDetailListener to
 * continue. The constructor stores the item before calling initlayout, which reads it. initlayout
 * also needs the widgets that registerWidgets assigns.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.interfaces.InternetDetailListener;
import com.lannedor.mbank.util.OperatorUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomTextView;

public class TopInternetDetailedInfo extends CustomBottomSheetDialog {

    private CircularImageView operatorLogo;
    private CustomTextView internetPkgName;
    private CustomTextView internetPkgPrice;
    private CustomButton buyInternetPkg;

    private InternetDetailListener internetDetailListener;
    private TopChargeItem topInternet;

    public TopInternetDetailedInfo(Context context, InternetDetailListener internetDetailListener, TopChargeItem topInternet) {
        super(context, R.layout.top_internet_detailed_info_dialog, true);
        this.internetDetailListener = internetDetailListener;
        this.topInternet = topInternet;
        initlayout();
    }

    private void initlayout() {
        // The cast applies before the multiplication: the amount is truncated to an int and then
        // negated. For example, -15000.7 becomes -15000 and then 15000, and StringUtil formats
        // "15000".
        SpannableString price = StringUtil.getFormatAmount(
                String.valueOf((int)topInternet.getAmount() * -1));
        internetPkgPrice.setText(price);
        operatorLogo.setImageResource(OperatorUtil.getOperatorLogo(topInternet.getOperator()));
        internetPkgName.setText(topInternet.getChargeDetail());
        internetPkgName.setText(topInternet.getChargeDetail());
    }

    @Override
    protected void registerWidgets() {
        operatorLogo = (CircularImageView) findViewById(R.id.dialog_internet_pkg_operator_logo) ;
        internetPkgName = (CustomTextView) findViewById(R.id.dialog_internet_pkg_name) ;
        internetPkgPrice = (CustomTextView) findViewById(R.id.dialog_internet_pkg_price) ;
        buyInternetPkg = (CustomButton) findViewById(R.id.dialog_internet_pkg_buy) ;
    }

    @Override
    protected void setListeners() {
        buyInternetPkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener continues the purchase with the
                // sheet already closed.
                TopInternetDetailedInfo.this.dismiss();
                internetDetailListener.onContinueToBuyInternet();
            }
        });
    }
}
