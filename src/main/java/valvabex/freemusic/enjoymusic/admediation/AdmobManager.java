/*
 * Starts the Google Mobile Ads SDK and then the MoPub SDK; both initializations run
 * asynchronously, so initAds returns before either has finished.
 */
package valvabex.freemusic.enjoymusic.admediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import valvabex.freemusic.enjoymusic.sp.SuperSp;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

public class AdmobManager {

    public static void initAds(Context context){
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Only logs the per-adapter status at error level; nothing waits for it or stores
                // it.
                Log.e("AdmobManager", " initializationStatus "+initializationStatus.toString());
            }
        });
        // The configuration is built from this builder with only the ad unit id set.
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                ;
        SdkConfiguration configuration;
        if(SuperSp.isPersonalizedAdsEnable(context)){
          configuration = builder.build();
        }else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            configuration = builder.build();

        }

        // The completion callback is empty, so MoPub readiness is not signalled to any other code.
        MoPub.initializeSdk(context, configuration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

            }
        });
    }
}
