/*
 * Fetches one in-house interstitial ad description from a web endpoint and turns the JSON reply
 * into an AccountIdentifiers. The constructor picks the endpoint from a stored server name, or
 * draws one and stores it, then calls loadAd. loadAd appends this app's package name and sends the
 * request through a reused AdsDispatcher. The reply goes to parseResponse, which keeps only a
 * success response and returns one randomly chosen entry. The Context and listener are held
 * weakly, so each use checks that they still exist.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import app.interstitial.AccountIdentifiers;
import app.listeners.AdsDispatcher;
import app.listeners.CrashReporter;
import app.logging.ErrorLogger;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InHouseInterstitialAd {

    public final String packageName;
    public final WeakReference<Context> contextRef;
    public final WeakReference<CrashReporter> listenerRef;
    /**
     * Created on the first loadAd call and reused after that; the per-request callback is a
     * separate dispatcher built around this instance.
     */
    public AdsDispatcher requester = null;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public int retryCount = 0;

    public InHouseInterstitialAd(final Context context, @NonNull final String packageName, @NonNull final CrashReporter listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        this.packageName = packageName;

        if(contextRef.get() != null){
            prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
            prefsEditor = prefs.edit();

            String adsUrl = null;
            // The name is stored under Server_Interstitial. A stored free, cool or aegis, in any
            // letter case, selects the first, second or third host, and any other value falls back
            // to the second. When nothing is stored, one of the first two is drawn with equal
            // chance and saved, so later instances on this device keep the same host.
            String serverName = prefs.getString("Server_Interstitial", null);

            if (serverName == null){
                Random random = new Random();
                int randomNum = random.nextInt(2);
                if (randomNum == 0) {
                    prefsEditor.putString("Server_Interstitial", "free");
                    adsUrl = "https://ads-one.example/webservices/InHouseAds/Interstitial.php";
                } else {
                    prefsEditor.putString("Server_Interstitial", "cool");
                    adsUrl = "https://ads-two.example/webservices/InHouseAds/Interstitial.php";
                }
                prefsEditor.apply();
                prefsEditor.commit();
            } else if (serverName.equalsIgnoreCase("free")){
                adsUrl = "https://ads-one.example/webservices/InHouseAds/Interstitial.php";
            } else if (serverName.equalsIgnoreCase("cool")) {
                adsUrl = "https://ads-two.example/webservices/InHouseAds/Interstitial.php";
            } else if (serverName.equalsIgnoreCase("aegis")) {
                adsUrl = "https://ads-three.example/webservices/InHouseAds/Interstitial.php";
            } else {
                adsUrl = "https://ads-two.example/webservices/InHouseAds/Interstitial.php";
            }
            loadAd(adsUrl);

        } else {
            // With no Context, no preferences are read and no request is made; only the error is
            // reported.
            if(listenerRef.get() != null){
                ErrorLogger.reportError("context is null", listener, "contextWeakReference.get() is null in InHouseInterstitialAd constructor");
            }
        }
    }

    public static boolean isNetworkAvailable(@NonNull final InHouseInterstitialAd interstitialAd){
        Context context = interstitialAd.contextRef.get();
        // Without a context the network is assumed to be available
        boolean connected = true;
        if(context != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) interstitialAd.contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // disconnected here.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }
        return connected;
    }

    @Nullable
    public static AccountIdentifiers parseResponse(@NonNull final InHouseInterstitialAd interstitialAd, @NonNull final String responseStr) throws JSONException {
        AccountIdentifiers accountIdentifiers = null;
        JSONObject jsonObject = new JSONObject(responseStr);

        // optString yields an empty string for a missing field, so only an exact, case-sensitive
        // success leads to parsing; any other reply returns null.
        String responseCode = jsonObject.optString("response");
        if(responseCode.equals("success")) {
            JSONArray accountList = jsonObject.optJSONArray("data");
            accountIdentifiers = parseMoreAccounts(accountList);
        }

        return accountIdentifiers;
    }

    @Nullable
    private static AccountIdentifiers parseMoreAccounts(@Nullable final JSONArray accountList) throws JSONException {
        AccountIdentifiers accountIdentifiers = null;

        if(accountList != null && accountList.length() > 0){
            // One entry is picked uniformly: with 3 entries, nextInt(3) gives index 0, 1 or 2. An
            // empty or absent array returns null instead.
            int aNumber = new Random().nextInt(accountList.length());
            JSONObject account = accountList.getJSONObject(aNumber);

            accountIdentifiers = new AccountIdentifiers();
            accountIdentifiers.adImage = null;
            accountIdentifiers.url = "";

            // getInt throws JSONException when the picked entry has no integer Id, so such an
            // entry makes the whole parse fail rather than return a partial result.
            account.getInt("Id");
            // A missing Ad_Image or URL becomes an empty string, not null.
            accountIdentifiers.adImage = account.optString("Ad_Image");
            account.optString("Package_Name");
            accountIdentifiers.url = account.optString("URL");
            account.optString("Requesting_App");
            account.optString("Account_Name");
            account.optString("Created_Date");
            account.optString("Status");
        }

        return accountIdentifiers;
    }

    public final void loadAd(final String adsUrl) {
        StringBuilder urlBuilder = ErrorLogger.concat(adsUrl, "?Package_Name=");
        urlBuilder.append(packageName);

        if(requester == null){
            requester = new AdsDispatcher(8);
        }

        // If the Context has been collected, nothing is sent and nothing is reported, unlike
        // loadMoreApps.
        if (contextRef != null && contextRef.get() != null) {
            requester.request(contextRef.get(), urlBuilder.toString(), new AdsDispatcher(this, 13));
        }
    }

}
