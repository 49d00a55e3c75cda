/*
 * In onCreate the plan either comes from the intent as JSON or is fetched with loadDataInfo, and
 * showDataInfo adds one radio button for each DataPlan, with the plan as its tag. onPayClick reads
 * the checked button's plan and asks the server for an order. outTradeNo links the created order
 * to the later check. A paid state triggers a new getDataInfo before onPaid returns. The loading
 * dialog is shown before each request and dismissed in every callback that ends the request chain.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.AlipayResponse;
import com.ixrelio.data.remote.DataInfoResponseData;
import com.ixrelio.model.DataPlan;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.util.ToastUtils;

import java.text.SimpleDateFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Buys a data plan for the SIM card of a device with Alipay. The user picks one of the plans of
 * DataInfoResponseData.dataPlans; the app creates the payment on the server (an unpaid Alipay
 * order) and, when the user says it is paid, asks the server for its state. Only a payment the
 * server reports as paid (TRADE_SUCCESS) counts: the screen then returns RESULT_OK with the SIM's
 * plan, fetched anew, as JSON under DATA_PLAN_RESPONSE_DATA (the form its callers read).
 */
public class PaymentActivity extends ConfigPersistentActivity {

    /**
     * The device travels as a Parcelable DeviceEntity.
     */
    public static final String EXTRA_DEVICE = "Device";
    /**
     * The same key carries the JSON plan into the screen and back out in the result.
     */
    public static final String EXTRA_DATA_PLAN_RESPONSE_DATA = "DATA_PLAN_RESPONSE_DATA";
    /**
     * Compared with equals on the returned state, so a null or any other state counts as unpaid.
     */
    private static final String TRADE_SUCCESS = "TRADE_SUCCESS";

    private final Gson gson = new Gson();
    private DataManager dataManager;
    private LoadingDialog loadingDialog;
    private DeviceEntity device;
    private DataInfoResponseData dataInfo;
    /**
     * Trade number of the payment created last; null before one is created.
     */
    private String outTradeNo;

    private TextView tvStatus;
    private TextView tvExpiry;
    private RadioGroup rgDataPlans;
    private TextView tvHint;
    private Button btnCheckPayment;

    /**
     * The plan is optional: without it the screen fetches it.
     */
    public static Intent createIntent(Context context, DeviceEntity device, DataInfoResponseData dataInfo) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        if (dataInfo != null) {
            // Added only when a plan exists, so onCreate's hasExtra tells the two start cases
            // apart.
            intent.putExtra(EXTRA_DATA_PLAN_RESPONSE_DATA, new Gson().toJson(dataInfo));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        tvStatus = (TextView) findViewById(R.id.tv_payment_status);
        tvExpiry = (TextView) findViewById(R.id.tv_payment_expiry);
        rgDataPlans = (RadioGroup) findViewById(R.id.rg_data_plans);
        tvHint = (TextView) findViewById(R.id.tv_payment_hint);
        btnCheckPayment = (Button) findViewById(R.id.btn_check_payment);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_alipay).setOnClickListener(v -> onPayClick());
        btnCheckPayment.setOnClickListener(v -> onCheckPaymentClick());

