package com.apps.just4laughs.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.models.InfoLabel;
import com.apps.just4laughs.models.PackDesignModel;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.PriceLabel;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

/**
 * {@link RechargePackAdapter} is a common adapter to display recharge packs related data to the view.
 */
public class RechargePackAdapter extends RecyclerView.Adapter<RechargePackAdapter.ViewHolder> {

    /**
     * packsList may hold null entries, and each one renders as the bannerStr banner instead of a
     * pack.
     */
    public RechargePackAdapter(Context context, List<Packs> packsList, Boolean isDistTransaction, String bannerStr,
                               HashMap<String, String> productPrices) {
        mContext = context;
        this.packsList = packsList;
        this.productPrices = productPrices;
        this.isDistTransaction = isDistTransaction;
        bannerUrl = bannerStr;
    }

    private final String TAG = "RechargePackAdapter::";
    private final Context mContext;
    List<Packs> packsList;
    HashMap<String, String> productPrices;
    Boolean isDistTransaction = false;
    public String bannerUrl = "";
    /**
     * One timestamp serves every row and both click listeners, so a tap anywhere in the list
     * blocks any other tap for 1500 ms.
     */
    private long mLastClickTime = 0;
    private FirebaseAnalyticsSendLogs mFirebaseAnalyticsSendLogs = FirebaseAnalyticsSendLogs.Companion.getInstance();


    /* ViewHolder class is used to create all view for recycler items. */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * uiRl_container holds a pack row and uiIv_container the banner; exactly one is visible
         * after binding.
         */
        TextView uiTv_title, uiTv_packValidity, uiTv_packPriceType, uiTv_packPrice;
        TextView uiBtn_buyNow;
        TextView uiTv_discount;
        RelativeLayout uiRl_container;
        ImageView uiIv_container;