        dataManager = AntilossApplication.getInstance(this).getComponent().dataManager();
        loadingDialog = new LoadingDialog(this);
        // Every request in this screen reads this device's IMSI and address.
        device = getIntent().getParcelableExtra(EXTRA_DEVICE);
        if (getIntent().hasExtra(EXTRA_DATA_PLAN_RESPONSE_DATA)) {
            showDataInfo(gson.fromJson(getIntent().getStringExtra(EXTRA_DATA_PLAN_RESPONSE_DATA), DataInfoResponseData.class));
        } else {
            loadDataInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here in case a request is still running when the screen is destroyed.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadDataInfo() {
        // A failure is only logged, which leaves the screen with no plans to choose from.
        dataManager.getDataInfo(device.getImsi(), device.getAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDataInfo, Timber::e);
    }

    private void showDataInfo(DataInfoResponseData dataInfo) {
        this.dataInfo = dataInfo;
        // Both at 0 means never subscribed. Otherwise expiryDate is compared with the current time
        // in milliseconds, so a past date shows the expired state.
        if (dataInfo.expiryDate == 0 && dataInfo.prepaidDuration == 0) {
            tvStatus.setText(getResources().getString(R.string.payment_subscription_status_not_subscribe));
            tvExpiry.setText("");
        } else {
            tvStatus.setText(getResources().getString(dataInfo.expiryDate > System.currentTimeMillis()
                    ? R.string.payment_subscription_status_activated : R.string.payment_subscription_status_expired));
            tvExpiry.setText(getResources().getString(R.string.payment_expiry_date,
                    new SimpleDateFormat("dd/MM/yyyy").format(dataInfo.expiryDate)));
        }
        // Cleared first so that a repeated call does not duplicate the buttons.
        rgDataPlans.removeAllViews();
        if (dataInfo.dataPlans == null) {
            return;
        }
        for (int i = 0; i < dataInfo.dataPlans.size(); i++) {
            DataPlan plan = dataInfo.dataPlans.get(i);
            RadioButton button = new RadioButton(this);
            // A generated id lets the group report the checked button, and the tag carries the
            // plan that onPayClick reads back.
            button.setId(View.generateViewId());
            button.setTag(plan);
            button.setText(getResources().getString(R.string.payment_plan_item, plan.name, plan.price,
                    plan.currency == null ? "" : plan.currency));
            rgDataPlans.addView(button);
        }
    }

    public void onPayClick() {
        // With nothing checked the id is -1 and no view is found, so the user is asked to choose a
        // plan.
        View checked = rgDataPlans.findViewById(rgDataPlans.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.showMessage(this, getResources().getString(R.string.payment_choose_plan));
            return;
        }
        DataPlan plan = (DataPlan) checked.getTag();
        loadingDialog.show(getResources().getString(R.string.payment_creating));
        // Only the plan's token identifies the plan to the server.
        dataManager.createAlipayPayment(device.getImsi(), device.getAddress(), plan.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentCreated, this::onRequestFailed);
    }

    /**
     * The order waits for the user to pay it in Alipay; the check button then asks the server.
     */
    private void onPaymentCreated(AlipayResponse payment) {
        loadingDialog.dismiss();
        // A later payment replaces this number, so the check asks only about the newest order.
        outTradeNo = payment.outTradeNo;
        tvHint.setText(getResources().getString(R.string.payment_order_created, outTradeNo));
        tvHint.setVisibility(View.VISIBLE);
        btnCheckPayment.setVisibility(View.VISIBLE);
    }

    public void onCheckPaymentClick() {
        // Before any order exists, the check button does nothing.
        if (outTradeNo == null) {
            return;
        }
        loadingDialog.show(getResources().getString(R.string.payment_checking));
        dataManager.queryAlipayPayment(outTradeNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentState, this::onRequestFailed);
    }

    private void onPaymentState(String state) {
        if (!TRADE_SUCCESS.equals(state)) {
            loadingDialog.dismiss();
            // The screen and the order stay, so the user can pay and check again.
            tvHint.setText(getResources().getString(R.string.payment_not_paid));
            return;
        }
        // The dialog stays open through this second request, which onPaid or onRequestFailed
        // closes.
        dataManager.getDataInfo(device.getImsi(), device.getAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaid, this::onRequestFailed);
    }

    /**
     * The plan the server now has for the SIM goes back to the caller.
     */
    private void onPaid(DataInfoResponseData dataInfo) {
        loadingDialog.dismiss();
        ToastUtils.showMessage(this, getResources().getString(R.string.payment_paid));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA_PLAN_RESPONSE_DATA, gson.toJson(dataInfo)));
        finish();
    }

    private void onRequestFailed(Throwable error) {
        // The trade number is kept, so a failed check can be repeated.
        Timber.e(error, "Payment request failed");
        loadingDialog.dismiss();
    }
}