        ViewHolder(View itemView) {
            super(itemView);

            //init view
            uiTv_title = itemView.findViewById(R.id.recycler_rechargeItemsTv_packTitle);
            uiTv_packValidity = itemView.findViewById(R.id.recycler_rechargeItemsTv_packValidity);
            uiTv_packPriceType = itemView.findViewById(R.id.recycler_rechargeItemsTv_priceType);
            uiTv_packPrice = itemView.findViewById(R.id.recycler_rechargeItemsTv_price);
            uiBtn_buyNow = itemView.findViewById(R.id.recycler_rechargeItemsBtn_buyNow);
            uiTv_discount = itemView.findViewById(R.id.recycler_rechargeItemsTv_discount);
            uiRl_container = itemView.findViewById(R.id.recycler_rechargeItemsRelLay_container);
            uiIv_container = itemView.findViewById(R.id.recycler_rechargeItemsImg_container);
        }
    }

    /**
     * packsList stays null with this constructor, and getItemCount reads it without a check, so
     * the list must be assigned before the RecyclerView asks for the item count.
     */
    public RechargePackAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_recharge_items, parent, false);
        return new ViewHolder(view);
    }


    /**
     * @param holder   The ViewHolder class used to instantiate all the views display in the row.
     * @param position The position is used to get the data based on the item positions.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A null entry marks the banner slot; the banner is loaded from bannerUrl with a
        // placeholder shown while it loads.
        if (packsList.get(position) == null) {
            //set dynamic banner
            DebugLogManager.getInstance().logsForDebugging(TAG, "bannerUrl:::" + bannerUrl);
            Glide.with(MyAppContext.getInstance()).load(bannerUrl)
                    .placeholder(R.drawable.banner_humbnail).into(holder.uiIv_container);
            // Both visibilities, and the row's tap, are set on every bind because holders are
            // recycled between banner and pack rows; the banner row starts no purchase.
            holder.uiRl_container.setVisibility(View.GONE);
            holder.uiIv_container.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);

        } else {
            holder.uiIv_container.setVisibility(View.GONE);
            holder.uiRl_container.setVisibility(View.VISIBLE);
            Packs mPacks = null;
            //set pack theme
            PackDesignModel requiredPackDesign = AppHelper.getInstance().getPackTheme(position);
            // apply 'requiredPackDesign' on view
            holder.uiTv_title.setTextColor(requiredPackDesign.getColorCode());
            holder.uiTv_packPriceType.setTextColor(requiredPackDesign.getColorCode());
            holder.uiTv_packPrice.setTextColor(requiredPackDesign.getColorCode());
            holder.uiRl_container.setBackgroundResource(requiredPackDesign.getBackImg());
            holder.uiTv_discount.setBackgroundResource(requiredPackDesign.getOfferImg());
            holder.uiBtn_buyNow.setBackground(AppHelper.getInstance().setRoundedBackGround(requiredPackDesign.getColorCode()));

            // check for the List is null of contain the data.
            if (packsList != null && packsList.size() > 0) {
                mPacks = packsList.get(position);
                // show the badge only when it is VIP
                if (mPacks.getBadge() != null && !mPacks.getBadge().isEmpty() && mPacks.getBadge().equalsIgnoreCase("VIP")) {
                    holder.uiTv_discount.setVisibility(View.VISIBLE);
                    holder.uiTv_discount.setText(mPacks.getBadge());
                } else {
                    holder.uiTv_discount.setVisibility(View.GONE);
                }

                holder.uiTv_title.setText(mPacks.getName());
                PriceLabel mPriceLabel = mPacks.getPrice_label();

                // The English label is the default; only the app language "hi" in any case
                // switches to the Hindi label.
                String mPackPriceTxt = mPriceLabel.getEn();
                // check the app language is Hindi
                if (AppHelper.getInstance().getAppLanguageCode().equalsIgnoreCase("hi")) {
                    mPackPriceTxt = mPriceLabel.getHi();
                }
                holder.uiTv_packPrice.setText(mPackPriceTxt);
                InfoLabel mInfo_labelPackPriceType = mPacks.getInfo_label();
                String mPackPriceTypeText = mInfo_labelPackPriceType.getEn();
                // check the app language is Hindi
                if (AppHelper.getInstance().getAppLanguageCode().equalsIgnoreCase("hi")) {
                    mPackPriceTypeText = mInfo_labelPackPriceType.getHi();
                }
                holder.uiTv_packPriceType.setText(mPackPriceTypeText);
                holder.uiTv_packValidity.setText(mPacks.getDescription());
            }

            // finalMPacks is the pack captured at bind time, while the handlers below read
            // packsList.get(position) again when tapped.
            Packs finalMPacks = mPacks;
            holder.uiBtn_buyNow.setOnClickListener(v -> {
                // To prevent the multiple clicks
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                // The timestamp is set before the internet check, so an offline tap still opens a
                // new 1500 ms window.
                mLastClickTime = SystemClock.elapsedRealtime();
               boolean isNewUserBuyWithDiscount = false;
                // The new-user discount flag is consumed on the first buy tap, even when offline,
                // so only that one tap reports isNewUserBuyWithDiscount as true.
                if(AppSharedPrefs.getInstance().getIsNewUser() && AppSharedPrefs.getInstance().getNewUserBuyNowClicked()) {
                    AppSharedPrefs.getInstance().setNewUserBuyNowClicked(false);
                    isNewUserBuyWithDiscount = true;
                }
                //check the Internet connections.
                if (AppHelper.getInstance().isInternetOn()) {
                    // "NA" is what analytics receives when there is no pack.
                    String packType = "NA";
                    String packName = "NA";
                    if (finalMPacks != null) {
                        packType = finalMPacks.getPackType();
                        packName = finalMPacks.getName();
                    }
                    // If sending fails, the same call is made once more; a second failure escapes
                    // the click handler.
                    try {
                        mFirebaseAnalyticsSendLogs
                                .sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name()
                                        , ElasticEvents.ActionsKey.buyNowClicked.name(), 0, "", packName, "",
                                        "", "", "", "", "", "", "", "",
                                        packType, isNewUserBuyWithDiscount);
                    } catch (Exception e) {
                        mFirebaseAnalyticsSendLogs
                                .sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name()
                                        , ElasticEvents.ActionsKey.buyNowClicked.name(), 0, "", packName, "",
                                        "", "", "", "", "", "", "", "",
                                        packType, isNewUserBuyWithDiscount);
                    }
                    // The pack name goes into the event name when present (in the letters, digits
                    // and underscores that Firebase takes); otherwise a generic event name is logged.
                    if (finalMPacks != null && finalMPacks.getName() != null) {
                        //  Firebase Analytics:
                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Recharge_Buy_Now_Click_" + finalMPacks.getName().replaceAll("[^A-Za-z0-9_]", "_"), null);
                    } else {
                        //  Firebase Analytics:
                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Recharge_Buy_Now_Click", null);
                    }

                    // Guests are routed only when the pack has exactly one payment option, and the
                    // option name selects the bottom-sheet mode; any other name does nothing.
                    if (AppHelper.getInstance().getUserState().equals(AppHelper.User_State.GUEST)) {
                        if (finalMPacks.getPaymentOptions().size() == 1) {
                            if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                // for Guest User , openBottomSheet function : Method used to show bottom sheet for payment options.
                                RechargeActivity.getInstance().openBottomSheet(finalMPacks, "cashfree");
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                RechargeActivity.getInstance().openBottomSheet(finalMPacks, "googlepay");
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                RechargeActivity.getInstance().openBottomSheet(finalMPacks, "gopay");
                            }

                        }
                    } else {
                        // If not a Guest User
                        if (finalMPacks.getPackType().equalsIgnoreCase("pack")) {
                            // for multiple options in same pack
                            if (finalMPacks.getPaymentOptions().size() > 1) {
                                // More than one option opens a chooser; with a single option,
                                // cashfree requests a transaction id, googlepay goes to billing
                                // and gopay starts the GoPay flow; with none, nothing starts.
                                RechargeActivity.getInstance().initBottomPaymentOptions(finalMPacks);
                            } else if (finalMPacks.getPaymentOptions().isEmpty()) {
                                // no payment option to pay with
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                RechargeActivity.getInstance().callRequestTransactionId(finalMPacks, "cashfree");
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                RechargeActivity.getInstance().startGopayPayment(packsList.get(position));
                            }
                        } else {
                            // Packs whose type is not "pack" always go to Google billing and are
                            // logged with "google" as the payment option.
                            try {
                                mFirebaseAnalyticsSendLogs
                                        .sendEventstoElastic(true, ElasticEvents.Screens.rechargeScreen.name()
                                                , ElasticEvents.ActionsKey.paymentOptionSelected.name(), 0, "", finalMPacks.getName(), "",
                                                "", "", "", "", "", "", "google", "",
                                                finalMPacks.getPackType(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                        }
                    }
                } else {
                    //show Alert Dialog with message.
                    AppHelper.getInstance().showAlertDialog(mContext, mContext.getString(R.string.no_internet_connection));
                }
            });

            // OnClick of the entire item view
            holder.itemView.setOnClickListener(v -> {
                // To prevent the multiple clicks
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                // This shares mLastClickTime with the buy button, so tapping the row and the
                // button in quick succession fires only once.
                mLastClickTime = SystemClock.elapsedRealtime();
                //check the Internet connections.
                if (AppHelper.getInstance().isInternetOn()) {
                    //  Firebase Analytics:
                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Recharge_Buy_Now_Click_" + finalMPacks.getName().replaceAll("[^A-Za-z0-9_]", "_"), null);

                    // The routing matches the buy button but sends no Elastic events and leaves
                    // the new-user flag untouched.
                    if (AppHelper.getInstance().getUserState().equals(AppHelper.User_State.GUEST)) {
                        if (finalMPacks.getPaymentOptions().size() == 1) {
                            if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                // for Guest User , openBottomSheet function : Method used to show bottom sheet for payment options.
                                RechargeActivity.getInstance().openBottomSheet(finalMPacks, "cashfree");
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                RechargeActivity.getInstance().openBottomSheet(finalMPacks, "googlepay");
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                RechargeActivity.getInstance().openBottomSheet(finalMPacks, "gopay");
                            }

                        }
                    } else {
                        // If not a Guest User
                        if (finalMPacks.getPackType().equalsIgnoreCase("pack")) {
                            // for multiple options in same pack
                            if (finalMPacks.getPaymentOptions().size() > 1) {
                                RechargeActivity.getInstance().initBottomPaymentOptions(finalMPacks);
                            } else if (finalMPacks.getPaymentOptions().isEmpty()) {
                                // no payment option to pay with
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                                RechargeActivity.getInstance().callRequestTransactionId(finalMPacks, "cashfree");
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                                RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                            } else if (finalMPacks.getPaymentOptions().get(0).equalsIgnoreCase("gopay")) {
                                RechargeActivity.getInstance().startGopayPayment(packsList.get(position));
                            }
                        } else {
                            RechargeActivity.getInstance().verifyBillingList(packsList.get(position));
                        }
                    }
                } else {
                    //show Alert Dialog with message.
                    AppHelper.getInstance().showAlertDialog(mContext, mContext.getString(R.string.no_internet_connection));
                }
            });
        }
    }


    /* Instance method is used to get size of the list, based on List is empty or not. */
    @Override
    public int getItemCount() {
        // The count includes the null banner entries.
        return packsList.size();
    }
}
